/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served):
 * the footer shown below the content while it is pulled up.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    int STATE_PULL_UP = 0;
    int STATE_RELEASE_TO_LOAD = 1;
    int STATE_LOADING = 2;
    int STATE_NO_MORE_DATA = 3;

    /**
     * The view that the layout places below its content.
     */
    View getView();

    /**
     * Shows one of the STATE_* values.
     */
    void onStateChanged(int state);
}
