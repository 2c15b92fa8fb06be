/*
 * Shows a list of RoomTypeListBean entries as rows with a name and a check image, and reports row
 * taps to a registered OnItemClickListener. The adapter only draws each bean's selected flag. The
 * listener receives the tapped position together with the same backing list, so it can change the
 * selection flags on those beans and then ask the adapter to redraw.
 */
package com.lorralia.meizhu.activity.room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.RoomTypeListBean;

import java.util.List;

public class MyRoomTypeAdapter extends RecyclerView.Adapter<MyRoomTypeAdapter.ViewHolder>{

    /**
     * Must be assigned through setOnItemClickListener before any row is tapped, because each row's
     * click handler calls it directly.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Held by reference, so selection changes the listener makes on these beans appear on the next
     * bind.
     */
    private final List<RoomTypeListBean> list;
    private final RecyclerView mRecycle;

    public MyRoomTypeAdapter( List<RoomTypeListBean> roomTypeList, RecyclerView recyclerView) {
        list = roomTypeList;
        mRecycle = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RoomTypeListBean bean = list.get(position);
        holder.mTvTitle.setText(bean.getName());
        // The check image mirrors isSelector(): check_yes for a selected bean and check_no
        // otherwise. Both branches are needed because a recycled row keeps the image from its
        // previous bind.
        if (bean.isSelector()){
            holder.mRadioImg.setImageResource(R.mipmap.check_yes);
        }else{
            holder.mRadioImg.setImageResource(R.mipmap.check_no);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position and the whole list rather than the bean alone, so the
                // listener can also clear the flags of the other entries.
                mOnItemClickListener.onItemClickListener(position,list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos,List<RoomTypeListBean> list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView mTvTitle;
        ImageView mRadioImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRadioImg = (ImageView) itemView.findViewById(R.id.check_box);
            mTvTitle = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
