/*
 * Shows the user's wallet balance and a scan-to-pay QR code, both fetched from the server as
 * AES-encrypted payloads. onCreate binds the views and requests the QR code. Each onResume starts
 * the MQTT service, registers a receiver for "action.refreshFriend" and refetches the balance;
 * onPause undoes the service start and the registration. The receiver and the refresh button
 * request the data again. The balance is shown or masked according to a stored preference that the
 * eye icon toggles.
 */
package com.lorralia.meizhu.fragment.home.supermarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.PayJineBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.pay.RechargeActivity;
import com.lorralia.meizhu.fragment.my.pay.WithdrawActivity;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.service.ZkMqttService;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class SuperMarketActivity extends BaseActivity {

    private int index;
    private TextView title;
    private ImageView mBack;
    private ConstraintLayout mRecharge;
    private ConstraintLayout mWithdraw;
    private TextView mRefresh;
    private TextView mText;
    private TextView mPayText;
    private ImageView mQrCode;
    private TextView titleRight;
    private PayJineBean payJineBean;
    private ImageView mShow;
    /**
     * Last balance text from the server. It stays "0.00" until a balance response succeeds, and it
     * is what the withdraw screen receives.
     */
    private String balance = "0.00";
    Bitmap qrcodeBitmap;


    /**
     * Refetches both the balance and the QR code. The receiver is registered only between onResume
     * and onPause, so broadcasts sent while the screen is paused are not seen here.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.refreshFriend".equals(intent.getAction())) {
                initPayjine();
                riskManager();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_super_market);
        // Views are bound before riskManager is called, since its response writes into mQrCode.
        initView();
        riskManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭mqtt
        new ZkMqttService().closeConnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开启mqtt
        ZkMqttService.startZkMqttService(context, SPUtils.getPhone(context));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshFriend");
        //注册广播
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        // The balance is refetched on every resume, so a balance changed on the recharge or
        // withdraw screen shows on return. The QR code is not refetched here.
        initPayjine();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZkMqttService.stopZkMqttService(context);
        unregisterReceiver(mRefreshBroadcastReceiver);

    }

    /**
     * 获取钱余额
     */
    public void initPayjine() {
        RetrofitUtils.getInstance().getBalance(SPUtils.getJti(context), SPUtils.getToken(context)).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean codeBean) throws Exception {
                // Any status other than "200" shows the server message and leaves the balance and
                // the displayed text unchanged.
                if (codeBean.getStatus().equals("200")) {
                    AESUtils aesUtils = new AESUtils();
                    // The data field is an encrypted JSON string. Gson maps the decrypted text to
                    // PayJineBean.
                    String decrypt = aesUtils.decrypt((String) codeBean.getData());
                    Gson gson = new Gson();
                    payJineBean = gson.fromJson(decrypt, PayJineBean.class);
                    balance = payJineBean.getBalance();

                    // The stored preference picks between the real balance and a fixed mask. The
                    // eye-icon toggle in onClick takes effect through this callback.
                    boolean moneyShow = SPUtils.getMoneyShow(context);
                    if (moneyShow) {
                        mShow.setImageResource(R.mipmap.isshow);
                        mPayText.setText(balance);
                    }else {
                        mShow.setImageResource(R.mipmap.isshow_gone);
                        mPayText.setText("*****");

                    }


                }else {
                    ToastUtil.showLong(context,codeBean.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Request or parse errors become a readable message from ExceptionHandle and are
                // shown as a toast.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);
            }
        });
    }

    /**
     * 生成扫码支付二维码
     */
    public void riskManager() {
        RetrofitUtils.getInstance().getPayQRCode(SPUtils.getToken(context), SPUtils.getJti(context)).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if ("200".equals(resultBean.getStatus())) {
                    //加载二维码
                    AESUtils aes = MeiZhuApplication.getAes();
                    // The decrypted payload text is what gets encoded: an 800 by 800 image, with
                    // null as the last argument.
                    String decrypt = aes.decrypt((String) resultBean.getData());
                    Log.e("TAG", "accept: pay qr code received");
                    Bitmap qrcode = CodeUtils.createImage(decrypt, 800, 800, null);

                    mQrCode.setImageBitmap(qrcode);
                } else {
                    ToastUtil.showLong(context, resultBean.getMessage());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.home_text_1));
        // This screen has no right-hand title action.
        titleRight.setVisibility(View.GONE);
        mBack = findViewById(R.id.setting_back);
        mPayText = findViewById(R.id.textView32);
        mShow = findViewById(R.id.money_show);
        mQrCode = findViewById(R.id.imageView22);
        mRecharge = findViewById(R.id.recharge);
        mWithdraw = findViewById(R.id.withdraw);
        mRefresh = findViewById(R.id.refresh);


        // The activity itself handles all five clicks in onClick.
        mBack.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mWithdraw.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        mShow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recharge) {
            // Navigation happens only when isFastClick() returns true, for both recharge and
            // withdraw.
            if (isFastClick()) {
                startActivity(new Intent(SuperMarketActivity.this, RechargeActivity.class));
            }
        } else if (v.getId() == R.id.withdraw) {
            if (isFastClick()) {
                Intent intent = new Intent(SuperMarketActivity.this, WithdrawActivity.class);
                // Passes the balance as a string under "jine". Before any balance arrives, this is
                // "0.00".
                intent.putExtra("jine", balance);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.refresh) {
            // Refresh regenerates only the QR code, not the balance.
            riskManager();
        } else if (v.getId() == R.id.money_show) {
            // Flips the stored preference and the eye icon, then refetches the balance so the text
            // is redrawn, masked or not, once the response arrives. If that request fails, the
            // icon changes but the text does not.
            boolean moneyShow = SPUtils.getMoneyShow(context);
            if (moneyShow){
                mShow.setImageResource(R.mipmap.isshow_gone);
                SPUtils.setMoneyShow(false,context);
            } else {
                mShow.setImageResource(R.mipmap.isshow);
                SPUtils.setMoneyShow(true,context);
            }
            initPayjine();
        }
    }
}
