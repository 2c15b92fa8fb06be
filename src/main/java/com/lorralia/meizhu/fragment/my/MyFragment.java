/*
 * Builds the personal profile screen and routes each menu tap to the matching screen. init() reads
 * cached values from SPUtils, binds the views, then calls initData(). initData() fetches the user
 * record, AES-decrypts and Gson-parses it, fills the header, stores the fields in SPUtils, and
 * shows or hides sections by role and user type. Once that record loads, two examine-status
 * requests fill status and leaveStatus, which onClick reads to route the admission and leave
 * entries. Entries that need a non-empty realName fall back to the verification dialog. init runs
 * from onCreateView, onResume and entering animations, so each run rebinds the views and sends the
 * requests again.
 */
package com.lorralia.meizhu.fragment.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.snow.common.service.NetworkUtil;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.TestActivity;
import com.lorralia.meizhu.activity.realname.VerifiedActivity;
import com.lorralia.meizhu.app.BaseFragment;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.ApproachBean;
import com.lorralia.meizhu.bean.decrypt.BanlanceBean;
import com.lorralia.meizhu.bean.decrypt.DecryptFindUserBean;
import com.lorralia.meizhu.bean.login.FindUserBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.VerifiedDialog;
import com.lorralia.meizhu.fragment.home.washing.WashingMachineMaintenanceActivity;
import com.lorralia.meizhu.fragment.my.apply.MyAdmissionActivity;
import com.lorralia.meizhu.fragment.my.apply.RecoedActivity;
import com.lorralia.meizhu.fragment.my.bill.MySettingBillActivity;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveCampDialog;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveOkDialog;
import com.lorralia.meizhu.fragment.my.pay.MySettingPayActivity;
import com.lorralia.meizhu.fragment.my.pay.MySettingPayPawActivity;
import com.lorralia.meizhu.fragment.my.room.MyRoomActivity;
import com.lorralia.meizhu.fragment.my.room.PayRoomActivity;
import com.lorralia.meizhu.fragment.my.setting.MySettingActivity;
import com.lorralia.meizhu.fragment.my.voice.VoiceActivity;
import com.lorralia.meizhu.fragment.my.wardround.CampActivity;
import com.lorralia.meizhu.http.MyServer;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.novel.NovelVipActivity;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "MyFragment";
    private TextView mIdNumber, mTextViewNmae, mTextViewPhone, mAddmission, mPay,
            mBill, mLeave, mVweified, mSetting, mHouse, mPayRoom, mContact, deviceManagement, wardRound,voice,novelVip;
    private LinearLayout mPersonal;
    private ImageView mIcon;
    private String name;
    /**
     * Last decrypted user record, replaced on each successful initData response.
     */
    private DecryptFindUserBean userBean;
    /**
     * Seeded from SPUtils in init and then overwritten by the server value. It drives the property
     * and leave visibility checks in initData.
     */
    private Integer roleId;
    private ConstraintLayout propertyCon, conMerchant;
    private TextView mRoleText;
    /**
     * Holds the user's signaturesCode. A non-empty value marks the user as verified and unlocks
     * the bill, pay, admission, leave, room and room-fee entries. Null or empty routes those taps
     * to initVerified().
     */
    private String realName;
    /**
     * Defaults to "0" until the user record arrives. It is replaced by the server value, which may
     * be empty.
     */
    private String userType = "0";
    /**
     * Examine status of type "0", read by the admission click. Empty, the initial value, routes to
     * MyAdmissionActivity, just as any value other than "0" does.
     */
    private String status = "";
    /**
     * Examine status of type "1", read by the leave click. It stays null until the first
     * successful response, and TextUtils.isEmpty treats null the same as empty.
     */
    private String leaveStatus;
    /**
     * Camp organization passed to MyLeaveCampDialog. While empty, initDialog only shows a toast.
     */
    private String orangization = "";
    /**
     * Locally saved cropped avatar URL. When non-empty, it takes precedence over the server avatar
     * path in both initView and initData.
     */
    private String saveCropImageUrl;
    /**
     * Root view kept from onCreateView so the later lifecycle callbacks can pass it to init. Those
     * callbacks depend on onCreateView having assigned it first.
     */
    private View inflate;
    private boolean isCreated = false;//避免二次加载

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Log.e(TAG, "onCreateAnimation: ");
        // onCreateView already sets isCreated to true, so the first entering animation after view
        // creation does not reload. After onPause or a non-entering animation clears the flag, the
        // next entering animation reloads once and sets the flag again.
        if (enter && !isCreated) {
            isCreated = true;
            init(inflate);
        } else {
            isCreated = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here lets the next entering animation trigger a reload.
        isCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume whatever isCreated holds, so a fresh view can be initialised
        // from both onCreateView and onResume.
        init(inflate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached to the container by the
        // framework.
        inflate = inflater.inflate(R.layout.me_fragment_layout, container, false);

        Log.e(TAG, "onCreateView: ");
        // Marking the view as created here stops the entering animation that follows from running
        // a second init.
        isCreated = true;
        init(inflate);
        return inflate;
    }

    private void init(View inflate) {
        // Both values are read before initView, because initView uses saveCropImageUrl to show the
        // cached avatar before the network response arrives.
        roleId = SPUtils.getRoleId(getContext());
        saveCropImageUrl = SPUtils.getSaveCropImageUrl(getContext());
        initView(inflate);
        initData();
    }

    /**
     * Asks for examine status type "1" and keeps the result in leaveStatus, which the leave click
     * reads. A failed request leaves leaveStatus unchanged and shows the mapped error message.
     */
    private void initAppLeave() {
        // Examine type "1" is the leave status, while initApproach requests type "0" for
        // admission.
        RetrofitUtils.getInstance().getExamineStatus(SPUtils.getToken(getContext()),
                SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()), "1")
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        // Only a "200" status is decrypted. Any other status is ignored without a
                        // message and keeps the previous leaveStatus.
                        if (resultBean.getStatus().equals("200")) {
                            // The payload is an AES-encrypted string, decrypted before Gson maps
                            // it onto ApproachBean.
                            String s = new AESUtils().decrypt((String) resultBean.getData());
                            ApproachBean approachBean = new Gson().fromJson(s, ApproachBean.class);
                            leaveStatus = approachBean.getStatus();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.lorralia.meizhu.utils.ToastUtil.showLong(getActivity(),
                                ExceptionHandle.handleException(MeiZhuApplication.getInstance(),
                                        throwable).message);
                    }
                });
    }

    /**
     * Same request and decode as initAppLeave but with examine type "0". The result lands in
     * status, where the admission click sends "0" to RecoedActivity and anything else to
     * MyAdmissionActivity.
     */
    private void initApproach() {
        RetrofitUtils.getInstance().getExamineStatus(SPUtils.getToken(getContext()),
                SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()), "0")
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        // A non-"200" response is ignored without a message and keeps the previous
                        // status.
                        if (resultBean.getStatus().equals("200")) {
                            String s = new AESUtils().decrypt((String) resultBean.getData());
                            ApproachBean approachBean = new Gson().fromJson(s, ApproachBean.class);
                            status = approachBean.getStatus();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        com.lorralia.meizhu.utils.ToastUtil.showLong(getActivity(),
                                ExceptionHandle.handleException(MeiZhuApplication.getInstance(), throwable).message);
                    }
                });
    }

    /**
     * The request arguments are read from SPUtils with the application context, while the response
     * handler updates this fragment's views and SPUtils. The two status requests are chained from
     * the success branch.
     */
    private void initData() {
        RetrofitUtils.getInstance().getFindUser(SPUtils.getUserid(MeiZhuApplication.getInstance()),
                SPUtils.getToken(MeiZhuApplication.getInstance()),
                SPUtils.getJti(MeiZhuApplication.getInstance()))
                .subscribe(new Consumer<FindUserBean>() {
                    @Override
                    public void accept(FindUserBean findUserBean) throws Exception {
                        if (findUserBean.getStatus().equals("200")) {
                            String data = findUserBean.getData();
                            // The data field is AES-encrypted JSON. It is decrypted before Gson
                            // parses it into DecryptFindUserBean.
                            String s = new AESUtils().decrypt(data);
                            Log.e(TAG, "accept: " + s);
                            Gson gson = new Gson();
                            userBean = gson.fromJson(s, DecryptFindUserBean.class);
                            name = userBean.getRealName();
                            mTextViewNmae.setText(name);
                            mTextViewPhone.setText(userBean.getPhone());
                            // The server role id replaces the cached one. It is also stored
                            // through SPUtils.setRoleId below, so the next init seeds the same
                            // value.
                            roleId = userBean.getRoleId();
                            String roleCode = userBean.getRoleCode();
                            SPUtils.setName(userBean.getRealName(), getContext());//存储用户名
                            SPUtils.setPhone(userBean.getPhone(), getContext());//用户电话
                            SPUtils.setRoleCode(userBean.getRoleCode(), getContext());// 用户角色编码
                            SPUtils.setRoleId(userBean.getRoleId(), getContext());//角色id
                            SPUtils.setCampCode(userBean.getOrangizationIds(), getContext());
                            Log.e(TAG, "accept: " + saveCropImageUrl);
                            // Avatar source order: the saved cropped URL if non-empty, otherwise
                            // MyServer.URL_BASE + "meizhu-user/" + avatarSide. Both use a circle
                            // crop with my_top_icon as the placeholder. A load happens only when
                            // isValidContextForGlide accepts the context.
                            if (!TextUtils.isEmpty(saveCropImageUrl)) {
                                if (isValidContextForGlide(getContext())) {
                                    Glide.with(getContext()).load(saveCropImageUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.my_top_icon).into(mIcon);
                                }
                            } else {
                                if (isValidContextForGlide(getContext())) {
                                    Glide.with(getContext()).load(MyServer.URL_BASE + "meizhu-user/" + userBean.getAvatarSide())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.my_top_icon).into(mIcon);
                                }
                            }
                            orangization = userBean.getOrangization();
                            realName = userBean.getSignaturesCode();
                            // The stored real name is written even when signaturesCode is empty,
                            // so the stored copy always matches the latest response.
                            SPUtils.setRealName(userBean.getSignaturesCode(), getContext());

                            // The badge text and background follow realName. Non-empty shows "已认证"
                            // with vip_icon_yes, and empty or null shows "未认证" with vip_icon_no.
                            if (!TextUtils.isEmpty(realName)) {
                                SPUtils.setRealName(userBean.getSignaturesCode(), getContext());
                                mIdNumber.setText("已认证");
                                mIdNumber.setBackgroundDrawable(getResources().getDrawable(R.mipmap.vip_icon_yes));

                            } else {
                                mIdNumber.setText("未认证");
                                mIdNumber.setBackgroundDrawable(getResources().getDrawable(R.mipmap.vip_icon_no));
                            }
                            String roleName = userBean.getRoleName();
                            mRoleText.setText(roleName);
                            // The property section is shown only for role ids 24, 25 and 27 and
                            // hidden for every other id.
                            if (roleId == 24 || roleId == 25 ||
                                    roleId == 27) {
                                propertyCon.setVisibility(View.VISIBLE);
                            } else {
                                propertyCon.setVisibility(View.GONE);
                            }
                            // contains() matches substrings, so any role code that includes
                            // "ROLE_BUSINESS" or the merchant-employee code shows the merchant
                            // section.
                            if (roleCode.contains("ROLE_BUSINESS")
                                    || roleCode.contains("ROLE_MERCHANT_EMPLOYEES_SHANGJIAYUANGONG")) {
                                conMerchant.setVisibility(View.VISIBLE);
                            } else {
                                conMerchant.setVisibility(View.GONE);
                            }
                            userType = userBean.getUserType();
                            SPUtils.setUserType(userType, getContext());
                            // userType "0" shows the room-fee, room, leave and verification
                            // entries, and any other non-empty value hides them. An empty userType
                            // leaves their visibility as it already was.
                            if (!TextUtils.isEmpty(userType)) {
                                if ("0".equals(userType)) {
                                    mPayRoom.setVisibility(View.VISIBLE);//缴纳宿舍费
                                    mHouse.setVisibility(View.VISIBLE);//我的宿舍
                                    mLeave.setVisibility(View.VISIBLE);//请假
                                    mVweified.setVisibility(View.VISIBLE);//身份认证
                                } else {
                                    mPayRoom.setVisibility(View.GONE);//缴纳宿舍费
                                    mHouse.setVisibility(View.GONE);//我的宿舍
                                    mLeave.setVisibility(View.GONE);//请假
                                    mVweified.setVisibility(View.GONE);//身份认证
                                }
                            }
                            // This runs after the userType block and overrides the leave entry's
                            // visibility, so roleId alone decides it. For example, userType "0"
                            // with roleId 5 ends with leave hidden, while roleId 3 shows it for
                            // any userType.
                            if (roleId == 3 || roleId == 4) {
                                mLeave.setVisibility(View.VISIBLE);
                            } else {
                                mLeave.setVisibility(View.GONE);
                            }
                            // The two status requests start only after user data loads with status
                            // "200". So status and leaveStatus keep their previous values when that
                            // request fails.
                            initApproach();
                            initAppLeave();
                        } else {
                            if (findUserBean != null) {
                                // A non-"200" response shows the server's own message and does not
                                // touch the views or SPUtils.
                                ToastUtil.showLong(MeiZhuApplication.getInstance(), findUserBean.getMessage());
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures are mapped by ExceptionHandle into a
                        // readable message shown as a long toast.
                        com.lorralia.meizhu.utils.ToastUtil.showLong(getActivity(),
                                ExceptionHandle.handleException(MeiZhuApplication.getInstance(), throwable).message);
                    }
                });

    }

    /**
     * Rebinds every view and registers this fragment as the click listener. It runs on every init,
     * so the listeners are reset each time.
     */
    private void initView(View inflate) {
        mIdNumber = inflate.findViewById(R.id.idNumber);
        mIcon = inflate.findViewById(R.id.imageView6);
        // Only the cached cropped avatar is shown here. The server avatar waits for initData,
        // because its path comes from the user record.
        if (!TextUtils.isEmpty(saveCropImageUrl)) {
            if (isValidContextForGlide(getContext())) {
                Glide.with(getContext()).load(saveCropImageUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.my_top_icon).into(mIcon);
            }
        }
        mTextViewNmae = inflate.findViewById(R.id.textView14);
        mTextViewPhone = inflate.findViewById(R.id.textView_phone);
        mPersonal = inflate.findViewById(R.id.my_personal);
        mBill = inflate.findViewById(R.id.my_bill);
        mPay = inflate.findViewById(R.id.pay);
        mAddmission = inflate.findViewById(R.id.my_addmission);
        mLeave = inflate.findViewById(R.id.my_leave);
        mVweified = inflate.findViewById(R.id.my_verified);
        mSetting = inflate.findViewById(R.id.my_setting);
        mHouse = inflate.findViewById(R.id.my_house);
        mPayRoom = inflate.findViewById(R.id.pay_room);
        mContact = inflate.findViewById(R.id.my_contact);
        mRoleText = inflate.findViewById(R.id.my_role_text);
        propertyCon = inflate.findViewById(R.id.con_property);
        deviceManagement = inflate.findViewById(R.id.tv_device_management);
        wardRound = inflate.findViewById(R.id.tv_ward_round);
        conMerchant = inflate.findViewById(R.id.con_merchant);
        voice = inflate.findViewById(R.id.tv_voice);
        novelVip = inflate.findViewById(R.id.tv_novel_vip);
        // The tv_cs view is only wired for clicks and is not kept in a field.
        inflate.findViewById(R.id.tv_cs).setOnClickListener(this);
        // The stored version is only logged here.
        String version = SPUtils.getVersion(getContext());
        Log.e(TAG, "initView: " + version);
        mAddmission.setOnClickListener(this);
        mPersonal.setOnClickListener(this);
        mBill.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mLeave.setOnClickListener(this);
        mVweified.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mHouse.setOnClickListener(this);
        mPayRoom.setOnClickListener(this);
        mContact.setOnClickListener(this);
        deviceManagement.setOnClickListener(this);
        wardRound.setOnClickListener(this);
        voice.setOnClickListener(this);
        novelVip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.my_room_card) {

        } else if (view.getId() == R.id.my_personal) {
            if (isFastClick()) {
                startActivity(new Intent(getContext(), MySettingActivity.class));
            }
        } else if (view.getId() == R.id.my_bill) {
            // Both checks must pass: isFastClick() must return true, then a non-empty realName
            // opens the bill screen with an empty "type" extra.
            if (isFastClick()) {
                if (!TextUtils.isEmpty(realName)) {

                        Intent intent = new Intent(getContext(), MySettingBillActivity.class);
                        intent.putExtra("type", "");
                        startActivity(intent);

                } else {
                    initVerified();
                }
            }
        } else if (view.getId() == R.id.pay) {
            if (isFastClick()) {
                if (!TextUtils.isEmpty(realName)) {

                    // The balance check decides the pay destination. A "200" reply with decrypted
                    // status "1" shows MyBlanceDialog, a "200" reply with any other status opens
                    // MySettingPayActivity, and any non-"200" reply opens MySettingPayPawActivity.
                    RetrofitUtils.getInstance().getBalance(SPUtils.getJti(getContext()), SPUtils.getToken(getContext()))
                            .subscribe(new Consumer<ResultBean>() {
                                @Override
                                public void accept(ResultBean codeBean) throws Exception {
                                    if (codeBean.getStatus().equals("200")) {
                                        String data = (String) codeBean.getData();
                                        String s = new AESUtils().decrypt(data);
                                        Gson gson = new Gson();
                                        BanlanceBean banlanceBean = gson.fromJson(s, BanlanceBean.class);
                                        if ("1".equals(banlanceBean.getStatus())) {
                                            new MyBlanceDialog().show();
                                        } else {
                                            Intent intent = new Intent(getContext(), MySettingPayActivity.class);
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent(getContext(), MySettingPayPawActivity.class);
                                        startActivity(intent);
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    com.lorralia.meizhu.utils.ToastUtil.showLong(getActivity(),
                                            ExceptionHandle.handleException(MeiZhuApplication.getInstance(),
                                                    throwable).message);
                                }
                            });
                } else {
                   initVerified();
                }

            }
        } else if (view.getId() == R.id.my_addmission) {
            if (isFastClick()) {
                if (!TextUtils.isEmpty(realName)) {
                    // Routing depends on the last fetched status. "0" opens RecoedActivity, while
                    // any other value or an empty status opens MyAdmissionActivity.
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equals("0")) {
                            startActivity(new Intent(getContext(), RecoedActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), MyAdmissionActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getContext(), MyAdmissionActivity.class));
                    }
                } else {
                   initVerified();
                }
            }
        } else if (view.getId() == R.id.my_leave) {//离营
            if (isFastClick()) {
                if (!TextUtils.isEmpty(realName)) {
                    // A leaveStatus of "0" opens RecoedActivity. Any other value, including null
                    // before the first fetch, starts the camp-selection flow in initDialog.
                    if (!TextUtils.isEmpty(leaveStatus)) {
                        if (leaveStatus.equals("0")) {
                            startActivity(new Intent(getContext(), RecoedActivity.class));
                        } else {
                            initDialog();
                        }
                    } else {
                        initDialog();
                    }
                } else {
                   initVerified();
                }
            }
        } else if (view.getId() == R.id.my_verified) {
            if (isFastClick()) {
                // An already verified user just sees a toast. Otherwise VerifiedActivity opens
                // only when NetworkUtil reports a network, and a warning toast shows instead when
                // there is none.
                if (!TextUtils.isEmpty(realName)) {
                    com.lorralia.meizhu.utils.ToastUtil.showLong(getContext(), "已认证");
                } else {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        startActivity(new Intent(getContext(), VerifiedActivity.class));
                    } else {
                        ToastUtil.showLong(MeiZhuApplication.getInstance(), "当前网络不可用，请检查网络连接");
                    }


                }
            }
        } else if (view.getId() == R.id.my_setting) {
            if (isFastClick()) {
                // Opens MeSettingActivity, while the personal header opens MySettingActivity.
                startActivity(new Intent(getContext(), MeSettingActivity.class));
            }
        } else if (view.getId() == R.id.my_house) {
            if (isFastClick()) {
                if (!TextUtils.isEmpty(realName)) {

                        startActivity(new Intent(getContext(), MyRoomActivity.class));

                } else {
                   initVerified();
                }
            }
        } else if (view.getId() == R.id.pay_room) {
            if (isFastClick()) {
                if (!TextUtils.isEmpty(realName)) {

                    startActivity(new Intent(getContext(), PayRoomActivity.class));

                } else {
                   initVerified();
                }
            }
        } else if (view.getId() == R.id.my_contact) {
            if (isFastClick()) {
                // Contact, device management and ward round need no verification, only a true
                // isFastClick().
                startActivity(new Intent(getContext(), ContactActivity.class));
            }}else if (view.getId() == R.id.tv_device_management) {
                if (isFastClick()) {
                    startActivity(new Intent(getContext(), WashingMachineMaintenanceActivity.class));
                }
        } else if (view.getId() == R.id.tv_ward_round) {
            if (isFastClick()) {
                startActivity(new Intent(getContext(), CampActivity.class));
            }
        } else if (view.getId() != R.id.tv_c_a_s && view.getId() == R.id.tv_voice) {
            startActivity(new Intent(getActivity(), VoiceActivity.class));
        }else if(view.getId()==R.id.tv_cs){
            startActivity(new Intent(getActivity(), TestActivity.class));
        }else if (view.getId()==R.id.tv_novel_vip){
            startActivity(new Intent(getActivity(), NovelVipActivity.class));
        }
    }

    /**
     * Runs two dialogs in a row. Camp selection comes first, and only when its mEncher flag is
     * true after dismissal does the leave confirmation dialog follow. A confirmed leave then
     * refreshes leaveStatus.
     */
    private void initDialog() {
        // Without an organization no dialog opens, only the "没有营地" toast.
        if (!TextUtils.isEmpty(orangization)) {
            MyLeaveCampDialog myLeaveCampDialog = new MyLeaveCampDialog(orangization);
            myLeaveCampDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {//营地选择弹窗
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (myLeaveCampDialog.mEncher) {
                        // The "fragment" argument is passed through to MyLeaveOkDialog unchanged.
                        MyLeaveOkDialog myLeaveAddDialog = new MyLeaveOkDialog("fragment");
                        myLeaveAddDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {//离营弹窗
                                // After a confirmed leave, leaveStatus is fetched again so the next
                                // leave click routes from the new state.
                                if (myLeaveAddDialog.isTrue) {
                                    initAppLeave();
                                }
                            }
                        });
                        myLeaveAddDialog.show();


                    }
                }
            });
            myLeaveCampDialog.show();
        } else {
            ToastUtil.showLong(getContext(), "没有营地");
        }
    }
/**
 * Shows the verification prompt. VerifiedActivity opens only if the dialog's mEncher flag is true
 * when it is dismissed. Unlike the my_verified entry, this path does not check the network first.
 */
private void initVerified(){
    VerifiedDialog verifiedDialog = new VerifiedDialog();
    verifiedDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (verifiedDialog.mEncher) {
                Intent intent = new Intent(getContext(), VerifiedActivity.class);
                startActivity(intent);
            }
        }
    });
    verifiedDialog.show();
}
}
