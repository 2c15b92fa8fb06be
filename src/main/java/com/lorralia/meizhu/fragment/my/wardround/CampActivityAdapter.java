/*
 * Shows each CampBean's value as a row and reports taps, with the row position and bean, to a
 * registered OnItemClickListener. The list is held by reference and can be swapped through
 * setListData, which redraws every row.
 */
package com.lorralia.meizhu.fragment.my.wardround;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.util.List;

public class CampActivityAdapter extends RecyclerView.Adapter<CampActivityAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<CampBean> listData;

    public CampActivityAdapter(List<CampBean> listData) {
        this.listData = listData;
    }


    @NonNull
    @Override
    public CampActivityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Context is taken from the parent each time a holder is created.
        context=viewGroup.getContext();
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_camp_activity,viewGroup,false);
        return new CampActivityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CampActivityAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.name.setText(listData.get(position).getValue());
        
        // position is the one captured at bind time, while the bean is looked up in the current
        // list when the click happens.
        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is set.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClickListener(position,listData.get(position));
                }
            }
        });
    }

    public void setListData(List<CampBean> listData) {
        this.listData=listData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData!=null?listData.size():0;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClickListener(int position,CampBean campBean);
    }

    /**
     * Looks up the name text and the row container whose clicks are handled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        ConstraintLayout constraintLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.tv_camp_name);
            constraintLayout=itemView.findViewById(R.id.con);
        }
    }
}
