/*
 * Lets a signed-in user pick one of their roles and switch the session to it. initData fetches the
 * encrypted role list, decrypts and parses it, and marks the current role in mPos. It then hands
 * the list to SelectRoleAdapter, whose item taps move the single selection. The save button sends
 * the chosen role and stores the new token, jti and role id from the server in SPUtils, then
 * continues with initDataFindUser. Each request is authenticated with the token and jti read from
 * SPUtils at the moment of the call.
 */
package com.lorralia.meizhu.activity.role;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.DecryptFindUserBean;
import com.lorralia.meizhu.bean.decrypt.SelectSaveBean;
import com.lorralia.meizhu.bean.login.FindUserBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectRoleActivity extends BaseActivity {

    private static final String TAG = SelectRoleActivity.class.getSimpleName();
    /**
     * initData replaces this with the parsed list and hands that same list to the adapter, so item
     * taps change the very beans that initSaveRole reads.
     */
    private List<SelectRoleBean> listTemp = new ArrayList<>();
    private RecyclerView mRecycle;
    private SelectRoleAdapter selectRoleAdapter;
    private ImageView mBack;
    private TextView mRoleBtn;
    /**
     * Index into listTemp of the role to save. It stays 0 unless initData finds an in-use role or
     * the user taps one.
     */
    private int mPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_select_role);
        initView();
        // initView must come first, because it builds selectRoleAdapter and initData's callback
        // calls setData on it.
        initData();
    }

    private void initData() {
        showProgress("查询角色中...");
        RetrofitUtils.getInstance().getSelectRole(SPUtils.getToken(context),SPUtils.getJti(context))
                .subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                hideProgress();
                if ("200".equals(resultBean.getStatus())){
                    if (resultBean.getData()!=null){
                        // The response data is an encrypted string. It is decrypted with the
                        // application's shared AES helper and parsed by Gson as a list of
                        // SelectRoleBean.
                        String aes = MeiZhuApplication.getAes().decrypt((String)resultBean.getData());
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<SelectRoleBean> >() {}.getType();
                        listTemp = gson.fromJson(aes, listType);

                        // The current role is the one whose inUse reads "0", and with several
                        // matches the last one wins. For example, inUse [1, 0, 1] gives mPos = 1;
                        // with no match, mPos keeps its previous value.
                        for (int i = 0; i < listTemp.size(); i++) {
                            if ("0".equals(String.valueOf(listTemp.get(i).getInUse()))){
                                mPos=i;
                            }
                        }
                        selectRoleAdapter.setData(listTemp);
                    }
                }else {
                    ToastUtil.showLong(context,resultBean.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(context, throwable);
                ToastUtil.showLong(context,responseThrowable.message);
            }
        });
    }

    private void initView() {
        mBack = findViewById(R.id.back);
        mRecycle = findViewById(R.id.recycle);
        mRoleBtn = findViewById(R.id.role_btn);

        mRecycle.setHasFixedSize(true);
        // 适配ScrollView 滑动卡顿
        mRecycle.setNestedScrollingEnabled(false);
        // 设置ItemView存储后的数量便于提高RecyclerView性能。
        mRecycle.setItemViewCacheSize(20);
        // Two columns, with items laid out top to bottom.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecycle.setLayoutManager(linearLayoutManager);
        selectRoleAdapter = new SelectRoleAdapter(listTemp,context);
        mRecycle.setAdapter(selectRoleAdapter);

        // Keeps a single selection: every role is set to inUse 1, then the tapped one to 0, and
        // the full redraw moves the check mark. Tapping index 2 of [0, 1, 1] gives [1, 1, 0] and
        // mPos = 2.
        selectRoleAdapter.setOnItemClickListener(new SelectRoleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(List<SelectRoleBean> bean, int pos) {
                mPos=pos;
                for (int i = 0; i < bean.size(); i++) {
                    bean.get(i).setInUse(1);
                }
                bean.get(mPos).setInUse(0);
                selectRoleAdapter.notifyDataSetChanged();
            }
        });
        mBack.setOnClickListener(this);
        mRoleBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.role_btn){
            // Saving needs at least one role, and it also goes ahead only when isFastClick()
            // returns true; otherwise the tap is ignored.
            if (listTemp!=null&&listTemp.size()>0){

                if (isFastClick()){
                    showProgress("保存角色中...");
                    initSaveRole();
                }
            }else {
                ToastUtil.showLong(context,"没有角色");
            }


        }else if (v.getId()==R.id.back){
            finish();
        }
    }

    private void initSaveRole() {
        // Sends the userRoleId of the role at mPos, together with the current token and jti from
        // SPUtils.
        RetrofitUtils.getInstance().getSaveRole(listTemp.get(mPos).getUserRoleId(),
                SPUtils.getToken(context),
                SPUtils.getJti(context))
                .subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                hideProgress();
                if ("200".equals(resultBean.getStatus())){
                    if (resultBean.getData()!=null){
                        // This branch decrypts with a new AESUtils instance. An empty result does
                        // nothing more, and the progress dialog is already hidden.
                        String decrypt = new AESUtils().decrypt((String)resultBean.getData());
                        if (!TextUtils.isEmpty(decrypt)){

                            SelectSaveBean selectSaveBean = new Gson().fromJson(decrypt,SelectSaveBean.class);
                            // The response carries a new access token, jti and role id. They are
                            // stored before initDataFindUser is called, so later calls that read
                            // SPUtils, such as initDataFindUser1, use the new session.
                            SPUtils.setToken(selectSaveBean.getAccessToken(),context);
                            SPUtils.setJti(selectSaveBean.getJti(),context);
                            SPUtils.setRoleId(selectSaveBean.getRoleId(),context);

                            initDataFindUser();
                        }
                    }else {
                        // Status "200" with no data closes the screen without storing anything.
                        finish();
                    }
                }else {
                    ToastUtil.showLong(context,resultBean.getMessage());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(context, throwable);
                ToastUtil.showLong(context,responseThrowable.message);
            }
        });
    }

    /**
     * Loads the user with the stored user id, token and jti, decrypts the data and parses it into
     * DecryptFindUserBean. It copies those fields into SPUtils, tags Bugly crash reports with the
     * user's phone, then opens MainActivity and closes this screen. Unlike the other requests
     * here, it neither shows nor hides a progress dialog.
     */
    public void initDataFindUser1() {
        RetrofitUtils.getInstance().getFindUser(SPUtils.getUserid(context),
                SPUtils.getToken(context),
                SPUtils.getJti(context))
                .subscribe(new Consumer<FindUserBean>() {
                    @Override
                    public void accept(FindUserBean findUserBean) throws Exception {
                        // Any status other than "200" only toasts the message, and the user stays
                        // on this screen.
                        if(findUserBean.getStatus().equals("200")){
                            String data = findUserBean.getData();
                            String decrypts = new AESUtils().decrypt(data);
                            Log.e("TAG", "accept: "+decrypts );
                            DecryptFindUserBean decryptFindUserBean = new Gson().fromJson(decrypts, DecryptFindUserBean.class);
                            SPUtils.setRoleId(decryptFindUserBean.getRoleId(),context);
                            SPUtils.setOrganizationIds(decryptFindUserBean.getOrangizationIds(),context);
                            SPUtils.setName(decryptFindUserBean.getRealName(),context);
                            SPUtils.setPhone(decryptFindUserBean.getPhone(),context);
                            SPUtils.setUserType(decryptFindUserBean.getUserType(),context);
                            SPUtils.setRealName(decryptFindUserBean.getSignaturesCode(),context);
                            SPUtils.setCampCode(decryptFindUserBean.getOrangizationIds(),context);
                            SPUtils.setRoleCode(decryptFindUserBean.getRoleCode(),context);
                            CrashReport.setUserId(decryptFindUserBean.getPhone());

                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        }else {
                            ToastUtil.showLong(context,findUserBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(context, throwable);
                        ToastUtil.showLong(context,responseThrowable.message);
                    }
                });
    }
}
