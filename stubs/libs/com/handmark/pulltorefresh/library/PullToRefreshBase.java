// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): Maven Central does not
// serve it. Only the members this app calls, written from the callers: a vertical container with a
// label above and below a real list; dragging the list past its first (last) row by more than the
// threshold and letting go shows the refreshing label and calls the listener's
// onPullDownToRefresh (onPullUpToRefresh); onRefreshComplete hides the label again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Stands in for the pull-to-refresh base view with a plain vertical LinearLayout, where a text
 * label above or below the list is simply shown or hidden. The library instead scrolls the whole
 * view with the finger and draws its header with an image and an animation.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        /**
         * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean fromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean fromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final AttributeSet attrs;
    private final T refreshableView;
    private final Label header;
    private final Label footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private float downY;
    private Label pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        setOrientation(VERTICAL);
        header = new Label(context);
        footer = new Label(context);
        refreshableView = createRefreshableView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refresh threshold here is a fixed 48 dp. The library switches to release-to-refresh
        // once the pull passes the height of its header.
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context);

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Only OnRefreshListener2 is accepted here. The library also offers an overload taking the
     * single-method OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        refreshableView.setEmptyView(emptyView);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        refreshableView.setOnScrollListener(l);
    }

    /** Ends the refresh started by a pull: hides the labels. */
    public void onRefreshComplete() {
        // The labels are hidden at once here, whereas the library animates its header back out of
        // view.
        refreshing = false;
        pulling = null;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The texts of the top label (includeStart), the bottom one (includeEnd) or both. */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final Label[] targets = includeStart && includeEnd ? new Label[]{header, footer}
                : includeStart ? new Label[]{header} : includeEnd ? new Label[]{footer} : new Label[0];
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (Label t : targets) t.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (Label t : targets) t.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (Label t : targets) t.setReleaseLabel(label);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (Label t : targets) t.setLastUpdatedLabel(label);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            // Reached when the list did not take the touch (e.g. it is empty): keep tracking.
            track(ev);
            return !refreshing && mode != Mode.DISABLED;
        }
        float distance = Math.abs(ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulling.show(distance >= threshold ? pulling.release : pulling.pull);
                break;
            case MotionEvent.ACTION_UP:
                if (distance >= threshold) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                break;
        }
        return true;
    }

    /** Follows a gesture until it becomes a pull; returns true once it is one. */
    private boolean track(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && mode.fromStart() && !refreshableView.canScrollVertically(-1)) {
                pulling = header;
            } else if (dy < -touchSlop && mode.fromEnd() && !refreshableView.canScrollVertically(1)) {
                pulling = footer;
            }
            if (pulling != null) {
                pulling.show(pulling.pull);
                return true;
            }
        }
        return false;
    }

    private void startRefresh() {
        refreshing = true;
        Label which = pulling;
        which.show(which.refreshing);
        if (listener != null) {
            if (which == header) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /** The label shown above (header) or below (footer) the list while pulling or refreshing. */
    private static class Label extends TextView implements ILoadingLayout {
        CharSequence pull = "Pull to refresh";
        CharSequence release = "Release to refresh";
        CharSequence refreshing = "Loading...";
        CharSequence lastUpdated;

        Label(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void show(CharSequence state) {
            setText(lastUpdated == null ? state : state + "\n" + lastUpdated);
            setVisibility(VISIBLE);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label;
        }
    }
}
