package com.lorralia.meizhu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * Tells the user this version is no longer served and asks for an update. The caller opens the
 * download page when the dialog closes with mEncher set.
 */
public class UpDateVersionDialog extends BaseDialog {
    /**
     * true 用户点击了立即更新
     */
    public boolean mEncher;

    public UpDateVersionDialog() {
        super(R.layout.dialog_update_version);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.update_version_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_version_ok) {
            mEncher = true;
            close();
        }
    }
}
