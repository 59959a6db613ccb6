/*
 * Static helpers that turn dp into pixels and read screen, view, status bar and cutout sizes. They
 * hold no state. Each reads the Context or View passed in at the time of the call.
 */
package com.dorvazo.cailgou.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;


/**
 * 尺寸换算、屏幕和控件宽高
 */
public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕可用区域的宽高（px），x 为宽，y 为高
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            // Display.getSize gives the size left after system decorations, which can be smaller
            // than the full panel.
            display.getSize(point);
        } else {
            // Used when no WindowManager service is returned; the resources' display metrics stand
            // in.
            point.set(getScreenW(context), getScreenH(context));
        }
        return point;
    }

    /**
     * 控件宽度：已经布局过的取实际宽度，还没布局的先测量再取
     */
    public static int getViewWidth(View view) {
        // A width of 0 means the view has not been laid out yet, or was laid out at zero, and both
        // cases measure.
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        measureView(view);
        return view.getMeasuredWidth();
    }

    /**
     * 控件高度：已经布局过的取实际高度，还没布局的先测量再取
     */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        measureView(view);
        return view.getMeasuredHeight();
    }

    private static void measureView(View view) {
        // UNSPECIFIED lets the view report the size it wants without parent limits. The result can
        // differ from the size it later gets in its parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * 是否刘海屏（Android 9 起的 DisplayCutout）
     */
    public static boolean hasNotchInScreen(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            // Root insets are null until the decor view is attached, so an early call returns
            // false.
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }
}
