/*
 * Binds MQVoiceBean rows to voice_activity_item views in reverse order, so the last element of the
 * list is shown first. The caller's list reference is stored, not copied; setData swaps it and
 * redraws every row.
 */
package com.lorralia.meizhu.fragment.my.voice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.util.List;

public class VoiceActivityAdapter extends RecyclerView.Adapter<VoiceActivityAdapter.ViewHolder> {
    private List<MQVoiceBean> mqVoiceBeanList;

    public VoiceActivityAdapter(List<MQVoiceBean> mqVoiceBeanList) {
        this.mqVoiceBeanList = mqVoiceBeanList;
    }

    @NonNull
    @Override
    public VoiceActivityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_activity_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setData(List<MQVoiceBean> mqVoiceBeanList){

        this.mqVoiceBeanList = mqVoiceBeanList;
        // The whole list is redrawn, so the add animation set on the RecyclerView does not run for
        // these rows.
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull VoiceActivityAdapter.ViewHolder holder, int position) {
        // Index size-position-1 reverses the order: with 3 items, position 0 binds index 2 and
        // position 2 binds index 0. The amount is shown with a "+" prefix.
        holder.name.setText(mqVoiceBeanList.get(mqVoiceBeanList.size()-position-1).getName());
        holder.time.setText(mqVoiceBeanList.get(mqVoiceBeanList.size()-position-1).getCreatedTime());
        holder.price.setText("+"+mqVoiceBeanList.get(mqVoiceBeanList.size()-position-1).getMoney());

    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so the adapter can be built before any data is set.
        return mqVoiceBeanList != null ? mqVoiceBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.tv_time);
            price = itemView.findViewById(R.id.tv_price);

        }
    }
}
