/*
 * Lists combo group names for selection. Each row shows one name, blue when it is the selected
 * group and dark otherwise. Tapping a row records it as selected, redraws the list so the colours
 * move, and asks the hosting CombochoiceActivity to query that group's combos.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud.ui.sale.CombochoiceActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

/**
 * 套餐分组列表：点击分组后查询该分组的套餐
 */
public class ComboRightAdapter extends BaseAdapter {
    private Context context;
    private List<String> groupNames;
    /**
     * -1 matches no row, since positions start at 0, so nothing is highlighted until the first
     * tap.
     */
    private int selectIndex = -1;

    public ComboRightAdapter(Context context, List<String> groupNames) {
        this.context = context;
        this.groupNames = groupNames;
    }

    @Override
    public int getCount() {
        return groupNames.size();
    }

    @Override
    public Object getItem(int position) {
        return groupNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are recycled through the tag holder, so the text and colour below must be set
            // on every call, not only when inflating.
            convertView = LayoutInflater.from(context).inflate(R.layout.combo_right_item, null);
            holder = new ViewHolder();
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_groupname.setText(groupNames.get(position));
        // Both colours are set explicitly, so a recycled row that was blue goes back to dark when
        // it is no longer selected.
        holder.tv_groupname.setTextColor(ResourcesUtils.getColor(position == selectIndex ? R.color.blue : R.color.blackde));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before notifyDataSetChanged so that the redraw colours
                // the tapped row. The cast below requires the adapter's context to be a
                // CombochoiceActivity, otherwise the tap throws.
                selectIndex = position;
                notifyDataSetChanged();
                ((CombochoiceActivity) context).chaxuntaocan(groupNames.get(position));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_groupname;
    }
}
