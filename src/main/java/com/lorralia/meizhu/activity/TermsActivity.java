/*
 * Shows a title and a text taken from string resources, with a back view that closes the screen.
 * Subclasses reuse the same layout by changing titleRes and textRes before onCreate runs.
 */
package com.lorralia.meizhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

/**
 * 用户协议
 */
public class TermsActivity extends BaseActivity {
    /** The title and the text shown; PrivacyPolicyActivity shows its own on the same screen. */
    protected int titleRes = R.string.core_terms_title, textRes = R.string.core_terms_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_agreement);
        TextView title = findViewById(R.id.textView20);
        title.setText(titleRes);
        TextView text = findViewById(R.id.agreement_text);
        text.setText(textRes);
        // The activity itself is the listener, so the tap arrives in onClick below.
        findViewById(R.id.setting_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        }
    }
}
