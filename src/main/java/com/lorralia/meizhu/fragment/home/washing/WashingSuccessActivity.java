/*
 * Shows a success screen whose title comes from a string resource and whose right-hand title view
 * is hidden. The back arrow and the "know" button are both routed through this activity's onClick,
 * and each one only closes the screen.
 */
package com.lorralia.meizhu.fragment.home.washing;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

public class WashingSuccessActivity extends BaseActivity {
    private TextView title, titleRight, mIknow;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_washing_success);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.add_bank_card_13));
        titleRight.setVisibility(View.GONE);
        mBack = findViewById(R.id.setting_back);
        mIknow = findViewById(R.id.know);
        mBack.setOnClickListener(this);
        mIknow.setOnClickListener(this);
    }

    /**
     * Unlike the maintenance screen, this does not call super.onClick, so BaseActivity's click
     * handling never runs for these views.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.know) {
            finish();
        }
    }
}
