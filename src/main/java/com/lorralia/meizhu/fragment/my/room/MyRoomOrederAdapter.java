/*
 * Binds each room order to a row of item_order_list, showing the first room image, room number and
 * type, daily price, price plus margin, and status text. The status text decides which of the
 * cancel and pay buttons show and what the pay button says, and so does whether the stored user id
 * matches the order's operator id. Row and button taps pass through a confirmation dialog where
 * needed. They then report the position and the whole backing list to one OnItemClickListener,
 * which the hosting screen must set before any tap.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.MyRoomOrderBean;
import com.lorralia.meizhu.utils.OrderStatusEnum;
import com.lorralia.meizhu.utils.SPUtils;

import java.util.Arrays;
import java.util.List;

public class MyRoomOrederAdapter extends RecyclerView.Adapter<MyRoomOrederAdapter.ViewHolder> {
    private final Context context;
    /**
     * Backing list. The constructor and setData keep the passed list object itself, so setMoreList
     * appends into that caller-held list.
     */
    private List<MyRoomOrderBean.ListDTO> myRoomOrederBeans;
    private OnItemClickListener mOnItemClickListener;
    private List<String> listImage;
    private String text;

    public MyRoomOrederAdapter(Context context, List<MyRoomOrderBean.ListDTO> list) {
        myRoomOrederBeans = list;
        this.context = context;
    }

    public void setData(List<MyRoomOrderBean.ListDTO> myRoomOrederBeans) {
        this.myRoomOrederBeans = myRoomOrederBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to whichever list is currently held and redraws everything; for
     * example, 10 rows plus a second page of 10 makes getItemCount return 20.
     */
    public void setMoreList(List<MyRoomOrderBean.ListDTO> myRoomOrederBeans) {
        this.myRoomOrederBeans.addAll(myRoomOrederBeans);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MyRoomOrderBean.ListDTO listDTO = myRoomOrederBeans.get(position);
        // The first image is center-cropped and given 24-pixel rounded corners.
        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(24));
        requestOptions.transform(new CenterCrop(),new RoundedCorners(24));
        // roomImg is split on commas and only the first part is loaded; a value with no comma
        // yields a one-element list holding the whole string.
        listImage = Arrays.asList(listDTO.getRoomImg().split(","));
        Glide.with(context).load(listImage.get(0)).apply(requestOptions).into(holder.mOrderImage);
        holder.mOrderName.setText(listDTO.getRoomNumber());
        holder.mOrderType.setText(listDTO.getRoomTypeName());
        holder.mOrderPrice.setText("¥ "+listDTO.getRoomPrice()+"/天");
        // The amount shown is daily price plus margin; a price of 200 and a margin of 500 show as
        // ¥ 700.
        holder.mSubPay.setText("¥ "+listDTO.getRoomPrice().add(listDTO.getMargin()));
        int operatorId = listDTO.getOperatorId();
        String status = OrderStatusEnum.getName(listDTO.getStatus());
        holder.mOrderStatus.setText(status);
        // True for the awaiting-check-in and checked-in statuses; the pay button then acts as
        // check-out, and this flag also picks its click handler below.
        boolean aBoolean = "已入住".equals(status)||"待入住".equals(status);
        // Awaiting payment shows both buttons, with the pay button labelled as pay.
        if ("待付款".equals(status)) {
            holder.mOrderCancle.setVisibility(View.VISIBLE);
            holder.mOrderPay.setVisibility(View.VISIBLE);
            holder.mOrderPay.setText("支付");

        } else if ("交易取消".equals(status) || "售后中".equals(status)||"交易完成".equals(status)) {
            // Cancelled, after-sales and completed orders offer no actions.
            holder.mOrderCancle.setVisibility(View.GONE);
            holder.mOrderPay.setVisibility(View.GONE);
        } else if (aBoolean){
            // For awaiting or during check-in, only the pay button shows, relabelled as check-out.
            holder.mOrderCancle.setVisibility(View.GONE);
            holder.mOrderPay.setVisibility(View.VISIBLE);
            holder.mOrderPay.setText("退房");
        }
        // This runs after the status branch so it overrides it. A user whose stored id differs
        // from the order's operatorId sees neither button, whatever the status.
        if (!SPUtils.getUserid(context).equals(String.valueOf(operatorId))){
            holder.mOrderCancle.setVisibility(View.GONE);
            holder.mOrderPay.setVisibility(View.GONE);
        }

        // position is the value captured at bind time. Each callback gets it together with the
        // full list, so the receiver looks up the row itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemOnClick(position,myRoomOrederBeans);
            }
        });

        //取消订单
        holder.mOrderCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel tap reaches the listener only if the confirmation dialog is dismissed
                // with mEncher set.
                text = context.getResources().getString(R.string.order_text);
                OrderDialog orderDialog = new OrderDialog(text);
                orderDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (orderDialog.mEncher) {
                            mOnItemClickListener.onItemClickListener(position,myRoomOrederBeans);
                        }
                    }
                });
                orderDialog.show();
            }
        });

        //退房支付付款
        if (aBoolean) {
            // For the two check-in statuses, the pay button first asks for confirmation with
            // order_text1 and reports onItemClick only when mEncher is set.
            holder.mOrderPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    text = context.getResources().getString(R.string.order_text1);
                    OrderDialog orderDialog = new OrderDialog(text);
                    orderDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (orderDialog.mEncher) {
                               mOnItemClickListener.onItemClick(position,myRoomOrederBeans);
                            }
                        }
                    });
                    orderDialog.show();
                }
            });
        }else {
            // Every other status, including awaiting payment, reports onItemPayClick at once with
            // no dialog; the host then asks for the payment password.
            holder.mOrderPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemPayClick(position,myRoomOrederBeans);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClickListener follows a confirmed cancel, onItemClick a confirmed check-out,
     * onItemPayClick a direct pay tap, and onItemOnClick a row tap.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int i,List<MyRoomOrderBean.ListDTO> list);
        void onItemClick(int i,List<MyRoomOrderBean.ListDTO> list);
        void onItemPayClick(int i, List<MyRoomOrderBean.ListDTO> list);
        void onItemOnClick(int i,List<MyRoomOrderBean.ListDTO> list);
    }

    @Override
    public int getItemCount() {
        return myRoomOrederBeans.size();
    }


    /**
     * Looks up the row views once per inflated row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mOrderCancle, mOrderPay, mOrderName, mOrderType, mOrderPrice, mOrderStatus,mSubPay;
        private ImageView mOrderImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mOrderImage = itemView.findViewById(R.id.order_image);
            mOrderName = itemView.findViewById(R.id.order_room_name);
            mOrderType = itemView.findViewById(R.id.order_room_type);
            mOrderPrice = itemView.findViewById(R.id.order_room_price);
            mOrderStatus = itemView.findViewById(R.id.order_room_status);
            mOrderCancle = itemView.findViewById(R.id.order_cancle);
            mOrderPay = itemView.findViewById(R.id.order_pay);
            mSubPay = itemView.findViewById(R.id.subpay);
        }
    }
}
