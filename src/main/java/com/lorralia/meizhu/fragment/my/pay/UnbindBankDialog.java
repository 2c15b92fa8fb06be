/*
 * A BaseDialog with two buttons whose only output is the public isEncher flag. The caller reads
 * the flag after the dialog has closed.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * Asks whether to unbind the card shown. isEncher turns true only through the unbind button, so
 * the caller asks for the pay password only then.
 */
public class UnbindBankDialog extends BaseDialog {

    /**
     * Starts false, and only the unbind button sets it; nothing here resets it.
     */
    public boolean isEncher;

    public UnbindBankDialog() {
        super(R.layout.unbind_bank_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.unbind_ok).setOnClickListener(this);
        view.findViewById(R.id.unbind_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unbind_ok) {
            // Set before close(), so the value is already in place when anything that runs on
            // closing reads it.
            isEncher = true;
            close();
        } else if (v.getId() == R.id.unbind_cancel) {
            close();
        }
    }
}
