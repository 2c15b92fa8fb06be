/*
 * Stand-in for com.ypx.imagepicker.bean.MimeType from the unserved YImagePicker library:
 * the image types a picker can be limited to.
 */
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG, PNG, GIF, BMP, WEBP;

    /**
     * Every image type.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }
}
