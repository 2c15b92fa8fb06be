/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind:wheelview, not served): told the
 * centred item's index when a WheelView settles after a drag or fling.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
