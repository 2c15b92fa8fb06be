/*
 * Stand-in for com.wildma.idcardcamera.camera.IDCardCamera from the unserved IDCardCamera library
 * (libraries.md 3.6). The library opens its own camera screen, which is a device this build does
 * not have: openCamera and openCameraPhoto start nothing, so the calling activity gets no result.
 * getImagePath reads a result the way the library's screen would have returned it.
 */
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

public class IDCardCamera {

    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    /**
     * Result code of a taken photo. Callers also compare with the literal 17.
     */
    public static final int RESULT_CODE = 0x11;
    /**
     * Result extra that holds the photo's file path.
     */
    public static final String IMAGE_PATH = "image_path";

    private IDCardCamera() {
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera();
    }

    /**
     * Would open the ID-card camera for one side, the side being the request code of the result.
     * No camera here: nothing is started.
     */
    public void openCamera(int type) {
    }

    /**
     * Would open the camera for a plain photo, answered with requestCode. No camera here: nothing
     * is started.
     */
    public void openCameraPhoto(int requestCode) {
    }

    /**
     * The photo's path from a camera result, or "" when there is no result data.
     */
    public static String getImagePath(Intent data) {
        if (data != null) {
            return data.getStringExtra(IMAGE_PATH);
        }
        return "";
    }
}
