/*
 * Drives the password-reset screen: the user enters a phone number, requests a verification code,
 * types the code and a new password, then submits. Every tap goes through onClick, which checks
 * the input locally and then calls RetrofitUtils. Results come back to RxJava consumers, which
 * hide the progress dialog and toast the server message. Submitting runs two requests in order, a
 * code check and then findPaw. The screen closes only when the second request reports status
 * "200". The password field switches between masked and plain text, and isShow tracks which one is
 * showing.
 */
package com.lorralia.meizhu.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.lorralia.meizhu.utils.PwdCheckUtil;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class RetrievePawActivity extends BaseActivity {

    private ImageView mBack;
    private ImageView mPawShow;
    private TextView title;
    private EditText mEditPhone;
    private EditText mEditCode;
    private EditText mEditPaw;
    private TextView mCountDown;
    private TextView mOk;
    private TextView titleRight;
    /**
     * True while the password is masked, meaning the next tap on the eye icon reveals it; onClick
     * flips it after each tap.
     */
    private boolean isShow = true;
    /**
     * Set only by the send-code branch of onClick, from untrimmed input; the submit branch reads
     * its own trimmed local phone instead.
     */
    private String phone;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_retrieve_paw);
        // initView must run before initEditText, because the watchers are attached to the EditText
        // fields that initView assigns; in the reverse order those fields would still be null.
        initView();
        initEditText();
    }
    //输入框触发事件
    private void initEditText() {
        // On every edit this watcher sets the phone field's text color back to 0xff333333, so any
        // color the field showed before is replaced as soon as the user types.
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mEditPhone.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same color reset as the phone watcher, for the code field.
        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mEditCode.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same color reset again, for the password field.
        mEditPaw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mEditPaw.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    //控件绑定，点击事件
    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.landed_paw_text07));
        titleRight.setVisibility(View.GONE);
        mBack = findViewById(R.id.setting_back);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditCode = findViewById(R.id.edit_code);
        mCountDown = findViewById(R.id.countdown);
        mEditPaw = findViewById(R.id.edit_paw);
        mPawShow = findViewById(R.id.image_show);
        mOk = findViewById(R.id.ok);

        // The field starts masked, which matches isShow = true, so the first tap on the eye icon
        // switches it to plain text.
        mEditPaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // All four clickable views send their clicks to onClick below, which tells them apart by
        // view id.
        mBack.setOnClickListener(this);
        mCountDown.setOnClickListener(this);
        mPawShow.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.countdown) {
            //获取验证码
            phone=mEditPhone.getText().toString();
            // This branch uses the raw, untrimmed text. "12345678901 " with a trailing space is 12
            // chars and gets the wrong-number toast, while the submit branch would trim it to 11
            // and accept it.
            if (!TextUtils.isEmpty(phone)){
                if (phone.length()==11){
                    showProgress("发送验证码...");
                    // "1" is passed to getCodeRegister as given. The result goes to the first
                    // consumer and any error to the second, and both hide the progress shown just
                    // above.
                    RetrofitUtils.getInstance().getCodeRegister(phone,"1")
                            .subscribe(new Consumer<ResultBean>() {
                                @Override
                                public void accept(ResultBean codeBean) throws Exception {
                                    hideProgress();
                                    // Only status "200" starts the countdown on mCountDown, 60000
                                    // ms in total with 1000 ms ticks. The server message is
                                    // toasted whether or not the request succeeded.
                                    if ("200".equals(codeBean.getStatus())){
                                        //开启倒计计时
                                        new CountDownTimerUtils(mCountDown, 60000, 1000).start();
                                    }
                                    ToastUtil.showLong(context,codeBean.getMessage());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideProgress();
                                    // ExceptionHandle turns the throwable into a
                                    // ResponseThrowable, and only its message reaches the user.
                                    ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(context, throwable);
                                    ToastUtil.showLong(context,responseThrowable.message);
                                }
                            });
                }else {
                    ToastUtil.showLong(context,"请输入正确手机号");
                }
            }else {
                ToastUtil.showLong(context,"请输入手机号");
            }
        } else if (v.getId() == R.id.image_show) {
            // When isShow is true the field is masked now, so it switches to
            // HideReturnsTransformationMethod and shows plain text; otherwise it switches back to
            // the password mask. The flag is flipped after either branch.
            if (isShow) {
                //密码明文显示图标
                mPawShow.setImageResource(R.mipmap.isshow);
                mEditPaw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //密码密文显示图标
                mPawShow.setImageResource(R.mipmap.isshow_gone);
                mEditPaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShow = !isShow;
            // Puts the cursor back at the end of the text after the transformation change.
            mEditPaw.setSelection(mEditPaw.getText().length());
        } else if (v.getId() == R.id.ok) {
            //提交找回密码，手机号，验证码，密码
            final String phone = mEditPhone.getText().toString().trim();
            final String code = mEditCode.getText().toString().trim();
            final String paw = mEditPaw.getText().toString().trim();

            if (!TextUtils.isEmpty(phone)){
                if (phone.length() == 11) {
                    if (!TextUtils.isEmpty(code)){
                        if(PwdCheckUtil.isLetterDigit(paw)){
                            showProgress("校验验证码...");
                            // Two requests run one after the other. getCheckCode verifies the
                            // code, and findPaw is called only when it returns status "200", so a
                            // rejected code never reaches getFind.
                            RetrofitUtils.getInstance().getCheckCode(phone,code)
                                    .subscribe(new Consumer<CheckCodeBean>() {
                                        @Override
                                        public void accept(CheckCodeBean checkCodeBean) throws Exception {
                                            hideProgress();
                                            if (checkCodeBean.getStatus().equals("200")){
                                                Log.e("check","check"+checkCodeBean.getMessage());
                                                // The progress dialog was hidden a line earlier, so
                                                // it is shown again here; findPaw's callbacks hide
                                                // it.
                                                showProgress("找回密码...");
                                                findPaw(phone,paw,code);
                                            }else {
                                                ToastUtil.showLong(context,checkCodeBean.getMessage());
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            hideProgress();
                                            ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(context, throwable);
                                            ToastUtil.showLong(context,responseThrowable.message);
                                        }
                                    });
                        }else {
                            ToastUtil.showLong(context,"请重新输入，密码必须由数字和字母组合");
                        }
                    }else {
                        ToastUtil.showLong(context,"请输入验证码");
                    }
                }else {
                    ToastUtil.showLong(context,"请输入正确手机号");
                }
            }else {
                ToastUtil.showLong(context,"请输入手机号");
            }
        } else {
            ToastUtil.showLong(context,"请输入手机号");
        }
    }
    //找回密码
    private void findPaw(String phone, String paw, String code) {
        // Sends the phone, new password and code to getFind. On status "200" the screen closes,
        // and the server message is toasted either way.
        RetrofitUtils.getInstance().getFind(phone,paw,code)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        if (codeBean.getStatus().equals("200")){
                            finish();
                        }
                        ToastUtil.showLong(context,codeBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(context, throwable);
                        ToastUtil.showLong(context,responseThrowable.message);
                    }
                });
    }
}
