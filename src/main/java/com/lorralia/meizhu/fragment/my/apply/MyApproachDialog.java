/*
 * Fixes the layout and the message of a ConfirmDialog; all showing and closing behavior is
 * inherited.
 */
package com.lorralia.meizhu.fragment.my.apply;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Shown after an admission application was submitted. Its one button closes it with mEncher set,
 * and the form then closes too.
 */
public class MyApproachDialog extends ConfirmDialog {

    public MyApproachDialog() {
        super(R.layout.dialog_my_approach, "入场申请已提交，请等待审核");
    }
}
