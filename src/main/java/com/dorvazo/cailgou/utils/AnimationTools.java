package com.dorvazo.cailgou.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.dorvazo.cailgou.R;

/**
 * These are view (tween) animations: they change only how the view is drawn, not its layout bounds
 * or visibility.
 */
public class AnimationTools {

    /**
     * view渐变出现动画
     *
     * @param context 上下文
     * @param view    view
     */
    public static void FadeIn(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.fade_in);
        view.startAnimation(animation);
    }
    /**
     * view渐变消失动画
     *
     * @param context 上下文
     * @param view    view
     */
    public static void FadeOut(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.fade_out);
        view.startAnimation(animation);
    }
    /**
     * view左移消失动画
     *
     * @param context 上下文
     * @param view    view
     */
    public static void LeftOut(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.left_out_300);
        view.startAnimation(animation);
    }
    /**
     * view右移出现动画
     *
     * @param context 上下文
     * @param view    view
     */
    public static void RightIn(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.right_in_300);
        view.startAnimation(animation);
    }
    /**
     * 入场动画--Boom效果
     *
     * @param context 上下文
     * @param view    view
     */
    public static void setBoomIn(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.boom_in);
        view.startAnimation(animation);
    }

    /**
     * 出场动画--Boom效果
     *
     * @param context 上下文
     * @param view    view
     */
    public static void setBoomOut(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.boom_out);
        view.startAnimation(animation);
    }

    /**
     * 入场动画--scale 效果
     *
     * @param target       目标view
     * @param durationTime 动画时间
     */
    public static void setScaleSmall(View target, long durationTime) {
        // Grows from nothing to full size around the view's centre (0.5 of its own width and
        // height).
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f,
                1.0f,   //水平方向的缩放范围 Animation.RELATIVE_TO_SELF 相对自身的水平缩放中心
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //动画时间
        scaleAnimation.setDuration(durationTime);
        //动画结束后效果/停留在结束位置
        scaleAnimation.setFillAfter(true);
        //重复次数
        scaleAnimation.setRepeatCount(0);
        target.startAnimation(scaleAnimation);
    }

    /**
     * 入场动画--scale 效果
     *
     * @param target 目标view
     */
    public static void setScaleSmall(View target) {
        // The default duration is 400 ms.
        setScaleSmall(target, 400);
    }

}
