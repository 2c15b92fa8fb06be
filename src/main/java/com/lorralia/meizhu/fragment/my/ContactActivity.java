/*
 * Shows the contact screen and handles two taps through the activity's own onClick. The back
 * control finishes the activity, and the phone text opens the dialer with that number.
 */
package com.lorralia.meizhu.fragment.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

/**
 * 联系我们: the customer-service phone and e-mail. Tapping the phone opens the dialer with it.
 */
public class ContactActivity extends BaseActivity {

    private TextView mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_contact);
        ((TextView) findViewById(R.id.textView20)).setText("联系我们");
        mPhone = findViewById(R.id.contact_phone);
        // Passing this works because the activity itself is the click listener; both views route
        // to onClick below.
        findViewById(R.id.setting_back).setOnClickListener(this);
        mPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.contact_phone) {
            // ACTION_DIAL only fills in the number and needs no call permission. The number is
            // whatever text the view shows at tap time, behind the tel: scheme.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone.getText())));
        }
    }
}
