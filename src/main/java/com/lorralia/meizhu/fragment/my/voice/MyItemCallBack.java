package com.lorralia.meizhu.fragment.my.voice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

public class MyItemCallBack extends DiffUtil.ItemCallback<MQVoiceBean> {
    @Override
    public boolean areItemsTheSame(@NonNull MQVoiceBean oldItem, @NonNull MQVoiceBean newItem) {
        // Identity is userId only. Two null userIds count as the same item.
        return TextUtils.equals(oldItem.getUserId(), newItem.getUserId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull MQVoiceBean oldItem, @NonNull MQVoiceBean newItem) {
        // Contents are also compared only by userId, so changes to other fields trigger no rebind.
        return TextUtils.equals(oldItem.getUserId(), newItem.getUserId());
    }
}
