/*
 * Shows each String of a list in the card_number text of a room_card_item row. The list is held by
 * reference in a final field, so the row count and contents follow the caller's list. When that
 * list changes, the caller must notify the adapter. The holder also finds the icon, name and room
 * views. Binding leaves those as the layout defines them.
 */
package com.lorralia.meizhu.fragment.my.roomcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.util.List;

public class RoomCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> mRoomCardList;
    private final Context context;

    public RoomCardAdapter(Context context, List<String> mRoomCardList) {
        this.context = context;
        this.mRoomCardList = mRoomCardList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_card_item, parent, false);
        RecyclerView.ViewHolder itemViewHolder = null;
        // There is a single view type, so the cast to ViewHolder during binding always holds.
        itemViewHolder = new RoomCardAdapter.ViewHolder(view);
        return itemViewHolder;
    }

    /**
     * Binding sets only the card_number text, taken from the string at the same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RoomCardAdapter.ViewHolder) holder).mCardNumber.setText(mRoomCardList.get(position));
    }

    @Override
    public int getItemCount() {
        return mRoomCardList.size();
    }

    /**
     * Caches the four child views once per inflated row, so recycled rows skip the lookups when
     * they are bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCardIcon;
        private TextView mCardNumber;
        private TextView mCardName;
        private TextView mCardRoom;

        public ViewHolder(View itemView) {
            super(itemView);


            mCardIcon = (ImageView) itemView.findViewById(R.id.card_icon);
            mCardNumber = (TextView) itemView.findViewById(R.id.card_number);
            mCardName = (TextView) itemView.findViewById(R.id.card_name);
            mCardRoom = (TextView) itemView.findViewById(R.id.card_room);


        }
    }
}
