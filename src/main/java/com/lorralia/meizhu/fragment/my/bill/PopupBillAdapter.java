/*
 * Lists payment types by name in a popup and reports taps through OnItemClickListener. Rows are
 * inflated from popup_bill_item. Each bind writes the name and attaches a new click handler. The
 * actual filter choice is made by whoever set the listener.
 */
package com.lorralia.meizhu.fragment.my.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.util.List;

/**
 * Rows of the bill type filter popup: one name per payment type. A tap hands the row's position
 * and the whole list to the listener.
 */
public class PopupBillAdapter extends RecyclerView.Adapter<PopupBillAdapter.ViewHolder> {

    private final Context context;
    /**
     * Must not be null, since getItemCount reads its size directly.
     */
    private final List<MyBillBean.DataDTO> list;
    /**
     * Optional; while unset, taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public PopupBillAdapter(Context context, List<MyBillBean.DataDTO> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.popup_bill_item, parent, false));
    }

    /**
     * position is final so the click handler below can capture it; it holds the index this row had
     * when bound.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mName.setText(list.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the whole list, so the listener can read list.get(pos) for either the
                    // code or the name of the chosen type.
                    mOnItemClickListener.onItemClickListener(position, list);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<MyBillBean.DataDTO> list);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.popup_bill_name);
        }
    }
}
