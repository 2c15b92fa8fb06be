/*
 * Renders filter chips in one of two modes chosen by the constructor: merchant rows from
 * MerchantBean, or profit filter entries from ProfitFilterBean. In merchant mode a tap goes to the
 * listener from setOnItemClickListener, which decides the selection. In profit mode the adapter
 * toggles the flags itself and keeps the 全部款额 entry exclusive of the others. Both modes pick the
 * chip's text colour and its shape_filter_yes or shape_filter_no background from the entry's
 * selected flag, and setData and setFilterList replace the list for their mode and redraw.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.MerchantBean;
import com.lorralia.meizhu.bean.ProfitFilterBean;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private List<MerchantBean.DataDTO> merchantBeanList;
    private List<ProfitFilterBean.DataDTO> filterList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Picks the mode: true reads filterList, false reads merchantBeanList. The one-argument
     * constructor leaves it false.
     */
    private boolean IsDataSource;
    private OnItemClickProfitListener onItemClickProfitListener;

    /**
     * Merchant mode; filterList stays null and no code path reads it in this mode.
     */
    public FilterAdapter(List<MerchantBean.DataDTO> merchantBeanList) {
        this.merchantBeanList = merchantBeanList;
    }

    /**
     * Profit mode when the flag is true; the Boolean is unboxed into the field, so passing null
     * throws.
     */
    public FilterAdapter(List<ProfitFilterBean.DataDTO> filterList, Boolean IsDataSource) {
        this.filterList = filterList;
        this.IsDataSource = IsDataSource;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<MerchantBean.DataDTO> merchantBeanList) {
        this.merchantBeanList = merchantBeanList;
        notifyDataSetChanged();
    }

    public void setFilterList(List<ProfitFilterBean.DataDTO> filterList) {
        this.filterList = filterList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (IsDataSource) {

            holder.content.setText(filterList.get(position).getName());
            // The name is captured so the click listener compares the name of the row that was
            // bound.
            String strText = filterList.get(position).getName();
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping 全部款额 clears every entry and selects only that one. Tapping any other
                    // entry first clears 全部款额 and then toggles the tapped entry, so with 全部款额
                    // selected, tapping another entry leaves just that entry selected.
                    if (strText.equals("全部款额")) {
                        for (ProfitFilterBean.DataDTO dto : filterList) {
                            dto.setSelet(false);
                        }
                        filterList.get(position).setSelet(true);
                        notifyDataSetChanged();
                    } else {
                        for (ProfitFilterBean.DataDTO dto : filterList) {
                            if (dto.getName().equals("全部款额"))
                                dto.setSelet(false);
                        }
                        if (!filterList.get(position).getSelet()) {
                            filterList.get(position).setSelet(true);
                        } else {
                            filterList.get(position).setSelet(false);

                        }
                        notifyDataSetChanged();
                    }

                }
            });
            // Selected entries get the first text colour and the shape_filter_yes background,
            // unselected ones the second colour and shape_filter_no; this is set on every bind so
            // recycled chips match their entry.
            if (filterList.get(position).getSelet()) {
                holder.content.setTextColor(0xFF3366FF);
                holder.content.setBackgroundResource(R.drawable.shape_filter_yes);
            } else {
                holder.content.setTextColor(0xFF333333);
                holder.content.setBackgroundResource(R.drawable.shape_filter_no);
            }
        } else {
            holder.content.setText(merchantBeanList.get(position).getKey());
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Merchant taps do nothing when no listener is set; the listener decides how
                    // the selection changes.
                    if (mOnItemClickListener!=null) {
                        mOnItemClickListener.onItemClickListener(position, merchantBeanList);
                    }
                }
            });
            if (merchantBeanList.get(position).isSelet()) {
                holder.content.setTextColor(0xFF3366FF);
                holder.content.setBackgroundResource(R.drawable.shape_filter_yes);
            } else {
                holder.content.setTextColor(0xFF333333);
                holder.content.setBackgroundResource(R.drawable.shape_filter_no);
            }
        }
    }

    /**
     * Holds the single tv_content text view each chip is drawn in.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content);
        }

    }

    @Override
    public int getItemCount() {
        if (IsDataSource) {
            // Counts the list for the current mode, so that list has to be set before the adapter
            // is attached; an empty list gives 0.
            return filterList.size() != 0 ? filterList.size() : 0;
        } else {
            return merchantBeanList.size() != 0 ? merchantBeanList.size() : 0;
        }

    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<MerchantBean.DataDTO> merchantBeanList);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickProfitListener {
        void onItemClickProfit(int position, List<ProfitFilterBean.DataDTO> filterList);
    }

    public void setOnItemClickProfitListener(OnItemClickProfitListener onItemClickProfitListener) {
        this.onItemClickProfitListener = onItemClickProfitListener;
    }
}
