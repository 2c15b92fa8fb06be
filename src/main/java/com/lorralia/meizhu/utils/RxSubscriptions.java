/*
 * Holds disposables in one static CompositeDisposable; both methods ignore null.
 */
package com.lorralia.meizhu.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the app's long-lived subscriptions; remove disposes one.
 */
public class RxSubscriptions {
    private static final CompositeDisposable sSubscriptions = new CompositeDisposable();

    /**
     * The disposable stays held until remove is called with it.
     */
    public static void add(Disposable disposable) {
        if (disposable != null) {
            sSubscriptions.add(disposable);
        }
    }

    /**
     * Removing from a CompositeDisposable also disposes the item, which ends the subscription.
     */
    public static void remove(Disposable disposable) {
        if (disposable != null) {
            sSubscriptions.remove(disposable);
        }
    }
}
