/*
 * Shows price tags with single selection. A tap clears every flag, sets the tapped one, redraws
 * and reports the tag's name, position and the list. Selection lives in the PriceBean flags of the
 * caller's list, so it survives rebinding, and cleanStatus resets it from outside.
 */
package com.lorralia.meizhu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.PriceBean;

import java.util.List;

/**
 * The price tags of the price dialog. A tapped tag becomes the only one selected and is reported
 * with its text.
 */
public class RoomPriceAdapter extends RecyclerView.Adapter<RoomPriceAdapter.ViewHolder> {
    private final List<PriceBean> list;
    /**
     * May stay null; a tap then still moves the selection and only the report is skipped.
     */
    private OnClickListener onClickListener;

    public RoomPriceAdapter(List<PriceBean> list) {
        this.list = list;
    }

    public interface OnClickListener {
        /**
         * content is the tapped tag's name; list is the same list the adapter holds, with its
         * flags already updated.
         */
        void onCallBack(String content, int position, List<PriceBean> list);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Sets every tag's selection to the given state.
     */
    public void cleanStatus(boolean selected) {
        // cleanStatus(false) clears every tag, and cleanStatus(true) marks them all selected.
        for (PriceBean bean : list) {
            bean.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_price, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PriceBean bean = list.get(position);
        holder.tag.setText(bean.getName());
        // The view's selected state follows the stored flag, so a rebound row always shows the
        // state held in the list.
        holder.tag.setSelected(bean.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the one passed to onBindViewHolder
                // can be out of date by then.
                int pos = holder.getAdapterPosition();
                // Single selection: tapping tag 2 after tag 0 leaves only tag 2 selected.
                for (PriceBean other : list) {
                    other.setSelected(false);
                }
                list.get(pos).setSelected(true);
                notifyDataSetChanged();
                if (onClickListener != null) {
                    onClickListener.onCallBack(list.get(pos).getName(), pos, list);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tag;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.tv_price_tag);
        }
    }
}
