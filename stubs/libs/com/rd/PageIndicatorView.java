// Stand-in for PageIndicatorView (com.rd, romandanylyk): Maven Central does not serve it. Only the
// members this app calls, written from the callers: a row of count dots, the selected one dark.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws count dots of radiusDp, paddingDp apart and centred, the selected one in its own colour.
 * Selection changes are not animated, unlike the library, which animates them.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;
    private int radiusDp = 6;
    private int paddingDp = 8;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes are ignored in this stub, unlike the library, which reads its piv_
     * attributes such as count and radius.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    /** Space between two dots, in dp. */
    public void setPadding(int paddingDp) {
        this.paddingDp = paddingDp;
        requestLayout();
        invalidate();
    }

    /** Dot radius, in dp. */
    public void setRadius(int radiusDp) {
        this.radiusDp = radiusDp;
        requestLayout();
        invalidate();
    }

    private float px(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = px(radiusDp), gap = px(paddingDp);
        int w = (int) (count * 2 * r + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * r) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = px(radiusDp), gap = px(paddingDp);
        float total = count * 2 * r + Math.max(0, count - 1) * gap;
        float x = (getWidth() - total) / 2 + r, y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? 0xFF33AFE3 : 0xFFD0D0D0);
            canvas.drawCircle(x, y, r, paint);
            x += 2 * r + gap;
        }
    }
}
