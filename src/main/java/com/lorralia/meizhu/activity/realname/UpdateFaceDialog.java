package com.lorralia.meizhu.activity.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * Shows why the face comparison failed. Closing with mEncher set ends the verification; closing
 * otherwise lets the user take another photo.
 */
public class UpdateFaceDialog extends BaseDialog {
    /**
     * true 用户点击了确定
     */
    public boolean mEncher;

    private String mMessage;

    public UpdateFaceDialog(String message) {
        super(R.layout.dialog_update_face);
        mMessage = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView message = view.findViewById(R.id.update_face_message);
        message.setText(mMessage);
        view.findViewById(R.id.update_face_retry).setOnClickListener(this);
        view.findViewById(R.id.update_face_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_face_ok) {
            mEncher = true;
            close();
        } else if (v.getId() == R.id.update_face_retry) {
            close();
        }
    }
}
