/*
 * Tells a RecyclerView diff which MQVoiceBean rows are the same item and whether a matched row
 * must be redrawn.
 */
package com.lorralia.meizhu.fragment.my.voice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

public class MyItemCallBack extends DiffUtil.ItemCallback<MQVoiceBean> {
    @Override
    public boolean areItemsTheSame(@NonNull MQVoiceBean oldItem, @NonNull MQVoiceBean newItem) {
        // Identity is the row's key; one user has many rows.
        return oldItem.uid == newItem.uid;
    }

    /**
     * Voice content and userId are not compared, so a change in those fields alone does not redraw
     * the row. TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean areContentsTheSame(@NonNull MQVoiceBean oldItem, @NonNull MQVoiceBean newItem) {
        // The fields a row shows.
        return TextUtils.equals(oldItem.getName(), newItem.getName())
                && TextUtils.equals(oldItem.getMoney(), newItem.getMoney())
                && TextUtils.equals(oldItem.getCreatedTime(), newItem.getCreatedTime());
    }
}
