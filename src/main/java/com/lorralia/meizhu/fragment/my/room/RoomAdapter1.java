/*
 * Binds a list of MyRoomBean1 items into RecyclerView rows inflated from room_item_1 and sets each
 * row's room name text. The adapter keeps the caller's list by reference instead of copying it.
 * setData swaps in a new list, and setMoreList appends to whichever list is current. Both then
 * redraw every row with notifyDataSetChanged.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.MyRoomBean1;

import java.util.List;

public class RoomAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyRoomBean1> list;
    private Context context;

    public RoomAdapter1(Context context, List<MyRoomBean1> myRoomBeans) {
        this.context = context;
        this.list = myRoomBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the layout params from the XML while
        // leaving it to RecyclerView to attach the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_item_1, parent, false);
        RecyclerView.ViewHolder itemViewHolder = null;
        // Every view type gets a TitleViewHolder, so the cast in onBindViewHolder always holds.
        itemViewHolder = new RoomAdapter1.TitleViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position runs from 0 to list.size() - 1, because getItemCount reports list.size().
        MyRoomBean1 itemBean = list.get(position);
        ((RoomAdapter1.TitleViewHolder) holder).mRoomName.setText(itemBean.getName());

        //设置图片圆角角度
        RequestOptions options1 = new RequestOptions().transform(new RoundedCorners(24));
        //通过RequestOptions扩展功能
        RequestOptions options = options1.transform(new CenterCrop(), new RoundedCorners(24));
    }

    /**
     * Appends in place, so the held list must be mutable, and the caller's own list object grows
     * as well.
     */
    public void setMoreList(List<MyRoomBean1> myRoomBeans) {
        list.addAll(myRoomBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the reference without copying, so later setMoreList calls add to this new list.
     */
    public void setData(List<MyRoomBean1> myRoomBeans) {
        list = myRoomBeans;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row skips
     * findViewById.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;
        private TextView mRoomName;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mRoomName = (TextView) itemView.findViewById(R.id.room_name);
            mImage = (ImageView) itemView.findViewById(R.id.imageView40);
        }
    }
}
