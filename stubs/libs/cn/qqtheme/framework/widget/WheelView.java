// Stand-in for AndroidPicker (cn.qqtheme.framework): Maven Central does not serve it. Only the
// members this app calls, written from the callers: a drawn wheel of text items, five rows high,
// the selected item in the middle between two divider lines. Dragging moves the items row by row;
// when the finger lifts on another item, that item becomes the selected one and is reported to the
// OnItemSelectListener (setSelectedIndex does not report).
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int ROWS = 5;

    /** The lines above and below the selected item; ratio is the share of the width left out. */
    public static class DividerConfig {
        float ratio;
        int color = 0xFF83CDE6;
        int alpha = 220;
        float thick = 2;

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int textColor = Color.BLACK;
    private float textSizeSp = 16;
    private DividerConfig divider = new DividerConfig();
    private boolean cycleDisable;
    private OnItemSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float offset;
    private int indexAtDown;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        if (selectedIndex >= this.items.size()) selectedIndex = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= items.size()) return;
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        textSizeSp = sp;
        requestLayout();
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        divider = config;
        invalidate();
    }

    /** true: the first and last items do not join into a loop. */
    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private float textPx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
    }

    private float rowHeight() {
        return textPx() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textPx());
        float widest = 0;
        for (String s : items) widest = Math.max(widest, paint.measureText(s));
        int w = resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (rowHeight() * ROWS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /** The item index that lies steps rows from the selected one, or -1 past the ends. */
    private int indexAt(int steps) {
        int n = items.size(), i = selectedIndex + steps;
        if (n == 0) return -1;
        if (!cycleDisable) return ((i % n) + n) % n;
        return i < 0 || i >= n ? -1 : i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight(), centerY = getHeight() / 2f, centerX = getWidth() / 2f;
        paint.setTextSize(textPx());
        paint.setStyle(Paint.Style.FILL);
        for (int k = -ROWS / 2 - 1; k <= ROWS / 2 + 1; k++) {
            int i = indexAt(k);
            if (i < 0) continue;
            float y = centerY + k * row + offset;
            paint.setColor(textColor);
            // Items further from the middle fade out.
            paint.setAlpha(k == 0 ? 255 : Math.max(40, 255 - 70 * Math.abs(k)));
            canvas.drawText(items.get(i), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(divider.color);
        paint.setAlpha(divider.alpha);
        paint.setStrokeWidth(divider.thick);
        float inset = getWidth() * divider.ratio / 2;
        canvas.drawLine(inset, centerY - row / 2, getWidth() - inset, centerY - row / 2, paint);
        canvas.drawLine(inset, centerY + row / 2, getWidth() - inset, centerY + row / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                indexAtDown = selectedIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by a row brings the previous item to the middle, and up the next one.
                while (offset > row / 2 && indexAt(-1) >= 0) {
                    selectedIndex = indexAt(-1);
                    offset -= row;
                }
                while (offset < -row / 2 && indexAt(1) >= 0) {
                    selectedIndex = indexAt(1);
                    offset += row;
                }
                offset = Math.max(-row / 2, Math.min(row / 2, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (selectedIndex != indexAtDown && listener != null) listener.onSelected(selectedIndex);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
