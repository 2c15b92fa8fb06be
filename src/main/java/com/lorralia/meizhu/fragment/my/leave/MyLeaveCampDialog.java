/*
 * A full-width dialog lists the comma-separated names passed to its constructor and, when its
 * confirm button is pressed, sends a departure request for the stored user and camp. initView
 * splits the string into mKeyList and hands that list to the nested MyCampAdapter, which only
 * shows each name as a text row. onClick calls getDeparture with the token, jti, user id and camp
 * code read from SPUtils. A reply with status "200" sets the public mEncher flag and closes the
 * dialog; any other reply, or an error, is shown as a long toast.
 */
package com.lorralia.meizhu.fragment.my.leave;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyLeaveCampDialog extends BaseDialog{
    private RecyclerView mRecycle;
    private TextView mLeave;
    private List<String> list;
    /**
     * Starts false and becomes true only after a "200" reply to the departure request; the close
     * button leaves it unchanged.
     */
    public boolean mEncher;
    private ArrayList<String> mKeyList;
    private ArrayList<String> mValueList;
    private int mPos = -1;
    private final String orangization;
    public MyLeaveCampDialog(String orangization) {
        super(R.layout.my_leave_camp_dialog);
        this.orangization = orangization;
    }
    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        initView(root);
        return root;
    }
    private void initView(View root){
        mRecycle = root.findViewById(R.id.recycle);
        mLeave = root.findViewById(R.id.leave_ok);
        TextView close = root.findViewById(R.id.close);
        mLeave.setOnClickListener(this);
        close.setOnClickListener(this);
        // Parts are not trimmed, and split drops trailing empty parts. So "A, B," gives "A" and "
        // B", while an empty string gives one empty item and therefore one blank row. The result
        // of Arrays.asList is fixed-size; its items are copied below into the ArrayList mKeyList.
        list = Arrays.asList(orangization.split(","));
        mKeyList = new ArrayList<>();
        mValueList = new ArrayList<>();
        for (int i = 0;i<list.size();i++){

            mKeyList.add(list.get(i));
        }
        MyCampAdapter allAdapter = new MyCampAdapter(mKeyList,mRecycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycle.setLayoutManager(layoutManager);
        mRecycle.setAdapter(allAdapter);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leave_ok){
            // All four arguments are read from SPUtils when the button is tapped. The names shown
            // in the list are not sent.
            RetrofitUtils.getInstance().getDeparture(SPUtils.getToken(getContext()),
                    SPUtils.getJti(getContext()),SPUtils.getUserid(getContext()),SPUtils.getCampCode(getContext())).subscribe(new Consumer<ResultBean>() {
                @Override
                public void accept(ResultBean bean) throws Exception {
                    // The status is compared as a string, so only the exact text "200" counts as
                    // success. For any other reply the server's message is toasted, and the dialog
                    // stays open.
                    if (bean.getStatus().equals("200")){
                        mEncher = true;
                        close();
                    }else ToastUtil.showLong(getContext(),bean.getMessage());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // ExceptionHandle turns the throwable into the message that is toasted; the
                    // dialog stays open and mEncher is not changed.
                    ToastUtil.showLong(getContext(),ExceptionHandle.handleException(getContext(),throwable).message);
                }
            });
        }else if (v.getId() == R.id.close){
            // This path calls dismiss() rather than close() and never touches mEncher.
            dismiss();
        }
    }
    // 营地列表 Adapter
    static class MyCampAdapter extends RecyclerView.Adapter<MyCampAdapter.ViewHolder> {

        private final List<String> mList;
        private final RecyclerView myRecycle;
        private int mPosition;

        public MyCampAdapter(List<String> list, RecyclerView recycle) {
            mList = list;
            myRecycle =recycle;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_camp, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return mList.size();
        }
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // The item is read by holder.getAdapterPosition() rather than by the position
            // argument; during a normal bind the two are the same.
            final String data = mList.get(holder.getAdapterPosition());
            holder.mTvTitle.setText(data);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTvTitle;
            public ViewHolder(View itemView) {
                super(itemView);
                mTvTitle = itemView.findViewById(R.id.title);
            }
        }

        public interface OnItemClickListener {
            void onItemClickListener(int position);
        }

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }
    }
}
