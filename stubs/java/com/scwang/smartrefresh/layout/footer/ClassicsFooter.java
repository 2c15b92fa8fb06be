/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served):
 * the classic footer, here a plain centred status text.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Only a status text is shown here; the library's classic footer also draws an arrow and a
 * spinning progress icon next to the text.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        onStateChanged(STATE_PULL_UP);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == STATE_NO_MORE_DATA) {
            setText("没有更多数据了");
        } else if (state == STATE_LOADING) {
            setText("正在加载...");
        } else if (state == STATE_RELEASE_TO_LOAD) {
            setText("释放立即加载");
        } else {
            setText("上拉加载更多");
        }
    }
}
