/*
 * Base class for a file download callback. Building one subscribes to download-progress events on
 * RxBus, and each event reaches progress() on the Android main thread. saveFile copies a response
 * body into mDestFileDir/mDestFileName, creating the folder if needed. After a full copy, it
 * removes that subscription from RxSubscriptions.
 */
package com.lorralia.meizhu.utils;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class ProgressCallBack<T> {
    //下载的目标文件夹
    private String mDestFileDir;
    //下载的目标文件名
    private String mDestFileName;

    public abstract void progress(long progress, long total);

    public abstract void onSuccess(T t);

    public abstract void onError(Throwable e);

    public void onStart() {
    }

    public void onCompleted() {
    }

    private Disposable mSubscription;

    /**
     * Subscribing here means progress() can be called from construction on, before saveFile has
     * started.
     */
    public ProgressCallBack(String destFileDir, String destFileName) {
        this.mDestFileDir = destFileDir;
        this.mDestFileName = destFileName;
        subscribeLoadProgress();
    }


    /**
     * 保存文件
     */
    public void saveFile(ResponseBody body) throws IOException {
        InputStream is = null;
        // Copies in chunks of 2048 bytes. len holds the count actually read, which can be smaller
        // on the last chunk, so only that many bytes are written.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();

            File dir = new File(mDestFileDir);
            if (!dir.exists()) {
                // mkdirs also creates missing parent folders. Its result is not checked, so a
                // failure shows up when the FileOutputStream below throws.
                dir.mkdirs();
            }
            File file = new File(dir, mDestFileName);
            // Opening the stream truncates any existing file of the same name.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            //下载完成，取消订阅事件
            unsubscribe();
        } catch (IOException e) {
            // Read and write failures are printed and thrown on, so DownLoadSubscriber calls onError,
            // on the main thread, instead of onSuccess. The subscription is left in place.
            e.printStackTrace();
            throw e;
        } finally {
            // Runs whether the copy succeeded or threw. A close failure is only logged, so it does
            // not replace the copy's result or exception.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                Log.e("saveFile", e.getMessage());
            }
        }
    }

    //接收进度消息
    public void subscribeLoadProgress() {
        mSubscription = RxBus.getDefault()
                .toObservable(DownLoadStateBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownLoadStateBean>() {
                    @Override
                    public void accept(final DownLoadStateBean progressLoadBean) throws Exception {
                        // Each DownLoadStateBean event is forwarded as bytes loaded and total
                        // bytes.
                        progress(progressLoadBean.getBytesLoaded(), progressLoadBean.getTotal());
                    }
                });
        // Keeps the same Disposable in the field so that unsubscribe can remove exactly this
        // subscription.
        RxSubscriptions.add(mSubscription);
    }

    //取消订阅
    public void unsubscribe() {
        RxSubscriptions.remove(mSubscription);
    }

}
