/*
 * Adapts a list of string maps into icon cells. Each row's "type" value picks the background
 * drawable of a single TextView. The "Package" type also gets a label from string resources, and
 * every other row has its text cleared.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;
import java.util.Map;

public class SetCommodityTypeAdapter extends BaseAdapter {
    private Context context;

    /**
     * One map per cell. Each map must hold a non-null "type" entry, because getView calls equals
     * on that value directly.
     */
    private List<Map<String, String>> dataList;



    public SetCommodityTypeAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;

        this.dataList = dataList;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the map, so callers that need the row data must
        // read dataList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = dataList.get(position);

        ListViewHolder holder = null;
        // Reuses the holder kept in the view's tag when a recycled view is passed in, so
        // findViewById runs only once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setcommoditytype_adapter, null);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        // The type checks are separate ifs, and a given string matches at most one of them, so
        // that branch alone sets the background.
        if (map.get("type").equals("lens_status")) {
            holder.ImageView.setBackgroundResource(R.drawable.yy_jingpian);
        }
        if (map.get("type").equals("frame_status")) {
            holder.ImageView.setBackgroundResource(R.drawable.yy_jingjia);
        }
        if (map.get("type").equals("sun_status")) {
            holder.ImageView.setBackgroundResource(R.drawable.yy_taiyang);
        }
        if (map.get("type").equals("presbyopic_status")) {
            holder.ImageView.setBackgroundResource(R.drawable.yy_chengpin);
        }
        if (map.get("type").equals("contact_status")) {
            holder.ImageView.setBackgroundResource(R.drawable.yy_yinxing);
        }
        if (map.get("type").equals("caresolution_status")) {
            holder.ImageView.setBackgroundResource(R.drawable.yy_huliye);
        }
        if (map.get("type").equals("accessory_status")) {
            holder.ImageView.setBackgroundResource(R.drawable.yy_peijian);
        }
        if (map.get("type").equals("Package")) {
            holder.ImageView.setBackgroundResource(R.drawable.ic_dayincanshupeizhi);
            holder.ImageView.setText(ResourcesUtils.getString(R.string.splitPrint_009));
        } else {
            // Clearing the text is needed because a recycled view may still carry the Package
            // label from an earlier row.
            holder.ImageView.setText("");
        }
        return convertView;
    }

    public final class ListViewHolder {
        TextView ImageView;

        public ListViewHolder(View view) {
            ImageView = (TextView) view.findViewById(R.id.ImageView);

        }
    }

}
