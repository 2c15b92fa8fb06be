/*
 * Binds a list of image URLs to RecyclerView rows and loads each one with Glide into the row's
 * image view, with a placeholder until it arrives. The list reference is kept as passed, so a
 * caller that changes it must notify the adapter.
 */
package com.lorralia.meizhu.activity.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorralia.meizhu.R;

import java.util.List;

/**
 * The images of a room one under another, each loaded from its url.
 */
public class RoomImageAdapter extends RecyclerView.Adapter<RoomImageAdapter.ViewHolder> {
    private final List<String> list;
    /**
     * Passed to Glide.with, so the loads follow this context's lifecycle.
     */
    private final Context context;

    public RoomImageAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide cancels the earlier request on a recycled view, and the placeholder covers it
        // until the new URL loads, so an old image does not stay on a reused row.
        Glide.with(context).load(list.get(position)).placeholder(R.mipmap.my_room).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Protected and static so that ViewPagerAdapter can create and return it from its own
     * onCreateViewHolder.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
