/*
 * Shows a confirmation with an optional message, and records in mEncher whether the confirm button
 * closed it. The dialog itself is the click listener of both buttons, and onClick tells them apart
 * by view id.
 */
package com.lorralia.meizhu.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorralia.meizhu.R;

/**
 * A dialog with a confirm button and, where its layout has them, a message and a cancel button.
 * Both buttons close it; the caller's dismiss listener reads mEncher to see which one was tapped.
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * true 用户点击了确定
     */
    public boolean mEncher;

    /**
     * Set once by the constructor. When null, the message view keeps whatever text its layout
     * gives it.
     */
    private final String mMessage;

    /** layoutResId holds confirm_ok, and optionally confirm_message and confirm_cancel. */
    public ConfirmDialog(int layoutResId, String message) {
        super(layoutResId);
        mMessage = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The confirm_ok lookup below has no null check, so a layout without that id throws a
        // NullPointerException here. The message and cancel views are checked because they are
        // optional.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView message = view.findViewById(R.id.confirm_message);
        if (message != null && mMessage != null) {
            message.setText(mMessage);
        }
        View cancel = view.findViewById(R.id.confirm_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        view.findViewById(R.id.confirm_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_ok) {
            // Set before close() so the flag is already true when dismissal runs. Nothing resets
            // it to false, so a reused instance stays true after its first confirm.
            mEncher = true;
            close();
        } else if (v.getId() == R.id.confirm_cancel) {
            close();
        }
    }
}
