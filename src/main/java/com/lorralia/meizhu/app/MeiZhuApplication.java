/*
 * Holds the process-wide application object and one AESUtils that every caller shares.
 */
package com.lorralia.meizhu.app;

import android.app.Application;
import android.content.Context;

import com.lorralia.meizhu.utils.AESUtils;

/**
 * Application class. It gives static access to itself and to one shared AESUtils, and tracks the
 * activities through ActivityManager so that exit() can close them all.
 */
public class MeiZhuApplication extends Application {

    /**
     * Assigned only in onCreate, so getInstance and getAppInstance return null to code that runs
     * before Application.onCreate, such as a ContentProvider's onCreate.
     */
    private static MeiZhuApplication instance;
    /**
     * Built once when the class loads, so every getAes() caller gets this same object.
     */
    private static final AESUtils aes = new AESUtils();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered here, so only activities created after this point are tracked and reachable
        // by exit().
        registerActivityLifecycleCallbacks(ActivityManager.shareInstance());
    }

    public static Context getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance, typed as the application class.
     */
    public static MeiZhuApplication getAppInstance() {
        return instance;
    }

    public static AESUtils getAes() {
        return aes;
    }

    /**
     * Finishes every open activity. An activity started just before this call with NEW_TASK is
     * not created yet, so it stays.
     */
    public void exit() {
        ActivityManager.shareInstance().finishAllActivity();
    }
}
