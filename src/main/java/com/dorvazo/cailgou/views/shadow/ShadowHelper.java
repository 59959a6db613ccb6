/*
 * Builds a background drawable that paints one rounded rectangle with a Paint shadow layer, so the
 * blurred shadow and the content come from a single draw call. setShadowBgForView turns the config
 * and a 4 dp blur into a ShadowDrawable and installs it as the view's background. The drawable
 * shrinks its rectangle inside its bounds so the shadow fits within the view.
 */
package com.dorvazo.cailgou.views.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvazo.cailgou.utils.DensityUtils;

/**
 * 给控件设置带阴影的背景：内容区四周留出阴影模糊的宽度，圆角内容画在里面，阴影按偏移画在它下面
 */
public class ShadowHelper {

    // 阴影模糊半径（dp）
    private static final float SHADOW_BLUR_DP = 4f;

    public static void setShadowBgForView(View view, ShadowConfig.Builder config) {
        // The blur in pixels also sets how far the content is inset from the view's edges.
        int blur = DensityUtils.dip2px(view.getContext(), SHADOW_BLUR_DP);
        ShadowDrawable drawable = new ShadowDrawable(config.color, config.shadowColor, config.radius,
                config.offsetX, config.offsetY, blur);
        // Before API 28 a shadow layer on shapes is drawn only in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        view.setBackground(drawable);
    }

    private static class ShadowDrawable extends Drawable {

        private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF contentRect = new RectF();
        private final float radius;
        private final int offsetX;
        private final int offsetY;
        private final int blur;

        ShadowDrawable(int color, int shadowColor, int radius, int offsetX, int offsetY, int blur) {
            this.radius = radius;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.blur = blur;
            contentPaint.setColor(color);
            // The blurred copy is drawn first, moved by the offsets, and the content covers it.
            contentPaint.setShadowLayer(blur, offsetX, offsetY, shadowColor);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Room for the blur on every side, plus the offset on the side the shadow moves to.
            float left = bounds.left + Math.max(0, blur - offsetX);
            float top = bounds.top + Math.max(0, blur - offsetY);
            float right = bounds.right - Math.max(0, blur + offsetX);
            float bottom = bounds.bottom - Math.max(0, blur + offsetY);
            // With blur 8 and offsetX 3, the left inset is 5 and the right inset is 11; an offset
            // larger than the blur gives 0 on its own side. Clamping right and bottom keeps the
            // rect from turning inside out when the view is smaller than the insets.
            contentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawRoundRect(contentRect, radius, radius, contentPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            contentPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            contentPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // The rounded corners and the shadow leave pixels uncovered, so the drawable is never
            // reported as opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
