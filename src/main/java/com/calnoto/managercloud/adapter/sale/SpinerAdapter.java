/*
 * Backs a drop-down of plain strings, one row for each string. Unless hiding is requested, the
 * first row also shows a catalog header with a fixed label and a taller minimum height. Later rows
 * hide that header and restore the layout's original minimum height. The view holder caches both
 * TextViews together with that original height, so recycled rows can be reset.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

public class SpinerAdapter extends BaseAdapter {

    private List<String> mObjects;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * When true, the header logic in getView is skipped entirely. Rows then keep whatever catalog
     * visibility and minimum height the layout or the recycled view already had.
     */
    private boolean ishide = false;

    public SpinerAdapter(Context context, List<String> objects, boolean ishide) {
        this.context = context;
        this.mObjects = objects;
        this.ishide = ishide;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the backing list reference used by getCount, getItem and getView.
     */
    public void refreshData(List<String> objects, int selIndex) {
        mObjects = objects;
        if (selIndex < 0) {
            selIndex = 0;
        }
        if (selIndex >= mObjects.size()) {
            selIndex = mObjects.size() - 1;
        }

    }


    public int getCount() {
        return mObjects.size();
    }

    public Object getItem(int position) {
        // Returns the string itself, while getItemId returns only the position.
        return mObjects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            // Captured once at inflation, before position 0 can raise it to 80. Any later row
            // bound into the same recycled view can then restore the original value.
            holder.defaultMinHeight = holder.mTextView.getMinHeight();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextView.setText(mObjects.get(position));
        // Both branches set the header state and the minimum height explicitly. A recycled view
        // that showed row 0 would otherwise keep its header and its 80 minimum on other rows.
        if (!ishide) {
            if (position > 0) {
                holder.catalog.setVisibility(View.GONE);
                holder.mTextView.setMinHeight(holder.defaultMinHeight);
            } else if (position == 0) {
                holder.catalog.setText(ResourcesUtils.getString(R.string.benDianShangPin));
                holder.catalog.setVisibility(View.VISIBLE);
                holder.mTextView.setMinHeight(80);
            }
        }
        return convertView;
    }

    public static interface IOnItemSelectListener {
        public void onItemClick(int pos);
    }

    public static class ViewHolder {
        private TextView mTextView;
        private TextView catalog;
        private int defaultMinHeight;
    }
}
