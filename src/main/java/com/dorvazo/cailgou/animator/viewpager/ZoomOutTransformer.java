/*
 * Scales and fades ViewPager pages by their distance from the centre, and shifts side pages inward
 * to close the gap left by the shrinking.
 */
package com.dorvazo.cailgou.animator.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图切换：离开中间的页面缩小并变淡
 */
public class ZoomOutTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position：当前页为 0，左边一页为 -1，右边一页为 1
        if (position <= -1 || position >= 1) {
            // Pages a full page or more away keep the minimum scale and alpha, with no shift.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
            page.setTranslationX(0);
            return;
        }
        float offset = Math.abs(position);
        // Example: position 0.5 on a 1000 px page gives scale 0.925, gap 37.5, translationX -37.5
        // and alpha 0.75.
        float scale = 1 - (1 - MIN_SCALE) * offset;
        float width = page.getWidth();
        float height = page.getHeight();
        page.setPivotX(width / 2);
        page.setPivotY(height / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // 缩小后两侧留出的空隙，往中间收一半，让相邻页面贴近
        float gap = width * (1 - scale) / 2;
        page.setTranslationX(position < 0 ? gap : -gap);
        page.setAlpha(1 - (1 - MIN_ALPHA) * offset);
    }
}
