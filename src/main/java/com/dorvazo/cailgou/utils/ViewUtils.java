/*
 * Hides the given view until the scroll position passes one viewport height, then shows it, and
 * scrolls back to the top when it is clicked.
 */
package com.dorvazo.cailgou.utils;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 控件辅助
 */
public class ViewUtils {

    /**
     * 回到顶部按钮：页面滑动超过一屏后显示，点击滚回顶部
     *
     * @param scrollView 滚动的页面
     * @param fButton    回到顶部按钮
     */
    public void setFButton(final NestedScrollView scrollView, final View fButton) {
        fButton.setVisibility(View.GONE);
        // This replaces any scroll-change listener already set on this scroll view.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The threshold is the scroll view's own height: with a height of 800 px, scrollY
                // 801 shows the button and scrollY 800 hides it.
                int visibility = scrollY > v.getHeight() ? View.VISIBLE : View.GONE;
                // Visibility is only written when it changes, because this callback runs on every
                // scroll step.
                if (fButton.getVisibility() != visibility) {
                    fButton.setVisibility(visibility);
                }
            }
        });
        fButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }
}
