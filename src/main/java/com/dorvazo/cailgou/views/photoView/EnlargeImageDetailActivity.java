/*
 * Shows one image full screen over a transparent window, growing it out of the thumbnail's screen
 * rectangle and shrinking it back there on close. The image is drawn through drawMatrix, which is
 * baseMatrix (fit and center in the view) followed by suppMatrix (all gesture changes, in view
 * coordinates), and every change to either ends in applyMatrix. Touches go to a scale detector, a
 * rotate detector and a gesture detector in turn, and when the finger lifts, settle animates
 * suppMatrix to a snapped, bounded target. The enter and exit animations move the whole ImageView
 * through its scale, pivot and translation properties, separate from the matrix. The flags
 * imageReady, isAnimating and isExiting decide which touches are handled.
 */
package com.dorvazo.cailgou.views.photoView;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.utils.StatusBarColor;

/**
 * 查看大图：从列表中图片所在的位置放大到全屏，支持双指缩放、旋转、拖动、双击放大，单击或返回键缩回原位置后关闭
 * <p>
 * Extras：imageUrl 图片完整地址；locationX、locationY 原图在屏幕上的坐标；width、height 原图的尺寸
 */
public class EnlargeImageDetailActivity extends BaseActivity implements View.OnTouchListener, OnRotateListener {

    private static final long ANIM_DURATION = 300;
    /**
     * Lower limit only while pinching; settle raises anything under 1 back to 1 once the fingers
     * lift.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private FrameLayout parentLayout;
    private ImageView imageView;
    private ColorDrawable background;

    private String imageUrl;
    private int locationX;
    private int locationY;
    private int thumbWidth;
    private int thumbHeight;

    //图片适应屏幕的矩阵
    private final Matrix baseMatrix = new Matrix();
    //手势产生的变换
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer shared by getScale, getRotateDegrees and settle; each reads it right after
     * filling it, so its values do not survive across those calls.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private RotateDetector rotateDetector;

    private ValueAnimator matrixAnimator;
    /**
     * Becomes true only after the base matrix is set from a loaded drawable; until then a touch
     * can only close the page.
     */
    private boolean imageReady = false;
    private boolean isAnimating = false;
    private boolean isExiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口透明，放大时能看到下面的页面
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Activity.setTranslucent exists from API 30 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setTranslucent(true);
        }
        setStatusBarColor(this, StatusBarColor.COLOR_TRANSPARENT);
        setContentView(R.layout.activity_enlarge_image_detail);

        parentLayout = findViewById(R.id.enlargeImage_parentLayout);
        imageView = findViewById(R.id.enlargeImage_image);

        // Black backdrop that starts fully transparent; fadeBackground raises its alpha to 255
        // over 300 ms while the image loads, and exit lowers it from whatever alpha it has
        // reached.
        background = new ColorDrawable(Color.BLACK);
        background.setAlpha(0);
        parentLayout.setBackground(background);

        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra("imageUrl");
            // Missing extras leave 0; a zero width or height turns off the grow and shrink
            // animations, and the image fades instead.
            locationX = getIntent().getIntExtra("locationX", 0);
            locationY = getIntent().getIntExtra("locationY", 0);
            thumbWidth = getIntent().getIntExtra("width", 0);
            thumbHeight = getIntent().getIntExtra("height", 0);
        }

        initGesture();
        fadeBackground(0, 255);
        loadImage();
    }

    private void initGesture() {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);

        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                // Clamps the factor so the total scale stays within 0.5–5: at scale 4 a factor of
                // 1.5 would give 6, so it becomes 5 / 4 = 1.25. getScale ignores rotation, so this
                // also works on a turned image.
                float scale = getScale();
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < MIN_SCALE) {
                    factor = MIN_SCALE / scale;
                }
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // 双击交给 GestureDetector 处理，不用双击拖动缩放
        scaleDetector.setQuickScaleEnabled(false);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distances as the previous position minus the current
                // one, so they are negated to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never also closes the page.
                exit();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Matrix target = new Matrix();
                // 已放大则还原，否则以点击处为中心放大
                if (getScale() < 1.05f) {
                    target.set(suppMatrix);
                    target.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    fixBounds(target);
                }
                animateMatrixTo(target);
                return true;
            }
        });

        rotateDetector = new RotateDetector(this);
    }

    private void loadImage() {
        // With no URL nothing loads and imageReady stays false, so only a tap or the back key
        // closes the page.
        if (isEmpty(imageUrl)) {
            toast("图片地址有误");
            return;
        }
        Glide.with(this).load(imageUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                // The base matrix needs the view's size, so its setup is deferred through the
                // view's message queue; if exit began in the meantime, setup and the enter
                // animation are skipped.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isExiting) {
                            return;
                        }
                        updateBaseMatrix();
                        imageReady = true;
                        startEnterAnimation();
                    }
                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                toast("图片加载失败");
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Dropping imageReady stops gestures from acting on a drawable that is no longer
                // shown.
                imageReady = false;
                imageView.setImageDrawable(placeholder);
            }
        });
    }

    /**
     * 图片等比缩放后居中显示
     */
    private void updateBaseMatrix() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        // With no drawable, no intrinsic size or an unmeasured view, the previous base matrix is
        // kept.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales uniformly to fit inside the view and centers the result: a 2000×1000 image
        // in a 1080×1920 view scales by 0.54 to 1080×540 and shifts down by 690. suppMatrix is
        // then reset so earlier gestures don't carry over onto the new fit.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so gesture translations and pivots are
        // in view pixels, not image pixels.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * 当前显示区域（旋转后取外接矩形）
     */
    private RectF getDisplayRect(Matrix supp) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(supp);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Rotating by θ at scale s puts s·cosθ in MSCALE_X and s·sinθ in MSKEW_Y, so their
        // hypotenuse is s at any angle: scale 2 turned 90° gives (0, 2) and hypot 2.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    private float getRotateDegrees(Matrix matrix) {
        matrix.getValues(matrixValues);
        // Reads the angle from the same two entries: (0, 2) gives atan2(2, 0) = 90°, and results
        // range from −180 to 180.
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
    }

    @Override
    public void onRotate(float rotate, float focusX, float focusY) {
        suppMatrix.postRotate(rotate, focusX, focusY);
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // During the enter animation or the exit every touch is swallowed, so gestures cannot
        // fight the view animations.
        if (!imageReady || isAnimating || isExiting) {
            // 图片未显示时只响应单击关闭
            if (!imageReady && !isExiting && event.getAction() == MotionEvent.ACTION_UP) {
                exit();
            }
            return true;
        }
        // A new touch stops a running settle or double-tap animation and leaves suppMatrix at its
        // last frame, so the gesture continues from there.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && matrixAnimator != null) {
            matrixAnimator.cancel();
        }
        // All three detectors see every event, so pinch, twist and drag can act together in one
        // gesture.
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // GestureDetector calls onDoubleTap on the second press, so on that lift the zoom
        // animation is running and settle is skipped rather than replacing its target.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (matrixAnimator == null || !matrixAnimator.isRunning())) {
            settle();
        }
        return true;
    }

    /**
     * 松手后：角度对齐到 90 度的整数倍，缩小的还原为 1 倍，再把图片拉回边界内
     */
    private void settle() {
        Matrix target = new Matrix(suppMatrix);
        float centerX = imageView.getWidth() / 2f;
        float centerY = imageView.getHeight() / 2f;

        // Rounds to the nearest 90°: 50° gives 90 and a +40° turn, while 44° gives 0 and a −44°
        // turn, both about the view center. Gaps within 0.1° are left alone.
        float degrees = getRotateDegrees(target);
        float snapDegrees = Math.round(degrees / 90f) * 90f;
        if (Math.abs(snapDegrees - degrees) > 0.1f) {
            target.postRotate(snapDegrees - degrees, centerX, centerY);
        }

        target.getValues(matrixValues);
        // Read after the snap, which changes the angle but not this length; a scale of 0.6 is
        // multiplied by 1/0.6 about the center back to 1.
        float scale = (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
        if (scale < 1f) {
            target.postScale(1f / scale, 1f / scale, centerX, centerY);
        }

        // Runs last so the bounds check sees the final angle and scale.
        fixBounds(target);
        animateMatrixTo(target);
    }

    /**
     * 比屏幕小的方向居中，比屏幕大的方向不留空白
     */
    private void fixBounds(Matrix supp) {
        RectF rect = getDisplayRect(supp);
        if (rect == null) {
            return;
        }
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        float dx = 0;
        float dy = 0;
        // An 800-wide rect at left 100 in a 1080-wide view moves by 140 − 100 = 40 to center it; a
        // 1500-wide rect at left 50 moves by −50, so no gap is left on the left.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        supp.postTranslate(dx, dy);
    }

    /**
     * 从当前手势矩阵逐项过渡到 target
     */
    private void animateMatrixTo(Matrix target) {
        // Cancelling leaves suppMatrix at the old animation's last frame, which becomes the new
        // start.
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
        }
        final float[] start = new float[9];
        final float[] end = new float[9];
        final float[] current = new float[9];
        suppMatrix.getValues(start);
        target.getValues(end);
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f);
        matrixAnimator.setDuration(200);
        matrixAnimator.setInterpolator(new DecelerateInterpolator());
        matrixAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Each of the nine entries is interpolated linearly by the decelerated fraction,
                // so every transition takes a fixed 200 ms whatever the distance.
                for (int i = 0; i < 9; i++) {
                    current[i] = start[i] + (end[i] - start[i]) * fraction;
                }
                suppMatrix.setValues(current);
                applyMatrix();
            }
        });
        matrixAnimator.start();
    }

    /**
     * 图片从原位置、原尺寸放大到全屏
     */
    private void startEnterAnimation() {
        // Without a usable thumbnail rectangle, the image just fades in at its fitted place.
        if (!prepareThumbState()) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(ANIM_DURATION).start();
            return;
        }
        // isAnimating blocks touches until the view is back at scale 1 with zero translation.
        isAnimating = true;
        imageView.animate()
                .scaleX(1f).scaleY(1f)
                .translationX(0f).translationY(0f)
                .setDuration(ANIM_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        isAnimating = false;
                    }
                })
                .start();
    }

    /**
     * 缩回原位置后关闭
     */
    private void exit() {
        if (isExiting) {
            return;
        }
        // Set first, so repeated taps and back presses start only one exit, and so a pending image
        // setup in loadImage stops.
        isExiting = true;
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
        }
        imageView.animate().cancel();
        fadeBackground(background.getAlpha(), 0);

        Runnable finishAction = new Runnable() {
            @Override
            public void run() {
                finish();
                // Zero animations suppress the window transition, since the view animation has
                // already done the closing.
                overridePendingTransition(0, 0);
            }
        };

        if (imageReady) {
            // Gestures are undone at once, so the shrink starts from the fitted image, whose
            // display rect is what maps onto the thumbnail.
            suppMatrix.reset();
            applyMatrix();
        }
        if (!imageReady || !isShownAsThumbTarget()) {
            imageView.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(finishAction).start();
            return;
        }
        // shown is non-null here because isShownAsThumbTarget passed; the mapping is the same as
        // in prepareThumbState, but animated instead of set.
        RectF shown = getDisplayRect(suppMatrix);
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        imageView.setPivotX(shown.centerX());
        imageView.setPivotY(shown.centerY());
        imageView.animate()
                .scaleX(thumbWidth / shown.width())
                .scaleY(thumbHeight / shown.height())
                .translationX(locationX + thumbWidth / 2f - (location[0] + shown.centerX()))
                .translationY(locationY + thumbHeight / 2f - (location[1] + shown.centerY()))
                .setDuration(ANIM_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(finishAction)
                .start();
    }

    private boolean isShownAsThumbTarget() {
        RectF shown = getDisplayRect(suppMatrix);
        // A zero thumbnail size from missing extras, or a missing drawable, rules out both
        // thumbnail animations.
        return thumbWidth > 0 && thumbHeight > 0 && shown != null && shown.width() > 0 && shown.height() > 0;
    }

    /**
     * 把图片摆到原图的位置和尺寸上，作为放大动画的起点
     */
    private boolean prepareThumbState() {
        if (!isShownAsThumbTarget()) {
            return false;
        }
        RectF shown = getDisplayRect(suppMatrix);
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        // Pivoting on the displayed image's center makes the scale shrink around that center, so
        // the translation alone must move that center onto the thumbnail's center.
        imageView.setPivotX(shown.centerX());
        imageView.setPivotY(shown.centerY());
        imageView.setScaleX(thumbWidth / shown.width());
        imageView.setScaleY(thumbHeight / shown.height());
        // For a 200×200 thumbnail at (100, 400), the center is (200, 500). A shown rect centered
        // at (540, 960) in a view at screen (0, 0) gives translation (−340, −460), and a shown
        // width of 1080 gives scaleX 200/1080 ≈ 0.185. Width and height scale separately, so the
        // image takes the thumbnail's exact aspect.
        imageView.setTranslationX(locationX + thumbWidth / 2f - (location[0] + shown.centerX()));
        imageView.setTranslationY(locationY + thumbHeight / 2f - (location[1] + shown.centerY()));
        return true;
    }

    private void fadeBackground(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                background.setAlpha((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onDestroy() {
        // Stops the matrix and view animations so their callbacks don't run on a destroyed page.
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
        }
        imageView.animate().cancel();
        super.onDestroy();
    }

    /**
     * 两指旋转检测：每次移动回调两指连线转过的角度（度）和两指中点
     */
    private static class RotateDetector {

        private final OnRotateListener listener;
        private float lastAngle;
        /**
         * When false, the next two-finger move only records a baseline angle instead of reporting
         * a turn.
         */
        private boolean isActive = false;

        RotateDetector(OnRotateListener listener) {
            this.listener = listener;
        }

        void onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() >= 2) {
                        lastAngle = getAngle(event);
                        isActive = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() < 2) {
                        isActive = false;
                        break;
                    }
                    float angle = getAngle(event);
                    if (!isActive) {
                        lastAngle = angle;
                        isActive = true;
                        break;
                    }
                    // For example, going from 170° to −175° gives a raw delta of −345, which wraps
                    // to +15.
                    float delta = angle - lastAngle;
                    // 跨过 ±180 度时取小的那一边
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        delta += 360f;
                    }
                    lastAngle = angle;
                    // Only pointer indices 0 and 1 are used, and their midpoint is the rotation
                    // center.
                    float focusX = (event.getX(0) + event.getX(1)) / 2f;
                    float focusY = (event.getY(0) + event.getY(1)) / 2f;
                    listener.onRotate(delta, focusX, focusY);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 手指变动后下次移动重新取基准角度
                    isActive = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Angle of the line from the first pointer to the second, from −180 to 180 degrees; since
         * screen y grows downward, a positive change is clockwise, matching postRotate.
         */
        private float getAngle(MotionEvent event) {
            double dx = event.getX(1) - event.getX(0);
            double dy = event.getY(1) - event.getY(0);
            return (float) Math.toDegrees(Math.atan2(dy, dx));
        }
    }
}
