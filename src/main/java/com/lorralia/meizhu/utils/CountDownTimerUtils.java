/*
 * Drives a TextView from CountDownTimer callbacks: each tick disables clicks and shows the seconds
 * left, and finishing restores the label and clicks.
 */
package com.lorralia.meizhu.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown shown on a "send code" button: while it runs the button shows the seconds left and
 * cannot be clicked; when it ends the button is clickable again.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    /**
     * @param textView          the button
     * @param millisInFuture    total time in ms
     * @param countDownInterval tick in ms
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Whole seconds, rounded down: 59400 ms left shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
    }

    /**
     * Also called directly by screens to end the countdown early, so it cancels the timer first.
     */
    @Override
    public void onFinish() {
        // cancel stops pending ticks, so after an early call none can overwrite the restored
        // label.
        cancel();
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
    }
}
