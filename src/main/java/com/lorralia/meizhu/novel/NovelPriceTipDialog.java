/*
 * A BaseDialog pinned to the bottom of the screen. onCreateView fills it with a vertical
 * RecyclerView of price rows and routes the close button to onClick.
 */
package com.lorralia.meizhu.novel;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * The novel membership's price options (PriceDialogAdapter), shown at the bottom of the screen.
 * The close button dismisses it.
 */
public class NovelPriceTipDialog extends BaseDialog {

    public NovelPriceTipDialog() {
        super(R.layout.novel_price_tip_dialog);
    }

    public NovelPriceTipDialog(Context context) {
        // Ignores the context and behaves exactly like the no-argument constructor.
        this();
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Only width and gravity change; the height keeps whatever the base class set.
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView priceList = view.findViewById(R.id.rv_price);
        // A LinearLayoutManager on the dialog's context gives a vertical list.
        priceList.setLayoutManager(new LinearLayoutManager(getContext()));
        priceList.setAdapter(new PriceDialogAdapter());
        view.findViewById(R.id.img_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            // Any other click routed here is ignored.
            dismiss();
        }
    }
}
