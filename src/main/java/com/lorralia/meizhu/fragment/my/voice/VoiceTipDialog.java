/*
 * A ConfirmDialog on dialog_voice_tip with a fixed message and no behavior of its own.
 */
package com.lorralia.meizhu.fragment.my.voice;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Tells the user that the system's default speech engine may not speak Chinese.
 */
public class VoiceTipDialog extends ConfirmDialog {

    public VoiceTipDialog() {
        super(R.layout.dialog_voice_tip, "当前语音引擎可能无法播报中文，请在系统设置中安装并选择中文语音引擎");
    }
}
