/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served):
 * the header shown above the content while it is pulled down.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    int STATE_PULL_DOWN = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;

    /**
     * The view that the layout places above its content.
     */
    View getView();

    /**
     * Shows one of the STATE_* values.
     */
    void onStateChanged(int state);
}
