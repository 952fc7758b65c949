package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.adapter.sale.SaleSearchGoodsDialogAdapter;
import com.calnoto.managercloud.adapter.sale.SaleSelectGoodsAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.ui.sale.utils.GoodsSaoMaUtils;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ListUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel>
        implements View.OnClickListener, SaleSelectGoodsContract.SaleSelectGoodsView {

    private Map<Integer, List<JSONObject>> mMap;
    public static Context context;
    protected JSONArray array;
    Map<Integer, List<String>> map;

    public boolean ChooseTYGoods = false;
    public boolean isTYGoods = false;
    public int goodsType = 1;
    private String JJstr;
    public int index;
    private List<JSONObject> jsonList;
    public int pageOne;
    private MyPopuwindow mMyPopWindow;
    private AppCompatButton mBtnNewGoods;
    private String TYEMW;
    private int mZdId;
    private Integer mStoreId;
    private boolean mFriendStoreQueryFromUser;
    private List<JSONObject> mFriendStoreGoodsList;
    private AlertDialog mFriendStoreGoodsDialog;
    public boolean isSearch;
    private boolean isMatching;
    private AppCompatButton btn_cancel;
    private LinearLayoutCompat llSelectGoods;
    private SaleSelectGoodsAdapter mSaleSelectGoodsAdapter;

    private boolean isSelectGoodsView;
    private int i;
    private TextView tv_batch_no;

    @Override
    public void showGetListSuccess(String response, int index, boolean withShowSpinWindow, View view) {
        try {
            //基本信息
            JSONObject responseObject = new JSONObject(response);
            String code = null;
            code = responseObject.getString("code");
            List<String> s = new ArrayList<>();
            switch (code) {
                case "200":
                    //json格式
                    JSONArray jsonArray = responseObject.getJSONArray("data");
                    // Only non-empty "items" strings are kept, and they are sorted before caching,
                    // so the spinner always shows them in sorted order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("items"))) {
                            s.add(jsonArray.getJSONObject(i).getString("items"));
                        }
                    }
                    ListUtils.sortString(s);
                    // Cached under the caller's index even when no spinner is requested, so a
                    // later call can show the list without another request. Codes other than 200,
                    // 201 and 400 leave the cache as it was and show nothing.
                    map.put(index, s);
                    if (withShowSpinWindow) {
                        if (map.get(index) == null || map.get(index).size() == 0) {
                            Log.w("ZANWU", "L6086 showGetListSuccess empty, isScanOpen=" + isScanOpen());
                            toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                        } else {
                            showSpinWindow(view, map.get(index));
                        }
                    }

                    break;
                case "201":
                    toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                    break;
                case "400":
                    toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoadDataSuccess(String response) {
        try {
            JSONObject logPageObject = new JSONObject(response);
            // Cleared before the code is checked, so a 201 or 400 response also empties the list.
            jsonList.clear();
            if (logPageObject.getInt("code") == 200) {
                JSONArray m_json = logPageObject.getJSONArray("data");
                for (int i = 0; i < m_json.length(); i++) {
                    jsonList.add(m_json.getJSONObject(i));
                }
                // Set before refreshSortChip and before the put, so both see 88. mMap stores this
                // same list object, so the next clear() also empties the entry under 88.
                index = 88;
                refreshSortChip();
                mMap.put(index, jsonList);
                mSaleSelectGoodsAdapter.notifyDataSetChanged();
            } else if (logPageObject.getInt("code") == 201) {
                Log.w("ZANWU", "L6120 showLoadDataSuccess code201, isScanOpen=" + isScanOpen());
                toast(ResourcesUtils.getString(R.string.zanWuShuJv));
            } else if (logPageObject.getInt("code") == 400) {
                toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOrder(String response, String TAG) {
        // Open popups are closed first, so a popup from an earlier lookup never sits on top of
        // this result.
        dismissAllPopups();
        try {
            JSONObject stockDetailObject = new JSONObject(response);
            JSONArray m_data = stockDetailObject.getJSONArray("data");
            // Responses carrying "TYunicode" come from a general-code scan and take this branch
            // whatever the code is.
            if (stockDetailObject.has("TYunicode")) {
                if (200 == stockDetailObject.getInt("code")) {
                    // On 200 the goods type comes from the first item, and init() runs again
                    // before the lookup below uses it.
                    goodsType = m_data.getJSONObject(0).getInt("stock_type");
                    init();
                }
                if (stockDetailObject.getString("code").equals("202")) {
                    mMyPopWindow = new MyPopuwindow(context,R.layout.pop_general_code,1080,393);
                    mMyPopWindow.setMyCallBack(new MyPopuwindow.MyCallBack() {
                        @Override
                        public void OnClick(View view) {
                            LinearLayoutCompat ll_bind_goods = (LinearLayoutCompat) view.findViewById(R.id.ll_bind_goods);
                            mBtnNewGoods = (AppCompatButton) view.findViewById(R.id.btn_new_goods);
                            AppCompatButton bnt_for_cancel = (AppCompatButton) view.findViewById(R.id.btn_cancel);
                            mBtnNewGoods.setOnClickListener(SaleSelectGoodsActivity.this);
                            ll_bind_goods.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The scanned general code is kept only when the user
                                        // picks binding. Cancelling leaves TYEMW and ChooseTYGoods
                                        // as they were.
                                        TYEMW = stockDetailObject.getString("TYunicode");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ChooseTYGoods = true;
                                    mMyPopWindow.dismiss();
                                }
                            });

                            bnt_for_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    mMyPopWindow.dismiss();
                                }
                            });
                        }
                    });

                    // The popup does not block. The stock lookup below still runs at once for code
                    // 202.
                    mMyPopWindow.showpupwindow(false,null,true);
                }

                JSONObject data = m_data.getJSONObject(0);
                isTYGoods = true;
                // Type 1 goes through searchStock. Every other type asks for stock detail and
                // returns straight away.
                if (1 == goodsType) {
                    mPresenter.searchStock(mStoreId, data.getInt("stock_type"), String.valueOf(data.getInt("stock_id")));
                } else {
                    mPresenter.getStockDetail(mZdId, mStoreId, goodsType, m_data.getJSONObject(0).getString("stock_id"));
                    return;
                }
            } else {
                // A null first element reads as the text "null", so an empty lookup ends here with
                // a message.
                if (m_data.getString(0).equals("null")) {
                    toast(ResourcesUtils.getString(R.string._zanWuXinXi_));
                    return;
                }
                if (stockDetailObject.getString("code").equals("200")) {
                    //JsonArray数组 不为1不处理
                    if (m_data.length() == 1 && m_data.getJSONObject(0).has("wyminfo") &&
                            m_data.getJSONObject(0).getJSONObject("wyminfo").has("unicode_code") ) {
                        JSONObject obj = m_data.getJSONObject(0).getJSONObject("wyminfo");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(obj.getString("unicode_code"));
                        m_data.getJSONObject(0).put("unicodearray",jsonArray);

                        JSONArray number_statusarray = new JSONArray();
                        number_statusarray.put(obj.getString("number_status"));
                        m_data.getJSONObject(0).put("number_statusarray",number_statusarray);

                        // A unique-code item with status "2" and no "ity_id" is not added. The
                        // extra dialog appears only when the item's stock belongs to the current
                        // store.
                        if (!m_data.getJSONObject(0).has("ity_id") && obj.getString("number_status").equals("2")) {
                            toast(ResourcesUtils.getString(R.string._gaiShangPinYiShouMai_));
                            if (m_data.getJSONObject(0).getInt("stock_storeId") == Application.getStoreId()) {
                                SaleActivity.ShowTiShiDialog(this,m_data.getJSONObject(0));
                            }
                            return;
                        }
                   }
                    // Items are added one by one. An expired type-5 item stops the loop, so items
                    // before it stay in the cart and the rest are skipped.
                    for (int i = 0; i < m_data.length(); i++) {
                        JSONObject itemObject = m_data.getJSONObject(i);
                        if (itemObject.getInt("stock_type")==5 && itemObject.has("wyminfo")) {
                            JSONObject logPageObject = itemObject.getJSONObject("wyminfo");
                            long out = TextUtils.isEmpty(logPageObject.getString("expirationDate"))?Calendar.getInstance().getTime().getTime():
                                    logPageObject.getLong("expirationDate");
                            Date backout = new Date(out);
                            if (Calendar.getInstance().getTime().after(backout)) {
                                showGuoQiDialog(itemObject);
                                return;
                            }

                        }
                        GoodsBean bean = CreateGoodsBean.parseData(itemObject, itemObject.getInt("stock_type"), this);
                        addInShopCart(bean,llSelectGoods);
                    }
                    // After adding, the view switches from the goods list to the cart if the goods
                    // list was showing.
                    if (isSelectGoodsView) switchSelectGoodsOrCart();
                } else if (stockDetailObject.getString("code").equals("201")) {
                    int widthDp = ResourcesUtils.getDimen(R.dimen.y1300);
                    int heightDp = ResourcesUtils.getDimen(R.dimen.x800);
                    MyPopuwindow mMyPopWindow = new MyPopuwindow(this, R.layout.newsale_inband_pop_layout,
                            widthDp, heightDp);
                    JSONArray m_data1 = stockDetailObject.getJSONArray("data");
                    // The first item must carry "wyminfo". If it does not, getJSONObject throws,
                    // the catch below swallows it and nothing is shown.
                    if (!m_data1.getJSONObject(0).has("ity_id") && m_data1.getJSONObject(0).getJSONObject("wyminfo").
                            getString("number_status").equals("2")) {
                        toast(ResourcesUtils.getString(R.string._gaiShangPinYiShouMai_));
                        return;
                    }
                    // The whole data array goes to GoodsSaoMaUtils, which opens the inband popup
                    // created above.
                    GoodsSaoMaUtils goodsSaoMaUtils = new GoodsSaoMaUtils(this, mMyPopWindow,llSelectGoods,Application.getStoreId());
                    goodsSaoMaUtils.searchGoods(stockDetailObject.getJSONArray("data"), false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRuKuDegreeSuccess(String response, View view) {
        // isSearch is a one-shot flag. It is reset before parsing, so a parse failure does not
        // leave it set.
        if (isSearch) {
            isSearch = false;
            JSONArray specsSearchArray = null;
            GoodsBean bean = null;
            try {
                specsSearchArray = new JSONArray(response);
                // Each result sends its own friend-store request with a one-item array. goods_id,
                // type and degree come from stock_goodsId, stock_type and degree_cyl.
                for (int i = 0; i < specsSearchArray.length(); i++) {
                    bean = CreateGoodsBean.parseData(specsSearchArray.getJSONObject(i), goodsType, this);

                    JSONArray cartArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("goods_id", bean.getJson().getString("stock_goodsId"));
                    object.put("type", bean.getJson().getString("stock_type"));
                    object.put("degree", bean.getJson().getString("degree_cyl"));
                    cartArray.put(object);

                    mPresenter.findFriendStoreGoods(mZdId, mStoreId, cartArray);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        try {
            JSONArray specsSearchArray = null;
            switch (goodsType) {
                case 4:
                    if (isMatching) {  //是配镜跳入的
                        specsSearchArray = new JSONArray(response);
                        for (int i = 0; i < specsSearchArray.length(); i++) {
                            // With the stock limit on, an item with zero or fewer "numbers" aborts
                            // the matching hand-off with a stock-shortage message.
                            if (GoodsBean.stockLimitOn(specsSearchArray.getJSONObject(i))) {
                                if (specsSearchArray.getJSONObject(i).getInt("numbers") <= 0) {
                                    toast(getString(R.string.kuCunBuZu_));
                                    return;
                                }
                            }
                            JJstr = specsSearchArray.getJSONObject(i).toString();
                            finishForMatching();
                        }
                    } else {
                        specsSearchArray = new JSONArray(response); //把查询出来的镜片数组 循环添加到购物箱
                        for (int i = 0; i < specsSearchArray.length(); i++) {
                            GoodsBean bean = CreateGoodsBean.parseData(specsSearchArray.getJSONObject(i), goodsType, this);
                            // Out-of-stock lenses are not added to the cart. If store allocation
                            // and the local stock limit are both 1, other stores are queried for
                            // the same goods, type and degree instead.
                            if (bean.getJson().getInt("numbers") <= 0 && Application.getStore().getStore_allocation() == 1 && GoodsBean.localStockLimit() == 1) {

                                JSONArray cartArray = new JSONArray();

                                JSONObject obj = new JSONObject();

                                obj.put("goods_id", bean.getJson().getString("stock_goodsId"));
                                obj.put("type", bean.getJson().getString("stock_type"));
                                obj.put("degree", bean.getJson().getString("degree_cyl"));
                                cartArray.put(obj);

                                mPresenter.findFriendStoreGoods(mZdId, mStoreId, cartArray);
                            } else {
                                addInShopCart(bean,view);
                            }
                        }
                    }
                    break;
                case 5:
                    specsSearchArray = new JSONArray(response);
                    if (isMatching) {  //是配镜跳入的
                        for (int i = 0; i < specsSearchArray.length(); i++) {
                            JSONObject itemObject = specsSearchArray.getJSONObject(i);
                            if (GoodsBean.stockLimitOn(itemObject)) {
                                if (itemObject.getInt("numbers") <= 0) {
                                    toast(getString(R.string.kuCunBuZu_));
                                    return;
                                }
                            }
                            // Result 0 goes to parseToLF with its degree_cyl as the third argument
                            // and result 1 with it as the second. Any further results are not
                            // passed to parseToLF.
                            if (i == 0) {
                                parseToLF(itemObject, "", itemObject.getString("degree_cyl"), null, null);
                            } else if (1 == i) {
                                parseToLF(itemObject, itemObject.getString("degree_cyl"), "", null, null);
                            }
                        }
                        // Reached only when every result passed the stock check, so a shortage on
                        // either item cancels the whole hand-off.
                        finishForMatching();
                    } else {
                        for (int i = 0; i < specsSearchArray.length(); i++) {
                            JSONObject itemObject = specsSearchArray.getJSONObject(i);
                            if (i == 0) {
                                parseToLF(itemObject, "", itemObject.getString("degree_cyl"), null, null);
                            } else if (1 == i) {
                                parseToLF(itemObject, itemObject.getString("degree_cyl"), "", null, null);
                            }
                            GoodsBean bean = CreateGoodsBean.parseData(itemObject, goodsType, this);
                            if (bean.getJson().getInt("numbers") <= 0 && Application.getStore().getStore_allocation() == 1 && GoodsBean.localStockLimit() == 1) {

                                JSONArray cartArray = new JSONArray();

                                JSONObject obj = new JSONObject();

                                obj.put("goods_id", bean.getJson().getString("stock_goodsId"));
                                obj.put("type", bean.getJson().getString("stock_type"));
                                obj.put("degree", bean.getJson().getString("degree_cyl"));
                                cartArray.put(obj);

                                mPresenter.findFriendStoreGoods(mZdId, mStoreId, cartArray);
                            } else {
                                addInShopCart(bean,view);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAddGoodsSuccess(String message) {
        // A new goods record resets paging to the first page.
        pageOne = 1;
        toast(message);
    }

    @Override
    public void showUploadPhotoSuccess(String path) {
        setAddGoodsField(path);
    }

    @Override
    public void showFindFriendStoreGoodsSuccess(String response) {
        // Cleared first, so the dialog lists only the stores from this response.
        mFriendStoreGoodsList.clear();
        if (1 == goodsType) {
            try {
                JSONArray responseArray = new JSONArray(response);
                for (int i = 0; i < responseArray.length(); i++) {
                    // Type 1 responses are an array whose "goods" objects are keyed by store name.
                    // Only the first entry per store is shown, tagged with "store_name".
                    JSONObject goodsObject = responseArray.getJSONObject(i).getJSONObject("goods");
                    if (0 == goodsObject.length()) {
                        continue;
                    }
                    Iterator<String> goodsKeyApproaches = goodsObject.keys();
                    while (goodsKeyApproaches.hasNext()) {
                        String key = goodsKeyApproaches.next();
                        JSONObject object = goodsObject.getJSONArray(key).getJSONObject(0);
                        object.put("store_name", key);
                        mFriendStoreGoodsList.add(object);
                    }
                }
                if (mFriendStoreGoodsList.size() == 0) {
                    // An empty result shows a message only when the user started the query.
                    // Automatic lookups end silently, and no dialog opens in either case.
                    if (mFriendStoreQueryFromUser) {
                        Log.w("ZANWU", "L6289 findFriend empty(fromUser)");
                        toast("暂无数据");
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only the exact text "{}" counts as empty here. An empty object written any other way
            // parses into no entries and still opens an empty dialog.
            if ("{}".equals(response)) {
                if (mFriendStoreQueryFromUser) {
                    Log.w("ZANWU", "L6297 findFriend {} (fromUser)");
                    toast("暂无数据");
                }
                return;
            }
            try {
                JSONObject responseObject = new JSONObject(response);
                // Other types get an object keyed directly by store name, and the first entry of
                // each array is taken.
                Iterator<String> goodsKeyApproaches = responseObject.keys();
                while (goodsKeyApproaches.hasNext()) {
                    String key = goodsKeyApproaches.next();
                    JSONObject object = responseObject.getJSONArray(key).getJSONObject(0);
                    object.put("store_name", key);
                    mFriendStoreGoodsList.add(object);
                }
            } catch (JSONException e) {
                // A parse failure partway through still falls through and shows the dialog with
                // the entries collected so far.
                e.printStackTrace();
            }
        }
        mFriendStoreGoodsDialog = new AlertDialog.Builder(context).create();
        View dialogGoodsView = LayoutInflater.from(context).inflate(R.layout.sale_search_goods_dialog, null);
        TextView batchNoView = (TextView) dialogGoodsView.findViewById(R.id.tv_batch_no);
        // The batch-number column is shown only for type 5 goods.
        if (5 == goodsType)
            batchNoView.setVisibility(View.VISIBLE);
        else
            batchNoView.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) dialogGoodsView.findViewById(R.id.recycler_view);
        Button btn_cancel = (Button) dialogGoodsView.findViewById(R.id.btn_cancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new SaleSearchGoodsDialogAdapter(context, mFriendStoreGoodsList));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFriendStoreGoodsDialog.dismiss();
            }
        });
        // The window exists only after show(), so its size and content are set after this call.
        mFriendStoreGoodsDialog.show();
        mFriendStoreGoodsDialog.setView(new EditText(context));
        Window dialogWindow = mFriendStoreGoodsDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // getDimension returns pixels, so these sizes are pixel values despite the names.
        int widthDp = (int) context.getResources().getDimension(R.dimen.y1872);
        int heightDp = (int)context.getResources().getDimension(R.dimen.x887);
        layoutParams.width = widthDp;
        layoutParams.height = heightDp;

        dialogWindow.setAttributes(layoutParams);
        // Replaces the dialog's content with the inflated layout, so the buttons and list shown
        // come from that layout.
        mFriendStoreGoodsDialog.getWindow().setContentView(dialogGoodsView);
        mFriendStoreGoodsDialog.setCanceledOnTouchOutside(false);
    }


}
