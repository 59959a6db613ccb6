/*
 * An item decoration that reserves dividerSize pixels after every item, on the right for
 * HORIZONTAL and below for VERTICAL, and fills that gap with the given colour. onDraw adds each
 * child's translation, so the divider moves with the item while it animates.
 */
package com.dorvazo.cailgou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：HORIZONTAL 在每个 item 右侧留出并画出竖线，VERTICAL 在每个 item 下方留出并画出横线
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param orientation  LinearLayoutManager.HORIZONTAL 或 VERTICAL
     * @param dividerSize  分割线宽度（px）
     * @param dividerColor 分割线颜色资源
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerSize, @ColorRes int dividerColor) {
        // Any value other than the two LinearLayoutManager orientations is rejected.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint.setColor(ContextCompat.getColor(context, dividerColor));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Every item gets the gap, including the last.
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With a size of 0 the gaps are empty, so nothing is drawn.
        if (dividerSize <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The translation is rounded to whole pixels to line up with the integer child bounds.
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // A child with right 300, right margin 10 and no translation, with a size of 2,
                // gets a line from x 310 to x 312.
                int left = child.getRight() + lp.rightMargin + tx;
                int top = child.getTop() - lp.topMargin + ty;
                int bottom = child.getBottom() + lp.bottomMargin + ty;
                c.drawRect(left, top, left + dividerSize, bottom, paint);
            } else {
                int left = child.getLeft() - lp.leftMargin + tx;
                int right = child.getRight() + lp.rightMargin + tx;
                // The line starts right below the bottom margin and spans the child's width,
                // margins included.
                int top = child.getBottom() + lp.bottomMargin + ty;
                c.drawRect(left, top, right, top + dividerSize, paint);
            }
        }
    }
}
