/*
 * Gives the vip package's generic filter adapter a name in this package, passing context and list
 * straight through.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;

import java.util.List;

/**
 * 同 {@link com.calnoto.managercloud.adapter.vip.FilterAdapter}：输入框的下拉候选
 */
public class FilterAdapter<T> extends com.calnoto.managercloud.adapter.vip.FilterAdapter<T> {

    public FilterAdapter(Context context, List<T> list) {
        super(context, list);
    }
}
