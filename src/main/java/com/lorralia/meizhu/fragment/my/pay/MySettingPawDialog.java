/*
 * A ConfirmDialog on the my_setting_paw_dialog layout, with a message chosen by the caller at
 * construction and no behavior of its own.
 */
package com.lorralia.meizhu.fragment.my.pay;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * A message about the pay password being set ("enter it again", "the two entries differ"). The
 * caller goes on when the dialog closes with mEncher set, i.e. through its OK button.
 */
public class MySettingPawDialog extends ConfirmDialog {

    public MySettingPawDialog(String message) {
        super(R.layout.my_setting_paw_dialog, message);
    }
}
