/*
 * Binds a list of ApplicationInfo entries into grid cells and marks the chosen ones with a white
 * background, the rest with search_back. A tap toggles an entry in the hosting
 * LauncherAddActivity's addList and recolors the cell at once. The context must therefore be a
 * LauncherAddActivity, or the casts fail with ClassCastException. Icons come from ChannelManage by
 * matching the entry's getTextWen() against the name list and reading the icon at the same index.
 */
package com.calnoto.managercloud.launcher.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud.launcher.bean.ChannelManage;
import com.calnoto.managercloud.launcher.widget.ApplicationInfo;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

public class LauncherAddAdapter extends BaseAdapter {

    private Context context;
    private List<ApplicationInfo> list;

    /**
     * list must be non-null, because getCount reads its size directly.
     */
    public LauncherAddAdapter(Context context, List<ApplicationInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as a boxed Integer, not the ApplicationInfo at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled cells reuse the ViewHolder stored in the tag, so their children aren't looked
        // up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.launcher_add_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 比较在名字一样顺序一样的情况下imagID可以set
        final ApplicationInfo info = list.get(position);

        // The color is set on every bind because a recycled cell keeps whatever color it last
        // showed.
        if (((LauncherAddActivity) context).addList.contains(info)) {
            holder.linear_root.setBackgroundColor(Color.WHITE);
        } else {
            holder.linear_root.setBackgroundColor(context.getResources().getColor(R.color.search_back));
        }
        // For example, if getTextWen() is at index 2 of the name list and the icon list has at
        // least 3 entries, icon 2 is used. An index of -1 or one past the icon list sets neither
        // icon nor label.
        int size = ChannelManage.getLauncherListCh_ZN().indexOf(info.getTextWen());
        if (size >= 0 && size < ChannelManage.getLauncherIcon().size()) {

            // The icon list's elements must be Integer drawable resource ids for this cast.
            holder.iv_imag.setBackgroundResource((Integer) ChannelManage.getLauncherIcon().get(size));
            holder.tv_text.setText(info.getText());
        }
        holder.linear_root.setClickable(true);
        // The listener is reattached on each bind so that it captures this position's info.
        holder.linear_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains and remove(Object) go by ApplicationInfo.equals, and remove drops only
                // the first equal entry.
                if (((LauncherAddActivity) context).addList.contains(info)) {
                    ((LauncherAddActivity) context).addList.remove(info);
                    // Only the tapped view is recolored. There is no notifyDataSetChanged, and the
                    // next bind recomputes the color from addList.
                    v.setBackgroundColor(context.getResources().getColor(R.color.search_back));
                } else {
                    ((LauncherAddActivity) context).addList.add(info);
                    v.setBackgroundColor(Color.WHITE);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the icon, label and root views of one cell.
     */
    private final class ViewHolder {
        ImageView iv_imag;
        TextView tv_text;
        LinearLayout linear_root;

        public ViewHolder(View convertView) {
            iv_imag = (ImageView) convertView.findViewById(R.id.iv_img);
            tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            linear_root = (LinearLayout) convertView.findViewById(R.id.linear_root);
        }
    }

}
