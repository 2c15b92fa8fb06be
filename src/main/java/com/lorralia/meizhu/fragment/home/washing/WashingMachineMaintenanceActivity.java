/*
 * Shows the washing machine maintenance screen, with a back button that closes it and a scanning
 * entry that opens QRScannerActivity. The title text set in initTitle is passed to the scanner as
 * the "titleType" extra. onCreate's order matters: the views must be looked up before initListener
 * attaches the click handler and before onClick reads the title.
 */
package com.lorralia.meizhu.fragment.home.washing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

public class WashingMachineMaintenanceActivity extends BaseActivity {

    private ImageView imgBack;
    private LinearLayoutCompat llScanning;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_washing_machine_maintenance);
        initTitle();
        initView();
        initListener();
    }
    private void initListener() {
        llScanning.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own clicks first; only the scanning entry is handled here.
        super.onClick(v);
        if (v.getId() == R.id.ll_scanning) {
            Intent intent = new Intent(WashingMachineMaintenanceActivity.this, QRScannerActivity.class);
            // Sends the displayed title rather than a fixed key, so changing the text in initTitle
            // also changes what the scanner receives.
            intent.putExtra("titleType",tvTitle.getText().toString());
            startActivity(intent);
        }
    }

    private void initView() {
        llScanning = (LinearLayoutCompat) findViewById(R.id.ll_scanning);

    }

    private void initTitle() {
        imgBack = (ImageView) findViewById(R.id.setting_back);
        tvTitle = (TextView) findViewById(R.id.textView20);
        tvTitle.setText("洗衣机维护");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
