/*
 * Shows a list of ready-made detail strings, one per row, for a scanned item. Each row's text is
 * set from the string at its position, and recycled rows reuse their TextView through the view
 * tag.
 */
package com.calnoto.managercloud.adapter.scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;

import java.util.List;

/**
 * 扫码查到的商品详情：每格一行 "名称：值"
 */
public class ScannerGoodsDetailAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public ScannerGoodsDetailAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scanner_goods_detail_item, null);
            textView = (TextView) convertView.findViewById(R.id.text_detail);
            // The tag holds the TextView itself rather than a holder object, which is enough
            // because each row has only one field to bind.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(list.get(position));
        return convertView;
    }
}
