/*
 * Collects duration, pivot, interpolator and listeners through chained setters and applies them in
 * playOn. playOn sets any pivot on the view, asks the animator to build a fresh AnimatorSet for
 * it, configures that set and starts it. Because setTarget replaces the set each time, every
 * playOn attaches all stored listeners to a new set.
 */
package com.dorvazo.cailgou.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 链式调用播放 BaseViewAnimator：
 * YoYo.with(animator).duration(300).interpolate(...).withListener(...).playOn(view)
 */
public class YoYo {

    /**
     * pivot 传这个值表示不修改 view 的轴心
     */
    public static final float NO_PIVOT = Float.MAX_VALUE;

    private final BaseViewAnimator animator;
    /**
     * In milliseconds; one second unless duration is called.
     */
    private long duration = 1000;
    private float pivotX = NO_PIVOT;
    private float pivotY = NO_PIVOT;
    private Interpolator interpolator;
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();

    private YoYo(BaseViewAnimator animator) {
        this.animator = animator;
    }

    public static YoYo with(BaseViewAnimator animator) {
        return new YoYo(animator);
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public YoYo pivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        return this;
    }

    public YoYo interpolate(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public YoYo withListener(Animator.AnimatorListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public void playOn(View target) {
        // NO_PIVOT leaves the view's current pivot in place; each axis is checked separately.
        if (pivotX != NO_PIVOT) {
            target.setPivotX(pivotX);
        }
        if (pivotY != NO_PIVOT) {
            target.setPivotY(pivotY);
        }
        AnimatorSet set = animator.setTarget(target).getAnimatorAgent();
        set.setDuration(duration);
        if (interpolator != null) {
            // Without an interpolator the set keeps its default timing.
            set.setInterpolator(interpolator);
        }
        for (Animator.AnimatorListener listener : listeners) {
            set.addListener(listener);
        }
        set.start();
    }
}
