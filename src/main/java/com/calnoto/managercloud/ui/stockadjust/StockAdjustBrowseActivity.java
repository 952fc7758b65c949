/*
 * Browses store stock on two levels, first the brands and then the goods of a chosen brand. The
 * user can stage quantity changes in the shared AdjustCart and set stock warnings, and on the scan
 * entry (stock type 0) can add items by scanned code. The brand field selects the level: null
 * shows the cached brandRows, and non-null shows that brand's goods. Back returns from goods to
 * brands before it closes the screen. Goods replies are checked against the current brand, so a
 * late answer cannot overwrite the list the user has moved to. The cart bar is refreshed after
 * each change and in onResume, because the cart screen can change the cart.
 */
package com.calnoto.managercloud.ui.stockadjust;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.adapter.stockadjust.StockAdjustBrowseAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.bean.stockadjust.AdjustCart;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.model.stockadjust.StockAdjustBrowseModel;
import com.calnoto.managercloud.model.stockadjust.StockAdjustModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存调整 · 浏览页（extra stock_type：1-7 商品分类，0 扫码调整 / 全部）。
 *
 * 先列门店品牌（findStoreBrand），点品牌列出该品牌商品（findGoodsListPaged）；
 * 商品行 +/- 记入 AdjustCart，在 StockAdjustCartActivity 提交。
 * stock_type=0 时扫码枪读到的唯一码经 findBySmForAdjust 查到库存行，记入 AdjustCart +1。
 */
public class StockAdjustBrowseActivity extends BaseCompatActivity implements StockAdjustBrowseAdapter.Listener {

    /**
     * A single model instance serves the brand, goods and warning requests of this screen.
     */
    private final StockAdjustBrowseModel model = StockAdjustBrowseModel.newInstance();
    private StockAdjustBrowseAdapter adapter;
    private TextView text_title;
    private TextView text_hint;
    private TextView text_cart;
    private Button btn_cart;

    private int storeId;
    private int stockType;
    /** 当前品牌；null 表示在品牌列表 */
    private String brand;
    /**
     * Cached brand rows, which back navigation shows again without asking the server.
     */
    private final List<JSONObject> brandRows = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_adjust_browse;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        stockType = getIntent().getIntExtra("stock_type", 0);
        // A missing store id becomes 0, and every request then carries 0.
        storeId = Application.getStoreId() == null ? 0 : Application.getStoreId();
        text_title = findViewById(R.id.text_title);
        text_hint = findViewById(R.id.text_hint);
        text_cart = findViewById(R.id.text_cart);
        btn_cart = findViewById(R.id.btn_cart);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StockAdjustBrowseActivity.this, StockAdjustCartActivity.class));
            }
        });

        RecyclerView rv = findViewById(R.id.rv_browse);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StockAdjustBrowseAdapter(this);
        adapter.setListener(this);
        rv.setAdapter(adapter);
        // The first screen is always the brand list.
        loadBrands();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have been edited or submitted on StockAdjustCartActivity, so the bar and
        // the rows are redrawn on return.
        refreshCartBar();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private String typeName() {
        String[] types = ShopDate.getSHOP_TYPE();
        // stockType 3 gives types[2]; 0 or any value past the array's length gives the scan label.
        return stockType >= 1 && stockType <= types.length ? types[stockType - 1] : "扫码调整";
    }

    private void loadBrands() {
        // Resetting brand first keeps the success handler's brand check from skipping the list
        // update.
        brand = null;
        text_title.setText(typeName());
        text_hint.setText(stockType == 0 ? "扫描商品唯一码调整，或选择品牌" : "正在读取门店品牌…");
        model.findStoreBrand(storeId, stockType, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The cache is rebuilt from scratch on each successful reply; a failed request
                // leaves the old rows.
                brandRows.clear();
                if (data instanceof JSONArray) {
                    JSONArray arr = (JSONArray) data;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject b = arr.optJSONObject(i);
                        if (b == null) continue;
                        // The name comes from "brand" and falls back to "brand_name"; rows with
                        // neither are dropped.
                        String name = b.optString("brand", "");
                        if (TextUtils.isEmpty(name)) name = b.optString("brand_name", "");
                        if (TextUtils.isEmpty(name)) continue;
                        JSONObject row = new JSONObject();
                        try {
                            row.put("label", name);
                            row.put("count", b.optString("count", ""));
                            row.put("stock_total", b.optString("stock_total", ""));
                        } catch (JSONException ignored) {
                        }
                        brandRows.add(row);
                    }
                }
                // If the user opened a brand before this reply arrived, only the cache is filled
                // and the goods list stays on screen.
                if (brand != null) return;
                text_hint.setText(brandRows.isEmpty() ? "该品类下没有商品" : "共 " + brandRows.size() + " 个品牌");
                adapter.submit(brandRows, StockAdjustBrowseAdapter.TYPE_LEVEL);
            }

            @Override
            public void onFail(Object err) {
                text_hint.setText("品牌加载失败：" + err);
            }
        });
    }

    @Override
    public void onLevelClick(JSONObject row) {
        brand = row.optString("label", "");
        text_title.setText(typeName() + " · " + brand);
        text_hint.setText("正在加载商品…");
        // The old rows are cleared at once so they cannot be tapped while the goods load.
        adapter.submit(new ArrayList<JSONObject>(), StockAdjustBrowseAdapter.TYPE_GOODS);
        // The requested brand is captured so a reply can be matched against the brand shown when
        // it arrives.
        final String asked = brand;
        model.findGoodsListPaged(storeId, stockType, brand, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Stale replies are dropped. After opening A and then B, A's reply is ignored;
                // after going back, brand is null and equals returns false.
                if (!asked.equals(brand)) return;
                List<JSONObject> rows = new ArrayList<>();
                if (data instanceof JSONArray) {
                    JSONArray arr = (JSONArray) data;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject g = goodsRow(arr.optJSONObject(i));
                        if (g != null) rows.add(g);
                    }
                }
                text_hint.setText(rows.isEmpty() ? "该品牌下没有商品" : "共 " + rows.size() + " 个商品");
                adapter.submit(rows, StockAdjustBrowseAdapter.TYPE_GOODS);
            }

            @Override
            public void onFail(Object err) {
                // A failure for a brand the user has already left is also ignored.
                if (asked.equals(brand)) text_hint.setText("商品加载失败：" + err);
            }
        });
    }

    /** findGoodsList 的一行 → 适配器商品行；没有库存行 id 的跳过。 */
    private JSONObject goodsRow(JSONObject raw) {
        // Rows without a positive stock_rec_id have nothing for the cart or the warning call to
        // refer to, so they are skipped.
        if (raw == null || raw.optLong("stock_rec_id", 0) <= 0) return null;
        JSONObject out = new JSONObject();
        try {
            out.put("rec_id", raw.optLong("stock_rec_id"));
            // The row's own stock_type wins, and the page's type is used when the row has none.
            out.put("stock_type", raw.optInt("stock_type", stockType));
            out.put("goods_id", raw.optString("stock_goodsId", ""));
            out.put("title", firstNonEmpty(raw, "goods_name", "spu_name", "gframe_name"));
            out.put("brand", brand);
            out.put("model", firstNonEmpty(raw, "gframe_style", "sun_style", "presbyopic_style",
                    "contact_model", "caresolution_model", "accessory_model", "lens_model"));
            out.put("color", firstNonEmpty(raw, "colorNumber", "presbyopic_colorNumber"));
            out.put("price", raw.optDouble("price", 0));
            out.put("warn", raw.optInt("stock_warning", 0));
            // "numbers" is preferred whenever present, even if 0; only rows without it fall back
            // to stock_total.
            out.put("numbers", raw.has("numbers") ? raw.optInt("numbers", 0) : raw.optInt("stock_total", 0));
            out.put("classify", raw.optString("classify", ""));
            out.put("material", raw.optString("material", ""));
        } catch (JSONException ignored) {
        }
        return out;
    }

    private String firstNonEmpty(JSONObject o, String... keys) {
        for (String k : keys) {
            String v = o.optString(k, "");
            // optString reads a JSON null as the text "null", so that text is skipped like an
            // empty value.
            if (!TextUtils.isEmpty(v) && !"null".equals(v)) return v;
        }
        return "";
    }

    @Override
    public void onStep(JSONObject row, int delta) {
        AdjustCart.Item it = new AdjustCart.Item();
        // The cart item is rebuilt from the adapter row made by goodsRow, with the current numbers
        // as the before quantity.
        it.stockId = row.optLong("rec_id");
        it.stockType = row.optInt("stock_type");
        it.goodsId = row.optString("goods_id", "");
        it.brand = row.optString("brand", "");
        it.model = row.optString("model", "");
        it.color = row.optString("color", "");
        String title = row.optString("title", "");
        // Without a title the item is labelled with brand and model, such as "X 123".
        it.title = TextUtils.isEmpty(title) ? it.brand + " " + it.model : title;
        it.price = row.optDouble("price", 0);
        it.before = row.optInt("numbers", 0);
        // The row and its delta go to the shared cart, and the list and bar are redrawn to match.
        AdjustCart.get().addOrAccumulate(it, delta);
        adapter.notifyDataSetChanged();
        refreshCartBar();
    }

    @Override
    public void onSetWarning(final JSONObject row) {
        final EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The current warning is prefilled only when it is above 0; otherwise the box starts
        // empty.
        et.setText(row.optInt("warn", 0) > 0 ? String.valueOf(row.optInt("warn")) : "");
        new AlertDialog.Builder(this)
                .setTitle("设置库存预警")
                .setView(et)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final int warning;
                        try {
                            // Empty or non-numeric input shows a toast and sends no request; the
                            // dialog still closes.
                            warning = Integer.parseInt(et.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            toast("请输入预警数量");
                            return;
                        }
                        model.setStockWarning(storeId, row.optInt("stock_type"), row.optLong("rec_id"), warning,
                                new CommonCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        try {
                                            // The row is updated only after the server accepts, so
                                            // the list never shows an unsaved warning.
                                            row.put("warn", warning);
                                        } catch (JSONException ignored) {
                                        }
                                        adapter.notifyDataSetChanged();
                                        toast("预警已设置");
                                    }

                                    @Override
                                    public void onFail(Object err) {
                                        toast("设置失败：" + err);
                                    }
                                });
                    }
                })
                .show();
    }

    private void refreshCartBar() {
        AdjustCart c = AdjustCart.get();
        // A net of 3 shows "+3", -2 shows "-2" and 0 shows "0".
        int net = c.netDelta();
        text_cart.setText("调整单：" + c.size() + " 项，净增 " + (net > 0 ? "+" + net : String.valueOf(net)));
        // The cart screen can be opened only when the cart holds items.
        btn_cart.setEnabled(!c.isEmpty());
    }

    @Override
    public void onBackPressed() {
        // Back from goods restores the cached brands without asking the server again.
        if (brand != null) {
            brand = null;
            text_title.setText(typeName());
            text_hint.setText("共 " + brandRows.size() + " 个品牌");
            adapter.submit(brandRows, StockAdjustBrowseAdapter.TYPE_LEVEL);
        } else {
            finish();
        }
    }

    /** 扫码枪读到的唯一码（仅扫码调整入口）：查到本店库存行后记入调整单，每扫一次 +1。 */
    @Override
    protected void onChangeUserInfo(String code) {
        // Scans are used only on the scan entry, and blank codes are ignored.
        if (stockType != 0 || TextUtils.isEmpty(code)) return;
        StockAdjustModel.newInstance().findBySm(code.trim(), storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                JSONObject resp = (JSONObject) result;
                JSONObject g = resp.optJSONObject("data");
                // A hit needs both code "200" and a data object; otherwise the server's msg, or a
                // default text, is shown.
                if (!"200".equals(resp.optString("code")) || g == null) {
                    toast(resp.optString("msg", "未找到商品"));
                    return;
                }
                AdjustCart.Item it = new AdjustCart.Item();
                // This reply names the stock row stock_id, while goods rows carry rec_id.
                it.stockId = g.optLong("stock_id");
                it.stockType = g.optInt("stock_type");
                it.goodsId = g.optString("stock_goodsId", "");
                it.brand = g.optString("brand", "");
                it.model = g.optString("model", "");
                it.color = g.optString("color", "");
                it.title = g.optString("title", "");
                it.price = g.optDouble("price", 0);
                it.before = g.optInt("numbers", 0);
                // The item returned by the cart holds the running total: before 5 after two scans
                // shows 5 → 7 (累计 +2).
                AdjustCart.Item row = AdjustCart.get().addOrAccumulate(it, 1);
                toast(row.title + " 库存 " + row.before + " → " + (row.before + row.delta) + "（累计 +" + row.delta + "）");
                refreshCartBar();
            }

            @Override
            public void onFail(Object err) {
                toast("查询失败：" + err);
            }
        });
    }
}
