/*
 * Shows one card per warning category, each opening the edit screen, plus a statistics line
 * reloaded on every resume. loadStats resets the shared counters, bumps statsSeq and starts an
 * async chain. fetchWarningPage walks the warning list page by page, then loadExpireTotal reads
 * the expiry totals, then renderStats writes the text. Each callback compares the seq it captured
 * against statsSeq and returns early when a newer load has started, so only the latest chain
 * writes the shared fields or the view. A failed warning-list fetch still runs the expiry call but
 * ends with the "unavailable" text.
 */
package com.calnoto.managercloud.ui.stockadjust;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.stockadjust.StockWarningModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * StockWarningActivity — 库存配置预警总览。
 *
 * 每个品类一张卡片，点击进入 {@link StockWarningEditActivity}；顶部统计已配置的商品 / 预警格数量、
 * 效期预警总数，以及过期在库与未登记有效期的提示。
 */
public class StockWarningActivity extends BaseCompatActivity {

    /** 统计时按 200 一页翻，最多翻 20 页。 */
    private static final int STATS_PAGE_SIZE = 200;
    /**
     * Together with STATS_PAGE_SIZE this caps counting at 4000 rows, even when the server reports
     * more pages.
     */
    private static final int STATS_MAX_PAGES = 20;

    /** statsSeq 用来丢弃过期的响应。 */
    private int statsSeq = 0;
    /**
     * Summed across pages within one load and reset to zero at the start of each loadStats.
     */
    private int statsGoodsRows = 0;
    private int statsDegreeRows = 0;
    /**
     * Set when the server sends bucket counts or any row carries a non-empty level. It decides
     * whether the warning-grid count appears in the summary.
     */
    private boolean statsHasLevel = false;
    /**
     * Set only by a failed warning-list page. renderStats then shows the unavailable text even
     * when the expiry call succeeds.
     */
    private boolean statsFailed = false;

    /** 效期响应中的过期在库与未登记有效期统计，用来在统计下追加一行。 */
    private int statsOverdueCodes = 0;
    private int statsOverdueBatches = 0;
    private int statsNoExpiry = 0;
    /**
     * Compared case-insensitively with "all_types" to decide whether the overdue text gets a
     * category prefix.
     */
    private String statsOverdueScope = "";

    private TextView text_stats;
    private StockWarningModel model;

    @Override protected int getLayoutId() { return R.layout.activity_stock_warning; }
    @Override public boolean iscleartop() { return false; }
    @Override protected void onChangeUserInfo(String string) { }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created once here; loadStats quietly does nothing if it has not been set.
        model = StockWarningModel.newInstance();
        text_stats = findViewById(R.id.text_stats);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onBackPressed(); }
        });

        // Four cards are bound; the type codes come from WarnCategory so each card matches its
        // category record.
        bindCard(R.id.card_lens,    R.id.chip_lens,    WarnCategory.TYPE_LENS);
        bindCard(R.id.card_frame,   R.id.chip_frame,   WarnCategory.TYPE_FRAME_GLASSES);
        bindCard(R.id.card_contact, R.id.chip_contact, WarnCategory.TYPE_CONTACT);
        bindCard(R.id.card_care,    R.id.chip_care,    WarnCategory.TYPE_CARE);
    }

    /**
     * Hides the card for a type WarnCategory does not know. Otherwise it opens the edit screen
     * with that type as stock_type and paints the chip with the category's background color.
     */
    private void bindCard(int cardId, int chipId, final int type) {
        final WarnCategory cat = WarnCategory.of(type);
        if (cat == null) {
            View card = findViewById(cardId);
            if (card != null) card.setVisibility(View.GONE);
            return;
        }

        View card = findViewById(cardId);
        // A layout without this card id is skipped without error, and the chip is then left
        // untouched.
        if (card == null) return;
        card.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent it = new Intent(StockWarningActivity.this, StockWarningEditActivity.class);
                it.putExtra("stock_type", cat.type);
                startActivity(it);
            }
        });

        // 给图标 chip 设置对应品类的底色。
        View chip = findViewById(chipId);
        if (chip != null) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(cat.chipBg);
            gd.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.x12));
            chip.setBackground(gd);
        }
    }

    private void loadStats() {
        if (text_stats == null || model == null) return;
        // Incremented before any request goes out, so callbacks from earlier loads still in flight
        // see a mismatch and drop their results.
        final int seq = ++statsSeq;
        text_stats.setText("统计加载中…");
        statsGoodsRows = 0;
        statsDegreeRows = 0;
        statsHasLevel = false;
        statsFailed = false;
        statsOverdueCodes = 0;
        statsOverdueBatches = 0;
        statsNoExpiry = 0;
        statsOverdueScope = "";

        // A null store id is treated as 0. Any id of 0 or less shows the unavailable text without
        // sending a request.
        int storeId = Application.getStoreId() != null ? Application.getStoreId() : 0;
        if (storeId <= 0) {
            renderStats(-1);
            return;
        }
        // Paging starts at 1; page is compared against the server's maxPage below.
        fetchWarningPage(seq, storeId, 1);
    }

    private void fetchWarningPage(final int seq, final int storeId, final int page) {
        model.findStockWarningList(storeId, page, STATS_PAGE_SIZE, new CommonCallback<Object>() {
            @Override public void onSuccess(Object data) {
                if (seq != statsSeq) return;
                // A non-JSON result becomes an empty object: no buckets, no list and maxPage 1, so
                // the chain moves straight to the expiry call.
                JSONObject body = (data instanceof JSONObject) ? (JSONObject) data : new JSONObject();

                // 后端已给出分桶数量时直接使用，不再自己累加。
                if (body.has("goods_rows") && body.has("degree_rows")) {
                    statsGoodsRows = intOf(body, "goods_rows");
                    statsDegreeRows = intOf(body, "degree_rows");
                    statsHasLevel = true;
                    // Server-side bucket counts cover every row, so paging stops here.
                    loadExpireTotal(seq, storeId);
                    return;
                }
                // 否则逐条累加 list 分桶
                JSONArray list = body.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item == null) continue;
                        // A level of "degree" in any letter case counts as a warning grid; any
                        // other value, including a missing one, counts as a goods row. Levels
                        // "degree", "goods" and "" give 1 grid, 2 goods and statsHasLevel true.
                        String level = item.optString("level", "");
                        if (!TextUtils.isEmpty(level)) statsHasLevel = true;
                        if ("degree".equalsIgnoreCase(level)) statsDegreeRows++;
                        else statsGoodsRows++;
                    }
                }
                // maxPage defaults to 1 when absent. With maxPage 25, paging stops after page 20
                // and moves on to the expiry call.
                int maxPage = body.optInt("maxPage", 1);
                if (page < maxPage && page < STATS_MAX_PAGES) {
                    fetchWarningPage(seq, storeId, page + 1);
                } else {
                    loadExpireTotal(seq, storeId);
                }
            }
            @Override public void onFail(Object o) {
                if (seq != statsSeq) return;
                // The chain still goes on to the expiry call so it ends in a single render, which
                // shows the unavailable text because of this flag.
                statsFailed = true;
                loadExpireTotal(seq, storeId);
            }
        });
    }

    /**
     * 取效期预警总数；同一次响应顺手读取 {@code overdue_summary.{overdue_codes,overdue_batches,scope}} 与
     * {@code no_expiry_count}。
     */
    private void loadExpireTotal(final int seq, int storeId) {
        // Only the total, overdue_summary and no_expiry_count fields of this response are read.
        model.findExpireWarningList(storeId, 5, 0,
                1, 1, new CommonCallback<Object>() {
            @Override public void onSuccess(Object data) {
                if (seq != statsSeq) return;
                if (data instanceof JSONObject) {
                    JSONObject body = (JSONObject) data;
                    JSONObject summary = body.optJSONObject("overdue_summary");
                    if (summary != null) {
                        statsOverdueCodes = intOf(summary, "overdue_codes");
                        statsOverdueBatches = intOf(summary, "overdue_batches");
                        statsOverdueScope = summary.optString("scope", "");
                    }
                    // Read even when overdue_summary is absent; a missing key leaves the count at
                    // 0.
                    statsNoExpiry = intOf(body, "no_expiry_count");
                }
                // totalOf returns -1 for a missing or bad total, which makes renderStats show the
                // unavailable text.
                renderStats(totalOf(data));
            }
            @Override public void onFail(Object o) {
                if (seq != statsSeq) return;
                renderStats(-1);
            }
        });
    }

    private void renderStats(int total) {
        if (text_stats == null) return;
        // A failed warning-list fetch and an unusable expiry total both lead to the same message.
        if (statsFailed || total < 0) {
            text_stats.setText("配置统计暂不可用");
            return;
        }
        String line1;
        // With 3 goods, 12 grids and a total of 4 this gives "已配置 3 个商品 · 12 个预警格 · 4 个效期预警";
        // without levels the grid part is left out.
        if (statsHasLevel) {
            line1 = "已配置 " + statsGoodsRows + " 个商品 · "
                    + statsDegreeRows + " 个预警格 · "
                    + total + " 个效期预警";
        } else {
            line1 = "已配置 " + statsGoodsRows + " 个商品 · "
                    + total + " 个效期预警";
        }
        String line2 = hiddenStockLine();
        // The second line is added only when there is overdue or missing-expiry information to
        // show.
        text_stats.setText(line2.length() == 0 ? line1 : line1 + "\n" + line2);
    }

    /**
     * 过期在库条数 / 批数与未登记有效期件数；scope 为 all_types 时不加「隐形眼镜」前缀。
     */
    private String hiddenStockLine() {
        // Any scope other than "all_types", including an empty one, gets the contact-lens label.
        boolean allScope = "all_types".equalsIgnoreCase(statsOverdueScope);
        String scopeLabel = allScope ? "" : "隐形眼镜";
        StringBuilder sb = new StringBuilder();
        // The overdue part appears only when codes are positive; the batch count is printed next
        // to it even if it is 0.
        if (statsOverdueCodes > 0) {
            if (scopeLabel.length() > 0) sb.append(scopeLabel).append("：");
            sb.append("已过期在库 ").append(statsOverdueCodes).append(" 条 / ")
              .append(statsOverdueBatches).append(" 批，建议按批处理");
        }
        if (statsNoExpiry > 0) {
            // The separator is added only when the overdue part is also present.
            if (sb.length() > 0) sb.append(" · ");
            sb.append("另有 ").append(statsNoExpiry).append(" 件")
              .append(scopeLabel.length() > 0 ? scopeLabel : "")
              .append("未登记有效期");
        }
        return sb.toString();
    }

    /** 响应中的 total 可能是 number 或 String，统一容错；缺失、为负或解析失败 → -1。 */
    private int totalOf(Object data) {
        if (!(data instanceof JSONObject)) return -1;
        JSONObject body = (JSONObject) data;
        if (!body.has("total")) return -1;
        // A JSON null turns into "null" and is rejected below. Strings such as "12.0" parse to 12.
        String raw = String.valueOf(body.opt("total")).trim();
        if (raw.length() == 0 || "null".equalsIgnoreCase(raw)) return -1;
        try {
            // The cast drops any fraction, so 7.9 becomes 7. A negative such as -3 returns -1, the
            // same as a parse failure.
            int value = (int) Double.parseDouble(raw);
            return value >= 0 ? value : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** JSONObject 通用 int 解析，容错 String/Number、缺失、不可解析 → 0。 */
    private int intOf(JSONObject body, String key) {
        if (body == null || !body.has(key)) return 0;
        String raw = String.valueOf(body.opt(key)).trim();
        if (raw.length() == 0 || "null".equalsIgnoreCase(raw)) return 0;
        try {
            // Unlike totalOf, negative values are returned as they are.
            return (int) Double.parseDouble(raw);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made in the edit screen.
        loadStats();
    }
}
