package com.calnoto.managercloud.ui.sale;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import com.calnoto.managercloud.adapter.sale.SpinerAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.view.SpinerPopWindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel> implements SaleSelectGoodsContract.SaleSelectGoodsView,
        View.OnClickListener {
    public String          currentBrand;
    public String          currentAttrValue;
    public String          currentPriceRange;
    public int             index;
    public int             goodsType = 1;




    private int                           mZdId;
    private Integer                           mStoreId;
    private int          i;
    private SpinerPopWindow mSpinnerPopWindow;
    private SpinerPopWindow typePopWindow;
    private AppCompatTextView mTvGoodsIndex;
    private AppCompatTextView mTvGoodsBrand;
    private List<JSONObject> mListOne;
    private List<JSONObject> mListTwo;
    private List<JSONObject> mListThree;
    private Map<Integer, List<JSONObject>> mMap;
    protected JSONArray array;
    private String select;
    private LinearLayoutCompat ll_index;
    private LinearLayoutCompat ll_brand;

    private String currentModelName;

    /** 新版：筛选维度、仅有货、排序（按 goodsType 维护 sortMode） */
    public boolean onlyInStock;
    public int              filterMode;
    private String         sortMode;
    private LinearLayout   llFilterBar;
    private LinearLayout   llFilterTabs;
    private SwitchCompat switchOnlyInStock;
    private SpinerPopWindow filterPopWindow;
    private TextView       tvOnlyInStockLabel;
    private TextView       tvSort;
    private SpinerPopWindow sortPopWindow;
    private int            sortInitGoodsType;
    private SpinerAdapter  filterDimAdapter;
    private SpinerAdapter  sortPopAdapter;
    private final List<String> filterDimNames;
    private final List<String> sortOptionLabels;
    private final List<String> sortOptionValues;

    private String getColorField() {
        switch (goodsType) {
            case 1:
                return "lens_model";
            case 4:
                return "presbyopic_style";
            case 5:
                return "contact_model";
            case 6:
                return "caresolution_model";
            case 7:
                return "accessory_model";
            default:
                return "colorNumber";
        }
    }

    private String getPriceRangeByValue(String value) {
        if (value == null) {
            return "";
        }
        // Prefix match, so a label with trailing text still maps, e.g. "200-500元" gives "200,500".
        if (value.startsWith("0-200")) {
            return "0,200";
        }
        if (value.startsWith("200-500")) {
            return "200,500";
        }
        if (value.startsWith("500-1000")) {
            return "500,1000";
        }
        // Any other non-null value, including an empty string, falls through to the open-ended
        // "1000," range.
        return "1000,";
    }

    private void loadBrandList() {
        // Level must be set before refreshSortChip, which reads index to decide the chip's state.
        index = 1;
        refreshSortChip();
        mListOne.clear();
        // Registers the just-cleared list as the level 1 source; the trailing 1 in the request
        // tags the result for this level.
        mMap.put(1, mListOne);
        try {
            JSONObject object = new JSONObject();
            object.put("sumNumbers", "1");
            if (onlyInStock) {
                object.put("onlyInStock", "1");
            }
            mPresenter.getAllGoods(mStoreId, goodsType, "", select + " as name,stock_imgPath", select, object
                    , sortMode, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enterLevel2(String brand) {
        // Null becomes "" so later requests never carry a null brand value.
        currentBrand = brand == null ? "" : brand;
        mTvGoodsBrand.setText(currentBrand);
        // Set before refreshFilterBar, which shows the filter bar only while index is 2 or less.
        index = 2;
        mListTwo.clear();
        mMap.put(2, mListTwo);
        ll_brand.setVisibility(View.VISIBLE);
        ll_index.setVisibility(View.GONE);
        refreshFilterBar();
        if (isTwoLevelFlow()) {
            loadModelSpecList();
        } else {
            loadAttrList();
        }
    }

    /** 商品二级：型号归集（规类→型号）→ 库存 */
    private void loadModelSpecList() {
        mListTwo.clear();
        try {
            JSONObject object = new JSONObject();
            object.put(getBrandField(), currentBrand);
            object.put("sumNumbers", "1");
            if (onlyInStock) {
                object.put("onlyInStock", "1");
            }
            String modelField = getModelField();
            String specField = getSpecField();
            // The spec column is aliased as nameTwo; openModelSpecStock reads it back from the
            // tapped row.
            mPresenter.getAllGoods(mStoreId, goodsType, "", modelField + " as name, "
                    + specField + " as nameTwo, stock_imgPath", modelField + "," + specField
                    , object, sortMode, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 二级点「型号」：弹型号库存 */
    public void openModelSpecStock(JSONObject item) {
        if (item == null) {
            return;
        }
        // Keeps the spec from this row so the stock query filters on it together with the model
        // name.
        currentAttrValue = StaticMethod.getNotEmptyKeyValue(item, "nameTwo", "");
        // 4 and 7 each have their own stock request; every other type uses the contact request.
        if (4 == goodsType) {
            openPresbyopicModelStock(item);
        } else if (7 == goodsType) {
            openAccessoryModelStock(item);
        } else {
            openContactModelStock(item);
        }
    }

    private void loadAttrList() {
        mListTwo.clear();
        try {
            JSONObject object = new JSONObject();
            object.put(getBrandField(), currentBrand);
            // Price mode asks for price segments instead of per-value counts and groups on select
            // instead of the attribute field.
            if (isPriceMode()) {
                object.put("priceSeg", "1");
            } else {
                object.put("sumNumbers", "1");
            }
            if (onlyInStock) {
                object.put("onlyInStock", "1");
            }
            if (isPriceMode()) {
                mPresenter.getAllGoods(mStoreId, goodsType, "", select + " as name", select
                        , object, sortMode, 2);
            } else {
                mPresenter.getAllGoods(mStoreId, goodsType, "",
                        getAttrField() + " as name,stock_imgPath", getAttrField()
                        , object, sortMode, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void enterLevel3(String attrValue) {
        currentAttrValue = attrValue == null ? "" : attrValue;
        // Only price mode refreshes currentPriceRange; otherwise the old value stays, and
        // setFilterMode is what clears it.
        if (isPriceMode()) {
            currentPriceRange = getPriceRangeByValue(currentAttrValue);
        }
        mTvGoodsIndex.setText(currentAttrValue);
        // Set before refreshFilterBar so the filter bar is hidden at level 3.
        index = 3;
        mListThree.clear();
        mMap.put(3, mListThree);
        ll_index.setVisibility(View.VISIBLE);
        refreshFilterBar();
        loadProductList();
    }

    private void loadProductList() {
        try {
            JSONObject object = new JSONObject();
            object.put(getBrandField(), currentBrand);
            // Price mode filters by the "low,high" range from getPriceRangeByValue; other modes
            // filter by the selected attribute value.
            if (isPriceMode()) {
                object.put("priceRange", currentPriceRange);
            } else {
                object.put(getAttrField(), currentAttrValue);
            }
            if (onlyInStock) {
                object.put("onlyInStock", "1");
            }
            // Types 2 to 7 all end here with a model-grouped list and counts; only type 1 goes on
            // to the detailed column list.
            if (2 == goodsType || 3 == goodsType || 4 == goodsType || 5 == goodsType
                    || 6 == goodsType || 7 == goodsType) {
                object.put("sumNumbers", "1");
                mPresenter.getAllGoods(mStoreId, goodsType, "", getModelField()
                        + " as name,stock_imgPath", getModelField(), object, sortMode, 3);
                return;
            }
            String name;
            if (1 == goodsType) {
                name = "lens_brand as name,stock_imgPath,lens_refractivity as nameOne,lens_model as nameTwo,"
                        + "o1,lens_surface,stock_id,stock_type,price";
            } else if (2 == goodsType) {
                name = "gframe_brand as name,stock_imgPath,gframe_style as nameOne,gframe_model as nameTwo,"
                        + "gframe_material,gframe_colorNumber,colorNumber,stock_id,stock_type,price";
            } else {
                name = "sun_brand as name,stock_imgPath,sun_style as nameOne,sun_model as nameTwo,sun_material,"
                        + "sun_colorNumber,colorNumber,stock_id,stock_type,price";
            }
            // An empty group-by means one row per stock item, not an aggregate.
            mPresenter.getAllGoods(mStoreId, goodsType, "", name, "", object, sortMode, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 隐形眼镜及其余类型：按型号开库存弹窗 */
    public void openContactModelStock(JSONObject item) {
        if (item == null) {
            return;
        }
        currentModelName = StaticMethod.getNotEmptyKeyValue(item, "name", "");
        // Stays empty in price mode, so no spec column is sent and currentAttrValue holds a price
        // label.
        String spec = "";
        if (!isPriceMode()) {
            spec = isTwoLevelFlow() ? getSpecField() : getAttrField();
        }
        mPresenter.getContactModelStock(mStoreId, mZdId, goodsType, currentBrand, spec
                , currentAttrValue, currentModelName);
    }

    /** 库存表中选择某一行加入购物车 */
    public void addContactStockRowToCart(String jsonRow, View view) {
        try {
            JSONObject row = new JSONObject(jsonRow);
            // A single selected code is wrapped as a one-element "unicodearray"; an empty code
            // leaves the row unchanged.
            if (row.has("selected_unicode")) {
                String unicode = row.optString("selected_unicode", "");
                if (!TextUtils.isEmpty(unicode)) {
                    JSONArray arr = new JSONArray();
                    arr.put(unicode);
                    row.put("unicodearray", arr);
                }
            }
            addInShopCart(CreateGoodsBean.parseData(row, goodsType, this), view);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 老花眼：按型号开库存弹窗 */
    public void openPresbyopicModelStock(JSONObject item) {
        if (item == null) {
            return;
        }
        currentModelName = StaticMethod.getNotEmptyKeyValue(item, "name", "");
        String spec = "";
        if (!isPriceMode()) {
            spec = isTwoLevelFlow() ? getSpecField() : getAttrField();
        }
        mPresenter.getPresbyopicModelStock(mStoreId, mZdId, goodsType, currentBrand, spec
                , currentAttrValue, currentModelName);
    }

    /** 配件(7)：按型号开库存弹窗 */
    public void openAccessoryModelStock(JSONObject item) {
        if (item == null) {
            return;
        }
        currentModelName = StaticMethod.getNotEmptyKeyValue(item, "name", "");
        String spec = "";
        if (!isPriceMode()) {
            spec = isTwoLevelFlow() ? getSpecField() : getAttrField();
        }
        mPresenter.getAccessoryModelStock(mStoreId, mZdId, goodsType, currentBrand, spec
                , currentAttrValue, currentModelName);
    }

    /** 按商品类型返回可选的筛选维度 */
    private List<FilterDim> getFilterDims(int goodsType) {
        List<FilterDim> dims = new ArrayList<>();
        switch (goodsType) {
            case 1:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.zheSheLv), 0, "lens_refractivity"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.moCeng), 0, "lens_colorFilm"));
                break;
            case 2:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "gframe_model"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.jiaGe), 1, ""));
                break;
            case 3:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "sun_material"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.jiaGe), 1, ""));
                break;
            case 4:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "o1"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.seHao), 0, "presbyopic_colorNumber"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.jingJiaLeiXing), 0, "presbyopic_frameType"));
                break;
            case 5:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "o1"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.zhouQi), 0, "contact_usetime"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.xingHao), 0, "contact_model"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.baoZhuangLeiXing), 0, "contact_packingType"));
                break;
            case 6:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiLei), 0, "o1"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.guiGe), 0, "caresolution_rule"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.xingHao), 0, "caresolution_model"));
                break;
            case 7:
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.pinLei), 0, "category"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.xingHao), 0, "accessory_model"));
                dims.add(new FilterDim(ResourcesUtils.getString(R.string.ziLei), 0, "minicategory"));
                break;
            default:
                break;
        }
        return dims;
    }

    /** 切换到下一个筛选维度 */
    public void switchFilterMode() {
        List<FilterDim> dims = getFilterDims(goodsType);
        // Guards the modulo below against division by zero.
        if (dims.isEmpty()) {
            return;
        }
        // Wraps round, e.g. with 3 dimensions mode 2 goes to 0.
        setFilterMode((filterMode + 1) % dims.size());
    }

    /** 新版流程前两级显示筛选区，第 3 级隐藏 */
    private void refreshFilterBar() {
        // Filters apply to levels 1 and 2 only; level 3 lists the items themselves.
        boolean show = isNewFlow() && index <= 2;
        if (llFilterBar != null) {
            llFilterBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (show) {
            buildFilterTabs();
        }
        refreshSortChip();
    }

    private void initNewFlowViews() {
        llFilterBar = (LinearLayout) findViewById(R.id.ll_filter_bar);
        llFilterTabs = (LinearLayout) findViewById(R.id.ll_filter_tabs);
        switchOnlyInStock = (SwitchCompat) findViewById(R.id.switch_only_in_stock);
        tvOnlyInStockLabel = (TextView) findViewById(R.id.tv_only_in_stock_label);
        tvSort = (TextView) findViewById(R.id.tv_sort);
        if (tvSort != null) {
            tvSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortDropdown(v);
                }
            });
        }
        // Must run before the first chip refresh so sortMode holds the type's default.
        syncSortModeForType();

        View filterArrow = findViewById(R.id.tv_filter_arrow);
        if (filterArrow != null) {
            filterArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDropdown(v);
                }
            });
        }

        // Starts each type on its first dimension with the type's default stock switch, and the
        // switch is set to match.
        filterMode = 0;
        onlyInStock = defaultOnlyInStock(goodsType);
        if (switchOnlyInStock != null) {
            switchOnlyInStock.setChecked(onlyInStock);
        }
        refreshFilterBar();
        // Builds the tabs even when refreshFilterBar hid the bar and skipped building them.
        buildFilterTabs();
    }

    /** 按筛选维度生成胶囊标签 */
    private void buildFilterTabs() {
        if (llFilterTabs == null) {
            return;
        }
        List<FilterDim> dims = getFilterDims(goodsType);
        // Clears earlier chips so rebuilding after a type change doesn't duplicate them.
        llFilterTabs.removeAllViews();
        View tvFilterArrow = findViewById(R.id.tv_filter_arrow);
        if (tvFilterArrow != null) {
            // The dropdown arrow only makes sense with more than one dimension to choose from.
            tvFilterArrow.setVisibility(dims.size() > 1 ? View.VISIBLE : View.GONE);
        }
        if (dims.isEmpty()) {
            llFilterTabs.setVisibility(View.GONE);
            return;
        }
        llFilterTabs.setVisibility(View.VISIBLE);
        for (int i = 0; i < dims.size(); i++) {
            TextView chip = new TextView(this);
            chip.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) getResources().getDimension(R.dimen.x56)));
            chip.setBackgroundResource(R.drawable.bg_filter_chip);
            chip.setPadding((int) getResources().getDimension(R.dimen.x22), 0
                    , (int) getResources().getDimension(R.dimen.x22), 0);
            chip.setText(dims.get(i).label);
            chip.setTextColor(0xFFFFFFFF);
            // getDimension already returns pixels, so the size is applied as PX, not SP.
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX
                    , getResources().getDimension(R.dimen.x24));
            chip.setTypeface(null, Typeface.BOLD);
            // The position is read back in the click handler to select this dimension.
            chip.setTag(Integer.valueOf(i));
            // Only chips after the first get a left margin, so the row starts flush.
            if (i > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chip.getLayoutParams();
                lp.leftMargin = (int) getResources().getDimension(R.dimen.x16);
            }
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    setFilterMode(pos);
                }
            });
            llFilterTabs.addView(chip);
        }
        updateFilterTabSelected();
    }

    /** 切换筛选维度：清空已选值，二级及以下时重新拉取二级列表 */
    private void setFilterMode(int pos) {
        filterMode = pos;
        // Values chosen under the old dimension don't apply to the new one, so both are cleared.
        currentAttrValue = "";
        currentPriceRange = "";
        updateFilterTabSelected();
        // At level 2 or 3 the view drops back to level 2 and reloads the values for the new
        // dimension; at level 1 only the mode changes.
        if (index >= 2) {
            index = 2;
            mListTwo.clear();
            loadAttrList();
        }
        refreshSortChip();
    }

    /** 筛选下拉：点 ▼ 弹出可选维度 */
    private void showFilterDropdown(View anchor) {
        final List<FilterDim> dims = getFilterDims(goodsType);
        if (dims.isEmpty()) {
            return;
        }
        // Refilled in place because the adapter holds this same list; replacing it would leave the
        // adapter showing stale names.
        filterDimNames.clear();
        for (FilterDim dim : dims) {
            filterDimNames.add(dim.label);
        }
        // The popup, adapter and listener are created once and reused; later calls only refresh
        // the data.
        if (filterPopWindow == null) {
            filterPopWindow = new SpinerPopWindow(this);
            filterPopWindow.ListViewBackground(R.drawable.bg_pop);
            filterDimAdapter = new SpinerAdapter(this, filterDimNames, true);
            filterPopWindow.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    setFilterMode(pos);
                }
            });
            filterPopWindow.setAdatper(filterDimAdapter);
        } else {
            filterDimAdapter.notifyDataSetChanged();
        }
        filterPopWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.y300));
        filterPopWindow.setHeight(dropdownHeight(filterDimNames.size()));
        // Avoids a second show call while the popup is already open.
        if (!filterPopWindow.isShowing()) {
            filterPopWindow.showAsDropDown(anchor);
        }
    }

    // ==================== 排序下拉 ====================

    private String defaultSortMode(int goodsType) {
        return supportsSalesSort(goodsType) ? "sales" : "";
    }

    private void syncSortModeForType() {
        // Resets sortMode only when the goods type changes, so a user's choice persists within one
        // type. The stored type starts at the int default 0, so the first call sets the default.
        if (sortInitGoodsType != goodsType) {
            sortInitGoodsType = goodsType;
            sortMode = defaultSortMode(goodsType);
        }
        refreshSortChip();
    }

    /** 刷新排序标签；index 为 88 时隐藏，价格分段时不可点 */
    private void refreshSortChip() {
        if (tvSort == null) {
            return;
        }
        // Level 88 has no sort chip at all.
        if (index == 88) {
            tvSort.setVisibility(View.GONE);
            return;
        }
        tvSort.setVisibility(View.VISIBLE);
        // At level 2 in price mode the rows are fixed price segments, so sorting is shown but
        // disabled.
        if (isPriceMode() && index == 2) {
            tvSort.setText("排序：价格分段");
            tvSort.setEnabled(false);
            tvSort.setAlpha(0.6f);
            return;
        }
        tvSort.setEnabled(true);
        tvSort.setAlpha(1f);
        if ("sales".equals(sortMode)) {
            tvSort.setText("排序：按销量");
        } else if ("az".equals(sortMode)) {
            tvSort.setText("排序：型号 A-Z");
        } else {
            tvSort.setText("排序：默认");
        }
    }

    /** 按商品类型构建排序选项 */
    private void buildSortOptions() {
        // Labels and values are parallel lists; a popup position indexes both. "" means server
        // default order.
        sortOptionLabels.clear();
        sortOptionValues.clear();
        if (!supportsSalesSort(goodsType)) {
            sortOptionLabels.add("默认");
            sortOptionValues.add("");
            sortOptionLabels.add("按型号 A-Z");
            sortOptionValues.add("az");
        } else {
            sortOptionLabels.add("按销量");
            sortOptionValues.add("sales");
            sortOptionLabels.add("按型号 A-Z");
            sortOptionValues.add("az");
            sortOptionLabels.add("默认原序");
            sortOptionValues.add("");
        }
    }

    private void dismissAllPopups() {
        if (typePopWindow != null && typePopWindow.isShowing()) {
            typePopWindow.dismiss();
        }
        if (filterPopWindow != null && filterPopWindow.isShowing()) {
            filterPopWindow.dismiss();
        }
        if (sortPopWindow != null && sortPopWindow.isShowing()) {
            sortPopWindow.dismiss();
        }
        if (mSpinnerPopWindow != null && mSpinnerPopWindow.isShowing()) {
            mSpinnerPopWindow.dismiss();
        }
    }

    /** 排序下拉：选项为按类型可选排序，选中后刷新当前级列表 */
    private void showSortDropdown(View anchor) {
        // Rebuilt on every open because the options depend on the current goodsType.
        buildSortOptions();
        if (sortPopWindow == null) {
            sortPopWindow = new SpinerPopWindow(this);
            sortPopWindow.ListViewBackground(R.drawable.bg_pop);
            sortPopAdapter = new SpinerAdapter(this, sortOptionLabels, true);
            sortPopWindow.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    // Guards against a position beyond the current options after a rebuild.
                    if (pos >= 0 && pos < sortOptionValues.size()) {
                        setSortMode(sortOptionValues.get(pos));
                    }
                }
            });
            sortPopWindow.setAdatper(sortPopAdapter);
        } else {
            sortPopAdapter.notifyDataSetChanged();
        }
        sortPopWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.y300));
        sortPopWindow.setHeight(dropdownHeight(sortOptionLabels.size()));
        if (!sortPopWindow.isShowing()) {
            sortPopWindow.showAsDropDown(anchor);
        }
    }

    private void setSortMode(String sortMode) {
        // Null is treated as default order so the equality check below stays safe.
        if (sortMode == null) {
            sortMode = "";
        }
        // Reselecting the current mode does not trigger a reload.
        if (sortMode.equals(this.sortMode)) {
            return;
        }
        this.sortMode = sortMode;
        refreshSortChip();
        reloadCurrentLevel();
    }

    /**
     * One selectable filter dimension: the chip label, its kind, and the column it filters on.
     */
    private static final class FilterDim {
        final String label;
        /** 0=普通字段；1=价格分段 */
        final int kind;
        final String field;

        FilterDim(String label, int kind, String field) {
            this.label = label;
            this.kind = kind;
            this.field = field;
        }

        boolean isPrice() {
            return kind == 1;
        }
    }
}
