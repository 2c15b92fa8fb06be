/*
 * Shows the details of one room order, taking every value as a string extra from the starting
 * Intent instead of loading it. onCreate reads the extras into fields before initView binds the
 * views and writes the values out, so that order of calls must stay. The check-in range is trimmed
 * and the phone number masked before display, and the back icon only finishes the activity.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

public class OrderInFoActivity extends BaseActivity {

    private ImageView mBack;
    private TextView title;
    private TextView titleRight;
    private TextView mOrderNo,mCreateTime,mCheckTime,mRoomName,mRealName,mUserPhone,mDeposit,mRoomPrice,mSubDays,mSubPrice,mDeductPrice,mReason;
    private String orderNo;
    private String createTime;
    private String checkInTime;
    private String checkOutTime;
    private String roomNumber;
    private String realName;
    private String userPhone;
    private String roomPrice;
    private String margin;
    private String days;
    private String extDeductAmount;
    private String extDeductRemark;
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_order_in_fo);
        // Must run before initView, which reads the fields filled in here.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // Any extra that was not put on the Intent leaves its field null.
        if (intent!=null){
            orderNo = intent.getStringExtra("orderNo");
            createTime = intent.getStringExtra("createTime");
            checkInTime = intent.getStringExtra("checkInTime");
            checkOutTime = intent.getStringExtra("checkOutTime");
            roomNumber = intent.getStringExtra("roomNumber");
            realName = intent.getStringExtra("realName");
            userPhone = intent.getStringExtra("userPhone");
            roomPrice = intent.getStringExtra("roomPrice");
            margin = intent.getStringExtra("margin");
            days = intent.getStringExtra("days");
            extDeductAmount = intent.getStringExtra("extDeductAmount");
            extDeductRemark = intent.getStringExtra("extDeductRemark");
            amount = intent.getStringExtra("amount");
        }

    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("订单详情");
        titleRight.setVisibility(View.GONE);
        //绑定控件
        mOrderNo = findViewById(R.id.order_no);
        mCreateTime = findViewById(R.id.create_time);
        mCheckTime = findViewById(R.id.check_time);
        mRoomName = findViewById(R.id.room_name);
        mRealName = findViewById(R.id.real_name);
        mUserPhone = findViewById(R.id.user_phone);
        mDeposit = findViewById(R.id.deposit);
        mRoomPrice = findViewById(R.id.tv_room_price);
        mSubDays = findViewById(R.id.sub_days);
        mSubPrice = findViewById(R.id.msub_price);
        mDeductPrice = findViewById(R.id.deduct_price);
        mReason = findViewById(R.id.reason);
        //赋值
        mOrderNo.setText(""+orderNo);
        mCreateTime.setText(createTime);
        //时间处理
        String checkTime1 = checkInTime.substring(0, 10);
        String checkTime2 = checkOutTime.substring(0, 10);
        mCheckTime.setText(checkTime1+" - "+checkTime2);
        mRoomName.setText(roomNumber);
        mRealName.setText(realName);
        //电话中间加****
        String phone1 = userPhone.substring(0, 3);
        String phone2 = userPhone.substring(7, 11);
        mUserPhone.setText(phone1+"****"+phone2);
        //钱
        mDeposit.setText(margin);
        mRoomPrice.setText(roomPrice);
        mSubDays.setText(days);
        mSubPrice.setText(amount);
        mDeductPrice.setText(extDeductAmount);
        mReason.setText(extDeductRemark);

        mBack = findViewById(R.id.setting_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
