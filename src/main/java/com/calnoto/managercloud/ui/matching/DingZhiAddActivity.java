/*
 * Screen that builds a custom-made order from a goods list plus separate right-eye and left-eye
 * field values, then submits it and prints the saved record. The isMatching intent extra picks one
 * of two flows. In matching mode the record for ity_id is loaded from the server, which fills the
 * goods list, the store fields and ity_Number; adding goods and the store drawer are disabled. In
 * standalone mode the drawer is filled with grouped stores, and goods come from
 * SaleSelectGoodsActivity through request code 666, with repeated goods merged by UniqueStr. On
 * confirm, the record detail is fetched by the returned id, printed, and the activity finishes
 * only after the print succeeds.
 */
package com.calnoto.managercloud.ui.matching;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.mfg.record.MatchDetailMsgBean;
import com.calnoto.managercloud.adapter.dingzhi.DingZhiGridAdapter;
import com.calnoto.managercloud.adapter.dingzhi.DingZhiListAdapter;
import com.calnoto.managercloud.adapter.sale.StoresAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.model.sale.DiaoboRecordDetailModel;
import com.calnoto.managercloud.ui.matching.bean.DingZhiContentBean;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiAddActivity extends BaseCompatActivity implements View.OnClickListener {


    private DingZhiListAdapter adapter;
    /**
     * Labels for the custom-made fields. They pair by index with ContentsName, so ContentsName
     * needs at least as many entries as this array or initLists goes out of bounds.
     */
    private String[] Contents = ResourcesUtils.getStringArray(R.array.dingzhi_item);
    /**
     * Right-eye field beans. The grid adapter edits their text, and getCustomMade(true) reads it
     * back when saving.
     */
    private List<DingZhiContentBean> listsR = new ArrayList<>();
    private List<DingZhiContentBean> listsL = new ArrayList<>();
    /**
     * JSON keys for customR and customL. Entry i is the key for the value typed into the field
     * labelled Contents[i].
     */
    private String[] ContentsName = {"cm_dioptric", "cm_PDsingle", "cm_PHsingle", "cm_MirrorFoot",
            "cm_MirrorSize", "cm_Grametype", "cm_Mirrorfagging", "cm_Mirrordiameter",
            "cm_Mirrorangle", "cm_Mirrorapex", "cm_FrameFit", "cm_Marks", "cm_aisle", "cm_MID",
            "cm_Mirrortype", "cm_MirrorRead", "cm_Thinning", "cm_Thickening", "cm_margo",
            "cm_dye1", "cm_dye2"};
    private EditText edt_shouhuo,
            edt_beizhu;
    /**
     * Read from the intent in initData. It picks the flow in initView and the save method on
     * confirm.
     */
    public boolean isMatching;
    /**
     * The server record from GetMatchingOrder, set only in setListOrKehu. saveDingzhi sends its
     * baseinfo and goodsinfo unchanged.
     */
    private JSONObject jsonObject;
    private ListView goodslist;
    private GridView gridview;
    /**
     * True while the grid shows listsR, false for listsL. It is toggled by tv_R and tv_L.
     */
    private boolean isRight = true;
    private TextView title;
    private TextView tv_R;
    private TextView tv_L;
    private ImageButton back, add_goods;
    private Button btn_sure;
    private DingZhiGridAdapter gridAdapter;
    private TextView tv_store;
    private TextView tv_lianxiren;
    private TextView tv_phone;
    private TextView tv_time;
    /**
     * Record id from the "Dity_id" extra, defaulting to 0. It is the only request field sent by
     * GetMatchingOrder.
     */
    private int ity_id;
    public String ity_Number;
    /**
     * Goods rows shown by the list adapter, each carrying a "num" quantity. Server rows fill it in
     * matching mode and picker results fill it in standalone mode; getNums and getDetails read it
     * when saving.
     */
    private List<JSONObject> goodslists = new ArrayList<>();
    private DrawerLayout drawer;
    //目标店
    private ExpandableListView el_store;
    private StoresAdapter storeadapter;
    private JSONObject storeJson;
    /**
     * Target store chosen in the drawer. 0 means none was chosen, and then saveOnlyDingzhi leaves
     * ity_stsid out of the father object.
     */
    private int sts_id = 0;
    /**
     * Grouped store entries. The StoresAdapter built in bindViews holds this same list, so
     * showStore appends to it and then notifies the adapter instead of replacing it.
     */
    private List<JSONObject> storeList = new ArrayList<>();
    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();
        initLists();
        initGridView();
        if (isMatching) {
            GetMatchingOrder();
            add_goods.setVisibility(View.GONE);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            add_goods.setVisibility(View.VISIBLE);
            getStoreFriend();//查询现存店铺
            initListAdapter();
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ity_id = getIntent().getIntExtra("Dity_id", 0);//匹配单ID
        isMatching = getIntent().getBooleanExtra("isMatching", false);
    }

    /**
     * Posts ity_id and hands the first element of the reply's data array to setListOrKehu. Only a
     * "200" code gets that far. Other codes, errors and JSON parse failures leave the screen
     * unfilled; parse failures are only logged.
     */
    private void GetMatchingOrder() {
        JSONObject json = new JSONObject();
        try {
            json.put("ity_id", ity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/getJGDetail.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    if (!json.getString("code").equals("400")) {
                        if (json.getString("code").equals("200")) {
                            setListOrKehu(json.getJSONArray("data").getJSONObject(0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
            }
        }, json, 2);
    }


    /**
     * ity_Number is read before initListView because the list adapter is built with it. The same
     * record is then parsed again with fastjson into MatchDetailMsgBean so the store can be picked
     * from typed objects. A JSONException from a missing key stops the method, and that step and
     * everything after it is skipped.
     */
    protected void setListOrKehu(JSONObject jsonObject) {
        try {
            this.jsonObject = jsonObject;
            JSONArray detail = jsonObject.getJSONArray("goodsinfo");
            JSONArray Get_storearr = jsonObject.getJSONArray("get_store");

            ity_Number = jsonObject.getJSONObject("baseinfo").getString("ity_Number");
            initListView(detail);

            MatchDetailMsgBean bean = JSON.parseObject(jsonObject.toString(),
                    MatchDetailMsgBean.class);
            MatchDetailMsgBean.Get_store st = getKehuStore(bean);
            initStore(st, bean);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the store section in one of three ways. With no store from getKehuStore, every field
     * shows "--" and both edit fields are disabled. With store_id "0" in baseinfo, the log number
     * stands in for the store name and the fields stay editable. Otherwise the store name and
     * address are shown.
     */
    private void initStore(MatchDetailMsgBean.Get_store get, MatchDetailMsgBean bean) {
        if (get == null) {
            tv_store.setText("--");
            tv_lianxiren.setText("--");
            tv_phone.setText("--");
            edt_shouhuo.setText("--");
            edt_shouhuo.setEnabled(false);
            edt_beizhu.setEnabled(false);
            edt_beizhu.setText("--");
        } else {

            if (bean.getBaseinfo().getStore_id().equals("0")) {//单据无 店信息的情况（数据库本来无 可以修改)
                tv_store.setText(bean.getBaseinfo().getIty_logNumber());
                tv_lianxiren.setText("--");
                tv_phone.setText("--");
                edt_shouhuo.setText("--");
                edt_beizhu.setText("--");
                edt_shouhuo.setEnabled(true);
                edt_beizhu.setEnabled(true);
            } else {
                tv_store.setText(get.getStore_name());
                tv_lianxiren.setText("--");
                tv_phone.setText("--");
                edt_shouhuo.setText(get.getStore_address());
                edt_beizhu.setText("--");
                edt_shouhuo.setEnabled(true);
                edt_beizhu.setEnabled(true);
            }

        }

    }

    /**
     * Builds two independent sets of beans from the same labels. Sharing one set would make
     * right-eye and left-eye edits overwrite each other. Clearing first keeps a repeated call from
     * doubling the rows.
     */
    private void initLists() {
        listsR.clear();
        listsL.clear();
        for (int i = 0; i < Contents.length; i++) {
            DingZhiContentBean bean = new DingZhiContentBean();
            bean.setContent(Contents[i]);
            bean.setContentsName(ContentsName[i]);
            listsR.add(bean);
        }

        for (int i = 0; i < Contents.length; i++) {
            DingZhiContentBean bean = new DingZhiContentBean();
            bean.setContent(Contents[i]);
            bean.setContentsName(ContentsName[i]);
            listsL.add(bean);
        }
    }

    private void bindViews() {
        goodslist = (ListView) findViewById(R.id.goodslist);
        gridview = (GridView) findViewById(R.id.gridview);
        tv_store = (TextView) findViewById(R.id.tv_store);
        tv_lianxiren = (TextView) findViewById(R.id.tv_lianxiren);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        edt_shouhuo = (EditText) findViewById(R.id.edt_shouhuo);
        edt_beizhu = (EditText) findViewById(R.id.edt_beizhu);
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        back = (ImageButton) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        tv_R = (TextView) findViewById(R.id.tv_R);
        tv_L = (TextView) findViewById(R.id.tv_L);
        el_store = (ExpandableListView) findViewById(R.id.el_store);

        tv_R.setTextColor(getResources().getColor(R.color.blueline));
        add_goods = (ImageButton) findViewById(R.id.add_goods);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        title.setText(ResourcesUtils.getString(R.string._shengChengDingZhiPian_));
        storeadapter = new StoresAdapter(this, storeList);
        el_store.setAdapter(storeadapter);

        btn_sure.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_R.setOnClickListener(this);
        tv_L.setOnClickListener(this);
        add_goods.setOnClickListener(this);
    }

    /**
     * Copies each row's "price" into "goods_danjia" for the list adapter. The rows are the same
     * objects held in jsonObject's goodsinfo array, so saveDingzhi later sends them with this
     * extra key.
     */
    private void initListView(JSONArray detail) throws JSONException {// 从服务器获取来的
        goodslists.clear();
        for (int i = 0; i < detail.length(); i++) {
            detail.getJSONObject(i).put("goods_danjia", detail.getJSONObject(i).getString("price"));
            goodslists.add(detail.getJSONObject(i));
        }
        adapter = new DingZhiListAdapter(DingZhiAddActivity.this, goodslists, ity_Number);
        goodslist.setAdapter(adapter);
    }

    private void initListAdapter() {
        goodslists.clear();
        adapter = new DingZhiListAdapter(DingZhiAddActivity.this, goodslists, "");
        goodslist.setAdapter(adapter);
    }

    /**
     * Returns the first get_store entry whose store_id differs from baseinfo's ity_targetid. For
     * example, with entries of id 5 and 7 and a target of 5, it returns the id 7 entry. An empty
     * list, or one where every entry matches the target, gives null, and initStore then shows
     * placeholders.
     */
    private MatchDetailMsgBean.Get_store getKehuStore(MatchDetailMsgBean bean) {
        MatchDetailMsgBean.Get_store get = null;
        for (int i = 0; i < bean.getGet_store().size(); i++) {
            get = bean.getGet_store().get(i);
            if (!get.getStore_id().equals(bean.getBaseinfo().getIty_targetid())) {
                return get;
            }
        }
        // 没匹配到 return null
        return null;
    }

    private void initGridView() {
        gridAdapter = new DingZhiGridAdapter(this, listsR);
        gridview.setAdapter(gridAdapter);
    }

    /**
     * A new adapter is created on each switch. The beans in listsR and listsL persist, so text
     * typed for one eye survives switching to the other and back.
     */
    private void ChangeGridView() {
        if (isRight) {
            gridAdapter = new DingZhiGridAdapter(this, listsR);
            gridview.setAdapter(gridAdapter);
        } else {
            gridAdapter = new DingZhiGridAdapter(this, listsL);
            gridview.setAdapter(gridAdapter);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Matching-mode save. It resubmits the loaded baseinfo and goodsinfo as father and detail,
     * adding both eyes' fields and the user id. Any code starting with "20" counts as success, for
     * example "200" or "201". The new ity_id in the first data element is then used to print.
     * Other codes and errors give no message.
     */
    private void saveDingzhi() {

        JSONObject json = new JSONObject();// create

        try {
            json.put("father", jsonObject.getJSONObject("baseinfo"));
            json.put("detail", jsonObject.getJSONArray("goodsinfo"));
            json.put("customR", getCustomMade(true));
            json.put("customL", getCustomMade(false));
            json.put("userID", Application.getCurrentUserId());
            new DWNet().loadNetPostUS("http://api.example/jly5.0/web/createCM.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        if (json.getString("code").startsWith("20")) {
                            int ity_id = json.getJSONArray("data").getJSONObject(0)
                                    .getInt("ity_id");
                            toast(ResourcesUtils.getString(R.string._baoCunChengGong_));
                            PrintOrder(ity_id);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Object error) {

                }
            }, json, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 不接受匹配 单独定制
    private void saveOnlyDingzhi() {
        // Builds father from local state: the total goods quantity, the current store id,
        // ity_targetid fixed at 0 and, when a drawer store was chosen, ity_stsid. The reply is
        // handled the same way as in saveDingzhi.
        JSONObject json = new JSONObject();// create
        JSONObject jsonFather = new JSONObject();
        try {
            jsonFather.put("ity_operatPerson1", getNums());// 总数量
            jsonFather.put("store_id", Application.getStoreId());// 创建单据的店id
            jsonFather.put("ity_targetid", 0);

            if (sts_id != 0) {
                jsonFather.put("ity_stsid", sts_id);//目标店ID
            }
            json.put("father", jsonFather);
            json.put("detail", getDetails());// 商品
            json.put("customR", getCustomMade(true));// 右眼
            json.put("customL", getCustomMade(false));// 左眼
            json.put("userID", Application.getCurrentUserId());// 用户id
            new DWNet(this).loadNetPostUS("http://api.example/jly5.0/web/createCM.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        if (json.getString("code").startsWith("20")) {
                            int ity_id = json.getJSONArray("data").getJSONObject(0)
                                    .getInt("ity_id");
                            toast(ResourcesUtils.getString(R.string._baoCunChengGong_));
                            PrintOrder(ity_id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object error) {

                }
            }, json, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //打印单据
    protected void PrintOrder(int ity_id) {
        final CustomProgressDialog dialogs = new CustomProgressDialog(this);
        dialogs.show();
        new DiaoboRecordDetailModel().getRecordDetailModel(ity_id, new CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONArray jsonarr = new JSONArray(result.toString());
                    JSONObject json = new JSONObject();
                    JSONArray Jsondetail = new JSONArray();
                    JSONObject jsonfather = jsonarr.getJSONObject(0);
                    for (int i = 0; i < jsonarr.length(); i++) {
                        Jsondetail.put(jsonarr.get(i));
                    }
                    json.put("ivtfather", jsonfather);
                    json.put("detail", Jsondetail);
                    json.put("dz", new JSONArray());
                    // jsonfather is already inside json under "ivtfather". It is the same object,
                    // so keys added after that still reach the print payload.
                    jsonfather.put("targetStore", DingZhiAddActivity.this.tv_store.getText().toString());
                    jsonfather.put("targetStoreRemark", "");
                    new PrintAllOrder().printOutBandDanModel(json, 17, new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            if(dialogs != null){
                                dialogs.dismiss();
                            }
                            Application.getApplicationInstance();
                            Application.getSystemSetting().getSetting().getPrint().getOut().getNum();
                            try {
                                // A missing ity_uuid throws here but is caught, so finish() below
                                // still runs after a successful print.
                                Application.dispatchHotReceipt(result.toString(), ResourcesUtils.getString(R.string._dingZhiDan_) ,  "http://api.example/dz?" + jsonfather.getString("ity_uuid"),1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The activity closes only after printing succeeds. The fail paths
                            // only dismiss the dialog.
                            finish();// 关闭
                        }

                        @Override
                        public void onFail(Object error) {
                            dialogs.dismiss();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogs.dismiss();
                }
            }

            @Override
            public void onFail(Object error) {
                dialogs.dismiss();
            }
        });
    }

    /**
     * Sums "num" over all goods rows. For example, rows with num 2 and 1 give 3. A row without
     * "num" throws JSONException, which aborts saveOnlyDingzhi before anything is sent.
     */
    private Object getNums() throws JSONException {
        int num = 0;
        for (int i = 0; i < goodslists.size(); i++) {
            num += goodslists.get(i).getInt("num");
        }
        return num;
    }

    /**
     * Each row is turned into a GoodsBean according to its stock_type. The row's own "num" is
     * copied onto the bean, and the bean is serialized back to JSON in the format built by
     * SaleSelectGoodsActivity.parseGoodsJSON.
     */
    private JSONArray getDetails() throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < goodslists.size(); i++) {
            JSONObject js1 = new JSONObject();
            GoodsBean bean = CreateGoodsBean.parseData(goodslists.get(i),
                    goodslists.get(i).getInt("stock_type"), this);
            bean.setNum(bean.getJson().getInt("num"));
            js1 = (JSONObject) SaleSelectGoodsActivity.parseGoodsJSON(bean);
            arr.put(js1);
        }
        return arr;

    }

    // 获取 好店 zd zyd
    private void getStoreFriend() {
        JSONObject json = new JSONObject();
        try {
            json.put("store_id", Application.getStoreId());
            // When the current store has no zd_id, the store's own id is sent in its place.
            json.put("zd_id", Application.getStore().getZd_id() == null ? Application.getStoreId()
                    : Application.getStore().getZd_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a "200" reply is shown, using the first element of data. Other replies leave the
        // drawer empty.
        new DWNet().loadNetPostUS("http://api.example/android/findStoreFriend.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    if (json.getString("code").equals("200")) {
                        JSONObject jsonObject = json.getJSONArray("data").getJSONObject(0);
                        showStore(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
            }
        }, json, 2);
    }

    /**
     * Flattens the zd, zyd and storefriend arrays into one array, labelling each entry's group
     * with sts_groupname. zd and zyd entries get sts_remarks copied from store_name, so
     * updateStore can read sts_remarks from any selected entry. Friend entries with an empty group
     * name go to the default group. ChaiFenx.groupByFileds then groups the entries by
     * sts_groupname. storeList is not cleared first, so a second call appends the groups again.
     */
    protected void showStore(JSONObject json) {
        try {
            JSONArray zd = json.getJSONArray("zd");
            JSONArray zyd = json.getJSONArray("zyd");
            JSONArray friend = json.getJSONArray("storefriend");
            JSONArray stores = new JSONArray();

            for (int i = 0; i < zd.length(); i++) {
                JSONObject jsonObject = zd.getJSONObject(i);
                jsonObject.put("sts_groupname",ResourcesUtils.getString(R.string.zongDian));
                jsonObject.put("sts_remarks", jsonObject.getString("store_name"));
                stores.put(jsonObject);
            }
            for (int i = 0; i < zyd.length(); i++) {
                JSONObject jsonObject = zyd.getJSONObject(i);
                jsonObject.put("sts_groupname", ResourcesUtils.getString(R.string.zhiYingDian));
                jsonObject.put("sts_remarks", jsonObject.getString("store_name"));
                stores.put(jsonObject);
            }
            for (int i = 0; i < friend.length(); i++) {
                JSONObject jsonObject = friend.getJSONObject(i);
                if (TextUtils.isEmpty(jsonObject.getString("sts_groupname"))) {
                    jsonObject.put("sts_groupname", ResourcesUtils.getString(R.string.moRenFenZu));
                }
                stores.put(jsonObject);
            }
            storeList.addAll(ChaiFenx.groupByFileds(stores, "sts_groupname", ",", ""));
            storeadapter.notifyDataSetChanged();


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }


    /**
     * Collects only the fields whose text is non-empty. For example, a right list where only the
     * first field holds "1.5" gives {"cm_dioptric":"1.5"}. When nothing is filled in, the result
     * is an empty object and still gets sent.
     */
    private JSONObject getCustomMade(boolean isR) throws JSONException {
        List<DingZhiContentBean> Rlists = new ArrayList<>();
        if (isR) {
            Rlists = listsR;
        } else {
            Rlists = listsL;
        }
        JSONObject json = new JSONObject();
        for (int i = 0; i < Rlists.size(); i++) {
            if (!TextUtils.isEmpty(Rlists.get(i).getText())) {
                json.put(Rlists.get(i).getContentsName(), Rlists.get(i).getText());
            }
        }
        return json;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataReceive) {
        super.onActivityResult(requestCode, resultCode, dataReceive);
        // 666 is the request code used by jumpToGoods. A result code of 0, which is
        // RESULT_CANCELED, returns without touching the list.
        if (requestCode == 666) {
            if (resultCode == 0)
                return;
            JSONObject json = null;
            JSONObject jsonL = null;
            JSONObject jsonJJ = null;//间接商品
            try {
                if (dataReceive != null) {
                    String jsonstr = dataReceive.getStringExtra("RightStr");
                    if (!TextUtils.isEmpty(jsonstr)) {
                        json = new JSONObject(jsonstr);
                        // Called before checkGoodsLists, which matches rows by their "UniqueStr"
                        // key. A JSON error on the right or left item skips the items after it.
                        // The JJ item has its own try, so its failure affects only that item.
                        CreateGoodsBean.SetUniqueStr(json, json.getInt("stock_type"));
                        checkGoodsLists(json);
                    }
                    jsonstr = dataReceive.getStringExtra("LeftStr");
                    if (!TextUtils.isEmpty(jsonstr)) {
                        jsonL = new JSONObject(jsonstr);
                        CreateGoodsBean.SetUniqueStr(jsonL, jsonL.getInt("stock_type"));
                        checkGoodsLists(jsonL);
                    }
                    jsonstr = dataReceive.getStringExtra("JJStr");
                    if (!TextUtils.isEmpty(jsonstr)) {
                        try {
                            jsonJJ = new JSONObject(jsonstr);
                            CreateGoodsBean.SetUniqueStr(jsonJJ, jsonJJ.getInt("stock_type"));
                            checkGoodsLists(jsonJJ);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSON error, so items that were already merged still appear.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Adds a new row with num 1, or increments num on every existing row with the same UniqueStr.
     * For example, with X at num 2, adding X makes it 3, and adding Y adds Y at 1. The loop does
     * not stop at the first match. The empty-list branch gives the same result as the general
     * path.
     */
    private void checkGoodsLists(JSONObject json) throws JSONException {
        boolean addItem = true;//是否添加item数据
        if (goodslists.size() == 0) {
            json.put("num", 1);
            goodslists.add(json);
            return;
        }
        for (int i = 0; i < goodslists.size(); i++) {
            if (goodslists.get(i).getString("UniqueStr").equals(json.getString("UniqueStr"))) {
                goodslists.get(i).put("num", (goodslists.get(i).getInt("num") + 1));
                addItem = false;
            }
        }
        if (addItem) {
            json.put("num", 1);
            goodslists.add(json);
        }

    }


    //更新店的信息
    public void updateStore(boolean isSure) {

        try {
            storeJson = storeadapter.selectJson;
            if (storeJson == null) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("sts_name", storeJson.getString("sts_remarks"));
            json.put("sts_tel", StaticMethod.getNotEmptyKeyValue(storeJson, "sts_tel", ""));
            json.put("ity_stsid", StaticMethod.getNotEmptyKeyValue(storeJson, "stsid", ""));
            json.put("sts_address",
                    StaticMethod.getNotEmptyKeyValue(storeJson, "sts_useradd1", ""));
            tv_store.setText(storeJson.getString("sts_remarks"));
            tv_lianxiren.setText("--");
            tv_phone.setText(StaticMethod.getNotEmptyKeyValue(storeJson, "sts_tel", ""));
            edt_shouhuo.setText(StaticMethod.getNotEmptyKeyValue(storeJson, "sts_useradd1", ""));
            edt_shouhuo.setEnabled(false);
            edt_beizhu.setEnabled(false);
            edt_beizhu.setText("--");
            sts_id = json.getInt("ity_stsid");
            drawer.closeDrawer(Gravity.RIGHT);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_R:
                isRight = true;
                tv_R.setTextColor(getResources().getColor(R.color.blueline));
                tv_L.setTextColor(getResources().getColor(R.color.black));
                ChangeGridView();
                break;
            case R.id.tv_L:
                isRight = false;
                tv_R.setTextColor(getResources().getColor(R.color.black));
                tv_L.setTextColor(getResources().getColor(R.color.blueline));
                ChangeGridView();
                break;
            case R.id.btn_sure:// 生成定制单
                if (goodslists.size() == 0) {
                    toast(ResourcesUtils.getString(R.string._qingXuanZeShangPin_));
                    return;
                }
                if (isMatching) {
                    saveDingzhi();
                } else {
                    saveOnlyDingzhi();
                }
                break;
            case R.id.add_goods:
                jumpToGoods();

                break;
            default:
                break;
        }
    }

    /**
     * The extras configure SaleSelectGoodsActivity. Request code 666 must match the check in
     * onActivityResult, or the picked goods are ignored.
     */
    private void jumpToGoods() {
        Intent intent = new Intent(this, SaleSelectGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("matching", true);
        bundle.putBoolean("openType", true);
        bundle.putString("status", "3");
        intent.putExtras(bundle);
        startActivityForResult(intent, 666);
    }


    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dingzhiadd_activity;
    }

    @Override
    protected void onChangeUserInfo(String what) {

    }


}
