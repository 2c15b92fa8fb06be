/*
 * Hosts the zxing CaptureFragment and routes the first usable code according to titleType. The
 * analyze callback may fire for many frames, so the scanned flag lets only one code through. The
 * flag is set before leaving for admission, or after a device id parses, so text that is not a
 * number only shows a toast and scanning goes on. For maintenance, DeviceTipDialog shows first,
 * then startDevice calls the server and shows the reply's message in TipsDoglog, whose cancel
 * closes the page. Any other titleType opens SelectServiceActivity with the id as an int.
 */
package com.lorralia.meizhu.fragment.home.washing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.apply.ScannerAdmissionResultActivity;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.TipsDoglog;
import com.lorralia.meizhu.utils.ToastUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.functions.Consumer;

/**
 * 扫一扫页面
 *
 * <p>The extra titleType, shown as the title, says what the scanned code is for: "洗衣机" opens the
 * pay page of the device whose id the code holds, "洗衣机维护" asks to start that device for
 * maintenance, and "扫码入场" hands the code's text to the admission form as QRResult.</p>
 */
public class QRScannerActivity extends BaseActivity {
    private String titleType;
    /**
     * Set once a code has been acted on, so that further frames of the camera are ignored.
     */
    private boolean scanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_qr_scanner);
        // titleType chooses the branch in onScanned. Any value other than the two named texts,
        // including null, takes the pay-page way.
        titleType = getIntent().getStringExtra("titleType");
        TextView title = findViewById(R.id.textView20);
        title.setText(titleType);
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        ImageView back = findViewById(R.id.setting_back);
        back.setOnClickListener(this);

        CaptureFragment captureFragment = new CaptureFragment();
        // Decoded frames arrive through the callback set here.
        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                // Drops every result after the first one acted on, because frames keep coming
                // while a dialog or a new page opens.
                if (!scanned) {
                    onScanned(result);
                }
            }

            @Override
            public void onAnalyzeFailed() {
                ToastUtil.showLong(context, "未识别到二维码");
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_capture, captureFragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        }
    }

    /**
     * Acts on the text of a scanned code as titleType says.
     */
    private void onScanned(String result) {
        // Admission accepts any text, so the scan is marked done without checking the content.
        if ("扫码入场".equals(titleType)) {
            scanned = true;
            Intent intent = new Intent(this, ScannerAdmissionResultActivity.class);
            intent.putExtra("QRResult", result);
            startActivity(intent);
            finish();
            return;
        }
        // A device's code holds its id.
        int deviceId;
        // trim lets a code with surrounding spaces or line ends still parse; for example, "
        // 1024\n" gives 1024. "abc", or a number beyond int range, shows a toast and leaves
        // scanning open.
        try {
            deviceId = Integer.parseInt(result.trim());
        } catch (NumberFormatException e) {
            ToastUtil.showLong(context, "不是设备二维码");
            return;
        }
        // Set only after a valid id, so an unrelated code does not stop the scanner.
        scanned = true;
        if ("洗衣机维护".equals(titleType)) {
            // The id goes to the dialog as text, and the string that onDetermineCallBack receives
            // is what startDevice sends.
            DeviceTipDialog deviceTipDialog = new DeviceTipDialog(String.valueOf(deviceId));
            deviceTipDialog.ClickCallBack(new DeviceTipDialog.CallBack() {
                @Override
                public void onCancelCallBack() {
                    // Cancelling closes both the dialog and the page, because scanned stays true
                    // and no further code would be accepted.
                    deviceTipDialog.close();
                    finish();
                }

                @Override
                public void onDetermineCallBack(String deviceId) {
                    deviceTipDialog.close();
                    startDevice(deviceId);
                }
            });
            deviceTipDialog.show();
        } else {
            Intent intent = new Intent(this, SelectServiceActivity.class);
            // The id is passed as an int extra, so the receiver must read it with getIntExtra.
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 维护: 启动设备，结果以提示框告知，确定后关闭页面
     */
    private void startDevice(String deviceId) {
        showProgress("启动中...");
        // Sends the saved token, jti and user id along with the device id. Any reply, successful
        // or not, shows its message in a tip.
        RetrofitUtils.getInstance().getStartDevice(SPUtils.getToken(context), SPUtils.getJti(context),
                deviceId, SPUtils.getUserid(context)).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean resultBean) throws Exception {
                hideProgress();
                TipsDoglog doglog = new TipsDoglog(resultBean.getMessage());
                doglog.ClickCallBack(new DeviceTipDialog.CallBack() {
                    @Override
                    public void onCancelCallBack() {
                        // Closing the tip also closes this page.
                        doglog.close();
                        finish();
                    }

                    @Override
                    public void onDetermineCallBack(String msg) {
                    }
                });
                doglog.show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                // A failed request shows a toast and leaves the page open. scanned stays true, so
                // back is the way out.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }
}
