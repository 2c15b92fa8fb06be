/*
 * Shows the novel membership screen. onCreate makes the status bar transparent, sets the layout,
 * builds the title bar, finds the open-membership image and registers the activity as its click
 * listener. initView must run before initListener, because imgOpenVip stays null until it is
 * found. Tapping that image shows a NovelPriceTipDialog, and the back image in the title bar
 * finishes the activity.
 */
package com.lorralia.meizhu.novel;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

/**
 * 小说会员界面
 */
public class NovelVipActivity extends BaseActivity {

    private ImageView imgOpenVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activiy_novel_vip_layout);
        initTitle();
        initView();
        initListener();
    }

    private void initListener() {
        // Passing this compiles because BaseActivity acts as a View.OnClickListener, so the tap
        // reaches onClick below.
        imgOpenVip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first on every click; ids other than img_open_vip match no case
        // and do nothing more.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_open_vip:
                NovelPriceTipDialog priceTipDialog = new NovelPriceTipDialog(context);
                priceTipDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                priceTipDialog.show();
                break;
        }
    }

    private void initTitle() {
        ImageView backImg = findViewById(R.id.setting_back);
        TextView textView = findViewById(R.id.textView20);
        textView.setText("小说会员");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18f);
        backImg.setImageResource(R.mipmap.novel_vip_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        imgOpenVip = findViewById(R.id.img_open_vip);
    }
}
