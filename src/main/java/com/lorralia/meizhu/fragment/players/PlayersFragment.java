/*
 * Team-member roster screen with paging, search, filtering by work type and a batch "leave" action
 * on the selected members. initData asks for a page filtered by the search text (newText) and work
 * type (value). initList AES-decrypts and Gson-parses the response, then either replaces the
 * adapter's list (page 1) or appends to it. Selection is tracked in shared state: the id strings
 * in list, the count in index, the number of selectable rows in sum, and the isSelectAll flag with
 * its header icon. Every reload path calls initClearList first to reset that state. initLeave
 * posts the selected ids encrypted, and when the result dialog is dismissed it resets and reloads
 * page 1.
 */
package com.lorralia.meizhu.fragment.players;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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
import com.lorralia.meizhu.bean.decrypt.PlayerAllBean;
import com.lorralia.meizhu.bean.decrypt.WorkBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveOkDialog;
import com.lorralia.meizhu.http.MyServer;
import com.lorralia.meizhu.http.NullOnEmptyConverterFactory;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.widget.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 人员名单
 */
public class PlayersFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecycle;
    private SmartRefreshLayout mSartRefresh;
    private LinearLayoutManager mLinearLayoutManager;
    private MineRadioAdapter mRadioAdapter;
    private ImageView mSelectorImage;
    /**
     * Drives the header "select all" toggle: selectAllMain selects everything when this is false
     * and clears everything when it is true.
     */
    private boolean isSelectAll = false;
    private LinearLayout mSelectAll;
    /**
     * Guards the row-click handler in initList. It starts true and nothing here reassigns it, so
     * row clicks always toggle selection.
     */
    private boolean editorStatus = true;
    /**
     * Number of rows currently selected, compared with sum to decide whether the header shows as
     * all-selected.
     */
    private int index = 0;
    private TextView mLeave;
    private TextView mFilter;
    private TextView mTextView;

    /**
     * Starts as the adapter's list. initList later reassigns it to each parsed page, so after
     * paging it may hold only the latest page, not everything on screen.
     */
    private List<PlayerAllBean> listTemp = new ArrayList<>();
    private String newText = "";
    private SearchView mSearchView;
    /**
     * Page size sent with every member query.
     */
    private int limit = 10;
    /**
     * 1-based page number. A value of 1 makes initList replace the adapter's content; any higher
     * value makes it append.
     */
    private int current_page = 1;
    /**
     * Ids of the selected members, as strings, which initLeave sends as userIds.
     */
    private List<String> list;
    private TextView mAllText;
    /**
     * Work-type filter value taken from the popup. An empty string is sent when the "all" entry is
     * chosen.
     */
    private String value = "";
    /**
     * Count of rows in the most recent page whose status is not "2". The header select-all is
     * allowed only when this is above zero.
     */
    private int sum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_players, container, false);
        list = new ArrayList<>();
        //初始化控件
        initView(view);
        // The first load happens here, with page 1, an empty search text and an empty filter.
        initData(current_page, newText, value);
        return view;
    }

    /**
     * On a "200" status the response goes to initList. Any other status, or a thrown error, is
     * shown as a long toast.
     */
    private void initData(int current_page, String newText, String value) {
        RetrofitUtils.getInstance().getTeamMember(SPUtils.getToken(getContext()),
                SPUtils.getJti(getContext()),
                SPUtils.getUserid(getContext()), value, newText, limit, current_page)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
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

    //初始化控件
    private void initView(View inflate) {
        // Wires the views and listeners. Search, pull-to-refresh, load-more, the filter popup and
        // the leave dialog all end by calling initClearList and then initData, so selection never
        // carries over a reload.
        mRecycle = inflate.findViewById(R.id.recycle);
        mSartRefresh = inflate.findViewById(R.id.smartrefresh);
        mSelectorImage = inflate.findViewById(R.id.check_select_all);
        mTextView = inflate.findViewById(R.id.textView);
        mSelectAll = inflate.findViewById(R.id.select_all);
        mLeave = inflate.findViewById(R.id.leave);
        mFilter = inflate.findViewById(R.id.filter);
        mAllText = inflate.findViewById(R.id.textView53);
        mSearchView = inflate.findViewById(R.id.searchView);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecycle.setLayoutManager(mLinearLayoutManager);
        // The adapter starts out sharing listTemp, which is empty at this point, so getItemCount
        // is 0 until the first response arrives.
        mRadioAdapter = new MineRadioAdapter(listTemp, getContext());
        mRecycle.setAdapter(mRadioAdapter);
        //全选
        mSelectAll.setOnClickListener(this);
        //离场
        mLeave.setOnClickListener(this);
        //筛选
        mFilter.setOnClickListener(this);
        //全部
        mAllText.setOnClickListener(this);
        //输入监听
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                PlayersFragment.this.newText = newText;
                initClearList();
                current_page = 1;
                initData(current_page, newText, value);
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });


        mSartRefresh.setRefreshHeader(new ClassicsHeader(getContext()));
        mSartRefresh.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more stays off while the rows do not fill the screen, so a short first page cannot
        // trigger a page-2 request.
        mSartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        mSartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initClearList();
                current_page = 1;
                initData(current_page, newText, value);
                mSartRefresh.finishRefresh();
            }
        });
        mSartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initClearList();
                // Moves to the next page. initList then appends because current_page is no longer
                // 1. For example, after page 1, a pull-up requests page 2 with the same search
                // text and filter.
                current_page++;
                initData(current_page, newText, value);
                mSartRefresh.finishLoadMore();
            }
        });
    }

    /**
     * Resets all selection state: the id list, the counters, the select-all flag and icon, and the
     * select flag on every bean the adapter holds. It does not redraw the rows itself; the reload
     * or notify that follows does that.
     */
    private void initClearList() {
        list.clear();
        index = 0;
        sum = 0;
        isSelectAll = false;
        mSelectorImage.setImageResource(R.mipmap.check_no);
        for (int i = 0, length = mRadioAdapter.getMyLiveList().size(); i < length; i++) {
            mRadioAdapter.getMyLiveList().get(i).setSelect(false);
        }
    }

    /**
     * Header toggle. Selecting skips rows with status "2", so index ends up equal to the number of
     * selectable rows. For example, 10 rows with 3 in status "2" gives 7 ids and index 7.
     */
    private void selectAllMain() {
        //main页面全选
        if (null == mRadioAdapter) return;

        if (!isSelectAll) {
            list.clear();
            for (int i = 0, length = mRadioAdapter.getMyLiveList().size(); i < length; i++) {
                // getStatus is compared with equals on the bean's value, so this line expects
                // every row to have a non-null status.
                if (!mRadioAdapter.getMyLiveList().get(i).getStatus().equals("2")) {
                    mRadioAdapter.getMyLiveList().get(i).setSelect(true);
                    list.add(mRadioAdapter.getMyLiveList().get(i).getId() + "");
                }
            }
            index = list.size();
            isSelectAll = true;
            mSelectorImage.setImageResource(R.mipmap.check_yes);
        } else {
            list.clear();
            for (int i = 0, length = mRadioAdapter.getMyLiveList().size(); i < length; i++) {
                mRadioAdapter.getMyLiveList().get(i).setSelect(false);
            }
            index = 0;
            isSelectAll = false;
            mSelectorImage.setImageResource(R.mipmap.check_no);
        }
        Log.e("TAG", "selectAllMain: " + index + "sum" + sum);
        // A single full redraw after the loop updates every checkbox at once.
        mRadioAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_all) {
            // A sum of 0 means the latest page has no selectable rows, so a toast is shown instead
            // of toggling.
            if (sum > 0) {
                selectAllMain();
            } else {
                ToastUtil.showLong(getContext(), "没有可以离场的员工");
            }
        } else if (v.getId() == R.id.leave) {
            // Leave is sent only when at least one id is selected.
            if (list != null && list.size() > 0) {
                initLeave();
            } else {
                ToastUtil.showLong(getContext(), "请至少选择一个员工");
            }
        } else if (v.getId() == R.id.filter) {
            //筛选
            showWorkDialog();
        } else if (v.getId() == R.id.textView53) {
            //筛选中的全部
            mFilter.setText("筛选");
            // The "all" option clears the work-type filter, resets the header text and selection,
            // and reloads page 1 with only the search text.
            listTemp.clear();
            initClearList();
            current_page = 1;
            value = "";
            initData(1, newText, "");
        }


    }

    private void initLeave() {
        //离场
        try {
            // Builds a Retrofit client just for this call. The null-on-empty converter is added
            // before Gson so that it is tried first on each response.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyServer.URL_BASE)
                    .addConverterFactory(new NullOnEmptyConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            MyServer myServer = retrofit.create(MyServer.class);
            // The body is a JSON object with userIds (the selected id strings) and campCode. It is
            // AES-encrypted as a whole and sent as a single string.
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String id : list) {
                jsonArray.put(id);
            }
            jsonObject.put("userIds", jsonArray);
            jsonObject.put("campCode", SPUtils.getCampCode(getContext()));
            String jsonValue = jsonObject.toString();
            String encrypt = new AESUtils().encrypt(jsonValue);
            // The decrypted copy is used only for the log line below.
            String decrypt = new AESUtils().decrypt(encrypt);
            Log.e("TAG", "initLeave: " + decrypt);
            myServer.getBatchDeparture(SPUtils.getToken(getContext()), SPUtils.getJti(getContext()), encrypt)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResultBean>() {
                        @Override
                        public void accept(ResultBean resultBean) throws Exception {
                            Log.e("TAG", "accept: " + resultBean.getStatus());
                            // A non-"200" status shows the server message and stops, so the dialog
                            // is not shown and the selection is kept.
                            if (!"200".equals(resultBean.getStatus())) {
                                ToastUtil.showLong(getContext(), resultBean.getMessage());
                                return;
                            }
                            //弹窗
                            MyLeaveOkDialog myLeaveOkDialog = new MyLeaveOkDialog("players");
                            myLeaveOkDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Reloading is tied to the dialog's dismissal, so the
                                    // refreshed list appears after the user closes the success
                                    // dialog.
                                    list.clear();
                                    for (int i = 0; i < listTemp.size(); i++) {
                                        listTemp.get(i).setSelect(false);
                                    }

                                    isSelectAll = false;
                                    mSelectorImage.setImageResource(R.mipmap.check_no);
                                    initClearList();
                                    current_page = 1;
                                    initData(current_page, newText, value);
                                    mSartRefresh.finishRefresh();

                                }
                            });
                            myLeaveOkDialog.show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showWorkDialog() {
        RetrofitUtils.getInstance().getSelectorWorkType()
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            // The work-type list arrives as an AES-encrypted JSON array string in
                            // data and is parsed into WorkBean key/value pairs.
                            String decrypt = new AESUtils().decrypt((String) resultBean.getData());
                            Log.e("TAG", "accept: " + decrypt);
                            List<WorkBean> checkOutBeans = new Gson().fromJson(decrypt, new TypeToken<ArrayList<WorkBean>>() {
                            }.getType());

                            View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_work, null);
                            RecyclerView recycle = view.findViewById(R.id.recycle);
                            recycle.setLayoutManager(new LinearLayoutManager(getContext()));
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
                            dividerItemDecoration.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_main_bg_height_1));
                            recycle.addItemDecoration(dividerItemDecoration);
                            PopupAdapter popupAdapter = new PopupAdapter(getContext(), checkOutBeans);
                            recycle.setAdapter(popupAdapter);
                            // 创建弹出式菜单对象（最后一个参数表示弹出式菜单的（宽度和高度））
                            PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            getActivity().getWindowManager().getDefaultDisplay().getWidth();
                            // 实例化一个ColorDrawable
                            ColorDrawable dw = new ColorDrawable(Color.parseColor("#C5C5C5"));

                            // 设置PopupWindow的窗背景
                            window.setBackgroundDrawable(dw);
                            // 设置PopupWindow可获得焦点
                            window.setFocusable(true);
                            // 设置PopupWindow是否能响应外部点击事件
                            window.setOutsideTouchable(true);
                            // 刷新状态
                            window.update();

                            // Measuring with 0 for both specs means unspecified size, which gives
                            // the content's natural width before the popup is placed.
                            window.getContentView().measure(0, 0);
                            // A negative offset moves the popup left so that its right edge lines
                            // up with the filter button. For example, a button 200 px wide and
                            // content 300 px wide give xOff = -100.
                            int xOff = mFilter.getWidth() - window.getContentView().getMeasuredWidth();
                            window.showAsDropDown(mFilter, xOff, 20);
                            popupAdapter.setOnItemClickListener(new PopupAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClickListener(int pos, List<WorkBean> myLiveList) {
                                    // Picking a work type closes the popup, shows the type's key
                                    // on the filter button, stores its value as the filter, and
                                    // reloads page 1 with a cleared selection.
                                    mSelectorImage.setImageResource(R.mipmap.check_no);
                                    initClearList();
                                    window.dismiss();
                                    WorkBean bean = myLiveList.get(pos);
                                    value = bean.getValue();
                                    mFilter.setText(bean.getKey());
                                    current_page = 1;
                                    initData(current_page, newText, value);
                                }
                            });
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
     * sum and index are reset before parsing, so both describe only the page just received.
     */
    private void initList(ResultBean resultBean) {
        sum=0;
        index=0;
        String decrypt = new AESUtils().decrypt((String) resultBean.getData());
        Log.e("lxy", "accept: " + decrypt);
        listTemp = new Gson().fromJson(decrypt, new
                TypeToken<ArrayList<PlayerAllBean>>() {
                }.getType());
        // Counts the selectable rows, those whose status is not "2". For example, a page with
        // statuses 1, 2, 1 gives sum = 2.
        for (int i = 0; i < listTemp.size(); i++) {
            if (!"2".equals(listTemp.get(i).getStatus())) {
                sum=sum+1;
            }
        }
        // Only page 1 toggles the empty-view text, and it also replaces the adapter's list. Later
        // pages are appended without touching that text.
        if (current_page == 1) {
            if (null != listTemp && listTemp.size() > 0) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
            }
            mRadioAdapter.notifyAdapter(listTemp);
        } else {
            mRadioAdapter.notifyMoreAdapter(listTemp);
        }

        // The listener is registered again on every response. Each one replaces the last, so only
        // the newest is active.
        mRadioAdapter.setOnItemClickListener(new MineRadioAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<PlayerAllBean> myLiveList) {
                if (editorStatus) {
                    //修改状态
                    PlayerAllBean bean = myLiveList.get(pos);
                    // Selecting increments index and adds the id. When index reaches sum, the
                    // header switches to all-selected; for example, the 7th pick with sum = 7.
                    if (!bean.isSelect()) {
                        //选中
                        index++;
                        bean.setSelect(true);
                        list.add(bean.getId() + "");
                        if (index == sum) {
                            isSelectAll = true;
                            mSelectorImage.setImageResource(R.mipmap.check_yes);
                        } else {
                            isSelectAll = false;
                            mSelectorImage.setImageResource(R.mipmap.check_no);
                        }
                    } else {
                        //取消
                        bean.setSelect(false);
                        index--;
                        isSelectAll = false;
                        mSelectorImage.setImageResource(R.mipmap.check_no);
                        int id = bean.getId();
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            String s = (String) iterator.next();
                            if (s.equals(id + "")) {
                                iterator.remove();
                            }
                        }

                    }
                    Log.e("TAG", "onItemClickListener: " + index + "sum" + sum);
                    mRadioAdapter.notifyDataSetChanged();
                }

            }
        });
    }


}
