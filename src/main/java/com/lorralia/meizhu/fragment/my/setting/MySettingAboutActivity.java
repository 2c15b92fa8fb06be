/*
 * Builds the About screen on a shared title bar, setting its title text and hiding its right-hand
 * label. It shows a version label and sends every click to onClick. The back button finishes the
 * activity, and the terms and privacy rows each start their own activity. The version row gets a
 * click listener but no action.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.PrivacyPolicyActivity;
import com.lorralia.meizhu.activity.TermsActivity;
import com.lorralia.meizhu.app.BaseActivity;

/**
 * 关于我们
 */
public class MySettingAboutActivity extends BaseActivity {

	private ConstraintLayout mService;
	private ConstraintLayout mPrivacy;
	private ConstraintLayout mVersion;
	private ImageView mBack;
	private TextView mVersionName;
	private TextView title;
	private TextView titleRight;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_setting_about);
		initView();
    }

	private void initView() {
		// Both title bar views are looked up by their ids and set here, so the screen's title
		// comes from R.string.my_setting_text12.
		title=(TextView)findViewById(R.id.textView20);
		titleRight=(TextView)findViewById(R.id.tv_right);

		title.setText(getResources().getString(R.string.my_setting_text12));
		titleRight.setVisibility(View.GONE);

		mBack = (ImageView )findViewById(R.id.setting_back);
		mService =(ConstraintLayout)findViewById(R.id.about_service);
		mPrivacy =(ConstraintLayout)findViewById(R.id.about_privacy);
		mVersion = (ConstraintLayout)findViewById(R.id.about_version);
		mVersionName =(TextView) findViewById(R.id.textView31);
		// The version text is a fixed string in code and is not read from the installed package.
		mVersionName.setText("版本号 1.5.6");
		mBack.setOnClickListener(this);
		mService.setOnClickListener(this);
		mPrivacy.setOnClickListener(this);
		mVersion.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		 // Each branch matches the id of one view registered in initView.
		 if(view.getId() == R.id.setting_back){
			finish();
		}
		//服务条款
		else if(view.getId() == R.id.about_service){
			 Intent intent = new Intent(this, TermsActivity.class);
			 startActivity(intent);

		 }//隐私政策
		 else if(view.getId() == R.id.about_privacy){
			 Intent intent1 = new Intent(this, PrivacyPolicyActivity.class);
			 startActivity(intent1);

		 }
		 else if(view.getId() == R.id.about_version){

		 }
			
	}

}
