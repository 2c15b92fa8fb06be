/*
 * Shows the rooms of the user whose id SPUtils stores in two vertical lists, and puts the count of
 * orders returned for status "0" in a badge on the title's right-hand text, which also opens
 * OrderActivity. Each onResume shows a progress indicator and fires two requests. initOrder fills
 * the badge; initData fetches room page 1, decrypts it with the app's AES helper and splits each
 * entry into a key "1" list and a key "2" list. Pull-to-refresh and load-more call initData with a
 * reset or an incremented current_page. Tapping a key "2" room leads to initUpdatePaw, which
 * reloads page 1, while mPos and show carry the tapped row's reveal flag across that reload.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.MyRoomBean;
import com.lorralia.meizhu.bean.decrypt.MyRoomBean1;
import com.lorralia.meizhu.bean.decrypt.MyRoomOrderBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MyRoomActivity extends BaseActivity {
    private ImageView mBack;
    private TextView title, titleRight;
    private RecyclerView mRecycle,mRecycle1;
    private RoomAdapter roomAdapter;
    private RoomAdapter1 roomAdapter1;
    private TextView mOrder;
    /**
     * Rooms found under key "2" of each list entry, shown by roomAdapter; initData assigns a fresh
     * list on every successful load.
     */
    private List<MyRoomBean> myRoomBeans = new ArrayList<>();
    /**
     * Rooms found under key "1" of each list entry, shown by roomAdapter1; also replaced by a new
     * list on each successful load.
     */
    private List<MyRoomBean1> myRoomBeans1=new ArrayList<>();

    private SmartRefreshLayout mRefreshLayout;
    private List<MyRoomOrderBean.ListDTO> list = new ArrayList<>();
    private ConstraintLayout mCon;
    /**
     * Page size sent with both the room and the order requests.
     */
    int limit = 10;
    int current_page = 1;
    /**
     * Status filter sent with the order-page request whose result drives the badge count.
     */
    String status = "0";
    private String mText;
    private String mTitle;
    /**
     * Hold the last raw text read for key "1" and key "2" while initData walks the list.
     */
    private String s,s1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_room);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are cleared before reloading. current_page is reset here, so the reload
        // starts again at page 1.
        myRoomBeans.clear();
        myRoomBeans1.clear();
        current_page = 1;
        // Only initData's callbacks hide this indicator; initOrder never does.
        showProgress("加载中");
        initOrder(current_page, status, limit);
        initData(current_page);
    }

    /**
     * On status "200" the payload is decrypted, parsed into MyRoomOrderBean, and the size of its
     * list becomes the badge text, so 3 orders show "3". Any other status leaves the badge
     * untouched and reports nothing.
     */
    private void initOrder(int current_page, String status, int limit) {
        String token = SPUtils.getToken(context);
        String jti = SPUtils.getJti(context);
        RetrofitUtils.getInstance().getRoomOrderPage(token, jti, status, current_page, limit)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            String aes = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                            MyRoomOrderBean myRoomOrderBean = new Gson().fromJson(aes, MyRoomOrderBean.class);
                            // Replaces the field; a null list from the parser is kept and is
                            // guarded only in the size check below.
                            list = myRoomOrderBean.getList();
                            // 小圆点的颜色和内容
                            QBadgeView badge = new QBadgeView(MyRoomActivity.this);
                            badge.setBadgeBackgroundColor(Color.RED);
                            badge.bindTarget(mOrder);
                            // With a null or empty list no text is set, so the badge carries no
                            // count.
                            if (list != null && list.size() > 0) {
                                badge.setBadgeText(list.size() + "");
                            }
                            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
                            // 偏移 1dp
                            badge.setGravityOffset(1, true);
                            // 文字的大小，
                            badge.setBadgeTextSize(8, true);
                            // 内边距
                            badge.setBadgePadding(5, true);
                            badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                                @Override
                                public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                                    // Once a drag of the badge completes, the badge is hidden;
                                    // other drag states leave it as it is.
                                    if (STATE_SUCCEED == dragState) {
                                        badge.hide(true);
                                    }
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse failures are turned into a message by ExceptionHandle
                        // and shown as a long toast.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * Loads one page of rooms for the stored user id. hideProgress runs first in both callbacks,
     * so the indicator shown by onResume closes whatever the outcome.
     */
    private void initData(int current_page) {
        RetrofitUtils.getInstance().getMyRooms(SPUtils.getToken(context), SPUtils.getJti(context),
                SPUtils.getUserid(context), current_page, limit).subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean resultBean) throws Exception {
                            hideProgress();
                            if (resultBean.getStatus().equals("200")) {
                                String decrypt = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                                Log.e("TAG", "accept: "+decrypt.length() );
                                Gson gson = new Gson();
                                // The decrypted payload must be an object holding a "list" array.
                                // Each element may carry key "1", key "2", both or neither.
                                JSONArray list = new JSONObject(decrypt).getJSONArray("list");
                                Log.e("TAG", "accept: "+list.length());
                                //键 "1" 下的房间
                                myRoomBeans1 = new ArrayList<>();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject jsonObject = list.getJSONObject(i);
                                    // optString returns the value as text, and a nested object
                                    // comes back as its JSON text. It returns null when the key is
                                    // absent, and isEmpty skips both null and empty text before
                                    // Gson parses it.
                                    s = jsonObject.optString("1", null);
                                    if (!TextUtils.isEmpty(s)) {
                                        MyRoomBean1 myRoomBean = gson.fromJson(s, MyRoomBean1.class);
                                        myRoomBeans1.add(myRoomBean);
                                    }
                                }
                                //键 "2" 下的房间
                                myRoomBeans = new ArrayList<>();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject jsonObject = list.getJSONObject(i);
                                    s1 = jsonObject.optString("2", null);
                                    if (!TextUtils.isEmpty(s1)) {
                                        MyRoomBean myRoomBean = gson.fromJson(s1, MyRoomBean.class);
                                        myRoomBeans.add(myRoomBean);
                                    }
                                }
                                // The rebuilt list holds new objects, so the reveal flag recorded
                                // for row mPos on the last tap is copied back. The size check
                                // skips this when that row is no longer present.
                                if (myRoomBeans.size()>mPos){
                                    if (show) {
                                        myRoomBeans.get(mPos).setShow(true);
                                    } else {
                                        myRoomBeans.get(mPos).setShow(false);
                                    }
                                }
                                // Emptiness is judged by the raw array length, not by the two
                                // filtered lists. A page whose entries have neither key still
                                // hides the empty view and hands two empty lists to the adapters.
                                if (current_page == 1) {
                                    if (list.length() > 0) {
                                        mCon.setVisibility(View.GONE);
                                        roomAdapter1.setData(myRoomBeans1);
                                        roomAdapter.setData(myRoomBeans);
                                    } else {
                                        mCon.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Later pages append to both adapters; an empty page changes
                                    // nothing, yet current_page stays advanced.
                                    if (list.length() > 0) {
                                        roomAdapter1.setMoreList(myRoomBeans1);
                                        roomAdapter.setMoreList(myRoomBeans);
                                    }
                                }
                            } else {
                                // Any status other than "200" shows the empty view, even when rows
                                // from earlier pages are on screen.
                                mCon.setVisibility(View.VISIBLE);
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
     * Finds the views and gives each RecyclerView its own vertical LinearLayoutManager, since one
     * manager cannot be attached to two lists. It then wires the room click, refresh, load-more,
     * back and right-title callbacks.
     */
    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.confirm_order_text_2));
        titleRight.setText(getResources().getString(R.string.confirm_order_text_13));
        mBack = findViewById(R.id.setting_back);
        mRecycle = findViewById(R.id.recycle);
        mRecycle1 = findViewById(R.id.recycle1);
        mCon = findViewById(R.id.constraintLayout);
        // Same tv_right view as titleRight, so the badge, the right-hand title text and the
        // OrderActivity click all share it.
        mOrder = findViewById(R.id.tv_right);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycle1.setLayoutManager(linearLayoutManager);
        roomAdapter1 = new RoomAdapter1(context, myRoomBeans1);
        mRecycle1.setAdapter(roomAdapter1);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        mRecycle.setLayoutManager(linearLayoutManager2);
        roomAdapter = new RoomAdapter(context, myRoomBeans);
        mRecycle.setAdapter(roomAdapter);
        mRecycle.setHasFixedSize(true);
        mRecycle.setNestedScrollingEnabled(false);
        mRecycle1.setHasFixedSize(true);
        mRecycle1.setNestedScrollingEnabled(false);
        // Only roomAdapter, the key "2" rooms, gets click handling here; roomAdapter1 has no
        // listener attached.
        roomAdapter.setOnItemClickListener(new RoomAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<MyRoomBean> listbeans) {
                // mPos and show are saved before any request so that initData can restore the
                // row's reveal flag after the reload that initUpdatePaw triggers.
                mPos = pos;
                int id = listbeans.get(pos).getId();
                String password = listbeans.get(pos).getPassword();
                show = listbeans.get(pos).isShow();
                // A row that already has a password goes through UpdatePawDialog first, and the
                // reset request goes out only if the dialog reports mEncher on dismiss ("room
                // password changed"). A row without one sends the request at once ("room password
                // obtained").
                if (!TextUtils.isEmpty(password)) {
                    UpdatePawDialog updatePawDialog = new UpdatePawDialog();
                    updatePawDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (updatePawDialog.mEncher) {
                                mMessage = "修改房间密码成功";
                                initUpdatePaw(id, mMessage);
                            }
                        }
                    });
                    updatePawDialog.show();
                } else {
                    mMessage = "获取房间密码成功";
                    initUpdatePaw(id, mMessage);
                }
            }

            @Override
            public void onItemClickShowListener(int pos, List<MyRoomBean> listbeans) {
                // Flips the reveal flag of the tapped row in the adapter's list and redraws the
                // whole list.
                mPos = pos;
                show = listbeans.get(pos).isShow();
                if (show) {
                    listbeans.get(pos).setShow(false);
                } else {
                    listbeans.get(pos).setShow(true);
                }
                roomAdapter.notifyDataSetChanged();
            }
        });
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // finishRefresh is called right after the request is sent, so the header closes before the
        // response arrives.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                current_page = 1;
                initData(current_page);
                mRefreshLayout.finishRefresh();
            }
        });
        // The page number advances on every pull, whether or not the previous page returned rows.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                current_page++;
                initData(current_page);
                mRefreshLayout.finishLoadMore();
            }
        });
        mBack.setOnClickListener(this);
        mOrder.setOnClickListener(this);
    }

    /**
     * Success text handed to the dialog shown after a reset request succeeds.
     */
    private String mMessage;
    /**
     * Reveal flag and position of the last tapped key "2" row; initData reads both after each
     * load.
     */
    private boolean show = false;
    private int mPos = 0;

    /**
     * Sends the reset request for the room id. On status "200" it shows UpdateRoomPawDialog with
     * the given message and reloads page 1; otherwise the server's message is toasted.
     */
    private void initUpdatePaw(int id, String message) {
        RetrofitUtils.getInstance().getResetRoomPaw(SPUtils.getToken(context), SPUtils.getJti(context), id)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        if (resultBean.getStatus().equals("200")) {
                            new UpdateRoomPawDialog(message).show();
                            // Resetting the field means a later load-more continues from page 2.
                            current_page = 1;
                            initData(current_page);
                        } else {
                            ToastUtil.showLong(context, resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            // The order screen opens only when isFastClick() returns true.
            if (isFastClick()) {
                Intent intent = new Intent(context, OrderActivity.class);
                startActivity(intent);
            }
        }
    }
}
