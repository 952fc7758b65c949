package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.sale.SaleCommodityAdapter;
import com.calnoto.managercloud.adapter.sale.SaleGridFlyAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.view.AnimManager;
import com.calnoto.managercloud.view.BadgeView;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods picker for sales. The cart, dataList, is static, so it outlives this activity and is
 * shared by every instance and by isExists.
 */
public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel> implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    private View_vip vip;


    /**存储各类购物车商品*/
    public static List<GoodsBean> dataList = new ArrayList<GoodsBean>();



    private int mZdId;

    // 服务器的货品列表
    protected JSONArray array;

    private AppCompatTextView tvShopCart;
    // 购物车总数
    private BadgeView bv_cart;
    // 购物车商品
    private AppCompatImageButton mShopCart;
    private SaleCommodityAdapter mShopCartAdapter;


    // 门店ID
    private Integer mStoreId;
    // 是否是匹配
    private boolean isMatching;
    // 匹配状态
    private String mat_status;
    // 匹配右
    private String RightStr;
    // 匹配左
    private String LeftStr;
    private String JJstr;

    /**
     * Starts at 1. The code branches on 1, 2, 3, 5, 6 and 7.
     */
    public int goodsType = 1;
    public TextView tvNumber;
    public EditText[] edt;
    private Dialog gridDialog;
    private Dialog mAllotAuditDialog;
    private int store_type;
    private boolean isSelectGoodsView;
    private int store_stockLimit;
    private int pos;
    private int i;


    /** 用户主动查询好友门店库存时置为 true */
    private boolean mFriendStoreQueryFromUser;
    /** 调拨审核模式 */
    private boolean mAllotAuditMode;


    @Override
    public void showCreateQuestionGoodsSuccess(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject ivtFather = jsonObject.optJSONObject("ivtfather");
            // A missing "ivtfather" leaves uuid and number empty and does not fail the parse.
            String uuid = ivtFather != null ? ivtFather.optString("ity_uuid", "") : "";
            String sNumber = ivtFather != null ? ivtFather.optString("ity_Number", "") : "";
            long ityId = parseBaosunItyId(jsonObject);
            JSONObject firstData = firstServerData(jsonObject);
            boolean auditPending = firstData != null && optJsonBool(firstData, "audit_pending");
            // The cart is cleared before printing or showing the audit dialog, whichever path
            // follows.
            clearAll();
            if (!auditPending) {
                printBaoSunImmediately(jsonObject, uuid);
            } else {
                showBaosunAuditDialog(ityId, sNumber, uuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 解析主单 ity_id，取不到时返回 0 */
    private static long parseBaosunItyId(JSONObject jsonObject) {
        // Prefers ity_id from the first "data" entry over the one in "ivtfather". Returns 0 when
        // neither holds the key.
        if (jsonObject == null) {
            return 0L;
        }
        JSONObject d = firstServerData(jsonObject);
        if (d != null && d.has("ity_id")) {
            return d.optLong("ity_id", 0L);
        }
        JSONObject iv = jsonObject.optJSONObject("ivtfather");
        if (iv != null && iv.has("ity_id")) {
            return iv.optLong("ity_id", 0L);
        }
        return 0L;
    }

    /**
     * Takes the first element when "data" is a non-empty array, or else "data" read as an object.
     * An empty array therefore yields null, because optJSONObject returns null for an array value.
     */
    private static JSONObject firstServerData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray a = jsonObject.optJSONArray("data");
        if (a != null && a.length() > 0) {
            return a.optJSONObject(0);
        }
        return jsonObject.optJSONObject("data");
    }

    /** 兼容服务端返回 bool / 1 / "true"/"1" 等形式 */
    private static boolean optJsonBool(JSONObject o, String key) {
        // Accepts a JSON boolean or the strings "true" (any case) and "1". A parsed number 1
        // becomes "1" and counts as true, but 1.0 becomes "1.0" and counts as false. A missing key
        // or null arguments give false.
        if (o == null || key == null) {
            return false;
        }
        Object v = o.opt(key);
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = String.valueOf(v);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    private void printBaoSunImmediately(JSONObject jsonObject, final String uuid) {
        new PrintAllOrder().printOutBandDanModel(jsonObject, 7, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The uuid is appended to the receipt query string, so an empty uuid leaves
                // nothing after "?". Print failures are ignored in onFail.
                Application.dispatchHotReceipt(o.toString(), ResourcesUtils.getString(R.string.baoSunDan), "http://api.example/bs?" + uuid, 1);
            }

            @Override
            public void onFail(Object o) {
            }
        });
    }

    @Override
    public void showCreateDiBoSuccess(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject ivtFather = jsonObject.optJSONObject("ivtfather");
            String uuid = ivtFather != null ? ivtFather.optString("ity_uuid", "") : "";
            String sNumber = ivtFather != null ? ivtFather.optString("ity_Number", "") : "";
            long ityId = parseBaosunItyId(jsonObject);
            JSONObject firstData = firstServerData(jsonObject);
            boolean auditPending = firstData != null && optJsonBool(firstData, "audit_pending");

            if (!mAllotAuditMode) {
                clearAll();
                toast("创建成功");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dismissAllotAuditDialog();
                return;
            }
            // Audit mode is cleared before the pending check, so the next creation follows the
            // plain path unless audit mode is set again.
            mAllotAuditMode = false;
            if (!auditPending) {
                clearAll();
                toast("创建成功");
                dismissAllotAuditDialog();
                return;
            }
            // Reuses the audit dialog if it is already showing; otherwise opens it first so the QR
            // code has somewhere to appear.
            if (mAllotAuditDialog != null && mAllotAuditDialog.isShowing()) {
                revealAllotQr(ityId, sNumber, uuid);
            } else {
                showAllotAuditDialog();
                revealAllotQr(ityId, sNumber, uuid);
            }
        } catch (JSONException e) {
            // A response that cannot be parsed is still handled like a plain successful creation:
            // the cart is cleared and both dialogs are closed.
            e.printStackTrace();
            clearAll();
            toast("创建成功");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dismissAllotAuditDialog();
        }
    }



    @Override
    public void showAddVipSuccess(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("vip_idself") ) {
                // 俩个会员的话，获取会员ID
                View_vip fa;
                fa = new View_vip();
                fa.setVip_id(jsonObject.getInt("vip_idself"));
                fa.setVip_cardId(jsonObject.getString("vip_cardIdself"));
                vip.setBr_vip(fa);
                //设置子卡原先不是新会员
                vip.setIsadd(false);
                vip.setCustomer_id(jsonObject.getInt("customer_id"));
                vip.setVip_id(jsonObject.getInt("vip_id"));

            } else {
                vip.setIsadd(false);
                vip.setCustomer_id(jsonObject.getInt("customer_id"));
                vip.setVip_id(jsonObject.getInt("vip_id"));
                vip.setVip_cardId(jsonObject.getString("vip_cardId"));
                // With a single member, the member is its own br_vip.
                vip.setBr_vip(vip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sale() also runs when the response could not be parsed, keeping whatever vip fields were
        // set before the exception.
        Sale();

    }

    AlertDialog dialog;

    public void showGridDialog(final JSONObject object, final int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SaleSelectGoodsActivity.this);
        final View gridView = getLayoutInflater().inflate(R.layout.sale_gridgoods_dialog, null);

        // This local dialog hides the field of the same name, so the field is not assigned here.
        AlertDialog dialog = builder.create();

        gridDialog = dialog;


        // An AlertDialog shows the soft keyboard only when its view holds a text editor. This
        // EditText enables that, and the content is then replaced by gridView below.
        dialog.setView(new EditText(SaleSelectGoodsActivity.this));
        dialog.show();

        final GridView grid = (GridView) gridView.findViewById(R.id.grid);
         boolean isShow = false;


        if(SaleActivity.DataJSON!=null && StaticMethod.getNotEmptyKeyValue(SaleActivity.DataJSON, "o2", "").equals("1")) {
            isShow = true;
        }
        // The o2 option only applies when browsing the app's own store.
        if(!mStoreId.equals(Application.getStoreId())){
            isShow = false;
        }

        final SaleGridFlyAdapter adapter = new SaleGridFlyAdapter(SaleSelectGoodsActivity.this, SaleSelectGoodsActivity.this.array, object, type,isShow);
        grid.setAdapter(adapter);
        tvNumber = gridView.findViewById(R.id.tv_numer);
        ImageButton gridDialogcancel = gridView.findViewById(R.id.ibtn_dinghuofanhui);
        Button btn_saves = gridView.findViewById(R.id.btn_saves);

        Button btn_search = gridView.findViewById(R.id.btn_search);

        gridDialogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridDialog.dismiss();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("goods_id",adapter.bean.getJson().getString("stock_goodsId"));
                    object.put("type",adapter.bean.getJson().getString("stock_type"));
                    // The degree key depends on goods type: colorNumber for 2 and 3,
                    // caresolution_rule for 6, accessory_size for 7. Other types send no degree.
                    if(goodsType==2||goodsType==3){
                        object.put("degree",adapter.bean.getJson().getString("colorNumber"));
                    }else if(goodsType==6){
                        object.put("degree",adapter.bean.getJson().getString("caresolution_rule"));
                    }else if(goodsType==7){
                        object.put("degree",adapter.bean.getJson().getString("accessory_size"));
                    }
                    array.put(object);
                    // Set before the query so the result handler can tell a user-started lookup
                    // apart.
                    mFriendStoreQueryFromUser = true;
                    mPresenter.findFriendStoreGoods(mZdId,mStoreId,array);
                    gridDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_saves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isMatching) {

                    try {
                        // Types 1 and 7 skip the stock check. If reading the stock throws,
                        // selection goes ahead anyway.
                        if (adapter.bean.getJson().getInt("numbers") <= 0 && goodsType != 1  && goodsType != 7){
                            if (GoodsBean.stockLimitOn(adapter.bean.getJson())) {
                                BaseActivity.toast(getString(R.string.kuCunBuZu_));
                                // Returning here skips the dismiss at the end, so the grid stays
                                // open for another choice.
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // 把购物车的对象转为Json,主要用于商品信息的获取
                        adapter.bean.getJson().put("store_type",store_type);
                        JJstr = adapter.bean.getJson().toString();
                        finishForMatching();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        // 无库存且门店开启调拨时，查询好友门店库存
                        if(adapter.bean.getJson().getInt("numbers")<=0 && Application.getStore().getStore_allocation().intValue()
                                == 1 && GoodsBean.localStockLimit() == 1 ){

                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("goods_id",adapter.bean.getJson().getString("stock_goodsId"));
                            object.put("type",adapter.bean.getJson().getString("stock_type"));
                            if(goodsType==2||goodsType==3){
                                object.put("degree",adapter.bean.getJson().getString("colorNumber"));
                            }else if(goodsType==6){
                                object.put("degree",adapter.bean.getJson().getString("caresolution_rule"));
                            }else if(goodsType==7){
                                object.put("degree",adapter.bean.getJson().getString("accessory_size"));
                            }
                            array.put(object);
                            mFriendStoreQueryFromUser = true;
                            mPresenter.findFriendStoreGoods(mZdId,mStoreId,array);
                            gridDialog.dismiss();
                        }else{
                            addInShopCart(adapter.bean, v);
                            gridDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                gridDialog.dismiss();
            }
        });
        // Size and content are applied after show() because the dialog window is set up by then.
        final WindowManager.LayoutParams params = gridDialog.getWindow().getAttributes();

        params.width = ResourcesUtils.getDimen(R.dimen.y718);
        params.height = ResourcesUtils.getDimen(R.dimen.x513);
        gridDialog.getWindow().setAttributes(params);
        gridDialog.getWindow().setContentView(gridView);
        gridDialog.show();
        gridDialog.setCanceledOnTouchOutside(false);
    }

    protected void finishForMatching() {
        Intent intent = new Intent();

        // 判断是哪种类型的货品在传值
        if (goodsType == 1) {
            // "1" returns only the right side and "2" only the left side; any other status returns
            // both.
            switch (mat_status) {
                case "1":
                    intent.putExtra("RightStr", RightStr);
                    break;
                case "2":
                    intent.putExtra("LeftStr", LeftStr);
                    break;
                default:
                    intent.putExtra("LeftStr", LeftStr);
                    intent.putExtra("RightStr", RightStr);
                    break;
            }
            // Result 666 whenever the caller set openType. Otherwise 222 for type 1 and 999 for
            // all other types.
            if(getIntent().getBooleanExtra("openType",false))
                setResult(666, intent);
            else
                setResult(222, intent);
            finish();
        } else if (goodsType == 5) {
            // Type 5 returns LeftStr under the JJStr key.
            intent.putExtra("JJStr", LeftStr);
            if(getIntent().getBooleanExtra("openType",false))
                setResult(666, intent);
            else
                setResult(999, intent);
            finish();

        } else {
            intent.putExtra("JJStr", JJstr);
            if(getIntent().getBooleanExtra("openType",false))
                setResult(666, intent);
            else
                setResult(999, intent);
            finish();

        }
    }


    /**
     * Requires goodsType of at least 1, since it indexes titlename[goodsType - 1].
     */
    private void refreshAll() {

        // 先把隐藏的都放出来
        for (int i = 0; i < edt.length; i++) {
            edt[i].setVisibility(View.VISIBLE);
        }
        //设置名称和hint
        for (int i = 0; i < titlename[goodsType - 1].length; i++) {
            edt[i].setHint(titlename[goodsType - 1][i]);
            edt[i].setText("");
        }
        // 当从品牌过来时,给条形码添加上该名称
        if (!TextUtils.isEmpty(getIntent().getStringExtra("brand_S")))
            edt[0].setText(getIntent().getStringExtra("brand_S"));

        // 当数组长度比从名称数组大时候，给它隐藏掉
        if (edt.length > titlename[goodsType - 1].length) {
            int num = titlename[goodsType - 1].length - edt.length;

            // num is zero or negative, so this hides indices from the title count up to the last
            // field. For example, 6 fields and 4 titles give num -2 and hide indices 5 and 4.
            for (int i = edt.length - 1; i > edt.length - 1 + num; i--) {
                edt[i].setVisibility(View.GONE);
            }
        }

    }

    /**
     * 购物车中是否存在相同的商品
     *
     * @param bean
     * @return 存在时返回下标，否则返回 -1
     */
    public static int isExists(GoodsBean bean) {

        // Type 5 entries never merge with an existing line, so each add of that type takes the
        // new-line path. Other types match on getUniqueStr.
        if (bean.getType() == 5){
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUniqueStr().equals(bean.getUniqueStr()))
                return i;
        }
        return -1;
    }

    /**
     * 判断是否是扫码买的
     *
     * @return
     */
    private boolean isScanOpen() {

        // True when the activity was opened with a non-empty "data" extra.
        return !TextUtils.isEmpty(getIntent().getStringExtra("data"));
    }

    private void addInShopCart(GoodsBean bean, final View v) {

        // A visible tvShopCart supplies the store name. Otherwise the name is filled in only for
        // stock from the app's own store.
        int visibility = tvShopCart.getVisibility();
        try {
            if (visibility == View.VISIBLE) {
                bean.getJson().put("store_name",tvShopCart.getText());
            } else {
                if (bean.getJson().getInt("stock_storeId") == Application.getStoreId()) {
                    bean.getJson().put("store_name",Application.getStore().getStore_name());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            if (bean.getType() != 1){

                if (bean.getType() != 7){
                    // Types 1 and 7 have no stock limit. A missing stock_storeId is taken as the
                    // app's own store.
                    if(TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(bean.getJson(),"stock_storeId",""))){
                        bean.getJson().put("stock_storeId",Application.getStoreId());
                    }
                    // Own-store stock uses the local limit setting; other stores use
                    // store_stockLimit from this activity.
                    if (bean.getJson().getInt("stock_storeId") == Application.getStoreId()) {
                        bean.getJson().put("store_stockLimit",GoodsBean.localStockLimit());
                    } else {
                        bean.getJson().put("store_stockLimit",store_stockLimit);
                    }
                    // With the limit on, an item with no stock is refused before any animation or
                    // cart change.
                    if (GoodsBean.stockLimitOn(bean.getJson()) && bean.getCounts() <= 0) {
                        toast(getString(R.string.kuCunBuZu_));
                        return;
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 开始动画
        new AnimManager.Builder()
                .with(SaleSelectGoodsActivity.this)
                .startView(v)// 开始移动view
                .endView(mShopCart)// 移动到车的位置
                .imageRes(R.drawable.shop_cart_add)// 移动view的图片
                .build()
                .startAnim();

        int inDataIndex = isExists(bean);

        // 不存在
        if (inDataIndex < 0) {
            try {
                // 已扫描过的唯一码不允许重复添加
                if (bean.getType() == 5 && bean.getJson().has("wyminfo")) {
                    JSONObject wymjsonObject  = bean.getJson().getJSONObject("wyminfo");
                  for (GoodsBean newGoodsBean:dataList){
                          if(newGoodsBean.getJson().has("unicodearray")){
                              if(!wymjsonObject.getString("number_status").equals("4")){
                                  if(newGoodsBean.getJson().getJSONArray("unicodearray").toString().contains(wymjsonObject.getString("unicode_code"))){
                                      toast(ResourcesUtils.getString(R.string._gaiShangPinYiSaoMiao_));
                                      return;
                                  }
                              }

                          }
                  }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 设置门店类型
            bean.setStore_type(store_type);
            // 默认商品一件
            bean.setNum(1);
            // 设置库存
            bean.setCurrentCounts(bean.getCounts()-bean.getNum());
            try {
                if(bean.getType() != 1 ){
                    if (bean.getType() != 7){
                        // 判断库存的本门店库存为为全局库存
                        if (bean.getJson().getInt("stock_storeId") == Application.getStoreId()) {
                            bean.getJson().put("store_stockLimit",GoodsBean.localStockLimit());
                        } else {
                            bean.getJson().put("store_stockLimit",store_stockLimit);
                        }
                        if (GoodsBean.stockLimitOn(bean.getJson()) ) {
                            if(bean.getCurrentCounts() < 0){
                                toast(getString(R.string.kuCunBuZu_));
                                return;
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only after the duplicate and stock checks above have passed.
            dataList.add(bean);
        } else {
            try {
                if (bean.getJson().has("wyminfo")) {
                    JSONObject wymjsonObject = bean.getJson().getJSONObject("wyminfo");
                    // unicodearray and number_statusarray are kept parallel, one entry per scanned
                    // code. Both are created together on the first scan for this line.
                    if(dataList.get(inDataIndex).getJson().has("unicodearray")){

                        if(!wymjsonObject.getString("number_status").equals("4")){
                            if(dataList.get(inDataIndex).getJson().getJSONArray("unicodearray").toString().contains(wymjsonObject.getString("unicode_code"))){
                                toast(ResourcesUtils.getString(R.string._gaiShangPinYiSaoMiao_));
                                return;
                            }
                        }
                        dataList.get(inDataIndex).getJson().getJSONArray("unicodearray").put(wymjsonObject.getString("unicode_code"));
                        dataList.get(inDataIndex).getJson().getJSONArray("number_statusarray").put(wymjsonObject.getString("number_status"));
                    }else{
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(wymjsonObject.getString("unicode_code"));
                        dataList.get(inDataIndex).getJson().put("unicodearray", jsonArray);
                        JSONArray jsonArray1 = new JSONArray();
                        jsonArray1.put(wymjsonObject.getString("number_status"));
                        dataList.get(inDataIndex).getJson().put("number_statusarray",jsonArray1);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 设置 商品购物车的数量＋1
            dataList.get(inDataIndex).setNum(dataList.get(inDataIndex).getNum() + 1);
            // 设置库存
            dataList.get(inDataIndex).setCurrentCounts(dataList.get(inDataIndex).getCounts()-dataList.get(inDataIndex).getNum());

            if(bean.getType() != 1 ){
                GoodsBean br_goodsbean = dataList.get(inDataIndex);
                if (bean.getType() != 7){
                    if (GoodsBean.stockLimitOn(br_goodsbean.getJson()) ) {
                        // Rolls back to the previous quantity, so the example goes back to num 2
                        // and currentCounts 0. There is no return here, so calculation and
                        // refreshShopCounts still run.
                        if(br_goodsbean.getCurrentCounts() < 0){
                            br_goodsbean.setNum(br_goodsbean.getNum() - 1);
                            br_goodsbean.setCurrentCounts(br_goodsbean.getCounts()-br_goodsbean.getNum());
                            toast(getString(R.string.kuCunBuZu_));
                        }
                    }
                }


            }
        }
        calculation();
        // 刷新购物车的内容
        refreshShopCounts();
    }


    /**
     * 刷新购物车需要的数量
     */
    public void refreshShopCounts() {
        //购物车个数
        int shopCartCount = 0;
        //批次
        boolean isPICi = false;

        for (int i = 0; i < dataList.size(); i++) {
            // The badge counts units, not lines. For example, lines holding 2 and 3 show 5.
            shopCartCount += dataList.get(i).getNum();
            if(dataList.get(i).getType() == 5)
                isPICi = true;
        }
        bv_cart.setText(shopCartCount + "");
            // The badge shows only when the cart holds units and the selection view is active.
            if (shopCartCount > 0&&isSelectGoodsView) {
                bv_cart.show();
            } else {
                bv_cart.hide();
            }
            // The batch column is shown if any line is type 5.
            if (isPICi) {
                findViewById(R.id.tv_picihao).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.tv_picihao).setVisibility(View.GONE);
            }

        mShopCartAdapter.notifyDataSetChanged();

    }

    /**
     * Stores into pos; goodsType is not changed.
     */
    public void setGoodsType(int pos) {
        this.pos = pos;
    }

}
