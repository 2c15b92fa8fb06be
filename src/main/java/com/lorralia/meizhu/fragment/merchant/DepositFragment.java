/*
 * Shows a merchant's deposit totals and a list of deposit records, both fetched from the server
 * with the stored token, jti and user id. Each reply carries its data as an encrypted string,
 * which AESUtils decrypts before Gson maps it onto beans. onCreateView binds the views and then
 * calls init, which starts the list request and the totals request independently; pull-to-refresh
 * calls init again. The filter view opens a popup of status choices, and picking one re-requests
 * only the list for that status code.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseFragment;
import com.lorralia.meizhu.bean.DepositBean;
import com.lorralia.meizhu.bean.decrypt.DepositListBean;
import com.lorralia.meizhu.bean.decrypt.DepositPayBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.widget.DividerItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DepositFragment extends BaseFragment implements View.OnClickListener {

    private TextView mAllPay, mCardPay, mHousePay, mFilter;
    private RecyclerView mRecycle;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Status code for the list request made by init, and so by every pull-to-refresh; nothing here
     * reassigns it, since a popup choice goes straight to initData.
     */
    private String status = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit, container, false);
        // initView has to run first because the reply callbacks started by init write into the
        // views it binds.
        initView(view);
        init();
        return view;
    }

    private void init() {
        initData(status);
        // Nothing orders the two replies, and each callback touches only its own views.
        initDeposit();
    }

    private void initDeposit() {
        RetrofitUtils.getInstance().getDeposit(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()))
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        // The status is compared as the string "200"; any other value shows the
                        // server's message as a toast instead of updating the totals.
                        if (resultBean.getStatus().equals("200")) {
                            Log.e("TAG", "accept: " + new AESUtils().decrypt((String) resultBean.getData()));
                            // Decrypts the data string to JSON and maps it onto DepositPayBean,
                            // whose three amounts fill the total, card and room views.
                            String s = new AESUtils().decrypt((String) resultBean.getData());
                            DepositPayBean bean = new Gson().fromJson(s, DepositPayBean.class);
                            // The empty-string prefix makes the total a String, so setText takes
                            // it as text whatever type getAllMoney returns.
                            mAllPay.setText("" + bean.getAllMoney());
                            mCardPay.setText(bean.getCardMoney() + "(元)");
                            mHousePay.setText(bean.getRoomMoney() + "(元)");
                        } else {
                            ToastUtil.showLong(getContext(), resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures are turned into a readable message by
                        // ExceptionHandle and shown as a toast.
                        ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                    }
                });
    }

    /**
     * The parameter shadows the field, so a popup choice changes only this request, not what the
     * next refresh sends.
     */
    private void initData(String status) {
        RetrofitUtils.getInstance().getDepositList(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()), status)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            Log.e("TAG", "accept: " + new AESUtils().decrypt((String) resultBean.getData()));
                            initList(resultBean);
                        } else {
                            ToastUtil.showLong(getContext(), resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                    }
                });
    }

    /**
     * Lists the decrypted rows of the reply in place of the earlier ones; an empty reply leaves the
     * list empty.
     */
    private void initList(ResultBean bean) {
        String s = new AESUtils().decrypt((String) bean.getData());
        List<DepositListBean> list = new Gson().fromJson(s, new TypeToken<ArrayList<DepositListBean>>() {
        }.getType());
        // A new adapter is set on each reply, so the rows of the previous status are dropped
        // rather than appended to.
        mRecycle.setAdapter(new DepositAdapter(list));
        // Closes the refresh header once the rows are shown.
        mRefreshLayout.finishRefresh();
    }

    private void initView(View inflate) {
        mAllPay = (TextView) inflate.findViewById(R.id.deposit_all_pay);
        mCardPay = (TextView) inflate.findViewById(R.id.deposit_card_pay);
        mHousePay = (TextView) inflate.findViewById(R.id.deposit_house_pay);
        mFilter = (TextView) inflate.findViewById(R.id.filter);
        mRecycle = (RecyclerView) inflate.findViewById(R.id.recycle);
        mRecycle.setHasFixedSize(true);
        mRecycle.setNestedScrollingEnabled(false);
        mRecycle.setLayoutManager(new LinearLayoutManager(getContext()));
        mRefreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more is not offered while the list is too short to fill the screen.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                init();
                // This closes the header as soon as the requests start, before either reply
                // arrives; initList calls finishRefresh again when the list reply lands.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        mFilter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter:
                // Inflated with no parent because the popup window, not this fragment's layout,
                // will host the view.
                View inflate2 = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_deposit, null);
                RecyclerView recycle = (RecyclerView) inflate2.findViewById(R.id.recycle);
                recycle.setLayoutManager(new LinearLayoutManager(getContext()));
                DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1);
                divider.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_main_bg_height_1));
                recycle.addItemDecoration(divider);
                // The codes "0", "1" and "2" are the status values the list request accepts, each
                // paired with its label.
                List<DepositBean> dataB = new ArrayList<>();
                dataB.add(new DepositBean("未操作", "0"));
                dataB.add(new DepositBean("缴纳", "1"));
                dataB.add(new DepositBean("退还", "2"));
                // Declared final so the item listener below can reach it.
                final DepositPopupAdapter adapter = new DepositPopupAdapter(getContext(), dataB);
                recycle.setAdapter(adapter);
                final PopupWindow window2 = new PopupWindow(inflate2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C5C5C5")));
                // Focusable plus outside-touchable with a background drawable set lets a tap
                // outside or the back key dismiss the popup.
                window2.setFocusable(true);
                window2.setOutsideTouchable(true);
                window2.update();

                // Measuring with unspecified specs gives the content its natural width before the
                // popup is shown.
                inflate2.measure(0, 0);
                int popupWidth = mFilter.getWidth();
                int width2 = window2.getContentView().getMeasuredWidth();
                // Centres the popup under the filter view: a 200 px filter and a 120 px popup give
                // 100 - 60 = 40 px; a popup wider than the filter gives a negative shift to the
                // left.
                int offsetX = popupWidth / 2 - width2 / 2; //计算X轴的偏移
                // Shows the popup 20 px below the filter view.
                window2.showAsDropDown(mFilter, offsetX, 20);

                // Setting the listener after showing is enough because items can only be clicked
                // once the popup is on screen.
                adapter.setOnItemClickListener(new DepositPopupAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(int pos, List<DepositBean> myLiveList) {
                        // The popup is closed before the list request starts, so it never waits on
                        // the network.
                        window2.dismiss();
                        String status = myLiveList.get(pos).getStatus();
                        initData(status);
                    }
                });
                break;
        }
    }
}
