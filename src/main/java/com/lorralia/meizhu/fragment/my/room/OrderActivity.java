/*
 * Lists room orders in pages of ten, filtered by a status tab. initOrder fetches a page with the
 * stored token and jti, decrypts the response with the application's AES helper, and parses it
 * into MyRoomOrderBean. It then replaces the adapter's rows for page 1 or appends them for later
 * pages. Tab changes, pull-to-refresh and each successful cancel, check-out or payment reset
 * currentPage to 1 and reload; load-more advances it. The fields status and currentPage are shared
 * by all these paths, so every reload uses the filter of the last selected tab.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lorralia.meizhu.bean.RoomMoneyBean;
import com.lorralia.meizhu.bean.decrypt.MyRoomOrderBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.pay.UnBindPawDialog;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.Constants;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {
    private TextView title, titleRight;
    private ImageView mBack;
    private List<String> listTitles;
    private TabLayout mTabLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycle;
    /**
     * Status filter sent with every page request. It stays null until a tab is selected, then
     * holds one status code or a comma-separated list of codes.
     */
    private String status = null;
    /**
     * Page size and the 1-based number of the page requested last.
     */
    private int limit = 10, currentPage = 1;
    private boolean hasNextPage;
    /**
     * Rows of the most recent page fetched; at first, the empty list handed to the adapter.
     */
    private List<MyRoomOrderBean.ListDTO> list = new ArrayList<>();
    private MyRoomOrederAdapter myRoomOrederAdapter;
    private ConstraintLayout mCon;
    /**
     * Request body reused by initPay and cleared before each payment.
     */
    private List<RoomMoneyBean> orderDetails = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_order);
        // initView must run first, because it creates the adapter that initOrder's response feeds
        // and finds the tab layout that initData fills.
        initView();
        initData();
        showProgress("加载中...");
        // The first load goes out with status still null.
        initOrder(currentPage, status);

    }


    /**
     * The parameters shadow the fields, so the page-1 check below tests the page this request
     * asked for.
     */
    private void initOrder(int currentPage, String status) {
        RetrofitUtils.getInstance().getRoomOrderPage(SPUtils.getToken(context), SPUtils.getJti(context), status, currentPage, limit)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        Log.e("TAG", "kkkk: "+resultBean.getStatus() );
                        // Any other status only hides the progress and leaves the rows as they
                        // were.
                        if (resultBean.getStatus().equals("200")) {
                            // data arrives as an encrypted string and is decrypted before being
                            // parsed as JSON.
                            String decrypt = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                            MyRoomOrderBean myRoomOrderBean = new Gson().fromJson(decrypt, MyRoomOrderBean.class);
                            list = myRoomOrderBean.getList();
                            // A page with no list becomes an empty list, so the size check and the
                            // adapter calls below get a list rather than null.
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            hasNextPage = myRoomOrderBean.isHasNextPage();
                            // The empty-state view is decided only on page 1. It is visible when
                            // the page has no items.
                            if (currentPage == 1){
                                if (list != null && list.size()>0){
                                    mCon.setVisibility(View.GONE);
                                }else {
                                    mCon.setVisibility(View.VISIBLE);
                                }
                                myRoomOrederAdapter.setData(list);
                            }else {
                                // Later pages are appended to the adapter's current rows; a second
                                // page of 10 after 10 rows gives 20.
                                myRoomOrederAdapter.setMoreList(list);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                        // Network and parse failures are turned into a message by ExceptionHandle
                        // and shown as a toast.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });

    }

    private void initData() {
        listTitles = new ArrayList<String>();
        listTitles.add("全部");
        listTitles.add("待付款");
        listTitles.add("待入住");
        listTitles.add("已入住");
        listTitles.add("售后中");
        listTitles.add("交易取消");
        listTitles.add("交易完成");


        // Tabs are added before the listener is registered, so only later selections trigger
        // reloads.
        for (int i = 0; i < listTitles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(listTitles.get(i)));
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the tab title to the status filter. The titles are the same status texts
                // the adapter compares against. Tabs covering several codes send a comma-separated
                // list; the after-sales tab, for example, sends "30,31".
                String text = tab.getText().toString();
                if ("全部".equals(text)) {
                    status = Constants.QUANBU_STATUS;
                } else if ("待付款".equals(text)) {
                    status = "0";
                } else if ("待入住".equals(text)) {
                    status = "10";
                } else if ("已入住".equals(text)) {
                    status = "20";
                } else if ("售后中".equals(text)) {
                    status = "30,31";
                } else if ("交易取消".equals(text)) {
                    status = "50,51,52,53";
                } else if ("交易完成".equals(text)) {
                    status = "40,41";
                }
                // A tab switch clears the held rows and restarts at page 1; setData replaces the
                // adapter's rows when the response arrives.
                list.clear();
                currentPage = 1;
                initOrder(currentPage,status);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so it does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("订单信息");
        titleRight.setVisibility(View.GONE);
        mBack = findViewById(R.id.setting_back);
        mTabLayout = findViewById(R.id.tabLayout);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        mRecycle = findViewById(R.id.recycle);
        mCon = findViewById(R.id.constraintLayout);

        // The adapter starts on the same empty list object held in list.
        myRoomOrederAdapter = new MyRoomOrederAdapter(context, list);
        mRecycle.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRecycle.setAdapter(myRoomOrederAdapter);


        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Load-more is not offered while the rows do not fill the screen.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 with the current filter. The header is finished
                // at once, not when the response arrives.
                currentPage = 1;
                initOrder(currentPage, status);
                mRefreshLayout.finishRefresh();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Each load-more asks for the next page with the same filter. The footer is
                // finished at once, not when the page arrives.
                currentPage++;
                initOrder(currentPage,status);
                mRefreshLayout.finishLoadMore();
            }
        });

        myRoomOrederAdapter.setOnItemClickListener(new MyRoomOrederAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int i, List<MyRoomOrderBean.ListDTO> list) {
                // Runs after the user confirms cancellation in the adapter's dialog.
                MyRoomOrderBean.ListDTO listDTO = list.get(i);
                initCancle(listDTO);

            }

            @Override
            public void onItemClick(int i, List<MyRoomOrderBean.ListDTO> list) {
                // Runs after the user confirms check-out in the adapter's dialog.
                MyRoomOrderBean.ListDTO listDTO = list.get(i);
                initCheckOut(listDTO);
            }

            @Override
            public void onItemPayClick(int i, List<MyRoomOrderBean.ListDTO> list) {
                MyRoomOrderBean.ListDTO listDTO = list.get(i);
                // Payment needs a password. This dialog collects it, and initPay runs with the
                // entered paw only if the dialog is dismissed with mEncher set.
                UnBindPawDialog rechargePawDialog = new UnBindPawDialog();
                rechargePawDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (rechargePawDialog.mEncher) {
                            initPay(listDTO, rechargePawDialog.paw);
                        }
                    }
                });
                rechargePawDialog.show();
            }

            @Override
            public void onItemOnClick(int i, List<MyRoomOrderBean.ListDTO> list) {
                // The detail screen opens only when isFastClick returns true.
                if (isFastClick()) {
                    MyRoomOrderBean.ListDTO listDTO = list.get(i);
                    Intent intent = new Intent(OrderActivity.this, OrderInFoActivity.class);
                    // Values are passed as display strings. Amounts get a yuan suffix and days a
                    // day suffix, so a margin of 500 becomes "500（元）".
                    intent.putExtra("orderNo", listDTO.getOrderNo()+"");
                    intent.putExtra("createTime", listDTO.getCreateTime());
                    intent.putExtra("checkInTime", listDTO.getCheckInTime());
                    intent.putExtra("checkOutTime", listDTO.getCheckOutTime());
                    intent.putExtra("roomNumber", listDTO.getRoomNumber());
                    intent.putExtra("realName", listDTO.getRealName());
                    intent.putExtra("userPhone", listDTO.getUserPhone());
                    intent.putExtra("margin", listDTO.getMargin()+"（元）");
                    intent.putExtra("roomPrice", listDTO.getRoomPrice()+"（元）");
                    intent.putExtra("days", listDTO.getDays()+"（天）");
                    intent.putExtra("amount", listDTO.getAmount()+"（元）");
                    intent.putExtra("extDeductAmount", listDTO.getExtDeductAmount()+"（元）");
                    intent.putExtra("extDeductRemark", listDTO.getExtDeductRemark());
                    startActivity(intent);
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initPay(MyRoomOrderBean.ListDTO listDTO, String paw) {
        // The progress indicator is hidden in both callbacks.
        showProgress("支付中...");
        // only the order being paid now
        orderDetails.clear();
        // The single entry pairs the order's margin with its room id converted through
        // Integer.valueOf.
        orderDetails.add(new RoomMoneyBean(listDTO.getMargin(), Integer.valueOf(listDTO.getRoomId())));
        // The room price goes out through toPlainString, so a value such as 1E+2 is sent as "100"
        // rather than in exponent form.
        RetrofitUtils.getInstance().getBlancePay(SPUtils.getToken(context), SPUtils.getJti(context),
                        SPUtils.getUserid(context), paw, orderDetails, "1", listDTO.getOrderNo(),
                        listDTO.getRoomPrice().toPlainString())
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        if (resultBean.getStatus().equals("200")) {
                            // After a successful payment, page 1 is reloaded with the current
                            // filter before the success dialog shows.
                            currentPage = 1;
                            initOrder(currentPage, status);
                            PaySuccessDialog paySuccessDialog = new PaySuccessDialog(true);
                            paySuccessDialog.show();
                        }else {
                            // A non-200 reply shows the server's message as a toast.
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
     * Requests check-out by order id with no progress indicator. On status 200 it shows the
     * server's message and reloads page 1; other statuses change nothing.
     */
    private void initCheckOut(MyRoomOrderBean.ListDTO listDTO) {
        RetrofitUtils.getInstance().getApplyCheckout(SPUtils.getToken(context),
                        SPUtils.getJti(context), listDTO.getId())
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            ToastUtil.showLong(context, resultBean.getMessage());
                            currentPage = 1;
                            initOrder(currentPage, status);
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
     * Cancels the order by id in the same way as initCheckOut. It shows a toast and reloads page 1
     * on 200, does nothing on other statuses, and shows a toast on errors.
     */
    private void initCancle(MyRoomOrderBean.ListDTO listDTO) {
        RetrofitUtils.getInstance().getRoomCancle(SPUtils.getToken(context), SPUtils.getJti(context), listDTO.getId())
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            ToastUtil.showLong(context, resultBean.getMessage());
                            currentPage = 1;
                            initOrder(currentPage, status);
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
