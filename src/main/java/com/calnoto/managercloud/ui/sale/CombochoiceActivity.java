/*
 * Runs the combo-sale screen: a pull-to-refresh list of combos grouped by group name, a right-hand
 * drawer of group names, and a detail panel where goods are scanned or picked into the combo's
 * slots. Combo rows come from a SELECT text posted to the common API and are grouped through maps
 * into ComboGroupList. Choosing a combo fills list (one ComboBeans per slot) via getGridList or
 * getGridListType2, and refreshPrice writes excess, upgrade and total prices into comboFather.
 * Pressing sale copies the slot goods into the static goodslist and then runs addvip (for a new
 * member), RUKU and Sale, each network step starting the next from its callback. The payment
 * screen's result is saved in onActivityResult, after which sendEMWPost, printing and the receipt
 * dialog finish the activity.
 */
package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.ComboFather;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.adapter.sale.ComboRightAdapter;
import com.calnoto.managercloud.adapter.sale.ComboSaoMaCheckAdapter;
import com.calnoto.managercloud.adapter.sale.CombochoiceListAdapter;
import com.calnoto.managercloud.adapter.sale.SaleGridFlyAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.sale.SaleModel;
import com.calnoto.managercloud.model.vip.VipDetailModel;
import com.calnoto.managercloud.ui.sale.bean.ComboBeans;
import com.calnoto.managercloud.ui.sale.bean.ComboGroupBean;
import com.calnoto.managercloud.ui.sale.bean.DataListEvent;
import com.calnoto.managercloud.ui.sale.utils.GoodsSaoMaUtils;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.util.SaleSphCylCPGlassChecked;
import com.calnoto.managercloud.util.SaleSphCylChecked;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import hdx.HdxUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐销售
 */
public class CombochoiceActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Request code for the payment screen started by Sale; onActivityResult treats a result as a
     * completed payment only when it carries this code, GET_CODE and non-null data.
     */
    public static final int REQUEST_CODE = 256;
    /**
     * Result code that onActivityResult requires, together with REQUEST_CODE, before it reads the
     * cash flag and the print JSON.
     */
    public static final int GET_CODE = 257;

    private ImageView back;
    private TextView title;
    private TextView text_title;
    private Button btn_shaixuan;
    private LinearLayout linear_pop;
    private ImageView iv_queding;
    private Button btn_saves;
    private Button btn_sale;
    private ListView danhaolist;
    private GridView gridview;
    private TextView tc_name;
    private TextView tc_remark;
    private TextView tv_tcprice;
    private TextView tv_shengji;
    private TextView tv_zongji;
    private TextView jia;
    private ImageView ibtn_dinghuofanhui;

    private PullToRefreshListView listview;

    private CombochoiceListAdapter combochoicelistAdapter;
    private ComboSaoMaCheckAdapter adapter;
    /**
     * Customer of the sale, read from the intent or rebuilt by refreshTuiRecord; null means an
     * anonymous sale, which Sale sends as an empty ity_saleid and sendEMWPost as customer 0.
     */
    public View_vip vip;
    private int page = 0;
    private int pajgeSize = 10;
    private DrawerLayout drawer;
    public boolean isAdd = false;
    private LinearLayout linear_shengji;

    /**
     * Column width and spacing of the slot grid; each column takes 450 + 10 = 460, which is why
     * the grid width is set to slot count × 460.
     */
    private int cWidth = 450;
    private int hSpacing = 10;
    /**
     * Static reference to the running instance, set in initView and cleared in onDestroy only
     * while it still points to this instance.
     */
    public static Context context;

    /**
     * Optometry JSON text from the intent or from a restored record; Sale parses it for
     * optometry_id, and an empty value sends an empty ity_targetid.
     */
    public String optometryStr = "";

    /**
     * Combos keyed by group name; the LinkedHashMap keeps groups in the order they are first met
     * in the response (newest cf_id first), so refreshList builds ComboGroupList in that order.
     */
    private Map<String, List<ComboFather>> maps = new LinkedHashMap<String, List<ComboFather>>();
    private List<ComboGroupBean> ComboGroupList = new ArrayList<ComboGroupBean>();

    /**
     * Saved sale record passed by the caller as JSON text; when present, initView restores it
     * through refreshTuiRecord.
     */
    private String comboString;

    //套餐种类
    private List<ComboBeans> list = new ArrayList<>();
    /**
     * True while the detail panel replaces the combo list; changePop flips it, and onBackPressed,
     * onChangeUserInfo, refreshTuiRecord and the filter button read it.
     */
    private boolean isshowpop = false;
    /**
     * Combo shown in the detail panel; refreshPrice writes the sell price, excess total and
     * upgrade total into it, and Sale, the payment result and printing read them back.
     */
    private ComboFather comboFather;

    /**
     * Group names shown in the drawer list; parseObject appends only while isFrist is true, so
     * later reloads keep the first list instead of adding duplicates.
     */
    private List<String> GroupName = new ArrayList<String>();
    private boolean isFrist = true;

    private ComboRightAdapter rightadapter;

    /**
     * Goods of the current sale, rebuilt from the slots each time sale is pressed; static so the
     * static isExists can search it, and RUKU's response patches its entries in place by index.
     */
    public static List<GoodsBean> goodslist = new ArrayList<GoodsBean>();

    /**
     * Coupon data from the payment result (keys code, youhui, title); when set it fills ivtfather
     * fields, may add a pay row and triggers the write-off request after saving.
     */
    private JSONObject QuanCodeJson;
    /**
     * Eye mode set by the spectacle-lens picker callback from its two closed flags: "3" when
     * neither side is closed, "2" when only the right is closed, "1" when only the left is closed;
     * parseToLF branches on it.
     */
    private String mat_status;
    /**
     * JSON text of the lens assigned to each side by parseToLF; both are reset at the start of
     * each picker callback so the equal-degree case can tell the first lens from the second.
     */
    private String RightStr = "";
    private String LeftStr = "";

    /**
     * The four seven-element arrays are all indexed by slot type minus one (index 0 for type 1 up
     * to index 6 for type 7): linear rows show excess prices, linear_zk and btn_zk hold the
     * discount controls.
     */
    private LinearLayout[] linear = new LinearLayout[7];
    private int[] linear_id = {R.id.linear_jp, R.id.linear_jj, R.id.linear_tyyj,
            R.id.linear_chengpin, R.id.linear_yinxing, R.id.linear_huliye,
            R.id.linear_peijian};
    private TextView[] tv_price = new TextView[7];

    private int[] tv_id = {R.id.tv_jpyichu, R.id.tv_jjyichu,
            R.id.tv_tyyjyichu, R.id.tv_chengpinyichu, R.id.tv_yinxingyichu,
            R.id.tv_huliyeyichu, R.id.tv_peijianyichu};
    private LinearLayout[] linear_zk = new LinearLayout[7];
    private int[] zk_id = {R.id.linear_jpzk, R.id.linear_jjzk, R.id.linear_taiyangzk,
            R.id.linear_chengpinzk, R.id.linear_yinxingzk, R.id.linear_huliyezk, R.id.linear_peijianzk};
    private Button[] btn_zk = new Button[7];
    private int[] btn_zk_id = {R.id.btn_jpzk, R.id.btn_jjzk, R.id.btn_taiyangzk,
            R.id.btn_chengpinzk, R.id.btn_yinxingzk, R.id.btn_huliyezk, R.id.btn_peijianzk};

    @Override
    protected int getLayoutId() {
        return R.layout.combochoiceactivity;
    }

    /**
     * Reads the intent extras, binds views, starts the first combo load and wires listeners and
     * spec pickers before restoring a saved record, since refreshTuiRecord uses the grid adapter,
     * price views and changePop that these steps prepare.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // All extras are optional: missing ones leave isAdd false and vip, optometryStr and
        // comboString null.
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        context = this;
        vip = (View_vip) getIntent().getSerializableExtra("vip");
        optometryStr = getIntent().getStringExtra("optometry");
        comboString = getIntent().getStringExtra("comboString");
        init();
        // The request is asynchronous; its callback uses rightadapter and combochoicelistAdapter,
        // which initListener creates on the next line.
        jiazaitaocan();
        initListener();
        initFlyDialog();
        // A malformed comboString only logs the JSONException, and the screen stays on the combo
        // list.
        if (!TextUtils.isEmpty(comboString)) {
            try {
                JSONObject object = new JSONObject(comboString);
                refreshTuiRecord(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates both list adapters over the shared collections ComboGroupList and GroupName, so
     * later in-place updates only need notifyDataSetChanged; every discount row and button is
     * routed to onClick.
     */
    private void initListener() {
        combochoicelistAdapter = new CombochoiceListAdapter(this, ComboGroupList);
        back.setOnClickListener(this);
        rightadapter = new ComboRightAdapter(this, GroupName);
        danhaolist.setAdapter(rightadapter);
        listview.setAdapter(combochoicelistAdapter);
        ibtn_dinghuofanhui.setOnClickListener(this);
        btn_sale.setOnClickListener(this);
        btn_saves.setOnClickListener(this);
        btn_shaixuan.setOnClickListener(this);
        for (int i = 0; i < linear_zk.length; i++) {
            linear_zk[i].setOnClickListener(this);
            btn_zk[i].setOnClickListener(this);
        }

        // Pull-down resets the page and pull-up advances it; both call jiazaitaocan, which reloads
        // the whole combo list.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMoring();
            }
        });
    }

    public void onRefresh() {
        page = 0;
        // 下拉刷新
        jiazaitaocan();
    }

    public void onLoadMoring() {
        // 上拉加载
        page++;
        jiazaitaocan();
    }

    /**
     * Binds views and creates the slot grid adapter over list, so rebuilding list and calling
     * notifyDataSetChanged is enough to redraw the slots.
     */
    private void init() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // PULL_FROM_END enables only the pull-up gesture, so the list fires onPullUpToRefresh and
        // onLoadMoring rather than onRefresh.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        linear_pop = (LinearLayout) findViewById(R.id.linear_pop);
        iv_queding = (ImageView) findViewById(R.id.iv_queding);
        title.setText(ResourcesUtils.getString(R.string._youHuiTaoCanZuHe_));

        btn_shaixuan = (Button) findViewById(R.id.btn_shaixuan);
        btn_shaixuan.setVisibility(View.VISIBLE);
        btn_shaixuan.setText(ResourcesUtils.getString(R.string._taoCanShaiXuan_));

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(ResourcesUtils.getString(R.string._taoCanShaiXuan_));
        danhaolist = (ListView) findViewById(R.id.danhaolist);
        gridview = (GridView) findViewById(R.id.GridView);
        tc_name = (TextView) findViewById(R.id.tc_name);
        tc_remark = (TextView) findViewById(R.id.tc_remark);
        tv_tcprice = (TextView) findViewById(R.id.tv_tcprice);
        tv_shengji = (TextView) findViewById(R.id.tv_shengji);
        tv_zongji = (TextView) findViewById(R.id.tv_zongji);
        ibtn_dinghuofanhui = (ImageView) findViewById(R.id.ibtn_dinghuofanhui);
        btn_saves = (Button) findViewById(R.id.btn_saves);
        btn_sale = (Button) findViewById(R.id.btn_sale);
        jia = (TextView) findViewById(R.id.jia);
        linear_shengji = (LinearLayout) findViewById(R.id.linear_shengji);
        adapter = new ComboSaoMaCheckAdapter(this, list);

        // Fills the four arrays in the same index order as their id arrays, so index i refers to
        // the same slot type in each of them.
        for (int i = 0; i < tv_id.length; i++) {
            tv_price[i] = (TextView) findViewById(tv_id[i]);
            linear[i] = (LinearLayout) findViewById(linear_id[i]);
            linear_zk[i] = (LinearLayout) findViewById(zk_id[i]);
            btn_zk[i] = (Button) findViewById(btn_zk_id[i]);
        }
    }


    /**
     * Reloads combos of one group: builds a WHERE clause on store, cf_type 1, status 0 and the
     * group name, posts the SELECT with code A10 and, on success, rebuilds maps and ComboGroupList
     * as jiazaitaocan does, without touching the drawer's group names.
     */
    public void chaxuntaocan(String groupName) {
        String wherestr;
        // 分组名中的单引号需转义后再拼入SQL
        String safeGroupName = groupName.replace("'", "''");
        // The default-group label also matches rows whose cf_groupname is null or empty, mirroring
        // parseObject, which files such rows under that label.
        if (groupName.equals(ResourcesUtils.getString(R.string._moRenFenZu_))) {
            // The store filter uses the store's Zd_id when it is not null, else the current store
            // id.
            wherestr = "where " + "tb_combofather.store_id" + " = " + (Application.getStore().getZd_id() == null ? Application.getStoreId() : Application.getStore().getZd_id()) + " and " + "tb_combofather.cf_type = 1 and (tb_combofather.cf_groupname = '" + safeGroupName + "' or tb_combofather.cf_groupname is null or tb_combofather.cf_groupname = '') and " + "tb_combofather.cf_status = " + 0 + " ORDER BY tb_combofather.cf_id desc ";
        } else {
            wherestr = "where " + "tb_combofather.store_id" + " = " + (Application.getStore().getZd_id() == null ? Application.getStoreId() : Application.getStore().getZd_id()) + " and " + "tb_combofather.cf_groupname = '" + safeGroupName + "' and " + "tb_combofather.cf_status = " + 0 + " and tb_combofather.cf_type = 1 ORDER BY tb_combofather.cf_id desc ";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("code", "A10");
            object.put("accesstoken", "SELECT tb_combofather.cf_id, tb_combofather.store_id, tb_combofather.userid, tb_combofather.cf_NO, tb_combofather.cf_counts, tb_combofather.cf_price, tb_combofather.cf_name, tb_combofather.cf_status, tb_combofather.cf_time, tb_combofather.cf_remarks, tb_combofather.lens_price, tb_combofather.gframe_price, tb_combofather.sun_price, tb_combofather.presbyopic_price, tb_combofather.caresolution_price, tb_combofather.accessory_price, tb_combofather.cf_type, tb_combofather.contact_price, tb_combofather.cf_priceout, tb_combofather.cf_upgrade, tb_combofather.cf_upgradeprice, tb_combofather.storecreate_id, tb_combofather.cf_color, tb_combofather.cf_groupname, tb_combofatherupgrade.cfu_id, tb_combofatherupgrade.cfu_1, tb_combofatherupgrade.cfu_1price, tb_combofatherupgrade.cfu_2, tb_combofatherupgrade.cfu_2price, tb_combofatherupgrade.cfu_3, tb_combofatherupgrade.cfu_3price, tb_combofatherupgrade.cfu_4, tb_combofatherupgrade.cfu_4price, tb_combofatherupgrade.cfu_5, tb_combofatherupgrade.cfu_5price, tb_combofatherupgrade.cfu_6, tb_combofatherupgrade.cfu_6price, tb_combofatherupgrade.cfu_7, tb_combofatherupgrade.cfu_7price FROM tb_combofather LEFT JOIN tb_combofatherupgrade ON tb_combofatherupgrade.cf_id = tb_combofather.cf_id " + wherestr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The query is posted under the messagemain tag; the callback replaces the list data in
        // place and refreshes only the combo list adapter.
        new DWNet().loadNetPostUS("http://glassapi.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject object = new JSONObject(t.toString());
                    // A msg of 50 or more characters is reported as a network error; otherwise
                    // code 200 rebuilds the data and 201 shows a no-data toast, leaving the
                    // current list untouched.
                    if (object.getString("msg").length() < 50) {
                        if (object.getInt("code") == 200) {
                            // Both collections are cleared before parsing because parseObject
                            // appends to maps and refreshList appends to ComboGroupList; without
                            // this every group would appear twice after a reload.
                            ComboGroupList.clear();
                            maps.clear();
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject ob = array.getJSONObject(i);
                                parseObject(ob);
                            }
                            refreshList();
                            combochoicelistAdapter.notifyDataSetChanged();
                        } else if (object.getInt("code") == 201) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._zanWuShuJv_));
                        }
                    } else {
                        BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                    }
                    // Ends the refresh indicator whatever the response code; an exception thrown
                    // earlier skips it, and the error callback does not call it.
                    listview.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object t) {
                Toast.makeText(CombochoiceActivity.this.getBaseContext(), ResourcesUtils.getString(R.string.wangLuoChuXianYiChang), Toast.LENGTH_SHORT).show();
            }
        }, object, "messagemain");
    }

    // 加载套餐列表
    public void jiazaitaocan() {
        // Loads every active combo: cf_type 1 rows of the head store (Zd_id, or the store id when
        // Zd_id is null) plus cf_type 2 rows of the current store, newest cf_id first.
        String wherestr;
        JSONObject object = new JSONObject();
        // With no head store both branches filter on the same store id, so that store's type 1 and
        // type 2 combos are both loaded.
        wherestr = "where (" + "(tb_combofather.store_id" + " = " + (Application.getStore().getZd_id() == null ? Application.getStoreId() : Application.getStore().getZd_id()) + " and cf_type = 1) or " + "(tb_combofather.store_id" + " = " + Application.getStoreId() + " and cf_type = 2)) and " + "cf_status = " + 0 + " ORDER BY cf_id desc";
        try {
            object.put("code", "A10");
            object.put("accesstoken", "SELECT tb_combofather.cf_id, tb_combofather.store_id, tb_combofather.userid, tb_combofather.cf_NO, tb_combofather.cf_counts, tb_combofather.cf_price, tb_combofather.cf_name, tb_combofather.cf_status, tb_combofather.cf_time, tb_combofather.cf_remarks, tb_combofather.lens_price, tb_combofather.gframe_price, tb_combofather.sun_price, tb_combofather.presbyopic_price, tb_combofather.caresolution_price, tb_combofather.accessory_price, tb_combofather.cf_type, tb_combofather.contact_price, tb_combofather.cf_priceout, tb_combofather.cf_upgrade, tb_combofather.cf_upgradeprice, tb_combofather.storecreate_id, tb_combofather.cf_color, tb_combofather.cf_groupname, tb_combofatherupgrade.cfu_id, tb_combofatherupgrade.cfu_1, tb_combofatherupgrade.cfu_1price, tb_combofatherupgrade.cfu_2, tb_combofatherupgrade.cfu_2price, tb_combofatherupgrade.cfu_3, tb_combofatherupgrade.cfu_3price, tb_combofatherupgrade.cfu_4, tb_combofatherupgrade.cfu_4price, tb_combofatherupgrade.cfu_5, tb_combofatherupgrade.cfu_5price, tb_combofatherupgrade.cfu_6, tb_combofatherupgrade.cfu_6price, tb_combofatherupgrade.cfu_7, tb_combofatherupgrade.cfu_7price FROM tb_combofather LEFT JOIN tb_combofatherupgrade ON tb_combofatherupgrade.cf_id = tb_combofather.cf_id " + wherestr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://glassapi.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject object = new JSONObject(t.toString());
                    if (object.getString("msg").length() < 50) {
                        if (object.getInt("code") == 200) {
                            ComboGroupList.clear();
                            maps.clear();
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject ob = array.getJSONObject(i);
                                parseObject(ob);
                            }
                            // isFrist is cleared only after the first successful parse, so
                            // GroupName is filled by the first load alone and reloads reuse it.
                            isFrist = false;
                            refreshList();
                            rightadapter.notifyDataSetChanged();
                            combochoicelistAdapter.notifyDataSetChanged();
                        } else if (object.getInt("code") == 201) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._zanWuShuJv_));
                        }
                    } else {
                        BaseActivity.toast(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                    }
                    listview.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object t) {
                Toast.makeText(CombochoiceActivity.this.getBaseContext(), ResourcesUtils.getString(R.string.wangLuoChuXianYiChang), Toast.LENGTH_SHORT).show();
            }
        }, object, "messagemain");
    }

    /**
     * Creates the two spec pickers used by getgoodclassfy; each goods row they return becomes a
     * GoodsBean with num 1 and its count reduced by one, then is placed in its slot by
     * addInGoodsList.
     */
    private void initFlyDialog() {
        flydialog = new SaleSphCylChecked(this, new SaleSphCylChecked.SaleSphChecks() {
            @Override
            public void onCheckSuccess(Object t, View view, String rightDegree, String leftDegree, String ADDR, String ADDL, boolean isCloseL, boolean isCloseR) {
                JSONArray array;
                try {
                    array = new JSONArray(t.toString());
                    RightStr = "";
                    LeftStr = "";
                    // With both sides closed none of the branches runs and mat_status keeps its
                    // previous value.
                    if (!isCloseL && !isCloseR) {//单选  单行列
                        mat_status = "3";
                    } else if (!isCloseL && isCloseR) {
                        mat_status = "2";
                    } else if (isCloseL && !isCloseR) {
                        mat_status = "1";
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        // parseToLF must run before CreateGoodsBean.parseData because it writes
                        // store_type and eye_status into ob, from which the bean is then built.
                        parseToLF(ob, rightDegree, leftDegree);
                        GoodsBean bean = CreateGoodsBean.parseData(ob, ob.getInt("stock_type"), CombochoiceActivity.this);
                        bean.setNum(1);
                        // Example: a stock count of 5 with num 1 leaves currentCounts 4.
                        bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                        addInGoodsList(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The finished-glasses picker's rows go straight to addInGoodsList with no eye assignment.
        cpflydialog = new SaleSphCylCPGlassChecked(this, new SaleSphCylCPGlassChecked.SaleSphcpChecks() {
            @Override
            public void onCheckSuccess(Object t, View v, String siftMsg) {
                JSONArray array;
                try {
                    array = new JSONArray(t.toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        GoodsBean bean = CreateGoodsBean.parseData(ob, ob.getInt("stock_type"), CombochoiceActivity.this);
                        bean.setNum(1);
                        bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                        addInGoodsList(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Appends one ComboGroupBean per map entry in map order; callers clear ComboGroupList first.
     */
    protected void refreshList() {
        for (String key : maps.keySet()) {
            ComboGroupBean bean = new ComboGroupBean();
            bean.setGroupName(key);
            bean.setList(maps.get(key));
            ComboGroupList.add(bean);
        }
    }

    /**
     * Files one combo row under its group name: the row is mapped to ComboFather with fastjson,
     * added to the existing group list, or starts a new list (and a drawer entry while isFrist is
     * true).
     */
    protected void parseObject(JSONObject ob) throws JSONException {
        // A missing cf_groupname is inserted as an empty string so the fastjson mapping below sees
        // the field, and the next check files the row under the default-group label.
        if (!ob.has("cf_groupname")) {
            ob.put("cf_groupname", "");
        }
        String groupName = ob.getString("cf_groupname");
        if (groupName.equals("")) {
            groupName = ResourcesUtils.getString(R.string._moRenFenZu_);
        }

        ComboFather comboFather;
        comboFather = new ComboFather();
        comboFather = JSON.parseObject(ob.toString(), ComboFather.class);

        // Repeated group names share one list, so a group with three combos yields one
        // ComboGroupBean holding three entries.
        if (maps.containsKey(groupName)) {
            List<ComboFather> list = maps.get(groupName);
            list.add(comboFather);
        } else {
            List<ComboFather> list = new ArrayList<ComboFather>();
            if (isFrist) {
                GroupName.add(groupName);
            }
            list.add(comboFather);
            maps.put(groupName, list);
        }
    }

    /**
     * Toggles between the combo list and the detail panel; while the panel is shown the drawer is
     * locked closed so the filter drawer cannot cover it.
     */
    public void changePop() {
        if (isshowpop) {
            isshowpop = false;
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            linear_pop.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            isshowpop = true;
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            linear_pop.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a price-reckoned combo: rebuilds the slots with getGridList, sizes the single-row
     * grid, resets excess and upgrade labels to zero, then lets refreshPrice fill the real values.
     */
    public void refreshpopview(ComboFather comboFather) {
        this.comboFather = comboFather;
        getGridList(comboFather);
        int num = list.size();
        // Grid width is slot count × 460, matching the 450 column width plus 10 spacing; e.g. 3
        // slots give a width of 1380 with all slots in one row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(num * 460, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridview.setColumnWidth(cWidth); // 设置列表项宽
        gridview.setHorizontalSpacing(hSpacing); // 设置列表项水平间距
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(num); // 设置列数量=列表集合数
        gridview.setAdapter(adapter);
        jia.setVisibility(View.VISIBLE);
        linear_shengji.setVisibility(View.VISIBLE);
        tc_name.setText(ResourcesUtils.getString(R.string.taoCanMingCheng_colon) + comboFather.getCf_name());
        tc_remark.setText(ResourcesUtils.getString(R.string._taoCanShuoMing_colon_) + comboFather.getCf_remarks());
        // cf_price is text; Double.valueOf throws NumberFormatException when it is not numeric.
        tv_tcprice.setText(ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(comboFather.getCf_price())));
        for (int i = 0; i < tv_price.length; i++) {
            // Every excess label is reset first so slots of a previously shown combo do not keep
            // stale amounts.
            tv_price[i].setText(ResourcesUtils.getString(R.string._RMB_) + 0.0);
        }
        tv_shengji.setText(ResourcesUtils.getString(R.string._RMB_) + 0.0);
        tv_zongji.setText(ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(comboFather.getCf_price())));
        tv_shengji.setVisibility(View.VISIBLE);
        refreshPrice();
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds one ComboBeans per non-zero slot price, in the fixed order lens, frame, sun,
     * presbyopic, contact, care solution, accessory; slot i becomes type i+1 and its excess row is
     * shown or hidden to match.
     */
    private void getGridList(ComboFather comboFather) {
        list.clear();
        String[] str = {comboFather.getLens_price(), comboFather.getGframe_price(), comboFather.getSun_price(), comboFather.getPresbyopic_price(), comboFather.getContact_price(), comboFather.getCaresolution_price(), comboFather.getAccessory_price()};

        String[] upgrade_str = {comboFather.getCfu_1price(), comboFather.getCfu_2price(), comboFather.getCfu_3price(), comboFather.getCfu_4price(), comboFather.getCfu_5price(), comboFather.getCfu_6price(), comboFather.getCfu_7price()};
        ComboBeans bean;
        for (int i = 0; i < 7; i++) {
            // A slot is skipped only when its price text is exactly "0"; a value such as "0.0"
            // still creates a slot.
            if (!(str[i]).equals("0")) {
                bean = new ComboBeans();
                bean.setTc_Pirce(str[i]);
                bean.setTc_type(Integer.valueOf(comboFather.getCf_type()));
                bean.setType(i + 1);
                String typename = (i == 0 ? ResourcesUtils.getString(R.string._jingPian_) : (i == 1 ? ResourcesUtils.getString(R.string._jingJia_) : (i == 2 ? ResourcesUtils.getString(R.string._taiYangYanJing_) : (i == 3 ? ResourcesUtils.getString(R.string._chengPinYanJing_) : (i == 4 ? ResourcesUtils.getString(R.string._yinXingYanJing_) : (i == 5 ? ResourcesUtils.getString(R.string._huLiYe_) : (i == 6 ? ResourcesUtils.getString(R.string._peiJian_) : "")))))));
                bean.setTypename(typename);
                // An upgrade is offered only when cf_upgrade is "1" or "3" and the slot's cfu
                // price is not empty; the upgrade price is then what refreshPrice compares against
                // for an upgraded slot.
                if (comboFather.getCf_upgrade().equals("1") || comboFather.getCf_upgrade().equals("3")) {
                    if (TextUtils.isEmpty(upgrade_str[i])) {
                        bean.setHasupgrade(false);
                    } else {
                        bean.setHasupgrade(true);
                        bean.setUpgrade_Price(upgrade_str[i]);
                    }
                } else {
                    bean.setHasupgrade(false);
                }
                // "10" is the neutral discount: refreshPrice multiplies the excess by discount /
                // 10, so 10 leaves it unchanged.
                bean.setDiscount("10");
                linear[i].setVisibility(View.VISIBLE);
                list.add(bean);
            } else {
                linear[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the index of the first goodslist entry whose getUniqueStr equals the bean's, or -1
     * when none matches or the list is empty.
     */
    public static int isExists(GoodsBean bean) {
        for (int i = 0; i < goodslist.size(); i++) {
            if (goodslist.get(i).getUniqueStr().equals(bean.getUniqueStr())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the goods source for slot index; type 2 combos and other combos follow different
     * paths, and the request code chosen decides which extras onActivityResult reads back.
     */
    public void chooseGoods(int index, int type, JSONObject jsonobject) throws JSONException {
        Intent intent;
        if (type == 2) {
            // For type 2, indexes 2, 3, 6 and 7 open the selection screen filtered by the slot's
            // brand with request 999; indexes 1, 4 and 5 go to getgoodclassfy and its spec
            // pickers.
            if (index == 2 || index == 3 || index == 6 || index == 7) {
                intent = new Intent(this, SaleSelectGoodsActivity.class);
                intent.putExtra("type", index);
                intent.putExtra("status", "3");
                intent.putExtra("brand_S", CreateGoodsBean.getMBrand(jsonobject, index));
                intent.putExtra("store_id", Application.getStoreId());
                intent.putExtra("matching", true);
                startActivityForResult(intent, 999);
            } else {
                getgoodclassfy(jsonobject);
            }
        } else {
            intent = new Intent(this, SaleSelectGoodsActivity.class);
            intent.putExtra("type", index);
            intent.putExtra("status", "3");
            intent.putExtra("optometry", optometryStr);
            intent.putExtra("store_id", Application.getStoreId());
            intent.putExtra("matching", true);
            // For other combos the selection screen gets the optometry text; index 1 uses request
            // 222 so onActivityResult reads RightStr and LeftStr, while the rest use 999 and read
            // JJStr.
            if (index == 1) {
                startActivityForResult(intent, 222);
            } else {
                startActivityForResult(intent, 999);
            }
        }
    }

    /**
     * Turns a goods row into a sale bean built from the row's own stock_type, drops it when
     * checkCanSale fails, then places it with checklist and reprices.
     */
    protected void parseToGoodsBean(JSONObject goods_json, String stock_type) throws JSONException {
        // ityd_tuiwei is blanked on the row before the bean is built from it.
        goods_json.put("ityd_tuiwei", "");
        int type = goods_json.getInt("stock_type");
        GoodsBean bean = CreateGoodsBean.parseData(goods_json, type, CombochoiceActivity.this);

        // Checked before the count is reduced, so a rejected bean leaves the slots and prices
        // unchanged.
        if (!bean.checkCanSale(true)) {
            return;
        }

        bean.setNum(1);
        bean.setCurrentCounts(bean.getCounts() - bean.getNum());

        checklist(bean);
        adapter.notifyDataSetChanged();
        refreshPrice();
    }

    /**
     * Recomputes prices only for cf_type "1" combos; other combos keep the sell price set
     * elsewhere. The result is excess per slot, upgrade total, grand total and the per-slot
     * labels.
     */
    public void refreshPrice() {
        double upgrade_price = 0;
        double price = 0;
        if (comboFather.getCf_type().equals("1")) {
            double yichu_price = 0;
            for (int i = 0; i < list.size(); i++) {
                // The lens slot compares the sum of both lens prices with a single slot price; a
                // missing lens counts as 0.
                if (list.get(i).getType() == 1) {
                    if (list.get(i).getTclensbean1() != null || list.get(i).getTclensbean2() != null) {
                        if (list.get(i).isIsupgrade()) {
                            double a = new BigDecimal(String.valueOf(list.get(i).getTclensbean1() != null ? list.get(i).getTclensbean1().getPrice() : 0.0)).add(new BigDecimal(String.valueOf(list.get(i).getTclensbean2() != null ? list.get(i).getTclensbean2().getPrice() : 0.0))).doubleValue();
                            double b = 0;
                            if (list.get(i).getTclensbean1() != null) {
                                // Each present lens adds cf_upgradeprice once, so an upgraded pair
                                // adds it twice; e.g. 50 per lens gives b = 100.
                                b = new BigDecimal(String.valueOf(0.0)).add(new BigDecimal(String.valueOf(comboFather.getCf_upgradeprice()))).doubleValue();
                            }
                            if (list.get(i).getTclensbean2() != null) {
                                b = new BigDecimal(String.valueOf(b)).add(new BigDecimal(String.valueOf(comboFather.getCf_upgradeprice()))).doubleValue();
                            }
                            upgrade_price = new BigDecimal(String.valueOf(upgrade_price)).add(new BigDecimal(String.valueOf(b))).doubleValue();
                            // Empty discount means no scaling. Example: lenses 300 + 300 against
                            // an upgrade price of 400 with discount "8" give (600 − 400) × 8 / 10
                            // = 160.
                            if (TextUtils.isEmpty(list.get(i).getDiscount())) {
                                yichu_price = new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(list.get(i).getUpgrade_Price()))).doubleValue();
                            } else {
                                double yicc = new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(list.get(i).getUpgrade_Price()))).doubleValue();
                                BigDecimal bg3 = new BigDecimal(String.valueOf(list.get(i).getDiscount()));
                                yichu_price = new BigDecimal(String.valueOf(yicc)).multiply(bg3).divide(new BigDecimal(String.valueOf(10))).doubleValue();
                            }
                            // Only a positive excess counts toward price; a cheaper pick never
                            // lowers the total below cf_price.
                            if (yichu_price > 0) {
                                price = new BigDecimal(String.valueOf(price)).add(new BigDecimal(String.valueOf(yichu_price))).doubleValue();
                            }
                        } else {
                            double a = new BigDecimal(String.valueOf(list.get(i).getTclensbean1() != null ? list.get(i).getTclensbean1().getPrice() : 0.0)).add(new BigDecimal(String.valueOf(list.get(i).getTclensbean2() != null ? list.get(i).getTclensbean2().getPrice() : 0.0))).doubleValue();
                            if (TextUtils.isEmpty(list.get(i).getDiscount())) {
                                yichu_price = new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(list.get(i).getTc_Pirce()))).doubleValue();
                            } else {
                                double yicc = new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(list.get(i).getTc_Pirce()))).doubleValue();
                                BigDecimal bg3 = new BigDecimal(String.valueOf(list.get(i).getDiscount()));
                                yichu_price = new BigDecimal(String.valueOf(yicc)).multiply(bg3).divide(new BigDecimal(String.valueOf(10))).doubleValue();
                            }
                            if (yichu_price > 0) {
                                price = new BigDecimal(String.valueOf(price)).add(new BigDecimal(String.valueOf(yichu_price))).doubleValue();
                            }
                        }
                        // The signed excess is stored even when negative; the label loop below
                        // shows such values as 0, and checkYcPrice reads it to decide whether a
                        // discount may be set.
                        list.get(i).setYcPrice(yichu_price);
                    }
                } else {
                    // Non-lens slots use the single bean; a slot with no bean adds nothing and
                    // keeps its previous ycPrice.
                    if (list.get(i).getBean() != null) {
                        GoodsBean bean = list.get(i).getBean();
                        if (list.get(i).isIsupgrade()) {
                            // For a single item the upgrade price is added once per upgraded slot.
                            upgrade_price = new BigDecimal(String.valueOf(upgrade_price)).add(new BigDecimal(comboFather.getCf_upgradeprice())).doubleValue();
                            if (TextUtils.isEmpty(list.get(i).getDiscount())) {
                                yichu_price = new BigDecimal(String.valueOf(bean.getPrice())).subtract(new BigDecimal(String.valueOf(list.get(i).getUpgrade_Price()))).doubleValue();
                            } else {
                                double bb = new BigDecimal(String.valueOf(bean.getPrice())).subtract(new BigDecimal(String.valueOf(list.get(i).getUpgrade_Price()))).doubleValue();
                                BigDecimal bg3 = new BigDecimal(String.valueOf(list.get(i).getDiscount()));
                                yichu_price = new BigDecimal(String.valueOf(bb)).multiply(bg3).divide(new BigDecimal(String.valueOf(10))).doubleValue();
                            }
                            if (yichu_price > 0) {
                                price = new BigDecimal(String.valueOf(price)).add(new BigDecimal(String.valueOf(yichu_price))).doubleValue();
                            }
                        } else {
                            if (TextUtils.isEmpty(list.get(i).getDiscount())) {
                                yichu_price = new BigDecimal(String.valueOf(bean.getPrice())).subtract(new BigDecimal(String.valueOf(list.get(i).getTc_Pirce()))).doubleValue();
                            } else {
                                double bb = new BigDecimal(String.valueOf(bean.getPrice())).subtract(new BigDecimal(String.valueOf(list.get(i).getTc_Pirce()))).doubleValue();
                                BigDecimal bg3 = new BigDecimal(String.valueOf(list.get(i).getDiscount()));
                                yichu_price = new BigDecimal(String.valueOf(bb)).multiply(bg3).divide(new BigDecimal(String.valueOf(10))).doubleValue();
                            }
                            if (yichu_price > 0) {
                                price = new BigDecimal(String.valueOf(price)).add(new BigDecimal(String.valueOf(yichu_price))).doubleValue();
                            }
                        }
                        list.get(i).setYcPrice(yichu_price);
                    }
                }
            }

            // Example: cf_price 800, upgrade_price 100 and excess 160 give money 1060.
            double money = new BigDecimal(String.valueOf(upgrade_price)).add(new BigDecimal(String.valueOf(price))).add(new BigDecimal(comboFather.getCf_price())).doubleValue();
            for (int i = 0; i < list.size(); i++) {
                // Labels are indexed by type − 1, so each slot writes to its own row whatever its
                // position in list.
                if (list.get(i).getYcPrice() <= 0) {
                    tv_price[list.get(i).getType() - 1].setText(ResourcesUtils.getString(R.string._RMB_) + 0.0);
                } else {
                    tv_price[list.get(i).getType() - 1].setText(ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(list.get(i).getYcPrice()));
                }
                // An empty or "10" discount shows the default label; any other value shows the
                // discount itself.
                if (TextUtils.isEmpty(list.get(i).getDiscount())) {
                    btn_zk[list.get(i).getType() - 1].setText(ResourcesUtils.getString(R.string._zhe_));
                } else {
                    if (list.get(i).getDiscount().equals("10")) {
                        btn_zk[list.get(i).getType() - 1].setText(ResourcesUtils.getString(R.string._zhe_));
                    } else {
                        btn_zk[list.get(i).getType() - 1].setText(list.get(i).getDiscount());
                    }
                }
            }
            tv_shengji.setText(ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(upgrade_price));
            tv_zongji.setText(ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(money));
            // Sale sends the sell price as source, unpaid and payment amount, and the payment
            // result writes sjprice and ycpriceone into detection_type and detection_type2.
            comboFather.setSell_price(String.valueOf(money));
            comboFather.setYcpriceone(price);
            comboFather.setSjprice(upgrade_price);
        }
    }

    //扫码方式 单个组合销售 单个比较优惠。
    private void checklist(GoodsBean bean) throws JSONException {
        // Places a scanned or picked bean into its slot. For type 2 combos a slot accepts the bean
        // only when its brand list contains the bean's brand, otherwise a wrong-code toast is
        // shown.
        if (comboFather.getCf_type().equals("2")) {
            for (int i = 0; i < list.size(); i++) {
                if (bean.getType() == list.get(i).getType()) {
                    // 比较品牌
                    if (CreateGoodsBean.getMBrand(list.get(i).getStock_json(), list.get(i).getType()).contains(bean.getMbrand())) {
                        if (list.get(i).getType() == 1) {
                            if (list.get(i).getTclensbean1() == null) {
                                list.get(i).setTclensbean1(bean);
                            } else if (list.get(i).getTclensbean2() == null) {
                                list.get(i).setTclensbean2(bean);
                            }
                        } else {
                            list.get(i).setBean(bean);
                        }
                    } else {
                        toast(ResourcesUtils.getString(R.string.qingShiYongZhengQueDeErWeiMa_));
                    }
                }
            }
        } else {
            // For other combos, when the combo has a frame slot (type 2) but no sun slot (type 3),
            // a type 3 bean is accepted into the frame slot and that slot's label switches to the
            // _jingJia_taiYangYanJing_ string.
            boolean istwo = false;
            boolean isthree = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 2) {
                    istwo = true;
                }
                if (list.get(i).getType() == 3) {
                    isthree = true;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                // The cross-type placement happens before the type match below, so a type 3 bean
                // still also fills a type 3 slot if one exists.
                if (istwo && !isthree) {
                    if (bean.getType() == 3 && list.get(i).getType() == 2) {
                        list.get(i).setBean(bean);
                        list.get(i).setTypename(ResourcesUtils.getString(R.string._jingJia_taiYangYanJing_));
                    }
                }

                if (bean.getType() == list.get(i).getType()) {
                    // With cf_priceout "0", a bean priced above the slot's combo price is rejected
                    // with a toast; any other value accepts it and leaves the difference to
                    // refreshPrice.
                    if (comboFather.getCf_priceout().equals("0")) {// 限制
                        if (bean.getPrice() > Double.valueOf(list.get(i).getTc_Pirce())) {// 限制
                            toast(ResourcesUtils.getString(R.string._ciTaoCanBuYunXvBuYiChuJia_) + list.get(i).getTypename() + ResourcesUtils.getString(R.string._jiaGeDaYvTaoCanJiaGe_));
                        } else {
                            if (bean.getType() == 1) {
                                if (list.get(i).getTclensbean1() == null) {
                                    list.get(i).setTclensbean1(bean);
                                } else if (list.get(i).getTclensbean2() == null) {
                                    list.get(i).setTclensbean2(bean);
                                } else {
                                    // A third lens when both slots are full starts a new pair: it
                                    // goes to slot 1 and slot 2 is cleared.
                                    list.get(i).setTclensbean1(bean);
                                    list.get(i).setTclensbean2(null);
                                }
                            } else {
                                list.get(i).setBean(bean);
                            }
                        }
                    } else {// 不限制
                        // The unrestricted branch places beans by the same lens and single-slot
                        // rules as the restricted one, without the price check.
                        if (bean.getType() == 1) {
                            if (list.get(i).getTclensbean1() == null) {
                                list.get(i).setTclensbean1(bean);
                            } else if (list.get(i).getTclensbean2() == null) {
                                list.get(i).setTclensbean2(bean);
                            } else {
                                list.get(i).setTclensbean1(bean);
                                list.get(i).setTclensbean2(null);
                            }
                        } else {
                            list.get(i).setBean(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stocks in goods whose store_type is 2 before selling, then continues with Sale. With no such
     * goods, or a response code other than 200, Sale runs directly; a network error or JSON
     * failure stops the flow without selling.
     */
    private void RUKU() {
        try {
            JSONObject saveto = new JSONObject(); // 入库
            saveto.put("store_id", Application.getStoreId());
            JSONArray array = new JSONArray();
            for (int i = 0; i < goodslist.size(); i++) {
                GoodsBean bean = goodslist.get(i);
                // Only store_type 2 entries are sent; restored goods are set to 0 by
                // setGoodsAndOther and are never sent.
                if (bean.getStore_type() == 2) {
                    JSONObject object = new JSONObject();
                    // The index ties each response row back to its goodslist position, so
                    // goodslist must not change between this request and its callback.
                    object.put("index", String.valueOf(i));
                    object.put("goodsinfo", bean.getJson());
                    array.put(object);
                }
            }
            // An empty array skips the request entirely.
            if (array.length() == 0) {
                Sale();
                return;
            }
            saveto.put("array", array);
            new DWNet(this).loadNetPostUS("http://glassapi.example/android/saveByGoodsinfo.action", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object t) {
                    try {
                        JSONObject jsonobject = new JSONObject(t.toString());
                        if (jsonobject.getString("code").equals("200")) {
                            JSONArray array = jsonobject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                // Each response row writes degree_id and the store id into the
                                // bean's JSON and fields and marks it store_type 0, so a second
                                // pass would not send it again.
                                goodslist.get(array.getJSONObject(i).getInt("index")).getJson().put("degree_id", array.getJSONObject(i).getString("degree_id"));
                                goodslist.get(array.getJSONObject(i).getInt("index")).getJson().put("stock_storeId", Application.getStoreId());

                                goodslist.get(array.getJSONObject(i).getInt("index")).setDegree_id(array.getJSONObject(i).getString("degree_id"));
                                goodslist.get(array.getJSONObject(i).getInt("index")).setStore_type(0);
                                goodslist.get(array.getJSONObject(i).getInt("index")).setStore_id(Application.getStoreId());
                            }
                            Sale();
                        } else {
                            Sale();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object t) {

                }
            }, saveto, "RUKU4");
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
            case R.id.ibtn_dinghuofanhui:
                changePop();
                break;
            case R.id.btn_saves:

                break;
            case R.id.btn_sale:
                // goodslist is rebuilt from the slots on each press; a lens slot contributes up to
                // two beans, other slots one each.
                goodslist.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 1) {
                        if (list.get(i).getTclensbean1() != null) {
                            goodslist.add(list.get(i).getTclensbean1());
                        }
                        if (list.get(i).getTclensbean2() != null) {
                            goodslist.add(list.get(i).getTclensbean2());
                        }
                    } else {
                        if (list.get(i).getBean() != null) {
                            goodslist.add(list.get(i).getBean());
                        }
                    }
                }
                // With no goods in any slot the sale stops at a toast before any request.
                if (goodslist.size() <= 0) {
                    toast(ResourcesUtils.getString(R.string._qingSaoMiaoShangPin_));
                    return;
                }
                // A new member (isIsadd) is registered first by addvip, whose success calls RUKU;
                // otherwise RUKU starts at once.
                if (vip == null) {
                    RUKU();
                } else {
                    if (vip.isIsadd()) {
                        try {
                            addvip();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        RUKU();
                    }
                }
                break;
            case R.id.linear_jpzk:
            case R.id.btn_jpzk:
                // Each discount control passes its slot index 0–6; checkYcPrice decides whether a
                // discount may be set before the dialog opens.
                if (!checkYcPrice(0)) {
                    return;
                }
                ShowZhekouDialog(0);
                break;
            case R.id.linear_jjzk:
            case R.id.btn_jjzk:
                if (!checkYcPrice(1)) {
                    return;
                }
                ShowZhekouDialog(1);
                break;
            case R.id.linear_taiyangzk:
            case R.id.btn_taiyangzk:
                if (!checkYcPrice(2)) {
                    return;
                }
                ShowZhekouDialog(2);
                break;
            case R.id.linear_chengpinzk:
            case R.id.btn_chengpinzk:
                if (!checkYcPrice(3)) {
                    return;
                }
                ShowZhekouDialog(3);
                break;
            case R.id.linear_yinxingzk:
            case R.id.btn_yinxingzk:
                if (!checkYcPrice(4)) {
                    return;
                }
                ShowZhekouDialog(4);
                break;
            case R.id.linear_huliyezk:
            case R.id.btn_huliyezk:
                if (!checkYcPrice(5)) {
                    return;
                }
                ShowZhekouDialog(5);
                break;
            case R.id.linear_peijianzk:
            case R.id.btn_peijianzk:
                if (!checkYcPrice(6)) {
                    return;
                }
                ShowZhekouDialog(6);
                break;
            case R.id.btn_shaixuan:
                // The filter drawer opens only while the combo list is showing; changePop also
                // locks it closed in the detail panel.
                if (!isshowpop) {
                    drawer.openDrawer(Gravity.RIGHT);
                }
                break;
        }
    }

    /**
     * Looks at the first slot whose type is i + 1: returns false with a toast when its excess is 0
     * or less and its discount is not "0", true otherwise, and false without a toast when the
     * combo has no such slot.
     */
    private boolean checkYcPrice(int i) {
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getType() == i + 1) {
                if (list.get(j).getYcPrice() <= 0) {
                    if (list.get(j).getDiscount().equals("0")) {

                    } else {
                        toast(ResourcesUtils.getString(R.string._dangQianZanWuYiChu_));
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for a discount for slot type + 1 with a title chosen per slot and stores the result on
     * every slot of that type.
     */
    private void ShowZhekouDialog(final int type) {
        String title = "";
        switch (type) {
            case 0:
                title = ResourcesUtils.getString(R.string._jingPianYiChuJiaDaZhe_ziJianKongGe);
                break;
            case 1:
                title = ResourcesUtils.getString(R.string._jingJiaYiChuJiaDaZhe_ziJianKongGE);
                break;
            case 2:
                title = ResourcesUtils.getString(R.string._taiYangYanJingYiChuJiaDaZhe_ziJianKongGe);
                break;
            case 3:
                title = ResourcesUtils.getString(R.string._chengPinYanJingYiChuJiaDaZhe_ziJianKongGe);
                break;
            case 4:
                title = ResourcesUtils.getString(R.string._yinXingYanJingYiChuJiaDaZhe_ziJianKongGe);
                break;
            case 5:
                title = ResourcesUtils.getString(R.string._huLiYeYiChuJiaDaZhe_ziJianKongGe);
                break;
            case 6:
                title = ResourcesUtils.getString(R.string._peiJianYiChuJiaDaZhe_ziJianKongGe);
                break;
        }

        // The callback gets the entered text; empty text resets the discount and any value outside
        // 0–10 is rejected.
        new DialogUtil().showTuiWeiMoneyDialog(this, title, ResourcesUtils.getString(R.string._qingShuRu0_10_), new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object t) {
                if (!t.toString().equals("")) {
                    double ds = 0.0;
                    // For language version 1 the input is converted by (100 − t) / 10, e.g. 20
                    // becomes 8; other versions take the value as typed.
                    if (getLanguageVersion() == 1) {
                        BigDecimal bb = new BigDecimal("100").subtract(new BigDecimal(t.toString())).divide(new BigDecimal("10"));
                        ds = bb.doubleValue();
                    } else {
                        ds = Double.valueOf(t.toString());
                    }
                    // Values outside 0–10 reset the slot to "10" and show a toast without
                    // repricing, so the labels keep their old amounts until the next refresh.
                    if (ds > 10 || ds < 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getType() == type + 1) {
                                list.get(i).setDiscount("10");
                            }
                        }
                        BaseActivity.toast(ResourcesUtils.getString(R.string.qingShuRu0_10zhiJianDeShu));
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == type + 1) {
                            // Version 1 stores the converted value (e.g. "8.0"), other versions
                            // the text as entered.
                            list.get(i).setDiscount(getLanguageVersion() == 1 ? String.valueOf(ds) : t.toString());
                        }
                    }
                    refreshPrice();
                } else {
                    // Empty input resets matching slots to the neutral "10" and reprices.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == type + 1) {
                            list.get(i).setDiscount("10");
                            refreshPrice();
                        }
                    }
                }
            }

            @Override
            public void onFail(Object o) {

            }
        });
    }

    /**
     * Registers the new member with score 0, copies the returned customer and vip ids onto vip,
     * clears its isadd flag and continues with RUKU; codes not starting with "20" and error
     * callbacks end the flow silently.
     */
    private void addvip() throws JSONException {
        JSONObject object = new JSONObject();
        JSONObject obj = new JSONObject();

        object.put("customer_tel", vip.getCustomer_tel());
        object.put("customer_sex", vip.getCustomer_sex());
        object.put("customer_name", vip.getCustomer_name());
        object.put("vip_score", "0");
        object.put("vip_remarks", vip.getCustomer_remark());
        object.put("vip_type", vip.getVip_type());

        obj.put("jsonobj", object);
        obj.put("store_id", Application.getStoreId());

        new DWNet(this).loadNetPostUS("http://glassapi.example/android/saveStoreVip.action", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonobject = new JSONObject(t.toString());
                    // Any code beginning with "20", such as 200 or 201, counts as success; the
                    // first data row holds the ids.
                    if (jsonobject.getString("code").startsWith("20")) {
                        JSONArray array = jsonobject.getJSONArray("data");
                        JSONObject object = array.getJSONObject(0);

                        // When vip_idself is returned, br_vip becomes a separate View_vip with
                        // those ids; otherwise vip takes vip_cardId and becomes its own br_vip,
                        // which onActivityResult uses for score and yue updates.
                        if (object.has("vip_idself")) {
                            View_vip view_vip = new View_vip();
                            view_vip.setVip_id(object.getInt("vip_idself"));
                            view_vip.setVip_cardId(object.getString("vip_cardIdself"));
                            vip.setBr_vip(view_vip);
                            vip.setIsadd(false);
                            vip.setCustomer_id(object.getInt("customer_id"));
                            vip.setVip_id(object.getInt("vip_id"));
                        } else {
                            vip.setIsadd(false);
                            vip.setCustomer_id(object.getInt("customer_id"));
                            vip.setVip_id(object.getInt("vip_id"));
                            vip.setVip_cardId(object.getString("vip_cardId"));
                            vip.setBr_vip(vip);
                        }

                        // RUKU runs only after the ids are set, so Sale can send vip_id as
                        // ity_saleid.
                        RUKU();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object t) {


            }
        }, obj, 2);
    }

    /**
     * Order number generated by Sale; sendEMWPost reuses it for the template push and coupon
     * write-off even when the server returned another ity_Number.
     */
    private String saleNumber = "";

    /**
     * Builds the outbound order (ivtfather header plus detail rows) and hands it, wrapped in
     * paymsg, to the payment screen; nothing is saved here, saving happens in onActivityResult.
     */
    private void Sale() {
        JSONObject saveto = new JSONObject(); // 入库

        try {
            saveto.put("status", 0);
            JSONObject ivtfather = new JSONObject();
            // 出库
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            // 生成订单号
            saleNumber = DateUtil.sdf5.format(date) + MathUtils.getRandomString(4);
            ivtfather.put("ity_Number", saleNumber);// 订单
            // An anonymous sale sends an empty ity_saleid.
            if (vip == null) {
                ivtfather.put("ity_saleid", "");
            } else {
                ivtfather.put("ity_saleid", vip.getVip_id());
            }

            ivtfather.put("ity_uuid", StaticMethod.generateShortUUID(8));// uuid
            ivtfather.put("ity_date", date.getTime());
            ivtfather.put("ity_operatTime1", DateUtil.sdf2.format(date.getTime()));
            ivtfather.put("ity_operatTime3", "");
            ivtfather.put("ity_type", 1);
            // The sell price from refreshPrice (or cf_price for type 2 combos) is used as source,
            // unpaid and log amounts; at this point nothing is paid.
            ivtfather.put("ity_source", comboFather.getSell_price());
            ivtfather.put("ity_operatPerson3", 0);
            ivtfather.put("goods_detection", 0);
            ivtfather.put("ity_operatPerson2", Application.getCurrentUserId());
            ivtfather.put("ity_operatPersonId", Application.getCurrentUserId());
            ivtfather.put("ity_address", StaticMethod.getNotEmptyString(Application.getStore().getStore_address(), ""));
            ivtfather.put("ity_tel", Application.getStore().getStore_phone());

            ivtfather.put("store_id", Application.getStoreId());
            // A non-empty optometryStr must parse as JSON with optometry_id, otherwise the method
            // stops in the catch and the payment screen is not opened.
            if (TextUtils.isEmpty(optometryStr)) {
                ivtfather.put("ity_targetid", "");
            } else {
                JSONObject opt = new JSONObject(optometryStr);
                ivtfather.put("ity_targetid", opt.getString("optometry_id"));// 验光单id
            }
            // The order starts unpaid (ity_status −1, paid 0); onActivityResult overwrites these
            // from the actual payment.
            ivtfather.put("ity_status", -1);
            ivtfather.put("ity_glassesNum", 0);
            ivtfather.put("ity_unpaidPrice", comboFather.getSell_price());
            ivtfather.put("ity_paidPrice", 0);
            ivtfather.put("ity_logNumber", comboFather.getSell_price());
            ivtfather.put("ity_asid", comboFather.getCf_id());
            JSONArray array = new JSONArray();

            int sale_num = 0;
            goodsOrder = 0.0;
            // Only entries with num above 0 count. Example: two beans of num 1 with order prices
            // 100 and 250 give sale_num 2 and goodsOrder 350.
            for (int i = 0; i < goodslist.size(); i++) {
                if (goodslist.get(i).getNum() > 0) {
                    sale_num += goodslist.get(i).getNum();
                    goodsOrder = new BigDecimal(String.valueOf(goodsOrder)).add(new BigDecimal(String.valueOf(goodslist.get(i).getOrderPrice())).multiply(new BigDecimal(String.valueOf(goodslist.get(i).getNum())))).doubleValue();

                    // A type 5 bean with an unicodearray adds one detail row per code, setting
                    // number_uniCode before each parseGoodsJSON call; an empty array adds no row
                    // for that bean.
                    if (goodslist.get(i).getType() == 5) {
                        if (goodslist.get(i).getJson().has("unicodearray")) {
                            JSONArray unicodearray = (JSONArray) goodslist.get(i).getJson().get("unicodearray");
                            if (unicodearray.length() >= 1) {
                                for (int k = 0; k < unicodearray.length(); k++) {
                                    goodslist.get(i).setNumber_uniCode(unicodearray.getString(k));
                                    array.put(SaleSelectGoodsActivity.parseGoodsJSON(goodslist.get(i)));
                                }
                            }
                        } else {
                            array.put(SaleSelectGoodsActivity.parseGoodsJSON(goodslist.get(i)));
                        }
                    } else {
                        array.put(SaleSelectGoodsActivity.parseGoodsJSON(goodslist.get(i)));
                    }
                }
            }

            // The total unit count is written into both processStatus and ity_operatPerson1.
            ivtfather.put("processStatus", sale_num);
            ivtfather.put("ity_operatPerson1", sale_num);
            ivtfather.put("orderPrice", goodsOrder);

            saveto.put("ivtfather", ivtfather);
            saveto.put("detail", array);// 出库明细
            // Pay rows and update rows start empty; onActivityResult fills them once the payment
            // is known.
            saveto.put("paymathod", new JSONArray());// 支付相关数组
            saveto.put("array", new JSONArray());

            Bundle bundle = new Bundle();

            JSONObject paymsg = new JSONObject();
            paymsg.put("chukuJson", saveto);
            paymsg.put("body", ResourcesUtils.getString(R.string.shangPinMiaoShu));
            paymsg.put("subject", Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.shangPinMiaoShu));
            paymsg.put("paymoney", comboFather.getSell_price());
            paymsg.put("stored_id", Application.getStoreId());
            paymsg.put("targetid", Application.getStoreId());
            paymsg.put("goodsMoney", comboFather.getSell_price());
            // The goods list is posted as a sticky event, so subscribers that register after this
            // call still receive it.
            EventBus.getDefault().postSticky(new DataListEvent(goodslist));

            bundle.putString("payMsgJson", paymsg.toString());
            bundle.putSerializable("vip", vip);
            bundle.putSerializable("optometry", optometryStr);
            // The payment screen returns with REQUEST_CODE and is handled in onActivityResult.
            startActivityForResult(PayJieSuan.class, bundle, REQUEST_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SaleSphCylChecked flydialog;

    private SaleSphCylCPGlassChecked cpflydialog;
    private MyPopuwindow popwindow;
    /**
     * Spec value → stock count and spec value → price label, built by getgoodclassfy and handed to
     * the spec pickers.
     */
    protected JSONObject classfly = new JSONObject();
    protected JSONObject classprice = new JSONObject();

    /**
     * Handles three results: the payment screen (REQUEST_CODE with GET_CODE), the lens picker
     * (222) and the single-goods picker (999).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == GET_CODE && data != null) {
            // A missing cash extra counts as true.
            boolean isCash = data.getBooleanExtra("cash", true); //现金支付 或者刷卡结算后返回数据
            String printjson = data.getStringExtra("printjson");
            JSONObject object = null;
            try {
                object = new JSONObject(printjson);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // In the cash path the payment JSON becomes a saved order: header fields from LeftView
            // and the coupon, one pay row per method, a remainder row when underpaid, member score
            // and yue updates, and code status updates, all posted together.
            if (isCash) {
                try {
                    String nowTime = DateUtil.sdf2.format(Calendar.getInstance().getTime());
                    // QuanCodeJson is replaced only when the result carries QuanJson.
                    if (object.has("QuanJson")) {
                        QuanCodeJson = object.getJSONObject("QuanJson");
                    }
                    JSONObject postObj = new JSONObject(object.toString());
                    JSONObject chukuJson = postObj.getJSONObject("chukuJson");
                    JSONObject ivtfather = chukuJson.getJSONObject("ivtfather");
                    JSONObject leftView = object.getJSONObject("LeftView");

                    // −1 marks that no yikoujiaMoney was returned; ity_boxNumber and
                    // ity_orderPrice are written only when it was.
                    double yikoumoney = -1;
                    double yhmoney = 0.0;
                    if (object.has("yikoujiaMoney")) {
                        yikoumoney = object.getDouble("yikoujiaMoney");
                        yhmoney = object.getDouble("yikoujiaYHMonry");
                    }
                    // allDiscount defaults to 10 when absent.
                    ivtfather.put("wholediscount", object.has("allDiscount") ? object.getDouble("allDiscount") : 10);
                    ivtfather.put("ity_sjuid", leftView.getString("opter_id"));
                    ivtfather.put("ity_spuid", leftView.getString("sell_id"));
                    ivtfather.put("ity_remark", leftView.getString("sellRemark"));
                    ivtfather.put("ity_vd", leftView.getString("sell_vd"));
                    if (QuanCodeJson != null) {
                        ivtfather.put("ity_glassesNum1", QuanCodeJson.getString("code"));
                        ivtfather.put("ity_disPrice", QuanCodeJson.getString("youhui"));
                        ivtfather.put("lens_price", QuanCodeJson.getString("title"));
                    }
                    // Upgrade and excess totals are recorded only for cf_type "1" combos, the only
                    // ones refreshPrice fills.
                    if (comboFather != null) {
                        if (comboFather.getCf_type().equals("1")) {
                            ivtfather.put("detection_type", comboFather.getSjprice());
                            ivtfather.put("detection_type2", comboFather.getYcpriceone());
                        }
                    }
                    try {
                        // A non-empty Qtimes is parsed with DateUtil.sdf3 into epoch milliseconds;
                        // an unparsable value is logged and ity_sjtime left out.
                        if (!TextUtils.isEmpty(leftView.getString("Qtimes"))) {
                            ivtfather.put("ity_sjtime", DateUtil.sdf3.parse(leftView.getString("Qtimes")).getTime());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (yikoumoney != -1) {
                        ivtfather.put("ity_boxNumber", yikoumoney);
                        ivtfather.put("ity_orderPrice", yhmoney);
                    }
                    // paymoney is the order total; it is written as ity_logNumber before any
                    // adjustment.
                    JSONArray jsonarray = object.getJSONArray("payMathods");
                    double moneyall = object.getDouble("paymoney");
                    ivtfather.put("ity_logNumber", object.getDouble("paymoney"));
                    JSONArray array_save = new JSONArray();
                    double curMonry = 0;
                    boolean isUseYue = false;
                    double yue = 0;
                    // First pass: curMonry sums every method's payMoney, ity_operatTime3 takes the
                    // value of the last entry whose index is not "8", and yue the amount of the
                    // last entry with index "7".
                    for (int i = 0; i < jsonarray.length(); i++) {
                        curMonry = new BigDecimal(String.valueOf(curMonry)).add(new BigDecimal(String.valueOf(jsonarray.getJSONObject(i).getDouble("payMoney")))).doubleValue();
                        if (!jsonarray.getJSONObject(i).getString("index").equals("8")) {
                            ivtfather.put("ity_operatTime3", jsonarray.getJSONObject(i).getString("ity_operatTime3"));
                        }
                        if (jsonarray.getJSONObject(i).getString("index").equals("7")) {
                            isUseYue = true;
                            yue = jsonarray.getJSONObject(i).getDouble("payMoney");
                        }
                    }
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("payM_orderType", 1);
                        jsonobject.put("payM_moneyStatus", -1);
                        jsonobject.put("payM_accountType", 1);
                        // Entries other than index "8" record their own amount while the payments
                        // fall short of the total and the total moneyall once they cover it; index
                        // "8" entries always keep their own amount.
                        if (!jsonarray.getJSONObject(i).getString("index").equals("8")) {
                            if (moneyall > curMonry) {
                                jsonobject.put("payM_price", jsonarray.getJSONObject(i).getString("payMoney"));
                            } else {
                                jsonobject.put("payM_price", moneyall + "");
                            }
                        } else {
                            jsonobject.put("payM_price", jsonarray.getJSONObject(i).getString("payMoney"));
                        }
                        jsonobject.put("payM_time", nowTime);
                        jsonobject.put("payM_type", jsonarray.getJSONObject(i).getString("payMathodInt"));
                        jsonobject.put("store_id", object.getString("stored_id"));
                        jsonobject.put("targetid", object.getString("targetid"));
                        array_save.put(jsonobject);
                    }
                    // A coupon with a non-zero code adds a pay row of type 15 for its youhui
                    // amount.
                    if (QuanCodeJson != null) {
                        if (QuanCodeJson.getInt("code") != 0) {
                            JSONObject jsonobject = new JSONObject();
                            jsonobject.put("payM_orderType", 1);
                            jsonobject.put("payM_moneyStatus", -1);
                            jsonobject.put("payM_accountType", 1);
                            jsonobject.put("payM_price", QuanCodeJson.getString("youhui"));
                            jsonobject.put("payM_time", nowTime);
                            jsonobject.put("payM_type", 15);
                            jsonobject.put("store_id", object.getString("stored_id"));
                            jsonobject.put("targetid", object.getString("targetid"));
                            array_save.put(jsonobject);
                        }
                    }
                    // Underpaid example: total 600 with payments 200 + 300 gives curMonry 500, so
                    // the order stays at ity_status −1 with 100 unpaid and a type 8 row of 100;
                    // moneyall then drops to 500, which the score message below reports.
                    if (moneyall > curMonry) {
                        double dec = new BigDecimal(String.valueOf(moneyall)).subtract(new BigDecimal(String.valueOf(curMonry))).doubleValue();
                        ivtfather.put("ity_status", -1);
                        ivtfather.put("ity_unpaidPrice", dec);
                        ivtfather.put("ity_paidPrice", curMonry);
                        JSONObject jsonobject2 = new JSONObject();
                        jsonobject2.put("payM_orderType", 1);
                        jsonobject2.put("payM_moneyStatus", -1);
                        jsonobject2.put("payM_accountType", 1);
                        jsonobject2.put("payM_price", dec + "");
                        jsonobject2.put("payM_time", nowTime);
                        jsonobject2.put("payM_type", 8);
                        jsonobject2.put("store_id", object.getString("stored_id"));
                        jsonobject2.put("targetid", object.getString("targetid"));
                        array_save.put(jsonobject2);
                        moneyall = curMonry;
                        chukuJson.put("paymathod", array_save);// 支付相关数组
                    } else {
                        double dec = new BigDecimal(String.valueOf(curMonry)).subtract(new BigDecimal(String.valueOf(moneyall))).doubleValue();
                        ivtfather.put("ity_status", 0);
                        ivtfather.put("gframe_price", curMonry);
                        ivtfather.put("ity_paidPrice", object.getDouble("paymoney"));
                        ivtfather.put("ity_unpaidPrice", 0);
                    }
                    JSONArray array = new JSONArray();
                    JSONArray userarray = new JSONArray();
                    // Score, yue and their record rows are written only when vip and its br_vip
                    // exist.
                    if (vip != null) {
                        if (vip.getBr_vip() != null) {
                            // 积分 和余额同时修改
                            if (vip.getBr_vip().getVip_score() != null) {
                                // The local score grows by the integer part of the sum: 499.5 paid
                                // on a score of 100 gives 599.
                                vip.getBr_vip().setVip_score(new BigDecimal(String.valueOf(curMonry)).add(new BigDecimal(String.valueOf(vip.getBr_vip().getVip_score()))).intValue());
                            } else {
                                vip.getBr_vip().setVip_score(new BigDecimal(String.valueOf(curMonry)).intValue());
                            }

                            // 积分 tb vip where
                            JSONObject jsonVipobj = new JSONObject();
                            jsonVipobj.put("tb", "Vip");
                            JSONObject f = new JSONObject();
                            // The score change is sent as the expression text vip_score+amount
                            // with a where clause on br_vip's vip_id, in the update array.
                            f.put("vip_score", "vip_score" + "+" + curMonry + "");
                            jsonVipobj.put("obj", f);
                            jsonVipobj.put("where", " where " + "vip_id" + "=" + vip.getBr_vip().getVip_id());
                            array.put(jsonVipobj);
                            // 积分记录
                            jsonVipobj = new JSONObject();
                            jsonVipobj.put("tb", "Vipscore");
                            jsonVipobj.put("vip_id", vip.getBr_vip().getVip_id());
                            jsonVipobj.put("vipscore_score", curMonry);
                            jsonVipobj.put("vipscore_spend", curMonry);
                            String cont = "";
                            for (int i = 0; i < goodslist.size(); i++) {
                                // The spend mark joins every item's getPingming, each followed by
                                // an ideographic space.
                                cont += goodslist.get(i).getPingming() + "　";
                            }
                            jsonVipobj.put("vipscore_spendMark", cont);
                            jsonVipobj.put("vipscore_time", nowTime);
                            jsonVipobj.put("vipscore_status", 0);
                            userarray.put(jsonVipobj);

                            new VipDetailModel().sendVipScoreChanged(vip.getBr_vip().getVip_tel(), "str", "+", moneyall + "", true);

                            // Only payments with an index "7" entry deduct from vip_yue and add a
                            // VipRecharge record.
                            if (isUseYue) {// 余额支付
                                jsonVipobj = new JSONObject();
                                jsonVipobj.put("tb", "Vip");
                                JSONObject f2 = new JSONObject();
                                f2.put("vip_yue", "vip_yue" + "-" + yue + "");
                                jsonVipobj.put("obj", f2);
                                jsonVipobj.put("where", " where " + "vip_id" + "=" + vip.getBr_vip().getVip_id());
                                array.put(jsonVipobj);
                                //增加余额记录
                                jsonVipobj = new JSONObject();
                                // yueNow is the current vip_yue minus the amount paid from it;
                                // e.g. 300 − 120 = 180.
                                double yueNow = new BigDecimal(vip.getBr_vip().getVip_yue()).subtract(new BigDecimal(String.valueOf(yue))).doubleValue();
                                jsonVipobj.put("tb", "VipRecharge");
                                jsonVipobj.put("vip_id", vip.getBr_vip().getVip_id());
                                jsonVipobj.put("vc_yuenow", yueNow);
                                jsonVipobj.put("vc_yuelast", vip.getBr_vip().getVip_yue());
                                jsonVipobj.put("vc_jine", yue);
                                jsonVipobj.put("vc_time", nowTime);
                                jsonVipobj.put("vc_status", 1);
                                jsonVipobj.put("vc_type", 6);
                                userarray.put(jsonVipobj);
                            }
                        }
                    }
                    //如果是隐形就判断是否使用了盒码
                    for (int i = 0; i < goodslist.size(); i++) {
                        // Each goods entry with a non-empty unicodearray marks every code as sold
                        // with the current time: ContactUnicode rows for type 5, Unicode rows
                        // otherwise.
                        String bo = StaticMethod.getNotEmptyKeyValue(goodslist.get(i).getJson(), "unicodearray", "");
                        if (!TextUtils.isEmpty(bo)) {
                            JSONArray box = goodslist.get(i).getJson().getJSONArray("unicodearray");
                            for (int j = 0; j < box.length(); j++) {
                                JSONObject jsonobject = new JSONObject();
                                if (goodslist.get(i).getType() == 5) {
                                    jsonobject.put("tb", "ContactUnicode");
                                } else {
                                    jsonobject.put("tb", "Unicode");
                                }
                                JSONObject f = new JSONObject();
                                f.put("saleDate", "'" + nowTime + "'");
                                f.put("number_status", "2");
                                jsonobject.put("obj", f);
                                jsonobject.put("where", " where unicode_code" + "=" + "'" + box.getString(j) + "'");
                                array.put(jsonobject);
                            }
                        }
                    }
                    // savearray carries the new records, array the update rows and paymathod the
                    // pay rows built above.
                    chukuJson.put("savearray", userarray);
                    chukuJson.put("array", array);
                    chukuJson.put("paymathod", array_save);
                    // The whole order goes out in one request; only a code 200 response continues
                    // to printing, and an error shows the failure toast.
                    new DWNet().loadNetPostUS("http://glassapi.example/android/saveOut.do", new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            try {
                                JSONObject idss = new JSONObject(t.toString());
                                if (idss.getString("code").equals("200")) {
                                    // When the first data row carries a non-empty ity_Number, it
                                    // replaces the local number in ivtfather before printing.
                                    String ity_Number = ivtfather.getString("ity_Number");
                                    if (idss.getJSONArray("data").length() > 0) {
                                        ity_Number = StaticMethod.getNotEmptyKeyValue(idss.getJSONArray("data").getJSONObject(0), "ity_Number", ity_Number);
                                        ivtfather.put("ity_Number", ity_Number);
                                    }
                                    // printList is a separate list holding the same beans, so
                                    // rebuilding goodslist later does not change it.
                                    List<GoodsBean> printList = new ArrayList<>();
                                    for (int i = 0; i < goodslist.size(); i++) {
                                        printList.add(goodslist.get(i));
                                    }

                                    // Returns from the detail panel to the combo list before the
                                    // print steps.
                                    changePop();
                                    sendEMWPost(chukuJson, printList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Object t) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string.jieSuanShiBai));
                        }
                    }, chukuJson, 2);
                } catch (JSONException e) {
                    toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                    e.printStackTrace();
                }
            } else {
                // Non-cash results skip saving here and pass the returned print JSON straight to
                // sendEMWPost, which reads ivtfather from it.
                List<GoodsBean> printList = new ArrayList<>();
                for (int i = 0; i < goodslist.size(); i++) {
                    printList.add(goodslist.get(i));
                }
                changePop();
                try {
                    sendEMWPost(object, printList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Lens picker result: both lens slots are cleared, then the right and left lens (RightStr,
        // LeftStr) go through checklist; a lens failing checkCanSale leaves the method at once,
        // before the grid refresh and repricing.
        if (requestCode == 222 && resultCode != 0) {
            if (data != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 1) {
                        list.get(i).setTclensbean1(null);
                        list.get(i).setTclensbean2(null);
                    }
                }
                try {
                    if (!TextUtils.isEmpty(data.getStringExtra("RightStr"))) {
                        JSONObject rightStr = new JSONObject(data.getStringExtra("RightStr"));
                        GoodsBean bean = CreateGoodsBean.parseData(rightStr, rightStr.getInt("stock_type"), CombochoiceActivity.this);
                        if (!bean.checkCanSale(true)) {
                            return;
                        }
                        bean.setNum(1);
                        bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                        checklist(bean);
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("LeftStr"))) {
                        JSONObject leftStr = new JSONObject(data.getStringExtra("LeftStr"));
                        GoodsBean bean = CreateGoodsBean.parseData(leftStr, leftStr.getInt("stock_type"), CombochoiceActivity.this);
                        if (!bean.checkCanSale(true)) {
                            return;
                        }
                        bean.setNum(1);
                        bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                        checklist(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
            refreshPrice();
        }

        // Single-goods picker result: the JJStr row goes through the same check, count and
        // checklist steps, then the grid and prices refresh.
        if (requestCode == 999 && resultCode != 0) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.getStringExtra("JJStr"))) {
                    try {
                        JSONObject JJStr = new JSONObject(data.getStringExtra("JJStr"));
                        GoodsBean bean = CreateGoodsBean.parseData(JJStr, JJStr.getInt("stock_type"), CombochoiceActivity.this);
                        if (!bean.checkCanSale(true)) {
                            return;
                        }
                        bean.setNum(1);
                        bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                        checklist(bean);
                        adapter.notifyDataSetChanged();
                        refreshPrice();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posts the order number, amounts and customer to get a receipt QR url, then prints, pushes
     * template info, writes off the coupon and opens the print dialog; all of this runs inside the
     * success callback, and the error callback does nothing.
     */
    protected void sendEMWPost(JSONObject chukuJson, List<GoodsBean> list) throws JSONException {
        JSONObject postobj = new JSONObject();
        // Paid and unpaid amounts are read back from ivtfather as text, whichever path built it.
        postobj.put("ity_Number", chukuJson.getJSONObject("ivtfather").getString("ity_Number"));
        postobj.put("ity_paidPrice", chukuJson.getJSONObject("ivtfather").getString("ity_paidPrice"));
        postobj.put("ity_unpaidPrice", chukuJson.getJSONObject("ivtfather").getString("ity_unpaidPrice"));
        if (vip == null) {
            postobj.put("customer_id", 0);
            postobj.put("phone", 0);
        } else {
            postobj.put("customer_id", vip.getVip_id());
            postobj.put("phone", vip.getVip_tel());
        }
        postobj.put("appid", Application.getStore().getApp_id());
        postobj.put("store_id", Application.getStoreId());

        new DWNet(this).loadNetPostUS("http://glassapi.example/android/php/saleCode", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object t) {
                String erm = "";
                JSONObject open_obj;
                try {
                    // A null response leaves erm empty, which makes both print paths fall back to
                    // a fixed QR link.
                    if (t != null) {
                        open_obj = new JSONObject(t.toString());
                        String data = open_obj.getString("data");
                        // Removes every backslash from the data text before parsing it as an
                        // object.
                        data = data.replace("\\", "");
                        JSONObject dataobj = new JSONObject(data);
                        erm = dataobj.getString("url");// 返回二维码
                    }

                    // Printing with every section happens before the dialog; the dialog's print
                    // button allows another print with chosen sections.
                    printSaleDan(chukuJson, erm);

                    String padVersion = Application.getStore().getPad_versions();
                    if (!TextUtils.isEmpty(padVersion)) {
                        // On pads whose version text contains hdx065 in either case,
                        // HdxUtil.SetV12Power(1) is called when the first pay row's payM_type is
                        // "1"; failures are only logged.
                        if (padVersion.contains("hdx065") || padVersion.contains("HDX065")) {
                            JSONArray jsonarray = chukuJson.getJSONArray("paymathod");
                            if (jsonarray.getJSONObject(0).getString("payM_type").equals("1")) {
                                try {
                                    HdxUtil.SetV12Power(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    toast(ResourcesUtils.getString(R.string.jieSuanChengGong));

                    JSONObject obj = new JSONObject();
                    obj.put("number", saleNumber);
                    obj.put("type", "1");
                    obj.put("user_id", Application.getStore().getRegister_userid());
                    obj.put("store_id", Application.getStoreId());
                    obj.put("store_name", Application.getStore().getStore_name());
                    obj.put("customer_id", vip != null ? vip.getCustomer_id() : "");
                    JSONArray goodsinfo = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        GoodsBean bean = list.get(i);
                        JSONObject object = new JSONObject();
                        // Type 5 goods carrying wyminfo send batch number, production and expiry
                        // dates and usage time; others send empty strings, and brand is always
                        // sent.
                        if (bean.getType() == 5 && bean.getJson().has("wyminfo")) {
                            JSONObject wyminfo = bean.getJson().getJSONObject("wyminfo");// 隐形信息 生产日期
                            object.put("batch_no", wyminfo.getString("batch_no"));// 批号
                            object.put("produceDate", wyminfo.getString("produceDate"));// 生产日期
                            object.put("expirationDate", wyminfo.getString("expirationDate"));// 有效日期
                            object.put("contact_usetime", bean.getJson().getString("contact_usetime"));
                            object.put("brand", bean.getMbrand());
                        } else {
                            object.put("batch_no", "");
                            object.put("produceDate", "");
                            object.put("expirationDate", "");
                            object.put("contact_usetime", "");
                            object.put("brand", bean.getMbrand());
                        }
                        goodsinfo.put(object);
                    }
                    obj.put("goodsinfo", goodsinfo);
                    // Both callbacks are empty, so the outcome of this push does not affect the
                    // sale.
                    new DWNet().loadNetPostUS("http://glassapi.example/android/push/templateGet", new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object t) {
                        }

                        @Override
                        public void onError(Object t) {

                        }
                    }, "template_info", obj, 2);


                    // The write-off request is built and sent only when the payment returned a
                    // coupon.
                    JSONObject hexiao = null;
                    if (QuanCodeJson != null) {
                        hexiao = new JSONObject();
                        hexiao.put("code", QuanCodeJson.getString("code"));
                        hexiao.put("appid", Application.getStore().getApp_id());
                        hexiao.put("ity_Number", saleNumber);//订单号
                        hexiao.put("phone", vip != null ? vip.getVip_tel() : "");//手机号
                        hexiao.put("staff", Application.getCurrentUserId());
                    }
                    if (hexiao != null) {
                        new DWNet().loadNetPostUS("http://glassapi.example/android/php/hexiao", new IModel.AsyncCallback() {
                            @Override
                            public void onSuccess(Object t) {
                            }

                            @Override
                            public void onError(Object t) {

                            }
                        }, "post_data", hexiao, 2);
                    }

                    // The receipt dialog opens last; closing it finishes the activity.
                    showSalePrintDialog(chukuJson, erm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object t) {

            }
        }, "post_data", postobj, 2);
    }

    /**
     * Sum of order price × quantity over goodslist, recomputed by Sale and sent as orderPrice.
     */
    private double goodsOrder;

    /**
     * Shows the receipt dialog with order number, total, paid and unpaid amounts and any change;
     * the print button prints the ticked sections, and OK or any dismissal sets result 8738 and
     * finishes.
     */
    public void showSalePrintDialog(JSONObject chukuJson, String erm) throws JSONException {
        final JSONObject ivtfather = chukuJson.getJSONObject("ivtfather");
        String unpaidMoney = ivtfather.getString("ity_unpaidPrice");
        // gframe_price exists only in the fully paid cash path and holds the tendered sum;
        // otherwise ity_paidPrice is used.
        String paidMoney = ivtfather.has("gframe_price") ? ivtfather.getString("gframe_price") : ivtfather.getString("ity_paidPrice");
        String realMoney = ivtfather.getString("ity_logNumber");
        String ity_operatPerson1 = ivtfather.getString("ity_operatPerson1");
        String ity_source = ivtfather.getString("ity_source");
        // Change is paid minus total; e.g. 500 tendered on 480 gives 20.
        double payMoney = new BigDecimal(paidMoney).subtract(new BigDecimal(realMoney)).doubleValue();
        //生成打印小票提示弹框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = this.getLayoutInflater().inflate(R.layout.sale_print_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(new EditText(this));
        // The dialog is not shown once the activity is finishing or destroyed, since it cannot
        // attach to a window that is going away.
        if (!this.isFinishing() && !this.isDestroyed()) {
            dialog.show();
        }

        RelativeLayout r = (RelativeLayout) view.findViewById(R.id.rl_payInfo);
        ((TextView) view.findViewById(R.id.tv_order_num2)).setText(ivtfather.getString("ity_Number"));
        ((TextView) view.findViewById(R.id.tv_total_money2)).setText(realMoney + "");
        ((TextView) view.findViewById(R.id.tv_payment2)).setText(paidMoney + "");
        ((TextView) view.findViewById(R.id.tv_payment_date2)).setText(unpaidMoney + "");
        TextView tv_oK = (TextView) view.findViewById(R.id.tv_oK);
        TextView tv_mol = (TextView) view.findViewById(R.id.tv_mol);
        // Change is shown only when positive.
        if (payMoney > 0) {
            tv_mol.setVisibility(View.VISIBLE);
            tv_mol.setText(ResourcesUtils.getString(R.string._zhaoLingJinE_) + payMoney);
        } else {
            tv_mol.setVisibility(View.GONE);
        }
        final CheckBox cbuserjbxx = (CheckBox) view.findViewById(R.id.cbuserjbxx);
        final CheckBox cbusercfd = (CheckBox) view.findViewById(R.id.cbusercfd);
        final CheckBox cbuserxsd = (CheckBox) view.findViewById(R.id.cbuserxsd);
        final CheckBox cbstorecfd = (CheckBox) view.findViewById(R.id.cbstorecfd);
        final CheckBox cbpayinfo = (CheckBox) view.findViewById(R.id.cbpayinfo);
        RadioButton radbbut = (RadioButton) view.findViewById(R.id.radbbut);
        radbbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PrintAllOrder print = new PrintAllOrder();
                    // The five checkbox states are passed in order to printTaoCanOrder together
                    // with the order, customer, optometry and combo.
                    print.printTaoCanOrder(chukuJson, vip, optometryStr, comboFather, cbuserjbxx.isChecked(), cbusercfd.isChecked(), cbuserxsd.isChecked(), cbstorecfd.isChecked(), cbpayinfo.isChecked(), new CommonCallback<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            try {
                                JSONObject obj = (JSONObject) t;

                                int printCount = 1;
                                // 小票打印份数
                                Application.getApplicationInstance();
                                // A configured print count of 0 falls back to one copy.
                                int defPrintCount = Application.getSystemSetting().getSetting().getPrint().getSale().getNum();
                                printCount = (defPrintCount == 0) ? 1 : defPrintCount;
                                // When no QR url came back, a fixed fallback link is printed
                                // instead.
                                Application.dispatchHotReceipt(obj.getString("printMsg"), ResourcesUtils.getString(R.string.xiaoShouDan), TextUtils.isEmpty(erm) ? "http://weixin.qq.com/r/ExampleQrCode0000000" : erm, printCount);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Object o) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        tv_oK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // OK and dismissal both set result 8738 and finish, so the caller sees the same
                // result either way.
                setResult(8738);
                finish();
            }
        });

        startAnimation(r);

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int dialog_height = ResourcesUtils.getDimen(R.dimen.y800);
        int dialog_width = ResourcesUtils.getDimen(R.dimen.x600);
        p.width = dialog_height;
        p.height = dialog_width;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                setResult(8738);
                finish();
            }
        });
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(view);
        if (!this.isFinishing() && !this.isDestroyed()) {
            dialog.show();
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Slides the payment info block in over 1000 ms and keeps it at its end position.
     */
    private void startAnimation(RelativeLayout r) {
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        int duration = 1000;
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(true);
        r.startAnimation(translateAnimation);
    }

    //读取历史销售单信息 并刷新
    public void refreshTuiRecord(JSONObject data) {
        // Restores a saved sale: opens the detail panel and rebuilds comboFather, vip, slots, slot
        // goods and optometry from the d_cf, cus/vip, can, d_goods and otp parts, then reprices.
        if (!isshowpop) {
            changePop();
        }
        ComboFather comboFather;
        try {
            comboFather = JSON.parseObject(data.getJSONObject("d_cf").toString(), ComboFather.class);
            this.comboFather = comboFather;
            // 赋值vip
            if (data.getJSONArray("cus").length() != 0) {
                JSONObject cusobj = data.getJSONArray("cus").getJSONObject(0);
                JSONObject vipobj = data.getJSONArray("vip").getJSONObject(0);
                // Customer fields are copied over the vip object, so a key present in both takes
                // the customer's value; the merged object becomes vip and its own br_vip.
                Iterator<String> iterator = cusobj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    vipobj.put(key, cusobj.getString(key));
                }

                View_vip viplist = JSON.parseObject(vipobj.toString(), View_vip.class);
                this.vip = viplist;
                this.vip.setBr_vip(viplist);
            }

            // Slots must exist before setGoodsAndOther, which fills them by type.
            this.getGridList(comboFather);

            //赋值商品
            setGoodsAndOther(data.getJSONObject("can"), data.getJSONArray("d_goods"));

            //取出验光单
            if (data.getJSONArray("otp").length() != 0) {
                // Only the first optometry row is kept, as JSON text, for Sale to read
                // optometry_id from.
                JSONObject otpobj = data.getJSONArray("otp").getJSONObject(0);
                optometryStr = otpobj.toString();
            }

            // Same grid sizing as refreshpopview: slot count × 460 wide with one column per slot.
            int num = list.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(num * 460, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
            gridview.setColumnWidth(cWidth); // 设置列表项宽
            gridview.setHorizontalSpacing(hSpacing); // 设置列表项水平间距
            gridview.setStretchMode(GridView.NO_STRETCH);
            gridview.setNumColumns(num); // 设置列数量=列表集合数
            gridview.setAdapter(adapter);
            tc_name.setText(ResourcesUtils.getString(R.string._taoCanMingCheng_colon_) + comboFather.getCf_name());
            tc_remark.setText(ResourcesUtils.getString(R.string._taoCanShuoMing_colon_) + comboFather.getCf_remarks());
            tv_tcprice.setText(ResourcesUtils.getString(R.string._RMB_) + comboFather.getCf_price());
            for (int i = 0; i < tv_price.length; i++) {
                tv_price[i].setText(ResourcesUtils.getString(R.string._RMB_) + 0.0);
            }
            tv_shengji.setText(ResourcesUtils.getString(R.string._RMB_) + 0.0);
            tv_zongji.setText(ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(comboFather.getCf_price())));
            adapter.notifyDataSetChanged();
            refreshPrice();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For every slot, applies its saved state from can keyed by slot type (status "1" marks
     * upgrade, zhekou sets the discount) and places each saved goods row of the same type.
     */
    private void setGoodsAndOther(JSONObject can, JSONArray jsonArray) {
        try {
            for (int i = 0; i < list.size(); i++) {
                String key = String.valueOf(list.get(i).getType());
                if (can.has(key)) {
                    if (can.getJSONObject(key).getString("status").equals("1")) {
                        list.get(i).setIsupgrade(true);
                    }
                    list.get(i).setDiscount(can.getJSONObject(key).getString("zhekou"));
                }

                for (int j = 0; j < jsonArray.length(); j++) {
                    // Every goods row is parsed again for each slot, so a bean is created per slot
                    // and kept only by the slot whose type matches.
                    GoodsBean bean = CreateGoodsBean.parseData(jsonArray.getJSONObject(j), jsonArray.getJSONObject(j).getInt("stock_type"), this);
                    bean.setNum(1);
                    // store_type 0 keeps restored goods out of RUKU's stock-in array.
                    bean.setStore_type(0);
                    if (bean.getType() == list.get(i).getType()) {
                        if (bean.getType() == 1) {
                            // Lens rows with RandL 1 go to tclensbean1 with eye_status "1", all
                            // others to tclensbean2 with eye_status "2".
                            if (bean.getJson().getInt("RandL") == 1) {
                                bean.getJson().put("eye_status", "1");
                                list.get(i).setTclensbean1(bean);
                            } else {
                                bean.getJson().put("eye_status", "2");
                                list.get(i).setTclensbean2(bean);
                            }
                        } else {
                            list.get(i).setBean(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the combo order right after saving with every section enabled, in the configured
     * number of copies.
     */
    protected void printSaleDan(JSONObject chukuJson, String erm) {
        try {
            PrintAllOrder print = new PrintAllOrder();
            print.printTaoCanOrder(chukuJson, vip, optometryStr, comboFather, true, true, true, true, true, new CommonCallback<Object>() {

                @Override
                public void onSuccess(Object t) {
                    try {
                        JSONObject obj = (JSONObject) t;
                        int printCount = 1;
                        // 小票打印份数
                        Application.getApplicationInstance();
                        int defPrintCount = Application.getSystemSetting().getSetting().getPrint().getSale().getNum();
                        printCount = (defPrintCount == 0) ? 1 : defPrintCount;
                        Application.dispatchHotReceipt(obj.getString("printMsg"), ResourcesUtils.getString(R.string.xiaoShouDan), TextUtils.isEmpty(erm) ? "http://weixin.qq.com/r/ExampleQrCode0000000" : erm, printCount);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Object o) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes the detail panel; only from the combo list does it finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (isshowpop) {
            changePop();
        } else {
            finish();
        }
    }

    /**
     * Handles a scanned code while the detail panel is shown. The text up to and including the
     * first "?" must contain the expected path; a code without "?" gives an empty prefix and the
     * error toast.
     */
    @Override
    public void onChangeUserInfo(String mes) {
        if (isshowpop) {
            String str = mes.substring(0, mes.indexOf("?") + 1);
            if (str.contains("api.example/cx?")) {

                //扫码方式 单个组合销售 单个比较优惠。
                SaleModel.newInstance().getOrderBySaoModelEWM(mes, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        try {
                            String str = t.toString();
                            JSONObject jsonobject = new JSONObject(str);
                            // Code 200 adds each returned goods row to its slot; a row failing
                            // checkCanSale ends the loop and later rows are left out.
                            if (jsonobject.getString("code").equals("200")) {
                                JSONArray datas = jsonobject.getJSONArray("data");
                                JSONObject ob;
                                for (int i = 0; i < datas.length(); i++) {
                                    ob = datas.getJSONObject(i);
                                    GoodsBean bean = CreateGoodsBean.parseData(ob, ob.getInt("stock_type"), CombochoiceActivity.this);
                                    if (!bean.checkCanSale(true)) {
                                        return;
                                    }
                                    bean.setNum(1);
                                    bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                                    checklist(bean);
                                    adapter.notifyDataSetChanged();
                                    refreshPrice();
                                }
                            } else if (jsonobject.getString("code").equals("201")) {
                                // Code 201 opens a popup in which GoodsSaoMaUtils searches the
                                // returned data.
                                int height = ResourcesUtils.getDimen(R.dimen.y1300);
                                int width = ResourcesUtils.getDimen(R.dimen.x800);
                                popwindow = new MyPopuwindow(CombochoiceActivity.this, R.layout.newsale_inband_pop_layout, height,
                                        width);
                                new GoodsSaoMaUtils(CombochoiceActivity.this, popwindow, null, Application.getStoreId()).searchGoods(jsonobject.getJSONArray("data"), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
            } else {
                this.toast(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
            }
        }
    }

    /**
     * Fetches the slot definitions of a type 2 combo by cf_id; only on code 200 does it open the
     * detail panel and build the slots.
     */
    public void getTypeTwo(ComboFather comboFather) {
        try {
            JSONObject object = new JSONObject();
            object.put("cf_id", comboFather.getCf_id());
            new DWNet().loadNetPostUS("http://glassapi.example/jly5.0/web/findPackageModelTwo.action", new IModel.AsyncCallback() {

                @Override
                public void onSuccess(Object t) {
                    try {
                        JSONObject object = new JSONObject(t.toString());
                        // Any other code or an error leaves the screen on the combo list.
                        if (object.getString("code").equals("200")) {
                            JSONArray dataarray = object.getJSONArray("data");
                            changePop();
                            refreshpopviewType2(comboFather, dataarray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object t) {

                }
            }, object, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a type 2 combo: slots come from the server rows, upgrade controls are hidden and the
     * sell price is fixed at cf_price, since refreshPrice only reprices type 1.
     */
    protected void refreshpopviewType2(ComboFather comboFather, JSONArray dataarray) {
        try {
            this.comboFather = comboFather;
            this.getGridListType2(comboFather, dataarray);
            int num = list.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(num * 460, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
            gridview.setColumnWidth(cWidth); // 设置列表项宽
            gridview.setHorizontalSpacing(hSpacing); // 设置列表项水平间距
            gridview.setStretchMode(GridView.NO_STRETCH);
            gridview.setNumColumns(num); // 设置列数量=列表集合数
            gridview.setAdapter(adapter);
            // Upgrade controls are hidden because these slots never carry upgrade prices.
            jia.setVisibility(View.GONE);
            linear_shengji.setVisibility(View.GONE);
            tc_name.setText(ResourcesUtils.getString(R.string.taoCanMingCheng_colon) + comboFather.getCf_name());
            tc_remark.setText(ResourcesUtils.getString(R.string._taoCanShuoMing_colon_) + comboFather.getCf_remarks());
            tv_tcprice.setText(ResourcesUtils.getString(R.string._RMB_) + comboFather.getCf_price());
            for (int i = 0; i < tv_price.length; i++) {
                tv_price[i].setText(ResourcesUtils.getString(R.string._RMB_) + "0");
            }
            tv_shengji.setVisibility(View.GONE);
            tv_zongji.setText(ResourcesUtils.getString(R.string._RMB_) + comboFather.getCf_price());
            // Sale reads the sell price, so it is set here instead of by refreshPrice.
            comboFather.setSell_price(comboFather.getCf_price());
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all seven excess rows, then adds one slot per server row, using its stock_type as type
     * and keeping the row as stock_json, which checklist and chooseGoods read for the allowed
     * brands.
     */
    private void getGridListType2(ComboFather comboFather, JSONArray dataarray) throws JSONException {
        list.clear();
        for (int i = 0; i < linear.length; i++) {
            linear[i].setVisibility(View.GONE);
        }
        ComboBeans bean;
        for (int i = 0; i < dataarray.length(); i++) {
            bean = new ComboBeans();
            int stock_type = dataarray.getJSONObject(i).getInt("stock_type");
            bean.setStock_json(dataarray.getJSONObject(i));
            bean.setType(stock_type);
            // The slot's tc type comes from each row's cf_type, not from the combo.
            bean.setTc_type(dataarray.getJSONObject(i).getInt("cf_type"));
            String typename = (stock_type == 1 ? ResourcesUtils.getString(R.string._jingPian_) : (stock_type == 2 ? ResourcesUtils.getString(R.string._jingJia_) : (stock_type == 3 ? ResourcesUtils.getString(R.string._taiYangYanJing_) : (stock_type == 4 ? ResourcesUtils.getString(R.string._chengPinYanJing_) : (stock_type == 5 ? ResourcesUtils.getString(R.string._yinXingYanJing_) : (stock_type == 6 ? ResourcesUtils.getString(R.string._huLiYe_) : (stock_type == 7 ? ResourcesUtils.getString(R.string._peiJian_) : "")))))));
            bean.setTypename(typename);
            bean.setDiscount("10");
            list.add(bean);
        }
    }

    /**
     * Assigns one returned lens to a side by writing eye_status and storing its JSON text in
     * RightStr or LeftStr, following mat_status.
     */
    protected void parseToLF(JSONObject obj, String rightDegree, String leftDegree) {
        try {
            // store_type 0 is set on every row before any matching.
            obj.put("store_type", 0);
            if (mat_status.equals("3")) {
                // In mode "3" with equal degrees, the first lens becomes the "2"/RightStr one and
                // the second the "1"/LeftStr one; with different degrees degree_cyl is matched
                // against each side.
                if (rightDegree.equals(leftDegree)) {
                    if (RightStr.equals("")) {
                        obj.put("eye_status", "2");
                        RightStr = obj.toString();
                    } else {
                        obj.put("eye_status", "1");
                        LeftStr = obj.toString();
                    }
                } else {
                    if ((obj.getString("degree_cyl")).equals(rightDegree)) {
                        obj.put("eye_status", "2");
                        RightStr = obj.toString();
                    } else if ((obj.getString("degree_cyl")).equals(leftDegree)) {
                        obj.put("eye_status", "1");
                        LeftStr = obj.toString();
                    }
                }
            } else {
                // Modes "1" and "2" accept only a lens whose degree_cyl matches the right or left
                // degree respectively; other rows get no eye_status.
                if (mat_status.equals("1")) {
                    if ((obj.getString("degree_cyl")).equals(rightDegree)) {
                        obj.put("eye_status", "2");
                        RightStr = obj.toString();
                    }
                } else if (mat_status.equals("2")) {
                    if ((obj.getString("degree_cyl")).equals(leftDegree)) {
                        obj.put("eye_status", "1");
                        LeftStr = obj.toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONArray goodsJsonArray;

    /**
     * Loads the spec breakdown of one goods item and opens the matching picker: flydialog for
     * types 1 and 5, cpflydialog for type 4, the grid dialog otherwise.
     */
    public void getgoodclassfy(JSONObject goods_json) {
        try {
            JSONObject obj = new JSONObject();
            int stock_type = goods_json.getInt("stock_type");
            obj.put("type", stock_type);
            obj.put("store_id", Application.getStoreId());
            obj.put("stock_id", goods_json.getInt("stock_id"));
            new DWNet(this).loadNetPostUS("http://glassapi.example/android/GoodsClassify.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(final Object t) {
                    try {
                        JSONObject jsonobject = new JSONObject(t.toString());
                        // Only the first inner array of data is used; it is kept in goodsJsonArray
                        // because showGridDialog builds its adapter from it.
                        goodsJsonArray = jsonobject.getJSONArray("data").getJSONArray(0);

                        JSONObject obj;
                        classfly = new JSONObject();
                        for (int i = 0; i < goodsJsonArray.length(); i++) {
                            obj = goodsJsonArray.getJSONObject(i);
                            // The spec key depends on type: degree_cyl for 1, 4 and 5, colorNumber
                            // for 2 and 3, caresolution_rule for 6, accessory_size for 7; each key
                            // maps to its numbers count and to the RMB label plus price.
                            if (stock_type == 1 || stock_type == 4 || stock_type == 5) {
                                classfly.put(obj.getString("degree_cyl"), obj.getString("numbers"));
                                classprice.put(obj.getString("degree_cyl"), ResourcesUtils.getString(R.string._RMB_) + obj.getString("price"));
                            } else if (stock_type == 2 || stock_type == 3) {
                                classfly.put(obj.getString("colorNumber"), obj.getString("numbers"));// 颜色
                                classprice.put(obj.getString("colorNumber"), ResourcesUtils.getString(R.string._RMB_) + obj.getString("price"));
                            } else if (stock_type == 6) {
                                classfly.put(obj.getString("caresolution_rule"), obj.getString("numbers"));// 规格
                                classprice.put(obj.getString("caresolution_rule"), ResourcesUtils.getString(R.string._RMB_) + obj.getString("price"));
                            } else if (stock_type == 7) {
                                classfly.put(obj.getString("accessory_size"), obj.getString("numbers"));// 规格
                                classprice.put(obj.getString("accessory_size"), ResourcesUtils.getString(R.string._RMB_) + obj.getString("price"));
                            }
                        }
                        // Both pickers receive the optometry text and the store id along with the
                        // two spec maps.
                        if (stock_type == 1 || stock_type == 5) {
                            flydialog.showDialog(goods_json, stock_type, classfly, classprice, optometryStr, Application.getStoreId());
                        } else if (stock_type == 4) {
                            cpflydialog.showDialog(goods_json, stock_type, classfly, classprice, optometryStr, Application.getStoreId());
                        } else {
                            showGridDialog(goods_json, stock_type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object t) {


                }
            }, obj, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Dialog griddialog;
    public TextView tv_numer;

    /**
     * Grid picker for the remaining types: the adapter holds the chosen bean, and saving adds it
     * with num 1 through addInGoodsList.
     */
    public void showGridDialog(JSONObject goods_json, int stock_type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = this.getLayoutInflater().inflate(R.layout.sale_gridgoods_dialog, null);
        final AlertDialog dialog = builder.create();
        griddialog = dialog;
        dialog.setView(new EditText(this));
        griddialog.show();
        GridView grid = (GridView) view.findViewById(R.id.grid);
        // The sell flag passed to the adapter is true only when SaleActivity.DataJSON exists and
        // its o2 value is "1".
        boolean sell = (SaleActivity.DataJSON != null && StaticMethod.getNotEmptyKeyValue(SaleActivity.DataJSON, "o2", "").toString().equals("1"));
        final SaleGridFlyAdapter adapter = new SaleGridFlyAdapter(this, goodsJsonArray, goods_json, stock_type, sell);
        grid.setAdapter(adapter);
        tv_numer = (TextView) view.findViewById(R.id.tv_numer);
        ImageButton ibtn_dinghuofanhui = (ImageButton) view.findViewById(R.id.ibtn_dinghuofanhui);
        Button btn_saves = (Button) view.findViewById(R.id.btn_saves);

        ibtn_dinghuofanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                griddialog.dismiss();
            }
        });
        btn_saves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The bean currently held by the grid adapter is the one added.
                adapter.bean.setNum(1);
                adapter.bean.setCurrentCounts(adapter.bean.getCounts() - adapter.bean.getNum());
                addInGoodsList(adapter.bean);
                griddialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = griddialog.getWindow().getAttributes();
        int dialog_height = ResourcesUtils.getDimen(R.dimen.y718);
        int dialog_width = ResourcesUtils.getDimen(R.dimen.x513);
        p.width = dialog_height;
        p.height = dialog_width;
        griddialog.getWindow().setAttributes(p);
        griddialog.getWindow().setContentView(view);
        griddialog.show();
        griddialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the quantity popup over griddialog for a grid position; both callbacks here are empty.
     */
    public void showAddPopwin(int position, int numcount) {
        new DialogUtil().showAddPopwin(this, griddialog, position, numcount, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object t) {

            }

            @Override
            public void onFail(Object o) {

            }
        });
    }

    /**
     * Puts a picked bean into every slot of its type and records its JSON as that slot's
     * stock_json; unlike checklist there is no brand or price check and no repricing.
     */
    private void addInGoodsList(GoodsBean bean) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals(bean.getType())) {
                // 镜片
                if (list.get(i).getType() == 1) {
                    // When both lens slots are full they are cleared first, so a third lens starts
                    // a new pair in slot 1.
                    if (list.get(i).getTclensbean1() != null && list.get(i).getTclensbean2() != null) {
                        list.get(i).setTclensbean1(null);
                        list.get(i).setTclensbean2(null);
                    }
                    if (list.get(i).getTclensbean1() == null) {
                        list.get(i).setTclensbean1(bean);
                        list.get(i).setStock_json(bean.getJson());
                    } else if (list.get(i).getTclensbean2() == null) {
                        list.get(i).setTclensbean2(bean);
                        list.get(i).setStock_json(bean.getJson());
                    }
                } else {
                    if (list.get(i).getType().equals(bean.getType())) {//其他单个
                        list.get(i).setBean(bean);
                        list.get(i).setStock_json(bean.getJson());
                    }

                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Only a reference still pointing to this instance is cleared, so a newer instance's
        // reference survives.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }
}
