/*
 * Payment chooser dialog that shows the order price and lets the user pick wallet, WeChat or
 * Alipay. imgArr holds the check-mark images in the same order as the Type values. With the wallet
 * allowed it holds three entries (wallet, WeChat, Alipay) and the wallet row is enabled; otherwise
 * it holds two (WeChat, Alipay) and the wallet row is disabled. A row click sets Type and redraws
 * the marks through selectPay. Confirm passes price and Type to the callback set by
 * selectPaymentMethod, or shows a toast when nothing is chosen.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式dialog
 */
public class PaySelectDialog extends BaseDialog {

    /**
     * Index order must equal the Type numbering, because selectPay marks the image at index Type.
     */
    private List<ImageView> imgArr = new ArrayList<>();
    /**
     * -1 means nothing is chosen yet, and confirm refuses it.
     */
    private int Type = -1;
    private OnClickPaySelect onClickPaySelect;
    private BigDecimal price; // 订单金额
    private boolean isWallet;

    public PaySelectDialog(BigDecimal price, boolean IsWallet) {
        super(R.layout.pay_select_dialog);
        this.price = price;
        this.isWallet = IsWallet;
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv_price = view.findViewById(R.id.tv_price);
        LinearLayout ll_yue_pay = view.findViewById(R.id.ll_yue_pay);
        LinearLayout ll_weixin_pay = view.findViewById(R.id.ll_weixin_pay);
        LinearLayout ll_zhifubao_pay = view.findViewById(R.id.ll_zhifubao_pay);
        TextView tv_confirm_pay = view.findViewById(R.id.tv_confirm_pay);
        TextView tv_yue = view.findViewById(R.id.tv_yue);
        ImageView img_yue = view.findViewById(R.id.img_yue);
        ImageView img_wx = view.findViewById(R.id.img_wx);
        ImageView img_zfb = view.findViewById(R.id.img_zfb);
        ImageView dialog_close = view.findViewById(R.id.dialog_close);
        // Default two-entry list for the no-wallet case; the isWallet branch rebuilds it.
        imgArr.add(img_wx);
        imgArr.add(img_zfb);

        // toPlainString avoids exponent form; for example, a price of 1E+2 shows as "￥ 100".
        tv_price.setText("￥ " + price.toPlainString());
        ll_yue_pay.setOnClickListener(this);
        ll_weixin_pay.setOnClickListener(this);
        ll_zhifubao_pay.setOnClickListener(this);
        tv_confirm_pay.setOnClickListener(this);
        dialog_close.setOnClickListener(this);

        if (isWallet) {
            // Rebuilt with the wallet first, so wallet is 0, WeChat 1 and Alipay 2.
            imgArr.clear();
            imgArr.add(img_yue);
            imgArr.add(img_wx);
            imgArr.add(img_zfb);
            tv_yue.setTextColor(ContextCompat.getColor(requireContext(),R.color.white_33));
            ll_yue_pay.setEnabled(true);
            img_yue.setImageResource(R.mipmap.recharge_choose_no);
        }else {
            tv_yue.setTextColor(ContextCompat.getColor(requireContext(),R.color.home_checken_no));
            // A disabled row gets no clicks, so in this mode Type 0 can only come from the WeChat
            // row.
            ll_yue_pay.setEnabled(false);
            img_yue.setImageResource(R.mipmap.jinzhi);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yue_pay:
                Type = 0;
                selectPay(Type);
                break;
            case R.id.ll_weixin_pay:
                // List size tells the mode: with two entries, WeChat is index 0; with three, it is
                // index 1 behind the wallet.
                if (imgArr.size() == 2) {
                    Type = 0;
                } else {
                    Type = 1;
                }
                selectPay(Type);
                break;
            case R.id.ll_zhifubao_pay:
                if (imgArr.size() == 2) {
                    Type = 1;
                } else {
                    Type = 2;
                }
                selectPay(Type);
                break;
            case R.id.tv_confirm_pay:
                // With no callback registered, confirm does nothing, not even the toast.
                if (onClickPaySelect != null) {
                    // 钱包可用时 0=钱包；1=微信；2=支付宝，否则 0=微信；1=支付宝
                    if (Type != -1) {
                        onClickPaySelect.onClickPaySelect(price, Type);
                    } else {
                        ToastUtil.showLong(getContext(), "请选择支付方式");
                    }

                }
                break;
            case R.id.dialog_close:
                close();
                break;
            default:
                break;
        }

    }

    private void selectPay(int Type) {
        // Marks only the image at index Type as chosen; for example, Type 2 with three entries
        // marks Alipay, and -1 marks none.
        for (int i = 0; i < imgArr.size(); i++) {
            if (i == Type) {
                imgArr.get(i).setImageResource(R.mipmap.recharge_choose_yes);
            } else {
                imgArr.get(i).setImageResource(R.mipmap.recharge_choose_no);
            }
        }
    }
    /**
     * Must be called before the user confirms, or the choice is dropped.
     */
    public void selectPaymentMethod(OnClickPaySelect onClickPaySelect){
        this.onClickPaySelect =onClickPaySelect;
    }

    /**
     * Receives the price given to the constructor unchanged, together with the chosen index.
     */
    public interface OnClickPaySelect {
        // 钱包可用时 0=钱包；1=微信；2=支付宝，否则 0=微信；1=支付宝
        void onClickPaySelect(BigDecimal price, int type);
    }
}
