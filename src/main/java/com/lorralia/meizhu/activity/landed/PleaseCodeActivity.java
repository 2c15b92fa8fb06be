/*
 * Lets a user enter the SMS code sent to the phone number from the "phone" extra, then either logs
 * in or continues to registration. On creation, an account lookup labels the main button "登录" when
 * it returns status 200 and "下一步" otherwise. A 60-second countdown also starts, and tapping it
 * requests a new code. A tap on the main button checks the code with the server, and the label
 * then picks the path. The login path stores the decrypted token, user id and jti, while the other
 * path opens EnterPasswordActivity. The entered code is kept in the trim field for the later
 * calls.
 */
package com.lorralia.meizhu.activity.landed;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.register.EnterPasswordActivity;
import com.lorralia.meizhu.activity.register.RegisterActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.decrypt.LoginDecryptBean;
import com.lorralia.meizhu.bean.login.LoginBean;
import com.lorralia.meizhu.bean.register.CheckCodeBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.bean.register.SelectorUserBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.CountDownTimerUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * The back, main, password-login and register views all use this activity as their click listener,
 * and onClick tells them apart by view id. The network calls are RxJava subscriptions whose
 * callbacks update this screen or start the next one.
 */
public class PleaseCodeActivity extends BaseActivity {

    private ImageView mBack;
    private EditText mEditCode;
    private TextView mCountDown;
    private TextView mMistake;
    private TextView mLanded;
    private TextView mLandedPaw;
    private TextView mRegister;
    /**
     * Holds the code text captured in onClick. initCheckCode and login send this value, so they
     * only run after onClick has set it.
     */
    private String trim;
    /**
     * The phone number from the launching intent, sent unchanged in every request made here and
     * shown in the header text.
     */
    private String phone;
    private TextView mPhoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_please_shu);
         phone = getIntent().getStringExtra("phone");
        // Starts the account lookup. Its callback writes mLanded's label, which onClick later
        // reads to choose between login and registration.
        selectorUser(phone);

        initView();
        initCountDown();
        initData();
    }

    private void initCountDown() {
        //初始化CountDownTimer
        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mCountDown, 60000, 1000);
        //开启倒计时
        countDownTimerUtils.start();
        // Resend: requests a new code for the same phone with the literal "0" argument. It
        // restarts the same timer object at once, without waiting for the reply.
        mCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrofitUtils.getInstance().getCodeRegister(phone, "0")
                        .subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean codeBean) throws Exception {
                                // Only a status of 200 is logged. Other statuses are ignored, and
                                // only a request failure shows a toast.
                                if (codeBean.getStatus().equals("200")) {
                                    Log.e("codebean", "codebean" + codeBean.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.showLong(context, "验证码错误");
                            }

                        });
                //开启倒计时
                countDownTimerUtils.start();
            }
        });

    }

    private void initData() {
        mPhoneNumber.setText("验证码已发送至 +86 " + phone);

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);

        mPhoneNumber = (TextView) findViewById(R.id.textView7);

        mEditCode = (EditText) findViewById(R.id.edit_code);
        mCountDown = (TextView) findViewById(R.id.tv_countdown);
        mMistake = (TextView) findViewById(R.id.textView8);

        mLanded = (TextView) findViewById(R.id.landed);
        mLandedPaw = (TextView) findViewById(R.id.landed_paw);

        mRegister = (TextView) findViewById(R.id.register);

        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit resets the text color to 0xff333333, which is fully opaque because its
                // alpha byte is ff.
                mEditCode.setTextColor(0xff333333);
                // The button background tracks the length: typing the sixth character switches it
                // to obtain_ok, and deleting one returns it to obtain_no. This is visual only,
                // since onClick accepts any non-empty code.
                if (s.length() == 6) {
                    mLanded.setBackgroundResource(R.mipmap.obtain_ok);
                } else {
                    mLanded.setBackgroundResource(R.mipmap.obtain_no);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBack.setOnClickListener(this);
        mLanded.setOnClickListener(this);
        mLandedPaw.setOnClickListener(this);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.landed) {
            String string = mLanded.getText().toString().trim();
            trim = mEditCode.getText().toString().trim();
            // The label decides the branch. Any label other than "登录", including the one present
            // before the lookup answers, takes the registration path.
            if ("登录".equals(string)) {
                // Only an empty entry is rejected here. A wrong or short code is left for the
                // server check to refuse.
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showLong(context, "验证码错误");
                    return;
                }

                initCheckCode();
            }else {
                if (TextUtils.isEmpty(trim)) {

                    ToastUtil.showLong(context, "验证码错误");
                    return;
                }
                // Registration path: the same check call, but success opens EnterPasswordActivity
                // with the phone and does not finish this screen.
                RetrofitUtils.getInstance().getCheckCode(phone, trim)
                        .subscribe(new Consumer<CheckCodeBean>() {
                            @Override
                            public void accept(CheckCodeBean checkCodeBean) throws Exception {
                                if (checkCodeBean.getStatus().equals("200")) {
                                    Log.e("check", "check" + checkCodeBean.getMessage());
                                    Intent intent = new Intent(context, EnterPasswordActivity.class);
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showLong(context, checkCodeBean.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // ExceptionHandle turns the throwable into a message that can be
                                // shown to the user.
                                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                            }
                        });
            }
        } else if (v.getId() == R.id.landed_paw) {
            Intent intent = new Intent(this, LandedPawActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.register) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Login path, step one: verifies trim for this phone and continues to login only on status
     * 200.
     */
    private void initCheckCode() {
        RetrofitUtils.getInstance().getCheckCode(phone, trim)
                .subscribe(new Consumer<CheckCodeBean>() {
                    @Override
                    public void accept(CheckCodeBean checkCodeBean) throws Exception {
                        if (checkCodeBean.getStatus().equals("200")) {
                            Log.e("check", "check" + checkCodeBean.getMessage());
                            // The progress opened here is closed by either callback of login, so
                            // the two must stay paired.
                            showProgress("");
                            login();
                        } else {
                            ToastUtil.showLong(context, checkCodeBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    private void login() {
        // Logs in with the phone, two empty strings, and the code as the last argument.
        RetrofitUtils.getInstance().getLogin(phone, "", "", trim)
                .subscribe(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        hideProgress();
                        if (loginBean.getStatus().equals("200")) {
                            AESUtils instance = new AESUtils();
                            // The data field arrives AES-encrypted. Decrypting it gives JSON that
                            // Gson maps onto LoginDecryptBean.
                            String decrypt = instance.decrypt(loginBean.getData());
                            Gson gson = new Gson();
                            LoginDecryptBean loginDecryptBean = gson.fromJson(decrypt, LoginDecryptBean.class);
                            SPUtils.setToken(loginDecryptBean.getAccessToken(), context);
                            // The id is concatenated with an empty string so it is stored as text.
                            // Token, user id and jti are all saved before initDataFindUser is
                            // called.
                            SPUtils.setUserid(loginDecryptBean.getId() + "", context);
                            SPUtils.setJti(loginDecryptBean.getJti(), context);
                            // 数据查询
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

    private void selectorUser(String phone) {
        RetrofitUtils.getInstance().getSelector(phone).subscribe(new Consumer<SelectorUserBean>() {
            @Override
            public void accept(SelectorUserBean selectorUserBean) throws Exception {
                // Status 200 labels the button for login, and any other status labels it for the
                // next step. A failed request leaves the label untouched and shows the error.
                if (selectorUserBean.getStatus().equals("200")) {
                    mLanded.setText("登录");
                } else {
                    mLanded.setText("下一步");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }
}
