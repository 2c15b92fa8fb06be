/*
 * Shows one fixed web page inside a WebView, with a back arrow and a progress bar. onCreate sets
 * the title and then calls initView, which starts the load and attaches both clients. Every link
 * the page navigates to is loaded in the same WebView rather than being handed to another app, and
 * the progress bar follows each load.
 */
package com.lorralia.meizhu.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

public class AboutUsWebActivity extends BaseActivity {

  private ProgressBar mProgress;
  private WebView mWebView;
  private String mUrl="https://oss.example/upload/banner/html/7ddf0d61-a778-4c9c-bb4e-d00dec1320e5.html";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    makeStatusBarTransparent();
    setContentView(R.layout.activity_about_us_web);
    initTitle();
    initView();
  }

  private void initView() {
    mWebView = findViewById(R.id.webView);
    mProgress = findViewById(R.id.pb_progress);
    mWebView.loadUrl(mUrl);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String uriString = String.valueOf(request.getUrl());
        view.loadUrl(uriString);
        return true;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The bar is hidden only at 100; any lower value shows it again, so it reappears when a
        // followed link starts loading.
        if (newProgress == 100) {
          mProgress.setVisibility(View.GONE);
        } else {
          mProgress.setVisibility(View.VISIBLE);
          mProgress.setProgress(newProgress);
        }
      }
    });
  }

  private void initTitle() {
    ImageView back = findViewById(R.id.setting_back);
    TextView title = findViewById(R.id.textView20);
    title.setText("关于我们");
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
