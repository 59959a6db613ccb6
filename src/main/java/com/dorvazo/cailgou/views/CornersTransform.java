/*
 * A Glide bitmap transformation that centre-crops the source to the requested size and paints it
 * through a shader into a rounded rectangle on a bitmap taken from the pool. equals, hashCode and
 * updateDiskCacheKey all depend only on the radius. Glide therefore treats two instances with the
 * same radius as the same transformation for both memory and disk caching.
 */
package com.dorvazo.cailgou.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：先按目标尺寸居中裁剪，再把四个角裁成圆角（radius 单位 px）
 */
public class CornersTransform extends BitmapTransformation {

    private static final String ID = "com.dorvazo.cailgou.views.CornersTransform";
    /**
     * The class id bytes are written to the disk cache key ahead of the radius.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;

    public CornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int srcW = toTransform.getWidth();
        int srcH = toTransform.getHeight();

        // 居中裁剪：按较大的比例缩放，超出部分两边平分
        float scale;
        float dx = 0;
        float dy = 0;
        // Comparing the aspect ratios by cross-multiplying avoids division. For a 400x200 source
        // and a 100x100 output, 40000 > 20000, so scale = 0.5, the scaled width is 200, and dx =
        // (100 - 200) / 2 = -50.
        if (srcW * outHeight > outWidth * srcH) {
            scale = (float) outHeight / srcH;
            dx = (outWidth - srcW * scale) * 0.5f;
        } else {
            scale = (float) outWidth / srcW;
            dy = (outHeight - srcH * scale) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The offset is rounded to whole pixels before the translation is applied.
        matrix.postTranslate(Math.round(dx), Math.round(dy));

        // ARGB_8888 so the cut corners stay transparent.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // Alpha is switched on explicitly because a reused pool bitmap may have it off, which
        // would make the corners opaque.
        result.setHasAlpha(true);

        // CLAMP only matters at the edges, where rounding could leave a sliver outside the scaled
        // image.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);

        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        // Detaches the canvas so it no longer refers to the returned bitmap.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Only the radius is compared, matching hashCode and the disk key.
        return o instanceof CornersTransform && ((CornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is appended as its 4 float bytes in big-endian order, the ByteBuffer default,
        // so a different radius gives a different cache key.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
