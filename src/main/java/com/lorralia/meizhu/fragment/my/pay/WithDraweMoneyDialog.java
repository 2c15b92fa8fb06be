/*
 * Asks the user to confirm withdrawing an amount to a bank card, with cancel and confirm buttons
 * that both close the dialog. The amount and card number passed to the constructor go into the
 * question text in initView. mEncher becomes true only when confirm is pressed.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class WithDraweMoneyDialog extends BaseDialog {
    private ConstraintLayout mCancle;
    private ConstraintLayout mOk;
    /**
     * Starts false; only the confirm branch sets it, and nothing here clears it.
     */
    public boolean mEncher;
    private TextView mTitle;
   private String jine;
   private String bankNumber;
    public WithDraweMoneyDialog(String jine, String bankNumber) {
        super(R.layout.withdraw_money_dialog);
       this.jine=jine;
       this.bankNumber=bankNumber;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {


        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount =0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTitle = view.findViewById(R.id.textView24);
        // Both values are inserted as given with no formatting, so the caller supplies the text to
        // show; a null appears as "null".
        mTitle.setText("确定要提现" + jine + "元到尾号为【" + bankNumber+"】的银行卡吗？");
        mCancle = view.findViewById(R.id.cancle);
        mOk = view.findViewById(R.id.ok);

        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancle) {
            close();
        } else if (view.getId() == R.id.ok) {
            mEncher = true;
            close();
        }
    }
}
