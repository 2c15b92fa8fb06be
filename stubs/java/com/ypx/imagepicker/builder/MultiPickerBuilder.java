/*
 * Stand-in for com.ypx.imagepicker.builder.MultiPickerBuilder from the unserved YImagePicker
 * library. The library's gallery screen is a device this build does not have:
 * the display settings are accepted for chaining, and pick() and crop() hand the listener one
 * photo (see Gallery), crop() cropped to the ratio set.
 */
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.Gallery;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;
import java.util.Set;

public class MultiPickerBuilder {

    private int cropRatioX = 1;
    private int cropRatioY = 1;

    /**
     * Ignored: pick and crop always hand over exactly one item, where the library lets the user
     * select up to count.
     */
    public MultiPickerBuilder setMaxCount(int count) {
        return this;
    }

    public MultiPickerBuilder setColumnCount(int count) {
        return this;
    }

    /**
     * Ignored: the library shows only these types, but here the item is whatever Gallery supplies.
     */
    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... mimeTypes) {
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean singlePick) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean singleType) {
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        return this;
    }

    public MultiPickerBuilder setMaxVideoDuration(long duration) {
        return this;
    }

    public MultiPickerBuilder setMinVideoDuration(long duration) {
        return this;
    }

    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> imageList) {
        return this;
    }

    public MultiPickerBuilder setShieldList(ArrayList<ImageItem> shieldList) {
        return this;
    }

    public MultiPickerBuilder cropSaveInDCIM(boolean saveInDCIM) {
        return this;
    }

    public MultiPickerBuilder setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
        return this;
    }

    public MultiPickerBuilder cropRectMinMargin(int margin) {
        return this;
    }

    /**
     * Ignored, so the crop stays a rectangle, where the library crops to a circle.
     */
    public MultiPickerBuilder cropAsCircle() {
        return this;
    }

    public MultiPickerBuilder cropStyle(int style) {
        return this;
    }

    public MultiPickerBuilder cropGapBackgroundColor(int color) {
        return this;
    }

    /**
     * Reports one picked photo.
     */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        Gallery.deliver(activity, 0, 0, listener);
    }

    /**
     * Reports one picked photo, cropped to the ratio set.
     */
    public void crop(Activity activity, OnImagePickCompleteListener listener) {
        Gallery.deliver(activity, cropRatioX, cropRatioY, listener);
    }
}
