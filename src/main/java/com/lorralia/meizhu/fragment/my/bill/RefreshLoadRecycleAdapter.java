/*
 * Binds bill records to the rows of a RecyclerView: onCreateViewHolder inflates item_bill_list,
 * ItemViewHolder looks up the row's five views once, and onBindViewHolder fills them from the
 * record at that position. The adapter keeps a reference to the caller's list rather than a copy.
 * setData swaps that reference, setMoreList appends to it, and both redraw every row. A row tap
 * goes to the single listener set through setOnItemClickListener, which receives the row position
 * and the whole list.
 */
package com.lorralia.meizhu.fragment.my.bill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.BillBean;
import com.lorralia.meizhu.utils.Constants;

import java.util.List;

public class RefreshLoadRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Shared with the caller. setMoreList calls addAll on it, so it must be a growable list such
     * as an ArrayList, not a fixed-size one such as one returned by Arrays.asList.
     */
    private List<BillBean.DataDTO.ListDTO> mData;

    public RefreshLoadRecycleAdapter(List<BillBean.DataDTO.ListDTO> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        BillBean.DataDTO.ListDTO data = mData.get(position);
        itemHolder.mText.setText(data.getTypeName());
        itemHolder.mPayTime.setText(data.getCreateTime());
        // Concatenating with "" turns the amount into a String, so setText shows it as text; a
        // bare int argument would instead be taken as a string resource id.
        itemHolder.mPayJine.setText(data.getMoney()+"");
        String type = data.getType();
        String status = data.getPayStatus();
        // Type codes are strings. Calling equals on the constant means a null or unknown type
        // matches no branch and sets no image here. Codes "9" and "10" share one icon.
        if (Constants.CHONGZHI_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.chongzhi_icon);
        }else if (Constants.FENZHANG_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.fenzhang_icon);
        }else if (Constants.KOUCHUYAJIN_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.kouchuyajin_icon);
        }else if (Constants.SHOUQUYAJIN_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.shouquyajin_icon);
        }else if (Constants.SHOURU_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.shouru_icon);
        }else if (Constants.SHOUXUFEI_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.shouxufei_icon);
        }else if (Constants.TIXIAN_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.tixian_icon);
        }else if (Constants.TUIHUANYAJIN_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.tuihuanyajin_icon);
        }else if (Constants.TUIKUAN_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.tuikuan_icon);
        }else if (Constants.XIAOFEI_ICON.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.xioafei_icon);
        }else if (Constants.TUIKUANTWN.equals(type)){
            itemHolder.mPayImage.setImageResource(R.mipmap.tuikuan_icon);
        }
        // Only statuses "0", "1" and "2" are handled. With any other value, or null, the status
        // view keeps its earlier text and colour, which on a recycled row come from the previous
        // record. Status "1" clears the text but leaves the colour as it was.
        if ("0".equals(status)){
            itemHolder.mPayStatus.setTextColor(-48060);
            itemHolder.mPayStatus.setText("未支付");
        }else if ("1".equals(status)){
            itemHolder.mPayStatus.setText("");
        }else if ("2".equals(status)){
            itemHolder.mPayStatus.setTextColor(-5592406);
            itemHolder.mPayStatus.setText("支付失败");
        }

        // 点击事件
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound. The listener is called
                // without a null check, so it must be set before any row is tapped.
                mOnItemClickListener.onItemClickListener(position, mData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<BillBean.DataDTO.ListDTO> data) {
        mData = data;
        // Replaces the reference rather than copying it, so later setMoreList calls append to this
        // new list, not to the one given to the constructor.
        notifyDataSetChanged();
    }

    public void setMoreList(List<BillBean.DataDTO.ListDTO> data) {

        // Appends in place to the current list, which is the one from the constructor or from the
        // last setData call. It then redraws the whole list rather than notifying only the
        // inserted range.
        mData.addAll(data);

        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        TextView mPayTime;
        TextView mPayJine;
        TextView mPayStatus;
        ImageView mPayImage;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mPayTime = (TextView) itemView.findViewById(R.id.pay_time);
            mText = (TextView) itemView.findViewById(R.id.textView45);
            mPayJine = (TextView) itemView.findViewById(R.id.pay_jine);
            mPayStatus = (TextView) itemView.findViewById(R.id.pay_status);
            mPayImage = (ImageView) itemView.findViewById(R.id.imageView32);
        }
    }

    // 此处点击事件采用自定义侦听器实现
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<BillBean.DataDTO.ListDTO> list);
    }

    /**
     * Null until setOnItemClickListener is called. The click handler reads this field at tap time,
     * so a listener set after rows are bound still takes effect.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
