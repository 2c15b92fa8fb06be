/*
 * Runs the verification step of a merchant card binding. The card number and bank type id arrive
 * as intent extras, and the user enters an amount limited to two decimal places. On confirm the
 * amount is converted to a whole number of hundredths and sent in the bind request with an empty
 * code and phone. On status "200" the activity finishes itself and, through
 * AddMerchantBlakCardActivity's static reference, the previous screen too.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;

public class AddMerchantBlakCardTwoActivity extends BaseActivity {

    private EditText mEditJine;
    private TextView mAddOk;
    private TextView title;
    private TextView titleRight;
    private String blakcard;
    /**
     * code and phone are never reassigned, so the bind request always sends empty strings for
     * them. bankTypeId is replaced by the intent extra, which may be null.
     */
    private String bankTypeId = "";
    private String code = "";
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_add_merchant_blak_card_two);
        if (getIntent() != null) {
            blakcard = getIntent().getStringExtra("blakcard");
            bankTypeId = getIntent().getStringExtra("bankTypeId");
        }
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textView20);
        titleRight = (TextView) findViewById(R.id.tv_right);
        title.setText("验证");
        titleRight.setVisibility(View.GONE);
        mEditJine = (EditText) findViewById(R.id.edit_jine);//金额
        mAddOk = (TextView) findViewById(R.id.add_ok);//确认
        mEditJine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditJine.setTextColor(0xff333333);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 小数点后最多保留两位
                String temp = s.toString().trim();
                // Input without a dot is left alone. For "12.345", posDot is 2 and three digits
                // follow, so the character at index 5 is deleted to give "12.34".
                int posDot = temp.indexOf(".");
                if (posDot < 0) {
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    // The deletion edits s, so the watcher runs again and removes one extra digit
                    // per pass until only two decimals remain.
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        mAddOk.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_ok) {
            String money = mEditJine.getText().toString();
            if (!TextUtils.isEmpty(money)) {
                BigDecimal b1;
                try {
                    // Text that BigDecimal cannot parse, such as a lone ".", gets the same toast
                    // as an empty field.
                    b1 = new BigDecimal(money);
                } catch (NumberFormatException e) {
                    ToastUtil.showLong(context, "请输入打款金额");
                    return;
                }
                BigDecimal b2 = new BigDecimal("100");
                // The amount is multiplied by 100 and longValue drops any fraction, so "12.34"
                // becomes "1234" and "1.5" becomes "150".
                String jiner = String.valueOf(b1.multiply(b2).longValue());
                showProgress("绑卡中...");
                initBindCard(jiner);
            } else {
                ToastUtil.showLong(context, "请输入打款金额");
            }
        }
    }

    /**
     * 绑卡代理商户小额鉴权信息
     */
    private void initBindCard(String money) {

        // The call uses jti then token, and money is the hundredths string built in onClick.
        RetrofitUtils.getInstance().getBindCard(SPUtils.getJti(context), SPUtils.getToken(context), code, blakcard, bankTypeId, phone, money)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        if (codeBean.getStatus().equals("200")) {
                            AddMerchantBlakCardTwoActivity.this.finish();
                            // The first-step activity is finished through its static field only
                            // when that field is set, so this screen can close on its own.
                            if (AddMerchantBlakCardActivity.addMerchantBlakCardActivity != null) {
                                AddMerchantBlakCardActivity.addMerchantBlakCardActivity.finish();
                            }

                        }
                        // The server message is toasted for every status, including failures that
                        // leave this screen open.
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
