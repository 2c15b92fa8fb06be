/*
 * Shows a payment-success message picked by the constructor flag and closes on its OK button.
 * onCreateView takes the view that BaseDialog builds from the layout, sets the text and registers
 * the dialog itself as the click listener.
 */
package com.lorralia.meizhu.activity.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

//支付成功对话框
public class PaySuccessDialog extends BaseDialog {

    /**
     * true after a room order is paid (booking a room, or a room order from the order list); false
     * after an order or a deduction bill of the pending-fees list is paid.
     */
    private final boolean mRoomOrder;

    public PaySuccessDialog(boolean roomOrder) {
        super(R.layout.pay_success_dialog);
        mRoomOrder = roomOrder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mBaseView = super.onCreateView(inflater, container, savedInstanceState);
        TextView message = mBaseView.findViewById(R.id.pay_success_message);
        // A room order gets the booking message, which points to the order list; every other
        // payment gets the plain success text.
        message.setText(mRoomOrder ? "房间预订成功，可在我的订单中查看" : "缴费成功");
        mBaseView.findViewById(R.id.pay_success_ok).setOnClickListener(this);
        return mBaseView;
    }

    /**
     * The button closes the dialog; the callers' dismiss listeners then run.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pay_success_ok) {
            // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
            // where dismiss would throw.
            dismissAllowingStateLoss();
        }
    }
}
