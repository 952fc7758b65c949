/*
 * Shows a fixed five-row status list, one row per label in tips, and colors each row's text and
 * icon from the single int person3 given to the constructor. Row 0 is highlighted only when
 * person3 is 0, while rows 1 to 4 light up cumulatively up to person3. For example, person3 = 2
 * gives blue rows 1 and 2 and gray rows 0, 3 and 4. The last row's icon is turned upside down, and
 * every other row is reset to upright because getView reuses recycled row views.
 */
package com.calnoto.managercloud.adapter.diaobo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class LcAdapter extends BaseAdapter {
    private Context context;
    /**
     * The order of these labels fixes each one's position, and positions are what person3 is
     * compared against.
     */
    private String[] tips = {ResourcesUtils.getString(R.string.yiZuoFei), ResourcesUtils.getString(R.string._weiShenHe_), ResourcesUtils.getString(R.string._shenHeBuTongGuo_), ResourcesUtils.getString(R.string._shenHeTongGuo_), ResourcesUtils.getString(R.string._yiWanCheng_)};
    /**
     * Values above 4 highlight all of rows 1 to 4, and negative values leave every row gray.
     */
    private int person3;

    public LcAdapter(Context context, int person3) {
        this.context = context;
        this.person3 = person3;
    }

    @Override
    public int getCount() {
        return tips.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a label, so getItem callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lc_listitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_content.setText(tips[position]);

        // Row 0 uses the opposite rule from the other rows: it is blue only when person3 is
        // exactly 0.
        if (position == 0) {
            if (person3 != 0) {
                holder.tv_content.setTextColor(context.getResources().getColor(com.selrilio.android.common.R.color.gray));
                holder.imgs.setBackground(context.getResources().getDrawable(R.drawable.ic_zhuangtai_gray));
            } else {
                holder.tv_content.setTextColor(context.getResources().getColor(R.color.blueline));
                holder.imgs.setBackground(context.getResources().getDrawable(R.drawable.ic_zhuangtai_blue));
            }
        } else {

            /**
             * 已到达的步骤（1 到 person3）高亮显示
             */
            if (person3 > 0 && position <= person3) {
                holder.tv_content.setTextColor(context.getResources().getColor(R.color.blueline));
                holder.imgs.setBackground(context.getResources().getDrawable(R.drawable.ic_zhuangtai_blue));
            } else {
                holder.tv_content.setTextColor(context.getResources().getColor(com.selrilio.android.common.R.color.gray));
                holder.imgs.setBackground(context.getResources().getDrawable(R.drawable.ic_zhuangtai_gray));
            }
        }

        /**
         * 反向排列
         */
        if (position == tips.length - 1) {
            // The pivot is given in pixels of the icon view, so the flip turns around that point
            // rather than necessarily around the view's center.
            holder.imgs.setPivotX(13);
            holder.imgs.setPivotY(15);
            holder.imgs.setRotation(180);
        } else {
            // Without this reset, a recycled view that last showed the final row would keep its
            // 180 degree rotation.
            holder.imgs.setRotation(0);
        }
        return convertView;
    }


    private class ViewHolder {
        private TextView tv_content;
        private ImageView imgs;

        private ViewHolder(View convertView) {
            imgs = (ImageView) convertView.findViewById(R.id.imgs);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        }
    }
}
