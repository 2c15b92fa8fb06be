/*
 * Wraps an Android Dialog around a layout inflated once in the constructor. The dialog and its
 * window exist only after setAlertDialog, so setWindowSize, setGravity and setOutColse must come
 * after it. getPayViewPass and dismiss work at any time.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.widget.PayPassView;

/**
 * The pay-password sheet of a recharge or a withdrawal: a {@link PayPassView} in a dialog of the
 * theme given. {@link #setAlertDialog} shows it; the other setters shape its window and return this
 * dialog so that they chain.
 */
public class RechargePawDialog {

    private final Context mContext;
    private final int mThemeResId;
    private final View mLayout;
    private Dialog mDialog;
    private Window mWindow;

    public RechargePawDialog(Context context, int themeResId) {
        mContext = context;
        mThemeResId = themeResId;
        // Inflated with no parent, so the root's layout_width and layout_height are not applied;
        // the window size comes from setWindowSize instead.
        mLayout = LayoutInflater.from(context).inflate(R.layout.recharge_paw_dialog, null);
    }

    /**
     * Shows the dialog; isBack tells whether the back key may close it.
     */
    public RechargePawDialog setAlertDialog(boolean isBack) {
        // The dialog is created here rather than in the constructor, using the theme stored there.
        mDialog = new Dialog(mContext, mThemeResId);
        mDialog.setContentView(mLayout);
        mDialog.setCancelable(isBack);
        mDialog.show();
        // Read after show(). setWindowSize and setGravity use it and would throw a
        // NullPointerException if called before this method.
        mWindow = mDialog.getWindow();
        return this;
    }

    /**
     * Window width and height (layout params) and how dark the screen behind gets.
     */
    public RechargePawDialog setWindowSize(int width, int height, float amount) {
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = width;
        params.height = height;
        // dimAmount runs from 0 (no dimming) to 1 (black). It takes effect only with
        // FLAG_DIM_BEHIND, which is added below.
        params.dimAmount = amount;
        mWindow.setAttributes(params);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    /**
     * Whether a touch outside the sheet closes it.
     */
    public RechargePawDialog setOutColse(boolean isOut) {
        // Uses mDialog, so this also works only after setAlertDialog.
        mDialog.setCanceledOnTouchOutside(isOut);
        return this;
    }

    /**
     * The window animation style and the gravity of the sheet.
     */
    public RechargePawDialog setGravity(int animation, int gravity) {
        mWindow.setWindowAnimations(animation);
        mWindow.setGravity(gravity);
        return this;
    }

    public PayPassView getPayViewPass() {
        // Looks the view up in the inflated layout, so this works even before the dialog is shown.
        return mLayout.findViewById(R.id.pay_View);
    }

    public void dismiss() {
        // Does nothing if setAlertDialog was never called or the dialog is no longer showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
