/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served here: the pull-up callback. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /** Called once a load-more has started, by a pull-up or by autoLoadMore(); end it with finishLoadMore(). */
    void onLoadMore(RefreshLayout refreshLayout);
}
