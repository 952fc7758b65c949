/*
 * Displays warranty rows from AfterSaleRepository as list items: setData replaces the backing list
 * and refreshes, getItemCount reports its size, and onBindViewHolder fills the five text views
 * that VH looks up once per inflated item. Each bind derives the order number, policy text,
 * countdown wording and countdown color from one WarrantyRow, and hands category and countdown
 * wording to repository helpers.
 */
package com.calnoto.managercloud.ui.aftersale;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleFlowAdapter extends RecyclerView.Adapter<AfterSaleFlowAdapter.VH> {

    /**
     * Never null after setData, so getItemCount and binding need no null check.
     */
    private List<AfterSaleRepository.WarrantyRow> data = new ArrayList<>();

    public void setData(List<AfterSaleRepository.WarrantyRow> rows) {
        // A null input becomes an empty list; otherwise the caller's list itself is kept, not
        // copied.
        data = rows == null ? new ArrayList<AfterSaleRepository.WarrantyRow>() : rows;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_aftersale_flow, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        AfterSaleRepository.WarrantyRow row = data.get(position);
        // Falls back to orderId when orderNo is null or empty.
        h.tvOrderNo.setText(TextUtils.isEmpty(row.orderNo) ? row.orderId : row.orderNo);
        h.tvCategory.setText(AfterSaleRepository.categoryName(row.category));

        // 多方案展示，无方案列表时回退到 matchedTemplates
        List<String> names = row.templateNames;
        // Visibility is set on every path because holders are recycled and would otherwise keep
        // the previous row's state.
        if (names == null || names.isEmpty()) {
            if (!TextUtils.isEmpty(row.matchedTemplates)) {
                h.tvPolicy.setVisibility(View.VISIBLE);
                h.tvPolicy.setText("保障方案：" + row.matchedTemplates);
            } else {
                h.tvPolicy.setVisibility(View.GONE);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            // The separator goes only between entries, so ["A", "B"] shows as "A、B" with no
            // leading separator.
            for (String n : names) {
                if (sb.length() > 0) sb.append("、");
                sb.append(n);
            }
            h.tvPolicy.setVisibility(View.VISIBLE);
            h.tvPolicy.setText("保障方案：" + sb.toString());
        }

        long days = row.warrantyDaysLeft;
        // A negative day count counts as expired even when the flag is false, e.g. days = -3 gives
        // expired.
        boolean expired = row.warrantyExpired || days < 0;
        h.tvCountdown.setText(AfterSaleRepository.countdownText(expired, days));
        h.tvWarranty.setText("质保到期："
                + (TextUtils.isEmpty(row.warrantyExpireDate) ? "—" : row.warrantyExpireDate));

        if (expired) {
            h.tvCountdown.setTextColor(0xFFE6533C);
        } else if (days == 0) {
            h.tvCountdown.setTextColor(0xFFF0A020);
        } else {
            h.tvCountdown.setTextColor(0xFF5D9AE5);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView tvOrderNo;
        TextView tvCountdown;
        TextView tvCategory;
        TextView tvPolicy;
        TextView tvWarranty;

        VH(View v) {
            super(v);
            tvOrderNo   = v.findViewById(R.id.tv_order_no);
            tvCountdown = v.findViewById(R.id.tv_countdown);
            tvCategory  = v.findViewById(R.id.tv_category);
            tvPolicy    = v.findViewById(R.id.tv_policy);
            tvWarranty  = v.findViewById(R.id.tv_warranty);
        }
    }
}
