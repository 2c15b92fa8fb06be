/*
 * Shows the details of one room, read from a JSON string passed in the launching Intent, and lets
 * the user reserve it. onCreate parses the "decrypt" extra into a DetailBean and keeps the stay's
 * start and end times. initView then fills the price, the remark and an image list from that bean.
 * Tapping submit calls the create endpoint with the stored token, the room id and the times. On
 * success it decrypts the reply and opens ConfirmOrderActivity with that reply and the same times.
 */
package com.lorralia.meizhu.activity.room;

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
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.decrypt.DetailBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveOkDialog;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于房间详情
 */
public class RoomDetailActivity extends BaseActivity {

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static RoomDetailActivity roomDetailActivity;

    private TextView title;
    private TextView titleRight;

    private String decrypt;
    private String startTime;
    private String endTime;

    private DetailBean detailBean;

    private ImageView mBack;
    private TextView mRemork;
    private RecyclerView mRecycle;
    private ConstraintLayout mSubmit;
    private TextView mRoomPrice;
    private List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();     //设置透明状态栏
        setContentView(R.layout.activity_room_detail);

        roomDetailActivity = this;

        if (getIntent() != null) {
            decrypt = getIntent().getStringExtra("decrypt");
            startTime = getIntent().getStringExtra("startTime");
            endTime = getIntent().getStringExtra("endTime");
            // initView and initReserve both read detailBean without checking it, so the "decrypt"
            // extra must hold JSON that parses into a DetailBean.
            detailBean = new Gson().fromJson(decrypt, DetailBean.class);
        }
        initView();
    }

    private void initView() {
        title = this.findViewById(R.id.textView20);
        titleRight = this.findViewById(R.id.tv_right);
        title.setText("房间详情");
        titleRight.setVisibility(View.GONE);
        mRoomPrice = this.findViewById(R.id.tv_price);
        mBack = this.findViewById(R.id.setting_back);
        mRemork = this.findViewById(R.id.remork);
        mRecycle = this.findViewById(R.id.recycle);
        mSubmit = this.findViewById(R.id.submit);

        // The remark arrives as comma-separated items, and each comma becomes four spaces so the
        // items show on one line: "wifi,desk" becomes "wifi    desk".
        String remork = detailBean.getApartmentRoomTypeVO().getRemark().replace(",", "    ");

        mRoomPrice.setText("¥" + detailBean.getApartmentRoomTypeVO().getPrice());
        mRemork.setText(remork);
        // The images arrive as one comma-separated string, and splitting it gives one adapter row
        // per entry. Arrays.asList returns a fixed-size list, so entries cannot be added to it or
        // removed from it later.
        list = Arrays.asList(detailBean.getImages().split(","));
        RoomImageAdapter adapter = new RoomImageAdapter(list, context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecycle.setLayoutManager(manager);
        mRecycle.setHasFixedSize(true);
        mRecycle.setNestedScrollingEnabled(false);
        mRecycle.setAdapter(adapter);

        mSubmit.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit){
            if (isFastClick()) {
                initReserve();
            }
        }else if (v.getId() == R.id.setting_back){
            finish();
        }
    }

    private void initReserve() {
        // Sends the token, the jti, the room id and the start and end times to the create
        // endpoint. The success consumer compares the status with the string "200". On a match it
        // decrypts the data field with the application's AES helper and passes it on as "decrypt",
        // with the times renamed to "checkInTime" and "checkOutTime". Any other status opens
        // MyLeaveOkDialog with the "bookRoom1" key.
        RetrofitUtils.getInstance()
                .getCreatePre(SPUtils.getToken(context),
                        SPUtils.getJti(context),
                        detailBean.getId(),
                        startTime,
                        endTime)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        Log.e("TAG", "accept: "+resultBean.getStatus() );
                        if (resultBean.getStatus().equals("200")) {
                            String decryptSL = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                            Intent intent = new Intent(RoomDetailActivity.this, ConfirmOrderActivity.class);
                            intent.putExtra("decrypt", decryptSL);
                            intent.putExtra("checkInTime", startTime);
                            intent.putExtra("checkOutTime", endTime);
                            startActivity(intent);
                        }else {
                            new MyLeaveOkDialog("bookRoom1").show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures are turned into a message by ExceptionHandle and shown
                        // as a long toast.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }
}
