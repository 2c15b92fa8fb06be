/*
 * Lists RoomTypeListBean entries as rows showing a name and an image that is visible only for the
 * selected entry. Row taps go to the registered OnItemClickListener together with the position and
 * the whole list. setData swaps the backing list and redraws every row, so callers can replace the
 * entries after construction.
 */
package com.lorralia.meizhu.activity.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.RoomTypeListBean;

import java.util.List;

public class RoomTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RoomTypeListBean> roomTypeListBeans;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public RoomTypeAdapter(Context context, List<RoomTypeListBean> roomTypeListBeans) {
        this.roomTypeListBeans = roomTypeListBeans;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root ignores the item layout's own root layout_width and
        // layout_height, and RecyclerView supplies default layout params for the row instead.
        View view = View.inflate(context, R.layout.item_room_type_item, null);
        MyViewHoder myViewHoder = new MyViewHoder(view);
        return myViewHoder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RoomTypeListBean bean = roomTypeListBeans.get(position);
        MyViewHoder hoder = (MyViewHoder) holder;
        hoder.mRoomTypeName.setText(bean.getName());
        // GONE removes the image's space on unselected rows instead of just hiding it. Both
        // branches are needed because a recycled holder keeps its last visibility.
        if (bean.isSelector()) {
            hoder.imgYun.setVisibility(View.VISIBLE);
        } else {
            hoder.imgYun.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the list held at bind time. After setData the rows are bound
                // again, so later taps pass the new list.
                mOnItemClickListener.onItemClickListener(position, roomTypeListBeans);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return roomTypeListBeans.size();
    }

    public void setData(List<RoomTypeListBean> roomTypeList) {
        roomTypeListBeans = roomTypeList;
        // Rebinding every row also refreshes the position and list that each row's click handler
        // captured.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<RoomTypeListBean> roomTypeShiYongListBeans);
    }

    class MyViewHoder extends RecyclerView.ViewHolder {
        TextView mRoomTypeName;
        ImageView imgYun;

        public MyViewHoder(@NonNull View itemView) {
            super(itemView);
            mRoomTypeName = (TextView) itemView.findViewById(R.id.room_type_name);
            imgYun = (ImageView) itemView.findViewById(R.id.img_yuncai);
        }
    }
}
