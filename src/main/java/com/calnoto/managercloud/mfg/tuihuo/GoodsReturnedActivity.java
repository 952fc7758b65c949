/*
 * Shows a paged, pull-to-refresh list of goods-return records and lets the user narrow it by
 * store, by keyword, by a date range and by one of two type radio buttons. Each filter change sets
 * pageNum to 0 and calls searchRecord, or searchRecord2 after an autocomplete pick. These methods
 * build a query-condition string from the shared fields ity_type, ity_stsid, startTime, endTime
 * and the search box, and pass it to the presenter. The view callbacks handle the replies:
 * showGoodsreturned fills mproductionList and the suggestions, showNoMoreError and
 * showNetworkError end the refresh, and showFriend fills the store tree in the side menu.
 * jumpToDetail opens GoodsSaleActivity for one row.
 */
package com.calnoto.managercloud.mfg.tuihuo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.mfg.goodsreturn.GoodsSaleActivity;
import com.calnoto.managercloud.ui.goodsmanager.FilterAdapter;
import com.calnoto.managercloud.view.CustomDatePicker;
import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsReturnedActivity extends BaseMVPCompatActivity<GoodsReturnedContract.IGoodsReturnedPresenter, GoodsReturnedContract.IGoodsReturnedModel> implements GoodsReturnedContract.IGoodsReturnedView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * The annotated views below are assigned by GoodsReturnedActivity_ViewBinding from the layout
     * ids shown, and are set back to null by its unbind.
     */
    @BindView(R.id.back)
    ImageButton bt_back;
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.et_search)
    AutoCompleteTextView et_search;
    @BindView(R.id.ib_cancle)
    ImageButton ib_cancle;
    @BindView(R.id.ib_search)
    ImageButton ib_search;
    @BindView(R.id.lv_goodsone)
    PullToRefreshListView listview;
    @BindView(R.id.el_store)
    ExpandableListView el_store;
    @BindView(R.id.bt_reset)
    Button bt_reset;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.rg_peisongzt)
    FlowRadioGroup rg_peisongzt;
    /**
     * Grouped store rows behind friendAdapter; showFriend appends to this list without clearing it
     * first.
     */
    private List<JSONObject> mFriendList = new ArrayList<>();
    /**
     * Rebuilt by each showFriend call: the raw store rows, each with a non-empty group name.
     */
    private JSONArray mFriendJsonArray;
    private FriendAdapter friendAdapter;
    private GoodsReturnedAdapter goodsreturnedAdapter;
    /**
     * Rows shown by goodsreturnedAdapter, which holds this same instance, so changing it and then
     * calling notifyDataSetChanged redraws the list; jumpToDetail indexes into it.
     */
    private ArrayList<JSONObject> mproductionList = new ArrayList<JSONObject>();
    private CustomDatePicker customDatePicker;
    /**
     * Lower bound of the ity_date filter, used with a strict greater-than; picking a date in time1
     * replaces it with a bare date.
     */
    private String startTime = "2017-09-01 06:01:00";
    /**
     * Upper bound of the ity_date filter; chushihuaPullToRefreshView sets it to the current time
     * before the first search, and time2 replaces it with the picked date plus " 23:59:59".
     */
    private String endTime = "";
    /**
     * Zero-based page index; the query offset is pageNum * pageSize, so with pageSize 20 a pageNum
     * of 2 gives "limit 40,20".
     */
    public int pageNum = 0;
    public int pageSize = 20;
    /**
     * Holds "8" or "4", set by the radio group; "4" adds extra conditions to the query and
     * switches the title.
     */
    private String ity_type = "8";//默认拿出未确认的单子
    /**
     * Store id taken from friendAdapter.selectJson; when null or empty, searchRecord adds no store
     * condition.
     */
    private String ity_stsid;
    /**
     * Autocomplete entries of the form number/store/glassesNum, rebuilt from each reply.
     */
    private List<String> autolist = new ArrayList<String>();
    private FilterAdapter<String> autoAdapter;
    private String danhao;
    /**
     * Parts of danhao split on "/"; searchRecord2 matches only search[0].
     */
    private String[] search;

    @Override
    public BasePresenter initPresenter() {
        return GoodsReturnedPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsreturned;
    }

    @Override
    protected void initView(Bundle savedState) {
        initview();
        chushihuaPullToRefreshView();
        bt_back.setOnClickListener(this);
        bt_reset.setOnClickListener(this);
        time1.setOnClickListener(this);
        time2.setOnClickListener(this);
        ib_cancle.setOnClickListener(this);
        ib_search.setOnClickListener(this);
        rg_peisongzt.setOnCheckedChangeListener(this);
        pageNum = 0;
        searchRecord(pageNum);
    }

    private void initview() {
        // Requests the store tree for the current store; the result arrives as the JSON text
        // handled by showFriend.
        mPresenter.getFriend(this, Application.getStoreId().toString());
        title.setText(ResourcesUtils.getString(R.string.stringno60));//默认搜的是未确认
        tv_status.setText(ResourcesUtils.getString(R.string.stringno66));//默认显示的是退货状态
    }

    private void chushihuaPullToRefreshView() {
        // Looks the list up again by the same id that the binding already used.
        listview = (PullToRefreshListView) findViewById(R.id.lv_goodsone);
        //默认日期最新为今天
        endTime = DateUtil.getCurrentTime();


        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(ResourcesUtils.getString(R.string.pull_ing));
        startLabels.setRefreshingLabel(ResourcesUtils.getString(R.string.load_ing));
        startLabels.setReleaseLabel(ResourcesUtils.getString(R.string.load));
        // Pulling down reloads page 0; pulling up requests the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);               //设置上下拉都有效
        listview.setEmptyView(findViewById(R.id.emply_show)); //同时显示无数据界面
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNum = 0;
                searchRecord(pageNum);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // pageNum is advanced before the request; showNoMoreError steps it back when that
                // page comes back empty.
                pageNum++;
                searchRecord(pageNum);
            }
        });

        //搜索框
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    ib_cancle.setVisibility(View.GONE);
                } else {
                    ib_cancle.setVisibility(View.VISIBLE);
                }
            }
        });
        // The adapter gets this activity so that rows can reach methods such as jumpToDetail.
        goodsreturnedAdapter = new GoodsReturnedAdapter(mproductionList, GoodsReturnedActivity.this);
        listview.setAdapter(goodsreturnedAdapter);
        //左边菜单相关
        el_store.setGroupIndicator(null);
        // friendAdapter keeps the chosen store in selectJson, which updateStore reads.
        friendAdapter = new FriendAdapter(this, mFriendList);
        el_store.setAdapter(friendAdapter);

        et_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                 pageNum = 0;
                                                 // The suggestion row's contentTextView holds the
                                                 // entry built in showGoodsreturned.
                                                 final TextView textView = (TextView) view.findViewById(R.id.contentTextView);
                                                 danhao = textView.getText().toString();//得到字符串
                                                 // The regex "\\/" matches a literal slash, so
                                                 // "A001/Shop/G12" becomes ["A001", "Shop", "G12"].
                                                 search = danhao.split("\\/");
                                                 searchRecord2(pageNum);
                                             }
                                         }
        );

        //搜索框
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    pageNum = 0;
                    searchRecord(pageNum);//当删除完自动重新调用搜索，以显示全部的记录
                }
            }
        });
    }

    @Override
    protected void onChangeUserInfo(String userInfo) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onRestart() {
        // Reloads page 0 each time the activity comes back to the front, for example on return
        // from GoodsSaleActivity.
        super.onRestart();
        pageNum = 0;
        searchRecord(pageNum);//每次刷新一下
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_reset:
                // Reset restores type "8", clears the dates and the radio selection, empties the
                // box and reloads.
                ity_type = "8";
                clearAllSelect(0);//点击重置事件
                clearAllSelect(2);//重置单选布局
                et_search.setText("");
                pageNum = 0;
                searchRecord(pageNum);//刷新page=0
                break;
            case R.id.ib_cancle:
                et_search.setText("");
                ib_cancle.setVisibility(View.GONE);
                pageNum = 0;
                searchRecord(pageNum);
                break;
            case R.id.ib_search:
                // An empty keyword is refused with a toast and no request is sent.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    toast(getString(R.string.etcantnull));
                    return;
                }
                pageNum = 0;
                searchRecord(pageNum);//搜索按钮事件
                break;
            case R.id.time1:
                showTime(time1);
                break;
            case R.id.time2:
                showTime(time2);
                break;
        }
    }

    //点击重置事件
    private void clearAllSelect(int type) {
        switch (type) {
            case 0:
                startTime = "2017-09-01 00:00:00";
                endTime = DateUtil.getCurrentTime();
                time1.setText("");
                time2.setText("");
                break;
            case 2:
                // The listener is detached while clearing so that clearCheck does not run
                // onCheckedChanged, which would start another search.
                rg_peisongzt.setOnCheckedChangeListener(null);
                rg_peisongzt.clearCheck();
                rg_peisongzt.setOnCheckedChangeListener(this);
                break;

            default:
                startTime = "2017-09-01 00:00:00";
                endTime = DateUtil.getCurrentTime();
                time1.setText("");
                time2.setText("");
                rg_peisongzt.setOnCheckedChangeListener(null);
                rg_peisongzt.clearCheck();
                rg_peisongzt.setOnCheckedChangeListener(this);
                break;
        }
    }

    //时间筛选相关
    private void showTime(final TextView tv_time) {
        // The picker is bounded from its fixed start to the current minute, in "yyyy-MM-dd HH:mm"
        // form.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Only the date part before the space is kept for display and for the filter.
                tv_time.setText(time.split(" ")[0]);
                if (tv_time == GoodsReturnedActivity.this.time1) {
                    startTime = time.split(" ")[0];
                } else if (tv_time == GoodsReturnedActivity.this.time2) {
                    // Appending " 23:59:59" makes the end bound cover the whole picked day.
                    endTime = time.split(" ")[0] + " 23:59:59";
                }
                pageNum = 0;
                // The list is emptied at once so that old rows do not show while the new page 0
                // loads.
                mproductionList.clear();
                goodsreturnedAdapter.notifyDataSetChanged();
                searchRecord(pageNum);//刷新page=0
            }
        }, "2010-01-01 00:00", now);
        // The picker opens on the date already in the field, or on now when the field is blank.
        if (TextUtils.isEmpty(tv_time.getText().toString())) {
            customDatePicker.show(now);
        } else {
            customDatePicker.show(tv_time.getText().toString());
        }
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);//是否循环标志

    }

    @Override
    public void showFriend(String data1) {//门店和朋友圈
        try {
            JSONObject jsonObject = new JSONObject(data1);
            JSONArray jsonArray = jsonObject.getJSONArray("storefriend");
            mFriendJsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (TextUtils.isEmpty(json.getString("sts_groupname"))) {
                    json.put("sts_groupname", ResourcesUtils.getString(R.string.default_group));
                }
                mFriendJsonArray.put(json);
            }
            mFriendList.addAll(ChaiFenx.groupByFileds(mFriendJsonArray, "sts_groupname", ",", ""));
            friendAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the store chosen in friendAdapter. With a selection, its "stsid" becomes the store
     * filter, the list and the box are cleared, and page 0 is reloaded. Without one, the filter is
     * cleared and both searchRecord and searchRecord2 are sent.
     */
    public void updateStore() {
        if (friendAdapter.selectJson != null) {
            try {
                pageNum = 0;
                ity_stsid = friendAdapter.selectJson.getString("stsid");
                mproductionList.clear();
                et_search.setText("");
                goodsreturnedAdapter.notifyDataSetChanged();
                searchRecord(pageNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            ity_stsid = "";
            pageNum = 0;
            searchRecord(pageNum);
            et_search.setText("");
            searchRecord2(pageNum);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.cb1_daiqueren:
                ity_type = "8";
                pageNum = 0;
                mproductionList.clear();
                goodsreturnedAdapter.notifyDataSetChanged();
                searchRecord(pageNum);
                break;
            case R.id.cb2_daipeihuo:
                ity_type = "4";
                endTime = DateUtil.getCurrentTime();
                pageNum = 0;
                mproductionList.clear();
                goodsreturnedAdapter.notifyDataSetChanged();
                searchRecord(pageNum);
                break;
        }
        if (ity_type.equals("8")) {
            title.setText(ResourcesUtils.getString(R.string.stringno60));
        } else {
            title.setText(ResourcesUtils.getString(R.string.stringno153));
        }

    }


    @Override
    public void showGoodssale(String data) {

    }

    @Override
    public void showGoodsdataone(String data) {

    }

    @Override
    public void showNetworkError() {
        // A failed request empties the list and stops the refresh spinner, so stale rows are not
        // left on screen.
        toast(ResourcesUtils.getString(R.string.stringno55));
        mproductionList.clear();
        goodsreturnedAdapter.notifyDataSetChanged();
        listview.onRefreshComplete();
    }

    @Override
    public void showNoMoreError() {
        toast(ResourcesUtils.getString(R.string.stringno56));
        if (pageNum > 0) {
            pageNum--;
        } else {
            mproductionList.clear();
        }
        goodsreturnedAdapter.notifyDataSetChanged();
        listview.onRefreshComplete();
    }

    @Override
    public void showGoodsreturned(String data1) {
        autolist.clear();
        if (pageNum == 0) {
            mproductionList.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(data1);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                mproductionList.add(json);
                // The store shown in a suggestion is customer_name, or targetStore when
                // customer_name is empty or absent.
                String targetStore = json.optString("customer_name", "");
                if (TextUtils.isEmpty(targetStore)) {//如果空了就拿另一个值
                    targetStore = json.optString("targetStore", "");
                }
                autolist.add(json.optString("ity_Number", "") + "/" + targetStore + "/" + json.optString("ity_glassesNum", ""));
                autoAdapter = new FilterAdapter<String>(this, autolist);
                et_search.setAdapter(autoAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        goodsreturnedAdapter.notifyDataSetChanged();
        listview.onRefreshComplete();
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public void showallGoodsdataone(String data) {

    }

    @Override
    public void showgtionsback(String data) {

    }

    @Override
    public void showsaomareturn(String data) {

    }

    //转义单引号和反斜杠，避免搜索内容破坏拼接的查询条件
    private String escapeSql(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Builds the condition from the store id, the box text matched with LIKE on ity_glassesNum and
     * ity_Number, and the open date range. Type "4" adds the processStatus and ity_glassesNum1
     * conditions. Rows are newest first, with a limit of num*pageSize,pageSize; num 1 gives "limit
     * 20,20".
     */
    public void searchRecord(final int num) {
        String ity_stsid2 = "";
        if (!TextUtils.isEmpty(ity_stsid)) {
            ity_stsid2 = " and ity_stsid=" + ity_stsid;
        }
        String search = "";
        if (!TextUtils.isEmpty(et_search.getText().toString())) {
            String keyword = escapeSql(et_search.getText().toString());
            search = " and" + " ( ity_glassesNum  like '%" + keyword + "%' or ity_Number like  '%" + keyword + "%') ";
        }
        String sql = "";
        if (ity_type.equals("4")) {
            sql = "ity_type =" + ity_type + ity_stsid2 + search + " and " + " " + " (" + " ity_date > '" + startTime + "' and ity_date < '" + endTime + " ' )" + " " + " And ity_operatPerson3 !=17 And processStatus =1 And ity_glassesNum1 = 8 ORDER BY ity_date DESC limit " + num * pageSize + "," + pageSize;
        } else {
            sql = "ity_type =" + ity_type + ity_stsid2 + search + " and " + " " + " (" + " ity_date > '" + startTime + "' and ity_date < '" + endTime + " ' )" + " " + " And ity_operatPerson3 !=17   ORDER BY ity_date DESC limit " + num * pageSize + "," + pageSize;
        }
        mPresenter.getGoodsreturned(this, Application.getStoreId().toString(), sql);
    }

    /**
     * 搜索显示
     */
    private void searchRecord2(final int num) {
        String search = "";
        if (!TextUtils.isEmpty(et_search.getText().toString())) {
            String keyword = escapeSql(this.search[0]);
            search = " and" + " ( ity_glassesNum  like '%" + keyword + "%' or ity_Number like  '%" + keyword + "%' or b.store_name like '%" + keyword + "%' ) ";
        }
        String sql = "";
        if (ity_type.equals("4")) {
            sql = "ity_type =" + ity_type + search + " and " + " " + " (" + " ity_date > '" + startTime + "' and ity_date < '" + endTime + "' )" + " " + " And ity_operatPerson3 !=17  And processStatus =1 And ity_glassesNum1 = 8 ORDER BY ity_date DESC limit " + num * pageSize + "," + pageSize;
        } else {
            sql = "ity_type =" + ity_type + search + " and " + " " + " (" + " ity_date > '" + startTime + "' and ity_date < '" + endTime + "' )" + " " + " And ity_operatPerson3 !=17   ORDER BY ity_date DESC limit " + num * pageSize + "," + pageSize;
        }

        mPresenter.getGoodsreturned(this, Application.getStoreId().toString(), sql);

    }

    /**
     * Opens GoodsSaleActivity for the row at index, passing ity_id, a store_id and the whole row
     * as the JSON string "fatherJson". A missing ity_id shows a toast and stays on this screen. A
     * missing store_id falls back to the current store. Any exception, such as an index out of
     * range, is printed and nothing opens.
     */
    public void jumpToDetail(int index) {
        Bundle bundle = new Bundle();
        try {
            String ity_id = mproductionList.get(index).optString("ity_id", "");
            String store_id = mproductionList.get(index).optString("store_id", "");
            if (TextUtils.isEmpty(ity_id)) {
                Toast.makeText(GoodsReturnedActivity.this, "该单据缺少 ity_id，无法打开", Toast.LENGTH_SHORT).show();
                return;
            }
            bundle.putString("ity_id", ity_id);
            if (TextUtils.isEmpty(store_id)) {
                bundle.putString("store_id", Application.getStoreId().toString());
            } else {
                bundle.putString("store_id", store_id);
            }
            bundle.putString("fatherJson", mproductionList.get(index).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startActivity(GoodsSaleActivity.class, bundle);
    }


}
