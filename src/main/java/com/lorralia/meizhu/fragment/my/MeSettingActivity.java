/*
 * Runs a settings screen whose rows all route to this activity's onClick, since each row registers
 * this activity as its listener. The version stored through SPUtils is compared with the constant
 * "1.5.6", and the result decides both the update badge and what the update row does. Clearing the
 * cache runs on a worker thread, which re-measures the cache and then sends message 0 to the
 * handler. The handler shows a toast and refreshes the size text on the thread that created it.
 */
package com.lorralia.meizhu.fragment.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.PrivacyPolicyActivity;
import com.lorralia.meizhu.activity.TermsActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.fragment.my.setting.UpdateVersionActivity;
import com.lorralia.meizhu.utils.CacheDataManager;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.utils.VersionUtils;

import q.rorbin.badgeview.QBadgeView;

public class MeSettingActivity extends BaseActivity {

  private LinearLayout contact;
  private LinearLayout about;
  private TextView cacheSize;
  private LinearLayout update;
  private LinearLayout service;
  private LinearLayout privacy;
  private LinearLayout cache;
  private String version;
  private TextView mVersion;
  private ImageView mNewVersion;


  /**
   * The no-argument Handler binds to the looper of the creating thread, here the main thread,
   * because field initializers run while the activity is constructed. Only clearCache sends it
   * message 0.
   */
  private Handler handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
      if(msg.what==0){
        ToastUtil.showLong(context, "清理完成");
        try {
          // getTotalCacheSize is declared to throw, so a failure here only leaves the old size
          // text in place.
          cacheSize.setText(CacheDataManager.getTotalCacheSize(MeSettingActivity.this));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    makeStatusBarTransparent();
    setContentView(R.layout.activity_me_setting);
    initTitle();
    initView();

  }

  private void initView() {
    contact = findViewById(R.id.my_contact);
    about = findViewById(R.id.my_setting_about);
    update = findViewById(R.id.my_setting_update);
    service = findViewById(R.id.about_service);
    privacy = findViewById(R.id.about_privacy);
    cache = findViewById(R.id.clean_cache);
    cacheSize = findViewById(R.id.cache_size);
    mNewVersion = findViewById(R.id.new_version);
    mVersion = findViewById(R.id.version);
    // When the stored version is null or empty, initUpData leaves the version views exactly as the
    // layout defines them.
    version = SPUtils.getVersion(context);
    contact.setOnClickListener(this);
    about.setOnClickListener(this);
    update.setOnClickListener(this);
    service.setOnClickListener(this);
    privacy.setOnClickListener(this);
    cache.setOnClickListener(this);
    initUpData();
    initCacheSize();
  }

  private void initCacheSize() {
    try {
      cacheSize.setText(CacheDataManager.getTotalCacheSize(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initUpData() {
    if (!TextUtils.isEmpty(version)) {
      // When compareVersions returns true, the new-version icon and a red badge on the version
      // text are shown. Otherwise the row says the app is up to date and is disabled, so its click
      // never reaches onClick.
      if (VersionUtils.compareVersions(version,"1.5.6")) {
        mNewVersion.setVisibility(View.VISIBLE);
        mVersion.setText("版本号 "+version);
        QBadgeView badgeView = new QBadgeView(context); //角标控制器
        badgeView.setBadgeBackgroundColor(Color.RED) //角标的背景色
            .bindTarget(mVersion)//绑定被包含的视图
            .setBadgeText("")//角标文字
            .setBadgeGravity(Gravity.END | Gravity.TOP)//设置角标显示位置
            .setGravityOffset(1, true)//设置偏移
            .setBadgeTextSize(6, true)//设置字符的大小。
            .setBadgePadding(5, true);
      } else {
        mNewVersion.setVisibility(View.INVISIBLE);
        mVersion.setText("已是最新版本");
        update.setEnabled(false);
      }
    }
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.my_contact://联系我们
        // Contact and update open only when isFastClick() returns true. About, terms and privacy
        // open on every click.
        if (isFastClick()) {
          startActivity(new Intent(this,ContactActivity.class));
        }
        break;
      case R.id.my_setting_about://关于我们
        startActivity(new Intent(this,AboutUsWebActivity.class));
        break;
      case R.id.my_setting_update://版本更新
        if (isFastClick()) {
          // Only the exact string "1.5.6" shows the no-update toast; any other value, null
          // included, opens the update screen.
          if ("1.5.6".equals(version)) {
            ToastUtil.showLong(context, "没有最新版本");
          } else {
            startActivity(new Intent(this, UpdateVersionActivity.class));
          }
        }
        break;
      case R.id.about_service://服务协议
        startActivity(new Intent(this,TermsActivity.class));
        break;
      case R.id.about_privacy://隐私政策
        startActivity(new Intent(this,PrivacyPolicyActivity.class));
        break;
      case R.id.clean_cache://清除缓存
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null listener on the cancel button just dismisses the dialog. Clearing starts only
        // from the confirm button.
        builder.setTitle("清除缓存").setMessage("").setNegativeButton("取消", null)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            clearCache clearCache = new clearCache();
            // Each confirmation starts a new thread, which keeps the file work off the main
            // thread.
            new Thread(clearCache).start();

          }

        }).show();
        break;
    }
  }

  /**
   * Being an inner class, it reaches the enclosing activity, which it needs as the Context for
   * CacheDataManager, and the handler field.
   */
  class clearCache implements Runnable{

    @Override
    public void run() {
      try {
        //清除缓存
        CacheDataManager.clearAllCache(MeSettingActivity.this);
        // Waits one second after clearing before re-measuring the cache size.
        Thread.sleep(1000);
        //缓存已清空时通知主线程刷新cacheSize
        if (CacheDataManager.getTotalCacheSize(MeSettingActivity.this).startsWith("0")) {
          handler.sendEmptyMessage(0);
        }
      } catch (Exception e) {

      }
    }
  }

  private void initTitle() {
    ImageView back = findViewById(R.id.setting_back);
    TextView title = findViewById(R.id.textView20);
    // Reuses the same title-bar ids as the about screen, with only the title text changed.
    title.setText("设置");
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }


}
