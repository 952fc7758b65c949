/*
 * Turns multi-finger gestures on one view into navigation: a five-finger touch shrinks the view
 * and then opens the launcher screen, and a four-finger downward drag slides the view down, opens
 * the sale screen and slides it back. ViewonTouch stores the context and attaches the listener,
 * which hands each move event to getGestures. getGestures compares the current pointers against
 * baselines recorded on the first finger down and on the last trigger. These touch fields are
 * shared per instance across events, so using one instance for two views would mix their state.
 */
package com.calnoto.managercloud.util;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.calnoto.managercloud.launcher.activity.LauncherActivity;
import com.calnoto.managercloud.ui.sale.SaleActivity;

public class ViewonTouch {
    /**
     * Minimum change, in pixels, in the distance between the first two pointers that lets a
     * four-finger move count as a new step.
     */
    private static final float MIN_MOVE_DISTANCE = 15;
    private float mStartY;
    private float mStartX;
    /**
     * Time of the last four-finger trigger; it starts at 0, so the first check after a baseline
     * always passes the 50 ms gap.
     */
    private long mStartTime;
    /**
     * Distance between pointers 0 and 1 at the last baseline; 0 means no baseline yet, and every
     * ACTION_DOWN resets it to 0.
     */
    private float mFingerSpace;
    /**
     * Latches the five-finger action so it fires once per touch sequence, until the next
     * ACTION_DOWN clears it.
     */
    private boolean mScaleStarted;
    private Context mContext;

    /**
     * Must be called before any gesture works: it stores the context later used by
     * setTranslateAnimation and installs the listener on the view.
     */
    public void ViewonTouch(final View view, final Context context) {
        mContext = context;
        view.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking strips the pointer index so the switch matches action types only;
                // pointer-down and pointer-up events fall through with no effect.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // The first finger's position is the reference point for the downward-drag
                        // test.
                        mStartX = event.getX(0);
                        mStartY = event.getY(0);
                        mFingerSpace = 0;
                        mScaleStarted = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        getGestures(event,view,context);
                        break;
                    }
                }
                // Consuming every event keeps the rest of the gesture's move events coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * 五指触摸：缩小后跳转启动页；四指向下滑动：下移后跳转销售页。
     */
    private void getGestures(MotionEvent event,View view,Context context) {
        float centerY;
        // Fires only while exactly five pointers are down; further moves with five fingers do not
        // repeat it.
        if (event.getPointerCount() == 5 && !mScaleStarted) {
               mScaleStarted = true;
               scalePictureFormCode(view, context);


        }

        if (event.getPointerCount() == 4) {
            // Only the first pointer's y is tested against mStartY, and the spacing uses just the
            // first two pointers.
            centerY = event.getY(0);
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            final float space = (float) Math.sqrt(x * x + y * y);
            // The first four-finger move only records the baseline spacing and triggers nothing.
            if (mFingerSpace == 0) {
                mFingerSpace = space;
            } else if (System.currentTimeMillis() - mStartTime > 50&& (Math.abs(space - mFingerSpace) > MIN_MOVE_DISTANCE || centerY - mStartY > 100)) {
                float scale = space / mFingerSpace;
                // The slide needs the downward drag and a spacing ratio of at most 2; spacing
                // going from 100 to 180 gives 1.8, so the slide runs, while a spacing change alone
                // only rebaselines.
                if (!(scale > 2) && centerY - mStartY > 100) {
                    setTranslateAnimation(view);
                }
                // Rebaselining here means the next trigger needs another 100 px of drag measured
                // from this point.
                mStartTime = System.currentTimeMillis();
                mStartX = event.getX();
                mStartY = event.getY();
                mFingerSpace =space;
            }
        }
    }

    private void scalePictureFormCode(View view, final Context context) {
        AnimationSet set = new AnimationSet(true);
        // Shrinks the view to 10% on both axes, around its centre.
        ScaleAnimation animationThree = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationThree.setDuration(300);
        // Fill-after leaves the view at the shrunk size when the animation ends.
        set.setFillAfter(true);
        animationThree.setInterpolator(context, android.R.anim.decelerate_interpolator);
        set.addAnimation(animationThree);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The launcher screen opens only after the 300 ms shrink has finished.
                context.startActivity(new Intent(context, LauncherActivity.class));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setTranslateAnimation(final View view) {
        AnimationSet set = new AnimationSet(true);
        // Moves the view down by its own height, with no horizontal movement.
        TranslateAnimation animationTranslate1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, 1.0f);
        animationTranslate1.setDuration(300);
        set.setFillAfter(true);
        set.addAnimation(animationTranslate1);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opens the sale screen, then plays the reverse slide from one height below back
                // to the origin, so the view ends in place.
                mContext.startActivity(new Intent(mContext,SaleActivity.class));
                AnimationSet set = new AnimationSet(true);
                TranslateAnimation animationTranslate1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
                        , Animation.RELATIVE_TO_SELF, 0.0f);
                animationTranslate1.setDuration(300);
                set.setFillAfter(true);
                set.addAnimation(animationTranslate1);
                view.startAnimation(set);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
