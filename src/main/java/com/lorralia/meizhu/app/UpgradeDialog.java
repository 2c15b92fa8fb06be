/*
 * A non-cancelable upgrade dialog: onCreate inflates the layout, sizes the window, looks up its
 * views and forwards taps on the download and cancel areas to a caller-supplied OnClickListener.
 * download() opens a fixed web address in whatever activity handles it. installApk() hands a local
 * package file to the system installer, choosing the kind of URI by platform version. Taps are
 * ignored until setOnClickListener is given a listener.
 */
package com.lorralia.meizhu.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;

import com.lorralia.meizhu.R;

import java.io.File;

public class UpgradeDialog extends Dialog  {
    private static final String TAG = UpgradeDialog.class.getSimpleName();

    /**
     * Opened by download() through an ACTION_VIEW intent, so a browser or market app handles it.
     */
    private static final String WEB_YINGYONGBAO_MARKET_URL = "http://appdown.example/7pa6";

    private TextView mTvTitle;
    private TextView mCancleText;
    private ConstraintLayout mBtnDownload;
    private ConstraintLayout mBtnCancel;
    private ProgressBar mProgressBar;
    private TextView mTvprogress;
    private Group mGroupContent;
    private Group mGroupProgress;


    private String mApkpath;



    /**
     * Stays null until setOnClickListener is called, and the click handlers check for null on
     * every tap.
     */
    private OnClickListener mOnClickListener = null;

    public UpgradeDialog(Context context) {
        // Uses the app's dialog style when the caller gives no theme.
        this(context, R.style.dialogstyle);
    }

    public UpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        // Back presses and outside taps won't close the dialog, and nothing in this class
        // dismisses it, so closing is left to the listener's code.
        setCancelable(false);
        // The window is sized only when it exists: width comes from a fixed dimension resource,
        // and height wraps the content.
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_290);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
        }

        mTvTitle = (TextView) findViewById(R.id.text);
        mCancleText = (TextView)findViewById(R.id.cancel_text); //取消文字
        mBtnDownload = (ConstraintLayout) findViewById(R.id.btn_download);
        mBtnCancel = (ConstraintLayout) findViewById(R.id.btn_cancel);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_download);
        mTvprogress = (TextView) findViewById(R.id.tv_download_percent);
        mGroupContent = (Group) findViewById(R.id.group_content);
        mGroupProgress = (Group) findViewById(R.id.group_progress);

        // The listener is read at click time, so it can be set before or after the dialog is
        // shown.
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener != null) mOnClickListener.onDownloadClick();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener != null)mOnClickListener.onCancelClick();
            }
        });
    }

    /**
     * Any failure here, such as no activity able to open the address, is caught and printed, and
     * the dialog stays as it is.
     */
    public void download(){
        try {
            Uri uri = Uri.parse(WEB_YINGYONGBAO_MARKET_URL);
            Intent intent=new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the dialog's context may not be an activity, and starting
            // an activity from a non-activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns after only a log line when the file is missing, so callers get no error signal.
     */
    private void installApk(String path) {
        Log.i(TAG, "InstallApk = " + path);
        File file = new File(path);
        if (!file.exists()) {
            Log.d(TAG, "[Ciel_Debug] #installApk()#: file not exists");
            return;
        } else {
            Log.i(TAG, "[Ciel_Debug]: start install.");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(FileProvider.getUriForFile(getContext(), "com.lorralia.meizhu.fileprovider", file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
    }

    /**
     * Replaces any earlier listener, and passing null makes taps do nothing again.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onDownloadClick();
        void onCancelClick();
    }

}
