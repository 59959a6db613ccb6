/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served here: the pull-down callback. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** Called once a refresh has started, by a pull-down or by autoRefresh(); end it with finishRefresh(). */
    void onRefresh(RefreshLayout refreshLayout);
}
