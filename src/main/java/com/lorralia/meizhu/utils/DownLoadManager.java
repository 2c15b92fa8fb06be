/*
 * Downloads a file through a shared Retrofit client, hands the streamed body to the caller's
 * callback for saving, and then reports start, success, errors and completion on the main thread.
 * getInstance creates the single instance, whose constructor builds the static Retrofit once. load
 * starts a download, and stopDownload cancels the most recent one through the stored Disposable.
 */
package com.lorralia.meizhu.utils;

import com.lorralia.meizhu.http.MyServer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DownLoadManager {
    private static DownLoadManager sInstance;
    //超时时间
    private static final int TIME_OUT = 20;
    /**
     * Built once in the constructor and reused for every ApiService proxy that load creates.
     */
    private static Retrofit sRetrofit;
    /**
     * Holds only the latest download's subscription, so a second load overwrites it, and
     * stopDownload can then cancel only the newer download.
     */
    private Disposable mDisposable;

    private DownLoadManager() {
        buildNetWork();
    }

    public static DownLoadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownLoadManager();
        }
        return sInstance;
    }

    public void load(String url, final ProgressCallBack callBack) {
        ApiService apiManager = sRetrofit.create(ApiService.class);
        // The second observeOn(io) keeps saveFile off the main thread, which matters because a
        // streamed body is read from the network while it is being saved. An exception thrown by
        // saveFile ends the chain and reaches the subscriber's onError.
        apiManager.download(url)
                //读写操作运行在io线程
                .subscribeOn(Schedulers.io())
                //线程调度（在这里实现保存文件的操作）
                .observeOn(Schedulers.io())
                //Disposable 注册
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mDisposable = disposable;
                    }
                })//对调用了一次next()的返回值response操作
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        //保存响应内容到文件
                        callBack.saveFile(responseBody);
                    }
                })//指定线程调度
                .observeOn(AndroidSchedulers.mainThread())
                //使用自定义subscribe类
                .subscribe(new DownLoadSubscriber(callBack));
    }

    private void buildNetWork() {
        //创建OKhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //这里必须设置一个拦截器，用于得到下载进度
                .addInterceptor(new ProgressInterceptor())
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        //构建Retrofit
        sRetrofit = new Retrofit.Builder()
                //使用自己配置好的OKhttp
                .client(builder.build())
                //这步很关键，对rx2的支持
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                //这个方法必须以 / 结尾
                .baseUrl(MyServer.URL_BASE)
                .build();
    }

    //停止下载
    public void stopDownload() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private interface ApiService {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }
}
