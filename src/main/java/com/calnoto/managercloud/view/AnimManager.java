package com.calnoto.managercloud.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车动画：一张图片从开始控件沿抛物线飞到结束控件
 */
public class AnimManager {
    private static final long DURATION = 600;

    private Activity activity;
    private View startView;
    private View endView;
    private int imageRes;

    private AnimManager(Builder builder) {
        this.activity = builder.activity;
        this.startView = builder.startView;
        this.endView = builder.endView;
        this.imageRes = builder.imageRes;
    }

    /**
     * The image is laid over the whole window in the decor view and removed when it arrives.
     * Its path is a quadratic curve whose control point lies above the start, so it first rises
     * and then drops onto the centre of the end view.
     */
    public void startAnim() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView image = new ImageView(activity);
        image.setImageResource(imageRes);
        image.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        decor.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int[] decorLoc = new int[2];
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        decor.getLocationInWindow(decorLoc);
        startView.getLocationInWindow(startLoc);
        endView.getLocationInWindow(endLoc);
        final float halfW = image.getMeasuredWidth() / 2f;
        final float halfH = image.getMeasuredHeight() / 2f;
        final float sx = startLoc[0] - decorLoc[0] + startView.getWidth() / 2f;
        final float sy = startLoc[1] - decorLoc[1] + startView.getHeight() / 2f;
        final float ex = endLoc[0] - decorLoc[0] + endView.getWidth() / 2f;
        final float ey = endLoc[1] - decorLoc[1] + endView.getHeight() / 2f;
        final float cx = (sx + ex) / 2f;
        final float cy = Math.min(sy, ey) - Math.abs(ex - sx) / 2f;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                image.setTranslationX(u * u * sx + 2 * u * t * cx + t * t * ex - halfW);
                image.setTranslationY(u * u * sy + 2 * u * t * cy + t * t * ey - halfH);
                image.setScaleX(1 - 0.5f * t);
                image.setScaleY(1 - 0.5f * t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decor.removeView(image);
            }
        });
        animator.start();
    }

    public static class Builder {
        private Activity activity;
        private View startView;
        private View endView;
        private int imageRes;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** 开始移动的控件 */
        public Builder startView(View view) {
            this.startView = view;
            return this;
        }

        /** 动画终点控件 */
        public Builder endView(View view) {
            this.endView = view;
            return this;
        }

        /** 飞行的图片 */
        public Builder imageRes(int resId) {
            this.imageRes = resId;
            return this;
        }

        public AnimManager build() {
            return new AnimManager(this);
        }
    }
}
