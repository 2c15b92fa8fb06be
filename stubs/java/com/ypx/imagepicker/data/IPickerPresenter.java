/*
 * Stand-in for com.ypx.imagepicker.data.IPickerPresenter from the unserved YImagePicker library.
 * The library's picker screen asks its presenter to draw thumbnails; that
 * screen does not exist here, so the presenter is asked for nothing.
 */
package com.ypx.imagepicker.data;

public interface IPickerPresenter {
}
