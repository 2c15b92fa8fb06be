/*
 * Lists the user's rooms, binding each MyRoomBean to a room_item row with its number, type name,
 * first picture and door password. Whether the password is shown or masked comes from the bean's
 * show flag at bind time. The adapter never changes that flag itself, so a row changes only when
 * it is bound again with a changed bean. Taps on the eye icon and on the get/change password
 * button go to the two methods of the single listener set with setOnItemClickListener. setData
 * replaces the backing list and setMoreList appends into it.
 */
package com.lorralia.meizhu.fragment.my.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.MyRoomBean;

import java.util.Arrays;
import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so setMoreList adds into this same list object.
     */
    private List<MyRoomBean> list;
    private final Context context;
    /**
     * Both fields are overwritten on every bind and hold the values of the most recently bound
     * row, not of any particular position.
     */
    private List<String> listImage;
    private boolean show;
    private boolean mIsTrue = true;

    /**
     * Both callbacks get the bound position and the whole list. The first is for the eye icon and
     * the second for the password button.
     */
    public interface OnItemClickListener{
        void onItemClickShowListener(int position, List<MyRoomBean> list);
        void onItemClickListener(int position, List<MyRoomBean> list);
    }
    private OnItemClickListener mOnItemClickListener;

    public RoomAdapter(Context context, List<MyRoomBean> list){
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyRoomBean bean = list.get(position);
        Log.e("TAG", "onBindViewHolder: "+bean);
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.mRoomName.setText(bean.getNumber());
        viewHolder.mRoomType.setText(bean.getRoomTypeName());
        //填充图片
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCorners(24));//图片圆角为24
        requestOptions.transform(new CenterCrop(),new RoundedCorners(24));
        // images is a comma-separated list of picture addresses, and only the first is loaded. A
        // value without commas gives a one-element list, so get(0) is that whole value.
        listImage = Arrays.asList(bean.getImages().split(","));
        Glide.with(context).load(listImage.get(0))
                .apply(requestOptions).into(viewHolder.mImage);
        //是否显示密码
        show = bean.isShow();
        Log.e("TAG", "onBindViewHolder: "+show);
        // The password is masked with six asterisks whatever its real length.
        if (show){
            viewHolder.mRoomPassword.setText(bean.getPassword());
            viewHolder.mIsTrue.setImageResource(R.mipmap.isshow);
        }else {
            viewHolder.mRoomPassword.setText("******");
            viewHolder.mIsTrue.setImageResource(R.mipmap.isshow_gone);
        }
        // Checked after the show flag so it overrides it: with no password the text is cleared and
        // the button label switches from change password to get password.
        if (!TextUtils.isEmpty(bean.getPassword())){
            viewHolder.mUpdatePaw.setText("修改密码");
        }else {
            viewHolder.mRoomPassword.setText("");
            viewHolder.mUpdatePaw.setText("获取密码");
        }
        // Listeners are reset on each bind, so a recycled row reports the position it shows now.
        // The listener must be set before the first tap.
        viewHolder.mUpdatePaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //btn点击事件
                mOnItemClickListener.onItemClickListener(position,list);
            }
        });
        viewHolder.mIsTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick: "+show);
                Log.e("TAG", "onClick: "+position);
                mOnItemClickListener.onItemClickShowListener(position,list);
            }
        });
    }
        public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener =onItemClickListener;
    }

    public void setMoreList(List<MyRoomBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Replaces the list reference without copying and redraws all rows.
     */
    public void setData(List<MyRoomBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mRoomType,mRoomName,mRoomPassword,mUpdatePaw;
        private ImageView mImage,mIsTrue;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoomName = itemView.findViewById(R.id.room_name);
            mRoomType = itemView.findViewById(R.id.room_type);
            mRoomPassword = itemView.findViewById(R.id.room_password);
            mUpdatePaw = itemView.findViewById(R.id.update_room_paw);
            mIsTrue = itemView.findViewById(R.id.istrue);
            mImage = itemView.findViewById(R.id.imageView40);
        }
    }
}
