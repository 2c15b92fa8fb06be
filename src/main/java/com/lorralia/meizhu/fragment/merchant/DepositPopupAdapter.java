/*
 * Turns a list of DepositBean into tappable popup rows and reports taps through a listener set
 * from outside. Rows are inflated from item_deposit_popup and show each bean's name. Every bind
 * attaches a fresh click handler. The adapter only reports the tap and leaves acting on it to the
 * listener.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.DepositBean;

import java.util.List;

/**
 * The deposit status choices of the filter popup; a tap hands the position and the list to the
 * listener.
 */
public class DepositPopupAdapter extends RecyclerView.Adapter<DepositPopupAdapter.ViewHolder> {

    private final Context context;
    private final List<DepositBean> list;
    /**
     * Null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public DepositPopupAdapter(Context context, List<DepositBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_deposit_popup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mName.setText(list.get(position).getName());
        // The handler captures the position of this bind and is replaced whenever the recycled row
        // is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Hands over the adapter's own list rather than one item, so the listener
                    // picks the entry with list.get(position).
                    mOnItemClickListener.onItemClickListener(position, list);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list; a null one would throw here.
        return list.size();
    }

    /**
     * Called for a tapped row with its bound position and the full list.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<DepositBean> list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.deposit_status);
        }
    }
}
