/*
 * A ConfirmDialog on dialog_voice_confirm with a fixed warning message; all behavior is inherited.
 */
package com.lorralia.meizhu.fragment.my.voice;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Asks before voice broadcast is turned off. Closing with mEncher set turns it off.
 */
public class VoiceDialog extends ConfirmDialog {

    public VoiceDialog() {
        super(R.layout.dialog_voice_confirm, "关闭后将不再播报收款通知，确定关闭吗？");
    }
}
