/*
 * Lets the user set a payment password by typing it twice, each time through a BorderPWEditText
 * fed by its own NumberKeyboardView. When the first field is full a dialog opens, and only if
 * mEncher is true after it closes is the entry kept in input and the second panel shown in place
 * of the first. When the second field is full it is compared with input. A match opens the
 * merchant or personal bank-card screen, chosen by user type, with the password under "paw", and
 * finishes this screen. A mismatch, once its dialog is confirmed, clears both fields and returns
 * to the first panel.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.widget.BorderPWEditText;
import com.lorralia.meizhu.widget.NumberKeyboardView;

/**
 * 设置支付密码
 */
public class MySettingPayPawActivity extends BaseActivity {
    /**
     * 设置密码布局
     */
    private TextView mText;
    private BorderPWEditText mPawEdit;
    private NumberKeyboardView mPassKey;
    /**
     * 重复输入密码
     */
    private TextView mText1;
    private BorderPWEditText mPawEdit1;
    private NumberKeyboardView mPassKey1;

    /**
     * First entry, set only after the first dialog is confirmed and read by the second field's
     * listener.
     */
    private String input;
    private TextView title, titleRight;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_setting_pay_paw);

        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("支付密码");
        titleRight.setVisibility(View.GONE);

        /*密码1**/
        mText = findViewById(R.id.textView34);
        mPawEdit = findViewById(R.id.PWEditText);
        mPassKey = findViewById(R.id.passkey);
        /*密码二*/
        mText1 = findViewById(R.id.textView35);
        mPawEdit1 = findViewById(R.id.PWEditText1);
        mPassKey1 = findViewById(R.id.passkey1);

        mBack = findViewById(R.id.setting_back);
        mBack.setOnClickListener(this);
        // Each keyboard writes into its own field, so taps on the hidden keyboard cannot reach the
        // visible field.
        mPassKey.setInputEditTextListener(mPawEdit);
        mPassKey1.setInputEditTextListener(mPawEdit1);

        // InputOver fires once the first field holds a complete password.
        mPawEdit.setmInputOverListener(new BorderPWEditText.InputOverListener() {
            @Override
            public void InputOver(String string) {
                MySettingPawDialog mySettingPawDialog = new MySettingPawDialog("再次输入密码");
                mySettingPawDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Read after dismissal: when mEncher is false nothing changes and the
                        // first panel stays with the typed digits.
                        if (mySettingPawDialog.mEncher) {
                            input = string;
                            mText.setVisibility(View.GONE);
                            mPassKey.setVisibility(View.GONE);
                            mPawEdit.setVisibility(View.GONE);
                            //显示重复密码
                            mText1.setVisibility(View.VISIBLE);
                            mPassKey1.setVisibility(View.VISIBLE);
                            mPawEdit1.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mySettingPawDialog.show();
            }

            @Override
            public void InputHint(String string) {

            }
        });

        mPawEdit1.setmInputOverListener(new BorderPWEditText.InputOverListener() {
            @Override
            public void InputOver(String string) {
                // Compares with the first entry stored in input, which the first listener has set
                // by the time the second panel is visible.
                if (input.equals(string)) {
                    Intent intent;
                    String userType = SPUtils.getUserType(context);
                    // Only "1" leads to the merchant screen; any other value, null included, goes
                    // to the personal one.
                    if ("1".equals(userType)) {//公司账号
                        intent = new Intent(MySettingPayPawActivity.this, AddMerchantBlakCardActivity.class);
                    } else {
                        intent = new Intent(MySettingPayPawActivity.this, AddBlakCardActivity.class);
                    }
                    intent.putExtra("paw", string);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the card screen does not
                    // return to password entry.
                    finish();
                } else {
                    MySettingPawDialog mySettingPawDialog = new MySettingPawDialog("两次密码输入不一致,请重新设置");
                    mySettingPawDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (mySettingPawDialog.mEncher) {
                                // Both fields are cleared so the user restarts from an empty first
                                // step; input keeps the old value until a new first entry is
                                // confirmed.
                                mPawEdit.setText(null);
                                mPawEdit1.setText(null);
                                //密码布局
                                mText.setVisibility(View.VISIBLE);
                                mPassKey.setVisibility(View.VISIBLE);
                                mPawEdit.setVisibility(View.VISIBLE);
                                //隐藏重复密码
                                mText1.setVisibility(View.GONE);
                                mPassKey1.setVisibility(View.GONE);
                                mPawEdit1.setVisibility(View.GONE);
                            }
                        }
                    });
                    mySettingPawDialog.show();
                }
            }

            @Override
            public void InputHint(String string) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        }
    }
}
