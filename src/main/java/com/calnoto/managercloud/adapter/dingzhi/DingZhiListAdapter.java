/*
 * Renders stock-item rows from a list of JSONObjects and chooses which JSON keys to show from each
 * item's stock_type. The value of stock_type minus one indexes both the types label array and the
 * four parallel key arrays one to four, so a row's four detail columns come from the same column
 * across those arrays. The hosting Context must be a DingZhiAddActivity. Its isMatching flag picks
 * the quantity key and decides whether the views element is shown. Every row also shows the same
 * ity_Number passed to the constructor.
 */
package com.calnoto.managercloud.adapter.dingzhi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud.ui.matching.DingZhiAddActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiListAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> goodsLists;
    private String[] types;

    /**
     * Each of one to four has seven entries in the same stock_type order; for example, stock_type
     * 2 reads gframe_brand, gframe_style, gframe_material and colorNumber.
     */
    private String[] one = new String[]{"lens_brand", "gframe_brand", "sun_brand", "presbyopic_brand", "contact_brand", "caresolution_brand", "accessory_brand"};
    private String[] two = new String[]{"lens_rule", "gframe_style", "sun_model", "presbyopic_style", "contact_model", "caresolution_model", "accessory_model"};
    private String[] three = new String[]{"lens_colorFilm", "gframe_material", "sun_material", "presbyopic_lensMaterial", "contact_material", "caresolution_material", "minicategory"};
    private String[] four = new String[]{"degree_cyl", "colorNumber", "colorNumber", "degree_cyl", "degree_cyl", "caresolution_rule", "accessory_size"};
    private String ity_Number;

    public DingZhiListAdapter(Context context, List<JSONObject> goodsLists, String ity_Number) {
        this.context = context;
        this.goodsLists = goodsLists;
        this.types = ResourcesUtils.getStringArray(R.array.stockinactivity);
        this.ity_Number = ity_Number;
    }

    @Override
    public int getCount() {
        return goodsLists.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.dingzhi_goodsitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            JSONObject object = goodsLists.get(position);
            // stock_type is 1-based and must lie between 1 and 7 for the key arrays. A value of 0
            // or anything above 7 throws ArrayIndexOutOfBoundsException, which the JSONException
            // catch below does not handle.
            int index = object.getInt("stock_type");
            holder.tv_leixing.setText(types[index - 1]);
            holder.tv_danhao.setText(ity_Number);

            // This column passes a different default string resource from the other three columns.
            holder.tv_pinpai.setText(StaticMethod.getNotEmptyKeyValue(object, one[index - 1], ResourcesUtils.getString(R.string._keHuTiGong_)));
            holder.tv_pinlei.setText(StaticMethod.getNotEmptyKeyValue(object, two[index - 1], ResourcesUtils.getString(R.string._wu_)));
            holder.tv_xinghao.setText(StaticMethod.getNotEmptyKeyValue(object, three[index - 1], ResourcesUtils.getString(R.string._wu_)));
            holder.tv_sehao.setText(StaticMethod.getNotEmptyKeyValue(object, four[index - 1], ResourcesUtils.getString(R.string._wu_)));

            // The cast throws ClassCastException if the adapter was built with any other Context
            // type.
            if (((DingZhiAddActivity) context).isMatching) {
                // getString throws JSONException when the chosen quantity key is missing. That
                // skips the remaining updates for this row, so those fields keep whatever a
                // recycled view last showed.
                holder.tv_shuliang.setText(object.getString("goodsCounts"));
            } else {
                holder.tv_shuliang.setText(object.getString("num"));
            }

            holder.tv_sehao.setText(StaticMethod.getNotEmptyKeyValue(object, four[index - 1], ResourcesUtils.getString(R.string._wu_)));

            if (((DingZhiAddActivity) context).isMatching) {
                holder.views.setVisibility(View.GONE);
            } else {
                holder.views.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_leixing;
        private TextView tv_danhao;
        private TextView tv_pinpai;
        private TextView tv_pinlei;
        private TextView tv_xinghao;
        private TextView tv_sehao;
        private TextView tv_shuliang;
        private View views;

        private ViewHolder(View convertView) {
            tv_leixing = (TextView) convertView.findViewById(R.id.tv_leixing);
            tv_danhao = (TextView) convertView.findViewById(R.id.tv_danhao);
            tv_pinpai = (TextView) convertView.findViewById(R.id.tv_pinpai);
            tv_pinlei = (TextView) convertView.findViewById(R.id.tv_pinlei);
            tv_xinghao = (TextView) convertView.findViewById(R.id.tv_xinghao);
            tv_sehao = (TextView) convertView.findViewById(R.id.tv_sehao);
            tv_shuliang = (TextView) convertView.findViewById(R.id.tv_shuliang);
            views = convertView.findViewById(R.id.views);

        }
    }
}
