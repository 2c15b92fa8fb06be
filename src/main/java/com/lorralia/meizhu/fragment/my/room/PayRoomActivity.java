/*
 * Shows two paged order lists on one screen and lets the user pay items from either. The
 * RecyclerView switches between an OrderCardAdapter list and a MyPayRoomAdapter list. The shared
 * fields mEncher, status and currentPage decide what a tab change, pull-to-refresh or load-more
 * reloads: mEncher true goes to initOrderCard, false goes to initOrder. Each list response is
 * decrypted with the application AES helper, parsed with Gson, and either replaces the adapter
 * data on page one or is appended on later pages. Two extra requests for status "0" items drive
 * the red dots. Payments go through a password dialog for balance payments, or through CPCNPay for
 * WeChat and Alipay, and a successful payment reloads the list.
 */
package com.lorralia.meizhu.fragment.my.room;

import static android.content.ContentValues.TAG;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.cpcn.cpcn_pay_sdk.PayResult;
import com.cpcn.cpcn_pay_sdk.ZhifubaoCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.dialog.PaySuccessDialog;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.OrderCardBean;
import com.lorralia.meizhu.bean.RoomMoneyBean;
import com.lorralia.meizhu.bean.decrypt.BanlanceBean;
import com.lorralia.meizhu.bean.decrypt.PayRoomBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.pay.PaySelectDialog;
import com.lorralia.meizhu.fragment.my.pay.RechargeActivity;
import com.lorralia.meizhu.fragment.my.pay.UnBindPawDialog;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.Constants;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的美住公寓和房款订单列表
 */
public class PayRoomActivity extends BaseActivity {

    /**
     * Filter sent to both list requests. It stays null until a tab is picked, so the first load in
     * onCreate sends null. The tabs set it to the all-status constant, "0" or "1".
     */
    private String status = null;
    /**
     * Page size used by every list request, including the two red-dot checks.
     */
    private int limit = 10;
    /**
     * 1-based page number. It is reset to 1 on refresh, tab change, list switch and successful
     * payment, and incremented by load-more.
     */
    private int currentPage = 1;
    private MyPayRoomAdapter myPayRoomAdapter;
    /**
     * Reassigned by each room-list response, so it holds only the last page fetched, not
     * everything the adapter shows.
     */
    private List<PayRoomBean.ListDTO> list = new ArrayList<>();
    /**
     * Reassigned by every card-list response, including the red-dot check in initOrderCardRed.
     */
    private List<OrderCardBean.ListDTO> orderlist = new ArrayList<>();
    private OrderCardAdapter orderCardAdapter;
    /**
     * False until the IsWalletOpen response reports "0". It decides how PaySelectDialog option
     * indexes map to payment ways.
     */
    private boolean isWallet;

    private ImageView mBack;
    private TextView mMeiZhuBao;
    private View mViewMeiZhu;
    private TextView mMeiZhuApartment;
    private View mViewRoom;
    private TabLayout mTabLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycle;
    private ConstraintLayout mCon;
    /**
     * onTabSelected compares the tab text against these exact strings, so renaming a label needs
     * the same change there.
     */
    private List<String> listTitles;
    /**
     * Set only by initPay from the order's deductType just before the balance request.
     */
    private String bizType;
    private ImageView mMeiZhuRed;
    private ImageView mMeiZhuRoomRed;
    /**
     * Sent as it stands in every getBlancePay call made by initPay.
     */
    private List<RoomMoneyBean> orderDetails = new ArrayList<>();
    /**
     * True while the card list (OrderCardAdapter) is shown and false while the room list is shown.
     * Only onClick flips it, and every reload path branches on it.
     */
    private boolean mEncher = true;
    private boolean mIsTure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*设置状态栏透明*/
        makeStatusBarTransparent();
        setContentView(R.layout.activity_pay_room);
        // Must run before initData and the requests, because they use the tab layout, adapters,
        // empty view and red-dot views that initView looks up.
        initView();
        initData();
        // Hidden by IsWalletOpen's successful response or by initOrderCard's response, whichever
        // comes first.
        showProgress("加载中...");
        IsWalletOpen();
        // mEncher starts true, so the first load is the card list, page 1, with status still null.
        initOrderCard(currentPage, status);
        initOrderCardRed();
        initOrderRed();
    }

    /**
     * 红点
     */
    private void initOrderCardRed() {
        // Always asks for status "0" on the current page, whatever tab is selected, so the dot
        // reflects at most ten items of one page.
        RetrofitUtils.getInstance().getSelectOrder(SPUtils.getToken(context),
                SPUtils.getJti(context), SPUtils.getUserid(context), "0", currentPage, limit,"1.5.6")
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            String s = MeiZhuApplication.getAes().decrypt(((String) resultBean.getData()));
                            OrderCardBean orderCardBean = new Gson().fromJson(s, OrderCardBean.class);
                            orderlist = orderCardBean.getList();
                            // The dot is made visible if any row has status "0". Nothing here
                            // hides it; only a successful wallet payment sets it back to
                            // INVISIBLE.
                            for (int i = 0; i < orderlist.size(); i++) {
                                if ("0".equals(orderlist.get(i).getStatus())) {
                                    mMeiZhuRed.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed check only shows a toast and leaves the dot as it was.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);

                    }
                });
    }

    /**
     * 房款红点
     */
    private void initOrderRed() {
        // Same check for the room list, using getPayRoom with status "0".
        RetrofitUtils.getInstance().getPayRoom(SPUtils.getToken(context),
                SPUtils.getJti(context), "0", currentPage, limit)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            String s = MeiZhuApplication.getAes().decrypt(((String) resultBean.getData()));
                            PayRoomBean payRoomBean = new Gson().fromJson(s, PayRoomBean.class);
                            list = payRoomBean.getList();
                            for (int i = 0; i < list.size(); i++) {
                                // String.valueOf lets a numeric payStatus of 0 match the text "0".
                                if ("0".equals(String.valueOf(list.get(i).getPayStatus()))) {
                                    mMeiZhuRoomRed.setVisibility(View.VISIBLE);
                                }
                            }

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
     * The parameters shadow the fields of the same names; callers pass the field values in.
     */
    private void initOrderCard(int currentPage, String status) {
        RetrofitUtils.getInstance().getSelectOrder(SPUtils.getToken(context),
                SPUtils.getJti(context), SPUtils.getUserid(context), status, currentPage, limit,"1.5.6")
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        // The progress is hidden on every response, before the status is checked.
                        hideProgress();
                        if (resultBean.getStatus().equals("200")) {
                            String s = MeiZhuApplication.getAes().decrypt(((String) resultBean.getData()));
                            OrderCardBean orderCardBean = new Gson().fromJson(s, OrderCardBean.class);
                            orderlist = orderCardBean.getList();
                            // Page 1 replaces the adapter data and shows the empty view mCon when
                            // the page is null or empty. Later pages only append, so an empty page
                            // 2 leaves mCon hidden and the earlier rows in place.
                            if (currentPage == 1) {
                                if (orderlist != null && orderlist.size() > 0) {
                                    mCon.setVisibility(View.GONE);
                                } else {
                                    mCon.setVisibility(View.VISIBLE);
                                }
                                orderCardAdapter.setData(orderlist);
                            } else {
                                orderCardAdapter.setMoreList(orderlist);
                            }

                        } else {
                            // A non-200 status shows the empty view and the server message, but
                            // leaves the adapter's current rows untouched.
                            mCon.setVisibility(View.VISIBLE);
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

    /**
     * Room-list counterpart of initOrderCard, feeding MyPayRoomAdapter with the same
     * page-one-replaces, later-pages-append rule.
     */
    private void initOrder(int currentPage, String status) {
        RetrofitUtils.getInstance().getPayRoom(SPUtils.getToken(context),
                SPUtils.getJti(context), status, currentPage, limit)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        if (resultBean.getStatus().equals("200")) {
                            String s = MeiZhuApplication.getAes().decrypt(((String) resultBean.getData()));
                            // The decrypted JSON is parsed as PayRoomBean, whose list rows go to
                            // the adapter.
                            PayRoomBean payRoomBean = new Gson().fromJson(s, PayRoomBean.class);
                            list = payRoomBean.getList();
                            if (currentPage == 1) {

                                if (list != null && list.size() > 0) {
                                    mCon.setVisibility(View.GONE);
                                } else {
                                    mCon.setVisibility(View.VISIBLE);
                                }
                                myPayRoomAdapter.setData(list);
                            } else {
                                myPayRoomAdapter.setMoreList(list);
                            }
                        } else {
                            mCon.setVisibility(View.VISIBLE);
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

    private void initData() {
        listTitles = new ArrayList<>();
        listTitles.add("全部");
        listTitles.add("待支付");
        listTitles.add("已支付");
        for (int i = 0; i < listTitles.size(); i++) {
            // TabLayout selects the first tab added. Because the listener is attached only after
            // this loop, that selection triggers no request; onCreate performs the first load
            // instead.
            mTabLayout.addTab(mTabLayout.newTab().setText(listTitles.get(i)));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A title that matches none of the three labels leaves status unchanged but still
                // reloads.
                String title = tab.getText().toString();
                if ("全部".equals(title)) {
                    status = Constants.QUANBU_STATUS;
                } else if ("待支付".equals(title)) {
                    status = "0";
                } else if ("已支付".equals(title)) {
                    status = "1";
                }
                // Clears the room list field even when the card list is the one on screen.
                if (list != null) {
                    list.clear();
                }
                currentPage = 1;
                // Goes back to page 1 of whichever list mEncher selects, using the new status.
                if (mEncher) {
                    initOrderCard(currentPage, status);
                } else {
                    initOrder(currentPage, status);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initView() {
        mBack = findViewById(R.id.setting_back);
        mMeiZhuBao = findViewById(R.id.textView101);
        mViewMeiZhu = findViewById(R.id.view_meizhu);
        mMeiZhuApartment = findViewById(R.id.textView20);
        mViewRoom = findViewById(R.id.view_room);
        mTabLayout = findViewById(R.id.tabLayout);
        mMeiZhuRed = findViewById(R.id.meizhubao_red);
        mMeiZhuRoomRed = findViewById(R.id.meizhuroom_red);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout = findViewById(R.id.smartrefresh);
        mRecycle = findViewById(R.id.recycle);
        mCon = findViewById(R.id.constraintLayout);
        orderCardAdapter = new OrderCardAdapter(context, orderlist);
        myPayRoomAdapter = new MyPayRoomAdapter(context, list);
        mRecycle.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The card adapter is attached first to match mEncher's initial true; onClick swaps
        // adapters later.
        mRecycle.setAdapter(orderCardAdapter);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Load-more is disabled when the rows do not fill the screen, so a short first page cannot
        // trigger a page-2 request.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                if (mEncher) {
                    initOrderCard(currentPage, status);
                } else {
                    initOrder(currentPage, status);
                }
                // Called right after the request is issued, so the header closes before the data
                // arrives.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request and kept on failure. If the request
                // for page 2 fails, the next load-more asks for page 3.
                currentPage++;
                if (mEncher) {
                    initOrderCard(currentPage, status);
                } else {
                    initOrder(currentPage, status);
                }
                mRefreshLayout.finishLoadMore();
            }
        });
        /**
         * 美住公寓房款支付
         */
        myPayRoomAdapter.setOnItemClickListener(new MyPayRoomAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<PayRoomBean.ListDTO> list) {
                // The row comes from the list the adapter passes in, not from the list field.
                PayRoomBean.ListDTO listDTO = list.get(pos);
                UnBindPawDialog rechargePawDialog = new UnBindPawDialog();
                // Payment runs only when the dialog's mEncher flag is true at dismissal, and its
                // paw string is sent as the payment password.
                rechargePawDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (rechargePawDialog.mEncher) {
                            initPay(listDTO, rechargePawDialog.paw);
                        }
                    }
                });
                rechargePawDialog.show();
            }
        });
        /**
         * 美住宝支付
         */
        orderCardAdapter.setOnItemClickListener(new OrderCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<OrderCardBean.ListDTO> list) {
                OrderCardBean.ListDTO listDTO = list.get(pos);
                // The dialog receives the amount and the isWallet value current at tap time. A tap
                // before IsWalletOpen answers therefore uses the non-wallet layout.
                PaySelectDialog paySelectDialog = new PaySelectDialog(listDTO.getMoney(), isWallet);
                paySelectDialog.selectPaymentMethod(new PaySelectDialog.OnClickPaySelect() {
                    @Override
                    public void onClickPaySelect(BigDecimal price, int Type) {
                        // With the wallet open, option 0 is balance, 1 is payWay "0" and 2 is
                        // payWay "1". Without it, every index shifts down by one: Type 1 selects
                        // "1" here but "0" in the wallet case.
                        if (isWallet) {
                            switch (Type) {
                                case 0:
                                    paySelectDialog.close();
                                    UnBindPawDialog rechargePawDialog = new UnBindPawDialog();
                                    rechargePawDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (rechargePawDialog.mEncher) {
                                                initPayOrder(listDTO, rechargePawDialog.paw);
                                            }
                                        }
                                    });
                                    rechargePawDialog.show();
                                    break;
                                case 1:
                                    paySelectDialog.close();
                                    // payWay "0" is the WeChat route and "1" is the Alipay route,
                                    // as the app checks in initWxAndZhiFuBao show.
                                    initWxAndZhiFuBao(String.valueOf(listDTO.getId()), "0");
                                    break;
                                case 2:
                                    paySelectDialog.close();
                                    initWxAndZhiFuBao(String.valueOf(listDTO.getId()), "1");
                                    break;
                            }
                        } else {
                            switch (Type) {
                                case 0:
                                    paySelectDialog.close();
                                    initWxAndZhiFuBao(String.valueOf(listDTO.getId()), "0");
                                    break;
                                case 1:
                                    paySelectDialog.close();
                                    initWxAndZhiFuBao(String.valueOf(listDTO.getId()), "1");
                                    break;
                            }
                        }
                    }
                });
                paySelectDialog.show();
            }
        });
        // Both header labels are handled by onClick, which switches between the two lists.
        mMeiZhuApartment.setOnClickListener(this);
        mMeiZhuBao.setOnClickListener(this);
    }

    /**
     * 判断钱包是否开启
     */
    private void IsWalletOpen() {
        RetrofitUtils.getInstance().getBalance(SPUtils.getJti(this), SPUtils.getToken(this))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean codeBean) throws Exception {
                        if (codeBean.getStatus().equals("200")) {
                            hideProgress();
                            // Decrypts with a fresh AESUtils instance rather than the
                            // application's shared helper used elsewhere.
                            AESUtils aesUtils = new AESUtils();
                            String decrypt = aesUtils.decrypt((String) codeBean.getData());
                            BanlanceBean banlanceBean = new Gson().fromJson(decrypt, BanlanceBean.class);
                            //1未开启 0已开启
                            if ("1".equals(banlanceBean.getStatus())) {
                                isWallet = false;
                            } else if ("0".equals(banlanceBean.getStatus())) {
                                isWallet = true;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only a toast appears; isWallet keeps its value.
                        ToastUtil.showLong(PayRoomActivity.this, ExceptionHandle.handleException(MeiZhuApplication.getInstance(), throwable).message);
                    }
                });

    }

    /**
     * 美住宝钱包支付
     */
    private void initPayOrder(OrderCardBean.ListDTO listDTO, String paw) {
        // Sends the order id, payment way "0" and the password from the dialog.
        showProgress("支付中...");
        RetrofitUtils.getInstance().getBalancePayByOrder(SPUtils.getToken(context),
                SPUtils.getJti(context), String.valueOf(listDTO.getId()), "0", paw)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        if (resultBean.getStatus().equals("200")) {
                            // On success the card list goes back to page 1 with the current
                            // filter. The dot is hidden and then rechecked, so it reappears if
                            // other unpaid items remain on the first page.
                            currentPage = 1;
                            mMeiZhuRed.setVisibility(View.INVISIBLE);
                            initOrderCard(currentPage, status);
                            initOrderCardRed();
                            PaySuccessDialog paySuccessDialog = new PaySuccessDialog(false);
                            paySuccessDialog.show();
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

    /**
     * 微信和支付宝支付
     */
    private void initWxAndZhiFuBao(String oderId, String payWay) {
        // Each way checks that its app is installed before any request is made. A payWay other
        // than "0" or "1" does nothing.
        if ("0".equals(payWay)) {
            if (!RechargeActivity.isWeixinAvilible(context)) {
                ToastUtil.showLong(context, "未安装微信APP!");
                return;
            }
            // The progress shown here is hidden when initWxAndZhiFuBaoPay's request returns.
            showProgress("调起微信中...");
            initWxAndZhiFuBaoPay(oderId, payWay);
        } else if ("1".equals(payWay)) {
            if (RechargeActivity.isAliPayInstalled(context)) {
                showProgress("调起支付宝中...");
                initWxAndZhiFuBaoPay(oderId, payWay);
            } else {
                ToastUtil.showLong(context, "未安装支付宝APP!");
            }
        }
    }

    private void initWxAndZhiFuBaoPay(String oderId, String payWay) {
        RetrofitUtils.getInstance().getWxAndZhiFuBao(SPUtils.getToken(context),
                SPUtils.getJti(context), oderId, payWay)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        if (resultBean.getStatus().equals("200")) {
                            String s = MeiZhuApplication.getAes().decrypt(((String) resultBean.getData()));
                            // The decrypted payload is read with fastjson for the authCode passed
                            // to CPCNPay and the txSN used for the status query.
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            Object authCode = jsonObject.get("authCode");
                            String txSn = jsonObject.getString("txSN");
                            if ("0".equals(payWay)) {
                                // The WeChat launch is given Constants.APPID together with the
                                // server's authCode.
                                boolean isSuccess = CPCNPay.weixinPay(PayRoomActivity.this, Constants.APPID, authCode.toString());
                                Log.d(TAG, "[Ciel_Debug] #gotoPayApp()#: isSuccess: " + isSuccess);
                                // A true or false result leads to the same status query with txSn,
                                // so the query always runs once the app launch returns.
                                if (isSuccess) {
                                    WxAndZhiFuBaoPayState(txSn);
                                } else {
                                    WxAndZhiFuBaoPayState(txSn);
                                }
                            } else if ("1".equals(payWay)) {
                                // The Alipay result callback only logs the PayResult; the status
                                // query below does not wait for it.
                                boolean isSuccess = CPCNPay.zhifubaoPay(PayRoomActivity.this, authCode.toString(), new ZhifubaoCallback() {
                                    @Override
                                    public void onResult(PayResult payResult) {
                                        Log.d(TAG, "[Ciel_Debug] #onResult()#: " + payResult.toString());
                                    }
                                });
                                Log.d(TAG, "[Ciel_Debug] #gotoPayApp()#: isSuccess: " + isSuccess);
                                if (isSuccess) {
                                    WxAndZhiFuBaoPayState(txSn);
                                } else {
                                    WxAndZhiFuBaoPayState(txSn);
                                }
                            }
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

    /**
     * 微信和支付宝支付状态查询
     */
    private void WxAndZhiFuBaoPayState(String
                                               txSn) {
        // The query result only goes to the log, and errors are dropped, so nothing on screen
        // changes here.
        RetrofitUtils.getInstance().getPayStats(SPUtils.getToken(context), SPUtils.getJti(context), txSn)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean != null) {
                            Log.e("WxAndZhiFuBaoPay", resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when switching away from the other list, so tapping the label of
        // the list already shown does nothing.
        if (v.getId() == R.id.textView20) {
            if (mEncher) {
                mViewRoom.setVisibility(View.VISIBLE);
                mViewMeiZhu.setVisibility(View.INVISIBLE);
                // The room adapter is attached, and both lists are cleared before the reload from
                // page 1 with the all-status filter.
                mRecycle.setAdapter(myPayRoomAdapter);
                if (list != null) {
                    list.clear();
                }
                if (orderlist != null) {
                    orderlist.clear();
                }
                status = Constants.QUANBU_STATUS;
                // Tab 0 is selected before mEncher flips and the new list loads.
                mTabLayout.getTabAt(0).select();
                mEncher = false;
                currentPage = 1;
                showProgress("加载中...");
                initOrder(currentPage, status);
            }
        } else if (v.getId() == R.id.textView101) {
            if (!mEncher) {
                mViewMeiZhu.setVisibility(View.VISIBLE);
                mViewRoom.setVisibility(View.INVISIBLE);
                // Mirror of the branch above, returning to the card list and its adapter.
                mRecycle.setAdapter(orderCardAdapter);
                if (list != null) {
                    list.clear();
                }
                if (orderlist != null) {
                    orderlist.clear();
                }
                status = Constants.QUANBU_STATUS;
                mTabLayout.getTabAt(0).select();
                mEncher = true;
                currentPage = 1;
                showProgress("加载中...");
                initOrderCard(currentPage, status);
            }
        }
    }

    private void initPay(PayRoomBean.ListDTO order, String payment) {
        // deductType 0 sends bizType "2" and 1 sends "3". Any other value shows an error toast and
        // sends nothing.
        if (order.getDeductType() == 0) {
            bizType = "2";
        } else if (order.getDeductType() == 1) {
            bizType = "3";
        } else {
            ToastUtil.showLong(context, "扣款账单异常");
            return;
        }
        RetrofitUtils.getInstance().getBlancePay(SPUtils.getToken(context),
                SPUtils.getJti(context), SPUtils.getUserid(context), payment, orderDetails,
                bizType, order.getOrderNo(), order.getAmount().toPlainString())
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        if (resultBean.getStatus().equals("200")) {
                            // On success the room list is reloaded from page 1, its red dot is
                            // hidden and rechecked, and the success dialog is shown.
                            currentPage = 1;
                            mMeiZhuRoomRed.setVisibility(View.INVISIBLE);
                            initOrder(currentPage, status);
                            initOrderRed();
                            PaySuccessDialog paySuccessDialog = new PaySuccessDialog(false);
                            paySuccessDialog.show();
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
