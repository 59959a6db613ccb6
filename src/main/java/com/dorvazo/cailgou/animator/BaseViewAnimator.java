/*
 * Base for property animations on one view. setTarget cancels the previous AnimatorSet, creates a
 * fresh one, resets alpha and translationY, and then lets the subclass fill the set in prepare.
 * getAnimatorAgent then returns that set for playing. The height helpers give subclasses slide
 * distances even when the view has not been laid out.
 */
package com.dorvazo.cailgou.animator;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 属性动画基类：子类在 prepare 里往 AnimatorSet 中放入针对 target 的动画
 */
public abstract class BaseViewAnimator {

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    /**
     * 根据 target 当前的位置/尺寸设置动画
     */
    protected abstract void prepare(View target);

    /**
     * 每次换一个新的 AnimatorSet，并清掉上一次动画留在 view 上的平移与透明度
     */
    public BaseViewAnimator setTarget(View target) {
        // Cancelling before replacing stops an earlier run from still writing to the view.
        mAnimatorSet.cancel();
        mAnimatorSet = new AnimatorSet();
        // Resetting before prepare makes each animation start from the view's resting alpha and
        // offset, not from where a previous run stopped.
        target.setAlpha(1);
        target.setTranslationY(0);
        prepare(target);
        return this;
    }

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    /**
     * view 的高度；隐藏（GONE）后从未布局过的 view 高度为 0，这时测量一次
     */
    protected int getTargetHeight(View target) {
        if (target.getHeight() > 0) {
            return target.getHeight();
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED on both axes gives the view's natural size without any parent
        // limit.
        target.measure(unspecified, unspecified);
        return target.getMeasuredHeight();
    }

    /**
     * 父布局高度，取不到时用 view 自身高度
     */
    protected int getParentHeight(View target) {
        int height = ((ViewGroup) target.getParent()).getHeight();
        return height > 0 ? height : getTargetHeight(target);
    }
}
