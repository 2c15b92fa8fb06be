/*
 * Shows the update-version layout with no message text passed in; the confirm behaviour comes from
 * ConfirmDialog.
 */
package com.lorralia.meizhu.activity;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Tells the user this version is no longer served and asks for an update. The caller opens the
 * download page when the dialog closes with mEncher set (用户点击了立即更新).
 */
public class UpDateVersionDialog extends ConfirmDialog {

    public UpDateVersionDialog() {
        super(R.layout.dialog_update_version, null);
    }
}
