/*
 * Shows toasts with Toast.makeText: either long at the default position, or short and centred.
 */
package com.lorralia.meizhu.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts used across the app. Call on the main thread.
 */
public class ToastUtil {

    /**
     * LENGTH_LONG, at the system's default position.
     */
    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A short toast in the middle of the screen.
     */
    public static void showCenterTosat(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Offsets of 0, 0 put it exactly in the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
