/*
 * A ConfirmDialog on dialog_voice_tip whose message is supplied after construction. The base class
 * receives null, and onCreateView writes tvContext into confirm_message afterwards, so that text
 * is what shows.
 */
package com.lorralia.meizhu.fragment.my.voice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * Shows the server's reason why voice broadcast could not be turned on, with one button.
 */
public class VoiceDialog2 extends ConfirmDialog {
    private String tvContext;

    public VoiceDialog2() {
        super(R.layout.dialog_voice_tip, null);
    }

    /** The message shown; set before show(). */
    public void setTvContext(String tvContext) {
        this.tvContext = tvContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first, so the setText that follows overrides any text the base
        // put in confirm_message. A null tvContext shows as empty text.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.confirm_message)).setText(tvContext);
        return view;
    }
}
