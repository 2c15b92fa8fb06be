package com.lorralia.meizhu.fragment.home.washing;

import android.graphics.Bitmap;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test-side camera: what the scanner's camera stand-in sees is the picture that the property
 * meizhu.camera.image names; here a PNG of a QR code made on this machine.
 */
public final class Camera {

    private Camera() {
    }

    /** Points the camera at a QR code of text. */
    public static void sees(String text) throws Exception {
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            CodeUtils.createImage(text, 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property is set only after the stream is closed, so the path never names a partly
        // written file.
        System.setProperty("meizhu.camera.image", file.getPath());
    }

    public static void off() {
        System.clearProperty("meizhu.camera.image");
    }
}
