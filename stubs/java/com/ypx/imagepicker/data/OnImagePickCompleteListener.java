/*
 * Stand-in for com.ypx.imagepicker.data.OnImagePickCompleteListener from the unserved
 * YImagePicker library.
 */
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
