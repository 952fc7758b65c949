/*
 * Builds the stock-adjust home screen: a store label in the header, a row of category tiles, four
 * function cards, a warning row and a cart summary bar. Tiles come from buildTiles, which zips
 * four parallel arrays by index. Every tile and card click funnels into route(int), which maps a
 * stockType code to the screen it opens. The cart bar is rebuilt on each onResume from the object
 * returned by AdjustCart.get(). It relies on btn_cart and text_cart having been looked up in
 * initView.
 */
package com.calnoto.managercloud.ui.stockadjust;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.adapter.stockadjust.StockAdjustEntryAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.bean.ChooseData;
import com.calnoto.managercloud.bean.stockadjust.AdjustCart;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.ui.diaobo.DiaoBoRecordsActivity;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * StockAdjustEntryActivity — 库存调整首页。
 *
 * 门店徽章 + 调整单条 + 分类方格 + 功能入口（入库单查询 / 清空负库存 /
 * 扫码调整 / 自定义添加）+ 库存配置预警行。
 *
 * 子功能：
 *  - 分类格 → StockAdjustBrowseActivity（按 stock_type 1-7）。
 *  - 扫码调整 → StockAdjustBrowseActivity（stock_type=0）。
 *  - 入库单查询 → DiaoBoRecordsActivity（type=2）。
 *  - 清空负库存 → StockClearActivity。
 *  - 库存配置预警行 → StockWarningActivity。
 */
public class StockAdjustEntryActivity extends BaseCompatActivity {

    /** 清空负库存 */
    static final int TILE_CLEAR_NEGATIVE = -2;
    /** 入库单查询 */
    static final int TILE_RUKU_QUERY = -3;

    /* ===== 分类定义 ===== */

    private static final int TILE_SPAN = 7;

    /**
     * Index i holds the subtitle of category i + 1. Its length of seven is one of the four caps on
     * how many tiles buildTiles makes.
     */
    private static final String[] CAT_SUBTITLES = new String[]{
            "度数矩阵", "按型号", "按型号", "按度数", "按度数", "按规格", "按型号"
    };
    /**
     * ARGB chip backgrounds that line up by index with CAT_SUBTITLES and the ShopDate type names.
     */
    private static final int[] CAT_CHIP_COLORS = new int[]{
            0xFFE8F0FF, 0xFFEAF6EE, 0xFFFFF3E2, 0xFFF2ECFF, 0xFFE7F6F8, 0xFFFFEDF0, 0xFFEEF1F7
    };

    /**
     * Filled by buildTiles before the adapter is created, then handed to the adapter, so the first
     * layout already sees every tile.
     */
    private final List<StockAdjustEntryAdapter.Tile> tiles = new ArrayList<>();
    private RecyclerView rv_entry;
    private StockAdjustEntryAdapter adapter;
    private Button btn_cart;

    private TextView text_cart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_adjust_entry;
    }

    @Override
    protected void onChangeUserInfo(String string) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((AutofitTextView) findViewById(R.id.text_title)).setText("库存调整");
        ((TextView) findViewById(R.id.text_store)).setText(storeLabel());
        // Kept as fields because refreshCartBar rewrites them on every resume, not just once here.
        btn_cart = findViewById(R.id.btn_cart);
        text_cart = findViewById(R.id.text_cart);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StockAdjustEntryActivity.this, StockAdjustCartActivity.class));
            }
        });

        setupCategoryTiles();
        setupFunctionCards();
        setupWarningRow();
    }

    // -------------------------------------------------------------------------
    // setup
    // -------------------------------------------------------------------------

    private void setupCategoryTiles() {
        // Must run before the adapter is built, otherwise the adapter starts with an empty list
        // and nothing tells it to redraw.
        buildTiles();
        rv_entry = findViewById(R.id.rv_entry);
        // Turns off the grid's own nested scrolling, so scroll gestures are not handled by the
        // grid as nested scrolling.
        rv_entry.setNestedScrollingEnabled(false);
        adapter = new StockAdjustEntryAdapter(this, tiles);
        adapter.setOnTileClickListener(new StockAdjustEntryAdapter.OnTileClickListener() {
            @Override
            public void onTileClick(StockAdjustEntryAdapter.Tile tile) {
                // The tile's stockType is its index plus one, so every tile click lands in the 1
                // to 7 branch of route.
                route(tile.stockType);
            }
        });
        // buildTiles caps the tile count at seven, so a span of seven fits all tiles on a single
        // row.
        rv_entry.setLayoutManager(new GridLayoutManager(this, TILE_SPAN));
        rv_entry.setAdapter(adapter);
    }

    private void setupFunctionCards() {
        findViewById(R.id.func_ruku_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                route(TILE_RUKU_QUERY);
            }
        });
        findViewById(R.id.func_clear_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                route(TILE_CLEAR_NEGATIVE);
            }
        });
        findViewById(R.id.func_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 0 is scan adjust, which opens the browse screen with stock_type 0.
                route(0);
            }
        });
        findViewById(R.id.func_custom_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code -1 matches no branch in route, so this card only shows the fallback toast.
                route(-1);
            }
        });
    }

    private void setupWarningRow() {
        findViewById(R.id.row_stock_warning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StockAdjustEntryActivity.this, StockWarningActivity.class));
            }
        });
    }

    /**
     * Maps a code to a screen. For example, 3 opens the browse screen with stock_type 3, 0 opens
     * it for scanning, TILE_RUKU_QUERY (-3) opens the transfer records, and TILE_CLEAR_NEGATIVE
     * (-2) opens the clear screen. Anything else, such as -1 or 8, shows a toast.
     */
    private void route(int stockType) {
        if (stockType >= 1 && stockType <= 7) {
            // 具体商品分类 1-7
            Intent it = new Intent(this, StockAdjustBrowseActivity.class);
            it.putExtra("stock_type", stockType);
            startActivity(it);
        } else if (stockType == 0) {
            // 扫码调整 → 浏览页（stock_type=0）
            Intent it = new Intent(this, StockAdjustBrowseActivity.class);
            it.putExtra("stock_type", 0);
            startActivity(it);
        } else if (stockType == TILE_RUKU_QUERY) {
            // 入库单查询 → 调拨记录（type=2）
            Intent it = new Intent(this, DiaoBoRecordsActivity.class);
            // type is sent as the String "2", not an int, so the receiver must read it as a string
            // extra.
            it.putExtra("type", "2");
            it.putExtra("gen_way", "stock_adjust");
            startActivity(it);
        } else if (stockType == TILE_CLEAR_NEGATIVE) {
            // 清空负库存
            startActivity(new Intent(this, StockClearActivity.class));
        } else {
            // Catches -1 from the custom-add card and any code outside the handled ranges.
            toast("自定义添加：新建商品与共享品牌库选品，下一阶段开放");
        }
    }

    /** 「门店名 · ID」格式化为 SpannableStringBuilder（门店名兜底为「门店」）。 */
    private CharSequence storeLabel() {
        String name = "";
        // Any exception thrown by the store lookup is swallowed and leaves name empty, so the
        // fallback label below applies.
        try {
            name = Application.getStore().getStore_name();
        } catch (Exception ignore) {
        }
        if (name == null || name.length() == 0) {
            name = "门店";
        }
        Integer sid = Application.getStoreId();
        // A null store id shows a dash instead of throwing during unboxing.
        String idStr = (sid == null) ? "—" : String.valueOf(sid);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(name).append(" · ");
        // s marks where the id starts, so both spans style only the id. With the fallback name and
        // id 12, only "12" in "门店 · 12" is white and bold.
        int s = sp.length();
        sp.append(idStr);
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the id from picking up
        // the style.
        sp.setSpan(new ForegroundColorSpan(0xffffffff), s, sp.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), s, sp.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    private void buildTiles() {
        tiles.clear();
        String[] types = ShopDate.getSHOP_TYPE();
        // covers is read by the same index as types, so entry i of each must describe the same
        // category.
        int[] covers = ChooseData.drawableInt3;       // 与 types 按下标对应的图标
        // n is the shortest of the four arrays, so no index can run past any of them. For example,
        // nine shop types with seven subtitles give seven tiles.
        int n = Math.min(Math.min(types.length, covers.length),
                Math.min(CAT_SUBTITLES.length, CAT_CHIP_COLORS.length));
        for (int i = 0; i < n; i++) {
            // The stockType is i + 1, so the first tile is type 1 and the seventh is type 7,
            // matching the range route expects.
            tiles.add(new StockAdjustEntryAdapter.Tile(
                    i + 1, types[i], CAT_SUBTITLES[i],
                    covers[i], CAT_CHIP_COLORS[i]));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the cart or browse screens shows up-to-date
        // counts.
        refreshCartBar();
    }

    private void refreshCartBar() {
        AdjustCart c = AdjustCart.get();
        int net = c.netDelta();
        // Positive totals get an explicit plus sign, while zero and negatives print as-is. A net
        // of 3 shows "+3", -2 shows "-2" and 0 shows "0".
        text_cart.setText("调整单：" + c.size() + " 项，净增 " + (net > 0 ? "+" + net : String.valueOf(net)));
        // The cart button is clickable only while the cart holds at least one item.
        btn_cart.setEnabled(!c.isEmpty());
    }
}
