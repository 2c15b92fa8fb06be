/*
 * compressImage reads the image bounds, picks a power-of-two sample size and decodes. It then
 * hands the bitmap to compressImage1, which re-encodes it as JPEG at falling quality and writes it
 * under a random name. netToLoacalBitmap downloads and decodes in one step and returns null on any
 * failure. Every method blocks.
 */
package com.lorralia.meizhu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorralia.meizhu.app.MeiZhuApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Shrinks photos before they are uploaded, and fetches pictures from the net. The results are JPEG files in the app's cache
 * directory, each under its own name.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    /**
     * Longest side, in pixels, of a decoded photo.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality is lowered in steps of 10 until the file fits in this many bytes.
     */
    private static final int MAX_BYTES = 500 * 1024;

    /**
     * Path of a compressed copy of the image at filePath. A file that cannot be decoded as an
     * image gives back filePath itself.
     */
    public static String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles until the longest side fits. For 4000x3000, steps 1 and 2 are too big, so 4
        // gives about 1000x750. A non-image leaves outWidth at -1, so the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at that sample size; null means the file could not be
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        return compressImage1(bitmap).getAbsolutePath();
    }

    /**
     * Writes bitmap as a JPEG of at most MAX_BYTES where the quality allows it. If the file cannot
     * be written the error is logged and the file is returned as it is.
     */
    public static File compressImage1(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Tries quality 90, 80, and so on down to 10, stopping at the first that fits. At 10 the
        // output is kept even if it is still above MAX_BYTES.
        while (out.size() > MAX_BYTES && quality > 10) {
            // reset drops the previous attempt, so size() measures only the new encoding.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // A random UUID name means no copy overwrites another.
        File file = new File(MeiZhuApplication.getInstance().getCacheDir(), UUID.randomUUID() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "compressImage1: " + e.getMessage());
        }
        return file;
    }

    /**
     * Downloads the picture at url and decodes it; null when it cannot be fetched or decoded.
     * Blocks: call it off the main thread.
     */
    public static Bitmap netToLoacalBitmap(String url) {
        try {
            // A URL that is not http or https makes this cast fail; the RuntimeException is caught
            // below and null is returned.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 10 s per read, so a stalled server ends in an IOException and
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream itself gives null for data that is not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after the stream is closed, releasing the connection on success and on
                // failure.
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "netToLoacalBitmap: " + e.getMessage());
            return null;
        }
    }
}
