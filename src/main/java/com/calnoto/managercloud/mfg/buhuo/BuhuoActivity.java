/*
 * Runs the restock screen, which has two modes switched by a radio group: a paged list of goods
 * waiting to be restocked and a paged history of restock orders. refresh builds a SQL-style filter
 * string for whichever mode isGoods selects and hands it to the presenter. The results come back
 * through showBuhuoGoods or showBuhuoDan, which fill lists the adapters share. A right-hand drawer
 * lists supplier contacts grouped by group name, and the adapter's selectJson supplies the
 * supplier fields of the restock request. Submitting sends buhuoMap after a confirmation dialog.
 * On success the screen keeps the order uuid, requests printing and clears the selection.
 */
package com.calnoto.managercloud.mfg.buhuo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.view.CustomDatePicker;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补货首页
 */

public class BuhuoActivity extends BaseMVPCompatActivity<BuhuoContract.IBuhuoPresenter, BuhuoContract.IBuhuoModel> implements BuhuoContract.IBuhuoView, View.OnClickListener {
    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.drawer)
    DrawerLayout drawer;
    @BindView(R.id.linear_title1)
    LinearLayout linear_title1;
    @BindView(R.id.linear_title2)
    LinearLayout linear_title2;
    @BindView(R.id.linear_purchase)
    LinearLayout linear_purchase;
    @BindView(R.id.linaer_shaixuan)
    LinearLayout linaer_shaixuan;
    @BindView(R.id.linaer_gongyingshang)
    LinearLayout linaer_gongyingshang;
    @BindView(R.id.tv_purchasetitle)
    TextView tv_purchasetitle;
    @BindView(R.id.tv_allnumber)
    EditText tv_allnumber;
    @BindView(R.id.bt_reset)
    Button bt_reset;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    @BindView(R.id.rg_laiyuan)
    RadioGroup rg_laiyuan;
    @BindView(R.id.btn_scbh)
    Button bt_scbh;
    @BindView(R.id.record_listview)
    PullToRefreshListView record_listview;
    @BindView(R.id.goods_listview)
    PullToRefreshListView goods_listview;
    @BindView(R.id.el_store)
    ExpandableListView store_listview;
    @BindView(R.id.tv_storename)
    EditText tv_storename;
    @BindView(R.id.tv_customer)
    EditText tv_customer;
    @BindView(R.id.tv_phone)
    EditText tv_phone;
    @BindView(R.id.tv_remark)
    EditText tv_remark;
    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(R.id.bt_resetgys)
    Button bt_resetgys;
    private BuhuoStoreNexusAdapter storeadapter;//供应商适配器
    /**
     * startTime starts at a fixed lower bound. An empty endTime is replaced by the current time
     * when refresh runs while the end-time label is blank.
     */
    private String startTime = "2018-05-10 00:00:00", endTime = "";
    private BuhuoShopAdapter ShopAdapter;//商品适配器
    private BuhuoHistoryAdapter HisAdapter;//补货适配器
    CustomDatePicker customDatePicker1;
    /**
     * Page indexes are multiplied by pageSize to form the query offset, so page 2 starts at row
     * 40.
     */
    protected int goodspageNum = 0;//当前页，补货商品
    protected int recordspageNum = 0;//历史记录
    protected int pageSize = 20;//一页显示多少条
    private List<JSONObject> storelist = new ArrayList<>();//供应商数据集
    /**
     * Chooses both the query refresh sends and the list that changeList shows.
     */
    private boolean isGoods = true;//品牌数据标志
    private List<GoodsBean> goodsJsonList = new ArrayList<>();//商品数据
    /**
     * The same map is handed to ShopAdapter. changeAllnum sums its quantities and the confirm
     * dialog submits it.
     */
    private Map<String, GoodsBean> buhuoMap = new HashMap<>();//补货商品
    private List<JSONObject> buhuodanJsonList = new ArrayList<>();//历史记录集
    //补货成功后返回的单据uuid
    String ity_uuid = "";
    /**
     * Extra clause appended to the goods query. matchResult sets it for a single refresh and then
     * resets it to empty.
     */
    private String whereLogNumber = "";//引导码

    @Override
    public void getOrderBySao(String code, String name) {
        // Scanned codes take the same route as onChangeUserInfo. The name argument is not used.
        onChangeUserInfo(code);
    }

    @Override
    public boolean iscleartop() {
        return false;//不清除前面的页面
    }

    @Override
    public BasePresenter initPresenter() {
        return BuhuoPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.purchase_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        initListener();
        // Supplier contacts are requested once when the view is built. showFriend appends them to
        // storelist.
        mPresenter.getFriend(Application.getStoreId().toString());//获取门店联系人
    }

    private void initView() {
        tv_title.setText(ResourcesUtils.getString(R.string.stringno21));
        HisAdapter = new BuhuoHistoryAdapter(this, buhuodanJsonList);
        ShopAdapter = new BuhuoShopAdapter(this, goodsJsonList, buhuoMap);
        storeadapter = new BuhuoStoreNexusAdapter(this, storelist);
        store_listview.setAdapter(storeadapter);
        //补货商品列表
        goods_listview.setAdapter(ShopAdapter);
        goods_listview.setEmptyView(findViewById(R.id.emply_show));
        // Pull-down resets the page to 0 so showBuhuoGoods replaces the list. Pull-up moves to the
        // next page, whose rows are appended.
        goods_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                goodspageNum = 0;
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                goodspageNum++;
                refresh();
            }
        });
        //历史记录
        record_listview.setAdapter(HisAdapter);
        // Both lists use the same empty-state view.
        record_listview.setEmptyView(findViewById(R.id.emply_show));
        record_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                recordspageNum = 0;
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                recordspageNum++;
                refresh();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whichever list is active, at that list's current page number.
        refresh();
    }

    protected void refresh() {
        try {
            if (isGoods) {
                // Goods rows are filtered by type, flags and store, plus the optional log-number
                // clause (it starts with " and"), newest first. They are paged with "limit
                // offset,count": page 1 with size 20 gives "limit 20,20".
                String where = " where ity_type =11 and ity_operatPerson3=1  and ity_operatPerson1>0  and " +
                        " store_id =" + Application.getStoreId() + whereLogNumber + " ORDER BY ity_date DESC" +
                        " limit " + goodspageNum * pageSize + "," + pageSize;
                mPresenter.getBuHuoGoods(where);
            } else {
                JSONObject params = new JSONObject();
                // While no end time is picked, endTime is reset to now on every refresh, so the
                // open-ended range always reaches the present.
                if (TextUtils.isEmpty(time2.getText().toString())) {
                    endTime = DateUtil.getCurrentTime();
                }
                // The dates are compared as quoted strings. Picked dates use the "yyyy-MM-dd
                // HH:mm" form and the default start includes seconds.
                params.put("wherestr", " ( ity_type =18 or ( ity_type =0 and  ity_operatPerson3 in (100,101) )" +
                        " ) and ity_date between '" + startTime + "' and   '" + endTime + "'" + " ORDER " +
                        "BY ity_date " + "DESC" + " limit " + recordspageNum * pageSize + "," + pageSize);

                // Store id and order type go as separate parameters beside the filter string.
                params.put("store_id", Application.getStoreId());
                params.put("ity_type", 0);
                mPresenter.getBuHuoDan(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // Shown at start, this row is what opens the supplier drawer through onClick.
        linear_purchase.setVisibility(View.VISIBLE);
        rg_laiyuan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the flag unchanged, but changeList still runs and
                // refreshes.
                if (checkedId == R.id.cb1_shop) {
                    isGoods = true;
                } else if (checkedId == R.id.cb2_history) {
                    isGoods = false;
                }

                try {
                    changeList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onChangeUserInfo(String str) {
        // A null scan result is ignored.
        if (str == null) return;
        String str2 = str.toLowerCase(Locale.ROOT);
        // The first test is case-sensitive on the full prefix. The second matches "/jg?" anywhere,
        // ignoring case, so "X/JG?1" passes through the lowercased copy.
        if (str.contains("http://scan.example/jg?") || str2.contains("/jg?")) {
            mPresenter.getMatchThing(str);
        }
    }

    @Override
    public void matchResult(Object result) {
        try {
            // The scanned order's ity_Number is quoted through sqlLiteral so it can sit inside the
            // goods filter.
            whereLogNumber = " and ity_logNumber=" + sqlLiteral(new JSONObject(result.toString()).getString("ity_Number")) + " ";
            // Switching to goods mode goes through changeList, which itself calls refresh. Either
            // branch sends exactly one filtered request before the clause is cleared.
            if (!isGoods) {
                isGoods = true;
                changeList();
            } else
                refresh();
            whereLogNumber = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String sqlLiteral(String value) {
        // Doubles embedded single quotes and wraps the result, so a'b becomes 'a''b'.
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * With a supplier selected, its contact details fill the form. Without one, the drawer closes
     * and the form is emptied.
     */
    public void updateStore() {
        if (storeadapter.selectJson != null) {
            try {
                setStoreText();
                drawer.closeDrawer(Gravity.RIGHT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            drawer.closeDrawer(Gravity.RIGHT);
            clearGongyingMsg();
        }
    }

    /**
     * Clears the total quantity and remark as well as the supplier fields.
     */
    private void clearGongyingMsg() {
        tv_storename.setText("");
        tv_customer.setText("");
        tv_phone.setText("");
        tv_allnumber.setText("");
        tv_remark.setText("");
    }

    //给供应商框数据
    private void setStoreText() throws JSONException {
        tv_storename.setText(StaticMethod.getNotEmptyKeyValue(storeadapter.selectJson, "sts_remarks", ""));
        tv_customer.setText(StaticMethod.getNotEmptyKeyValue(storeadapter.selectJson, "boosname", ""));
        tv_phone.setText(StaticMethod.getNotEmptyKeyValue(storeadapter.selectJson, "sts_tel", ""));
    }

    private void changeList() throws JSONException {
        // The request goes out before the layout switches. Its data arrives later through
        // showBuhuoGoods or showBuhuoDan.
        refresh();
        if (isGoods) {//品牌商品
            tv_title.setText(ResourcesUtils.getString(R.string.stringno21));
            linear_title1.setVisibility(View.VISIBLE);
            linear_title2.setVisibility(View.GONE);
            linaer_shaixuan.setVisibility(View.GONE);
            linaer_gongyingshang.setVisibility(View.VISIBLE);
            bt_scbh.setVisibility(View.VISIBLE);
            goods_listview.setVisibility(View.VISIBLE);
            record_listview.setVisibility(View.GONE);
        } else {//历史记录
            tv_title.setText(ResourcesUtils.getString(R.string.stringno22));
            linear_title1.setVisibility(View.GONE);
            linear_title2.setVisibility(View.VISIBLE);
            linaer_shaixuan.setVisibility(View.VISIBLE);
            linaer_gongyingshang.setVisibility(View.GONE);
            bt_scbh.setVisibility(View.GONE);
            goods_listview.setVisibility(View.GONE);
            record_listview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBuhuoGoods(Object result) {
        try {
            JSONArray json = new JSONArray(result.toString());
            // The first page replaces the list and later pages append to it.
            if (goodspageNum == 0) {
                goodsJsonList.clear();
            }
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                // The goods type comes from stock_type when present, otherwise from goodsType, and
                // defaults to 0.
                GoodsBean bean = CreateGoodsBean.parseData(obj, obj.has("stock_type") ? obj.optInt("stock_type", 0) : obj.optInt("goodsType", 0), this);
                bean.setJson(obj);
                // The quantity starts from ity_operatPerson1, which the goods query requires to be
                // above 0.
                bean.setNum(obj.optInt("ity_operatPerson1", 0));
                goodsJsonList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the pull spinner always stops.
        ShopAdapter.notifyDataSetChanged();
        goods_listview.onRefreshComplete();
    }

    //历史
    @Override
    public void showBuhuoDan(Object result) {
        // The list is cleared before parsing, so a bad response for page 0 leaves it empty.
        if (recordspageNum == 0) {
            buhuodanJsonList.clear();
        }
        try {
            JSONArray json = new JSONArray(result.toString());
            for (int i = 0; i < json.length(); i++) {
                buhuodanJsonList.add(json.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HisAdapter.notifyDataSetChanged();
        record_listview.onRefreshComplete();
    }

    @Override
    @OnClick({R.id.time1, R.id.time2, R.id.bt_reset, R.id.linear_purchase, R.id.btn_scbh, R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time1://开始时间
                showTimeDialog(time1);
                break;
            case R.id.time2://结束时间
                showTimeDialog(time2);
                break;
            case R.id.bt_reset://重置
                clearTime();
                break;
            case R.id.back://返回
                finish();
                break;
            case R.id.linear_purchase://采购商供应商
                drawer.openDrawer(Gravity.RIGHT);
                break;
            case R.id.btn_scbh://补货
                // With nothing chosen for restock, a toast is shown and no dialog opens.
                if (buhuoMap.size() == 0) {
                    toast(ResourcesUtils.getString(R.string.stringno23));
                    return;
                }
                showTishiDialog(0);
                break;
        }

    }

    //时间选择器
    private void showTimeDialog(final TextView tv_time) {
        // The picker only chooses a date, while Calendar.getInstance keeps the current hour and
        // minute. Picking a date at 14:30 therefore yields "<date> 14:30".
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        final Calendar endCalendar = Calendar.getInstance();

        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, which matches Calendar.set.
                endCalendar.set(year, month, day);
                tv_time.setText(sdf.format(endCalendar.getTime()));
                if (tv_time == time1) {
                    startTime = tv_time.getText().toString();
                } else if (tv_time == time2) {
                    endTime = tv_time.getText().toString();
                }
                // A new time bound restarts the history from its first page so old rows are
                // replaced.
                recordspageNum = 0;
                refresh();
            }
        }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    //补货提示
    public void showTishiDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = ResourcesUtils.getString(R.string.stringno24);
        builder.setTitle(title).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                JSONObject json = new JSONObject();
                try {
                    // getString throws when the key is missing. The catch below then stops the
                    // request from being sent at all.
                    if (storeadapter.selectJson != null) {//选择了供应商
                        json.put("stsid", storeadapter.selectJson.getString("stsid"));//供应商
                        json.put("sts_tel", storeadapter.selectJson.getString("sts_tel"));//供应商
                    }
                    json.put("address", StaticMethod.getNotEmptyKeyValue(storeadapter.selectJson, "store_address", ""));
                    json.put("remark", tv_remark.getText().toString());
                    json.put("targetStore", StaticMethod.getNotEmptyKeyValue(storeadapter.selectJson, "targetStore", ""));//选择门店
                    json.put("targetStoreRemark", StaticMethod.getNotEmptyKeyValue(storeadapter.selectJson, "bossname", ""));//选择门店名

                    // The presenter receives the whole selection map together with the supplier,
                    // address and remark fields.
                    mPresenter.startBuhuo(buhuoMap, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getResources().getString(R.string.baoxiaonew_qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setMessage("\n" + title + "?\n").create().show();

    }

    //补货成功
    @Override
    public void BuhuoSuccess(Object result) {
        try {
            // If the response lacks ivtfather.ity_uuid, the previous uuid is kept and used for
            // printing.
            ity_uuid = new JSONObject(result.toString()).getJSONObject("ivtfather").getString("ity_uuid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPresenter.printBuhuo(result);
        //清除选中状态
        tv_allnumber.setText("");
        if (storeadapter.selectJson != null) {
            // The selection is cleared by repeating the adapter's click with the stored indexes,
            // view and object of the current choice.
            storeadapter.click(storeadapter.parentIndex, storeadapter.childIndex,
                    storeadapter.selectChildView, storeadapter.selectJson);
        }
        // Removal relies on GoodsBean equality, so rows leave the list only when they match the
        // beans held in the map.
        for (Map.Entry<String, GoodsBean> entry : buhuoMap.entrySet()) {
            goodsJsonList.remove(entry.getValue());
        }
        // Cleared after removing the rows, because the loop above needs its contents.
        buhuoMap.clear();
        ShopAdapter.notifyDataSetChanged();
    }

    @Override
    public void printBuhuo(Object result) {
        // The printed link is built from the uuid kept in BuhuoSuccess.
        Application.repeatPrint(result.toString(), "", ResourcesUtils.getString(R.string.buhuo), "http://scan" +
                ".example/bh?" + ity_uuid, 1);
    }

    //清空时间
    private void clearTime() {
        // Restores the same default start as the field declaration and moves the end to the
        // current time, without issuing a refresh.
        startTime = "2018-05-10 00:00:00";
        endTime = DateUtil.getCurrentTime();
        time1.setText("");
        time2.setText("");

    }

    //返回供应商联系人
    @Override
    public void showFriend(Object result) {
        try {//处理分组
            JSONArray sortArray = new JSONArray();
            JSONArray finalData = new JSONObject(result.toString()).getJSONArray("storefriend");
            for (int i = 0; i < finalData.length(); i++) {
                JSONObject json = finalData.getJSONObject(i);
                // Contacts without a group name get the default group label so they are grouped
                // together.
                if (TextUtils.isEmpty(json.getString("sts_groupname"))) {
                    json.put("sts_groupname", ResourcesUtils.getString(R.string.default_group));
                }
                sortArray.put(json);
            }
            List<JSONObject> list = ChaiFenx.groupByFileds(sortArray, "sts_groupname", ",", "");
            // Groups are appended, not replaced, so each response adds to what is already shown.
            storelist.addAll(list);
            storeadapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 跳转到详情
     *
     * @param obj1 补货单数据
     */
    public void jumpDetail(int parentPosition, final JSONObject obj1) {
        // The detail screen receives the order as a JSON string under the key "json".
        Bundle bundle = new Bundle();
        bundle.putString("json", obj1.toString());
        startActivity(BuhuoDetailActivity.class, bundle);
    }

    @Override
    public void showError(Object result) {//隐藏下拉
        // Also empties the total field, and stops the spinner of whichever list is active.
        tv_allnumber.setText("");
        if (isGoods) {
            goods_listview.onRefreshComplete();
        } else {
            record_listview.onRefreshComplete();
        }
    }

    //刷新一下数量
    public void changeAllnum() {
        // Adds up the quantity of every selected bean: quantities 3 and 5 show "8", and an empty
        // map shows "0".
        int all = 0;
        for (Map.Entry<String, GoodsBean> entry : buhuoMap.entrySet()) {
            int num = entry.getValue().getNum();
            all += num;
        }
        tv_allnumber.setText(all + "");
    }
}
