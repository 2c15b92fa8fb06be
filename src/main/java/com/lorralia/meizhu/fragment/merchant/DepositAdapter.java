/*
 * Binds deposit records to rows that reuse the account screen's item_account layout and
 * AccountFrangetAdapter.ViewHolder, so both lists share one row design. Each bind reads one
 * DepositListBean by position and fills the holder's four text views from it.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.DepositListBean;

import java.util.List;

/**
 * Rows of the deposit list, in the account screen's row and holder: who paid, the kind of deposit,
 * when, and the amount.
 */
public class DepositAdapter extends RecyclerView.Adapter<AccountFrangetAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports no rows, so onBindViewHolder is never reached with a
     * null list.
     */
    private List<DepositListBean> list;

    public DepositAdapter(List<DepositListBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public AccountFrangetAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false);
        return new AccountFrangetAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountFrangetAdapter.ViewHolder holder, int position) {
        DepositListBean bean = list.get(position);
        holder.mName.setText(bean.getPayer());
        // Only the exact kind "room" picks the house label; any other kind, null included, shows
        // the card label. Calling equals on the literal keeps a null kind from throwing.
        holder.mPayee.setText("room".equals(bean.getKind()) ? R.string.merchant_deposit_house : R.string.merchant_deposit_card);
        holder.mTime.setText(bean.getCreateTime());
        holder.mMoney.setText(bean.getMoney());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
