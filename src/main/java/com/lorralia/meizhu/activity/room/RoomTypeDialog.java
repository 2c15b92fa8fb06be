/*
 * Dialog that lists room types with MyRoomTypeAdapter and lets the user pick one. A row tap
 * records its position in mPos and makes that bean the only selected one in the shared list. The
 * OK button sets mEncher and closes the dialog. mPos and mEncher are public fields that hold the
 * chosen position and whether OK was pressed.
 */
package com.lorralia.meizhu.activity.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.bean.decrypt.RoomTypeListBean;

import java.util.List;

public class RoomTypeDialog extends BaseDialog {

    private RecyclerView mRecycle;
    private TextView mOk;

    private final List<RoomTypeListBean> roomTypeList;

    /**
     * Starts at the position passed to the constructor and changes only when a row is tapped, so
     * it keeps that value if the user confirms without tapping.
     */
    public int mPos;
    public boolean mEncher;

    public RoomTypeDialog(int typePosition,List<RoomTypeListBean> roomTypeListBeans) {
        super(R.layout.room_type_dialog);
        mPos = typePosition;
        roomTypeList = roomTypeListBeans;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;//dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        mOk = (TextView) view.findViewById(R.id.leave_ok);
        MyRoomTypeAdapter myAdapter = new MyRoomTypeAdapter(roomTypeList,mRecycle);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecycle.setLayoutManager(manager);
        mRecycle.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new MyRoomTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<RoomTypeListBean> list) {
                // Clearing every flag before setting the tapped one leaves exactly one bean
                // selected: tapping row 2 after row 0 leaves only row 2 checked. The list is the
                // one passed to the constructor, so the changed flags stay on those beans after
                // the dialog closes.
                mPos = pos;
                RoomTypeListBean bean = list.get(pos);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelector(false);
                }
                bean.setSelector(true);
                myAdapter.notifyDataSetChanged();
            }
        });

       mOk.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leave_ok){
            mEncher = true;
            close();
        }
    }
}
