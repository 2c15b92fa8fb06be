/*
 * Stand-in for zxing-library's camera scanner view (com.uuzuche.lib_zxing.activity.CaptureFragment,
 * not served). The camera is a device: here it "sees" the image file that the system property
 * meizhu.camera.image names (any picture, e.g. one made with CodeUtils.createImage) each time the
 * view resumes, and reads the QR code in it with CodeUtils.analyzeBitmap. With no such file the
 * camera sees nothing and nothing is reported.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The library's fragment shows the live camera preview under a viewfinder frame; this one
        // shows only a black text view.
        TextView preview = new TextView(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        preview.setTextColor(Color.WHITE);
        preview.setGravity(Gravity.CENTER);
        preview.setText("将二维码放入框内，即可自动扫描");
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        final String path = System.getProperty("meizhu.camera.image");
        if (path == null || !new File(path).isFile()) {
            return;
        }
        // A frame arrives after the preview is up.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isResumed() && analyzeCallback != null) {
                    CodeUtils.analyzeBitmap(path, analyzeCallback);
                }
            }
        });
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }
}
