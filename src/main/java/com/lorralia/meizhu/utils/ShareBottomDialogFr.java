/*
 * Shows a share dialog pinned to the bottom of the screen, with two share choices and a cancel
 * entry. onCreateView inflates the layout and routes all three clicks to this fragment. onStart
 * then sets a transparent background, the bottomDialog animation, bottom gravity and full screen
 * width. onClick dismisses on cancel, or forwards either share view to the listener set through
 * onClickView.
 */
package com.lorralia.meizhu.utils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorralia.meizhu.R;

public class ShareBottomDialogFr extends DialogFragment implements View.OnClickListener {
    private View frView;
    private Window window;
    public interface OnClickView{
        //微信
        void onClickView(View view);
    }
    /**
     * Both share choices arrive here with their own view, so the listener tells them apart by view
     * id. If no listener is set, share clicks do nothing.
     */
    public OnClickView onClickView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This must run before the content view is attached, which is why it happens here rather
        // than in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏
        //加载一个布局
        frView = inflater.inflate(R.layout.share_dialog_layout, null);
        TextView wxView = frView.findViewById(R.id.share_wx);
        TextView wxQView = frView.findViewById(R.id.share_wx_q);
        TextView cancelView = frView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        wxQView.setOnClickListener(this);
        return  frView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted in onStart because by then the dialog exists and its window can
        // take new attributes.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        //通过属性View 可以设置窗口高度宽度相关属性
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Width is the full display width in pixels.
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses the dialog here, while share clicks leave it open unless the listener
        // closes it.
        switch (v.getId()){
            case R.id.cancel:
                //退出
                dismiss();
                break;
            case R.id.share_wx:
                //微信
                if(onClickView!=null){
                    onClickView.onClickView(v);

                }

                break;
            case R.id.share_wx_q:
                //微信群
                if(onClickView!=null){
                    onClickView.onClickView(v);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The listener must be set before the dialog is shown for share clicks to have any effect.
     */
    public void onClickView(OnClickView onClickView){
        this.onClickView = onClickView;
    }
}
