/*
 * Shows each merchant row as its key text beside a checked or unchecked image chosen by the row's
 * selected flag. A tap passes the position and the whole list to the listener set by
 * setOnItemClickListener; that listener changes the flag and asks for a redraw, and the adapter
 * itself changes no row. setData swaps in a new list and redraws every row.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.MerchantBean;

import java.util.List;

public class EditFilterAdapter extends RecyclerView.Adapter<EditFilterAdapter.ViewHolder> {

    private List<MerchantBean.DataDTO> merchantBeanList;
    /**
     * Row clicks call this directly, so it needs to be set before rows can be tapped.
     */
    private OnItemClickListener mOnItemClickListener;
    private final Context context;

    public EditFilterAdapter(List<MerchantBean.DataDTO> merchantBeanList, Context context) {
        this.merchantBeanList = merchantBeanList;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_edit_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MerchantBean.DataDTO dataDTO = merchantBeanList.get(position);
        holder.mTvTitle.setText(dataDTO.getKey());
        // The image is set on every bind because a recycled holder still shows the previous row's
        // image.
        if (dataDTO.isSelet()) {
            holder.mCheckBox.setImageResource(R.mipmap.check_yes);
        } else {
            holder.mCheckBox.setImageResource(R.mipmap.check_no);
        }
        // A new listener is attached on each bind and captures this row's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(position, merchantBeanList);
            }
        });
    }

    public interface OnItemClickListener{
        void onItemClickListener(int position,List<MerchantBean.DataDTO> merchantBeanList);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setData(List<MerchantBean.DataDTO> merchantBeanList) {
        // Keeps the given list itself rather than a copy, so flag changes made by the caller show
        // up after a notify.
        this.merchantBeanList = merchantBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return merchantBeanList.size();
    }

    /**
     * Looks up the title, check image and container views of item_edit_filter once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTvTitle;
        ImageView mCheckBox;
        ConstraintLayout mItem;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.item);
            mTvTitle = itemView.findViewById(R.id.title);
            mCheckBox = itemView.findViewById(R.id.check_box);
        }
    }

}
