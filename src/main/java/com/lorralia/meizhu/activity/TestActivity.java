/*
 * Shows the test layout under a transparent status bar and finishes when its back view is tapped.
 */
package com.lorralia.meizhu.activity;

import android.os.Bundle;
import android.view.View;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

/**
 * 测试: the screen behind the my tab's test entry (tv_cs), a titled page with a way back.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_test);
        // The activity itself handles the tap in onClick.
        findViewById(R.id.test_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.test_back) {
            finish();
        }
    }
}
