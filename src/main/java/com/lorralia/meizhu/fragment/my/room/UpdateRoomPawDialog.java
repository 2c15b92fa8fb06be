/*
 * A ConfirmDialog on update_room_paw_dialog with a message from the caller.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.view.WindowManager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Tells the outcome of fetching or changing a room's door password, with one button that closes it.
 */
public class UpdateRoomPawDialog extends ConfirmDialog {

    public UpdateRoomPawDialog(String message) {
        super(R.layout.update_room_paw_dialog, message);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
    }
}
