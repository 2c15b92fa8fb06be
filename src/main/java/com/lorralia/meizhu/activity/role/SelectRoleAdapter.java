/*
 * Shows roles in a RecyclerView grid. Each item gets the role name, an icon chosen from roleTypeId
 * and, for some types, id or roleCode, plus a check mark when inUse reads "0". Taps go to the
 * registered OnItemClickListener with the whole list and the tapped position. The listener changes
 * the beans and calls notifyDataSetChanged to redraw.
 */
package com.lorralia.meizhu.activity.role;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.util.List;

public class SelectRoleAdapter extends RecyclerView.Adapter<SelectRoleAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. setData swaps it, and the click listener receives this same
     * list, so changes made there appear at the next redraw.
     */
    private List<SelectRoleBean> list;
    private Context context;

    public SelectRoleAdapter(List<SelectRoleBean> listTemp,Context context) {
        this.list=listTemp;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_role, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mRoleName.setText(list.get(position).getName());
        // 角色选择选中的图片，应该也是用变量控制显示和隐藏
        if ("0".equals(String.valueOf(list.get(position).getInUse()))){
            holder.mRoleChoose.setVisibility(View.VISIBLE);
        }else {
            holder.mRoleChoose.setVisibility(View.GONE);
        }
        SelectRoleBean selectRoleBean = list.get(position);

        // The icon is picked by roleTypeId. Type 1 is split further on id 2, 3 or 4, and types 6
        // and 11 on roleCode. For example, roleTypeId 6 with roleCode "ROLE_ADMIN" gets platform,
        // and any other code gets operator.
        if (selectRoleBean.getRoleTypeId() == 1){
            if (selectRoleBean.getId() == 2)
                holder.mRoleIcon.setImageResource(R.mipmap.tourists);
            else
            if (selectRoleBean.getId() == 3)
                holder.mRoleIcon.setImageResource(R.mipmap.workmate);
            else if (selectRoleBean.getId() == 4)
                holder.mRoleIcon.setImageResource(R.mipmap.visitors);

        }else if (selectRoleBean.getRoleTypeId() == 3)
            holder.mRoleIcon.setImageResource(R.mipmap.property);
        else if (selectRoleBean.getRoleTypeId() == 4)
            holder.mRoleIcon.setImageResource(R.mipmap.merchant);
        else if (selectRoleBean.getRoleTypeId() == 5)
            holder.mRoleIcon.setImageResource(R.mipmap.company);
        else if (selectRoleBean.getRoleTypeId() == 6){
            // getRoleCode() must be non-null for types 6 and 11, because equals is called on it.
            if (selectRoleBean.getRoleCode().equals("ROLE_ADMIN"))
                holder.mRoleIcon.setImageResource(R.mipmap.platform);
            else
                holder.mRoleIcon.setImageResource(R.mipmap.operator);
        }
        else if (selectRoleBean.getRoleTypeId() == 7)
            holder.mRoleIcon.setImageResource(R.mipmap.labor);
        else if (selectRoleBean.getRoleTypeId() == 8)
            holder.mRoleIcon.setImageResource(R.mipmap.propertystaff);
        else if (selectRoleBean.getRoleTypeId() == 9)
            holder.mRoleIcon.setImageResource(R.mipmap.merchantstaff);
        else if (selectRoleBean.getRoleTypeId() == 11){
            if (selectRoleBean.getRoleCode().equals("ROLE_REGIONAL_HEAD"))
                holder.mRoleIcon.setImageResource(R.mipmap.regionalhead);
            else if (selectRoleBean.getRoleCode().equals("ROLE_APARTMENT_SPLIT"))
                holder.mRoleIcon.setImageResource(R.mipmap.apartmentsplit);
            else if (selectRoleBean.getRoleCode().equals("ROLE_HOUSEKEEPER"))
                holder.mRoleIcon.setImageResource(R.mipmap.housekeeper);
            else if (selectRoleBean.getRoleCode().equals("ROLE_APARTMENT_OPERATOR"))
                holder.mRoleIcon.setImageResource(R.mipmap.my_top_icon);
        }

        // position is fixed at bind time; notifyDataSetChanged rebinds every item, so it is still
        // correct after a selection. setOnItemClickListener must be called before any tap, because
        // the listener is called without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(list,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the list and redraws every item; SelectRoleActivity calls it once the roles arrive
     * from the server.
     */
    public void setData(List<SelectRoleBean> listTemp) {
        this.list=listTemp;
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views, so binding does not search the item layout each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView mRoleIcon;
        private ImageView mRoleChoose;
        private TextView mRoleName;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoleIcon = itemView.findViewById(R.id.role_icon);
            mRoleChoose = itemView.findViewById(R.id.role_choose);
            mRoleName = itemView.findViewById(R.id.role_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(List<SelectRoleBean> bean, int pos);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
