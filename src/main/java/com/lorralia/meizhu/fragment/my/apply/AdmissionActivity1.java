/*
 * Runs an entry-application form. Each tappable row fetches a list of options from the server and
 * shows it in an ApplyAdmissionDialog1 picker. When the picker is dismissed, the chosen display
 * key and submission value go into paired fields and the row's label is updated. Choosing an
 * identity type resets every later choice and decides which rows are shown; choosing a project
 * clears the camp, and choosing a camp clears the merchant. The submit button sends whatever role,
 * project, camp, labor, work, merchant and property values are held at that moment. A status of
 * "200" then opens a MyApproachDialog whose dismissal can close the screen.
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.RoleTypeBean;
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
 * 入场申请
 */
public class AdmissionActivity1 extends BaseActivity {
    private ImageView mBack;
    private TextView mOk;
    private TextView mName;
    /**
     * Tappable rows. Each opens its picker through onClick, and initRoleType shows or hides them
     * according to the chosen identity type.
     */
    private ConstraintLayout mAddmissionType;
    private ConstraintLayout mProgect;
    private ConstraintLayout mRole;
    private ConstraintLayout mWork;
    private ConstraintLayout mCamp;
    private ConstraintLayout mLabor;
    private ConstraintLayout mProperty;
    private ConstraintLayout mMerchant;
    private TextView mRecord;

    /**
     * Labels inside the rows that show the chosen key. Dark grey 0xff333333 marks a chosen value;
     * light grey 0xff999999 marks the "请选择" placeholder.
     */
    private TextView mTypeName;
    private TextView mProgectName;
    private TextView mWorkName;
    private TextView mRoleName;
    private TextView mCampName;
    private TextView mLaborName;
    private TextView mProName;
    private TextView mMerchantName;
    /**
     * The chosen identity type's numeric value. initRole sends it to fetch roles, and the branches
     * in initRoleType read it to decide which rows are visible. As an int field it is 0 until a
     * type is picked.
     */
    private int typeValue;//身份类型值
    private String typeKey;//身份类型

    /**
     * mTypeKey holds the labels shown in the picker and mTypeValue holds the matching values at
     * the same index. Both are replaced on every successful fetch, so the picker position always
     * indexes the lists built for that picker.
     */
    private List<Integer> mTypeValue = new ArrayList<>();
    private List<String> mTypeKey = new ArrayList<>();

    /**
     * The chosen role's value, sent as text by initOk. It starts at 0 and is set to -1 whenever a
     * new identity type is chosen, staying there until a role is picked again.
     */
    private int roleValue;//角色值

    private List<Integer> mRoleValue = new ArrayList<>();
    private List<String> mRoleKey = new ArrayList<>();
    /**
     * The chosen project's value. initCamp sends it to fetch camps, and onClick will not open the
     * camp picker while it is null or empty.
     */
    public String allValue;//项目值
    private List<String> mAllValue = new ArrayList<>();
    public String allKey;
    private List<String> mAllKey = new ArrayList<>();
    private String pid;
    private String roleKey;
    public String campValue;
    /**
     * Unlike the other option lists, these two are not created up front; they stay null until
     * initCamp gets a non-empty list. They are read only from that picker's dismiss handler, which
     * is attached only after they have been filled.
     */
    private List<String> mCampValue;
    public String campKey;
    private List<String> mCampKey;
    public String laborKey;
    /**
     * Labor team keys and values from the last successful fetch, kept at matching indexes so one
     * picker position selects both.
     */
    private List<String> mLaborValue = new ArrayList<>();
    private List<String> mLaborKey = new ArrayList<>();
    public String laborValue;
    public String propertyKey;
    /**
     * Property company keys and values, filled by initWuYe, with values stored as text.
     */
    private List<String> mPropertyValue = new ArrayList<>();
    private List<String> mPropertyKey = new ArrayList<>();
    public String propertyValue;
    public String merchantKey;
    /**
     * Merchant keys and values, filled by initShang for the camp chosen at the time of the fetch.
     */
    private List<String> mMerchantValue = new ArrayList<>();
    private List<String> mMerchantKey = new ArrayList<>();
    public String merchantValue;

    public String workValue;
    /**
     * Title for the next picker. onClick sets it before every fetch. initCamp, initProgect,
     * initWork, initRole and initRoleType read this field when the response arrives, while the
     * labor, property and merchant fetches take it as a parameter instead.
     */
    private String mChoose = "";//添加的类型key
    /**
     * Work-type keys and values, filled by initWork and indexed together by the picker position.
     */
    private List<String> mWorkValue = new ArrayList<>();
    private List<String> mWorkKey = new ArrayList<>();
    public String workKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_texs);
        // initView must run after setContentView, because findViewById only finds views in the
        // layout that call has installed.
        initView();
    }


    /**
     * Binds all views and routes clicks from every row, the back arrow, the submit button and the
     * record link to this activity's onClick. The activity itself is passed as the listener.
     */
    private void initView() {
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
        mRecord = findViewById(R.id.record);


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

    /**
     * Dispatches by view id. Each picker branch first stores the dialog title in mChoose and then
     * starts its fetch, so the title is in place when the response builds the dialog.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.my_addmission_type) {
            mChoose = "角色类型";
            //角色类型
            initRoleType();

        } else if (view.getId() == R.id.my_addmission_progect) {
                mChoose = "项目";
                //项目
                initProgect();


        } else if (view.getId() == R.id.my_addmission_role) {
            mChoose = "角色";
            //角色
            initRole();

        } else if (view.getId() == R.id.my_addmission_work) {
            mChoose = "工种";
            //工种
            initWork();

        } else if (view.getId() == R.id.my_addmission_camp) {
            // Camps are fetched for a project, so the camp picker opens only once a project value
            // is set; otherwise a toast asks the user to choose a project first.
            if (!TextUtils.isEmpty(allValue)) {
                mChoose = "营地";
                //营地
                initCamp();
            } else {
                ToastUtil.showLong(context, "请先选择项目");
            }
        } else if (view.getId() == R.id.my_addmission_labor) {
            mChoose = "劳务队";
            // The title is also passed as an argument here. The picker therefore uses the value
            // set on this click, even if mChoose changes before the response arrives.
            initLaoeudui(mChoose);

            //劳务队
        } else if (view.getId() == R.id.my_addmission_pro) {
            //物业公司
            mChoose = "物业公司";
            initWuYe(mChoose);
        } else if (view.getId() == R.id.my_addmission_merchant) {
            //商家名称
            mChoose = "商家名称";
            // Merchants are fetched for whatever campValue holds right now, which is null before
            // any camp has ever been picked.
            initShang(mChoose);
        } else if (view.getId() == R.id.my_addmission_ok) {//提交
            Log.e("TAG", "onClick: " + roleValue + " //" + allValue + "///" + campValue + "////" + laborValue + "/////" + workValue + "///////////" + merchantValue + "////" + propertyValue);
            // Submission uses the fields as they stand. Nothing here checks that a row was chosen,
            // so unchosen values go out as null, empty text or the role's default number.
            initOk();
        } else if (view.getId() == R.id.record) {//入场申请记录
            // Opens the list of earlier entry applications. The form stays on the back stack
            // underneath it.
            startActivity(new Intent(this, RecoedActivity.class));
        } else if (view.getId() == R.id.setting_back) {
            // Closes the form. Any selections made so far are lost, since none are saved anywhere.
            finish();
        }
    }

    /**
     * Sends the application with the token, jti and user id read through SPUtils, plus the current
     * selections. roleValue is turned into text by appending "", so an unpicked role is sent as
     * "0" before any type is chosen and as "-1" after one.
     */
    private void initOk() {
        RetrofitUtils.getInstance().getSubmitApplication(SPUtils.getToken(context), SPUtils.getJti(context), SPUtils.getUserid(context), roleValue + "",
                        allValue, campValue, laborValue, workValue, merchantValue, propertyValue, null)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean bean) throws Exception {
                        // Only a status of "200" counts as success. Any other status shows the
                        // server's message as a toast and leaves the form as it is.
                        if (bean.getStatus().equals("200")) {
                            //成功
                            MyApproachDialog myApproachDialog=new MyApproachDialog();
                            // After success, the screen closes only if the dialog's mEncher is
                            // true when it is dismissed; otherwise the user stays on the filled-in
                            // form.
                            myApproachDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (myApproachDialog
                                            .mEncher) {
                                        finish();
                                    }
                                }
                            });
                            myApproachDialog.show();
                        } else
                            ToastUtil.showLong(context, bean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request or parsing failures are turned into a readable message by
                        // ExceptionHandle and shown as a long toast, so a failed submit leaves
                        // every field unchanged.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * Fetches merchants for the current camp. The response is read straight from RoleTypeBean's
     * data list, with no decryption step, unlike the project, camp, labor and work lists.
     */
    private void initShang(String mChoose) {
        RetrofitUtils.getInstance().getselectMerchantList(campValue).subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean dataBean) throws Exception {
                // Status "200" with a non-empty list opens the picker. "200" with a null or empty
                // list shows a toast asking to add a merchant, and any other status shows the
                // server's message.
                if (dataBean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> data = dataBean.getData();
                    if (data != null && data.size() > 0) {
                        // Fresh lists replace the old ones so entries from an earlier fetch cannot
                        // mix in. Keys and values are filled in the same loop, so index i refers
                        // to the same merchant in both.
                        mMerchantValue = new ArrayList<>();
                        mMerchantKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mMerchantKey.add(data.get(i).getKey());
                            // getValue gives a number here (initRole stores the same DTO's value
                            // in an Integer list), so appending "" turns it into the text that
                            // initOk submits.
                            mMerchantValue.add(data.get(i).getValue()+"");
                        }
                        ApplyAdmissionDialog1 applyAdmissionDialog1 = new ApplyAdmissionDialog1(mChoose, mMerchantKey);
                        applyAdmissionDialog1.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // When mEncher is true, mTypePosition selects the key for the
                                // label and the value for submission. For example, with three
                                // merchants and position 2, the third key is shown and the third
                                // value is stored. With mEncher false, the earlier choice stays.
                                if (applyAdmissionDialog1
                                        .mEncher) {
                                    mMerchantName.setTextColor(0xff333333);
                                merchantKey = mMerchantKey.get(applyAdmissionDialog1
                                        .mTypePosition);
                                merchantValue = mMerchantValue.get(applyAdmissionDialog1
                                        .mTypePosition);

                                    mMerchantName.setText(merchantKey);
                                }
                            }
                        });
                        // The picker is shown only after the dismiss listener is attached, so a
                        // dismissal is never missed.
                        applyAdmissionDialog1.show();
                    } else
                        ToastUtil.showLong(context, "请添加商家");
                } else
                    ToastUtil.showLong(context, dataBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures leave the merchant selection and its label unchanged.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    /**
     * Fetches property companies and follows the same flow as initShang. The request takes no
     * earlier choice as input, so this picker works whatever else is filled in.
     */
    private void initWuYe(String mChoose) {
        RetrofitUtils.getInstance().getSelectorProperty().subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean dataBean) throws Exception {
                if (dataBean.getStatus().equals("200")) {

                    List<RoleTypeBean.DataDTO> data = dataBean.getData();
                    if (data != null && data.size() > 0) {
                        mPropertyValue = new ArrayList<>();
                        mPropertyKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mPropertyKey.add(data.get(i).getKey());
                            // As with merchants, the numeric value is stored as text for
                            // submission.
                            mPropertyValue.add(data.get(i).getValue()+"");
                        }

                        ApplyAdmissionDialog1 applyAdmissionDialog1 = new ApplyAdmissionDialog1(mChoose, mPropertyKey);
                        applyAdmissionDialog1.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (applyAdmissionDialog1
                                        .mEncher) {
                                    mProName.setTextColor(0xff333333);
                                    // Key and value are read at the same position, so the label
                                    // always shows the name that matches the submitted value.
                                    propertyKey = mPropertyKey.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    propertyValue = mPropertyValue.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    mProName.setText(propertyKey);
                                }
                            }
                        });
                        // No other selection is cleared here; only propertyValue and its label
                        // change.
                        applyAdmissionDialog1.show();
                    } else
                        ToastUtil.showLong(context, "请添加物业公司");
                } else
                    ToastUtil.showLong(context, dataBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }


    //劳务队
    private void initLaoeudui(String mChoose) {
        // Fetches labor teams. getData holds a string that is AES-decrypted and then parsed by
        // Gson into LaborBean objects through a TypeToken, because a generic list type cannot be
        // passed as a plain class.
        RetrofitUtils.getInstance().getSelectorLaborTeam().subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean bean) throws Exception {
                if (bean.getStatus().equals("200")) {
                    // The cast assumes getData holds a String for this request; any other type
                    // would throw here, and the error consumer would show the message.
                    String resultData = new AESUtils().decrypt((String) bean.getData());
                    Log.e("TAG", "accept: " + resultData);
                    List<LaborBean> laors = new Gson().fromJson(resultData, new TypeToken<ArrayList<LaborBean>>() {
                    }.getType());

                    // A null parse result and an empty list both lead to the toast asking to add a
                    // labor team rather than to an empty picker.
                    if (laors != null && laors.size() > 0) {
                        mLaborValue = new ArrayList<>();
                        mLaborKey = new ArrayList<>();
                        for (int i = 0; i < laors.size(); i++) {
                            mLaborKey.add(laors.get(i).getKey());
                            mLaborValue.add(laors.get(i).getValue());
                        }

                        ApplyAdmissionDialog1 applyAdmissionDialog1 = new ApplyAdmissionDialog1(mChoose, mLaborKey);
                        applyAdmissionDialog1.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (applyAdmissionDialog1
                                        .mEncher) {
                                    mLaborName.setTextColor(0xff333333);
                                    // The selection is taken from the lists as they stand when the
                                    // dialog closes, which are the lists built just before it
                                    // opened.
                                    laborKey = mLaborKey.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    laborValue = mLaborValue.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    mLaborName.setText(laborKey);
                                }
                            }
                        });
                        // No other selection depends on the labor team, so choosing one clears
                        // nothing else.
                        applyAdmissionDialog1.show();
                    } else
                        ToastUtil.showLong(context, "请添加劳务队");
                } else
                    ToastUtil.showLong(context, bean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    private void initCamp() {
        // Fetches camps for the chosen project by passing allValue to getOrganization, then
        // decrypts the data and parses it as a list of CampBean.
        RetrofitUtils.getInstance().getOrganization(allValue).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean bean) throws Exception {
                if (bean.getStatus().equals("200")) {
                    String resultData = new AESUtils().decrypt((String) bean.getData());
                    Log.e("TAG", "accept: " + resultData);
                    List<CampBean> lists = new Gson().fromJson(resultData, new TypeToken<ArrayList<CampBean>>() {
                    }.getType());
                    // A project with no camps ends here with a toast, and campValue keeps whatever
                    // it held before.
                    if (lists != null && lists.size() > 0) {
                        mCampValue = new ArrayList<>();
                        mCampKey = new ArrayList<>();
                        for (int i = 0; i < lists.size(); i++) {
                            mCampKey.add(lists.get(i).getKey());
                            mCampValue.add(lists.get(i).getValue());
                        }
                        ApplyAdmissionDialog1 applyAdmissionDialog1 = new ApplyAdmissionDialog1(mChoose, mCampKey);
                        applyAdmissionDialog1.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (applyAdmissionDialog1
                                        .mEncher) {
                                    mCampName.setTextColor(0xff333333);
                                    campKey=mCampKey.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    campValue=mCampValue.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    mCampName.setText(campKey);
                                    // Merchants were fetched for the previous camp, so a new camp
                                    // clears merchantValue and resets the merchant label to the
                                    // light grey placeholder. merchantKey keeps its old text, but
                                    // it is not submitted.
                                    merchantValue = "";
                                    mMerchantName.setText("请选择");
                                    mMerchantName.setTextColor(0xff999999);
                                }
                            }
                        });
                        applyAdmissionDialog1.show();
                    } else
                        ToastUtil.showLong(context, "请添加营地");
                } else
                    ToastUtil.showLong(context, bean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures leave the chosen camp and the merchant selection untouched.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    /**
     * 工种
     */
    private void initWork() {
        // Fetches work types, which come AES-encrypted in getData and are parsed into a list of
        // WorkBean.
        RetrofitUtils.getInstance().getSelectorWorkType().subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean bean) throws Exception {
                // On a non-"200" status this method shows the message with Toast directly instead
                // of ToastUtil, with the same long duration.
                if (bean.getStatus().equals("200")) {
                    String resultData = new AESUtils().decrypt((String) bean.getData());
                    Log.e("TAG", "accept: " + resultData);
                    List<WorkBean> lists = new Gson().fromJson(resultData, new TypeToken<ArrayList<WorkBean>>() {
                    }.getType());
                    if (lists != null && lists.size() > 0) {
                        mWorkValue = new ArrayList<>();
                        mWorkKey = new ArrayList<>();
                        for (int i = 0; i < lists.size(); i++) {
                            mWorkKey.add(lists.get(i).getKey());
                            mWorkValue.add(lists.get(i).getValue());
                        }
                        ApplyAdmissionDialog1 applyAdmissionDialog1 = new ApplyAdmissionDialog1(mChoose, mWorkKey);
                        applyAdmissionDialog1.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (applyAdmissionDialog1
                                        .mEncher) {
                                    // The work type is the only choice tied to the role row; it is
                                    // reset to the placeholder whenever a new identity type is
                                    // chosen.
                                    mWorkName.setTextColor(0xff333333);
                                    workKey = mWorkKey.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    workValue = mWorkValue.get(applyAdmissionDialog1
                                            .mTypePosition);

                                    mWorkName.setText(workKey);
                                }

                            }
                        });
                        applyAdmissionDialog1.show();
                    } else
                        ToastUtil.showLong(context, "请添加工种");
                } else
                    Toast.makeText(context, bean.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);

            }
        });
    }

    //项目
    private void initProgect() {
        // Uses the same getOrganization request as initCamp, but passes an empty argument instead
        // of a project value and parses the decrypted result as a list of AllProgectBean.
        RetrofitUtils.getInstance().getOrganization("").subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean bean) throws Exception {
                if (bean.getStatus().equals("200")) {
                    String resultData = new AESUtils().decrypt((String) bean.getData());
                    List<AllProgectBean> lists = new Gson().fromJson(resultData, new TypeToken<ArrayList<AllProgectBean>>() {
                    }.getType());
                    // The lists are rebuilt only when the parse gives at least one project, so a
                    // failed or empty fetch keeps the previous project lists.
                    if (lists != null && lists.size() > 0) {
                        mAllValue = new ArrayList<>();
                        mAllKey = new ArrayList<>();
                        for (int i = 0; i < lists.size(); i++) {
                            mAllKey.add(lists.get(i).getKey());
                            mAllValue.add(lists.get(i).getValue());
                        }
                        ApplyAdmissionDialog1 applyAdmissionDialog1 = new ApplyAdmissionDialog1(mChoose, mAllKey);
                        applyAdmissionDialog1.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (applyAdmissionDialog1
                                        .mEncher) {
                                    mProgectName.setTextColor(0xff333333);
                                    allKey = mAllKey.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    allValue = mAllValue.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    mProgectName.setText(allKey);
                                    // Camps depend on the project, so picking a project clears
                                    // campValue and resets the camp label to the light grey
                                    // placeholder before a new camp can be chosen.
                                    campValue = "";
                                    mCampName.setText("请选择");
                                    mCampName.setTextColor(0xff999999);
                                }
                            }
                        });
                        applyAdmissionDialog1.show();
                    } else
                        ToastUtil.showLong(context, "请添加项目");

                } else
                    Toast.makeText(context, bean.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures keep the current project, so the camp row stays usable if a project was
                // chosen earlier.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    //选择角色
    private void initRole() {
        Log.e("TAG", "initRole: " + typeValue);
        // Roles are fetched for the current typeValue, which is 0 if no identity type has been
        // picked yet.
        RetrofitUtils.getInstance().getAllRole(typeValue).subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean bean) throws Exception {
                if (bean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> dataBean = bean.getData();
                    if (dataBean != null && dataBean.size() > 0) {
                        mRoleValue = new ArrayList<>();
                        mRoleKey = new ArrayList<>();
                        for (int i = 0; i < dataBean.size(); i++) {
                            mRoleKey.add(dataBean.get(i).getKey());
                            // Role values are stored as numbers, because roleValue is an int that
                            // initOk later turns into text.
                            mRoleValue.add(dataBean.get(i).getValue());
                        }

                        ApplyAdmissionDialog1 applyAdmissionDialog1 = new ApplyAdmissionDialog1(mChoose, mRoleKey);
                        applyAdmissionDialog1.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (applyAdmissionDialog1
                                        .mEncher) {
                                    mRoleName.setTextColor(0xff333333);
                                    roleKey = mRoleKey.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    roleValue = mRoleValue.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    mRoleName.setText(roleKey);
                                    // Only the role named "工友" shows the work-type row; any other
                                    // role hides it. initRoleType also hides the row for types 3,
                                    // 4, 5, 7, 8 and 9.
                                    if (roleKey.equals("工友")) mWork.setVisibility(View.VISIBLE);
                                    else mWork.setVisibility(View.GONE);
                                }

                            }
                        });
                        applyAdmissionDialog1.show();
                    } else
                        ToastUtil.showLong(context, "请添加角色");
                } else
                    ToastUtil.showLong(context, bean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures keep roleValue as it was, including -1 after a type change.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });

    }

    //选择身份类型
    private void initRoleType() {
        // Fetches identity types as RoleTypeBean with numeric values, with no decryption step.
        RetrofitUtils.getInstance().getSelectorType().subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean bean) throws Exception {
                if (bean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> dataBean = bean.getData();
                    if (dataBean != null && dataBean.size() > 0) {
                        mTypeValue = new ArrayList<>();
                        mTypeKey = new ArrayList<>();
                        for (int i = 0; i < dataBean.size(); i++) {
                            mTypeKey.add(dataBean.get(i).getKey());
                            mTypeValue.add(dataBean.get(i).getValue());
                        }

                        ApplyAdmissionDialog1 applyAdmissionDialog1 = new ApplyAdmissionDialog1(mChoose, mTypeKey);
                        applyAdmissionDialog1.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (applyAdmissionDialog1
                                        .mEncher) {
                                    mTypeName.setTextColor(0xff333333);
                                    // typeValue must be assigned before the reset and the branches
                                    // below, because the branches read it to choose the rows.
                                    typeValue = mTypeValue.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    typeKey = mTypeKey.get(applyAdmissionDialog1
                                            .mTypePosition);
                                    mTypeName.setText(typeKey);
                                    Log.e("TAG", "onClick: " + roleValue + " //" + allValue + "///" + campValue + "////" + laborValue + "/////" + workValue + "///////////" + merchantValue + "////" + propertyValue);
                                    // a new type invalidates every earlier selection
                                    roleValue = -1;
                                    allValue = "";
                                    campValue = "";
                                    laborValue = "";
                                    workValue = "";
                                    merchantValue = "";
                                    propertyValue = "";
                                    // Each cleared selection's label goes back to the "请选择"
                                    // placeholder in light grey, so the form shows nothing chosen
                                    // under the new type.
                                    mRoleName.setText("请选择");
                                    mRoleName.setTextColor(0xff999999);
                                    mProgectName.setText("请选择");
                                    mProgectName.setTextColor(0xff999999);
                                    mCampName.setText("请选择");
                                    mCampName.setTextColor(0xff999999);
                                    mLaborName.setText("请选择");
                                    mLaborName.setTextColor(0xff999999);

                                    mWorkName.setText("请选择");
                                    mWorkName.setTextColor(0xff999999);
                                    mMerchantName.setText("请选择");
                                    mMerchantName.setTextColor(0xff999999);

                                    mProName.setText("请选择");
                                    mProName.setTextColor(0xff999999);

                                    // The role row is shown for every type before the branches
                                    // adjust the rest, so a role can always be picked after a
                                    // type.
                                    mRole.setVisibility(View.VISIBLE);

                                    // Type 1 or 7 shows labor, project and camp; 3 or 5 shows only
                                    // property; 4 only merchant; 8 shows property, project and
                                    // camp; 9 shows merchant, project and camp. Type 1 leaves the
                                    // work row as it was. Any unlisted value, 6 included, keeps
                                    // the current visibility. For example, after type 4 a submit
                                    // sends "" for project, camp, labor, work and property.
                                    if (typeValue == 1) {
                                        mLabor.setVisibility(View.VISIBLE);
                                        mProgect.setVisibility(View.VISIBLE);
                                        mCamp.setVisibility(View.VISIBLE);
                                        mMerchant.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.GONE);
                                    } else if (typeValue == 3) {
                                        mWork.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mProgect.setVisibility(View.GONE);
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
                                        // visibility stays unchanged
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
                        // The picker opens only when the server returned at least one identity
                        // type; otherwise a toast asks to add one.
                        applyAdmissionDialog1.show();
                    } else
                        ToastUtil.showLong(context, "请添加角色类型");
                } else
                    ToastUtil.showLong(context, bean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed type fetch keeps every earlier selection, because the reset runs only
                // on a confirmed dismissal.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });

    }

}
