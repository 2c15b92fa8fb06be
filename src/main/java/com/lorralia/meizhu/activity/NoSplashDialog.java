/*
 * Puts the given message into the no-splash layout; all other behaviour comes from ConfirmDialog.
 */
package com.lorralia.meizhu.activity;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Shows why the app cannot be used now (no network, server maintenance). The caller exits the
 * app when the dialog closes with mEncher set.
 */
public class NoSplashDialog extends ConfirmDialog {

    public NoSplashDialog(String message) {
        super(R.layout.dialog_no_splash, message);
    }
}
