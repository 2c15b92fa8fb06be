/*
 * Binds each checked-in person to a row with a round photo, name, phone, check-in time, ID number
 * and last update time. A tip is shown when the record flag equals 1. Each row's departure button
 * opens a DepartureDialog seeded with that person's departure remark, and when the dialog closes
 * with its mEncher flag set the adapter passes the person's userId to the activity's listener. The
 * list is held by reference and replaced through setListData.
 */
package com.lorralia.meizhu.fragment.my.wardround;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorralia.meizhu.R;

import java.util.List;

public class ChamberDetailsActivityAdapter extends RecyclerView.Adapter<ChamberDetailsActivityAdapter.ViewHolder> {

    private List<ChamberDetailsBean> listData;
    private Context context;
    private ChamberDetailsActivityAdapter.OnItemClickListener onItemClickListener;
    /**
     * Base address put in front of each relative idPhotoPath to build the photo URL.
     */
    private final static String URL = "https://photos.example/uploads/";

    public ChamberDetailsActivityAdapter(Context context, List<ChamberDetailsBean> list) {
        this.listData = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ChamberDetailsActivityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chamber_details_activity, parent, false);
        return new ChamberDetailsActivityAdapter.ViewHolder(inflate);
    }

    /**
     * Swaps in the list the activity just built and redraws every row; the activity always passes
     * a non-null list here, either a parsed one or a new empty one.
     */
    public void setListData(List<ChamberDetailsBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChamberDetailsActivityAdapter.ViewHolder viewHolder, int position) {

        // Glide loads the photo with a circle crop and shows the placeholder image until the photo
        // has loaded, tied to the context given to this adapter.
        Glide.with(context).load(URL + listData.get(position).getIdPhotoPath())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.mipmap.item_chamber_details_head)
                .into(viewHolder.iconHead);
        viewHolder.name.setText(listData.get(position).getRealName());
        viewHolder.phone.setText(listData.get(position).getUserPhone());
        // Each value gets a fixed caption in front of it; because this is string concatenation, a
        // null field is shown as the text "null".
        viewHolder.time.setText("入住时间: " + listData.get(position).getCheckinTime());
        viewHolder.idCard.setText("身份证号: " + listData.get(position).getIdNumber());
        viewHolder.upDate.setText("闸机更新时间: " + listData.get(position).getLastFacesluiceTime());
        // Only the value 1 shows the tip; INVISIBLE keeps its space so rows line up.
        if (listData.get(position).getHaveFacesluiceRecord() == 1) {
            viewHolder.tvTip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTip.setVisibility(View.INVISIBLE);
        }

        viewHolder.departure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is created on each tap and given this row's stored departure remark.
                DepartureDialog departureDialog = new DepartureDialog(listData.get(position).getDepartureRemark());

                departureDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The dismiss listener runs however the dialog closes, so the mEncher
                        // check decides whether the departure request is sent for this row's
                        // userId.
                        if (departureDialog.mEncher) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClickListener(listData.get(position).getUserId());
                            }
                        }

                    }
                });
                departureDialog.show();


            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData != null ? listData.size() : 0;
    }


    public void setOnItemClickListener(ChamberDetailsActivityAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Implemented by ChamberDetailsActivity to send the departure request for the given user.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int userId);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconHead;
        TextView name, phone, time, idCard, tvTip, upDate, departure;

        public ViewHolder(View view) {
            super(view);
            iconHead = view.findViewById(R.id.img_head);
            name = view.findViewById(R.id.tv_name);
            phone = view.findViewById(R.id.tv_phone);
            time = view.findViewById(R.id.tv_time);
            idCard = view.findViewById(R.id.tv_idCard);
            tvTip = view.findViewById(R.id.tv_tip);
            upDate = view.findViewById(R.id.tv_update_time);
            departure = view.findViewById(R.id.tv_departure);
        }
    }
}
