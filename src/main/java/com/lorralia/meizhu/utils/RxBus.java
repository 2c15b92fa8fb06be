/*
 * Lazily creates one PublishSubject wrapped for serialized calls. post pushes an event into it,
 * and toObservable filters the stream by type.
 */
package com.lorralia.meizhu.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An app-wide event bus: what is posted reaches every subscriber of its type, from any thread.
 */
public class RxBus {
    private static volatile RxBus sDefault;
    /**
     * toSerialized lets many threads call onNext at once while events go out one at a time. A
     * PublishSubject replays nothing, so events posted before a subscription are missed.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * The events of eventType posted from now on.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also lets through instances of subclasses of eventType.
        return mBus.ofType(eventType);
    }
}
