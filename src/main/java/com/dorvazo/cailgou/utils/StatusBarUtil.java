package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 状态栏相关
 */
public class StatusBarUtil {

    /**
     * 获取状态栏高度（px），取不到系统值时按 24dp 计算
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            int height = resources.getDimensionPixelSize(resId);
            if (height > 0) {
                return height;
            }
        }
        return (int) (24 * resources.getDisplayMetrics().density + 0.5f);
    }
}
