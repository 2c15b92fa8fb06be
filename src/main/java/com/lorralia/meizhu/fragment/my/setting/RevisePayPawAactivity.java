/*
 * First step of resetting the payment password: the user enters a name and an ID number, which are
 * sent with the stored jti and token for an identity check. On status "200" the screen for
 * entering the new payment password opens, and this screen stays underneath it. At creation the
 * activity stores itself in a public static field, so other code can reach the running instance
 * through the class. The back arrow has its own listener, and the OK button goes through onClick.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * 重置支付密码身份验证
 */
public class RevisePayPawAactivity extends BaseActivity {

    private ImageView mBack;
    private EditText mEditName;
    private EditText mEditIdNumber;
    private TextView mOk;
    private TextView title,titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_revise_pay_paw_aactivity);
        // Set before initView, so the static field points at this instance as soon as it is
        // created.
        revisePayPawAactivity = this;
        initView();
    }

    /**
     * Holds the most recently created instance; it is set in onCreate and nothing in this class
     * clears it.
     */
    public static RevisePayPawAactivity revisePayPawAactivity;

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("新支付密码");
        titleRight.setVisibility(View.GONE);
        mBack = (ImageView) findViewById(R.id.setting_back);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditIdNumber = (EditText) findViewById(R.id.edit_IdNumber);
        mOk = (TextView) findViewById(R.id.ok);

        // Both watchers set their field's text back to opaque dark grey on every edit, so a field
        // shown in another colour returns to normal as the user types.
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditName.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditIdNumber.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The back arrow is handled here directly, so onClick below only has to recognise the OK
        // button.
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ok){
            // These values are not trimmed, so spaces-only input passes the empty checks and is
            // sent as is.
            final String IdNumber = mEditIdNumber.getText().toString();
            final String name = mEditName.getText().toString();

            // The name is checked before the ID number, so when both are empty only the name
            // prompt appears.
            if(!TextUtils.isEmpty(name)){
                if(!TextUtils.isEmpty(IdNumber)){
                    showProgress("身份校验中...");
                    // The progress indicator is shown first, and both callbacks below hide it
                    // again.
                    RetrofitUtils.getInstance().getUpdateCheck(SPUtils.getJti(context), SPUtils.getToken(context),IdNumber,name)
                            .subscribe(new Consumer<ResultBean>() {
                                @Override
                                public void accept(ResultBean codeBean) throws Exception {
                                    hideProgress();
                                    // On success this activity is not finished, so pressing back
                                    // on the next screen returns here.
                                    if(codeBean.getStatus().equals("200")){
                                        Intent intent = new Intent(RevisePayPawAactivity.this, MySettingUpdatePayPawActivity.class);
                                        startActivity(intent);
                                    }else{
                                        // Any non-"200" status shows the server's message, and the
                                        // user stays on this screen.
                                        ToastUtil.showLong(context,codeBean.getMessage());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideProgress();
                                    // ExceptionHandle maps the throwable to a message; the
                                    // progress indicator is hidden first.
                                    ToastUtil.showLong(context,ExceptionHandle.handleException(context,throwable).message);
                                }
                            });
                }else{
                    ToastUtil.showLong(context,"请输入身份证号");
                }
            }else{
                ToastUtil.showLong(context,"请输入名字");
            }
        }
    }
}
