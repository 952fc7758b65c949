/*
 * Lets a store set low-stock warning thresholds for the goods of one category, in two panes on one
 * screen. The pick pane loads the store's brands, then loads each brand's goods one after another
 * into an in-memory list, which is filtered locally by keyword. Picking an item switches to the
 * edit pane. That pane loads the item's degree rows and shows either a per-degree matrix or a
 * single combined input, and it keeps the initial values so only changed cells are submitted.
 * Saving writes the thresholds first and, for GSP categories, the expiry-day setting second. Every
 * async callback checks by reference that the item it started for is still current, and drops its
 * result if not.
 */
package com.calnoto.managercloud.ui.stockadjust;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.adapter.stockadjust.WarnGoodsAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.stockadjust.StockAdjustBrowseModel;
import com.calnoto.managercloud.model.stockadjust.StockWarningModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警设置 · 编辑表单（两栏布局：选品 / 设预警）
 *
 * <p>路由约定：Extra <code>stock_type</code>（Int）= 入口品类 stock_type。</p>
 *
 * <p>有度数明细的商品按度数矩阵逐格设置预警；无度数的商品按商品合计设置单一预警值。
 * GSP 品类额外可设置门店效期预警天数。</p>
 */
public class StockWarningEditActivity extends BaseCompatActivity {

    /**
     * Intent extra holding the entry category's stock_type; when absent, initView falls back to 1.
     */
    public static final String EXTRA_STOCK_TYPE = "stock_type";

    /**
     * Inclusive range for the store's expiry warning days. It is enforced both when the config
     * loads and when saving, and a value outside it falls back to DEFAULT_EXPIRE_DAYS.
     */
    private static final int  MIN_EXPIRE_DAYS    = 1;
    private static final int  MAX_EXPIRE_DAYS    = 365;
    public  static final int  DEFAULT_EXPIRE_DAYS = 7;

    /**
     * Inclusive upper bound for any single warning value; 0 is allowed and is written when a cell
     * is cleared.
     */
    private static final int  MAX_WARNING        = 999999;

    // 度数矩阵隔行底色
    private static final int BG_ROW_ALT   = 0xFFFBFCFE;
    /**
     * Rows alternate by index parity in renderMatrix: even rows use white and odd rows use the
     * alternate tint.
     */
    private static final int BG_ROW_WHITE = 0xFFFFFFFF;

    /**
     * Drives the special cases below: type 6 always uses the single input, types 1 and 4 fall back
     * to it when degrees are missing, and the value indexes the primary-key table in goodsPkOf.
     */
    private int stockType;
    /**
     * Store whose brands, goods, degrees and config are read and written; 0 when Application has
     * no store id.
     */
    private int storeId;
    /**
     * Resolved from stockType in initView; when it is null the activity finishes immediately, so
     * every later method can use it without a check.
     */
    private WarnCategory cat;

    /**
     * model handles the warning writes and the store config read/write, while browseModel handles
     * the brand, goods and degree reads.
     */
    private final StockWarningModel        model       = StockWarningModel.newInstance();
    private final StockAdjustBrowseModel   browseModel = StockAdjustBrowseModel.newInstance();

    // ── 选品栏 ─────────────────────────────────────────────
    private TextView          text_title;
    private TextView          text_clear_all;
    private Button            btn_save;
    private View              sec_pick;
    private EditText          et_search;
    private TextView          text_pick_hint;
    private TextView          text_pick_empty;
    private RecyclerView      rv_goods;
    private WarnGoodsAdapter  goodsAdapter;

    // ── 编辑栏 ─────────────────────────────────────────────
    private View         sec_edit;
    private TextView     text_crumb;
    private View         card_expire;
    private EditText     et_expire_days;

    // 度数矩阵模式
    private View         ll_matrix_header;
    private View         v_matrix_header_line;
    private View         v_matrix_footer_line;
    private View         th_stock;
    private TextView     th_warn;
    private LinearLayout ll_rows;

    // 单库存模式（无度数）
    private View         row_single;
    private EditText     et_single;
    private TextView     text_single_stock;
    private TextView     text_single_unit;

    private TextView     text_form_hint;

    // ── 状态 ───────────────────────────────────────────────
    private final List<JSONObject> allGoods = new ArrayList<>();
    /**
     * Wrapped goods object shown in the edit pane, or null while the pick pane is active. Degree
     * callbacks compare it by reference to tell whether their result is stale.
     */
    private JSONObject picked;

    /** 当前表单是否为度数矩阵（true → 走 setDegreeWarning；false → 走 setStockWarning）。 */
    private boolean matrixMode;

    /** 度数矩阵模式下初始预警：degreeId → 初始 warning，用于差量提交。 */
    private final Map<Integer, Integer> initialWarn = new LinkedHashMap<>();

    /** 度数矩阵模式下度数输入框：degreeId → EditText（用于单格染红）。 */
    private final Map<Integer, EditText> degreeInputs = new LinkedHashMap<>();

    /** 度数矩阵模式下度数文本：degreeId → degree_cyl（Toast 用）。 */
    private final Map<Integer, String> degreeCyl = new LinkedHashMap<>();

    /** 单库存模式下初始预警。 */
    private int initialSingleWarn;

    /** GSP 预警天数初始值。 */
    private int initialExpireDays = DEFAULT_EXPIRE_DAYS;

    /**
     * True from dispatch until finishSave, a failure, a partial failure or backToPick; it stops
     * doSave from firing again while a save is in flight.
     */
    private boolean saving;
    /**
     * 当前正在保存的商品对象（非 null = 飞行中），用于异步回调对账：
     * 回调只认这一份 JSON 的引用相等，用户切走后旧回调的引用对不上，不会串改新表单。
     */
    private JSONObject savingTarget;

    /** "度数缺失降级" Toast 去重标记：同一页面只提示一次。 */
    private boolean degreeDegradeToastShown;

    // ─── 生命周期 ──────────────────────────────────────────
    @Override
    public boolean iscleartop() { return false; }

    @Override
    protected void onChangeUserInfo(String userName) {}

    @Override
    protected int getLayoutId() { return R.layout.activity_stock_warning_edit; }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra defaults to category 1, and an unsupported value makes cat null.
        stockType = getIntent().getIntExtra(EXTRA_STOCK_TYPE, 1);
        cat       = WarnCategory.of(stockType);
        if (cat == null) {
            toast("该品类不支持库存预警");
            finish();
            return;
        }
        // Falls back to store 0 so every request still receives an int.
        storeId = Application.getStoreId() == null ? 0 : Application.getStoreId();

        // 顶栏 + 行操作
        text_title     = findViewById(R.id.text_title);
        text_clear_all = findViewById(R.id.text_clear_all);
        btn_save       = findViewById(R.id.btn_save);

        // 选品
        sec_pick        = findViewById(R.id.sec_pick);
        et_search       = findViewById(R.id.et_search);
        text_pick_hint  = findViewById(R.id.text_pick_hint);
        text_pick_empty = findViewById(R.id.text_pick_empty);
        rv_goods        = findViewById(R.id.rv_goods);

        // 编辑
        sec_edit          = findViewById(R.id.sec_edit);
        text_crumb        = findViewById(R.id.text_crumb);
        card_expire       = findViewById(R.id.card_expire);
        et_expire_days    = findViewById(R.id.et_expire_days);
        ll_matrix_header  = findViewById(R.id.ll_matrix_header);
        v_matrix_header_line = findViewById(R.id.v_matrix_header_line);
        v_matrix_footer_line = findViewById(R.id.v_matrix_footer_line);
        th_stock          = findViewById(R.id.th_stock);
        th_warn           = findViewById(R.id.th_warn);
        ll_rows           = findViewById(R.id.ll_rows);
        row_single        = findViewById(R.id.row_single);
        et_single         = findViewById(R.id.et_single);
        text_single_stock = findViewById(R.id.text_single_stock);
        text_single_unit  = findViewById(R.id.text_single_unit);
        text_form_hint    = findViewById(R.id.text_form_hint);

        text_title.setText(cat.name + " · 预警设置");
        text_pick_hint.setText("正在加载商品…");

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        btn_save.setOnClickListener(v -> doSave());
        text_clear_all.setOnClickListener(v -> clearInputs());

        // 商品列表
        goodsAdapter = new WarnGoodsAdapter(this);
        goodsAdapter.setListener(new WarnGoodsAdapter.Listener() {
            @Override public void onPick(JSONObject goods) { pickGoods(goods); }
        });
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        rv_goods.setAdapter(goodsAdapter);
        // The list is refiltered after every edit of the search box, with no debounce.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int s1, int s2, int s3) {}
            @Override public void onTextChanged(CharSequence s, int s1, int s2, int s3) {}
            @Override public void afterTextChanged(Editable s) { applyFilter(); }
        });

        // Only GSP categories show the expiry card and fetch the config; that fetch runs at the
        // same time as the goods load.
        if (cat.gsp) {
            card_expire.setVisibility(View.VISIBLE);
            loadStoreWarningConfig();
        } else {
            card_expire.setVisibility(View.GONE);
        }

        loadGoods();
    }

    // ─── 选品：加载商品 ─────────────────────────────────────
    //
    // 先拿品牌列表（findStoreBrand），再按品牌串行加载 findGoodsListPaged；筛选在本地完成（见 applyFilter）。
    private void loadGoods() {
        // Empties the list and the adapter first, so a reload never mixes with earlier results.
        allGoods.clear();
        goodsAdapter.submit(new ArrayList<>());
        text_pick_hint.setText("正在读取门店品牌…");
        text_pick_empty.setVisibility(View.GONE);

        // Brand names are collected without duplicates and in response order. The "brand" key is
        // preferred over "brand_name", and entries where both are empty are skipped.
        browseModel.findStoreBrand(storeId, stockType, new CommonCallback<Object>() {
            @Override public void onSuccess(Object data) {
                List<String> brands = new ArrayList<>();
                if (data instanceof JSONArray) {
                    JSONArray arr = (JSONArray) data;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject b = arr.optJSONObject(i);
                        if (b == null) continue;
                        String name = b.optString("brand", "");
                        if (TextUtils.isEmpty(name)) name = b.optString("brand_name", "");
                        if (!TextUtils.isEmpty(name) && !brands.contains(name)) brands.add(name);
                    }
                }
                if (brands.isEmpty()) {
                    text_pick_hint.setText("该品类下没有可选商品");
                    showPickEmpty(true);
                    return;
                }
                // Starts the sequential per-brand chain at index 0.
                loadBrandSeq(brands, 0);
            }
            @Override public void onFail(Object err) {
                text_pick_hint.setText("品牌加载失败：" + err);
                showPickEmpty(true);
            }
        });
    }

    /**
     * Recursive chain where the next brand is requested only from the previous brand's callback,
     * so at most one goods request is in flight and goods are appended in brand order. A failed
     * brand is skipped without notice. For example, with 3 brands the hint reads 1/3, then 2/3,
     * then 3/3, and finally shows the total count.
     */
    private void loadBrandSeq(List<String> brands, int idx) {
        if (idx >= brands.size()) {
            text_pick_hint.setText(allGoods.isEmpty()
                    ? "该品类下没有可选商品"
                    : "共 " + allGoods.size() + " 个商品 · 输入关键词筛选");
            showPickEmpty(allGoods.isEmpty());
            applyFilter();
            return;
        }
        final String brand = brands.get(idx);
        browseModel.findGoodsListPaged(storeId, stockType, brand, new CommonCallback<Object>() {
            @Override public void onSuccess(Object data) {
                if (data instanceof JSONArray) {
                    JSONArray arr = (JSONArray) data;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject raw = arr.optJSONObject(i);
                        // wrapGoods returns null for rows without a positive stock_rec_id; those
                        // rows never enter allGoods.
                        JSONObject w = wrapGoods(raw, brand);
                        if (w != null) allGoods.add(w);
                    }
                }
                text_pick_hint.setText("正在加载 " + (idx + 1) + "/" + brands.size()
                        + " 个品牌…（已 " + allGoods.size() + " 个商品）");
                // Filtering after each brand lets the list grow on screen while the remaining
                // brands are still loading.
                applyFilter();
                loadBrandSeq(brands, idx + 1);
            }
            @Override public void onFail(Object err) {
                loadBrandSeq(brands, idx + 1);
            }
        });
    }

    /**
     * Flattens a raw goods row into the object used by the adapter, the crumb and the save step.
     * The title is the first non-empty goods_name, spu_name or gframe_name, then the model, then a
     * placeholder. For example, brand "A", model "M1", colour "C2" and title "Frame" give the
     * sub-line "A · 型号 M1 · 色号 C2". The model is left out of the sub-line when it equals the
     * title, which happens when no name was found.
     */
    private JSONObject wrapGoods(JSONObject raw, String brand) {
        if (raw == null) return null;
        long recId = optLongOf(raw, "stock_rec_id");
        if (recId <= 0) return null;
        String model = modelOf(raw);
        String color = colorOf(raw);
        String name = firstNonEmpty(raw, "goods_name", "spu_name", "gframe_name");
        String title = !TextUtils.isEmpty(name) ? name
                : (TextUtils.isEmpty(model) ? "（未命名商品）" : model);

        StringBuilder sub = new StringBuilder();
        if (!TextUtils.isEmpty(brand)) sub.append(brand);
        if (!TextUtils.isEmpty(model) && !model.equals(title)) {
            sub.append(sub.length() > 0 ? " · " : "").append("型号 ").append(model);
        }
        if (!TextUtils.isEmpty(color)) {
            sub.append(sub.length() > 0 ? " · " : "").append("色号 ").append(color);
        }

        JSONObject out = new JSONObject();
        try {
            // rec_id becomes the stock_id of a single-input save, and goods_pk is the key for the
            // degree lookup.
            out.put("rec_id",   recId);
            out.put("goods_pk", goodsPkOf(raw));
            out.put("title",    title);
            out.put("sub",      sub.toString());
            out.put("brand",    brand != null ? brand : "");
            out.put("model",    model);
            out.put("color",    color);
            out.put("numbers",  stockOf(raw));
            // Initial single-mode threshold, later read by renderSingle as initialSingleWarn.
            out.put("warn",     intOf(raw, "stock_warning"));
            // Lowercased with Locale.ROOT, so matching does not depend on the device language;
            // applyFilter lowercases the keyword the same way.
            out.put("search",   (brand + " " + title + " " + name + " " + model + " " + color).toLowerCase(Locale.ROOT));
        } catch (JSONException ignored) {}
        return out;
    }

    /** 按 brand/title/model/color 做不区分大小写子串匹配。 */
    private void applyFilter() {
        // Returns early when the views are not bound yet, since this runs from both the text
        // watcher and the load callbacks.
        if (goodsAdapter == null || et_search == null) return;
        String kw = et_search.getText() == null ? "" : et_search.getText().toString().trim();
        kw = kw.toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : allGoods) {
            // An empty keyword keeps every item; otherwise the item's combined search string must
            // contain the keyword as a substring.
            if (!TextUtils.isEmpty(kw) && !g.optString("search", "").contains(kw)) continue;
            out.add(g);
        }
        goodsAdapter.submit(out);
        // The no-match message is shown only when goods exist, so it does not replace the
        // empty-category state set by loadBrandSeq.
        if (!allGoods.isEmpty()) {
            text_pick_empty.setText("没有匹配的商品");
            text_pick_empty.setVisibility(out.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showPickEmpty(boolean empty) {
        if (text_pick_empty == null) return;
        text_pick_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    // ─── 选品 → 进入编辑栏 ────────────────────────────────
    private void pickGoods(JSONObject goods) {
        // Swaps panes and starts the degree load; the crumb uses crumbTail for the selected item.
        if (goods == null) return;
        picked = goods;
        text_crumb.setText("预警设置 / " + cat.name + " / " + crumbTail(goods));
        sec_pick.setVisibility(View.GONE);
        sec_edit.setVisibility(View.VISIBLE);
        text_clear_all.setVisibility(View.VISIBLE);
        loadDegrees();
    }

    /**
     * Joins the non-empty brand, model and colour with spaces, for example "A M1 C2"; when all
     * three are empty it uses the title instead.
     */
    private String crumbTail(JSONObject g) {
        StringBuilder sb = new StringBuilder();
        appendPart(sb, g.optString("brand", ""));
        appendPart(sb, g.optString("model", ""));
        appendPart(sb, g.optString("color", ""));
        if (sb.length() == 0) sb.append(g.optString("title", ""));
        return sb.toString();
    }

    private void appendPart(StringBuilder sb, String part) {
        if (TextUtils.isEmpty(part)) return;
        if (sb.length() > 0) sb.append(" ");
        sb.append(part);
    }

    // ─── 加载并渲染度数明细 ────────────────────────────────

    /** 度数明细异步加载：拿到度数行→渲染矩阵；拿不到/出错→降级处理（见 onNoDegreeRow）。 */
    private void loadDegrees() {
        // The form is cleared before any request, so rows from the previous item never stay
        // visible while the new degrees load.
        resetFormState();
        // Category 6 has no degrees, so no degree request is ever made for it.
        if (stockType == 6) { // 无度数，单库存
            renderSingle();
            return;
        }
        final long goodsPk = picked.optLong("goods_pk", 0);
        // Captured so the callbacks can ignore their result if the user has backed out (picked
        // becomes null) or picked another item.
        final JSONObject target = picked;
        // A missing goods key is treated like "no degree rows" rather than as a failure.
        if (goodsPk <= 0) { onNoDegreeRow(false); return; }

        text_form_hint.setVisibility(View.VISIBLE);
        text_form_hint.setText("正在读取度数明细…");
        browseModel.findDegree(storeId, stockType, goodsPk, new CommonCallback<Object>() {
            @Override public void onSuccess(Object data) {
                // Stale response for an item that is no longer shown; it is discarded without
                // touching the form.
                if (picked != target) return;
                JSONObject resp = (data instanceof JSONObject) ? (JSONObject) data : null;
                JSONArray rows = resp == null ? null : resp.optJSONArray("degree");
                if (rows == null || rows.length() == 0) { onNoDegreeRow(false); return; }
                renderMatrix(rows, resp, goodsPk);
            }
            @Override public void onFail(Object err) { if (picked == target) onNoDegreeRow(true); }
        });
    }

    /** 度数缺失/加载失败兜底：stock_type 1、4 → 按商品合计的单库存降级；其他品类 → 矩阵缺省态。 */
    private void onNoDegreeRow(boolean failed) {
        // Types 1 and 4 switch to the single combined input. Other types keep an empty matrix,
        // where degreeInputs is empty, so saving that form finds no changed cells.
        if (stockType == 1 || stockType == 4) {
            if (!degreeDegradeToastShown) {                       // 同页只 Toast 一次降级提示
                degreeDegradeToastShown = true;
                toast(failed
                        ? "度数明细加载失败，已改为按商品合计设置；建议返回重试"
                        : "该商品暂无可用的度数明细，按商品合计设置");
            }
            renderSingle();
        } else {
            renderMatrixEmpty(failed
                    ? "度数明细加载失败，请返回重试"
                    : "该商品暂无可用的度数明细");
        }
    }

    /**
     * Clears the degree maps and the single snapshot and hides both layouts. It leaves picked and
     * the expiry field alone, so the expiry value survives switching between items.
     */
    private void resetFormState() {
        ll_rows.removeAllViews();
        degreeInputs.clear();
        initialWarn.clear();
        degreeCyl.clear();
        initialSingleWarn = 0;
        matrixMode        = false;
        if (et_single != null) et_single.setText("");
        row_single.setVisibility(View.GONE);
        ll_matrix_header.setVisibility(View.GONE);
        v_matrix_header_line.setVisibility(View.GONE);
        v_matrix_footer_line.setVisibility(View.GONE);
        text_form_hint.setVisibility(View.GONE);
    }

    /**
     * 把度数行渲染成矩阵，并记录初始预警快照（用于差量提交）。
     *
     * <p>归属校验：优先用响应里的 stock_rec_id，其次用 goods_pk，只保留 stock_id 与之相同的度数行；
     * 两者都对不上时不过滤。stock_type 4 无法校验归属时降级为按商品合计设置。
     * 没有 degree_id 的行（价格区间行）一律跳过。</p>
     */
    private void renderMatrix(JSONArray allRows, JSONObject resp, long goodsPk) {
        // Set before any downgrade; renderSingle sets it back to false if ownership cannot be
        // verified.
        matrixMode = true;
        llMatrixHeaderReady();

        // optLongOf yields -1 when the key is missing, which fails the positive check below.
        long rec = resp == null ? -1 : optLongOf(resp, "stock_rec_id");
        long ownerId = 0;
        boolean verified;
        boolean byGoodsPk;
        // The owner id is stock_rec_id when at least one degree row carries it as stock_id;
        // otherwise goodsPk under the same test; otherwise ownership is unverified and every
        // degree row is kept. For example, rec 120 with rows whose stock_id values are 120, 120
        // and 98 gives owner 120, keeps two rows and drops one.
        if (rec > 0 && countCandidateRowsWithId(allRows, rec) > 0) {
            ownerId = rec;
            verified = true;
            byGoodsPk = false;
        } else if (goodsPk > 0 && countCandidateRowsWithId(allRows, goodsPk) > 0) {
            ownerId = goodsPk;
            verified = true;
            byGoodsPk = true;
        } else {
            verified = false;
            byGoodsPk = false;
        }

        // Only type 4 downgrades when ownership is unverified; other types render every degree
        // row.
        if (!verified && stockType == 4) {
            if (!degreeDegradeToastShown) {
                degreeDegradeToastShown = true;
                toast("度数明细无法校验归属，按商品合计设置");
            }
            renderSingle();
            return;
        }

        List<JSONObject> visible = new ArrayList<>();
        int skippedNonDegree = 0;
        int droppedForeign = 0;
        for (int i = 0; i < allRows.length(); i++) {
            JSONObject row = allRows.optJSONObject(i);
            if (row == null) continue;
            // Rows without a positive degree_id, where intOf gives 0, are counted and skipped
            // before the ownership test.
            if (intOf(row, "degree_id") <= 0) {
                skippedNonDegree++;
            } else if (verified && optLongOf(row, "stock_id") != ownerId) {
                droppedForeign++;
            } else {
                visible.add(row);
            }
        }
        if (skippedNonDegree > 0) {
            Log.i("StockWarning", "度数矩阵跳过非度数行 " + skippedNonDegree
                    + " 行（价格区间行，无 degree_id，本页不消费价格）");
        }
        if (droppedForeign > 0) {
            Log.i("StockWarning", "度数矩阵过滤幽灵行：" + droppedForeign
                    + " 行（stock_rec_id=" + rec + "，goods_pk=" + goodsPk
                    + "，判定用 ID=" + ownerId
                    + (byGoodsPk ? "（兜底：goodsPk）" : "（权威：stock_rec_id）")
                    + "，保留 " + visible.size() + " 行）");
            // Only logs when more rows are dropped than kept; the kept rows still render.
            if (droppedForeign > visible.size()) {
                Log.w("StockWarning", "丢弃行数(" + droppedForeign + ") 超过保留行数(" + visible.size()
                        + ")：可能是跨品类污染，也可能是同商品多库存行（后端取 MIN）导致的兄弟行被丢");
            }
        }
        // Every row was filtered out, so this takes the same path as an empty response: single
        // input for types 1 and 4, empty matrix for the rest.
        if (visible.isEmpty()) {
            onNoDegreeRow(false);
            return;
        }

        ll_rows.removeAllViews();
        for (int i = 0; i < visible.size(); i++) {
            JSONObject row = visible.get(i);
            int degreeId = intOf(row, "degree_id");
            int warn = intOf(row, "stock_warning");
            // stock_warning is preferred, and degree_warning is used only when stock_warning is
            // missing or not positive.
            if (warn <= 0) warn = intOf(row, "degree_warning");

            View rowView = getLayoutInflater().inflate(R.layout.item_warn_degree, ll_rows, false);
            View llDegreeRow = rowView.findViewById(R.id.ll_degree_row);
            TextView tvDegree = rowView.findViewById(R.id.tv_degree);
            TextView tvStock = rowView.findViewById(R.id.tv_stock);
            EditText et = rowView.findViewById(R.id.et_warn);

            String cyl = row.optString("degree_cyl", "");
            // Rows without a label get a generated one, so toasts and failure messages always have
            // a name.
            if (TextUtils.isEmpty(cyl)) cyl = "度数 " + degreeId;
            tvDegree.setText(cyl);
            // Labels are kept for naming failed cells in applyPartialFailure.
            degreeCyl.put(degreeId, cyl);
            tvStock.setText(String.valueOf(intOf(row, "numbers")));
            // A 0 threshold shows as blank; collectMatrixItems reads blank as 0, so an untouched
            // cell matches its snapshot and is not sent.
            et.setText(warn > 0 ? String.valueOf(warn) : "");
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x24));
            llDegreeRow.setBackgroundColor(i % 2 == 0 ? BG_ROW_WHITE : BG_ROW_ALT);

            // Snapshot and input are keyed by degree_id; when two rows share an id, the later
            // row's value and input replace the earlier one's.
            initialWarn.put(degreeId, warn);
            degreeInputs.put(degreeId, et);
            ll_rows.addView(rowView);
        }
    }

    /** 度数矩阵表头可见，单库存行隐藏。 */
    private void llMatrixHeaderReady() {
        // Switches the form to matrix layout and puts the category unit in the warning column
        // header.
        ll_matrix_header.setVisibility(View.VISIBLE);
        v_matrix_header_line.setVisibility(View.VISIBLE);
        v_matrix_footer_line.setVisibility(View.VISIBLE);
        row_single.setVisibility(View.GONE);
        text_form_hint.setVisibility(View.GONE);
        th_stock.setVisibility(View.VISIBLE);
        th_warn.setText("预警最低库存（" + cat.unit + "）");
    }

    /** 度数矩阵但当前商品查不到度数：保持矩阵形态下的同页缺省态。 */
    private void renderMatrixEmpty(String hint) {
        // Stays in matrix mode but with empty maps, so a save here submits nothing for thresholds
        // and can only change the expiry days.
        matrixMode = true;
        ll_rows.removeAllViews();
        degreeInputs.clear();
        initialWarn.clear();
        degreeCyl.clear();
        llMatrixHeaderReady();
        v_matrix_footer_line.setVisibility(View.GONE);
        text_form_hint.setVisibility(View.VISIBLE);
        text_form_hint.setText(hint);
    }

    /** 单库存模式（无度数）：展示单一预警输入。 */
    private void renderSingle() {
        // Reads from picked, so picked must be non-null. The snapshot comes from the goods list
        // row, not from the degree response.
        matrixMode = false;
        ll_rows.removeAllViews();
        degreeInputs.clear();
        initialWarn.clear();
        degreeCyl.clear();
        ll_matrix_header.setVisibility(View.GONE);
        v_matrix_header_line.setVisibility(View.GONE);
        v_matrix_footer_line.setVisibility(View.GONE);
        row_single.setVisibility(View.VISIBLE);
        text_form_hint.setVisibility(View.GONE);
        initialSingleWarn = intOf(picked, "warn");
        et_single.setText(initialSingleWarn > 0 ? String.valueOf(initialSingleWarn) : "");
        text_single_stock.setText("现有库存 " + intOf(picked, "numbers"));
        text_single_unit.setText(cat.unit);
    }

    // ─── 效期预警天数：模型读写 ─────────────────────────────
    private void loadStoreWarningConfig() {
        // The default is shown right away and the response replaces it. A missing value (intOf
        // gives 0) or an out-of-range one such as 400 becomes 7. initialExpireDays follows
        // whatever is shown, so change detection compares against the loaded value.
        initialExpireDays = DEFAULT_EXPIRE_DAYS;
        et_expire_days.setText(String.valueOf(DEFAULT_EXPIRE_DAYS));
        model.getStoreWarningConfig(storeId, new CommonCallback<Object>() {
            @Override public void onSuccess(Object data) {
                int days = 0;
                if (data instanceof JSONObject) {
                    days = intOf((JSONObject) data, "expire_warn_days");
                }
                if (days < MIN_EXPIRE_DAYS || days > MAX_EXPIRE_DAYS) days = DEFAULT_EXPIRE_DAYS;
                initialExpireDays = days;
                et_expire_days.setText(String.valueOf(days));
            }
            @Override public void onFail(Object err) {
                initialExpireDays = DEFAULT_EXPIRE_DAYS;
                et_expire_days.setText(String.valueOf(DEFAULT_EXPIRE_DAYS));
            }
        });
    }

    // ─── 保存 ────────────────────────────────────────────────
    /** 先写库存预警，成功后再写效期预警天数；部分失败时保留当前输入并标红失败格。 */
    private void doSave() {
        // Ignores taps while a save is running or when no item is open.
        if (saving || picked == null) return;
        clearFailureMarks();               // 新一轮不继承上轮的红标

        // Captured so every callback of this save can check that savingTarget still points to it.
        final JSONObject p1 = picked;

        // 1) 效期校验（含回退）
        final Integer expireDays;
        if (cat.gsp) {
            // parseInt turns a blank field into 0, which is below the minimum; the field is reset
            // to 7 and nothing is sent.
            expireDays = parseInt(et_expire_days);
            if (expireDays == null || expireDays < MIN_EXPIRE_DAYS || expireDays > MAX_EXPIRE_DAYS) {
                et_expire_days.setText(String.valueOf(DEFAULT_EXPIRE_DAYS));
                toast("有效期预警天数需在 " + MIN_EXPIRE_DAYS + "~" + MAX_EXPIRE_DAYS + " 天之间，已回退为 " + DEFAULT_EXPIRE_DAYS + " 天");
                return;
            }
        } else {
            expireDays = null;
        }

        // 2) 提取改动的数据
        final boolean isMatrix = matrixMode;
        JSONArray items = null;
        if (isMatrix) {
            items = collectMatrixItems();
            if (items == null) return;                 // 度数项预警校验失败（已 Toast）
            if (items.length() == 0) items = null;     // 矩阵无改动 → 视为 null 参与判定
        } else {
            // A blank single input counts as 0, which turns the warning off.
            Integer v = parseInt(et_single);
            if (v == null || v < 0 || v > MAX_WARNING) {
                toast("请输入 0 ~ " + MAX_WARNING + " 之间的整数");
                return;
            }
            // An unchanged value leaves items null. The item is keyed by rec_id, which is the
            // stock_rec_id kept by wrapGoods.
            if (v != initialSingleWarn) {
                items = new JSONArray();
                JSONObject it = new JSONObject();
                try {
                    it.put("stock_id", p1.optLong("rec_id", 0));
                    it.put("warning",  v);
                } catch (JSONException ignored) {}
                items.put(it);
            }
        }
        // For example, loaded 7 and typed 14 counts as changed, while typed 7 does not and no
        // config write is made.
        final boolean expireChanged = cat.gsp && expireDays != null && expireDays != initialExpireDays;
        if (items == null && !expireChanged) {
            toast("没有需要保存的改动");
            return;
        }
        // 效期天数未改动时不提交
        final Integer expireToSave = expireChanged ? expireDays : null;

        // State is set before any request is dispatched, so the guard at the top of doSave holds
        // during the await.
        saving       = true;
        savingTarget = p1;
        setSavingState(true);

        // 3) 只有效期改动时直接写效期
        if (items == null) {
            saveExpire(expireToSave, null, p1);
            return;
        }
        // Final reference kept for applyPartialFailure, which writes back the cells that
        // succeeded.
        final JSONArray itemsCopy = items;
        CommonCallback<Object> mainCb = new CommonCallback<Object>() {
            @Override public void onSuccess(Object data) {
                if (savingTarget != p1) return;                  // 已切商品/返回选品，丢弃旧结果
                // Any non-empty errors array counts as a partial failure: the expiry days are not
                // written, the page stays open and the inputs are kept for a retry.
                if (hasErrors(data)) {
                    String msg = applyPartialFailure(data, isMatrix, itemsCopy);
                    toast(thresholdResultMsg(data) + msg);
                    return;
                }
                // A full threshold success goes on to the expiry write, which then closes the
                // page.
                saveExpire(expireToSave, thresholdResultMsg(data), p1);
            }
            // On a transport failure only the saving state is reset; the inputs and snapshots are
            // unchanged, so a retry resends the same items.
            @Override public void onFail(Object err) {
                if (savingTarget != p1) return;
                saving = false;
                savingTarget = null;
                setSavingState(false);
                toast("保存失败：" + err);
            }
        };

        // Matrix items are keyed by degree_id and single items by stock_id, so each one goes to
        // its own endpoint.
        if (isMatrix) {
            model.setDegreeWarning(storeId, stockType, items, mainCb);
        } else {
            model.setStockWarning(storeId, stockType, items, mainCb);
        }
    }

    /** 收集度数矩阵改动项：仅预警值真正变化的格子。空串视为 0；非整数或越界报错并聚焦该格。 */
    private JSONArray collectMatrixItems() {
        // Returns null at the first invalid cell after a toast and focus, or an empty array when
        // nothing changed. For example, a cell with initial value 5 that is cleared is sent as 0.
        JSONArray items = new JSONArray();
        Set<Integer> checked = new HashSet<>();
        for (Map.Entry<Integer, EditText> e : degreeInputs.entrySet()) {
            int degreeId = e.getKey();
            if (!checked.add(degreeId)) continue;       // 跳过重复度数
            EditText et = e.getValue();
            String raw  = et.getText() == null ? "" : et.getText().toString().trim();
            int v;
            if (TextUtils.isEmpty(raw)) {
                v = 0;
            } else {
                try {
                    v = Integer.parseInt(raw);
                } catch (NumberFormatException ex) {
                    toast("预警值必须是整数（度数 ID " + degreeId + "）");
                    et.requestFocus();
                    return null;
                }
                if (v < 0 || v > MAX_WARNING) {
                    toast("预警值需在 0 ~ " + MAX_WARNING + " 之间（度数 ID " + degreeId + "）");
                    et.requestFocus();
                    return null;
                }
            }
            // Cells without a snapshot compare against 0.
            Integer initial = initialWarn.get(degreeId);
            if (v == (initial == null ? 0 : initial)) continue;            // 未改动不提交
            JSONObject it = new JSONObject();
            try {
                it.put("degree_id", degreeId);
                it.put("warning",   v);
            } catch (JSONException ignored) {}
            items.put(it);
        }
        return items;
    }

    // ─── 保存结果 → 失败格标红 / Toast ─────────────────────
    private boolean hasErrors(Object data) {
        // A response that is not a JSON object counts as error-free.
        if (!(data instanceof JSONObject)) return false;
        JSONObject o = (JSONObject) data;
        JSONArray errors = o.optJSONArray("errors");
        return errors != null && errors.length() > 0;
    }

    /** 部分失败：保留当前输入，成功格刷新 initialWarn，失败格标红，返回失败格可读名（最多 3 个）。 */
    private String applyPartialFailure(Object data, boolean isMatrix, JSONArray itemsCopy) {
        // Failed cells are found through degree_id in error_items, or in errors when error_items
        // yields none. For example, if degrees 11, 12 and 13 are sent and 12 fails, the snapshots
        // of 11 and 13 take the new values, 12 is marked red, and the next save resends only 12.
        JSONObject resp = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        Set<Integer> failKeys = new HashSet<>();
        // 首选 error_items；为空时回退 errors[] 中的 degree_id
        JSONArray ei = resp.optJSONArray("error_items");
        if (ei != null) for (int i = 0; i < ei.length(); i++) {
            JSONObject eo = ei.optJSONObject(i);
            if (eo != null && eo.has("degree_id")) failKeys.add(intOf(eo, "degree_id"));
        }
        if (failKeys.isEmpty()) {
            JSONArray er = resp.optJSONArray("errors");
            if (er != null) for (int i = 0; i < er.length(); i++) {
                JSONObject eo = er.optJSONObject(i);
                if (eo != null && eo.has("degree_id")) failKeys.add(intOf(eo, "degree_id"));
            }
        }

        // 成功的格子写回初始值，下次差量不再重复提交
        if (isMatrix && itemsCopy != null) {
            // Only matrix items are written back; single mode keeps initialSingleWarn, so its
            // value is sent again.
            for (int i = 0; i < itemsCopy.length(); i++) {
                JSONObject src = itemsCopy.optJSONObject(i);
                if (src == null) continue;
                int d = intOf(src, "degree_id");
                if (failKeys.contains(d)) continue;
                initialWarn.put(d, intOf(src, "warning"));
            }
        }

        // 失败格描边
        for (Integer id : failKeys) {
            EditText et = degreeInputs.get(id);
            if (et != null) et.setBackgroundResource(R.drawable.bg_warn_input_invalid);
        }
        // In single mode any error marks the one input, because there are no degree keys to match.
        if (!isMatrix) et_single.setBackgroundResource(R.drawable.bg_warn_input_invalid);

        // Resets the saving state so the user can edit and retry without leaving.
        saving = false;
        savingTarget = null;
        setSavingState(false);

        StringBuilder names = new StringBuilder();
        int shown = 0;
        // Up to three labels are listed, then " 等"; set iteration order decides which three, and
        // ids without a label are skipped.
        for (Integer id : failKeys) {
            String cyl = degreeCyl.get(id);
            if (TextUtils.isEmpty(cyl)) continue;
            if (shown >= 3) { names.append(" 等"); break; }
            names.append(names.length() > 0 ? "、" : "").append(cyl);
            shown++;
        }
        return names.length() == 0 ? "" : "（失败格：" + names + "）";
    }

    /** 清除上轮失败标红。 */
    private void clearFailureMarks() {
        // Resets every cell and the single input to the normal background before a new attempt.
        for (EditText et : degreeInputs.values()) {
            et.setBackgroundResource(R.drawable.bg_warn_input);
        }
        if (et_single != null) et_single.setBackgroundResource(R.drawable.bg_warn_input);
    }

    /** 效期预警天数写入：无改动（null）时直接结束。失败时在提示中露出。 */
    private void saveExpire(Integer expireDays, String thresholdMsg, JSONObject p1) {
        // Null means the expiry days are unchanged, so the save ends with the threshold message.
        if (expireDays == null) {
            finishSave(thresholdMsg);
            return;
        }
        model.setStoreWarningConfig(storeId, expireDays, new CommonCallback<Object>() {
            @Override public void onSuccess(Object data) {
                if (savingTarget != p1) return;
                finishSave(thresholdMsg);
            }
            // A failed expiry write still ends the save and closes the page; the error is appended
            // to any threshold message.
            @Override public void onFail(Object err) {
                if (savingTarget != p1) return;
                finishSave(thresholdMsg == null
                        ? "效期预警天数保存失败：" + err
                        : thresholdMsg + "；效期预警天数保存失败：" + err);
            }
        });
    }

    /**
     * Always clears the saving state first, then shows the message ("已保存" when none is given) and
     * closes the activity.
     */
    private void finishSave(String okMsg) {
        saving = false;
        savingTarget = null;
        setSavingState(false);
        // Skips the toast and the second finish when the activity is already closing.
        if (isFinishing()) return;
        toast(TextUtils.isEmpty(okMsg) ? "已保存" : okMsg);
        finish();
    }

    /** 保存期间保存按钮置灰 + 文案切换，防止重复提交。 */
    private void setSavingState(boolean on) {
        // Disables and dims the button while saving and restores its label afterwards.
        if (btn_save == null) return;
        btn_save.setEnabled(!on);
        btn_save.setAlpha(on ? 0.6f : 1f);
        btn_save.setText(on ? "保存中…" : "保存预警");
    }

    /** 根据保存结果里的 errors / updated / requested 生成提示文案。 */
    private String thresholdResultMsg(Object data) {
        // Without errors the message depends only on "unchanged". With errors, the success count
        // is requested minus failures, or "updated" when requested is absent. For example,
        // requested 5 with 2 errors gives "已保存 3 条，2 条失败：reason".
        if (!(data instanceof JSONObject)) return "已保存";
        JSONObject o = (JSONObject) data;
        JSONArray errors = o.optJSONArray("errors");
        boolean unchanged = o.optBoolean("unchanged", false);
        if (errors == null || errors.length() == 0) {
            return unchanged ? "设置成功（值与原来一致）" : "已保存";
        }
        int failCount = errors.length();
        int updated = intOf(o, "updated");
        int requested = intOf(o, "requested");
        int okCount = requested > 0
                ? Math.max(0, requested - failCount)
                : Math.max(0, updated);
        // 失败原因：优先 error_items[0]，其次 errors[0]
        String reason = "";
        JSONArray ei = o.optJSONArray("error_items");
        if (ei != null && ei.length() > 0) {
            JSONObject first = ei.optJSONObject(0);
            // The two sources check keys in different orders: error_items tries "reason" first,
            // while errors tries "msg" first.
            if (first != null) reason = firstNonEmpty(first, "reason", "msg", "message", "error");
        }
        if (TextUtils.isEmpty(reason)) {
            JSONObject ej = errors.optJSONObject(0);
            if (ej != null) {
                reason = firstNonEmpty(ej, "msg", "message", "error", "reason");
                // Falls back to the whole error object's JSON text when it has no message key.
                if (TextUtils.isEmpty(reason)) reason = ej.toString();
            } else {
                reason = String.valueOf(errors.opt(0));
            }
        }
        StringBuilder title = new StringBuilder()
                .append("已保存 ").append(okCount).append(" 条，")
                .append(failCount).append(" 条失败");
        // A reason that is a literal "null" string is left out.
        if (!TextUtils.isEmpty(reason) && !"null".equalsIgnoreCase(reason)) title.append("：").append(reason);
        return title.toString();
    }

    // ─── 清空输入 ────────────────────────────────────────────
    private void clearInputs() {
        if (picked == null) return;
        // The single input is cleared without confirmation; nothing is sent until save.
        if (!matrixMode) {
            et_single.setText("");
            toast("已清空预警值，记得点保存");
            return;
        }

        // Counts non-blank cells, so the dialog reports how many will change.
        int filled = 0;
        for (EditText et : degreeInputs.values()) {
            if (et.getText() != null && !TextUtils.isEmpty(et.getText().toString().trim())) filled++;
        }
        if (filled == 0) {
            toast("当前没有需要清除的格子");
            return;
        }
        final int pending = filled;
        new AlertDialog.Builder(this)
                .setTitle("全部清除")
                .setMessage("将清空 " + filled + " 个度数格的预警值；保存后这些格的预警会被关闭（置 0），不可撤销。是否继续？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定清除", (d, w) -> {
                    // Only clears the text. Saving then sends 0 for every cell whose snapshot was
                    // non-zero.
                    for (EditText et : degreeInputs.values()) et.setText("");
                    toast("已清空 " + pending + " 个格，记得点保存");
                })
                .show();
    }

    // ─── 返回选品栏 ──────────────────────────────────────────
    @Override
    public void onBackPressed() {
        // While the edit pane is open, back returns to the pick pane instead of closing the
        // activity.
        if (sec_edit != null && sec_edit.getVisibility() == View.VISIBLE) {
            backToPick();
            return;
        }
        super.onBackPressed();
    }

    /** 回到选品栏：放弃进行中的保存结果，清空编辑表单。 */
    private void backToPick() {
        // Nulling savingTarget makes pending callbacks drop their results; the request itself may
        // still complete.
        if (saving) {
            toast("上一商品的保存已提交，结果不再提示");
        }
        saving       = false;
        savingTarget = null;
        setSavingState(false);
        picked = null;
        resetFormState();
        text_crumb.setText("预警设置 / " + cat.name);
        sec_edit.setVisibility(View.GONE);
        sec_pick.setVisibility(View.VISIBLE);
        text_clear_all.setVisibility(View.GONE);
        applyFilter();                    // 用当前关键词重新过滤
    }

    // ─── 工具 ────────────────────────────────────────────────
    /** 统计 degree_id>0 且 stock_id 等于 id 的度数行数。 */
    private int countCandidateRowsWithId(JSONArray rows, long id) {
        // Used only to choose the owner id; a non-positive id always counts 0.
        if (rows == null || id <= 0) return 0;
        int count = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && intOf(row, "degree_id") > 0 && optLongOf(row, "stock_id") == id) count++;
        }
        return count;
    }

    /** 解析输入框：空串 → 0；非整数 → null。 */
    private Integer parseInt(EditText et) {
        // Returns null only for non-integer text; blank and unbound fields give 0, and range
        // checks are left to the callers.
        if (et == null || et.getText() == null) return 0;
        String s = et.getText().toString().trim();
        if (TextUtils.isEmpty(s)) return 0;
        try { return Integer.parseInt(s); }
        catch (NumberFormatException e) { return null; }
    }

    /**
     * Parses through double and truncates, so "12.7" gives 12, and missing, literal "null" or
     * unparseable values give 0.
     */
    private int intOf(JSONObject o, String k) {
        if (o == null || !o.has(k)) return 0;
        String s = String.valueOf(o.opt(k)).trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) return 0;
        try { return (int) Double.parseDouble(s); }
        catch (NumberFormatException e) { return 0; }
    }

    /**
     * Uses -1 instead of 0 for missing or unparseable values, so callers' "> 0" checks treat them
     * as absent.
     */
    private long optLongOf(JSONObject o, String k) {
        if (o == null || !o.has(k)) return -1;
        String s = String.valueOf(o.opt(k)).trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) return -1;
        try { return (long) Double.parseDouble(s); } catch (NumberFormatException e) { return -1; }
    }

    /**
     * Returns the first trimmed value that is neither empty nor a literal "null", or "" when none
     * qualifies.
     */
    private String firstNonEmpty(JSONObject o, String... keys) {
        for (String k : keys) {
            String v = o.optString(k, "");
            if (!TextUtils.isEmpty(v) && !"null".equalsIgnoreCase(v.trim())) return v.trim();
        }
        return "";
    }

    /** 各品类的型号字段。 */
    private String modelOf(JSONObject o) {
        // The first non-empty model field across the category-specific keys wins, so one method
        // serves every category.
        return firstNonEmpty(o, "gframe_style", "sun_style", "presbyopic_style",
                "contact_model", "caresolution_model", "accessory_model", "lens_model");
    }

    /**
     * The first non-empty colour field across the two keys, or "".
     */
    private String colorOf(JSONObject o) {
        return firstNonEmpty(o, "colorNumber", "presbyopic_colorNumber");
    }

    /** 按 stock_type 取品类主键，取不到时回退 stock_id。 */
    private long goodsPkOf(JSONObject o) {
        // Indexed by stockType minus one, so type 1 reads lens_id and type 7 reads accessory_id.
        // Types outside 1–7, or a non-positive key, fall back to stock_id, which may be -1.
        String[] keys = { "lens_id", "gframe_id", "sun_id", "presbyopic_id",
                "contact_id", "caresolution_id", "accessory_id" };
        if (stockType >= 1 && stockType <= 7) {
            long pk = optLongOf(o, keys[stockType - 1]);
            if (pk > 0) return pk;
        }
        return optLongOf(o, "stock_id");
    }

    /** 库存数：依次取 numbers / stock_total / stock_positive。 */
    private int stockOf(JSONObject o) {
        // The test is whether the key is present, so a present but null "numbers" gives 0 without
        // trying the other keys.
        if (o.has("numbers")) return intOf(o, "numbers");
        if (o.has("stock_total")) return intOf(o, "stock_total");
        return intOf(o, "stock_positive");
    }

}
