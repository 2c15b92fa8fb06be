/*
 * Shows a message at the bottom of the screen with a checkbox, a cancel button and an action
 * button, and reports checkbox and action taps to one listener. The caller builds it with the
 * text, sets the listener through onClickView(...) and then shows it. onCreateView fills in the
 * texts and wires the clicks, and onStart pins the window to the bottom at full screen width.
 */
package com.lorralia.meizhu.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorralia.meizhu.R;

public class BottomDialogFr extends DialogFragment implements View.OnClickListener{
    private View frView;
    private CheckBox isShow;
    TextView tvContext;
    private Window window;
    private String context,btnStr;
    public OnClickView onClickView;
    /**
     * state is the checkbox's checked value for a checkbox tap, and always true for an action tap;
     * context is the text currently shown.
     */
    public interface OnClickView{
        void onClickView(View view,boolean state,String context);
    }

    /**
     * For the framework, which restores a shown dialog with this after a rotation or a process
     * restart. The caller's text and listener are not restored, so that dialog closes itself.
     */
    public BottomDialogFr() {
    }

    /**
     * A null or empty argument keeps the layout's own text for that view.
     */
    public BottomDialogFr(String context,String btnStr) {
        this.context = context;
        this.btnStr = btnStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.dialog_fr_bottom, null);
        isShow = (CheckBox) frView.findViewById(R.id.is_show);
        TextView cancel = (TextView)frView.findViewById(R.id.cancel);
        TextView setting = (TextView)frView.findViewById(R.id.setting);
        tvContext = (TextView)frView.findViewById(R.id.tv_context);
        if(!TextUtils.isEmpty(context)){
            tvContext.setText(context);
        }
        if(!TextUtils.isEmpty(btnStr)){
            setting.setText(btnStr);
        }
        isShow.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setting.setOnClickListener(this);
        // The listener must be set before the view is created, or the dialog closes as soon as it
        // appears.
        if (onClickView == null) {
            dismissAllowingStateLoss();
        }
        return frView;
    }

    /**
     * 重写onStart()来控制弹窗属性
     */
    @Override
    public void onStart() {
        super.onStart();
        // Styling is done here, after super.onStart, so the dialog's window exists; doing it in
        // onCreateView would leave it unstyled.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Width is set in pixels to the full display width, so the dialog spans the screen edge to
        // edge.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.is_show:
                if(onClickView!=null){
                    onClickView.onClickView(view,isShow.isChecked(),tvContext.getText().toString());
                }
                break;
            case R.id.cancel:
                // Cancel only closes the dialog and never calls the listener.
                dismiss();
                break;
            case R.id.setting:
                if(onClickView!=null){
                    // The action button does not close the dialog; the listener has to dismiss it
                    // if needed.
                    onClickView.onClickView(view,true,tvContext.getText().toString());
                }
                break;
        }
    }

    public void onClickView(OnClickView onClickView) {
        this.onClickView = onClickView;
    }
}
