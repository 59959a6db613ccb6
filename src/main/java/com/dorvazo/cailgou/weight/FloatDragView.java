/*
 * Adds a draggable floating view, inflated from layout_drag_view, to a RelativeLayout and keeps it
 * on screen while it is dragged. addFloatDragView creates the helper, which reads the screen size
 * once into static fields, then inflates, measures and places the view and attaches the throttled
 * click and the touch handler. During a drag the view is moved with layout(), and on release the
 * final spot is committed as margins. The click is swallowed when the finger travelled more than 5
 * pixels. The bottom limit shrinks according to setBoomShow and setGroupShow, read on every move.
 */
package com.dorvazo.cailgou.weight;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.rxjava.RxClick;
import com.dorvazo.cailgou.utils.rxjava.RxThrottleClick;

public class FloatDragView {

    private View mImageView;

    /**
     * Shared by all instances and reset to (0,0) by every constructor; (0,0) means no saved spot,
     * so the default placement is used.
     */
    private static int[] lastPosition;  //view放置到边界后最后的位置
    /**
     * Static and filled only on the first construction, so later instances reuse those
     * measurements.
     */
    private static int mScreenWidth = -1;
    private static int mScreenHeight = -1;

    /**
     * startDown* hold the touch-down point for the drag-versus-tap test; relativeMove* hold the
     * previous point so each move applies only the new delta.
     */
    private int startDownX;
    private int startDownY;
    private int relativeMoveX;
    private int relativeMoveY;

    private int viewWidth;
    private int viewHeight;

    /**
     * Returned by the touch listener. It is true only on an ACTION_UP that ended a drag, which
     * consumes the event so no click fires.
     */
    private boolean isIntercept = false;
    private Activity context;
    /**
     * Whether bottom strips are kept clear during drags: 49dp for isShowBoom, 50dp for
     * isShowGroup.
     */
    private boolean isShowBoom = false;
    private boolean isShowGroup = true;


    /**
     * Private so instances come from addFloatDragView. getFloatDragView overwrites the size with
     * the measured one.
     */
    private FloatDragView(Activity context){
        setScreenHW(context);
        this.context = context;
        lastPosition = new int[]{0, 0};
        int defaultSize = 50; //浮动FloatLayout的默认尺寸
        viewHeight = DensityUtils.dip2px(context, defaultSize);
        viewHeight = DensityUtils.dip2px(context, defaultSize);
    }


    /**
     * 添加悬浮窗口
     */
    public static FloatDragView addFloatDragView(Activity context, RelativeLayout mViewContainer,RxThrottleClick clickListener){

        // Constructing first matters: it sets the screen size and clears lastPosition, which
        // placement and drag limits read.
        FloatDragView floatDragView = new FloatDragView(context);
        View imageView = floatDragView.getFloatDragView(clickListener);
        mViewContainer.addView(imageView);
        return floatDragView;
    }

    /**
     * Returns the cached view if already built. Measuring with UNSPECIFIED specs gives the
     * layout's natural size before it is attached; every later LayoutParams uses that size.
     */
    private View getFloatDragView(RxThrottleClick clickListener){
        if(this.mImageView != null){
            return this.mImageView;
        }
        this.mImageView = LayoutInflater.from(context).inflate(R.layout.layout_drag_view,null);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mImageView.measure(w, h);
        //获取浮动窗口视图的宽高
        viewHeight = mImageView.getMeasuredHeight();
        viewWidth = mImageView.getMeasuredWidth();

        setFloatDragViewParams(this.mImageView);
        RxClick.proxyOnClickListener(2, mImageView, clickListener);
        setFloatDragViewTouch(this.mImageView);
        return this.mImageView;
    }

    public void setBoomShow(boolean isShowBoom){
        this.isShowBoom = isShowBoom;
    }

    public void setGroupShow(boolean isShowGroup){
        this.isShowGroup = isShowGroup;
    }

    private void setFloatDragViewParams(View floatDragView){
        int moveX = lastPosition[0];
        int moveY = lastPosition[1];
        // Example: with lastPosition (0,0), the view sits 13dp from the left and 50dp above the
        // container bottom; any other saved point becomes top-left margins.
        if(moveX == 0 && moveY == 0){
            RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
            lpFeedback.setMargins(DensityUtils.dip2px(context, 13), 0, 0, DensityUtils.dip2px(context, 50));
            lpFeedback.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            floatDragView.setLayoutParams(lpFeedback);
        }else{
            RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
            lpFeedback.setMargins(moveX, moveY, 0, 0);
            floatDragView.setLayoutParams(lpFeedback);
        }
    }

    /**
     * 设置浮动View的触摸响应事件
     * @param floatDragView 悬浮窗口
     */
    private void setFloatDragViewTouch(View floatDragView){

        floatDragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN returns false so the view's own handling also tracks the gesture and
                // can produce a click.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        startDownX = relativeMoveX = (int)event.getRawX();
                        startDownY = relativeMoveY = (int)event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //计算偏移量，刷新视图
                        int dx = (int)event.getRawX() - relativeMoveX;
                        int dy = (int)event.getRawY() - relativeMoveY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        //设置不能出界
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mScreenWidth) {
                            right = mScreenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        int showBoomH = 0;
                        int showGroupH = 0;
                        if(isShowBoom){
                            showBoomH = DensityUtils.dip2px(context, 49);
                        }
                        if(isShowGroup) {
                            showGroupH = DensityUtils.dip2px(context, 50);
                        }
                        // Example: with a usable height of 2000 pixels at density 3 and both
                        // strips shown, 147 + 150 pixels are reserved and bottom is capped at
                        // 1703.
                        if(bottom > mScreenHeight - showGroupH - showBoomH) {
                            bottom = mScreenHeight - showGroupH - showBoomH;
                            top = bottom - v.getHeight();
                        }
                        v.layout(left, top, right, bottom);
                        relativeMoveX = (int)event.getRawX();
                        relativeMoveY = (int)event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The 5-pixel test uses total travel since touch-down, so a drag that ends
                        // near its start still counts as a tap.
                        int lastMoveDx = Math.abs((int)event.getRawX()-startDownX);
                        int lastMoveDy = Math.abs((int)event.getRawY()-startDownY);
                        // 移动超过5像素视为拖动，拦截点击
                        if(lastMoveDx > 5 || lastMoveDy > 5){
                            isIntercept = true;
                        }else {
                            isIntercept = false;
                        }
                        // Storing the final spot as top-left margins keeps it through the next
                        // layout pass, which would otherwise restore the old params.
                        RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
                        lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lpFeedback);
                        break;
                }
                return isIntercept;
            }
        });
    }

    /**
     * 悬浮球所在地址到屏幕边缘动画
     * @param v 目标view
     */
    private void setImageViewNearEdge(final View v){

        // Slides the view over 300 ms to the nearer side edge; fillAfter holds it there until
        // onAnimationEnd commits margins and records lastPosition. Example: screen width 1080 and
        // left 300 move it 300 left to x 0; left 700 with width 150 moves it 230 right to x 930.
        if(v.getLeft() < DensityUtils.getScreenSize(context).x/2){ //靠近左边

            TranslateAnimation animation = new TranslateAnimation(0,-v.getLeft(),0,0);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            animation.setRepeatMode(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared before margins are set so its translation is not
                    // applied on top of the new position.
                    v.clearAnimation();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
                    lp.setMargins(0, v.getTop(), 0, 0);
                    v.setLayoutParams(lp);
                    v.postInvalidateOnAnimation();
                    lastPosition[0] = 0;
                    lastPosition[1] = v.getTop();
                }
            });
            v.startAnimation(animation);
        }else{
            TranslateAnimation animation = new TranslateAnimation(0,(DensityUtils.getScreenSize(context).x - v.getLeft() - v.getWidth()),0,0);
            animation.setDuration(300);
            animation.setRepeatCount(0);
            animation.setRepeatMode(0);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.clearAnimation();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
                    lp.setMargins((DensityUtils.getScreenSize(context).x - v.getWidth()), v.getTop(), 0, 0);
                    v.setLayoutParams(lp);

                    v.postInvalidateOnAnimation();
                    lastPosition[0] = DensityUtils.getScreenSize(context).x - v.getWidth();
                    lastPosition[1] = v.getTop();
                }
            });
            v.startAnimation(animation);
        }
    }

    /**
     * 初始化屏幕宽高
     * @param context 当前Activity
     */
    private void setScreenHW(Activity context){
        // Runs only while mScreenHeight is still -1. Without a notch, the status bar height is
        // subtracted from the height used for drag limits.
        if (mScreenHeight < 0){
            Point screen = DensityUtils.getScreenSize(context);
            mScreenWidth = screen.x;
            mScreenHeight = screen.y;
            if (!DensityUtils.hasNotchInScreen(context)) {
                mScreenHeight -= DensityUtils.getStatusBarHeight(context);
            }
        }
    }

}
