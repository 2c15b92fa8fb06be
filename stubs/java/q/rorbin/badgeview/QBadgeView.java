/*
 * Stand-in for BadgeView (q.rorbin:badgeview, not served): a small filled circle with a text,
 * drawn over the corner of the target view. bindTarget adds the badge to the outermost
 * FrameLayout above the target (the window's) and keeps it over the target's corner on each
 * draw; hide takes the badge away.
 * Dragging the badge away from its target (further than three badge sizes) reports
 * STATE_SUCCEED to the drag listener.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mGravityOffset;
    private float mPadding;
    private View mTarget;
    private OnDragStateChangedListener mDragListener;
    private float mDownX;
    private float mDownY;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(px(10, TypedValue.COMPLEX_UNIT_SP));
        mPadding = px(5, TypedValue.COMPLEX_UNIT_DIP);
    }

    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(final View targetView) {
        // Unlike BadgeView, which wraps the target in a new container put in the target's place in
        // its parent, this leaves the target's own hierarchy untouched and lays the badge over it
        // from an ancestor FrameLayout.
        hide(false);
        mTarget = targetView;
        FrameLayout host = null;
        for (Object parent = targetView.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof FrameLayout) {
                host = (FrameLayout) parent;
            }
        }
        if (host == null) {
            // Not in a window yet: bind once the target is attached.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    if (mTarget == targetView && getParent() == null) {
                        bindTarget(targetView);
                    }
                }
            });
            return this;
        }
        host.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        host.getViewTreeObserver().addOnPreDrawListener(mFollower);
        place();
        return this;
    }

    /** Keeps the badge over the target's corner as the screen lays out and scrolls. */
    private final ViewTreeObserver.OnPreDrawListener mFollower = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            place();
            return true;
        }
    };

    /**
     * Puts the badge at the target's corner given by the gravity, in the host's coordinates.
     */
    private void place() {
        ViewGroup host = (ViewGroup) getParent();
        if (host == null || mTarget == null) {
            return;
        }
        if (!mTarget.isShown() || mTarget.getParent() == null) {
            setVisibility(INVISIBLE);
            return;
        }
        Rect rect = new Rect(0, 0, mTarget.getWidth(), mTarget.getHeight());
        try {
            host.offsetDescendantRectToMyCoords(mTarget, rect);
        } catch (IllegalArgumentException notInHost) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x;
        if (horizontal == Gravity.LEFT) {
            x = rect.left + mGravityOffset;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x = rect.centerX() - getWidth() / 2f;
        } else {
            x = rect.right - getWidth() - mGravityOffset;
        }
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float y;
        if (vertical == Gravity.BOTTOM) {
            y = rect.bottom - getHeight() - mGravityOffset;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            y = rect.centerY() - getHeight() / 2f;
        } else {
            y = rect.top + mGravityOffset;
        }
        if (getLeft() != (int) x || getTop() != (int) y) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.leftMargin = (int) x - host.getPaddingLeft();
            params.topMargin = (int) y - host.getPaddingTop();
            setLayoutParams(params);
        }
    }

    @Override
    public Badge setBadgeText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        mGravityOffset = isDpValue ? px(offset, TypedValue.COMPLEX_UNIT_DIP) : offset;
        place();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? px(size, TypedValue.COMPLEX_UNIT_SP) : size);
        requestLayout();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? px(padding, TypedValue.COMPLEX_UNIT_DIP) : padding;
        requestLayout();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        mDragListener = listener;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        if (getParent() instanceof ViewGroup) {
            ViewGroup host = (ViewGroup) getParent();
            host.getViewTreeObserver().removeOnPreDrawListener(mFollower);
            host.removeView(this);
        }
        mTarget = null;
    }

    /**
     * The text currently shown in the badge.
     */
    public String getBadgeText() {
        return mText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A circle for short texts, a pill for longer ones.
        float textWidth = mTextPaint.measureText(mText);
        float height = mText.isEmpty() ? mPadding * 2 : mTextPaint.getTextSize() + mPadding * 2;
        float width = Math.max(height, textWidth + mPadding * 2);
        setMeasuredDimension((int) Math.ceil(width), (int) Math.ceil(height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mBackgroundPaint);
        if (!mText.isEmpty()) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, mTarget);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The badge is only moved with the finger, while BadgeView also draws a stretching
                // band back to its place while the drag is in range.
                setTranslationX(event.getRawX() - mDownX);
                setTranslationY(event.getRawY() - mDownY);
                mDragListener.onDragStateChanged(outOfRange()
                        ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE
                        : OnDragStateChangedListener.STATE_DRAGGING, this, mTarget);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a drag out of range the badge snaps back and stays shown, while BadgeView
                // bursts and hides it, so a listener here must call hide itself on STATE_SUCCEED.
                boolean succeed = event.getActionMasked() == MotionEvent.ACTION_UP && outOfRange();
                setTranslationX(0);
                setTranslationY(0);
                mDragListener.onDragStateChanged(succeed ? OnDragStateChangedListener.STATE_SUCCEED
                        : OnDragStateChangedListener.STATE_CANCELED, this, mTarget);
                return true;
            default:
                return true;
        }
    }

    private boolean outOfRange() {
        return Math.hypot(getTranslationX(), getTranslationY()) > Math.max(getWidth(), getHeight()) * 3;
    }
}
