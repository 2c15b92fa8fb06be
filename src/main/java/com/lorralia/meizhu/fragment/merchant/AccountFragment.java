/*
 * Shows a merchant's account records as a paged list, with total revenue and total expenditure,
 * optionally filtered by a start and end date. onCreateView builds the views, shows a loading
 * dialog and starts three requests; each request sends the token, jti and user id from SPUtils. A
 * status "200" reply carries an encrypted data string, which is decrypted and parsed with Gson.
 * Pull-to-refresh goes back to page 1 and reloads all three requests, and load-more requests the
 * next page. The date labels open a bottom popup with year, month and day wheels; once both dates
 * parse and are in order, its set button reloads page 1 of the list.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.lorralia.meizhu.bean.decrypt.AccountBean;
import com.lorralia.meizhu.bean.decrypt.AccountPayBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.thread.AppThreadQueue;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.wheeldate.NumericWheelAdapter;
import com.lorralia.meizhu.wheeldate.OnWheelScrollListener;
import com.lorralia.meizhu.wheeldate.WheelView;
import com.lorralia.meizhu.widget.LoadingDialog;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The fields startTime, endTime, page, hasNextPage and list are shared by the request callbacks,
 * the refresh listeners and the date picker.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

    //布局
    private RecyclerView mRecycle;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvIncome;
    private TextView mExpenditure;
    private TextView mAccountNot;
    private TextView mStartTime;
    private TextView mEndTime;

    //上拉布局
    private PopupWindow menuWindow;
    /**
     * The year, month and day wheels are rebuilt each time the picker opens; updateDay and the set
     * button read them.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private TextView mText;
    /**
     * These hold today's date, with the month counted from 1, and are read again each time the
     * picker is built; initYear uses curYear as the last year and getDay uses all three. They stay
     * 0 until the picker first opens.
     */
    private int curYear;
    private int curMonth;
    private int curDate;

    //弹窗得日期
    private int selectYear = 0;
    /**
     * These hold the year and month (counted from 1) from the wheels in updateDay; they stay 0
     * until a year or month wheel finishes scrolling.
     */
    private int selectMonth = 0;
    //选中得时间  起始时间和结束时间
    private String startTime = "";
    /**
     * An empty string means no date filter; all three requests send these values as they are.
     */
    private String endTime = "";

    //加载弹窗
    protected LoadingDialog mDialog;
    //每页条目个数
    private int limit = 20;
    //第几页
    int page = 1;
    //接口数据 是否有下一页、集合
    private boolean hasNextPage;
    /**
     * This is replaced by each list response's items, so after the first response it no longer
     * refers to the instance the adapter was built with.
     */
    private List<AccountBean.ListDTO> list = new ArrayList<>();
    /**
     * onClick writes this field, but getDataPick and its set button use their own parameter of the
     * same name.
     */
    private boolean isTrue;
    private int index;
    private String text;
    //Adapter
    private AccountFrangetAdapter accountFrangetAdapter;
    /**
     * This is the day number, counted from 1, from the last day-wheel scroll; it is 0 until that
     * wheel has moved, and updateDay reads it.
     */
    private int currentItem;
    private List<AccountBean> listTemp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // initView must run first because the response callbacks write to the text views and the
        // adapter it creates. showProgress comes before init so initData has a dialog to hide.
        initView(view);
        showProgress("加载中...");
        init();
        return view;
    }

    protected void showProgress(String msg) {
        // A new dialog is built on each call and replaces the previous mDialog reference.
        mDialog = new LoadingDialog.Builder(getContext())
                .setMessage(msg)
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        mDialog.show();
    }

    protected void hideProgress() {
        // The null and isShowing checks let every list response path call this, even after the
        // dialog is gone.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void init() {
        // All three requests start one after another without waiting for each other, using the
        // current startTime, endTime and page fields.
        initData(startTime, endTime, page);
        initTotal();
        initTotalExpend();
    }

    private void initTotal() {
        RetrofitUtils.getInstance().getTotalRevenue(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()), startTime, endTime).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                // On "200" the data field is a string that is decrypted to JSON, and its money
                // value is shown as income. Any other status shows the server message, and a
                // thrown error is turned into text by ExceptionHandle.
                if (resultBean.getStatus().equals("200")) {
                    String data = new AESUtils().decrypt((String) resultBean.getData());
                    Log.e("TAG", "accept: " + data);
                    AccountPayBean accountPayBean = new Gson().fromJson(data, AccountPayBean.class);
                    mTvIncome.setText(accountPayBean.getMoney());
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

    private void initTotalExpend() {
        // Same flow as initTotal, but it calls the expenditure endpoint and writes into
        // mExpenditure.
        RetrofitUtils.getInstance().getTotalExpenditure(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()), startTime, endTime).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                if (resultBean.getStatus().equals("200")) {
                    String data = new AESUtils().decrypt((String) resultBean.getData());
                    Log.e("TAG", "accept: " + data);
                    AccountPayBean accountPayBean = new Gson().fromJson(data, AccountPayBean.class);
                    mExpenditure.setText(accountPayBean.getMoney());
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
     * The page parameter shadows the field. The callbacks compare the two so that a failure rolls
     * back the field only while it still equals the page that was requested.
     */
    private void initData(String startTime, String endTime, int page) {
        RetrofitUtils.getInstance().getCapitalList(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()), startTime, endTime, limit, page, "").subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                // The dialog is hidden on every outcome: success, a non-200 status, or a thrown
                // error.
                hideProgress();
                if (resultBean.getStatus().equals("200")) {
                    String data = new AESUtils().decrypt((String) resultBean.getData());
                    Log.e("TAG", "accept: " + data);
                    AccountBean accountBean = new Gson().fromJson(data, AccountBean.class);
                    hasNextPage = accountBean.isHasNextPage();
                    // The empty label follows only this response, so an empty later page also
                    // shows it while earlier rows stay in the list.
                    list = accountBean.getList();
                    if (list == null || list.size() <= 0) {
                        mAccountNot.setVisibility(View.VISIBLE);
                    } else {
                        mAccountNot.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the adapter's rows, and any later page is appended.
                    if (page == 1) {
                        accountFrangetAdapter.setData(list);
                    } else {
                        // The append is posted with a delay argument of 400; run() reads the list
                        // field when it runs, not when it was posted.
                        AppThreadQueue.shareInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                accountFrangetAdapter.setMoreList(list);
                            }
                        }, 400);
                    }
                } else {
                    // For example, if the field is 3, a failed request for page 3 sets it to 2. If
                    // a refresh has already set the field to 1, the same failure leaves it at 1.
                    if (page > 1 && AccountFragment.this.page == page) {
                        AccountFragment.this.page--;
                    }
                    ToastUtil.showLong(getContext(), resultBean.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                if (page > 1 && AccountFragment.this.page == page) {
                    AccountFragment.this.page--;
                }
                ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
            }
        });
    }

    private void initView(View view) {
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        mRecycle.setNestedScrollingEnabled(false);
        mTvIncome = (TextView) view.findViewById(R.id.tv_income);
        mExpenditure = (TextView) view.findViewById(R.id.expenditure);
        mAccountNot = (TextView) view.findViewById(R.id.account_not);
        mStartTime = (TextView) view.findViewById(R.id.start_date);
        mEndTime = (TextView) view.findViewById(R.id.end_date);
        //recycle
        mRecycle.setHasFixedSize(true);
        mRecycle.setNestedScrollingEnabled(false);
        //refreeshlayout
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        //adapter
        accountFrangetAdapter = new AccountFrangetAdapter(list);
        //布局管理
        mRecycle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecycle.setAdapter(accountFrangetAdapter);
        //刷新
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more does not trigger while the rows do not fill the list area.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Old rows are cleared and the adapter is notified before the reload, so stale
                // rows do not stay on screen while waiting.
                if (list != null) {
                    list.clear();
                    accountFrangetAdapter.notifyDataSetChanged();
                }
                page = 1;
                init();
                // The header is finished at once, not when the responses arrive, and no loading
                // dialog is shown for a refresh.
                mRefreshLayout.finishRefresh();
            }
        });
        // page is raised before the request and rolled back if the request fails. No request is
        // made once there is no next page. The footer is finished at once.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!hasNextPage) {
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                page++;
                initData(startTime, endTime, page);
                mRefreshLayout.finishLoadMore();
            }
        });
        //设置监听
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isTrue and text record which label was tapped; the picker receives them as arguments,
        // and its set button writes into the matching label.
        if (v.getId() == R.id.start_date) {
            isTrue = true;
            text = "起始时间";
            showPopwindow(getDataPick(true, text));
        } else if (v.getId() == R.id.end_date) {
            isTrue = false;
            text = "结束时间";
            showPopwindow(getDataPick(false, text));
        }
    }

    private void showPopwindow(View parent) {
        menuWindow = new PopupWindow(parent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        // A background drawable together with focus lets the popup close on a touch outside it or
        // on back.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        // The activity window is dimmed while the picker is open, and the dismiss listener brings
        // back full opacity.
        layoutParams.alpha = 0.7f;
        getActivity().getWindow().setAttributes(layoutParams);
        menuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //添加pop窗口关闭事件
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getActivity().getWindow().setAttributes(layoutParams);
                // The reference is cleared on dismiss, and the next tap builds a new popup.
                menuWindow = null;
            }
        });
    }

    private View getDataPick(boolean isTrue, String text) {
        // Today's date is read each time, so the wheels always open on today rather than on an
        // earlier choice.
        Calendar calendar = Calendar.getInstance();
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH) + 1;
        curDate = calendar.get(Calendar.DATE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.datepicker_layout, null);
        mText = view.findViewById(R.id.text);
        mText.setVisibility(View.VISIBLE);
        mText.setText(text);
        year = view.findViewById(R.id.year);
        // initYear needs curYear from above as its upper bound. Each adapter must be set before
        // the setCurrentItem calls below.
        initYear();
        month = view.findViewById(R.id.month);
        initMonth();
        day = view.findViewById(R.id.day);
        day.setVisibility(View.VISIBLE);
        initDay(curYear, curMonth);
        // Wheel index is year minus 2021. For example, 2024 gives index 3.
        year.setCurrentItem(curYear - 2021);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        // When the year or month wheel stops, updateDay rebuilds the day range for the new month.
        year.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDay();
            }
        });

        month.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDay();
            }
        });

        day.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // This day number lets updateDay pull a day past the end of the new month back to
                // that month's last day.
                currentItem = day.getCurrentItem() + 1;
                Log.e("TAG", "onScrollingFinished: " + currentItem);
            }
        });
        TextView tv_set = (TextView) view.findViewById(R.id.set);
        tv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel indices map back to values with the same offsets the adapters use. For
                // example, year 3, month 1 and day 28 give 2024-02-29.
                String time = String.format(Locale.CHINA, "%04d-%02d-%02d", (year.getCurrentItem() + 2021), (month.getCurrentItem() + 1), (day.getCurrentItem() + 1));
                if (isTrue) {
                    mStartTime.setText(time);
                } else {
                    mEndTime.setText(time);
                }
                menuWindow.dismiss();
                // Both labels are read after the new one is set, so the other label's earlier
                // choice is kept.
                startTime = mStartTime.getText().toString();
                endTime = mEndTime.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                //任一时间尚未选择时无法解析，不做查询
                try {
                    long startTime1 = sdf.parse(startTime).getTime();
                    long endTime1 = sdf.parse(endTime).getTime();
                    // Equal dates pass; only a start strictly after the end is rejected.
                    if (startTime1 > endTime1) {
                        // The end label and the endTime field are both reset.
                        mEndTime.setText("结束时间");
                        endTime = "";
                        ToastUtil.showLong(getContext(), "起始时间不能大于结束时间，请重新选择");
                    } else {
                        // Only the list is reloaded, from page 1; the revenue and expenditure
                        // totals keep their values until a pull-to-refresh.
                        page = 1;
                        initData(mStartTime.getText().toString(), mEndTime.getText().toString(), page);
                    }
                } catch (ParseException e) {
                    // Both fields are cleared, so later refresh and load-more requests send no
                    // date filter even though one label may still show a date.
                    startTime = "";
                    endTime = "";
                    e.printStackTrace();
                }
            }
        });

        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without changing the labels or the fields.
                menuWindow.dismiss();
            }
        });
        return view;
    }

    private void initYear() {
        // Years run from 2021 through the current year. The index offset of 2021 used elsewhere
        // depends on this start value.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(getContext(), 2021, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);
    }

    private void initMonth() {
        // Months 1 to 12 are shown zero-padded for every year; only the day wheel is capped at
        // today.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getContext(), 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(false);
    }

    private void initDay(int year, int month) {
        // The range runs from 1 to getDay(year, month), so curYear, curMonth and curDate must
        // already be set.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(false);
    }

    /**
     * Rebuilds the day wheel for the chosen year and month and keeps the selected index inside the
     * new range. The currentItem branches and the final check both move the index to maxDay - 1.
     * The final check also covers a currentItem of 0 and the cap at today's date.
     */
    private void updateDay() {
        selectYear = year.getCurrentItem() + 2021;
        selectMonth = month.getCurrentItem() + 1;
        int maxDay = getDay(selectYear, selectMonth);
        Log.e("TAG", "updateDay: " + maxDay);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 1, maxDay, "%02d");
        numericWheelAdapter.setLabel(" 日");
        if (currentItem == 31) {
            //day的Item是31而所选月份只有30天时
            if (maxDay == 30) {
                day.setCurrentItem(maxDay - 1);
            } else if (maxDay == 29) {
                //day的Item是31而所选月份只有29天时
                day.setCurrentItem(maxDay - 1);
            } else if (maxDay == 28) {
                day.setCurrentItem(maxDay - 1);
            }
        } else if (currentItem == 30) {
            //当month改变为2月时  会改变day的Item为28或29
            if (maxDay == 29) {
                day.setCurrentItem(maxDay - 1);
            } else if (maxDay == 28) {
                day.setCurrentItem(maxDay - 1);
            }
        } else if (currentItem == 29) {
            if (maxDay == 28) {
                day.setCurrentItem(maxDay - 1);
            }
        }
        // For example, with day index 30 (the 31st) and April chosen, maxDay is 30 and the index
        // becomes 29. In the current month, with today being the 10th, index 20 becomes 9.
        if (day.getCurrentItem() >= maxDay) {
            day.setCurrentItem(maxDay - 1);
        }
        // The new adapter is set only after the index has been brought into its range.
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(false);
    }

    /**
     * 计算某年某月的天数
     * 当前月份只到今天，2月为28或29天
     */
    private int getDay(int year, int month) {
        // 30 is left unchanged for April, June, September and November.
        int maxDay = 30;
        // The current month of the current year runs only to today's date.
        if (curMonth == month && curYear == year) {
            // Before the picker has first opened, curMonth and curYear are 0, so this branch
            // cannot match.
            maxDay = curDate;
        } else {
            // Divisible by 4 is enough from 2021 until 2100. For example, 2024 gives 29 days and
            // 2023 gives 28.
            boolean isLeapYear = year % 4 == 0;
            if (month == 1 || month == 3 || month == 5 || month == 7
                    || month == 8 || month == 10 || month == 12) {
                maxDay = 31;
            } else if (month == 2) {
                if (isLeapYear) {
                    maxDay = 29;//闰年2月为29天
                } else {
                    maxDay = 28;
                }
            }
        }
        return maxDay;
    }
}
