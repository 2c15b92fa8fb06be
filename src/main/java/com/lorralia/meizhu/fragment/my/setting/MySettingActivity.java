/*
 * Shows the signed-in user's settings screen and drives the actions reachable from it. On each
 * resume, initView binds the views, reads the stored crop-image URL and version, and sets up the
 * version row. initData then fetches the user record, decrypts its JSON payload and fills the
 * avatar and the role and user-type labels. Fields set there (idPhotoPath, orangization) and in
 * initView (version) are read later by onClick. Logout, and the balance check leading through two
 * confirmation dialogs to initCancel, both end by clearing stored session values and starting
 * LoginActivity in a fresh task.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LoginActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.decrypt.DecryptFindUserBean;
import com.lorralia.meizhu.bean.decrypt.PayJineBean;
import com.lorralia.meizhu.bean.login.FindUserBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.MyFragmentDialog;
import com.lorralia.meizhu.http.MyServer;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.utils.VersionUtils;

import io.reactivex.functions.Consumer;

import q.rorbin.badgeview.QBadgeView;

/**
 * `setOnClickListener(this)` compiles only because BaseActivity or one of its ancestors is a
 * View.OnClickListener; onClick below is that listener for every clickable row.
 */
public class MySettingActivity extends BaseActivity{


    private ImageView mBack;
    private ConstraintLayout mSettingPhone,mSettingPayPaw,mSettingIcon,mlabor,mSettingUpdate,mSettingCancel,mSettingAbout,mSettingPaw;
    private TextView mBtnExit,mLaborName,mText,mVersion,mTextName,mTextZhanghao;
    private TextView title;
    private TextView titleRight;
    private ImageView mIcon;
    private TextView mName;
    private TextView mSex;
    private TextView mPhone;
    /**
     * Avatar URL read from SPUtils in initView; when non-empty, initData shows it instead of the
     * server-side avatar.
     */
    private String saveCropImageUrl;
    private DecryptFindUserBean userBean;
    /**
     * Path handed to MySettingIconActivity as the "icon" extra. It is set in initData and may be
     * replaced later by the avatar load's failure callback.
     */
    private String idPhotoPath;
    private Integer roleId;
    /**
     * Stays "" until initData succeeds, and the labor row click does nothing while it is empty.
     */
    private String orangization = "";
    private String roleCode = "";
    private String TAG = "MySettingActivity";
    /**
     * Stored app version from SPUtils; initView uses it for the version row, and onClick compares
     * it with "1.5.6" before opening the update screen.
     */
    private String version;
    private ImageView mNewVersion;
    /**
     * Both dialogs are kept in fields so their dismiss listeners can read mEncher on the same
     * instance that was shown.
     */
    private SettingCancelDialog settingCancelDialog;
    private RevisePawCancelDialog revisePawCancelDialog;
    /**
     * Replaced by the balance returned from the balance request before the cancel dialog text is
     * chosen.
     */
    private String balance = "0.00";
    private PayJineBean payJineBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        // Views are not bound here; initView runs in onResume, so nothing may touch the view
        // fields before the first resume.
        setContentView(R.layout.activity_my_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView must run before initData, because the response callback writes into the bound
        // views and reads saveCropImageUrl. Both run on every resume, so the screen refreshes
        // after returning from a sub-screen.
        initView();
        initData();
    }

    private void initData() {
        // The user id, token and Jti all come from SPUtils; the result is handled in the two
        // consumers below, one for a response and one for a transport or parse error.
        RetrofitUtils.getInstance().getFindUser(SPUtils.getUserid(context), SPUtils.getToken(context), SPUtils.getJti(context))
                .subscribe(new Consumer<FindUserBean>() {
                    @Override
                    public void accept(FindUserBean findUserBean) throws Exception {
                        // Status is compared as a string; any value other than "200" only shows
                        // the server's message as a toast.
                        if (findUserBean.getStatus().equals("200")){
                            String data = findUserBean.getData();
                            Log.e(TAG, "accept: " + findUserBean.toString() );
                            AESUtils aesUtils = new AESUtils();
                            // The data field holds an encrypted string; AESUtils turns it into
                            // JSON, which Gson maps onto DecryptFindUserBean.
                            String decrypt = aesUtils.decrypt(data);
                            Log.e(TAG, "accept: " + decrypt );
                            Gson gson = new Gson();
                            userBean = gson.fromJson(decrypt,DecryptFindUserBean.class);
                            roleCode = SPUtils.getRoleCode(MySettingActivity.this);
                            roleId = userBean.getRoleId();
                            orangization = userBean.getOrangization();
                            // This value is kept only when a stored crop URL exists; otherwise the
                            // else branch below replaces it with the server avatar URL.
                            idPhotoPath = userBean.getIdPhotoPath();
                            if (!TextUtils.isEmpty(saveCropImageUrl)){
                                // Each Glide load is skipped when isValidContextForGlide returns
                                // false, leaving mIcon as it was.
                                if (isValidContextForGlide(context)) {
                                    Glide.with(context)
                                            .load(saveCropImageUrl)
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .placeholder(R.mipmap.my_top_icon)
                                            .into(mIcon);
                                }
                            }else {
                                idPhotoPath =  MyServer.URL_BASE+"meizhu-user/" + userBean.getAvatarSide();
                                final String fallbackPath = "https://images.example/avatars/" + userBean.getAvatarSide();
                                // Only when the first load fails is the avatar loaded from the
                                // second host, and idPhotoPath then points there instead.
                                if (isValidContextForGlide(context)) {
                                    Glide.with(context)
                                            .load(MyServer.URL_BASE+"meizhu-user/" +userBean.getAvatarSide())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .placeholder(R.mipmap.my_top_icon)
                                            .error(Glide.with(context)
                                                    .load(fallbackPath)
                                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                    .placeholder(R.mipmap.my_top_icon))
                                            .listener(new RequestListener<Drawable>() {
                                                // Returning false in both callbacks leaves Glide's
                                                // own handling in place, so the listener only
                                                // records which path is in use.
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    idPhotoPath = fallbackPath;
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    return false;
                                                }
                                            })
                                            .into(mIcon);
                                }
                            }
                            // The branches are tried in order and the first match wins. For
                            // example, a roleCode containing ROLE_MERCHANT_EMPLOYEES together with
                            // roleId 5 shows "商家名称" with the merchant, not "公寓名称". roleId 3 takes
                            // the first branch whatever roleCode holds.
                            if (roleCode.contains("ROLE_LABOR") || roleId == 3){
                                mlabor.setVisibility(View.VISIBLE);
                                mText.setText("公司");
                                mLaborName.setText(userBean.getProperty());
                            }else if (roleCode.contains("ROLE_PROPERT_EMPLOYEES")){
                                mlabor.setVisibility(View.VISIBLE);
                                mText.setText("物业公司");
                                mLaborName.setText(userBean.getProperty());
                            }else if (roleCode.contains("ROLE_MERCHANT_EMPLOYEES")){
                                mlabor.setVisibility(View.VISIBLE);
                                mText.setText("商家名称");
                                mLaborName.setText(userBean.getMerchant());
                            }else if (roleId == 5 || roleId == 6 || roleId == 7 ){
                                mlabor.setVisibility(View.VISIBLE);
                                mText.setText("公寓名称");
                                mLaborName.setText(userBean.getRegionName());
                            }else if (roleCode.contains("ROLE_COMPANY")){
                                mlabor.setVisibility(View.VISIBLE);
                                mText.setText("建筑公司");
                                mLaborName.setText(userBean.getProperty());
                            }else {
                                mlabor.setVisibility(View.GONE);
                            }
                            // "0".equals tolerates a null userType, which then falls into the
                            // enterprise branch.
                            if ("0".equals(userBean.getUserType())){
                                mTextName.setText("姓名");
                                mTextZhanghao.setText("性别");
                                mSettingPhone.setVisibility(View.VISIBLE);
                                mSettingPayPaw.setVisibility(View.VISIBLE);
                                mPhone.setText(userBean.getPhone());
                                mName.setText(userBean.getRealName());
                                mSex.setText(userBean.getSex());
                            }else {
                                mTextName.setText("企业名称");
                                mTextZhanghao.setText("账号");
                                mSettingPhone.setVisibility(View.GONE);
                                mSettingPayPaw.setVisibility(View.GONE);
                                mSettingCancel.setVisibility(View.GONE);
                                mName.setText(userBean.getRealName());
                                mSex.setText(userBean.getPhone());
                            }
                        }else {
                            ToastUtil.showLong(context,findUserBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ExceptionHandle maps the throwable to a message that is shown as a long
                        // toast; the views keep whatever they showed before.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);
                    }
                });
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textView20);
        titleRight = (TextView) findViewById(R.id.tv_right);
        title.setText("个人中心");
        titleRight.setVisibility(View.GONE);
        mBack = (ImageView) findViewById(R.id.setting_back);
        mSettingIcon = (ConstraintLayout) findViewById(R.id.my_setting_icon);
        mIcon = (ImageView) findViewById(R.id.icon);
        // Read here rather than in initData, so a crop saved on another screen is picked up on the
        // next resume.
        saveCropImageUrl = SPUtils.getSaveCropImageUrl(context);
        mTextName = (TextView) findViewById(R.id.text_name);
        mTextZhanghao = (TextView) findViewById(R.id.textView28);
        mName = (TextView) findViewById(R.id.name);
        mSex = (TextView) findViewById(R.id.sex);
        mSettingPhone = (ConstraintLayout) findViewById(R.id.my_setting_phone);
        mPhone = (TextView) findViewById(R.id.phone);
        mSettingPaw = (ConstraintLayout) findViewById(R.id.my_setting_paw);
        mSettingPayPaw = (ConstraintLayout) findViewById(R.id.my_setting_pay_paw);
        mSettingAbout = (ConstraintLayout) findViewById(R.id.my_setting_about);
        mSettingUpdate = (ConstraintLayout) findViewById(R.id.my_setting_update);
        mSettingCancel = (ConstraintLayout) findViewById(R.id.my_setting_cancel);
        mBtnExit = (TextView) findViewById(R.id.btn_exit);
        mlabor = (ConstraintLayout) findViewById(R.id.my_setting_labor);
        mText = (TextView) findViewById(R.id.tv_text);
        mLaborName = (TextView) findViewById(R.id.labor_name);
        mNewVersion = (ImageView) findViewById(R.id.new_version);
        mVersion = (TextView) findViewById(R.id.version);
        version = SPUtils.getVersion(context);
        // With an empty version this whole block is skipped: the version views keep their layout
        // defaults and the update row stays enabled.
        if (!TextUtils.isEmpty(version)){
            // When compareVersions returns true, the new-version icon and a red dot badge appear.
            // When it returns false, the row reads "已是最新版本" and is disabled, so its click handler
            // cannot fire.
            boolean result = VersionUtils.compareVersions(version, "1.5.6");
            if (result){
                mNewVersion.setVisibility(View.VISIBLE);
                mVersion.setText("版本号 "+version);
                //初始化一个badgeView
                QBadgeView badge = new QBadgeView(context);
                //设置背景颜色
                badge.setBadgeBackgroundColor(Color.RED);
                // The badge is bound to mVersion and given empty text, so it draws as a small dot
                // at the text's top-end corner.
                badge.bindTarget(mVersion);
                badge.setBadgeText("");
                //显示位置
                badge.setBadgeGravity(Gravity.END | Gravity.TOP);
                //设置偏移(偏移量能 正负值 )
                badge.setGravityOffset(1, true);
                //设置字体大小
                badge.setBadgeTextSize(6, true);
                badge.setBadgePadding(5, true);
            }else {
                mNewVersion.setVisibility(View.INVISIBLE);
                mVersion.setText("已是最新版本");
                mSettingUpdate.setEnabled(false);
            }
        }
        // Every row routes to the single onClick below. Because initView runs on each resume,
        // these listeners are simply reassigned each time.
        mSettingIcon.setOnClickListener(this);
        mSettingAbout.setOnClickListener(this);
        mSettingPhone.setOnClickListener(this);
        mSettingPaw.setOnClickListener(this);
        mSettingPayPaw.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mlabor.setOnClickListener(this);
        mSettingUpdate.setOnClickListener(this);
        mSettingCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Most navigation branches start their activity only when isFastClick() returns true.
        if (v.getId() == R.id.setting_back) {//返回按钮
            finish();
        }else if (v.getId() == R.id.my_setting_icon){
            if (isFastClick()){
                Intent intent = new Intent(context, MySettingIconActivity.class);
                // The extra is omitted when no path is known yet, for example before initData's
                // response arrives.
                if (!TextUtils.isEmpty(idPhotoPath)){
                    intent.putExtra("icon",idPhotoPath);
                }
                startActivity(intent);
            }

        }else if (v.getId() == R.id.my_setting_about){//关于我们
            if (isFastClick()){
                startActivity(new Intent(this,MySettingAboutActivity.class));
            }
        }else if (v.getId() == R.id.my_setting_phone){//电话修改
            if (isFastClick()){
                startActivity(new Intent(this,RevisePhoneActivity.class));
            }
        }else if (v.getId() == R.id.my_setting_paw){//密码修改
            if (isFastClick()){
                startActivity(new Intent(this,RevisePawActivity.class));
            }
        }else if (v.getId() == R.id.my_setting_pay_paw){//支付密码修改
            if (isFastClick()){
                startActivity(new Intent(this,RevisePayPawAactivity.class));
            }
        } else if (v.getId() == R.id.my_setting_update) {
            if (isFastClick()) {
                // Only an exact match with "1.5.6" shows the "no newer version" toast. A null or
                // any other version, such as "1.5.7", opens UpdateVersionActivity.
                if ("1.5.6".equals(version)) {
                    ToastUtil.showLong(context, "没有最新版本");
                } else {
                    startActivity(new Intent(this, UpdateVersionActivity.class));
                }
            }
        }else if (v.getId() == R.id.btn_exit) {//退出登录
            // No isFastClick check guards this branch; the session is cleared only if the dialog's
            // mEncher is true when it is dismissed.
            final ExitDialog exitDialog = new ExitDialog();
            exitDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (exitDialog.mEncher) {
                        //弹出的dialog消失后,跳转界面
                        SPUtils.setToken(null, context);
                        SPUtils.setSaveCropImageUrl(null, context);
                        SPUtils.setRoleId(-1, context);
                        SPUtils.setRoleCode(null, context);
                        Intent intent = new Intent(context, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes the existing task's
                        // activities, so Back from LoginActivity cannot return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
            exitDialog.show();

        }else if (v.getId() == R.id.my_setting_cancel) {//注销账号
            // The balance is fetched first so the first confirmation can warn about money left in
            // the wallet. The account is cancelled only after both dialogs are confirmed, inside
            // initCancel.
            RetrofitUtils.getInstance().getBalance(SPUtils.getJti(context),SPUtils.getToken(context))
                    .subscribe(new Consumer<ResultBean>() {
                        @Override
                        public void accept(ResultBean codeBean) throws Exception {
                            if (codeBean.getStatus().equals("200")){
                                String data = (String) codeBean.getData();
                                AESUtils aesUtils = new AESUtils();
                                String decrypt = aesUtils.decrypt(data);
                                Gson gson = new Gson();
                                payJineBean = gson.fromJson(decrypt, PayJineBean.class);
                                balance = payJineBean.getBalance();
                                // The decrypted balance is parsed as a double. For example,
                                // "12.50" is above 0 and gets the wallet warning text, while
                                // "0.00" gets the plain text.
                                if (Double.parseDouble(balance)>0){
                                    settingCancelDialog = new SettingCancelDialog("钱包内还有余额未提现，注销账号将删除账号的相关数据，确定要注销账号吗？");
                                }else {
                                    settingCancelDialog = new SettingCancelDialog("注销账号将删除账号的相关数据，确定要注销账号吗？");
                                }

                                settingCancelDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // The second dialog is created only after the first is
                                        // dismissed with mEncher true; dismissing it any other way
                                        // ends the flow.
                                        if (settingCancelDialog.mEncher) {
                                            revisePawCancelDialog = new RevisePawCancelDialog();
                                            revisePawCancelDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // initCancel runs only when the second dialog was
                                                    // also confirmed.
                                                    if (revisePawCancelDialog.mEncher){
                                                        //请求网络，去注销账号
                                                        initCancel();
                                                    }

                                                }
                                            });
                                            revisePawCancelDialog.show();
                                        }
                                    }
                                });
                                settingCancelDialog.show();
                            }else {
                                settingCancelDialog = new SettingCancelDialog("注销账号将删除账号的相关数据，确定要注销账号吗？");
                                settingCancelDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (settingCancelDialog.mEncher) {
                                            revisePawCancelDialog = new RevisePawCancelDialog();
                                            revisePawCancelDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    if (revisePawCancelDialog.mEncher){
                                                        //请求网络，去注销账号
                                                        initCancel();
                                                    }

                                                }
                                            });
                                            revisePawCancelDialog.show();
                                        }
                                    }
                                });
                                settingCancelDialog.show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);
                        }
                    });
        }
        else if (v.getId() == R.id.my_setting_labor){//点击详情
            // The dialog gets the row's current label and name texts plus orangization, so it
            // reflects whatever initData last wrote.
            if (isFastClick() && !TextUtils.isEmpty(orangization)){
                MyFragmentDialog myFragmentDialog = new MyFragmentDialog(mText.getText().toString(),mLaborName.getText().toString(),orangization);
                myFragmentDialog.show();
            }
        }
    }

    /**
     * Sends the cancel request with the stored token and Jti. On status "200" it clears the same
     * stored values as logout and restarts at LoginActivity in a new task. Any other status toasts
     * the server message and leaves the session intact.
     */
    private void initCancel() {
        RetrofitUtils.getInstance().getUserCancel(SPUtils.getToken(context),SPUtils.getJti(context))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        // Written as "200".equals so a null status falls into the toast branch.
                        if ("200".equals(resultBean.getStatus())){
                            SPUtils.setToken(null, context);
                            SPUtils.setSaveCropImageUrl(null, context);
                            SPUtils.setRoleId(-1, context);
                            SPUtils.setRoleCode(null, context);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }else {
                            ToastUtil.showLong(context,resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures leave the account signed in and only show
                        // the message from ExceptionHandle.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context,throwable).message);
                    }
                });
    }

}
