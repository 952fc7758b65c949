/*
 * Shows a fixed grid of bill-type shortcuts, four columns by three rows, where each cell opens a
 * records screen, plus an optional pending-items capsule above the grid. initData fills
 * billEntries through buildBills, and the adapter and the type-count label both read that list.
 * initView wires the title bar, sets up the grid with sizes from applyAdaptiveLayout, then starts
 * loadTodoCount. Its callback passes the parsed count to applyTodoCount, which shows or hides the
 * tool row, recomputes the sizes and rebinds every cell. applyAdaptiveLayout writes cellHeightPx
 * and iconSizePx, and the adapter applies them during binding.
 */
package com.calnoto.managercloud.ui.bills;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.baoxiao.ExpensesActivity;
import com.calnoto.managercloud.ui.diaobo.DiaoBoRecordsActivity;
import com.calnoto.managercloud.ui.jiaojieban.JiaoJieBanRecordActivity;
import com.calnoto.managercloud.ui.optomery.OptometryRecordsActivity;
import com.calnoto.managercloud.ui.outbound.NewOutBandRecordActivity;
import com.calnoto.managercloud.ui.sale.SaleRecords;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单据中心：聚合所有单据入口
 */
public class BillsCenterActivity extends BaseCompatActivity {

    // ==================== 尺寸常量 ====================
    /** 网格间距占单元宽度的比例 */
    private static final float GRID_GAP_RATIO = 0.04f;
    /**
     * Caps the icon base at this fraction of an item's width; for example, an item width of 246 px
     * gives round(246 × 0.66) = 162 px before the height limit and the breathing ratio are
     * applied.
     */
    private static final float ICON_WIDTH_RATIO = 0.66f;
    /** 图标底板在可用尺寸上的缩放比例 */
    private static final float ICON_BREATHING_RATIO = 0.93f;
    /** 图标底板圆角比例（底板边长 × 该比例） */
    private static final float ICON_CORNER_RATIO = 0.23f;
    /** 功能图内缩比例（底板边长 × 该比例） */
    private static final float ICON_INNER_RATIO = 0.78f;
    /** 文字行高（x32 字号行高） */
    private static final float TEXT_LINE_HEIGHT_RATIO = 1.19f;
    /** 最小图标尺寸（px） */
    private static final int MIN_ICON_SIZE_PX = 48;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both the title and back views are null-checked, so a layout that lacks either one still
        // initializes.
        TextView tvTitle = findViewById(butterknife.R.id.title);
        if (tvTitle != null) {
            tvTitle.setText(ResourcesUtils.getString(R.string.danJuZhongXin));
        }

        View backView = findViewById(R.id.back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BillsCenterActivity.this.finish();
                }
            });
        }

        toolRow = findViewById(R.id.ll_toolrow);
        tvTodo = findViewById(R.id.tv_todo);
        if (tvTodo != null) {
            tvTodo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The capsule opens the transfer records screen with the pending-confirm
                    // filter value 1000, which openDiaoBoRecords sends as the string "1000".
                    openDiaoBoRecords(ITY_TYPE_PENDING_CONFIRM);
                }
            });
        }

        TextView tvTypeCount = findViewById(R.id.tv_type_count);
        if (tvTypeCount != null) {
            // Reads the list size at this moment, so the label shows 12 only if buildBills has
            // already run.
            tvTypeCount.setText(getString(R.string.billsTypeCount, billEntries.size()));
        }

        RecyclerView rvBills = findViewById(R.id.rv_bills);
        // Without the grid, this returns before loadTodoCount, so the tool row keeps whatever
        // visibility the layout gave it.
        if (rvBills == null) {
            return;
        }
        rvBills.setLayoutManager(new GridLayoutManager(BillsCenterActivity.this, GRID_COLUMNS,
                RecyclerView.VERTICAL, false));
        // The tool row's visibility is not known yet at this point; applyTodoCount calls this
        // again once the count arrives.
        applyAdaptiveLayout(rvBills);
        rvBills.setAdapter(new BillGridAdapter());

        loadTodoCount();
    }

    /**
     * 根据屏幕尺寸与待办工具栏是否显示，动态计算网格单元与图标的尺寸和间距。
     */
    private void applyAdaptiveLayout(final RecyclerView rvBills) {
        // Worked example, assuming each xN dimension resolves to N px, on a 1080×2340 screen with
        // the tool row hidden: the grid width is 1016, cells are 254 wide, spacing is 10, the
        // inset is 8 and the item width is 246. The available height is 2196, so cells are 732
        // tall. The icon space is 732−16−10−38 = 668, which is capped by the width limit of 162,
        // giving round(162 × 0.93) = 151 px.
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;

        int horizontalPadding = getResources().getDimensionPixelSize(SIDE_PADDING_RES);
        int bottomPadding = getResources().getDimensionPixelSize(GRID_BOTTOM_PADDING_RES);

        // A visible tool row reserves its x20 top margin (the one applyTodoCount sets) plus x56,
        // and the grid's top padding changes from x20 to x16.
        boolean toolRowVisible = toolRow != null && toolRow.getVisibility() == View.VISIBLE;
        int toolRowSpace = 0;
        if (toolRowVisible) {
            toolRowSpace = getResources().getDimensionPixelSize(R.dimen.x20)
                    + getResources().getDimensionPixelSize(R.dimen.x56);
        }
        int topPadding = getResources().getDimensionPixelSize(
                toolRowVisible ? GRID_TOP_PADDING_RES : GRID_TOP_PADDING_NO_TOOL_RES);

        final int gridWidth = screenWidth - horizontalPadding * 2;
        // Integer division drops the remainder, so a few pixels of the grid width can go unused.
        int cellWidth = gridWidth / GRID_COLUMNS;
        final int computedSpacing = Math.round(cellWidth * GRID_GAP_RATIO);
        // GridSpaceDecoration spreads (columns−1) gaps across the columns, so on average each item
        // loses spacing × 3/4. With a spacing of 10, that is round(7.5) = 8.
        int itemDecorationInset = Math.round(computedSpacing * (GRID_COLUMNS - 1) / (float) GRID_COLUMNS);
        int itemWidth = cellWidth - itemDecorationInset;

        final int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.x80);
        int availableHeight = screenHeight - titleBarHeight - toolRowSpace - topPadding - bottomPadding
                - computedSpacing * (GRID_ROWS - 1);
        // Each cell keeps at least 48 px even if the three rows then exceed the space computed
        // above.
        cellHeightPx = Math.max(MIN_ICON_SIZE_PX, availableHeight / GRID_ROWS);

        int cardInnerPadding = getResources().getDimensionPixelSize(CARD_PADDING_RES);
        int iconGap = getResources().getDimensionPixelSize(ICON_TEXT_GAP_RES);
        int textBlockHeight = Math.round(getResources().getDimension(R.dimen.x32) * TEXT_LINE_HEIGHT_RATIO);
        // This value can go negative on short screens; the line after next raises it back to 48.
        int availableIconCellHeight = cellHeightPx - cardInnerPadding * 2 - iconGap - textBlockHeight;

        int widthLimitedIcon = Math.round(itemWidth * ICON_WIDTH_RATIO);
        int heightLimitedIcon = Math.max(MIN_ICON_SIZE_PX, availableIconCellHeight);
        int fitIcon = Math.min(widthLimitedIcon, heightLimitedIcon);
        iconSizePx = Math.round(fitIcon * ICON_BREATHING_RATIO);
        // Clamps the icon to between 48 px and the item width. If the item width is below 48, the
        // outer max makes 48 win.
        iconSizePx = Math.max(MIN_ICON_SIZE_PX, Math.min(iconSizePx, itemWidth));

        rvBills.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        // Lets items draw into the padding area when the list scrolls, instead of being clipped at
        // the padding edge.
        rvBills.setClipToPadding(false);

        // This method also runs from applyTodoCount, and the guard stops decorations from
        // stacking; the first decoration, with its first spacing value, stays in place.
        if (rvBills.getItemDecorationCount() == 0) {
            rvBills.addItemDecoration(new GridSpaceDecoration(GRID_COLUMNS, computedSpacing));
        }
    }

    private void loadTodoCount() {
        // Without a positive store id, no request is made and the tool row is hidden.
        Integer storeId = Application.getStoreId();
        if (storeId == null || storeId <= 0) {
            applyTodoCount(0);
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("store_id", storeId);
            json.put("ity_type_in", "5,10");
            json.put("target_me", "1");
            json.put("store_scope", "group");
            // The query limits results to 100, the same value as PENDING_QUERY_LIMIT, which drives
            // the "99+" display.
            json.put("wherestr", " ity_type in (5,10) and ity_operatPerson3 in (2,100) ORDER BY ity_date DESC limit 0,100");
        } catch (JSONException e) {
            applyTodoCount(0);
            return;
        }

        // Both callbacks return early once the activity is finishing, so views are not changed
        // after close begins. A network error counts as zero, which hides the row.
        new DWNet().loadNetPostUS("http://glassapi.vendor.example/android/findIvt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                if (isFinishing()) {
                    return;
                }
                applyTodoCount(parseTodoCount(o));
            }

            @Override
            public void onError(Object o) {
                if (isFinishing()) {
                    return;
                }
                applyTodoCount(0);
            }
        }, json, "");
    }

    /**
     * Examples: {"code":"200","total":7} gives 7, and {"code":"201","data":[a,b]} gives 2. Any
     * other code gives 0, a negative total gives 0, and text that does not parse gives 0. A
     * numeric code of 200 also matches, because optString converts numbers to text.
     */
    private int parseTodoCount(Object object) {
        if (object == null) {
            return 0;
        }
        try {
            JSONObject response = new JSONObject(object.toString());
            String code = response.optString("code", "");
            if (!"200".equals(code) && !"201".equals(code)) {
                return 0;
            }
            if (response.has("total")) {
                return Math.max(0, response.optInt("total", 0));
            }
            JSONArray data = response.optJSONArray("data");
            return data == null ? 0 : data.length();
        } catch (JSONException | RuntimeException ignored) {
            return 0;
        }
    }

    /**
     * A count of 100 or more shows "99+"; a count of 42 shows "42". The tool row's visibility
     * feeds into applyAdaptiveLayout, so the grid is re-measured after it changes. The adapter is
     * then refreshed so every cell picks up the new cellHeightPx and iconSizePx.
     */
    private void applyTodoCount(int count) {
        if (toolRow == null || tvTodo == null) {
            return;
        }
        final int toolRowMarginTop = getResources().getDimensionPixelSize(R.dimen.x20);
        if (count <= 0) {
            toolRow.setVisibility(View.GONE);
            setToolRowTopMargin(0);
        } else {
            String displayCount = count >= PENDING_QUERY_LIMIT ? "99+" : String.valueOf(count);
            tvTodo.setText(getString(R.string.billsTodoCapsule, displayCount));
            setToolRowTopMargin(toolRowMarginTop);
            toolRow.setVisibility(View.VISIBLE);
        }
        RecyclerView rvBills = findViewById(R.id.rv_bills);
        if (rvBills == null) {
            return;
        }
        applyAdaptiveLayout(rvBills);
        if (rvBills.getAdapter() != null) {
            rvBills.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Acts only when the row's parent gives it RelativeLayout params. It skips setLayoutParams
     * when the margin already matches, which avoids an extra layout request.
     */
    private void setToolRowTopMargin(int topMarginPx) {
        if (toolRow == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = toolRow.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        if (params.topMargin == topMarginPx) {
            return;
        }
        params.topMargin = topMarginPx;
        toolRow.setLayoutParams(params);
    }

    // ==================== 单据配置 ====================

    private void buildBills() {
        // Clearing first stops repeated calls from duplicating entries. The order of the adds sets
        // each grid position, and the 12 entries exactly fill the 4×3 grid.
        billEntries.clear();

        // Each entry holds an icon, a name string, an opaque ARGB tint for the icon base, and the
        // action to run on tap.
        billEntries.add(new BillEntry(R.drawable.ic_bill_ruku, R.string.ruKuDan,
                0xFFEAF7F0, new Runnable() {
                    @Override
                    public void run() {
                        // The stock-in, transfer and loss entries share DiaoBoRecordsActivity and
                        // differ only in the type value passed (2, 5 or 16).
                        openDiaoBoRecords(2);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_chuku, R.string.chuKuDan,
                0xFFE7F6F6, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(BillsCenterActivity.this, NewOutBandRecordActivity.class);
                        // The outbound screen receives its type as the string "10" under the key
                        // ity_type.
                        intent.putExtra("ity_type", "10");
                        startActivity(intent);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_diaobo, R.string.diaoBoDan,
                0xFFEDF1FB, new Runnable() {
                    @Override
                    public void run() {
                        openDiaoBoRecords(5);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_baosun, R.string.baoSunDan,
                0xFFFBEDED, new Runnable() {
                    @Override
                    public void run() {
                        openDiaoBoRecords(16);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_sale, R.string.xiaoShouDan,
                0xFFECF4FB, new Runnable() {
                    @Override
                    public void run() {
                        // The sale, return, fitting, processing and repair entries all open
                        // SaleRecords and differ only in the ischeck and list_mode values.
                        openSaleRecords(0, 0);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_tuihuo, R.string.tuiHuoDan,
                0xFFFBEEF4, new Runnable() {
                    @Override
                    public void run() {
                        openSaleRecords(2, 0);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_dingpei, R.string.dingPeiDan,
                0xFFF9F4E5, new Runnable() {
                    @Override
                    public void run() {
                        openSaleRecords(4, 0);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_jiagong, R.string.jiaGongDan,
                0xFFFDF2E7, new Runnable() {
                    @Override
                    public void run() {
                        openSaleRecords(0, 1);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_weixiu, R.string.weiXiuDan,
                0xFFF1EEFB, new Runnable() {
                    @Override
                    public void run() {
                        openSaleRecords(5, 0);
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_yanguang, R.string.yanGuangDan,
                0xFFEDF0FD, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BillsCenterActivity.this, OptometryRecordsActivity.class));
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_baoxiao, R.string.baoXiaoDan,
                0xFFE6F6F6, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BillsCenterActivity.this, ExpensesActivity.class));
                    }
                }));

        billEntries.add(new BillEntry(R.drawable.ic_bill_jiaojie, R.string._jiaoJieJiLu_,
                0xFFEFEDFB, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BillsCenterActivity.this, JiaoJieBanRecordActivity.class));
                    }
                }));
    }

    /**
     * Both values are sent as int extras, whereas openDiaoBoRecords sends its type as a string.
     */
    private void openSaleRecords(int ischeck, int listMode) {
        Intent intent = new Intent(BillsCenterActivity.this, SaleRecords.class);
        intent.putExtra("ischeck", ischeck);
        intent.putExtra("list_mode", listMode);
        startActivity(intent);
    }

    private void openDiaoBoRecords(int type) {
        Intent intent = new Intent(BillsCenterActivity.this, DiaoBoRecordsActivity.class);
        intent.putExtra("type", String.valueOf(type));
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // The entry list is filled here; the adapter's item count and the type-count label both
        // depend on it.
        super.initData();
        buildBills();
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String event) {
    }

    // ==================== Adapter ====================

    private final class BillGridAdapter extends RecyclerView.Adapter<BillGridAdapter.BillHolder> {

        @Override
        public BillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BillsCenterActivity.this)
                    .inflate(R.layout.item_bills_center, parent, false);
            return new BillHolder(view);
        }

        @Override
        public void onBindViewHolder(BillHolder holder, int position) {
            // The entry is captured as final so the click listener runs that same entry's action.
            // Sizes are applied only once applyAdaptiveLayout has set them above 0; until then the
            // XML sizes stay.
            final BillEntry entry = billEntries.get(position);
            holder.ivIcon.setImageResource(entry.iconRes);
            holder.tvName.setText(ResourcesUtils.getString(entry.nameRes));
            if (cellHeightPx > 0) {
                ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
                // setLayoutParams is called only when the values differ, so a rebind with
                // unchanged sizes triggers no layout request.
                if (itemParams != null && (itemParams.height != cellHeightPx || itemParams.width != ViewGroup.LayoutParams.MATCH_PARENT)) {
                    itemParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemParams.height = cellHeightPx;
                    holder.itemView.setLayoutParams(itemParams);
                }
            }
            if (iconSizePx > 0) {
                ViewGroup.LayoutParams iconParams = holder.flIcon.getLayoutParams();
                if (iconParams != null && (iconParams.width != iconSizePx || iconParams.height != iconSizePx)) {
                    iconParams.width = iconSizePx;
                    iconParams.height = iconSizePx;
                    holder.flIcon.setLayoutParams(iconParams);
                }
                // A new rounded background is built on each bind. For a 151 px base, the corner
                // radius is 151 × 0.23 ≈ 34.7 px.
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setColor(entry.tintColor);
                bg.setCornerRadius(iconSizePx * ICON_CORNER_RATIO);
                holder.flIcon.setBackground(bg);

                // For a 151 px base, the inner image is round(151 × 0.78) = 118 px. The max(1, …)
                // keeps the size positive.
                int innerSize = Math.max(1, Math.round(iconSizePx * ICON_INNER_RATIO));
                ViewGroup.LayoutParams innerParams = holder.ivIcon.getLayoutParams();
                if (innerParams != null && (innerParams.width != innerSize || innerParams.height != innerSize)) {
                    innerParams.width = innerSize;
                    innerParams.height = innerSize;
                    holder.ivIcon.setLayoutParams(innerParams);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry.action.run();
                }
            });
        }

        @Override
        public int getItemCount() {
            return billEntries.size();
        }

        /**
         * Looks up the base, image and label views once per inflated cell, so binding does not
         * search the view tree again.
         */
        final class BillHolder extends RecyclerView.ViewHolder {
            final View flIcon;
            final ImageView ivIcon;
            final TextView tvName;

            BillHolder(View itemView) {
                super(itemView);
                flIcon = itemView.findViewById(R.id.fl_bill_icon);
                ivIcon = itemView.findViewById(R.id.iv_bill_icon);
                tvName = itemView.findViewById(R.id.tv_bill_name);
            }
        }
    }

    /**
     * 均分网格间距，列间距均匀
     */
    private static final class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;

        GridSpaceDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // With a spacing of 10 across 4 columns, the left/right insets are 0/8, 2/5, 5/3 and
            // 7/0, so each gap between neighbours sums to 10. Every row after the first also gets
            // a top inset equal to the spacing.
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int column = position % spanCount;
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - spacing * (column + 1) / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    /**
     * An immutable record for one grid cell; buildBills creates every instance.
     */
    private static final class BillEntry {
        final int iconRes;
        final int nameRes;
        final int tintColor;
        final Runnable action;

        BillEntry(int iconRes, int nameRes, int tintColor, Runnable action) {
            this.iconRes = iconRes;
            this.nameRes = nameRes;
            this.tintColor = tintColor;
            this.action = action;
        }
    }

    /**
     * Written by applyAdaptiveLayout and read during binding; they stay at 0 until the first
     * computation, which makes the adapter keep the XML sizes.
     */
    private int cellHeightPx;
    private int iconSizePx;
    private TextView tvTodo;
    private View toolRow;
    private final List<BillEntry> billEntries = new ArrayList<>();

    /**
     * These constants are dimension resource ids, not pixel values; applyAdaptiveLayout resolves
     * them to pixels.
     */
    private static final int SIDE_PADDING_RES = R.dimen.x32;
    private static final int GRID_TOP_PADDING_NO_TOOL_RES = R.dimen.x20;
    private static final int GRID_TOP_PADDING_RES = R.dimen.x16;
    private static final int GRID_BOTTOM_PADDING_RES = R.dimen.x24;
    private static final int CARD_PADDING_RES = R.dimen.x8;
    private static final int ICON_TEXT_GAP_RES = R.dimen.x10;
    /** 列数固定 */
    private static final int GRID_COLUMNS = 4;
    /** 行数固定 */
    private static final int GRID_ROWS = 3;
    /** 待确认筛选值 */
    public static final int ITY_TYPE_PENDING_CONFIRM = 1000;
    /**
     * Counts at or above this value are shown as "99+".
     */
    private static final int PENDING_QUERY_LIMIT = 100;
}
