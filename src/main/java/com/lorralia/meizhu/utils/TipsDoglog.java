/*
 * Shows a full-screen, dimmed message dialog that cannot be cancelled and has one confirm area.
 * The message comes in through the constructor and is written into the layout when the view is
 * created. Tapping the confirm area calls onCancelCallBack on the DeviceTipDialog.CallBack set
 * through ClickCallBack.
 */
package com.lorralia.meizhu.utils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.fragment.home.washing.DeviceTipDialog;

/**
 * description: 提示Dialog
 */
public class TipsDoglog extends BaseDialog {
    private String tvContext;
    private DeviceTipDialog.CallBack callBack;



    public TipsDoglog(String tvContext) {
        // The layout id is passed to BaseDialog, and the view its onCreateView returns is where
        // tv_context and ll_determine are looked up.
        super(R.layout.tips_doglog);
        this.tvContext = tvContext;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // Dims the content behind the dialog by 0.6, on a scale where 0 is no dimming and 1 is
        // fully dark.
        params.dimAmount = 0.6f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        // Back presses and outside taps do not close the dialog, so the confirm area is its only
        // exit here.
        setCancelable(false);
        return view;
    }

    private void initView(View view) {
        TextView tvContextView = view.findViewById(R.id.tv_context);
        LinearLayout determineLayout = view.findViewById(R.id.ll_determine);
        tvContextView.setText(tvContext);
        determineLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_determine:
                // This handler does not dismiss the dialog itself. Closing is left to the
                // callback, and without one the tap does nothing.
                if (callBack!=null){
                    callBack.onCancelCallBack();
                }
                break;
        }
    }

    //回调
    public void ClickCallBack(DeviceTipDialog.CallBack callBack) {
        this.callBack = callBack;
    }
    //回调接口
    public interface CallBack{
        void onDetermineCallBack(String flag);
        void onCancelCallBack();
    }
}
