/*
 * Lets a row slide its content child left with a ViewDragHelper to uncover a menu child beneath,
 * and tracks whether the row rests open or closed. Children are picked up as they are added; until
 * two exist, touches go to the plain FrameLayout and setStatus only records the state. Drags are
 * clamped between 0 and minus the menu width, and the release decides where the content settles.
 * computeScroll drives the slide frame by frame, and the settled position becomes a Status that
 * the listener hears only when it changes.
 */
package com.calnoto.managercloud.ui.sale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 列表条目侧滑布局：第一个子控件是藏在右侧的菜单，第二个子控件是条目内容，
 * 向左滑动内容即露出菜单
 */
public class SwipeListLayout extends FrameLayout {

    /**
     * A row is either open, with the menu showing, or closed.
     */
    public enum Status {
        Open, Close
    }

    /**
     * Reports the state after a swipe settles and the start of each open or close animation.
     */
    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    /**
     * Drives the drag and settle of the content child through the callback below.
     */
    private final ViewDragHelper mDragHelper;
    private View hiddenView;
    private View itemView;
    /**
     * Stays 0 until the first layout, when it takes the menu's measured width.
     */
    private int hiddenWidth;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Opens or closes the row. With smooth the content slides and the listener hears the change
     * when it settles; without it the content jumps there and the listener hears it at once.
     */
    public void setStatus(Status status, boolean smooth) {
        // Before both children exist only the state is recorded; onLayout applies an Open state
        // once the views are laid out.
        if (itemView == null) {
            this.status = status;
            return;
        }
        // With a menu 160 px wide, the open target is left = -160 and the closed target is 0.
        int left = status == Status.Open ? -hiddenWidth : 0;
        if (smooth) {
            if (listener != null) {
                if (status == Status.Open) {
                    listener.onStartOpenAnimation();
                } else {
                    listener.onStartCloseAnimation();
                }
            }
            // smoothSlideViewTo returns false when the view is already there, so the status is set
            // now; otherwise onViewDragStateChanged reports it at idle.
            if (mDragHelper.smoothSlideViewTo(itemView, left, itemView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                changeStatus(status);
            }
        } else {
            // Moves by the difference, so content at left -40 moves 40 px right to close.
            itemView.offsetLeftAndRight(left - itemView.getLeft());
            changeStatus(status);
        }
    }

    private void changeStatus(Status newStatus) {
        // Listeners hear only real changes, so closing a closed row is silent.
        boolean changed = status != newStatus;
        status = newStatus;
        if (changed && listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Runs after each added child; the first two children become the menu and the content.
        findChildren();
    }

    private void findChildren() {
        if (getChildCount() >= 2) {
            hiddenView = getChildAt(0);
            itemView = getChildAt(1);
        }
    }

    /**
     * The menu sits against the right edge under the content; an open row keeps its content
     * shifted left by the menu's width across layout passes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hiddenView == null || itemView == null) {
            return;
        }
        hiddenWidth = hiddenView.getMeasuredWidth();
        int width = right - left;
        // Pins the menu against the right edge and keeps the vertical position that super.onLayout
        // gave it.
        hiddenView.layout(width - hiddenWidth, hiddenView.getTop(), width, hiddenView.getBottom());
        if (status == Status.Open) {
            // super.onLayout puts the content back at left 0, so an open row is shifted again:
            // left 0 becomes -hiddenWidth.
            itemView.offsetLeftAndRight(-hiddenWidth - itemView.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (itemView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Once both children exist, the drag helper alone decides when a gesture is taken from the
        // children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemView == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returns true so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the slide one frame and asks for the next frame until settling ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content child can be dragged; touches on the menu never start a drag.
            return child == itemView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above 0 lets the helper count a horizontal move past the touch slop as a
            // drag.
            return hiddenWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a 160 px menu, a drag to -200 stops at -160 and a drag to +30 stops at 0.
            return Math.max(-hiddenWidth, Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the content's top, so the row never moves vertically.
            return child.getTop();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && itemView != null) {
                // The hiddenWidth > 0 check matters because with no menu width, left 0 equals -0
                // and would otherwise count as Open.
                changeStatus(itemView.getLeft() == -hiddenWidth && hiddenWidth > 0 ? Status.Open : Status.Close);
            }
        }

        /**
         * A release opens the row when it was flung left or dragged past half the menu width,
         * otherwise it closes.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any leftward fling opens and any rightward fling closes; with no velocity, a 160 px
            // menu opens past -80, so a drop at -90 opens.
            boolean open = xvel < 0 || (xvel == 0 && itemView.getLeft() < -hiddenWidth / 2);
            if (open) {
                if (listener != null) {
                    listener.onStartOpenAnimation();
                }
                mDragHelper.settleCapturedViewAt(-hiddenWidth, itemView.getTop());
            } else {
                if (listener != null) {
                    listener.onStartCloseAnimation();
                }
                mDragHelper.settleCapturedViewAt(0, itemView.getTop());
            }
            // Starts the frame loop that computeScroll then keeps running until the content
            // settles.
            ViewCompat.postInvalidateOnAnimation(SwipeListLayout.this);
        }
    }
}
