/*
 * Shows a list dialog whose rows come from the constructor strings: an optional first row pairing
 * `name` with `text`, then one "营地" row per comma-separated entry of `orangization`, numbered
 * consecutively from 1. `onCreateView` binds the views first and then builds the rows and adapter,
 * since `initData` needs `mRecycle` to exist. Pressing the cancel view closes the dialog.
 */
package com.lorralia.meizhu.fragment.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.bean.DialogBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFragmentDialog extends BaseDialog {
    private final String text;
    private final String name;
    private RecyclerView mRecycle;
    private final String orangization;
    private  List<String> list;
    private  List<DialogBean> mKeyList;
    private int sum=1;
    private LinearLayout mCancle;

    public MyFragmentDialog(String name,String text, String orangization ) {
        super(R.layout.fragment_dialog);
        this.name=name;
        this.text = text;
        this.orangization = orangization;
    }


    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6F;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to mRecycle and would fail on
        // a null field otherwise.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // String.split keeps at least one element, so "A,B" gives two rows and an empty string
        // gives one row with empty text.
        list = Arrays.asList(orangization.split(","));
        mKeyList= new ArrayList<>();
        if (!TextUtils.isEmpty(text)){
        // The name row is added only when text is non-empty, and it always takes number 1.
        mKeyList.add( new DialogBean(sum, name, text));}
        for (int i=0;i<list.size();i++){
            // Keeps numbering consecutive. With text set and orangization "A,B", the rows are 1
            // name, 2 A, 3 B. With empty text the first entry does not bump sum, giving 1 A, 2 B.
            if (!TextUtils.isEmpty(text) || i > 0){sum++;}
            mKeyList.add( new DialogBean(sum, "营地", list.get(i)));
        }
        MyFragmentAdapter adapter = new MyFragmentAdapter(mKeyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecycle.setLayoutManager(layoutManager);
        mRecycle.setAdapter(adapter);
    }

    private void initView(View view) {
        mRecycle = view.findViewById(R.id.recycle);
        mCancle = view.findViewById(R.id.cancle);
        mCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.cancle){
            close();
        }
    }
}
