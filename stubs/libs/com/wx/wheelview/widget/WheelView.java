// Stand-in for the WheelView library (com.wx.wheelview): Maven Central does not serve it. Only the
// members this app calls, written from the callers: a ListView that shows wheelSize rows with the
// selected row in the middle; a tap on a row, or a scroll that comes to rest, selects the row in the
// middle and reports it to the OnWheelItemSelectedListener, as setSelection does.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    /** Colours (0 = leave as is) and text size in px (0 = leave as is). */
    public static class WheelViewStyle {
        public int backgroundColor;
        public int holoBorderColor = 0xFF33B5E5;
        public int textColor = 0xFF888888;
        public int selectedTextColor = 0xFF000000;
        public int textSize;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> adapter;
    private int wheelSize = 3;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private int current;
    private int itemHeight;
    private final Paint paint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setClipToPadding(false);
        setOnItemClickListener((parent, view, position, id) -> setSelection(position));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE) setSelection(middlePosition());
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        adapter.setData(data);
        if (current >= adapter.getCount()) current = 0;
        super.setSelectionFromTop(current, getPaddingTop());
    }

    /** How many rows show at once. */
    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        itemHeight = 0;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        if (style.backgroundColor != 0) setBackgroundColor(style.backgroundColor);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Selects the row at position, puts it in the middle and reports it to the listener. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) return;
        current = position;
        super.setSelectionFromTop(position, getPaddingTop());
        adapter.notifyDataSetChanged();
        if (listener != null) listener.onItemSelected(position, adapter.getItem(position));
    }

    public T getSelectionItem() {
        if (adapter == null || current >= adapter.getCount()) return null;
        return adapter.getItem(current);
    }

    /** Colours a row's text by the style: the selected row apart from the others. */
    public void decorate(View row, int position) {
        TextView text = findText(row);
        if (text == null) return;
        int color = position == current ? style.selectedTextColor : style.textColor;
        if (color != 0) text.setTextColor(color);
        if (style.textSize > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private int middlePosition() {
        int center = getHeight() / 2, best = current, bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int d = Math.abs((c.getTop() + c.getBottom()) / 2 - center);
            if (d < bestDistance) {
                bestDistance = d;
                best = getFirstVisiblePosition() + i;
            }
        }
        return best;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight == 0 && adapter != null && adapter.getCount() > 0) {
            View row = adapter.getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
            // Room above the first row and below the last so that each can sit in the middle.
            int pad = itemHeight * (wheelSize / 2);
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
            super.setSelectionFromTop(current, pad);
        }
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.None || itemHeight == 0) return;
        // Lines above and below the middle row.
        paint.setColor(style.holoBorderColor);
        paint.setStrokeWidth(2);
        int top = getPaddingTop(), bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, paint);
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
    }
}
