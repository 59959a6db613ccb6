/*
 * Supplies Html.fromHtml with one placeholder drawable for each img source and fills it in when
 * Glide delivers the bitmap. The placeholder starts with empty bounds. When the image loads, it is
 * scaled to the TextView's inner width with its aspect ratio kept, and the placeholder takes those
 * bounds. The text is then set again so the spans measure the new size. A cleared load collapses
 * the placeholder back to zero size.
 */
package com.dorvazo.cailgou.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.utils.DensityUtils;

/**
 * Html 图片加载：&lt;img&gt; 先占 0 高度，Glide 加载完成后按 TextView 可用宽度等比缩放，再让 TextView 重新排版
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Each img tag gets its own holder, and the Glide target writes into it later.
        final ImageHolder holder = new ImageHolder();
        // Only the width bounds downsampling; Target.SIZE_ORIGINAL leaves the height free so the
        // aspect ratio is kept.
        final int maxWidth = getAvailableWidth();
        Glide.with(context)
                .asBitmap()
                .load(AppConfig.qiUrl(source))
                .downsample(DownsampleStrategy.FIT_CENTER)
                .into(new CustomTarget<Bitmap>(maxWidth, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The width is read again on delivery because the TextView may have been
                        // laid out since the request started.
                        int width = getAvailableWidth();
                        // A 600x400 bitmap shown at width 300 gets height 200. The width may also
                        // exceed the bitmap's, which stretches it. A zero-width bitmap gets height
                        // 0 instead of a division by zero.
                        int height = resource.getWidth() == 0 ? 0
                                : Math.round((float) resource.getHeight() * width / resource.getWidth());
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        drawable.setBounds(0, 0, width, height);
                        // The holder copies these bounds, and this is the size the ImageSpan uses
                        // once it measures again.
                        holder.setDrawable(drawable);
                        // The ImageSpan reads the new bounds only when the text is laid out again.
                        textView.setText(textView.getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // On clear the holder drops the bitmap and shrinks to zero, so it no
                        // longer draws a bitmap Glide has taken back.
                        holder.setDrawable(null);
                    }
                });
        return holder;
    }

    private int getAvailableWidth() {
        // This is the inner width, without padding, because that is the space the spans can use.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            // Not laid out yet: assume it spans the screen.
            width = DensityUtils.getScreenW(context) - textView.getPaddingLeft() - textView.getPaddingRight();
        }
        // The result is at least 1, so the Glide target never gets a zero or negative size.
        return Math.max(width, 1);
    }

    /**
     * 交给 ImageSpan 的占位 Drawable，图片到了以后换上并使用它的尺寸
     */
    private static class ImageHolder extends Drawable {

        /**
         * This stays null until the bitmap arrives and becomes null again after a clear; every
         * drawing call checks for that.
         */
        private Drawable drawable;

        /**
         * The holder takes the loaded drawable's bounds, or zero bounds when it is given null, so
         * the span's size follows the content.
         */
        void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            if (drawable != null) {
                setBounds(drawable.getBounds());
            } else {
                setBounds(0, 0, 0, 0);
            }
            // Asks whatever callback is attached to the drawable to redraw it.
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            // The content is not known ahead of time, so it is reported as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
