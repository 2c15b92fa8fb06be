/*
 * Collects bank card details for a merchant account and submits them through RetrofitUtils,
 * following one of two paths chosen by the account type picked in a wheel popup. Type id "12" (企业)
 * shows the depositary, province and city rows; its next button requests an SMS with those details
 * and, on status "200", opens AddMerchantBlakCardTwoActivity with the card number and bank id.
 * Type "13" (个体) shows the phone and code rows instead: the send-code button requests an SMS and
 * starts a countdown on the button, and the finish button binds the card and closes the screen on
 * status "200". The bank list loads once in onCreate from an AES-decrypted response, while
 * provinces and cities load each time their popup opens, with cities keyed by the confirmed
 * province. Every picker shares one PopupWindow field and stores its confirmed choice as an index
 * into parallel name, id and code lists, which onClick reads back when submitting.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Context;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.CityBean;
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

/**
 * 添加银行卡界面
 */
public class BindMerchantBankActivity extends BaseActivity {

    //声明变量
    private TextView title;
    private ImageView mBack;//返回按钮
    private ConstraintLayout mEnterpriseType;//点击选择企业类型
    private TextView mTypeName;//企业类型名称
    private TextView titleRight;
    private ConstraintLayout mConBankProvince;//开户行省份
    private TextView mBankProvinceName;//开户行省份名称
    private ConstraintLayout mConBankCity;//开户行城市
    private TextView mBankCityName;//开户行城市名称
    private ConstraintLayout mAboutDepositary;//开户行名称
    private EditText mEditDepositary;
    private TextView mAddOk;//下一步按钮
    private TextView mSendCode;//发送短信验证码
    private EditText mEditPhone;//手机号
    private EditText mEditCode;//短信验证码
    private EditText mEditBlakCard;//银行卡号
    private TextView mBankName;//选择银行卡名称数据
    /**
     * The three bank lists are parallel: index i of each describes the same bank. initBankCard
     * replaces all three together, so they always have the same length.
     */
    private List<String> mBankListName = new ArrayList<>();//银行卡名称
    private List<String> mBankListCode = new ArrayList<>();//银行编码
    private List<String> mBankListId = new ArrayList<>();//银行ID
    /**
     * mPosition is the index into all three bank lists. It stays 0 until a bank is confirmed in
     * the popup.
     */
    private int mPosition = 0;//选择银行卡的位置
    /**
     * Kept for getType, getBindBank, getProvince and getCity, which inflate a fresh picker layout
     * every time a popup opens.
     */
    private LayoutInflater inflater = null;//加载布局
    private ConstraintLayout mEnterCode;//验证码
    private ConstraintLayout mEnterPhone;//手机号


    /**
     * Replaced by each showPopwindow call and set to null once it is dismissed. The confirm and
     * cancel handlers of whichever picker is open dismiss it through this field.
     */
    private PopupWindow menuWindow;// 选择弹框按钮
    /**
     * Parallel to mTypeListName. getType rebuilds both with two fixed entries, so they stay empty
     * until the type popup has been opened once.
     */
    private List<String> mTypeListId = new ArrayList<>();//用户企业类型
    private List<String> mTypeListName = new ArrayList<>();//用户企业类型
    /**
     * Set from mTypeListId at index mPos whenever onClick validates the form. It is then sent as
     * the type argument of the SMS request.
     */
    private String userType = "";//企业类型ID
    /*银行类型ID*/
    private String bankTypeId = "";


    /**
     * Snapshots of the form, overwritten on every next or send-code click and then passed on to
     * the requests. Some are blanked on the path that does not use them.
     */
    private String blakcard;
    private String depositary;
    private String phone;
    private String bankName;
    private String typeName;
    private String provinceName;
    private String cityName;
    private String code;
    /*开户行省份名称*/
    private List<String> mProvinceListName = new ArrayList<>();
    /*开户行省份Id*/
    private List<String> mProvinceListId = new ArrayList<>();
    /*开户行省份REGION_CODE*/
    private List<String> mProvinceListRegionCode = new ArrayList<>();
    /*省份REGION_CODE*/
    private String provinceRegionCode = "";
    /*开户行城市名称*/
    private List<String> mCityListName = new ArrayList<>();
    /*开户行市ID*/
    private List<String> mCityListId = new ArrayList<>();
    /*开户行城市REGION_CODE*/
    private List<String> mCityListRegionCode = new ArrayList<>();
    /*城市REGION_CODE*/
    private String cityRegionCode = "";
    /**
     * Confirmed index in the type wheel. It is 0 until the type popup is confirmed, and it also
     * sets the wheel's starting item when the popup reopens.
     */
    private int mPos = 0;
    /**
     * Tier passed to getSelectAreaList. onClick sets it to "1" just before the province popup and
     * to "2" just before the city popup.
     */
    private String level = "0";
    /**
     * Parent id for the province request. Nothing in this class changes it, so provinces are
     * always requested under "0".
     */
    private String pId = "0";
    /*开户行省份选中位置*/
    private int mProvincePosition = 0;
    /*开户行省份弹框中滚动到的位置*/
    private int mPendingProvincePosition = 0;
    /*开户行城市选中位置*/
    private int mCityPosition = 0;
    /*开户行城市弹框中滚动到的位置*/
    private int mPendingCityPosition = 0;

    private String money;//个人账号时金额为空


    /**
     * Starts the bank list request right after the views are bound. Until that request succeeds,
     * the bank lists stay empty and the bank popup shows its placeholder item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_merchant_bind_bank);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载控件
        initView();

        initBankCard();

    }

    /**
     * 加载控件
     */
    private void initView() {
        // Must run after setContentView. The rows bound here for depositary, province, city, phone
        // and code are later shown or hidden by the type popup's confirm handler.
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.add_bank_card_13));//添加银行卡
        titleRight.setVisibility(View.GONE);
        mEnterpriseType = findViewById(R.id.enterprise_type);//点击选择企业类型
        mTypeName = findViewById(R.id.type_name);//企业类型名称
        mConBankProvince = findViewById(R.id.bank_province);//开户行省份
        mBankProvinceName = findViewById(R.id.bank_province_name);//开户行省份名称
        mConBankCity = findViewById(R.id.bank_city);//开户行城市
        mBankCityName = findViewById(R.id.bank_city_name);//开户行城市名称
        mEditBlakCard = findViewById(R.id.edit_blak_card);//银行卡号
        mBankName = findViewById(R.id.bind_bankname);//选择银行卡名称数据
        mAboutDepositary = findViewById(R.id.about_depositary);//开户行名称
        mEditDepositary = findViewById(R.id.edit_depositary);//开户行
        mEnterPhone = findViewById(R.id.about_version);
        mEditPhone = findViewById(R.id.edit_phone);//手机号输入框
        mEnterCode = findViewById(R.id.code);
        mEditCode = findViewById(R.id.edit_code);//短信验证码
        mAddOk = findViewById(R.id.add_ok);//下一步按钮
        mBack = findViewById(R.id.setting_back);//返回按钮
        /**
         * 银行卡
         */
        mEditBlakCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each watcher sets its field's text color to 0xff333333 on every change. This is
                // the same value the pickers apply to their rows when a choice is confirmed.
                mEditBlakCard.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mEditPhone.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                mEditCode.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEditDepositary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditDepositary.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Bound after the watchers. It is registered below along with six other views, and all
        // seven clicks are routed through onClick by view id.
        mSendCode = findViewById(R.id.send_code);//发送短信验证码

        //setOnclickListener
        mSendCode.setOnClickListener(this);
        // Only the text views of the type, bank, province and city rows get click listeners, not
        // the surrounding layouts.
        mAddOk.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBankName.setOnClickListener(this);
        mTypeName.setOnClickListener(this);
        mBankProvinceName.setOnClickListener(this);
        mBankCityName.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. Picker rows open a popup, while the next and send-code buttons check
     * the form step by step and toast the first missing item. A pick counts as made when its row
     * text differs from the prompt string.
     */
    @Override
    public void onClick(View v) {
        //返回按钮
        if (v.getId() == R.id.setting_back) {
            finish();
        }
        //用户类型选择
        else if (v.getId() == R.id.type_name) {
            showPopwindow(getType());
        }
        //开户行省份
        else if (v.getId() == R.id.bank_province_name) {
            // The province popup asks for tier "1" under parent "0". The city popup sets "2" and
            // uses the confirmed province's id as the parent.
            level = "1";
            showPopwindow(getProvince());
        }
        //开户行城市
        else if (v.getId() == R.id.bank_city_name) {
            level = "2";
            showPopwindow(getCity());
        }
        //下一步
        else if (v.getId() == R.id.add_ok) {
            // All inputs are read fresh on each click, so the checks always see what is currently
            // on screen, including the text of rows that are hidden.
            blakcard = mEditBlakCard.getText().toString();
            depositary = mEditDepositary.getText().toString();
            phone = mEditPhone.getText().toString();
            bankName = mBankName.getText().toString();
            typeName = mTypeName.getText().toString();
            provinceName = mBankProvinceName.getText().toString();
            cityName = mBankCityName.getText().toString();
            code = mEditCode.getText().toString();
            //用户类型
            if (!"请选择企业类型".equals(typeName)) {
                // mTypeName's text is only changed by the type popup's confirm handler, which also
                // fills mTypeListId. For example, confirming 个体 gives mPos 1, which maps to "13"
                // and leads to the individual branch below.
                userType = mTypeListId.get(mPos);

                //企业
                if ("12".equals(userType)) {
                    if (!TextUtils.isEmpty(blakcard)) {
                        if (!"请选择银行".equals(bankName)) {
                            // mPosition is shared by the three bank lists, so the id taken here
                            // belongs to the bank name shown in mBankName.
                            bankTypeId = mBankListId.get(mPosition);
                            if (!TextUtils.isEmpty(depositary)) {
                                if (!"请选择开户行省份".equals(provinceName)) {
                                    // Region codes, not ids, are sent for province and city. The
                                    // ids are only used to fetch the city list.
                                    provinceRegionCode = mProvinceListRegionCode.get(mProvincePosition);
                                    if (!"请选择开户行城市".equals(cityName)) {
                                        cityRegionCode = mCityListRegionCode.get(mCityPosition);
                                        // The phone row is hidden for 企业, so the SMS request is
                                        // sent with an empty phone rather than whatever the hidden
                                        // field still holds.
                                        phone = "";
                                        // No card is bound on this path. If the request succeeds,
                                        // sendCode moves on to the second-step screen.
                                        sendCode(blakcard, depositary, phone, userType, bankTypeId, provinceRegionCode, cityRegionCode);
                                    } else {
                                        ToastUtil.showLong(context, "请选择开户行城市");
                                    }
                                } else {
                                    ToastUtil.showLong(context, "请选择开户行省份");
                                }
                            } else {
                                ToastUtil.showLong(context, "请输入开户银行");
                            }
                        } else {
                            ToastUtil.showLong(context, "请选择银行卡");
                        }
                    } else {
                        ToastUtil.showLong(context, "请填写银行卡号");
                    }
                }
                //个人
                else {
                    if (!TextUtils.isEmpty(blakcard)) {
                        if (!"请选择银行".equals(bankName)) {
                            bankTypeId = mBankListId.get(mPosition);
                            // This path needs the reserved phone and the code received after
                            // sendCode1 succeeded. The code is passed straight to the bind
                            // request.
                            if (!TextUtils.isEmpty(phone)) {
                                if (!TextUtils.isEmpty(code)) {
                                    // Enterprise-only values are blanked so that earlier 企业
                                    // choices do not stay in the fields. initBindCard takes none
                                    // of them.
                                    depositary = "";
                                    provinceRegionCode = "";
                                    cityRegionCode = "";
                                    money = "";
                                    // The progress indicator shown here is hidden in both the
                                    // success and error callbacks of initBindCard.
                                    showProgress("绑卡中...");
                                    initBindCard(code, blakcard, phone, bankTypeId, money);
                                } else {
                                    ToastUtil.showLong(context, "请输入验证码");
                                }

                            } else {
                                ToastUtil.showLong(context, "请输入银行预留手机号");
                            }
                        } else {
                            ToastUtil.showLong(context, "请选择银行卡");
                        }
                    } else {
                        ToastUtil.showLong(context, "请填写银行卡号");
                    }
                }
            } else {
                ToastUtil.showLong(context, "请选择企业类型");
            }
        }

        //发送验证码
        else if (v.getId() == R.id.send_code) {
            // The send-code check covers only type, card number, bank and phone. The depositary
            // and both region codes are sent as empty strings.
            blakcard = mEditBlakCard.getText().toString();
            phone = mEditPhone.getText().toString();
            bankName = mBankName.getText().toString();
            typeName = mTypeName.getText().toString();
            if (!"请选择企业类型".equals(typeName)) {
                // Same lookup as on the next path. The type popup must have been confirmed for the
                // text check to pass.
                userType = mTypeListId.get(mPos);
                if (!TextUtils.isEmpty(blakcard)) {
                    if (!"请选择银行".equals(bankName)) {
                        bankTypeId = mBankListId.get(mPosition);
                        if (!TextUtils.isEmpty(phone)) {
                            depositary = "";
                            provinceRegionCode = "";
                            cityRegionCode = "";
                            sendCode1(blakcard, "", phone, userType, bankTypeId, "", "");
                        } else {
                            ToastUtil.showLong(context, "请输入银行预留手机号");
                        }
                    } else {
                        ToastUtil.showLong(context, "请选择银行卡");
                    }
                } else {
                    ToastUtil.showLong(context, "请填写银行卡号");
                }
            } else {
                ToastUtil.showLong(context, "请选择企业类型");
            }
        }

        //开户银行显示列表
        else if (v.getId() == R.id.bind_bankname) {
            // The bank popup is rebuilt on every click, so it picks up the lists once initBankCard
            // has filled them.
            showPopwindow(getBindBank());
        }
    }

    /**
     * Binds the card using the session jti and token from SPUtils plus the SMS code. Money always
     * arrives as "" from onClick.
     */
    private void initBindCard(String code, String blakcard, String phone, String bankTypeId, String money) {
        RetrofitUtils.getInstance().getBindCard(SPUtils.getJti(context),SPUtils.getToken(context),code, blakcard, bankTypeId, phone, money)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        hideProgress();
                        // On status "200" the activity finishes. The server message is shown as a
                        // toast whatever the status.
                        if (codeBean.getStatus().equals("200")){
                            finish();
                        }
                        ToastUtil.showLong(context,codeBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message );
                    }
                });
    }

    /**
     * 获取开户行城市列表数据
     */
    private View getCity() {
        // 加载布局
        View mViewCard = inflater.inflate(R.layout.card_layout_item, null);
        // Builds the city picker view. The popup appears at once, and its wheel fills in later,
        // when initCity's response arrives.
        TextView title = mViewCard.findViewById(R.id.textView47);
        //标题
        title.setText("选择开户行城市");
        //枚举Spinner
        WheelView cardS = mViewCard.findViewById(R.id.card);
        //加载数据
        mPendingCityPosition = mCityPosition;
        // The pending index starts from the last confirmed city, so confirming without scrolling
        // keeps the earlier choice.
        initCity(cardS);
        (mViewCard.findViewById(R.id.set)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm commits the scrolled index only when the city list has entries. If the
                // list is empty, for example because no province list was loaded, confirm just
                // closes the popup.
                if (mCityListName.size() > 0) {
                    mCityPosition = mPendingCityPosition;
                    //设置文字颜色
                    mBankCityName.setTextColor(0xff333333);
                    //得到选择的文字描述
                    String selName = mCityListName.get(mCityPosition);
                    //设置
                    mBankCityName.setText(selName);
                }
                // Cancel and confirm both dismiss through menuWindow, and its dismiss listener
                // restores the window's alpha.
                menuWindow.dismiss();
            }
        });
        (mViewCard.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return mViewCard;
    }

    /**
     * 加载开户行城市列表数据
     */
    private void initCity(WheelView card) {
        // Province ids exist only after the province popup has loaded once. Without them the user
        // is asked to pick a province, and the wheel in the open popup stays empty.
        if (mProvinceListId.isEmpty()) {
            ToastUtil.showLong(context, "请选择开户行省份");
            return;
        }
        String provinceId = mProvinceListId.get(mProvincePosition);
        // The request uses mProvincePosition, the confirmed province, not the pending one. A
        // province therefore has to be confirmed before the city list matches it.
        RetrofitUtils.getInstance().getSelectAreaList(level, mProvinceListId.get(mProvincePosition))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if ("200".equals(resultBean.getStatus())) {
                            // getData is turned into a string and parsed by Gson as a JSON array
                            // of CityBean.
                            Log.e("TAG", "accept: " + resultBean.getData().toString());


                            String data = resultBean.getData().toString();
                            List<CityBean> CityBean = new Gson().fromJson(data, new TypeToken<List<CityBean>>() {
                            }.getType());
                            // New lists replace the old ones on every load, so the city name, id
                            // and region code lists stay the same length and aligned by index.
                            mCityListName = new ArrayList<>();
                            mCityListId = new ArrayList<>();
                            mCityListRegionCode = new ArrayList<>();
                            for (int i = 0; i < CityBean.size(); i++) {
                                mCityListName.add(CityBean.get(i).getName());
                                mCityListId.add(String.valueOf(CityBean.get(i).getId()));
                                mCityListRegionCode.add(CityBean.get(i).getRegionCode());
                            }

                            // Reopening restores the last chosen index. mCityPosition changes only
                            // on confirm, not when the list reloads.
                            ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<>(mCityListName);
                            //枚举Spinner
                            card.setAdapter(arrayAdapter);
                            //显示样式
                            card.setCyclic(false);
                            //显示的位置
                            card.setCurrentItem(mCityPosition);
                            //点击监听
                            card.setOnItemSelectedListener(new OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    //设置位置
                                    mPendingCityPosition = index;
                                }
                            });

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors are mapped by ExceptionHandle to a readable message. The
                        // city lists and the wheel are left untouched.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }


    /**
     * 获取开户行省份列表数据
     */
    private View getProvince() {
        // 加载布局
        View mViewCard = inflater.inflate(R.layout.card_layout_item, null);
        // Builds the province picker. It follows the same pending and confirmed index scheme as
        // the city picker, and its list is loaded anew on each open.
        TextView title = mViewCard.findViewById(R.id.textView47);
        //标题
        title.setText("选择开户行省份");
        //枚举Spinner
        WheelView cardS = mViewCard.findViewById(R.id.card);
        //加载数据
        mPendingProvincePosition = mProvincePosition;
        // Resets the pending index to the confirmed province before the list loads, so an
        // unscrolled confirm keeps the current choice.
        initProvince(cardS);
        (mViewCard.findViewById(R.id.set)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty province list, such as after a failed request, makes confirm just close
                // the popup. No index is committed in that case.
                if (mProvinceListName.size() > 0) {
                    mProvincePosition = mPendingProvincePosition;
                    //设置文字颜色
                    mBankProvinceName.setTextColor(0xff333333);
                    //得到选择的文字描述
                    String selName = mProvinceListName.get(mProvincePosition);
                    //设置
                    mBankProvinceName.setText(selName);
                }
                menuWindow.dismiss();
            }
        });
        (mViewCard.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return mViewCard;
    }

    /**
     * 加载开户行省份列表数据
     */
    private void initProvince(WheelView card) {
        // level is "1" here, because onClick sets it just before this popup opens, and pId is "0",
        // so the top tier of areas is requested.
        RetrofitUtils.getInstance().getSelectAreaList(level, pId)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if ("200".equals(resultBean.getStatus())) {
                            Log.e("TAG", "accept: " + resultBean.getData().toString());


                            String data = resultBean.getData().toString();
                            List<CityBean> CityBean = new Gson().fromJson(data, new TypeToken<List<CityBean>>() {
                            }.getType());
                            // The three province lists are rebuilt together, which keeps them
                            // aligned with the wheel's indices. mProvinceListRegionCode is later
                            // read by onClick at mProvincePosition.
                            mProvinceListName = new ArrayList<>();
                            mProvinceListId = new ArrayList<>();
                            mProvinceListRegionCode = new ArrayList<>();
                            for (int i = 0; i < CityBean.size(); i++) {
                                mProvinceListName.add(CityBean.get(i).getName());
                                mProvinceListId.add(String.valueOf(CityBean.get(i).getId()));
                                mProvinceListRegionCode.add(CityBean.get(i).getRegionCode());
                            }

                            ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<>(mProvinceListName);
                            //枚举Spinner
                            card.setAdapter(arrayAdapter);
                            //显示样式
                            card.setCyclic(false);
                            //显示的位置
                            card.setCurrentItem(mProvincePosition);
                            //点击监听
                            card.setOnItemSelectedListener(new OnItemSelectedListener() {
                                // Scrolling only records a pending index. Cancel leaves
                                // mProvincePosition unchanged.
                                @Override
                                public void onItemSelected(int index) {
                                    //设置位置
                                    mPendingProvincePosition = index;
                                }
                            });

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
     * 获取短信验证码
     */
    private void sendCode(String blakcard, String depositary, String phone, String userType, String bankTypeId, String provinceRegionCode, String cityRegionCode) {
        // SMS request for the 企业 path, sent with the session jti and token, bank id, empty phone,
        // card number, depositary, region codes and type. On status "200" the card number and bank
        // id go to AddMerchantBlakCardTwoActivity as the extras "blakcard" and "bankTypeId", and
        // this screen stays open beneath it.
        RetrofitUtils.getInstance().getSendBankSms(SPUtils.getJti(context), SPUtils.getToken(context), bankTypeId, phone, blakcard, depositary, provinceRegionCode, cityRegionCode, userType)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        if ("200".equals(codeBean.getStatus())) {
                            //AddMerchantBlakCardTwoActivity
                            Intent intent = new Intent(BindMerchantBankActivity.this, AddMerchantBlakCardTwoActivity.class);
                            intent.putExtra("blakcard", blakcard);
                            intent.putExtra("bankTypeId", bankTypeId);
                            startActivity(intent);
                        } else {
                            // Any non-"200" status shows the server message and stays on this
                            // screen.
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

    /*验证码是否已发送*/
    private boolean mEncher = false;

    /**
     * 获取短信验证码
     */
    private void sendCode1(String blakcard, String depositary, String phone, String userType, String bankTypeId, String provinceRegionCode, String cityRegionCode) {
        // Sends the same request as sendCode, but it is used by the send-code button. On success
        // it starts a CountDownTimerUtils on mSendCode with a total of 60000 ms and a 1000 ms
        // step, which is 60 steps, and sets mEncher instead of opening a screen.
        RetrofitUtils.getInstance().getSendBankSms(SPUtils.getJti(context), SPUtils.getToken(context), bankTypeId, phone, blakcard, depositary, provinceRegionCode, cityRegionCode, userType)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        if ("200".equals(codeBean.getStatus())) {
                            CountDownTimerUtils timerUtils = new CountDownTimerUtils(mSendCode, 60000L, 1000L);
                            timerUtils.start();
                            // Records that the server accepted a code request.
                            mEncher = true;
                        } else {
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

    /**
     * 弹框
     */
    private void showPopwindow(View view) {

        // Each call creates a new popup that replaces menuWindow. The confirm and cancel handlers
        // built into the view dismiss it through this field.
        menuWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        // A non-null background lets a focusable PopupWindow be dismissed by touches outside it
        // and by the back key.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams params = BindMerchantBankActivity.this.getWindow().getAttributes();
        // Dims the activity window to alpha 0.7 while the popup is shown. The dismiss listener
        // below sets it back to 1.
        params.alpha = 0.7f;
        BindMerchantBankActivity.this.getWindow().setAttributes(params);
        // 设置动画效果
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        // The popup is anchored to the bottom of the window, full width and as tall as its
        // content.
        menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // 设置pop关闭监听，用于改变背景透明度
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = BindMerchantBankActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                BindMerchantBankActivity.this.getWindow().setAttributes(params);
                // Clears the shared field after each dismissal. The next picker click assigns a
                // new popup in showPopwindow.
                menuWindow = null;
            }
        });
    }

    /**
     * 获取企业类型
     */
    private View getType() {
        // 加载布局
        View mViewCard = inflater.inflate(R.layout.type_layout_item, null);
        TextView title = mViewCard.findViewById(R.id.textView47);
        //标题
        title.setText("选择企业类型");
        //枚举Spinner
        WheelView cardS = mViewCard.findViewById(R.id.card);
        // The type lists are rebuilt with two fixed entries every time the popup opens. Index 0 is
        // 企业 with id "12" and index 1 is 个体 with id "13", which matches the "12" check in onClick.
        mTypeListId = new ArrayList<>();
        mTypeListName = new ArrayList<>();
        mTypeListId.add("12");
        mTypeListId.add("13");
        mTypeListName.add("企业");
        mTypeListName.add("个体");
        ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<>(mTypeListName);
        //枚举Spinner
        cardS.setAdapter(arrayAdapter);
        //显示样式
        cardS.setCyclic(false);
        //显示的位置
        cardS.setCurrentItem(mPos);
        (mViewCard.findViewById(R.id.set)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheel's current item directly rather than through a listener. For
                // example, scrolling to 个体 and confirming gives mPos 1.
                mPos = cardS.getCurrentItem();
                //得到选择的文字描述
                String selName = mTypeListName.get(mPos);

                //设置文字颜色
                mTypeName.setTextColor(0xff333333);
                //设置选择到的企业类型
                mTypeName.setText(selName);
                // 企业
                if ("企业".equals(selName)) {
                    // The layout is chosen by the displayed name rather than the id. 企业 hides the
                    // phone and code rows, shows the depositary, province and city rows, and
                    // relabels the button; 个体 does the reverse.
                    mAddOk.setText("下一步");
                    mEnterCode.setVisibility(View.GONE);
                    mEnterPhone.setVisibility(View.GONE);
                    mAboutDepositary.setVisibility(View.VISIBLE);
                    mConBankProvince.setVisibility(View.VISIBLE);
                    mConBankCity.setVisibility(View.VISIBLE);
                } else {
                    mAddOk.setText("完成");
                    mEnterCode.setVisibility(View.VISIBLE);
                    mEnterPhone.setVisibility(View.VISIBLE);
                    mAboutDepositary.setVisibility(View.GONE);
                    mConBankProvince.setVisibility(View.GONE);
                    mConBankCity.setVisibility(View.GONE);
                }
                menuWindow.dismiss();

            }
        });
        (mViewCard.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        return mViewCard;
    }

    /**
     * 获取银行卡开户行名称列表
     */
    private View getBindBank() {
        // 加载布局
        View mViewCard = inflater.inflate(R.layout.card_layout_item, null);
        //枚举Spinner
        WheelView cardS = mViewCard.findViewById(R.id.card);
        // Real entries appear only after initBankCard has succeeded. Until then the wheel shows a
        // one-item placeholder list that is kept separate from mBankListName.
        if (mBankListName != null && mBankListName.size() > 0) {
            ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<>(mBankListName);
            //枚举Spinner
            cardS.setAdapter(arrayAdapter);
            //显示样式
            cardS.setCyclic(false);
            //显示的位置
            cardS.setCurrentItem(mPosition);
        } else {
            List<String> bankListName = new ArrayList<>();
            bankListName.add("暂无数据");
            ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<>(bankListName);
            //枚举Spinner
            cardS.setAdapter(arrayAdapter);
            //显示样式
            cardS.setCyclic(false);
        }

        (mViewCard.findViewById(R.id.set)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same emptiness check stops confirm from treating the placeholder as a bank.
                // With real data, the wheel index becomes mPosition for all three bank lists.
                if (mBankListName != null && mBankListName.size() > 0) {
                    //得到选择的文字描述
                    //设置文字颜色
                    mBankName.setTextColor(0xff333333);
                    mPosition = cardS.getCurrentItem();
                    String selName = mBankListName.get(mPosition);
                    //设置
                    mBankName.setText(selName);
                }
                menuWindow.dismiss();
            }
        });
        (mViewCard.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return mViewCard;
    }


    /**
     * 获取银行卡开户行名称列表
     */
    private void initBankCard() {
        // Requests every bank using the session token and jti from SPUtils. The data field is an
        // encrypted string that AESUtils decrypts before Gson parses it as a list of PickersBean.
        RetrofitUtils.getInstance().getfindAllBank(SPUtils.getToken(context), SPUtils.getJti(context))
                .subscribe(new Consumer<FindAllBank>() {
                    @Override
                    public void accept(FindAllBank codeBean) throws Exception {
                        if (codeBean.getStatus().equals("200")) {
                            String data = codeBean.getData();
                            String s = new AESUtils().decrypt(data);
                            List<PickersBean> PickersBean = new Gson().fromJson(s, new TypeToken<List<PickersBean>>() {
                            }.getType());
                            // New lists keep each bank's name, id and code aligned by index. A
                            // non-"200" status leaves the earlier lists, initially empty, in
                            // place, so the bank popup shows its placeholder.
                            mBankListName = new ArrayList<>();
                            mBankListId = new ArrayList<>();
                            mBankListCode = new ArrayList<>();
                            for (int i = 0; i < PickersBean.size(); i++) {
                                mBankListName.add(PickersBean.get(i).getBankName());
                                mBankListId.add(PickersBean.get(i).getId() + "");
                                mBankListCode.add(PickersBean.get(i).getBankCode());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When the bank request fails, only a toast is shown. The bank lists stay
                        // as they were and are not requested again on this screen.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

}
