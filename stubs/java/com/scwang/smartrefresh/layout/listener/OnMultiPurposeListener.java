/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served):
 * told how far the header is pulled.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The library's interface also reports footer moves and state changes.
 */
public interface OnMultiPurposeListener {

    /**
     * @param isDragging    true while a finger drags the header, false while it settles
     * @param percent       offset / headerHeight (1 at the refresh threshold)
     * @param offset        how far the content is pushed down, in px
     * @param headerHeight  the header's height, in px
     * @param maxDragHeight the furthest the header can be pulled, in px
     */
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);
}
