/*
 * Shows one user's bill records for a chosen month and category, as a paged list with expense and
 * income totals above it. Each filter change, date change or refresh sets the shared fields
 * `type`, `selectedMonth` and `current_page` first, then calls initData for the list and initTotal
 * for the totals, and both send those fields to the server. A year-month wheel in a bottom popup
 * sets `selectedMonth`. A dropdown popup, filled once by initDropDown, lets the fourth tab pick a
 * category code. Pull-to-refresh reloads page 1, and load-more asks for the next page and appends
 * it.
 */
package com.lorralia.meizhu.fragment.my.bill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.TotalBean;
import com.lorralia.meizhu.bean.decrypt.BillBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.wheeldate.NumericWheelAdapter;
import com.lorralia.meizhu.wheeldate.OnWheelScrollListener;
import com.lorralia.meizhu.wheeldate.WheelView;
import com.lorralia.meizhu.widget.DividerItemDecoration;
import com.lorralia.meizhu.widget.XLinearLayoutManager;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the four-tab bill screen; BaseActivity supplies `context`, the progress dialog,
 * isFastClick and the click routing that lets this activity act as the tabs' listener.
 */
public class MySettingBillActivity extends BaseActivity {

    private WheelView year;
    private WheelView month;
    private WheelView day;
    private TextView mText;
    private TextView mAll, mChongZhi, mXiaoFei, mShouRu;
    private PopupWindow menuWindow;
    /**
     * Options for the fourth tab's dropdown; it stays null until initDropDown succeeds, and until
     * then tapping that tab does nothing.
     */
    private List<MyBillBean.DataDTO> BeanList;
    private List<MyBillBean> myBillBeanList;


    /**
     * Always in "yyyy-MM" form, for example "2023-05". It starts as the current month and is
     * replaced only by the picker's confirm button.
     */
    private String selectedMonth; // 选择的年月

    private RecyclerView mRecycle;
    /**
     * Handed to the adapter at start-up, then pointed by initData at each response's page, so
     * after the first load it holds the latest page rather than everything shown.
     */
    private List<BillBean.DataDTO.ListDTO> list = new ArrayList<>();

    private LayoutInflater inflater = null;
    /**
     * Rows per request; together with the 1-based current_page this decides which slice the server
     * returns.
     */
    int pagesize = 10;
    private int current_page = 1;
    private RefreshLoadRecycleAdapter mRecycleAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Category code sent with both requests: "" for all, "0" and "1" for the second and third
     * tabs, otherwise a code from the dropdown. It starts from the intent extra "type".
     */
    private String type = "";
    /**
     * Refreshed from the clock each time the picker is built; curMonth runs 1–12.
     */
    private int curYear, curMonth; // 当前年月
    private int selectYear = 0; // 选择的年份
    private TextView mTotalExpenditure, mTotalIncome, mTextDate;
    private TextView mTextNo;
    private TextView title;
    private TextView titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inflater must be set before getDataPick runs, and `type` must be read before
        // initView, because initView branches on it.
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_setting_bill);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
        }
        initView();
        initDropDown();

    }

    /**
     * Asks for the sums of selectedMonth for the given type. Only a status of "200" updates the
     * two labels, so any other status leaves the previous totals on screen; a failure shows a
     * toast.
     */
    private void initTotal(String type) {
        RetrofitUtils.getInstance().getTotalMoney(SPUtils.getJti(context), SPUtils.getToken(context), SPUtils.getUserid(context),
                selectedMonth, type)
                .subscribe(new Consumer<TotalBean>() {
                    @Override
                    public void accept(TotalBean totalBean) throws Exception {
                        if ("200".equals(totalBean.getStatus())) {
                            mTotalExpenditure.setText("￥" + totalBean.getData().getTotalExpenditure());
                            mTotalIncome.setText("￥" + totalBean.getData().getTotalRevenue());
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
     * Fetches page `page` for selectedMonth and `type`. Whether the result replaces or extends the
     * list depends on the field current_page, not on `page`, so every caller sets current_page
     * first. Both outcomes hide the progress dialog that initView opened.
     */
    private void initData(int page, String type) {
        RetrofitUtils.getInstance()
                .getSelectorById(SPUtils.getJti(context), SPUtils.getToken(context), SPUtils.getUserid(context), selectedMonth
                        , type, pagesize, page)
                .subscribe(new Consumer<BillBean>() {
                    @Override
                    public void accept(BillBean codeBean) throws Exception {
                        hideProgress();
                        if (codeBean.getStatus().equals("200")) {
                            BillBean.DataDTO data = codeBean.getData();
                            list = data.getList();
                            // First page: show the "no records" label when the page is empty and
                            // replace the adapter's rows; for a later page an empty result just
                            // adds nothing.
                            if (current_page == 1) {
                                if (list != null && list.size() > 0) {
                                    mTextNo.setVisibility(View.GONE);
                                } else {
                                    mTextNo.setVisibility(View.VISIBLE);
                                }
                                mRecycleAdapter.setData(list);
                            } else {
                                mRecycleAdapter.setMoreList(list);
                            }
                        } else {
                            // Any status other than "200" shows the empty label but leaves the
                            // rows already in the adapter.
                            mTextNo.setVisibility(View.VISIBLE);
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

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("账单");
        titleRight.setVisibility(View.GONE);
        mTextNo = findViewById(R.id.text_no);

        mTotalExpenditure = findViewById(R.id.total_expenditure);
        mTotalIncome = findViewById(R.id.total_income);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecycle = findViewById(R.id.recycle);
        mRecycleAdapter = new RefreshLoadRecycleAdapter(list);
        // Vertical list, not reversed; newest pages are appended below.
        mRecycle.setLayoutManager(new XLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecycle.setAdapter(mRecycleAdapter);

        mRecycleAdapter.setOnItemClickListener(new RefreshLoadRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<BillBean.DataDTO.ListDTO> list) {
                // The adapter passes its own row list, so `pos` indexes the rows as shown; the
                // detail screen gets that row's id and money.
                if (isFastClick()) {
                    if (list != null && list.size() > 0) {
                        int id = list.get(pos).getId();
                        String money = list.get(pos).getMoney();
                        Intent intent = new Intent(MySettingBillActivity.this, BillDetailsActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("money", money);
                        startActivity(intent);
                    }
                }
            }
        });

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //内容不满一页时不能上拉加载
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets to page 1 so initData replaces the rows. finishRefresh is called at once
                // because the request is asynchronous, so the header closes before the data
                // arrives.
                list.clear();
                current_page = 1;
                initData(current_page, type);
                mRefreshLayout.finishRefresh(); //结束刷新
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number advances before the request and is not rolled back on failure,
                // so the next pull asks for the page after it.
                current_page++;
                initData(current_page, type);
                mRefreshLayout.finishLoadMore(); //结束加载
            }
        });


        mTextDate = (TextView) findViewById(R.id.textView46);
        // Same "yyyy-MM" format as the picker output, so the first requests use the current month.
        selectedMonth = new SimpleDateFormat("yyyy-MM").format(new Date(System.currentTimeMillis()));
        mTextDate.setText(selectedMonth);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindow(getDataPick());
            }
        });

        mAll = findViewById(R.id.all);
        mChongZhi = findViewById(R.id.chongzhi);
        mXiaoFei = findViewById(R.id.xiaofei);
        mShouRu = findViewById(R.id.shouru);

        // All four tabs are routed to this activity's onClick, which tells them apart by view id.
        mAll.setOnClickListener(this);
        mChongZhi.setOnClickListener(this);
        mXiaoFei.setOnClickListener(this);
        mShouRu.setOnClickListener(this);

        // Shown once here; only initData's callbacks hide it.
        showProgress("加载中...");
        // Type "0" opens on the second tab with exactly the styling and reload a tap on it would
        // do.
        if (type.equals("0")) {
            mChongZhi.setBackgroundResource(R.drawable.my_bill_bg);
            mChongZhi.setTextColor(Color.parseColor("#3366FF"));
            mAll.setBackgroundResource(R.drawable.my_bill_no_bg);
            mAll.setTextColor(Color.parseColor("#AAAAAA"));
            mXiaoFei.setBackgroundResource(R.drawable.my_bill_no_bg);
            mXiaoFei.setTextColor(Color.parseColor("#AAAAAA"));
            mShouRu.setBackgroundResource(R.drawable.my_bill_no_bg);
            mShouRu.setTextColor(Color.parseColor("#AAAAAA"));
            mShouRu.setText("筛选");
            initNoChoose();
            list.clear();
            type = "0";
            current_page = 1;
            initData(1, "0");
            initTotal(type);

        } else if (type.equals("3")) {
            // Type "3" opens with the fourth tab selected and labelled 提现, using its selected
            // icon, although BeanList is not loaded yet.
            mShouRu.setText("提现");
            mShouRu.setBackgroundResource(R.drawable.my_bill_bg);
            mShouRu.setTextColor(Color.parseColor("#3366FF"));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.bule_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mShouRu.setCompoundDrawables(null, null, drawable, null);
            mChongZhi.setBackgroundResource(R.drawable.my_bill_no_bg);
            mChongZhi.setTextColor(Color.parseColor("#AAAAAA"));
            mAll.setBackgroundResource(R.drawable.my_bill_no_bg);
            mAll.setTextColor(Color.parseColor("#AAAAAA"));
            mXiaoFei.setBackgroundResource(R.drawable.my_bill_no_bg);
            mXiaoFei.setTextColor(Color.parseColor("#AAAAAA"));
            current_page = 1;
            initData(1, type);
            initTotal(type);

        } else {
            // Any other value, "" included, loads with the default tab styling and the given type.
            initData(current_page, type);
            initTotal(type);
        }
    }

    /**
     * Each of the first three tabs highlights itself, greys the others, resets the fourth tab to
     * 筛选 with its down arrow, sets `type`, returns to page 1 and reloads the list and totals. The
     * fourth tab only opens the dropdown, and a choice there does the reload.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all) {
            mAll.setBackgroundResource(R.drawable.my_bill_bg);
            mAll.setTextColor(Color.parseColor("#3366FF"));
            mChongZhi.setBackgroundResource(R.drawable.my_bill_no_bg);
            mChongZhi.setTextColor(Color.parseColor("#AAAAAA"));
            mXiaoFei.setBackgroundResource(R.drawable.my_bill_no_bg);
            mXiaoFei.setTextColor(Color.parseColor("#AAAAAA"));
            mShouRu.setBackgroundResource(R.drawable.my_bill_no_bg);
            mShouRu.setTextColor(Color.parseColor("#AAAAAA"));
            mShouRu.setText("筛选");
            initNoChoose();
            list.clear();
            type = "";
            current_page = 1;
            initData(1, "");
            initTotal(type);

        } else if (v.getId() == R.id.chongzhi) {
            mChongZhi.setBackgroundResource(R.drawable.my_bill_bg);
            mChongZhi.setTextColor(Color.parseColor("#3366FF"));
            mAll.setBackgroundResource(R.drawable.my_bill_no_bg);
            mAll.setTextColor(Color.parseColor("#AAAAAA"));
            mXiaoFei.setBackgroundResource(R.drawable.my_bill_no_bg);
            mXiaoFei.setTextColor(Color.parseColor("#AAAAAA"));
            mShouRu.setBackgroundResource(R.drawable.my_bill_no_bg);
            mShouRu.setTextColor(Color.parseColor("#AAAAAA"));
            mShouRu.setText("筛选");
            initNoChoose();
            list.clear();
            type = "0";
            current_page = 1;
            initData(1, "0");
            initTotal(type);

        } else if (v.getId() == R.id.xiaofei) {
            mXiaoFei.setBackgroundResource(R.drawable.my_bill_bg);
            mXiaoFei.setTextColor(Color.parseColor("#3366FF"));
            mChongZhi.setBackgroundResource(R.drawable.my_bill_no_bg);
            mChongZhi.setTextColor(Color.parseColor("#AAAAAA"));
            mAll.setBackgroundResource(R.drawable.my_bill_no_bg);
            mAll.setTextColor(Color.parseColor("#AAAAAA"));
            mShouRu.setBackgroundResource(R.drawable.my_bill_no_bg);
            mShouRu.setTextColor(Color.parseColor("#AAAAAA"));
            mShouRu.setText("筛选");
            initNoChoose();
            list.clear();
            type = "1";
            current_page = 1;
            initData(1, "1");
            initTotal(type);
        } else if (v.getId() == R.id.shouru) {
            if (BeanList != null && BeanList.size() > 0) {
                initPopuWindows(BeanList);
            }
        }
    }

    /**
     * Loads the payment categories for the dropdown. On status "200" it removes entries named 充值
     * as it scans, then drops the first remaining entry. Failures are ignored, so BeanList stays
     * null and the fourth tab stays inert.
     */
    private void initDropDown() {
        RetrofitUtils.getInstance().getPaymentType(SPUtils.getToken(context), SPUtils.getJti(context))
                .subscribe(new Consumer<MyBillBean>() {
                    @Override
                    public void accept(MyBillBean myBillBean) throws Exception {
                        if (myBillBean.getStatus().equals("200")) {
                            BeanList = myBillBean.getData();
                            for (int i = 0; i < BeanList.size(); i++) {
                                if (BeanList.get(i).getName().equals("充值"))
                                    BeanList.remove(BeanList.get(i));
                            }
                            BeanList.remove(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so they are set to its natural
     * size first or the icon would not appear.
     */
    private void initNoChoose() {
        Drawable drawable = context.getResources().getDrawable(R.mipmap.xiayiye);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mShouRu.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Builds a new popup on each tap, listing `myLiveList` with a divider between rows.
     */
    private void initPopuWindows(List<MyBillBean.DataDTO> myLiveList) {
        View contentView;
        RecyclerView mRecycler;
        PopupBillAdapter live_demandAdapter;
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_my_bill_item, null);
        mRecycler = contentView.findViewById(R.id.recycle);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));

        DividerItemDecoration divider12 = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        divider12.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_main_bg_height_1));
        mRecycler.addItemDecoration(divider12);
        //给RecyclerView添加适配器
        live_demandAdapter = new PopupBillAdapter(context, myLiveList);
        mRecycler.setAdapter(live_demandAdapter);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C5C5C5")));
        // Focusable plus outside-touchable lets a tap outside or Back dismiss it.
        window.setFocusable(true);//获取焦点
        window.setOutsideTouchable(true);//设置外部可以触摸，click事件
        window.update();
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural width before
        // the popup is shown.
        window.getContentView().measure(0, 0);//需要测量才能获取宽高
        int vWidth = mShouRu.getWidth();  //按钮的宽度
        int wWidth = window.getContentView().getMeasuredWidth();  //获取popWindow的宽度
        // Aligns the popup's right edge with the tab's right edge: with a 200 px tab and a 300 px
        // popup the offset is -100, so the popup spans from 100 px left of the tab to the tab's
        // right end.
        int pwLeft = vWidth - wWidth; //左偏移量

        // Shown 20 px below the tab.
        window.showAsDropDown(mShouRu, pwLeft, 20);
        live_demandAdapter.setOnItemClickListener(new PopupBillAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<MyBillBean.DataDTO> myLiveList) {
                window.dismiss();
                MyBillBean.DataDTO myBill = myLiveList.get(pos);
                String name = myBill.getName();
                mShouRu.setText(name);
                mShouRu.setBackgroundResource(R.drawable.my_bill_bg);
                mShouRu.setTextColor(Color.parseColor("#3366FF"));
                Drawable drawable = context.getResources().getDrawable(R.mipmap.bule_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mShouRu.setCompoundDrawables(null, null, drawable, null);
                mChongZhi.setBackgroundResource(R.drawable.my_bill_no_bg);
                mChongZhi.setTextColor(Color.parseColor("#AAAAAA"));
                mAll.setBackgroundResource(R.drawable.my_bill_no_bg);
                mAll.setTextColor(Color.parseColor("#AAAAAA"));
                mXiaoFei.setBackgroundResource(R.drawable.my_bill_no_bg);
                mXiaoFei.setTextColor(Color.parseColor("#AAAAAA"));
                // The chosen entry's code becomes `type`, so later refreshes, page loads and date
                // changes keep this category.
                type = myBill.getCode();
                current_page = 1;
                initData(current_page, type);
                initTotal(type);
            }
        });

    }

    /**
     * 底部弹框效果
     *
     * @param view 弹框内容
     */
    private void showPopwindow(View view) {
        // 创建一个PopuWidow对象
        menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true); // 让这个弹窗获得事件
        /*
         * 给这个PopuWindow弹窗加上一个背景，避免出现奇怪的效果。
         * 注意！如果弹窗中有EditText这样的输入框，背景则必须加上。
         */
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        menuWindow.setAnimationStyle(R.style.AnimBottom);
        /**
         * 参数1：父视图
         * 参数2：gravity
         * 参数3：x轴偏移
         * 参数4：y轴偏移
         *
         */
        menuWindow.showAtLocation(view, Gravity.BOTTOM, 0,
                0);

        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                // The confirm and cancel buttons dismiss through this field, which is only
                // non-null while the popup is showing.
                menuWindow = null;
            }
        });
    }

    /**
     * 选择时间
     *
     * @return 年月选择视图
     */
    private View getDataPick() {
        // Builds a fresh picker view each time, so curYear and curMonth follow the clock at that
        // moment.
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 gives 1–12.
        curMonth = c.get(Calendar.MONTH) + 1;

        View view = inflater.inflate(R.layout.datepicker_layout_my_bill, null);
        mText = (TextView) view.findViewById(R.id.text);
        mText.setVisibility(View.GONE);
        year = (WheelView) view.findViewById(R.id.year);
        initYear();
        month = (WheelView) view.findViewById(R.id.month);
        initMonth();

        // The year wheel starts at 2021, so the item index is the year minus 2021; for example
        // 2023 → index 2. The month index is month − 1.
        year.setCurrentItem(curYear - 2021);
        month.setCurrentItem(curMonth - 1);
        year.setVisibleItems(7);
        month.setVisibleItems(7);

        // When the year wheel stops, updateMonth rebuilds the month range for the new year.
        year.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                updateMonth();
            }
        });
        TextView mSet = view.findViewById(R.id.set);
        mSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns wheel indices back into values: year index 1 and month index 4 give
                // "2022-05". Locale.CHINA keeps the digits ASCII for the request.
                selectedMonth = String.format(Locale.CHINA, "%04d-%02d", year.getCurrentItem() + 2021, month.getCurrentItem() + 1);
                mTextDate.setText(selectedMonth);
                menuWindow.dismiss();
                // A new month starts over from page 1 with the current category.
                current_page = 1;
                initData(current_page, type);
                initTotal(type);
            }
        });
        TextView mCancel = view.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        return view;
    }

    private void initYear() {
        // Years from 2021 through the current year, so no future year can be picked.
        NumericWheelAdapter adapter = new NumericWheelAdapter(this, 2021, curYear);
        adapter.setLabel(" 年");
        year.setViewAdapter(adapter);
        year.setCyclic(false);
    }

    private void initMonth() {
        // Starts limited to the current month because the picker opens on the current year.
        NumericWheelAdapter adapter = new NumericWheelAdapter(this, 1, curMonth, "%02d");
        adapter.setLabel(" 月");
        month.setViewAdapter(adapter);
        month.setCyclic(false);
    }

    /**
     * For the current year the months run 1..curMonth and the wheel jumps to the current month.
     * For any earlier year all 12 months are offered and the selected month index stays as it was.
     */
    private void updateMonth() {
        NumericWheelAdapter adapter;
        selectYear = year.getCurrentItem() + 2021;
        if (selectYear == curYear) {
            adapter = new NumericWheelAdapter(this, 1, curMonth, "%02d");
            adapter.setLabel(" 月");
            month.setCurrentItem(curMonth - 1);
        } else {
            adapter = new NumericWheelAdapter(this, 1, 12, "%02d");
            adapter.setLabel(" 月");
        }
        month.setViewAdapter(adapter);
        month.setCyclic(false);
    }
}
