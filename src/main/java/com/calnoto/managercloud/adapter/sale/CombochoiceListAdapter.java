/*
 * Shows a vertical list of combo groups in which each row holds a group name and an embedded grid
 * of that group's ComboFather items. Each bind builds a fresh CombochoiceGridAdapter over the
 * group's list, so the grid's click handling and its needs on the context come from that adapter.
 * Row views are recycled through a ViewHolder in the view tag.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud.ui.sale.bean.ComboGroupBean;
import com.calnoto.managercloud.view.MyGridView;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

public class CombochoiceListAdapter extends BaseAdapter {
    private List<ComboGroupBean> data;
    private Context context;

    public CombochoiceListAdapter(Context context, List<ComboGroupBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of a NullPointerException.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no item lookup through the adapter: getItem always returns null and getItemId
        // always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.combo_group_item, null);
            viewHolder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
            viewHolder.groupname = (TextView) convertView.findViewById(R.id.groupname);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.groupname.setText(data.get(position).getGroupName());

        // A new grid adapter is created on every bind so that a recycled row shows the current
        // group's combos rather than those of the group it showed before.
        CombochoiceGridAdapter adapter = new CombochoiceGridAdapter(context, data.get(position).getList());
        viewHolder.gridview.setAdapter(adapter);

        return convertView;
    }

    class ViewHolder {
        private MyGridView gridview;
        private TextView groupname;

    }

}
