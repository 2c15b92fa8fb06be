/*
 * Shows a list of WashingBean entries as service cards in a RecyclerView and reports taps to an
 * outside listener. Each row is filled from its bean alone: status "0" rows show the title,
 * minutes, price and content, and any other status hides the card background. The adapter never
 * changes a bean's select flag itself. A new selection shows only after the caller swaps the list
 * through setData, which redraws every row.
 */
package com.lorralia.meizhu.fragment.home.washing;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.fragment.home.washing.bean.WashingBean;

import java.util.List;

public class SelectServiceAdapter extends RecyclerView.Adapter<SelectServiceAdapter.ViewHolder> {

    /**
     * Set through setOnItemClickListener; it must be set before the first tap, because the row
     * click handler calls it directly.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference, not copied, so changes the caller makes to the same list show up on the
     * next bind or redraw.
     */
    private List<WashingBean> list;

    public SelectServiceAdapter(List<WashingBean> list) {
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Comparing from the constant side means a null status just falls to the hidden branch
        // instead of throwing.
        if ("0".equals(list.get(position).getStatus())) {
            holder.mItemBg.setVisibility(View.VISIBLE);
            // For example, title "A" with value "30" renders as "A(30分钟)".
            holder.mTextName.setText(list.get(position).getTitle() + "(" + list.get(position).getValue() + "分钟)");
            // Price arrives as a string and is parsed here, so a null or non-numeric price throws
            // while binding. A price of "12.5" is shown as "￥ 12.50元" through the two-decimal
            // format.
            Float f = Float.parseFloat(list.get(position).getPrice());
            holder.mTextMoney.setText("￥ " + String.format("%.2f", f) + "元");
            holder.mTextContent.setText("可选模式：" + list.get(position).getContent());

            // Both branches set background, icon and all three text colours, because a recycled
            // holder still carries the styling of the row it showed before.
            if (list.get(position).isSelect()) {
                holder.mItemBg.setBackgroundResource(R.mipmap.select_item_bg_yes);
                holder.mAlarmClock.setImageResource(R.mipmap.alarmclock_yes);
                holder.mTextName.setTextColor(Color.WHITE);
                holder.mTextMoney.setTextColor(Color.WHITE);
                holder.mTextContent.setTextColor(Color.WHITE);
            } else {
                holder.mItemBg.setBackgroundResource(R.mipmap.select_item_bg_no);
                holder.mAlarmClock.setImageResource(R.mipmap.alarmclock_no);
                holder.mTextName.setTextColor(0xFF333333);
                holder.mTextMoney.setTextColor(0xFFFF3F3F);
                holder.mTextContent.setTextColor(0xFF999999);
            }
        } else {
            // Only the background layout is hidden, not itemView, so the row keeps its click
            // handler. The VISIBLE call in the other branch undoes this when the holder is reused.
            holder.mItemBg.setVisibility(View.GONE);
        }

        // The listener receives the position captured at bind time together with the whole list,
        // so it can change any bean's flag before calling setData.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(position, list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mAlarmClock;
        ConstraintLayout mItemBg;
        TextView mTextName, mTextContent, mTextMoney;
        ImageView mImageChoose;

        public ViewHolder(View itemView) {
            super(itemView);

            mAlarmClock = itemView.findViewById(R.id.alarmClock);
            mItemBg = itemView.findViewById(R.id.item_bg);
            mTextName = itemView.findViewById(R.id.text_name);
            mTextContent = itemView.findViewById(R.id.text_content);
            mTextMoney = itemView.findViewById(R.id.text_money);
            mImageChoose = itemView.findViewById(R.id.image_choose);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<WashingBean> list);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is bound
     * again from the new data.
     */
    public void setData(List<WashingBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
