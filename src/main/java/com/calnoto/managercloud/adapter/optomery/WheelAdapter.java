/*
 * Supplies string items to a wheel picker. bindView inflates wheel_item_list only when no view is
 * recycled and caches its item_name TextView in a holder. It then sets that text to the string at
 * the position in mList, the item list held by BaseWheelAdapter.
 */
package com.calnoto.managercloud.adapter.optomery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * 数据适配器
 *
 */


public class WheelAdapter extends BaseWheelAdapter<String> {
    private Context mContext;

    public WheelAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wheel_item_list, null);
            holder.textView = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mList comes from the base class, so this adapter shows whatever list was given to it
        // there.
        holder.textView.setText(mList.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView textView;

    }

}
