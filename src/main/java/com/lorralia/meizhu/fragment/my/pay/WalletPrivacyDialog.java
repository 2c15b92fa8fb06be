/*
 * Shows an agreement page in a WebView inside a dialog sized to a share of the screen, and records
 * whether the user accepted it. The caller sets urlStr to one of two labels before the view is
 * built. When the dialog is recreated, onCreateView falls back to the value that
 * onSaveInstanceState stored. initView then picks the page for that label and wires both buttons.
 * Either button closes the dialog, and mEncher stays false unless the confirm button was the one
 * pressed.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

import java.lang.reflect.Method;

public class WalletPrivacyDialog extends BaseDialog {

    private WebView webView;
    private ConstraintLayout mCancle;
    private ConstraintLayout mOk;

    private final String enterpriseUrl = "https://agreements.example/open_wallet_agreement_for_company.html";
    private final String personalUrl = "https://agreements.example/open_wallet_agreement_for_personal.html";
    /**
     * Starts false; only the confirm branch of onClick sets it, and nothing here clears it.
     */
    public boolean mEncher;
    /**
     * Label that chooses which agreement page loads; it survives recreation through the "urlStr"
     * key in the saved state.
     */
    public String urlStr;

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {


        // The window is sized from the display metrics, with width multiplied before the integer
        // division. On a 1080 x 2340 screen, width is 4 * 1080 / 5 = 864 px and height is (int)
        // (0.8 * 2340) = 1872 px.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params1 = window.getAttributes();
        params1.width = 4 * metrics.widthPixels / 5;
        params1.height = (int) (0.8 * metrics.heightPixels);
        window.setAttributes(params1);
    }


    public WalletPrivacyDialog() {
        super(R.layout.privacy_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Saved state is used only when urlStr is still null, so a value the caller set before
        // showing takes priority over the restored one.
        if (urlStr == null && savedInstanceState != null) {
            urlStr = savedInstanceState.getString("urlStr");
        }
        initView(view);
        return view;

    }

    private void initView(View view) {
        mCancle = view.findViewById(R.id.cancle);
        mOk = view.findViewById(R.id.ok);


        webView = view.findViewById(R.id.webView);
        final WebSettings webSettings = webView.getSettings();
        configWebView(webSettings);
        // urlStr must be set before the view is created, or restored from the saved state,
        // because the equals call throws on null.
        // Any value other than these two labels leaves the WebView empty.
        if (getUrlStr().equals("企业")) {
            // The first label loads enterpriseUrl and the second loads personalUrl.
            webView.loadUrl(enterpriseUrl);
        } else if (getUrlStr().equals("个体")) {
            webView.loadUrl(personalUrl);
        }
        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreateView reads back, so a recreated dialog loads the
        // same page.
        outState.putString("urlStr", urlStr);
    }

    private void configWebView(WebSettings webSettings) {
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。 若为false，则该WebView不可缩放
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } else {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> clazz = Class.forName("android.webkit.webView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, true);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancle) {
            close();
        } else if (view.getId() == R.id.ok) {
            // Only this branch sets the flag before closing; cancel closes with the flag
            // unchanged.
            mEncher = true;
            close();
        }
    }
}
