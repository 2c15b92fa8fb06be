/*
 * An activity whose onCreate runs the base setup, calls makeStatusBarTransparent and then inflates
 * activity_my_setting_leave; it has no other state or logic.
 */
package com.lorralia.meizhu.fragment.my.leave;

import android.os.Bundle;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

public class MySettingLeaveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();

        setContentView(R.layout.activity_my_setting_leave);



    }
}
