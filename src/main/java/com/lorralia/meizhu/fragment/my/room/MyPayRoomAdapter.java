/*
 * Binds each PayRoomBean.ListDTO in a list to a row of item_my_pay_list. Each row shows the order
 * number, amount, creation time, room number and reason, plus an icon and label chosen from the
 * payment status. The pay button stays visible only for unpaid rows whose operator id matches the
 * user id stored through SPUtils. Tapping it passes the row position and the whole list to the
 * listener registered with setOnItemClickListener. setData swaps in a new list, setMoreList
 * appends to the current one, and both redraw every row.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.PayRoomBean;
import com.lorralia.meizhu.utils.SPUtils;

import java.util.List;

public class MyPayRoomAdapter extends RecyclerView.Adapter<MyPayRoomAdapter.ViewHolder> {

    /**
     * Not final because setData replaces it; setMoreList adds into whichever list object is held
     * at that moment, including the one given to the constructor.
     */
    private List<PayRoomBean.ListDTO> listDTOS;
    private final Context context;

    public MyPayRoomAdapter(Context context, List<PayRoomBean.ListDTO> listDTOS) {
        this.context = context;
        this.listDTOS = listDTOS;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_pay_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mOrderNo.setText(listDTOS.get(position).getOrderNo());
        holder.mPrice.setText(listDTOS.get(position).getAmount().toPlainString());
        holder.mCreateTime.setText(listDTOS.get(position).getCreateTime());
        holder.mRoomName.setText(listDTOS.get(position).getRoomNumber());
        holder.mRemork.setText(listDTOS.get(position).getReason());
        // Any status other than 0 falls into the paid branch. Both branches set visibility, icon,
        // text and colour explicitly because holders are recycled and would otherwise keep the
        // previous row's look.
        if (listDTOS.get(position).getPayStatus() == 0) {
            //支付状态 0-未支付
            holder.mOrderPay.setVisibility(View.VISIBLE);
            holder.mIcon.setImageResource(R.mipmap.my_pay_room_dai_icon);
            holder.mStatus.setText("待支付");
            holder.mStatus.setTextColor(0xFF3366FF);
        } else {
            holder.mOrderPay.setVisibility(View.GONE);
            holder.mIcon.setImageResource(R.mipmap.my_pay_room_ok_icon);
            holder.mStatus.setText("已支付");
            holder.mStatus.setTextColor(0xFF07C160);
        }
        // The operator id is turned into a string to compare with the stored user id. This check
        // runs after the status branch, so it can only hide the button: an unpaid row with
        // operator 42 and stored id "7" shows no pay button.
        int operatorUserId = listDTOS.get(position).getOperatorUserId();
        String userid = SPUtils.getUserid(context);
        if (!userid.equals(String.valueOf(operatorUserId))) {
            //如果不是自己的账单 隐藏支付按钮 不让支付
            holder.mOrderPay.setVisibility(View.GONE);
        }
        // The listener gets the position bound here together with the full list, so the receiver
        // looks the row up itself.
        holder.mOrderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(position, listDTOS);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listDTOS.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mOrderNo;
        private TextView mPrice;
        private TextView mCreateTime;
        private TextView mRoomName;
        private TextView mRemork;
        private ImageView mIcon;
        private TextView mOrderPay;
        private TextView mStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            mOrderNo = (TextView) itemView.findViewById(R.id.order_no);
            mPrice = (TextView) itemView.findViewById(R.id.price);
            mCreateTime = (TextView) itemView.findViewById(R.id.create_time);
            mRoomName = (TextView) itemView.findViewById(R.id.room_name);
            mRemork = (TextView) itemView.findViewById(R.id.remork);
            mOrderPay = (TextView) itemView.findViewById(R.id.order_pay);
            mIcon = (ImageView) itemView.findViewById(R.id.pay_room_icon);
            mStatus = (TextView) itemView.findViewById(R.id.pay_room_status);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<PayRoomBean.ListDTO> listbeans);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * The pay-button click handler calls this listener directly, so it has to be set before any
     * row is tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setData(List<PayRoomBean.ListDTO> listDTOS) {
        this.listDTOS = listDTOS;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the list passed to setData or the constructor grows too; the whole list
     * is redrawn rather than only the inserted range.
     */
    public void setMoreList(List<PayRoomBean.ListDTO> listDTOList) {
        this.listDTOS.addAll(listDTOList);
        notifyDataSetChanged();
    }
}
