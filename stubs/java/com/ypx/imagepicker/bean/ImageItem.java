/*
 * Stand-in for com.ypx.imagepicker.bean.ImageItem from the unserved YImagePicker library
 * (libraries.md 3.5): one picked image, of which the app reads the path.
 */
package com.ypx.imagepicker.bean;

public class ImageItem {

    private String path;

    public String getPath() {
        return path;
    }
}
