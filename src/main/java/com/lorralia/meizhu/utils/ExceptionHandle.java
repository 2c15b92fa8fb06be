/*
 * Turns the Throwable from a failed request into a ResponseThrowable that carries a code and a
 * Chinese message for display. An HTTP 401 clears the saved token and the crop image URL, opens
 * LoginActivity in a new task and exits the app. Every other failure is reported to Bugly, with
 * the value of SPUtils.getPhone as the log tag. A missing connection then replaces the message, so
 * the offline text takes precedence over the HTTP one.
 */
package com.lorralia.meizhu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorralia.meizhu.activity.LoginActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;

import retrofit2.HttpException;

public class ExceptionHandle {
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    /**
     * Returns null when context is null, so callers must check the result before reading message
     * or code. For example, a 404 gives code HTTP_ERROR (1003) with the generic failure text,
     * while a 401 with no network ends with code 1003 and the offline text, after the login screen
     * has been launched.
     */
    public static ResponseThrowable handleException(Context context,Throwable e) {
        ResponseThrowable ex=null;
        if (context!=null) {
            Log.i("tag", "e.toString = " + e.toString());
           if (e instanceof HttpException) {             //HTTP错误
                HttpException httpException = (HttpException) e;
                ex = new ResponseThrowable(e, ERROR.HTTP_ERROR);
                // Every status except 401, including the listed ones, falls through to default and
                // gets the generic message.
                switch (httpException.code()) {
                    case UNAUTHORIZED:
                        ex.message = "您本次登录已过期，需要重新登录";
                        //删除token 重新启动activity
                        Log.e("lihua","ss删除token");
                        SPUtils.setToken(null,context);
                        SPUtils.setSaveCropImageUrl(null, context);

                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                        // context that may not itself be an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        Log.e("lihua","ss重启了");
                        MeiZhuApplication.getAppInstance().exit();
                        break;
                    case FORBIDDEN:
                    case NOT_FOUND:
                    case REQUEST_TIMEOUT:
                    case GATEWAY_TIMEOUT:
                    case INTERNAL_SERVER_ERROR:
                    case BAD_GATEWAY:
                    case SERVICE_UNAVAILABLE:
                    default:
                        ex.message = "网络请求失败";
                         CrashReport.postCatchedException(ex);//上传后台
                        BuglyLog.e(SPUtils.getPhone(context), ex.message);
                        break;
                }
            }else {
                ex = new ResponseThrowable(e, ERROR.UNKNOWN);
                ex.message = "网络请求失败";
                CrashReport.postCatchedException(ex);//上传后台
                BuglyLog.e(SPUtils.getPhone(context), ex.message);
            }
            // Runs after either branch, so an offline failure is posted to Bugly a second time
            // with the offline message.
            if (!checkNetwork(context)){
                ex.message = "当前网络不可用，请检查网络连接";
                CrashReport.postCatchedException(ex);//上传后台
                BuglyLog.e(SPUtils.getPhone(context), ex.message);
            }
        }
            return ex;

    }
    /**
     * Values for the code field; handleException assigns HTTP_ERROR to HttpException failures and
     * UNKNOWN to all others.
     */
    class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;
    }
    /**
     * Returns false when there is no active network, in which case getActiveNetworkInfo returns
     * null.
     */
    private static  boolean checkNetwork(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            result = networkInfo.isConnected();
        }
        return result;
    }



    /**
     * message is a separate public field. handleException sets it after construction, and it stays
     * null until then; the wrapped Throwable remains available as the cause.
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;
        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code=code;
        }

    }

    public static class ResponseThrowable extends ResponeThrowable {
        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable, code);
        }
    }
}
