/*
 * Renders a list of sale-order JSON objects as RecyclerView rows showing store, order number,
 * date, item summary, discount, prices, a relation label, payment status and remark. Several
 * fields fall back from one key to another: ity_date to order_time, total_price to original_price,
 * and remark to ity_remark. A row tap copies that row's JSON and fills in missing ity_* keys from
 * the list-format keys through buildDetailIntent. It then starts SaleDetailView with the result as
 * a string extra. relationLabel is a single value shown on every row.
 */
package com.calnoto.managercloud.adapter.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.SaleDetailView;
import com.calnoto.managercloud.view.CircleImageView;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class VipDetailAdapter extends RecyclerView.Adapter<VipDetailAdapter.ViewHolder> {
    private Context mContext;
    private List<JSONObject> mList;
    /**
     * Shown in tv_vip for every row. A change made by setRelationLabel reaches rows already on
     * screen only when they are bound again.
     */
    private String relationLabel = "本人";

    public VipDetailAdapter(Context mContext, List<JSONObject> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setRelationLabel(String relationLabel) {
        // A null or empty label resets to the default, so tv_vip is never blank.
        this.relationLabel = TextUtils.isEmpty(relationLabel) ? "本人" : relationLabel;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView img_user_photo;
        private AppCompatTextView tv_store_name;
        private AppCompatTextView tv_number;
        private AppCompatTextView tv_date;
        private AppCompatTextView tv_title;
        private AppCompatTextView tv_price;
        private AppCompatTextView tv_discount;
        private AppCompatTextView tv_paid_price;
        private AppCompatTextView tv_vip;
        private AppCompatTextView tv_status;
        private AppCompatTextView tv_remarks;


        ViewHolder(View view) {
            super(view);

            img_user_photo = (CircleImageView) view.findViewById(R.id.img_user_photo);
            tv_store_name = (AppCompatTextView) view.findViewById(R.id.tv_store_name);
            tv_number = (AppCompatTextView) view.findViewById(R.id.tv_number);
            tv_date = (AppCompatTextView) view.findViewById(R.id.tv_date);
            tv_title = (AppCompatTextView) view.findViewById(R.id.tv_title);
            tv_price = (AppCompatTextView) view.findViewById(R.id.tv_price);
            tv_discount = (AppCompatTextView) view.findViewById(R.id.tv_discount);
            tv_paid_price = (AppCompatTextView) view.findViewById(R.id.tv_paid_price);
            tv_vip = (AppCompatTextView) view.findViewById(R.id.tv_vip);
            tv_status = (AppCompatTextView) view.findViewById(R.id.tv_status);
            tv_remarks = (AppCompatTextView) view.findViewById(R.id.tv_remarks);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_consumption_record_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final VipDetailAdapter.ViewHolder holder, int position) {
        final JSONObject json = this.mList.get(position);
        // The store name comes from the application's current store, not from the row, so every
        // row shows the same store.
        holder.tv_store_name.setText(Application.getStore().getStore_name());
        holder.tv_number.setText("单号: " + json.getString("ity_Number"));
        String remark;
        long orderTs = json.getLongValue("ity_date");
        // When ity_date is zero, negative or absent (read as 0), the order_time text is shown as
        // is, or an empty string if that is also empty.
        if (orderTs > 0) {
            holder.tv_date.setText(DateUtils.sdf1.format(new Date(orderTs)));
        } else {
            remark = json.getString("order_time");
            holder.tv_date.setText(TextUtils.isEmpty(remark) ? "" : remark);
        }
        String title = json.getString("goods_pinming");
        // With no goods name, the title becomes a count summary; for example, item_count 3 gives
        // "共3件".
        if (TextUtils.isEmpty(title)) {
            int itemCount = json.getIntValue("item_count");
            title = "共" + itemCount + "件";
        }
        // Goods names are joined by "--". Every ";" is removed and the parts are rejoined with " +
        // "; for example, "Tea;--Cake;" gives "Tea + Cake". String.split drops trailing empty
        // parts, so a trailing "--" adds no dangling " + ".
        String[] goodsName = title.split("--");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < goodsName.length; i++) {
            String item = goodsName[i].replaceAll(";", "");
            builder.append(item);
            if (i != goodsName.length - 1) {
                builder.append(" + ");
            }
        }
        holder.tv_title.setText(builder.toString());
        double discount = json.getDoubleValue("discount");
        // Discount is treated as a value on a 0–10 scale. Values at or outside the bounds show no
        // discount, and others are divided by 10; for example, 8 gives "0.8".
        if (discount <= 0 || discount >= 10) {
            holder.tv_discount.setText("折扣: 无");
        } else {
            holder.tv_discount.setText("折扣: " + trimZero(discount / 10) + "折");
        }
        String price = json.getString("total_price");
        if (TextUtils.isEmpty(price)) {
            price = json.getString("original_price");
        }
        holder.tv_price.setText("原价: " + price);
        holder.tv_paid_price.setText("实收: " + json.getString("paid_amount"));
        holder.tv_vip.setText(this.relationLabel);

        // Known codes -1, 0, 1 and 200 map to fixed labels. Any other code, such as 5, shows the
        // raw pay_status text.
        int status = json.getIntValue("pay_status");
        switch (status) {
            case -1:
                holder.tv_status.setText("未付清");
                break;
            case 0:
                holder.tv_status.setText("已付清");
                break;
            case 1:
                holder.tv_status.setText("已交付");
                break;
            case 200:
                holder.tv_status.setText("手机端订单");
                break;
            default:
                String statusText = json.getString("pay_status");
                holder.tv_status.setText(TextUtils.isEmpty(statusText) ? "" : statusText);
                break;
        }
        String remarks = json.getString("remark");
        if (TextUtils.isEmpty(remarks)) {
            remarks = json.getString("ity_remark");
        }
        if (TextUtils.isEmpty(remarks)) {
            holder.tv_remarks.setText("客户备注: 无");
        } else {
            holder.tv_remarks.setText("客户备注: " + remarks);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from building or starting the intent is logged and shown as a long
                // toast with the exception class and message, so a failed tap does not end the
                // app.
                try {
                    mContext.startActivity(buildDetailIntent(json));
                } catch (Exception e) {
                    Log.e("VipDetailAdapter", "打开销售单详情失败", e);
                    Toast.makeText(mContext,
                            "打开销售单失败: " + e.getClass().getSimpleName() + (e.getMessage() == null ? "" : " " + e.getMessage()),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the detail intent from a new JSONObject filled with putAll, so the row object in
     * mList is not changed by the added keys. Each ity_* key is filled only when it is missing or
     * empty, so values already present win. Numeric ones default to "0"; for example, a row with
     * paid_amount "30" and no ity_paidPrice gets ity_paidPrice "30", and with neither gets "0".
     */
    private Intent buildDetailIntent(JSONObject json) {
        JSONObject detailJson = new JSONObject();
        detailJson.putAll(json);
        if (TextUtils.isEmpty(detailJson.getString("ity_paidPrice"))) {
            detailJson.put("ity_paidPrice", safeNum(json.getString("paid_amount")));
        }
        if (TextUtils.isEmpty(detailJson.getString("ity_logNumber"))) {
            String logPrice = json.getString("total_price");
            if (TextUtils.isEmpty(logPrice)) {
                logPrice = json.getString("original_price");
            }
            detailJson.put("ity_logNumber", safeNum(logPrice));
        }
        if (TextUtils.isEmpty(detailJson.getString("ity_status"))) {
            detailJson.put("ity_status", safeNum(json.getString("pay_status")));
        }
        if (TextUtils.isEmpty(detailJson.getString("ity_unpaidPrice"))) {
            detailJson.put("ity_unpaidPrice", safeNum(json.getString("unpaid_amount")));
        }
        // ity_remark is not passed through safeNum, so it stays null when both remark keys are
        // missing.
        if (TextUtils.isEmpty(detailJson.getString("ity_remark"))) {
            detailJson.put("ity_remark", json.getString("remark"));
        }

        Intent intent = new Intent(mContext, SaleDetailView.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("saleInfo", detailJson.toJSONString());
        return intent;
    }

    private String safeNum(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Prints a whole-number value without its decimal part and any other value unchanged; for
     * example, 2.0 gives "2" and 0.85 gives "0.85". The 1e-9 tolerance lets a value a tiny
     * rounding error off a whole number print as that whole number.
     */
    private String trimZero(double value) {
        if (Math.abs(value - Math.rint(value)) < 1e-9) {
            return String.valueOf((long) Math.rint(value));
        }
        return String.valueOf(value);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
