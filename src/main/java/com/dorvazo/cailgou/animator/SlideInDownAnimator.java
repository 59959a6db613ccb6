/*
 * Slides the view in from above while fading in; it starts shifted up by its top plus its height,
 * so with top 100 and height 200 it starts at -300, just above the parent's top edge.
 */
package com.dorvazo.cailgou.animator;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 从上方滑入并渐显
 */
public class SlideInDownAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        float distance = -(target.getTop() + getTargetHeight(target));
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", distance, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1)
        );
    }
}
