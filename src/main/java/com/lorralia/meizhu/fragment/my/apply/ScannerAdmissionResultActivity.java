/*
 * Shows the result of an admission QR scan as an editable form and submits it as an admission
 * application. onCreate binds the views, then initData parses the JSON passed in the "QRResult"
 * intent extra and prefills role, camp, project and labor team. Each row click in onClick fetches
 * that field's options from the server and opens an ApplyAdmissionDialog. The labor, camp, work
 * and project responses are first decrypted with AESUtils. On a confirmed pick, the dismiss
 * listener copies the picked key to the row label and the matching value to a field. Picking a
 * project or a role type clears the values that depend on it, and the confirm button sends the
 * value fields through initOk.
 */
package com.lorralia.meizhu.fragment.my.apply;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.RoleTypeBean;
import com.lorralia.meizhu.bean.ScannerAdmissionResultBean;
import com.lorralia.meizhu.bean.decrypt.AllProgectBean;
import com.lorralia.meizhu.bean.decrypt.CampBean;
import com.lorralia.meizhu.bean.decrypt.LaborBean;
import com.lorralia.meizhu.bean.decrypt.WorkBean;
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
 * 入场扫码结果
 */
public class ScannerAdmissionResultActivity extends BaseActivity {

    /**
     * Used as the log tag in initData only; the other log calls in this class pass the literal
     * "TAG" instead.
     */
    public static String TAG = ScannerAdmissionResultActivity.class.getSimpleName();
    private ImageView mBack;// 返回键
    private TextView title;
    private ConstraintLayout mAddmissionType;// 角色类型
    /**
     * Each ConstraintLayout is a whole clickable row of the form. Its click is routed through
     * onClick to a picker, and its visibility is switched by the role and role type choices.
     */
    private ConstraintLayout mRole;
    private ConstraintLayout mProgect;
    private ConstraintLayout mCamp;
    private ConstraintLayout mWork;
    private ConstraintLayout mLabor;
    private ConstraintLayout mProperty;
    private ConstraintLayout mMerchant;
    private TextView mRecord;// 记录
    /**
     * Each of these labels shows the key of the current choice. Text color 0xFF333333 marks a
     * chosen or prefilled value, while 0xFF999999 is used with the "请选择" placeholder text.
     */
    private TextView mTypeName;// 角色类型名
    private TextView mRoleName;// 角色名
    private TextView mProgectName;// 项目名
    private TextView mCampName;// 营地名
    private TextView mWorkName;// 工种名
    private TextView mLaborName;// 劳务队
    private TextView mProName;// 物业
    private TextView mMerchantName;// 商家

    private TextView mName;// 姓名
    private TextView mOk;// 确定

    /**
     * The lists are filled in pairs, key and value at the same index from the same server item.
     * The dialogs display only the key list, so the position they return is valid for the matching
     * value list as well.
     */
    private List<Integer> mTypeValue = new ArrayList<>();// 联网获取角色类型的值
    private List<String> mTypeKey = new ArrayList<>();// 联网获取角色类型的建
    private List<Integer> mRoleValue = new ArrayList<>();
    private List<String> mRoleKey = new ArrayList<>();
    /**
     * Unlike the other lists, these two start as null. They are only read inside initCamp's
     * dismiss listener, after initCamp has assigned them.
     */
    private List<String> mCampValue;// 全部营地的值
    private List<String> mCampKey;// 全部营地的键
    private List<String> mAllValue = new ArrayList<>();// 全部项目的值
    private List<String> mAllKey = new ArrayList<>();// 全部项目的键
    private List<String> mWorkValue = new ArrayList<>();// 工种的值
    private List<String> mWorkKey = new ArrayList<>();// 工种的键
    private List<String> mLaborValue = new ArrayList<>();// 劳务队的值
    private List<String> mLaborKey = new ArrayList<>();// 劳务队的键
    private List<String> mPropertyValue = new ArrayList<>();// 物业的值
    private List<String> mPropertyKey = new ArrayList<>();// 物业的建
    private List<String> mMerchantValue = new ArrayList<>();// 商家的值
    private List<String> mMerchantKey = new ArrayList<>();// 商家的建

    /**
     * Keys are the display names put into the labels. Only the value fields below are sent by
     * initOk, so the keys never reach the server.
     */
    private String typeKey;//角色类型选择的键
    private String roleKey;//角色选择的键
    public String campKey;// 营地选择的键
    public String laborKey;// 劳务队选择的键
    public String allKey;// 全部项目选择的键
    public String workKey;//工种选择的键
    public String merchantKey;// 商家选择的键
    public String propertyKey;// 物业选择的键

    /**
     * typeValue is not part of the submission; it only decides which rows initRoleType makes
     * visible. roleValue is an int whose default 0 means no role chosen, and initOk sends it as
     * its decimal text, for example "0".
     */
    private int typeValue;//角色类型选择的值
    private int roleValue;//角色选择的值
    /**
     * These String values stay null until prefilled by initData, picked in a dialog, or set to ""
     * by a role type change. initOk passes them as they are at the moment of submission.
     */
    public String campValue;// 营地选择的值
    public String laborValue;// 劳务队选择的值
    public String allValue;// 全部项目选择的值
    public String workValue;//工种选择的值
    public String merchantValue;// 商家选择的值
    public String propertyValue;// 物业选择的值


    /**
     * Holds the label of the row last clicked. initCamp, initWork, initProgect, initRole and
     * initRoleType pass it to ApplyAdmissionDialog as the dialog title, so onClick must set it
     * before calling them.
     */
    private String mChoose = "";//当前选中的是哪一个选项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. setContentView must run before initView, because findViewById
        // needs the inflated layout, and initView must run before initData, because initData
        // writes into the bound views.
        super.onCreate(savedInstanceState);
        //状态栏透明
        this.makeStatusBarTransparent();
        setContentView(R.layout.activity_home_admission);

        initView();
        initData();
    }

    /**
     * 获取二维码信息
     */
    private void initData() {
        // The scanner screen is expected to pass the raw scanned text under this extra name. If
        // the extra is missing or empty, the prefill block below is skipped and the form keeps its
        // layout defaults.
        String result = getIntent().getStringExtra("QRResult");

        Log.e(TAG, result);

        ScannerAdmissionResultBean resultBean;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(result)) {
            try {
                // A malformed payload is logged and ends prefill early. The labels then keep
                // whatever the layout set, and all value fields stay unset.
                resultBean = gson.fromJson(result, ScannerAdmissionResultBean.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "initData: " + e.getMessage());
                return;
            }
            // Camp and project are filled from the scanned code. Their rows still open the pickers,
            // so both can be chosen again after a role type change empties them.
            mCampName.setEnabled(false);
            mProgectName.setEnabled(false);
            //角色
            mRoleName.setText(resultBean.getRole().getKey());
            roleKey = resultBean.getRole().getKey();
            roleValue = resultBean.getRole().getValue();
            //营地
            mCampName.setText(resultBean.getCamp().getKey());
            // The camp and labor team values are converted with String.valueOf, while the project
            // value is assigned directly. This fits the String fields that initOk submits.
            campValue = String.valueOf(resultBean.getCamp().getValue());
            //项目
            mProgectName.setText(resultBean.getProject().getKey());
            // A non-empty project value also makes the camp row usable right away, because onClick
            // only opens the camp picker when allValue is not empty.
            allValue = resultBean.getProject().getValue();
            //劳务队
            mLaborName.setText(resultBean.getLaborTeam().getKey());
            laborValue = String.valueOf(resultBean.getLaborTeam().getValue());


            // Only a role with the exact key "工友" keeps the labor team and work rows visible. Any
            // other non-empty role hides them and resets their labels to the placeholder.
            if (!TextUtils.isEmpty(roleKey)) {
                if (roleKey.equals("工友")) {
                    mLabor.setVisibility(View.VISIBLE);
                    mWork.setVisibility(View.VISIBLE);
                    mRoleName.setTextColor(0xFF333333);
                    mCampName.setTextColor(0xFF333333);
                    mProgectName.setTextColor(0xFF333333);
                    mLaborName.setTextColor(0xFF333333);
                } else {
                    mLabor.setVisibility(View.GONE);
                    mWork.setVisibility(View.GONE);
                    mLaborName.setTextColor(0xFF999999);
                    mWorkName.setTextColor(0xFF999999);
                    mLaborName.setText("请选择");
                    mWorkName.setText("请选择");
                }
            }

        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        title = findViewById(R.id.textView20);
        // The screen title comes from a string resource, while the "记录" text on the right toolbar
        // view is set in code below.
        title.setText(getResources().getString(R.string.admission_text_1));

        mAddmissionType = findViewById(R.id.my_addmission_type);
        mTypeName = findViewById(R.id.type);
        mProgectName = findViewById(R.id.progect);
        mName = findViewById(R.id.textView29);
        mWorkName = findViewById(R.id.work);
        mRoleName = findViewById(R.id.role);
        mLaborName = findViewById(R.id.labor);
        mCampName = findViewById(R.id.camp);
        mMerchantName = findViewById(R.id.merchant);
        mProName = findViewById(R.id.pro);

        mBack = findViewById(R.id.setting_back);
        mOk = findViewById(R.id.my_addmission_ok);

        mProgect = findViewById(R.id.my_addmission_progect);
        mRole = findViewById(R.id.my_addmission_role);
        mWork = findViewById(R.id.my_addmission_work);

        mCamp = findViewById(R.id.my_addmission_camp);
        mLabor = findViewById(R.id.my_addmission_labor);
        mProperty = findViewById(R.id.my_addmission_pro);
        mMerchant = findViewById(R.id.my_addmission_merchant);
        mRecord = findViewById(R.id.tv_right);
        mRecord.setText("记录");

        // Every row, the back arrow, the confirm button and the record link all share this
        // activity's onClick, which tells them apart by view id.
        mProgect.setOnClickListener(this);
        mCamp.setOnClickListener(this);
        mWork.setOnClickListener(this);
        mRole.setOnClickListener(this);
        mLabor.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mProperty.setOnClickListener(this);
        mMerchant.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        mAddmissionType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch stores the row label in mChoose before starting the fetch, so the dialog
        // opened after the response carries that title.
        if (v.getId() == R.id.my_addmission_type) {
            mChoose = "角色类型";
            initRoleType();
        } else if (v.getId() == R.id.my_addmission_role) {
            mChoose = "角色";
            initRole();
        } else if (v.getId() == R.id.my_addmission_progect) {
            mChoose = "项目";
            initProgect();
        } else if (v.getId() == R.id.my_addmission_camp) {
            // Camps are loaded per project, so the camp picker needs a project value first. After
            // a role type change has emptied allValue, this branch only shows a toast until a new
            // project is picked.
            if (!TextUtils.isEmpty(allValue)) {
                mChoose = "营地";
                initCamp();
            } else {
                ToastUtil.showLong(context, "请先选择项目");
            }
        } else if (v.getId() == R.id.my_addmission_work) {
            mChoose = "工种";
            initWork();
        } else if (v.getId() == R.id.my_addmission_labor) {
            mChoose = "劳务队";
            // The labor, property and merchant pickers take their dialog title as an argument
            // instead of reading mChoose, though they receive the same text.
            initLaoeudui("劳务队");
        } else if (v.getId() == R.id.my_addmission_pro) {
            mChoose = "物业公司";
            initWuYe("物业公司");
        } else if (v.getId() == R.id.my_addmission_merchant) {
            mChoose = "商家名称";
            // The second argument is passed unchanged to getselectMerchantList; here it is an
            // empty string.
            initShang("商家名称", "");
        } else if (v.getId() == R.id.my_addmission_ok) {
            // Logs every value about to be submitted, in the same order that initOk passes them.
            Log.e("TAG", "onClick: " +
                    roleValue + " //" +
                    allValue + "///" +
                    campValue + "////" +
                    laborValue + "/////" +
                    workValue + "///////////" +
                    merchantValue + "////" +
                    propertyValue);
            // The progress indicator is shown before the request starts, and each of initOk's two
            // consumers hides it again.
            showProgress("提交审核中...");
            initOk();
        }
        // 记录
        else if (v.getId() == R.id.tv_right) {
            // The record screen opens only when isFastClick() returns true for this click.
            if (isFastClick()) {
                startActivity(new Intent(this, RecoedActivity.class));
            }
        }
        // 返回
        else if (v.getId() == R.id.setting_back) {
            finish();
        }
    }

    /**
     * Sends the stored token, jti and user id from SPUtils, followed by the role, project, camp,
     * labor team, work, merchant and property values, with null as the last argument. The success
     * consumer receives a ResultBean, and the error consumer receives any Throwable from the
     * request.
     */
    private void initOk() {
        RetrofitUtils.getInstance().getSubmitApplication(SPUtils.getToken(context), SPUtils.getJti(context),
                        SPUtils.getUserid(context), roleValue+"", allValue, campValue,
                        laborValue, workValue, merchantValue, propertyValue, null)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        // The status is compared as the string "200". Any other status shows the
                        // server's message and leaves the form open, so the user can change values
                        // and confirm again.
                        if (resultBean.getStatus().equals("200")) {
                            MyApproachDialog myApproachDialog = new MyApproachDialog();
                            myApproachDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The screen closes only when the dialog's mEncher flag is set
                                    // at dismiss time. Otherwise the user stays on the filled
                                    // form.
                                    if (myApproachDialog.mEncher) {
                                        finish();
                                    }
                                }
                            });
                            myApproachDialog.show();
                        } else {
                            ToastUtil.showLong(context, resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        // Network or parsing failures are turned into a readable message by
                        // ExceptionHandle. Hiding the progress here too keeps the spinner from
                        // staying up after a failed submit.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * 联网获取全部商家
     */
    private void initShang(String string, String s) {
        // Loads merchants without decryption; the response data is already a list of key/value
        // items. The title is the dialog heading, and s is forwarded as the request argument.
        RetrofitUtils.getInstance().getselectMerchantList(s)
                .subscribe(new Consumer<RoleTypeBean>() {
                    @Override
                    public void accept(RoleTypeBean roleTypeBean) throws Exception {
                        if (roleTypeBean.getStatus().equals("200")) {
                            List<RoleTypeBean.DataDTO> data = roleTypeBean.getData();
                            // A null or empty list opens no dialog and only asks the user to add a
                            // merchant, so merchantValue keeps its earlier content.
                            if (data != null && data.size() > 0) {
                                // New lists replace the old ones on each load, so keys and values
                                // from an earlier response cannot mix with the new ones.
                                mMerchantValue = new ArrayList<>();
                                mMerchantKey = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    mMerchantKey.add(data.get(i).getKey());
                                    mMerchantValue.add(data.get(i).getValue() + "");
                                }
                                // The dialog is given only the key list. The value for the same
                                // position is read later from mMerchantValue.
                                ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(string, mMerchantKey);
                                applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Nothing is copied unless the dialog's mEncher flag is
                                        // set. A dismissal without it keeps the previous merchant
                                        // choice.
                                        if (applyAdmissionDialog.mEncher) {
                                            mMerchantName.setTextColor(0xFF333333);
                                            // mTypePosition picks the same index in both lists.
                                            // For example, keys [A, B] with values ["11", "12"]
                                            // and position 1 give merchantKey B and merchantValue
                                            // "12".
                                            merchantKey = mMerchantKey.get(applyAdmissionDialog.mTypePosition);
                                            merchantValue = mMerchantValue.get(applyAdmissionDialog.mTypePosition);
                                            mMerchantName.setText(merchantKey);
                                        }
                                    }
                                });
                                applyAdmissionDialog.show();
                            } else {
                                ToastUtil.showLong(context, "请添加商家");
                            }
                        } else {
                            ToastUtil.showLong(context, roleTypeBean.getMessage());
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
     * 联网获取全部物业公司
     */
    private void initWuYe(String string) {
        // Loads property companies the same way as merchants, with no request argument. The
        // selection ends in propertyKey and propertyValue.
        RetrofitUtils.getInstance().getSelectorProperty().subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean roleTypeBean) throws Exception {
                if (roleTypeBean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> data = roleTypeBean.getData();
                    // With a null or empty list, no dialog opens and a toast asks the user to add
                    // a property company.
                    if (data != null && data.size() > 0) {
                        mPropertyValue = new ArrayList<>();
                        mPropertyKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mPropertyKey.add(data.get(i).getKey());
                            mPropertyValue.add(data.get(i).getValue() + "");
                        }
                        ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(string, mPropertyKey);
                        applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Only a confirmed pick updates the label and the submitted value,
                                // using the same index into both lists.
                                if (applyAdmissionDialog.mEncher) {
                                    mProName.setTextColor(0xFF333333);
                                    propertyKey = mPropertyKey.get(applyAdmissionDialog.mTypePosition);
                                    propertyValue = mPropertyValue.get(applyAdmissionDialog.mTypePosition);
                                    mProName.setText(propertyKey);
                                }
                            }
                        });
                        applyAdmissionDialog.show();
                    } else {
                        ToastUtil.showLong(context, "请添加物业公司");
                    }
                } else {
                    ToastUtil.showLong(context, roleTypeBean.getMessage());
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
     * 联网获取劳务队
     */
    private void initLaoeudui(String string) {
        // The labor team response carries its data as a string. It is decrypted first and then
        // parsed by Gson into a list of LaborBean.
        RetrofitUtils.getInstance().getSelectorLaborTeam().subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")) {
                    // The cast requires getData() to be a String for this endpoint. A non-string
                    // payload would throw inside the consumer before any dialog is built.
                    String result = new AESUtils().decrypt((String) resultBean.getData());
                    Log.e("TAG", "accept: " + result);
                    // The TypeToken keeps the generic element type, so Gson builds LaborBean
                    // objects instead of generic maps.
                    List<LaborBean> laborBeans = new Gson().fromJson(result, new TypeToken<List<LaborBean>>() {
                    }.getType());
                    // An empty decrypted list shows a toast asking to add a labor team and leaves
                    // laborValue unchanged.
                    if (laborBeans != null && laborBeans.size() > 0) {
                        mLaborValue = new ArrayList<>();
                        mLaborKey = new ArrayList<>();
                        for (int i = 0; i < laborBeans.size(); i++) {
                            mLaborKey.add(laborBeans.get(i).getKey());
                            mLaborValue.add(laborBeans.get(i).getValue());
                        }
                        ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(string, mLaborKey);
                        applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (applyAdmissionDialog.mEncher) {
                                    mLaborName.setTextColor(0xFF333333);
                                    // The same index into mLaborKey and mLaborValue yields the
                                    // name shown and the id submitted.
                                    laborKey = mLaborKey.get(applyAdmissionDialog.mTypePosition);
                                    laborValue = mLaborValue.get(applyAdmissionDialog.mTypePosition);
                                    mLaborName.setText(laborKey);
                                }
                            }
                        });
                        applyAdmissionDialog.show();
                    } else {
                        ToastUtil.showLong(context, "请添加劳务队");
                    }
                } else {
                    ToastUtil.showLong(context, resultBean.getMessage());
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
     * 联网获取营地全部信息
     */
    private void initCamp() {
        // getOrganization is called with the current project value. This is the same endpoint that
        // initProgect calls with "", and here its decrypted data is parsed as a list of CampBean.
        RetrofitUtils.getInstance().getOrganization(allValue).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")) {
                    String result = new AESUtils().decrypt((String) resultBean.getData());
                    Log.e("TAG", "accept: " + result);
                    List<CampBean> campBeans = new Gson().fromJson(result, new TypeToken<List<CampBean>>() {
                    }.getType());
                    // No camps for the project shows a toast instead of a dialog, and campValue
                    // stays as it was.
                    if (campBeans != null && campBeans.size() > 0) {
                        mCampValue = new ArrayList<>();
                        mCampKey = new ArrayList<>();
                        for (int i = 0; i < campBeans.size(); i++) {
                            mCampKey.add(campBeans.get(i).getKey());
                            mCampValue.add(campBeans.get(i).getValue());
                        }
                        ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mCampKey);
                        applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (applyAdmissionDialog.mEncher) {
                                    mCampName.setTextColor(0xFF333333);
                                    // A confirmed pick replaces the camp that was prefilled from
                                    // the scan or chosen earlier.
                                    campKey = mCampKey.get(applyAdmissionDialog.mTypePosition);
                                    campValue = mCampValue.get(applyAdmissionDialog.mTypePosition);
                                    mCampName.setText(campKey);
                                }
                            }
                        });
                        applyAdmissionDialog.show();
                    } else {
                        ToastUtil.showLong(context, "请添加营地");
                    }
                } else {
                    ToastUtil.showLong(context, resultBean.getMessage());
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
     * 联网获取全部工种
     */
    private void initWork() {
        // Work types come from an encrypted response, decrypted with AESUtils and parsed into
        // WorkBean items. The dialog title comes from mChoose.
        RetrofitUtils.getInstance().getSelectorWorkType().subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")) {
                    String result = new AESUtils().decrypt((String) resultBean.getData());
                    Log.e("TAG", "accept: " + result);
                    List<WorkBean> workBeans = new Gson().fromJson(result, new TypeToken<List<WorkBean>>() {
                    }.getType());
                    // An empty list shows a toast asking to add work types, and no dialog opens.
                    if (workBeans != null && workBeans.size() > 0) {
                        mWorkValue = new ArrayList<>();
                        mWorkKey = new ArrayList<>();
                        for (int i = 0; i < workBeans.size(); i++) {
                            mWorkKey.add(workBeans.get(i).getKey());
                            mWorkValue.add(workBeans.get(i).getValue());
                        }
                        ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mWorkKey);
                        applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (applyAdmissionDialog.mEncher) {
                                    mWorkName.setTextColor(0xFF333333);
                                    // The position returned by the dialog is valid for both work
                                    // lists, because they were filled side by side in the loop
                                    // above.
                                    workKey = mWorkKey.get(applyAdmissionDialog.mTypePosition);
                                    workValue = mWorkValue.get(applyAdmissionDialog.mTypePosition);
                                    mWorkName.setText(workKey);
                                }
                            }
                        });
                        applyAdmissionDialog.show();
                    } else {
                        ToastUtil.showLong(context, "请添加工种");
                    }
                } else {
                    ToastUtil.showLong(context, resultBean.getMessage());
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
     * 联网获取全部项目信息
     */
    private void initProgect() {
        // An empty argument makes getOrganization return the project list, which is decrypted and
        // parsed as AllProgectBean items.
        RetrofitUtils.getInstance().getOrganization("").subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")) {
                    String result = new AESUtils().decrypt((String) resultBean.getData());
                    List<AllProgectBean> allProgectBeans = new Gson()
                            .fromJson(result, new TypeToken<List<AllProgectBean>>() {
                            }.getType());
                    // If the server returns no projects, a toast appears and allValue keeps its
                    // current value.
                    if (allProgectBeans != null && allProgectBeans.size() > 0) {
                        mAllValue = new ArrayList<>();
                        mAllKey = new ArrayList<>();
                        for (int i = 0; i < allProgectBeans.size(); i++) {
                            mAllKey.add(allProgectBeans.get(i).getKey());
                            mAllValue.add(allProgectBeans.get(i).getValue());
                        }

                        ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mAllKey);
                        applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (applyAdmissionDialog.mEncher) {
                                    mProgectName.setTextColor(0xFF333333);
                                    allKey = mAllKey.get(applyAdmissionDialog.mTypePosition);
                                    // Replacing the project makes any earlier camp invalid, since
                                    // camps belong to a project. campValue is therefore emptied
                                    // and the camp label goes back to the grey placeholder until
                                    // initCamp is run for the new project.
                                    allValue = mAllValue.get(applyAdmissionDialog.mTypePosition);
                                    mProgectName.setText(allKey);
                                    campValue = "";
                                    mCampName.setText("请选择");
                                    mCampName.setTextColor(0xFF999999);
                                }
                            }
                        });
                        applyAdmissionDialog.show();
                    } else {
                        ToastUtil.showLong(context, "请添加项目");
                    }
                } else {
                    ToastUtil.showLong(context, resultBean.getMessage());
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
     * 联网获取全部角色信息
     */
    private void initRole() {
        Log.e("TAG", "initRole: " + typeValue);
        // The role list is requested with argument 0, whatever typeValue holds; typeValue is only
        // written to the log above.
        RetrofitUtils.getInstance().getAllRole(0).subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean roleBean) throws Exception {
                if (roleBean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> data = roleBean.getData();
                    if (data != null && data.size() > 0) {
                        mRoleValue = new ArrayList<>();
                        mRoleKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mRoleKey.add(data.get(i).getKey());
                            // Role values are parsed as integers because roleValue is an int. A
                            // value that is not numeric text throws inside this consumer, before
                            // any dialog appears.
                            mRoleValue.add(Integer.valueOf(data.get(i).getValue()));
                        }
                        ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mRoleKey);
                        applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Without mEncher, the earlier role and its row visibility stay
                                // unchanged.
                                if (applyAdmissionDialog.mEncher) {
                                    mRoleName.setTextColor(0xFF333333);
                                    roleKey = mRoleKey.get(applyAdmissionDialog.mTypePosition);
                                    roleValue = mRoleValue.get(applyAdmissionDialog.mTypePosition);
                                    mRoleName.setText(roleKey);
                                    // This repeats initData's rule: only the "工友" role shows the
                                    // labor team and work rows, and any other role hides them and
                                    // resets their labels.
                                    if (roleKey.equals("工友")) {
                                        mLabor.setVisibility(View.VISIBLE);
                                        mWork.setVisibility(View.VISIBLE);
                                    } else {
                                        mLabor.setVisibility(View.GONE);
                                        mWork.setVisibility(View.GONE);
                                        mLaborName.setTextColor(0xFF999999);
                                        mWorkName.setTextColor(0xFF999999);
                                        mLaborName.setText("请选择");
                                        mWorkName.setText("请选择");
                                    }
                                }
                            }
                        });
                        applyAdmissionDialog.show();
                    } else {
                        ToastUtil.showLong(context, "请添加角色");
                    }
                } else {
                    ToastUtil.showLong(context, roleBean.getMessage());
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
     * 联网获取了全部角色类型
     */
    private void initRoleType() {
        // Loads role types without decryption. Picking one clears every dependent choice and then
        // shows or hides rows according to the chosen numeric type value.
        RetrofitUtils.getInstance().getSelectorType().subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean roleTypeBean) throws Exception {
                if (roleTypeBean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> data = roleTypeBean.getData();
                    if (data != null && data.size() > 0) {
                        mTypeValue = new ArrayList<>();
                        mTypeKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mTypeKey.add(data.get(i).getKey());
                            // Type values are parsed as integers, because the visibility branches
                            // below compare typeValue with int constants.
                            mTypeValue.add(Integer.valueOf(data.get(i).getValue()));
                        }
                        ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mTypeKey);
                        applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (applyAdmissionDialog.mEncher) {
                                    mTypeName.setTextColor(0xFF333333);// 颜色
                                    // Both fields are read at the position the dialog returned, so
                                    // the key shown and the number used for branching come from
                                    // the same item.
                                    typeValue = mTypeValue.get(applyAdmissionDialog.mTypePosition);
                                    typeKey = mTypeKey.get(applyAdmissionDialog.mTypePosition);

                                    mTypeName.setText(typeKey);
                                    // This log runs before the reset below, so it records the
                                    // values held under the previous role type.
                                    Log.e("TAG", "onClick: " +
                                            roleValue + " //" +
                                            allValue + "///" +
                                            campValue + "////" +
                                            laborValue + "/////" +
                                            workValue + "///////////" +
                                            merchantValue + "////" +
                                            propertyValue);


                                    // Choosing a role type clears every dependent selection value
                                    // and puts each row label back to the grey "请选择" placeholder.
                                    // Rows shown for the old type therefore cannot send stale ids
                                    // with the new type, and a field left unchosen afterwards is
                                    // submitted as an empty string, except the role, which goes
                                    // back to its unset int value.
                                    roleValue = 0;
                                    allValue = "";
                                    campValue = "";
                                    laborValue = "";
                                    workValue = "";
                                    merchantValue = "";
                                    propertyValue = "";
                                    mRoleName.setText("请选择");
                                    mRoleName.setTextColor(0xFF999999);
                                    mProgectName.setText("请选择");
                                    mProgectName.setTextColor(0xFF999999);
                                    mCampName.setText("请选择");
                                    mCampName.setTextColor(0xFF999999);
                                    mLaborName.setText("请选择");
                                    mLaborName.setTextColor(0xFF999999);
                                    mWorkName.setText("请选择");
                                    mWorkName.setTextColor(0xFF999999);
                                    mMerchantName.setText("请选择");
                                    mMerchantName.setTextColor(0xFF999999);
                                    mProName.setText("请选择");
                                    mProName.setTextColor(0xFF999999);


                                    // The role row is made visible for every type. Any type value
                                    // not matched below leaves the other rows as they were.
                                    mRole.setVisibility(View.VISIBLE);
                                    // Type 1 shows the labor team, project and camp rows and hides
                                    // the merchant and property rows. The work row is left as it
                                    // was.
                                    if (typeValue == 1) {
                                        // 劳务队
                                        mLabor.setVisibility(View.VISIBLE);
                                        // 项目
                                        mProgect.setVisibility(View.VISIBLE);
                                        // 营地
                                        mCamp.setVisibility(View.VISIBLE);
                                        mMerchant.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.GONE);
                                    } else if (typeValue == 3) {
                                        mWork.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        //项目
                                        mProgect.setVisibility(View.GONE);
                                        //营地
                                        mCamp.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.VISIBLE);
                                    } else if (typeValue == 4) {
                                        mWork.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mProgect.setVisibility(View.GONE);
                                        mCamp.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.VISIBLE);
                                    } else if (typeValue == 5) {
                                        mWork.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mProgect.setVisibility(View.GONE);
                                        mCamp.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.VISIBLE);
                                    } else if (typeValue == 6) {

                                    } else if (typeValue == 7) {
                                        mWork.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.GONE);

                                        mLabor.setVisibility(View.VISIBLE);
                                        mProgect.setVisibility(View.VISIBLE);
                                        mCamp.setVisibility(View.VISIBLE);
                                    } else if (typeValue == 8) {
                                        mWork.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mWork.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);

                                        mProperty.setVisibility(View.VISIBLE);
                                        mProgect.setVisibility(View.VISIBLE);
                                        mCamp.setVisibility(View.VISIBLE);
                                    } else if (typeValue == 9) {
                                        mWork.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mWork.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.GONE);

                                        mMerchant.setVisibility(View.VISIBLE);
                                        mProgect.setVisibility(View.VISIBLE);
                                        mCamp.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        applyAdmissionDialog.show();
                    } else {
                        // With no role types returned, a toast asks to add one and the current
                        // selections are not touched.
                        ToastUtil.showLong(context, "请添加角色类型");
                    }
                } else {
                    ToastUtil.showLong(context, roleTypeBean.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed role type request leaves the form and all stored values as they were,
                // and only reports the error message.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

}
