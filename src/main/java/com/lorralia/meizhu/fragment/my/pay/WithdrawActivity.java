/*
 * Runs the screen that moves money to one of the user's bank cards. onCreate reads the available
 * amount from the "jine" extra, binds the views and fetches the fee setting for the fee line. Each
 * onResume reloads the card list and selects the first card. A tap on the bank row opens a card
 * picker, and "all" fills in the whole available amount. The submit button checks the amount, then
 * asks for a pay password or a plain confirmation, depending on the stored user type, before it
 * sends the withdrawal. listTemp, mPos, bankNumber and money hold the chosen card and amount that
 * the dialog and network callbacks read later.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.FindAllBank;
import com.lorralia.meizhu.bean.decrypt.BankInfoBean;
import com.lorralia.meizhu.bean.decrypt.SelectFeeBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.bill.MySettingBillActivity;
import com.lorralia.meizhu.http.MyServer;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.widget.PayPassView;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity {

    private android.widget.TextView title;
    private android.widget.TextView titleRight;
    /**
     * Text of the "jine" intent extra. It is used unparsed as the input hint and as the "all" fill
     * value, and parsed as a double to cap the amount on submit.
     */
    private String jine;

    private TextView mBankName;
    private TextView mAll;
    private ConstraintLayout mBank;
    private TextView mWithdraw,mWithdrawButton;
    private EditText mEditJin;
    /**
     * Card list from the last initBank response; each response replaces the whole list rather than
     * merging into it.
     */
    private List<BankInfoBean> listTemp = new ArrayList<>();
    /**
     * Index into listTemp of the selected card; it is passed to the picker dialog and read back
     * from it when the dialog closes.
     */
    private int mPos = 0;
    /**
     * Amount from the last submit after any trailing dot is removed; the later dialog and network
     * callbacks read this field, not the input box.
     */
    private String money = "0";
    private ImageView mBankIcon;

    private TextView mWidthText;
    /**
     * Number and type of the selected card; bankNumber is the target sent with the withdrawal, and
     * an empty bankNumber blocks submit.
     */
    private String bankNumber;
    private String bankType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_withdraw);
        // jine has to be read before initView, because initView builds the input hint from it.
        if (getIntent() != null) jine = getIntent().getStringExtra("jine");

        // initView must run first so that mWidthText exists before the fee callback from initWidth
        // writes to it.
        initView();
        initWidth();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initBank marks the first card as checked and shows it, so the index is reset to match.
        mPos =0;
        initBank();
    }

    /**
     * Loads the fee setting and writes the fee sentence into mWidthText as prefix string, value,
     * "元", suffix string.
     */
    private void initWidth() {
        RetrofitUtils.getInstance().getSelectFeeSetting()
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        // Any status other than "200" leaves the fee text as it was in the layout.
                        if (resultBean.getStatus().equals("200")) {
                            String encrypt = (String) resultBean.getData();
                            String decrypt = MeiZhuApplication.getAes().decrypt(encrypt);
                            SelectFeeBean infoBean = new Gson().fromJson(decrypt, SelectFeeBean.class);
                            int merchantType = infoBean.getMerchantType();
                            BigDecimal merchantRate = infoBean.getMerchantRate();
                            String userType = infoBean.getUserType();
                            BigDecimal userRate = infoBean.getUserRate();
                            // Users whose stored role code contains "ROLE_BUSINESS" get the
                            // merchant fields; everyone else gets the user fields.
                            if (SPUtils.getRoleCode(context).contains("ROLE_BUSINESS")){
                                // Type 1 shows the rate value exactly as received.
                                if (merchantType==1){
                                    mWidthText.setText(getResources().getString(R.string.widthdraw_text01)+(merchantRate)+"元"+getResources().getString(R.string.widthdraw_text02));

                                }else {
                                    // Other types show the rate times 100, rounded half-up to two
                                    // places; for example, 0.006 gives 0.600, which rounds to
                                    // 0.60.
                                    BigDecimal decimal = new BigDecimal(100).multiply(merchantRate).setScale(2, BigDecimal.ROUND_HALF_UP);
                                    mWidthText.setText(getResources().getString(R.string.widthdraw_text01)+(decimal)+"元"+getResources().getString(R.string.widthdraw_text02));
                                }
                            }else {
                                // userType is a String and is compared to "1", unlike
                                // merchantType, which is an int.
                                if ("1".equals(userType)){
                                    mWidthText.setText(getResources().getString(R.string.widthdraw_text01)+(userRate)+"元"+getResources().getString(R.string.widthdraw_text02));
                                }else {
                                    BigDecimal decimal = new BigDecimal(100).multiply(userRate).setScale(2, BigDecimal.ROUND_HALF_UP);
                                    mWidthText.setText(getResources().getString(R.string.widthdraw_text01)+(decimal)+"元"+getResources().getString(R.string.widthdraw_text02));
                                }

                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On network or parse failure, ExceptionHandle turns the throwable into a
                        // message that is shown as a toast.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }


    /**
     * 获取银行卡列表
     */
    private void initBank() {
        // Fetches the cards with the stored jti and token, decrypts the payload, replaces listTemp
        // and shows the first card on the bank row.
        RetrofitUtils.getInstance().getSelectorBankInfo(SPUtils.getJti(context),SPUtils.getToken(context)).subscribe(new Consumer<FindAllBank>() {
            @Override
            public void accept(FindAllBank codeBean) throws Exception {
                if (codeBean.getStatus().equals("200")) {

                    Log.e("blance",  "accept: " +codeBean.getData() );
                    //解密
                    AESUtils aes = new AESUtils();
                    // Decrypts with a new AESUtils instance, while initWidth uses the shared
                    // instance from MeiZhuApplication.
                    String decrypt = aes.decrypt(codeBean.getData());
                    Log.e("blance",  "accept:++" +(decrypt == null ? 0 : decrypt.length()));

                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type at runtime, so Gson builds
                    // BankInfoBean objects rather than maps.
                    Type type = new TypeToken<ArrayList<BankInfoBean>>() {}.getType();
                    //转换
                    listTemp = gson.fromJson(decrypt, type);
                    // Only index 0 is checked and displayed; every other card's check flag is
                    // cleared, so the list agrees with mPos being reset to 0.
                    for (int i = 0; i < listTemp.size(); i++) {
                        if (i == 0) {
                            listTemp.get(i).setCheck(true);
                            bankNumber=listTemp.get(i).getBankNumber();
                            bankType = listTemp.get(i).getBankType();
                            String substring=bankNumber;
                            // Numbers longer than 8 characters show only their last four digits,
                            // so a 16-digit number appears as its final four. Numbers of 8 or
                            // fewer characters are shown whole.
                            if (bankNumber.length() > 8) {
                                substring = "" + bankNumber.substring(bankNumber.length() - 4);
                            }

                            // The logo loads only when isValidContextForGlide accepts the context.
                            // Its URL is MyServer.URL_BASE, then "meizhu-pay/", then the card's
                            // logo path.
                            if (isValidContextForGlide(context)){
                                Glide.with(context).load(MyServer.URL_BASE+"meizhu-pay/"+listTemp.get(i).getLogoPath()).into(mBankIcon);
                            }
                            mBankName.setText(bankType+"(" + substring + ")");
                        }else {
                            listTemp.get(i).setCheck(false);
                        }

                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    /**
     * Binds the views, sets the fixed title and record labels, limits the amount input and routes
     * the four tap targets to onClick.
     */
    private void initView() {
        title = findViewById(R.id.textView20);
        title.setText("提现");
        mBank = findViewById(R.id.constraintLayout6);
        mWithdraw = findViewById(R.id.tv_right);
        mWithdraw.setText("记录");
        mEditJin = findViewById(R.id.edit_jine);
        mAll = findViewById(R.id.all);
        mWithdrawButton = findViewById(R.id.withdraw_button);
        mBankName = findViewById(R.id.bank_name);
        mBankIcon = findViewById(R.id.imageView29);
        mWidthText = findViewById(R.id.textView79);
        // The hint shows the raw jine text between the two fixed parts.
        mEditJin.setHint("可转出" + jine + "元");
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEditJin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit resets the input to opaque dark gray.
                mEditJin.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps at most two digits after the dot. For "12.345", posDot is 2, and 6 - 2 - 1
                // = 3 is more than 2, so delete(5, 6) removes the "5" and leaves "12.34". Text
                // without a dot is left as it is.
                String temp = editable.toString().trim();
                int posDot = temp.indexOf(".");
                if (posDot < 0) {
                    return;
                }
                // 最多保留两位小数
                if (temp.length() - posDot - 1 > 2) {
                    // Editing the Editable inside afterTextChanged fires the watcher again, so a
                    // longer pasted tail loses one character per pass until two digits remain.
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // These four views use the activity as their listener, and onClick tells them apart by
        // view id.
        mBank.setOnClickListener(this);
        mAll.setOnClickListener(this);
        mWithdrawButton.setOnClickListener(this);
        mWithdraw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Bank row: before the picker opens, the check flags are rebuilt so that only mPos is
        // marked.
        if (v.getId() == R.id.constraintLayout6) {
            if (listTemp!=null&&listTemp.size()>0) {
                for (int i = 0; i < listTemp.size(); i++) listTemp.get(i).setCheck(false);
                listTemp.get(mPos).setCheck(true);
            }else {
                mBankName.setText("请添加银行卡");
            }
            // The picker gets the current index and the same list object, so changes it makes to
            // check flags show up in listTemp.
            WithDraweDialog withDraweDialog = new WithDraweDialog(mPos,listTemp);
            withDraweDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The selection is applied only when the dialog's mEncher flag is set. It then
                    // takes the dialog's mPos and updates the number, type, masked label and logo
                    // the same way initBank does.
                    if (withDraweDialog.mEncher) {
                        mPos = withDraweDialog.mPos;
                        bankNumber=listTemp.get(mPos).getBankNumber();
                        bankType = listTemp.get(mPos).getBankType();
                        String substring=bankNumber;
                        if (bankNumber.length() > 8) {
                            substring = "" + bankNumber.substring(bankNumber.length() - 4);
                        }
                        if (isValidContextForGlide(context)){
                            Glide.with(context).load(MyServer.URL_BASE+"meizhu-pay/"+listTemp.get(mPos).getLogoPath()).into(mBankIcon);
                        }
                        mBankName.setText(bankType+"(" + substring + ")");
                    }
                }
            });
            withDraweDialog.show();

        } else if (v.getId() == R.id.all) {
            // 设置全部
            mEditJin.setText(jine);
            // Puts the cursor after the filled-in amount.
            mEditJin.setSelection(mEditJin.length());

        } else if (v.getId() == R.id.withdraw_button) {
            // The amount is read as text and later parsed with Double.parseDouble, both for the
            // checks and for the comparison with jine.
            money = mEditJin.getText().toString();
            // The stored user type picks the flow: "0" uses the pay-password dialog; any other
            // value uses a plain confirmation dialog.
            String userType = SPUtils.getUserType(this.context);
         if (!TextUtils.isEmpty(money)){
             // A trailing dot is removed, so "12." becomes "12". Input of only "." becomes empty
             // and then fails the greater-than-zero check.
             if (money.charAt(money.length()-1)=='.'){
                 money = money.substring(0,money.length()-1);
             }
            // 输入框里有金额数量
                if (!TextUtils.isEmpty(bankNumber)) {
                    // 有银行卡信息
                    if (!TextUtils.isEmpty(money) && Double.parseDouble(money) > 0) {
                        // 金额必须大于0
                        if (Double.parseDouble(jine) >= Double.parseDouble(money)) {
                            // 金额不超过可转出余额
                            if ("0".equals(userType)) {
                                // A bottom-anchored pay dialog that fills the width and shows the
                                // amount and target text above the password input.
                                final RechargePawDialog rechargePawDialog = new RechargePawDialog(this, R.style.dialog_pay_theme);
                                rechargePawDialog.setAlertDialog(true).setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f).setOutColse(true).setGravity(R.style.dialogOpenAnimation, Gravity.BOTTOM);
                                rechargePawDialog.getPayViewPass().setHintText("请输入支付密码").setMoneyText(money+"元").setBankCardText("提现到银行卡").setPayClickListener(new PayPassView.OnPayClickListener() {
                                    @Override
                                    public void onPassFinish(final String passContent) {
                                        // Once the password is fully entered, it is checked on the
                                        // server first; the withdrawal is only sent if that check
                                        // returns "200".
                                        showProgress("校验密码中...");
                                        RetrofitUtils.getInstance().getPayPawCheck(SPUtils.getJti(context),SPUtils.getToken(context),passContent).subscribe(new Consumer<ResultBean>() {
                                            @Override
                                            public void accept(ResultBean codeBean) throws Exception {

                                                hideProgress();
                                                if (codeBean.getStatus().equals("200")) {
                                                    //提现
                                                    showProgress("提现中...");
                                                    // Sends the same password, the stripped amount and
                                                    // the selected card number. The progress shown for
                                                    // the check has already been hidden.
                                                    RetrofitUtils.getInstance().getCashToBankCard(SPUtils.getJti(context),SPUtils.getToken(context),passContent,money,bankNumber).subscribe(new Consumer<ResultBean>() {
                                                        @Override
                                                        public void accept(ResultBean codeBean) throws Exception {
                                                            hideProgress();
                                                            if (codeBean.getStatus().equals("200")) {
                                                                // On success the screen closes. The server message
                                                                // is shown as a toast either way, so a failure keeps
                                                                // the user here with the reason.
                                                                finish();
                                                            }
                                                            ToastUtil.showLong(context,codeBean.getMessage());
                                                        }
                                                    }, new Consumer<Throwable>() {
                                                        @Override
                                                        public void accept(Throwable throwable) throws Exception {
                                                            hideProgress();
                                                            ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                                                        }
                                                    });
                                                } else {
                                                    // On a rejected password the entered digits are
                                                    // cleared so the user can retry in the same dialog.
                                                    rechargePawDialog.getPayViewPass().cleanAllTv();
                                                    ToastUtil.showLong(context,codeBean.getMessage());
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

                                    @Override
                                    public void onPayClose() {
                                        // Closing the pay view dismisses the dialog without any
                                        // request.
                                        rechargePawDialog.dismiss();
                                    }
                                });
                            }else {
                                // The confirmation dialog gets the same masked form of the card
                                // number as the bank row.
                                String substring=bankNumber;
                                if (bankNumber.length() > 8) {
                                    substring = "" + bankNumber.substring(bankNumber.length() - 4);

                                }
                                final WithDraweMoneyDialog withDraweMoneyDialog = new WithDraweMoneyDialog(money, substring);
                                withDraweMoneyDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (withDraweMoneyDialog.mEncher){
                                            showProgress("提现中...");
                                            // Without the password step, the withdrawal is sent
                                            // with an empty password string once the dialog closes
                                            // with mEncher set.
                                            RetrofitUtils.getInstance().getCashToBankCard(SPUtils.getJti(context),SPUtils.getToken(context),"",money,bankNumber).subscribe(new Consumer<ResultBean>() {
                                                @Override
                                                public void accept(ResultBean codeBean) throws Exception {
                                                    hideProgress();
                                                    if (codeBean.getStatus().equals("200")) {
                                                        finish();
                                                    }
                                                    ToastUtil.showLong(context,codeBean.getMessage());
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    hideProgress();
                                                    ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                                                }
                                            });                                        }
                                    }
                                });
                                withDraweMoneyDialog.show();
                            }
                        } else {
                            // Shown when the amount is greater than the parsed jine value.
                            ToastUtil.showLong(context, "最多能转出" + jine + "元");
                        }


                    } else {
                        ToastUtil.showLong(context, "提现金额必须大于0元");
                    }
                } else {
                    ToastUtil.showLong(context, "请选择到账银行卡");
                }
            }else {
                ToastUtil.showLong(context, "请输入提现金额");
            }


        }else if (v.getId()==R.id.tv_right){
            // The record label opens MySettingBillActivity with type "3".
            Intent intent = new Intent(this, MySettingBillActivity.class);
            intent.putExtra("type","3");
            startActivity(intent);
        }
    }
}
