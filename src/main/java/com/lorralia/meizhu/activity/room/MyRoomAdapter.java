/*
 * Shows pages of room entries; each row shows the first image, number, room type name and price,
 * and a tap reports the position and the full list to a listener. notifyAdapter replaces the list
 * for a fresh load, and setMoreList appends a later page to the current list. getMyLiveList hands
 * out the list and creates an empty one if none was set.
 */
package com.lorralia.meizhu.activity.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.MyRoomBeans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyRoomAdapter extends RecyclerView.Adapter<MyRoomAdapter.ViewHolder> {
    private List<MyRoomBeans.ListDTO> myRoomBeansList;
    private final Context context;
    private OnItemClickListener mOnItemClickListener;
    private List<String> list;


    public MyRoomAdapter(Context context, List<MyRoomBeans.ListDTO> myRoomBeansList) {
        this.context = context;
        this.myRoomBeansList = myRoomBeansList;
    }

    /**
     * Replaces a null list with an empty one so callers get a list; getItemCount and setMoreList
     * have no such check and need a non-null list.
     */
    public List<MyRoomBeans.ListDTO> getMyLiveList() {
        if (myRoomBeansList == null) {
            myRoomBeansList = new ArrayList<>();
        }
        return myRoomBeansList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_rooms_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Reads the entry at the adapter position at bind time, while the click listener below
        // reports the position argument.
        MyRoomBeans.ListDTO listDTO = myRoomBeansList.get(holder.getAdapterPosition());
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(24));
        options.transform(new CenterCrop(), new RoundedCorners(24));
        // Images is a comma-separated string of URLs and only the first is loaded, e.g.
        // "a.jpg,b.jpg" loads a.jpg; the placeholder shows until it arrives.
        list = Arrays.asList(listDTO.getImages().split(","));
        Glide.with(context).load(list.get(0)).apply(options).placeholder(R.mipmap.my_room).into(holder.mRoomImage);
        holder.mRoomName.setText(listDTO.getNumber());
        holder.mRoomType.setText(listDTO.getApartmentRoomTypeVO().getName());
        holder.mRoomPrice.setText(listDTO.getApartmentRoomTypeVO().getPrice() + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a registered listener; it receives the whole list so the caller can
                // look up the tapped entry.
                mOnItemClickListener.onItemClickListener(position, myRoomBeansList);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void notifyAdapter(List<MyRoomBeans.ListDTO> listDTOList) {
        // Keeps the caller's list itself rather than a copy and redraws every row.
        this.myRoomBeansList = listDTOList;
        notifyDataSetChanged();
    }

    //加载更多
    public void setMoreList(List<MyRoomBeans.ListDTO> listDTOList) {
        // Appends into the held list itself, so that list must be mutable, and after notifyAdapter
        // it is the caller's list that grows.
        myRoomBeansList.addAll(listDTOList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return myRoomBeansList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRoomImage;
        TextView mRoomName;
        TextView mRoomType;
        TextView mRoomPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoomImage = itemView.findViewById(R.id.radio_img);
            mRoomName = itemView.findViewById(R.id.tv_room);
            mRoomType = itemView.findViewById(R.id.tv_room_type);
            mRoomPrice = itemView.findViewById(R.id.tv_room_price);

        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int postion, List<MyRoomBeans.ListDTO> listDTOS);
    }

}
