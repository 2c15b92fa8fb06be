/*
 * Shows one web page full-screen under a transparent status bar, with a back button that closes
 * the screen. The address comes from the string resource novel_web_url. Every link the page opens
 * loads in the same web view.
 */
package com.lorralia.meizhu.novel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

/**
 * 小说阅读界面: the novel site in the X5 web view. Links open inside it.
 */
public class NovelWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_novel_web);
        TextView title = findViewById(R.id.textView20);
        title.setText(R.string.novel_web_title);
        findViewById(R.id.setting_back).setOnClickListener(this);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are off by default in a web view, so they are turned on here,
        // before the first load at the end of onCreate.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps the navigation here
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getString(R.string.novel_web_url));
    }

    /**
     * Works because setOnClickListener(this) above registers this activity for the back button;
     * any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view's resources once the activity is gone; the view must not be used
        // after this.
        webView.destroy();
    }
}
