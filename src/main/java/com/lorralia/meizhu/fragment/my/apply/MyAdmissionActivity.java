/*
 * Lets a user build and send an entry application by picking a role and then, depending on that
 * role's type, a project, camp, labor team, work type, merchant, property company or apartment
 * region. Clicking a picker row runs a loader that fetches a list through RetrofitUtils, splits it
 * into parallel name and id lists, and shows an ApplyAdmissionDialog. When that dialog closes with
 * mEncher set, its mTypePosition indexes both lists: the name goes into the row's label and the id
 * into a saved field. Picking a role, a project or a camp clears the ids that depend on it. The
 * confirm button sends every saved id in one submit call.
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
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.RegionBean;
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
 * Screen for the application form. initView registers this activity as the click listener for
 * every picker row and header button, and onClick tells them apart by view id.
 */
public class MyAdmissionActivity extends BaseActivity {

    /**
     * Header text, which initView fills from the admission_text_1 string resource.
     */
    private TextView title;
    /**
     * Role type row. Its click branch in onClick only sets mChoose and opens nothing.
     */
    private ConstraintLayout mAddmissionType;
    private TextView mTypeName;//角色类型
    private ConstraintLayout mCamp;//营地
    private TextView mCampName;
    private TextView mProgectName;//项目
    private TextView mName;
    private ConstraintLayout mWork;
    private TextView mWorkName;//工种
    private ConstraintLayout mRole;
    private TextView mRoleName;//角色
    private ConstraintLayout mLabor;
    private TextView mLaborName;//劳务队
    private TextView mProName;//物业公司
    private ConstraintLayout mMerchant;
    private TextView mMerchantName;//商家
    private ConstraintLayout mProgect;//项目
    private ConstraintLayout mProperty;//物业公司
    private ImageView mBack;
    private TextView mOk;
    private TextView mRecord;
    private ConstraintLayout mRegion;
    private TextView mRegionText;

    /**
     * Role type id of the current selection. initRole sets it from the chosen role's
     * getRoleTypeId. It then decides which rows are shown and whether the merchant row needs a
     * camp first. It starts at 0, which matches no branch in either visibility chain, so rows keep
     * their layout visibility until a role is chosen.
     */
    private int typeValue;           //角色类型
    private String typeKey;
    /**
     * Id of the chosen role. It stays 0 until a role is picked, and initOk sends it as a string,
     * so "0" goes out if no role was chosen.
     */
    private int roleValue;
    private String roleKey;
    /**
     * Role type ids. initRole fills this list in step with mRoleKey, so index i gives the role
     * type of the i-th listed role. initRoleType refills it with the ids of its own list instead.
     */
    private List<Integer> mTypeValue = new ArrayList<>();       //角色类型
    private List<String> mTypeKey = new ArrayList<>();
    private List<Integer> mRoleValue = new ArrayList<>();       //角色
    private List<String> mRoleKey = new ArrayList<>();
    /**
     * Each Key and Value pair below is a pair of parallel lists. Key holds the names shown in the
     * dialog and Value holds the matching ids. Both are filled in the same loop, so one dialog
     * position picks matching entries from each. Every loader replaces both lists with new ones
     * before filling them.
     */
    private List<String> mAllValue = new ArrayList<>();          //项目
    private List<String> mAllKey = new ArrayList<>();
    private List<String> mWorkValue = new ArrayList<>();          //工种
    private List<String> mWorkKey = new ArrayList<>();
    private List<String> mLaborValue = new ArrayList<>();         //劳务队
    private List<String> mLaborKey = new ArrayList<>();
    private List<String> mPropertyValue = new ArrayList<>();     //物业公司
    private List<String> mPropertyKey = new ArrayList<>();
    private List<String> mMerchantValue = new ArrayList<>();     //商家
    private List<String> mMerchantKey = new ArrayList<>();
    /**
     * Unlike the other lists, these two start as null. They are read only in the camp dialog's
     * dismiss listener, which runs after initCamp has assigned them.
     */
    private List<String> mCampValue;      //营地
    private List<String> mCampKey;
    private List<String> mRegionKey = new ArrayList<>();        //云公寓区域
    private List<String> mRegionValue = new ArrayList<>();

    /**
     * Saved ids that initOk sends. They are null until first picked and set to empty strings when
     * a role, project or camp change clears them. allValue must be non-empty before the camp
     * picker opens.
     */
    public String allValue;//保存的项目
    public String campValue;//保存的营地
    public String laborValue;   //保存的劳务队id
    public String propertyValue;//保存的物业id
    public String merchantValue;//保存的商家id
    public String workValue;    //保存的工种id
    /**
     * Names matching the saved ids. They only feed the row labels; initOk sends none of them.
     */
    public String allKey;//保存的项目
    public String campKey;//保存的营地
    public String laborKey;   //保存的劳务队名称
    public String propertyKey;//保存的物业名称
    public String merchantKey;//保存的商家名称
    public String regionValue;//保存的云公寓片区id
    public String workKey;    //保存的工种名称
    public String regionKey;//保存的云公寓片区名称
    /**
     * Title for the next picker dialog. onClick sets it before calling a loader. initProgect,
     * initWork, initCamp, initRole and initRoleType read it when they build their dialog, and
     * initRegion receives it as an argument.
     */
    private String mChoose = "";  //当前选择项，用作弹窗标题


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_admission);
        // initView looks views up in the inflated layout, so it must run after setContentView. Run
        // earlier, every findViewById would return null.
        initView();
    }


    /**
     * Looks up each view in activity_my_admission. Each picker is a ConstraintLayout row that
     * takes the click, paired with a separate TextView that shows the chosen name.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.textView20);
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
        mRegion = findViewById(R.id.my_addmission_region);
        mRegionText = findViewById(R.id.region);
        mRecord = findViewById(R.id.tv_right);
        // Every row and button uses this activity as its listener, and onClick tells them apart by
        // view id. A new row in the layout needs both a registration here and a branch there.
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
        mRegion.setOnClickListener(this);
        mAddmissionType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch sets mChoose before calling its loader. The loaders read it only when their
        // response arrives, to title the dialog.
        if (v.getId() == R.id.my_addmission_type) {//角色类型
            mChoose = "角色类型";
        } else if (v.getId() == R.id.my_addmission_progect) {//项目
            mChoose = "项目";
            initProgect();
        } else if (v.getId() == R.id.my_addmission_role) {//角色
            mChoose = "角色";
            initRole();
        } else if (v.getId() == R.id.my_addmission_work) {//工种
            mChoose = "工种";
            initWork();
        } else if (v.getId() == R.id.my_addmission_camp) {//营地
            // Camps are requested with the chosen project id, so this picker stays closed until a
            // project is picked. A role change resets allValue to an empty string, so the project
            // must then be picked again before camps can load.
            if (!TextUtils.isEmpty(allValue)) {
                mChoose = "营地";
                initCamp();//营地
            } else {
                ToastUtil.showLong(context, "请先选择项目");
            }
        } else if (v.getId() == R.id.my_addmission_labor) {//劳务队
            mChoose = "劳务队";
            initLaoeudui("劳务队");
        } else if (v.getId() == R.id.my_addmission_pro) {//物业公司
            mChoose = "物业公司";
            initWuYe("物业公司");
        } else if (v.getId() == R.id.my_addmission_merchant) {//商家
            // Role type 4 opens the merchant list at once and passes whatever campValue holds. Any
            // other type needs a non-empty campValue and typeValue 9. For example, type 7 with a
            // camp chosen still gets only the toast asking for a camp.
            if (typeValue == 4) {
                mChoose = "商家名称";
                initShang("商家名称", campValue);
            } else {
                if (!TextUtils.isEmpty(campValue) && typeValue == 9) {
                    mChoose = "商家名称";
                    initShang("商家名称", campValue);
                } else {
                    ToastUtil.showLong(context, "请先选择营地");
                }
            }
        } else if (v.getId() == R.id.my_addmission_ok) {//确认
            // Logs the ids that initOk is about to read from these same fields.
            Log.e("TAG", "onClick: " + roleValue + " //" + allValue + "///" +
                    campValue + "////" + laborValue + "/////" + workValue + "///////////" +
                    merchantValue + "////" + propertyValue);
            // initOk sends the saved ids as they are; no row is checked for a choice before
            // submitting.
            initOk();
        } else if (v.getId() == R.id.tv_right) {//记录
            // Opens the record screen only when isFastClick returns true.
            if (isFastClick())
                startActivity(new Intent(MyAdmissionActivity.this, RecoedActivity.class));
        } else if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.my_addmission_region) {
            mChoose = "公寓";
            // initRegion takes the title as a parameter that shadows the field, so it receives the
            // value set just above.
            initRegion(mChoose);
        }
    }

    /***
     * 公寓城区域
     */
    private void initRegion(String mChoose) {
        // Requests the region list. The first Consumer handles a parsed response; the second
        // handles any error by turning it into a message with ExceptionHandle and showing it in a
        // toast.
        RetrofitUtils.getInstance().getRegionList().subscribe(new Consumer<RegionBean>() {
            @Override
            public void accept(RegionBean regionBean) throws Exception {
                // Only status "200" counts as success. Any other status shows the server's message
                // and leaves the saved region untouched.
                if (regionBean.getStatus().equals("200")) {
                    // getData is taken as a raw List, and each element is cast to
                    // RoleTypeBean.DataDTO to read its key and value.
                    List data = regionBean.getData();
                    // A missing or empty list shows a toast and opens no dialog, so the earlier
                    // region choice stays in place.
                    if (data == null || data.size() <= 0) {
                        ToastUtil.showLong(context, "请添加区域");
                    } else {
                        // Both lists are replaced on every successful load, so they match the
                        // entries shown in the newest dialog. The dismiss listener reads the
                        // fields, not copies of them.
                        mRegionValue = new ArrayList<>();
                        mRegionKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mRegionKey.add(((RoleTypeBean.DataDTO) data.get(i)).getKey());
                            // Concatenating with an empty string turns the returned value into a
                            // String so it fits the String id list.
                            mRegionValue.add("" + ((RoleTypeBean.DataDTO) data.get(i)).getValue());
                        }
                        ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mRegionKey);
                        applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // If mEncher is not set when the dialog closes, the saved region
                                // and label stay as they were. Otherwise mTypePosition indexes
                                // both parallel lists at once.
                                if (applyAdmissionDialog.mEncher) {
                                    // The darker colour marks a picked value. Clearing code pairs
                                    // the lighter 0xff999999 with the placeholder text.
                                    mRegionText.setTextColor(0xff333333);
                                    regionKey = mRegionKey.get(applyAdmissionDialog.mTypePosition);
                                    // regionValue is what initOk sends; regionKey only fills the
                                    // label.
                                    regionValue = mRegionValue.get(applyAdmissionDialog.mTypePosition);
                                    mRegionText.setText(regionKey);
                                }
                            }
                        });
                        applyAdmissionDialog.show();
                    }
                } else ToastUtil.showLong(context, regionBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    /**
     * 提交申请
     */
    private void initOk() {
        // Sends the token, jti and user id from SPUtils, roleValue as a string, and every saved
        // id, in this argument order. Ids never picked go out as null; ids cleared by a role,
        // project or camp change go out as empty strings.
        RetrofitUtils.getInstance().getSubmitApplication(
                SPUtils.getToken(context), SPUtils.getJti(context),
                SPUtils.getUserid(context), roleValue + "",
                allValue, campValue, laborValue, workValue,
                merchantValue, propertyValue, regionValue
        ).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                // On status "200" a MyApproachDialog is shown. On any other status the server's
                // message is shown, and the form stays open with every choice intact.
                if (resultBean.getStatus().equals("200")) {
                    MyApproachDialog myApproachDialog = new MyApproachDialog();
                    //再做一些在dialog消失之后才处理的业务
                    myApproachDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The activity closes only when the dialog ends with mEncher set.
                            // Otherwise the user stays on the filled-in form and can submit again.
                            if (myApproachDialog.mEncher)
                                finish();
                        }
                    });
                    myApproachDialog.show();
                } else ToastUtil.showLong(context, resultBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request only shows the error message; no field is cleared, so the same
                // ids can be sent again.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    /**
     * 商家
     */
    private void initShang(String value, String organizationId) {
        // organizationId is the campValue passed by onClick, so the merchant list depends on the
        // chosen camp. On the role type 4 path it is whatever campValue holds; initRole emptied it
        // when that role was picked and hides the camp row for that type.
        RetrofitUtils.getInstance().getselectMerchantList(organizationId)
                .subscribe(new Consumer<RoleTypeBean>() {
                    @Override
                    public void accept(RoleTypeBean roleTypeBean) throws Exception {
                        // Same status handling as the other loaders: a non-"200" status shows the
                        // message and changes nothing.
                        if (roleTypeBean.getStatus().equals("200")) {
                            List<RoleTypeBean.DataDTO> data = roleTypeBean.getData();
                            // An empty merchant list shows a toast and keeps the previous merchant
                            // id.
                            if (data == null || data.size() <= 0) {
                                ToastUtil.showLong(context, "请添加商家");
                            } else {
                                mMerchantValue = new ArrayList<>();
                                mMerchantKey = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    mMerchantKey.add(data.get(i).getKey());
                                    // Concatenation turns each id into a String for the String id
                                    // list.
                                    mMerchantValue.add("" + data.get(i).getValue());
                                }
                                // value becomes the dialog title; onClick passes the same text it
                                // stored in mChoose.
                                ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(value, mMerchantKey);
                                applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (applyAdmissionDialog.mEncher) {
                                            mMerchantName.setTextColor(0xff333333);
                                            merchantKey = mMerchantKey.get(applyAdmissionDialog.mTypePosition);
                                            // Only merchantValue reaches initOk. A later camp or
                                            // project pick resets it to an empty string and puts
                                            // the placeholder back in the label.
                                            merchantValue = mMerchantValue.get(applyAdmissionDialog.mTypePosition);
                                            mMerchantName.setText(merchantKey);
                                        }
                                    }
                                });
                                applyAdmissionDialog.show();
                            }
                        } else ToastUtil.showLong(context, roleTypeBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * 物业公司
     */
    private void initWuYe(String title) {
        // Property companies are fetched with no argument, so the list does not depend on project
        // or camp. Project and camp picks never clear propertyValue; only a role pick does.
        RetrofitUtils.getInstance().getSelectorProperty()
                .subscribe(new Consumer<RoleTypeBean>() {
                    @Override
                    public void accept(RoleTypeBean roleTypeBean) throws Exception {
                        if (roleTypeBean.getStatus().equals("200")) {
                            List<RoleTypeBean.DataDTO> data = roleTypeBean.getData();
                            // An empty list shows a toast; the earlier property choice and label
                            // stay.
                            if (data == null || data.size() <= 0) {
                                ToastUtil.showLong(context, "请添加物业公司");
                            } else {
                                mPropertyValue = new ArrayList<>();
                                mPropertyKey = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    mPropertyKey.add(data.get(i).getKey());
                                    // Ids are converted to String by concatenation, as in the
                                    // other RoleTypeBean loaders.
                                    mPropertyValue.add("" + data.get(i).getValue());
                                }
                                ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(title, mPropertyKey);
                                applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (applyAdmissionDialog.mEncher) {
                                            mProName.setTextColor(0xff333333);
                                            propertyKey = mPropertyKey.get(applyAdmissionDialog.mTypePosition);
                                            // propertyValue is the id initOk sends; propertyKey
                                            // only fills the label.
                                            propertyValue = mPropertyValue.get(applyAdmissionDialog.mTypePosition);
                                            mProName.setText(propertyKey);
                                        }
                                    }
                                });
                                applyAdmissionDialog.show();
                            }
                        } else
                            ToastUtil.showLong(context, roleTypeBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });

    }

    /**
     * 劳务队
     *
     * @param title 弹窗标题
     */
    private void initLaoeudui(String title) {
        // The labor team response carries its data as an encrypted string. It is cast to String,
        // decrypted with a new AESUtils and parsed by Gson into LaborBean items.
        RetrofitUtils.getInstance().getSelectorLaborTeam()
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            //解密
                            AESUtils aesUtils = new AESUtils();
                            String decrypt = aesUtils.decrypt((String) resultBean.getData());
                            // Logs the decrypted text before it is parsed.
                            Log.e("TAG", "accept: " + decrypt);
                            // The anonymous TypeToken keeps the generic ArrayList<LaborBean> type
                            // at runtime, so Gson builds LaborBean objects rather than generic
                            // maps.
                            List<LaborBean> labor = new Gson().fromJson(decrypt, new TypeToken<ArrayList<LaborBean>>() {
                            }.getType());
                            // A null or empty parse result shows a toast and opens no dialog,
                            // keeping the earlier labor choice.
                            if (labor == null || labor.size() <= 0) {
                                ToastUtil.showLong(context, "请添加劳务队");
                            } else {
                                mLaborValue = new ArrayList<>();
                                mLaborKey = new ArrayList<>();
                                for (int i = 0; i < labor.size(); i++) {
                                    mLaborKey.add(labor.get(i).getKey());
                                    // LaborBean values go into the String list directly, so they
                                    // need no conversion, unlike the RoleTypeBean ids.
                                    mLaborValue.add(labor.get(i).getValue());
                                }
                                ApplyAdmissionDialog applyAdmissionDialog = new
                                        ApplyAdmissionDialog(title, mLaborKey);
                                applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (applyAdmissionDialog.mEncher) {
                                            mLaborName.setTextColor(0xff333333);
                                            laborKey = mLaborKey.get(applyAdmissionDialog.mTypePosition);
                                            // laborValue is sent by initOk. Project and camp picks
                                            // do not clear it; a role pick does.
                                            laborValue = mLaborValue.get(applyAdmissionDialog.mTypePosition);
                                            mLaborName.setText(laborKey);
                                        }
                                    }
                                });
                                applyAdmissionDialog.show();
                            }
                        } else
                            ToastUtil.showLong(context, resultBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * 营地
     */
    private void initCamp() {
        // Same organization request as initProgect, but with the chosen project id as argument.
        // The decrypted result is parsed into CampBean items.
        RetrofitUtils.getInstance().getOrganization(allValue)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            //解密
                            AESUtils aesUtils = new AESUtils();
                            String decrypt = aesUtils.decrypt((String) resultBean.getData());
                            Log.e("TAG", "accept: " + decrypt);
                            List<CampBean> work = new Gson().fromJson(decrypt, new TypeToken<ArrayList<CampBean>>() {
                            }.getType());
                            // An empty camp list shows a toast; the earlier camp and merchant
                            // choices stay as they were.
                            if (work == null || work.size() <= 0) {
                                ToastUtil.showLong(context, "请添加营地");
                            } else {
                                mCampValue = new ArrayList<>();
                                mCampKey = new ArrayList<>();
                                for (int i = 0; i < work.size(); i++) {
                                    mCampKey.add(work.get(i).getKey());
                                    // CampBean values are already Strings and go into mCampValue
                                    // unchanged. The id picked here becomes the organization id
                                    // for initShang.
                                    mCampValue.add(work.get(i).getValue());
                                }
                                // The title comes from mChoose, which onClick set to the camp
                                // title just before calling this loader.
                                ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mCampKey);
                                applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (applyAdmissionDialog.mEncher) {
                                            mCampName.setTextColor(0xff333333);
                                            campKey = mCampKey.get(applyAdmissionDialog.mTypePosition);
                                            // campValue both drives the merchant request and is
                                            // sent by initOk.
                                            campValue = mCampValue.get(applyAdmissionDialog.mTypePosition);
                                            mCampName.setText(campKey);
                                            // initShang is queried with campValue, so a new camp
                                            // can change the merchant list. The earlier merchant
                                            // id and label are therefore reset; merchantKey keeps
                                            // its old name, which initOk never sends.
                                            mMerchantName.setText("请选择");
                                            mMerchantName.setTextColor(0xff999999);
                                            merchantValue = "";
                                        }
                                    }
                                });
                                applyAdmissionDialog.show();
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
     * 工种
     */
    private void initWork() {
        // Work types come back encrypted like the organization lists and are parsed into WorkBean
        // items. The request takes no argument, so the list does not depend on project or camp.
        RetrofitUtils.getInstance().getSelectorWorkType()
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            //解密
                            AESUtils aesUtils = new AESUtils();
                            String decrypt = aesUtils.decrypt((String) resultBean.getData());
                            Log.e("TAG", "accept: " + decrypt);
                            List<WorkBean> work = new Gson().fromJson(decrypt, new TypeToken<ArrayList<WorkBean>>() {
                            }.getType());
                            // A null or empty work type list shows a toast and keeps the earlier
                            // choice.
                            if (work == null || work.size() <= 0) {
                                ToastUtil.showLong(context, "请添加工种");
                            } else {
                                mWorkValue = new ArrayList<>();
                                mWorkKey = new ArrayList<>();
                                for (int i = 0; i < work.size(); i++) {
                                    mWorkKey.add(work.get(i).getKey());
                                    mWorkValue.add(work.get(i).getValue());
                                }
                                // The dialog title comes from mChoose, set by onClick before this
                                // call.
                                ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mWorkKey);
                                applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (applyAdmissionDialog.mEncher) {
                                            mWorkName.setTextColor(0xff333333);
                                            workKey = mWorkKey.get(applyAdmissionDialog.mTypePosition);
                                            // workValue is the id initOk sends; workKey only fills
                                            // the label.
                                            workValue = mWorkValue.get(applyAdmissionDialog.mTypePosition);
                                            mWorkName.setText(workKey);
                                        }
                                    }
                                });
                                applyAdmissionDialog.show();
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
     * 项目
     */
    private void initProgect() {
        // Requests organizations with an empty string as argument and parses the decrypted list
        // into AllProgectBean items. initCamp calls the same method with the chosen project id.
        RetrofitUtils.getInstance().getOrganization("")
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            //解密
                            AESUtils aesUtils = new AESUtils();
                            String decrypt = aesUtils.decrypt((String) resultBean.getData());
                            List<AllProgectBean> projectallengt = new Gson().fromJson(decrypt, new TypeToken<ArrayList<AllProgectBean>>() {
                            }.getType());
                            // A null or empty project list shows a toast; allValue keeps its
                            // earlier value, and the camp row stays locked if none was ever set.
                            if (projectallengt == null || projectallengt.size() <= 0) {
                                ToastUtil.showLong(context, "请添加项目");
                            } else {
                                mAllValue = new ArrayList<>();
                                mAllKey = new ArrayList<>();
                                for (int i = 0; i < projectallengt.size(); i++) {
                                    mAllKey.add(projectallengt.get(i).getKey());
                                    mAllValue.add(projectallengt.get(i).getValue());
                                }
                                ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mAllKey);
                                applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (applyAdmissionDialog.mEncher) {
                                            mProgectName.setTextColor(0xff333333);
                                            allKey = mAllKey.get(applyAdmissionDialog.mTypePosition);
                                            // Setting allValue here unlocks the camp picker in
                                            // onClick.
                                            allValue = mAllValue.get(applyAdmissionDialog.mTypePosition);
                                            mProgectName.setText(allKey);
                                            //项目改变时清空已选的营地和商家
                                            mCampName.setText("请选择");
                                            mCampName.setTextColor(0xff999999);
                                            mMerchantName.setText("请选择");
                                            mMerchantName.setTextColor(0xff999999);
                                            // Labor, work, property and region are left as chosen
                                            // because their lists do not take the project id.
                                            campValue = "";
                                            merchantValue = "";
                                        }
                                    }
                                });
                                applyAdmissionDialog.show();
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
     * 角色
     */
    private void initRole() {
        // Logs the role type held before a new role is loaded.
        Log.e("TAG", "initRole: " + typeValue);
        // Requests roles with the argument 1. Each entry also carries its role type id, so one
        // pick sets both roleValue and typeValue.
        RetrofitUtils.getInstance().getAllRole(1)
                .subscribe(new Consumer<RoleTypeBean>() {
                    @Override
                    public void accept(RoleTypeBean roleBean) throws Exception {
                        if (roleBean.getStatus().equals("200")) {
                            List<RoleTypeBean.DataDTO> data = roleBean.getData();
                            // An empty or missing role list shows a toast and returns early,
                            // leaving the current role, ids and visible rows as they are.
                            if (data == null || data.size() <= 0) {
                                ToastUtil.showLong(context, "请添加角色");
                                return;
                            }
                            // mTypeValue is replaced here as well, so afterwards it follows
                            // mRoleKey's order rather than the role type list that initRoleType
                            // fills.
                            mRoleValue = new ArrayList<>();
                            mRoleKey = new ArrayList<>();
                            mTypeValue = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                mRoleKey.add(data.get(i).getKey());
                                mRoleValue.add(data.get(i).getValue());
                                mTypeValue.add(data.get(i).getRoleTypeId());
                            }
                            ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mRoleKey);
                            applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (applyAdmissionDialog.mEncher) {
                                        mRoleName.setTextColor(0xff333333);
                                        roleKey = mRoleKey.get(applyAdmissionDialog.mTypePosition);
                                        // roleValue and typeValue are read at the same index, so
                                        // the stored role type always belongs to the chosen role.
                                        roleValue = mRoleValue.get(applyAdmissionDialog.mTypePosition);
                                        typeValue = mTypeValue.get(applyAdmissionDialog.mTypePosition);
                                        mRoleName.setText(roleKey);
                                        // Logs the ids still held from before the reset that
                                        // follows.
                                        Log.e("TAG", "onClick: " + roleValue + " //" + allValue + "///" +
                                                campValue + "////" + laborValue + "/////" + workValue + "///////////" +
                                                merchantValue + "////" + propertyValue);
                                        // A new role empties every id and resets its label,
                                        // so nothing picked under the previous role is submitted
                                        // with the new one. Each id and its label must be reset
                                        // together, or the screen would show a choice that is no
                                        // longer held.
                                        allValue = "";
                                        campValue = "";
                                        laborValue = "";
                                        workValue = "";
                                        merchantValue = "";
                                        propertyValue = "";
                                        regionValue = "";

                                        //清掉项目的名字
                                        mProgectName.setText("请选择");
                                        mProgectName.setTextColor(0xff999999);

                                        //清掉营地的名字
                                        mCampName.setText("请选择");
                                        mCampName.setTextColor(0xff999999);

                                        //清掉劳务队的名字
                                        mLaborName.setText("请选择");
                                        mLaborName.setTextColor(0xff999999);

                                        //清掉工种的名字
                                        mWorkName.setText("请选择");
                                        mWorkName.setTextColor(0xff999999);

                                        //清掉商家的名字
                                        mMerchantName.setText("请选择");
                                        mMerchantName.setTextColor(0xff999999);

                                        //清掉物业公司的名字
                                        mProName.setText("请选择");
                                        mProName.setTextColor(0xff999999);
                                        mRegionText.setText("请选择");
                                        mRegionText.setTextColor(0xff999999);

                                        //按角色类型显示需要填写的选项
                                        if (typeValue == 3) {
                                            mWork.setVisibility(View.GONE);
                                            mMerchant.setVisibility(View.GONE);
                                            mLabor.setVisibility(View.GONE);
                                            mProgect.setVisibility(View.GONE);
                                            mCamp.setVisibility(View.GONE);
                                            mRegion.setVisibility(View.GONE);
                                            mProperty.setVisibility(View.VISIBLE);
                                        } else if (typeValue == 4) {
                                            mWork.setVisibility(View.GONE);
                                            mLabor.setVisibility(View.GONE);
                                            mProgect.setVisibility(View.GONE);
                                            mCamp.setVisibility(View.GONE);
                                            mProperty.setVisibility(View.GONE);
                                            mRegion.setVisibility(View.GONE);
                                            mMerchant.setVisibility(View.VISIBLE);
                                        } else if (typeValue == 5) {
                                            mWork.setVisibility(View.GONE);
                                            mLabor.setVisibility(View.GONE);
                                            // Type 5 shows project and camp but not merchant. The
                                            // camp row then needs a project first, and the
                                            // merchant row stays hidden.
                                            mProgect.setVisibility(View.VISIBLE);
                                            mCamp.setVisibility(View.VISIBLE);
                                            mMerchant.setVisibility(View.GONE);
                                            mRegion.setVisibility(View.GONE);
                                            mProperty.setVisibility(View.GONE);
                                        } else if (typeValue == 6) {
                                            mWork.setVisibility(View.GONE);
                                            mLabor.setVisibility(View.GONE);
                                            mProgect.setVisibility(View.GONE);
                                            mCamp.setVisibility(View.GONE);
                                            mMerchant.setVisibility(View.GONE);
                                            mRegion.setVisibility(View.GONE);
                                            mProperty.setVisibility(View.GONE);
                                        } else if (typeValue == 7) {
                                            mWork.setVisibility(View.GONE);
                                            mMerchant.setVisibility(View.GONE);
                                            mProperty.setVisibility(View.GONE);
                                            // Type 7 shows the labor row along with project and
                                            // camp, so laborValue, allValue and campValue can all
                                            // be filled before submitting.
                                            mLabor.setVisibility(View.VISIBLE);
                                            mProgect.setVisibility(View.VISIBLE);
                                            mCamp.setVisibility(View.VISIBLE);
                                            mRegion.setVisibility(View.GONE);
                                        } else if (typeValue == 8) {
                                            mLabor.setVisibility(View.GONE);
                                            mWork.setVisibility(View.GONE);
                                            mMerchant.setVisibility(View.GONE);
                                            mRegion.setVisibility(View.GONE);
                                            mProperty.setVisibility(View.VISIBLE);
                                            mProgect.setVisibility(View.VISIBLE);
                                            mCamp.setVisibility(View.VISIBLE);
                                        } else if (typeValue == 9) {
                                            mLabor.setVisibility(View.GONE);
                                            mWork.setVisibility(View.GONE);
                                            mProperty.setVisibility(View.GONE);
                                            mRegion.setVisibility(View.GONE);
                                            // Type 9 is the role type that onClick lets open the
                                            // merchant list once a camp is chosen, so merchant,
                                            // project and camp are shown together.
                                            mMerchant.setVisibility(View.VISIBLE);
                                            mProgect.setVisibility(View.VISIBLE);
                                            mCamp.setVisibility(View.VISIBLE);
                                        } else if (typeValue == 11) {//云公寓
                                            mLabor.setVisibility(View.GONE);
                                            mWork.setVisibility(View.GONE);
                                            mProperty.setVisibility(View.GONE);
                                            mMerchant.setVisibility(View.GONE);
                                            mProgect.setVisibility(View.GONE);
                                            mCamp.setVisibility(View.GONE);
                                            mRegion.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                            applyAdmissionDialog.show();
                        } else ToastUtil.showLong(context, roleBean.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * 角色类型
     */
    private void initRoleType() {
        // Loads the role type list into mTypeValue and mTypeKey and shows it in a dialog titled by
        // mChoose.
        RetrofitUtils.getInstance().getSelectorType()
                .subscribe(new Consumer<RoleTypeBean>() {
                    @Override
                    public void accept(RoleTypeBean roleTypeBean) throws Exception {
                        if (roleTypeBean.getStatus().equals("200")) {
                            List<RoleTypeBean.DataDTO> data = roleTypeBean.getData();
                            if (data == null || data.size() <= 0) {
                                // An empty list shows a toast and leaves the current type and
                                // visible rows unchanged.
                                ToastUtil.showLong(context, "请添加角色类型");
                            } else {
                                mTypeValue = new ArrayList<>();
                                mTypeKey = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    mTypeKey.add(data.get(i).getKey());
                                    // Here the entry's value itself is used as the role type id,
                                    // whereas initRole takes getRoleTypeId from each role.
                                    mTypeValue.add(data.get(i).getValue());
                                }
                                ApplyAdmissionDialog applyAdmissionDialog = new ApplyAdmissionDialog(mChoose, mTypeKey);
                                applyAdmissionDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (applyAdmissionDialog.mEncher) {
                                            mTypeName.setTextColor(0xff333333);
                                            // The picked type drives the same reset and visibility
                                            // work as a role pick.
                                            typeValue = mTypeValue.get(applyAdmissionDialog.mTypePosition);
                                            typeKey = mTypeKey.get(applyAdmissionDialog.mTypePosition);
                                            mTypeName.setText(typeKey);
                                            Log.e("TAG", "onClick: " + roleValue + " //" + allValue + "///" +
                                                    campValue + "////" + laborValue + "/////" + workValue + "///////////" +
                                                    merchantValue + "////" + propertyValue);
                                            // Same reset as after a role pick: every saved id is
                                            // emptied and each label goes back to the placeholder,
                                            // so ids chosen under the old type are not sent.
                                            allValue = "";
                                            campValue = "";
                                            laborValue = "";
                                            workValue = "";
                                            merchantValue = "";
                                            propertyValue = "";
                                            regionValue = "";

                                            //清掉项目的名字
                                            mProgectName.setText("请选择");
                                            mProgectName.setTextColor(0xff999999);

                                            //清掉营地的名字
                                            mCampName.setText("请选择");
                                            mCampName.setTextColor(0xff999999);

                                            //清掉劳务队的名字
                                            mLaborName.setText("请选择");
                                            mLaborName.setTextColor(0xff999999);

                                            //清掉工种的名字
                                            mWorkName.setText("请选择");
                                            mWorkName.setTextColor(0xff999999);

                                            //清掉商家的名字
                                            mMerchantName.setText("请选择");
                                            mMerchantName.setTextColor(0xff999999);

                                            //清掉物业公司的名字
                                            mProName.setText("请选择");
                                            mProName.setTextColor(0xff999999);
                                            mRegionText.setText("请选择");
                                            mRegionText.setTextColor(0xff999999);

                                            // The role row is shown after any type pick. No branch
                                            // below touches the region row's visibility.
                                            mRole.setVisibility(View.VISIBLE);
                                            // Unlike initRole, not every branch sets every row.
                                            // Type 1 leaves the work row as it was and type 6
                                            // changes nothing, so the screen after a type pick can
                                            // depend on what was visible before.
                                            if (typeValue == 1) {
                                                mLabor.setVisibility(View.VISIBLE);
                                                mProgect.setVisibility(View.VISIBLE);
                                                mCamp.setVisibility(View.VISIBLE);
                                                mMerchant.setVisibility(View.GONE);
                                                mProperty.setVisibility(View.GONE);
                                            } else if (typeValue == 3) {
                                                // Type 3 hides every row except property, the same
                                                // set initRole uses for this type.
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
                                                // Here type 5 shows only the property row; initRole
                                                // shows project and camp for the same type.
                                                mWork.setVisibility(View.GONE);
                                                mLabor.setVisibility(View.GONE);
                                                mProgect.setVisibility(View.GONE);
                                                mCamp.setVisibility(View.GONE);
                                                mMerchant.setVisibility(View.GONE);
                                                mProperty.setVisibility(View.VISIBLE);
                                            } else if (typeValue == 6) {//不改变可见性

                                            } else if (typeValue == 7) {
                                                mWork.setVisibility(View.GONE);
                                                mMerchant.setVisibility(View.GONE);
                                                mProperty.setVisibility(View.GONE);
                                                mLabor.setVisibility(View.VISIBLE);
                                                mProgect.setVisibility(View.VISIBLE);
                                                mCamp.setVisibility(View.VISIBLE);
                                            } else if (typeValue == 8) {
                                                mLabor.setVisibility(View.GONE);
                                                mWork.setVisibility(View.GONE);
                                                mWork.setVisibility(View.GONE);
                                                mMerchant.setVisibility(View.GONE);
                                                mProperty.setVisibility(View.VISIBLE);
                                                mProgect.setVisibility(View.VISIBLE);
                                                mCamp.setVisibility(View.VISIBLE);
                                            } else if (typeValue == 9) {
                                                mLabor.setVisibility(View.GONE);
                                                mWork.setVisibility(View.GONE);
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
}
