/*
 * Shows WorkBean entries by their key in a popup list and reports taps through
 * OnItemClickListener. Each bind writes the key and attaches a handler that reads the holder's
 * current adapter position at tap time.
 */
package com.lorralia.meizhu.fragment.players;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.WorkBean;

import java.util.List;

/**
 * The work types of the team list's filter popup, one name a row. A tap reports the row and the
 * list.
 */
public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ViewHolder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private final List<WorkBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public PopupAdapter(Context context, List<WorkBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_popup_work, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The row text is the bean's key.
        holder.mName.setText(mList.get(position).getKey());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time, so the index stays right after rows shift.
                    // It is RecyclerView.NO_POSITION (-1) for a row already removed but still on
                    // screen, and the listener gets that value as is.
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mList);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<WorkBean> myLiveList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_work_name);
        }
    }
}
