/*
 * Bottom sheet that lists the user's bank accounts for a withdrawal and lets them pick one, bind a
 * new one, or confirm. The constructor takes a starting position and the account list. initView
 * sets up the buttons and a footer row that opens a bind-card screen. initData then attaches
 * AccountAdapter and an item listener that moves the check mark. The check flags are written into
 * the beans of the list the caller passed in, and mPos holds the chosen index. mEncher becomes
 * true only when the confirm button closes the dialog.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.bean.decrypt.BankInfoBean;
import com.lorralia.meizhu.http.MyServer;
import com.lorralia.meizhu.utils.SPUtils;

import java.util.List;

public class WithDraweDialog extends BaseDialog {
    private ImageView mCancle;
    private ListView mListView;
    private TextView mOk;
    /**
     * Index of the chosen account. It starts at the constructor value and changes only through
     * item clicks, which also set the matching check flag.
     */
    public int mPos;
    /**
     * Keeps the caller's list reference, so flag changes made by item clicks are visible to the
     * caller.
     */
    private List<BankInfoBean> listTemp;
    private AccountAdapter accountAdapter;
    public boolean mEncher;

    public WithDraweDialog(int pos, List<BankInfoBean> list) {
        super(R.layout.withdraw_dialog);
        this.mPos = pos;
        this.listTemp = list;

    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {


        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.AnimBottom;
    }

    public String bankType;
    private String bankNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    private void initData() {

        accountAdapter = new AccountAdapter(listTemp, getContext());
        mListView.setAdapter(accountAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer counts as a list position equal to listTemp.size(). With two
                // accounts, a tap on the footer arrives as position 2 and is ignored here; the
                // footer's own listener handles it.
                if (position >= listTemp.size()) {
                    return;
                }
                mPos=position;
                // Every flag is cleared before one is set, so at most one account is checked;
                // notifyDataSetChanged then redraws the marks.
                for (int i = 0; i < listTemp.size(); i++) {
                    listTemp.get(i).setCheck(false);
                }
                listTemp.get(position).setCheck(true);
                accountAdapter.notifyDataSetChanged();

            }
        });
    }

    private void initView(View view) {
        mCancle = view.findViewById(R.id.cancle);
        mListView = view.findViewById(R.id.recycle);
        mOk = view.findViewById(R.id.ok);


        // Confirm is enabled only when at least one account exists; a null or empty list shows the
        // obtain_no background and disables the button.
        if (listTemp != null && listTemp.size() > 0) {

            mOk.setBackgroundResource(R.mipmap.obtain_ok);
            mOk.setEnabled(true);
        } else {
            mOk.setBackgroundResource(R.mipmap.obtain_no);
            mOk.setEnabled(false);

        }


        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_foot, null);
        inflate.findViewById(R.id.con).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =null ;
                // User type "1" opens BindMerchantBankActivity; any other value, including null,
                // opens BindBankActivity. The dialog then closes.
                if ("1".equals(SPUtils.getUserType(getContext()))) {
                    intent=new Intent(getContext(), BindMerchantBankActivity.class);
                } else {
                    intent=  new Intent(getContext(), BindBankActivity.class);
                }
                startActivity(intent);
                close();
            }
        });
        // initView runs before initData, so the footer is already in place when the adapter is
        // attached.
        mListView.addFooterView(inflate);
        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancle) {
            close();
        } else if (view.getId() == R.id.ok) {
            mEncher = true;
            close();
        }
    }


    /**
     * Draws one row per account: the bank icon, the bank type with a shortened number, and a check
     * mark for the flagged bean. getCount counts only the accounts, not the footer.
     */
    public class AccountAdapter extends BaseAdapter {
        private List<BankInfoBean> mBeanList;
        private final Context mContext;

        public AccountAdapter(List<BankInfoBean> mViewList, Context context) {
            super();
            this.mBeanList = mViewList;
            this.mContext = context;
        }

        public void setAccount(List<BankInfoBean> mViewList) {
            this.mBeanList = mViewList;
        }

        public int getCount() {
            return mBeanList.size();
        }

        public Object getItem(int position) {
            return mBeanList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A position past the list returns convertView exactly as it was passed in.
            if (position < mBeanList.size()) {//账号
                ViewHold holder;
                View view;
                // A recycled row is reused together with its ViewHold tag; a new row is inflated
                // and tagged only when none is passed.
                if (convertView == null) {
                    holder = new ViewHold();
                    view = LayoutInflater.from(mContext).inflate(R.layout.account_bank_item_dialog, null);
                    holder.name = view.findViewById(R.id.bank_name);
                    holder.icon = view.findViewById(R.id.bank_icon);
                    holder.dui = view.findViewById(R.id.dui);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHold) convertView.getTag();

                }
                // The check mark follows the bean's isCheck flag, which item clicks update.
                if (mBeanList.get(position).isCheck()) {
                    holder.dui.setVisibility(View.VISIBLE);
                } else {
                    holder.dui.setVisibility(View.GONE);
                }
                RequestOptions options = new RequestOptions().transform(new RoundedCorners(24));
                options.transform(new CenterCrop(), new RoundedCorners(24));
                // The icon URL is MyServer.URL_BASE, then "meizhu-pay/", then the bean's logo
                // path.
                Glide.with(getContext()).load(MyServer.URL_BASE + "meizhu-pay/" + mBeanList.get(position).getLogoPath()).apply(options).into(holder.icon);
                bankType = mBeanList.get(position).getBankType();
                bankNumber = mBeanList.get(position).getBankNumber();
                int length = bankNumber.length();
                String m = "";

                // longer numbers are shown by their last four digits only
                if (length > 8) {
                    int pre = 4;
                    int last = pre + 0;
                    int size = length - last;
                    m = m + bankNumber.substring(size);
                } else {
                    m = bankNumber;

                }
                holder.name.setText(bankType+"(" + m+")");
                return view;
            }
            return convertView;
        }

        public class ViewHold {
            private TextView name;
            private ImageView icon;
            private ImageView dui;
        }

        /**
         * Replaces the list and redraws the rows, whereas setAccount replaces the list without a
         * redraw.
         */
        public void setData(List<BankInfoBean> all) {
            this.mBeanList = all;
            notifyDataSetChanged();
        }
    }
}
