package com.lorralia.meizhu.fragment.my.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * Tells the outcome of fetching or changing a room's door password, with one button that closes it.
 */
public class UpdateRoomPawDialog extends BaseDialog {

    private final String message;

    public UpdateRoomPawDialog(String message) {
        super(R.layout.update_room_paw_dialog);
        this.message = message;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.text)).setText(message);
        view.findViewById(R.id.ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            close();
        }
    }
}
