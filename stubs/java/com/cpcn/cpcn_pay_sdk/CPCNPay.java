/*
 * Stand-in for the CPCN pay SDK (com.cpcn.cpcn_pay_sdk, not served), a billing SDK that hands a
 * payment order to the WeChat or Alipay app. No payment app exists here, so nothing is ever paid
 * through it: each request is recorded (lastAuthCode, lastChannel), weixinPay reports that it
 * handed the order on, and zhifubaoPay answers its callback that the payment was not made
 * (cancelled). Only a test may have the next Alipay request answered as paid, with
 * payNextForTest; nothing in the app calls it.
 */
package com.cpcn.cpcn_pay_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CPCNPay {

    private static String lastAuthCode;
    private static String lastChannel;
    private static boolean nextPaid;

    /**
     * Records a WeChat payment order as handed to the WeChat app.
     *
     * @return true: the order was handed on (no payment follows)
     */
    public static boolean weixinPay(Activity activity, String wxAppId, String authCode) {
        lastChannel = "weixin";
        lastAuthCode = authCode;
        return true;
    }

    /**
     * Records an Alipay payment order; the callback is then told, on the main thread, that it was
     * not paid (or paid, once, after a test's payNextForTest).
     *
     * @return true: the order was handed on
     */
    public static boolean zhifubaoPay(Activity activity, final String authCode, final ZhifubaoCallback callback) {
        lastChannel = "zhifubao";
        lastAuthCode = authCode;
        final boolean paid = nextPaid;
        nextPaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new PayResult(paid, authCode));
            }
        });
        return true;
    }

    /**
     * The authCode of the last payment order, or null.
     */
    public static String lastAuthCode() {
        return lastAuthCode;
    }

    /**
     * "weixin" or "zhifubao" for the last payment order, or null.
     */
    public static String lastChannel() {
        return lastChannel;
    }

    /**
     * For tests only: the next Alipay request is answered as paid (once).
     */
    public static void payNextForTest() {
        nextPaid = true;
    }
}
