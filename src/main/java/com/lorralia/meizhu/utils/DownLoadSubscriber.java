/*
 * Adapts an RxJava observer to a ProgressCallBack, forwarding the start, each item, errors and
 * completion, and skipping every call when no callback was given.
 */
package com.lorralia.meizhu.utils;

import io.reactivex.observers.DisposableObserver;

public class DownLoadSubscriber<T> extends DisposableObserver<T> {
    private ProgressCallBack mFileCallBack;

    public DownLoadSubscriber(ProgressCallBack fileCallBack) {
        this.mFileCallBack = fileCallBack;
    }

    /**
     * DisposableObserver calls onStart once, when the subscription is made and before any item
     * arrives, so the callback's start always runs first.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mFileCallBack != null)
            mFileCallBack.onStart();
    }

    @Override
    public void onComplete() {
        if (mFileCallBack != null) {
            mFileCallBack.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mFileCallBack != null) {
            mFileCallBack.onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        if (mFileCallBack != null) {
            mFileCallBack.onSuccess(t);
        }
    }
}
