/*
 * Wraps the layout pass of a LinearLayoutManager so that an IndexOutOfBoundsException raised
 * inside it is printed and swallowed; the constructor passes its arguments straight through.
 */
package com.lorralia.meizhu.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists whose data is swapped under them (a new page replaces the list
 * before the adapter is told): the layout pass that meets the stale item count is skipped instead
 * of ending the app with an IndexOutOfBoundsException; the next pass lays out the new data.
 */
public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only this exception type is caught; any other one still propagates out of the layout
            // pass.
            e.printStackTrace();
        }
    }
}
