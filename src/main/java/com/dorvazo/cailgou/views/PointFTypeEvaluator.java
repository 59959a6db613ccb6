/*
 * A type evaluator that animates a PointF along a quadratic Bezier curve from the animation's
 * start value to its end value, bent toward one fixed control point.
 */
package com.dorvazo.cailgou.views;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器：起点、终点由动画给出，控制点由构造传入
 */
public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

    private final PointF control;

    public PointFTypeEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // B(t) = (1-t)^2 * P0 + 2t(1-t) * P1 + t^2 * P2
        float u = 1 - fraction;
        // At fraction 0.5 the weights are a = 0.25, b = 0.5 and c = 0.25. The three weights always
        // sum to 1.
        float a = u * u;
        float b = 2 * fraction * u;
        float c = fraction * fraction;
        // A new point is returned on every call, so a caller may keep it.
        PointF point = new PointF();
        point.x = a * startValue.x + b * control.x + c * endValue.x;
        point.y = a * startValue.y + b * control.y + c * endValue.y;
        return point;
    }
}
