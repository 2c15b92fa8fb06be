/*
 * A ConfirmDialog on order_dialog with a question from the caller, whose window spans the screen
 * width.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.view.WindowManager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Asks to confirm an order action (cancel, check out) with the given question. mEncher turns true
 * only through the confirm button, so a dismiss listener can tell confirm from cancel.
 */
public class OrderDialog extends ConfirmDialog {

    public OrderDialog(String text) {
        super(R.layout.order_dialog, text);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
    }
}
