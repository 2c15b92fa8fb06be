/*
 * Runs the wallet-opening form for an individual user, which collects a bank, card number, phone
 * and SMS code. On create it fetches the bank list; the server returns it encrypted, and the code
 * decrypts it and splits it into parallel lists. A wheel popup lets the user confirm one bank,
 * which sets mPosition and the bank label. Both the SMS request and the final wallet request send
 * the bank id at mPosition. The wallet request runs only after a privacy dialog is dismissed with
 * its accepted flag set, and a status of "200" moves on to MySettingPayActivity.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.FindAllBank;
import com.lorralia.meizhu.bean.PickersBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.CountDownTimerUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AddBlakCardActivity extends BaseActivity {
    private EditText mEditBlakCard;
    private EditText mEditPhone;
    private EditText mEditCode;
    private TextView mAddOk;
    private ImageView mBack;
    private TextView title, mBlakCard, mBankName;
    private TextView titleRight;
    private PopupWindow menuWindow;
    /**
     * Parallel lists where index i holds the name, id and code of the same bank. initBankCard
     * replaces all three together on success, so the indexes stay aligned, and they start empty.
     */
    private List<String> mBankListName = new ArrayList<>(), mBankListCode = new ArrayList<>(), mBankListId = new ArrayList<>();
    private TextView mSendCode;
    /**
     * Index of the bank chosen on the wheel. It stays 0 until the user confirms, and both the SMS
     * and wallet requests send mBankListId.get(mPosition).
     */
    private int mPosition = 0;
    private LayoutInflater inflater = null;
    /**
     * Value of the "paw" intent extra, passed unchanged as a wallet-creation argument. It stays
     * null if the extra is absent.
     */
    private String paw;
    /**
     * Nothing in this class changes userType or the three branch fields below, so both requests
     * always send these initial values.
     */
    private String userType = "11";
    private String branchName = "", bankProvince = "", bankCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_add_blak_card);
        // getBindBank uses this inflater each time the bank picker opens.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getIntent() != null)
            paw = getIntent().getStringExtra("paw");
        initView();
        // The fetch is asynchronous, so until it succeeds the lists are empty and the picker shows
        // only a placeholder.
        initBankCard();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.textView20);
        titleRight = (TextView) findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.add_bank_card_1));
        titleRight.setVisibility(View.GONE);
        mEditBlakCard = (EditText) findViewById(R.id.edit_blak_card);//银行卡号
        mEditPhone = (EditText) findViewById(R.id.edit_phone);//手机号
        mEditCode = (EditText) findViewById(R.id.edit_code);//验证码
        mAddOk = (TextView) findViewById(R.id.add_ok);//确认
        mBack = (ImageView) findViewById(R.id.setting_back);//返回
        mBankName = (TextView) findViewById(R.id.bind_bankname);//银行名称

        // Each of the three watchers resets its field's text to the same dark colour the bank
        // label gets when a bank is confirmed.
        mEditBlakCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditBlakCard.setTextColor(0xff333333);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPhone.setTextColor(0xff333333);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditCode.setTextColor(0xff333333);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSendCode = (TextView) findViewById(R.id.send_code);//发送验证码
        mSendCode.setOnClickListener(this);

        mAddOk.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBankName.setOnClickListener(this);

    }

    /**
     * The activity is registered as click listener for the back, confirm, send-code and bank-name
     * views, and this method dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.add_ok) {
            kaihu();

        } else if (v.getId() == R.id.send_code) {
            String bankName = mBankName.getText().toString();
            String blakCard = mEditBlakCard.getText().toString();
            String phone = mEditPhone.getText().toString();
            // The label counts as unselected while it still reads this prompt text, because only
            // the picker's confirm button replaces it.
            if ("请选择银行".equals(bankName)){
                ToastUtil.showLong(context, "请选择银行");
                return;
            }

            if (TextUtils.isEmpty(blakCard)) {
                ToastUtil.showLong(context, "请输入银行卡号");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showLong(context, "请输入手机号");
                return;
            }
            // The progress indicator is shown before the request, and both sendCode callbacks hide
            // it.
            showProgress("发送验证码中...");
            sendCode();//发送验证码

        } else if (v.getId() == R.id.bind_bankname) {//选择银行
            showPopwindow(getBindBank());
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // The bank id is read at mPosition, which matches the confirmed label because both are set
        // together in the picker.
        RetrofitUtils.getInstance().getSendBankSms(SPUtils.getJti(context), SPUtils.getToken(context),
                mBankListId.get(mPosition), mEditPhone.getText().toString(), mEditBlakCard.getText().toString(),
                branchName, bankProvince, bankCity, userType)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        // Only status "200" starts the countdown on the send button, with 60000 ms
                        // total and 1000 ms ticks, but the server message is toasted for every
                        // status.
                        if ("200".equals(codeBean.getStatus())) {
                            //倒计时60秒后可重新发送验证码
                            new CountDownTimerUtils(mSendCode, 60000L, 1000L).start();
                        }
                        ToastUtil.showLong(context, codeBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        // A failed request still clears the progress indicator before showing the
                        // mapped error text.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });

    }

    /**
     * 弹窗的显示
     *
     * @param v
     */
    private void showPopwindow(View v) {
        // The popup spans the full width and wraps its height, and it is focusable so it takes
        // input while open.
        menuWindow = new PopupWindow(v, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the popup is up. The dismiss listener restores alpha to 1
        // whichever button closed it.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //关闭事件
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                // Clearing the field means each open builds a fresh PopupWindow.
                menuWindow = null;
            }
        });
    }

    /**
     * 银行选择
     *
     * @return
     */
    private View getBindBank() {
        // The view is inflated on every open, so the wheel reflects the lists at that moment. If
        // the bank list arrives after a first open, reopening shows the real banks.
        View view = inflater.inflate(R.layout.card_layout_item, null);
        //银行
        WheelView card = (WheelView) view.findViewById(R.id.card);
        if (mBankListName != null && mBankListName.size() > 0) {
            card.setAdapter(new ArrayWheelAdapter<>(mBankListName));
            card.setCyclic(false);
            // Reopening the picker starts at the last index that was confirmed.
            card.setCurrentItem(mPosition);
        } else {
            List<String> strings = new ArrayList<>();
            strings.add("暂无数据");
            card.setAdapter(new ArrayWheelAdapter<>(strings));
            card.setCyclic(false);
        }

        TextView set = (TextView) view.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBankListName != null && mBankListName.size() > 0) {
                    // mPosition only changes here, so cancelling keeps the earlier choice. For
                    // example, confirming the third entry stores 2 and shows mBankListName.get(2).
                    mPosition = card.getCurrentItem();
                    mBankName.setTextColor(0xff333333);
                    mBankName.setText(mBankListName.get(mPosition));
                }
                // Dismissing triggers the listener in showPopwindow, which restores the window
                // alpha.
                menuWindow.dismiss();

            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return view;

    }

    /**
     * 查询所有银行卡接口
     */
    private void initBankCard() {
        // This call takes the token before the jti, which is the reverse of the other two
        // requests.
        RetrofitUtils.getInstance().getfindAllBank(SPUtils.getToken(context), SPUtils.getJti(context))
                .subscribe(new Consumer<FindAllBank>() {
                    @Override
                    public void accept(FindAllBank codeBean) throws Exception {
                        // On any other status nothing happens, and the lists keep their previous
                        // contents.
                        if (codeBean.getStatus().equals("200")) {
                            String data2 = codeBean.getData();
                            // The data field holds the encrypted list. After decryption it is
                            // parsed as a JSON array of PickersBean.
                            String data = new AESUtils().decrypt(data2);//解密
                            Log.e("data", "data" + data);
                            List<PickersBean> list = new Gson().fromJson(data, new TypeToken<List<PickersBean>>() {
                            }.getType());
                            mBankListName = new ArrayList<>();
                            mBankListId = new ArrayList<>();
                            mBankListCode = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                mBankListName.add(list.get(i).getBankName());
                                // The id is turned into a string by concatenation because the
                                // request methods take string ids.
                                mBankListId.add("" + list.get(i).getId());
                                mBankListCode.add(list.get(i).getBankCode());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed fetch only toasts, leaving the lists as they were.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * 开通钱包开户接口
     */
    private void kaihu() {
       //银行卡名称
        String bankName = mBankName.getText().toString();
        //银行卡号
        String blakCard = mEditBlakCard.getText().toString();
        //手机号
        String phone = mEditPhone.getText().toString();
        //验证码
        String code = mEditCode.getText().toString();
        // Checks run in the same order as for the send-code button, with the code check added
        // last, so the first missing field decides which toast is shown.
        if ("请选择银行".equals(bankName)){
            ToastUtil.showLong(context, "请选择银行");
            return;
        }

        if (TextUtils.isEmpty(blakCard)) {
            ToastUtil.showLong(context, "请输入银行卡号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showLong(context, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showLong(context, "请输入验证码");
            return;
        }
        WalletPrivacyDialog walletPrivacyDialog = new WalletPrivacyDialog();
        walletPrivacyDialog.setUrlStr("个体");//设置协议
        // The wallet request is sent only when the dialog closes with mEncher set, and any other
        // dismissal does nothing.
        walletPrivacyDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (walletPrivacyDialog.mEncher) {
                    showProgress("开通钱包中...");
                    // Phone, card and code come from the locals captured at validation time, but
                    // the bank id is read from mPosition when the dialog closes.
                    RetrofitUtils.getInstance().getUserCreateWallet(SPUtils.getJti(context), SPUtils.getToken(context), paw,
                            branchName, phone, blakCard, mBankListId.get(mPosition), bankProvince,
                            bankCity, userType, code)
                            .subscribe(new Consumer<ResultBean>() {
                                @Override
                                public void accept(ResultBean codeBean) throws Exception {
                                    hideProgress();
                                    // Status "200" opens the pay settings screen and finishes.
                                    // "202" only finishes. Any other status keeps the form open,
                                    // and the message is toasted in every case.
                                    if (codeBean.getStatus().equals("200")) {
                                        Intent intent = new Intent(AddBlakCardActivity.this, MySettingPayActivity.class);
                                        startActivity(intent);
                                        AddBlakCardActivity.this.finish();
                                    } else if ("202".equals(codeBean.getStatus())) {
                                        AddBlakCardActivity.this.finish();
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
        });
        walletPrivacyDialog.show();


    }


}
