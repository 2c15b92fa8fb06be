/*
 * Shows a payment-success notice that can be closed only through its button. setCancelable(false)
 * blocks back presses and outside taps, and the button sets mEncher before closing so the caller
 * can tell how the dialog ended.
 */
package com.lorralia.meizhu.fragment.home.washing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * Tells that a device was paid for and has started. mEncher is true when it closed through its
 * button, so the pay page can close too.
 */
public class PayDeviceSuccessDialog extends BaseDialog {
    /**
     * Starts false; only the button sets it, and nothing here resets it.
     */
    public boolean mEncher;

    public PayDeviceSuccessDialog() {
        super(R.layout.pay_device_success_dialog);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dims the screen behind the dialog to 60% of full dimming.
        params.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.tv_know).setOnClickListener(this);
        setCancelable(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_know) {
            mEncher = true;
            close();
        }
    }
}
