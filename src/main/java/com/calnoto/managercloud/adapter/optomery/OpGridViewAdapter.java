/*
 * Shows a string array as a grid of checkbox labels. Every cell except the last shows one remark.
 * Checking or unchecking a remark updates the remarksSelect and remarksList collections owned by
 * the hosting OptometryActivity. The last cell always reads "..." and opens that activity's text
 * editor through showEditText. The context must be an OptometryActivity, because both kinds of
 * cell cast it.
 */
package com.calnoto.managercloud.adapter.optomery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calnoto.managercloud.ui.optomery.OptometryActivity;
import com.calnoto.managercloud5_0_2.R;

/**
 * 备注界面GridView适配器
 *
 */

public class OpGridViewAdapter extends BaseAdapter {
    private Context context;
    private String[] data;

    public OpGridViewAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count includes the final array entry, but that position is always drawn as the "..."
        // cell, so its text is never shown.
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the remark string, so callers must index data
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        //convertView为null的时候初始化convertView。
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.op_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last index is reserved for the editor cell. For a 5-entry array, positions 0 to 3
        // are remarks and position 4 opens showEditText.
        if (position != data.length - 1) {
            holder.cb.setText(data[position]);
            holder.cb.setBackgroundDrawable(holder.bg);
            holder.cb.setOnClickListener(null);

            // A remark missing from remarksList and remarksSelect is unchecked. One found in either
            // is checked. The old listener is detached first so restoring the state changes neither
            // collection.
            holder.cb.setOnCheckedChangeListener(null);
            boolean checked = ((OptometryActivity) context).remarksList.contains(data[position])
                    || ((OptometryActivity) context).remarksSelect.contains(data[position]);
            holder.cb.setChecked(checked);
            holder.cb.setTextColor(checked ? context.getResources().getColor(R.color.orange) : Color.WHITE);
            // The listener is replaced on every bind, so a recycled checkbox always reports
            // changes for the current position's remark.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking adds only to remarksSelect, while unchecking removes the remark
                    // from both remarksList and remarksSelect.
                    if (isChecked) {
                        buttonView.setTextColor(context.getResources().getColor(R.color.orange));
                        ((OptometryActivity) context).remarksSelect.add(data[position]);
                    } else {
                        buttonView.setTextColor(Color.WHITE);
                        ((OptometryActivity) context).remarksList.remove(data[position]);
                        ((OptometryActivity) context).remarksSelect.remove(data[position]);
                    }
                }
            });
        } else {
            holder.cb.setText("...");
            // This cell uses a click listener instead of a checked listener, so tapping it changes
            // neither remark collection.
            holder.cb.setOnCheckedChangeListener(null);
            holder.cb.setBackgroundResource(R.drawable.ic_bt_disabled);
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OptometryActivity) context).showEditText();
                }
            });
        }

        return convertView;
    }

    public final class ViewHolder {
        private CheckBox cb;
        private Drawable bg;

        public ViewHolder(View view) {
            cb = (CheckBox) view.findViewById(R.id.cb);
            bg = cb.getBackground();
        }

    }
}
