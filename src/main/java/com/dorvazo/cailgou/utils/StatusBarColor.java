package com.dorvazo.cailgou.utils;

/**
 * 状态栏颜色类型，配合 BaseActivity.setStatusBarColor(activity, color) 使用
 */
public class StatusBarColor {

    /**
     * 白色状态栏，深色图标
     */
    public static final int COLOR_WHITE = 0;

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static final int COLOR_TRANSPARENT = 1;

    /**
     * 主题红色状态栏
     */
    public static final int COLOR_RED_THEME = 2;
}
