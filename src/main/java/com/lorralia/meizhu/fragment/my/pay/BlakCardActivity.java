/*
 * Shows the user's bound bank cards and leads to adding or removing one. On every resume
 * getBankCard fetches the card list, AES-decrypts it and parses it. It then installs a new
 * AccountAdapter and an item click handler that opens UnbindBankActivity for the tapped card. A
 * footer under the list opens the merchant or the personal bind screen, chosen by the stored user
 * type. AccountAdapter draws each card with a background chosen by bank name, a logo loaded
 * through Glide and a masked card number.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.FindAllBank;
import com.lorralia.meizhu.bean.decrypt.BankInfoBean;
import com.lorralia.meizhu.http.MyServer;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BlakCardActivity extends BaseActivity {
    private ImageView mBack;
    private ListView mRecycleView;
    private TextView title;
    private TextView titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_blak_card);
        initView();
    }

    private void initView() {
        this.title = (TextView) findViewById(R.id.textView20);
        this.titleRight = (TextView) findViewById(R.id.tv_right);
        this.title.setText(getResources().getString(R.string.blak_card_text));
        this.titleRight.setVisibility(View.GONE);
        this.mRecycleView = (ListView) findViewById(R.id.recycle);
        this.mBack = (ImageView) findViewById(R.id.setting_back);
        // The footer is added in initView, which runs before onResume, so it is in place before
        // getBankCard sets any adapter. Its inner button takes the click, not the row.
        View footer = LayoutInflater.from(this.context).inflate(R.layout.item_two_foot, null);
        footer.findViewById(R.id.add_blak_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // User type "1" goes to BindMerchantBankActivity, and any other value, null
                // included, goes to BindBankActivity.
                if ("1".equals(SPUtils.getUserType(BlakCardActivity.this.context))) {
                    intent = new Intent(BlakCardActivity.this.context, BindMerchantBankActivity.class);
                } else {
                    intent = new Intent(BlakCardActivity.this.context, BindBankActivity.class);
                }
                BlakCardActivity.this.startActivity(intent);
            }
        });
        this.mRecycleView.addFooterView(footer);
        this.mBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in screens started from here appear when
        // the user comes back.
        getBankCard();
    }

    private void getBankCard() {
        RetrofitUtils.getInstance().getSelectorBankInfo(SPUtils.getJti(this.context), SPUtils.getToken(this.context)).subscribe(new Consumer<FindAllBank>() {
            public void accept(FindAllBank findAllBank) throws Exception {
                // On status 200 the list is rebuilt. Otherwise the server's message is shown as a
                // toast and the current adapter stays.
                if (findAllBank.getStatus().equals("200")) {
                    String decrypt = new AESUtils().decrypt(findAllBank.getData());
                    final List<BankInfoBean> list = new Gson().fromJson(decrypt, new TypeToken<ArrayList<BankInfoBean>>() {
                    }.getType());
                    // Each load installs a new adapter and a new click listener instead of
                    // updating the old ones.
                    final AccountAdapter accountAdapter = new AccountAdapter(list, BlakCardActivity.this.context);
                    BlakCardActivity.this.mRecycleView.setAdapter(accountAdapter);
                    BlakCardActivity.this.mRecycleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The size check ignores the footer row, whose position equals
                            // list.size(). With 3 cards, positions 0 to 2 open UnbindBankActivity
                            // and position 3 is the footer. A tap also acts only when
                            // BaseActivity.isFastClick() returns true.
                            if (BaseActivity.isFastClick() && list.size() > position) {
                                UnbindBankActivity.newInstance(BlakCardActivity.this.context, list.get(position).getBankType(), list.get(position).getBankNumber(), list.get(position).getIconPath());
                            }
                        }
                    });
                    return;
                }
                ToastUtil.showLong(BlakCardActivity.this.context, findAllBank.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showLong(BlakCardActivity.this.context, ExceptionHandle.handleException(BlakCardActivity.this.context, throwable).message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_back) {
            finish();
        }
    }

    public class AccountAdapter extends BaseAdapter {
        private List<BankInfoBean> mBeanList;
        private final Context mContext;

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ViewHold {
            private ConstraintLayout con;
            private ImageView icon;
            private TextView name;
            private TextView number;
        }

        public AccountAdapter(List<BankInfoBean> list, Context context) {
            this.mBeanList = list;
            this.mContext = context;
        }

        public void setAccount(List<BankInfoBean> list) {
            this.mBeanList = list;
        }

        @Override
        public int getCount() {
            return this.mBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return this.mBeanList.get(i);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            // Positions past the data return the given convertView unchanged.
            if (position < this.mBeanList.size()) {
                ViewHold viewHold;
                // This is the view-holder pattern: a new row inflates account_bank_item and caches
                // its views in the tag, and a recycled row reuses the cached holder.
                if (convertView == null) {
                    viewHold = new ViewHold();
                    row = LayoutInflater.from(this.mContext).inflate(R.layout.account_bank_item, null);
                    viewHold.con = (ConstraintLayout) row.findViewById(R.id.con);
                    viewHold.name = (TextView) row.findViewById(R.id.account3_bank_name);
                    viewHold.icon = (ImageView) row.findViewById(R.id.imageView41);
                    viewHold.number = (TextView) row.findViewById(R.id.account3_bank_number);
                    row.setTag(viewHold);
                } else {
                    viewHold = (ViewHold) convertView.getTag();
                    row = convertView;
                }
                String bankType = this.mBeanList.get(position).getBankType();
                // Card background depends on the bank name
                if (!bankType.equals("建设银行") && !bankType.equals("江西银行") && !bankType.equals("交通银行") && !bankType.equals("兰州银行") && !bankType.equals("浦发银行") && !bankType.equals("齐鲁银行") && !bankType.equals("厦门银行") && !bankType.equals("上海银行") && !bankType.equals("天津银行") && !bankType.equals("兴业银行") && !bankType.equals("银联") && !bankType.equals("中国民生银行")) {
                    // Only names outside the twelve banks in the outer test reach this split:
                    // these four get bg_1, and every other name, unknown ones included, gets bg_2.
                    // The twelve get plain bank_item_selector_bg.
                    if (bankType.equals("河北银行") || bankType.equals("农业银行") || bankType.equals("烟台银行") || bankType.equals("邮政银行")) {
                        viewHold.con.setBackgroundResource(R.drawable.bank_item_selector_bg_1);
                    } else {
                        viewHold.con.setBackgroundResource(R.drawable.bank_item_selector_bg_2);
                    }
                } else {
                    viewHold.con.setBackgroundResource(R.drawable.bank_item_selector_bg);
                }
                viewHold.name.setText(bankType);
                // The logo URL is MyServer.URL_BASE, then "meizhu-pay/", then the bean's logo
                // path. blakcard_icon shows until the logo loads, and the load is skipped when
                // isValidContextForGlide rejects the context.
                if (BlakCardActivity.this.isValidContextForGlide(BlakCardActivity.this.context)) {
                    Glide.with(BlakCardActivity.this.context).load(MyServer.URL_BASE + "meizhu-pay/" + this.mBeanList.get(position).getLogoPath()).placeholder(R.mipmap.blakcard_icon).into(viewHold.icon);
                }
                String bankNumber = this.mBeanList.get(position).getBankNumber();
                int length = bankNumber.length();
                // Mask everything except the last four digits
                if (length > 4) {
                    // For example, a 16-character number such as 6222020000001234 becomes 12
                    // asterisks followed by 1234. Numbers of four characters or fewer are shown as
                    // they are.
                    String mask = "";
                    for (int k = 0; k < length - 4; k++) {
                        mask = mask + "*";
                    }
                    bankNumber = mask + bankNumber.substring(length - 4);
                }
                viewHold.number.setText(bankNumber);
                return row;
            }
            return convertView;
        }
    }
}
