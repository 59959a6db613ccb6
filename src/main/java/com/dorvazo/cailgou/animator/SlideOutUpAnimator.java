/*
 * Slides the view up past the parent's top edge while fading out, ending shifted up by its top
 * plus its height, for example -300 for top 100 and height 200.
 */
package com.dorvazo.cailgou.animator;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 向上方滑出并渐隐
 */
public class SlideOutUpAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        float distance = -(target.getTop() + getTargetHeight(target));
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", 0, distance),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0)
        );
    }
}
