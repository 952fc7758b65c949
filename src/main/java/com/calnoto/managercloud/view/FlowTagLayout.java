/*
 * Adds tap handling to TagFlowLayout. Each child added gets a click listener that reports the tap,
 * flips the child's selected state and then sends the full list of selected indexes. The selection
 * lives only in each child's own selected flag, so the layout keeps no list between taps.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可点击、可多选的标签流式布局
 */
public class FlowTagLayout extends TagFlowLayout {
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    /**
     * A tap on a tag reports the click, toggles that tag's selected state and then reports every
     * selected position, in child order.
     */
    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        // This replaces any click listener the child already had.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time, so it stays correct after children are
                // removed or reordered.
                int position = indexOfChild(v);
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onItemClick(FlowTagLayout.this, v, position);
                }
                // The click listener sees the state from before this toggle. The select listener
                // sees the state after it.
                v.setSelected(!v.isSelected());
                if (mOnTagSelectListener != null) {
                    // The list is rebuilt from the children on every tap, so it always matches
                    // what is drawn.
                    List<Integer> selected = new ArrayList<>();
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i).isSelected()) {
                            selected.add(i);
                        }
                    }
                    mOnTagSelectListener.onItemSelect(FlowTagLayout.this, selected);
                }
            }
        });
    }
}
