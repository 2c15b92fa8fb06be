/*
 * Binds a list of LocationBean entries to rows that show the name and a checked or unchecked icon
 * taken from isSelector. A row tap only reports the position and the same list to the registered
 * listener. The listener decides the selection and must call a notify method before the icons
 * change.
 */
package com.lorralia.meizhu.activity.room;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.LocationBean;

import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.ViewHolder> {
    /**
     * The caller's list is held by reference, so changes the listener makes to its beans show on
     * the next bind.
     */
    private final List<LocationBean> list;
    private final RecyclerView myRecycle;
    private OnItemClickListener mOnItemClickListener;
    private int mPosition;

    public MyAddressAdapter(List<LocationBean> locationBeans, RecyclerView mRecycle) {
        this.list = locationBeans;
        this.myRecycle = mRecycle;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Icons follow each bean's selector flag on every bind, so flag changes appear only after
        // a refresh.
        LocationBean locationBean = list.get(position);
        holder.mTvTitle.setText(locationBean.getName());
        if (locationBean.isSelector()) {
            holder.mRadioImg.setImageResource(R.mipmap.check_yes);
        } else {
            holder.mRadioImg.setImageResource(R.mipmap.check_no);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be registered before rows are tapped, since it is called
                // without a null check; the position is the one captured at bind time.
                mOnItemClickListener.onItemClickListener(position, list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        TextView mTvTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRadioImg = itemView.findViewById(R.id.check_box);
            mTvTitle = itemView.findViewById(R.id.title);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int postion, List<LocationBean> locationBeans);
    }

}
