/*
 * Part of the stand-in for the unserved YImagePicker library; not in the library.
 * The library's gallery and camera screens are devices this build does not have: the picked photo is
 * the image file that the system property imagepicker.image names or, without it, one made on this
 * machine (a plain picture, different at each pick), cropped to the ratio asked for, and handed to
 * the caller's listener on the main thread, as the library's screen does when it closes.
 */
package com.ypx.imagepicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Gallery {

    private Gallery() {
    }

    /**
     * Hands one photo to listener. With ratioX and ratioY above 0 it is also cropped from the
     * centre to that ratio, and the crop is the item's crop url.
     */
    public static void deliver(final Activity activity, int ratioX, int ratioY, final OnImagePickCompleteListener listener) {
        String named = System.getProperty("imagepicker.image");
        String path = named != null && new File(named).isFile() ? named : save(activity, made(), "picked_");
        String cropUrl = null;
        if (ratioX > 0 && ratioY > 0) {
            Bitmap photo = BitmapFactory.decodeFile(path);
            // Unlike the library, where the user frames the crop, this takes the largest centred
            // box of the ratio: a 640x480 photo at 16:9 gives width min(640, 480*16/9=853)=640 and
            // height 640*9/16=360, cut from y=(480-360)/2=60.
            int width = Math.min(photo.getWidth(), photo.getHeight() * ratioX / ratioY);
            int height = width * ratioY / ratioX;
            cropUrl = save(activity, Bitmap.createBitmap(photo, (photo.getWidth() - width) / 2,
                    (photo.getHeight() - height) / 2, width, height), "crop_");
        }
        final ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(path, cropUrl));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onImagePickComplete(items);
                }
            }
        });
    }

    /** One colour, with a strip of random dots that makes each picture its own. */
    private static Bitmap made() {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x9c, 0xcc, 0x65));
        Random random = new Random();
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 16; y++) {
                bitmap.setPixel(x, y, random.nextBoolean() ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private static String save(Activity activity, Bitmap bitmap, String prefix) {
        File file = new File(activity.getCacheDir(), prefix + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }
}
