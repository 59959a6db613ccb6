/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served here: the layout's interface,
   as handed to the listeners, with the calls the app makes. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether reaching the end of the content starts a load-more without a pull-up. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends a load-more and keeps load-more off until resetNoMoreData(). */
    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout resetNoMoreData();

    /** Starts a refresh as if pulled down; false when one is already running or cannot start. */
    boolean autoRefresh();

    /** Starts a load-more as if pulled up; false when busy, load-more is off or there is no more data. */
    boolean autoLoadMore();
}
