/*
 * Screen that shows one bound bank card and walks the user through unbinding it. newInstance packs
 * the bank name, number and icon path into the launching intent, and onCreate reads them back,
 * loads the icon and shows the number masked. The "..." title action chains three steps: a
 * confirmation dialog, then the payment-password dialog, then the unbind request. Each step starts
 * from the previous dialog's dismiss listener, and only when that dialog set its flag before
 * closing. The screen finishes only when the request returns status 200.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.MyServer;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * 解绑银行卡
 */
public class UnbindBankActivity extends BaseActivity{

    private static final String KEY_BANKNUMBER = "banknumber";
    private static final String KEY_BANKNAME = "bankname";
    private static final String KEY_BANKICON = "bankicon";

    private String mBankName;
    private String mBankNumber;
    private String mBankIcon;
    private TextView title;
    private TextView titleRight;

    private TextView mTextBankNumber; //银行账号
    private ImageView mImage; //图标

    /**
     * Static launcher; the three strings travel as extras under the keys above and are read back
     * in onCreate.
     */
    public static void newInstance(Context context, String bankName, String bankNumber, String bankIcon) {
        Intent intent = new Intent();
        intent.setClass(context, UnbindBankActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BANKNAME, bankName);
        bundle.putString(KEY_BANKNUMBER, bankNumber);
        bundle.putString(KEY_BANKICON, bankIcon);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_unbind_bank);
        title=findViewById(R.id.textView20);
        titleRight=findViewById(R.id.tv_right);
        titleRight.setText("...");
        Intent intent = getIntent();
        // Without an intent the three fields stay null.
        if (intent != null) {
            mBankName = intent.getStringExtra(KEY_BANKNAME);
            mBankNumber = intent.getStringExtra(KEY_BANKNUMBER);
            mBankIcon=intent.getStringExtra(KEY_BANKICON);
        }
        mTextBankNumber=findViewById(R.id.textView40);
        mImage=findViewById(R.id.imageView28);
        // Glide is started only when isValidContextForGlide accepts the context; the unbind_icon
        // placeholder shows until the logo loads, using the same URL pattern as the card logos in
        // RechargeDialog.
        if (isValidContextForGlide(context)){
            Glide.with(context).load(MyServer.URL_BASE+"meizhu-pay/"+mBankIcon).placeholder(R.mipmap.unbind_icon).into(mImage);
        }

        int num=mBankNumber.length();
        StringBuilder sb=new StringBuilder(mBankNumber);
        // All but the last four characters become asterisks, e.g. a 16-digit number ending 7890
        // shows twelve asterisks then 7890; a number of four or fewer characters is shown
        // unchanged.
        if(num>4){
            sb=new StringBuilder();
            for (int i=0;i<num-4;i++){
                sb.append("*");
            }
            sb.append(mBankNumber.substring(num-4));
        }
        mTextBankNumber.setText(sb.toString());
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the action creates fresh dialogs, so flags never carry over from an
                // earlier attempt.
                UnbindBankDialog dialog = new UnbindBankDialog();
                dialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // isEncher is read after dismissal, so the password dialog opens only when
                        // the confirmation dialog set it before closing.
                        if(dialog.isEncher){
                            UnBindPawDialog dialogPaw = new UnBindPawDialog();
                            dialogPaw.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface pawDialogInterface) {
                                    if(dialogPaw.mEncher){
                                        // Runs only after the server accepted the password,
                                        // reusing dialogPaw.paw rather than asking again, and
                                        // sends mBankNumber, the unmasked number from the intent
                                        // rather than the masked screen text.
                                        RetrofitUtils.getInstance()
                                                .getUnbindCard(
                                                        SPUtils.getJti(context),
                                                        SPUtils.getToken(context),
                                                        dialogPaw.paw,
                                                        mBankNumber
                                                        )
                                                .subscribe(new Consumer<ResultBean>() {
                                                    @Override
                                                    public void accept(ResultBean codeBean) throws Exception {
                                                        // A 200 status shows a success toast and closes this
                                                        // screen; other statuses show the server message and
                                                        // leave it open.
                                                        if (codeBean.getStatus().equals("200")) {
                                                            ToastUtil.showLong(context, "解绑成功");
                                                            finish();
                                                        } else {
                                                            ToastUtil.showLong(context, codeBean.getMessage());
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        // Request errors are turned into a message by
                                                        // ExceptionHandle and shown as a toast; the screen
                                                        // stays open.
                                                        ToastUtil.showLong(context,ExceptionHandle.handleException(context, throwable).message);
                                                    }
                                                });
                                    }
                                }
                            });
                            dialogPaw.show();
                        }
                    }
                });
                dialog.show();
            }
        });
        // The back control just finishes the screen without unbinding.
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
