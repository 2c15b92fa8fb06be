/*
 * On each broadcast it receives, this receiver shows a CommonDialog saying the login has expired.
 * It uses the context passed to onReceive. mFlag keeps dialogs from stacking: it is set when a
 * dialog is shown and cleared by either button, so further broadcasts to the same receiver
 * instance are ignored while one is open. The positive button clears the stored token and crop
 * image URL, starts LoginActivity and then calls the application's exit.
 */
package com.lorralia.meizhu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorralia.meizhu.activity.LoginActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.widget.CommonDialog;

public class MyLocalReceiver extends BroadcastReceiver {

    /**
     * onReceive replaces this context before the mFlag check, so the button handlers use the
     * context from the latest broadcast, even one that arrived while the dialog was open.
     */
    private Context mContext;
    private boolean mFlag = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext=context;
        initDialog();
    }

    private void initDialog() {
        if (mFlag) {
            return;
        }
        mFlag=true;
        CommonDialog dialog = new CommonDialog(mContext);
        // With both calls, outside taps and the back key cannot close the dialog; it ends only
        // through a button, and each button resets mFlag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage("您本次登录已过期，需要重新登录")
                .setTitle("提示").setPositive("重新登录").setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                mFlag = false;
                Log.e("devlog", "ss删除token");
                SPUtils.setToken(null, mContext);
                SPUtils.setSaveCropImageUrl(null, mContext);
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                // A receiver's context may not be an Activity, and starting an activity from such
                // a context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                Log.e("devlog", "ss重启了");
                MeiZhuApplication.getAppInstance().exit();
            }
            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                mFlag = false;
            }
        }).show();
    }
}
