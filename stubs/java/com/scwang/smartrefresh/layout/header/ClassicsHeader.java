/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served):
 * the classic header, here a plain centred status text.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Only a status text is shown here; the library's classic header also draws an arrow, a spinning
 * progress icon and a last-update time line.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        onStateChanged(STATE_PULL_DOWN);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == STATE_REFRESHING) {
            setText("正在刷新...");
        } else if (state == STATE_RELEASE_TO_REFRESH) {
            setText("释放立即刷新");
        } else {
            setText("下拉可以刷新");
        }
    }
}
