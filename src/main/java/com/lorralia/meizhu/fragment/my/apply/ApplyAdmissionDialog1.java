/*
 * Bottom-sheet picker dialog that shows a list of strings on a wheel and titles itself from the
 * category string it is given. The constructor stores the list and the category. onCreateView
 * inflates the layout, wires the views through initView and sets the title. The wheel listener
 * keeps mTypePosition in step with the highlighted row, and OK sets mEncher before closing, so
 * both public fields hold the outcome once the dialog is gone.
 */
package com.lorralia.meizhu.fragment.my.apply;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

import java.util.List;

public class ApplyAdmissionDialog1 extends BaseDialog {


    /**
     * Index of the highlighted row. It starts at 0 unless it is set before the view is created,
     * because initView passes it to the wheel.
     */
    public int mTypePosition;
    private TextView mCancle, mOk;
    private WheelView mWheelView;
    private final List<String> data;
    /**
     * Becomes true only when OK is pressed. Cancel closes without touching it.
     */
    public boolean mEncher;
    private final String mChoose;
    private ArrayAdapter<String> arrayWheelAdapter;
    private TextView mText;

    public ApplyAdmissionDialog1(String choose, List<String> list) {
        super(R.layout.apply_admission_dialog);
        this.data = list;
        this.mChoose = choose;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.6f;
        lp.gravity = Gravity.BOTTOM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mBaseView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mBaseView);
        // Each known category maps to a fixed title. An unknown category leaves the layout's own
        // title text. Calling equals on the literal means a null mChoose does not throw.
        if ("角色类型".equals(mChoose)) {
            mText.setText("角色类型");
        } else if ("项目".equals(mChoose)) {
            mText.setText("选择项目");
        } else if ("角色".equals(mChoose)) {
            mText.setText("选择角色");
        } else if ("工种".equals(mChoose)) {
            mText.setText("选择工种");
        } else if ("劳务队".equals(mChoose)) {
            mText.setText("选择劳务队");
        } else if ("物业公司".equals(mChoose)) {
            mText.setText("选择物业");
        } else if ("商家名称".equals(mChoose)) {
            mText.setText("选择商家");
        }

        return mBaseView;
    }

    private void initView(View mBaseView) {
        mText = mBaseView.findViewById(R.id.textView47);
        mWheelView = mBaseView.findViewById(R.id.wheelview);
        // Non-cyclic, so scrolling stops at the first and last entries instead of wrapping around.
        mWheelView.setCyclic(false);
        mWheelView.setCurrentItem(mTypePosition);
        mWheelView.setAdapter(new ArrayWheelAdapter<>(data));
        // Records every selection change. As a result, mTypePosition holds the last row shown even
        // if the user then presses Cancel.
        mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mTypePosition = index;
            }
        });
        mCancle = mBaseView.findViewById(R.id.cancle);
        mOk = mBaseView.findViewById(R.id.ok);
        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog. Only OK marks the choice as confirmed.
        switch (view.getId()) {
            case R.id.cancle:
                close();
                break;
            case R.id.ok:
                mEncher = true;
                close();
                break;
        }
    }
}
