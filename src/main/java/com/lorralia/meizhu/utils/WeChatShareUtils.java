/*
 * Builds a WeChat web-page share request and sends it through one shared IWXAPI. getInstance
 * creates the singleton on its first call, and that call registers the app id with the SDK using
 * the application context. shareUrl wraps the url, title, description and an optional 120-pixel
 * JPEG thumbnail into a SendMessageToWX.Req. Callers can check isSupportWX before sharing to
 * Moments.
 */
package com.lorralia.meizhu.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to WeChat through its SDK, to a friend or to Moments.
 */
public class WeChatShareUtils {

    /**
     * Largest side of the page's thumbnail; WeChat refuses thumbnails over 32 KB.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static WeChatShareUtils instance;
    private final IWXAPI api;

    private WeChatShareUtils(Context context) {
        // The application context is used so the long-lived singleton does not keep a reference to
        // whatever activity first asked for it.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.APPID, true);
        api.registerApp(Constants.APPID);
    }

    public static WeChatShareUtils getInstance(Context context) {
        // Only the first call's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new WeChatShareUtils(context);
        }
        return instance;
    }

    /**
     * True when WeChat is installed and new enough to share to Moments.
     */
    public boolean isSupportWX() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * Sends the page at url with its title, description and a thumbnail made from bmp.
     *
     * @param type 0 微信好友，1 朋友圈
     */
    public boolean shareUrl(String url, String title, Bitmap bmp, String description, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (bmp != null) {
            // The bitmap is scaled to a 120×120 square whatever its aspect ratio. JPEG at quality
            // 85 keeps the byte array small.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp makes each transaction string differ from the one before, e.g.
        // "webpage" followed by the current time in milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any type other than 1, including 0 and unexpected values, goes to a chat session rather
        // than Moments.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The SDK's result for the request is passed back as is.
        return api.sendReq(req);
    }
}
