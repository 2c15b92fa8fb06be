/*
 * Stand-in for com.ypx.imagepicker.ImagePicker from the unserved YImagePicker library
 * (libraries.md 3.5). Only the entry the app calls here: a multi-select picker builder.
 */
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.IPickerPresenter;

public class ImagePicker {

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder();
    }
}
