/*
 * A ConfirmDialog on the dialog_setting_cancel layout with a message passed in by the caller; all
 * closing behavior is inherited.
 */
package com.lorralia.meizhu.fragment.my.setting;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Warns before the account is cancelled, with the text that MySettingActivity picks from the wallet
 * balance. Closing with mEncher set goes on to the password check.
 */
public class SettingCancelDialog extends ConfirmDialog {

    public SettingCancelDialog(String message) {
        super(R.layout.dialog_setting_cancel, message);
    }
}
