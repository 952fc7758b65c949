/*
 * Binds a list of DingZhiContentBean entries to rows of the create_dingzhi_item layout, showing
 * each bean's content and text in two labels. Rows are recycled through a ViewHolder kept as the
 * row view's tag, so inflating the layout and looking up the views happen only once per row view.
 */
package com.calnoto.managercloud.adapter.production;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud.ui.matching.bean.DingZhiContentBean;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

public class CreateProductionAdapter extends BaseAdapter {
    private Context context;
    private List<DingZhiContentBean> lists;

    public CreateProductionAdapter(Context context, List<DingZhiContentBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; callers that need the data must index the
        // list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.create_dingzhi_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            holder.tv_text_data.setTag(position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.tv_text_data.getTag(position);
        }
        // Both labels are set on every call, so a recycled row never keeps text from its previous
        // position.
        holder.tv_text.setText(lists.get(position).getContent());
        holder.tv_text_data.setText(lists.get(position).getText());

        return convertView;
    }

    /**
     * Holds the two labels, found once when the row is inflated.
     */
    class ViewHolder {
        private TextView tv_text;
        private TextView tv_text_data;
        private ViewHolder(View view) {
            tv_text = view.findViewById(R.id.tv_text);
            tv_text_data = view.findViewById(R.id.tv_text_data);
        }
    }
}
