/*
 * Builds its keys in code as four rows of equal-width TextViews, each row spelled out as a string
 * of key characters. Each press goes to the BorderPWEditText it was given. Digits are appended and
 * '<' deletes the last character through the box's Editable, so the box's own TextWatcher reports
 * each change. Presses made before a box is set are ignored.
 */
package com.lorralia.meizhu.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralia.meizhu.R;

/**
 * The on-screen number keyboard of a pay-password box: keys 1-9, 0 and a delete key (ids
 * number_key_0 ... number_key_9 and number_key_delete). A digit key adds its digit to the box given
 * to {@link #setInputEditTextListener} until the box is full; the delete key removes the last one.
 */
public class NumberKeyboardView extends LinearLayout {

    /**
     * Indexed by digit, so KEY_IDS[7] is number_key_7.
     */
    private static final int[] KEY_IDS = {R.id.number_key_0, R.id.number_key_1, R.id.number_key_2,
            R.id.number_key_3, R.id.number_key_4, R.id.number_key_5, R.id.number_key_6,
            R.id.number_key_7, R.id.number_key_8, R.id.number_key_9};

    private BorderPWEditText mEditText;

    public NumberKeyboardView(Context context) {
        this(context, null);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each character is one key: ' ' is a blank, '<' is delete and digits stand for
        // themselves. Rows of three make a 3×4 grid with 0 under 8.
        String[] rows = {"123", "456", "789", " 0<"};
        for (String row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (char key : row.toCharArray()) {
                // Width 0 with weight 1 shares each row equally among its three keys, each 52dp
                // tall.
                line.addView(createKey(context, key), new LayoutParams(0, dp(52), 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Sends the keys to this box from now on.
     */
    public void setInputEditTextListener(BorderPWEditText editText) {
        mEditText = editText;
    }

    private View createKey(Context context, final char key) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(22);
        view.setTextColor(getResources().getColor(R.color.text_dark));
        // The blank key is a grey filler with no id, text or click handler.
        if (key == ' ') {
            view.setBackgroundResource(R.color.line_grey);
            return view;
        }
        view.setBackgroundResource(R.drawable.shared_number_key_bg);
        // key - '0' turns a digit character into its index, e.g. '7' - '0' = 7.
        view.setId(key == '<' ? R.id.number_key_delete : KEY_IDS[key - '0']);
        view.setText(key == '<' ? "删除" : String.valueOf(key));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText == null) {
                    return;
                }
                Editable text = mEditText.getText();
                if (key == '<') {
                    // Delete on an empty box does nothing.
                    if (text != null && text.length() > 0) {
                        text.delete(text.length() - 1, text.length());
                    }
                } else if (text == null || text.length() < BorderPWEditText.PASSWORD_LENGTH) {
                    mEditText.append(String.valueOf(key));
                }
            }
        });
        return view;
    }

    private int dp(int value) {
        // Truncates to whole pixels: 52dp at density 1.5 is 78px, and at 2.625 it is 136px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
