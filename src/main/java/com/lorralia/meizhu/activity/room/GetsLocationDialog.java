/*
 * Full-screen confirmation dialog with cancel and ok areas; both close it, and only ok sets
 * mEncher to true, so a caller checks that flag once the dialog is dismissed.
 */
package com.lorralia.meizhu.activity.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class GetsLocationDialog extends BaseDialog {

    private ConstraintLayout mCancle;
    private ConstraintLayout mOk;
    private TextView mTitle;
    private TextView mText;

    /**
     * Starts false and is set only by ok; nothing resets it, so a reused instance stays true.
     */
    public boolean mEncher;
    public GetsLocationDialog() {
        super(R.layout.gets_laction_dialog);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Fills the whole window and dims the content behind it to 60%.
        params.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mCancle = view.findViewById(R.id.cancle);
        mOk = view.findViewById(R.id.ok);
        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle){
            close();
        } else if (v.getId() == R.id.ok){
            mEncher = true;
            close();
        }
    }

}
