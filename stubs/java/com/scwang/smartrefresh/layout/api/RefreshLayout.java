/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served):
 * the interface of the pull-to-refresh layout, with the members the app calls. Its setters
 * return the layout so that calls can be chained.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    /**
     * Whether a pull-up may load more while the content does not fill the layout (cannot scroll).
     */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /**
     * Ends loading and shows that there is no more data: load more is not called again until the
     * next refresh.
     */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /**
     * Opens the header and calls the refresh listener, as a pull-down would.
     *
     * @return false when a refresh or load is already running
     */
    boolean autoRefresh();

    /**
     * Opens the footer and calls the load-more listener, as a pull-up at the end would.
     *
     * @return false when loading is not possible now (running, no listener or no more data)
     */
    boolean autoLoadMore();
}
