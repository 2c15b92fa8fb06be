/*
 * Stand-in for com.wildma.idcardcamera.camera.IDCardCamera from the unserved IDCardCamera library.
 * The library opens its own camera screen and answers the calling activity's
 * onActivityResult with RESULT_CODE and the photo's path. There is no camera here: the photo is the
 * image file that the system property idcardcamera.image names or, without it, one made on this
 * machine (a plain card-shaped picture, different at each shot), and it is handed to the caller's own
 * onActivityResult on the main thread, as the camera screen's result would be.
 */
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;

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

    private final Activity mActivity;

    private IDCardCamera(Activity activity) {
        mActivity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    /**
     * Takes a photo of one side of the card; the side is the request code of the result.
     */
    public void openCamera(int type) {
        deliver(type, 856, 540, Color.rgb(0xbb, 0xdd, 0xf5));
    }

    /**
     * Takes a plain photo, answered with requestCode.
     */
    public void openCameraPhoto(int requestCode) {
        deliver(requestCode, 480, 640, Color.rgb(0xf1, 0xc2, 0x9a));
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

    private void deliver(final int requestCode, int width, int height, int color) {
        String named = System.getProperty("idcardcamera.image");
        final String path = named != null && new File(named).isFile() ? named : shoot(width, height, color);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent().putExtra(IMAGE_PATH, path);
                try {
                    // The library's answer comes through the Activity framework after its camera
                    // screen closes, so the caller is paused and resumed around it; here it is a
                    // direct reflective call posted to the main thread, with no pause or resume.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(mActivity, requestCode, RESULT_CODE, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** A JPEG in the app's cache: one colour, with a strip of random dots that makes each shot its own. */
    private String shoot(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Random random = new Random();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < 16; y++) {
                bitmap.setPixel(x, y, random.nextBoolean() ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(mActivity.getCacheDir(), "camera_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }
}
