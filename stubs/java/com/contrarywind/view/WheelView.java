/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind:wheelview, not served): a View that
 * draws the adapter's items in rows, the current one centred between two divider lines. A drag
 * or fling scrolls it; when it settles on an item the OnItemSelectedListener is told its index.
 * An item shows getPickerViewText() when it is an IPickerViewData, else toString().
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private int mCurrentItem;
    /** How far past the current item the wheel is scrolled, in px (positive: towards later items). */
    private float mOffset;
    private int mCenterColor = 0xFF2A2A2A;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final OverScroller mScroller;
    private final GestureDetector mGestures;
    private int mLastScrollY;
    private static final int IDLE = 0;
    private static final int FLINGING = 1;
    private static final int SETTLING = 2;
    /** What the scroller is doing: IDLE, FLINGING or SETTLING onto the centre of an item. */
    private int mMotion = IDLE;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(Color.LTGRAY);
        setTextSize(18);
        mScroller = new OverScroller(context);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mMotion = IDLE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mMotion = FLINGING;
                mLastScrollY = 0;
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -1000000, 1000000);
                removeCallbacks(mStep);
                postOnAnimation(mStep);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mOffset = 0;
        mCurrentItem = clamp(mCurrentItem);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * Centres the item at index, without telling the listener.
     */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mMotion = IDLE;
        mOffset = 0;
        mCurrentItem = index;
        if (count() > 0) {
            mCurrentItem = clamp(index);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return count() == 0 ? 0 : clamp(mCurrentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Text size of the items, in sp.
     */
    public void setTextSize(float size) {
        // The size is scaled as sp, so it follows the user's font scale; the library's wheel
        // multiplies it by the screen density only and ignores a size that is not positive.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mCenterColor = color;
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private float itemHeight() {
        return mTextPaint.getTextSize() * 2.2f;
    }

    /**
     * Moves the wheel by dy px, stepping the current item past each half row. A wheel that is not
     * cyclic stops at its first and last items.
     */
    private void scrollBy(float dy) {
        int count = count();
        if (count == 0) {
            return;
        }
        float height = itemHeight();
        mOffset += dy;
        while (mOffset > height / 2) {
            mOffset -= height;
            mCurrentItem = mCurrentItem + 1;
        }
        while (mOffset < -height / 2) {
            mOffset += height;
            mCurrentItem = mCurrentItem - 1;
        }
        if (mCyclic) {
            mCurrentItem = ((mCurrentItem % count) + count) % count;
        } else if (mCurrentItem <= 0 && (mCurrentItem < 0 || mOffset < 0)) {
            mCurrentItem = 0;
            mOffset = 0;
            mScroller.forceFinished(true);
        } else if (mCurrentItem >= count - 1 && (mCurrentItem > count - 1 || mOffset > 0)) {
            mCurrentItem = count - 1;
            mOffset = 0;
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mMotion == IDLE) {
            // A tap without a drag only re-centres the current item here; the library's wheel
            // scrolls to the row that was tapped.
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Scrolls the rest of the way to the centre of the current item; the listener is told when it
     * gets there.
     */
    private void settle() {
        mMotion = SETTLING;
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, Math.round(-mOffset), 200);
        removeCallbacks(mStep);
        postOnAnimation(mStep);
    }

    /** One animation frame of a fling or settle. */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mMotion == IDLE) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                scrollBy(y - mLastScrollY);
                mLastScrollY = y;
                postOnAnimation(this);
            } else if (mMotion == FLINGING) {
                settle();
            } else {
                mMotion = IDLE;
                mOffset = 0;
                invalidate();
                if (mListener != null && count() > 0) {
                    // Here the listener is called as soon as the settle ends; the library's wheel
                    // posts the call about 200 ms later.
                    mListener.onItemSelected(getCurrentItem());
                }
            }
        }
    };

    private String textOf(int index) {
        Object item = mAdapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (getResources().getDisplayMetrics().density * 120), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - height / 2, getWidth(), centerY - height / 2, mDividerPaint);
        canvas.drawLine(0, centerY + height / 2, getWidth(), centerY + height / 2, mDividerPaint);
        int count = count();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = mCurrentItem + k;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * height - mOffset;
            mTextPaint.setColor(Math.abs(y - centerY) < height / 2 ? mCenterColor : Color.GRAY);
            canvas.drawText(textOf(index), getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
    }
}
