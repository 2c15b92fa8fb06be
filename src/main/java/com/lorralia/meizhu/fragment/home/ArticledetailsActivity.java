/*
 * Shows one article's web page in an X5 WebView, with a bottom bar for the read count, liking and
 * WeChat sharing. onCreate reads the article id, page URL, title and cover image URL from the
 * Intent. It then starts a background download of the cover, wires the views and WebView
 * callbacks, and asks the server for the article's details. The encrypted reply is decrypted into
 * articleDetailsBean, which sets the like icon, read count and share button and gates the like
 * request; a successful like re-runs the detail request. The downloaded cover becomes the share
 * thumbnail, or the app logo if the download has not finished.
 */
package com.lorralia.meizhu.fragment.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.ArticleDetailsBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.BitmapUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ShareBottomDialogFr;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.utils.WeChatShareUtils;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;

public class ArticledetailsActivity extends BaseActivity {
    private WebView webview;
    private String htmlUrl="";
    private ImageView mBack,mLike_icon;
    private LinearLayout mLike,mLin;
    private TextView mReadCount,tvTitle,titleRight,tvShare;
    private Integer id;
    private String title,invitationCode,urlImg;
    private Integer readCount;
    private ProgressBar mProgress;
    private WeChatShareUtils weChatShareUtils;
    private ConstraintLayout mCon;
    private Integer likeFlag;
    /**
     * Stays null until the first detail response with status "200" arrives; while it is null, taps
     * on the like button do nothing.
     */
    private ArticleDetailsBean articleDetailsBean;
    private FrameLayout mLayout;
    /**
     * Written by the background thread in getNetOrBitmap and read on the UI thread in
     * fun_handleShare1, so it is null until a download has finished.
     */
    private Bitmap dowBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articledetails);
        makeStatusBarTransparent();
        if(getIntent()!=null){
            // A missing "id" extra yields -1, and -1 is still sent to the server as the article id
            // by initData and the like request.
            id=getIntent().getIntExtra("id",-1);
            readCount=getIntent().getIntExtra("readCount",-1);
            likeFlag=getIntent().getIntExtra("likeFlag",0);
            htmlUrl=getIntent().getStringExtra("htmlUrl");
            title=getIntent().getStringExtra("title");
            urlImg=getIntent().getStringExtra("urlImg");
            invitationCode=SPUtils.getInvitationCode(context);
        }
        // The cover download starts before the views are set up, so it runs alongside the page
        // load and the detail request.
        if(!TextUtils.isEmpty(urlImg)){
            getNetOrBitmap(urlImg);
        }
        initView();
        initData();
    }

    private void initData(){
        // The token and jti are read from SPUtils for each call; both the success and error paths
        // call hideProgress, so the progress is dismissed whatever the outcome.
        RetrofitUtils.getInstance().getArticleVideoDetail(SPUtils.getToken(context),SPUtils.getJti(context),id)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean mListDTOResultBean) throws Exception {
                        hideProgress();
                        if("200".equals(mListDTOResultBean.getStatus())){
                            // The reply's data field holds an AES-encrypted JSON string, which is
                            // decrypted before Gson maps it onto ArticleDetailsBean.
                            String json=MeiZhuApplication.getAes().decrypt((String) mListDTOResultBean.getData());
                            Log.e("TAG", "accept: "+json);
                            Gson gson=new Gson();
                            articleDetailsBean=gson.fromJson(json, ArticleDetailsBean.class);
                            // A flag whose string form is "0" shows the plain icon; any other
                            // value shows the liked icon.
                            if("0".equals(String.valueOf(articleDetailsBean.getLikeFlag()))){
                                mLike_icon.setImageResource(R.mipmap.articledetails_icon);
                            }else {
                                mLike_icon.setImageResource(R.mipmap.articledetails_like_icon);
                            }
                            // The count shown comes from the server reply, not from the readCount
                            // extra passed in the Intent.
                            mReadCount.setText(articleDetailsBean.getReadCount()+"次阅读");
                            // A shareAuth of 0 hides the share button and 1 shows it; any other
                            // value leaves the button as the layout defines it.
                            if(articleDetailsBean.getShareAuth()==0){
                                tvShare.setVisibility(View.GONE);
                            }else if(articleDetailsBean.getShareAuth()==1){

                                tvShare.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context,ExceptionHandle.handleException(context,throwable).message);
                    }
                });
    }


    private void initView() {
        tvTitle=findViewById(R.id.textView20);
        titleRight=findViewById(R.id.tv_right);
        tvTitle.setText("文章详情");
        titleRight.setVisibility(View.GONE);
        mLayout=findViewById(R.id.fl_video);
        mCon=findViewById(R.id.con);
        mReadCount=findViewById(R.id.readCount);
        mLin=findViewById(R.id.lin);
        mBack=findViewById(R.id.setting_back);
        mLike=findViewById(R.id.like);
        mLike_icon=findViewById(R.id.img_like);
        mProgress=findViewById(R.id.pb_progress);
        tvShare=findViewById(R.id.tv_share);
        webview=findViewById(R.id.webView);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // 0: always allow mixed content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        } else {
            webSettings.setMixedContentMode(0);
        }
        // Runs only on API 19 and above, and only in debuggable builds. The method is looked up by
        // reflection on the platform android.webkit.WebView class and invoked statically; any
        // failure is ignored, so the page still loads without debugging.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, true);
                }
            } catch (Exception ignored) {
            }
        }
        webview.setFocusable(true);
        webview.setDrawingCacheEnabled(true);
        webview.setScrollContainer(true);
        webview.setVerticalScrollBarEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Until the page reaches 100 the WebView stays invisible and the bar shows
                // progress, e.g. 40 sets the bar to 40 and hides the bottom bar. At 100 the bottom
                // bar appears only when htmlUrl is non-empty.
                if (newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(htmlUrl)) {
                        mLin.setVisibility(View.VISIBLE);
                    } else {
                        mLin.setVisibility(View.GONE);
                    }
                } else {
                    webview.setVisibility(View.INVISIBLE);
                    mProgress.setVisibility(View.VISIBLE);
                    mLin.setVisibility(View.GONE);
                    mProgress.setProgress(newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
                geolocationPermissionsCallback.invoke(origin,true,false);
            }
            @Override
            public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                ArticledetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置长宽控制(横向)
                ArticledetailsActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mCon.setVisibility(View.GONE);
                mLayout.setVisibility(View.VISIBLE);
                mLayout.addView(view);
            }
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                ArticledetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//android: screenOrientation="unspecified" 默认状态，会自适应外部环境
                ArticledetailsActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//清除标识
                mCon.setVisibility(View.VISIBLE);
                mLayout.setVisibility(View.GONE);
                // Removing the player view here stops a later full-screen request from stacking a
                // second view inside mLayout.
                mLayout.removeAllViews();
                super.onHideCustomView();
            }
        });
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page load, including pages reached through links, so
                // their images are resized as well.
                imgReset();
            }

            /**
             * 防止加载网页时调起系统浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are loaded inside this view; other schemes return
                // false and are left to the WebView.
                if (url.startsWith("http://")||url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            /**
             * 证书错误时取消加载
             */
              @Override
              public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
              }
        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(htmlUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webview.loadUrl(htmlUrl);
        // All three buttons route to this activity's onClick, which tells them apart by view id.
        mBack.setOnClickListener(this);
        mLike.setOnClickListener(this);
        tvShare.setOnClickListener(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the window flags in step with the orientation when the activity receives the
        // rotation itself: portrait forces a non-full-screen window, and landscape forces full
        // screen.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//设置非全屏
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                // 横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//取消设置非全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
                break;
        }
    }

    private void imgReset() {
        // Injected JavaScript caps every img at the page width, and its auto height keeps each
        // image's aspect ratio.
        webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{"
                + "var img = objs[i]; " +
                "      img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.setting_back) {
            finish();
        } else if (i == R.id.like) {
            // A like is sent only once the details have loaded and their flag is "0"; tapping an
            // already-liked article sends nothing.
            if(articleDetailsBean!=null){
                if("0".equals(String.valueOf(articleDetailsBean.getLikeFlag()))){
                    RetrofitUtils.getInstance().getLike(SPUtils.getToken(context),SPUtils.getJti(context),id,SPUtils.getUserid(context))
                            .subscribe(new Consumer<ResultBean>() {
                                @Override
                                public void accept(ResultBean mListDTOResultBean) throws Exception {
                                    if("200".equals(mListDTOResultBean.getStatus())){
                                        mLike_icon.setImageResource(R.mipmap.articledetails_like_icon);
                                        ToastUtil.showCenterTosat(context,"点赞成功");
                                        // Reloading the details refreshes the read count and
                                        // stores the new like flag, so a second tap no longer
                                        // sends a request.
                                        initData();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtil.showLong(context,ExceptionHandle.handleException(context,throwable).message);
                                }
                            });
                }
            }
        } else if (i == R.id.tv_share) {
            // The dialog reports which button was tapped; each branch dismisses it before sharing
            // so the dialog does not stay over the WeChat screen.
            weChatShareUtils = WeChatShareUtils.getInstance(this);
            ShareBottomDialogFr shareBottomDialogFr = new ShareBottomDialogFr();
            shareBottomDialogFr.onClickView(new ShareBottomDialogFr.OnClickView() {
                @Override
                public void onClickView(View v) {
                    if (v.getId() == R.id.share_wx) {
                        shareBottomDialogFr.dismiss();
                        fun_handleShare1(0);
                    } else if (v.getId() == R.id.share_wx_q) {
                        shareBottomDialogFr.dismiss();
                        fun_handleShare1(1);
                    }
                }
            });
            shareBottomDialogFr.show(getSupportFragmentManager(), "sf");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause starts another background download of the cover, which replaces dowBitmap
        // when it finishes.
        if(!TextUtils.isEmpty(urlImg)){
            getNetOrBitmap(urlImg);
        }
    }

    /**
     * 分享
     * @param type 0 微信好友，1 朋友圈
     */
    private void fun_handleShare1(int type) {
        if (weChatShareUtils.isSupportWX()) {
            String title = this.title;
            String url;
          // The invitation code is appended as a query string, e.g. a code ABC turns htmlUrl into
          // htmlUrl + "?invitationCode=ABC"; with no stored code the plain URL is shared.
          if(!TextUtils.isEmpty(invitationCode)){
              url = htmlUrl + "?invitationCode=" + invitationCode;
          }else {
              url = htmlUrl;
          }
            Log.e("url___>",url);
            // If the cover download has not finished, dowBitmap is null and the bundled logo is
            // decoded and sent as the thumbnail instead.
            Bitmap bmp = dowBitmap;
            if (bmp == null)
                bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            if(bmp == null || bmp.isRecycled()){
                bmp = dowBitmap;
                if (bmp == null)
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                weChatShareUtils.shareUrl(url,title, bmp, "",type);
            }else {
                weChatShareUtils.shareUrl(url,title, bmp, "",type);
            }
        } else {
            ToastUtil.showLong(getApplicationContext(), "手机上微信版本不支持分享功能");
        }
    }

    private void getNetOrBitmap(String imgUrl){
        try {
            // The network fetch runs off the UI thread and assigns dowBitmap directly; nothing
            // waits for it, and a failed or unfinished fetch leaves the previous value in place.
            Thread thread = new Thread(){    //开启新线程去获取Bitmap
                @Override
                public void run() {
                    super.run();
                    dowBitmap = BitmapUtils.netToLoacalBitmap(imgUrl);
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every cookie in the WebView cookie store, then detaches the callbacks, turns off
        // JavaScript and clears the cache before destroy, so no callback reaches the finished
        // activity.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        webview.setWebChromeClient(null);
        webview.setWebViewClient(null);
        webview.getSettings().setJavaScriptEnabled(false);
        webview.clearCache(true);
        webview.destroy();
    }
}
