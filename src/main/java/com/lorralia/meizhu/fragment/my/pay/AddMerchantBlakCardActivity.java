/*
 * Lets a merchant enter bank card details and open a wallet, with or without enterprise
 * information. onCreate binds the views and requests the bank list. Pickers for type, bank,
 * province and city each open in a bottom popup and write the chosen name into a label; the
 * province and city lists are fetched again each time their popup opens. On submit, onClick checks
 * the fields the chosen type needs and maps the shown names back to ids and region codes through
 * parallel lists. It then shows a WalletPrivacyDialog, and only when that dialog is accepted on
 * dismissal does initKaiHu send the wallet request.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.adapter.WheelAdapter;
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
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家添加银行卡
 */
public class AddMerchantBlakCardActivity extends BaseActivity {
    /**
     * Static reference set to the current instance in onCreate; each new instance overwrites it.
     */
    public static AddMerchantBlakCardActivity addMerchantBlakCardActivity;
    // 顶部栏控件
    private TextView title, titleRight;
    // 输入框布局
    private ConstraintLayout mEnterpriseType, mEnterPhone, mAboutDepositary, mConBankProvince, mConBankCity;

    // 商家
    // 企业类型
    private TextView mTypeName;
    // 银行名称
    private TextView mBankName;
    // 银行开户省份
    private TextView mBankProvinceName;
    // 银行开户城市
    private TextView mBankCityName;

    // 使用银行卡
    private EditText mEditBlakCard;
    // 开户行
    private EditText mEditDepositary;
    // 预留手机
    private EditText mEditPhone;

    // 银行列表
    private List<String> mBankListName = new ArrayList<>();
    /**
     * Filled in step with mBankListName by initBankCard, so the id at index i belongs to the bank
     * name at index i.
     */
    private List<String> mBankListCode = new ArrayList<>();
    /**
     * Read on submit at the index of the bank name shown in the label.
     */
    private List<String> mBankListId = new ArrayList<>();

    // 商家类型列表
    private List<String> mTypeListId = new ArrayList<>();
    /**
     * Rebuilt by getType on each opening, paired by index with mTypeListId: "企业" with "12" and
     * "个体" with "13".
     */
    private List<String> mTypeListName = new ArrayList<>();

    // 省市列表
    // 省份
    private List<String> mProvinceListName = new ArrayList<>();
    /**
     * Parallel to mProvinceListName. initCity reads it to get the parent id for the city request.
     */
    private List<String> mProvinceListId = new ArrayList<>();
    /**
     * Parallel to mProvinceListName. Submit reads it to get provinceRegionCode.
     */
    private List<String> mProvinceListRegionCode = new ArrayList<>();
    // 市区
    private List<String> mCityListRegionCode = new ArrayList<>();
    /**
     * Emptied when a different province is confirmed, so no city can be confirmed until initCity
     * refills it for the new province.
     */
    private List<String> mCityListName = new ArrayList<>();
    /**
     * Filled in step with the city names and region codes by initCity.
     */
    private List<String> mCityListId = new ArrayList<>();

    // 银行下标
    private int mPosition = 0;

    /**
     * Back button; onClick finishes the activity.
     */
    private ImageView mBack;
    /**
     * Popup shown at the moment. showPopwindow replaces it on each call and its dismiss listener
     * sets it back to null.
     */
    private PopupWindow menuWindow;
    /**
     * Obtained in onCreate; every picker view is inflated with it.
     */
    private LayoutInflater inflater = null;

    // 设置交易密码
    private String paw;
    // 银行卡号
    private String blakcard;
    // 开户行
    private String depositary;
    // 预留手机号
    private String phone;

    // 提交 信息
    // 企业类型
    private String userType = "";
    // 银行类型
    private String bankTypeId = "";
    // 用户所在省
    private String provinceRegionCode = "";
    // 用户所在地区
    private String cityRegionCode = "";
    // 商家类型
    private int mPos = 0;
    /**
     * Submit button; its click runs the validation chain in onClick.
     */
    private TextView mAddOk;
    /**
     * Label texts captured on submit; each is compared with its prompt string to tell whether a
     * choice was made.
     */
    private String bankName, typeName, provinceName, cityName;
    /**
     * Area level sent with the area-list request. onClick sets it to "1" before the province
     * picker and to "2" before the city picker.
     */
    private String level = "0";
    /**
     * Parent id for the province request; the shown code never changes it from "0". initCity uses
     * its own local pId.
     */
    private String pId = "0";
    // 省下标
    private int mProvincePosition = 0;
    // 市下标
    private int mCityPosition = 0;

    /**
     * Sets up the screen, remembers the transaction password passed in, and starts the bank list
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_merchant_add_blak_card);

        // The inflater must be ready before any picker opens, because every picker view is
        // inflated with it.
        addMerchantBlakCardActivity = this;
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (getIntent() != null) {
            // The "paw" extra is only forwarded to the wallet request in initKaiHu; if it is
            // absent the field stays null.
            paw = getIntent().getStringExtra("paw");
        }

        initView();

        // Runs in the background. Until the response arrives, the bank picker shows only its
        // placeholder item.
        initBankCard();
    }

    /**
     * Finds the title bar, the field rows, the input boxes and the labels, then wires the
     * listeners.
     */
    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.add_bank_card_1));
        titleRight.setVisibility(View.GONE);

        mEnterpriseType = findViewById(R.id.enterprise_type);
        mTypeName = findViewById(R.id.type_name);

        mConBankProvince = findViewById(R.id.bank_province);
        mBankProvinceName = findViewById(R.id.bank_province_name);
        mConBankCity = findViewById(R.id.bank_city);
        mBankCityName = findViewById(R.id.bank_city_name);

        mEditBlakCard = findViewById(R.id.edit_blak_card);
        mBankName = findViewById(R.id.bind_bankname);
        mAboutDepositary = findViewById(R.id.about_depositary);
        mEditDepositary = findViewById(R.id.edit_depositary);
        mEnterPhone = findViewById(R.id.about_version);
        mEditPhone = findViewById(R.id.edit_phone);
        mAddOk = findViewById(R.id.add_ok);

        mBack = findViewById(R.id.setting_back);

        // The three watchers only turn the text back to the entered-value color 0xFF333333 on each
        // edit; none of them validates input.
        mEditBlakCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditBlakCard.setTextColor(0xFF333333);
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
                mEditPhone.setTextColor(0xFF333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditDepositary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditDepositary.setTextColor(0xFF333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The activity handles all six clicks; onClick dispatches on the view id.
        mAddOk.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBankName.setOnClickListener(this);
        mTypeName.setOnClickListener(this);
        mBankProvinceName.setOnClickListener(this);
        mBankCityName.setOnClickListener(this);
    }

    /**
     * Routes clicks to the pickers, to submit or to finish. The pickers open popups, and submit
     * validates and then asks for privacy consent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.type_name) {
            showPopwindow(getType());
        } else if (v.getId() == R.id.bank_province_name) {
            level = "1";
            showPopwindow(getProvince());
        } else if (v.getId() == R.id.bank_city_name) {
            // Cities are listed for the province shown, so one must be confirmed first.
            if (mProvinceListName.contains(mBankProvinceName.getText().toString())) {
                level = "2";
                showPopwindow(getCity());
            } else {
                ToastUtil.showLong(context, "请先选择省份");
            }
        } else if (v.getId() == R.id.add_ok) {
            // Inputs are copied into fields here because the dismiss callbacks below read these
            // fields rather than the views.
            blakcard = mEditBlakCard.getText().toString();
            depositary = mEditDepositary.getText().toString();
            phone = mEditPhone.getText().toString();
            bankName = mBankName.getText().toString();

            typeName = mTypeName.getText().toString();
            provinceName = mBankProvinceName.getText().toString();
            cityName = mBankCityName.getText().toString();

            WalletPrivacyDialog walletPrivacyDialog = new WalletPrivacyDialog();
            // Checks run in a fixed order and stop at the first failure with a toast. A label
            // still equal to its prompt counts as not chosen.
            if (!"请选择企业类型".equals(typeName)) {
                // 企业
                userType = mTypeListId.get(mTypeListName.indexOf(typeName));
                // "12" is the id paired with "企业" in getType. This branch requires card, bank,
                // branch, province and city; the other branch requires card, bank and phone.
                if ("12".equals(userType)) {

                    if (!TextUtils.isEmpty(blakcard)) {
                        if (!"请选择银行".equals(bankName)) {
                            bankTypeId = mBankListId.get(mBankListName.indexOf(bankName));
                            if (!TextUtils.isEmpty(depositary)) {
                                if (!"请选择开户行省份".equals(provinceName)) {
                                    // Looks up the province region code by the index of the shown
                                    // name. For example, a label equal to mProvinceListName.get(3)
                                    // yields mProvinceListRegionCode.get(3).
                                    provinceRegionCode = mProvinceListRegionCode.get(mProvinceListName.indexOf(provinceName));
                                    if (!"请选择开户行城市".equals(cityName)) {
                                        // The dialog gets the type name. Its dismiss listener
                                        // sends the request only when the dialog's mEncher flag is
                                        // true; otherwise nothing is sent and the form stays as it
                                        // is.
                                        walletPrivacyDialog.setUrlStr("企业");
                                        walletPrivacyDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                if (walletPrivacyDialog.mEncher) {
                                                    // The city code is looked up by the city name shown
                                                    // when the button was tapped.
                                                    cityRegionCode = mCityListRegionCode.get(mCityListName.indexOf(cityName));
                                                    // The enterprise path sends an empty phone, since
                                                    // its phone row is hidden for enterprises.
                                                    phone = "";
                                                    // 商家
                                                    showProgress("开通钱包中...");
                                                    initKaiHu(blakcard, depositary, phone, userType, bankTypeId, provinceRegionCode, cityRegionCode);

                                                }
                                            }
                                        });
                                        walletPrivacyDialog.show();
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
                } else {
                    // Individual path: branch, province and city are not checked here and are
                    // cleared to empty strings before the request.
                    if (!TextUtils.isEmpty(blakcard)) {
                        if (!"请选择银行".equals(bankName)) {
                            // bankTypeId is taken from the id list at the index of the bank name
                            // shown in the label.
                            bankTypeId = mBankListId.get(mBankListName.indexOf(bankName));
                            // The phone is required only on this path, because getType shows the
                            // phone row only for "个体".
                            if (!TextUtils.isEmpty(phone)) {
                                walletPrivacyDialog.setUrlStr("个体");
                                walletPrivacyDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (walletPrivacyDialog.mEncher) {
                                            depositary = "";
                                            provinceRegionCode = "";
                                            cityRegionCode = "";
                                            // 商家
                                            showProgress("开通钱包中...");
                                            initKaiHu(blakcard, depositary, phone, userType, bankTypeId, provinceRegionCode, cityRegionCode);
                                        }
                                    }
                                });
                                walletPrivacyDialog.show();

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

        } else if (v.getId() == R.id.bind_bankname) {
            // Opens the bank picker, built from whatever bank list initBankCard has loaded so far.
            showPopwindow(getBindBank());
        }
    }

    /**
     * Builds the city popup. Its wheel is filled when the initCity response arrives, so tapping
     * confirm earlier only dismisses the popup.
     */
    private View getCity() {
        View view = inflater.inflate(R.layout.card_layout_item, null);
        TextView title = view.findViewById(R.id.textView47);
        title.setText("选择开户行城市");

        WheelView card = view.findViewById(R.id.card);
        initCity(card);

        TextView set = view.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index guard stops confirm from writing a city when the list is empty or
                // shorter than the remembered index.
                if (mCityPosition < mCityListName.size()) {
                    mBankCityName.setTextColor(0xFF333333);
                    mBankCityName.setText(mCityListName.get(mCityPosition));
                }
                menuWindow.dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return view;
    }

    /**
     * onClick opens this picker only after checking that the province label is in
     * mProvinceListName, so indexOf here does not return -1.
     */
    private void initCity(WheelView card) {
        String pId = mProvinceListId.get(mProvinceListName.indexOf(mBankProvinceName.getText().toString()));
        // Level "2" with the id of the province shown requests that province's cities.
        RetrofitUtils.getInstance().getSelectAreaList(level, pId)
                .subscribe(new Consumer<ResultBean>() {
                               @Override
                               public void accept(ResultBean resultBean) throws Exception {
                                   // Any status other than "200" leaves the lists and the wheel as
                                   // they were, and no message is shown.
                                   if ("200".equals(resultBean.getStatus())) {
                                       Log.e("TAG", "accept: " + resultBean.getData().toString());
                                       String json = resultBean.getData().toString();
                                       List<CityBean> o = new Gson().fromJson(json, new TypeToken<List<CityBean>>() {
                                       }.getType());
                                       // The three lists are replaced together, so they stay
                                       // parallel. A response [{A,1,r1},{B,2,r2}] gives names
                                       // [A,B], ids ["1","2"] and codes [r1,r2].
                                       mCityListName =
                                            new ArrayList<>();
                                       mCityListId = new ArrayList<>();
                                       mCityListRegionCode = new ArrayList<>();
                                       for (int i = 0; i < o.size(); i++) {
                                           mCityListName.add(o.get(i).getName());
                                           mCityListId.add(String.valueOf(o.get(i).getId()));
                                           mCityListRegionCode.add(o.get(i).getRegionCode());
                                       }

                                       WheelAdapter adapter = new ArrayWheelAdapter(mCityListName);

                                       card.setAdapter(adapter);
                                       card.setCyclic(false);
                                       // The previous city index is reused as the starting item;
                                       // confirming another province sets it back to 0.
                                       card.setCurrentItem(mCityPosition);
                                       card.setOnItemSelectedListener(new OnItemSelectedListener() {
                                           @Override
                                           public void onItemSelected(int postion) {
                                               // Only the scroll position is recorded; the label
                                               // changes only when confirm is tapped.
                                               mCityPosition = postion;
                                           }
                                       });
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Network or parse errors are turned into a readable message by
                                   // ExceptionHandle and shown as a toast.
                                   ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                               }
                           }
                );
    }

    /**
     * Builds the province popup. The wheel is filled asynchronously by initProvince, the same way
     * as for cities.
     */
    private View getProvince() {
        View view = inflater.inflate(R.layout.card_layout_item, null);
        TextView title = view.findViewById(R.id.textView47);
        title.setText("选择开户行省份");

        WheelView card = view.findViewById(R.id.card);
        initProvince(card);

        TextView set = view.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first response the list is empty, so confirm writes nothing.
                if (mProvincePosition < mProvinceListName.size()) {
                    String province = mProvinceListName.get(mProvincePosition);
                    // Changing province clears the city choice: the label goes back to the grey
                    // prompt, the names are emptied and the index returns to 0.
                    if (!province.equals(mBankProvinceName.getText().toString())) {
                        mBankCityName.setText("请选择开户行城市");
                        mBankCityName.setTextColor(0xFF999999);
                        mCityListName = new ArrayList<>();
                        mCityPosition = 0;
                    }
                    mBankProvinceName.setTextColor(0xFF333333);
                    // Confirm writes the name at the scrolled index. Submit looks up the region
                    // code by that name.
                    mBankProvinceName.setText(province);
                }
                menuWindow.dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return view;
    }

    /**
     * Requests top-level areas: level is "1", set by onClick before this picker opens, and pId is
     * still "0".
     */
    private void initProvince(WheelView card) {
        RetrofitUtils.getInstance().getSelectAreaList(level, pId)
                .subscribe(new Consumer<ResultBean>() {
                               @Override
                               public void accept(ResultBean resultBean) throws Exception {
                                   if ("200".equals(resultBean.getStatus())) {
                                       Log.e("TAG", "accept: " + resultBean.getData().toString());
                                       String json = resultBean.getData().toString();
                                       List<CityBean> o = new Gson().fromJson(json, new TypeToken<List<CityBean>>() {
                                       }.getType());
                                       // The three province lists are rebuilt together from the
                                       // same response, keeping them aligned index by index.
                                       mProvinceListName =
                                            new ArrayList<>();
                                       mProvinceListId = new ArrayList<>();
                                       mProvinceListRegionCode = new ArrayList<>();
                                       for (int i = 0; i < o.size(); i++) {
                                           mProvinceListName.add(o.get(i).getName());
                                           mProvinceListId.add(String.valueOf(o.get(i).getId()));
                                           mProvinceListRegionCode.add(o.get(i).getRegionCode());
                                       }

                                       WheelAdapter adapter = new ArrayWheelAdapter(mProvinceListName);

                                       card.setAdapter(adapter);
                                       card.setCyclic(false);
                                       // Reopening the picker starts at the last scrolled province
                                       // index.
                                       card.setCurrentItem(mProvincePosition);
                                       card.setOnItemSelectedListener(new OnItemSelectedListener() {
                                           @Override
                                           public void onItemSelected(int postion) {
                                               mProvincePosition = postion;
                                           }
                                       });
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                               }
                           }
                );
    }

    /**
     * Sends the wallet creation request with the stored jti and token, the transaction password,
     * and the submit values. Note that the call passes them in a different order from this
     * method's parameters.
     */
    private void initKaiHu(String blakcard, String depositary, String phone, String userType, String bankTypeId, String provinceRegionCode, String cityRegionCode) {
        RetrofitUtils.getInstance().getUserCreateWallet(SPUtils.getJti(context), SPUtils.getToken(context),
                paw, depositary, phone, blakcard, bankTypeId, provinceRegionCode, cityRegionCode, userType, "")
                .subscribe(new Consumer<ResultBean>() {
                               @Override
                               public void accept(ResultBean codeBean) throws Exception {
                                   // The progress indicator shown before this call is hidden on
                                   // both the response path and the error path.
                                   hideProgress();
                                   // "200" opens MySettingPayActivity and closes this screen,
                                   // "202" only closes it, and any other status keeps the form
                                   // open. The server message is shown as a toast in all three
                                   // cases.
                                   if (codeBean.getStatus().equals("200")) {
                                       // 商家
                                       Intent intent = new Intent(AddMerchantBlakCardActivity.this, MySettingPayActivity.class);
                                       startActivity(intent);
                                       finish();
                                   } else if ("202".equals(codeBean.getStatus())) {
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
                           }
                );
    }

    /**
     * 底部选择弹窗
     *
     * @param view 弹窗布局
     */
    private void showPopwindow(View view) {
        // Shows the given view as a full-width bottom sheet. A focusable popup with a background
        // drawable can be dismissed by the back key or by touching outside it.
        menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dims the activity window to 0.7 alpha while the popup is open. The dismiss listener
        // restores it to 1, whichever way the popup closes.
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);
        menuWindow.setAnimationStyle(R.style.AnimBottom);

        menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
                // Clearing the reference after dismissal means the set and cancel buttons always
                // act on the popup showing at the time.
                menuWindow = null;
            }
        });
    }

    /**
     * 选择企业性质
     *
     * @return 布局
     */
    private View getType() {
        // The type lists are built locally each time, not fetched, so this picker is ready as soon
        // as it opens.
        View view = inflater.inflate(R.layout.type_layout_item, null);
        TextView title = view.findViewById(R.id.textView47);
        title.setText("选择企业类型");

        WheelView card = view.findViewById(R.id.card);
        mTypeListId = new ArrayList<>();
        mTypeListName = new ArrayList<>();
        mTypeListId.add("12");
        mTypeListId.add("13");

        mTypeListName.add("企业");
        mTypeListName.add("个体");

        WheelAdapter adapter = new ArrayWheelAdapter(mTypeListName);

        card.setAdapter(adapter);
        card.setCyclic(false);
        // mPos keeps the last scrolled type; if the user never scrolls, confirm picks index 0,
        // which is "企业".
        card.setCurrentItem(mPos);
        card.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int postion) {
                mPos = postion;
            }
        });

        TextView set = view.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm writes the type at mPos and shows only the rows that submit checks for
                // that type.
                String s = mTypeListName.get(mPos);
                mTypeName.setTextColor(0xFF333333);
                mTypeName.setText(s);
                // 选择企业
                if ("企业".equals(s)) {
                    mEnterPhone.setVisibility(View.GONE);
                    mAboutDepositary.setVisibility(View.VISIBLE);

                    mConBankProvince.setVisibility(View.VISIBLE);
                    mConBankCity.setVisibility(View.VISIBLE);
                } else {
                    mEnterPhone.setVisibility(View.VISIBLE);
                    mAboutDepositary.setVisibility(View.GONE);

                    mConBankProvince.setVisibility(View.GONE);
                    mConBankCity.setVisibility(View.GONE);
                }
                menuWindow.dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return view;
    }

    /**
     * 选择银行
     *
     * @return 布局
     */
    private View getBindBank() {
        // Builds the bank popup. If the bank list is empty, the wheel shows a single "暂无数据" item
        // and confirm leaves the bank label unchanged.
        View view = inflater.inflate(R.layout.card_layout_item, null);

        WheelView card = view.findViewById(R.id.card);
        if (mBankListName != null && mBankListName.size() > 0) {
            WheelAdapter adapter = new ArrayWheelAdapter(mBankListName);
            card.setAdapter(adapter);
            card.setCyclic(false);
            // mPosition keeps the last scrolled bank index across openings.
            card.setCurrentItem(mPosition);
            card.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int postion) {
                    mPosition = postion;
                }
            });
        } else {
            List<String> list = new ArrayList<>();
            list.add("暂无数据");
            WheelAdapter adapter = new ArrayWheelAdapter(list);
            card.setAdapter(adapter);
            card.setCyclic(false);
        }

        TextView set = view.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same non-empty check as above, so the placeholder item can never be written
                // into the bank label.
                if (mBankListName != null && mBankListName.size() > 0) {
                    mBankName.setTextColor(0xFF333333);
                    mBankName.setText(mBankListName.get(mPosition));
                }
                menuWindow.dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return view;
    }

    // 获取所有银行
    private void initBankCard() {
        // Requests all banks, passing token then jti. Only a "200" status fills the lists; any
        // other status leaves them empty, so the picker shows its placeholder.
        RetrofitUtils.getInstance().getfindAllBank(SPUtils.getToken(context), SPUtils.getJti(context)).subscribe(new Consumer<FindAllBank>() {
                    @Override
                    public void accept(FindAllBank codeBean) throws Exception {
                        if (codeBean.getStatus().equals("200")) {
                            String data = codeBean.getData();
                            // The payload arrives encrypted and is decrypted with AESUtils before
                            // being parsed as a JSON list of PickersBean.
                            String decrypt = new AESUtils().decrypt(data);
                            Log.e("data", "data" + decrypt);
                            List<PickersBean> o = new Gson().fromJson(decrypt, new TypeToken<List<PickersBean>>() {}.getType());
                            // Names, ids and codes are replaced together, keeping index i aligned
                            // across all three lists.
                            mBankListName = new ArrayList<>();
                            mBankListId = new ArrayList<>();
                            mBankListCode = new ArrayList<>();

                            for (int i = 0; i < o.size(); i++) {
                                mBankListName.add(o.get(i).getBankName());
                                mBankListId.add(""+o.get(i).getId());
                                mBankListCode.add(o.get(i).getBankCode());
                            }
                        }
                    }
                }, throwable -> {
                    // 展示
                    ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                }
        );
    }

}
