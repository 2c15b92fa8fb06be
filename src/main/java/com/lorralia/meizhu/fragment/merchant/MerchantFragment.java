/*
 * Shows an account list for the logged-in user and lets the user filter it by a date range and by
 * selected items in a popup. The role code read from SPUtils picks one of two modes. If it
 * contains ROLE_BUSINESS, the fragment loads transaction orders through getTransactionOrder and
 * filters by merchant values. Otherwise it loads capital records through getCapitalList and
 * filters by capital type codes. Both modes share the page counter, the date strings, the single
 * MerchantAdapter and a paging refresh layout. The filter popup opens a wheel date picker, which
 * writes the chosen date back into shared fields and then reopens the filter popup.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lorralia.meizhu.bean.MerchantBean;
import com.lorralia.meizhu.bean.ProfitFilterBean;
import com.lorralia.meizhu.bean.decrypt.AccountBean;
import com.lorralia.meizhu.bean.decrypt.MerChantListBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.SpaceItemDecoration1;
import com.lorralia.meizhu.utils.TimeUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.wheeldate.NumericWheelAdapter;
import com.lorralia.meizhu.wheeldate.OnWheelScrollListener;
import com.lorralia.meizhu.wheeldate.WheelView;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import q.rorbin.badgeview.QBadgeView;

public class MerchantFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Pull-to-refresh container; its refresh and load-more callbacks drive all paging.
     */
    private SmartRefreshLayout mMercahntSmarteFresh;
    private RecyclerView mMerchantRecycle;
    private TextView mMercahntMoney;
    private ImageView mMerchantNoList;
    private TextView mMerchantTime;
    private TextView mFilter;

    /**
     * Date strings in yyyy-MM-dd sent to both list requests. Refresh, the date picker and the
     * filter popup reset or overwrite them.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Current page, starting at 1. Load-more raises it, refresh and filter confirm reset it, and
     * the error handlers lower it again.
     */
    int page = 1;
    private int limit = 15;
    /**
     * Last page of capital records received in the non-business mode. initData replaces it on
     * every successful response, so it does not hold the accumulated rows.
     */
    private List<AccountBean.DataListDTO.ListDTO> list = new ArrayList<>();

    private int selectYear = 0; //选择的年份
    private int selectMonth = 0;//选择的月份
    private PopupWindow menuWindow;
    private TextView popStartTime;
    /**
     * Last start date picked in the wheel picker. The filter popup shows it when initTime is
     * false.
     */
    private String tvPopStart;
    private TextView popEndTime;
    private String tvPopEnd;
    private TextView mText;
    private WheelView month;
    private int curMonth;

    private WheelView year;
    private int curYear;

    private WheelView day;
    private int curDate;
    /**
     * Shared counter. The date labels set it to 0 or 1, and filter item toggles move it up and
     * down.
     */
    private int index;
    /**
     * Day picked on the day wheel, stored as wheel position plus 1. updateMonth sets it to today's
     * day of month.
     */
    private int currentItem;
    private FilterAdapter filterAdapter;
    private boolean hasNextPage;
    private String idValue;
    private QBadgeView qBadgeView;
    /**
     * False until the non-business filter popup has been opened once after a refresh. While false,
     * opening the popup clears every capital type selection.
     */
    private boolean refreshSelect;
    private String roleCode;

    /**
     * Runs for fragment transitions. On an enter transition while isCreated is false, it rebuilds
     * views and reloads data on the view kept from onCreateView. onCreateView sets isCreated to
     * true, so the first enter does not rebuild twice. Any other transition clears the flag.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter && !isCreated) {
            isCreated = true;
            initView(inflate);
        } else {
            isCreated = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Clearing the flag here makes the next enter animation after a pause run initView again,
     * which refetches the list for today's date.
     */
    @Override
    public void onPause() {
        super.onPause();
        isCreated = false;
    }

    private View inflate;

    /**
     * Inflates the layout once and keeps it in inflate so onCreateAnimation can reinitialise it
     * later. The badge view must exist before initView, because initViewZhanghu calls hide on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_merchant, container, false);
        qBadgeView = new QBadgeView(getContext());
        isCreated = true;
        initView(inflate);

        return inflate;
    }

    /**
     * Reads the role code first, because initViewZhanghu and every later branch decide the mode
     * with roleCode.contains.
     */
    private void initView(View inflate) {
        roleCode = SPUtils.getRoleCode(getContext());
        initViewZhanghu(inflate);
    }

    /**
     * Fetches one page of capital records for the given date range and type codes. The page
     * parameter, not the field, decides between replacing and appending rows. For example, a call
     * with page 1 and an empty result shows the empty-list image and sets empty data. A call with
     * page 3 and an empty result leaves the adapter unchanged.
     */
    private void initData(String startTime, String endTime, int page, String type) {
        RetrofitUtils.getInstance().getCapitalList(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()), startTime, endTime, limit, page, type)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        // Only status "200" is treated as success. The data payload is cast to
                        // String and decrypted before Gson turns it into AccountBean.
                        if (resultBean.getStatus().equals("200")) {
                            String decrypt = new AESUtils().decrypt((String) resultBean.getData());
                            Log.e("TAG", "accept: " + decrypt);
                            AccountBean accountListBean = new Gson().fromJson(decrypt, AccountBean.class);
                            list = accountListBean.getDataList().getList();
                            // The total shown is whatever the latest response carries, including
                            // on appended pages.
                            mMercahntMoney.setText(String.valueOf(accountListBean.getTotalMoney()));
                            if (page == 1) {
                                if (list == null || list.size() <= 0) {
                                    mMerchantNoList.setVisibility(View.VISIBLE);
                                } else {
                                    mMerchantNoList.setVisibility(View.GONE);
                                }
                                merchantAdapter.setAccountData(list);
                            } else {
                                if (list != null && list.size() > 0) {
                                    merchantAdapter.setAccountMoreList(list);
                                }
                            }
                        } else {
                            // A non-200 status only shows the server message; rows and page stay
                            // as they are.
                            ToastUtil.showLong(MerchantFragment.this.getContext(), resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Rolls the page back only if no refresh or filter has changed the field
                        // since this request started. For example, load-more moves page from 2 to
                        // 3 and the request fails, so page returns to 2. If a refresh had reset
                        // page to 1 in the meantime, the field no longer equals 3 and is left
                        // alone.
                        if (page > 1 && MerchantFragment.this.page == page) {
                            MerchantFragment.this.page = page - 1;
                        }
                        ExceptionHandle.ResponeThrowable responeThrowable = ExceptionHandle.handleException(MerchantFragment.this.getContext(), throwable);
                        ToastUtil.showLong(MerchantFragment.this.getContext(), responeThrowable.message);
                    }
                });
    }

    /**
     * Binds views, picks the mode from roleCode, starts the first request for today's date on page
     * 1, and installs the refresh, load-more and filter listeners.
     */
    private void initViewZhanghu(View inflate) {
        mMercahntSmarteFresh = (SmartRefreshLayout) inflate.findViewById(R.id.merchant_smartrefresh);
        mMerchantRecycle = (RecyclerView) inflate.findViewById(R.id.merchant_recycle);
        mMercahntMoney = (TextView) inflate.findViewById(R.id.merchant_money);
        mMerchantNoList = (ImageView) inflate.findViewById(R.id.merchant_no_list);
        mMerchantTime = (TextView) inflate.findViewById(R.id.merchant_time);
        mFilter = (TextView) inflate.findViewById(R.id.filter);

        // The list is not nested-scrolled, so scrolling and paging are left to the refresh layout
        // around it.
        mMerchantRecycle.setHasFixedSize(true);
        mMerchantRecycle.setNestedScrollingEnabled(false);
        mMerchantRecycle.setItemViewCacheSize(20);
        mMerchantRecycle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // Merchant mode: requests transaction orders and then loads the merchant filter options.
        // The request is started before merchantAdapter is assigned, and its response callback
        // writes to that field.
        if (roleCode.contains("ROLE_BUSINESS")) {
            initTime = true;
            qBadgeView.hide(true);
            startTime = TimeUtils.getDate("yyyy-MM-dd");
            endTime = TimeUtils.getDate("yyyy-MM-dd");
            page = 1;
            mMerchantTime.setText("(" + startTime + " — " + endTime + ")");

            initMerchantList(startTime, endTime, merchantIds, page);

            merchantAdapter = new MerchantAdapter(merchantBeanList);
            mMerchantRecycle.setAdapter(merchantAdapter);
            initFilterData();
        } else {
            initTime = true;
            qBadgeView.hide(true);
            startTime = TimeUtils.getDate("yyyy-MM-dd");
            endTime = TimeUtils.getDate("yyyy-MM-dd");
            page = 1;
            mMerchantTime.setText("(" + startTime + " — " + endTime + ")");
            //门店商
            initData(startTime, endTime, page, NoMerchantIds);

            merchantAdapter = new MerchantAdapter(list, true);
            mMerchantRecycle.setAdapter(merchantAdapter);
            initCapitalTypeFilter();
        }


        mMercahntSmarteFresh.setRefreshHeader(new ClassicsHeader(getContext()));
        mMercahntSmarteFresh.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more is not offered while the rows do not fill the screen, so a short first page
        // cannot trigger a page 2 request.
        mMercahntSmarteFresh.setEnableLoadMoreWhenContentNotFull(false);
        mMercahntSmarteFresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                startTime = TimeUtils.getDate("yyyy-MM-dd");
                endTime = TimeUtils.getDate("yyyy-MM-dd");
                initTime = true;
                if (roleCode.contains("ROLE_BUSINESS")) {
                    if (merchantBeanList != null) {
                        merchantBeanList.clear();
                    }
                    merchantAdapter.notifyDataSetChanged();
                    mMerchantTime.setText("(" + startTime + " — " + endTime + ")");
                    qBadgeView.hide(true);
                    initMerchantList(startTime, endTime, merchantIds, page);
                } else {
                    if (list != null) {
                        list.clear();
                    }
                    merchantAdapter.notifyDataSetChanged();
                    refreshSelect = false;
                    qBadgeView.hide(true);
                    mMerchantTime.setText("(" + startTime + " — " + endTime + ")");
                    NoMerchantIds = "";
                    initData(startTime, endTime, page, NoMerchantIds);
                }
                // The spinner is closed right away, without waiting for the request started above.
                mMercahntSmarteFresh.finishRefresh();
            }
        });

        mMercahntSmarteFresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back if the request errors.
                // A page that returns nothing keeps it advanced.
                page++;
                if (roleCode.contains("ROLE_BUSINESS")) {
                    initMerchantList(startTime, endTime, merchantIds, page);
                } else {
                    initData(startTime, endTime, page, NoMerchantIds);
                }

                // Like refresh, load-more is finished without waiting for the response.
                mMercahntSmarteFresh.finishLoadMore();
            }
        });

        mFilter.setOnClickListener(this);

    }

    /**
     * Merchant-mode counterpart of initData with the same page 1 replace and later-page append
     * rule. Here the field page, not the parameter, decides between replacing and appending. A
     * non-200 status is ignored without a message.
     */
    private void initMerchantList(String startTime, String endTime, String merchantIds, int page) {
        RetrofitUtils.getInstance().getTransactionOrder(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), startTime, endTime, merchantIds, SPUtils.getUserid(getContext()), page, limit)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if ("200".equals(resultBean.getStatus())) {
                            String decrypt = new AESUtils().decrypt((String) resultBean.getData());
                            Log.e("TAG", "accept: " + decrypt);
                            MerChantListBean merChantListBean = new Gson().fromJson(decrypt, MerChantListBean.class);
                            // The total comes as a string from getMoneyAll and is shown as is.
                            mMercahntMoney.setText(merChantListBean.getMoneyAll());
                            // Replaces merchantBeanList with only this page's rows, so refresh's
                            // clear later acts on the last received page.
                            merchantBeanList = merChantListBean.getPageInfo().getList();
                            if (MerchantFragment.this.page == 1) {
                                if (merchantBeanList == null || merchantBeanList.size() <= 0) {
                                    mMerchantNoList.setVisibility(View.VISIBLE);
                                } else {
                                    mMerchantNoList.setVisibility(View.GONE);
                                }
                                merchantAdapter.setData(merchantBeanList);
                            } else {
                                if (merchantBeanList != null && merchantBeanList.size() > 0) {
                                    merchantAdapter.setMoreList(merchantBeanList);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (page > 1 && MerchantFragment.this.page == page) {
                            MerchantFragment.this.page = page - 1;
                        }
                        ExceptionHandle.ResponeThrowable responeThrowable = ExceptionHandle.handleException(MerchantFragment.this.getContext(), throwable);
                        ToastUtil.showLong(MerchantFragment.this.getContext(), responeThrowable.message);
                    }
                });
    }

    /**
     * Rows of the last merchant-mode page; the adapter is constructed from this list.
     */
    private List<MerChantListBean.PageInfoDTO.ListDTO> merchantBeanList = new ArrayList<>();
    /**
     * Comma-joined merchant values chosen in the filter, for example "12,40". An empty string is
     * sent when nothing is selected.
     */
    private String merchantIds = "";
    /**
     * Comma-joined capital type codes chosen in the filter for the non-business mode; refresh
     * empties it.
     */
    private String NoMerchantIds = "";
    private MerchantAdapter merchantAdapter;

    /**
     * The filter label is the only click target handled. The popup opens only when isFastClick()
     * returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter:
                if (isFastClick()) {
                    onFilterPopWindow(mFilter);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds and shows the full-screen filter popup each time it is called. It fills a
     * three-column grid with the role's options and sets the two date labels. On confirm it
     * rebuilds the id string and reloads page 1. The date picker closes this popup and calls this
     * method again after a pick or cancel, so all popup state lives in fields.
     */
    private void onFilterPopWindow(View view) {

        // Splits the stored merchant values back into merchantIdsList, which initFilterData
        // matches against to pre-select options.
        if (!TextUtils.isEmpty(merchantIds)) {
            merchantIdsList = Arrays.asList(merchantIds.split(","));
        }

        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.merchant_fragment_popwindow_layout, null);
        PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置点击其他地方消失
        popupWindow.setOutsideTouchable(true);

        popStartTime = (TextView) view1.findViewById(R.id.tv_start_time);
        popEndTime = (TextView) view1.findViewById(R.id.tv_end_time);
        ImageView imgBg = (ImageView) view1.findViewById(R.id.img_bg);
        RecyclerView rcy = (RecyclerView) view1.findViewById(R.id.rcy);
        TextView tvCancel = (TextView) view1.findViewById(R.id.tv_cancel);
        TextView tvDetermine = (TextView) view1.findViewById(R.id.tv_determine);

        rcy.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // In merchant mode every option is unselected on each open, so earlier choices are not
        // shown again. In the other mode selections are cleared only on the first open after a
        // refresh.
        if (roleCode.contains("ROLE_BUSINESS")) {
            //商户
            if (listTemp != null && listTemp.size() > 0) {
                for (MerchantBean.DataDTO dataDTO : listTemp) {
                    dataDTO.setSelet(false);
                }
            }
            filterAdapter = new FilterAdapter(listTemp);
        } else {
            //门店商
            if (!refreshSelect) {
                if (listTemp2 != null && listTemp2.size() > 0) {
                    for (ProfitFilterBean.DataDTO dataDTO : listTemp2) {
                        dataDTO.setSelet(false);
                    }
                }
            }

            filterAdapter = new FilterAdapter(listTemp2, true);
            refreshSelect = true;
        }
        filterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<MerchantBean.DataDTO> myLiveList) {
                MerchantBean.DataDTO mBean = myLiveList.get(pos);
                if (!mBean.isSelet()) {
                    index++;
                    mBean.setSelet(true);
                } else {
                    mBean.setSelet(false);
                    index--;
                }
                filterAdapter.notifyDataSetChanged();
            }
        });

        filterAdapter.setOnItemClickProfitListener(new FilterAdapter.OnItemClickProfitListener() {
            @Override
            public void onItemClickProfit(int pos, List<ProfitFilterBean.DataDTO> noProfitList) {
                ProfitFilterBean.DataDTO mBean = noProfitList.get(pos);

                if (!mBean.getSelet()) {
                    mBean.setSelet(true);
                    index++;
                } else {
                    mBean.setSelet(false);
                    index--;
                }
            }
        });

        rcy.addItemDecoration(new SpaceItemDecoration1(10));
        rcy.setAdapter(filterAdapter);
        // When initTime is true, which happens at start, after refresh or after a picker cancel,
        // both labels and both query dates reset to today. Otherwise the labels show the dates
        // last picked, falling back to today when none was picked.
        if (initTime) {
            popStartTime.setText(TimeUtils.getDate("yyyy-MM-dd"));
            tvPopStart = TimeUtils.getDate("yyyy-MM-dd");
            startTime = tvPopStart;
            popEndTime.setText(TimeUtils.getDate("yyyy-MM-dd"));
            tvPopEnd = TimeUtils.getDate("yyyy-MM-dd");
            endTime = tvPopEnd;
        } else {
            if (TextUtils.isEmpty(tvPopStart)) {
                popStartTime.setText(TimeUtils.getDate("yyyy-MM-dd"));
            } else {
                popStartTime.setText(tvPopStart);
            }
            if (TextUtils.isEmpty(tvPopEnd)) {
                popEndTime.setText(TimeUtils.getDate("yyyy-MM-dd"));
            } else {
                popEndTime.setText(tvPopEnd);
            }
        }
        popStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 0;
                text = "起始时间";
                showPopwindow(getDataPick(index, text));
                popupWindow.dismiss();
            }
        });

        popEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                text = "结束时间";
                showPopwindow(getDataPick(index, text));
                popupWindow.dismiss();
            }
        });

        //点击背景消失
        imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Applies the filter: resets to page 1, shows the chosen range, toggles the badge,
        // collects the selected ids and requests the first page.
        tvDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;

                String storeName = popStartTime.getText().toString().trim();
                String identity = popEndTime.getText().toString().trim();
                mMerchantTime.setText("(" + storeName + " — " + identity + ")");

                // A red dot badge marks a filter that differs from the default of no ids and
                // today's dates. The check reads merchantIds before the loop below rebuilds it, so
                // it uses the value saved at the previous confirm.
                if (!TextUtils.isEmpty(merchantIds) || !startTime.equals(TimeUtils.getDate("yyyy-MM-dd")) || !endTime.equals(TimeUtils.getDate("yyyy-MM-dd"))) {
                    qBadgeView.setBadgeBackgroundColor(Color.RED);
                    qBadgeView.bindTarget(mFilter);
                    qBadgeView.setBadgeText("");
                    qBadgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
                    qBadgeView.setGravityOffset(1, true);
                    qBadgeView.setBadgeTextSize(6, true);
                    qBadgeView.setBadgePadding(3, true);
                } else {
                    qBadgeView.hide(true);
                }

                if (roleCode.contains("ROLE_BUSINESS")) {
                    // Collects the value of each selected merchant option, for example values 12
                    // and 40 become "12,40".
                    selectedMerchantIds.clear();
                    for (int i = 0; i < listTemp.size(); i++) {
                        if (listTemp.get(i).isSelet()) {
                            selectedMerchantIds.add(String.valueOf(listTemp.get(i).getValue()));
                        }
                    }
                    merchantIds = listToString(selectedMerchantIds);
                    initMerchantList(startTime, endTime, merchantIds, page);
                } else {
                    // Collects the code of each selected capital type; the leading all-amounts
                    // entry contributes an empty code when selected.
                    codeIdsList.clear();
                    for (int i = 0; i < listTemp2.size(); i++) {
                        if (listTemp2.get(i).getSelet()) {
                            codeIdsList.add(String.valueOf(listTemp2.get(i).getCode()));
                        }
                    }
                    NoMerchantIds = listToString(codeIdsList);
                    initData(startTime, endTime, page, NoMerchantIds);
                }

                popupWindow.dismiss();
            }
        });

        showAsDropDown(popupWindow, view, 0, 0);
    }

    /**
     * Shows pw directly below anchor. On API 24 and above it places the popup at an explicit
     * screen position. For example, an anchor at screen y 300 and 100 px tall puts the popup at y
     * 400. On API 25 the height is also set to the space left below. For example, a 1920 px
     * display gives 1920 - 300 - 100 - 0 = 1520. Older versions use the plain showAsDropDown.
     */
    public static void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            int pos[] = new int[2];
            anchor.getLocationOnScreen(pos);
            if (Build.VERSION.SDK_INT == 25) {
                pw.setHeight(((WindowManager) pw.getContentView().getContext()
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                        - pos[1] - anchor.getHeight() - yoff);
            }
            pw.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, pos[1] + anchor.getHeight() + yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }


    /**
     * Joins the strings with commas and no trailing separator. For example, ["3","7","9"] gives
     * "3,7,9", and a null or empty list gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder result = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    result.append(list.get(i) + ",");
                } else {
                    result.append(list.get(i));
                }
            }
        }
        return result.toString();
    }

    /**
     * Merchant filter options from initFilterData. Their selection flags carry the user's choices
     * between the popup and confirm.
     */
    private List<MerchantBean.DataDTO> listTemp = new ArrayList<>();
    /**
     * Capital type filter options from initCapitalTypeFilter, with an extra first entry added by
     * that method.
     */
    private List<ProfitFilterBean.DataDTO> listTemp2 = new ArrayList<>();
    private List<String> merchantIdsList = new ArrayList<>();
    private List<String> profitIdSList = new ArrayList<>();

    /**
     * Loads merchant filter options and marks those whose value appears in merchantIdsList. If the
     * popup's adapter already exists, it is given the new list.
     */
    private void initFilterData() {
        RetrofitUtils.getInstance().getSelectMerchantList(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), SPUtils.getUserid(getContext()))
                .subscribe(new Consumer<MerchantBean>() {
                    @Override
                    public void accept(MerchantBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            Log.e("TAG", "accept: " + resultBean.getData());
                            listTemp = resultBean.getData();
                            // Compares each option's int value, as a string, with every stored id,
                            // so the cost is options times ids.
                            for (int i = 0; i < listTemp.size(); i++) {
                                int value = listTemp.get(i).getValue();
                                for (int j = 0; j < merchantIdsList.size(); j++) {
                                    idValue = merchantIdsList.get(j);
                                    if (String.valueOf(value).equals(idValue)) {
                                        listTemp.get(i).setSelet(true);
                                    }
                                }
                            }
                            if (filterAdapter != null) {
                                filterAdapter.setData(listTemp);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandle.ResponeThrowable responeThrowable = ExceptionHandle.handleException(MerchantFragment.this.getContext(), throwable);
                        ToastUtil.showLong(MerchantFragment.this.getContext(), responeThrowable.message);
                    }
                });
    }

    /**
     * Loads capital type options, puts an all-amounts entry with an empty code first, and marks
     * codes found in profitIdSList.
     */
    private void initCapitalTypeFilter() {
        RetrofitUtils.getInstance().getCapitalType()
                .subscribe(new Consumer<ProfitFilterBean>() {
                    @Override
                    public void accept(ProfitFilterBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            Log.e("TAG", "accept: " + resultBean.getData());
                            listTemp2 = resultBean.getData();
                            // Inserting at index 0 keeps the all entry first in the grid; its
                            // empty code is what the confirm handler joins when it is chosen.
                            listTemp2.add(0, new ProfitFilterBean.DataDTO("", "全部款额", false));
                            for (int i = 0; i < listTemp2.size(); i++) {
                                String code = listTemp2.get(i).getCode();
                                for (int j = 0; j < profitIdSList.size(); j++) {
                                    codeId = profitIdSList.get(j);
                                    if (code.equals(codeId)) {
                                        listTemp2.get(i).setSelet(true);
                                    }
                                }
                            }
                            if (filterAdapter != null) {
                                filterAdapter.setFilterList(listTemp2);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandle.ResponeThrowable responeThrowable = ExceptionHandle.handleException(MerchantFragment.this.getContext(), throwable);
                        ToastUtil.showLong(MerchantFragment.this.getContext(), responeThrowable.message);
                    }
                });
    }


    /**
     * Scratch lists rebuilt on each confirm before being joined into merchantIds or NoMerchantIds.
     */
    List<String> selectedMerchantIds = new ArrayList<>();
    List<String> codeIdsList = new ArrayList<>();
    private String codeId;

    private boolean isCreated = false;
    private String text;
    /**
     * True means the filter popup should show today's dates instead of the last picked ones.
     */
    private boolean initTime = true;


    /**
     * Shows the picker view as a focusable bottom sheet with the bottom animation. When it is
     * dismissed, it restores full window alpha and drops the menuWindow reference.
     */
    private void showPopwindow(View contentView) {
        menuWindow = new PopupWindow(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true); //获取焦点
        menuWindow.setBackgroundDrawable(new BitmapDrawable()); //设置背景
        menuWindow.setAnimationStyle(R.style.AnimBottom); //设置进入动画
        menuWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);//设置显示的布局位置
        //监听popwindow消失事件
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
                wl.alpha = 1f;
                getActivity().getWindow().setAttributes(wl);
                menuWindow = null;
            }
        });

    }

    /**
     * Builds the year, month and day wheel picker, starting on today. The year wheel runs from
     * 2021 to this year. The month wheel initially stops at this month, and the day wheel at
     * today. Wheel positions are offsets, so year 2023 is position 2 and March is position 2. The
     * index argument is captured by the set handler to decide which date it writes.
     */
    private View getDataPick(int index, String text) {
        int year, month, day;
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDate = c.get(Calendar.DATE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.datepicker_layout, null);
        mText = (TextView) view.findViewById(R.id.text);
        mText.setVisibility(View.VISIBLE);
        mText.setText(text);
        year = c.get(Calendar.YEAR);
        this.year = (WheelView) view.findViewById(R.id.year);
        initYear();
        month = c.get(Calendar.MONTH);
        this.month = (WheelView) view.findViewById(R.id.month);
        initMonth();
        day = c.get(Calendar.DATE);
        this.day = (WheelView) view.findViewById(R.id.day);
        this.day.setVisibility(View.VISIBLE);
        // getDay returns today's day of month for the current year and month, so future days are
        // not offered at first.
        initDay(curYear, curMonth);
        this.year.setCurrentItem(year - 2021);
        this.month.setCurrentItem(month);
        this.day.setCurrentItem(day - 1);
        this.year.setVisibleItems(7);
        this.month.setVisibleItems(7);
        this.day.setVisibleItems(7);
        this.year.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // After a year change, updateDay resizes the day wheel for the selected month.
                // updateMonth then limits the months when the year is the current one.
                updateDay();
                updateMonth();
            }
        });
        this.month.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDay();
            }
        });
        this.day.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                currentItem = MerchantFragment.this.day.getCurrentItem() + 1;
            }
        });
        TextView tvSetup = view.findViewById(R.id.set);
        TextView tvCancel = view.findViewById(R.id.cancel);
        // Formats the wheel positions as yyyy-MM-dd, for example positions 2, 0 and 4 give
        // "2023-01-05". It stores the date as the start or end and copies both into the query
        // dates. It then checks their order, closes the picker and reopens the filter popup with
        // initTime false.
        tvSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = String.format(Locale.CHINA, "%04d-%02d-%02d",
                        MerchantFragment.this.year.getCurrentItem() + 2021,
                        MerchantFragment.this.month.getCurrentItem() + 1,
                        MerchantFragment.this.day.getCurrentItem() + 1);

                if (index == 0) {
                    tvPopStart = month;
                } else {
                    tvPopEnd = month;
                }

                startTime = tvPopStart;
                endTime = tvPopEnd;
                // Label text stored as a date becomes an empty query date.
                if ("起始时间".equals(startTime)) {
                    startTime = "";
                }
                if ("结束时间".equals(endTime)) {
                    endTime = "";
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                try {
                    Date date1 = sdf.parse(tvPopStart);
                    Date date2 = sdf.parse(tvPopEnd);
                    // A start after the end resets the end to today and warns the user; the start
                    // is kept.
                    if (date1.getTime() > date2.getTime()) {
                        tvPopEnd = TimeUtils.getDate("yyyy-MM-dd");
                        endTime = tvPopEnd;
                        ToastUtil.showLong(getContext(), "起始时间不能大于结束时间，请重新选择");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                initTime = false;
                menuWindow.dismiss();
                onFilterPopWindow(mFilter);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sets initTime to true, so the reopened filter popup shows today for
                // both dates.
                initTime = true;
                onFilterPopWindow(mFilter);
                menuWindow.dismiss();
            }
        });
        return view;

    }

    /**
     * Year wheel from 2021 to curYear; position p stands for year 2021 + p.
     */
    private void initYear() {
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(getContext(), 2021,
                curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);//是否可循环滑动
    }

    private void initMonth() {
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(getContext(), 1,
                curMonth, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(false);
    }

    /**
     * Day wheel from 1 to the day count that getDay gives for the year and month.
     */
    private void initDay(int year, int month) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 1, getDay(
                year, month), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(false);
    }

    /**
     * Rebuilds the month wheel for the selected year. The current year allows only months up to
     * this month and jumps to this month, then refreshes the days. Earlier years allow 1 to 12.
     */
    private void updateMonth() {
        selectYear = year.getCurrentItem() + 2021;
        NumericWheelAdapter numericWheelAdapter;
        if (selectYear == curYear) {
            numericWheelAdapter = new NumericWheelAdapter(getContext(), 1,
                    curMonth, "%02d");
            numericWheelAdapter.setLabel(" 月");
            month.setCurrentItem(curMonth - 1);
            currentItem = curDate;

            updateDay();
        } else {
            numericWheelAdapter = new NumericWheelAdapter(getContext(), 1, 12,
                    "%02d");
            numericWheelAdapter.setLabel(" 月");
        }
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(false);
    }

    /**
     * Recomputes the day count for the selected year and month, for example 30 for 2022-04, and
     * moves the day wheel to the last day.
     */
    private void updateDay() {
        selectYear = year.getCurrentItem() + 2021;
        selectMonth = month.getCurrentItem() + 1;
        int maxItem = getDay(selectYear, selectMonth);
        Log.e("TAG", "updateDay: " + maxItem);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 1, maxItem, "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setCurrentItem(maxItem - 1);
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(false);
    }

    /**
     * Day count for a month, with the current year and month capped at today's day of month. For
     * example, 2023-02 gives 28 and 2024-02 gives 29 by the year % 4 rule. Month 7 gives 31, and a
     * value outside 1 to 12 gives 30.
     */
    private int getDay(int year, int month) {
        int days;
        if (curMonth == month && curYear == year) {
            return curDate;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                days = year % 4 == 0 ? 29 : 28;
                break;
            default:
                days = 30;
        }
        return days;
    }
}
