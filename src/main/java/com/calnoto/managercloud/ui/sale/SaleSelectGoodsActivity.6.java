package com.calnoto.managercloud.ui.sale;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.adapter.sale.ContactAndPresbyopicAdapter;
import com.calnoto.managercloud.adapter.sale.SaleSelectGoodsAdapter;
import com.calnoto.managercloud.adapter.sale.SpinerAdapter;
import com.calnoto.managercloud.adapter.sale.StoreNexusAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.view.ColorSelectionDialog;
import com.calnoto.managercloud.view.SpinerPopWindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel> implements
        SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    public static Context context;

    private AutoCompleteTextView et1;

    public EditText[] edt;

    protected JSONArray array;
    public int goodsType = 1;

    private FriendAdapter friendAdapter;
    private LinearLayout llFilterTabs;
    private LinearLayoutCompat ll_brand;
    private ContactAndPresbyopicAdapter mContactAndPresbyopicAdapter;
    private SaleSelectGoodsAdapter mSaleSelectGoodsAdapter;
    private SpinerPopWindow mSpinnerPopWindow;
    private int mZdId;
    private StoreNexusAdapter storeAdapter;
    private int store_type;
    private List<JSONObject> mFriendList;
    private List<JSONObject> mListOne;
    private List<JSONObject> mListTwo;
    private List<JSONObject> mListThree;
    private List<JSONObject> mListContact;
    private Map<Integer, List<JSONObject>> mMap;

    private Integer mStoreId;
    private String JJstr;
    public int index;

    /** 进销存新流程：当前选中的品牌名称 */
    public String currentBrand;
    /** 进销存新流程：当前选中的属性值（折射率/尺寸/规格） */
    public String currentAttrValue;
    /** 镜片滤芯：当前选中的价格档 */
    public String currentPriceRange;
    public int filterMode;
    public boolean onlyInStock;
    private boolean isMatching;

    private List<JSONObject> colorNumberList;
    private ColorSelectionDialog colorSelectionDialog;
    private String currentModelName;

    private List<JSONObject> storeList;
    private int store_stockLimit;
    private boolean mFriendStoreQueryFromUser;
    private int i;
    private final List<JSONObject> mReturnDestList;
    private int mReturnDestId;
    private String mReturnDestName;

    private void reloadCurrentLevel() {
        switch (index) {
            case 3:
                mListThree.clear();
                loadProductList();
                break;
            case 2:
                if (isTwoLevelFlow()) {
                    loadModelSpecList();
                } else {
                    loadAttrList();
                }
                break;
            case 1:
                loadBrandList();
                break;
            case 88:
                try {
                    LoadData(et1 == null ? "" : et1.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                loadBrandList();
                break;
        }
    }

    private void updateFilterTabSelected() {
        if (llFilterTabs == null) {
            return;
        }
        for (int i = 0; i < llFilterTabs.getChildCount(); i++) {
            View child = llFilterTabs.getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) child;
            boolean selected = (int) tab.getTag() == filterMode;
            tab.setBackgroundResource(selected ? R.drawable.bg_filter_chip_selected : R.drawable.bg_filter_chip);
            tab.setTextColor(selected ? Color.parseColor("#31a3e1") : Color.WHITE);
        }
    }

    public void onOnlyInStockChanged(boolean checked) {
        this.onlyInStock = checked;
        reloadCurrentLevel();
    }

    public void showColorNumberPop(JSONObject model) {
        try {
            JSONObject fieldObject = new JSONObject();
            fieldObject.put(getBrandField(), currentBrand);
            if (isPriceMode()) {
                fieldObject.put("priceRange", currentPriceRange);
            } else {
                fieldObject.put(getAttrField(), currentAttrValue);
            }
            currentModelName = StaticMethod.getNotEmptyKeyValue(model, "name", "");
            fieldObject.put(getModelField(), currentModelName);
            String queryStr;
            switch (goodsType) {
                case 1:
                    queryStr = "lens_brand as name,lens_refractivity as nameOne,lens_model as nameTwo,o1,lens_surface,stock_id,stock_type,price";
                    break;
                case 2:
                    queryStr = "gframe_brand as gframe_brand,gframe_style,gframe_model,colorNumber,stock_id,stock_type,stock_goodsId,stock_storeId,numbers,stock_imgPath,stock_warning,model_code,o1,gframe_material,orderPrice,price";
                    break;
                default:
                    queryStr = "sun_brand as sun_brand,sun_style,sun_model,colorNumber,stock_id,stock_type,stock_goodsId,stock_storeId,numbers,stock_imgPath,stock_warning,model_code,o1,sun_material,orderPrice,price";
                    break;
            }
            mPresenter.getAllGoods(mStoreId, goodsType, "", queryStr, "", fieldObject, 99);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showColorSelectionDialog(String nameToField) {
        if (colorNumberList == null || colorNumberList.isEmpty()) {
            toast(ResourcesUtils.getString(R.string.zanWuShuJv));
            return;
        }
        if (colorSelectionDialog != null && colorSelectionDialog.isShowing()) {
            colorSelectionDialog.dismiss();
        }
        if (TextUtils.isEmpty(nameToField)) {
            nameToField = "colorNumber";
        }
        String headerName = currentBrand
                + (TextUtils.isEmpty(currentAttrValue) ? "" : " · " + currentAttrValue)
                + (TextUtils.isEmpty(currentModelName) ? "" : " · " + currentModelName);
        String attrKey = getAttrField();
        String modelKey = getModelField();
        // fields that the dialog expects as strings, per goods type
        String[] typeFields;
        if (2 == goodsType) {
            typeFields = new String[]{"gframe_brand", "gframe_style", "gframe_material"};
        } else if (3 == goodsType) {
            typeFields = new String[]{"sun_brand", "sun_style", "sun_material"};
        } else if (6 == goodsType) {
            typeFields = new String[]{"caresolution_brand", "caresolution_model", "caresolution_material"};
        } else if (7 == goodsType) {
            typeFields = new String[]{"accessory_brand", "accessory_model", "accessory_material"};
        } else {
            typeFields = new String[0];
        }
        try {
            for (JSONObject item : colorNumberList) {
                if (!(item.opt(nameToField) instanceof String)) {
                    item.put(nameToField, StaticMethod.getNotEmptyKeyValue(item, nameToField, ""));
                }
                for (String typeFlag : typeFields) {
                    if (!(item.opt(typeFlag) instanceof String)) {
                        item.put(typeFlag, StaticMethod.getNotEmptyKeyValue(item, typeFlag, ""));
                    }
                }
                if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(item, nameToField, ""))) {
                    item.put("nameTwo", StaticMethod.getNotEmptyKeyValue(item, attrKey, ""));
                    item.put("nameOne", StaticMethod.getNotEmptyKeyValue(item, modelKey, ""));
                }
                // local stock uses the local limit, stock of other stores uses store_stockLimit
                item.put("store_stockLimit",
                        item.optInt("stock_storeId", Application.getStoreId().intValue()) == Application.getStoreId().intValue()
                                ? GoodsBean.localStockLimit() : store_stockLimit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        colorSelectionDialog = new ColorSelectionDialog(this, "选择色号", headerName);
        colorSelectionDialog.setData(colorNumberList, nameToField);
        colorSelectionDialog.setCallback(new ColorSelectionDialog.Callback() {
            @Override
            public void onConfirm(JSONObject item, ArrayList<String> unicodeCodes) {
                confirmColorSelection(item, unicodeCodes);
            }

            @Override
            public void onUnicodeExpand(JSONObject item, int colorPos) {
                String stockId = StaticMethod.getNotEmptyKeyValue(item, "stock_id", "");
                if (TextUtils.isEmpty(stockId)) {
                    return;
                }
                mPresenter.getUnicodeList(mStoreId, goodsType, stockId);
            }
        });
        colorSelectionDialog.show();
    }

    private void confirmColorSelection(JSONObject item, ArrayList<String> unicodeCodes) {
        if (item == null) return;
        int counts = item.optInt("numbers", 0);
        try {
            JSONObject param = new JSONObject(item.toString());
            param.put("stock_type", goodsType);
            param.put("counts", counts);
            if (unicodeCodes != null && !unicodeCodes.isEmpty()) {
                JSONArray arr = new JSONArray();
                for (String code : unicodeCodes) {
                    arr.put(code);
                }
                param.put("unicodearray", arr);
            }
            if (isMatching) {
                if (counts <= 0 && goodsType != 1 && goodsType != 7 && GoodsBean.stockLimitOn(param)) {
                    toast(getString(R.string.kuCunBuZu_));
                    return;
                }
                param.put("store_type", store_type);
                JJstr = param.toString();
                finishForMatching();
            } else {
                View_pad_store localStore = Application.getStore();
                Integer storeAllocation = localStore != null ? localStore.getStore_allocation() : null;
                if (counts <= 0 && GoodsBean.localStockLimit() == 1 && storeAllocation != null && storeAllocation == 1) {
                    mFriendStoreQueryFromUser = false;
                    JSONArray arr = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("goods_id", StaticMethod.getNotEmptyKeyValue(item, "stock_goodsId", ""));
                    obj.put("type", String.valueOf(goodsType));
                    obj.put("degree", StaticMethod.getNotEmptyKeyValue(item, "colorNumber", ""));
                    arr.put(obj);
                    mPresenter.findFriendStoreGoods(mZdId, mStoreId, arr);
                } else {
                    GoodsBean bean = CreateGoodsBean.parseData(param, goodsType, this);
                    addInShopCart(bean, findViewById(R.id.ll_select_goods));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onChangeUserInfo(String barCode) {
        getWindow().getDecorView().clearFocus();
        if (!TextUtils.isEmpty(barCode)) {
            String type = barCode;
            int charIndex = barCode.indexOf("?");
            if (charIndex >= 0) {
                type = barCode.substring(0, charIndex + 1);
            }
            if (barCode.contains("?id=") || (barCode.contains("ty") && barCode.length() == 41) || (!barCode.contains("?") && barCode.contains("id=") && barCode.length() >= 33)) {
                mPresenter.getOrderBySaoEWM(barCode, type);
            }
        }
    }

    @Override
    public void showFriends(String data) {
        try {
            JSONArray storefriend = new JSONObject(data).getJSONArray("storefriend");
            JSONArray array = new JSONArray();
            for (int i = 0; i < storefriend.length(); i++) {
                JSONObject obj = storefriend.getJSONObject(i);
                String sts_groupname = obj.getString("sts_groupname");
                if (TextUtils.isEmpty(sts_groupname)) {
                    obj.put("sts_groupname", context.getResources().getString(R.string.moRenFenZu));
                }
                array.put(obj);
            }
            List<JSONObject> otherList = ChaiFenx.groupByFileds(array, "sts_groupname", ",", "");
            mFriendList.addAll(otherList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (friendAdapter != null) {
            friendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showReturnDestOptions(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONArray dataArr = new JSONObject(data).optJSONArray("data");
            mReturnDestList.clear();
            mReturnDestId = 0;
            mReturnDestName = "";
            Integer localStoreId = Application.getStoreId();
            int ownStoreId = localStoreId == null ? 0 : localStoreId;
            if (dataArr != null) {
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject dest = dataArr.optJSONObject(i);
                    if (dest != null && dest.optInt("store_id", 0) > 0
                            && (ownStoreId <= 0 || dest.optInt("store_id", 0) != ownStoreId)) {
                        mReturnDestList.add(dest);
                    }
                }
            }
            // prefer the first level-1 store, otherwise take the first one
            JSONObject selected = null;
            for (JSONObject dest : mReturnDestList) {
                if (dest.optInt("level", 1) == 1) {
                    selected = dest;
                    break;
                }
            }
            if (selected == null && !mReturnDestList.isEmpty()) {
                selected = mReturnDestList.get(0);
            }
            if (selected != null) {
                mReturnDestId = selected.optInt("store_id", 0);
                mReturnDestName = selected.optString("store_name", "");
            }
        } catch (JSONException e) {
            mReturnDestList.clear();
            mReturnDestId = 0;
            mReturnDestName = "";
            e.printStackTrace();
        }
    }

    @Override
    public void getAllGoodsSuccess(String data, int flag) {
        if (1 == flag) {
            if (isNewFlow()) {
                LinkedHashSet<String> dedup = new LinkedHashSet<>();
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String name = item.optString("name", "").trim();
                        if (!TextUtils.isEmpty(name) && !dedup.contains(name)) {
                            dedup.add(name);
                            mListOne.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        mListOne.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mMap.put(1, mListOne);
            mSaleSelectGoodsAdapter.notifyDataSetChanged();
        } else if (2 == flag) {
            mListTwo.clear();
            Set<String> set = new LinkedHashSet<>();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String name = item.optString("name", "").trim();
                    String typeKey = name + "\u0000" + item.optString("nameTwo", "").trim();
                    if (TextUtils.isEmpty(name) || set.contains(typeKey)) {
                        continue;
                    }
                    set.add(typeKey);
                    mListTwo.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(2, mListTwo);
            ll_brand.setVisibility(View.VISIBLE);
            mSaleSelectGoodsAdapter.notifyDataSetChanged();
        } else if (3 == flag) {
            mListThree.clear();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    mListThree.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(3, mListThree);
            ll_brand.setVisibility(View.VISIBLE);
            mSaleSelectGoodsAdapter.notifyDataSetChanged();
        } else if (99 == flag) {
            colorNumberList.clear();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    colorNumberList.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showColorSelectionDialog("colorNumber");
        }
    }

    @Override
    public void getAllGoodsError(String msg) {
        toast(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
    }

    @Override
    public void onUnicodeListSuccess(String stockId, List<String> uniqueList) {
        if (colorSelectionDialog != null && colorSelectionDialog.isShowing()) {
            colorSelectionDialog.setUnicodeData(stockId, uniqueList);
        }
        if (isFinishing() || mListContact == null || mContactAndPresbyopicAdapter == null) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < mListContact.size(); i++) {
            JSONObject cartGoods = mListContact.get(i);
            if (cartGoods != null
                    && TextUtils.equals(StaticMethod.getNotEmptyKeyValue(cartGoods, "stock_id", ""), stockId)
                    && 4 == cartGoods.optInt("stock_type", 4)) {
                JSONArray arr = new JSONArray();
                if (uniqueList != null) {
                    for (String u : uniqueList) {
                        arr.put(u);
                    }
                }
                try {
                    cartGoods.put("unicode_list", arr);
                    changed = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (changed) {
            mContactAndPresbyopicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getStoreLationshipSuccess(String data) {
        try {
            JSONArray dataArr = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < dataArr.length(); i++) {
                storeList.add(dataArr.getJSONObject(i));
            }
            storeAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据输入框获取要查询的字段
     *
     * @param currentPosition 当前编辑框位置，主动查询没有传-1
     */
    private JSONObject getFiledObject(int currentPosition) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < loadpop[goodsType - 1].length; i++) {
            if (!TextUtils.isEmpty(edt[i].getText().toString()) && currentPosition != i) {
                object.put(loadpop[goodsType - 1][i], edt[i].getText().toString());
            }
        }
        return object;
    }

    /**
     * 加载数据
     */
    public void LoadData(String field) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", goodsType);
        object.put("store_id", mStoreId);
        object.put("fieldobj", getFiledObject(-1));
        object.put("isFindzd", 1);
        object.put("limitstr", "");
        object.put("isDegree", 1);
        object.put("field", TextUtils.isEmpty(field) ? "" : field);
        if (isNewFlow()) {
            object.put("onlyInStock", onlyInStock ? "1" : "0");
        }
        mPresenter.loadData(object);
    }

    public void LoadDataPrice(String price) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", goodsType);
        object.put("store_id", mStoreId);
        object.put("fieldobj", getFiledObject(-1));
        object.put("isFindzd", 1);
        object.put("limitstr", "");
        object.put("isDegree", 1);
        object.put("price", TextUtils.isEmpty(price) ? "" : price);
        mPresenter.loadData(object);
    }

    /**
     * 当前页面显示的查询二级字段输入框
     */
    private void showSpinWindow(View v, List<String> list) {
        SpinerAdapter mAdapter = new SpinerAdapter(context, list, true);
        mSpinnerPopWindow.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if ((int) v.getTag() != -1) {
                    mSaleSelectGoodsAdapter.notifyDataSetChanged();
                    ((EditText) v).setText(list.get(pos));
                    clearOtherEditext((int) v.getTag());
                    try {
                        LoadData("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mSpinnerPopWindow.setAdatper(mAdapter);
        mSpinnerPopWindow.ListViewBackground(R.drawable.bg_pop);
        mSpinnerPopWindow.notyfidatachanged();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int anchorWidth = v.getWidth();
        int margin = ResourcesUtils.getDimen(R.dimen.y20);
        int popWidth = Math.max(anchorWidth, ResourcesUtils.getDimen(R.dimen.y240));
        popWidth = Math.min(popWidth, screenWidth - margin * 2);
        int xOffset = anchorWidth - popWidth;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        if (location[0] + xOffset < margin) {
            xOffset = margin - location[0];
        }
        mSpinnerPopWindow.setWidth(popWidth);
        mSpinnerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpinnerPopWindow.showAsDropDown(v, xOffset, 0);
    }
}
