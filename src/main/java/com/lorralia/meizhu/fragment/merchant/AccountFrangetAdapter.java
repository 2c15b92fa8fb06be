/*
 * Binds account entries to item_account rows showing payer, payee, time and a signed amount.
 * setData swaps in a new first page and setMoreList appends later pages to the same list; both
 * redraw all rows. A null list shows no rows, but setMoreList needs the constructor or setData to
 * have supplied a non-null, modifiable list first.
 */
package com.lorralia.meizhu.fragment.merchant;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.AccountBean;

import java.util.List;

/**
 * Rows of the account screen: who paid, when, and the amount received.
 */
public class AccountFrangetAdapter extends RecyclerView.Adapter<AccountFrangetAdapter.ViewHolder> {

    /**
     * The list is held by reference, not copied, so changes the caller makes to it show after a
     * redraw.
     */
    private List<AccountBean.ListDTO> list;

    public AccountFrangetAdapter(List<AccountBean.ListDTO> list) {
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
        AccountBean.ListDTO bean = list.get(position);
        // A row without a payer comes from the platform, as in the merchant tab.
        holder.mName.setText(TextUtils.isEmpty(bean.getDrawee()) ? "美筑宝平台" : bean.getDrawee());
        holder.mPayee.setText(bean.getPayee());
        holder.mTime.setText(bean.getCreateTime());
        // The amount is shown with a leading plus; for example, a money of 12.5 shows as +12.5.
        holder.mMoney.setText("+" + bean.getMoney());
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, so the adapter can exist before any data arrives.
        return list == null ? 0 : list.size();
    }

    /**
     * Keeps the given list itself, as the page that replaces the rows.
     */
    public void setData(List<AccountBean.ListDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a later page in place; the list held must be modifiable.
     */
    public void setMoreList(List<AccountBean.ListDTO> list) {
        // addAll throws if the held list is null, for example after setData(null).
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the four views once per inflated row, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mPayee;
        TextView mTime;
        TextView mMoney;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.account_name);
            mPayee = itemView.findViewById(R.id.account_payee);
            mTime = itemView.findViewById(R.id.account_time);
            mMoney = itemView.findViewById(R.id.account_money);
        }
    }
}
