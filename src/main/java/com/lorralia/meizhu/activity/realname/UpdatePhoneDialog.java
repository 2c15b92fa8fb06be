package com.lorralia.meizhu.activity.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * The ID card already belongs to the account with the given phone. Closing with mEncher set asks
 * for face capture to move that account to this phone.
 */
public class UpdatePhoneDialog extends BaseDialog {
    /**
     * true 用户点击了确定
     */
    public boolean mEncher;

    private String mPhone;

    public UpdatePhoneDialog(String phone) {
        super(R.layout.dialog_update_phone);
        mPhone = phone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView message = view.findViewById(R.id.update_phone_message);
        message.setText("该身份证已绑定手机号" + mPhone + "，是否通过人脸识别更换为当前手机号？");
        view.findViewById(R.id.update_phone_cancel).setOnClickListener(this);
        view.findViewById(R.id.update_phone_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_phone_ok) {
            mEncher = true;
            close();
        } else if (v.getId() == R.id.update_phone_cancel) {
            close();
        }
    }
}
