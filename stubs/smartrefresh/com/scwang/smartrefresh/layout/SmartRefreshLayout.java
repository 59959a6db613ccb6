/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served here: a FrameLayout around the
   content that is pulled down to refresh and up to load more. It shows a spinner in the strip the pull opens, runs
   the listeners, and closes the strip on finishRefresh()/finishLoadMore(). (The served 2.x kernel is built against
   the pre-AndroidX support library, whose classes are not on this class path, so it cannot be used here.) */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    /** Content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final long SETTLE_MS = 250;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    /** Height of the strip a pull opens; pulling the content this far (or further) and letting go starts. */
    private final int stripHeight;
    private final ProgressBar headerSpinner;
    private final ProgressBar footerSpinner;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private int state = IDLE;

    private float downX;
    private float downY;
    /** 0 while no pull is going on, 1 for a pull down, -1 for a pull up. */
    private int dragDirection;
    /** Current vertical offset of the content: positive opens the header strip, negative the footer strip. */
    private float offset;
    private ValueAnimator settler;
    /** The posted call of the listener for the refresh or load-more just started, until it has run. */
    private Runnable pendingCall;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (enableAutoLoadMore && state == IDLE && dragDirection == 0 && canPullUp()
                            && contentCanScroll(-1, getWidth() / 2f, getHeight() / 2f)
                            && !contentCanScroll(1, getWidth() / 2f, getHeight() / 2f)) {
                        start(LOADING);
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        stripHeight = Math.round(56 * density);
        headerSpinner = addSpinner(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Math.round(28 * density));
        footerSpinner = addSpinner(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Math.round(28 * density));
    }

    /** The spinners come first, so the content is drawn over them and uncovers them as it moves. */
    private ProgressBar addSpinner(Context context, int gravity, int size) {
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(size, size, gravity);
        params.topMargin = (stripHeight - size) / 2;
        params.bottomMargin = (stripHeight - size) / 2;
        addView(spinner, params);
        return spinner;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        onMain(new Runnable() {
            @Override
            public void run() {
                finish(REFRESHING);
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        onMain(new Runnable() {
            @Override
            public void run() {
                finish(LOADING);
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        onMain(new Runnable() {
            @Override
            public void run() {
                noMoreData = true;
                finish(LOADING);
            }
        });
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        onMain(new Runnable() {
            @Override
            public void run() {
                noMoreData = false;
            }
        });
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        start(REFRESHING);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore || noMoreData) {
            return false;
        }
        start(LOADING);
        return true;
    }

    /** Opens the strip and calls the listener once the main looper gets to it (unless finished before). */
    private void start(final int what) {
        state = what;
        dragDirection = 0;
        settle(what == REFRESHING ? stripHeight : -stripHeight);
        pendingCall = new Runnable() {
            @Override
            public void run() {
                pendingCall = null;
                if (state != what) {
                    return;
                }
                if (what == REFRESHING && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else if (what == LOADING && loadMoreListener != null) {
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        };
        mainHandler.post(pendingCall);
    }

    private void finish(int what) {
        if (state == what) {
            state = IDLE;
            settle(0);
        }
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != IDLE) {
            dragDirection = 0;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    startDragIfPulled(ev);
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != IDLE || (refreshListener == null && !canPullUp())) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    startDragIfPulled(ev);
                }
                if (dragDirection != 0) {
                    float pulled = (ev.getY() - downY) * DRAG_RATE;
                    if (dragDirection > 0) {
                        pulled = Math.max(0, Math.min(pulled, 2 * stripHeight));
                    } else {
                        pulled = Math.min(0, Math.max(pulled, -2 * stripHeight));
                    }
                    if (settler != null) {
                        settler.cancel();
                    }
                    moveContent(pulled);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        return true;
    }

    /** A pull starts once the finger moved past the touch slop, mostly vertically, and the content is at its edge. */
    private void startDragIfPulled(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return;
        }
        if (dy > 0 && refreshListener != null && !contentCanScroll(-1, downX, downY)) {
            dragDirection = 1;
        } else if (dy < 0 && canPullUp() && !contentCanScroll(1, downX, downY)) {
            dragDirection = -1;
        }
        if (dragDirection != 0) {
            // Measure the pull from where it started, so the content does not jump by the slop.
            downY += dragDirection * touchSlop;
        }
    }

    private void release(boolean lifted) {
        int direction = dragDirection;
        dragDirection = 0;
        if (lifted && direction > 0 && offset >= stripHeight) {
            start(REFRESHING);
        } else if (lifted && direction < 0 && -offset >= stripHeight) {
            start(LOADING);
        } else if (offset != 0) {
            settle(0);
        }
    }

    private void settle(float target) {
        if (settler != null) {
            settler.cancel();
        }
        settler = ValueAnimator.ofFloat(offset, target);
        settler.setDuration(SETTLE_MS);
        settler.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveContent((Float) animation.getAnimatedValue());
            }
        });
        settler.start();
    }

    private void moveContent(float y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerSpinner && child != footerSpinner) {
                child.setTranslationY(y);
            }
        }
        headerSpinner.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
        footerSpinner.setVisibility(y < 0 ? View.VISIBLE : View.GONE);
    }

    /** Whether the content, or a view in it under the point (x, y), can still scroll that way (-1 up, 1 down). */
    private boolean contentCanScroll(int direction, float px, float py) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == headerSpinner || child == footerSpinner || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            float x = px + getScrollX() - child.getLeft() - child.getTranslationX();
            float y = py + getScrollY() - child.getTop() - child.getTranslationY();
            if (canScroll(child, direction, x, y)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                float cx = x + view.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + view.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (pendingCall != null) {
            // The listener of a start that never ran is dropped with it; the layout is idle again.
            mainHandler.removeCallbacks(pendingCall);
            pendingCall = null;
            state = IDLE;
        }
        if (settler != null) {
            settler.cancel();
        }
        if (state == IDLE) {
            moveContent(0);
        }
        super.onDetachedFromWindow();
    }
}
