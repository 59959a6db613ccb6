/*
 * A LinearLayoutManager that caps the measured height of a vertical list at the combined height of
 * MAX_COUNT rows once more than MAX_COUNT children are attached, so the remaining rows scroll. The
 * cap is taken from the children the measure pass has just laid out.
 */
package com.dorvazo.cailgou.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 最多显示 MAX_COUNT 行的 LinearLayoutManager：wrap_content 的竖向列表超过这个行数后高度不再增加，其余行滚动查看
 */
public class MaxCountLayoutManager extends LinearLayoutManager {

    private static final int MAX_COUNT = 4;

    public MaxCountLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
        // The cap only applies to vertical lists with more than MAX_COUNT attached children. A
        // list with four rows or fewer is measured as usual.
        if (getOrientation() == VERTICAL && getChildCount() > MAX_COUNT) {
            // Height of MAX_COUNT consecutive rows (decorations and margins included), whichever
            // rows the measure pass laid out.
            int top = Integer.MAX_VALUE;
            int bottom = Integer.MIN_VALUE;
            // Only the first MAX_COUNT attached children count. Their extent includes decorations
            // and margins.
            for (int i = 0; i < MAX_COUNT; i++) {
                View child = getChildAt(i);
                if (child == null) {
                    continue;
                }
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                top = Math.min(top, getDecoratedTop(child) - lp.topMargin);
                bottom = Math.max(bottom, getDecoratedBottom(child) + lp.bottomMargin);
            }
            // With rows of 100 px, top is 0 and bottom is 400, so bounds 600 px tall are cut to
            // 400. The check only ever shrinks the bounds, never enlarges them.
            if (bottom > top && bottom - top < childrenBounds.height()) {
                childrenBounds = new Rect(childrenBounds.left, childrenBounds.top,
                        childrenBounds.right, childrenBounds.top + bottom - top);
            }
        }
        // The parent still resolves the bounds against the measure specs, so an exact height from
        // the layout overrides the cap.
        super.setMeasuredDimension(childrenBounds, widthSpec, heightSpec);
    }
}
