/*
 * Lets a user choose a washing-machine mode for one device and pay for it. onCreate reads the
 * device id, loads that device's modes (sorted so the highest price comes first) into a
 * RecyclerView, and asks the server whether the wallet is open. The selected row index mPos and
 * the isWallet flag then drive the payment dialog. A wallet payment goes to the server after a
 * password dialog. WeChat and Alipay payments pass an authCode to the CPCNPay SDK and keep the
 * returned transaction number. When the page resumes after a pause, that transaction's status is
 * queried, and MyHandler re-polls it every 5 seconds until it settles or the retry limit is
 * reached.
 */
package com.lorralia.meizhu.fragment.home.washing;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.cpcn.cpcn_pay_sdk.PayResult;
import com.cpcn.cpcn_pay_sdk.ZhifubaoCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.BanlanceBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.home.washing.bean.WashingBean;
import com.lorralia.meizhu.fragment.home.washing.bean.WxPayResultBean;
import com.lorralia.meizhu.fragment.home.washing.bean.ZFBPayResultBean;
import com.lorralia.meizhu.fragment.my.pay.RechargeActivity;
import com.lorralia.meizhu.fragment.my.pay.UnBindPawDialog;
import com.lorralia.meizhu.fragment.my.pay.WashingPaySelectDialog;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.TipsDoglog;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 洗衣机服务模式选择页面
 */
public class SelectServiceActivity extends BaseActivity {
    /**
     * Title bar views; initView sets the text and hides the right-hand view.
     */
    private TextView title;
    private TextView titleRight;

    private ImageView mBack;
    private RecyclerView mRecycle;
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvEquipment;
    private TextView mToPay;
    private SelectServiceAdapter selectServiceAdapter;
    /**
     * Starts empty and is handed to the adapter at construction; setData later replaces the rows
     * with washingBeans.
     */
    private List<WashingBean> list = new ArrayList<>();
    /**
     * Index into washingBeans of the chosen mode; every payment method reads its value and price
     * from here. It stays 0 until a row is tapped, which matches initData marking the first row as
     * selected.
     */
    private int mPos;

    /**
     * Holds -1 when the Intent has no "deviceId" extra; it is sent to the server as a string in
     * every request.
     */
    private Integer deviceId;//设备编号
    /**
     * Modes parsed from the server reply, sorted by price from highest to lowest; the pay button
     * does nothing while this is empty.
     */
    private List<WashingBean> washingBeans = new ArrayList<>();
    /**
     * Stays false until IsWalletOpen's reply reports status "0". It decides whether the pay dialog
     * offers the wallet and how the dialog's Type index is mapped.
     */
    private boolean isWallet;//判断钱包是否开通

    /**
     * wxTxSn and zfbTxSn come from the WeChat and Alipay order replies; txSn is the number
     * currently being polled, and MyHandler reads it.
     */
    private String wxTxSn, zfbTxSn, txSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_select_service);
        if (getIntent() != null)
            deviceId = getIntent().getIntExtra("deviceId", -1);
        // Views and the adapter must exist before initData runs, because its reply callback writes
        // to them.
        initView();
        initData(deviceId);
        // Runs in parallel with initData; if the pay button is pressed before this reply arrives,
        // isWallet is still false.
        IsWalletOpen();
    }

    /**
     * 请求网络得到相关设备信息
     *
     * @param deviceId
     */
    private void initData(int deviceId) {
        // Requests the device info with the user's token and jti plus fixed client identification
        // strings; a status of "200" means the data can be used.
        RetrofitUtils.getInstance().getDeviceInfo(SPUtils.getToken(context), SPUtils.getJti(context), String.valueOf(deviceId),
                "com.lorralia.meizhu", "Android", String.valueOf(21), "华为", "1.5.6")
                .subscribe(new Consumer<SelectServiceBean>() {
                    @Override
                    public void accept(SelectServiceBean resultBean) throws Exception {
                        if ("200".equals(resultBean.getStatus())) {
                            // custom is a JSON array of modes, which Gson turns into a list
                            // through the TypeToken.
                            String custom = resultBean.getData().getCustom();
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<WashingBean>>() {
                            }.getType();
                            washingBeans = gson.fromJson(custom, type);
                            WashingBean[] washingBeans1 = new WashingBean[washingBeans.size()];
                            washingBeans1 = washingBeans.toArray(washingBeans1);
                            //冒泡排序
                            for (int i = 0; i < washingBeans1.length - 1; i++) {
                                for (int j = 0; j < washingBeans1.length - 1 - i; j++) {
                                    if (Float.parseFloat(washingBeans1[j].getPrice()) < Float.parseFloat(washingBeans1[j + 1].getPrice())) {
                                        WashingBean temp = washingBeans1[j + 1];
                                        washingBeans1[j + 1] = washingBeans1[j];
                                        washingBeans1[j] = temp;
                                    }
                                }
                            }
                            // Arrays.asList returns a fixed-size list backed by the sorted array.
                            washingBeans = Arrays.asList(washingBeans1);
                            // Each pass marks entry 0, the highest-priced mode, as selected, which
                            // agrees with mPos starting at 0.
                            for (int i = 0; i < washingBeans.size(); i++) {
                                washingBeans.get(0).setSelect(true);
                            }
                            mTvAddress.setText("地        址: " + resultBean.getData().getOrangization());
                            mTvEquipment.setText("设备名称: " + resultBean.getData().getName());
                            if (washingBeans != null)
                                selectServiceAdapter.setData(washingBeans);

                        } else {
                            // A non-200 status shows the server's message and closes the page,
                            // because there is no mode to choose.
                            ToastUtil.showLong(context, resultBean.getMessage());
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parse failures only show a message; the page stays open with
                        // an empty list, so the pay button returns early.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("选择模式");
        titleRight.setVisibility(View.GONE);

        mBack = findViewById(R.id.setting_back);

        mRecycle = findViewById(R.id.recycle);
        mTvName = findViewById(R.id.tv_name);
        mTvAddress = findViewById(R.id.tv_address);
        mTvEquipment = findViewById(R.id.tv_equipment);
        mToPay = findViewById(R.id.to_pay);

        // The list sits inside scrolling content, so nested scrolling is turned off and up to 20
        // rows are kept cached.
        mRecycle.setHasFixedSize(true);
        mRecycle.setNestedScrollingEnabled(false);
        mRecycle.setItemViewCacheSize(20);
        selectServiceAdapter = new SelectServiceAdapter(list);
        mRecycle.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRecycle.setAdapter(selectServiceAdapter);


        // A tap clears the selection on every row, marks the tapped row, and records its index in
        // mPos for the payment step.
        selectServiceAdapter.setOnItemClickListener(new SelectServiceAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClickListener(int pos, List<WashingBean> list) {
                mPos = pos;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                list.get(mPos).setSelect(true);
                selectServiceAdapter.notifyDataSetChanged();
            }
        });

        // The activity itself is the listener; onClick tells the two buttons apart by view id.
        mBack.setOnClickListener(this);
        mToPay.setOnClickListener(this);
    }

    /**
     * 从支付应用返回后查询支付结果
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resets the poll counter so each return from a payment app gets a fresh budget of 12
        // retries.
        count = 0;
        // Polls only if the page was paused before (flag) and only for the method chosen last
        // (flagStr). The matching number is copied into txSn so MyHandler polls the same
        // transaction.
        if (!TextUtils.isEmpty(wxTxSn) && flag && flagStr.equals("wx")) {
            showTouchProgress("支付中");
            try {
                txSn = wxTxSn;
                getPayStats(SPUtils.getToken(context), SPUtils.getJti(context), wxTxSn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(zfbTxSn) && flag && flagStr.equals("zfb")) {
            showTouchProgress("支付中");
            try {
                txSn = zfbTxSn;
                getPayStats(SPUtils.getToken(context), SPUtils.getJti(context), zfbTxSn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标记页面是否暂停过及所选的支付方式
     */
    private boolean flag = false;
    /**
     * Set to "wx" or "zfb" just before an external payment starts. While it is empty, onResume
     * does nothing; the wallet path never sets it.
     */
    private String flagStr = "";

    @Override
    protected void onPause() {
        super.onPause();
        // Becomes true on any pause, including the switch to the payment app, which onResume
        // relies on.
        flag = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.to_pay) {
            // Guards against a tap before the modes have loaded, or when the server returned none.
            if (washingBeans.isEmpty())
                return;
            // The dialog receives the selected mode's price and whether the wallet option should
            // be offered.
            WashingPaySelectDialog paySelectDialog = new WashingPaySelectDialog(washingBeans.get(mPos).getPrice(), isWallet);
            paySelectDialog.selectPaymentMethod(new WashingPaySelectDialog.OnClickPaySelect() {

                @Override
                public void onClickPaySelect(String price, int Type) {
                    // The Type index shifts with the wallet. With the wallet, 0 is wallet, 1 is
                    // WeChat and 2 is Alipay. Without it, 0 is WeChat and 1 is Alipay.
                    if (isWallet) {
                        switch (Type) {
                            case 0:
                                paySelectDialog.close();
                                // The wallet result is handled in selectModeOfPayment's own
                                // callback, not through onResume polling.
                                selectModeOfPayment("0");
                                break;
                            case 1:
                                paySelectDialog.close();
                                flagStr = "wx";
                                initWxAndZhiFuBao("1");
                                break;
                            case 2:
                                flagStr = "zfb";
                                paySelectDialog.close();
                                initWxAndZhiFuBao("2");
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (Type) {
                            case 0:
                                flagStr = "wx";
                                paySelectDialog.close();
                                initWxAndZhiFuBao("1");
                                break;
                            case 1:
                                flagStr = "zfb";
                                paySelectDialog.close();
                                initWxAndZhiFuBao("2");
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            paySelectDialog.show();
        }
    }

    /**
     * 选择支付方式
     *
     * @param payType
     */
    private void selectModeOfPayment(String payType) {
        // Only a mode whose status is "0" can be paid; any other status shows a prompt to choose a
        // mode.
        if ("0".equals(washingBeans.get(mPos).getStatus())) {
            UnBindPawDialog unBindPawDialog = new UnBindPawDialog();
            unBindPawDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Pays only when the password dialog is dismissed with its mEncher flag set.
                    // Its paw, the selected mode's value and price, the device id and payType are
                    // sent together.
                    if (unBindPawDialog.mEncher) {
                        showProgress("支付中...");
                        RetrofitUtils.getInstance().getPayOfDevice(SPUtils.getToken(context),
                                SPUtils.getJti(context), SPUtils.getUserid(context), unBindPawDialog.paw, "0",
                                washingBeans.get(mPos).getValue(), washingBeans.get(mPos).getPrice(),
                                String.valueOf(deviceId), payType).subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean resultBean) throws Exception {
                                hideProgress();
                                // On success the page closes once the success dialog is dismissed
                                // with its mEncher flag set; otherwise the server's message is
                                // shown.
                                if ("200".equals(resultBean.getStatus())) {
                                    PayDeviceSuccessDialog payDeviceSuccessDialog = new PayDeviceSuccessDialog();
                                    payDeviceSuccessDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            if (payDeviceSuccessDialog.mEncher) {
                                                finish();
                                            }
                                        }
                                    });
                                    payDeviceSuccessDialog.show();
                                } else {
                                    ToastUtil.showLong(context, resultBean.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideProgress();
                                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                            }
                        });
                    }
                }
            });
            unBindPawDialog.show();
        } else {
            ToastUtil.showLong(context, "请选择设备模式");
        }
    }

    /**
     * 微信和支付宝
     *
     * @param paywType
     */
    private void initWxAndZhiFuBao(String paywType) {
        // "1" is WeChat and "2" is Alipay. The app is checked for installation before the spinner
        // appears, so a missing app shows only a message.
        if ("1".equals(paywType)) {
            boolean isVil = RechargeActivity.isWeixinAvilible(context);
            if (!isVil) {
                ToastUtil.showLong(context, "未安装微信APP!");
                return;
            }
            showProgress("调起微信中...");
            getWxPayOfDevice(paywType);
        } else if ("2".equals(paywType)) {
            boolean isValive = RechargeActivity.isAliPayInstalled(context);
            if (isValive) {
                showProgress("调起支付宝中...");
                getZFBPayOfDevice(paywType);
            } else
                ToastUtil.showLong(context, "未安装支付宝APP!");
        }
    }

    /**
     * 微信支付
     *
     * @param payType
     */
    private void getWxPayOfDevice(String payType) {

        // The same order request as the wallet path, but with an empty password and an
        // external-payment payType.
        RetrofitUtils.getInstance().getWashingWxPay(SPUtils.getToken(context),
                SPUtils.getJti(context), SPUtils.getUserid(context), "", "0",
                washingBeans.get(mPos).getValue(), washingBeans.get(mPos).getPrice(),
                String.valueOf(deviceId), payType).subscribe(new Consumer<WxPayResultBean>() {
            @Override
            public void accept(WxPayResultBean payResultBean) throws Exception {
                hideProgress();
                if (payResultBean != null) {
                    Log.e("wxpayResultBean", payResultBean.toString());
                    // A non-null authCode means an order was created. Its txSN is saved in wxTxSn
                    // so onResume can poll it after the user comes back.
                    if (payResultBean.getAuthCode() != null) {
                        Log.e("wxpayResultBean", payResultBean.toString());
                        wxTxSn = payResultBean.getTxSN();
                        // Reads authCode back by serializing the bean with fastjson and taking the
                        // "authCode" key.
                        Object payInfo = JSONObject.parseObject(JSON.toJSONString(payResultBean)).get("authCode");
                        // weixinPay only reports whether WeChat could be launched. The payment
                        // outcome is learned later through getPayStats polling.
                        if (CPCNPay.weixinPay(SelectServiceActivity.this, "WX_APP_ID_PLACEHOLDER",
                                payInfo.toString())) {
                            ToastUtil.showLong(context, "启动成功");
                        } else {
                            ToastUtil.showLong(context, "启动失败");
                        }
                    } else {
                        ToastUtil.showLong(context, payResultBean.getMessage());
                    }
                } else
                    ToastUtil.showLong(context, payResultBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param payType
     */
    private void getZFBPayOfDevice(String payType) {
        RetrofitUtils.getInstance().getWashingZfbPay(SPUtils.getToken(context),
                SPUtils.getJti(context), SPUtils.getUserid(context), "", "0",
                washingBeans.get(mPos).getValue(), washingBeans.get(mPos).getPrice(),
                String.valueOf(deviceId), payType).subscribe(new Consumer<ZFBPayResultBean>() {
            @Override
            public void accept(ZFBPayResultBean payResultBean) throws Exception {
                hideProgress();
                if (payResultBean != null) {
                    Log.e("payResultBean", payResultBean.toString());
                    if (payResultBean.getAuthCode() != null) {
                        Log.e("payResultBean", payResultBean.toString());
                        // Saved so onResume can poll this order once the user returns from Alipay.
                        zfbTxSn = payResultBean.getTxSN();
                        Object payInfo = JSONObject.parseObject(JSON.toJSONString(payResultBean)).get("authCode");
                        // The callback only logs the SDK result; the payment status shown to the
                        // user still comes from getPayStats polling.
                        if (CPCNPay.zhifubaoPay(SelectServiceActivity.this, payInfo.toString(), new ZhifubaoCallback() {
                            @Override
                            public void onResult(PayResult payResult) {
                                Log.d("ContentValues", "[Nova_Debug] #onResult()#: " + payResult.toString());
                            }
                        })) {
                            ToastUtil.showLong(context, "启动成功");
                        } else {
                            ToastUtil.showLong(context, "启动失败");
                        }
                    } else {
                        ToastUtil.showLong(context, payResultBean.getMessage());
                    }
                } else
                    ToastUtil.showLong(context, payResultBean.getMessage());

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    /**
     * 判断钱包是否开通
     */
    private void IsWalletOpen() {
        RetrofitUtils.getInstance().getBalance(SPUtils.getJti(this), SPUtils.getToken(this))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean){
                        // A non-200 reply is ignored and isWallet keeps its previous value.
                        if (codeBean.getStatus().equals("200")){
                            hideProgress();
                            // The reply data is an encrypted string; it is decrypted with AESUtils
                            // and then parsed into BanlanceBean.
                            String decrypt = new AESUtils().decrypt(((String) codeBean.getData()));
                            BanlanceBean data = new Gson().fromJson(decrypt, BanlanceBean.class);
                            // Status "1" means the wallet is not open and "0" means it is; any
                            // other value leaves isWallet unchanged.
                            if ("1".equals(data.getStatus())) {
                                isWallet = false;
                            } else if ("0".equals(data.getStatus())) {
                                isWallet = true;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(SelectServiceActivity.this,
                                ExceptionHandle.handleException(MeiZhuApplication.getInstance(), throwable).message);
                    }
                });
    }


    /**
     * 查询支付是否成功
     *
     * @param token
     * @param jti
     * @param txSn
     */
    private void getPayStats(String token, String jti, String txSn) {
        // The reply's data is a status code: "30" means paid, "20" means still pending, and "40",
        // "50" or no data means the payment ended without success.
        RetrofitUtils.getInstance().getPayStats(token, jti, txSn).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                // handler is null after onDestroy, so a late reply is dropped.
                if (handler == null)
                    return;
                if (resultBean != null) {
                    String data = (String) resultBean.getData();
                    if ("30".equals(data)) {
                        hideProgress();
                        // Payment is done: queued polls are cancelled, then the page closes when
                        // the success dialog is dismissed with mEncher set.
                        handler.removeCallbacksAndMessages(null);
                        PayDeviceSuccessDialog payDeviceSuccessDialog = new PayDeviceSuccessDialog();
                        payDeviceSuccessDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (payDeviceSuccessDialog.mEncher) {
                                    finish();
                                }
                            }
                        });
                        payDeviceSuccessDialog.show();
                    } else if ("20".equals(data)) {
                        hideProgress();
                        // Queues the next poll only if none is waiting. handleMessage re-queues
                        // itself before this reply arrives, so this check stops two polling chains
                        // from running at once.
                        if (!handler.hasMessages(0))
                            handler.sendEmptyMessageDelayed(0, 5000);
                    } else if ("40".equals(data) || "50".equals(data) || resultBean.getData() == null) {
                        hideProgress();
                        // A final failure stops polling and shows the server's message; choosing
                        // cancel in the dialog closes the page.
                        handler.removeCallbacksAndMessages(null);
                        TipsDoglog doglog = new TipsDoglog(resultBean.getMessage());
                        doglog.ClickCallBack(new DeviceTipDialog.CallBack() {
                            @Override
                            public void onCancelCallBack() {
                                finish();
                            }

                            @Override
                            public void onDetermineCallBack(String msg) {
                            }
                        });
                        doglog.show();
                    }
                    Log.e("SelectService--->", resultBean.toString());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any request error stops all further polling; only a message is shown.
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                ToastUtil.showLong(SelectServiceActivity.this,
                        ExceptionHandle.handleException(MeiZhuApplication.getInstance(), throwable).message);
            }
        });
    }

    /**
     * Bound to the looper of the thread that creates the activity, so handleMessage runs on that
     * thread.
     */
    MyHandler handler = new MyHandler(Looper.myLooper(), this);
    /**
     * Static, so every instance of this activity shares one counter; onResume resets it.
     */
    private static int count;

    /**
     * Message 0 drives status polling; each handling queries txSn and queues the next message.
     */
    class MyHandler extends Handler {
        WeakReference<SelectServiceActivity> mactivity;

        public MyHandler(Looper looper, SelectServiceActivity activity) {
            super(looper);
            mactivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectServiceActivity activity = mactivity.get();
            // Returns early once the weakly referenced activity has been collected.
            if (activity == null)
                return;
            if (msg.what == 0) {
                // Allows up to 12 queries spaced 5000 ms apart, about 60 seconds after the first
                // pending reply. The 13th message clears the queue and polling stops.
                count++;
                if (count <= 12) {
                    Log.e("count--->", "" + count);
                    getPayStats(SPUtils.getToken(context), SPUtils.getJti(context), txSn);
                    sendEmptyMessageDelayed(0, 5000);
                } else {
                    removeCallbacksAndMessages(null);
                }

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue and nulling handler makes in-flight getPayStats callbacks see null
        // and do nothing.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
