/*
 * A RadioGroup that places its children left to right in rows and starts a new row when the next
 * child would pass the right padding edge. onMeasure runs this wrapping over the measured children
 * to work out the group's size. onLayout repeats the same test against the width it was actually
 * given, and places each child at a cursor that moves across the row and then down. Both passes
 * read each child's measured size and MarginLayoutParams, so measurement must finish before
 * layout.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 单选控件，子控件超出宽度时自动换行
 */
public class FlowRadioGroup extends RadioGroup {
    private static final String TAG = "RadioGroupEx";


    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children are measured first with the group's own specs, because the loop below reads
        // getMeasuredWidth and getMeasuredHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        final int childCount = getChildCount();

        int totalWidth = 0;
        int totalHeight = 0;
        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The cast needs margin params; RadioGroup's LayoutParams extend
            // LinearLayout.LayoutParams, which are MarginLayoutParams.
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;

            // Wrap test, e.g. width 300 with 10 padding on each side, row at 200 and a child of
            // 90: 200 + 90 + 20 = 310 > 300, so the child opens a new row. A first child that is
            // too wide also lands here, and it adds a zero-height row.
            if (totalWidth + childWidth + getPaddingLeft() + getPaddingRight() > width) {
                // Closing a row records its width and adds its tallest child to totalHeight; the
                // wrapping child then becomes the new row's first width and height.
                maxWidth = Math.max(totalWidth, maxWidth);
                totalWidth = childWidth;

                totalHeight += maxHeight;
                maxHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            } else {
                // If the next child is not out of the boundary, get a larger height of the two.
                maxHeight = Math.max(
                        maxHeight, child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin);
                totalWidth += childWidth;
            }

            // The last child is always at the last row.
            if (i == childCount - 1) {
                totalHeight += maxHeight;
                maxWidth = Math.max(totalWidth, maxWidth);
            }
        }
        // For AT_MOST and UNSPECIFIED the content size plus padding is reported; only an EXACTLY
        // spec replaces it.
        int retWidth = maxWidth + getPaddingLeft() + getPaddingRight();
        int retHeight = totalHeight + getPaddingTop() + getPaddingBottom();

        if (widthMode == MeasureSpec.EXACTLY) {
            retWidth = width;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            retHeight = height;
        }

        setMeasuredDimension(retWidth, retHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        // The cursor starts inside the padding and tracks where the next child's margin box
        // begins.
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();

        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            // This is the same wrapping test as onMeasure, but it uses r - l, so rows match
            // measurement only when the group got the width it measured with.
            if (currentX + mlp.leftMargin + child.getMeasuredWidth()
                    + mlp.rightMargin + getPaddingRight() > r - l) {
                currentX = getPaddingLeft();
                currentY += maxHeight;
                // A new row's height begins with this child's full margin-box height.
                maxHeight = getChildAt(i).getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            } else {
                // If the next child is not out of the boundary, get a larger height of the two.
                maxHeight = Math.max(maxHeight,
                        child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin);
            }

            // The child sits inside its margins at the cursor, with its measured size.
            int childLeft = currentX + mlp.leftMargin;
            int childTop = currentY + mlp.topMargin;
            int childRight = childLeft + child.getMeasuredWidth();
            int childBottom = childTop + child.getMeasuredHeight();

            child.layout(childLeft, childTop, childRight, childBottom);

            // The cursor advances past the whole margin box, so the next child's left margin adds
            // to this one's right margin.
            currentX += mlp.leftMargin + child.getMeasuredWidth() + mlp.rightMargin;
        }

    }
}
