/*
 * Binds each room in the list to a row showing its name, occupants and bed count, with a red dot
 * when the room's record flag equals 1. A tap on a row passes that room's id and name to the
 * listener the activity registered. The list is held by reference, so the activity changes it and
 * then calls setListData to redraw.
 */
package com.lorralia.meizhu.fragment.my.wardround;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.util.List;

public class ChamberActivityAdapter extends RecyclerView.Adapter<ChamberActivityAdapter.ViewHolder> {

    private List<ChamberBean.ListDTO> listData;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is stored as given, not copied; ChamberActivity passes its own chamberList here.
     */
    public ChamberActivityAdapter(Context context, List<ChamberBean.ListDTO> list) {
        this.listData = list;
        this.context = context;
    }

    /**
     * Replaces the reference and redraws every row; ChamberActivity passes the same list it
     * appends to, so this acts as a full refresh.
     */
    public void setListData(List<ChamberBean.ListDTO> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public ChamberActivityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chamber_activity, parent, false);
        return new ChamberActivityAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ChamberActivityAdapter.ViewHolder viewHolder, int position) {
        viewHolder.chamberNum.setText(listData.get(position).getName());
        viewHolder.currentNum.setText(listData.get(position).getOccupancyNumber() + "");
        viewHolder.totalNum.setText(listData.get(position).getBedNumber() + "");
        // Only the value 1 shows the red dot. Any other value makes it INVISIBLE, which keeps its
        // space so the row layout does not shift.
        if (listData.get(position).getHaveFacesluiceRecord() == 1) {
            viewHolder.dotRed.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dotRed.setVisibility(View.INVISIBLE);
        }
        // The position is captured when the row is bound, and the listener gets that row's id and
        // name; nothing happens if no listener is set.
        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(listData.get(position).getId(), listData.get(position).getName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view shows nothing instead of throwing.
        return listData != null ? listData.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView chamberNum, currentNum, totalNum;
        ImageView dotRed;
        ConstraintLayout constraintLayout;

        public ViewHolder(View view) {
            super(view);
            constraintLayout = view.findViewById(R.id.con);
            chamberNum = view.findViewById(R.id.tv_chamber_number);
            currentNum = view.findViewById(R.id.tv_current_number);
            totalNum = view.findViewById(R.id.tv_total_number);
            dotRed = view.findViewById(R.id.img_red);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Implemented by ChamberActivity to open the details screen for the tapped room.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int id, String roomName);
    }
}
