/*
 * Builds the ConfirmDialog message once, in the constructor, and adds nothing else.
 */
package com.lorralia.meizhu.fragment.my.wardround;

import android.text.TextUtils;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Asks the ward round to confirm a resident's departure, showing the resident's departure remark
 * when there is one. Closing with mEncher set records the departure.
 */
public class DepartureDialog extends ConfirmDialog {

    public DepartureDialog(String departureRemark) {
        // TextUtils.isEmpty is true for both null and "", so either gives the bare question. A
        // non-empty remark adds a second line starting with 备注：.
        super(R.layout.dialog_departure, TextUtils.isEmpty(departureRemark)
                ? "确认该人员离场吗？" : "确认该人员离场吗？\n备注：" + departureRemark);
    }
}
