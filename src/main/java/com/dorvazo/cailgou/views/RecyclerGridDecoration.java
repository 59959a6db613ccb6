/*
 * An item decoration that draws hairline dividers in a grid. getItemOffsets reserves lineSize on
 * the right and bottom of each item, and onDraw paints exactly those gaps, skipping the last
 * column and the last row. Column and row edges come from the GridLayoutManager's SpanSizeLookup,
 * so items spanning several columns are handled. Any other layout manager is treated as a single
 * column.
 */
package com.dorvazo.cailgou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.utils.DensityUtils;

/**
 * 网格分割线：列与列之间画竖线，行与行之间画横线，最右一列和最后一行不画
 */
public class RecyclerGridDecoration extends RecyclerView.ItemDecoration {

    private final int lineSize;
    private final Paint paint = new Paint();

    public RecyclerGridDecoration(Context context) {
        // At least 1 px, so 0.5 dp on a low-density screen cannot round down to an invisible zero.
        lineSize = Math.max(1, DensityUtils.dip2px(context, 0.5f));
        paint.setColor(ContextCompat.getColor(context, R.color.color_f5));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        // The item count comes from the state, which reflects pending adapter changes during
        // layout.
        int itemCount = state.getItemCount();
        outRect.set(0, 0, isLastColumn(parent, position) ? 0 : lineSize,
                isLastRow(parent, position, itemCount) ? 0 : lineSize);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // These bounds include the margins, so the lines sit in the gap reserved by
            // getItemOffsets.
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            boolean lastColumn = isLastColumn(parent, position);
            if (!lastColumn) {
                // The vertical line fills the right gap reserved for every column except the last.
                c.drawRect(right, top, right + lineSize, bottom, paint);
            }
            if (!isLastRow(parent, position, itemCount)) {
                // Runs under the vertical line too, so the crossings have no gap.
                c.drawRect(left, bottom, lastColumn ? right : right + lineSize, bottom + lineSize, paint);
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        // Any layout manager other than a grid counts as one column.
        return 1;
    }

    private boolean isLastColumn(RecyclerView parent, int position) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return true;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        int spanCount = grid.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        // With 3 spans, an item at span index 1 with span size 2 reaches 3 >= 3 and so is in the
        // last column.
        return lookup.getSpanIndex(position, spanCount) + lookup.getSpanSize(position) >= spanCount;
    }

    private boolean isLastRow(RecyclerView parent, int position, int itemCount) {
        // With an empty adapter, every item counts as being in the last row.
        if (itemCount <= 0) {
            return true;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            // Without a grid, only the final item counts as being in the last row.
            return position == itemCount - 1;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        int spanCount = getSpanCount(parent);
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        // Rows are compared through span group indices. With 3 spans and 7 single-span items, item
        // 6 is alone in group 2, so items 0 to 5 get a bottom line and item 6 does not.
        return lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(itemCount - 1, spanCount);
    }
}
