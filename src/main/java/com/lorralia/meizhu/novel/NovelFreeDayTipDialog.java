/*
 * A ConfirmDialog on novel_free_day_tip_dialog with a null message and no behavior beyond the
 * layout it names.
 */
package com.lorralia.meizhu.novel;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Tells that the novels can be read free for a limited number of days. The caller opens the
 * novel page when the dialog closes with mEncher set (用户点击了去阅读).
 */
public class NovelFreeDayTipDialog extends ConfirmDialog {

    public NovelFreeDayTipDialog() {
        super(R.layout.novel_free_day_tip_dialog, null);
    }
}
