/*
 * Called with the layout, the clicked tag view and its position.
 */
package com.calnoto.managercloud.view;

import android.view.View;

/**
 * Description: tag监听
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
