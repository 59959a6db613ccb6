/* Stand-in for the pie chart library's Easing (com.github.mikephil.charting.animation), not served here: the one easing curve the app passes to PieChart.animateY. */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /** An easing curve; usable directly as a ValueAnimator interpolator. */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /** Quadratic ease-in for the first half, ease-out for the second. */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 2f * t * t;
            }
            float u = -2f * t + 2f;
            return 1f - u * u / 2f;
        }
    };
}
