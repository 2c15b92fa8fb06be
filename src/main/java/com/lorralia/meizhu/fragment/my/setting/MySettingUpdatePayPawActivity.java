/*
 * Sets a new payment password by having the user type it twice, on two number-keypad panels shown
 * one after the other. When the first panel completes, its digits are stored in input and the
 * second panel takes its place. When the second panel completes, its digits are compared with
 * input, and the request is sent only if they match. A "200" reply closes this screen and also any
 * open RevisePayPawAactivity instance.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.widget.BorderPWEditText;
import com.lorralia.meizhu.widget.NumberKeyboardView;

import io.reactivex.functions.Consumer;

public class MySettingUpdatePayPawActivity extends BaseActivity {

    private TextView title;
    private TextView titleRight;
    private TextView mText;
    private BorderPWEditText mPawEdit;
    private NumberKeyboardView mPassKey;
    private BorderPWEditText mPawEdit1;
    private NumberKeyboardView mPassKey1;
    private TextView mText1;
    /**
     * First entry of the new password, set by the first listener before it reveals the second
     * panel.
     */
    private String input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_setting_update_pay_paw);

        initView();
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("支付密码");
        titleRight.setVisibility(View.GONE);

        mText = findViewById(R.id.textView34);
        mPawEdit = findViewById(R.id.PWEditText);
        mPassKey = findViewById(R.id.passkey);

        mText1 = findViewById(R.id.textView35);
        mPawEdit1 = findViewById(R.id.PWEditText1);
        mPassKey1 = findViewById(R.id.passkey1);

        // Each keypad is bound to its own BorderPWEditText, so the two entries fill separate
        // boxes.
        mPassKey.setInputEditTextListener(mPawEdit);
        mPassKey1.setInputEditTextListener(mPawEdit1);
        mPawEdit.setmInputOverListener(new BorderPWEditText.InputOverListener() {
            @Override
            public void InputOver(String inputOver) {
                // The first entry is kept before its panel is hidden, since the second step
                // compares against it.
                input=inputOver;
                mText.setVisibility(View.GONE);
                mPassKey.setVisibility(View.GONE);
                mPawEdit.setVisibility(View.GONE);

                mText1.setVisibility(View.VISIBLE);
                mPassKey1.setVisibility(View.VISIBLE);
                mPawEdit1.setVisibility(View.VISIBLE);
            }

            @Override
            public void InputHint(String hintText) {

            }
        });
        mPawEdit1.setmInputOverListener(new BorderPWEditText.InputOverListener() {
            @Override
            public void InputOver(String inputOver) {
                // Exact string comparison of the confirmation against the first entry.
                if(input.equals(inputOver)) {
                    // This request takes jti before token, the reverse of the order used by the
                    // other requests in these screens.
                    RetrofitUtils.getInstance().getUpdateWalletPaw(SPUtils.getJti(context),SPUtils.getToken(context), inputOver).subscribe(new Consumer<ResultBean>() {
                        @Override
                        public void accept(ResultBean codeBean) throws Exception {
                            if (codeBean.getStatus().equals("200")) {
                                ToastUtil.showLong(context, codeBean.getMessage());
                                // The static instance is checked for null first and then finished,
                                // so leaving this screen does not return to it.
                                if (RevisePayPawAactivity.revisePayPawAactivity != null) {
                                    RevisePayPawAactivity.revisePayPawAactivity.finish();
                                }
                                finish();
                            }
                            // This toast runs for every status, so a failure shows the server's
                            // message while the screen stays open.
                            ToastUtil.showLong(context, codeBean.getMessage());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                        }
                    });
                }else {
                    // Only the confirmation box is cleared and input is kept, so the next
                    // completed confirmation is again compared with the first entry.
                    mPawEdit1.setText(null);
                    ToastUtil.showLong(context,"两次密码输入的不一样");
                }
            }

            @Override
            public void InputHint(String hintText) {

            }
        });
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
