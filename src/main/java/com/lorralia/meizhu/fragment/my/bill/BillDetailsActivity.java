/*
 * Shows the details of a single bill record. onCreate reads the record id and a money string from
 * the launching intent, binds the views, shows a progress indicator and requests the record by id
 * through RetrofitUtils with the stored token and jti. The amount on screen comes from the intent
 * extra. The type, merchant, time, trade type, order number and serial number come from the
 * server's BillDetailsBean.
 */
package com.lorralia.meizhu.fragment.my.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class BillDetailsActivity extends BaseActivity {
    private TextView title, titleRight;
    private ImageView mBack;
    private TextView mType, mShangHu,
            mFangShi, mJYDanHao, mShopDanHao, mShiJian, mJine;
    private int id;
    private String money;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_bill_details);

        if (getIntent() != null) {
            // A missing id falls back to -1, which is still sent to the server, as "-1". A missing
            // money extra leaves money null.
            id = getIntent().getIntExtra("id", -1);
            money = getIntent().getStringExtra("money");
        }
        // initView runs after the extras are read because it writes money into mJine. It also runs
        // before initData, since the response callback fills the text views it looks up.
        initView();
        showProgress("加载中...");
        initData(id);
    }


    private void initData(int id) {
        // The int id is turned into a string by concatenation; for example, 42 becomes "42".
        RetrofitUtils.getInstance().getSelectorRecordById(SPUtils.getToken(context), SPUtils.getJti(context), id + ""
        ).subscribe(new Consumer<BillDetailsBean>() {
            @Override
            public void accept(BillDetailsBean resultBean) throws Exception {

                hideProgress();
                // A non-200 status only hides the progress; no toast is shown, and the fields keep
                // their layout text.
                if (resultBean.getStatus().equals("200")) {

                    BillDetailsBean.DataDTO data = resultBean.getData();
                    mType.setText(data.getTypeName());
                    mShangHu.setText(data.getMerchant());
                    mShiJian.setText(data.getCreateTime());
                    mFangShi.setText(data.getTradeType());
                    mJYDanHao.setText(data.getOrderNumber());
                    mShopDanHao.setText(data.getSerialNumber());



                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                // Network or parsing failures are mapped by ExceptionHandle to a message shown as
                // a long toast.
                ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
            }
        });
    }


    private void initView() {
        title = (TextView) findViewById(R.id.textView20);
        titleRight = (TextView) findViewById(R.id.tv_right);
        title.setText(getResources().getString(R.string.bill_details_text_1));
        titleRight.setVisibility(View.GONE);
        mType = (TextView) findViewById(R.id.text_type);
        mJine = (TextView) findViewById(R.id.text_jine);
        mShangHu = (TextView) findViewById(R.id.shop);
        mShiJian = (TextView) findViewById(R.id.text_pay_time);
        mFangShi = (TextView) findViewById(R.id.text_pay_type);
        mJYDanHao = (TextView) findViewById(R.id.text_pay_danhao);
        mShopDanHao = (TextView) findViewById(R.id.text_shop_shanghao);
        mJine.setText(money);

        mBack = (ImageView) findViewById(R.id.setting_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
