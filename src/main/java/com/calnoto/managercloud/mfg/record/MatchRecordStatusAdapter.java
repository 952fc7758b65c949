/*
 * Shows the status names as a plain text list and highlights the row clicked last. A click stores
 * the position, redraws so the highlight moves, and asks the hosting record screen to search again
 * with the status code at that same position. The position therefore indexes both the names and
 * ShopDate.match_status_list.
 */
package com.calnoto.managercloud.mfg.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud5_0_2.R;

/**
 * 配货记录侧栏的状态筛选列表：名称取自 R.array.match_status，
 * 下标与 ShopDate.match_status_list 的状态码一一对应；点击某项按该状态重新查询。
 */
public class MatchRecordStatusAdapter extends BaseAdapter {

    private String[] statusNames;
    private Context context;
    /**
     * -1 leaves every row white until the first click.
     */
    private int selected = -1;

    public MatchRecordStatusAdapter(String[] statusNames, Context context) {
        this.statusNames = statusNames;
        this.context = context;
    }

    @Override
    public int getCount() {
        return statusNames.length;
    }

    @Override
    public String getItem(int position) {
        return statusNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(getItem(position));
        convertView.setBackgroundColor(context.getResources().getColor(position == selected
                ? R.color.list_grayitem : com.selrilio.android.common.R.color.white));
        // The listener is set again on each bind because a recycled view may now show a different
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // The cast requires the adapter to have been built with a MatchingRecordActivity
                // as its context.
                notifyDataSetChanged();
                ((MatchingRecordActivity) context).searchMatchRecord(ShopDate.match_status_list.get(position), true);
            }
        });
        return convertView;
    }
}
