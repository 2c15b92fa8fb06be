/*
 * Bottom-sheet dialog that lists the user's bank cards, lets one be ticked, and reports the choice
 * when confirmed. The caller passes a starting index and the card list. Tapping a row stores its
 * index in mPos and moves the check flag on the shared BankInfoBean objects to that row, and the
 * inner adapter redraws the tick from those flags. A footer row under the list opens the
 * card-binding screen that matches the stored user type, then closes the dialog. The confirm
 * button is enabled only when the list has entries and sets mEncher before closing, while cancel
 * just closes.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.bean.decrypt.BankInfoBean;
import com.lorralia.meizhu.http.MyServer;
import com.lorralia.meizhu.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值弹窗
 */
public class RechargeDialog extends BaseDialog {

    private ImageView mCancle;
    private ListView mListView;
    /**
     * Index of the selected card; starts as the constructor's pos and is replaced on each row tap.
     */
    public int mPos;
    private List<BankInfoBean> listTemp = new ArrayList<>();
    private AccountAdapter qAdapter;
    /**
     * Set to true only by the confirm button, just before close(), so a dismiss listener can tell
     * confirm from cancel.
     */
    public boolean mEncher;
    private TextView mOk;

    /**
     * Overwritten by the adapter's getView with the bank type and number of each row it binds.
     */
    public String bankType;
    public String bankNumber;

    /**
     * The list is kept by reference, so the check flags set by row taps change the caller's beans
     * too.
     */
    public RechargeDialog(int pos,List<BankInfoBean> listTmp) {
        super(R.layout.recharge_dialog);
        this.mPos=pos;
        this.listTemp=listTmp;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.6f;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.AnimBottom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData attaches the adapter to the
        // mListView that initView looks up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        qAdapter = new AccountAdapter(listTemp, getContext());
        mListView.setAdapter(qAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer added in initView sits at position listTemp.size(), so this guard
                // stops footer taps from indexing past the list; the footer has its own click
                // listener.
                if (position >= listTemp.size()) {
                    return;
                }
                mPos=position;
                // Every flag is cleared before the tapped one is set, so exactly one bean is
                // checked; notifyDataSetChanged then redraws each row's tick.
                for(int i=0;i<listTemp.size();i++){
                    listTemp.get(i).setCheck(false);
                }
                listTemp.get(position).setCheck(true);
                qAdapter.notifyDataSetChanged();
            }
        });

    }


    private void initView(View view) {
        mCancle = view.findViewById(R.id.cancle);
        mListView = view.findViewById(R.id.recycle);
        View foot = LayoutInflater.from(getContext()).inflate(R.layout.item_foot,null);
        foot.findViewById(R.id.con).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // User type "1" opens the merchant bank-binding screen, and any other value, null
                // included, opens the ordinary one; the dialog closes once that screen is started.
                if ("1".equals(SPUtils.getUserType(getContext()))) {
                    intent=new Intent(getContext(), BindMerchantBankActivity.class);
                }else {
                    intent=new Intent(getContext(), BindBankActivity.class);
                }
                startActivity(intent);
                close();
            }
        });
        mListView.addFooterView(foot);
        mOk = view.findViewById(R.id.ok);
        // With no cards the confirm button shows the obtain_no image and is disabled, so mEncher
        // cannot become true for an empty list.
        if (listTemp != null && listTemp.size() > 0) {
            mOk.setBackgroundResource(R.mipmap.obtain_ok);
            mOk.setEnabled(true);
        } else {
            mOk.setBackgroundResource(R.mipmap.obtain_no);
            mOk.setEnabled(false);
        }
        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle) {
            close();
        } else if (v.getId() == R.id.ok) {
            mEncher=true;
            close();
        }
    }

    /**
     * Adapter over the same list the dialog holds, so flag changes made in the click listener
     * appear after notifyDataSetChanged.
     */
    public class AccountAdapter extends BaseAdapter {
        private final Context mContext;
        private List<BankInfoBean> mBeanList;

        public AccountAdapter(List<BankInfoBean> mViewList,
                              Context mContext) {
            super();
            this.mBeanList = mViewList;
            this.mContext = mContext;
        }

        /**
         * Swaps the list without notifying; setData does the same and also calls
         * notifyDataSetChanged.
         */
        public void setAccount(List<BankInfoBean> list) {
            this.mBeanList = list;
        }

        public int getCount() {
            return mBeanList.size();
        }

        public Object getItem(int position) {
            return mBeanList.get(position);
        }

        public long getItemId(int position) {
            return position ;
        }

        public class ViewHold {
            private TextView name;
            private ImageView icon;
            private ImageView dui;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            if (position < mBeanList.size()) {
                // A row is inflated and its three views cached in a ViewHold tag only when no
                // recycled view is passed in; recycled rows reuse the cached views.
                if (convertView == null) {
                    holder = new ViewHold();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.account_bank_item_dialog, null);
                    holder.name = convertView.findViewById(R.id.bank_name);
                    holder.icon = convertView.findViewById(R.id.bank_icon);
                    holder.dui = convertView.findViewById(R.id.dui);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHold) convertView.getTag();

                }
                if (mBeanList.get(position).isCheck()) {
                    holder.dui.setVisibility(View.VISIBLE);
                } else {
                    holder.dui.setVisibility(View.GONE);
                }
                // The logo URL is MyServer.URL_BASE, then "meizhu-pay/", then the bean's logo
                // path.
                Glide.with(getContext()).load(MyServer.URL_BASE+"meizhu-pay/"+mBeanList.get(position).getLogoPath()).into(holder.icon);
                bankType=mBeanList.get(position).getBankType();
                bankNumber=mBeanList.get(position).getBankNumber();
                int num=bankNumber.length();

                String each= bankNumber;
                // Numbers longer than 8 characters show only their last four, e.g. a 16-digit
                // number ending 7890 with type X gives "X(7890)"; a number of 8 or fewer
                // characters is shown whole.
                if(num>8){
                    each="";
                    each=each+bankNumber.substring(num-4);
                }
                holder.name.setText(bankType
                        + "(" + each + ")");

                return convertView;
            }
            return convertView;

        }

        public void setData(List<BankInfoBean> bean) {

            mBeanList = bean;
            notifyDataSetChanged();
        }
    }
}
