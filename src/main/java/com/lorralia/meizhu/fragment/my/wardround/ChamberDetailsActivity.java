/*
 * Lists the people checked into one room and lets a departure be recorded for any of them.
 * initData reads the room id, room name and organization id from the intent and loads the check-in
 * list, which is decrypted and parsed into ChamberDetailsBean rows and then given to the adapter.
 * The adapter calls back only after its departure dialog closes with its flag set. The activity
 * then sends the departure request and, on success, reloads the list and sets the static isRefresh
 * flag that ChamberActivity checks when it resumes.
 */
package com.lorralia.meizhu.fragment.my.wardround;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChamberDetailsActivity extends BaseActivity {

    private String TAG = "ChamberDetailsActivity";
    private RecyclerView recyclerView;
    private int organizationId;
    private ChamberDetailsActivityAdapter chamberDetailsActivityAdapter;
    private TextView title;
    private ConstraintLayout noData;
    /**
     * Shared with ChamberActivity: set to true after a successful departure, and read in
     * ChamberActivity.onResume to decide whether to reload the room list.
     */
    public static boolean isRefresh;
    /**
     * Replaced with a new list on every load, never changed in place; setListData then passes the
     * new list to the adapter.
     */
    private List<ChamberDetailsBean> chamberDetailsBeanArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_chamber_details);
        initTitle();
        initView();
        initData();
    }

    /**
     * Runs at startup and again after each successful departure. A missing roomId (-1) means no
     * request; organizationId is stored here for later departure calls.
     */
    private void initData() {

        Intent intent = getIntent();
        organizationId = intent.getIntExtra("organizationId", -1);
        String roomName = intent.getStringExtra("roomName");
        title.setText(roomName);
        int roomId = intent.getIntExtra("roomId", -1);
        if (roomId != -1) {
            getCheckRoomCheckinUserList(SPUtils.getToken(context), SPUtils.getJti(context), roomId);
        }

    }

    private void getCheckRoomCheckinUserList(String authorization, String s, int roomId) {

        RetrofitUtils
                .getInstance()
                .getCheckRoomCheckinUserList(authorization, s, roomId)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {


                        if (resultBean.getStatus().equals("200")) {
                            if (resultBean.getData() != null) {
                                String s = resultBean.getData().toString();
                                // Unlike the room list, there is no empty-result constant check
                                // here: any non-null data is decrypted and parsed.
                                String decrypt = new AESUtils().decrypt(s);
                                Log.e(TAG, "accept: check-in list loaded");
                                noData.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // A TypeToken is needed because generic types are erased; without
                                // it Gson cannot tell that the elements should be
                                // ChamberDetailsBean.
                                Type listType = new TypeToken<ArrayList<ChamberDetailsBean>>() {
                                }.getType();
                                chamberDetailsBeanArrayList = gson.fromJson(decrypt, listType);
                                chamberDetailsActivityAdapter.setListData(chamberDetailsBeanArrayList);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                // A new empty list clears rows left over from an earlier load, for
                                // example after the last occupant departs.
                                chamberDetailsBeanArrayList = new ArrayList<>();
                                chamberDetailsActivityAdapter.setListData(chamberDetailsBeanArrayList);
                            }

                        } else {
                            noData.setVisibility(View.VISIBLE);
                            // On a non-200 status the rows are cleared as well, and the server
                            // message is shown.
                            chamberDetailsBeanArrayList = new ArrayList<>();
                            chamberDetailsActivityAdapter.setListData(chamberDetailsBeanArrayList);
                            ToastUtil.showLong(context, resultBean.getMessage());
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parsing error only shows a toast, so the rows and the
                        // no-data view stay as they were.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });

    }

    private void initView() {

        noData = findViewById(R.id.con_no_data);
        recyclerView = findViewById(R.id.rcy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chamberDetailsActivityAdapter = new ChamberDetailsActivityAdapter(this, chamberDetailsBeanArrayList);
        recyclerView.setAdapter(chamberDetailsActivityAdapter);
        // The adapter calls this only after its departure dialog is confirmed; the request is
        // skipped when no organization id came with the intent.
        chamberDetailsActivityAdapter.setOnItemClickListener(new ChamberDetailsActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int userId) {
                if (organizationId != -1) {

                    getCheckRoomUserDeparture(SPUtils.getToken(context), SPUtils.getJti(context), organizationId, userId);


                }
            }
        });
    }

    private void initTitle() {
        ImageView settingBack = findViewById(R.id.setting_back);
        title = findViewById(R.id.textView20);

        settingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Records a departure for one user in the organization; only a "200" status reloads the list
     * and flags the room list for a refresh.
     */
    private void getCheckRoomUserDeparture(String authorization, String s, int organizationId, int userId) {

        RetrofitUtils
                .getInstance()
                .getCheckRoomUserDeparture(authorization, s, organizationId, userId)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {


                        if (resultBean.getStatus().equals("200")) {

                            ToastUtil.showLong(context, resultBean.getMessage());
                            // Reloading fetches the room's check-in list again, so the rows match
                            // the server after the departure; the static flag makes
                            // ChamberActivity reload its counts when it comes back into view.
                            initData();
                            isRefresh = true;


                        } else {
                            // On any other status only the message is shown, and the list and flag
                            // stay unchanged.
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
}
