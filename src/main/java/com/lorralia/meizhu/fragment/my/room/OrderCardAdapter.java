/*
 * Shows order cards in a RecyclerView, one item_my_order_card row per ListDTO, filling in the
 * order number, amount, creation time, remark and a status label with icon and color. The pay row
 * appears only for status "0" orders whose payUserId matches the user id stored through SPUtils. A
 * tap on that row goes to the single listener registered with setOnItemClickListener, which must
 * be set before any tap. setData replaces the backing list, setMoreList appends a page to it, and
 * both redraw every row.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.OrderCardBean;
import com.lorralia.meizhu.utils.SPUtils;

import java.util.List;

public class OrderCardAdapter extends RecyclerView.Adapter<OrderCardAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied, so setMoreList adds into the same list object that was given
     * to the constructor or to setData.
     */
    private List<OrderCardBean.ListDTO> listDTOS;

    /**
     * Receives the bound position together with the whole backing list, so the caller reads the
     * order itself with list.get(position).
     */
    public interface OnItemClickListener{
        void onItemClickListener(int position, List<OrderCardBean.ListDTO> list);
    }
    private OnItemClickListener mOnItemClickListener;

    public OrderCardAdapter(Context context, List<OrderCardBean.ListDTO> listDTOS){
        this.context = context;
        this.listDTOS = listDTOS;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order_card,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mOrderNo.setText(listDTOS.get(position).getOrderNumber());
        holder.mPrice.setText(listDTOS.get(position).getMoney().toPlainString());
        holder.mCreateTime.setText(listDTOS.get(position).getCreateTime());
        holder.mRemork.setText(listDTOS.get(position).getRemark());
        // Each known status sets every view it touches. "0" shows the pay row and the pending
        // icon. "3" hides the pay row and makes the icon INVISIBLE, which keeps its space. "1"
        // shows the paid icon without the pay row. The colors are opaque ARGB values.
        String status = listDTOS.get(position).getStatus();
        if ("0".equals(status)){
            holder.llOrderPay.setVisibility(View.VISIBLE);
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mIcon.setImageResource(R.mipmap.my_pay_room_dai_icon);
            holder.mStatus.setText("待支付");
            holder.mStatus.setTextColor(0xFF3366FF);
        }else if ("3".equals(status)){
            holder.llOrderPay.setVisibility(View.GONE);
            holder.mStatus.setText("超时关闭");
            holder.mStatus.setTextColor(0xFF666666);
            holder.mIcon.setVisibility(View.INVISIBLE);
        }else if ("1".equals(status)){
            holder.llOrderPay.setVisibility(View.GONE);
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mIcon.setImageResource(R.mipmap.my_pay_room_ok_icon);
            holder.mStatus.setText("已支付");
            holder.mStatus.setTextColor(0xFF07C160);
        }
        // Runs after the status branch so it overrides it: an unpaid order whose payUserId differs
        // from the stored user id, or is null, still hides the pay row.
        String payUserId = listDTOS.get(position).getPayUserId();
        if (!SPUtils.getUserid(context).equals(payUserId)){
            holder.llOrderPay.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row reports the position of the order
        // it shows now.
        holder.llOrderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //btn点击事件
                mOnItemClickListener.onItemClickListener(position,listDTOS);
            }
        }); }

    @Override
    public int getItemCount() {
        return listDTOS.size();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener =onItemClickListener;
    }

    public void setData(List<OrderCardBean.ListDTO> list) {
        this.listDTOS = list;
        notifyDataSetChanged();
    }
    public void setMoreList(List<OrderCardBean.ListDTO> list) {
        this.listDTOS.addAll(list);
        notifyDataSetChanged();
    }
    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mOrderNo,mPrice,mCreateTime,mRemork,mOrderPay,mStatus;
        private LinearLayoutCompat llOrderPay;
        private ImageView mIcon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mOrderNo = itemView.findViewById(R.id.order_no);
            mPrice = itemView.findViewById(R.id.price);
            mCreateTime = itemView.findViewById(R.id.create_time);
            mRemork = itemView.findViewById(R.id.remork);
            mOrderPay = itemView.findViewById(R.id.order_pay);
            mIcon = itemView.findViewById(R.id.pay_room_icon);
            mStatus = itemView.findViewById(R.id.pay_room_status);
            llOrderPay = itemView.findViewById(R.id.ll_order_pay);
        }
    }
}
