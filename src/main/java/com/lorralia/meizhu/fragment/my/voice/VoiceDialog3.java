/*
 * Reuses VoiceDialog's dialog_voice_confirm layout with a different fixed message and adds nothing
 * else.
 */
package com.lorralia.meizhu.fragment.my.voice;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Asks before the stored notifications of the current user are cleared. Closing with mEncher set clears them.
 */
public class VoiceDialog3 extends ConfirmDialog {

    public VoiceDialog3() {
        super(R.layout.dialog_voice_confirm, "确定清空全部收款记录吗？");
    }
}
