/*
 * Shows a bottom-anchored confirm dialog that reuses the `my_leave_dialog` layout with its title
 * replaced by "申请入场". The confirm button sets the public `isEncher` flag before closing, and the
 * cancel button only closes. The flag is therefore the only record of which button dismissed the
 * dialog.
 */
package com.lorralia.meizhu.fragment.my.apply;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class AdmissionDialog extends BaseDialog {

    /**
     * Starts false and becomes true only through the exit_leave button. Nothing here resets it, so
     * once set it stays true for this instance.
     */
    public boolean isEncher;

    public AdmissionDialog() {
        super(R.layout.my_leave_dialog);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6F;
        // Bottom gravity plus the AnimBottom window animation make it slide up like a sheet.
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.AnimBottom;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        TextView mText = v.findViewById(R.id.textView21);
        // The shared layout's title is overridden here so the same layout serves the admission
        // case.
        mText.setText("申请入场");
        v.findViewById(R.id.exit_leave).setOnClickListener(this);
        v.findViewById(R.id.cancle).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_leave) {
            isEncher = true;
            close();
        } else if (v.getId() == R.id.cancle) {
            close();
        }
    }
}
