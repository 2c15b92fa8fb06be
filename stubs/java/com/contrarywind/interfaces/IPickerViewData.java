/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind:wheelview, not served): an item that
 * gives its own text for the wheels.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
