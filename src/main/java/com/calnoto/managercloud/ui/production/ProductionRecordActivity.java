/*
 * Shows one custom production order and lets the user act on it: the order header arrives as JSON
 * in the launching intent, and the line items are fetched through the presenter each time the
 * screen resumes. showRecordProduction rebuilds the item list, copies header fields from the first
 * non-empty item into fatherJson and redraws the header. The user can select items and post them
 * as stocked in, cancel the order, reopen it in CreateProductionActivity or print it. fatherJson
 * is the shared header that every action reads; state and the checked flags on goodsbeanList
 * together decide which items addInBand sends.
 */
package com.calnoto.managercloud.ui.production;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.adapter.production.ProductionRecordAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.Production.ProductionRecordContract;
import com.calnoto.managercloud.presenter.Production.ProductionRecordPresenter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductionRecordActivity extends BaseMVPCompatActivity<ProductionRecordContract.RecordProductionPresenter, ProductionRecordContract.RecordProductionModel> implements ProductionRecordContract.RecordProductionView, View.OnClickListener {
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(R.id.bt_rePeihuo)
    Button bt_rePeihuo;
    @BindView(R.id.bt_cancelDan)
    Button bt_cancelDan;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_allnum)
    TextView tv_allnum;
    @BindView(R.id.tv_yiwanchengAllnums)
    TextView tv_yiwanchengAllnums;
    @BindView(R.id.tv_diaochudianpu)
    TextView tv_diaochudianpu;
    @BindView(R.id.tv_paystatus)
    TextView tv_pay_status;
    @BindView(R.id.tv_caozuoren)
    TextView tv_caozuoren;
    @BindView(R.id.tv_diaorudianpu)
    TextView tv_diaorudianpu;
    @BindView(R.id.tv_paymathod)
    TextView tv_pay_mathod;
    @BindView(R.id.bt_outband)
    Button bt_outband;
    @BindView(R.id.iv_check_all)
    ImageView iv_check_all;
    @BindView(R.id.ll_check_all)
    LinearLayout ll_check_all;
    @BindView(R.id.linear_paymethod)
    LinearLayout linear_paymethod;
    @BindView(R.id.linear_diaoru)
    LinearLayout linear_diaoru;
    @BindView(R.id.tv_yiwanchengpeijian)
    TextView tv_yiwanchengpeijian;
    @BindView(R.id.linear_diaochu)
    LinearLayout linear_diaochu;
    /**
     * Raw line items from the last server response; each showRecordProduction replaces it, and
     * PrintDan sends it as the "detail" part of the receipt.
     */
    JSONArray goodsJsonArray = new JSONArray();
    /**
     * Order header, first parsed from the intent and then updated by showRecordProduction,
     * cancelThisDanView and setstorename; reorder, cancel and print all read it.
     */
    JSONObject fatherJson = new JSONObject();
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.bt_printDan)
    Button bt_printDan;
    boolean isGt;
    ProductionRecordAdapter goodsAdapter;
    List<GoodsBean> goodsbeanList = new ArrayList<>();
    /**
     * Order id taken from the intent; used for every presenter fetch and in the where clause of
     * UpdateStatus.
     */
    String ity_id;
    /**
     * Select-all toggle: 0 means nothing selected and 1 means every selectable item is selected;
     * checkedAll acts on whichever value is set before it is called.
     */
    private int state =0;
    @BindView(R.id.lv_goods)
    ListView lv_goods;
   /**
    * Static handle to the live instance, used by the confirm dialog and the stock-in request.
    */
   public static Context context;

    @Override
    protected void initData() {
        // Each failed step is caught, so a malformed fatherJson extra leaves fatherJson as an
        // empty object and the header stays blank until the server data arrives.
        super.initData();
        context=ProductionRecordActivity.this;
        ity_id = getIntent().getStringExtra("ity_id");
        isGt = getIntent().getBooleanExtra("isGt",false);
        try {
            fatherJson = new JSONObject(getIntent().getStringExtra("fatherJson"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this instance, so a newer
        // instance that has already replaced it keeps its value.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter initPresenter() {
        return ProductionRecordPresenter.newInstance();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Fills the header from the intent copy right away; the resume fetch later overwrites it
        // with server values.
        tv_title.setText(getResources().getString(R.string.dingZhiDanXiangQing));
        try {
            setView(fatherJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ib_back.setOnClickListener(this);
        bt_rePeihuo.setOnClickListener(this);
        bt_outband.setOnClickListener(this);
        bt_printDan.setOnClickListener(this);
        bt_cancelDan.setOnClickListener(this);
        ll_check_all.setOnClickListener(this);

    }

    @Override
    protected void onChangeUserInfo(String userInfo) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void getOrderBySao(String code, String name) {
    }

    /**
     * Writes the header fields from the given JSON in order; a missing required key throws and
     * leaves the rest of the fields untouched. Empty operator, phone and address fall back to the
     * "_wu_" string, and tv_money shows ity_logNumber, or "0.00" when it is empty.
     */
    private void setView(JSONObject t) throws JSONException {
        tv_no.setText("No." + t.getString("ity_Number"));
        tv_allnum.setText(t.getString("counts"));
        tv_time.setText(DateUtil.sdf2.format(t.getLong("ity_date")));
        tv_diaorudianpu.setText(t.getString("store_name1"));
        tv_diaochudianpu.setText(t.getString("store_name2"));
        tv_caozuoren.setText(StaticMethod.getNotEmptyKeyValue(t, "user_realname", ResourcesUtils.getString(R.string._wu_)));
        tv_phone.setText(StaticMethod.getNotEmptyString(t.getString("ity_tel"), ResourcesUtils.getString(R.string._wu_)));
        tv_money.setText(StaticMethod.getNotEmptyKeyValue(t, "ity_logNumber", "0.00"));
        tv_address.setText(StaticMethod.getNotEmptyKeyValue(t, "ity_address", ResourcesUtils.getString(R.string._wu_)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.productionrecord_activity;
    }

    @Override
    protected void onResume() {
        // Refetching on every resume makes the list reflect changes made in
        // CreateProductionActivity after the user returns.
        super.onResume();
        mPresenter.getMsgProduction(ity_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_rePeihuo:
                // Clears the select-all icon and all selections before opening the edit screen, so
                // coming back never shows stale selections.
                iv_check_all.setBackgroundResource(R.drawable.notcheck);
                state=0;
                try {
                  checkedAll();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle b = new Bundle();
                try {
                    b.putString("ity_id", fatherJson.getString("ity_id"));
                    b.putString("store_id", fatherJson.getString("store_id"));
                    b.putString("fatherJson", fatherJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(CreateProductionActivity.class, b);
                break;
            case R.id.bt_cancelDan:
                try {
                    // Status is kept in ity_operatPerson3: "99" means cancelled (set by
                    // cancelThisDanView) and "101" means completed (set by UpdateStatus). Both
                    // block a cancel request with a toast.
                    if (fatherJson.getString("ity_operatPerson3").equals("99")) {
                        toast(getResources().getString(R.string.yiZuoFei));
                    } else  if (fatherJson.getString("ity_operatPerson3").equals("101")) {
                        toast(ResourcesUtils.getString(R.string._yiWanCheng_));
                    } else {
                        mPresenter.cancelThisDan(fatherJson.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_check_all:
                // Flips state first, then lets checkedAll apply the new value to every item.
                if(state ==0){
                    iv_check_all.setBackgroundResource(R.drawable.check);
                    state = 1;
                    try {
                        checkedAll();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    iv_check_all.setBackgroundResource(R.drawable.notcheck);
                    state = 0;
                    try {
                        checkedAll();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.bt_outband:
                // Stocks in only after the user confirms in the dialog; the fail callback does
                // nothing, so dismissing the dialog has no effect.
                new DialogUtil().showHangDialog(ResourcesUtils.getString(R.string._shiFouQueRenRuKu_), context, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            addInBand();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object msg) {

                    }
                });
                break;
            case R.id.bt_printDan:
                PrintDan();
                break;
        }
    }

    /**
     * Bundles the header under "ivtfather" and the items under "detail" for the printer.
     */
    private void PrintDan() {
        JSONObject postList = new JSONObject();
        try {
            postList.put("ivtfather", fatherJson);
            postList.put("detail", goodsJsonArray);
            // fatherJson stores ity_type as a string, and getInt converts a numeric string. Before
            // the first server response ity_uuid is missing, so getString throws inside the
            // callback and no receipt link is dispatched.
            new PrintAllOrder().printOutBandDanModel(postList, fatherJson.getInt("ity_type"), new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    Application.getApplicationInstance();
                    Application.getSystemSetting().getSetting().getPrint().getOut().getNum();
                    try {
                        Application.dispatchHotReceipt(data.toString(), ResourcesUtils.getString(R.string._dingZhiDan_),"http://api.example/dz?" +fatherJson.getString("ity_uuid"),1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Object msg) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the checked items as stocked in and, in the same request, marks each of their order
     * detail rows with order_status "1".
     */
    private void addInBand() throws JSONException {
        //被选中的商品
        JSONObject postList = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < goodsbeanList.size(); i++) {
            if (goodsbeanList.get(i).isChecked()) {
                jsonArray.put(goodsbeanList.get(i).getJson());
            }
        }
        // With nothing checked, only a toast is shown and no request is sent.
        if (jsonArray.length() == 0) {
            toast(ResourcesUtils.getString(R.string._qingXuanZeXvYaoRuKuDeShangPin_));
            return;
        }
        postList.put("goodsinfo", jsonArray);
        postList.put("store_id", Application.getStoreId());
        //修改订制单的详情
        JSONArray jsonArray1 = new JSONArray();
        // One update record is built per selected item, keyed by its ivtorderdetailid. For
        // example, with 2 of 3 items checked, goodsinfo holds 2 objects and array holds 2
        // IvtOrderDetail updates.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject goodsObject = new JSONObject();
            JSONObject o = new JSONObject();
            String orderlistid = jsonArray.getJSONObject(i).getString("ivtorderdetailid");
            o.put("order_status", "1");
            goodsObject.put("tb", "IvtOrderDetail");
            goodsObject.put("obj", o);
            goodsObject.put("where", " where ivtorderdetailid=" + orderlistid);
            jsonArray1.put(goodsObject);
        }
        postList.put("array", jsonArray1);
        new DWNet(context).loadNetPostUS("http://api.example/android/saveByGoodsinfo3.do", new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // A success is reported only when the response code is "200". The
                            // refetch then drops the stocked items from selection, because
                            // checkedAll and the pending check in showRecordProduction skip
                            // order_status "1".
                            if (jsonObject.getString("code").equals("200")) {
                                toast(ResourcesUtils.getString(R.string._ruKuChengGong_));
                                mPresenter.getMsgProduction(ity_id);
                            } else {
                                toast(ResourcesUtils.getString(R.string._ruKuShiBai_));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Object result) {
                        toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }
                , postList, "2");
    }

    /**
     * Marks the whole order completed by setting ity_operatPerson3 to 101 on its IvtFather row.
     * showRecordProduction calls it whenever no pending item remains.
     */
    protected void UpdateStatus () throws JSONException {
        JSONObject postList = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        JSONObject goodsObject1 = new JSONObject();
        JSONObject o1 = new JSONObject();
        goodsObject1.put("tb", "IvtFather");
        o1.put("ity_operatPerson3", 101);
        goodsObject1.put("obj", o1);
        goodsObject1.put("where", " where ity_id = " + ity_id);
        goodsObject1.put("status", 2);
        jsonArray.put(goodsObject1);

        postList.put("array", jsonArray);
        new DWNet().loadNetPostUS("http://api.example/android/updateIvt.do", new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // This endpoint's success code is "201"; only then are the stock-in
                            // button and the select-all icon hidden.
                            if (jsonObject.getString("code").equals("201")) {
                                bt_outband.setVisibility(View.GONE);
                                iv_check_all.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object result) {
                    }
                }
                , postList, "Matching_changeStatus");

    }

    /**
     * With state 0 it unchecks every item. With state 1 it checks only items whose goodsSeriesid
     * is not "0" and whose order_status is missing or not "1". For example, items with series 0,
     * series 5 and status 1, and series 7 without a status: only the third gets checked.
     */
    private void checkedAll() throws JSONException {
        if (state == 0) {
            for (int i = 0, Len = goodsbeanList.size(); i < Len; i++) {
                if (goodsbeanList.get(i).isChecked()) {
                    goodsbeanList.get(i).setChecked(false);
                }
            }
        } else if (state == 1) {
            for (int i = 0, Len = goodsbeanList.size(); i < Len; i++) {
                if(!goodsbeanList.get(i).getJson().getString("goodsSeriesid").equals("0")){
                    if(!goodsbeanList.get(i).getJson().has("order_status")||!goodsbeanList.get(i).getJson().getString("order_status").equals("1") ){
                        goodsbeanList.get(i).setChecked(true);
                    }
                }
            }
        }
        // The adapter stays null until the first list load, so a toggle before then only changes
        // the flags.
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the item array as a JSON string and rebuilds both the header copy and the list from
     * it. An empty array makes getJSONObject(0) throw; the exception is caught and the screen is
     * left as it was.
     */
    @Override
    public void showRecordProduction(String record) {
        try {
            goodsJsonArray = new JSONArray(record);
            JSONObject o = new JSONObject();
            // Header fields come from element 0, or from element 1 when element 0 is an empty
            // object. For example, [{}, {"ity_tel":...}] reads from the second entry.
            if (goodsJsonArray.getJSONObject(0).length() != 0) {
                o = goodsJsonArray.getJSONObject(0);
            } else {
                o = goodsJsonArray.getJSONObject(1);
            }
            fatherJson.put("ity_operatPerson1", o.getString("ity_operatPerson1"));
            fatherJson.put("ity_tel", o.getString("ity_tel"));
            fatherJson.put("ity_logNumber", o.getString("ity_logNumber"));
            fatherJson.put("ity_address", o.getString("ity_address"));
            fatherJson.put("ity_operatPerson3", o.getString("ity_operatPerson3"));
            fatherJson.put("ity_paidPrice", o.getString("ity_paidPrice"));
            fatherJson.put("gframe_price", o.getString("gframe_price"));
            fatherJson.put("ity_type", o.getString("ity_type"));
            fatherJson.put("ity_targetid", o.getString("ity_targetid"));
            fatherJson.put("ity_stsid", o.getString("ity_stsid"));
            fatherJson.put("ity_uuid", o.getString("ity_uuid"));
            // A completed order (101) hides the stock-in controls right away, without waiting for
            // UpdateStatus.
            if (o.getString("ity_operatPerson3").equals("101")) {
                bt_outband.setVisibility(View.GONE);
                iv_check_all.setVisibility(View.GONE);
            }
            setView(fatherJson);

            if(fatherJson.has("ity_stsid")){
                // An empty ity_stsid short-circuits before getInt, which would throw on an empty
                // string. Empty or 0 means there is no target store and the outgoing store is the
                // current one; otherwise the name is fetched and arrives in setstorename.
                if(TextUtils.isEmpty(fatherJson.getString("ity_stsid"))||fatherJson.getInt("ity_stsid")==0){
                    fatherJson.put("targetStore","");
                    fatherJson.put("targetStoreRemark","");
                    tv_diaorudianpu.setText("");
                    tv_diaochudianpu.setText(Application.getStore().getStore_name());
                }else {
                    mPresenter.gettargetstore(fatherJson.getInt("ity_stsid"));
                }
            }
            goodsbeanList.clear();
            boolean hadgk = false;
            for (int i = 0, iLen = goodsJsonArray.length(); i < iLen; i++) {
                // Copies count and unit price under the keys "numbers" and "price" on each raw
                // item, so the same JSON carries both sets of names.
                goodsJsonArray.getJSONObject(i).put("numbers", goodsJsonArray.getJSONObject(i).getString("goodsCounts"));
                goodsJsonArray.getJSONObject(i).put("price",goodsJsonArray.getJSONObject(i).getString("goods_danjia"));
                // goodsSeriesid "0" marks customer-supplied goods, which are built here by hand.
                // Their type name comes from the stockinactivity array at index goodsType − 1, so
                // goodsType 1 maps to the first entry.
                if(goodsJsonArray.getJSONObject(i).getString("goodsSeriesid").equals("0")){
                    //客供商品
                    GoodsBean msgbean = new GoodsBean();
                    msgbean.setType(goodsJsonArray.getJSONObject(i).getInt("goodsType"));
                    msgbean.setTypeName(ResourcesUtils.getStringArray(R.array.stockinactivity)[goodsJsonArray.getJSONObject(i).getInt("goodsType") - 1]);
                    msgbean.setBrand(ResourcesUtils.getString(R.string._guKeZiTiGong_) + msgbean.getTypeName());
                    msgbean.setPingming(ResourcesUtils.getString(R.string._guKeZiTiGong_));
                    msgbean.setJobberNamer("");
                    msgbean.setSeries("");
                    msgbean.setModel("");
                    msgbean.setMaterial("");
                    msgbean.setCounts(goodsJsonArray.getJSONObject(i).getInt("goodsCounts"));
                    msgbean.setPrice(goodsJsonArray.getJSONObject(i).getDouble("goods_danjia"));
                    msgbean.setJson(goodsJsonArray.getJSONObject(i));
                    goodsbeanList.add(msgbean);

                }else{
                    goodsbeanList.add(CreateGoodsBean.parseData(goodsJsonArray.getJSONObject(i),goodsJsonArray.getJSONObject(i).getInt("goodsType"), ProductionRecordActivity.this));
                }
                // hadgk becomes true when at least one item is not customer-supplied and not yet
                // stocked in (order_status missing or not "1").
                if(goodsJsonArray.getJSONObject(i).has("goodsSeriesid")&&!goodsJsonArray.getJSONObject(i).getString("goodsSeriesid").equals("0")&&(!goodsJsonArray.getJSONObject(i).has("order_status")||!goodsJsonArray.getJSONObject(i).getString("order_status").equals("1"))){
                    hadgk = true;
                }
            }
            goodsAdapter = new ProductionRecordAdapter(goodsbeanList, ProductionRecordActivity.this);
            lv_goods.setAdapter(goodsAdapter);
            if (fatherJson.getString("ity_operatPerson3").equals("99")) {
                bt_cancelDan.setText(R.string.yiZuoFei);
            }
            // When nothing is left to stock in, the order is marked completed. This call runs on
            // every load that meets the condition, including orders that are already at 101.
            if(!hadgk){
                UpdateStatus();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps status codes to small indexes: "98"→1, "97"→2, "100"→3, "101"→4, and any other value→0.
     */
    private int  getstatus(String status){
        switch (status){
            case "97":
                return 2;
            case "98":
                return 1;
            case "101":
                return 4;
            case "100":
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public void cancelThisDanView(String msg) {
        bt_cancelDan.setText(getResources().getString(R.string.yiZuoFei));
        try {
            // The local status is set to 99 so that a second tap on cancel shows a toast instead
            // of sending another request; getString returns "99" for this stored int.
            fatherJson.put("ity_operatPerson3", 99);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toast(getResources().getString(R.string.yiZuoFei));
    }

    @Override
    public void setstorename(String name) {
        // An empty name is ignored and the store labels keep their previous text.
        if(!TextUtils.isEmpty(name)){
            try {
                fatherJson.put("targetStore", name);
                tv_diaorudianpu.setText(name);
                tv_diaochudianpu.setText(Application.getStore().getStore_name());
                fatherJson.put("targetStoreRemark",  "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
