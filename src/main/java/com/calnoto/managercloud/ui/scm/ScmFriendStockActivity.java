/*
 * Screen that queries stock of one product across the current store and its peer stores, then
 * lists each store's quantity. initData reads the Intent extras into fields. initView wires the
 * views and picks a condition mode with setupQueryConditionMode. In free mode the user types
 * conditions into five EditTexts. In locked mode the non-empty extras become toggleable cells.
 * doQuery checks the conditions, builds a JSON body with buildRequest, sends it through
 * SaleSelectGoodsPresenter, and fills mStoreRows from the JSONArray result. mQuerying, mQueryCount
 * and mStoreRows together drive the loading indicator, the list and the empty-state text.
 */
package com.calnoto.managercloud.ui.scm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.presenter.sale.SaleSelectGoodsPresenter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ( ScmFriendStockActivity.java ) 说明：
 * 兄弟店库存查询：按 goods_id 或 系列码 / 品牌 / 型号 / 色号 / 度数 条件查询各门店库存。
 *
 * 列表中用 item_scm_friend_store.xml 的 tv_tag 区分：
 *  - is_self = true  → 「本店」
 *  - is_self = false → 「兄弟店」
 */
public class ScmFriendStockActivity extends BaseCompatActivity {

    /**
     * Intent extra keys. extraToString reads any value type through String.valueOf, so goods_type
     * may be sent as an int or as a numeric string.
     */
    public static final String EXTRA_GOODS_ID     = "goods_id";
    public static final String EXTRA_GOODS_TYPE   = "goods_type";
    public static final String EXTRA_DEGREE       = "degree";
    public static final String EXTRA_MODEL_CODE   = "model_code";
    public static final String EXTRA_BRAND        = "brand";
    public static final String EXTRA_MODEL        = "model";
    public static final String EXTRA_COLOR_NUMBER = "color_number";

    /**
     * 为 true 时上方展示带入的商品条件，用户可勾选后用于查询。
     */
    public static final String EXTRA_LOCKED       = "locked";

    /**
     * Rows from the last successful response, in server order. A new query clears them; a failed
     * query leaves them in place. The adapter reads them by position.
     */
    @NonNull
    private final List<JSONObject> mStoreRows = new ArrayList<>();

    /**
     * Created in initData; all stock requests go through its findFriendStoreStockList.
     */
    private SaleSelectGoodsPresenter mScmPresenter;

    /**
     * 查询条件输入区（自由模式）/ 锁定区（商品带入 + 已勾选条件）
     */
    private EditText etModelCode;
    private EditText etBrand;
    private EditText etModel;
    private EditText etColorNumber;
    private EditText etDegree;

    private RecyclerView rvStores;
    private StoreAdapter mAdapter;
    private TextView tvEmpty;
    private View llLoading;
    private ProgressBar pbLoading;
    private LinearLayout llFreeConditions;
    private LinearLayout llLockedConditions;
    private LinearLayout llLockedItems;
    private TextView     tvConditionTip;

    /**
     * Defaults are empty or zero, so a missing extra always means "no condition". mGoodsId is also
     * cleared whenever the user edits any condition field.
     */
    private String  mGoodsId    = "";
    private int     mGoodsType  = 0;
    private String  mDegree     = "";
    private String  mModelCode  = "";
    private String  mBrand      = "";
    private String  mModel      = "";
    private String  mColorNumber = "";
    /**
     * Guards doQuery against re-entry. It is set before the request and reset first thing in both
     * callbacks, so repeated taps on the query or refresh buttons send only one request at a time.
     */
    private boolean mQuerying   = false;
    /**
     * Can go from true to false in setupQueryConditionMode when no locked condition is non-empty.
     * Every q* getter and hasDimensionCondition branch on it.
     */
    private boolean mLocked     = false;

    /**
     * 与 etModelCode/etBrand/... 对应的可勾选锁定条件（仅非空的才会展示）
     */
    private final List<LockedCond> mLockedConds = new ArrayList<>();

    /**
     * 已发起过的查询次数（loading 触发时 +1）；0 表示尚未发起过查询
     */
    private int mQueryCount = 0;

    @Override
    protected void initData() {
        super.initData();
        mScmPresenter = SaleSelectGoodsPresenter.newInstance();
        Intent intent = getIntent();
        mGoodsId     = extraToString(intent, EXTRA_GOODS_ID);
        // A non-numeric or missing type parses to 0, which makes hasGoodsIdExtra false.
        mGoodsType   = parseIntSafe(extraToString(intent, EXTRA_GOODS_TYPE), 0);
        mDegree      = extraToString(intent, EXTRA_DEGREE);
        mModelCode   = extraToString(intent, EXTRA_MODEL_CODE);
        mBrand       = extraToString(intent, EXTRA_BRAND);
        mModel       = extraToString(intent, EXTRA_MODEL);
        mColorNumber = extraToString(intent, EXTRA_COLOR_NUMBER);
        // A usable goods_id forces locked mode even without the locked extra. While mLocked stays
        // true, useGoodsIdBranch is false.
        mLocked      = extraBool(intent, EXTRA_LOCKED, false) || hasGoodsIdExtra();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etModelCode         = findViewById(R.id.et_model_code);
        etBrand             = findViewById(R.id.et_brand);
        etModel             = findViewById(R.id.et_model);
        etColorNumber       = findViewById(R.id.et_color_number);
        etDegree            = findViewById(R.id.et_degree);
        rvStores            = findViewById(R.id.rv_stores);
        tvEmpty             = findViewById(R.id.tv_empty);
        pbLoading           = findViewById(R.id.pb_loading);
        llLoading           = findViewById(R.id.ll_loading);
        llFreeConditions    = findViewById(R.id.ll_free_conditions);
        llLockedConditions  = findViewById(R.id.ll_locked_conditions);
        llLockedItems       = findViewById(R.id.ll_locked_items);
        tvConditionTip      = findViewById(R.id.tv_condition_tip);

        // The adapter is bound before renderRows or any query runs, so notifyDataSetChanged always
        // has a target.
        mAdapter = new StoreAdapter();
        rvStores.setLayoutManager(new LinearLayoutManager(this));
        rvStores.setAdapter(mAdapter);

        final TextView tvBack = findViewById(R.id.tv_back);
        if (tvBack != null)
            tvBack.setOnClickListener(v -> finish());

        final TextView btnQuery = findViewById(R.id.tv_query);
        if (btnQuery != null)
            btnQuery.setOnClickListener(v -> doQuery());

        final TextView btnQueryLocked = findViewById(R.id.tv_query_locked);
        if (btnQueryLocked != null)
            btnQueryLocked.setOnClickListener(v -> doQuery());

        final TextView btnRefresh = findViewById(R.id.tv_refresh);
        if (btnRefresh != null)
            btnRefresh.setOnClickListener(v -> doQuery());

        // The fields are filled before the watchers below are attached. If the order were
        // reversed, prefilling would fire afterTextChanged and clear mGoodsId before the first
        // query.
        setTextQuietly(etModelCode,   mModelCode);
        setTextQuietly(etBrand,       mBrand);
        setTextQuietly(etModel,       mModel);
        setTextQuietly(etColorNumber, mColorNumber);
        setTextQuietly(etDegree,      mDegree);

        // 用户编辑任一查询条件后清空 goods_id。
        attachDropGoodsIdWatcher(etModelCode);
        attachDropGoodsIdWatcher(etBrand);
        attachDropGoodsIdWatcher(etModel);
        attachDropGoodsIdWatcher(etColorNumber);
        attachDropGoodsIdWatcher(etDegree);

        // Must run after the fields are filled and before the auto-query, because it can set
        // mLocked to false and that changes which condition check applies.
        setupQueryConditionMode();

        // mQueryCount is 0 here, so this hides the list and keeps the empty text hidden.
        renderRows();

        // Queries on open only when something is already usable: a goods_id in free mode, at least
        // one typed field, or at least one checked locked cell. All locked cells start checked.
        if (useGoodsIdBranch() || hasDimensionCondition())
            doQuery();
    }

    /**
     * 是否采用 goods_id 分支查询
     */
    private boolean useGoodsIdBranch() {
        // True only after the locked-to-free fallback with a goods_id still set and no field
        // edited. Locked mode always queries by dimensions instead.
        return !mLocked && hasGoodsIdExtra();
    }

    private boolean hasGoodsIdExtra() {
        // Both parts are required. A goods_id with type 0 counts as absent.
        return !TextUtils.isEmpty(mGoodsId) && mGoodsType > 0;
    }

    /**
     * 是否已有可用的查询条件（锁定模式需至少勾选 1 项）
     */
    private boolean hasDimensionCondition() {
        // In locked mode the typed fields are ignored; only checked cells count.
        if (mLocked)
            return hasCheckedCond();
        return !TextUtils.isEmpty(modelCode())
                || !TextUtils.isEmpty(brand())
                || !TextUtils.isEmpty(model())
                || !TextUtils.isEmpty(colorNumber())
                || !TextUtils.isEmpty(degree());
    }

    private void doQuery() {
        // Silently drops the call while a request is in flight.
        if (mQuerying) return;
        // The toast text depends on the mode: locked mode asks the user to check a cell, free mode
        // asks for any field.
        if (!useGoodsIdBranch() && !hasDimensionCondition()) {
            toast(mLocked ? TIP_NEED_CHECK : TIP_NEED_CONDITION);
            return;
        }
        // Set before showLoading(true), which also counts the query. renderRows reads both when
        // deciding on the empty text.
        mQuerying = true;
        showLoading(true);

        JSONObject body = buildRequest();
        mScmPresenter.findFriendStoreStockList(body, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Reset before the isFinishing check, so the flag is always cleared even if the
                // screen is closing.
                mQuerying = false;
                if (isFinishing()) return;
                showLoading(false);
                mStoreRows.clear();
                // Any other result type leaves the list empty, which counts as a completed query
                // with no rows. Null array elements are skipped.
                if (result instanceof JSONArray) {
                    JSONArray arr = (JSONArray) result;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject row = arr.optJSONObject(i);
                        if (row != null) mStoreRows.add(row);
                    }
                }
                renderRows();
            }

            @Override
            public void onFail(Object err) {
                mQuerying = false;
                if (isFinishing()) return;
                showLoading(false);
                renderRows();
                // The old rows stay in mStoreRows, so renderRows shows them again after a failure.
                // A null error falls back to a fixed message; otherwise the error's string form is
                // shown.
                BaseActivity.toast(err == null ? "查询失败，请重试" : String.valueOf(err));
            }
        });
    }

    private JSONObject buildRequest() {
        JSONObject body = new JSONObject();
        try {
            // A null store id becomes 0. zd_id falls back to the store id when the current store
            // or its zd_id is missing. For example, store 12 with no zd_id sends zd_id=12 and
            // store_id=12.
            Integer sid = Application.getStoreId();
            int storeId = sid == null ? 0 : sid;
            Integer zdId = Application.getStore() == null ? null : Application.getStore().getZd_id();
            body.put("zd_id",    zdId == null ? storeId : zdId);
            body.put("store_id", storeId);

            JSONArray arr = new JSONArray();
            // In the goods_id branch the body holds one object in "arr" and no dimension keys. Its
            // degree comes from the free degree field, normalised by mergeDegreeParts.
            if (useGoodsIdBranch()) {
                JSONObject one = new JSONObject();
                one.put("goods_id", mGoodsId);
                one.put("type",     mGoodsType);
                one.put("degree",   degree());
                arr.put(one);
            } else {
                // Only non-empty values are sent. In locked mode an unchecked cell gives "" from
                // lockedValue and is left out. The key names differ between the two branches, for
                // example colorNumber and goodsType here.
                if (!TextUtils.isEmpty(qModelCode()))  body.put("model_code",  qModelCode());
                if (!TextUtils.isEmpty(qBrand()))      body.put("brand",       qBrand());
                if (!TextUtils.isEmpty(qModel()))      body.put("model",       qModel());
                if (!TextUtils.isEmpty(qColorNumber()))body.put("colorNumber", qColorNumber());
                if (!TextUtils.isEmpty(qDegree()))     body.put("degree",      qDegree());
                // The type is sent in the dimension branch too, whenever it is positive.
                if (mGoodsType > 0)                   body.put("goodsType",   mGoodsType);
            }
            // "arr" is always present. In the dimension branch it is an empty array.
            body.put("arr", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 配置条件区：自由输入 / 锁定展示 两种模式
     */
    private void setupQueryConditionMode() {
        if (!mLocked) {
            setVisibility(llFreeConditions,   View.VISIBLE);
            setVisibility(llLockedConditions, View.GONE);
            return;
        }
        // 商品已带入：把五项中非空的展示出来，全部默认勾选
        addLockedCond("model_code", LABEL_MODEL_CODE, mModelCode);
        addLockedCond("brand",       LABEL_BRAND,      mBrand);
        addLockedCond("model",       LABEL_MODEL,      mModel);
        addLockedCond("colorNumber", LABEL_COLOR,      mColorNumber);
        addLockedCond("degree",      LABEL_DEGREE,     mDegree);

        // This happens when every extra was empty or blank, for example a locked extra with no
        // condition values.
        if (mLockedConds.isEmpty()) {
            // 锁定但没任何条件可用，退回到自由模式
            mLocked = false;
            setVisibility(llFreeConditions,   View.VISIBLE);
            setVisibility(llLockedConditions, View.GONE);
            setConditionTip(TIP_FALLBACK_FREE);
            return;
        }
        setVisibility(llFreeConditions,   View.GONE);
        setVisibility(llLockedConditions, View.VISIBLE);
        layoutLockedGrid();
        renderLockedConditions();
        setConditionTip(TIP_LOCKED);
    }

    /**
     * Values are trimmed. Blank ones are skipped, so each key appears at most once and only with a
     * non-empty value. The cell is built here, and its layout params are replaced later by
     * layoutLockedGrid.
     */
    private void addLockedCond(String key, String label, String value) {
        String v = value == null ? "" : value.trim();
        if (TextUtils.isEmpty(v)) return;
        LockedCond c = new LockedCond(key, label, v);
        c.row = buildLockedCell(c);
        mLockedConds.add(c);
    }

    /**
     * 锁定条件区：每行固定 3 格，分行排列，不足的位置用空白格补齐。
     */
    private void layoutLockedGrid() {
        if (llLockedItems == null) return;
        llLockedItems.removeAllViews();
        if (mLockedConds.isEmpty()) return;
        int row = 0;
        // Each pass consumes LOCKED_GRID_COLUMNS conditions. With 5 conditions, row 0 holds
        // indexes 0 to 2, and row 1 holds 3 and 4 plus one blank slot, so cell widths stay equal.
        for (int start = 0; start < mLockedConds.size(); start += LOCKED_GRID_COLUMNS, row++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a top margin, so there is spacing between rows but
            // none above the grid.
            if (row > 0)
                rowLp.topMargin = dimensionPx(R.dimen.x16);
            rowLayout.setLayoutParams(rowLp);
            for (int col = 0; col < LOCKED_GRID_COLUMNS; col++) {
                int idx = start + col;
                if (idx < mLockedConds.size()) {
                    View cell = mLockedConds.get(idx).row;
                    // A missing cell view still takes a slot, so the columns of the rows below do
                    // not shift.
                    if (cell == null) {
                        rowLayout.addView(buildEmptySlot(col));
                        continue;
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            0, dimensionPx(R.dimen.x80), 1f);
                    // Every column except the last gets a right margin. Blank slots copy this so
                    // gaps match.
                    if (col < LOCKED_GRID_COLUMNS - 1)
                        lp.setMargins(0, 0, dimensionPx(R.dimen.y16), 0);
                    cell.setLayoutParams(lp);
                    rowLayout.addView(cell);
                } else {
                    rowLayout.addView(buildEmptySlot(col));
                }
            }
            llLockedItems.addView(rowLayout);
        }
    }

    private View buildEmptySlot(int col) {
        View blank = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, dimensionPx(R.dimen.x80), 1f);
        if (col < LOCKED_GRID_COLUMNS - 1)
            lp.setMargins(0, 0, dimensionPx(R.dimen.y16), 0);
        blank.setLayoutParams(lp);
        return blank;
    }

    /**
     * 锁定条件单元格：横向一行（标记 + 名称 + 值），整行可点切换勾选。
     */
    private View buildLockedCell(final LockedCond cond) {
        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(LinearLayout.HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dimensionPx(R.dimen.y16);
        cell.setPadding(pad, 0, pad, 0);
        // The column width is 0 with weight 1, so the cells split the row equally.
        // layoutLockedGrid overrides these params with margins.
        cell.setLayoutParams(new LinearLayout.LayoutParams(
                0, dimensionPx(R.dimen.x80), 1f));

        TextView tvMark = new TextView(this);
        int sz = dimensionPx(R.dimen.x32);
        LinearLayout.LayoutParams markLp = new LinearLayout.LayoutParams(sz, sz);
        markLp.setMargins(0, 0, dimensionPx(R.dimen.y12), 0);
        tvMark.setLayoutParams(markLp);
        tvMark.setGravity(Gravity.CENTER);
        tvMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPx(R.dimen.x20));
        cell.addView(tvMark);

        TextView tvLabel = new TextView(this);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLp.setMargins(0, 0, dimensionPx(R.dimen.y12), 0);
        tvLabel.setLayoutParams(labelLp);
        tvLabel.setSingleLine(true);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPx(R.dimen.x22));
        tvLabel.setTextColor(COLOR_COND_LABEL);
        tvLabel.setText(cond.label);
        cell.addView(tvLabel);

        TextView tvVal = new TextView(this);
        LinearLayout.LayoutParams valLp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        tvVal.setLayoutParams(valLp);
        tvVal.setSingleLine(true);
        tvVal.setEllipsize(TextUtils.TruncateAt.END);
        tvVal.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPx(R.dimen.x26));
        tvVal.setTextColor(COLOR_COND_VALUE);
        tvVal.setText(cond.value);
        cell.addView(tvVal);

        cond.tvMark  = tvMark;
        cond.tvValue = tvVal;
        // Tapping toggles only this condition and then repaints all cells. Nothing is queried
        // until the user presses the query button.
        cell.setOnClickListener(v -> {
            cond.checked = !cond.checked;
            renderLockedConditions();
        });
        return cell;
    }

    /**
     * 重新渲染勾选态：标记 + 行背景（全部通过代码绑定）
     */
    private void renderLockedConditions() {
        for (LockedCond c : mLockedConds) {
            if (c.row != null)
                c.row.setBackgroundResource(c.checked
                        ? R.drawable.bg_scm_cell_on
                        : R.drawable.bg_scm_cell_off);
            if (c.tvMark != null) {
                c.tvMark.setBackgroundResource(c.checked
                        ? R.drawable.bg_scm_cond_check_on
                        : R.drawable.bg_scm_cond_check_off);
                // Unchecked cells show no mark text, and their text colour is fully transparent
                // (alpha 0).
                c.tvMark.setText(c.checked ? "\u2713" : "");
                c.tvMark.setTextColor(c.checked
                        ? COLOR_COND_MARK_ON_TEXT
                        : COLOR_COND_MARK_OFF_TEXT);
            }
        }
    }

    private boolean hasCheckedCond() {
        for (LockedCond c : mLockedConds)
            if (c.checked && !TextUtils.isEmpty(c.value)) return true;
        return false;
    }

    /**
     * Returns "" for an unchecked cell or an unknown key, so buildRequest leaves that key out.
     */
    private String lockedValue(String key) {
        if (TextUtils.isEmpty(key)) return "";
        for (LockedCond c : mLockedConds) {
            if (key.equals(c.key))
                return c.checked ? c.value : "";
        }
        return "";
    }

    private void setConditionTip(String tip) {
        if (tvConditionTip != null)
            tvConditionTip.setText(tip == null ? "" : tip);
    }

    private static void setVisibility(View v, int vis) {
        if (v != null) v.setVisibility(vis);
    }

    private int dimensionPx(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    private void renderRows() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        boolean empty = mStoreRows.isEmpty();
        if (rvStores != null)
            rvStores.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (tvEmpty != null)
            tvEmpty.setVisibility(empty && mQueryCount > 0 && !mQuerying
                    ? View.VISIBLE : View.GONE);
    }

    /**
     * showLoading(true) 时累计「发起过查询」次数；空文案仅按次数显示
     */
    private void showLoading(boolean show) {
        if (show) {
            // Counted only when loading starts, so mQueryCount is the number of requests sent, not
            // the number completed.
            mQueryCount += 1;
            if (tvEmpty     != null)
                tvEmpty.setVisibility(View.GONE);
            if (rvStores    != null)
                rvStores.setVisibility(View.GONE);
        }
        // Prefers the loading container; the bare progress bar is used only when that container is
        // absent from the layout.
        if (llLoading != null)
            llLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        else if (pbLoading != null)
            pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setTextQuietly(EditText et, String text) {
        if (et == null) return;
        et.setText(text == null ? "" : text);
        // Places the cursor at the end of prefilled text. The selection check skips fields that
        // currently have no selection.
        if (!TextUtils.isEmpty(text) && et.getSelectionStart() >= 0)
            et.setSelection(et.getText().length());
    }

    /**
     * 用户编辑查询条件时丢弃 goods_id。
     */
    private void attachDropGoodsIdWatcher(EditText et) {
        if (et == null) return;
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any change clears the goods id, even one that leaves the text unchanged, but the
                // type is kept. After that only dimension queries are possible, and goodsType is
                // still sent when positive.
                mGoodsId = "";
            }
        });
    }

    // ---- 输入框取值 ----
    private String modelCode()   { return textOf(etModelCode); }
    private String brand()       { return textOf(etBrand); }
    private String model()       { return textOf(etModel); }
    private String colorNumber() { return textOf(etColorNumber); }
    /**
     * The degree value is always normalised, whether used for the goods_id branch or for free-mode
     * queries.
     */
    private String degree()      { return mergeDegreeParts(textOf(etDegree)); }

    /**
     * 实际查询用：按模式取值
     */
    private String qModelCode()   { return mLocked ? lockedValue("model_code")  : modelCode();   }
    private String qBrand()       { return mLocked ? lockedValue("brand")        : brand();        }
    private String qModel()       { return mLocked ? lockedValue("model")        : model();        }
    private String qColorNumber() { return mLocked ? lockedValue("colorNumber") : colorNumber(); }
    private String qDegree()      { return mLocked ? lockedValue("degree")       : degree();       }

    /**
     * 度数/规格：去掉正负号后的空白，把全角空格、不换行空格、中文逗号/顿号/分号、分号及其余空白统一为逗号，
     * 合并连续逗号并去掉首尾逗号。
     */
    @NonNull
    private static String mergeDegreeParts(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        String s = raw;
        // Removes spaces after a sign first, so "+ 1.00" becomes "+1.00" and is not split into two
        // parts by the whitespace step.
        s = s.replaceAll("([+-])\\s+", "$1");
        s = s.replace('\u3000', ',').replace('\u00A0', ',');
        s = s.replace('\uFF0C', ',');
        s = s.replace('\u3001', ',');
        s = s.replace('\uFF1B', ',');
        s = s.replace(';', ',');
        // Example: "+ 1.00 ; -2.00" becomes "+1.00 , -2.00" after the earlier steps, then
        // "+1.00,,,-2.00" here.
        s = s.replaceAll("\\s+", ",");
        // Collapses runs of commas, so the example becomes "+1.00,-2.00".
        s = s.replaceAll(",{2,}", ",");
        // Strips leading and trailing commas left by separators at the ends. Input made only of
        // separators ends as "".
        while (s.startsWith(","))
            s = s.substring(1);
        while (s.endsWith(","))
            s = s.substring(0, s.length() - 1);
        return s;
    }

    private static String textOf(EditText et) {
        return (et == null || et.getText() == null) ? "" : et.getText().toString().trim();
    }

    /**
     * 宽松解析布尔值：支持 boolean、数字（非 0 为 true）以及 "true"/"false"/"1"/"0" 字符串。
     */
    private static boolean optBoolLoose(JSONObject o, String key, boolean def) {
        // The Number check comes before the null check, so fractional values are truncated: 0.5
        // gives false.
        if (o == null || key == null || !o.has(key)) return def;
        Object v = o.opt(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        // JSON null and unrecognised strings fall back to def. For has_stock that default is
        // whether numbers is positive.
        if (v == null || v == JSONObject.NULL) return def;
        String s = String.valueOf(v).trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) return true;
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) return false;
        return def;
    }

    private static String extraToString(Intent intent, String key) {
        if (intent == null || key == null) return "";
        Bundle b = intent.getExtras();
        if (b == null || !b.containsKey(key)) return "";
        Object v = b.get(key);
        if (v == null) return "";
        String s = String.valueOf(v).trim();
        // A value whose string form is the literal text null is treated as absent, as is a missing
        // key.
        return "null".equals(s) ? "" : s;
    }

    private static boolean extraBool(Intent intent, String key, boolean def) {
        if (intent == null || key == null) return def;
        Bundle b = intent.getExtras();
        if (b == null || !b.containsKey(key)) return def;
        Object v = b.get(key);
        if (v instanceof Boolean) return (Boolean) v;
        // Numeric extras work as flags, so 1 or 2 means true and 0 means false.
        if (v instanceof Number)  return ((Number) v).intValue() != 0;
        if (v == null)            return def;
        String s = String.valueOf(v).trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s))   return true;
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) return false;
        return def;
    }

    private static int parseIntSafe(String s, int def) {
        if (TextUtils.isEmpty(s)) return def;
        // Input is trimmed again before parsing; values that are not decimal integers or that
        // overflow int give the default.
        try { return Integer.parseInt(s.trim()); }
        catch (NumberFormatException e) { return def; }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scm_friend_stock;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String name) { }

    // =====================================================================
    // Adapter
    // =====================================================================
    private class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreHolder> {

        @Override
        public StoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ScmFriendStockActivity.this)
                    .inflate(R.layout.item_scm_friend_store, parent, false);
            return new StoreHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull StoreHolder h, int position) {
            // Defensive bound check, since rows come from the shared list that callbacks replace.
            if (position < 0 || position >= mStoreRows.size()) return;
            JSONObject it = mStoreRows.get(position);

            boolean isSelf = optBoolLoose(it, "is_self", false);
            int     n = it.optInt("numbers", 0);
            // An explicit has_stock wins. Otherwise stock is positive only when numbers is greater
            // than 0, so 0 or a missing value shows the negative colour.
            boolean hasStock = optBoolLoose(it, "has_stock", n > 0);

            String name = it.optString("store_name", "");
            // A missing or empty store name shows a fixed placeholder.
            if (TextUtils.isEmpty(name)) name = "未知店铺";
            h.tvStoreName.setText(name);

            h.tvNumbers.setText(String.valueOf(n));
            h.tvNumbers.setTextColor(hasStock ? COLOR_STOCK_POS : COLOR_STOCK_NEG);

            h.tvTag.setText(isSelf ? TAG_SELF : TAG_OTHER);
            h.tvTag.setTextColor(isSelf ? COLOR_TAG_SELF : COLOR_TAG_OTHER);

            h.root.setBackgroundColor(isSelf ? COLOR_SELF_ROW_BG : COLOR_OTHER_ROW_BG);
        }

        @Override
        public int getItemCount() {
            return mStoreRows.size();
        }

        class StoreHolder extends RecyclerView.ViewHolder {
            final View     root;
            final TextView tvStoreName;
            final TextView tvNumbers;
            final TextView tvTag;

            StoreHolder(View itemView) {
                super(itemView);
                root        = itemView.findViewById(R.id.ll_store_row);
                tvStoreName = itemView.findViewById(R.id.tv_store_name);
                tvNumbers   = itemView.findViewById(R.id.tv_numbers);
                tvTag       = itemView.findViewById(R.id.tv_tag);
            }
        }
    }

    // =====================================================================
    // 内部类
    // =====================================================================

    /**
     * 锁定模式下展示的可勾选查询条件
     */
    private static final class LockedCond {
        /**
         * Key matching the request field name used by lockedValue and buildRequest.
         */
        final String key;
        final String label;
        final String value;
        /**
         * Starts checked, so every locked condition takes part in the first query until the user
         * untoggles it.
         */
        boolean      checked = true;
        /**
         * Cell view built by buildLockedCell. renderLockedConditions repaints its background and
         * mark.
         */
        View         row;
        TextView     tvMark;
        TextView     tvValue;

        LockedCond(String key, String label, String value) {
            this.key   = key;
            this.label = label;
            this.value = value;
        }
    }

    // =====================================================================
    // 常量
    // =====================================================================
    private static final String LABEL_MODEL_CODE = "\u7cfb\u5217\u7801";
    private static final String LABEL_BRAND      = "\u54c1\u724c";
    private static final String LABEL_MODEL      = "\u578b\u53f7";
    private static final String LABEL_COLOR      = "\u8272\u53f7";
    private static final String LABEL_DEGREE     = "\u5ea6\u6570 / \u89c4\u683c";

    private static final String TAG_SELF  = "\u672c\u5e97";
    private static final String TAG_OTHER = "\u5144\u5f1f\u5e97";

    private static final String TIP_LOCKED =
            "\u5df2\u5e26\u5165\u8be5\u5546\u54c1\u7684\u67e5\u8be2\u6761\u4ef6\uff0c\u52fe\u9009\u7684\u6761\u4ef6\u8d8a\u591a\u7ed3\u679c\u8d8a\u7a84\uff1b\u67d0\u6761\u4ef6\u5728\u90e8\u5206\u95e8\u5e97\u4e3a\u7a7a\u65f6\u4f1a\u6f0f\u6389\u90a3\u4e9b\u95e8\u5e97\u3002\u8c03\u6574\u52fe\u9009\u540e\u70b9\u300c\u67e5\u8be2\u300d\u3002";
    private static final String TIP_FALLBACK_FREE =
            "\u672a\u5e26\u5165\u5546\u54c1\u4fe1\u606f\uff0c\u5df2\u5207\u6362\u4e3a\u624b\u52a8\u8f93\u5165\u67e5\u8be2";
    private static final String TIP_NEED_CHECK =
            "\u8bf7\u81f3\u5c11\u52fe\u9009\u4e00\u9879\u67e5\u8be2\u6761\u4ef6";
    private static final String TIP_NEED_CONDITION =
            "\u8bf7\u586b\u5199\u7cfb\u5217\u7801 / \u54c1\u724c / \u578b\u53f7 / \u8272\u53f7 / \u5ea6\u6570\u4e2d\u7684\u4efb\u610f\u4e00\u9879";

    /**
     * 锁定条件区：固定列数。
     */
    private static final int LOCKED_GRID_COLUMNS = 3;

    private static final int COLOR_SELF_ROW_BG     = 0xFFE8F4FC;
    private static final int COLOR_OTHER_ROW_BG    = 0xFFFFFFFF;
    private static final int COLOR_STOCK_POS       = 0xFF3B6D11;
    private static final int COLOR_STOCK_NEG       = 0xFFA32D2D;
    private static final int COLOR_TAG_SELF        = 0xFF185FA5;
    private static final int COLOR_TAG_OTHER       = 0xFF888780;
    private static final int COLOR_COND_LABEL      = 0xFF888780;
    private static final int COLOR_COND_VALUE      = 0xFF2C2C2A;
    private static final int COLOR_COND_MARK_ON_TEXT  = 0xFFFFFFFF;
    /**
     * Alpha is zero, so any mark text drawn in this colour is invisible.
     */
    private static final int COLOR_COND_MARK_OFF_TEXT = 0x00FFFFFF;
}
