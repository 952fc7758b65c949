/*
 * Turns a list of GoodsBean items into numbered rows of a goods detail list, reusing row views
 * through a ViewHolder stored in each view's tag. getView fills each row from the bean's getters
 * plus values read from its JSON object, and alternates the row background by position. The
 * adapter keeps the list reference it was given, not a copy.
 */
package com.calnoto.managercloud.mfg.buhuo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;

import org.json.JSONObject;

public class BuhuoDetailHistoryAdapter extends BaseAdapter {
    private Context context;

    private List<GoodsBean> buhuodetailList;

    public BuhuoDetailHistoryAdapter(Context context, List<GoodsBean> buhuodetailList) {
        this.context = context;
        this.buhuodetailList = buhuodetailList;
    }

    @Override
    public int getCount() {
        // Throws if the list passed to the constructor was null.
        return buhuodetailList.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        return buhuodetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to reuse. Otherwise the holder saved in
        // the tag is reused, so every field below must be overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.purchase_detail_title2_2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置行的背景色，作用：将视图进行分组
        if (position % 2 == 0) {
            holder.linear_backg.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));

        } else {
            holder.linear_backg.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));

        }
        GoodsBean data = getItem(position);

        // The visible number counts from one, so position 2 shows "3.".
        holder.tv_xuhao.setText((position + 1) + ".");
        JSONObject cj = data.getJson();
        // An empty object stands in when the bean has no JSON, so the lookups below return their
        // defaults instead of failing.
        if (cj == null) {
            cj = new JSONObject();
        }
        holder.tv_buhuoriqi.setText(formatItyDate(cj));
        holder.tv_brand.setText(nz(data.getMbrand()));
        // Joins three fields with spaces and trims the ends, so if only the first is present the
        // text is that value alone. A missing middle value still leaves a double space inside.
        holder.tv_pinglei.setText((nz(data.getPinlei()) + " " + nz(data.getModel()) + " " + nz(data.getMaterial())).trim());

        holder.tv_type.setText(nz(data.getTypeName()));
        holder.tv_color.setText(nz(data.getJobberNamer()));
        holder.tv_count.setText(data.getNum() + "");
        // These are cleared rather than filled, because a reused row would otherwise still show
        // the previous item's text.
        holder.tv_dhcount.setText("");
        holder.tv_daohuoriqi.setText("");
        holder.tv_caigouprice.setText(StaticMethod.getNotEmptyKeyValue(cj, "noPrice", ""));
        holder.tv_ax.setText("");
        // The "R,L" pair is shown only when the R value is non-empty.
        if (!TextUtils.isEmpty(cj.optString("gframe_aspect_R", ""))) {
            holder.tv_ax.setText(StaticMethod.getNotEmptyKeyValue(cj, "gframe_aspect_R", "") + "," + StaticMethod.getNotEmptyKeyValue(cj, "gframe_aspect_L", ""));

        } else {
            holder.tv_ax.setText("");

        }
        return convertView;
    }

    /**
     * 补货明细时间 ity_date 可为数字时间戳或日期字符串（ISO8601 的 'T' 替换为空格，截取前 19 位）。
     */
    private static String formatItyDate(JSONObject json) {
        if (json == null) {
            return "";
        }
        Object v = json.opt("ity_date");
        // A numeric value is passed as a long to DateUtil.sdf2 for formatting.
        if (v instanceof Number) {
            return DateUtil.sdf2.format(((Number) v).longValue());
        }
        // For a string, each T becomes a space, and a missing key gives an empty result.
        String s = json.optString("ity_date", "").trim().replace('T', ' ');
        if (s.isEmpty()) {
            return "";
        }
        // For example, a 23-character value with milliseconds loses its last 4 characters, while a
        // 16-character value is kept whole.
        if (s.length() >= 19) {
            s = s.substring(0, 19);
        }
        return s;
    }

    private static String nz(String s) {
        // Maps null to an empty string so the row text never shows "null".
        return s == null ? "" : s;
    }

    /**
     * Holds one row's views, which are looked up once when the row is inflated.
     */
    class ViewHolder {
        private LinearLayout linear_backg;
        private TextView tv_xuhao;
        private TextView tv_buhuoriqi;
        private TextView tv_type;
        private TextView tv_brand;
        private TextView tv_pinglei;
        private TextView tv_color;
        private TextView tv_count;
        private TextView tv_dhcount;
        private TextView tv_daohuoriqi;
        private TextView tv_caigouprice;
        private TextView tv_ax;

        public ViewHolder(View convrtview) {

            linear_backg = (LinearLayout) convrtview.findViewById(R.id.linear_backg);
            tv_xuhao = (TextView) convrtview.findViewById(R.id.tv_xuhao);
            tv_buhuoriqi = (TextView) convrtview.findViewById(R.id.tv_buhuoriqi);
            tv_type = (TextView) convrtview.findViewById(R.id.tv_type);
            tv_brand = (TextView) convrtview.findViewById(R.id.tv_brand);
            tv_pinglei = (TextView) convrtview.findViewById(R.id.tv_pinglei);
            tv_color = (TextView) convrtview.findViewById(R.id.tv_color);
            tv_count = (TextView) convrtview.findViewById(R.id.tv_count);
            tv_dhcount = (TextView) convrtview.findViewById(R.id.tv_dhcount);
            tv_daohuoriqi = (TextView) convrtview.findViewById(R.id.tv_daohuoriqi);
            tv_caigouprice = (TextView) convrtview.findViewById(R.id.tv_caigouprice);
            tv_ax = (TextView) convrtview.findViewById(R.id.tv_goods_ax);
        }
    }


}
