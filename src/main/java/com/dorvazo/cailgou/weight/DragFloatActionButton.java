/*
 * Turns touch moves into position changes. ACTION_DOWN records the start point, and a move past a
 * 5 px threshold switches into drag mode. Each later move shifts the button by the raw-coordinate
 * delta through moveInParent, which clamps it to the parent minus the bottom bar. Once dragging
 * starts, the pressed state is cancelled and the up event is consumed, so no click fires.
 */
package com.dorvazo.cailgou.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvazo.cailgou.utils.DensityUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating button the user can drag inside its parent. Like FloatDragView, a move of more than
 * 5 px counts as a drag and the click is dropped; a shorter move is still a tap.
 */
public class DragFloatActionButton extends FloatingActionButton {

    private float lastRawX;
    private float lastRawY;
    private float startRawX;
    private float startRawY;
    private boolean isDrag = false;
    // 底部栏高度(px)，拖动时不能进入该区域
    private int boomHeight = 0;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置底部栏高度(dp)，按钮被限制在它上方；当前位置已压住底部栏时会上移。
     */
    public void setBoomHeight(int boomHeightDp) {
        // The height is kept in px; the re-clamp is posted to the view's queue, so it runs later
        // and applies the new limit to the current position.
        this.boomHeight = DensityUtils.dip2px(getContext(), boomHeightDp);
        post(new Runnable() {
            @Override
            public void run() {
                moveInParent(getX(), getY());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                startRawX = lastRawX = event.getRawX();
                startRawY = lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastRaw is updated only while dragging, so the first drag move covers the whole
                // distance since the down event.
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                if (!isDrag && (Math.abs(event.getRawX() - startRawX) > 5
                        || Math.abs(event.getRawY() - startRawY) > 5)) {
                    isDrag = true;
                    // 开始拖动后取消按下状态，抬起时不再触发点击
                    cancelTouch(event);
                    // Keeps a scrolling parent from taking over the rest of the gesture.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (isDrag) {
                    moveInParent(getX() + dx, getY() + dy);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning without calling super means the base class never sees this up event,
                // so no click is performed.
                if (isDrag) {
                    isDrag = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void cancelTouch(MotionEvent event) {
        // A copy is sent to the base class as ACTION_CANCEL to clear its pressed state; the copy
        // is recycled and the caller's event is left as it was.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Places the button at (x, y) in its parent, kept inside the parent and above the bottom bar.
     */
    private void moveInParent(float x, float y) {
        if (!(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        float maxX = parent.getWidth() - getWidth();
        // The bottom bar height shrinks the vertical range; if the parent has no room left, maxY
        // is negative and the later check pins y to 0.
        float maxY = parent.getHeight() - getHeight() - boomHeight;
        if (x > maxX) x = maxX;
        if (x < 0) x = 0;
        if (y > maxY) y = maxY;
        if (y < 0) y = 0;
        setX(x);
        setY(y);
    }
}
