package com.dorvazo.cailgou.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 处理
 */
public class BitMapUtil {

    /**
     * 微信分享缩略图 thumbData 的大小上限
     */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * Bitmap 转 byte[]。先按 PNG 无损压缩，超过 32KB 时改用 JPEG 并逐步降低质量
     *
     * @param needRecycle 转换后是否回收 bmp
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        int quality = 100;
        while (output.size() > MAX_THUMB_BYTES && quality > 10) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
