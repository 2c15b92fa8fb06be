/*
 * Shows the rooms of one organization as a paged list that can be refreshed and extended, and
 * opens a room's details when a row is tapped. initData reads the organization id and camp name
 * from the launching intent and calls getCheckRoomPage. That method decrypts the response, parses
 * it as ChamberBean and appends the rooms to chamberList, which the adapter holds by reference.
 * The page counter goes up before a load-more request and rollBackPage lowers it again when that
 * page comes back empty or fails. onResume reads a static flag that ChamberDetailsActivity sets
 * after a departure, and uses it to reload the list.
 */
package com.lorralia.meizhu.fragment.my.wardround;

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

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChamberActivity extends BaseActivity {

    private static final String TAG = "ChamberActivity";

    /**
     * page is the 1-based page number most recently requested and limit is the page size sent with
     * every request; page rises on load-more and drops back through rollBackPage when a page
     * fails.
     */
    private int page = 1, limit = 15;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private ChamberActivityAdapter chamberActivityAdapter;
    private TextView campName;
    /**
     * A value of -1 means the intent carried no id, and then no request is made; the id is also
     * forwarded to the details screen.
     */
    private int organizationId;
    private ConstraintLayout noData;

    /**
     * True while the request in flight is for the first page; only then does an empty result show
     * the no-data view, so an empty later page leaves the rows already shown on screen.
     */
    private boolean isRefresh;

    /**
     * This list object is shared with the adapter: pages are appended to it and a refresh clears
     * it, so the adapter sees each change once it is notified.
     */
    List<ChamberBean.ListDTO> chamberList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_chamber);
        initTitle();
        initView();
        initData(page);
    }

    /**
     * The intent extras are read again on every call, including refresh and load-more; the page
     * argument is only passed through to the request.
     */
    private void initData(int page) {
        Intent intent = getIntent();
        organizationId = intent.getIntExtra("organizationId", -1);
        String campName = intent.getStringExtra("campName");
        this.campName.setText(campName);
        isRefresh = true;
        if (organizationId != -1) {
            // The stored token and jti are passed as the request's credentials each time.
            getCheckRoomPage(SPUtils.getToken(context), SPUtils.getJti(context), organizationId, page, limit);
        }

    }

    private void getCheckRoomPage(String authorization, String s, int organizationId, int page, int limit) {
        RetrofitUtils
                .getInstance()
                .getCheckRoomPage(authorization, s, organizationId, page, limit)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {

                        // Status is compared as the string "200"; any other status shows the
                        // no-data view and the server message for every page, not only the first.
                        if (resultBean.getStatus().equals("200")) {
                            if (resultBean.getData() != null) {
                                String s = resultBean.getData().toString();

                                // A fixed ciphertext constant counts as the server's empty result;
                                // any other payload is decrypted with AESUtils and parsed as one
                                // ChamberBean page.
                                if (!s.equals("Fk6fXFE0+QEd/GjR7cLlhQ==")) {
                                    String decrypt = new AESUtils().decrypt(s);
                                    Log.e(TAG, "accept: " + decrypt);
                                    noData.setVisibility(View.GONE);
                                    Gson gson = new Gson();
                                    ChamberBean chamberBean = gson.fromJson(decrypt, ChamberBean.class);
                                    // Appending is what builds up the paged list; a refresh clears
                                    // chamberList before asking for page 1, so the first page is
                                    // not added twice.
                                    chamberList.addAll(chamberBean.getList());
                                    chamberActivityAdapter.setListData(chamberList);
                                } else {
                                    if (isRefresh) {
                                        noData.setVisibility(View.VISIBLE);
                                    }
                                    // Inside the callback, page is this method's parameter (the
                                    // page that was requested), not the field, so the rollback
                                    // knows which request failed.
                                    rollBackPage(page);
                                }

                            } else {
                                if (isRefresh) {
                                    noData.setVisibility(View.VISIBLE);
                                }
                                rollBackPage(page);
                            }

                        } else {
                            noData.setVisibility(View.VISIBLE);
                            ToastUtil.showLong(context, resultBean.getMessage());
                            rollBackPage(page);
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors show a toast and undo the page increment; the
                        // no-data view and the rows stay as they were.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                        rollBackPage(page);
                    }
                });
    }

    /**
     * Undoes a failed load-more. Example: page goes from 2 to 3, page 3 comes back empty,
     * rollBackPage(3) sets page to 2, and the next load-more asks for 3 again. The page ==
     * requested check skips the rollback if a refresh has reset page meanwhile, and requested > 1
     * keeps page from dropping below 1.
     */
    private void rollBackPage(int requested) {
        if (page == requested && requested > 1) {
            page = requested - 1;
        }
    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rcy);
        campName = findViewById(R.id.tv_camp_name);
        noData = findViewById(R.id.con_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chamberActivityAdapter = new ChamberActivityAdapter(this, chamberList);
        recyclerView.setAdapter(chamberActivityAdapter);

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Clearing before the reload keeps the shared list from holding old rows next to
                // the new first page.
                chamberList.clear();
                page = 1;
                isRefresh = true;
                initData(page);
                // finishRefresh is called right after the request is issued, not from the response
                // callback.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page counter is raised before the request; an empty or failed response
                // lowers it again through rollBackPage.
                page = page + 1;
                initData(page);
                // initData has just set isRefresh to true, so this line runs after it to mark the
                // request as a load-more.
                isRefresh = false;
                mRefreshLayout.finishLoadMore();
            }
        });
        // A tapped room opens the details screen with the room id and name, and the organization
        // id that the departure request needs.
        chamberActivityAdapter.setOnItemClickListener(new ChamberActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int id, String roomName) {
                Intent intent = new Intent(context, ChamberDetailsActivity.class);
                intent.putExtra("roomId", id);
                intent.putExtra("roomName", roomName);
                intent.putExtra("organizationId", organizationId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ChamberDetailsActivity sets this static flag after a successful departure; autoRefresh
        // runs the refresh listener above, which clears the list and reloads page 1.
        if (ChamberDetailsActivity.isRefresh) {
            mRefreshLayout.autoRefresh();
        }

    }

    private void initTitle() {
        ImageView settingBack = findViewById(R.id.setting_back);
        TextView textView = findViewById(R.id.textView20);
        textView.setText("房间");
        settingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
