/*
 * Lets the user pick a payment method for a price and hands the choice back through a callback.
 * The caller passes a price string and a flag saying whether balance payment is allowed. The
 * callback must be registered with selectPaymentMethod before the dialog is shown, or onCreateView
 * closes it at once. initView fills in the price and builds the list of selection marks. onClick
 * maps each row to an index in that list and redraws the marks through selectPay, and the confirm
 * button passes the price and that index to the callback.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WashingPaySelectDialog extends BaseDialog {
    /**
     * Selection marks in index order, holding two entries when balance payment is off and three
     * when it is on. onClick reads its size to decide which index each row gets.
     */
    private List<ImageView> imgArr = new ArrayList<>();
    private OnClickPaySelect onClickPaySelect;
    private String price;
    private boolean isWallet;
    /**
     * Index of the chosen row within imgArr, or -1 until a row is picked. The callback receives
     * this number, so the same row can arrive as different values depending on isWallet.
     */
    private int Type = -1;

    public WashingPaySelectDialog() {
        this(null, false);
    }

    public WashingPaySelectDialog(String price, boolean IsWallet) {
        super(R.layout.washing_pay_select_dialog);
        this.price = price;
        this.isWallet = IsWallet;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The framework restores a shown dialog with the no-arg constructor after a rotation or a
        // process restart, without the caller's price and callback. It closes, and the recreated
        // caller starts over.
        if (onClickPaySelect == null) {
            dismissAllowingStateLoss();
            return view;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tvPrice = view.findViewById(R.id.tv_price);
        // price must parse as a double: "12.5" is shown as "￥ 12.50". A null or non-numeric price
        // throws here.
        tvPrice.setText("￥ " + String.format("%.2f", Double.parseDouble(price)));
        LinearLayout llYuePay = view.findViewById(R.id.ll_yue_pay);
        LinearLayout llWeixinPay = view.findViewById(R.id.ll_weixin_pay);
        LinearLayout llZhiFuBaoPay = view.findViewById(R.id.ll_zhifubao_pay);
        TextView tvConfirmPay = view.findViewById(R.id.tv_confirm_pay);


        TextView tvYue = view.findViewById(R.id.tv_yue);
        ImageView imgYuePay = view.findViewById(R.id.img_yue);
        ImageView imgWxPay = view.findViewById(R.id.img_wx);
        ImageView imgZfbPay = view.findViewById(R.id.img_zfb);
        ImageView dialogClose = view.findViewById(R.id.dialog_close);

        imgArr.add(imgWxPay);
        imgArr.add(imgZfbPay);
        llYuePay.setOnClickListener(this);
        llWeixinPay.setOnClickListener(this);
        llZhiFuBaoPay.setOnClickListener(this);
        tvConfirmPay.setOnClickListener(this);
        dialogClose.setOnClickListener(this);
        // With balance payment on, the list is rebuilt with the balance mark first, which moves
        // the ll_weixin_pay and ll_zhifubao_pay marks to indices 1 and 2. With it off, the balance
        // row is disabled, shows the jinzhi image and stays out of the list.
        if (isWallet) {
            imgArr.clear();
            imgArr.add(imgYuePay);
            imgArr.add(imgWxPay);
            imgArr.add(imgZfbPay);
            tvYue.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_33));
            llYuePay.setEnabled(true);
            imgYuePay.setImageResource(R.mipmap.recharge_choose_no);
        } else {
            tvYue.setTextColor(ContextCompat.getColor(requireContext(), R.color.home_checken_no));
            llYuePay.setEnabled(false);
            imgYuePay.setImageResource(R.mipmap.jinzhi);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                close();
                break;
            // Only reachable when isWallet is true, because the row is disabled otherwise; index 0
            // is then the balance mark.
            case R.id.ll_yue_pay:
                Type = 0;
                selectPay(Type);
                break;
            case R.id.ll_weixin_pay:
                // Without balance payment (size 2) this row is index 0; with it (size 3) this row
                // is index 1.
                Type = imgArr.size() == 2 ? 0 : 1;
                selectPay(Type);
                break;
            case R.id.ll_zhifubao_pay:
                Type = imgArr.size() == 2 ? 1 : 2;
                selectPay(Type);
                break;
            case R.id.tv_confirm_pay:
                if (onClickPaySelect != null) {
                    // Confirming does not close the dialog, so the callback decides what happens
                    // next. If nothing has been picked, a toast asks for a choice instead.
                    if (Type != -1) {
                        onClickPaySelect.onClickPaySelect(price, Type);
                    } else {
                        ToastUtil.showLong(getContext(), "请选择支付方式");
                    }

                }
                break;
        }
    }

    private void selectPay(int position) {
        // Sets the chosen mark and clears all others; a position outside the list clears every
        // mark.
        for (int i = 0; i < imgArr.size(); i++) {
            if (i == position) {
                imgArr.get(i).setImageResource(R.mipmap.recharge_choose_yes);
            } else {
                imgArr.get(i).setImageResource(R.mipmap.recharge_choose_no);
            }
        }
    }

    public void selectPaymentMethod(OnClickPaySelect onClickPaySelect) {
        this.onClickPaySelect = onClickPaySelect;
    }

    public interface OnClickPaySelect {
        void onClickPaySelect(String price, int s);
    }
}
