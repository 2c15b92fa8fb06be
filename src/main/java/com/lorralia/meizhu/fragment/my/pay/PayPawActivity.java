/*
 * Asks for the wallet password before the wallet screen opens. When the field is full, the entry
 * is sent with jti and token to getPayPawCheck. A "200" reply opens MySettingPayActivity and
 * finishes this screen, so going back skips the password step. Any other status clears the field
 * and shows the server message, and a request error shows the throwable's message.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.widget.BorderPWEditText;
import com.lorralia.meizhu.widget.NumberKeyboardView;

import io.reactivex.functions.Consumer;

/**
 * 钱包密码认证页面
 */
public class PayPawActivity extends BaseActivity {
    private BorderPWEditText mPawEdit;
    private TextView title,titleRight;
    private NumberKeyboardView mPassKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_pay_paw);
        title = findViewById(R.id.textView20);
        titleRight= findViewById(R.id.tv_right);
        title.setText("钱包");
        titleRight.setVisibility(View.GONE);
        mPawEdit = findViewById(R.id.PWEditText);
        mPassKey = findViewById(R.id.passkey);

        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Connects the on-screen keyboard to the password field so typed digits fill it.
        mPassKey.setInputEditTextListener(mPawEdit);
        mPawEdit.setmInputOverListener(new BorderPWEditText.InputOverListener() {
            @Override
            public void InputOver(String string) {
                /**
                 验证支付密码是否正确
                 */
                RetrofitUtils.getInstance().getPayPawCheck(SPUtils.getJti(context),SPUtils.getToken(context),string)
                        .subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean codeBean) throws Exception {
                                // Only "200" counts as a correct password; every other status is
                                // treated as a failure.
                                if (codeBean.getStatus().equals("200")) {
                                    //验证通过跳转到钱包详情页面
                                    Intent intent = new Intent(PayPawActivity.this, MySettingPayActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Clearing lets the user type again from empty, and filling
                                    // the field once more sends a new check.
                                    mPawEdit.setText(null);
                                    ToastUtil.showLong(context, codeBean.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Shows the raw throwable message, not one mapped through
                                // ExceptionHandle.
                                ToastUtil.showLong(context, throwable.getMessage());
                            }
                        });
            }

            @Override
            public void InputHint(String string) {

            }
        });
    }
}
