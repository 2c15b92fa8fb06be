/*
 * Changes the account's phone number in two server steps. First a verification code is sent to the
 * new number; then, on confirm, the code is checked and, if accepted, the profile is updated with
 * the number. onClick routes the three buttons by id. The send branch stores the trimmed number in
 * phone, and the confirm branch reuses that stored value, so a code must be requested first. The
 * progress dialog passes from the check step to initUserInfo, which hides it, saves the number
 * locally and closes the screen on status "200".
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.CheckCodeBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.CountDownTimerUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class NewPhoneActivity extends BaseActivity {
    private TextView title;
    private TextView titleRight;
    private ImageView mBack;
    private EditText mEditPhone;
    private EditText mEditCode;
    private TextView mSendCode;
    private TextView mOk;
    /**
     * Set only when the send-code button is pressed; later edits to the field are not picked up
     * until the next send.
     */
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_new_phone);
        initView();
    }

    private void initView() {
        title=findViewById(R.id.textView20);
        titleRight=findViewById(R.id.tv_right);
        title.setText("新手机号");
        titleRight.setVisibility(View.GONE);
        mBack=findViewById(R.id.setting_back);
        mEditPhone=findViewById(R.id.editText2);
        mEditCode=findViewById(R.id.edit_code);
        mSendCode=findViewById(R.id.send_code);
        mOk=findViewById(R.id.ok);

        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditCode.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPhone.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSendCode.setOnClickListener(NewPhoneActivity.this);
        mOk.setOnClickListener(NewPhoneActivity.this);
        mBack.setOnClickListener(NewPhoneActivity.this);
    }

    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.send_code) {
            // The assignment inside the test stores the trimmed number even when it is empty, and
            // the confirm branch then rejects that empty value.
            if ("".equals(phone = mEditPhone.getText().toString().trim())) {
                ToastUtil.showLong(context, "请输入手机号");
                return;
            }
            showProgress("发送验证码中...");
            RetrofitUtils.getInstance().getCodeRegister(phone, "2").subscribe(new Consumer<ResultBean>() {
                @Override
                public void accept(ResultBean codeBean) throws Exception {
                   hideProgress();
                    if ("200".equals(codeBean.getStatus())) {
                        // The countdown is bound to the send button with 60 * 1000 = 60000 ms and
                        // a 1000 ms interval, and it starts only after a "200" reply.
                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mSendCode, 60 * 1000, 1000);
                        countDownTimerUtils.start();
                    }
                    // The server's message is shown whatever the status.
                    ToastUtil.showLong(context, codeBean.getMessage());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    hideProgress();
                    ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                }
            });
        } else if (v.getId() == R.id.ok) {
            // A null phone means send-code was never pressed; an empty one means it was pressed
            // with a blank field and already refused there.
            if (phone == null || "".equals(phone)) {
                ToastUtil.showLong(context, "请输入手机号");
                return;
            }
            // Unlike the number, the code is read untrimmed and is not checked for empty before
            // sending.
            String code = mEditCode.getText().toString();
            showProgress("校验验证码中...");
            RetrofitUtils.getInstance().getCheckCode(phone, code).subscribe(new Consumer<CheckCodeBean>() {
                @Override
                public void accept(CheckCodeBean checkCodeBean) throws Exception {
                   hideProgress();
                    if (checkCodeBean.getStatus().equals("200")) {
                        Log.e("check", "check" + checkCodeBean.getMessage());
                        // The check's progress dialog is replaced by a new one, which initUserInfo
                        // closes in both of its callbacks.
                        showProgress("修改手机号中...");
                        initUserInfo();
                    } else {
                        ToastUtil.showLong(context, checkCodeBean.getMessage());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    hideProgress();
                    ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                }
            });
        } else if (v.getId() == R.id.setting_back) {
            finish();
        }
    }

    private void initUserInfo() {
        // The new number goes in the second argument and the email slot is left empty, the reverse
        // of the email screen's call.
        RetrofitUtils.getInstance().getPerfectUser(SPUtils.getUserid(context), phone, "", SPUtils.getToken(context), SPUtils.getJti(context)).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean codeBean) throws Exception {
                hideProgress();
                if (codeBean.getStatus().equals("200")) {
                    // The number is stored locally only after the server accepts it, so a rejected
                    // change leaves the saved number untouched.
                    SPUtils.setPhone(phone, context);
                    // A new RevisePawDialog is created only to call close on it before this screen
                    // finishes.
                    RevisePawDialog revisePawDialog = new RevisePawDialog();
                    revisePawDialog.close();
                    finish();
                }
                // Shown on every reply; on failure the screen stays open for another attempt.
                ToastUtil.showLong(context, codeBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
             hideProgress();
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }
}
