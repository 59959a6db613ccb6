/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule: a child starts a
 * new line when the line already holds something and the child plus the gap would pass the
 * available width. onMeasure sums line widths and heights to size the view, and onLayout places
 * the children at their measured sizes, so the two loops must stay in step.
 */
package com.dorvazo.cailgou.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorvazo.cailgou.utils.DensityUtils;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit,
 * as the spec and unit chips of DialogAddShopCart. Children are kept 10dp apart both ways.
 */
public class LineWrapLayout extends ViewGroup {

    private int horizontalSpace;
    private int verticalSpace;

    public LineWrapLayout(Context context) {
        this(context, null);
    }

    public LineWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpace = DensityUtils.dip2px(context, 10);
        verticalSpace = DensityUtils.dip2px(context, 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        // 可用宽度，UNSPECIFIED时不换行
        int maxLineW = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;

        int lineW = 0;
        int lineH = 0;
        int usedW = 0;
        int usedH = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child wider than the line is capped to the line width; the first child on a line
            // is never wrapped, so an oversized child gets a line of its own.
            int childW = Math.min(child.getMeasuredWidth(), maxLineW);
            int childH = child.getMeasuredHeight();
            // Example with maxLineW 300 and a 30 px gap: widths 120 and 120 make a line of 270,
            // then an 80 child would need 380, so it starts a new line and usedW becomes 270.
            if (lineW > 0 && lineW + horizontalSpace + childW > maxLineW) {
                // 换行
                usedW = Math.max(usedW, lineW);
                usedH += lineH + verticalSpace;
                lineW = childW;
                lineH = childH;
            } else {
                lineW += (lineW > 0 ? horizontalSpace : 0) + childW;
                lineH = Math.max(lineH, childH);
            }
        }
        // The last line is never closed inside the loop, so it is added here; with no visible
        // children, both sizes stay 0 plus the padding.
        usedW = Math.max(usedW, lineW);
        usedH += lineH;

        int width = resolveSize(usedW + paddingH, widthMeasureSpec);
        int height = resolveSize(usedH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineH = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childW = Math.min(child.getMeasuredWidth(), maxRight - getPaddingLeft());
            int childH = child.getMeasuredHeight();
            // left already includes the gap after the previous child, so this test matches the
            // measure test of lineW plus gap plus childW against the width.
            if (left > getPaddingLeft() && left + childW > maxRight) {
                left = getPaddingLeft();
                top += lineH + verticalSpace;
                lineH = 0;
            }
            child.layout(left, top, left + childW, top + childH);
            left += childW + horizontalSpace;
            lineH = Math.max(lineH, childH);
        }
    }
}
