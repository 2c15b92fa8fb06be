/*
 * Shows a banner in two steps. The title and picture come straight from the intent extras, then
 * initData fetches the detail by id, replaces the title and loads the detail page. The reply's
 * data is decrypted through MeiZhuApplication.getAes() and mapped with Gson into BannerBean. A
 * progress prompt covers the request and is hidden on both success and failure. The web view is
 * destroyed in onDestroy after the base class has run.
 */
package com.lorralia.meizhu.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.BannerBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * Banner详情: opened from a home banner with the extras id, name, imgUrl and htmlUrl. Shows the
 * banner's name and picture at once, then the detail that getBannerDetails returns: its name and
 * its page in the X5 web view.
 */
public class BannerDetailsActivity extends BaseActivity {

    private TextView tvTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_banner_details);
        tvTitle = findViewById(R.id.textView20);
        ImageView image = findViewById(R.id.banner_image);
        webView = findViewById(R.id.webView);
        findViewById(R.id.setting_back).setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        // Turns on JavaScript and DOM storage so that detail pages relying on scripts and local
        // storage can render.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The extra's title shows until the detail reply replaces it; if the extra is missing, the
        // view stays empty.
        tvTitle.setText(getIntent().getStringExtra("name"));
        String imgUrl = getIntent().getStringExtra("imgUrl");
        // Glide is skipped for a null or empty URL, which leaves the layout's own image in place.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(this).load(imgUrl).into(image);
        }
        // When the intent carries no id, -1 is sent to the server.
        initData(getIntent().getIntExtra("id", -1));
    }

    /**
     * 获取Banner详情
     */
    private void initData(int id) {
        showProgress("加载中...");
        // Sends the saved token and jti along with the id. On status "200" the data string is
        // decrypted and mapped; any other status shows the server's message.
        RetrofitUtils.getInstance().getBannerDetails(SPUtils.getToken(context), SPUtils.getJti(context), id)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        if ("200".equals(resultBean.getStatus())) {
                            // The cast expects data to be a string here, because ResultBean holds
                            // it as Object.
                            String decrypt = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                            BannerBean bannerBean = new Gson().fromJson(decrypt, BannerBean.class);
                            tvTitle.setText(bannerBean.getName());
                            // Loading htmlUrl replaces whatever page the view showed, while the
                            // banner image from the extras stays.
                            webView.loadUrl(bannerBean.getHtmlUrl());
                        } else {
                            ToastUtil.showLong(context, resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        // ExceptionHandle turns the failure into a message for the toast.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view so it releases its resources once the page closes.
        webView.destroy();
    }
}
