package com.lorralia.meizhu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * Shows why the app cannot be used now (no network, server maintenance). The caller exits the
 * app when the dialog closes with mEncher set.
 */
public class NoSplashDialog extends BaseDialog {
    /**
     * true 用户点击了确定
     */
    public boolean mEncher;

    private String mMessage;

    public NoSplashDialog(String message) {
        super(R.layout.dialog_no_splash);
        mMessage = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView message = view.findViewById(R.id.no_splash_message);
        message.setText(mMessage);
        view.findViewById(R.id.no_splash_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_splash_ok) {
            mEncher = true;
            close();
        }
    }
}
