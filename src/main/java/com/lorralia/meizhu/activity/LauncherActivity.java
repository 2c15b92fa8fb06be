/*
 * Entry screen with two buttons: the login button opens LandedActivity and the register button
 * opens RegisterActivity.
 */
package com.lorralia.meizhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.landed.LandedActivity;
import com.lorralia.meizhu.activity.register.RegisterActivity;
import com.lorralia.meizhu.app.BaseActivity;

public class LauncherActivity extends BaseActivity {

    private TextView mLauncherLanded,mLauncherRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_launcher);
        mLauncherLanded = findViewById(R.id.launcher_landed);
        mLauncherRegister = findViewById(R.id.launcehr_register);
        // The activity itself is the listener for both views, so onClick must tell them apart by
        // view ID. These IDs must match the ones in activity_launcher, including the register ID
        // spelled as it is here.
        mLauncherLanded.setOnClickListener(this);
        mLauncherRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.launcher_landed){
            startActivity(new Intent(this, LandedActivity.class));
        }else if (v.getId() == R.id.launcehr_register){
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }
}
