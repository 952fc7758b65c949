/*
 * Fills one list row per GoodsBean with brand, category, up to three extra fields read from the
 * bean's JSON, the jobber name, price and count, and wires two buttons back to the hosting
 * PrintLabelActivity. getView reuses inflated rows through a ViewHolder kept in the view tag and
 * calls getItemZiduan for each extra field. getItemZiduan picks the JSON key from
 * CommodityRightViews.loadpop by the bean's type and hides the TextView whenever no value applies.
 * The context must be a PrintLabelActivity, since both button handlers cast it.
 */
package com.calnoto.managercloud.adapter.printlabel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.ui.printlabel.CommodityRightViews;
import com.calnoto.managercloud.ui.printlabel.PrintLabelActivity;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

import org.json.JSONObject;

public class ListGouWuCheAdapter extends BaseAdapter {

    private List<GoodsBean> list;
    private Context context;

    public ListGouWuCheAdapter(List<GoodsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count follows the backing list directly, so the list must not be null, and the
        // adapter must be notified after the list changes.
        return this.list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed; otherwise its cached holder is
        // reused, so every field below is set again on each bind so that the previous bean's data
        // does not show through.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.stockprint_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        // Any exception while binding is printed, and the row is still returned, possibly only
        // partly filled.
        try {
            holder.tv_brand.setText(list.get(position).getMbrand());
            holder.tv_category.setText(list.get(position).getPinlei());
            //取型号字段 、取系列字段 、取材质字段、颜色
            getItemZiduan(holder.tv_model, list.get(position), 2);
            getItemZiduan(holder.tv_series, list.get(position), 3);
            getItemZiduan(holder.tv_textureofmaterial, list.get(position), 4);
            holder.tv_colour.setText(list.get(position).getJobberNamer());
            holder.tv_danjia.setText("" + list.get(position).getPrice());
            // Appending an empty string makes setText receive text; a bare int would be taken as a
            // string resource id.
            holder.tv_num.setText(list.get(position).getNum() + "");
            // Listeners are replaced on every bind and capture the current position, so a recycled
            // row always acts on the bean it now shows. Types 1, 4 and 5 go to changeGoodsNum and
            // every other type to changeGoodsNum2; this button passes true and jian passes false.
            holder.jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(position).getType() == 1 || list.get(position).getType() == 4 || list.get(position).getType() == 5)
                        ((PrintLabelActivity) context).changeGoodsNum(position, true);
                    else
                        ((PrintLabelActivity) context).changeGoodsNum2(position, true);
                }
            });
            holder.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(position).getType() == 1 || list.get(position).getType() == 4 || list.get(position).getType() == 5)
                        ((PrintLabelActivity) context).changeGoodsNum(position, false);
                    else
                        ((PrintLabelActivity) context).changeGoodsNum2(position, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 获取单品自定义字段信息
     *
     * @param pos      下标
     * @param goodsBean 货物对象
     */
    private void getItemZiduan(TextView txt_v, GoodsBean goodsBean, int pos) {
        try {
            JSONObject json = goodsBean.getJson();
            String cdzd_str_ = "";
            // loadpop is indexed by type minus one, so a type of 0 or a type beyond the array
            // throws, and the catch then hides the field.
            String[] everyonefuzhi = CommodityRightViews.loadpop[goodsBean.getType() - 1];
            // A bean without JSON, or a slot past the end of its type's key array, hides the
            // field; for example, with a three-entry array, slots 3 and 4 are hidden.
            if (json == null || pos >= everyonefuzhi.length) {
                txt_v.setVisibility(View.GONE);
                return;
            }
            cdzd_str_ = everyonefuzhi[pos];
            // An empty key or the key "o1" always hides the field here, whatever the JSON holds.
            if (TextUtils.isEmpty(cdzd_str_) || "o1".equals(cdzd_str_)) {//单独处理隐形眼镜材质字段
                txt_v.setVisibility(View.GONE);
                return;
            }
            // optString with an empty default means that both a missing key and an empty value
            // hide the field.
            String cDZDint = json.optString(cdzd_str_, "");
            if (TextUtils.isEmpty(cDZDint)) {
                txt_v.setVisibility(View.GONE);
            } else {
                txt_v.setVisibility(View.VISIBLE);
                txt_v.setText(cDZDint);
            }
        } catch (Exception e) {
            txt_v.setVisibility(View.GONE);
        }
    }

    private class ViewHolder {
        TextView tv_brand;
        TextView tv_category;
        TextView tv_model;
        TextView tv_series;
        TextView tv_textureofmaterial;
        TextView tv_colour;
        private TextView tv_danjia, tv_num;
        private ImageButton jia, jian;

        private ViewHolder(View view) {
            tv_brand = view.findViewById(R.id.tv_brand);
            tv_brand = view.findViewById(R.id.tv_brand);
            tv_category = view.findViewById(R.id.tv_category);
            tv_model = view.findViewById(R.id.tv_model);
            tv_series = view.findViewById(R.id.tv_series);
            tv_textureofmaterial = view.findViewById(R.id.tv_textureofmaterial);
            tv_colour = view.findViewById(R.id.tv_colour);
            tv_danjia = view.findViewById(R.id.tv_danjia);
            tv_num = view.findViewById(R.id.tv_num);
            jia = view.findViewById(R.id.jia);
            jian = view.findViewById(R.id.jian);
        }
    }
}
