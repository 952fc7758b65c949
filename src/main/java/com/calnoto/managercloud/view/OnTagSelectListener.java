/*
 * Called with the layout and the current Integer selection list.
 */
package com.calnoto.managercloud.view;

import java.util.List;

/**
 * Description: 选择监听
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
