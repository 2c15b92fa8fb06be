/*
 * Receives results from the WeChat SDK after the app launches a mini program, requests a payment
 * or shares a message, and reports each outcome in a long toast. Both onCreate and onNewIntent
 * hand the current intent to the IWXAPI instance, which calls back into onResp. onResp picks a
 * branch by response type and then closes the activity.
 */
package com.lorralia.meizhu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorralia.meizhu.utils.ToastUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;
    private static String TAG = "MicroMsg.WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // IWXAPI 是第三方app和微信通信的openApi接口
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        Intent intent = getIntent();
        // 把微信传来的 intent 交给 api 处理，结果回调到 onReq / onResp
        api.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newest one rather than
        // the one that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    /** 微信发送的请求将回调到onReq方法 */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 发送到微信请求的响应结果，根据返回的类型进行处理
     */
    @Override
    public void onResp(BaseResp resp) {
        //小程序返回 是type19
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            Log.e(TAG, "onResp: "+launchMiniProResp.errCode+"///"+launchMiniProResp.extMsg );
            // The mini program's extMsg is read as a JSON object with status and errMsg fields.
            JSONObject jsonObject =JSONObject.parseObject(launchMiniProResp.extMsg );
            String status = jsonObject.getString("status");
            String msg = jsonObject.getString("errMsg");
            // Only the exact string "20" counts as success, so a status of "21" or a missing
            // status shows the failure toast together with msg.
            if ("20".equals(status)){
                ToastUtil.showLong(getApplicationContext(), "支付成 功"+","+msg);
            }else {
                ToastUtil.showLong(getApplicationContext(), "支付失败"+","+msg);
            }
        }

        // The mini-program type matches neither this check nor the share check, so that case goes
        // straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than 0, -1 or -2 shows no toast.
            switch (resp.errCode) {
                case 0:
                    //支付成功
                    ToastUtil.showLong( getApplicationContext(),"支付成功,"+resp.errStr);
                    break;
                case -1:
                    ToastUtil.showLong( getApplicationContext(),"支付取消,"+resp.errStr);
                    break;
                case -2:
                    ToastUtil.showLong( getApplicationContext(),"请求失败," + resp.errStr);
                    break;

            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // 分享回调 判断成功与否
            String result;
            // Any code other than ERR_OK is reported as a failed share.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    break;
                default:
                    result = "分享失败";
                    break;
            }
            ToastUtil.showLong( getApplicationContext(),result );
        }
        // Runs for every response type, including ones no branch handles.
        finish();
    }
}
