/*
 * Suggestion adapter that keeps the full candidate list plus a filtered view of it. The Filter
 * rebuilds the filtered list by case-insensitive substring match on each item's String.valueOf
 * text, and publishResults swaps it in. updateData replaces both lists at once. getCount, getItem
 * and getView all read the filtered list, so positions refer to what is currently shown.
 */
package com.calnoto.managercloud.adapter.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 输入框(AutoCompleteTextView)的下拉候选：显示包含所输入文字(不分大小写)的候选项，未输入时显示全部；
 * 每项是 id 为 contentTextView 的 TextView，点选时调用方从中读取文字
 */
public class FilterAdapter<T> extends BaseAdapter implements Filterable {
    private Context context;
    private List<T> allList;
    private List<T> showList;
    private Filter filter;

    public FilterAdapter(Context context, List<T> list) {
        this.context = context;
        this.allList = list;
        // A separate copy, so that publishResults can replace showList without touching allList,
        // which stays the source for the next filtering pass.
        this.showList = new ArrayList<>(list);
    }

    /**
     * 换成新的候选列表并刷新
     */
    public void updateData(List<T> list) {
        allList = list;
        showList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showList.size();
    }

    @Override
    public T getItem(int position) {
        return showList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(showList.get(position)));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<T> result = new ArrayList<>();
                    // The constraint is trimmed and lower-cased with Locale.ROOT, and item text is
                    // lower-cased the same way. A blank or null constraint keeps every item, and
                    // "ab" matches "xABy".
                    String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                    // Android runs performFiltering on a worker thread, so it iterates over a
                    // snapshot in case updateData swaps allList on the main thread meanwhile.
                    for (T item : new ArrayList<>(allList)) {
                        if (key.length() == 0 || String.valueOf(item).toLowerCase(Locale.ROOT).contains(key)) {
                            result.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    showList = (List<T>) results.values;
                    // An empty result invalidates the data set instead of signalling a change, so
                    // the dropdown is dismissed rather than redrawn with no rows.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return filter;
    }
}
