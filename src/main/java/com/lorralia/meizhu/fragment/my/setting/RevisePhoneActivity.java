/*
 * Shows the stored phone number and offers to change it. The change button opens the
 * password-check dialog, which leads on to the new-phone screen. The number is read again on every
 * resume.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.utils.SPUtils;

/**
 * 修改手机号
 */

public class RevisePhoneActivity extends BaseActivity {

    private TextView mRevisePhone;
    private ImageView mReviseBack;
    private TextView mPhone;
    private TextView title,titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_revise_phone);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("修改手机号");
        titleRight.setVisibility(View.GONE);
        mRevisePhone = (TextView) findViewById(R.id.revise_phone);
        mReviseBack = (ImageView) findViewById(R.id.setting_back);
        mPhone = (TextView) findViewById(R.id.phone);

        mReviseBack.setOnClickListener(this);
        mRevisePhone.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the number in onResume rather than onCreate means that, after returning from the
        // new-phone screen, the screen shows whatever number is stored at that moment.
        mPhone.setText(SPUtils.getPhone(context));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.setting_back){
            finish();
        }else if(v.getId() == R.id.revise_phone){
            // Each click builds a new dialog instance, so no state carries over from an earlier
            // attempt.
            new RevisePawDialog().show();
        }
    }
}
