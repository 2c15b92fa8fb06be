package com.lorralia.meizhu.fragment.merchant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.DepositListBean;

import java.util.List;

/**
 * Rows of the deposit list, in the account screen's row: who paid, the kind of deposit, when, and
 * the amount.
 */
public class DepositAdapter extends RecyclerView.Adapter<DepositAdapter.ViewHolder> {

    private List<DepositListBean> list;

    public DepositAdapter(List<DepositListBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DepositListBean bean = list.get(position);
        holder.mName.setText(bean.getPayer());
        holder.mKind.setText("room".equals(bean.getKind()) ? R.string.merchant_deposit_house : R.string.merchant_deposit_card);
        holder.mTime.setText(bean.getCreateTime());
        holder.mMoney.setText(bean.getMoney());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mKind;
        TextView mTime;
        TextView mMoney;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.account_name);
            mKind = itemView.findViewById(R.id.account_payee);
            mTime = itemView.findViewById(R.id.account_time);
            mMoney = itemView.findViewById(R.id.account_money);
        }
    }
}
