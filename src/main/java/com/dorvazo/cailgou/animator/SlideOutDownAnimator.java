/*
 * Slides the view down to the parent's bottom edge while fading out; with parent height 1000 and
 * top 800 it ends shifted down by 200.
 */
package com.dorvazo.cailgou.animator;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 向父布局底部滑出并渐隐
 */
public class SlideOutDownAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        float distance = getParentHeight(target) - target.getTop();
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", 0, distance),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0)
        );
    }
}
