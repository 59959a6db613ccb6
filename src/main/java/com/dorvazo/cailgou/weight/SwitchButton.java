/*
 * thumbFraction, which runs from 0 for off to 1 for on, drives both the track colour and the thumb
 * position in onDraw. Once the view is laid out, setChecked moves it with a 200 ms animation;
 * before that it sets the value directly. onDetachedFromWindow stops any animation and snaps the
 * value to the checked state.
 */
package com.dorvazo.cailgou.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.utils.DensityUtils;

/**
 * On/off switch drawn in code: a rounded track, green when on and light grey when off, with a
 * white thumb that slides to the right when checked. A tap toggles it (CompoundButton).
 */
public class SwitchButton extends CompoundButton {

    private static final int OFF_TRACK_COLOR = Color.parseColor("#E0E0E0");
    private static final int THUMB_SHADOW_COLOR = Color.parseColor("#33000000");

    private Paint paint;
    private RectF trackRect;
    private int onTrackColor;
    // 滑块位置 0=关 1=开
    private float thumbFraction;
    private ValueAnimator thumbAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackRect = new RectF();
        onTrackColor = ContextCompat.getColor(context, R.color.color_green);
        // Starts at the state the base constructor left, because setChecked returned early while
        // paint was still null.
        thumbFraction = isChecked() ? 1f : 0f;
        // Removing the default background and button drawable leaves only what onDraw paints.
        setBackground(null);
        setButtonDrawable(null);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The super constructor may call this before the fields are set.
        if (paint == null || !changed) {
            return;
        }
        float target = checked ? 1f : 0f;
        // A running animation is cancelled and the new one starts from the current fraction, so a
        // tap mid-slide reverses from wherever the thumb is.
        if (thumbAnimator != null) {
            thumbAnimator.cancel();
        }
        // Before the first layout, the thumb jumps to its final position with no animation.
        if (!isLaidOut()) {
            thumbFraction = target;
            invalidate();
            return;
        }
        thumbAnimator = ValueAnimator.ofFloat(thumbFraction, target);
        thumbAnimator.setDuration(200);
        thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        thumbAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认尺寸 44dp x 24dp
        int defaultW = DensityUtils.dip2px(getContext(), 44) + getPaddingLeft() + getPaddingRight();
        int defaultH = DensityUtils.dip2px(getContext(), 24) + getPaddingTop() + getPaddingBottom();
        // resolveSize uses the 44x24 dp default for wrap_content, and uses the given size for
        // exact sizes and for smaller at-most limits.
        setMeasuredDimension(resolveSize(defaultW, widthMeasureSpec),
                resolveSize(defaultH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // 轨道高度不超过宽度的一半
        float trackH = Math.min(height, width / 2f);
        // Worked example for the default 44x24 dp content area: trackH is min(24, 22) = 22 dp,
        // placed 1 dp from the top, with radius 11 dp and thumb radius 9 dp; the thumb centre
        // travels 22 dp, from left + 11 to right - 11.
        float trackTop = top + (height - trackH) / 2f;
        trackRect.set(left, trackTop, left + width, trackTop + trackH);
        float radius = trackH / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blendColor(OFF_TRACK_COLOR, onTrackColor, thumbFraction));
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        float gap = DensityUtils.dip2px(getContext(), 2);
        float thumbR = radius - gap;
        float startX = trackRect.left + radius;
        float endX = trackRect.right - radius;
        float cx = startX + (endX - startX) * thumbFraction;
        float cy = trackRect.centerY();
        // The shadow circle is drawn first, shifted down by half the gap, so the white thumb
        // covers all of it except a thin lower rim.
        paint.setColor(THUMB_SHADOW_COLOR);
        canvas.drawCircle(cx, cy + gap / 2f, thumbR, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, thumbR, paint);
    }

    /**
     * Interpolates each ARGB channel linearly; a channel going from 224 to 0 at fraction 0.5 gives
     * 112.
     */
    private static int blendColor(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (thumbAnimator != null) {
            thumbAnimator.cancel();
            // Cancelling leaves the fraction wherever the animation stopped, so it is set to match
            // the checked state for the next attach.
            thumbFraction = isChecked() ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }
}
