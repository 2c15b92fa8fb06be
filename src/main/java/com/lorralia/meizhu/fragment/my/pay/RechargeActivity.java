/*
 * Runs the balance top-up screen: the user picks or types an amount, chooses a payment method and
 * presses the recharge button to start the matching server request. onResume calls getBankCard,
 * which fetches and decrypts the user's saved bank cards, fills listTemp and picks a default
 * method and card. The fields type, money, mPos, bankNumber and bankType are shared between the
 * click handler and the network callbacks, so the last values set there are what each request
 * sends. WeChat and Alipay go through initPay, which hands a decrypted authCode to the CPCNPay
 * SDK; bank cards first need a pay password checked by the server, then go through initBankPay.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.cpcn.cpcn_pay_sdk.PayResult;
import com.cpcn.cpcn_pay_sdk.ZhifubaoCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.FindAllBank;
import com.lorralia.meizhu.bean.decrypt.BankInfoBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.bill.MySettingBillActivity;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveOkDialog;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.Constants;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.widget.PayPassView;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity {
    private ImageView mBack;
    private TextView title;
    private TextView mRecode;
    private TextView mRechargeOneThousand;
    private TextView mRechargeFiveHundred;
    private TextView mRechargeOneHundred;
    private EditText mEditJine;
    private ConstraintLayout mRechargeZhiFuBao;
    private ImageView mZhuFuChoose;
    private ConstraintLayout mRechargeWeiXin;
    private ImageView mWeiXinChoose;
    private ConstraintLayout mRechargeBankCard;
    private ImageView mBankChoose;
    private TextView mRechargeButton;
    private TextView mBankName;
    /**
     * Starts at 0 (WeChat) and keeps that until the getBankCard response sets it to 2 or 1, or the
     * user taps a method icon.
     */
    private int type; // 1 支付宝    0 微信   2  快捷
    /**
     * Replaced as a whole by each successful getBankCard response; the dialogs get this list and
     * index into it with mPos, so mPos must stay within its size.
     */
    private List<BankInfoBean> listTemp = new ArrayList<>();
    /**
     * Points at the most recently created instance, set in onCreate, so code outside this class
     * can reach the live screen.
     */
    public static RechargeActivity rechargeActivity;
    private String TAG = "RechargeActivity";
    /**
     * Index into listTemp of the card now shown in mBankName; onResume sets it back to 0 and
     * RechargeDialog may change it.
     */
    private int mPos = 0;
    /**
     * Read from the amount field only when the recharge button is pressed, then sent unchanged by
     * initPay and initBankPay.
     */
    private String money = "0";
    /**
     * Card number sent by initBankPay; it is taken from listTemp either by getBankCard (first
     * card) or when a card is picked in RechargeDialog.
     */
    private String bankNumber;
    private String bankType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_recharge);
        rechargeActivity = this;
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return to this screen, so the card list, default method
        // and selected card are reloaded and any earlier choice is overwritten by the response.
        super.onResume();
        mPos = 0;
        getBankCard();
    }

    private void initView() {
        title = findViewById(R.id.textView20);

        title.setText("充值");
        mBack = findViewById(R.id.setting_back);
        mRecode = findViewById(R.id.tv_right);
        mRecode.setText("记录");

        mRechargeOneThousand = findViewById(R.id.recharge_one_thousand);
        mRechargeFiveHundred = findViewById(R.id.recharge_five_hundred);
        mRechargeOneHundred = findViewById(R.id.recharge_one_hundred);
        mEditJine = findViewById(R.id.edit_jine);

        mRechargeZhiFuBao = findViewById(R.id.constraintLayout3);
        mZhuFuChoose = findViewById(R.id.zhifubao_choose);

        mRechargeWeiXin = findViewById(R.id.constraintLayout4);
        mWeiXinChoose = findViewById(R.id.weixing_choose);

        mRechargeBankCard = findViewById(R.id.constraintLayout5);
        mBankChoose = findViewById(R.id.yinhang_choose);

        mRechargeButton = findViewById(R.id.recharge_button);
        mBankName = findViewById(R.id.bank_name);

        // Keeps the three preset amount buttons in step with the typed text and limits the amount
        // to two decimal places.
        mEditJine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //开始编辑时改变字体颜色
                mEditJine.setTextColor(Color.BLACK);

                // Only an exact match highlights a preset, so "100" lights the 100 button but
                // "100.0" or " 100" clears all three.
                String textEdit = s.toString();
                if (textEdit.equals("100")) {
                    mRechargeOneThousand.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeOneThousand.setTextColor(0xFF999999);

                    mRechargeFiveHundred.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeFiveHundred.setTextColor(0xFF999999);

                    mRechargeOneHundred.setBackgroundResource(R.drawable.recharge_one_thousand_bg);
                    mRechargeOneHundred.setTextColor(0xFF3366FF);
                } else if (textEdit.equals("500")) {
                    mRechargeOneThousand.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeOneThousand.setTextColor(0xFF999999);

                    mRechargeFiveHundred.setBackgroundResource(R.drawable.recharge_one_thousand_bg);
                    mRechargeFiveHundred.setTextColor(0xFF3366FF);

                    mRechargeOneHundred.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeOneHundred.setTextColor(0xFF999999);
                } else if (textEdit.equals("1000")) {
                    mRechargeOneThousand.setBackgroundResource(R.drawable.recharge_one_thousand_bg);
                    mRechargeOneThousand.setTextColor(0xFF3366FF);

                    mRechargeFiveHundred.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeFiveHundred.setTextColor(0xFF999999);

                    mRechargeOneHundred.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeOneHundred.setTextColor(0xFF999999);
                } else {
                    mRechargeOneThousand.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeOneThousand.setTextColor(0xFF999999);

                    mRechargeFiveHundred.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeFiveHundred.setTextColor(0xFF999999);

                    mRechargeOneHundred.setBackgroundResource(R.drawable.recharge_je);
                    mRechargeOneHundred.setTextColor(0xFF999999);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns early when there is no dot, so whole-number amounts are not touched.
                String temp = s.toString().trim();
                int posDot = temp.indexOf(".");
                if (posDot < 0) {
                    return;
                }
                // For "12.345" the dot is at 2 and 6 - 2 - 1 = 3 decimals, so the character at
                // index 5 is deleted, giving "12.34"; the delete changes the text and fires this
                // watcher again, which repeats until two decimals remain.
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // The activity itself is passed as the listener, so onClick below handles every one of
        // these views by id.
        mBack.setOnClickListener(this);
        mRecode.setOnClickListener(this);
        mRechargeOneThousand.setOnClickListener(this);
        mRechargeFiveHundred.setOnClickListener(this);
        mRechargeOneHundred.setOnClickListener(this);
        mZhuFuChoose.setOnClickListener(this);
        mWeiXinChoose.setOnClickListener(this);
        mBankChoose.setOnClickListener(this);
        mBankName.setOnClickListener(this);
        mRechargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            // The records screen opens only when isFastClick returns true, so rapid repeated taps
            // do not stack several copies.
            if (isFastClick()) {
                // 充值记录
                Intent i = new Intent(this, MySettingBillActivity.class);
                // Passes "0" as the type extra to the records screen.
                i.putExtra("type", "0");
                startActivity(i);
            }
        } else if (v.getId() == R.id.recharge_one_thousand) {
            mRechargeOneThousand.setBackgroundResource(R.drawable.recharge_one_thousand_bg);
            mRechargeOneThousand.setTextColor(0xFF3366FF);

            mRechargeFiveHundred.setBackgroundResource(R.drawable.recharge_je);
            mRechargeFiveHundred.setTextColor(0xFF999999);

            mRechargeOneHundred.setBackgroundResource(R.drawable.recharge_je);
            mRechargeOneHundred.setTextColor(0xFF999999);

            // setText also fires the watcher above, which applies the same highlight, so both
            // paths end in the same button state.
            mEditJine.setText("1000");
            mEditJine.setTextColor(Color.BLACK);
            // Moves the cursor to the end so further typing appends to the preset value.
            mEditJine.setSelection(mEditJine.length());
        } else if (v.getId() == R.id.recharge_five_hundred) {
            mRechargeOneThousand.setBackgroundResource(R.drawable.recharge_je);
            mRechargeOneThousand.setTextColor(0xFF999999);

            mRechargeFiveHundred.setBackgroundResource(R.drawable.recharge_one_thousand_bg);
            mRechargeFiveHundred.setTextColor(0xFF3366FF);

            mRechargeOneHundred.setBackgroundResource(R.drawable.recharge_je);
            mRechargeOneHundred.setTextColor(0xFF999999);

            mEditJine.setText("500");
            mEditJine.setTextColor(Color.BLACK);
            mEditJine.setSelection(mEditJine.length());
        } else if (v.getId() == R.id.recharge_one_hundred) {
            mRechargeOneThousand.setBackgroundResource(R.drawable.recharge_je);
            mRechargeOneThousand.setTextColor(0xFF999999);

            mRechargeFiveHundred.setBackgroundResource(R.drawable.recharge_je);
            mRechargeFiveHundred.setTextColor(0xFF999999);

            mRechargeOneHundred.setBackgroundResource(R.drawable.recharge_one_thousand_bg);
            mRechargeOneHundred.setTextColor(0xFF3366FF);

            mEditJine.setText("100");
            mEditJine.setTextColor(Color.BLACK);
            mEditJine.setSelection(mEditJine.length());
        } else if (v.getId() == R.id.zhifubao_choose) {
            // Sets the method code that initPay sends and marks only the Alipay icon as chosen.
            type = 1;
            mZhuFuChoose.setImageResource(R.mipmap.recharge_choose_yes);
            mWeiXinChoose.setImageResource(R.mipmap.recharge_choose_no);
            mBankChoose.setImageResource(R.mipmap.recharge_choose_no);
        } else if (v.getId() == R.id.weixing_choose) {
            type = 0;
            mZhuFuChoose.setImageResource(R.mipmap.recharge_choose_no);
            mWeiXinChoose.setImageResource(R.mipmap.recharge_choose_yes);
            mBankChoose.setImageResource(R.mipmap.recharge_choose_no);
        } else if (v.getId() == R.id.yinhang_choose) {
            // Bank card payment can be chosen only when getBankCard has loaded at least one card.
            if (listTemp != null && listTemp.size() > 0) {
                type = 2;
                mZhuFuChoose.setImageResource(R.mipmap.recharge_choose_no);
                mWeiXinChoose.setImageResource(R.mipmap.recharge_choose_no);
                mBankChoose.setImageResource(R.mipmap.recharge_choose_yes);
            } else {
                // With no saved cards a prompt dialog is shown first; only if its isTrue flag is
                // set on dismiss does the card picker open, and only if the picker's mEncher flag
                // is set is its index taken.
                MyLeaveOkDialog recharge = new MyLeaveOkDialog("recharge");
                recharge.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (recharge.isTrue) {
                            RechargeDialog rechargeDialog = new RechargeDialog(mPos, listTemp);
                            rechargeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (rechargeDialog.mEncher) {
                                        mPos = rechargeDialog.mPos;
                                        // Reads the number and type of the picked card to update
                                        // the fields initBankPay uses and the card label.
                                        bankNumber = listTemp.get(mPos).getBankNumber();
                                        bankType = listTemp.get(mPos).getBankType();
                                        String ban = "";
                                        int i = bankNumber.length();
                                        ban = bankNumber;
                                        // Numbers longer than 8 characters show only their last 4,
                                        // so a 16-digit number appears as bankType(last four
                                        // digits); a number of 8 or fewer is shown whole.
                                        if (i > 8) {
                                            ban = bankNumber.substring(i - 4);
                                        }
                                        mBankName.setText(bankType + "(" + ban + ")");
                                    }
                                }
                            });
                            rechargeDialog.show();
                        }
                    }
                });
                recharge.show();
            }
        } else if (v.getId() == R.id.bank_name) {
            if (listTemp != null && listTemp.size() > 0) {
                type = 2;
                mZhuFuChoose.setImageResource(R.mipmap.recharge_choose_no);
                mWeiXinChoose.setImageResource(R.mipmap.recharge_choose_no);
                mBankChoose.setImageResource(R.mipmap.recharge_choose_yes);

                // Clears every card's check flag and sets only the one at mPos, so the picker
                // opens with the current card marked.
                for (int i = 0; i < listTemp.size(); i++) {
                    listTemp.get(i).setCheck(false);
                }
                listTemp.get(mPos).setCheck(true);
                RechargeDialog rechargeDialog = new RechargeDialog(mPos, listTemp);
                rechargeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (rechargeDialog.mEncher) {
                            mPos = rechargeDialog.mPos;
                            bankNumber = listTemp.get(mPos).getBankNumber();
                            bankType = listTemp.get(mPos).getBankType();
                            String ban = "";
                            int i = bankNumber.length();
                            ban = bankNumber;
                            if (i > 8) {
                                ban = bankNumber.substring(i - 4);
                            }
                            mBankName.setText(bankType + "(" + ban + ")");
                        }
                    }
                });
                rechargeDialog.show();
            } else {
                MyLeaveOkDialog recharge = new MyLeaveOkDialog("recharge");
                recharge.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (recharge.isTrue) {
                            RechargeDialog rechargeDialog = new RechargeDialog(mPos, listTemp);
                            rechargeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (rechargeDialog.mEncher) {
                                        mPos = rechargeDialog.mPos;
                                        bankNumber = listTemp.get(mPos).getBankNumber();
                                        bankType = listTemp.get(mPos).getBankType();
                                        String ban = "";
                                        int i = bankNumber.length();
                                        ban = bankNumber;
                                        if (i > 8) {
                                            ban = bankNumber.substring(i - 4);
                                        }
                                        mBankName.setText(bankType + "(" + ban + ")");
                                    }

                                }
                            });
                            rechargeDialog.show();
                        }
                    }
                });
                recharge.show();
            }
        } else if (v.getId() == R.id.recharge_button) { // 充值按钮
            // The amount is taken from the field at press time; an empty field goes straight to
            // the "请输入金额" prompt at the end.
            money = mEditJine.getText().toString();
            if (!TextUtils.isEmpty(money)) {
                // 如果字符串的最后一位是'.'则去掉
                if (money.charAt(money.length() - 1) == '.') {
                    money = money.substring(0, money.length() - 1);
                }
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showLong(context, "请输入金额");
                    return;
                }

                // The amount must be strictly above zero, so "0" and "0.00" both fall through to
                // the "输入金额必须大于0元" message.
                if (Double.parseDouble(money) > Double.parseDouble("0.00")) {
                    if (type == 0) {
                        // WeChat payment is started only when the app is found; the progress
                        // indicator is hidden again in either initPay callback.
                        if (isWeixinAvilible(context)) {
                            showProgress("调起微信中...");
                            initPay();
                        } else {
                            ToastUtil.showLong(context, "未安装微信APP!");
                        }
                    } else if (type == 1) {
                        if (isAliPayInstalled(context)) {
                            showProgress("调起支付宝中...");
                            initPay();
                        } else {
                            ToastUtil.showLong(context, "未安装支付宝APP!");
                        }
                    } else if (type == 2) {
                        // Bank card payment first opens a bottom pay-password dialog that cannot
                        // be closed by tapping outside; it shows the amount with "元" and "充值到余额".
                        RechargePawDialog rechargePawDialog = new RechargePawDialog(this, R.style.dialog_pay_theme);
                        rechargePawDialog.setAlertDialog(true)
                                .setWindowSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0.4f)
                                .setOutColse(false)
                                .setGravity(R.style.dialogOpenAnimation, Gravity.BOTTOM);
                        PayPassView payViewPass = rechargePawDialog.getPayViewPass();
                        payViewPass.setHintText("请输入支付密码").setMoneyText(money + "元").setBankCardText("充值到余额").setPayClickListener(new PayPassView.OnPayClickListener() {
                            @Override
                            public void onPassFinish(String passContent) {
                                // The entered password is checked with the server before any
                                // recharge request; no progress indicator is shown during this
                                // check.
                                RetrofitUtils.getInstance().getPayPawCheck(SPUtils.getJti(context), SPUtils.getToken(context), passContent)
                                        .subscribe(new Consumer<ResultBean>() {
                                            @Override
                                            public void accept(ResultBean codeBean) throws Exception {
                                                // On status "200" the password dialog closes and the
                                                // same password is passed to initBankPay for the
                                                // actual recharge.
                                                if (codeBean.getStatus().equals("200")) {
                                                    rechargePawDialog.dismiss();
                                                    showProgress("充值中...");
                                                    initBankPay(passContent);
                                                } else {
                                                    // On any other status the entered digits are cleared
                                                    // so the user can retry, and the server message is
                                                    // shown.
                                                    rechargePawDialog.getPayViewPass().cleanAllTv();
                                                    ToastUtil.showLong(context, codeBean.getMessage());
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                                            }
                                        });
                            }

                            @Override
                            public void onPayClose() {
                                rechargePawDialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showLong(context, "请选择充值方式");
                    }
                } else {
                    ToastUtil.showLong(context, "输入金额必须大于0元");
                }
            } else {
                ToastUtil.showLong(context, "请输入金额");
            }
        }
    }

    private void initPay() {
        // Sends the amount and method code ("0" or "1") and expects data that decrypts to JSON
        // holding an authCode for the CPCNPay SDK.
        RetrofitUtils.getInstance().getAppRecharge(SPUtils.getJti(context), SPUtils.getToken(context), money, type + "")
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        if (codeBean.getStatus().equals("200")) {
                            // The response data is AES-encrypted text; after decryption the
                            // authCode value is read from the JSON object and passed to the SDK as
                            // a string.
                            String str = new AESUtils().decrypt((String) codeBean.getData());
                            Object authCode = JSONObject.parseObject(str).get("authCode");

                            if (type == 0) {
                                // The activity finishes right after asking the SDK to open WeChat,
                                // whatever isSuccess is, so the payment result is not handled on
                                // this screen.
                                boolean isSuccess = CPCNPay.weixinPay(RechargeActivity.this, Constants.APPID, authCode.toString());
                                Log.d(TAG, "[Ciel_Debug] #gotoPayApp()#: isSuccess: " + isSuccess);
                                finish();
                            } else if (type == 1) {
                                // The Alipay callback only logs the PayResult, and the activity
                                // finishes straight after the call, as in the WeChat branch.
                                boolean isSuccess = CPCNPay.zhifubaoPay(RechargeActivity.this, authCode.toString(), new ZhifubaoCallback() {
                                    @Override
                                    public void onResult(PayResult payResult) {
                                        Log.d(TAG, "[Ciel_Debug] #onResult()#: " + payResult.toString());
                                    }
                                });
                                Log.d(TAG, "[Ciel_Debug] #gotoPayApp()#: isSuccess: " + isSuccess);
                                finish();
                            }
                        } else {
                            ToastUtil.showLong(context, codeBean.getMessage());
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
     * Builds a VIEW intent for an alipays: URI and reports true when some installed activity can
     * resolve it.
     */
    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    // 判断微信是否存在
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // First asks the WeChat SDK, created with Constants.APPID, whether the app is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APPID);
        boolean res = api.isWXAppInstalled() && api.isWXAppInstalled();
        if (res) {
            return true;
        } else {
            // If the SDK says no, scans every installed package and returns true on the first one
            // named "com.tencent.mm"; an empty or null package list gives false.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if ("com.tencent.mm".equals(pn)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void initBankPay(String PayPwd) {
        // Sends the amount, the selected card number, the method code "2", the pay password and
        // the fixed value "10" to the quick recharge request.
        RetrofitUtils.getInstance().getQuickRecharge(SPUtils.getJti(context), SPUtils.getToken(context), money, bankNumber, type + "", PayPwd,
                "10")
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        // Finishes the screen only on status "200"; the server message is shown as
                        // a toast whether or not the recharge succeeded.
                        if (codeBean.getStatus().equals("200")) {
                            finish();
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

    private void getBankCard() {
        // Loads the user's bank cards; a non-"200" status changes nothing, and a request error
        // only shows a toast, so the previous list and method stay as they were.
        RetrofitUtils.getInstance().getSelectorBankInfo(SPUtils.getJti(context), SPUtils.getToken(context))
                .subscribe(new Consumer<FindAllBank>() {
                    @Override
                    public void accept(FindAllBank codeBean) throws Exception {
                        if (codeBean.getStatus().equals("200")) {
                            Log.e("blance", "accept: " + codeBean.getData());
                            String str = new AESUtils().decrypt(codeBean.getData());
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds BankInfoBean objects rather than plain maps.
                            Type listType = new TypeToken<ArrayList<BankInfoBean>>() {
                            }.getType();
                            listTemp = gson.fromJson(str, listType);

                            // Picks the default method from the result: bank card (2) when any
                            // card exists, otherwise Alipay (1).
                            if (listTemp != null && listTemp.size() > 0) {
                                type = 2;
                                mZhuFuChoose.setImageResource(R.mipmap.recharge_choose_no);
                                mWeiXinChoose.setImageResource(R.mipmap.recharge_choose_no);
                                mBankChoose.setImageResource(R.mipmap.recharge_choose_yes);
                            } else {
                                type = 1;
                                mZhuFuChoose.setImageResource(R.mipmap.recharge_choose_yes);
                                mWeiXinChoose.setImageResource(R.mipmap.recharge_choose_no);
                                mBankChoose.setImageResource(R.mipmap.recharge_choose_no);
                            }

                            // Marks only the first card as checked and uses it to set bankNumber,
                            // bankType and the label, matching mPos being 0 after onResume.
                            for (int i = 0; i < listTemp.size(); i++) {
                                if (i == 0) {
                                    listTemp.get(i).setCheck(true);
                                    bankNumber = listTemp.get(i).getBankNumber();
                                    bankType = listTemp.get(i).getBankType();
                                    String ban = "";
                                    int j = bankNumber.length();
                                    ban = bankNumber;
                                    if (j > 8) {
                                        ban = bankNumber.substring(j - 4);
                                    }
                                    mBankName.setText(bankType + "(" + ban + ")");
                                } else {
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
}
