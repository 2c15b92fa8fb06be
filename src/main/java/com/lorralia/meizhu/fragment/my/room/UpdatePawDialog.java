/*
 * A confirmation dialog built from update_dialog that fills the whole window and dims the content
 * behind it. Both of its buttons call close(). Only the ok button first sets mEncher to true, so
 * code that reads mEncher after the dialog closes can tell a confirmation from a cancel.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class UpdatePawDialog extends BaseDialog {
    private TextView mTitle;
    private TextView mText;
    private ConstraintLayout mCancle;
    private ConstraintLayout mOk;
    /**
     * Starts false. This class only ever sets it to true and never clears it.
     */
    public boolean mEncher;

    public UpdatePawDialog() {
        super(R.layout.update_dialog);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams View) {
        View.width = WindowManager.LayoutParams.MATCH_PARENT;
        View.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 0.6f darkens whatever lies behind the dialog to 60%.
        View.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mCancle = (ConstraintLayout) view.findViewById(R.id.cancle);
        mOk = (ConstraintLayout) view.findViewById(R.id.ok);

        // The dialog is the listener for both buttons, and onClick tells them apart by view id.
        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle) {
            close();
        } else if (v.getId() == R.id.ok) {
            mEncher = true;
            close();
        }
    }
}
