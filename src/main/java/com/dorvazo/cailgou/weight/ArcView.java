/*
 * Fills a path in the theme colour: across the top, down both sides to height minus arcHeight,
 * then a curve back along the bottom. setArcHeight feeds both onMeasure and onDraw, so it requests
 * a new layout as well as a redraw.
 */
package com.dorvazo.cailgou.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;

/**
 * The theme-coloured band under the personal page's header whose lower edge bows down by the
 * arc height that the page sets.
 */
public class ArcView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int arcHeight;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.themeColor));
    }

    public void setArcHeight(int arcHeight) {
        this.arcHeight = arcHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is raised to arcHeight when the layout offers less; a larger measured height
        // is kept.
        setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), arcHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        path.reset();
        path.lineTo(width, 0);
        path.lineTo(width, height - arcHeight);
        // With the control point arcHeight below the bottom, the curve's centre lands exactly on
        // the bottom edge: height 100 and arcHeight 20 give sides ending at 80, the control point
        // at 120 and the curve's centre at 100.
        path.quadTo(width / 2f, height + arcHeight, 0, height - arcHeight);
        path.close();
        canvas.drawPath(path, paint);
    }
}
