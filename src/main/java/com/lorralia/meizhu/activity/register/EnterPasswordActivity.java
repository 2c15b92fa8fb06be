/*
 * Second step of sign-up: takes the number passed in the "phone" extra, lets the user enter one
 * password, and on confirmation registers the account and then logs in with the same credentials.
 * The submit view starts disabled, and a text watcher enables it once the field holds at least
 * eight characters. A tap runs a local letter-and-digit check, then chains two requests:
 * registration, and only on status "200" the login. The login payload is AES-decrypted, parsed as
 * JSON and stored as token, user id and jti before initDataFindUser() is called. A progress
 * indicator is shown before each request and hidden in each of its callbacks.
 */
package com.lorralia.meizhu.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.decrypt.LoginDecryptBean;
import com.lorralia.meizhu.bean.login.LoginBean;
import com.lorralia.meizhu.bean.register.RegisterBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.PwdCheckUtil;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class EnterPasswordActivity extends BaseActivity {

   private TextView title,titleRight;
   private ImageView mBack;
   private EditText mEditPaw;
   private TextView mLanded;
   private ImageView mPawShow;
   /**
    * True while the next tap on the eye icon should reveal the password; every tap flips it.
    */
   private boolean isShow=true;
   private String  phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_enter_password);
       // Null if the starting intent carries no "phone" extra; the value is passed as-is to both
       // registration and login.
       phone=getIntent().getStringExtra("phone");

        initView();
    }




    private void initView() {
        title=findViewById(R.id.textView20);
        titleRight=findViewById(R.id.tv_right);
        title.setText("设置密码");
        titleRight.setVisibility(View.GONE);
        mBack=findViewById(R.id.setting_back);
        mEditPaw = findViewById(R.id.edit_paw);
        mLanded = findViewById(R.id.landed);
        mPawShow = findViewById(R.id.image_show);

        mBack.setOnClickListener(this);
        mLanded.setOnClickListener(this);
        mPawShow.setOnClickListener(this);

        // Starts disabled because the field is empty; only the watcher below turns it on.
        mLanded.setEnabled(false);
        mEditPaw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPaw.setTextColor(0xff333333);
                // Counts raw characters, spaces included, so eight spaces enable the button;
                // onClick then trims them to an empty string and shows the first toast instead of
                // registering.
                if (s.length() >= 8 ) {
                    mLanded.setEnabled(true);
                    mLanded.setBackgroundResource(R.mipmap.obtain_ok);
                }else{
                    mLanded.setEnabled(false);
                    mLanded.setBackgroundResource(R.mipmap.obtain_no);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.landed){
            final String trim=mEditPaw.getText().toString().trim();
            if("".equals(trim)){
                ToastUtil.showLong(context,"请输入8-16位字母和数字组合密码");
            }else{
                // Only input accepted by PwdCheckUtil.isLetterDigit reaches the network; anything
                // else shows a toast and leaves the field untouched.
                boolean b = PwdCheckUtil.isLetterDigit(trim);
                if (b) {
                    // The indicator shown here is hidden by whichever callback of regiseter()
                    // runs.
                    showProgress("注册中...");
                    regiseter(trim);
                }else{
                    ToastUtil.showLong(context,"请重新输入，密码必须由数字和字母组合");
                }
            }

        }else if(v.getId()==R.id.setting_back){
            finish();
        }
        else if(v.getId()==R.id.image_show){
            // HideReturnsTransformationMethod shows the plain text and
            // PasswordTransformationMethod masks it; the icon is switched in the same step so it
            // follows the mode.
            if(isShow){
                mPawShow.setImageResource(R.mipmap.isshow_gone);
                mEditPaw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                mPawShow.setImageResource(R.mipmap.isshow);
                mEditPaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShow=!isShow;
            // Puts the cursor after the last character so typing continues at the end once the
            // display mode has changed.
            mEditPaw.setSelection(mEditPaw.getText().length());
        }
    }

    /**
     * Login is attempted only after a status of "200"; any other status shows the server message
     * and leaves the user on this screen to try again.
     */
    private void regiseter(final String trim) {
        Disposable subscribe = RetrofitUtils.getInstance().getRegister(phone, trim)
                .subscribe(new Consumer<RegisterBean>() {
                    @Override
                    public void accept(RegisterBean resultBean) throws Exception {
                        hideProgress();
                        if(resultBean.getStatus().equals("200")){
                            Log.e("kkkkkkk","kkkk"+resultBean.getData());
                            // The registration indicator was hidden just above, so a new one
                            // covers the login request.
                            showProgress("登录中...");
                            login(phone,trim);
                        }else{
                            ToastUtil.showLong(context,resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);
                    }
                });

    }
    private void login(String mobile, String password) {
        // Only mobile and password are supplied; the second and fourth arguments are passed as
        // empty strings.
        Disposable subscribe = RetrofitUtils.getInstance().getLogin1(mobile, "", password, "")
                .subscribe(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean resultBean) throws Exception {
                        hideProgress();
                        if(resultBean.getStatus().equals("200")){
                            // data arrives encrypted: a fresh AESUtils decrypts it, Gson parses
                            // the result into LoginDecryptBean, and the three values are written
                            // to SPUtils before initDataFindUser() is called.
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
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);
                    }
                });
    }
}
