/*
 * Shows the privacy title and text on the terms screen. The initializer block sets the fields
 * before onCreate reads them.
 */
package com.lorralia.meizhu.activity;

import com.lorralia.meizhu.R;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends TermsActivity {
    {
        titleRes = R.string.core_privacy_title;
        textRes = R.string.core_privacy_text;
    }
}
