/*
 * Shows the submission records for the user id stored in SPUtils as a one-column list. onCreate
 * binds the views first, then initData requests the records through RetrofitUtils using the stored
 * token, jti and user id. It decrypts the returned data string with AESUtils and parses it with
 * Gson into a list of RecoedBean. That list feeds MyRecoedAdapter, which draws one row per record
 * plus a trailing footer row. Its click listener copies the tapped record's fields into extras for
 * InformationActivity.
 */
package com.lorralia.meizhu.fragment.my.apply;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.decrypt.RecoedBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RecoedActivity extends BaseActivity {
    private TextView title, titleRight;
    private ImageView mBack;
    private RecyclerView mRecycle;
    /**
     * Assigned in onCreate to the most recently created instance, so other classes can reach it
     * statically.
     */
    public static RecoedActivity recoedActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_recoed);
        recoedActivity = this;
        // initView must run before initData, because the request callback sets the adapter and
        // layout manager on mRecycle, which only initView looks up.
        initView();
        initData();

    }

    private void initData() {
        // The progress shown here is hidden first thing in both the success and the error
        // consumer, so either outcome clears it.
        showProgress("加载中...");
        RetrofitUtils.getInstance().getSubmitInfo(SPUtils.getToken(context), SPUtils.getJti(context), SPUtils.getUserid(context)
        ).subscribe(new Consumer<ResultBean>() {

            @Override
            public void accept(ResultBean resultBean) throws Exception {
                hideProgress();

                // The status is compared as a string, and only "200" counts as success; any other
                // value toasts the server message and sets no adapter, so the list stays empty.
                if (resultBean.getStatus().equals("200")) {

                    // The payload arrives as an encrypted string in getData(); the decrypted text
                    // is parsed below as a JSON array of records.
                    String s = new AESUtils().decrypt((String) resultBean.getData());

                    Log.e("TAG", "kkkkk: " + s.length());
                    // The anonymous TypeToken carries the full generic type ArrayList<RecoedBean>,
                    // which a plain class literal cannot express because of type erasure.
                    List<RecoedBean> listTemp = new Gson().fromJson(s
                            , new TypeToken<ArrayList<RecoedBean>>() {
                            }.getType());

                    MyRecoedAdapter adapter = new MyRecoedAdapter(listTemp);
                    mRecycle.setAdapter(adapter);


                    // A span count of 1 makes the grid a single column, one record per row.
                    GridLayoutManager manager = new GridLayoutManager(context, 1);
                    mRecycle.setLayoutManager(manager);
                    // The listener is set after the adapter; onBindViewHolder attaches a click
                    // handler only if the listener is already present when a row is bound.
                    adapter.setOnItemClickListener(new RecoedActivity.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // Navigation happens only when isFastClick() returns true; otherwise
                            // the tap is ignored.
                            if (isFastClick()){
                                // Thirteen fields of the tapped record are copied into extras
                                // under fixed keys, including "resson" as spelled, so renaming a
                                // key changes what the started activity receives under it.
                                Intent intent = new Intent(RecoedActivity.this, InformationActivity.class);
                                intent.putExtra("status", listTemp.get(position).getStatus());
                                intent.putExtra("name", listTemp.get(position).getUserName());
                                intent.putExtra("sex", listTemp.get(position).getUserSex());
                                intent.putExtra("idNumber", listTemp.get(position).getUserIdNumber());
                                intent.putExtra("projectName", listTemp.get(position).getProjectName());
                                intent.putExtra("roleName", listTemp.get(position).getRoleName());
                                intent.putExtra("workTypeName", listTemp.get(position).getWorkTypeName());
                                intent.putExtra("campName", listTemp.get(position).getCampName());
                                intent.putExtra("laborTeamName", listTemp.get(position).getLaborTeamName());
                                intent.putExtra("merchantName", listTemp.get(position).getMerchantName());
                                intent.putExtra("propertyName", listTemp.get(position).getPropertyName());
                                intent.putExtra("resson", listTemp.get(position).getResson());
                                intent.putExtra("type", listTemp.get(position).getType());
                                startActivity(intent);

                            }

                        }
                    });

                } else ToastUtil.showLong(context, resultBean.getMessage());

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                // ExceptionHandle turns the throwable into a user-facing message, which is shown
                // as a long toast.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textView20);
        titleRight = (TextView) findViewById(R.id.tv_right);
        title.setText("申请记录");
        titleRight.setVisibility(View.GONE);
        mBack = (ImageView) findViewById(R.id.setting_back);
        mRecycle = (RecyclerView) findViewById(R.id.recycle);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Lays out one content row per record followed by mFoot footer rows; both getItemCount and
     * getItemViewType depend on that ordering.
     */
    private class MyRecoedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_CONTENT = 1;
        private static final int ITEM_FOOT = 2;
        /**
         * With 1, a footer is appended after the last record; with 0, the footer disappears and
         * every position is a content row.
         */
        private int mFoot = 1;   //默认显示尾部
        private final List<RecoedBean> list;

        public MyRecoedAdapter(List<RecoedBean> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only ever returns ITEM_CONTENT or ITEM_FOOT, so the trailing null
            // return is reached only for other view types.
            if (viewType == ITEM_CONTENT) {
                View view = View.inflate(context, R.layout.item_recoed_list, null);
                return new RecoedActivity.MyViewHoder(view);
            } else if (viewType == ITEM_FOOT) {
                View view = View.inflate(context, R.layout.footer_rv_linear, null);
                return new RecoedActivity.FooterViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Footer holders skip binding entirely; their layout needs no data.
            if (holder instanceof RecoedActivity.MyViewHoder) {


                RecoedBean bean = list.get(position);
                RecoedActivity.MyViewHoder hoder = (RecoedActivity.MyViewHoder) holder;
                hoder.mRecodeTime.setText(bean.getCreateTime());
                // The caption depends on both type and status. Type "0" uses shen_he_1/2/3 and any
                // other type uses shen_he_6/7/8. Status "0", "1" or "2" picks the daishenhe,
                // yishenhe or butongguo icon. Status values outside these three leave the views as
                // they were. Type and status must be non-null because equals is called on them.
                String status = bean.getStatus();
                if (bean.getType().equals("0")) {
                    if (status.equals("0")) {
                        hoder.mTextView.setText(getResources().getString(R.string.shen_he_4));
                        hoder.mRecodeState.setImageResource(R.mipmap.daishenhe);
                        hoder.mRecodeName.setText(getResources().getString(R.string.shen_he_1));
                    } else if (status.equals("1")) {
                        hoder.mTextView.setText(getResources().getString(R.string.shen_he_4));
                        hoder.mRecodeState.setImageResource(R.mipmap.yishenhe);
                        hoder.mRecodeName.setText(getResources().getString(R.string.shen_he_2));
                    } else if (status.equals("2")) {
                        hoder.mTextView.setText(getResources().getString(R.string.shen_he_4));
                        hoder.mRecodeState.setImageResource(R.mipmap.butongguo);
                        hoder.mRecodeName.setText(getResources().getString(R.string.shen_he_3));
                    }
                } else {
                    if (status.equals("0")) {
                        hoder.mTextView.setText(getResources().getString(R.string.shen_he_4));
                        hoder.mRecodeState.setImageResource(R.mipmap.daishenhe);
                        hoder.mRecodeName.setText(getResources().getString(R.string.shen_he_6));
                    } else if (status.equals("1")) {
                        hoder.mTextView.setText(getResources().getString(R.string.shen_he_4));
                        hoder.mRecodeState.setImageResource(R.mipmap.yishenhe);
                        hoder.mRecodeName.setText(getResources().getString(R.string.shen_he_7));
                    } else if (status.equals("2")) {
                        hoder.mTextView.setText(getResources().getString(R.string.shen_he_4));
                        hoder.mRecodeState.setImageResource(R.mipmap.butongguo);
                        hoder.mRecodeName.setText(getResources().getString(R.string.shen_he_8));
                    }
                }

                // The handler reads getLayoutPosition() at click time rather than capturing the
                // bound position, so it reflects the row's current place. Footer rows get no
                // handler, so the position always indexes into list.
                if (mOnItemClickListener != null) {
                    //为ItemView设置监听器
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = holder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    });

                }
            }

        }

        @Override
        public int getItemCount() {
            // For example, 3 records with mFoot 1 give 4 items.
            return list.size() + mFoot;

        }

        /**
         * With 3 records and mFoot 1, positions 0 to 2 are content and position 3 is the footer.
         * With mFoot 0, the first check makes every position content.
         */
        @Override
        public int getItemViewType(int position) {
            // 最后一个item设置为footerView
            if (mFoot == 0 || position < list.size()) {
                return ITEM_CONTENT;
            }
            return ITEM_FOOT;
        }

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }

    /**
     * Looks up the row's four views once when a content row is inflated, so binding only sets text
     * and images.
     */
    class MyViewHoder extends RecyclerView.ViewHolder {
        TextView mRecodeName, mRecodeTime;
        ImageView mRecodeState;
        TextView mTextView;

        public MyViewHoder(View itemView) {
            super(itemView);
            mRecodeName = (TextView) itemView.findViewById(R.id.recode_name);
            mRecodeTime = (TextView) itemView.findViewById(R.id.recode_time);
            mRecodeState = (ImageView) itemView.findViewById(R.id.state);
            mTextView = (TextView) itemView.findViewById(R.id.textView50);
        }
    }

    /**
     * Wraps the static footer layout; it holds no view references because nothing in it is bound.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the clicked row view and its adapter layout position, which indexes directly into
     * the record list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }



}
