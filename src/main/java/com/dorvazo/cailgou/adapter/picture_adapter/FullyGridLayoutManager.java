/*
 * A GridLayoutManager that reports it cannot scroll on either axis. The RecyclerView therefore
 * does not consume scroll gestures, and an enclosing scrolling container moves the whole grid
 * instead.
 */
package com.dorvazo.cailgou.adapter.picture_adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 全部展开的网格布局：高度随内容撑开，自身不滚动，放在 ScrollView 里由外层滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
