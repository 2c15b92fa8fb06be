/*
 * Shows one tab of the room order list. The title argument given to newInstance becomes a status
 * filter, and pages of orders with that filter are fetched and shown through MyRoomOrederAdapter
 * inside a SmartRefreshLayout. Pull-down reloads page 1, and pull-up asks for the next page only
 * while the last response reported hasNextPage. An empty view covers the list when the first page
 * has no rows or the server answers without status "200". Row buttons cancel an order or apply for
 * checkout, and after either succeeds the list is reloaded from page 1; current_page, status, list
 * and hasNextPage are shared by all these paths.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseFragment;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.MyRoomOrderBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.Constants;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {

    private static final String KEY="title";

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycle;
    private ConstraintLayout mCon;
    private MyRoomOrederAdapter myRoomOrederAdapter;
    /**
     * Filter sent with every page request; it stays null when the title matches none of the known
     * tabs.
     */
    private String status=null;
    /**
     * Page size and 1-based page number. current_page is reset to 1 by refresh, cancel and
     * checkout, and advanced by load-more.
     */
    int limit = 10;
    int current_page = 1;
    /**
     * This list object is handed to the adapter in initView; initData later points the field at
     * each newly fetched page.
     */
    private List<MyRoomOrderBean.ListDTO> list=new ArrayList<>();
    /**
     * Set from each response and read by load-more to decide whether another page is requested.
     */
    private boolean hasNextPage;


    /**
     * The title is stored under the "title" argument key, which onCreateView reads back to choose
     * the filter, so it must be one of the tab titles matched there.
     */
    public static OrderFragment newInstance(String title){
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // Maps the tab title to the server filter. A tab that covers several codes sends them as
        // one comma-separated string; for example, the after-sales tab sends "30,31".
        String title = getArguments().getString("title");
        if ("全部".equals(title)){
            status = Constants.QUANBU_STATUS;
        }else if ("待付款".equals(title)){
            status ="0";
        }else if ("待入住".equals(title)){
            status ="10";
        }else if ("已入住".equals(title)){
            status ="20";
        }else if ("售后中".equals(title)){
            status ="30,31";
        }else if ("交易取消".equals(title)){
            status ="50,51,52,53";
        }else if ("交易完成".equals(title)){
            status ="40,41";
        }

        // initView must run first, because initData's callback writes to mCon and to the adapter
        // created there.
        initView(view);
        initData(current_page,status);
        return view;
    }

    /**
     * version is the page number: page 1 replaces the adapter's rows, and any higher page appends
     * to them.
     */
    public void initData(int version,String status) {
        RetrofitUtils.getInstance()
                .getRoomOrderPage(SPUtils.getToken(getContext()),
                        SPUtils.getJti(getContext()),
                        status,version,limit
                ).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                Log.e("TAG", "kkkk: "+resultBean.getStatus() );
                Log.e("TAG", "kkkkkkk: "+ new AESUtils().decrypt((String) resultBean.getData()) );
                // The response data is an encrypted string; it is decrypted with the application's
                // shared AES helper and then parsed with Gson into MyRoomOrderBean.
                if (resultBean.getStatus().equals("200")){
                    String result = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                    MyRoomOrderBean bean = new Gson().fromJson(result, MyRoomOrderBean.class);
                    list = bean.getList();
                    // A missing list is treated as an empty page, so the size check and the
                    // adapter calls below never see null.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    hasNextPage = bean.isHasNextPage();
                    // The empty view is shown only for an empty first page. An empty later page
                    // leaves it as it was, so earlier rows stay visible: page 1 with 10 rows hides
                    // it, and page 2 with 0 rows changes nothing.
                    if (list.size() > 0) {
                        mCon.setVisibility(View.GONE);
                    } else if (version == 1) {
                        mCon.setVisibility(View.VISIBLE);
                    }
                    if (version == 1) {
                        // The adapter keeps this list object, so later setMoreList calls add pages
                        // into it.
                        myRoomOrederAdapter.setData(list);
                    } else {
                        myRoomOrederAdapter.setMoreList(list);
                    }
                }else {
                    // Any status other than "200" shows the empty view, whatever the page.
                    mCon.setVisibility(View.VISIBLE);
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Request or parsing failures only show a toast and leave the shown rows as they
                // were.
                ToastUtil.showLong(getContext(),ExceptionHandle.handleException(getContext(),throwable).message);

            }
        });
    }


    private void initView(View inflate) {
        mRefreshLayout = inflate.findViewById(R.id.smartrefresh);
        mRecycle = inflate.findViewById(R.id.recycle);
        mCon = inflate.findViewById(R.id.constraintLayout);
        myRoomOrederAdapter = new MyRoomOrederAdapter(getContext(), list);
        mRecycle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecycle.setAdapter(myRoomOrederAdapter);
        //下拉头
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        //上拉头
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        //内容不满一页时不能上拉加载
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        // The refresh spinner is closed right after the request is issued, not when the response
        // arrives.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                current_page=1;
                initData(current_page,status);
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //上拉加载
                if (!hasNextPage) {
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                current_page++;
                initData(current_page,status);
                mRefreshLayout.finishLoadMore();
            }
        });
        // The adapter reports four row actions, and only cancel and checkout are handled here.
        // Each reads the order from the passed list at the tapped position.
        myRoomOrederAdapter.setOnItemClickListener(new MyRoomOrederAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<MyRoomOrderBean.ListDTO> list) {
                //取消订单
                MyRoomOrderBean.ListDTO bean = list.get(pos);
                initCancle(bean);
            }

            @Override
            public void onItemClick(int pos, List<MyRoomOrderBean.ListDTO> list) {
                //申请退房
                MyRoomOrderBean.ListDTO bean = list.get(pos);
                initCheckOut(bean);
            }

            @Override
            public void onItemPayClick(int pos, List<MyRoomOrderBean.ListDTO> list) {

            }

            @Override
            public void onItemOnClick(int pos, List<MyRoomOrderBean.ListDTO> list) {
            }
        });
    }

    //申请退房
    private void initCheckOut(MyRoomOrderBean.ListDTO bean) {
        // Sends the order id with the stored token and jti. On status "200" the server message is
        // toasted and page 1 is fetched again to show the new order state; any other status is
        // ignored silently.
        RetrofitUtils.getInstance()
                .getApplyCheckout(SPUtils.getToken(getContext()),
                        SPUtils.getJti(getContext()),bean.getId()
                ).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")){
                    ToastUtil.showLong(getContext(),resultBean.getMessage());
                    current_page = 1;
                    initData(current_page,status);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(getContext(),ExceptionHandle.handleException(getContext(),throwable).message);

            }
        });
    }

    //取消订单
    private void initCancle(MyRoomOrderBean.ListDTO bean) {
        // Same flow as initCheckOut but with the cancel endpoint: success toasts the server
        // message and reloads page 1.
        RetrofitUtils.getInstance()
                .getRoomCancle(SPUtils.getToken(getContext()),
                        SPUtils.getJti(getContext()),bean.getId()
                ).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")){
                    ToastUtil.showLong(getContext(),resultBean.getMessage());
                    current_page = 1;
                    initData(current_page,status);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(getContext(),ExceptionHandle.handleException(getContext(),throwable).message);

            }
        });
    }
}
