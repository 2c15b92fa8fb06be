/*
 * Single-screen sign-up form with phone number, SMS code, password and confirmation, plus a terms
 * line whose tap toggles an agreement flag. Text watchers on the four fields debounce through a
 * Handler and, 300 ms after the last change, recolor the register button according to field
 * lengths. Sending a code starts a 60-second countdown on the send view and requests a code for
 * the phone. Registering needs the agreement flag, then chains code verification, a
 * password-equality check, registration and login, each step running only after status "200".
 * Login decrypts the returned data and saves the session values before calling initDataFindUser().
 */
package com.lorralia.meizhu.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.PrivacyPolicyActivity;
import com.lorralia.meizhu.activity.TermsActivity;
import com.lorralia.meizhu.activity.landed.LandedPawActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.decrypt.LoginDecryptBean;
import com.lorralia.meizhu.bean.login.LoginBean;
import com.lorralia.meizhu.bean.register.CheckCodeBean;
import com.lorralia.meizhu.bean.register.RegisterBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.CountDownTimerUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

     private EditText mEditPhone;
    private EditText mEditCode;
    private TextView mSendCode;
    private EditText mEditPaw;
    private ImageView mIsShow;
    private EditText mEditPleasePaw;
    private ImageView mPleaseIsShow;
    private TextView mRegister;
    private TextView mGoLanded;
    /**
     * Both flags start true, meaning the next tap on the matching eye icon reveals that field;
     * each tap flips its own flag.
     */
    private boolean isShow=true;
     private boolean isPleaseShow=true;
    private TextView mTvPrivary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_register);

        initView();

       initSpan();


       initEditText();



    }

    /**
     * Message code for the form check; handleMessage ignores any other what value.
     */
    private int EDIT_OK=100;
    // Updates the register button background once the form fields have valid lengths
    private android.os.Handler mHandler=new android.os.Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(EDIT_OK==msg.what){
                // Only the background changes here: exactly 11 phone characters, exactly 6 code
                // characters and at least 8 in each password field select obtain_ok. For example
                // lengths 11, 6, 8, 7 give obtain_no. Lengths are untrimmed, and onClick does not
                // read this result.
                if(mEditPhone.getText().toString().length()==11&&mEditCode.getText().toString().length()==6&&mEditPaw.getText().toString().length()>=8&&mEditPleasePaw.getText().toString().length()>=8){
                    mRegister.setBackgroundResource(R.mipmap.obtain_ok);
                }else{
                    mRegister.setBackgroundResource(R.mipmap.obtain_no);
                }
            }
        }
    };

    private void initEditText() {
        mEditPhone .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPhone.setTextColor(0xff333333);
                // Cancelling the pending runnable before reposting makes a burst of keystrokes
                // produce one check, 300 ms after the last one; typing 11 digits quickly yields a
                // single EDIT_OK message rather than eleven.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,300);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditCode .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditCode.setTextColor(0xff333333);
                // Same debounce as the phone field with the same runnable, so an edit in any field
                // restarts the one shared 300 ms delay.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,300);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditPaw .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPaw.setTextColor(0xff333333);
                // Shares the runnable as well, so password edits also push back a check queued by
                // another field.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,300);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditPleasePaw .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPleasePaw.setTextColor(0xff333333);
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,300);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs on the Handler's thread and only forwards EDIT_OK, so the length check always happens
     * in handleMessage.
     */
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(EDIT_OK);
        }
    };

    private void initSpan() {
        String string = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);

        // Precondition: both key strings must occur in privacy_tips, since indexOf returns -1
        // otherwise and setSpan with a negative start throws. Only the first occurrence of each
        // key is styled.
        int one = string.indexOf(key1);
        int two = string.indexOf(key2);




        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), one, one + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), two, two + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes 14 a size in dip rather than pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), one, one + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), two, two + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Each key range gets color, size and a click target; this one opens TermsActivity, the
        // next PrivacyPolicyActivity.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent=new Intent(RegisterActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding updateDrawState without calling super drops the default link styling,
                // so the text keeps the blue from ForegroundColorSpan and shows no underline.
                ds.setUnderlineText(false);
            }
        }, one, one + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent=new Intent(RegisterActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, two, two + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight keeps it from tinting the pressed span.
        mTvPrivary.setHighlightColor(Color.TRANSPARENT);
        mTvPrivary.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivary.setText(spannableString);


    }

    private void initView() {

        mTvPrivary = (TextView) findViewById(R.id.textView3);
        // setCompoundDrawables draws using the drawable's current bounds, so they are set to its
        // minimum size first. The unchecked icon matches isTrue starting false.
        Drawable noCheckDrawble = getResources().getDrawable(R.mipmap.check_no);
        noCheckDrawble.setBounds(0, 0, noCheckDrawble.getMinimumWidth(), noCheckDrawble.getMinimumHeight());
        mTvPrivary.setCompoundDrawables(noCheckDrawble,null,null,null);

        mEditPhone=findViewById(R.id.edit_phone);
        mEditCode = findViewById(R.id.edit_code);
        mSendCode =findViewById(R.id.send_code);
        mEditPaw = findViewById(R.id.edit_paw);
        mIsShow = findViewById(R.id.is_show);
        mEditPleasePaw = findViewById(R.id.edit_please_paw);
        mPleaseIsShow = findViewById(R.id.is_please_show);
        mRegister = findViewById(R.id.register);
        mGoLanded = findViewById(R.id.go_landed);


        mIsShow.setOnClickListener(this);
        mPleaseIsShow.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mGoLanded.setOnClickListener(this);
        mSendCode.setOnClickListener(this);
        mTvPrivary.setOnClickListener(this);

        // Both password fields start masked, which matches isShow and isPleaseShow starting true.
        mEditPaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditPleasePaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Agreement flag toggled by tapping the terms line; the register branch sends requests only
     * while it is true.
     */
    private boolean isTrue=false;

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.is_show){
            // First tap reveals the text with HideReturnsTransformationMethod and shows isshow;
            // the next tap masks it again with isshow_gone.
            if(isShow){
                mIsShow.setImageResource(R.mipmap.isshow);
                mEditPaw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                mIsShow.setImageResource(R.mipmap.isshow_gone);
                mEditPaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShow=!isShow;
            // Moves the cursor after the last character once the transformation has changed.
            mEditPaw.setSelection(mEditPaw.getText().length());
        }
        else if(v.getId()==R.id.is_please_show){
            if(isPleaseShow){
                mPleaseIsShow.setImageResource(R.mipmap.isshow);
                mEditPleasePaw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                mPleaseIsShow.setImageResource(R.mipmap.isshow_gone);
                mEditPleasePaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isPleaseShow=!isPleaseShow;
            mEditPleasePaw.setSelection(mEditPleasePaw.getText().length());
        }else if(v.getId()==R.id.send_code){
           final String trim=mEditPhone.getText().toString().trim();
            if("".equals(trim)){
                ToastUtil.showLong(context,"请输入手机号");
            }else{
                // Counts down 60000 ms in 1000 ms steps and starts before the request, so it runs
                // even when the request fails.
                CountDownTimerUtils countDownTimerUtils=new CountDownTimerUtils(mSendCode,60000,1000);
                countDownTimerUtils.start();

                // The second argument is sent as the literal "3". The server message is shown
                // whatever its status; the phone is checked only for being empty.
                Disposable subscribe = RetrofitUtils.getInstance().getCodeRegister(trim,"3")
                        .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        ToastUtil.showLong(context,resultBean.getMessage());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);

                    }
                });

            }
        }else if(v.getId()==R.id.register){
            // All four values are trimmed, and unlike the Handler check no length is enforced
            // here.
            final String phone=mEditPhone.getText().toString().trim();
            final String pawOne=mEditPaw.getText().toString().trim();
            final String pawTwo=mEditPleasePaw.getText().toString().trim();
           final String trim=mEditCode.getText().toString().trim();
            Log.e("trim","trim"+trim);
            // Without agreement no request is made and only a toast is shown.
            if(isTrue){

                // The code is verified first; register() runs only on status "200", so the
                // passwords are compared only after this round trip.
                Disposable subscribe = RetrofitUtils.getInstance().getCheckCode(phone, trim)
                        .subscribe(new Consumer<CheckCodeBean>() {
                            @Override
                            public void accept(CheckCodeBean resultBean) throws Exception {
                                if(resultBean.getStatus().equals("200")){
                                    register(phone,pawOne,pawTwo);
                                }else{
                                    ToastUtil.showLong(context,resultBean.getMessage());
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);

                            }
                        });
            }else{
                ToastUtil.showLong(context,"请阅读并同意《用户协议》和《隐私政策》");
            }




        }else  if(v.getId()==R.id.go_landed){
            startActivity(new Intent(RegisterActivity.this, LandedPawActivity.class));
        }
        else  if(v.getId()==R.id.textView3){
            // Each tap flips isTrue and swaps between check_no and check_yes, sizing the drawable
            // as initView does.
            if(isTrue){
                isTrue=false;
                Drawable noCheckDrawble = getResources().getDrawable(R.mipmap.check_no);
                noCheckDrawble.setBounds(0, 0, noCheckDrawble.getMinimumWidth(), noCheckDrawble.getMinimumHeight());
                mTvPrivary.setCompoundDrawables(noCheckDrawble,null,null,null);
            }else{
                isTrue=true;
                Drawable noCheckDrawble = getResources().getDrawable(R.mipmap.check_yes);
                noCheckDrawble.setBounds(0, 0, noCheckDrawble.getMinimumWidth(), noCheckDrawble.getMinimumHeight());
                mTvPrivary.setCompoundDrawables(noCheckDrawble,null,null,null);
            }

        }
    }

    /**
     * Only mobile and password are supplied, with the other two arguments empty. On status "200"
     * data is AES-decrypted, parsed by Gson into LoginDecryptBean, and its token, id and jti are
     * written to SPUtils before initDataFindUser() is called; no progress indicator is involved on
     * this path.
     */
    private void login(final String mobile, String password) {
        Disposable subscribe = RetrofitUtils.getInstance().getLogin1(mobile, "", password, "")
                .subscribe(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean resultBean) throws Exception {
                        if(resultBean.getStatus().equals("200")){
                            String data = resultBean.getData();
                            AESUtils aesUtils=new AESUtils();
                            String decrypt = aesUtils.decrypt(data);
                            Gson gson=new Gson();
                            LoginDecryptBean bean = gson.fromJson(decrypt, LoginDecryptBean.class);
                            SPUtils.setToken(bean.getAccessToken(),context);
                            // Concatenating with an empty string turns the id into a String
                            // whatever its declared type.
                            SPUtils.setUserid(""+bean.getId(),context);
                            SPUtils.setJti(bean.getJti(),context);
                            initDataFindUser();
                        }else{
                            ToastUtil.showLong(context,resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);
                    }
                });
    }
    /**
     * No request is sent unless both strings are equal. After a status "200" register it logs in
     * with the phone and the trimmed confirmation text.
     */
    private void register(final String phone, final String pawOne, final String pawTwo) {
        if(pawOne.equals(pawTwo)){
            // pawOne is the value registered; because it equals pawTwo at this point, logging in
            // with pawTwo uses the same password.
            Disposable subscribe = RetrofitUtils.getInstance().getRegister(phone, pawOne)
                    .subscribe(new Consumer<RegisterBean>() {
                        @Override
                        public void accept(RegisterBean resultBean) throws Exception {
                            if(resultBean.getStatus().equals("200")){
                                login(phone,pawTwo);
                            }else{
                                ToastUtil.showLong(context,resultBean.getMessage());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);
                        }
                    });


        }else{
            // Reached only after the code check already returned "200"; nothing is sent for
            // registration in this case.
            ToastUtil.showLong(context,"两次输入的密码不一样");
        }
    }

}
