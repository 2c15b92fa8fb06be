/*
 * Inflates view_pay_pass into itself and drives it from a GridView keypad. Each key press goes to
 * press, which keeps the digits in strPass and mirrors them into the six boxes as asterisks. When
 * the sixth digit is added the listener gets the password, and further digits are refused until
 * delete or cleanAllTv shortens it. The hint, amount and card setters return the view for
 * chaining; the listener setter does not.
 */
package com.lorralia.meizhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralia.meizhu.R;

/**
 * A pay-password pad: a hint, the amount and where it goes, six boxes and a number keyboard (keys
 * 1-9, a blank, 0 and delete, in a grid). The sixth digit hands the password to
 * {@link OnPayClickListener#onPassFinish}; the close button calls
 * {@link OnPayClickListener#onPayClose}.
 */
public class PayPassView extends LinearLayout {

    public interface OnPayClickListener {

        void onPassFinish(String passContent);

        void onPayClose();
    }

    /** The keys in grid order; 10 is the blank one, -1 the delete key. */
    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, -1};

    private final TextView mHint;
    private final TextView mMoney;
    private final TextView mBankCard;
    /**
     * One box per digit: box i shows "*" while strPass holds more than i digits.
     */
    private final TextView[] mTvPass = new TextView[6];
    /**
     * The digits entered, at most six. Its length is the index of the next box to fill.
     */
    private String strPass = "";
    /**
     * May be null, in which case neither the sixth digit nor the close button is reported.
     */
    private OnPayClickListener mListener;

    public PayPassView(Context context) {
        this(context, null);
    }

    public PayPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views inside this LinearLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_pay_pass, this, true);
        mHint = findViewById(R.id.pay_hint);
        mMoney = findViewById(R.id.pay_money);
        mBankCard = findViewById(R.id.pay_bank_card);
        int[] ids = {R.id.pay_pass1, R.id.pay_pass2, R.id.pay_pass3, R.id.pay_pass4, R.id.pay_pass5, R.id.pay_pass6};
        for (int i = 0; i < ids.length; i++) {
            mTvPass[i] = findViewById(ids[i]);
        }
        findViewById(R.id.pay_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPayClose();
                }
            }
        });
        GridView keyboard = findViewById(R.id.pay_keyboard);
        // Twelve keys in KEYS order; the grid's column count comes from the layout.
        keyboard.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return KEYS.length;
            }

            @Override
            public Object getItem(int position) {
                return KEYS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a fresh key view rather than reusing convertView, and gives
                // it its own click handler bound to that key's value.
                TextView key = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_paypass_gridview_item, parent, false);
                final int value = KEYS[position];
                // -1 shows the delete label and 10 an empty key.
                key.setText(value == -1 ? "删除" : value == 10 ? "" : String.valueOf(value));
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(value);
                    }
                });
                return key;
            }
        });
    }

    private void press(int value) {
        if (value == -1) {
            if (strPass.length() > 0) {
                // The box is cleared before the string is shortened, because its index is the old
                // length minus one. With "123", box 2 is emptied and strPass becomes "12".
                mTvPass[strPass.length() - 1].setText("");
                strPass = strPass.substring(0, strPass.length() - 1);
            }
        } else if (value != 10 && strPass.length() < 6) {
            strPass += value;
            // After the append, the new digit's box is the new length minus one, so the first
            // digit marks box 0.
            mTvPass[strPass.length() - 1].setText("*");
            // Reported when the sixth digit goes in; deleting and re-entering the last digit
            // reports it again.
            if (strPass.length() == 6 && mListener != null) {
                mListener.onPassFinish(strPass);
            }
        }
    }

    public PayPassView setHintText(String text) {
        mHint.setText(text);
        return this;
    }

    public PayPassView setMoneyText(String text) {
        mMoney.setText(text);
        return this;
    }

    public PayPassView setBankCardText(String text) {
        mBankCard.setText(text);
        return this;
    }

    public void setPayClickListener(OnPayClickListener listener) {
        mListener = listener;
    }

    /**
     * Empties the six boxes for a new try.
     */
    public void cleanAllTv() {
        // No listener is told. The next digit starts again at the first box.
        strPass = "";
        for (TextView tv : mTvPass) {
            tv.setText("");
        }
    }
}
