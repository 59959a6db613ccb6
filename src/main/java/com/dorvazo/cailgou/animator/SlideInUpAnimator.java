/*
 * Slides the view up from the parent's bottom edge while fading in; with parent height 1000 and
 * top 800 it starts shifted down by 200.
 */
package com.dorvazo.cailgou.animator;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 从父布局底部滑入并渐显
 */
public class SlideInUpAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        float distance = getParentHeight(target) - target.getTop();
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", distance, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1)
        );
    }
}
