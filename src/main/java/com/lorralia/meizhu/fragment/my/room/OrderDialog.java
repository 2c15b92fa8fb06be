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
 * Asks to confirm an order action (cancel, check out) with the given question. mEncher turns true
 * only through the confirm button, so a dismiss listener can tell confirm from cancel.
 */
public class OrderDialog extends BaseDialog {

    private final String text;
    public boolean mEncher;

    public OrderDialog(String text) {
        super(R.layout.order_dialog);
        this.text = text;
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
        ((TextView) view.findViewById(R.id.text)).setText(text);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            mEncher = true;
            close();
        } else if (v.getId() == R.id.cancle) {
            close();
        }
    }
}
