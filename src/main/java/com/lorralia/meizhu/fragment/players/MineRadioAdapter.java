/*
 * Adapter that binds team-member rows into a RecyclerView and hands row clicks back to its owner.
 * Its single list holds the rows, their per-row selection flag and their status. The owner
 * replaces that list with notifyAdapter, appends to it with notifyMoreAdapter, and registers an
 * OnItemClickListener. Each bind redraws the checkbox from the row's flag, so the owner changes
 * selection by editing the beans and then calling notifyDataSetChanged.
 */
package com.lorralia.meizhu.fragment.players;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.PlayerAllBean;
import com.lorralia.meizhu.http.MyServer;

import java.util.ArrayList;
import java.util.List;

public class MineRadioAdapter extends RecyclerView.Adapter<MineRadioAdapter.ViewHolder> {

    private Context context;
    /**
     * The list currently shown. notifyAdapter keeps the caller's list object rather than a copy,
     * so later changes the caller makes to that list show up here too.
     */
    private List<PlayerAllBean> mMyLiveList;
    /**
     * Set through setOnItemClickListener. Every bound row's click handler calls it, so it must be
     * set before the user can tap a row.
     */
    private OnItemClickListener mOnItemClickListener;

    public MineRadioAdapter(List<PlayerAllBean> listTemp, Context context) {
        mMyLiveList = listTemp;
        this.context = context;
    }

    /**
     * Swaps in a whole new list, as for a first page or a reset, and redraws every row.
     */
    public void notifyAdapter(List<PlayerAllBean> listTemp) {
        this.mMyLiveList = listTemp;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the list already held. It modifies that list in place, so the list
     * passed to notifyAdapter earlier must allow addAll.
     */
    public void notifyMoreAdapter(List<PlayerAllBean> listTemp) {
        this.mMyLiveList.addAll(listTemp);
        notifyDataSetChanged();
    }

    /**
     * Never returns null: if no list is held yet, it creates an empty one and keeps it, so callers
     * can loop over the result without a null check.
     */
    public List<PlayerAllBean> getMyLiveList() {
        if (mMyLiveList == null) {
            mMyLiveList = new ArrayList<>();
        }
        return mMyLiveList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_live, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mMyLiveList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The photo URL is the server base plus the "meizhu-user/" segment plus the bean's photo
        // path. The player_icon placeholder shows until the image loads.
        final PlayerAllBean bean = mMyLiveList.get(position);
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(6));
        options.transform(new CenterCrop(), new RoundedCorners(6));
        Glide.with(context).load(MyServer.URL_BASE + "meizhu-user/" +
                bean.getIdPhotoPath()).apply(options).placeholder(R.mipmap.player_icon).into(holder.mRadioImg);
        holder.mTvTitle.setText(bean.getRealName());
        holder.mTvSource.setText(context.getResources().getString(R.string.work_text)+ bean.getWorkType());
        // When the room name is null or empty, the room label gets a fixed fallback text after its
        // prefix instead of a blank.
        if (!TextUtils.isEmpty(bean.getRoomName())) {
             holder.mTvHouse.setText(context.getResources().getString(R.string.house_text) + bean.getRoomName());
        } else {
            holder.mTvHouse.setText(context.getResources().getString(R.string.house_text)+ "暂无");
        }
        // A status of "2" gets a different background and the state icon, and the row is disabled.
        // Other statuses restore the normal background and hide the icon, which matters because
        // recycled holders keep whatever the previous row set.
        if ("2".equals(bean.getStatus())) {
            holder.mItem.setBackgroundResource(R.drawable.player_item_no);
            holder.mState.setVisibility(View.VISIBLE);
            holder.mState.setImageResource(R.mipmap.daishenhe);
            holder.itemView.setEnabled(false);
        } else {
            holder.mItem.setBackgroundResource(R.drawable.item_player_bg);
            holder.mState.setVisibility(View.INVISIBLE);
            holder.itemView.setEnabled(true);
        }

        // The checkbox image comes only from the bean's select flag. Toggling the flag and
        // rebinding is what makes a selection visible.
        if (bean.isSelect()) {
            holder.mCheckBox.setImageResource(R.mipmap.check_yes);
        } else {
            holder.mCheckBox.setImageResource(R.mipmap.check_no);
        }

        // The listener receives the bound position together with the adapter's whole list, so the
        // handler can look up and modify the bean itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(position, mMyLiveList);
            }
        });
    }


    /**
     * Caches the child views of item_my_live once per holder, so binding avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        ConstraintLayout mItem;
        TextView mTvTitle;
        TextView mTvSource;
        TextView mTvHouse;
        ImageView mCheckBox;
        ImageView mState;

        public ViewHolder(View itemView) {
            super(itemView);
            mRadioImg = (ImageView) itemView.findViewById(R.id.radio_img);
            mItem = (ConstraintLayout) itemView.findViewById(R.id.item);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvSource = (TextView) itemView.findViewById(R.id.tv_source);
            mTvHouse = (TextView) itemView.findViewById(R.id.tv_house);
            mCheckBox = itemView.findViewById(R.id.check_box);
            mState = itemView.findViewById(R.id.state);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * pos indexes into myLiveList, the list the adapter holds at the time of the click.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<PlayerAllBean> myLiveList);
    }
}
