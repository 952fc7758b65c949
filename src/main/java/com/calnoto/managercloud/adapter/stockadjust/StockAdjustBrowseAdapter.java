/*
 * Renders a stock-adjust browse list where the whole list shows either category rows or goods
 * rows. submit replaces the rows and sets one mode, and getItemViewType returns that mode for
 * every position, so only one holder kind is created at a time. Goods rows take their stock,
 * warning level and price from the row JSON, take the pending quantity change from AdjustCart, and
 * show the stock after adjustment. Nothing is changed here: taps on a category, on the warning
 * cell or on the +/- buttons go to the Listener with the row's JSONObject.
 */
package com.calnoto.managercloud.adapter.stockadjust;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.bean.stockadjust.AdjustCart;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 分类行 / 商品行。
 *
 * <p>类型 {@link #TYPE_LEVEL}：分类大项，点击触发 listener.onLevelClick。
 * <p>类型 {@link #TYPE_GOODS}：商品行，含型号/颜色/售价/预警/库存/分类/材质 + 数量加减。
 */
public class StockAdjustBrowseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; submit takes one of them as the mode for the whole list rather than per
     * row.
     */
    public static final int TYPE_LEVEL = 1;
    public static final int TYPE_GOODS = 2;

    private static final int COLOR_PRIMARY = 0xFF2F6BFF;
    private static final int COLOR_TEXT = 0xFF1B2437;
    private static final int COLOR_MUTED = 0xFFA8B3C6;
    private static final int COLOR_T2 = 0xFF5A6A85;
    private static final int COLOR_RED = 0xFFE23B3B;
    private static final int BG_ROW_ALT = 0xFFFBFCFE;
    private static final int BG_ROW_WHITE = 0xFFFFFFFF;
    private static final int BG_ROW_WARN = 0xFFFDECEC;
    private static final String DASH = "—";

    /** 事件回调：分类点击、商品行加减 / 设预警。 */
    public interface Listener {
        void onLevelClick(JSONObject row);
        void onSetWarning(JSONObject goodsRow);
        void onStep(JSONObject goodsRow, int delta);
    }

    private final Context ctx;
    /**
     * Rows on screen, replaced all at once by submit; the bind methods read keys such as label,
     * count, rec_id, numbers and warn from them.
     */
    private final List<JSONObject> data = new ArrayList<>();
    /**
     * Single view type shared by every row; it starts at TYPE_LEVEL, so an adapter used before
     * submit inflates category rows.
     */
    private int mode = TYPE_LEVEL;
    /**
     * May be null; each click handler reads it at click time, so a listener set after binding
     * still gets events.
     */
    private Listener listener;

    public StockAdjustBrowseAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setListener(Listener l) { this.listener = l; }

    /** 提交数据；mode 决定该切到哪种 holder 渲染。 */
    public void submit(List<JSONObject> rows, int targetMode) {
        // A null rows list leaves the adapter empty; notifyDataSetChanged is needed because the
        // view type of every row can change at once.
        this.mode = targetMode;
        this.data.clear();
        if (rows != null) this.data.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) { return mode; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(ctx);
        // Any type other than TYPE_GOODS, including an unexpected one, falls back to a category
        // holder.
        if (viewType == TYPE_GOODS) {
            return new GoodsVH(inf.inflate(R.layout.item_sa_goods, parent, false));
        }
        return new LevelVH(inf.inflate(R.layout.item_sa_level, parent, false));
    }

    // ==================== Bind ====================

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        JSONObject row = data.get(pos);
        // The holder's class, not the mode field, picks the binder, so each holder is bound with
        // the binder that matches its layout.
        if (holder instanceof LevelVH) {
            bindLevel((LevelVH) holder, row);
        } else {
            bindGoods((GoodsVH) holder, row, pos);
        }
    }

    private void bindLevel(LevelVH h, final JSONObject row) {
        h.tv_name.setText(row.optString("label", ""));
        // count and stock_total are read as text and joined only when non-empty, e.g. count 12 and
        // stock_total 340 give "12 项 · 库存 340", only stock gives "库存 340", neither gives an empty
        // line.
        String cnt = row.optString("count", "");
        String stock = row.optString("stock_total", "");
        StringBuilder sb = new StringBuilder();
        if (cnt.length() > 0) sb.append(cnt).append(" 项");
        if (stock.length() > 0) {
            if (sb.length() > 0) sb.append(" · ");
            sb.append("库存 ").append(stock);
        }
        h.tv_count.setText(sb.toString());
        // A new listener on each bind captures this row and replaces the one left by the holder's
        // previous row.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onLevelClick(row);
            }
        });
    }

    /**
     * Later steps only write in some cases (delta 0 writes nothing, a non-editable warning sets no
     * underline or handler), so the reset values below are what those cases show, and without them
     * a reused view would keep the previous row's text, colour or click handler.
     */
    private void bindGoods(GoodsVH h, final JSONObject row, int pos) {
        // 重置以防 recycle 串行
        h.tv_model.setText(""); h.tv_color.setText(""); h.tv_price.setText("");
        h.tv_warn.setText(""); h.tv_stock.setText(""); h.tv_classify.setText(""); h.tv_material.setText("");
        h.tv_delta.setText("0"); h.tv_delta.setTextColor(COLOR_TEXT);
        h.tv_after.setText("0"); h.tv_after.setTextColor(COLOR_TEXT);
        h.tv_warn.setTextColor(COLOR_T2);
        h.tv_warn.setPaintFlags(h.tv_warn.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        h.tv_warn.setClickable(false);
        h.tv_warn.setOnClickListener(null);
        h.tv_stock.setTextColor(COLOR_TEXT);

        // 斑马纹
        int baseBg = (pos % 2 == 0) ? BG_ROW_WHITE : BG_ROW_ALT;
        // The zebra colour is only a fallback; a warning row repaints the background further down.
        h.itemView.setBackgroundColor(baseBg);

        // A missing rec_id becomes -1 before the AdjustCart lookup; the returned delta drives both
        // the +/- column and the after-adjust stock.
        long recId = row.optLong("rec_id", -1);
        // intOf accepts strings, decimals and JSON null, so "12.0" reads as 12 and a missing key
        // as 0.
        int stockNum = intOf(row, "numbers");
        int warnNum = intOf(row, "warn");
        int delta = AdjustCart.get().deltaOf(recId);
        // 无库存，或设置了预警且库存低于预警值
        boolean isWarn = !(stockNum > 0 && (warnNum <= 0 || stockNum >= warnNum));

        // 型号 / 颜色：空白显示破折号
        bindTextOrDash(h.tv_model, row.optString("model", ""));
        bindTextOrDash(h.tv_color, row.optString("color", ""));

        // 价格：两位小数，没拿到 / 0 显示破折号
        double price = row.optDouble("price", 0);
        // Any non-positive price, including the 0 fallback for a missing key, shows as a dash;
        // 12.5 shows as "12.50", and Locale.US keeps a dot as the decimal separator whatever the
        // device locale.
        if (price > 0) {
            h.tv_price.setText(String.format(Locale.US, "%.2f", price));
            h.tv_price.setTextColor(COLOR_TEXT);
        } else {
            h.tv_price.setText(DASH);
            h.tv_price.setTextColor(COLOR_MUTED);
        }

        // 预警：可编辑的 tv_warn 控件
        int stockType = intOf(row, "stock_type");
        // Only some stock types allow editing the warning level; for the others the cell stays a
        // grey dash with the reset's cleared underline and null handler.
        boolean canSetWarn = supportsWarning(stockType);
        if (!canSetWarn) {
            h.tv_warn.setText(DASH);
            h.tv_warn.setTextColor(COLOR_MUTED);
        } else {
            // A warning level of 0 or less counts as unset and shows the prompt text in muted
            // colour.
            h.tv_warn.setText(warnNum > 0 ? String.valueOf(warnNum) : "设置");
            h.tv_warn.setTextColor(warnNum > 0 ? COLOR_PRIMARY : COLOR_MUTED);
            // 视觉提示是按钮：加下划线
            h.tv_warn.setPaintFlags(h.tv_warn.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
            h.tv_warn.setClickable(true);
            h.tv_warn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) listener.onSetWarning(row);
                }
            });
        }

        // 库存：预警时标红
        h.tv_stock.setText(String.valueOf(stockNum));
        h.tv_stock.setTextColor(isWarn ? COLOR_RED : COLOR_TEXT);

        // 分类 / 材质：空白显示破折号
        bindTextOrDash(h.tv_classify, row.optString("classify", ""));
        bindTextOrDash(h.tv_material, row.optString("material", ""));

        // +/- delta
        if (delta > 0) {
            // delta 0 matches neither branch and keeps the reset "0" in normal colour; positives
            // get an explicit plus sign because String.valueOf adds only the minus.
            h.tv_delta.setText("+" + delta);
            h.tv_delta.setTextColor(COLOR_PRIMARY);
        } else if (delta < 0) {
            h.tv_delta.setText(String.valueOf(delta));
            h.tv_delta.setTextColor(COLOR_RED);
        }
        // Stock after adjustment, e.g. stock 2 with delta -3 gives -1 in red; a positive delta
        // colours it primary, and a negative one that stays at or above 0 keeps normal colour.
        int after = stockNum + delta;
        h.tv_after.setText(String.valueOf(after));
        if (after < 0) h.tv_after.setTextColor(COLOR_RED);
        else if (delta > 0) h.tv_after.setTextColor(COLOR_PRIMARY);

        // isWarn traced: stock 0 is a warning whatever warn is; stock 3 with warn 5 is a warning;
        // stock 5 with warn 5, or stock 3 with warn 0 (no level set), is not.
        if (isWarn) {
            h.itemView.setBackgroundColor(BG_ROW_WARN);
        }

        // Each button sends a step of one and the adapter changes no count itself, so a new delta
        // shows only when the row is bound again and reads AdjustCart.
        h.btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onStep(row, +1);
            }
        });
        h.btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onStep(row, -1);
            }
        });
    }

    /** 允许设置预警的 stock_type 集合。 */
    private static boolean supportsWarning(int stockType) {
        // The accepted stock_type values are fixed here; any other value, including the 0 that
        // intOf returns for a missing key, disables warning editing.
        return stockType == 1 || stockType == 4 || stockType == 5 || stockType == 6;
    }

    /** 空白 / null 字符串显示 "—"，灰色；非空正常文字。 */
    private void bindTextOrDash(TextView tv, String raw) {
        // Trims before testing, so "  " and " NULL " both count as blank, and a real value shows
        // trimmed, e.g. " red " as "red".
        boolean blank = raw == null || TextUtils.isEmpty(raw.trim()) || "null".equalsIgnoreCase(raw.trim());
        if (blank) {
            tv.setText(DASH);
            tv.setTextColor(COLOR_MUTED);
        } else {
            tv.setText(raw.trim());
            tv.setTextColor(COLOR_TEXT);
        }
    }

    private int intOf(JSONObject o, String k) {
        // Returns 0 for a null object, a missing key, empty text, JSON null (whose string form is
        // "null") or unparsable text; numbers go through Double.parseDouble and are truncated
        // toward zero, so "7.9" gives 7 and "-2.5" gives -2.
        if (o == null || !o.has(k)) return 0;
        String s = String.valueOf(o.opt(k)).trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) return 0;
        try { return (int) Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    @Override
    public int getItemCount() { return data.size(); }

    // ==================== Holders ====================

    static class LevelVH extends RecyclerView.ViewHolder {
        final TextView tv_name;
        final TextView tv_count;
        LevelVH(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_count = v.findViewById(R.id.tv_count);
        }
    }

    static class GoodsVH extends RecyclerView.ViewHolder {
        final TextView tv_model;
        final TextView tv_color;
        final TextView tv_price;
        final TextView tv_warn;
        final TextView tv_stock;
        final TextView tv_classify;
        final TextView tv_material;
        final TextView btn_minus;
        final TextView tv_delta;
        final TextView btn_plus;
        final TextView tv_after;

        /**
         * btn_minus and btn_plus are TextViews used as buttons; each view is looked up once when
         * the holder is created, so binding only sets values.
         */
        GoodsVH(View v) {
            super(v);
            tv_model = v.findViewById(R.id.tv_model);
            tv_color = v.findViewById(R.id.tv_color);
            tv_price = v.findViewById(R.id.tv_price);
            tv_warn = v.findViewById(R.id.tv_warn);
            tv_stock = v.findViewById(R.id.tv_stock);
            tv_classify = v.findViewById(R.id.tv_classify);
            tv_material = v.findViewById(R.id.tv_material);
            btn_minus = v.findViewById(R.id.btn_minus);
            tv_delta = v.findViewById(R.id.tv_delta);
            btn_plus = v.findViewById(R.id.btn_plus);
            tv_after = v.findViewById(R.id.tv_after);
        }
    }
}
