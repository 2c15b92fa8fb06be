/*
 * Turns vertical drags into changes of the current item. Each touch move goes to dragBy, which
 * adds to offset and shifts currentItem by one each time offset passes half an item height, so the
 * current item stays the one nearest the centre. onDraw paints the items around it, shifted by
 * offset. On release offset snaps back to 0 and the listeners hear onScrollingFinished. clamp
 * keeps every index in range, wrapping round when the wheel is cyclic.
 */
package com.lorralia.meizhu.wheeldate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the items of a {@link NumericWheelAdapter}: the current item sits in the
 * centre between two lines, the user drags the wheel to move it, and on release it settles on the
 * item nearest the centre. Scroll listeners hear when a drag starts and when the wheel settled.
 */
public class WheelView extends View {

    private NumericWheelAdapter adapter;
    /**
     * An index into the adapter, brought into range by clamp whenever it is set. With no adapter
     * it is only kept non-negative.
     */
    private int currentItem;
    /**
     * Sets the measured height. The default of 5 with 36dp items gives a wheel 180dp tall plus
     * padding.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Fixed at 36dp and converted to pixels once. Measuring, drawing and dragging all step by it.
     */
    private final int itemHeight;

    /**
     * Pixels the items are moved from their resting place by the drag going on; 0 when settled.
     */
    private float offset;
    /**
     * Y of the previous touch event, so each move adds only the change since then.
     */
    private float lastY;
    /**
     * True from a drag's first move until release, so start and finish are each reported once per
     * drag.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        // At least one pixel wide, even on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter adapter (fewer days in the new month) keeps the current item in range.
        currentItem = clamp(currentItem);
        // A new adapter may change the widest item text and so the width, which is why layout is
        // requested.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Number of items shown at once, the current one in the middle.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // The height depends on the count, so the view is measured again.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to the item at once, without telling the scroll listeners. An index out of
     * range wraps round on a cyclic wheel and stops at the first or last item otherwise.
     */
    public void setCurrentItem(int index) {
        currentItem = clamp(index);
        // Any drag offset is dropped so the new item sits exactly in the centre.
        offset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        // Listeners are never removed, and one added twice is told twice.
        scrollingListeners.add(listener);
    }

    private int count() {
        // With no adapter the wheel is empty: it draws no items and ignores touches.
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = count();
        if (count == 0) {
            // With no items there is nothing to keep within, so only negative indices are cut to
            // 0. The index is clamped again once an adapter is set.
            return Math.max(0, index);
        }
        if (cyclic) {
            // Java's % keeps the sign of the dividend, so adding count makes negative indices
            // wrap. With 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11, and 13 gives 1.
            return ((index % count) + count) % count;
        }
        // With 12 items on a non-cyclic wheel, -3 gives 0 and 20 gives 11.
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        // Every item's text is formatted and measured on each measure pass, so a long range means
        // a pass over all its texts.
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, textPaint.measureText(adapter.getItemText(i)));
        }
        // Half an item height is added as side room beyond the widest text and the padding. For
        // example, a 60px widest text with 72px items and no padding gives 96px.
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + itemHeight / 2;
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the parent override the wanted one.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float centreY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Baseline that centres a line of text vertically on a given y.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so -(ascent + descent) / 2 is the shift from a centre line down to
        // the baseline.
        float toBaseline = -(fm.ascent + fm.descent) / 2;
        // One extra row on each side keeps items drawn as they slide in while dragging. With 5
        // visible items, rows -3 to 3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                // Wraps in the same way as clamp, so rows past the last item show the first ones
                // again.
                index = ((index % count) + count) % count;
            }
            // Beyond the ends of a non-cyclic wheel, rows are left blank.
            String text = index >= 0 && index < count ? adapter.getItemText(index) : null;
            if (text == null) {
                continue;
            }
            // Row i sits i item heights from the centre, moved by the drag's offset.
            float y = centreY + i * itemHeight + offset;
            // The centre row is dark while it is less than half an item off centre; all other rows
            // are grey.
            textPaint.setColor(i == 0 && Math.abs(offset) < itemHeight / 2f ? Color.parseColor("#333333")
                    : Color.parseColor("#AAAAAA"));
            canvas.drawText(text, x, y + toBaseline, textPaint);
        }
        // The two lines frame the centre row, one item height apart.
        canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            // Returning false here, including on ACTION_DOWN, means the view gets no further
            // events of that gesture.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // A move with no vertical change neither starts a scroll nor redraws, so a still
                // finger still counts as a tap on release.
                if (dy == 0) {
                    return true;
                }
                if (!scrolling) {
                    scrolling = true;
                    // The list is copied so a listener may add listeners while being told.
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                dragBy(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the item nearest the centre (dragBy already moved to it).
                offset = 0;
                invalidate();
                // A gesture with no vertical movement is a tap: no listener is told, and only
                // ACTION_UP, not a cancel, performs a click.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Moves the items by dy pixels (down brings earlier items to the centre); the current item
     * follows whichever item is nearest the centre. A non-cyclic wheel stops at its ends.
     */
    private void dragBy(float dy) {
        // Each pass of the first loop brings the previous item to the centre and takes one item
        // height off the offset. For example, with 72px items, offset 0 plus dy 100 is over 36, so
        // currentItem goes back one and offset becomes 28.
        offset += dy;
        float half = itemHeight / 2f;
        while (offset > half) {
            if (!cyclic && currentItem == 0) {
                // At the first item of a non-cyclic wheel, the drag stops half an item past the
                // centre.
                offset = half;
                break;
            }
            currentItem = clamp(currentItem - 1);
            offset -= itemHeight;
        }
        // Upward drags mirror the loop above, moving to later items and stopping at the last one.
        while (offset < -half) {
            if (!cyclic && currentItem == count() - 1) {
                offset = -half;
                break;
            }
            currentItem = clamp(currentItem + 1);
            offset += itemHeight;
        }
        invalidate();
    }
}
