/*
 * Shows the wallet balance and links to withdraw, recharge and bank-card screens. On each resume
 * it starts the MQTT service for the stored phone number and requests the balance. The encrypted
 * payload of a "200" reply is decrypted with AESUtils and parsed by Gson into a PayJineBean, whose
 * balance fills the text view. The service is stopped in onPause and closeConnect is called in
 * onDestroy, so starting and stopping follow the resume/pause cycle.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.decrypt.PayJineBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.service.ZkMqttService;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * 我的钱包
 */
public class MySettingPayActivity extends BaseActivity {
    private TextView title, titleRight;
    private TextView mPayText, mWithDraw, mReCharge;
    private ImageView mBack;
    private ConstraintLayout mBackCard;
    /**
     * Holds the last parsed balance reply; replaced on each successful initPay.
     */
    private PayJineBean payJineBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_setting_pay);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the start in onResume, so the service runs only while this screen is in the
        // foreground.
        ZkMqttService.stopZkMqttService(context);

    }


    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("钱包");
        titleRight.setVisibility(View.GONE);
        mBack = findViewById(R.id.setting_back);
        mPayText = findViewById(R.id.pay_text);
        mWithDraw = findViewById(R.id.withdraw);
        mReCharge = findViewById(R.id.recharge);
        mBackCard = findViewById(R.id.back_card);
        // The activity itself is the listener for all four views; onClick tells them apart by view
        // id.
        mBack.setOnClickListener(this);
        mWithDraw.setOnClickListener(this);
        mReCharge.setOnClickListener(this);
        mBackCard.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZkMqttService.startZkMqttService(context, SPUtils.getPhone(context));
        // Fetching here rather than in onCreate refreshes the balance each time the user comes
        // back from withdraw or recharge.
        initPay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZkMqttService zkMqttService = new ZkMqttService();
        zkMqttService.closeConnect();
    }

    private void initPay() {
        // jti and token from SPUtils identify the session; the first Consumer handles any server
        // reply, the second any error raised by the request.
        RetrofitUtils.getInstance().getBalance(SPUtils.getJti(context),
                SPUtils.getToken(context))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        // Only a "200" reply carries data, and that data is an encrypted string
                        // that has to be decrypted before Gson can parse it.
                        if (codeBean.getStatus().equals("200")) {
                            AESUtils aesUtils = new AESUtils();
                            String mJostr = aesUtils.decrypt((String) codeBean.getData());
                            Gson gson=new Gson();
                            payJineBean = gson.fromJson(mJostr, PayJineBean.class);
                            mPayText.setText(payJineBean.getBalance());
                        } else {
                            ToastUtil.showLong(context, codeBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ExceptionHandle turns the throwable into a user-facing message.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.withdraw) {
            if (isFastClick()){
                Intent intent = new Intent(MySettingPayActivity.this, WithdrawActivity.class);
                // Sends the balance as displayed text under "jine", so before the first reply
                // arrives it is whatever text the layout shows.
                intent.putExtra("jine", mPayText.getText().toString());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.recharge) {
            if (isFastClick()) {
                String userType = SPUtils.getUserType(context);
                // Type "0" may recharge, "1" is refused as a company account, and any other value,
                // null included, gets the abnormal-account message.
                if ("0".equals(userType)) {
                    startActivity(new Intent(MySettingPayActivity.this, RechargeActivity.class));
                } else if ("1".equals(userType)) {
                    ToastUtil.showLong(context, "该账号为公司账号，不能进行此操作");
                } else {
                    ToastUtil.showLong(context, "该账号存在异常，请联系管理员");
                }

            }
        } else if (v.getId() == R.id.back_card) {
            if (isFastClick()) {
                startActivity(new Intent(MySettingPayActivity.this, BlakCardActivity.class));
            }
        }
    }
}
