/*
 * Full-width payment dialog that shows the amount to pay and a 30-minute countdown, refreshed once
 * per second. onCreateView schedules update_thread on a main-thread Handler and builds the views.
 * Each run decrements leftTime, rewrites the highlighted countdown text and reposts itself until
 * the count reaches zero, at which point handlerStop cancels it. onDestroy also cancels the
 * callback. Tapping the pay button sets mEncher and closes the dialog.
 */
package com.lorralia.meizhu.activity.room;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class RoomPayDialog extends BaseDialog {

    private TextView mText;
    private TextView mSubPayText;
    private ConstraintLayout mZhnaghu;
    private ImageView mZhanghuChoose;
    private ConstraintLayout mWeiXin;
    private ImageView mWeiXinChoose;
    private ConstraintLayout mZhiFuBao;
    private ImageView mZhiFuBaoChoose;
    private TextView mToPay;
    /**
     * Amount shown in the dialog; initView uses its length to place a span, so it must not be
     * null.
     */
    String mSubPay;

    private SpannableString spannableString;
    private SpannableString spannableString1;
    /**
     * Public flag that is set to true only in the to_pay branch of onClick, just before close().
     */
    public boolean mEncher;

    public RoomPayDialog(String subPay) {
        super(R.layout.room_pay_dialog);

        mSubPay = subPay;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;//dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The first tick is posted one second ahead and runs on the main thread, so initView below
        // has already set mText when update_thread first uses it.
        handler.postDelayed(update_thread, 1000);
        initView(view);
        return view;
    }

    /**
     * Matches the first tick: leftTime starts at 1800 seconds, the first run drops it to 1799, and
     * 1799 formats as "29分59秒".
     */
    String mTime = "29分59秒";
    Handler handler = new Handler();
    private long leftTime = 60*30L;
    Runnable update_thread = new Runnable() {
        @Override
        public void run() {
            // 每秒刷新一次剩余支付时间
            leftTime--;
            // The last value shown is "00分01秒". When the decrement reaches 0, the runnable does
            // not repost and messages handlerStop instead.
            if (leftTime > 0) {
                mTime = formatLongToTimeStr(leftTime);
                spannableString = new SpannableString("请在 " + mTime + " 内完成支付");
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFFE5353);
                // "请在 " is three characters long, so a span from 3 to mTime.length()+3 colours
                // exactly the time text.
                spannableString.setSpan(span, 3, mTime.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mText.setText(spannableString);
                handler.postDelayed(this, 1000);
            } else {
                Message message = new Message();
                message.what = 1;
                handlerStop.sendMessage(message);
            }
        }
    };



    /**
     * Handles what == 1 from update_thread by zeroing leftTime and removing any pending
     * update_thread callback.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                leftTime = 0;
                handler.removeCallbacks(update_thread);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Splits a count of seconds into two-digit minutes and seconds: 65 gives minute 1 and second
     * 5, which returns "01分05秒". Whole hours are subtracted and not shown: 3661 gives hour 1,
     * minute 1 and second 1, which returns "01分01秒".
     */
    public String formatLongToTimeStr(Long time) {
        long hour = 0;
        long minute = 0;
        long second = 0;
        String minuteStr = "", secondStr = "";
        hour = time / 3600;
        long hour1 = time / (3600 * 24) * 24;
        minute = (time / 60) - hour1 * 60 - (hour - hour1) * 60;
        second = time - hour1 * 3600 - (hour - hour1) * 3600 - minute * 60;

        if (minute < 10) {
            if (second < 10) {
                minuteStr = "0" + minute;
                secondStr = "0" + second;
            } else if (second >= 10) {
                minuteStr = "0" + minute;
                secondStr = "" + second;
            }
        } else if (minute >= 10) {
            if (second < 10) {
                minuteStr = "" + minute;
                secondStr = "0" + second;
            } else if (second >= 10) {
                minuteStr = "" + minute;
                secondStr = "" + second;
            }
        }

        String minutes = "分";
        String seconds = "秒";
        return minuteStr + minutes + secondStr + seconds;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        leftTime = 0;
        handler.removeCallbacks(update_thread);
    }

    private void initView(View view) {
        mText = (TextView) view.findViewById(R.id.textView68);
        mSubPayText = view.findViewById(R.id.textView69);
        mZhnaghu = (ConstraintLayout) view.findViewById(R.id.constraintLayout4);
        mZhanghuChoose = (ImageView) view.findViewById(R.id.yue_choose);
        mWeiXin = (ConstraintLayout) view.findViewById(R.id.constraintLayout5);
        mWeiXinChoose = (ImageView) view.findViewById(R.id.weixing_choose);
        mZhiFuBao = (ConstraintLayout) view.findViewById(R.id.constraintLayout6);
        mZhiFuBaoChoose = (ImageView) view.findViewById(R.id.zhifubao_choose);
        mToPay = (TextView) view.findViewById(R.id.to_pay);
        spannableString = new SpannableString("请在 " + mTime + " 内完成支付");
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFE5353);
        spannableString.setSpan(span, 3, mTime.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mText.setText(spannableString);

        // Uses the same layout as the countdown: "金额 " is three characters, so the colour covers
        // exactly the mSubPay text.
        spannableString1 = new SpannableString("金额 "+mSubPay+" 元");
        ForegroundColorSpan span1 = new ForegroundColorSpan(0xFF3366FF);
        spannableString1.setSpan(span1, 3, mSubPay.length()+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSubPayText.setText(spannableString1);

        mZhnaghu.setOnClickListener(this);
        mWeiXin.setOnClickListener(this);
        mZhiFuBao.setOnClickListener(this);
        mToPay.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.constraintLayout4){

        }else if (v.getId() == R.id.constraintLayout5){

        }else if (v.getId() == R.id.constraintLayout6){

        }
        else if (v.getId() == R.id.to_pay){
            mEncher = true;
            close();
        }
    }
}
