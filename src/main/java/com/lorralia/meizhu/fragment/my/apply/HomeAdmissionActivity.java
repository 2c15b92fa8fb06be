/*
 * Collects an entry application through a chain of pick-lists and submits it. Each row click in
 * onClick sets mChoose and calls one fetch method. That method loads a key/value list from the
 * server, either as RoleTypeBean data or as an AESUtils-decrypted string parsed by Gson, and shows
 * the keys in an ApplyAdmissionDialog. A confirmed dismiss stores the chosen key and value in
 * fields and updates the row label. Changes to type, project, camp and role reset the choices that
 * depend on them, the type code decides which rows are visible, and initOk sends the stored ids in
 * one submit call.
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
 * Every row registers setOnClickListener(this) and this class declares no interface, so
 * BaseActivity must provide View.OnClickListener. BaseActivity also supplies context, the progress
 * helpers and isFastClick used below.
 */
public class HomeAdmissionActivity extends BaseActivity {
    private ImageView mBack;
    /**
     * titleRight and mRecord are both looked up from R.id.tv_right, so they are the same view.
     * Only the mRecord reference gets a click listener.
     */
    private TextView title,titleRight;
    /**
     * These are the clickable rows. Their visibility is switched in initRoleType and initRole, and
     * onClick tells each click apart by view id.
     */
    private ConstraintLayout  mWork, mRole, mAddmissionType, mProgect, mLabor, mCamp,mMerchant,mProperty;
    /**
     * These are the labels inside the rows. Dark text (0xFF333333) marks a made choice, and grey
     * (0xFF999999) with the 请选择 text marks an empty one.
     */
    private TextView mName, mWorkName, mRoleName, mTypeName, mProgectName, mLaborName, mCampName,mProName,mMerchantName;
    private TextView mOk,mRecord;


    /**
     * Numeric ids for role types and roles, parsed with Integer.valueOf from the server values.
     * Index i here matches index i of mTypeKey or mRoleKey.
     */
    private List<Integer> mTypeValue = new ArrayList<>(), mRoleValue = new ArrayList<>(); ;                            //角色类型  角色
    /**
     * Parallel key/value lists, one pair per pick-list. Key i is the display name shown in the
     * dialog and value i is the id string stored for submission. Each fetch replaces both lists of
     * a pair in the same loop, so one dialog position indexes both consistently.
     */
    private List<String> mTypeKey = new ArrayList<>(), mRoleKey = new ArrayList<>() , mAllValue  = new ArrayList<>(), mAllKey = new ArrayList<>(), mWorkValue= new ArrayList<>(), mWorkKey = new ArrayList<>()
            , mLaborValue= new ArrayList<>()                                                       //Value  key
            , mLaborKey = new ArrayList<>()
            , mCampValue= new ArrayList<>()                                                       //Value  key
            , mCampKey = new ArrayList<>(),mPropertyValue= new ArrayList<>()                                                       //Value  key
            , mPropertyKey = new ArrayList<>()                                                       //Value  key  物业公司
            ,mMerchantValue = new ArrayList<>() , mMerchantKey = new ArrayList<>();  //Value  key

    /**
     * Display names of the chosen role type and role, copied from the key lists when the dialog is
     * confirmed.
     */
    private String typeKey ,roleKey;                    //角色类型  角色 点击选择的名字
    /**
     * Ids of the chosen role type and role. Both are 0 until picked, and roleValue returns to 0
     * whenever the type changes. typeValue drives row visibility and the merchant-click rule in
     * onClick.
     */
    private int typeValue , roleValue;
    /**
     * These ids are what initOk submits. Each is null until its first pick and becomes an empty
     * string when an upstream change resets it, so the submit call can receive either form.
     */
    public String allValue;                                     //项目
    public String workValue;                                //工种
    public String laborValue;                              //劳务队
    public String campValue;                              //营地
    public String merchantValue;                              //商家
    public String propertyValue;                              //物业公司

    /**
     * Label of the list being chosen, set in onClick just before the fetch. initProgect, initCamp,
     * initWork, initRole and initRoleType read this field when they build their dialog.
     */
    private String mChoose ="";
    /**
     * Display names matching the ids above. They feed the row labels and are not passed to the
     * submit call in initOk.
     */
    public String allKey;                                     //项目
    public String workKey;                                //工种
    public String laborKey;                              //劳务队
    public String campKey;                              //营地
    public String merchantKey;                              //商家
    public String propertyKey;                              //物业公司



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        // setContentView must run before initView, because every findViewById there searches this
        // layout and would return null without it.
        setContentView(R.layout.activity_home_admission);
        initView();

    }

    private void initView() {
        title = findViewById(R.id.textView20);                 //顶部   标题
        titleRight = findViewById(R.id.tv_right);                 //顶部   右侧
        // The title text comes from a string resource. The right-hand view keeps its layout text
        // and acts as the record link.
        title.setText(getResources().getString(R.string.admission_text_1));


        mAddmissionType = findViewById(R.id.my_addmission_type);    //入场类型
        mTypeName  = findViewById(R.id.type);    //入场类型
        mProgectName  = findViewById(R.id.progect);    //项目
        mName  = findViewById(R.id.textView29);
        mWorkName  = findViewById(R.id.work);    //工种
        mRoleName  = findViewById(R.id.role);   //  角色
        mLaborName  = findViewById(R.id.labor);    //劳务队
        mCampName  = findViewById(R.id.camp);    //营地
        mMerchantName  = findViewById(R.id.merchant);    //商家
        mProName   = findViewById(R.id.pro);        //物业公司
        mBack = findViewById(R.id.setting_back);//返回键

        mOk = findViewById(R.id.my_addmission_ok);//提交审核

        mProgect = findViewById(R.id.my_addmission_progect); //入场*项目
        mRole = findViewById(R.id.my_addmission_role);            //入场*  角色
        mWork = findViewById(R.id.my_addmission_work);          //入场  工种
        mCamp = findViewById(R.id.my_addmission_camp);           //入场  营地
        mLabor = findViewById(R.id.my_addmission_labor);         //入场   劳务队
        mProperty = findViewById(R.id.my_addmission_pro);         //入场   物业公司
        mMerchant = findViewById(R.id.my_addmission_merchant);         //入场   商家

        mRecord = findViewById(R.id.tv_right);       //记录




        // The rows, the back arrow, submit and record all share the one onClick.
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
    public void onClick(View view) {
        // Every branch that fetches a list first stores mChoose, so the dialog built by the fetch
        // gets the matching label.
        if (view.getId() == R.id.my_addmission_type) {      //角色类型
            mChoose = "角色类型";
            initRoleType();

        } else if (view.getId() == R.id.my_addmission_progect) {      //项目
            mChoose = "项目";
            initProgect();

        } else if (view.getId() == R.id.my_addmission_role) {      //角色 进行选择
            mChoose = "角色";
            initRole();

        } else if (view.getId() == R.id.my_addmission_work) {      //工种
            mChoose = "工种";
            initWork();

        } else if (view.getId() == R.id.my_addmission_camp) {       //营地
            // Camps are fetched per project, so the camp list is requested only once allValue
            // holds a project id. Otherwise the user is asked to pick a project first.
            if(!TextUtils.isEmpty(allValue)){

                mChoose = "营地";
                initCamp();

            }else {

                ToastUtil.showLong(context,"请先选择项目");

            }

        } else if (view.getId() == R.id.my_addmission_labor) {       //劳务队
            mChoose = "劳务队";
            // The labor-team and property pickers take mChoose as a parameter. Inside those
            // methods it shadows the field of the same name.
            initLaoeudui(mChoose);

        }else if (view.getId() == R.id.my_addmission_pro) {//物业公司
            mChoose = "物业公司";
            initWuYe(mChoose);

        }else if (view.getId() == R.id.my_addmission_merchant) {//商家
            // The merchant list is fetched by campValue. Type 4 skips the camp check and passes
            // campValue as it is, which is null or empty if no camp was picked, since type 4 hides
            // the camp row. Type 9 needs a camp first. Every other case only shows the prompt to
            // choose a camp.
            if(typeValue == 4){
                mChoose = "商家名称";
                initShang(mChoose,campValue);

            }else {
                if(!TextUtils.isEmpty(campValue) &&typeValue == 9){
                    mChoose = "商家名称";
                    initShang(mChoose,campValue);

                }else {
                    ToastUtil.showLong(context,"请先选择营地");

                }

            }

        }else if (view.getId() == R.id.my_addmission_ok) {       //提交审核
            Log.e("TAG", "onClick: "+roleValue+" //"+allValue+"///"+campValue+"////"+laborValue+"/////"+workValue+"///////////"+merchantValue +"////"+propertyValue);

            // The progress indicator shown here is hidden by both the success and the error
            // callback of initOk.
            showProgress("提交审核中...");
            initOk();

        }
        else if (view.getId() == R.id.tv_right) {         //记录
            // Opens RecoedActivity only when isFastClick() returns true.
            if (isFastClick()) {
                Intent mIntent = new Intent(HomeAdmissionActivity.this, RecoedActivity.class);
                HomeAdmissionActivity.this.startActivity(mIntent);
            }
        }else if (view.getId() == R.id.setting_back) {         //返回
            finish();

        }


    }

    /**
     * Sends the token, jti, user id and the stored ids in one call, and the last argument is null.
     * roleValue is turned into a string, so an unpicked role goes out as "0". Any String id may be
     * null or empty, depending on which rows were used and reset.
     */
    private void initOk() {
        RetrofitUtils.getInstance().getSubmitApplication(SPUtils.getToken(context), SPUtils.getJti(context)
        ,SPUtils.getUserid(context),roleValue+"",allValue,campValue,laborValue,workValue,merchantValue ,propertyValue, null
        ).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean mBean) throws Exception {
                hideProgress();
                // Only the status string "200" counts as success. Any other status toasts the
                // server message and keeps the form as filled.
                if (mBean.getStatus().equals("200")) {
                    final MyApproachDialog mTypeDialog = new MyApproachDialog();

                    mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The activity closes only if the dialog's mEncher flag is set when it
                            // is dismissed. Otherwise the screen stays open with all choices
                            // intact.
                            if (mTypeDialog.mEncher) {
                                finish();

                            }
                        }
                    });
                    mTypeDialog.show();
                } else {
                    ToastUtil.showLong(context, mBean.getMessage());
                }


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The error path also hides the progress first, then toasts the message that
                // ExceptionHandle derives from the throwable.
                hideProgress();
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);

            }
        });
    }

    /**
     * Fetches merchants for the given organization id, which onClick fills with campValue. Values
     * are turned into strings with +"" so they match the other String id fields. A null or empty
     * list shows a prompt instead of a dialog.
     */
    private void initShang(String mChoose,String organizationId) {
        RetrofitUtils.getInstance().getselectMerchantList(organizationId).subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean mBean) throws Exception {
                if (mBean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> data = mBean.getData();
                    if(data!=null&&data.size()>0){

                        mMerchantValue = new ArrayList<>();
                        mMerchantKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mMerchantKey.add(data.get(i).getKey());
                            mMerchantValue.add(data.get(i).getValue()+"");

                        }

                        // The dismiss listener reads mMerchantKey and mMerchantValue as fields at
                        // dismiss time, not as captured copies. It therefore indexes whichever
                        // lists the latest merchant fetch stored.
                        final ApplyAdmissionDialog mTypeDialog = new ApplyAdmissionDialog(mChoose,mMerchantKey);

                        mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // mEncher marks a confirmed choice. A dismiss without it leaves
                                // the previous merchant choice and label unchanged.
                                if (mTypeDialog.mEncher) {
                                    mMerchantName.setTextColor(0xFF333333);
                                    merchantKey = mMerchantKey.get(mTypeDialog.mTypePosition);
                                    merchantValue = mMerchantValue.get(mTypeDialog.mTypePosition);
                                    mMerchantName.setText(merchantKey);
                                }
                            }
                        });
                        mTypeDialog.show();
                    }else {
                        ToastUtil.showLong(context, "请添加商家");

                    }

                } else {
                    ToastUtil.showLong(context, mBean.getMessage());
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
     * The property list call takes no argument, so this choice does not depend on project or camp.
     * Only a role-type change resets it.
     */
    private void initWuYe(String mChoose) {
        RetrofitUtils.getInstance().getSelectorProperty().subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean mBean) throws Exception {
                if (mBean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> data = mBean.getData();

                    if(data!=null&&data.size()>0){

                        mPropertyValue = new ArrayList<>();
                        mPropertyKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mPropertyKey.add(data.get(i).getKey());
                            mPropertyValue.add(data.get(i).getValue()+"");

                        }

                        final ApplyAdmissionDialog mTypeDialog = new ApplyAdmissionDialog(mChoose,mPropertyKey);

                        mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mTypeDialog.mEncher) {
                                    mProName.setTextColor(0xFF333333);
                                    propertyKey = mPropertyKey.get(mTypeDialog.mTypePosition);
                                    propertyValue = mPropertyValue.get(mTypeDialog.mTypePosition);
                                    mProName.setText(propertyKey);
                                }
                            }
                        });
                        mTypeDialog.show();
                    }else {
                        ToastUtil.showLong(context, "请添加物业公司");

                    }

                } else {
                    ToastUtil.showLong(context, mBean.getMessage());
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
     * Labor teams arrive as an encrypted string in ResultBean.getData. It is decrypted with
     * AESUtils, then Gson parses the text into LaborBean items, using a TypeToken so the generic
     * element type survives erasure.
     */
    private void initLaoeudui(String mChoose) {
        RetrofitUtils.getInstance().getSelectorLaborTeam().subscribe(new Consumer<ResultBean>() {    //劳务队
            @Override
            public void accept(ResultBean mBean) throws Exception {
                if (mBean.getStatus().equals("200")) {
                    String decrypt = new AESUtils().decrypt((String) mBean.getData());
                    Log.e("TAG", "accept: "+decrypt );

                    List<LaborBean> mAllBean = new Gson().fromJson(decrypt, new TypeToken<ArrayList<LaborBean>>() {
                    }.getType());


                    // A null or empty parse result shows the add-team prompt rather than an empty
                    // picker.
                    if(mAllBean!=null&&mAllBean.size()>0){

                        mLaborValue = new ArrayList<>();
                        mLaborKey = new ArrayList<>();
                        for (int i = 0; i < mAllBean.size(); i++) {
                            mLaborKey.add(mAllBean.get(i).getKey());
                            mLaborValue.add(mAllBean.get(i).getValue());

                        }

                        final ApplyAdmissionDialog mTypeDialog = new ApplyAdmissionDialog(mChoose,mLaborKey);

                        mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // A confirmed pick stores the name and id at the dialog position
                                // and switches the label to dark text. No other row depends on the
                                // labor choice.
                                if (mTypeDialog.mEncher) {
                                    mLaborName.setTextColor(0xFF333333);
                                    laborKey = mLaborKey.get(mTypeDialog.mTypePosition);
                                    laborValue = mLaborValue.get(mTypeDialog.mTypePosition);
                                    mLaborName.setText(laborKey);
                                }
                            }
                        });
                        mTypeDialog.show();
                    }else {
                        ToastUtil.showLong(context, "请添加劳务队");

                    }




                } else {
                    ToastUtil.showLong(context, mBean.getMessage());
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
     * Uses the same getOrganization call as initProgect, but with the chosen project id instead of
     * an empty string, and reads the decrypted JSON as CampBean. For example, with allValue "12"
     * the camps listed are those returned for that id. The check in onClick ensures allValue is
     * non-empty before this runs.
     */
    private void initCamp() {             //营地
        RetrofitUtils.getInstance().getOrganization(allValue).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean mBean) throws Exception {
                if (mBean.getStatus().equals("200")) {
                    String decrypt = new AESUtils().decrypt((String) mBean.getData());

                    Log.e("TAG", "accept: "+decrypt );

                    List<CampBean> mAllBean = new Gson().fromJson(decrypt, new TypeToken<ArrayList<CampBean>>() {
                    }.getType());


                    // A null or empty list prompts the user to add a camp, and the current camp
                    // choice stays as it was.
                    if(mAllBean!=null&&mAllBean.size()>0){

                        mCampValue = new ArrayList<>();
                        mCampKey = new ArrayList<>();
                        for (int i = 0; i < mAllBean.size(); i++) {
                            mCampKey.add(mAllBean.get(i).getKey());
                            mCampValue.add(mAllBean.get(i).getValue());

                        }

                        final ApplyAdmissionDialog mTypeDialog = new ApplyAdmissionDialog(mChoose,mCampKey);

                        mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mTypeDialog.mEncher) {
                                    mCampName.setTextColor(0xFF333333);
                                    campKey = mCampKey.get(mTypeDialog.mTypePosition);
                                    campValue = mCampValue.get(mTypeDialog.mTypePosition);
                                    mCampName.setText(campKey);
                                    // The merchant list is fetched by campValue, so a new camp
                                    // resets the merchant choice and its label to the placeholder.
                                    merchantValue = "";
                                    mMerchantName.setText("请选择");
                                    mMerchantName.setTextColor(0xFF999999);


                                }
                            }
                        });
                        mTypeDialog.show();
                    }else {
                        ToastUtil.showLong(context, "请添加营地");

                    }




                } else {
                    ToastUtil.showLong(context, mBean.getMessage());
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
     * Work types load like labor teams: the call takes no arguments, and the data is decrypted,
     * parsed into WorkBean items, copied into mWorkKey and mWorkValue, and shown in the picker.
     */
    private void initWork() {
        RetrofitUtils.getInstance().getSelectorWorkType().subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean mBean) throws Exception {
                if (mBean.getStatus().equals("200")) {
                    String decrypt = new AESUtils().decrypt((String) mBean.getData());

                    Log.e("TAG", "accept: "+decrypt );

                    List<WorkBean> mAllBean = new Gson().fromJson(decrypt, new TypeToken<ArrayList<WorkBean>>() {
                    }.getType());

                    if(mAllBean!=null&&mAllBean.size()>0){
                        mWorkValue = new ArrayList<>();
                        mWorkKey = new ArrayList<>();
                        for (int i = 0; i < mAllBean.size(); i++) {
                            mWorkKey.add(mAllBean.get(i).getKey());
                            mWorkValue.add(mAllBean.get(i).getValue());

                        }

                        final ApplyAdmissionDialog mTypeDialog = new ApplyAdmissionDialog(mChoose,mWorkKey);

                        mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The work choice is cleared again if a role other than 工友 is
                                // picked later, or if the type changes.
                                if (mTypeDialog.mEncher) {
                                    mWorkName.setTextColor(0xFF333333);
                                    workKey = mWorkKey.get(mTypeDialog.mTypePosition);
                                    workValue = mWorkValue.get(mTypeDialog.mTypePosition);
                                    mWorkName.setText(workKey);
                                }
                            }
                        });
                        mTypeDialog.show();
                    }else {
                        ToastUtil.showLong(context, "请添加工种");

                    }




                } else {
                    ToastUtil.showLong(context, mBean.getMessage());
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
     * Projects come from getOrganization with an empty id and are parsed as AllProgectBean.
     */
    private void initProgect() {

        RetrofitUtils.getInstance().getOrganization("").subscribe(new Consumer<ResultBean>() {    //项目
            @Override
            public void accept(ResultBean mBean) throws Exception {
                if (mBean.getStatus().equals("200")) {
                    String decrypt = new AESUtils().decrypt((String) mBean.getData());

                    List<AllProgectBean> mAllBean = new Gson().fromJson(decrypt, new TypeToken<ArrayList<AllProgectBean>>() {
                    }.getType());

                    if(mAllBean!=null&&mAllBean.size()>0){
                        mAllValue = new ArrayList<>();
                        mAllKey = new ArrayList<>();
                        for (int i = 0; i < mAllBean.size(); i++) {
                            mAllKey.add(mAllBean.get(i).getKey());
                            mAllValue.add(mAllBean.get(i).getValue());

                        }

                        final ApplyAdmissionDialog mTypeDialog = new ApplyAdmissionDialog(mChoose,mAllKey);

                        mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // A new project invalidates the camp and merchant, because camps
                                // are fetched by project id and merchants by camp id. Clearing
                                // campValue also makes type 9 ask for a camp again before
                                // merchants can be opened.
                                if (mTypeDialog.mEncher) {
                                    mProgectName.setTextColor(0xFF333333);
                                    allKey = mAllKey.get(mTypeDialog.mTypePosition);
                                    allValue = mAllValue.get(mTypeDialog.mTypePosition);
                                    mProgectName.setText(allKey);
                                    mCampName.setText("请选择");
                                    mCampName.setTextColor(0xFF999999);
                                    mMerchantName.setText("请选择");
                                    mMerchantName.setTextColor(0xFF999999);
                                    campValue = "";
                                    merchantValue = "";
                                }
                            }
                        });
                        mTypeDialog.show();
                    }else {
                        ToastUtil.showLong(context, "请添加项目");

                    }




                } else {
                    ToastUtil.showLong(context, mBean.getMessage());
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
     * The role list call takes a fixed 0, and typeValue is only written to the log here.
     */
    private void initRole() {                                //所有角色
        Log.e("TAG", "initRole: "+typeValue );
        RetrofitUtils.getInstance().getAllRole(0).subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean mRoleBean) throws Exception {     //角色
                if (mRoleBean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> data = mRoleBean.getData();
                    if(data!=null&&data.size()>0){
                        mRoleValue = new ArrayList<>();
                        mRoleKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mRoleKey.add(data.get(i).getKey());
                            // Integer.valueOf is applied to each server value, so a non-numeric
                            // value throws inside this consumer.
                            mRoleValue.add(Integer.valueOf(data.get(i).getValue()));

                        }

                        final ApplyAdmissionDialog mTypeDialog = new ApplyAdmissionDialog(mChoose,mRoleKey);

                        mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mTypeDialog.mEncher) {
                                    mRoleName.setTextColor(0xFF333333);
                                    roleKey = mRoleKey.get(mTypeDialog.mTypePosition);
                                    roleValue = mRoleValue.get(mTypeDialog.mTypePosition);
                                    mRoleName.setText(roleKey);
                                    // Only the role whose display name is exactly 工友 shows the
                                    // labor and work rows. Any other role hides both rows and
                                    // clears laborValue and workValue, so those ids are dropped
                                    // along with their rows.
                                    if(roleKey.equals("工友")){
                                        mLabor.setVisibility(View.VISIBLE);
                                        mWork.setVisibility(View.VISIBLE);

                                    }else {
                                        mLabor.setVisibility(View.GONE);
                                        mWork.setVisibility(View.GONE);
                                        mLaborName.setTextColor(0xFF999999);
                                        mWorkName.setTextColor(0xFF999999);
                                        mLaborName.setText("请选择");
                                        mWorkName.setText("请选择");
                                        laborValue = "";
                                        workValue = "";
                                    }
                                }
                            }
                        });
                        mTypeDialog.show();
                    }else {
                        ToastUtil.showLong(context, "请添加角色");

                    }




                } else {
                    ToastUtil.showLong(context, mRoleBean.getMessage());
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
     * Role types are the first pick. Their list is plain RoleTypeBean data with values parsed to
     * ints, and confirming one resets every later choice.
     */
    private void initRoleType() {
        RetrofitUtils.getInstance().getSelectorType().subscribe(new Consumer<RoleTypeBean>() {
            @Override
            public void accept(RoleTypeBean mTypeBean) throws Exception {  //角色类型
                if (mTypeBean.getStatus().equals("200")) {
                    List<RoleTypeBean.DataDTO> data = mTypeBean.getData();
                    if(data!=null&&data.size()>0){
                        mTypeValue = new ArrayList<>();
                        mTypeKey = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            mTypeKey.add(data.get(i).getKey());
                            mTypeValue.add(Integer.valueOf(data.get(i).getValue()));

                        }

                        final ApplyAdmissionDialog mTypeDialog = new ApplyAdmissionDialog(mChoose,mTypeKey);

                        mTypeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mTypeDialog.mEncher) {
                                    mTypeName.setTextColor(0xFF333333);
                                    typeValue = mTypeValue.get(mTypeDialog.mTypePosition);
                                    typeKey = mTypeKey.get(mTypeDialog.mTypePosition);
                                    mTypeName.setText(typeKey);
                                    Log.e("TAG", "onClick: "+roleValue+" //"+allValue+"///"+campValue+"////"+laborValue+"/////"+workValue+"///////////"+merchantValue +"////"+propertyValue);
                                    // Changing the role type clears every submitted id, the role
                                    // included. The labels below go back to the grey placeholder
                                    // so screen and fields agree again.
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
                                    // The role row is shown for every type, and the branches below
                                    // set the other rows per type code. A row a branch does not
                                    // mention keeps its previous visibility. For example, type 1
                                    // leaves the work row as the last role choice set it, and type
                                    // 6 or any unlisted code changes no row at all.
                                    mRole.setVisibility(View.VISIBLE);


                                    if(typeValue == 1){




                                        mLabor.setVisibility(View.VISIBLE);
                                        mProgect.setVisibility(View.VISIBLE);
                                        mCamp.setVisibility(View.VISIBLE);
                                        mMerchant.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.GONE);

                                    }else if(typeValue == 3){
                                        // Types 3 and 5 show only the property row beside the
                                        // role. Type 4 shows only the merchant row, which is why
                                        // onClick lets type 4 open merchants without a camp.
                                        mWork.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mProgect.setVisibility(View.GONE);
                                        mCamp.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.VISIBLE);


                                    }else if(typeValue == 4){
                                        mWork.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mProgect.setVisibility(View.GONE);
                                        mCamp.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.VISIBLE);



                                    }else if(typeValue == 5){
                                        mWork.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mProgect.setVisibility(View.GONE);
                                        mCamp.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.VISIBLE);

                                    }else if(typeValue == 6){
                                        // 该类型不调整各项的显示

                                    }else if(typeValue == 7){

                                        // Type 7 shows project, camp and labor but hides work.
                                        // Picking the 工友 role later shows the work row again.
                                        mWork.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.VISIBLE);
                                        mProgect.setVisibility(View.VISIBLE);
                                        mCamp.setVisibility(View.VISIBLE);






                                    }else if(typeValue == 8){
                                        // Type 8 shows project, camp and property, and hides
                                        // labor, work and merchant.
                                        mWork.setVisibility(View.GONE);
                                        mLabor.setVisibility(View.GONE);
                                        mWork.setVisibility(View.GONE);
                                        mMerchant.setVisibility(View.GONE);
                                        mProperty.setVisibility(View.VISIBLE);

                                        mProgect.setVisibility(View.VISIBLE);
                                        mCamp.setVisibility(View.VISIBLE);
                                    }else if(typeValue == 9){
                                        // Type 9 shows project, camp and merchant. This matches
                                        // the rule in onClick that type 9 must pick a camp before
                                        // merchants.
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
                        mTypeDialog.show();
                    }else {
                        // If no types are returned, the user gets a prompt instead of an empty
                        // picker, and the current type stays as it was.
                        ToastUtil.showLong(context, "请添加角色类型");

                    }


                } else {
                    ToastUtil.showLong(context, mTypeBean.getMessage());
                }


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request only toasts the message, so every current choice and label
                // stays as it was.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);

            }
        });

    }

}
