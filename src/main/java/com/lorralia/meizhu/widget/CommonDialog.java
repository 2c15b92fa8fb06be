/*
 * Wraps a Dialog around the dialog_common layout. The setters only store texts and flags, and show
 * applies them through refreshView after super.show. By then onCreate has looked up the views and
 * wired the two buttons to OnClickBottomListener. A setter called on a dialog already showing
 * takes effect only at the next show. The buttons do not dismiss the dialog themselves.
 */
package com.lorralia.meizhu.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorralia.meizhu.R;

/**
 * A prompt with a title, a message and one or two buttons. The setters return the dialog so they
 * can be chained; the texts are applied when the dialog is shown.
 */
public class CommonDialog extends Dialog {

    /**
     * Looked up in onCreate; null until the dialog is first shown.
     */
    private TextView titleTv;
    private TextView messageTv;
    private TextView negtiveBn;
    private TextView positiveBn;
    private View columnLineView;

    private String message;
    private String title;
    /**
     * Text for the positive button. Null or empty keeps the text already on the button.
     */
    private String positive;
    /**
     * true shows only the positive button.
     */
    private boolean isSingle = false;

    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context, R.style.core_CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        titleTv = findViewById(R.id.common_title);
        messageTv = findViewById(R.id.common_message);
        negtiveBn = findViewById(R.id.common_negtive);
        positiveBn = findViewById(R.id.common_positive);
        columnLineView = findViewById(R.id.common_column_line);

        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing and the dialog stays open.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because the views exist only once onCreate has run inside it.
        refreshView();
    }

    private void refreshView() {
        // A null or empty title hides the title view, so a message-only prompt needs no title.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        messageTv.setText(message);
        // The positive text is only ever replaced, never cleared.
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        }
        // The column line is hidden and shown together with the negative button.
        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        } else {
            columnLineView.setVisibility(View.VISIBLE);
            negtiveBn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stored only; it appears on the next show.
     */
    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * An overload, not an override of Dialog.setTitle(CharSequence). A call with a String argument
     * comes here and fills the layout's title view rather than the window title.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        /**
         * 点击确定按钮事件
         */
        void onPositiveClick();

        /**
         * 点击取消按钮事件
         */
        void onNegtiveClick();
    }
}
