/*
 * Lets the user enter an email address and submit it to the user-profile endpoint, closing the
 * screen once the server answers with status "200". initView wires the input field and the two
 * title-bar buttons to onClick. onClick checks the trimmed text with AppUtil.isEmail before any
 * request is made. Server rejections and network errors are only shown as toasts, and the screen
 * stays open.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AppUtil;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class MySettingEmialActivity extends BaseActivity {

    private TextView title;
    private TextView titleRight;
    private ImageView mBack;
    private TextView mOk;
    private EditText mEditEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_setting_emial);

        initView();
    }

    private void initView() {
        title=findViewById(R.id.textView20);
        title.setText(getResources().getString(R.string.my_setting_text11));
        mBack=findViewById(R.id.setting_back);
        mOk=findViewById(R.id.tv_right);
        mOk.setText("完成");
        mEditEnter=findViewById(R.id.edit_enter);
        // Places the cursor after any text already in the field, so typing appends rather than
        // inserting at the start.
        mEditEnter.setSelection(mEditEnter.getText().length());

        mEditEnter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditEnter.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The activity itself is the click listener, and onClick tells the two buttons apart by
        // view id.
        mBack.setOnClickListener(MySettingEmialActivity.this);
        mOk.setOnClickListener(MySettingEmialActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            String email=mEditEnter.getText().toString().trim();
            if (AppUtil.isEmail(email)){
                // The email goes in the third argument with an empty string in the second, which
                // is the slot the phone-number screen fills. User id, token and jti all come from
                // SPUtils.
                RetrofitUtils.getInstance().getPerfectUser(SPUtils.getUserid(context), "", email, SPUtils.getToken(context), SPUtils.getJti(context)).subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        // Only the exact string "200" counts as success; any other status shows
                        // the server's message and leaves the screen open for another try.
                        if (codeBean.getStatus().equals("200")) {
                            ToastUtil.showLong(context, "邮箱添加成功");
                            finish();
                        } else {
                            ToastUtil.showLong(context, codeBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ExceptionHandle turns the failure into a message for the user, and the
                        // screen stays open.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
            }else{
                // An invalid address is rejected locally, so no request is sent.
                ToastUtil.showLong(context, "邮箱格式不正确");
            }
        }
    }
}
