/*
 * Shows a bottom-sheet wheel picker over a caller-supplied list of strings, with a title chosen
 * from the `mChoose` category string. Scrolling the wheel stores the selected index in the public
 * `mTypePosition`, and the OK button sets the public `mEncher` before closing. A caller can read
 * both fields after dismissal to tell a confirmed choice from a cancel and to index into its own
 * list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

import java.util.List;

public class ApplyAdmissionDialog extends BaseDialog {

    private TextView mText;
    private WheelView mWheelView;
    private TextView mCancle;
    private TextView mOk;
    /**
     * Held by reference and handed straight to the wheel adapter, so index positions match the
     * caller's list.
     */
    private final List<String> data;
    /**
     * Public so a caller can preset the starting item before the view is built. It is 0 by
     * default.
     */
    public int mTypePosition;
    /**
     * True only after OK is pressed. Cancel closes without touching it.
     */
    public boolean mEncher;
    private final String mChoose;
    private ArrayAdapter<String> arrayWheelAdapter;

    public ApplyAdmissionDialog(String choose, List<String> list) {
        super(R.layout.apply_admission_dialog);
        this.data = list;
        this.mChoose = choose;
    }


    /**
     * 在这里重新去定义 下dialog的在屏幕中的位置·
     *
     * @param params
     */

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6F;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.AnimBottom;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //初始化控件
        initView(view);

        //根据选择类型设置标题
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
        } else if ("公寓".equals(mChoose)) {
            mText.setText("选择公寓");
        }

        return view;
    }

    //初始化控件 获取控件
    private void initView(View view) {
        mText = view.findViewById(R.id.textView47);
        mWheelView = view.findViewById(R.id.wheelview);
        // A non-cyclic wheel stops at the first and last items instead of wrapping around.
        mWheelView.setCyclic(false);
        // Uses whatever mTypePosition holds when the view is created. If the user never scrolls,
        // that value is still what remains after OK.
        mWheelView.setCurrentItem(mTypePosition);
        mWheelView.setAdapter(new ArrayWheelAdapter<>(data));
        mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                //记录选中位置
                mTypePosition = index;
            }
        });

        mCancle = view.findViewById(R.id.cancle);
        mOk = view.findViewById(R.id.ok);

        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.cancle) {
            close();
        } else if (v.getId() == R.id.ok) {
            mEncher = true;
            close();
        }
    }
}
