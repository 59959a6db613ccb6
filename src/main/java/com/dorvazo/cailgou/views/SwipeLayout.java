/*
 * A frame layout whose last child (the surface) slides left over its first child, which acts as a
 * menu pinned to the right edge. The only position state is offset, the surface's horizontal
 * translation, kept between minus the menu width and 0. Every change goes through setOffset, which
 * moves both views and fires the listener callbacks, either directly or through smoothTo's
 * animator. Touch handling takes over horizontal drags past the touch slop and taps on an open
 * row. On release the row opens or closes by fling velocity, or failing that by whether it is past
 * half the menu width.
 */
package com.dorvazo.cailgou.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左滑显示删除按钮的列表行布局。
 * <p>
 * 子 View：第一个是底层菜单（如删除按钮，贴在右侧，宽度用它自己的宽度），最后一个是上层内容（surface）。
 * 向左拖动内容露出菜单，松手后按速度和位置自动打开或关闭；打开时点击内容区域只会关闭。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * getOpenStatus derives these from offset: Close at 0, Open at minus the menu width or beyond,
     * and Middle in between.
     */
    public enum Status {
        Close, Open, Middle
    }

    /**
     * LayDown：菜单固定在底层，内容滑开后露出
     */
    public enum ShowMode {
        LayDown
    }

    /**
     * setOffset calls these in order: onStartOpen or onStartClose, then onUpdate, then onOpen or
     * onClose. onHandRelease comes from release, before the open-or-close decision.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * This is the duration in ms for moving a full menu width. Shorter distances get
     * proportionally shorter animations.
     */
    private static final int MAX_ANIM_DURATION = 250;

    /**
     * The list is copied before each dispatch, so a listener may add listeners during a callback.
     */
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.LayDown;
    private boolean swipeEnabled = true;

    // 内容区的水平偏移：0 为关闭，-菜单宽度 为完全打开
    private int offset;
    /**
     * At most one animator runs at a time. It is cancelled before a new animation or a drag
     * starts.
     */
    private ValueAnimator animator;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * This is the offset when the drag began. The drag target is downOffset plus the finger's x
     * movement since downX.
     */
    private int downOffset;
    private boolean dragging;
    /**
     * Set on down when the row is not closed and the touch lands on the surface. Such a gesture
     * can only close the row or turn into a drag.
     */
    private boolean tapToClose;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the platform's minimum fling velocity, so only a deliberate flick overrides
        // the half-width rule.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void addSwipeListener(SwipeListener listener) {
        // Null is ignored. Adding the same listener twice makes it receive every callback twice.
        if (listener != null) {
            swipeListeners.add(listener);
        }
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyOffset();
    }

    /**
     * 关闭侧滑后不能再拖开，已经打开的直接收起
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        // Disabling cancels any animation and jumps to 0 without animating. The close callbacks
        // still fire through setOffset.
        if (!enabled) {
            cancelAnimation();
            dragging = false;
            setOffset(0);
        }
    }

    public Status getOpenStatus() {
        int menuWidth = getMenuWidth();
        // A missing or GONE menu always reports Close, whatever the offset.
        if (offset == 0 || menuWidth == 0) {
            return Status.Close;
        }
        // With a menu 200 px wide, an offset of -200 is Open and -100 is Middle.
        if (offset <= -menuWidth) {
            return Status.Open;
        }
        return Status.Middle;
    }

    /**
     * 收起菜单：显示在窗口里时带动画，否则（例如列表复用时）直接收起
     */
    public void close() {
        // smoothTo jumps straight to 0 when the view is detached or has no width.
        smoothTo(0);
    }

    private void open() {
        smoothTo(-getMenuWidth());
    }

    private View getSurfaceView() {
        // The surface is always the last child. With a single child it is the surface and there is
        // no menu.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getMenuView() {
        // There is a menu only when there are at least two children, and then it is the first.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getMenuWidth() {
        View menu = getMenuView();
        if (menu == null || menu.getVisibility() == GONE) {
            return 0;
        }
        LayoutParams lp = (LayoutParams) menu.getLayoutParams();
        // Margins are included: a 160 px menu with 8 px margins on each side gives 176.
        return menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The parent positions the children by gravity first; the menu is then moved horizontally.
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenuView();
        if (menu != null) {
            // The menu always sits at the right edge, whatever gravity it was given.
            LayoutParams lp = (LayoutParams) menu.getLayoutParams();
            int menuRight = getWidth() - getPaddingRight() - lp.rightMargin;
            // The top and bottom from the parent's layout are kept; only the horizontal position
            // changes.
            menu.layout(menuRight - menu.getMeasuredWidth(), menu.getTop(), menuRight, menu.getBottom());
        }
        int menuWidth = getMenuWidth();
        // If the menu shrinks from 200 to 150 px while open, offset goes from -200 to -150. This
        // is written directly, so no listener callbacks fire.
        if (offset < -menuWidth) {
            // The menu got narrower while open.
            offset = -menuWidth;
        }
        applyOffset();
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        View menu = getMenuView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(offset);
        if (menu != null) {
            int menuWidth = getMenuWidth();
            if (offset == 0) {
                // Moved out of the bounds while closed, so it can be neither seen nor tapped
                // through a surface that has no background or click handling.
                menu.setTranslationX(menuWidth);
            } else {
                // Whenever the surface is moved away, the menu sits at its laid-out place at the
                // right edge.
                menu.setTranslationX(0);
            }
        }
    }

    private void setOffset(int newOffset) {
        // An unchanged offset fires no callbacks at all.
        if (newOffset == offset) {
            return;
        }
        // The status before and after decides the callbacks. With a 200 px menu, going from 0 to
        // -50 fires onStartOpen and onUpdate; -50 to -200 fires onUpdate and onOpen; -200 straight
        // to 0 fires onStartClose, onUpdate and onClose.
        Status before = getOpenStatus();
        offset = newOffset;
        applyOffset();
        Status after = getOpenStatus();

        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        if (before == Status.Close && after != Status.Close) {
            for (SwipeListener l : listeners) {
                l.onStartOpen(this);
            }
        }
        if (before == Status.Open && after != Status.Open) {
            for (SwipeListener l : listeners) {
                l.onStartClose(this);
            }
        }
        for (SwipeListener l : listeners) {
            l.onUpdate(this, offset, 0);
        }
        if (after == Status.Open && before != Status.Open) {
            for (SwipeListener l : listeners) {
                l.onOpen(this);
            }
        }
        if (after == Status.Close && before != Status.Close) {
            for (SwipeListener l : listeners) {
                l.onClose(this);
            }
        }
    }

    private void smoothTo(int target) {
        // The running animation is cancelled first so two animators never drive the offset at
        // once.
        cancelAnimation();
        if (offset == target) {
            return;
        }
        // When detached or not yet measured, the offset jumps to the target and the callbacks fire
        // synchronously.
        if (!isAttachedToWindow() || getWidth() == 0) {
            setOffset(target);
            return;
        }
        // At least 1, so a missing menu does not divide by zero.
        int menuWidth = Math.max(getMenuWidth(), 1);
        // With a 200 px menu, moving 100 px gives 250 * 100 / 200 = 125 ms. Moving 20 px gives 25
        // ms, raised to the 80 ms minimum.
        long duration = (long) MAX_ANIM_DURATION * Math.abs(target - offset) / menuWidth;
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(Math.max(80, Math.min(MAX_ANIM_DURATION, duration)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through setOffset, so listeners see each intermediate offset.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Finish at the target instead of stopping half open.
        if (animator != null) {
            // The field is cleared before end() so the final update, which runs listener
            // callbacks, sees no running animator.
            ValueAnimator running = animator;
            animator = null;
            running.end();
        }
        super.onDetachedFromWindow();
    }

    /*---------------------------触摸处理------------------------------*/

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true steals the whole gesture from the children, so a tap on an open
                // row never reaches the surface's click handling.
                startTouch(ev);
                // A tap on the surface of an open row only closes it.
                return tapToClose;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // Once a drag starts, interception takes over and the rest of the gesture goes to
                // onTouchEvent.
                return checkStartDrag(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture ended without interception, so its state is cleared here.
                endTouch();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A down arrives here when no child took it, so the touch state is initialised again.
        if (action == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        }
        // With swiping off and nothing pending, the layout behaves as a plain FrameLayout.
        if (!swipeEnabled && !tapToClose && !dragging) {
            return super.onTouchEvent(ev);
        }
        if (action != MotionEvent.ACTION_DOWN) {
            trackVelocity(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // For a tap-to-close gesture, the layout's own press and click handling is never
                // started.
                if (!tapToClose) {
                    super.onTouchEvent(ev);
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && checkStartDrag(ev)) {
                    // Drop the pressed state so the drag does not end in a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // With downOffset 0 and a finger move of -80, target is -80. The result is
                    // clamped to between minus the menu width and 0.
                    int target = downOffset + Math.round(ev.getX() - downX);
                    setOffset(Math.max(-getMenuWidth(), Math.min(0, target)));
                } else if (!tapToClose) {
                    super.onTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A drag ended by lifting uses the fling velocity. A cancelled drag calls
                    // release(false) and settles by position only.
                    release(true);
                } else if (tapToClose) {
                    // A tap on an open row closes it instead of clicking.
                    close();
                } else {
                    super.onTouchEvent(ev);
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(false);
                } else if (!tapToClose) {
                    super.onTouchEvent(ev);
                }
                endTouch();
                return true;
            default:
                // Other actions, such as extra pointers, get the default handling.
                return super.onTouchEvent(ev);
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downOffset = offset;
        dragging = false;
        // The coordinates are in this layout's space, matching the hit test in isOnSurface.
        tapToClose = getOpenStatus() != Status.Close && isOnSurface(ev.getX(), ev.getY());
        if (velocityTracker != null) {
            // The tracker is reused within a gesture and created lazily in trackVelocity.
            velocityTracker.clear();
        }
        trackVelocity(ev);
    }

    private void endTouch() {
        dragging = false;
        tapToClose = false;
        if (velocityTracker != null) {
            // The tracker is recycled at the end of every gesture and obtained again on the next
            // one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * 水平移动超过 touchSlop 且比竖直方向多时开始拖动
     */
    private boolean checkStartDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        // There is no drag while swiping is disabled or when there is no visible menu to reveal.
        if (!swipeEnabled || getMenuWidth() == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With a touch slop of 16, dx -20 and dy 5 passes. dx -20 and dy 25 counts as vertical, so
        // the parent can scroll.
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // Only a move that can change the offset starts a drag.
        boolean canMove = dx < 0 ? offset > -getMenuWidth() : offset < 0;
        if (!canMove) {
            return false;
        }
        dragging = true;
        cancelAnimation();
        // The anchor moves to where the drag began, so the surface does not jump by the slop
        // distance.
        downX = ev.getX();
        downOffset = offset;
        ViewParent parent = getParent();
        if (parent != null) {
            // This stops a scrolling parent such as a list from taking over the horizontal drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void release(boolean useVelocity) {
        float xvel = 0;
        float yvel = 0;
        if (useVelocity && velocityTracker != null) {
            // The velocity is in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            xvel = velocityTracker.getXVelocity();
            yvel = velocityTracker.getYVelocity();
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onHandRelease(this, xvel, yvel);
        }
        // A leftward fling opens and a rightward fling closes. Otherwise, with a 200 px menu, a
        // release at -120 opens and one at -80 closes, since the threshold is -100.
        if (xvel <= -minFlingVelocity) {
            open();
        } else if (xvel >= minFlingVelocity) {
            close();
        } else if (offset < -getMenuWidth() / 2) {
            open();
        } else {
            close();
        }
    }

    private boolean isOnSurface(float x, float y) {
        View surface = getSurfaceView();
        if (surface == null) {
            return false;
        }
        // The translation is included so the hit test matches where the surface is drawn.
        float left = surface.getLeft() + surface.getTranslationX();
        float right = surface.getRight() + surface.getTranslationX();
        return x >= left && x < right && y >= surface.getTop() && y < surface.getBottom();
    }
}
