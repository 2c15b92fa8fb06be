/*
 * Runs a password login screen where the user enters a phone number or ID card number plus a
 * password, ticks the agreement line and taps the login button. Text changes in either field are
 * debounced through mHandler and mRunnable. After 300 ms without further changes, the login-button
 * image is set from the two field lengths. On login, the account text is classified as an ID card
 * or phone number and sent with the password. On a "200" status the encrypted payload is decrypted
 * and parsed, and its token, user id and jti are stored before initDataFindUser runs. The isTrue
 * agreement flag must be set before any request is made.
 */
package com.lorralia.meizhu.activity.landed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.PrivacyPolicyActivity;
import com.lorralia.meizhu.activity.TermsActivity;
import com.lorralia.meizhu.activity.register.RetrievePawActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.decrypt.LoginDecryptBean;
import com.lorralia.meizhu.bean.login.LoginBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.AppUtil;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class LandedPawActivity extends BaseActivity {

    private String mIsCard = null;//身份证号
    private String mPhone = null;//手机号
    private EditText mEditPhone;
    private EditText mEditPhonePaw;
    private TextView mPhoneLanded;
    private TextView mPhoneCodeLanded;
    private TextView mPhoneFindPaw;
    private TextView mTextView4;
    private TextView mTextView5;
    private ImageView mBack;
    private TextView mTvPrivary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_landed_paw);
        initView();
        initEditText();
        initSpan();
    }

    /**
     * Each keystroke cancels the pending mRunnable and reposts it 300 ms later. Typing 'abc'
     * quickly therefore yields one button check, 300 ms after the 'c'.
     */
    private void initEditText() {
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPhone.setTextColor(0xff333333);
                //登录按钮改变
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,300);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The password field reposts the same mRunnable, so a change in either field restarts the
        // shared 300 ms wait.
        mEditPhonePaw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPhonePaw.setTextColor(0xff333333);
                //登录按钮改变
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,300);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The message code mHandler acts on; any other what value is ignored.
     */
    private int EDIT_OK = 100;

    /**
     * Built during activity construction on the main thread, so handleMessage runs on its looper
     * and can update the button directly. The button shows obtain_ok once the account text has at
     * least 11 characters and the password at least 8, e.g. '13812345678' with 'abcdefgh'; a
     * 7-character password keeps obtain_no. Only the image changes, since onClick handles login
     * taps regardless.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (EDIT_OK == msg.what) {
                if (mEditPhone.getText().toString().length() >= 11
                        && mEditPhonePaw.getText().toString().length() >= 8) {
                    mPhoneLanded.setBackgroundResource(R.mipmap.obtain_ok);
                }else {
                    mPhoneLanded.setBackgroundResource(R.mipmap.obtain_no);
                }
            }
        }
    };

    /**
     * 通知Handler检验输入并更新登录按钮
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // removeCallbacks in the watchers cancels only a still-pending post of this runnable,
            // not a message it has already sent.
            mHandler.sendEmptyMessage(EDIT_OK);
        }
    };


    /**
     * 处理手机号格式
     */
    private class MyTextPhoneWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //监听是否为空
            if (s == null || s.length() == 0){
                return;
            }
            //删除' '
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    builder.append(s.charAt(i));
                    //在4，9位添加' '
                    if (builder.length() == 4 || builder.length() == 9) {
                        if (builder.charAt(builder.length() - 1) != ' ') {
                            builder.insert(builder.length() - 1, ' ');
                        }
                    }
                }
            }
            if (!builder.toString().equals(s.toString())) {
                int index = start + 1;
                if (start < builder.length() && builder.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                mEditPhone.setTextColor(0xff333333);
                mEditPhone.setText(builder.toString());
                //恢复光标位置
                mEditPhone.setSelection(Math.min(index, builder.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Colours the two key phrases of the agreement sentence blue at 14dp and makes them open the
     * terms and privacy screens. Both keys must occur in privacy_tips, or indexOf yields -1 and
     * the span range is invalid.
     */
    private void initSpan() {
        String s = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        int start1 = s.indexOf(key1);
        int start2 = s.indexOf(key2);
        //1、创建SpannableString
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // updateDrawState turns off the underline that ClickableSpan draws by default.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent(LandedPawActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);// 去除超链接的下划线
            }
        }, start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent(LandedPawActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去除超链接的下划线
            }
        }, start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvPrivary.setHighlightColor(Color.TRANSPARENT);//设置点击后的颜色为透明
        mTvPrivary.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        mTvPrivary.setText(spannableString);// 设置内容

    }


    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTvPrivary=findViewById(R.id.textView3);
        // Bounds are set because setCompoundDrawables draws the drawable at the bounds it is
        // given.
        Drawable drawable= getResources().getDrawable(R.mipmap.check_no);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mTvPrivary.setCompoundDrawables(drawable,null,null,null);

        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditPhonePaw = (EditText) findViewById(R.id.edit_phone_paw);
        mPhoneLanded = (TextView) findViewById(R.id.phone_landed);
        mPhoneCodeLanded = (TextView) findViewById(R.id.phone_code_landed);
        mPhoneFindPaw = (TextView) findViewById(R.id.phone_find_paw);
        mTextView4 = (TextView) findViewById(R.id.textView4);
        mTextView5 = (TextView) findViewById(R.id.textView5);
        mBack.setOnClickListener(this);
        mPhoneLanded.setOnClickListener(this);
        mPhoneCodeLanded.setOnClickListener(this);
        mPhoneFindPaw.setOnClickListener(this);
        mTvPrivary.setOnClickListener(this);

    }

    /**
     * Agreement flag, flipped only by tapping textView3. It starts false to match the check_no
     * drawable from initView, and login shows a toast until it is true.
     */
    private boolean isTrue=false;

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.phone_landed){
            // Both are reset on every tap, so after classification exactly one of them is
            // non-null.
            mIsCard = null;//身份证号
            mPhone = null;//手机号
            // The account text is trimmed, but the password is taken exactly as typed, spaces
            // included.
            String s = mEditPhone.getText().toString().trim();
            String paw = mEditPhonePaw.getText().toString();
            // The empty-field checks run before the agreement check, so an empty field is reported
            // even when the box is unticked.
            if("".equals(s)){
                ToastUtil.showLong(context,"请输入手机号/身份证号");
                return;
            }else if ("".equals(paw)){
                ToastUtil.showLong(context,"请输入密码");
                return;
            }
            // Any text that isIDCard rejects is sent as a phone number.
            if (AppUtil.isIDCard(s)) {
                mIsCard = s;
            } else {
                mPhone = s;
            }

            if (isTrue){
                showProgress("登录中...");

                // Exactly one of the first two arguments is non-null, and the fourth is an empty
                // string.
                RetrofitUtils.getInstance().getLogin1(mPhone,mIsCard,paw,"").subscribe(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        // The progress indicator is hidden first on both the success and the error
                        // path, so it is dismissed however the request ends.
                        hideProgress();
                        // Only the string status "200" counts as success; any other status shows
                        // the server's message. The data field is AES-encrypted, so it is
                        // decrypted and the resulting JSON parsed into LoginDecryptBean.
                        if (loginBean.getStatus().equals("200")){
                            AESUtils aesUtils = new AESUtils();
                            String data = aesUtils.decrypt(loginBean.getData());
                            Gson gson = new Gson();
                            LoginDecryptBean loginBean1 = gson.fromJson(data,LoginDecryptBean.class);

                            SPUtils.setToken(loginBean1.getAccessToken(), context);
                            // The numeric id is turned into a string by concatenating it with an
                            // empty string.
                            SPUtils.setUserid(loginBean1.getId() + "", context);
                            SPUtils.setJti(loginBean1.getJti(), context);

                            initDataFindUser();

                        }else {
                            ToastUtil.showLong(context,loginBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context,ExceptionHandle.handleException(context,throwable).message);
                    }
                });
            }else {
                ToastUtil.showLong(context,"请阅读并同意《用户协议》和《隐私政策》");
            }

        }else if(view.getId() == R.id.phone_code_landed){
            // phone_code_landed and back both just finish this activity.
            finish();
        }else if(view.getId() == R.id.phone_find_paw){
            Intent intent = new Intent(this,RetrievePawActivity.class);
            startActivity(intent);
        }else if(view.getId() == R.id.back){
            finish();
        }else if(view.getId() == R.id.textView3){
            // Flips the agreement flag and swaps the left drawable between check_no and check_yes.
            if (isTrue){
                isTrue=false;
                Drawable drawable= getResources().getDrawable(R.mipmap.check_no);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mTvPrivary.setCompoundDrawables(drawable,null,null,null);
            }else {
                isTrue=true;
                Drawable drawable= getResources().getDrawable(R.mipmap.check_yes);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mTvPrivary.setCompoundDrawables(drawable,null,null,null);
            }

        }
    }
}
