/*
 * Shows a list of strings read-only, one per row, inflated from room_card_recoed_item, with no
 * click handling. The list is held by reference, so the owner must call the notify methods after
 * changing it.
 */
package com.lorralia.meizhu.fragment.my.roomcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.util.List;

/**
 * The room card records, one string a row.
 */
public class RoomCardRecoedAdapter extends RecyclerView.Adapter<RoomCardRecoedAdapter.ViewHolder> {
    private final Context context;
    /**
     * Must not be null, since getItemCount calls size() on it.
     */
    private final List<String> list;

    public RoomCardRecoedAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.room_card_recoed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mRecoed.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the single text view so that binding skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mRecoed;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRecoed = itemView.findViewById(R.id.recoed_text);
        }
    }
}
