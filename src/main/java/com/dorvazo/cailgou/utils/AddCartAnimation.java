/*
 * Plays a fly-to-cart effect: a temporary product image is added to the parent layout, flown from
 * the start view toward the end view along a path shaped by a control point, shrinking as it goes,
 * then removed. Callers chain the setters and then call showAnimation, which dereferences the
 * parent, start and end views, so each must be set first. Each call builds its own image view, so
 * flights can overlap, and the optional listener is told once that call's image is gone.
 */
package com.dorvazo.cailgou.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.views.PointFTypeEvaluator;
import com.dorvazo.cailgou.weight.FakeAddImageView;

public class AddCartAnimation {
    private Context context;
    private RelativeLayout parentView;
    private View startView;
    private View endView;
    private View controlView;
    private String productImage;

    private OnAnimationEndClickListener onAnimationEndClickListener;
    /**
     * Called from onAnimationEnd after the image is removed; it carries no arguments, so
     * overlapping flights can't be told apart.
     */
    public interface OnAnimationEndClickListener {
        void isEnd();
    }

    public void setOnAnimationEndClickListener(OnAnimationEndClickListener onAnimationEndClickListener) {
        this.onAnimationEndClickListener = onAnimationEndClickListener;
    }

    public AddCartAnimation(Context context) {
        this.context = context;
    }

    public AddCartAnimation setParentView(RelativeLayout view) {
        parentView = view;
        return this;
    }

    public AddCartAnimation setStartView(View view) {
        startView = view;
        return this;
    }

    public AddCartAnimation setEndView(View view) {
        endView = view;
        return this;
    }

    public AddCartAnimation setControlView(View view) {
        controlView = view;
        return this;
    }

    public AddCartAnimation setProductImage(String img) {
        productImage = img;
        return this;
    }


    public AddCartAnimation showAnimation() {
        final int[] start_location = new int[2];
        final int[] end_location = new int[2];
        startView.getLocationInWindow(start_location);
        endView.getLocationInWindow(end_location);
        PointF startP = new PointF(), endP = new PointF(), controlP = new PointF();
        startP.x = start_location[0];
        startP.y = start_location[1];
        // The end point is moved up and left by the end view's width and height as given by
        // DensityUtils. Example: start at (100, 800) and a 60×60 end view at (900, 1700) give endP
        // (840, 1640) and controlP (100, 1640), the start's x paired with the end's y.
        endP.x = end_location[0] - DensityUtils.getViewWidth(endView);
        endP.y = end_location[1] - DensityUtils.getViewHeight(endView);
        controlP.x = startP.x;
        controlP.y = endP.y;

        final FakeAddImageView fakeAddImageView = new FakeAddImageView(context);
        // The view must be attached to be drawn; every call attaches a new one, and onAnimationEnd
        // detaches it again.
        parentView.addView(fakeAddImageView);
        // Glide loads asynchronously, so the flight can begin before the picture arrives; the
        // placeholder shows meanwhile, and the same drawable stays if loading fails.
        Glide.with(context)
                .load(AppConfig.qiUrl(productImage))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.product_image_empty)
                        .error(R.drawable.product_image_empty))
                .into(fakeAddImageView);

        fakeAddImageView.setVisibility(View.VISIBLE);

        // ObjectAnimator finds a setter for "mPointF" on FakeAddImageView by reflection and feeds
        // it points from the evaluator built around controlP, running from startP to endP.
        final ObjectAnimator addAnimator = ObjectAnimator.ofObject(fakeAddImageView,
                "mPointF",
                new PointFTypeEvaluator(controlP),
                startP, endP);
        addAnimator.setInterpolator(new AccelerateInterpolator());
        addAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fakeAddImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding and detaching happen before the listener runs, so the listener sees the
                // parent without this image.
                fakeAddImageView.setVisibility(View.GONE);
                parentView.removeView(fakeAddImageView);
                if (onAnimationEndClickListener != null) {
                    onAnimationEndClickListener.isEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(fakeAddImageView, "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(fakeAddImageView, "scaleY", 1.0f, 0.2f);

        ObjectAnimator cartX = ObjectAnimator.ofFloat(endView, "scaleX", 0.6f, 1f);
        ObjectAnimator cartY = ObjectAnimator.ofFloat(endView, "scaleY", 0.6f, 1f);

        cartX.setInterpolator(new AccelerateInterpolator());
        cartY.setInterpolator(new AccelerateInterpolator());

        // The path and both scales start together, and setDuration(500) gives each child 500 ms,
        // so the image reaches 20% size exactly as it arrives.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(addAnimator).with(scaleX).with(scaleY);
        animatorSet.setDuration(500);
        animatorSet.start();
        return this;
    }

}
