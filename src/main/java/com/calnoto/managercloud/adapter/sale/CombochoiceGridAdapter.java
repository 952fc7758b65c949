/*
 * Renders each ComboFather as a fixed-size grid cell that shows its colour, name, price and a mode
 * label with a status line. Taps are sent back to the hosting CombochoiceActivity. Cells are
 * recycled through a ViewHolder kept in the view's tag, so every field that differs between rows
 * is reset on each bind. Type "1" combos open a popup flow through changePop then refreshpopview,
 * and every other type goes to getTypeTwo. The context must be a CombochoiceActivity for clicks
 * and an Activity for backgroundAlpha, or the casts throw ClassCastException.
 */
package com.calnoto.managercloud.adapter.sale;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnoto.database.sqlbean.ComboFather;
import com.calnoto.managercloud.ui.sale.CombochoiceActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

public class CombochoiceGridAdapter extends BaseAdapter {
    private List<ComboFather> data;
    private Context context;
    private PopupWindow popwindow;
    private LinearLayout root;
    private ImageView iv_delete;

    public CombochoiceGridAdapter(Context context, List<ComboFather> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the ComboFather, so callers that need the bean must
        // index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the cell and looks up its views only when there is no recycled view; a recycled
        // view reuses the holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.combochoicegriditem, null);
            // Each cell gets a fixed width and height from the y390 and y250 dimensions,
            // overriding the inflated layout's own size.
            convertView.setLayoutParams(new AbsListView.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.y390), context.getResources().getDimensionPixelSize(R.dimen.y250)));
            viewHolder.linear_bg = (LinearLayout) convertView.findViewById(R.id.linear_bg);
            viewHolder.tv_moshi = (TextView) convertView.findViewById(R.id.tv_moshi);
            viewHolder.tv_yichu = (TextView) convertView.findViewById(R.id.tv_yichu);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null or empty colour falls back to the default blue; a non-empty string that
        // Color.parseColor cannot read throws IllegalArgumentException.
        String color = data.get(position).getCf_color();
        if (color != null && !color.equals("")) {
            viewHolder.linear_bg.setBackgroundColor(Color.parseColor(color));
        } else {
            viewHolder.linear_bg.setBackgroundColor(Color.parseColor("#4fb9eb"));
        }

        viewHolder.tv_name.setText(data.get(position).getCf_name());
        viewHolder.tv_jiage.setText(ResourcesUtils.getString(R.string._RMB_) + data.get(position).getCf_price());
        // The status line is made visible on every bind because a recycled cell may still be GONE
        // from an earlier mode-one row whose two flags were both "0".
        viewHolder.tv_yichu.setVisibility(View.VISIBLE);

        // For mode one the status text is picked by later checks overriding earlier ones. For
        // example, priceout "5" and upgrade "1" first set _yiChu_, then _shenJi_, then finally
        // _shengJi_yiChu_. When both flags are "0" the line is hidden.
        if (data.get(position).getCf_type().equals("1")) {
            viewHolder.tv_moshi.setText(ResourcesUtils.getString(R.string.moShiYi));
            if (!data.get(position).getCf_priceout().equals("0")) {
                viewHolder.tv_yichu.setText(ResourcesUtils.getString(R.string._yiChu_));

            }
            if (!data.get(position).getCf_upgrade().equals("0")) {
                //升级
                viewHolder.tv_yichu.setText(ResourcesUtils.getString(R.string._shenJi_));

            }
            if (!data.get(position).getCf_priceout().equals("0") && !data.get(position).getCf_upgrade().equals("0")) {
                viewHolder.tv_yichu.setText(ResourcesUtils.getString(R.string._shengJi_yiChu_));

            }
            if (data.get(position).getCf_priceout().equals("0") && data.get(position).getCf_upgrade().equals("0")) {
                //啥也没有
                viewHolder.tv_yichu.setVisibility(View.GONE);
            }
        } else {
            //模式二
            if (data.get(position).getCf_counts() != null) {
                // For mode two the status line is reused to show the item count after the label.
                viewHolder.tv_moshi.setText(ResourcesUtils.getString(R.string.moShiEr));
                viewHolder.tv_yichu.setText(ResourcesUtils.getString(R.string.shangPinShuLiang_colon) + data.get(position).getCf_counts());
            }
        }
        // The listener is set again on every bind so that a recycled cell reacts for the row it
        // now shows, through the captured final position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).getCf_type().equals("1")) {
                    //套餐模式一
                    ((CombochoiceActivity) context).changePop();
                    ((CombochoiceActivity) context).refreshpopview(data.get(position));
                } else {
                    ((CombochoiceActivity) context).getTypeTwo(data.get(position));
                }
            }

        });


        return convertView;
    }

    /**
     * Caches the cell's child views so that findViewById runs once per inflated cell.
     */
    class ViewHolder {
        private ImageView iv_xiangqing;
        private TextView tv_moshi;
        private TextView tv_yichu;
        private TextView tv_name;
        private TextView tv_jiage;
        private LinearLayout linear_bg;

    }


    /**
     * Sets the window alpha, where lower values make it more transparent, and turns on dimming
     * behind it. It writes the attributes back because changing lp alone does not update the
     * window.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }


}
