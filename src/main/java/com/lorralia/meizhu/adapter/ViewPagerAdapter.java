/*
 * Reuses RoomImageAdapter's rows and binding, and only stretches each row to fill a ViewPager2
 * page.
 */
package com.lorralia.meizhu.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorralia.meizhu.activity.room.RoomImageAdapter;

import java.util.List;

/**
 * The pages of a ViewPager2 that shows a room's images, one url a page: RoomImageAdapter's rows, filling the pager.
 */
public class ViewPagerAdapter extends RoomImageAdapter {

    public ViewPagerAdapter(Context context, List<String> list) {
        // The parent takes the list first, so the two arguments are swapped here.
        super(list, context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // ViewPager2 needs pages that fill it.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }
}
