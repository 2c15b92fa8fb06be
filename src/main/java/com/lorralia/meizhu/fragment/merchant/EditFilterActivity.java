/*
 * Lets the user narrow a merchant list by a date range and a set of merchants, then hands those
 * choices back to the screen that opened it. onCreate reads the incoming startTime, endTime and
 * comma-joined merchantIds extras and builds the views. It then requests the merchant list, marks
 * the rows that match the incoming ids, and gives the list to EditFilterAdapter, whose item clicks
 * toggle each row's selected flag. Tapping either date opens a bottom popup with year, month and
 * day wheels that run from 2021 up to today, and its confirm button writes the date back. The OK
 * button joins the selected merchants' values with commas and returns everything with result code
 * 1001.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.MerchantBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.TimeUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.wheeldate.NumericWheelAdapter;
import com.lorralia.meizhu.wheeldate.OnWheelScrollListener;
import com.lorralia.meizhu.wheeldate.WheelView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EditFilterActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mStartDate, mEndDate, mBtnRest, mBtnOk;
    private RecyclerView mRecycle;
    /**
     * Which date field the picker is editing: onClick sets 0 for start and 1 for end before
     * calling getDataPick. The item-click listener also increments and decrements it.
     */
    private int index;
    /**
     * Year and month the wheels currently point at, recomputed from the wheel positions by
     * updateMonth and updateDay.
     */
    private int selectYear = 0, selectMonth = 0;
    private WheelView year, month, day;
    private PopupWindow menuWindow;
    /**
     * Today's year, 1-based month and day of month, captured each time the picker is built; they
     * cap the wheel ranges and the result of getDay.
     */
    private int curYear, curMonth, curDate;
    private String text;
    private TextView mText,title;
    private TextView titleRight;
    /**
     * The 1-based day the day wheel showed when it last stopped scrolling, or 0 before that;
     * updateDay uses it to decide where the day wheel lands after the range changes.
     */
    private int currentItem;
    private EditFilterAdapter editFilterAdapter;
    private String startTime = "";
    private String endTime = "";
    /**
     * Rows shown by the adapter; after setData it is the same list the adapter holds, so their
     * selected flags are the state that OK and reset read.
     */
    private List<MerchantBean.DataDTO> listTemp = new ArrayList<>();
    /**
     * Filled by the OK button with the value of each selected merchant, then joined by
     * listToString.
     */
    List<String> selectedMerchantIds = new ArrayList<>();
    private String merchantIds = "";
    /**
     * Merchant ids passed in by the caller, used to pre-select rows once the list arrives; stays
     * empty when no ids came in.
     */
    private List<String> list = new ArrayList<>();
    private String idValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_edit_filter);
        if (getIntent() != null) {
            // A missing extra makes getStringExtra return null, which replaces the empty-string
            // defaults of these fields.
            startTime = getIntent().getStringExtra("startTime");
            endTime = getIntent().getStringExtra("endTime");
            merchantIds = getIntent().getStringExtra("merchantIds");
            // A value such as "12,34" becomes the ids "12" and "34"; an empty or absent string
            // leaves list empty, so no row is pre-selected.
            if (!TextUtils.isEmpty(merchantIds)) {
                list = Arrays.asList(merchantIds.split(","));
            }
        }
        // initView must run first because the response handler in initData calls setData on the
        // adapter that initView creates.
        initView();

        initData();
    }

    private void initData() {
        // Requests the selectable merchants with the stored token, jti and user id; subscribe
        // takes one consumer for the result and one for errors.
        RetrofitUtils.getInstance().getSelectMerchantList(
                SPUtils.getToken(context),SPUtils.getJti(context),SPUtils.getUserid(context)).subscribe(new Consumer<MerchantBean>() {
            @Override
            public void accept(MerchantBean resultBean) throws Exception {
                // Only a status of "200" updates the list; any other status leaves the empty list
                // in place and shows nothing.
                if (resultBean.getStatus().equals("200")) {
                    Log.e("TAG", "accept: " + resultBean.getData());
                    listTemp = resultBean.getData();

                    // A row is marked selected when its numeric value, written as text, equals one
                    // of the incoming ids; for example a row with value 12 matches the id "12".
                    // Rows with no match are left as received.
                    for (int i = 0; i < listTemp.size(); i++) {
                        int value = listTemp.get(i).getValue();
                        for (int j = 0; j < list.size(); j++) {
                            idValue = list.get(j);
                            if (String.valueOf(value).equals(idValue)) {
                                listTemp.get(i).setSelet(true);
                            }
                        }
                    }
                    // From here on listTemp and the adapter share one list, so flags toggled
                    // through the adapter's clicks are what OK and reset see.
                    editFilterAdapter.setData(listTemp);

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // ExceptionHandle turns the failure into a message, which is shown as a long
                // toast.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.edit_filter_text_1));
        titleRight.setVisibility(View.GONE);
        mBack = findViewById(R.id.setting_back);
        mStartDate = findViewById(R.id.start_date);
        mEndDate = findViewById(R.id.end_date);
        mRecycle = findViewById(R.id.recycle);
        mBtnRest = findViewById(R.id.btn_rest);
        mBtnOk = findViewById(R.id.btn_ok);
        // Shows the dates passed in by the caller until the user picks new ones or resets them.
        mStartDate.setText(startTime);
        mEndDate.setText(endTime);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(linearLayoutManager);
        // Starts with an empty list so the adapter can exist before the network response arrives.
        listTemp = new ArrayList<>();
        editFilterAdapter = new EditFilterAdapter(listTemp, this);
        mRecycle.setAdapter(editFilterAdapter);
        editFilterAdapter.setOnItemClickListener(new EditFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<MerchantBean.DataDTO> merchantBeanList) {
                // The list handed in is the adapter's own list, so flipping the flag here changes
                // the shared row; notifyDataSetChanged then redraws every check image.
                MerchantBean.DataDTO dataDTO = merchantBeanList.get(position);
                if (!dataDTO.isSelet()) {
                    index++;
                    dataDTO.setSelet(true);
                } else {
                    dataDTO.setSelet(false);
                    index--;

                }

                editFilterAdapter.notifyDataSetChanged();
            }
        });
        // The activity itself is the click listener for these five views, and onClick tells them
        // apart by id.
        mBack.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mBtnRest.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.start_date) {
            // Setting index before getDataPick makes the new picker's confirm button write into
            // the start date; the label becomes the picker's title.
            index = 0;
            this.text = "起始时间";
            showPopwindow(getDataPick(index, "起始时间"));
        } else if (v.getId() == R.id.end_date) {
            index = 1;
            this.text = "结束时间";
            showPopwindow(getDataPick(index, "结束时间"));
        } else if (v.getId() == R.id.btn_rest) {
            // Reset sets both dates to today in yyyy-MM-dd form and clears every merchant
            // selection, without closing the screen.
            startTime = TimeUtils.getDate("yyyy-MM-dd");
            endTime = TimeUtils.getDate("yyyy-MM-dd");
            mStartDate.setText(startTime);
            mEndDate.setText(endTime);
            for (int i = 0; i < listTemp.size(); i++) {
                listTemp.get(i).setSelet(false);
            }
            editFilterAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.btn_ok) {

            //收集选中商户的id
            for (int i = 0; i < listTemp.size(); i++) {
                // Each selected row adds its value as text, in list order.
                if (listTemp.get(i).isSelet()) {
                    selectedMerchantIds.add(String.valueOf(listTemp.get(i).getValue()));
                }
            }
            Intent intent=new Intent();
            intent.putExtra("startTime",startTime);
            intent.putExtra("endTime",endTime);
            // The ids go back comma-joined, the same form onCreate splits when this screen is
            // opened.
            intent.putExtra("merchantIds", listToString(selectedMerchantIds));
            setResult(1001,intent);
            finish();
        }
    }
    /**
     * Joins the strings with commas and no trailing comma: ["12","34","56"] gives "12,34,56", and
     * a null or empty list gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i) + ",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }
    private void showPopwindow(View view) {
        // The popup spans the full width, and its height wraps the picker content.
        menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        menuWindow.setFocusable(true);

        // 设置弹出窗体的背景
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setAnimationStyle(R.style.AnimBottom);

        // Dims the activity window to 0.7 alpha while the popup is showing; the dismiss listener
        // below puts it back to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        // 设置弹出窗体的显示位置
        menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // Runs however the popup closes, so the window returns to full opacity and the popup
        // reference is dropped.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 弹出层消失时调用此方法。
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                menuWindow = null;
            }
        });

    }

    /**
     * Builds a fresh picker view on every call. index chooses which date field its confirm button
     * fills, and txt is shown as its title. Today's date is read first because initYear,
     * initMonth, initDay and getDay rely on curYear, curMonth and curDate.
     */
    private View getDataPick(int index, String txt) {

        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        curDate = c.get(Calendar.DATE);

        View view = LayoutInflater.from(this).inflate(R.layout.datepicker_layout, null);
        mText = view.findViewById(R.id.text);
        mText.setVisibility(View.VISIBLE);
        mText.setText(txt);

        // Each wheel field has to be assigned before its init method, because that method sets the
        // adapter on the field.
        year = (WheelView) view.findViewById(R.id.year);

        initYear();
        month = (WheelView) view.findViewById(R.id.month);
        initMonth();
        day = (WheelView) view.findViewById(R.id.day);
        day.setVisibility(View.VISIBLE);
        // The day range is built for today's year and month, so at first it ends at today's date.
        initDay(curYear, curMonth);
        // Wheel items are zero-based offsets: the year wheel starts at 2021, so in 2024 its item
        // is 3, and month and day subtract 1 because they start at 1. Together these open the
        // picker on today.
        year.setCurrentItem(curYear - 2021);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        // When the year wheel stops, the day range is rebuilt first and then the month range; for
        // the current year updateMonth also jumps to the current month and rebuilds the days
        // again.
        year.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDay();

                updateMonth();

            }
        });
        // A month change only changes how many days there are.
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
                // Stores the chosen day as a 1-based number for updateDay.
                currentItem = day.getCurrentItem() + 1;
            }
        });

        TextView mBtnSet = view.findViewById(R.id.set);
        TextView mBtnCancel = view.findViewById(R.id.cancel);
        mBtnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns wheel positions back into a date; for example items 3, 4 and 14 give
                // "2024-05-15".
                String time = String.format(Locale.CHINA, "%04d-%02d-%02d", year.getCurrentItem() + 2021,
                        month.getCurrentItem() + 1,
                        day.getCurrentItem() + 1);
                // This index is the getDataPick parameter captured when the view was built, not
                // the field, so later changes to the field do not redirect this picker.
                if (index == 0) {
                    mStartDate.setTextColor(Color.BLACK);
                    mStartDate.setText(time);
                } else {
                    mEndDate.setTextColor(Color.BLACK);
                    mEndDate.setText(time);
                }
                menuWindow.dismiss();
                // Both values are re-read from the views, so picking one date keeps the other one
                // as shown.
                startTime = mStartDate.getText().toString();
                endTime = mEndDate.getText().toString();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without a choice leaves both dates unchanged.
                menuWindow.dismiss();
            }
        });
        return view;
    }

    /**
     * 初始化年
     */
    private void initYear() {
        // Years run from 2021 up to this year, so the year wheel's item is always the year minus
        // 2021.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 2021, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);//是否可循环滑动

    }

    /**
     * 初始化月
     */
    private void initMonth() {
        // Months start at 1 through the current month, matching the picker opening on the current
        // year; updateMonth widens this to 12 for earlier years.
        NumericWheelAdapter adapter2 = new NumericWheelAdapter(this, 1, curMonth, "%02d");
        adapter2.setLabel(" 月");
        month.setViewAdapter(adapter2);
        month.setCyclic(false);

    }

    /**
     * 初始化日
     */
    private void initDay(int year, int month) {
        // The last day comes from getDay, so for the current month it stops at today.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1,
                getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(false);
    }

    /**
     * 更新月
     */
    private void updateMonth() {
        NumericWheelAdapter adapter;
        // 这里判断是否滚动到当前年,是则月份只显示到当前月
        selectYear = year.getCurrentItem() + 2021;
        if (selectYear == curYear) {
            adapter = new NumericWheelAdapter(this, 1, curMonth, "%02d");
            adapter.setLabel(" 月");
            month.setCurrentItem(curMonth - 1);
            currentItem = curDate;
            updateDay();
        } else {
            adapter = new NumericWheelAdapter(this, 1, 12, "%02d");
            adapter.setLabel(" 月");
        }
        month.setViewAdapter(adapter);
        month.setCyclic(false);

    }

    /**
     * 更新日
     */
    private void updateDay() {
        // Rebuilds the day wheel for the wheels' current year and month and picks where the day
        // wheel lands in the new range.
        selectYear = year.getCurrentItem() + 2021;
        selectMonth = month.getCurrentItem() + 1;

        int day1 = getDay(selectYear, selectMonth);
        Log.e("TAG", "updateDay: " + day1);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1,
                day1,
                "%02d");
        numericWheelAdapter.setLabel(" 日");
        // A remembered day past the new month's length moves to the last day, for example 31 into
        // a 30-day month lands on 30. A remembered 29, 30 or 31 that still fits leaves the wheel
        // where it is, and any other value, such as 15 or the starting 0, moves the wheel to the
        // month's last day.
        if (currentItem > day1) {
            this.day.setCurrentItem(day1 - 1);
        } else if (currentItem == 31) {
            if (day1 == 30) {
                this.day.setCurrentItem(day1 - 1);
            } else if (day1 == 29) {
                this.day.setCurrentItem(day1 - 1);
            } else if (day1 == 28) {
                this.day.setCurrentItem(day1 - 1);
            }
        } else if (currentItem == 30) {
            if (day1 == 29) {
                this.day.setCurrentItem(day1 - 1);
            } else if (day1 == 28) {
                this.day.setCurrentItem(day1 - 1);
            }

        } else if (currentItem == 29) {
            if (day1 == 28) {
                this.day.setCurrentItem(day1 - 1);
            }

        } else {
            this.day.setCurrentItem(day1 - 1);
        }


        // The new range takes effect only here, after the position has been chosen.
        this.day.setViewAdapter(numericWheelAdapter);
        this.day.setCyclic(false);

    }


    /**
     * 计算每月多少天,当前年月只到今天
     */
    private int getDay(int year, int month) {
        // Gives the number of days offered: today's day of month for the current year and month,
        // so no future date appears. Otherwise it gives 31 or 30, or for February 29 when the year
        // divides by 4 and 28 when it does not. For example getDay(2024, 2) gives 29 and
        // getDay(2023, 4) gives 30 when neither is the current month.
        int day = 30;
        boolean flag = false;
        if (curMonth == month && curYear == year) {

            return curDate;
        }
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }

        return day;
    }
}
