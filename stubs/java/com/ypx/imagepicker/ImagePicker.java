/*
 * Stand-in for com.ypx.imagepicker.ImagePicker from the unserved YImagePicker library.
 * Only the entries the app calls: a multi-select picker builder, and a photo
 * taken and cropped (see Gallery for where the photo comes from).
 */
package com.ypx.imagepicker;

import android.app.Activity;

import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.IPickerPresenter;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

public class ImagePicker {

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        // Unlike the library, the presenter is not handed to the builder, and nothing here ever
        // calls it.
        return new MultiPickerBuilder();
    }

    /**
     * Takes a photo and crops it as cropConfig says; the listener gets the item with its crop url.
     */
    public static void takePhotoAndCrop(Activity activity, IPickerPresenter presenter, CropConfig cropConfig,
                                        OnImagePickCompleteListener listener) {
        Gallery.deliver(activity, cropConfig.getCropRatioX(), cropConfig.getCropRatioY(), listener);
    }
}
