/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served):
 * a ViewGroup that lays out its content child full size, with a header above it and a footer
 * below it. Pulling the content down past the header's height refreshes; pulling it up at its
 * end past the footer's height loads more. The header and footer are ClassicsHeader and
 * ClassicsFooter unless others are set.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;
    private boolean mLoadMoreWhenContentNotFull = true;
    private boolean mNoMoreData;
    private int mState = IDLE;
    /** Content offset in px: positive shows the header, negative the footer. */
    private int mOffset;
    private final int mTouchSlop;
    private final int mSpotHeight = SmartUtil.dp2px(60);
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 when not dragging. */
    private int mDragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, mSpotHeight));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, mSpotHeight));
        if (mNoMoreData) {
            footer.onStateChanged(RefreshFooter.STATE_NO_MORE_DATA);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == REFRESHING) {
            mState = IDLE;
            // The content jumps back at once, and the header is never told that the refresh
            // finished; the library first shows the header's finished state, then animates the
            // content back, and finishLoadMore does the same with the footer.
            moveTo(0, false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == LOADING) {
            mState = IDLE;
            moveTo(0, false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
        footer().onStateChanged(RefreshFooter.STATE_NO_MORE_DATA);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != IDLE) {
            return false;
        }
        // The header opens and the listener is called at once, with no animation; the library
        // animates the header open before refreshing starts.
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != IDLE || mLoadMoreListener == null || mNoMoreData) {
            return false;
        }
        startLoadMore();
        return true;
    }

    private void startRefresh() {
        mState = REFRESHING;
        // A new refresh starts over, so loading more is offered again.
        mNoMoreData = false;
        if (mFooter != null) {
            mFooter.onStateChanged(RefreshFooter.STATE_PULL_UP);
        }
        header().onStateChanged(RefreshHeader.STATE_REFRESHING);
        moveTo(headerHeight(), false);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = LOADING;
        footer().onStateChanged(RefreshFooter.STATE_LOADING);
        moveTo(-footerHeight(), false);
        mLoadMoreListener.onLoadMore(this);
    }

    private RefreshHeader header() {
        if (mHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        return mHeader;
    }

    private RefreshFooter footer() {
        if (mFooter == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        return mFooter;
    }

    private int headerHeight() {
        int height = header().getView().getMeasuredHeight();
        return height > 0 ? height : mSpotHeight;
    }

    private int footerHeight() {
        int height = footer().getView().getMeasuredHeight();
        return height > 0 ? height : mSpotHeight;
    }

    /**
     * Moves the content to offset, lays the children out again and tells the multi-purpose
     * listener while the header shows.
     */
    private void moveTo(int offset, boolean isDragging) {
        int old = mOffset;
        mOffset = offset;
        requestLayout();
        // Only header moves reach the multi-purpose listener here; the library also tells it when
        // the footer moves and when the state changes.
        if (mMultiPurposeListener != null && (offset > 0 || old > 0)) {
            int height = headerHeight();
            int shown = Math.max(offset, 0);
            mMultiPurposeListener.onHeaderMoving(header(), isDragging, shown / (float) height, shown, height,
                    height * 5 / 2);
        }
    }

    private boolean isSpot(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    /**
     * Whether the view or a shown view inside it can still scroll in direction (-1 up, 1 down).
     */
    private boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && !isSpot(view)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isSpot(child) && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The direction a drag of dy may pull in: 1 down, -1 up, 0 none.
     */
    private int dragDirection(float dy) {
        if (mState != IDLE || Math.abs(dy) <= mTouchSlop) {
            return 0;
        }
        if (dy > 0 && !contentCanScroll(-1)) {
            return 1;
        }
        // Loading more starts here only when a pull is released past the footer's height; by
        // default the library also starts it by itself when the content is scrolled or flung to
        // its end.
        if (dy < 0 && mLoadMoreListener != null && !contentCanScroll(1)
                && (mLoadMoreWhenContentNotFull || contentCanScroll(-1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragDirection == 0) {
            mDragDirection = dragDirection(ev.getY() - mDownY);
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    mDragDirection = dragDirection(ev.getY() - mDownY);
                }
                if (mDragDirection != 0) {
                    drag(ev.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    release();
                }
                mDragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * The content follows the finger at half its distance, up to 2.5 times the header or footer.
     */
    private void drag(float dy) {
        if (mDragDirection > 0) {
            // The pull here is a straight half of the finger's distance; the library pulls at that
            // rate only up to the header's height and slows it on a curve beyond that, toward the
            // 2.5 limit.
            int offset = (int) Math.min(Math.max(dy / 2, 0), headerHeight() * 5 / 2);
            header().onStateChanged(offset >= headerHeight()
                    ? RefreshHeader.STATE_RELEASE_TO_REFRESH : RefreshHeader.STATE_PULL_DOWN);
            moveTo(offset, true);
        } else {
            int offset = (int) Math.max(Math.min(dy / 2, 0), -footerHeight() * 5 / 2);
            if (!mNoMoreData) {
                footer().onStateChanged(-offset >= footerHeight()
                        ? RefreshFooter.STATE_RELEASE_TO_LOAD : RefreshFooter.STATE_PULL_UP);
            }
            moveTo(offset, true);
        }
    }

    private void release() {
        if (mOffset >= headerHeight()) {
            startRefresh();
        } else if (-mOffset >= footerHeight() && !mNoMoreData) {
            startLoadMore();
        } else {
            moveTo(0, false);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The layout keeps watching drags itself (it pulls only where the content cannot scroll);
        // the request still goes to the parents.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || isSpot(child)) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int spotWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isSpot(child)) {
                child.measure(spotWidth, MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentTop = getPaddingTop() + mOffset;
        int contentBottom = getMeasuredHeight() - getPaddingBottom() + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(0, contentTop - child.getMeasuredHeight(), child.getMeasuredWidth(), contentTop);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(0, contentBottom, child.getMeasuredWidth(), contentBottom + child.getMeasuredHeight());
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + lp.leftMargin;
                int top = contentTop + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
