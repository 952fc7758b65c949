/*
 * Adapts a string array to a list using the platform's single-line row, whose text is the entry at
 * that position; each position also serves as the item id.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 商品类型（镜片、镜架……）名称列表。
 */
public class TypeAdapter extends BaseAdapter {

    private Context context;
    private String[] types;

    public TypeAdapter(Context context, String[] types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public String getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A given convertView is reused, so each bind only resets the text.
            convertView = LinearLayout.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
