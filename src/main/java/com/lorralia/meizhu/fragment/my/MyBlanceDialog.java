/*
 * A ConfirmDialog built from my_blance_dialog with a null message and no behavior of its own
 * beyond that layout.
 */
package com.lorralia.meizhu.fragment.my;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Tells that the wallet is blocked (balance status "1", in arrears), so the wallet and the
 * services paid from it can't be used for now.
 */
public class MyBlanceDialog extends ConfirmDialog {

    public MyBlanceDialog() {
        super(R.layout.my_blance_dialog, null);
    }
}
