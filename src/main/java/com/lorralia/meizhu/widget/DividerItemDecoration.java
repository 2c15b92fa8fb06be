/*
 * Gives each RecyclerView child room for a divider in getItemOffsets, then paints the divider into
 * that room in onDraw. The constructor takes the drawable from the theme's listDivider attribute,
 * and it may be replaced later. When there is none, no room is taken and nothing is drawn. Both
 * steps size the divider by the drawable's intrinsic height or width.
 */
package com.lorralia.meizhu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider after each item of a RecyclerView: below it in a vertical list, to its right in
 * a horizontal one. The divider is the theme's list divider until {@link #setDividerDrawable}
 * gives another; its intrinsic height (or width) is the room left for it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any value other than VERTICAL is treated as horizontal.
     */
    private final int orientation;
    private Drawable divider;
    /**
     * Reused for every child in onDraw, so drawing allocates no new rectangles.
     */
    private final Rect bounds = new Rect();

    /**
     * @param orientation {@link LinearLayoutManager#VERTICAL} or {@link LinearLayoutManager#HORIZONTAL}
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // May be null if the theme defines no list divider.
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDividerDrawable(Drawable drawable) {
        // Nothing is re-laid out here, so the room left around existing items changes only at
        // their next layout.
        divider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Room is added below every item, the last one included.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bounds include the child's decoration and margins, so the divider lands in the
            // room getItemOffsets reserved.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation keeps the divider moving with an item while it is
                // animated.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // Spans the list's width inside its padding and ends at the item's decorated
                // bottom edge.
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }
}
