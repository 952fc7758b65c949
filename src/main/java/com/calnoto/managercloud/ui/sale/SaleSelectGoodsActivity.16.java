package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.adapter.sale.HangAdapter;
import com.calnoto.managercloud.adapter.sale.SaleCommodityAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.ui.sale.bean.HangBean;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.EditTextUtils;
import com.calnoto.managercloud.view.BadgeView;
import com.calnoto.managercloud.view.TableShowView;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.HtmlMailend;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel> implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {


    private ListView guaQiListView;
    private PopupWindow guaQiPop;
    private Button mBtnGuaQi;
    private static BadgeView bv_guaqi;


    /**
     * Static, so it outlives the activity; hangGoods and restoring a hold swap the list object, so
     * any saved reference may point to an older list.
     */
    public static List<GoodsBean> dataList = new ArrayList<>();
    protected JSONArray array;

    private double goodsMoney;
    private int goodsNum;
    private String ityStsId;
    private String sts_remarks;
    private String ity_address;
    private String ity_tel;
    private String friendStoreId;
    private int store_stockLimit;
    private FriendAdapter friendAdapter;
    private View_vip vip;
    private boolean mPayLaunching;
    private boolean mLoadDefaultListPending;
    private int i;


    private double yikoujiaMoney;
    private double allDiscount;

    private SaleCommodityAdapter mShopCartAdapter;

    private static HangAdapter hangAdapter;
    public static List<HangBean> guaQiList = new ArrayList<>();

    public static Context context;

    View dialog_view;
    TextView tv_dialogTitle;
    EditText et_allDiscount;
    TextView tv_tip;
    Button btn_determine, btnCancel;
    ImageButton ibCancel;
    AlertDialog dialog;
    double discount;
    double substractPrice;
    private double yikoujiaYHMonry;


    public void ceHuaUpdateStore() {
        // With no selection only ityStsId is cleared; the other store fields keep their earlier
        // values. store_stockLimit changes only when the key is present. A missing required key
        // throws before showHangDialog, leaving the fields read so far assigned.
        if (friendAdapter.selectJson != null) {
            try {
                ityStsId = friendAdapter.selectJson.getString("stsid");
                sts_remarks = friendAdapter.selectJson.getString("sts_remarks");
                ity_address = friendAdapter.selectJson.getString("store_address");
                ity_tel = friendAdapter.selectJson.getString("sts_tel");
                friendStoreId = friendAdapter.selectJson.getString("friendStoreId");

                if (friendAdapter.selectJson.has("store_stockLimit")) {
                    store_stockLimit = friendAdapter.selectJson.getInt("store_stockLimit");
                }
                showHangDialog(5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ityStsId = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPayLaunching = false;
        // 刷新挂单, 更新小红圆点的数字
        refreshHeldOrders();

        // 延迟加载默认商品列表
        if (mLoadDefaultListPending) {
            // The flag is cleared before init() so a pending default load runs once.
            mLoadDefaultListPending = false;
            init();
        }
    }

    /**
     * 挂单：把当前购物车挂起
     */
    private void hangGoods() {
        if (dataList.size() == 0) {
            toast(ResourcesUtils.getString(R.string.dangQianWuXiaoShouDan));
        } else {
            HangBean bean = new HangBean();

            if (vip != null) {
                bean.setVip(vip);
            }

            // Status 0 marks a cart held locally; the item click handler restores these straight
            // into the cart.
            bean.setStatus(0);
            bean.setList(dataList);
            // Count and total are copied before the cart list is replaced and recalculated.
            bean.setNumber(goodsNum);
            bean.setTotal(goodsMoney);
            guaQiList.add(bean);
            // The held bean keeps the cart's list object, so the cart gets a new list instead of
            // being cleared; clearing it would also empty the order just held.
            dataList = new ArrayList<>();
            calculation();

            hangAdapter = new HangAdapter(this, guaQiList);
            guaQiListView.setAdapter(hangAdapter);
            mShopCartAdapter.setData(dataList);
            // 刷新挂单圆点的数字
            refreshBvGuaQi();
        }
    }

    /**
     * 将挂单 JSON 转为 View_vip
     */
    private static View_vip buildVipFromHeldJson(JSONObject obj, boolean logMissingCharge) {
        // Returns null for a null object or when neither tel nor vip_tel is non-empty; tel wins
        // when both exist. The VIP id falls back to jsons.ity_saleid and is set only when
        // positive.
        if (obj == null) return null;
        String tel = obj.optString("tel", "");
        if (TextUtils.isEmpty(tel)) {
            tel = obj.optString("vip_tel", "");
        }
        if (TextUtils.isEmpty(tel)) return null;
        View_vip v = new View_vip();
        v.setCustomer_tel(tel);
        v.setVip_tel(tel);
        if (obj.has("customer_name")) {
            v.setCustomer_name(obj.optString("customer_name", ""));
        }
        if (obj.has("vip_cardId")) {
            v.setVip_cardId(obj.optString("vip_cardId", ""));
        }
        int vipId = obj.optInt("vip_id", 0);
        if (vipId <= 0) {
            JSONObject jsons = obj.optJSONObject("jsons");
            if (jsons != null) {
                vipId = jsons.optInt("ity_saleid", 0);
            }
        }
        if (vipId > 0) {
            v.setVip_id(vipId);
        }
        if (obj.has("vip_total_consume")) {
            v.setVip_total_consume(obj.optString("vip_total_consume", "0"));
        } else if (logMissingCharge) {
            Log.w("HeldVipRestore", "挂单未持久化 vip_total_consume，心级显示为 0；tel=" + tel);
        }
        return v;
    }

    /**
     * 恢复挂单前把会员手机写进 HangBean.jsons.tel；jsons 中没有时用 HangBean.getVip().getCustomer_tel() 补齐
     */
    private static void ensureTelInHeldJson(HangBean bean) {
        // Changes the bean's jsons in place, never overwrites an existing tel, and does nothing
        // when there is no VIP phone to copy.
        if (bean == null || bean.getJsons() == null) return;
        JSONObject j = bean.getJsons();
        String existing = j.optString("tel", "");
        if (!TextUtils.isEmpty(existing)) {
            return;
        }
        String t = "";
        if (bean.getVip() != null) {
            t = bean.getVip().getCustomer_tel();
        }
        if (TextUtils.isEmpty(t)) {
            return;
        }
        try {
            j.put("tel", t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getGuaQiSaleList() {
        try {
            String saleAllArray = Application.getSaleArray();
            if (TextUtils.isEmpty(saleAllArray)) {
                // Expects initGuaQiView to have created hangAdapter.
                hangAdapter.notifyDataSetChanged();
                return;
            }
            JSONArray array = new JSONArray(saleAllArray);
            for (int i = 0; i < array.length(); i++) {
                // Entries carrying NO are orders waiting for payment and are not listed as held
                // orders. A missing ity_id makes getString throw, which ends the loop, and beans
                // already added stay.
                if (!array.getJSONObject(i).has("NO")) {
                    HangBean bean = new HangBean();
                    bean.setStatus(1);
                    if (array.getJSONObject(i).has("totalPrice")) {
                        bean.setTotal(array.getJSONObject(i).getDouble("totalPrice"));
                    }
                    if (array.getJSONObject(i).has("Allnumber")) {
                        bean.setNumber(array.getJSONObject(i).getInt("Allnumber"));
                    }
                    if (array.getJSONObject(i).has("tel")) {
                        View_vip v = buildVipFromHeldJson(array.getJSONObject(i), true);
                        if (v != null) {
                            bean.setVip(v);
                        }
                    }
                    bean.setJsons(array.getJSONObject(i));
                    bean.setIty_id(array.getJSONObject(i).getString("ity_id"));
                    guaQiList.add(bean);
                }
            }
            hangAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initGuaQiView() {
        View view = LayoutInflater.from(this).inflate(R.layout.sell_guaqi, null);
        // 初始化PopupWindow
        guaQiPop = new PopupWindow();
        // 给PopupWindow设置contentView
        guaQiPop.setContentView(view);
        // Measuring with UNSPECIFIED sizes the popup to the content's natural width and height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        guaQiPop.setWidth(view.getMeasuredWidth());
        guaQiPop.setHeight(view.getMeasuredHeight());
        guaQiPop.setFocusable(true);
        guaQiPop.setOutsideTouchable(true);
        // A background drawable is set so that, with focusable and outside touch, a tap outside
        // dismisses the popup.
        guaQiPop.setBackgroundDrawable(new ColorDrawable(0));

        mBtnGuaQi = view.findViewById(R.id.bt);
        guaQiListView = view.findViewById(R.id.lv);
        guaQiListView.setEmptyView(view.findViewById(R.id.tv));

        hangAdapter = new HangAdapter(this, guaQiList);
        guaQiListView.setAdapter(hangAdapter);

        guaQiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // Status 1 is a saved or server held order, and status 0 is a cart held on this
                // device. A status 1 order with zero items is deleted and reported in the
                // background instead of being restored.
                if (guaQiList.get(position).getStatus() == 1) {
                    if (guaQiList.get(position).getNumber() == 0) {
                        try {
                            removeOrder(guaQiList.get(position).getJsons());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HtmlMailend.senddefaultMail("推送异常处理", guaQiList.get(position).getJsons() + "", "support@mail.example",
                                        HtmlMailend.UserName, HtmlMailend.Password);
                            }
                        }).start();
                    } else {
                        // 恢复挂单：确保会员手机在 jsons 中
                        ensureTelInHeldJson(guaQiList.get(position));
                        // The phone is written into jsons first so that SearchSale can restore the
                        // member along with the order.
                        new TableShowView(context).SearchSale(true, guaQiList.get(position).getJsons());
                        // 通知服务器该挂单已取回
                        markHeldPicked(guaQiList.get(position).getIty_id());
                        hangAdapter.notifyDataSetChanged();
                        // 刷新挂单小红圆点的数字
                        refreshBvGuaQi();
                    }
                } else {
                    // Restoring a local hold empties the current cart, then adopts the held list
                    // object itself as the cart. The held bean's VIP (possibly null) replaces the
                    // current one.
                    dataList.clear();
                    dataList = guaQiList.get(position).getList();
                    calculation();
                    vip = guaQiList.get(position).getVip();
                    guaQiList.remove(position);
                    hangAdapter.notifyDataSetChanged();
                    mShopCartAdapter.setData(dataList);
                    // 刷新挂单圆点的数字
                    refreshBvGuaQi();
                    guaQiPop.dismiss();
                }
            }
        });
        mBtnGuaQi.setOnClickListener(this);
    }

    private static void refreshBvGuaQi() {
        // The badge shows the held order count and hides at zero.
        if (bv_guaqi == null) return; // bv_guaqi 尚未初始化时跳过
        bv_guaqi.setText(guaQiList.size() + "");
        if (guaQiList.size() == 0) {
            bv_guaqi.hide();
        } else {
            bv_guaqi.show();
        }
    }

    /**
     * 从服务器查询挂单列表，把本地还没有的挂单加入 guaQiList，并在回调中更新 hangAdapter / 小红点。
     */
    public static void refreshHeldOrders() {
        // Returns without a request when no store is set; a null store id is sent as 0.
        if (Application.getStore() == null) return;
        Integer storeIdInt = Application.getStore().getStore_id();
        int store_id = storeIdInt != null ? storeIdInt : 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", store_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("https://api.example/v1.0/j5/WeChat/findHeldOrders", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object backmsg) {
                try {
                    JSONObject json = new JSONObject(backmsg.toString());
                    if (!json.has("data")) return;
                    JSONArray jsonArray = json.optJSONArray("data");
                    if (jsonArray == null) return;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject orderJson = jsonArray.optJSONObject(i);
                        if (orderJson == null) continue;
                        String iityId = orderJson.optString("ity_id", "");
                        if (TextUtils.isEmpty(iityId)) continue;
                        // 按 ity_id 去重
                        boolean exists = false;
                        for (HangBean b : guaQiList) {
                            if (iityId.equals(b.getIty_id())) {
                                exists = true;
                                break;
                            }
                        }
                        if (exists) continue;
                        HangBean bean = new HangBean();
                        bean.setStatus(1);
                        // 挂单金额与数量取自服务器
                        bean.setIty_id(iityId);
                        bean.setNumber(orderJson.optInt("allnumber", 0));
                        try {
                            // The server sends the total as the string ity_logNumber; a missing or
                            // non-numeric value becomes 0. The count comes from lowercase
                            // allnumber, unlike Allnumber in the saved sale array.
                            bean.setTotal(Double.parseDouble(orderJson.optString("ity_logNumber", "0.0")));
                        } catch (Exception e) {
                            bean.setTotal(0);
                        }
                        if (orderJson.has("vip_tel") || orderJson.has("tel")) {
                            View_vip v = buildVipFromHeldJson(orderJson, true);
                            if (v != null) {
                                bean.setVip(v);
                            }
                        }
                        // jsons：如果后端外层包了 jsons 字段则取内层，否则直接用
                        if (orderJson.has("jsons")) {
                            bean.setJsons(orderJson.optJSONObject("jsons"));
                        } else {
                            bean.setJsons(orderJson);
                        }
                        bean.setTime(orderJson.optString("ity_date", ""));
                        guaQiList.add(bean);
                    }
                    // The popup and badge may not exist yet; the list is still updated and shown
                    // once they are built.
                    if (hangAdapter != null) {
                        hangAdapter.notifyDataSetChanged();
                    }
                    refreshBvGuaQi();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object errormsg) {
            }
        }, jsonObject, "2");
    }

    /**
     * 恢复挂单后，通知服务器标记该 ity_id 已取回
     */
    private static void markHeldPicked(String iityId) {
        // An empty id sends nothing, and the server's reply is ignored either way.
        if (TextUtils.isEmpty(iityId)) return;
        JSONObject params = new JSONObject();
        try {
            params.put("ity_id", iityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("https://api.example/v1.0/j5/WeChat/markHeldPicked", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object backmsg) {
            }

            @Override
            public void onError(Object errormsg) {
            }
        }, params, "2");
    }

    //删除挂单中的指定订单，支持挂单项（无 NO）和待支付单（有 NO）
    public void removeOrder(JSONObject jsonObject) throws JSONException {

        // 从本地销售单数组中删除
        JSONArray array = new JSONArray(Application.getSaleArray());
        for (int i = 0; i < array.length(); i++) {
            // Orders with NO remove every saved entry with the same NO and keep scanning. Orders
            // without NO remove only the first saved entry with a matching ity_id. Each removal
            // writes the array back and refreshes TableShowView.
            if (jsonObject.has("NO")) {
                if (array.getJSONObject(i).has("NO")
                        && array.getJSONObject(i).getString("NO")
                        .equals(jsonObject.getString("NO"))) {
                    array.remove(i);
                    Application.setSaleAllArray(array);
                    TableShowView.refreshJQR();
                }
            } else {
                if (array.getJSONObject(i).has("ity_id")
                        && array.getJSONObject(i).getString("ity_id")
                        .equals(jsonObject.getString("ity_id"))) {
                    array.remove(i);
                    Application.setSaleAllArray(array);
                    TableShowView.refreshJQR();
                    break;
                }
            }
        }
        if (!jsonObject.has("NO")) {
            // 删除挂单项
            for (int i = 0; i < guaQiList.size(); i++) {
                if (guaQiList.get(i).getStatus() == 1 && guaQiList.get(i).getJsons().
                        getString("ity_id").equals(jsonObject.getString("ity_id"))) {
                    guaQiList.remove(i);
                    hangAdapter.notifyDataSetChanged();
                    refreshBvGuaQi();
                    break;
                }
            }
        }

    }

    /**
     * 打开折扣弹窗，确认后查询员工权限
     */
    private void setDiscount() {
        //空单的情况和已存在一口价订单的情况不允许继续打开弹窗
        if (goodsMoney == 0) return;
        // -1 means no fixed price is set. A fixed price and a discount are never applied together,
        // and an empty cart opens no dialog.
        if (yikoujiaMoney != -1) {
            toast(ResourcesUtils.getString(R.string.yiSheZhiYiKouJia));
            return;
        }
        new DialogUtil().showDiscountsDialog(context, goodsMoney, allDiscount, getLanguageVersion(), new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object backmsg) {
                try {
                    final JSONObject json = new JSONObject(backmsg.toString());
                    discount = json.getDouble("discount");
                    substractPrice = json.getDouble("substractPrice");
                    // Discount and subtraction from the dialog take effect only through the
                    // presenter's permission check.
                    mPresenter.queryUserPermission(discount, substractPrice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object backmsg) {

            }
        });

    }

    private void showMoLing() {
        tv_dialogTitle.setText(ResourcesUtils.getString(R.string.moLing));
        tv_tip.setText(ResourcesUtils.getString(R.string.moLingJia_));
        et_allDiscount.setText("");
        et_allDiscount.setHint("" + StaticMethod.doubleToString(goodsMoney));
        // The listeners are set again on each call and replace the previous ones on the shared
        // dialog, which initDialogView must have built.
        ibCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String allDiscount = et_allDiscount.getText().toString();
                // Empty input removes the fixed price, which resets it to -1 and clears its
                // saving.
                if (allDiscount.equals("")) {
                    yikoujiaMoney = -1;
                    yikoujiaYHMonry = 0;

                    calculation();
                } else {
                    //计算出优惠的金额
                    yikoujiaYHMonry = new BigDecimal(String.valueOf(goodsMoney)).subtract(new BigDecimal(allDiscount)).doubleValue();
                    yikoujiaMoney = Double.valueOf(allDiscount);
                    calculation();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void initDialogView() {
        dialog_view = getLayoutInflater().inflate(R.layout.discount_all_dialog, null);
        tv_dialogTitle = (TextView) dialog_view.findViewById(R.id.tv_dialog_title);
        tv_tip = (TextView) dialog_view.findViewById(R.id.tv_tip);
        btn_determine = (Button) dialog_view.findViewById(R.id.btn_determine);
        btnCancel = (Button) dialog_view.findViewById(R.id.btn_cancle);
        ibCancel = (ImageButton) dialog_view.findViewById(R.id.ib_cancle);
        et_allDiscount = (EditText) dialog_view.findViewById(R.id.et_discount_all);

        dialog = new AlertDialog.Builder(this).setView(dialog_view).create();
        et_allDiscount.setHint("");
        EditTextUtils.setEditText(et_allDiscount);
    }

    private void clearAll() {
        // Empties the cart in place and refreshes the existing adapter; no new list is created.
        dataList.clear();
        calculation();
        mShopCartAdapter.notifyDataSetChanged();


    }


}
