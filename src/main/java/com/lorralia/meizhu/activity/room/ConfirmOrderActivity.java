/*
 * Shows a room booking for confirmation, then creates the order and pays for it. onCreate parses
 * the JSON in the decrypt extra into createBean and keeps the date and image extras, and initView
 * fills the summary from them. Submit sends the room id, the entered phone and the dates to
 * getRoomCreate. It decrypts the returned data into confirmBean, stores orderNo, money and
 * roomMoneyBeans, and opens RoomPayDialog. Confirming that dialog opens UnBindPawDialog, whose
 * confirmed password goes to initBlancePay; cancelling either dialog opens OrderActivity and
 * finishes this screen and any live BookRoomActivity and RoomDetailActivity.
 */
package com.lorralia.meizhu.activity.room;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.dialog.PaySuccessDialog;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.RoomMoneyBean;
import com.lorralia.meizhu.bean.decrypt.ConfirmBean;
import com.lorralia.meizhu.bean.decrypt.CreateBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.pay.UnBindPawDialog;
import com.lorralia.meizhu.fragment.my.room.OrderActivity;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity {

    private TextView title, titleRight, mSubmit;
    private ImageView mBack;
    private ImageView cleanPhone;
    private TextView mTvRoomName;
    private TextView mTvPersonName;
    private TextView mTvPrice;
    private TextView mTvSubPrice;
    private TextView mTvTime;
    private TextView mRoomSub, mRoomDeposit, mTotal;
    private String phone;
    private EditText mEditPersonPhone;
    /**
     * Raw JSON from the launching intent; it must describe a CreateBean, because initView reads
     * createBean without a null check.
     */
    private String decrypt;
    private String checkInTime;
    private String checkOutTime;
    private String imgUrl;
    private CreateBean createBean;
    private ConfirmBean confirmBean;
    /**
     * orderNo, confirmBean and roomMoneyBeans are set only by a successful create response in
     * onClick, and initBlancePay reads all three, so payment can only follow that response.
     */
    private String orderNo;
    /**
     * Sum of order money and order margin from the create response; its plain string is the amount
     * handed to RoomPayDialog.
     */
    private BigDecimal money;
    private List<RoomMoneyBean> roomMoneyBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_confirm_order_layout);
        if (getIntent() != null) {
            decrypt = getIntent().getStringExtra("decrypt");
            checkInTime = getIntent().getStringExtra("checkInTime");
            checkOutTime = getIntent().getStringExtra("checkOutTime");
            imgUrl = getIntent().getStringExtra("imgUrl");
            Log.e("TAG", "onCreate: " + decrypt);
            // Gson returns null for a null string, so without the decrypt extra createBean stays
            // null and initView fails on its first getter call.
            createBean = new Gson().fromJson(decrypt, CreateBean.class);
        }
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textView20);
        titleRight = (TextView) findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.confirm_order_text_1));
        titleRight.setVisibility(View.GONE);

        mBack = findViewById(R.id.setting_back);
        mTvRoomName = findViewById(R.id.tv_room_name);
        TextView dayNumber = findViewById(R.id.tv_day_number);
        TextView roomNumber = findViewById(R.id.room_number);
        mTvPersonName = findViewById(R.id.tv_preson_name);
        mEditPersonPhone = findViewById(R.id.edit_person_phone);
        mTvPrice = findViewById(R.id.tv_price);
        mTvSubPrice = findViewById(R.id.tv_sub_price);
        mTvTime = findViewById(R.id.tv_time);
        ImageView roomImage = findViewById(R.id.img_room);
        mRoomSub = findViewById(R.id.tv_room_sub);
        mRoomDeposit = findViewById(R.id.tv_sub_deposit);
        mTotal = findViewById(R.id.tv_total);
        cleanPhone = findViewById(R.id.clean_phone);
        // Shows the clear button only while the field has text and resets the text colour on every
        // edit; tapping the button empties the field through onClick.
        mEditPersonPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    cleanPhone.setVisibility(View.INVISIBLE);
                }
                mEditPersonPhone.setTextColor(Color.parseColor("#333333"));
                if (!TextUtils.isEmpty(s)) {
                    cleanPhone.setVisibility(View.VISIBLE);
                } else {
                    cleanPhone.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both dates are needed for the range label; dashes become dots, so YYYY-MM-DD is shown as
        // YYYY.MM.DD.
        if (!TextUtils.isEmpty(checkInTime) && !TextUtils.isEmpty(checkOutTime)) {
            String start = checkInTime.replace("-", ".");
            String over = checkOutTime.replace("-", ".");
            mTvTime.setText(start + " — " + over);
        }

        mTvRoomName.setText(createBean.getRoomNumber());
        // The second transform call replaces the first, so the image is center-cropped and then
        // given corners of radius 10 px.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(10));
        options.transform(new CenterCrop(), new RoundedCorners(10));
        Glide.with(context).load(imgUrl).apply(options).into(roomImage);
        roomNumber.setText(createBean.getRoomNumber());
        mTvPersonName.setText(SPUtils.getName(context));
        mEditPersonPhone.setText(SPUtils.getPhone(context));
        dayNumber.setText("共" + createBean.getCheckInDays() + "晚");
        mTvPrice.setText(createBean.getRoomPrice() + "");
        // Subtotal is the nightly price times the nights, e.g. 199.00 × 3 = 597.00 shown as ¥
        // 597.00; BigDecimal keeps the decimals exact.
        mTvSubPrice.setText("¥ " + createBean.getRoomPrice().multiply(new BigDecimal(createBean.getCheckInDays())));
        mRoomSub.setText("1间");
        mRoomDeposit.setText(createBean.getRoomMargin() + "(元)");
        // Total is the deposit plus the bean's total amount rather than the subtotal above, e.g.
        // margin 500 and total 597.00 give 1097.00.
        mTotal.setText(createBean.getRoomMargin().add(createBean.getTotalAmount()) + "(元)");
        mSubmit = findViewById(R.id.tv_submit);
        // The activity is the click listener for submit, clear and back; onClick tells them apart
        // by view id.
        mSubmit.setOnClickListener(this);
        cleanPhone.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            phone = mEditPersonPhone.getText().toString();
            // An empty phone skips the request and shows a toast; any non-empty text is sent
            // unchanged.
            if (!TextUtils.isEmpty(phone)) {
                showProgress("创建订单中...");
                RetrofitUtils.getInstance().getRoomCreate(SPUtils.getToken(context), SPUtils.getJti(context),
                        createBean.getRoomId(), phone, checkInTime, checkOutTime).subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean resultBean) throws Exception {
                        hideProgress();
                        Log.e("TAG", "accept: " + resultBean.getStatus());
                        // Status is compared with the string "200"; any other value only shows the
                        // server message and stores no order state.
                        if (resultBean.getStatus().equals("200")) {
                            // The response data arrives encrypted; the app-wide AES helper turns
                            // it into the JSON that Gson maps to ConfirmBean.
                            String decrypt = MeiZhuApplication.getAes().decrypt((String) resultBean.getData());
                            Log.e("TAG", "accept: " + decrypt);
                            Gson gson = new Gson();
                            confirmBean = gson.fromJson(decrypt, ConfirmBean.class);
                            orderNo = confirmBean.getOrderNo();
                            //设置押金
                            BigDecimal orderMargin = confirmBean.getOrderMargin();
                            // The payable amount includes the deposit, e.g. order money 597 plus
                            // margin 500 gives 1097, while initBlancePay later sends only the
                            // order money as its amount.
                            money = confirmBean.getOrderMoney().add(confirmBean.getOrderMargin());
                            // Rebuilt on each successful create, so it holds a single entry: the
                            // order margin for this room id.
                            roomMoneyBeans = new ArrayList<>();
                            roomMoneyBeans.add(new RoomMoneyBean(orderMargin, createBean.getRoomId()));
                            // toPlainString avoids exponent form, so a value such as 1E+3 is
                            // passed as 1000.
                            RoomPayDialog roomPayDialog = new RoomPayDialog(money.toPlainString());
                            roomPayDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // True sends the user on to password entry; false goes
                                    // straight to the order list and closes the booking screens.
                                    if (roomPayDialog.mEncher) {
                                        UnBindPawDialog rechargePawDialog = new UnBindPawDialog();
                                        rechargePawDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // A confirmed password starts the balance payment;
                                                // otherwise no payment is made here and the user is
                                                // taken to the order list.
                                                if (rechargePawDialog.mEncher) {
                                                    showProgress("支付中...");
                                                    initBlancePay(rechargePawDialog.paw);
                                                } else {
                                                    Intent intent = new Intent(ConfirmOrderActivity.this, OrderActivity.class);
                                                    startActivity(intent);
                                                    // The static references to the earlier booking
                                                    // screens are checked for null before finishing
                                                    // them.
                                                    if (BookRoomActivity.bookactivity != null) {
                                                        BookRoomActivity.bookactivity.finish();
                                                    }
                                                    if (RoomDetailActivity.roomDetailActivity != null) {
                                                        RoomDetailActivity.roomDetailActivity.finish();
                                                    }
                                                    finish();
                                                }
                                            }
                                        });
                                        rechargePawDialog.show();
                                    } else {
                                        Intent intent = new Intent(ConfirmOrderActivity.this, OrderActivity.class);
                                        startActivity(intent);
                                        if (BookRoomActivity.bookactivity != null) {
                                            BookRoomActivity.bookactivity.finish();
                                        }
                                        if (RoomDetailActivity.roomDetailActivity != null) {
                                            RoomDetailActivity.roomDetailActivity.finish();
                                        }
                                        finish();
                                    }
                                }
                            });
                            roomPayDialog.show();

                        } else {
                            ToastUtil.showLong(context, resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The progress indicator is hidden on failure too, and the message mapped
                        // from the exception is shown.
                        hideProgress();
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });

            } else {
                ToastUtil.showLong(context, "请输入手机号");
            }
        } else if (v.getId() == R.id.setting_back) {
            // Back only finishes this screen; no request is made.
            finish();
        } else if (v.getId() == R.id.clean_phone) {
            mEditPersonPhone.setText("");
        }
    }

    private void initBlancePay(String paw) {
        // Needs confirmBean, orderNo and roomMoneyBeans from a successful create; pays from the
        // account balance with the token, jti, user id and the entered password, sending the order
        // money without the deposit.
        RetrofitUtils.getInstance().getBlancePay(SPUtils.getToken(context), SPUtils.getJti(context),
                SPUtils.getUserid(context), paw, roomMoneyBeans, "1",orderNo, confirmBean.getOrderMoney().toPlainString()).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                hideProgress();
                if (resultBean.getStatus().equals("200")) {
                    // On success, dismissing this dialog closes this screen and the earlier
                    // booking screens, but unlike the cancel path it opens no order list.
                    PaySuccessDialog dialog = new PaySuccessDialog(true);
                    dialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (BookRoomActivity.bookactivity != null) {
                                BookRoomActivity.bookactivity.finish();
                            }
                            if (RoomDetailActivity.roomDetailActivity != null) {
                                RoomDetailActivity.roomDetailActivity.finish();
                            }
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtil.showLong(context, resultBean.getMessage());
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

}
