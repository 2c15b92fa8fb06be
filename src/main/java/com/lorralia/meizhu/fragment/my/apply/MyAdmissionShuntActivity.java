/*
 * Serves as the hub screen for worker entry, with four click targets routed through one `onClick`
 * switch. Scan-code entry first makes sure the camera permission is granted, requesting it on API
 * 23+ when it is missing. It then opens `QRScannerActivity` titled "扫码入场". When a permission
 * request is needed, `onRequestPermissionsResult` resumes that same launch once the user grants
 * it. The other targets open manual entry, open the record list (gated by `isFastClick`) or finish
 * the screen.
 */
package com.lorralia.meizhu.fragment.my.apply;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.fragment.home.washing.QRScannerActivity;
import com.lorralia.meizhu.utils.ToastUtil;

public class MyAdmissionShuntActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private TextView record;
    /**
     * Ties the requestPermissions call to the matching branch in onRequestPermissionsResult. The
     * two must use the same value.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123; //扫码权限
    private ConstraintLayout scanCode;
    private ConstraintLayout writeAdmission;
    /**
     * Read once when the activity object is created, and consulted only by isModel.
     */
    String manufacturer = android.os.Build.MANUFACTURER;//获取厂商类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_my_admission_shunt);
        initView();

    }

    private void initView() {
        title = findViewById(R.id.textView20);
        title.setText("工友进场");
        back = findViewById(R.id.setting_back);
        record = findViewById(R.id.tv_right);
        record.setText("记录");
        scanCode = findViewById(R.id.constraint_scan_code_admission);
        writeAdmission = findViewById(R.id.constraint_write_admission);
        scanCode.setOnClickListener(this);
        writeAdmission.setOnClickListener(this);
        back.setOnClickListener(this);
        record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.constraint_scan_code_admission:
                try {
                    // Runtime permissions exist from API 23. Below that the camera permission is
                    // granted at install, so the scanner opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {//如果 SDK 版本大于等于 23，那么应该动态申请摄像头权限；否则直接跳到二维码扫描界面；
                        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//判断是否有摄像头的权限
                            // The scanner is not opened here. It opens in
                            // onRequestPermissionsResult after the user responds.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                            //申请进入摄像头权限
                        } else {//否则，直接跳转到二维码扫描的界面
                            Intent openCameraIntent = new Intent(this, QRScannerActivity.class);
                            openCameraIntent.putExtra("titleType", "扫码入场");
                            startActivity(openCameraIntent);
                        }
                    } else {//否则，直接跳转到二维码扫描的界面
                        Intent openCameraIntent = new Intent(this, QRScannerActivity.class);
                        openCameraIntent.putExtra("titleType", "扫码入场");
                        startActivity(openCameraIntent);
                    }

                } catch (Exception e) {
                    // Any exception while checking or launching is only logged, so the tap then
                    // has no visible effect.
                    e.printStackTrace();
                }
                break;
            case R.id.constraint_write_admission:
                startActivity(new Intent(this, HomeAdmissionActivity.class));
                break;
            case R.id.setting_back:
                finish();
                break;
            case R.id.tv_right:
                // The record screen opens only when isFastClick returns true. Otherwise the tap is
                // ignored.
                if (isFastClick()){
                    startActivity(new Intent(this, RecoedActivity.class));
                }
                break;
        }
    }

    /**
     * Returns "xiaomi" when the lower-cased manufacturer equals "xiaomi". Any other value, or an
     * empty or null manufacturer, returns null.
     */
    private String isModel() {
        String value = null;
        if (manufacturer != null && manufacturer.length() > 0) {
            String manufacturerLowerCase = manufacturer.toLowerCase();//转换成小写
            Log.i("manufacturer", "initView: " + manufacturerLowerCase);
            switch (manufacturerLowerCase) {
                case "xiaomi":
                    value = "xiaomi";
                    break;
            }
        }
        return value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent openCameraIntent = new Intent(this, QRScannerActivity.class);
                openCameraIntent.putExtra("titleType", "扫码入场");
                startActivity(openCameraIntent);
            } else {
                // A denial only shows a long toast pointing to the app's permission settings. The
                // request is not retried until the scan area is tapped again.
                ToastUtil.showLong(context.getApplicationContext(), "在设置-应用-" + getString(R.string.app_name) + "-权限中开启照相机权限，以正常使用App功能");
            }
        } else {
            // Results for any other request code go to the base implementation.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
