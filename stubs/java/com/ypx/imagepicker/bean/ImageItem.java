/*
 * Stand-in for com.ypx.imagepicker.bean.ImageItem from the unserved YImagePicker library:
 * one picked image, of which the app reads the path and, after a crop, the
 * cropped file's path.
 */
package com.ypx.imagepicker.bean;

public class ImageItem {

    private final String path;
    private final String cropUrl;

    public ImageItem(String path, String cropUrl) {
        this.path = path;
        this.cropUrl = cropUrl;
    }

    public String getPath() {
        return path;
    }

    public String getCropUrl() {
        return cropUrl;
    }
}
