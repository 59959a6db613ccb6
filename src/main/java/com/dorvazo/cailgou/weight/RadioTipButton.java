/*
 * Radio button that, after its normal drawing, paints a badge above and to the right of its
 * centre: either a small filled dot or a rounded pill with a white count. The two setters choose
 * the badge and trigger a redraw, and onDraw checks the small dot first.
 */
package com.dorvazo.cailgou.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;

import org.xutils.common.util.DensityUtil;

public class RadioTipButton extends AppCompatRadioButton {
    private float pivotX, pivotY;
    private final int circleDotRadius = DensityUtil.dip2px(6f);
    private final int drawableSize = DensityUtil.dip2px(22f);
    private final int drawablePadding = DensityUtil.dip2px(2f);
    private final int rectFPaddingX = DensityUtil.dip2px(2f);
    private final int rectFPaddingY = DensityUtil.dip2px(2f);
    private int rectFRadius = DensityUtil.dip2px(6f);
    private boolean isShowDot, isShowNumberDot;
    private String numberText;
    private Paint mPaint;
    private int PAINT_COLOR_DEFAULT = Color.parseColor("#FD481E");

    public RadioTipButton(Context context) {
        super(context);
        init(context);
    }

    public RadioTipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioTipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The theme colour replaces the hex default before the paint is created, so every badge
        // uses it.
        PAINT_COLOR_DEFAULT = ContextCompat.getColor(context, R.color.themeColor);
        mPaint = new Paint();
        mPaint.setStrokeWidth(2f);
        mPaint.setAntiAlias(true);
        mPaint.setColor(PAINT_COLOR_DEFAULT);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts the canvas by the scroll offset so the badge stays in place while the text
        // scrolls.
        canvas.translate(getScrollX(), 0);

        // Anchor point 2dp outside the top-right corner of a 22dp square centred in the view; a
        // 200 × 150px view at 3px per dp gives (139, 36).
        pivotX = ((getWidth() / 2) + (drawableSize / 2) + drawablePadding);
        pivotY = (getHeight() / 2 - (drawableSize / 2) - drawablePadding);

        if (isShowDot) {
            mPaint.setColor(PAINT_COLOR_DEFAULT);
            canvas.drawCircle(pivotX, pivotY, circleDotRadius, mPaint);
        } else {
            if (isShowNumberDot && !TextUtils.isEmpty(numberText)) {
                // Any text other than "99+" must parse as an int; a value above 99, such as "120",
                // is replaced by "99+" and stays that way for later draws.
                if (!numberText.equals("99+")) {
                    if (Integer.parseInt(numberText) > 99) {
                        numberText = "99+";
                    }
                }
                mPaint.setColor(PAINT_COLOR_DEFAULT);
                mPaint.setTextSize(DensityUtil.dip2px(10f));
                float mPaintTextWidth = mPaint.measureText(numberText);
                Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                float mPaintTextHeight = Math.abs(fontMetrics.top + fontMetrics.bottom);
                // The pill runs from 4dp left of the anchor to 4dp past the text width, and
                // vertically covers the text height plus 2dp above and 2dp below.
                final RectF rect = new RectF(pivotX - DensityUtil.dip2px(4f), pivotY - mPaintTextHeight / 2f - rectFPaddingY, mPaintTextWidth + pivotX + rectFPaddingX * 2, pivotY + mPaintTextHeight / 2f + rectFPaddingY);
                canvas.drawRoundRect(rect, rectFRadius, rectFRadius, mPaint);

                mPaint.setColor(Color.parseColor("#ffffff"));
                // The baseline centres the glyph box in the pill and is then raised 1dp; for x,
                // adding 2dp and taking off half of 4dp lands on the pill's centre under CENTER
                // alignment.
                float y = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2 - DensityUtil.dip2px(1f);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(numberText, pivotX + mPaintTextWidth / 2f + rectFPaddingX - DensityUtil.dip2px(4f) / 2, y, mPaint);
            }
        }

    }

    public void setShowSmallDot(boolean isShowDot) {
        this.isShowDot = isShowDot;
        invalidate();
    }

    public void setNumberDot(boolean isShowNumberDot, String numDot) {
        this.isShowNumberDot = isShowNumberDot;
        this.numberText = numDot;
        // Showing a number clears the dot, because onDraw checks isShowDot first and would hide
        // the number.
        if (isShowNumberDot)
            this.isShowDot = false;
        invalidate();
    }
}
