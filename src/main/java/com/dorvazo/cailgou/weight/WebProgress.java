/*
 * Draws a filled rectangle whose width is currentProgress percent of the view. setWebProgress
 * animates currentProgress toward each higher page value. Reaching 100 sets isFinishing, which
 * blocks further updates until the animation ends and fadeOut hides the view. show and hide both
 * cancel the running animations and clear isFinishing first, so either one can interrupt a finish.
 */
package com.dorvazo.cailgou.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.utils.DensityUtils;

/**
 * Thin loading bar shown over a web page. show() starts it from zero, setWebProgress follows
 * the page's progress, and at 100 the bar fills and fades out by itself.
 */
public class WebProgress extends View {

    private Paint paint;
    // 当前绘制的进度 0-100
    private float currentProgress = 0;
    private ValueAnimator progressAnimator;
    /**
     * True from the moment 100 is requested until the fade ends or show or hide resets it.
     */
    private boolean isFinishing = false;

    public WebProgress(Context context) {
        this(context, null);
    }

    public WebProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.themeColor));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        cancelAnimator();
        isFinishing = false;
        currentProgress = 0;
        // The alpha is restored because an interrupted fade can leave the bar partly transparent.
        setAlpha(1f);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        cancelAnimator();
        isFinishing = false;
        setVisibility(GONE);
    }

    /**
     * @param newProgress the page progress, 0-100
     */
    public void setWebProgress(int newProgress) {
        // Calls made while the bar is hidden are dropped, so progress reports take effect only
        // after show().
        if (getVisibility() != VISIBLE || isFinishing) {
            return;
        }
        float target = Math.max(0, Math.min(100, newProgress));
        // A value at or below what is already drawn is ignored, so the bar never moves back; 100
        // always passes, even when already reached, so the finish still runs.
        if (target <= currentProgress && target < 100) {
            return;
        }
        cancelAnimator();
        // Each new animation starts from the value currently drawn, not from the last target, so
        // replacing a cancelled animation causes no jump.
        progressAnimator = ValueAnimator.ofFloat(currentProgress, target);
        progressAnimator.setDuration(target >= 100 ? 200 : 300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (target >= 100) {
            // 加载完成：填满后淡出隐藏
            isFinishing = true;
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                // ValueAnimator also calls onAnimationEnd after a cancel, so this flag keeps a
                // cancelled finish from starting the fade.
                private boolean canceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        fadeOut();
                    }
                }
            });
        }
        progressAnimator.start();
    }

    private void fadeOut() {
        animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Does nothing when show or hide has already cleared isFinishing.
                if (isFinishing) {
                    isFinishing = false;
                    setVisibility(GONE);
                    setAlpha(1f);
                }
            }
        }).start();
    }

    private void cancelAnimator() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // Also stops a fade run by the view's property animator.
        animate().cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 未指定高度时默认2dp
        int defaultH = DensityUtils.dip2px(getContext(), 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a width of 1080 px at progress 45, the bar ends at 486 px.
        float right = getWidth() * currentProgress / 100f;
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }
}
