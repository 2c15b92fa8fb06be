/*
 * Stand-in for com.wildma.idcardcamera.utils.ImageUtils from the unserved IDCardCamera library.
 * Only the member the app calls: rotating a bitmap.
 */
package com.wildma.idcardcamera.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

    /**
     * A new bitmap holding bitmap turned clockwise by angle degrees.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
