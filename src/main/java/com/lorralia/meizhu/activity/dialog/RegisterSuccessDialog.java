/*
 * Shows a full-screen dialog after registration whose single button opens VerifiedActivity. The
 * layout comes from the BaseDialog constructor, onCreateView wires the button to this class's
 * onClick, and adjustLayoutParams sizes and dims the window.
 */
package com.lorralia.meizhu.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.realname.VerifiedActivity;
import com.lorralia.meizhu.app.BaseDialog;

//注册成功跳转实名认证对话框
public class RegisterSuccessDialog extends BaseDialog {

    private ImageView mStart;

    public RegisterSuccessDialog() {
        super(R.layout.register_success_dialog);
        setCancelable(true);
    }

    /**
     * Both dimensions fill the screen, and dimAmount 0.6 darkens the content behind the dialog.
     */
    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mBaseView = super.onCreateView(inflater, container, savedInstanceState);
        mStart = mBaseView.findViewById(R.id.start_certification);
        mStart.setOnClickListener(this);
        return mBaseView;
    }

    /**
     * Only the certification button is handled. This method starts the activity but does not close
     * the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_certification:
                Intent intent = new Intent(getContext(), VerifiedActivity.class);
                startActivity(intent);
                break;

        }
    }
}
