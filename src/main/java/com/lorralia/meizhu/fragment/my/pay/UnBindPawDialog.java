/*
 * Full-screen dialog that collects a six-digit payment password from an on-screen keypad and
 * checks it with the server. initData fills a 12-cell list for the grid: digits 1 to 9, a filler
 * value at index 9, 0 at index 10 and the delete drawable's resource id at index 11. Key taps
 * append to or trim strPass and mirror its length as asterisks in six boxes, and the sixth digit
 * triggers initCheckPaw. That method stores the password in paw; on a 200 status it sets mEncher
 * and closes, and on any other status it clears the input and shows the server message.
 */
package com.lorralia.meizhu.fragment.my.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验支付密码Dialog
 */
public class UnBindPawDialog extends BaseDialog {

    private ImageView mImageViewClose;

    /**
     * 存储数字的textview 一共六位数字
     **/
    private TextView[] mTvPass;
    /**
     * 存储输入的数字字符串
     **/
    private String strPass = "";
    /**
     * 数字键盘上的排列的数字
     **/
    private List<Integer> listNumber;
    /**
     * Twelve-cell keypad, three columns by four rows as laid out by the list order in initData.
     */
    private GridView mGridView;

    /**
     * Becomes true only after the server accepts the password; read after dismissal to decide
     * whether to continue.
     */
    public boolean mEncher;
    /**
     * The last six-digit password sent for checking, set whether or not the check succeeds.
     */
    public String paw;
    public UnBindPawDialog() {
        super(R.layout.unbind_paw_dialog);
    }
    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Covers the whole screen and dims what lies behind it by 0.6.
        lp.dimAmount=0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        listNumber = new ArrayList<>();
        listNumber.clear();
        // Position i holds digit i+1 for the first nine cells, so a grid position maps straight to
        // the digit typed.
        for (int i = 1; i <= 9; i++) {
            listNumber.add(i);
        }
        // 10 only fills the blank cell at index 9; getView hides its text and the click handler
        // ignores that position.
        listNumber.add(10);
        listNumber.add(0);
        // Stored as an int in the same list so getView can use it as the delete key's background
        // resource.
        listNumber.add(R.mipmap.ic_pay_del0);

        // The adapter field is built with the dialog but its getCount reads listNumber, so it is
        // attached only after the list exists.
        mGridView.setAdapter(adapter);
    }



    private void initView(View view) {
        mImageViewClose = view.findViewById(R.id.close);
        // Box i shows an asterisk when strPass has at least i+1 characters.
        mTvPass = new TextView[6];
        mTvPass[0] = view.findViewById(R.id.tv_pass1);
        mTvPass[1] = view.findViewById(R.id.tv_pass2);
        mTvPass[2] =  view.findViewById(R.id.tv_pass3);
        mTvPass[3] =  view.findViewById(R.id.tv_pass4);
        mTvPass[4] =  view.findViewById(R.id.tv_pass5);
        mTvPass[5] =  view.findViewById(R.id.tv_pass6);
        mGridView =  view.findViewById(R.id.gv_pass);
        mImageViewClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       if(v.getId()==R.id.close){
           close();
       }
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listNumber.size();
        }

        @Override
        public Object getItem(int position) {
            return listNumber.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled cells reuse their cached button; new ones are inflated and tagged with a
            // ViewHolder.
            if (convertView == null) {
                convertView = View.inflate(getContext(),
                        R.layout.view_paypass_gridview_item, null);
                holder = new ViewHolder();
                holder.btnNumber = convertView
                        .findViewById(R.id.btNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text is set from the list first and then cleared for the filler and delete cells,
            // because a recycled cell may have shown a digit.
            holder.btnNumber.setText("" + listNumber.get(position));
            if (position == 9) {
                holder.btnNumber.setText("");
                holder.btnNumber.setBackgroundColor(getContext().getResources().getColor(R.color.graye3));
            }

            if (position == 11) {
                holder.btnNumber.setText("");
                holder.btnNumber.setBackgroundResource(listNumber.get(position));
            }
            if (position == 11) {
                // Shows the pressed delete image on down and move and the normal one on up;
                // returning false lets the click listener still handle the tap.
                holder.btnNumber
                        .setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (position == 11) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            holder.btnNumber
                                                    .setBackgroundResource(R.mipmap.ic_pay_del1);
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            holder.btnNumber
                                                    .setBackgroundResource(R.mipmap.ic_pay_del1);
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            holder.btnNumber
                                                    .setBackgroundResource(R.mipmap.ic_pay_del0);
                                            break;
                                    }
                                }
                                return false;
                            }
                        });

            }
            holder.btnNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Digit cells are positions 0 to 8 and 10; taps are ignored once six digits
                    // are in. E.g. with "12" entered, tapping position 2 gives "123" and puts an
                    // asterisk in box index 2.
                    if (position < 11 && position != 9) {
                        if (strPass.length() == 6) {
                            return;
                        }
                        strPass += listNumber.get(position);
                        mTvPass[strPass.length() - 1].setText("*");
                        // The sixth digit sends the password for checking at once; there is no
                        // separate confirm key.
                        if (strPass.length() == 6) {
                            initCheckPaw(strPass);
                        }
                    } else {
                        // Delete clears the last filled box and drops the last character; nothing
                        // happens when strPass is empty.
                        if (position == 11) {
                            if (strPass.length() > 0) {
                                mTvPass[strPass.length() - 1].setText("");
                                strPass = strPass.substring(0, strPass.length() - 1);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    };

    private void initCheckPaw(String paw) {
        this.paw=paw;
        // Progress is shown before the request and hidden in both the result and the error
        // callback.
        showProgress("校验密码中...");
        RetrofitUtils.getInstance()
                .getPayPawCheck(
                        SPUtils.getJti(getContext()),
                        SPUtils.getToken(getContext()),
                        paw)
                .subscribe(new Consumer<ResultBean>() {
                    @Override
                    public void accept(ResultBean bean) throws Exception {
                        hideProgress();
                        // Only the status string "200" counts as success; mEncher is set before
                        // close() so the dismiss listener sees it.
                        if (bean.getStatus().equals("200")) {
                            mEncher=true;
                            close();
                        } else {
                            // A rejected password resets strPass and all six boxes so the user can
                            // type again.
                            cleanAllTv();
                            ToastUtil.showLong(getContext(), bean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a request error the entered digits are kept, so strPass stays six
                        // long and only delete can shorten it.
                        hideProgress();
                        ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                    }
                });
    }

    /**
     * Resets the entry state and returns this so calls can be chained.
     */
    public UnBindPawDialog cleanAllTv() {
        strPass="";
        for (int i = 0; i < 6; i++) {
            mTvPass[i].setText("");
        }
        return this;
    }

    static class ViewHolder {
        public TextView btnNumber;
    }
}
