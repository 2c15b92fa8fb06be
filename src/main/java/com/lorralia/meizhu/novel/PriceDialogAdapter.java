/*
 * Feeds a RecyclerView five price option rows, each inflated from novel_price_item and wrapped in
 * a ViewHolder that caches the row container and its check icon. Binding gives each row a click
 * listener that applies the selected background and dot through statusStyle. The adapter keeps no
 * selection state, and statusStyle changes only the views passed to it.
 */
package com.lorralia.meizhu.novel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

/**
 * 价格选项的adapter
 */
public class PriceDialogAdapter extends RecyclerView.Adapter<PriceDialogAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the item's root view are not applied, and
        // RecyclerView gives the row its default layout params.
        View view = View.inflate(parent.getContext(), R.layout.novel_price_item,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.clLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusStyle(holder.clLayout, holder.checkStatus,true);
            }
        });
    }

    /**
     * true sets the selected background image and the dot; false restores the drawable background
     * and the unchecked icon.
     */
    private void statusStyle(View clLayout, ImageView checkStatus, boolean isSelected) {
        if (isSelected) {
            clLayout.setBackgroundResource(R.mipmap.novel_price_yes_bg);
            checkStatus.setImageResource(R.mipmap.novel_price_yes_dot);
        } else {
            clLayout.setBackgroundResource(R.drawable.shape_novel_price_bg);
            checkStatus.setImageResource(R.mipmap.check_no);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so positions 0 to 4 are always bound, with no data behind any of
        // them.
        return 5;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout clLayout;
        ImageView checkStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            clLayout = itemView.findViewById(R.id.cl_layout);
            checkStatus = itemView.findViewById(R.id.check_status);
        }
    }
}
