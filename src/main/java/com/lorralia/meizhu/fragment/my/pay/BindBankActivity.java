/*
 * Lets the user add a bank card. It loads the list of banks when created, lets the user pick one
 * from a wheel in a bottom popup, asks the server to text a verification code for the entered card
 * and phone, and then submits the card with that code to bind it. initBankCard fills three
 * parallel lists: names, ids and codes. The picker sets mPosition and the shown bank name.
 * sendCode and bindCard both send the bank id at mPosition. onClick and bindCard check the form
 * before a request starts, and each request shows a progress dialog that both of its callbacks
 * hide.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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

public class BindBankActivity extends BaseActivity {
    private TextView mAddOk;
    private ImageView mBack;
    private TextView mBankName;
    private EditText mEditBlakCard;
    private EditText mEditCode;
    private EditText mEditPhone;
    private TextView mSendCode;
    private PopupWindow menuWindow;
    private TextView title;
    private TextView titleRight;
    private String TAG = "BindBankActivity";
    private LayoutInflater inflater = null;
    boolean mIsTrue = true;
    /**
     * Parallel lists filled by initBankCard, where the same index in names, ids and codes refers
     * to one bank and mPosition picks that index.
     */
    private List<String> mBankListName = new ArrayList();
    private List<String> mBankListCode = new ArrayList();
    private List<String> mBankListId = new ArrayList();
    /**
     * Index of the chosen bank. It starts at 0 and changes only when the picker's confirm button
     * is pressed while banks are loaded; both request methods read mBankListId at this index.
     */
    private int mPosition = 0;
    /**
     * userType, money, branchName, bankProvince and bankCity are fixed values that nothing in this
     * class changes. The last three are sent empty with the SMS request, and money is sent empty
     * with the bind request.
     */
    private String userType = "11";
    private String money = "";
    private String branchName = "";
    private String bankProvince = "";
    private String bankCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_bind_bank);
        // The inflater is kept for getBindBank, which inflates a fresh picker view each time the
        // bank row is tapped.
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        // The bank list is requested at once. If the picker opens before it arrives, the picker
        // shows a single placeholder entry.
        initBankCard();
    }

    private void initView() {
        this.title = (TextView) findViewById(R.id.textView20);
        this.titleRight = (TextView) findViewById(R.id.tv_right);
        this.title.setText(getResources().getString(R.string.add_bank_card_13));
        this.titleRight.setVisibility(View.GONE);
        this.mEditBlakCard = (EditText) findViewById(R.id.edit_blak_card);
        this.mEditPhone = (EditText) findViewById(R.id.edit_phone);
        this.mEditCode = (EditText) findViewById(R.id.edit_code);
        this.mAddOk = (TextView) findViewById(R.id.add_ok);
        this.mBack = (ImageView) findViewById(R.id.setting_back);
        this.mBankName = (TextView) findViewById(R.id.bind_bankname);
        // Each of the three field watchers resets that field's text color to opaque dark gray
        // 0xff333333 on every edit; their other two callbacks do nothing.
        this.mEditBlakCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BindBankActivity.this.mEditBlakCard.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BindBankActivity.this.mEditPhone.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BindBankActivity.this.mEditCode.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.mSendCode = (TextView) findViewById(R.id.send_code);
        // The activity itself handles clicks for all four views, and onClick tells them apart by
        // id.
        this.mSendCode.setOnClickListener(this);
        this.mAddOk.setOnClickListener(this);
        this.mBack.setOnClickListener(this);
        this.mBankName.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_back) {
            finish();
        } else if (view.getId() == R.id.add_ok) {
            bindCard();
        } else if (view.getId() == R.id.send_code) {
            // The checks run in order: bank, then card number, then phone. The first one that
            // fails shows its own toast and stops. The bank check compares the label with the
            // fixed prompt text, so it passes only after the picker has put a real bank name
            // there.
            String bankName = this.mBankName.getText().toString();
            String cardNumber = this.mEditBlakCard.getText().toString();
            String phone = this.mEditPhone.getText().toString();
            if (!"请选择银行".equals(bankName)) {
                if (!TextUtils.isEmpty(cardNumber)) {
                    if (!TextUtils.isEmpty(phone)) {
                        // Progress is shown here and hidden in both sendCode callbacks.
                        showProgress("发送验证码中...");
                        sendCode();
                        return;
                    }
                    ToastUtil.showLong(this.context, "请输入手机号");
                    return;
                }
                ToastUtil.showLong(this.context, "请输入银行卡号");
                return;
            }
            ToastUtil.showLong(this.context, "请选择银行");
        } else if (view.getId() == R.id.bind_bankname) {
            showPopwindow(getBindBank());
        }
    }

    /**
     * Full width, wrap height, anchored at the bottom. The activity window is dimmed to 0.7 while
     * the popup is open.
     */
    private void showPopwindow(View view) {
        // A new popup is built on every call, and menuWindow keeps it so the picker's buttons can
        // dismiss it.
        this.menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable is the usual PopupWindow setup that lets an
        // outside tap or the back key close it.
        this.menuWindow.setFocusable(true);
        this.menuWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);
        this.menuWindow.setAnimationStyle(R.style.AnimBottom);
        this.menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        this.menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismiss passes through this listener, so the dim set above is undone here
                // and the popup reference is cleared.
                WindowManager.LayoutParams attributes2 = BindBankActivity.this.getWindow().getAttributes();
                attributes2.alpha = 1.0f;
                BindBankActivity.this.getWindow().setAttributes(attributes2);
                BindBankActivity.this.menuWindow = null;
            }
        });
    }

    private View getBindBank() {
        View picker = this.inflater.inflate(R.layout.card_layout_item, null);
        WheelView wheelView = picker.findViewById(R.id.card);
        // When no banks are loaded, the wheel shows one placeholder entry, and confirm only closes
        // the popup without touching mPosition or the label.
        if (this.mBankListName == null || this.mBankListName.size() <= 0) {
            List<String> strings = new ArrayList<>();
            strings.add("暂无数据");
            wheelView.setAdapter(new ArrayWheelAdapter<>(strings));
            wheelView.setCyclic(false);
        } else {
            wheelView.setAdapter(new ArrayWheelAdapter<>(this.mBankListName));
            wheelView.setCyclic(false);
            // The wheel reopens on the last confirmed bank. For example, after index 3 was chosen,
            // the next picker starts at index 3.
            wheelView.setCurrentItem(this.mPosition);
        }
        picker.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BindBankActivity.this.mBankListName != null && BindBankActivity.this.mBankListName.size() > 0) {
                    // The bank name list is checked again here because the placeholder wheel has
                    // only one entry and does not match the real lists.
                    BindBankActivity.this.mPosition = wheelView.getCurrentItem();
                    BindBankActivity.this.mBankName.setTextColor(0xff333333);
                    BindBankActivity.this.mBankName.setText(BindBankActivity.this.mBankListName.get(BindBankActivity.this.mPosition));
                }
                BindBankActivity.this.menuWindow.dismiss();
            }
        });
        picker.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindBankActivity.this.menuWindow.dismiss();
            }
        });
        return picker;
    }

    private void initBankCard() {
        // Token and jti come from SPUtils. On status "200" the data field is AES-decrypted by
        // AESUtils and parsed by Gson into a list of PickersBean.
        RetrofitUtils.getInstance().getfindAllBank(SPUtils.getToken(this.context), SPUtils.getJti(this.context)).subscribe(new Consumer<FindAllBank>() {
            public void accept(FindAllBank findAllBank) throws Exception {
                if (findAllBank.getStatus().equals("200")) {
                    String decrypt = new AESUtils().decrypt(findAllBank.getData());
                    List<PickersBean> list = new Gson().fromJson(decrypt, new TypeToken<List<PickersBean>>() {
                    }.getType());
                    // New lists replace the old ones rather than being appended to. Any status
                    // other than 200 leaves the previous lists in place.
                    BindBankActivity.this.mBankListName = new ArrayList();
                    BindBankActivity.this.mBankListId = new ArrayList();
                    BindBankActivity.this.mBankListCode = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        BindBankActivity.this.mBankListName.add(list.get(i).getBankName());
                        // Ids are stored as strings because the request methods take the bank id
                        // as a String.
                        BindBankActivity.this.mBankListId.add("" + list.get(i).getId());
                        BindBankActivity.this.mBankListCode.add(list.get(i).getBankCode());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Request errors are turned into a readable message by ExceptionHandle and shown
                // as a toast.
                ToastUtil.showLong(BindBankActivity.this.context, ExceptionHandle.handleException(BindBankActivity.this.context, throwable).message);
            }
        });
    }

    private void bindCard() {
        // These are the same checks as the send-code path, plus a non-empty verification code;
        // each missing value shows its own toast and stops.
        String bankName = this.mBankName.getText().toString();
        String cardNumber = this.mEditBlakCard.getText().toString();
        String phone = this.mEditPhone.getText().toString();
        String code = this.mEditCode.getText().toString();
        if (!"请选择银行".equals(bankName)) {
            if (!TextUtils.isEmpty(cardNumber)) {
                if (!TextUtils.isEmpty(phone)) {
                    if (!TextUtils.isEmpty(code)) {
                        showProgress("绑卡中...");
                        // The request sends jti, token, the code, the card number, the bank id at
                        // mPosition, the phone and money.
                        RetrofitUtils.getInstance().getBindCard(SPUtils.getJti(this.context), SPUtils.getToken(this.context), code, cardNumber, this.mBankListId.get(this.mPosition), phone, this.money).subscribe(new Consumer<ResultBean>() {
                            public void accept(ResultBean resultBean) throws Exception {
                                BindBankActivity.this.hideProgress();
                                // On status 200 the activity finishes. The server's message is
                                // shown as a toast whatever the status.
                                if (resultBean.getStatus().equals("200")) {
                                    BindBankActivity.this.finish();
                                }
                                ToastUtil.showLong(BindBankActivity.this.context, resultBean.getMessage());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                BindBankActivity.this.hideProgress();
                                ToastUtil.showLong(BindBankActivity.this.context, ExceptionHandle.handleException(BindBankActivity.this.context, throwable).message);
                            }
                        });
                        return;
                    }
                    ToastUtil.showLong(this.context, "请输入验证码");
                    return;
                }
                ToastUtil.showLong(this.context, "请输入手机号");
                return;
            }
            ToastUtil.showLong(this.context, "请输入银行卡号");
            return;
        }
        ToastUtil.showLong(this.context, "请选择银行");
    }

    private void sendCode() {
        RetrofitUtils.getInstance().getSendBankSms(SPUtils.getJti(this.context), SPUtils.getToken(this.context), this.mBankListId.get(this.mPosition), this.mEditPhone.getText().toString(), this.mEditBlakCard.getText().toString(), this.branchName, this.bankProvince, this.bankCity, this.userType).subscribe(new Consumer<ResultBean>() {
            public void accept(ResultBean resultBean) throws Exception {
                BindBankActivity.this.hideProgress();
                if ("200".equals(resultBean.getStatus())) {
                    // Only a successful request starts the countdown on the send-code view: 60000
                    // ms in total with a 1000 ms tick, which makes 60 ticks.
                    new CountDownTimerUtils(BindBankActivity.this.mSendCode, 60000L, 1000L).start();
                }
                ToastUtil.showLong(BindBankActivity.this.context, resultBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                BindBankActivity.this.hideProgress();
                ToastUtil.showLong(BindBankActivity.this.context, ExceptionHandle.handleException(BindBankActivity.this.context, throwable).message);
            }
        });
    }
}
