/*
 * Gives the app one lazily created instance with a main-thread Handler for UI work and a thread
 * pool for background work. Delays count from the moment of posting. Worker tasks may run in
 * parallel, in no set order.
 */
package com.lorralia.meizhu.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on the main thread, now or after a delay, or on a worker thread. Tasks posted to the
 * main thread run in the order they were posted.
 */
public class AppThreadQueue {

    /**
     * volatile, so with the locked second check in shareInstance, another thread never sees a
     * half-built instance.
     */
    private static volatile AppThreadQueue sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Creates threads as needed and reuses idle ones, with no cap on how many tasks run at once.
     */
    private final ExecutorService mWorkExecutor = Executors.newCachedThreadPool();

    public static AppThreadQueue shareInstance() {
        if (sInstance == null) {
            synchronized (AppThreadQueue.class) {
                if (sInstance == null) {
                    sInstance = new AppThreadQueue();
                }
            }
        }
        return sInstance;
    }

    public void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void post(Runnable runnable, long delayMs) {
        mMainHandler.postDelayed(runnable, delayMs);
    }

    public void postWork(Runnable runnable) {
        mWorkExecutor.execute(runnable);
    }

    /**
     * Drops a task posted to the main thread that has not run yet.
     */
    public void removeFromMain(Runnable runnable) {
        // Matches by identity, so pass the same Runnable object that was posted; every pending
        // post of it is removed.
        mMainHandler.removeCallbacks(runnable);
    }
}
