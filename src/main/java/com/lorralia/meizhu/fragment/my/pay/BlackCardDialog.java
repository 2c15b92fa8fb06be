/*
 * Shows the black_dialog layout as a full-screen dialog anchored at the bottom; BaseDialog's
 * layout-params hook dims what lies behind it to 0.6 and gives it the AnimBottom window animation.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class BlackCardDialog extends BaseDialog {
    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams layoutParams) {
        // -1 is MATCH_PARENT for both width and height, and 80 is Gravity.BOTTOM.
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.dimAmount = 0.6f;
        layoutParams.gravity = 80;
        layoutParams.windowAnimations = R.style.AnimBottom;
    }

    public BlackCardDialog() {
        super(R.layout.black_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
