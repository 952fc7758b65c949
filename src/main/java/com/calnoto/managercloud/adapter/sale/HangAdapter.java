/*
 * Shows held (pending) sales, one row per HangBean: customer, item count, total and time. Rows are
 * recycled through a tag holder, so every field, including the visibility of the time, is written
 * on every bind.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.ui.sale.bean.HangBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 挂单列表：每行显示会员、商品数量、金额和挂单时间
 */
public class HangAdapter extends BaseAdapter {
    private Context context;
    private List<HangBean> list;

    public HangAdapter(Context context, List<HangBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sell_guaqi_item, null);
            holder = new ViewHolder();
            holder.tv_vip = (TextView) convertView.findViewById(R.id.tv_vip);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HangBean bean = list.get(position);
        View_vip vip = bean.getVip();
        // Three cases: no member gives the anonymous-user label, a member without a name shows
        // only the phone, and otherwise the row shows "name phone".
        if (vip == null) {
            holder.tv_vip.setText(ResourcesUtils.getString(R.string._niMingYongHu_));
        } else if (TextUtils.isEmpty(vip.getCustomer_name())) {
            holder.tv_vip.setText(vip.getCustomer_tel());
        } else {
            holder.tv_vip.setText(vip.getCustomer_name() + " " + vip.getCustomer_tel());
        }
        holder.tv_number.setText(String.valueOf(bean.getNumber()));
        // The double goes through String.valueOf before BigDecimal so that the decimal text is
        // rounded, not its binary expansion. For example, 12.345 becomes "12.35" with half-up at
        // two places, and 5.0 becomes "5.00". toPlainString keeps large totals out of exponent
        // notation.
        holder.tv_total.setText(new BigDecimal(String.valueOf(bean.getTotal())).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        // An empty time hides the view. The VISIBLE in the other branch is needed because a
        // recycled row may have been hidden by an earlier item.
        if (TextUtils.isEmpty(bean.getTime())) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(bean.getTime());
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_vip;
        private TextView tv_number;
        private TextView tv_total;
        private TextView tv_time;
    }
}
