package com.lorralia.meizhu.activity.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * Explains that all-files access is needed before the face photo can be taken. The caller opens
 * the settings screen when the dialog closes with mEncher set.
 */
public class PerssionDialog extends BaseDialog {
    /**
     * true 用户点击了确定
     */
    public boolean mEncher;

    public PerssionDialog() {
        super(R.layout.dialog_perssion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.perssion_cancel).setOnClickListener(this);
        view.findViewById(R.id.perssion_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.perssion_ok) {
            mEncher = true;
            close();
        } else if (v.getId() == R.id.perssion_cancel) {
            close();
        }
    }
}
