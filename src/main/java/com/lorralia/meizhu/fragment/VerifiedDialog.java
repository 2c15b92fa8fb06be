/*
 * Reuses ConfirmDialog with its own layout and a null second argument, adding no behaviour of its
 * own.
 */
package com.lorralia.meizhu.fragment;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Shown when a job needs real-name verification that the user has not done. Closing with mEncher
 * set opens VerifiedActivity.
 */
public class VerifiedDialog extends ConfirmDialog {

    public VerifiedDialog() {
        super(R.layout.dialog_verified, null);
    }
}
