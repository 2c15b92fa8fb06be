/*
 * Shows the given failure message in the update-face layout; the close behaviour comes from
 * ConfirmDialog.
 */
package com.lorralia.meizhu.activity.realname;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Shows why the face comparison failed. Closing with mEncher set ends the verification; closing
 * otherwise lets the user take another photo.
 */
public class UpdateFaceDialog extends ConfirmDialog {

    public UpdateFaceDialog(String message) {
        super(R.layout.dialog_update_face, message);
    }
}
