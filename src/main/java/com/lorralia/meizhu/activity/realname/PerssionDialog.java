/*
 * Shows the permission layout with no message passed in; the caller reads the outcome through
 * ConfirmDialog.
 */
package com.lorralia.meizhu.activity.realname;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Explains that all-files access is needed before the face photo can be taken. The caller opens
 * the settings screen when the dialog closes with mEncher set.
 */
public class PerssionDialog extends ConfirmDialog {

    public PerssionDialog() {
        super(R.layout.dialog_perssion, null);
    }
}
