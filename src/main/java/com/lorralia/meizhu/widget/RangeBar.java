/*
 * Draws a track of evenly spaced steps between 16dp margins, a highlighted span with a filled
 * circle at each of two step indexes, and a label under each circle. The indexes left and right
 * are the shared state. setData and setRange clamp them, onTouchEvent moves them while a finger is
 * down, and onDraw reads them through xOf. A touch picks the nearer slider on ACTION_DOWN and
 * keeps it until release. Only release reports the range to the listeners.
 */
package com.lorralia.meizhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of labelled steps with two sliders. Dragging a slider snaps it to the nearest step; on
 * release both listeners hear the new range, as indexes and as the labels at those indexes.
 */
public class RangeBar extends View {

    public interface OnRangeSelectedListener {
        void onRangeSelected(int leftSliderIndex, int rightSliderIndex);
    }

    public interface OnPriceSectionListener {
        void onPriceSection(CharSequence leftPrice, CharSequence rightPrice);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, read once; every size below is a dp value multiplied by it.
     */
    private final float density;
    /**
     * Starts empty so a draw or touch before setData does no harm: touches are ignored and no
     * labels are drawn.
     */
    private String[] data = new String[0];
    private int left;
    private int right;
    /** the slider being dragged: -1 none, 0 left, 1 right */
    private int dragging = -1;
    private OnRangeSelectedListener onRangeSelectedListener;
    private OnPriceSectionListener onPriceSectionListener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    /**
     * The step labels, from the lowest to the highest.
     */
    public void setData(String[] data) {
        this.data = data;
        // A new array resets the sliders to the whole range. An empty array gives setRange(0, -1),
        // which clamps both indexes to 0.
        setRange(0, data.length - 1);
    }

    /**
     * Puts the sliders on the given steps; the listeners are not told.
     */
    public void setRange(int leftIndex, int rightIndex) {
        // Clamps into the array, then keeps right at or past left. With five labels, setRange(3,
        // 1) gives 3 and 3, and setRange(-2, 9) gives 0 and 4.
        left = Math.max(0, Math.min(leftIndex, data.length - 1));
        right = Math.max(left, Math.min(rightIndex, data.length - 1));
        invalidate();
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        onRangeSelectedListener = listener;
    }

    public void setOnPriceSectionListener(OnPriceSectionListener listener) {
        onPriceSectionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height asks for 56dp, room for the track at 16dp and
        // the label baseline 32dp below it; resolveSize lets a tighter spec win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(56 * density), heightMeasureSpec));
    }

    private float margin() {
        return 16 * density;
    }

    private float xOf(int index) {
        float width = getWidth() - 2 * margin();
        // With fewer than two labels every index sits at the left margin, which also avoids
        // dividing by zero.
        return margin() + (data.length < 2 ? 0 : width * index / (data.length - 1));
    }

    private int indexAt(float x) {
        if (data.length < 2) {
            return 0;
        }
        float step = (getWidth() - 2 * margin()) / (data.length - 1);
        // Inverse of xOf, rounded to the nearest step and clamped. At density 1 a 400px view has
        // 368px of track, so five labels give 92px steps and x = 200 maps to round(184 / 92) = 2.
        return Math.max(0, Math.min(data.length - 1, Math.round((x - margin()) / step)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = 16 * density;
        // The single Paint is shared, so stroke width and colour are set again before each part is
        // drawn.
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(xOf(0), y, xOf(Math.max(0, data.length - 1)), y, paint);
        paint.setColor(0xFF3366FF);
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, 10 * density, paint);
        canvas.drawCircle(xOf(right), y, 10 * density, paint);
        if (data.length > 0) {
            paint.setColor(0xFF333333);
            drawLabel(canvas, data[left], xOf(left), y + 32 * density);
            // When both sliders share a step, the label is drawn once, not twice.
            if (right != left) {
                drawLabel(canvas, data[right], xOf(right), y + 32 * density);
            }
        }
    }

    /** A slider's label under it, kept inside the view. */
    private void drawLabel(Canvas canvas, String label, float x, float y) {
        float half = paint.measureText(label) / 2;
        // Clamps the text centre to stay inside the view: a label 60px wide at x = 16 is centred
        // at 30 and spans 0 to 60.
        canvas.drawText(label, Math.max(half, Math.min(x, getWidth() - half)), y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.length == 0) {
            return false;
        }
        int index = indexAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer slider wins and a tie goes to the left one. When both sit on one
                // step, a touch left of it takes the left slider and a touch right of it the right
                // one.
                dragging = index - left <= right - index ? 0 : 1;
                // Stops a scrolling parent from taking the gesture once a slider is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the slider jumps to the touched step
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    // The dragged slider stops at its partner's step, so left never passes right.
                    left = Math.min(index, right);
                } else if (dragging == 1) {
                    right = Math.max(index, left);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both end the drag and report the range, even if nothing
                // moved.
                dragging = -1;
                if (onRangeSelectedListener != null) {
                    onRangeSelectedListener.onRangeSelected(left, right);
                }
                if (onPriceSectionListener != null) {
                    onPriceSectionListener.onPriceSection(data[left], data[right]);
                }
                performClick();
                return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        // Only passes through to View; onTouchEvent calls it once per finished gesture so click
        // listeners run.
        return super.performClick();
    }
}
