/*
 * Shows a list of DialogBean, one row each, from item_my_fragment_dialog. The three text views are
 * looked up once per holder and filled on every bind.
 */
package com.lorralia.meizhu.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.DialogBean;

import java.util.List;

/**
 * The rows of MyFragmentDialog: number, label and value of each DialogBean.
 */
public class MyFragmentAdapter extends RecyclerView.Adapter<MyFragmentAdapter.ViewHolder> {

    /**
     * Must not be null, since getItemCount calls size() on it directly. The list is held by
     * reference, so changes show only after the owner notifies the adapter.
     */
    private final List<DialogBean> mList;

    public MyFragmentAdapter(List<DialogBean> list) {
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_fragment_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DialogBean bean = mList.get(position);
        // String.valueOf turns the number into text. An int handed to TextView.setText would be
        // taken as a string resource id instead.
        holder.mNumber.setText(String.valueOf(bean.getNumber()));
        holder.mName.setText(bean.getName());
        holder.mText.setText(bean.getText());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the three text views so that binding needs no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mNumber;
        final TextView mName;
        final TextView mText;

        ViewHolder(View itemView) {
            super(itemView);
            mNumber = itemView.findViewById(R.id.item_number);
            mName = itemView.findViewById(R.id.item_name);
            mText = itemView.findViewById(R.id.item_text);
        }
    }
}
