/*
 * A non-cancelable two-button confirmation dialog that reports the user's choice through CallBack,
 * passing along the device id it was built with. The caller must attach the callback with
 * ClickCallBack before the view is created. A dialog that reaches onCreateView without one
 * dismisses itself, which covers the framework's restore through the no-argument constructor.
 */
package com.lorralia.meizhu.fragment.home.washing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class DeviceTipDialog extends BaseDialog {
    private CallBack callBack;
    private String deviceId;


    /**
     * For the framework, which restores a shown dialog with this after a rotation or a process
     * restart. The caller's callback is not restored, so that dialog closes itself.
     */
    public DeviceTipDialog() {
        this(null);
    }

    public DeviceTipDialog(String deviceId) {
        super(R.layout.device_tip_dialog);
        this.deviceId = deviceId;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        // Back presses and outside taps do not close the dialog, so closing it is left to code.
        setCancelable(false);
        // Restored without a callback its buttons could do nothing, and the recreated caller
        // starts over.
        if (callBack == null) {
            dismissAllowingStateLoss();
        }
        return view;
    }

    private void initView(View view) {
        TextView mCancel = view.findViewById(R.id.tv_cancel);
        TextView mDetermine = view.findViewById(R.id.tv_determine);

        // Both buttons end up in onClick, one by method reference and one through this listener.
        mCancel.setOnClickListener(this::onClick);
        mDetermine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog itself. Each one only forwards the tap when a
        // callback is set.
        if (v.getId() == R.id.tv_cancel) {
            if (callBack != null) {
                callBack.onCancelCallBack();
            }

        } else if (v.getId() == R.id.tv_determine) {
            if (callBack != null) {
                // Hands back the id given at construction. It is null only for a restored dialog,
                // which has already dismissed itself.
                callBack.onDetermineCallBack(deviceId);
            }

        }
    }

    /**
     * Must be called before the view is created. Otherwise onCreateView finds callBack null and
     * dismisses the dialog.
     */
    public void ClickCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onCancelCallBack();

        void onDetermineCallBack(String deviceId);

    }

}
