/*
 * Tells the user that a newer version exists, showing the version string stored by SPUtils, and
 * opens a fixed download page through a view intent. The back icon and the download button both go
 * to onClick. After the page has been launched, this screen finishes.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.utils.SPUtils;

/**
 * 版本更新
 */
public class UpdateVersionActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mUpdateDownLoad;
    private TextView mVersion;
    /**
     * The fixed download page address that the download button opens with a view intent.
     */
    private static final String WEB_YINGYONGBAO_MARKET_URL = "http://appdown.download.example/7pa6";
    private TextView title,titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_update_version);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("版本更新");
        titleRight.setVisibility(View.GONE);
        mBack = (ImageView) findViewById(R.id.setting_back);
        mVersion = (TextView) findViewById(R.id.version);
        // The version text is read once when the screen is built and is not compared with the
        // installed version here.
        mVersion.setText("已有新版本: "+SPUtils.getVersion(context));
        mUpdateDownLoad = (TextView) findViewById(R.id.update_download);

        mBack.setOnClickListener(this);
        mUpdateDownLoad.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.update_download) {
            try {
                Uri uri = Uri.parse(WEB_YINGYONGBAO_MARKET_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK starts the app that handles the link in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish is reached only if startActivity returns without throwing. If no app can
                // handle the intent, the exception is printed and the screen stays open.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
