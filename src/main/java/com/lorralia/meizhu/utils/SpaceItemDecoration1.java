/*
 * Pads every item of a RecyclerView by the same pixel count on all four sides, the same layout as
 * SpaceItemDecoration.
 */
package com.lorralia.meizhu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (px) around every item, so that grid cells stand apart by twice of it.
 */
public class SpaceItemDecoration1 extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration1(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left, top, right and bottom alike; space 10 leaves 10 px at the list's edges and 20 px
        // between cells.
        outRect.set(space, space, space, space);
    }
}
