/*
 * Stand-in for the CPCN pay SDK (com.cpcn.cpcn_pay_sdk, not served), a billing SDK that hands a
 * payment order to the WeChat or Alipay app. No payment app exists here, so nothing is ever paid
 * through it: each request is recorded (lastAuthCode, lastChannel), weixinPay reports that it
 * handed the order on, and zhifubaoPay answers its callback that the payment was not made
 * (cancelled). Only a test may have the next Alipay request answered as paid, with
 * payNextForTest; nothing in the app calls it. As the pay platform would, the stand-in then first
 * reports the order paid to the backend, at the notifyUrl that the backend put in the authCode
 * with the order's txsn, and tells the callback paid only once the backend has taken it.
 */
package com.cpcn.cpcn_pay_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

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
     * not paid (or paid, once, after a test's payNextForTest, when the backend took the report).
     *
     * @return true: the order was handed on
     */
    public static boolean zhifubaoPay(Activity activity, final String authCode, final ZhifubaoCallback callback) {
        lastChannel = "zhifubao";
        lastAuthCode = authCode;
        final boolean paid = nextPaid;
        nextPaid = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean reported = paid && report(authCode);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new PayResult(reported, authCode));
                    }
                });
            }
        }).start();
        return true;
    }

    /**
     * Reports the order of authCode paid at its notifyUrl (form field txSN); true when the backend
     * answers status "200".
     */
    private static boolean report(String authCode) {
        try {
            JSONObject order = new JSONObject(authCode);
            HttpURLConnection connection = (HttpURLConnection) new URL(order.getString("notifyUrl")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("txSN=" + URLEncoder.encode(order.getString("txsn"), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return "200".equals(new JSONObject(in.hasNext() ? in.next() : "{}").optString("status"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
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
