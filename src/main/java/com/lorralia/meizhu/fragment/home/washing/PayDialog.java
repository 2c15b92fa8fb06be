/*
 * A payment dialog that shows an amount and a 30-minute countdown, with a pay button. onCreateView
 * posts update_thread, which lowers leftTime by one each second. It redraws "请在 mm分ss秒 内完成支付" with
 * the time in red and reposts itself. When leftTime reaches zero, it sends a message to
 * handlerStop, which clears the pending tick. Tapping pay sets mEncher and closes the dialog, and
 * onDestroy stops the countdown.
 */
package com.lorralia.meizhu.fragment.home.washing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class PayDialog extends BaseDialog {
    private TextView mText,mSubPayText,mToPay;
    private ConstraintLayout mZhnaghu;
    private SpannableString spannableString;
    /**
     * Becomes true only when the pay button is tapped. It stays false if the dialog closes any
     * other way.
     */
    public boolean mEncher;
    /**
     * Matches the first tick, where 1800 − 1 = 1799 formats as "29分59秒", so the text does not
     * jump.
     */
    String mTime = "29分59秒";
    Handler handler = new Handler();
    /**
     * Countdown length in seconds: 60 × 30 = 1800.
     */
    private long leftTime = 60 * 30;

    /**
     * 每秒钟刷新数据显示
     */
    Runnable update_thread = new Runnable() {
        @Override
        public void run() {
            // The value is decremented before it is checked. The tick that reaches 0 stops the
            // countdown, and the last text shown stays "00分01秒".
            leftTime--;
            // 倒计时大于0
            if(leftTime > 0){
                mTime = formatLongToTimeStr(leftTime);
                spannableString = new SpannableString("请在 "+mTime+" 内完成支付");
                ForegroundColorSpan span = new ForegroundColorSpan(0xfffe5353);
                // "请在 " is three characters long, so the span from index 3 to mTime.length()+3
                // colours exactly the time text.
                spannableString.setSpan(span, 3, mTime.length()+3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mText.setText(spannableString);
                handler.postDelayed(this, 1000);
            }else{
                // 消息结构
                Message msg = new Message();
                // 结束的标记位
                msg.what = 1;

                // No tick is reposted on this path. handlerStop then removes any pending one.
                handlerStop.sendMessage(msg);
            }
        }

    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1)
            {
                leftTime = 0;
                // 删除更新线程
                handler.removeCallbacks(update_thread);
            }
            super.handleMessage(msg);
        }
    };

    String mSubPay;
    public PayDialog(String subPay) {
        super(R.layout.pay_dialog);
        mSubPay = subPay;
    }
    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The first tick comes one second after the view is created. Each time the view is
        // created, another chain is posted.
        handler.postDelayed(update_thread, 1000);
        initView(view);
        return view;
    }
    /**
     * Splits seconds into days, hours, minutes and seconds but prints only minutes and seconds.
     * For example, 1799 gives min 29 and s 59, so "29分59秒". With at most 1800 here, the hour part
     * is always 0.
     */
    public String formatLongToTimeStr(Long l) {
        String timeStr = "";
        long day = l / 86400;
        long hour = (l / 3600 - day * 24);
        long min = (l / 60 - day * 24 * 60 - hour * 60);
        long s = l - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        String sMin = "";
        String sS = "";
        // The four cases zero-pad each part below 10, so 65 gives "01分05秒".
        if (min < 10 && s >= 10){
            sMin = "0" + min;
            sS = "" + s;
        }
        if (min < 10 && s < 10)
        {
            sMin = "0" + min;
            sS = "0" + s;
        }
        if (min >= 10 && s >= 10) {
            sMin = "" + min;
            sS = "" + s;
        }
        if (min >= 10 && s < 10) {
            sMin = "" + min;
            sS = "0" + s;
        }
        timeStr = sMin + "分" + sS + "秒";
        return timeStr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zeroing leftTime and removing the callback means no tick runs after destroy.
        leftTime = 0;

        handler.removeCallbacks(update_thread);
    }

    private void initView(View view) {
        mText = view.findViewById(R.id.textView67);
        mSubPayText = view.findViewById(R.id.textView69);
        mZhnaghu = view.findViewById(R.id.constraintLayout4);
        mToPay = view.findViewById(R.id.to_pay);


        spannableString = new SpannableString("请在 "+mTime+" 内完成支付");
        ForegroundColorSpan span = new ForegroundColorSpan(0xfffe5353);
        spannableString.setSpan(span, 3, mTime.length()+3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mText.setText(spannableString);
        // The amount is shown as passed in, prefixed with "¥ ".
        mSubPayText.setText("¥ "+mSubPay);
        mZhnaghu.setOnClickListener(this);
        mToPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.constraintLayout4) {

        } else if (v.getId() == R.id.to_pay) {
            // The flag is set before close(), so it already holds when the dialog closes.
            mEncher = true;
            close();
        }
    }
}
