/*
 * Lists goods rows with a title, a subtitle and a line giving stock and warning level, and hands
 * the tapped row to Listener.onPick. submit replaces all rows and refreshes the whole list.
 */
package com.calnoto.managercloud.adapter.stockadjust;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预警货品列表适配器。
 */
public class WarnGoodsAdapter extends RecyclerView.Adapter<WarnGoodsAdapter.VH> {

    public interface Listener {
        void onPick(JSONObject goodsRow);
    }

    private final Context ctx;
    private final List<JSONObject> data = new ArrayList<>();
    private Listener listener;

    public WarnGoodsAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setListener(Listener l) { this.listener = l; }

    public void submit(List<JSONObject> rows) {
        data.clear();
        if (rows != null) data.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup p, int vt) {
        return new VH(LayoutInflater.from(ctx).inflate(R.layout.item_warn_goods, p, false));
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {
        final JSONObject row = data.get(pos);
        h.tv_title.setText("");
        h.tv_sub.setText("");
        h.tv_stock.setText("");

        String title = row.optString("title", "");
        // An empty title falls back to a placeholder and an empty subtitle to a dash, so neither
        // line is left blank.
        h.tv_title.setText(TextUtils.isEmpty(title) ? "（未命名商品）" : title);
        String sub = row.optString("sub", "");
        h.tv_sub.setText(TextUtils.isEmpty(sub) ? "—" : sub);

        // Read with optInt, defaulting to 0 when missing; a warning level above 0 is appended,
        // e.g. numbers 3 and warn 5 give "库存 3 · 预警 5", while warn 0 gives just "库存 3".
        int numbers = row.optInt("numbers", 0);
        int warn = row.optInt("warn", 0);
        h.tv_stock.setText(warn > 0
                ? ("库存 " + numbers + " · 预警 " + warn)
                : ("库存 " + numbers));
        // Only stock at or below zero turns red; stock under a positive warning level, e.g. 3 of
        // 5, stays grey.
        h.tv_stock.setTextColor(numbers <= 0 ? 0xFFE23B3B : 0xFF5A6A85);

        // listener is read at click time; while it is null the tap does nothing.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onPick(row);
            }
        });
    }

    @Override
    public int getItemCount() { return data.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final TextView tv_title;
        final TextView tv_sub;
        final TextView tv_stock;
        VH(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            tv_sub = v.findViewById(R.id.tv_sub);
            tv_stock = v.findViewById(R.id.tv_stock);
        }
    }
}
