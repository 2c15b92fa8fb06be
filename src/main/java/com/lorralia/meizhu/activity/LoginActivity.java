/*
 * Runs the sign-in screen with a login tab and a register tab, where the login tab also switches
 * between password login and SMS-code login. Mode lives in two places: mIsLogin picks the tab, and
 * the text of mLoginPaw, which holds the name of the mode it would switch to, picks the login
 * method. onClick rewrites hints, length filters, key listeners and visibility on each switch, and
 * login_btn reads both values to choose a flow. Each flow is a chain of RetrofitUtils calls that
 * ends in login, which decrypts the reply and stores the token, user id and jti through SPUtils.
 * Update, no-network and maintenance dialogs are raised at start from intent flags.
 */
package com.lorralia.meizhu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.register.EnterPasswordActivity;
import com.lorralia.meizhu.activity.register.RetrievePawActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.LoginDecryptBean;
import com.lorralia.meizhu.bean.login.LoginBean;
import com.lorralia.meizhu.bean.register.CheckCodeBean;
import com.lorralia.meizhu.bean.register.RegisterBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.bean.register.SelectorUserBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.AppUtil;
import com.lorralia.meizhu.utils.CountDownTimerUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.PwdCheckUtil;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class LoginActivity extends BaseActivity {
    /**
     * Opened with ACTION_VIEW in a new task when the update dialog is dismissed with its mEncher
     * flag set; the activity then finishes.
     */
    private static final String WEB_YINGYONGBAO_MARKET_URL = "http://download.example/app";
    private TextView mLogin, mRegister, mTvPrivacy, mLoginPaw, mFindPaw, mSendCode;
    private EditText mEditPaw, mEditCode, mEditPhone;
    private ImageView mLoginBtn, mIsShow;
    private ConstraintLayout mCon;
    /**
     * mIsCard and mPhone are the two identity slots passed to getLogin, and LoginPaw fills exactly
     * one of them per attempt. register and selectorUser null some of these fields before their
     * requests because their callbacks read the fields, not parameters. loginText caches the mode
     * label read from mLoginPaw.
     */
    private String mIsCard = null, mPhone = null, mPaw, mCode, loginText,phone;
    /**
     * Starts unchecked, matching the check_no icon that initView puts on mTvPrivacy.
     */
    boolean agreed = false;
    /**
     * Counts 60000 ms in 1000 ms steps on mSendCode, and is started only after a code request
     * returns status "200".
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_login);

        // Missing extras default to false, so a launch without them shows none of the three
        // dialogs.
        if (getIntent() != null) {
            // The "isTrue" extra drives the maintenance dialog through showMaintenance. Each of the
            // three flags shows its own dialog, so more than one can stack.
            showMaintenance = getIntent().getBooleanExtra("isTrue", false);
            showNoNetwork = getIntent().getBooleanExtra("isNot", false);
            showUpdate = getIntent().getBooleanExtra("isEncher", false);
            Log.e("TAG", "onCreate: " + showMaintenance);
        }

        // If starting the viewer throws, the error is only printed and the login screen stays
        // open.
        if (showUpdate) {
            UpDateVersionDialog upDateVersionDialog = new UpDateVersionDialog();
            upDateVersionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (upDateVersionDialog.mEncher) {
                        try {
                            Uri uri = Uri.parse(WEB_YINGYONGBAO_MARKET_URL);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            upDateVersionDialog.show();
        }

        // The no-network and maintenance dialogs work the same way: dismissing with mEncher set
        // exits the whole app through MeiZhuApplication, otherwise the login screen stays usable.
        if (showNoNetwork) {
            NoSplashDialog noSplashDialog = new NoSplashDialog("当前网络不可用,请检查您的网络");
            noSplashDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (noSplashDialog.mEncher) {
                        MeiZhuApplication.getAppInstance().exit();
                    }
                }
            });
            noSplashDialog.show();
        }

        if (showMaintenance) {
            NoSplashDialog noSplashDialog = new NoSplashDialog("服务器正在维护，请稍后再尝试");
            noSplashDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (noSplashDialog.mEncher) {
                        MeiZhuApplication.getAppInstance().exit();
                    }
                }
            });
            noSplashDialog.show();
        }
        // Order matters: initView assigns mSendCode and mTvPrivacy, which the timer constructor
        // and initSpan then use.
        initView();
        countDownTimerUtils = new CountDownTimerUtils(mSendCode, 60000, 1000);
        initSpan();
    }

    //用户协议	和	隐私声明
    private void initSpan() {
        // Both key strings must occur inside privacy_tips, since indexOf returns -1 for a missing
        // key and setSpan then throws on the negative start. For example, a key found at index 7
        // with length 6 gets its color, size and click spans over the range 7 to 13.
        String strStart = getResources().getString(R.string.privacy_tips);
        String Key1 = getResources().getString(R.string.privacy_tips_key1);
        String Key2 = getResources().getString(R.string.privacy_tips_key2);

        int onStart = strStart.indexOf(Key1);//找到你要的关键字所在开始的位置
        int twoStart = strStart.indexOf(Key2);

        SpannableString spannableString = new SpannableString(strStart);//需要处理事件，所以加入Click事件
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)),
                onStart, onStart + Key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)),
                twoStart, twoStart + Key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // With dip set to true the keywords are drawn at 14 dp, whatever text size the TextView
        // itself uses.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), onStart, onStart + Key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), twoStart, twoStart + Key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The first keyword opens TermsActivity and the second PrivacyPolicyActivity.
        // updateDrawState is overridden without calling super, so the links get neither an
        // underline nor the default link color; the blue comes only from the ForegroundColorSpan
        // set above.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, onStart, onStart + Key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, twoStart, twoStart + Key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvPrivacy.setHighlightColor(Color.TRANSPARENT);//处理单击后的文本背景
        mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());//加入点击动作，使Clickablespan可以点击
        mTvPrivacy.setText(spannableString);//最终又不能忘了将处理后的字符串加入到textview中
    }

    /**
     * The starting state is the login tab in password mode. The login tab is disabled because it
     * is the current one, the send-code view and constraintLayout10 are hidden, and mEditCode
     * masks its text.
     */
    private void initView() {
        mLogin = findViewById(R.id.login);
        mLogin.setEnabled(false);
        mRegister = findViewById(R.id.register);
        mRegister.setEnabled(true);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditCode = findViewById(R.id.edit_code);
        mEditCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditPaw = findViewById(R.id.edit_paw);
        mLoginPaw = findViewById(R.id.login_paw);
        mLoginPaw.setVisibility(View.VISIBLE);
        mFindPaw = findViewById(R.id.find_paw);
        mFindPaw.setVisibility(View.VISIBLE);
        mLoginBtn = findViewById(R.id.login_btn);
        mSendCode = findViewById(R.id.send_code);
        mSendCode.setVisibility(View.INVISIBLE);
        mIsShow = findViewById(R.id.is_show);
        mCon = findViewById(R.id.constraintLayout10);
        mCon.setVisibility(View.INVISIBLE);
        initCode();
        mTvPrivacy = findViewById(R.id.textView3);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the check icon does not appear.
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.check_no);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        mTvPrivacy.setCompoundDrawables(leftDrawable, null, null, null);
        mEditPhone.addTextChangedListener(new MyTextWatcher());

        // Every click returns to this activity's onClick, which dispatches on the view id.
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mSendCode.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
        mLoginPaw.setOnClickListener(this);
        mFindPaw.setOnClickListener(this);
        mIsShow.setOnClickListener(this);
    }

    //验证码保持黑色
    private void initCode() {
        // Each edit sets the text color to opaque #333333 (ARGB 0xFF333333); MyTextWatcher does
        // the same for the phone field.
        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框有文字时更改颜色
                mEditCode.setTextColor(0xFF333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditPaw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框有文字时更改颜色
                mEditPaw.setTextColor(0xFF333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //密码操作
    private boolean isShow = true;

    @Override
    public void onClick(View v) {
        // Going back to the login tab restores the mode named by mLoginPaw's label. A "密码登录" label
        // means code mode was active, so the code-mode inputs (6-digit numeric code, 11-character
        // phone) are rebuilt and the label is kept. Any other label rebuilds password mode
        // (16-character password, 18-character phone or ID number) and relabels to "验证码登录". The
        // code field is cleared in both cases.
        if (v.getId() == R.id.login) {
            mLogin.setEnabled(false);
            mRegister.setEnabled(true);
            mEditCode.setText("");
            mIsLogin = true;
            mLoginPaw.setVisibility(View.VISIBLE);
            mFindPaw.setVisibility(View.VISIBLE);
            mCon.setVisibility(View.INVISIBLE);
            loginText = mLoginPaw.getText().toString();
            if (loginText.equals("密码登录")) {
                // onFinish is called by hand instead of waiting for the countdown, so the
                // send-code view gets its end-of-countdown handling each time code mode is entered
                // again.
                countDownTimerUtils.onFinish();
                mSendCode.setVisibility(View.VISIBLE);
                mEditPhone.setHint("请输入手机号");
                mEditCode.setHint("请输入验证码");
                mEditCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEditCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                mEditCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditCode.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                mLoginPaw.setText("密码登录");
            } else {
                mSendCode.setVisibility(View.INVISIBLE);
                mEditPhone.setHint("请输入手机号/身份证号");
                mEditCode.setHint("请输入密码");
                mEditCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEditCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                mEditPhone.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditCode.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditCode.setKeyListener(DigitsKeyListener.getInstance("0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"));
                mEditPhone.setKeyListener(DigitsKeyListener.getInstance("0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"));
                mLoginPaw.setText("验证码登录");
            }
            mLogin.setTextColor(getResources().getColor(R.color.bule_login));
            mRegister.setTextColor(getResources().getColor(R.color.black));
            mLoginBtn.setBackgroundResource(R.mipmap.login_btn);
        } else if (v.getId() == R.id.register) {
            mRegister.setEnabled(false);
            mLogin.setEnabled(true);
            mSendCode.setVisibility(View.VISIBLE);
            mEditCode.setText("");
            mIsLogin = false;
            mEditPhone.setHint("请输入手机号");
            mEditCode.setHint("请输入验证码");
            mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            mEditCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mEditCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditPhone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            mEditCode.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            mEditCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mLoginPaw.setVisibility(View.INVISIBLE);
            mFindPaw.setVisibility(View.INVISIBLE);
            mCon.setVisibility(View.VISIBLE);
            mRegister.setTextColor(getResources().getColor(R.color.bule_login));
            mLogin.setTextColor(getResources().getColor(R.color.black));
            mLoginBtn.setBackgroundResource(R.mipmap.regiseter_btn);
        } else if (v.getId() == R.id.login_paw) {
            mEditCode.setText("");
            loginText = mLoginPaw.getText().toString();
            mLoginPaw.setVisibility(View.VISIBLE);
            mFindPaw.setVisibility(View.VISIBLE);
            mCon.setVisibility(View.INVISIBLE);
            if (loginText.equals("密码登录")) {
                mSendCode.setVisibility(View.INVISIBLE);
                mEditPhone.setHint("请输入手机号/身份证号");
                mEditCode.setHint("请输入密码");
                mEditCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEditCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                mEditCode.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditCode.setKeyListener(DigitsKeyListener.getInstance("0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"));
                mLoginPaw.setText("验证码登录");
            } else {
                countDownTimerUtils.onFinish();
                mSendCode.setVisibility(View.VISIBLE);
                mEditPhone.setHint("请输入手机号");
                mEditCode.setHint("请输入验证码");
                mEditCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEditCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                mEditCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditCode.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                mLoginPaw.setText("密码登录");
            }
        } else if (v.getId() == R.id.find_paw) {
            startActivity(new Intent(context, RetrievePawActivity.class));
        } else if (v.getId() == R.id.textView3) {
            // agreed is the agreement checkbox. Every submit path in login_btn and LoginPaw
            // refuses to go on while it is false.
            if (agreed) {
                agreed = false;
                Drawable leftDrawable = getResources().getDrawable(R.mipmap.check_no);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                mTvPrivacy.setCompoundDrawables(leftDrawable, null, null, null);
            } else {
                agreed = true;
                Drawable leftDrawable = getResources().getDrawable(R.mipmap.check_yes);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                mTvPrivacy.setCompoundDrawables(leftDrawable, null, null, null);
            }
        } else if (v.getId() == R.id.send_code) {
            //获取验证码
            phone = mEditPhone.getText().toString();
            Log.e("TAG", "onClick: " + phone);
            // Only an empty phone stops the request here; nothing else about the number is checked
            // before it is sent.
            if ("".equals(phone)) {
                ToastUtil.showLong(context, "请输入手机号");
                return;
            }
            // getSelector runs first and picks the type argument for getCodeRegister: "0" only
            // when it reports status "200" and the login tab is active, and "3" in every other
            // case, including a non-200 reply on the login tab. Progress is shown only around the
            // code request, so a selector failure just shows a toast.
            RetrofitUtils.getInstance().getSelector(phone).subscribe(new Consumer<SelectorUserBean>() {
                @Override
                public void accept(SelectorUserBean selectorUserBean) throws Exception {
                    if (selectorUserBean.getStatus().equals("200")) {
                        if (mIsLogin) {
                            showProgress("获取验证码...");
                            RetrofitUtils.getInstance().getCodeRegister(phone, "0").subscribe(new Consumer<ResultBean>() {
                                @Override
                                public void accept(ResultBean codeBean) throws Exception {
                                    hideProgress();
                                    // The countdown starts only on status "200"; the server
                                    // message is shown as a toast either way.
                                    if ("200".equals(codeBean.getStatus())) {
                                        countDownTimerUtils.start();
                                    }
                                    ToastUtil.showLong(context, codeBean.getMessage());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideProgress();
                                    ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                                }
                            });
                        } else {
                            showProgress("获取验证码...");
                            RetrofitUtils.getInstance().getCodeRegister(phone, "3").subscribe(new Consumer<ResultBean>() {
                                @Override
                                public void accept(ResultBean codeBean) throws Exception {
                                    hideProgress();
                                    if ("200".equals(codeBean.getStatus())) {
                                        countDownTimerUtils.start();
                                    }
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
                    } else {
                        showProgress("获取验证码...");
                        RetrofitUtils.getInstance().getCodeRegister(phone, "3")
                                .subscribe(new Consumer<ResultBean>() {
                                    @Override
                                    public void accept(ResultBean codeBean) throws Exception {
                                        hideProgress();
                                        if ("200".equals(codeBean.getStatus())) {
                                            countDownTimerUtils.start();
                                        }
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
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                }
            });
        } else if (v.getId() == R.id.login_btn) {
            // 从输入框获取用户输入
            //手机号
            phone = mEditPhone.getText().toString();
            //验证码
            mCode = mEditCode.getText().toString();
            //密码
            mPaw = mEditPaw.getText().toString();
            //登录方式
            loginText = mLoginPaw.getText().toString();
            //登录
            if (mIsLogin) {
                //是否密码登录
                if (loginText.equals("密码登录")) {
                    //判断手机号
                    if ("".equals(phone)) {
                        ToastUtil.showLong(context, "请输入手机号");
                        return;
                    }
                    // Code login checks only the phone and the agreement here; the code is passed
                    // to getCheckCode as typed. The chain then runs initCheckCode, then
                    // selectorUser, then login.
                    if (agreed) {
                        showProgress("校验验证码...");
                        initCheckCode(phone, mCode);
                    } else {
                        ToastUtil.showLong(context, "请阅读并同意《用户协议》和《隐私政策》");
                    }
                } else {
                    // In password mode mEditCode holds the password, and LoginPaw does its own
                    // empty-field and agreement checks.
                    LoginPaw(phone, mCode);
                }
            } else {
                //判断手机号
                if ("".equals(phone)) {
                    ToastUtil.showLong(context, "请输入手机号");
                    return;
                }
                //判断验证码
                if ("".equals(mCode)) {
                    ToastUtil.showLong(context, "请输入验证码");
                    return;
                }
                //协议是否勾选
                if (agreed) {
                    //密码是否符合规则
                    if (PwdCheckUtil.isLetterDigit(mPaw)) {
                        showProgress("校验验证码...");
                        // Registration runs check code, then register, then login, and each step
                        // starts only after the previous one returned status "200". Progress is
                        // hidden on each reply and shown again for the next step.
                        RetrofitUtils.getInstance().getCheckCode(phone, mCode).subscribe(new Consumer<CheckCodeBean>() {
                            @Override
                            public void accept(CheckCodeBean checkCodeBean) throws Exception {
                                hideProgress();
                                if (checkCodeBean.getStatus().equals("200")) {
                                    showProgress("注册中...");
                                    register(phone, mPaw);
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
                    } else {
                        ToastUtil.showLong(context, "请重新输入，密码必须由数字和字母组合");
                    }
                } else {
                    ToastUtil.showLong(context, "请阅读并同意《用户协议》和《隐私政策》");
                }
            }
        } else if (v.getId() == R.id.is_show) {
            if (isShow) {//怎么隐藏或显示密码(用于密码切换)
                mIsShow.setImageResource(R.mipmap.isshow);
                mEditPaw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIsShow.setImageResource(R.mipmap.isshow_gone);
                mEditPaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShow = !isShow;
            //切换后光标移到末尾
            mEditPaw.setSelection(mEditPaw.getText().length());
        }
    }

    //注册
    private void register(String phone, String mPaw) {
        // The success callback reads the mIsCard and mCode fields, so clearing them here makes
        // login run with the phone, the new password and null ID-card and code. The mPaw parameter
        // shadows the field of the same name.
        mIsCard = null;
        mCode = null;
        RetrofitUtils.getInstance().getRegister(phone, mPaw).subscribe(new Consumer<RegisterBean>() {
            @Override
            public void accept(RegisterBean registerBean) throws Exception {
                hideProgress();
                if (registerBean.getStatus().equals("200")) {
                    showProgress("登录中");
                    login(phone, mIsCard, mPaw, mCode);
                } else {
                    ToastUtil.showLong(context, registerBean.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    //登录
    //是否密码登录
    private void LoginPaw(String phone, String mCode) {
        // Both identity fields are reset so only this attempt's value is sent. AppUtil.isIDCard
        // then puts the input into exactly one of them, and login gets the password as its third
        // argument with an empty string for the code. The parameter mCode shadows the field and
        // carries the password typed into mEditCode.
        mIsCard = null;
        mPhone = null;
        if ("".equals(phone)) {
            ToastUtil.showLong(context, "请输入手机号/身份证号");
            return;
        }

        if ("".equals(mCode)) {
            ToastUtil.showLong(context, "请输入密码");
            return;
        }
        //判断是否是身份证
        if (AppUtil.isIDCard(phone)) {
            mIsCard = phone;
        } else {
            mPhone = phone;
        }
        if (agreed) {
            showProgress("登录中...");
            login(mPhone, mIsCard, mCode, "");
        } else {
            ToastUtil.showLong(context, "请阅读并同意《用户协议》和《隐私政策》");
        }
    }

    //判断用户
    private void selectorUser(String phone, String mCode) {
        // Called only after initCheckCode accepted the code. mIsCard and mPaw are nulled because
        // the callback reads those fields, so a status "200" reply logs in with phone and code
        // alone. Any other status opens EnterPasswordActivity with the phone as the "phone" extra
        // and stops there. Nothing here hides progress, because initCheckCode already did.
        mIsCard = null;
        mPaw = null;
        RetrofitUtils.getInstance().getSelector(phone).subscribe(new Consumer<SelectorUserBean>() {
            @Override
            public void accept(SelectorUserBean selectorUserBean) throws Exception {
                if (selectorUserBean.getStatus().equals("200")) {
                    showProgress("登录中");
                    login(phone, mIsCard, mPaw, mCode);
                } else {//无密码跳转输入密码界面
                    Intent intent = new Intent(context, EnterPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    private void login(String phone, String isCard, String mPaw, String mCode) {
        // Common end of every flow. On status "200" the data field is decrypted with AESUtils and
        // parsed by Gson into LoginDecryptBean. The access token, the id (made a string by
        // appending "") and the jti are saved through SPUtils before initDataFindUser runs. Any
        // other status only shows the server message as a toast.
        RetrofitUtils.getInstance().getLogin(phone, isCard, mPaw, mCode).subscribe(new Consumer<LoginBean>() {
            @Override
            public void accept(LoginBean loginBean) throws Exception {
                hideProgress();
                if (loginBean.getStatus().equals("200")) {
                    //解析data值
                    String decryptDataJson = new AESUtils().decrypt(loginBean.getData());
                    Gson json = new Gson();
                    LoginDecryptBean mLoginDecryptBean = json.fromJson(decryptDataJson, LoginDecryptBean.class);

                    SPUtils.setToken(mLoginDecryptBean.getAccessToken(), context);
                    SPUtils.setUserid(mLoginDecryptBean.getId() + "", context);
                    SPUtils.setJti(mLoginDecryptBean.getJti(), context);
                    initDataFindUser();
                } else {
                    ToastUtil.showLong(context, loginBean.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    private void initCheckCode(String mPhone, String mCode) {
        // The caller's progress indicator is hidden on either reply, and only status "200" goes on
        // to selectorUser with the same phone and code.
        RetrofitUtils.getInstance().getCheckCode(mPhone, mCode).subscribe(new Consumer<CheckCodeBean>() {
            @Override
            public void accept(CheckCodeBean checkCodeBean) throws Exception {
                hideProgress();
                if (checkCodeBean.getStatus().equals("200")) {
                    selectorUser(mPhone, mCode);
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
    }

    /**
     * Attached only to mEditPhone in initView; it recolors the text on each change, like the
     * anonymous watchers in initCode.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //当输入框有文字时更改颜色
            mEditPhone.setTextColor(0xFF333333);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * true while the login tab is active; the login and register tab clicks set it, and send_code
     * and login_btn read it.
     */
    private boolean mIsLogin = true;
    /**
     * These three flags are filled from the "isTrue", "isNot" and "isEncher" intent extras in
     * onCreate and read only there.
     */
    private boolean showMaintenance;
    private boolean showNoNetwork;
    private boolean showUpdate;
}
