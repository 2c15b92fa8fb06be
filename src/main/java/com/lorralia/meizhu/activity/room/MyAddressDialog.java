/*
 * Dialog that lists LocationBean entries through MyAddressAdapter, with single selection kept in
 * the beans' selector flags. Row taps toggle the selection and record the tapped index in mPos.
 * Pressing the ok view clears every flag, marks the bean at mPos, sets mEncher and closes. The
 * beans are the caller's own objects, so once the dialog is dismissed with mEncher true the caller
 * can read mPos or the flags.
 */
package com.lorralia.meizhu.activity.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.bean.decrypt.LocationBean;
import com.lorralia.meizhu.utils.DividerItemDecoration;

import java.util.List;

public class MyAddressDialog extends BaseDialog {

    private RecyclerView mRecycle;
    private TextView mOk;
    private final List<LocationBean> locationBeans;
    public boolean mEncher;
    public MyAddressDialog(List<LocationBean> locationBeans) {
        super(R.layout.my_address_dialog);
        this.locationBeans = locationBeans;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecycle = view.findViewById(R.id.recycle);
        mOk = view.findViewById(R.id.leave_ok);
        MyAddressAdapter myAdapter = new MyAddressAdapter(locationBeans, mRecycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecycle.setLayoutManager(linearLayoutManager);
        mRecycle.addItemDecoration(new DividerItemDecoration(getContext()));
        mRecycle.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new MyAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int postion, List<LocationBean> locationBeans) {
                mPos = postion;
                LocationBean locationBean = locationBeans.get(postion);
                selector = locationBean.isSelector();
                if (!selector){
                    for (int i = 0; i < locationBeans.size(); i++) {
                        LocationBean bean = locationBeans.get(i);
                        bean.setSelector(false);
                    }
                    locationBean.setSelector(true);
                } else {
                    locationBean.setSelector(false);
                }
                // A full refresh is needed because a tap can change the flags of every row, not
                // just the tapped one.
                myAdapter.notifyDataSetChanged();
            }
        });
        mOk.setOnClickListener(this);
        return view;
    }
    private boolean selector;
    /**
     * Index of the last tapped row, 0 until a row is tapped; onClick reads it and callers can read
     * it after dismissal.
     */
    public int mPos;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leave_ok){
            // Ok ignores the toggle state and selects the bean at mPos, so a cleared row is
            // selected again, and with no tap the first bean is chosen; an empty list throws
            // IndexOutOfBoundsException here.
            for (int i = 0; i < locationBeans.size(); i++) {
                LocationBean bean = locationBeans.get(i);
                bean.setSelector(false);
            }
            LocationBean locationBean = locationBeans.get(mPos);
            locationBean.setSelector(true);

            mEncher = true;
            close();
        }
    }

}
