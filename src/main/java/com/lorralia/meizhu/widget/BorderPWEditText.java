/*
 * Makes an AppCompatEditText into a six-cell password entry. The constructor limits input to six
 * digits and hides the cursor, soft keyboard and background, and onDraw paints cells and dots in
 * place of the text. A TextWatcher reports each change to the InputOverListener, so any source of
 * text, such as NumberKeyboardView's appends and deletes or setText, drives the same callbacks.
 */
package com.lorralia.meizhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A 6-digit pay-password box: six bordered cells, a dot in each cell that holds a digit. It is fed
 * by a {@link NumberKeyboardView} (the system keyboard stays hidden) or by any text set on it.
 * Every change is reported to {@link InputOverListener#InputHint}; when the sixth digit is in,
 * {@link InputOverListener#InputOver} receives the whole password.
 */
public class BorderPWEditText extends AppCompatEditText {

    /**
     * Digits of a pay password.
     */
    public static final int PASSWORD_LENGTH = 6;

    public interface InputOverListener {

        /**
         * All six digits are in.
         *
         * @param string the password
         */
        void InputOver(String string);

        /**
         * The text changed (a digit added or removed, or the box cleared).
         *
         * @param string the digits so far
         */
        void InputHint(String string);
    }

    /**
     * Null until setmInputOverListener is called. Changes made while it is null are dropped, not
     * reported later.
     */
    private InputOverListener mInputOverListener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderPWEditText(Context context) {
        this(context, null);
    }

    public BorderPWEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BorderPWEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The text itself is never drawn, because onDraw does not call the superclass.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The LengthFilter drops characters beyond the sixth, whether they are typed, appended or
        // set.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        // Input comes from a keyboard inside the app, so focusing the box does not raise the
        // system keyboard.
        setShowSoftInputOnFocus(false);
        setBackground(null);
        float density = getResources().getDisplayMetrics().density;
        // A minimum of 48dp keeps the cells tall enough for the dots.
        setMinHeight((int) (48 * density));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#999999"));
        dotPaint.setColor(Color.parseColor("#333333"));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mInputOverListener == null) {
                    return;
                }
                String text = s.toString();
                mInputOverListener.InputHint(text);
                // InputHint always comes first. InputOver follows each time the length reaches
                // six, so deleting and re-entering the last digit reports it again.
                if (text.length() == PASSWORD_LENGTH) {
                    mInputOverListener.InputOver(text);
                }
            }
        });
    }

    public void setmInputOverListener(InputOverListener listener) {
        mInputOverListener = listener;
    }

    /**
     * Draws the six cells and a dot per digit instead of the text itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width, because a stroke is drawn centred on the rectangle's edge.
        float inset = borderPaint.getStrokeWidth() / 2;
        // The width minus one stroke is split into six equal cells so the outer borders fall fully
        // inside the view. For example, 300px wide with a 3px stroke gives cells of 49.5px.
        float cell = (getWidth() - 2 * inset) / PASSWORD_LENGTH;
        float top = inset;
        float bottom = getHeight() - inset;
        int length = getText() == null ? 0 : getText().length();
        // The dot radius is an eighth of the cell's smaller side. A 49.5px cell in a 144px-tall
        // view gives dots of about 6px.
        float radius = Math.min(cell, bottom - top) / 8;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            float left = inset + i * cell;
            canvas.drawRect(left, top, left + cell, bottom, borderPaint);
            if (i < length) {
                canvas.drawCircle(left + cell / 2, (top + bottom) / 2, radius, dotPaint);
            }
        }
    }
}
