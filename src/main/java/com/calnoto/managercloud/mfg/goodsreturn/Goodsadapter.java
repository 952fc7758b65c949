/*
 * Lists sales-return rows from JSONObjects, showing a number, a person, the sum of paid and unpaid
 * price, an operator name, a formatted date and a status label, with rows shaded alternately.
 * Clicking a row passes its ity_id and store_id to GoodsActivity.desale, so the context must be a
 * GoodsActivity. getOrderStatus maps numeric status codes to string resources, and formatItyDate
 * accepts either a number or a string for the date.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class Goodsadapter extends BaseAdapter {
    private ArrayList<JSONObject> mproductionList ;
    private Context context;
    public Goodsadapter(Context context,ArrayList<JSONObject> productionList){
        this.context=context;
        mproductionList = productionList;
    }

    @Override
    public int getCount() {
        return mproductionList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the index, and getItemId returns 0 for every row.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if(view == null){
            view = LinearLayout.inflate(context, R.layout.goods_shop_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Even rows are white and odd rows use list_grayitem. The color is set on every bind,
        // because recycled views keep their old color.
        if (i % 2 == 0) {
            view.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));
        }

        final JSONObject row = mproductionList.get(i);

        String storageNumber = row.optString("ity_Number", ""); // 销售退货单号
        holder.tv_return_number.setText(storageNumber);
        holder.tv_total_number.setText(row.optString("ity_operatPerson1", ""));
        try {
            // Each price passes through String.valueOf before BigDecimal, so the exact printed
            // decimals are summed. 0.1 and 0.2 give 0.3, not 0.30000000000000004, and missing
            // prices count as 0.
            BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(row.optDouble("ity_paidPrice",0)));
            BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(row.optDouble("ity_unpaidPrice",0)));
            BigDecimal total = bigDecimal1.add(bigDecimal2);
            // The total is shown through doubleValue, so 10 plus 5 displays as "15.0".
            holder.tv_total_sales.setText(total.doubleValue() + "");
            holder.tv_operating_personnel.setText(row.optString("ity_operatPerson2name", ""));
            holder.tv_time.setText(formatItyDate(row));
            // ity_operatPerson3 carries the status code that getOrderStatus maps to a label.
            holder.tv_status.setText(getOrderStatus(row.optString("ity_operatPerson3","")));
            // An empty glasses_price becomes "0". A non-numeric value throws, and the catch below
            // skips only this parse: every cell of the row is set above.
            BigDecimal bigDecimal3 = new BigDecimal(StaticMethod.getNotEmptyString(row.optString("glasses_price",""), "0"));
            // glasses_price is parsed but not deducted from the displayed total
            total.subtract(bigDecimal3).doubleValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The listener captures this bind's row object, so a recycled view always reports the row
        // it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itgId = row.optString("ity_id", "");
                String store_id = row.optString("store_id", "");
                ((GoodsActivity)context).desale(itgId,store_id);
            }
        });
        return view;
    }

    // 兼容服务器多种日期格式（时间戳或字符串）
    private static String formatItyDate(JSONObject row) {
        if (row == null) {
            return "";
        }
        // opt returns the raw value, so a JSON number takes the first branch and is passed to
        // DateUtil.sdf2 as a long.
        Object dateObj = row.opt("ity_date");
        if (dateObj instanceof Number) {
            return DateUtil.sdf2.format(((Number) dateObj).longValue());
        }
        // Every 'T' becomes a space. Strings longer than 19 characters are cut to their first 19,
        // and shorter ones are returned whole.
        String date = row.optString("ity_date", "").trim().replace('T', ' ');
        if (date.isEmpty()) {
            return "";
        }
        return date.length() >= 19 ? date.substring(0, 19) : date;
    }

    /**
     * The fields are filled by ButterKnife.bind through the generated
     * Goodsadapter$ViewHolder_ViewBinding.
     */
    final class ViewHolder {
        @BindView(R.id.tv_return_number) TextView tv_return_number;
        @BindView(R.id.tv_total_number) TextView tv_total_number;
        @BindView(R.id.tv_total_sales) TextView tv_total_sales;
        @BindView(R.id.tv_operating_personnel) TextView tv_operating_personnel;
        @BindView(R.id.tv_time) TextView tv_time;
        @BindView(R.id.tv_status) TextView tv_status;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * "98" shares the stringno162 label with "-2", and "97" shares stringno163 with "-3". Any
     * other code, including an empty one, returns an empty string.
     */
    private CharSequence getOrderStatus(String orderStatus){
        String status = "";
        if ("0".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno161);
        }else if ("-2".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno162);
        }else if ("-3".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno163);
        }else if ("99".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno164);
        } else if ("101".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno165);
        }else if ("104".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno166);
        }else if ("98".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno162);
        }else if ("97".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno163);
        }else if ("100".equals(orderStatus)){
            status = ResourcesUtils.getString(R.string.stringno167);
        }
        return status;
    }

}
