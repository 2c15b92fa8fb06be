/*
 * Runs a phone-number login screen where the user types a mobile number, ticks the agreement line
 * and taps the send button to request a code and open PleaseCodeActivity. While the user types,
 * MyTextWatcher rewrites the number into 3-4-4 groups separated by spaces and switches the clear
 * icon and send-button image. onClick strips those spaces again before sending. The isTrue flag is
 * flipped by the agreement toggle and read by the send branch, which refuses to proceed while it
 * is false. initView must run before initSpan, because initSpan writes into mTvPrivacy.
 */
package com.lorralia.meizhu.activity.landed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.PrivacyPolicyActivity;
import com.lorralia.meizhu.activity.TermsActivity;
import com.lorralia.meizhu.activity.register.RegisterActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class LandedActivity extends BaseActivity {

    private EditText mEditPhone;
    private TextView mLandedPaw;
    private TextView mLandedRegister;
    private String phone;
    private TextView mShuRuImage;
    private ImageView mClear;
    private TextView mTvPrivacy;
    /**
     * Agreement state: starts false to match the check_no drawable set in initView, and only a tap
     * on textView3 flips it.
     */
    boolean isTrue=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_landed);
        initView();
        initSpan();
    }

    /**
     * Colours the two key phrases of the agreement sentence blue at 14dp and makes each open its
     * own screen. Both key strings must occur in privacy_tips, because indexOf returns -1 for a
     * missing key, which would give an invalid span range.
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
        // The true flag makes 14 a dip size rather than raw pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent(LandedActivity.this, TermsActivity.class);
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
                Intent intent=new Intent(LandedActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去除超链接的下划线
            }
        }, start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvPrivacy.setHighlightColor(Color.TRANSPARENT);//设置点击后的颜色为透明
        mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        mTvPrivacy.setText(spannableString);// 设置内容

    }


    private void initView() {
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mLandedPaw = (TextView) findViewById(R.id.landed_paw);
        mLandedRegister = (TextView) findViewById(R.id.landed_register);
        mShuRuImage = (TextView) findViewById(R.id.imageView3);
        mClear = (ImageView)findViewById(R.id.clear);
        mTvPrivacy=findViewById(R.id.textView3);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to the minimum
        // size first. The left drawable serves as the agreement checkbox.
        Drawable drawable= getResources().getDrawable(R.mipmap.check_no);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mTvPrivacy.setCompoundDrawables(drawable,null,null,null);
        mLandedPaw.setOnClickListener(this);
        mLandedRegister.setOnClickListener(this);
        mShuRuImage.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mEditPhone.addTextChangedListener(new MyTextWatcher());

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.landed_paw){
            startActivity(new Intent(this,LandedPawActivity.class));
        }else if(view.getId() == R.id.landed_register){
            startActivity(new Intent(this,RegisterActivity.class));
        }else if(view.getId() == R.id.imageView3){
            // Removes the display spaces the watcher inserts, so '138 1234 5678' is sent as
            // '13812345678'. Only emptiness is checked, not length.
            phone = mEditPhone.getText().toString().trim().replace(" ","");
            if("".equals(phone)){
                ToastUtil.showLong(context,"请输入手机号");
                return;
            }
            if (isTrue){
                // The second argument is the literal "0". The response only produces a toast,
                // because the code screen below is opened right after subscribing, without waiting
                // for the result.
                RetrofitUtils.getInstance().getCodeRegister(phone,"0").subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        ToastUtil.showLong(context,codeBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context,ExceptionHandle.handleException(context,throwable).message);
                    }
                });

                // The stripped number is passed under the "phone" extra.
                Intent intent = new Intent(this,PleaseCodeActivity.class);
                intent.putExtra("phone",phone);
                startActivity(intent);
            }else {
                ToastUtil.showLong(context,"请阅读并同意《用户协议》和《隐私政策》");
            }

        }else if(view.getId() == R.id.textView3){
            // Flips the agreement flag and swaps the left drawable between check_no and check_yes,
            // setting bounds again each time.
            if (isTrue){
                isTrue=false;
                Drawable drawable= getResources().getDrawable(R.mipmap.check_no);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mTvPrivacy.setCompoundDrawables(drawable,null,null,null);
            }else {
                isTrue=true;
                Drawable drawable= getResources().getDrawable(R.mipmap.check_yes);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mTvPrivacy.setCompoundDrawables(drawable,null,null,null);
            }

        }else if(view.getId() == R.id.clear){
            // Resets the send-button image. Clearing the text also fires MyTextWatcher, which
            // hides the clear icon.
            mShuRuImage.setBackgroundResource(R.mipmap.obtain_no);
            mEditPhone.setText("");
        }
    }

    /**
     * Keeps the phone field in the form 'XXX XXXX XXXX'. Its setText call re-enters onTextChanged,
     * and that second pass finds the text already formatted, so it does nothing more.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //监听是否为空
            if (s == null || s.length() == 0){
                mClear.setVisibility(View.INVISIBLE);
            }
            //删除' '
            StringBuilder builder = new StringBuilder();
            // Drops spaces except at indices 3 and 8, and inserts a space before the newest
            // character whenever the rebuilt text reaches length 4 or 9. For example, typing
            // '1381' becomes '138 1'.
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
            // Rewrites only when formatting changed something, which is what ends the recursion
            // caused by setText. The cursor starts just after the edited character and moves
            // across any space now at start. Typing the fourth digit (start 3, before 0) gives 5,
            // after '138 1'. Deleting the space in '138 1234' (start 3, before 1) gives 3, because
            // the space is re-inserted.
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
                mEditPhone.setText(builder.toString());
                //恢复光标位置
                mEditPhone.setSelection(Math.min(index, builder.length()));
            }
            //更改手机号颜色
            mEditPhone.setTextColor(0xff333333);
            //输入框不为空，显示输入框右侧清空按钮
            if (!TextUtils.isEmpty(s)){
                mClear.setVisibility(View.VISIBLE);
                //输入框内容符合手机号规则，按钮颜色改变
                if (s.length() == 13){
                    // Thirteen characters means eleven digits plus the two inserted spaces.
                    mShuRuImage.setBackgroundResource(R.mipmap.obtain_ok);
                }else {
                    //输入框不为空时，按钮恢复初始状态
                    mShuRuImage.setBackgroundResource(R.mipmap.obtain_no);
                }
            }else {
                //输入框为空，不显示右侧清空按钮
                mClear.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
