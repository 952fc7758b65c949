/*
 * Shows a paged, pull-to-refresh list of records with ity_type 8 for the current store, filtered
 * by a status radio group, an order number picked in the autocomplete box and a store picked in
 * the side drawer. Every filter change ends in searchMatchRecord, which builds a where string from
 * the shared fields pageNum, match_status, str and ity_stsid and hands it to the presenter. The
 * presenter's answer comes back through showMatchRecord, which replaces the rows on page 0 and
 * appends them otherwise. initView also asks the presenter for order numbers and store groups,
 * which arrive in showmatchingOrder and showFriend.
 */
package com.calnoto.managercloud.mfg.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.ui.goodsmanager.FilterAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchingRecordActivity extends BaseMVPCompatActivity<MatchRecordContract.IMatchRecordPresenter, MatchRecordContract.IMatchRecordModel> implements MatchRecordContract.IMatchRecordView, RadioGroup.OnCheckedChangeListener, View.OnClickListener{

    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    @BindView(R.id.listview)
    PullToRefreshListView listview;
    private MatchRecordAdapter matchRecordAdapter;
    /**
     * Zero-based page index; the query offset is pageNum * pageSize, so page 2 with size 20 starts
     * at row 40. It is reset to 0 whenever a filter changes, so that showMatchRecord replaces the
     * list instead of appending to it.
     */
    private int pageNum = 0;
    private int pageSize = 20;
    @BindView(R.id.lv_match_status)
    ListView lv_match_status;
    private MatchRecordStatusAdapter matchStatusadapter;
    @BindView(R.id.rg_recordzt)
    FlowRadioGroup type_group;
    @BindView(R.id.search)
    AutoCompleteTextView search;
    /**
     * str holds the order number chosen in the autocomplete, and null or empty means no number
     * filter; split is scratch space for cutting the date suffix off an entry.
     */
    String str,split[];
    private List<MatchRecordBean> msgList = new ArrayList<>();
    /**
     * ity_type stays at 8 in the shown code; match_status is a comma-separated list placed inside
     * an SQL in(...) on ity_operatPerson3, and empty means all statuses.
     */
    private String ity_type = "8", match_status = "";
    @BindView(R.id.tv_data)
    TextView tv_data;
    private List<String> autolist = new ArrayList<>();
    private FilterAdapter<String> autoAdapter;
    /**
     * Formats ity_date for the number/date entries shown in the autocomplete list.
     */
    public static final SimpleDateFormat sdf9 = new DateUtil.MSimpleDateFormat("yyyyMMdd");
    @BindView(R.id.dl_drawer)
    DrawerLayout dl_drawer;
    @BindView(R.id.el_store)
    ExpandableListView el_store;
    private FriendAdapter friendAdapter;
    private JSONArray mFriendJsonArray;
    private List<JSONObject> mFriendList = new ArrayList<JSONObject>();
    /**
     * Store id picked in the drawer; null or empty drops the ity_stsid condition from the query.
     */
    private String ity_stsid;

    @Override
    public BasePresenter initPresenter() {
        return MatchRecordPresenter.newInstance();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(ResourcesUtils.getString(R.string.match_title));
        tv_data.setVisibility(View.VISIBLE);
        chushihuaPullToRefreshView();
        chehuadianji();//测滑点击多店
        search.setVisibility(View.VISIBLE);
        search.setHint(ResourcesUtils.getString(R.string.stringno41));
        matchStatusadapter = new MatchRecordStatusAdapter(ResourcesUtils.getStringArray(R.array.match_status), this);
        lv_match_status.setAdapter(matchStatusadapter);
        matchRecordAdapter = new MatchRecordAdapter(msgList, this);
        listview.setAdapter(matchRecordAdapter);
        type_group.setOnCheckedChangeListener(this);
        // The order numbers for the autocomplete arrive later in showmatchingOrder.
        mPresenter.getMatchingOrder();
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {//根据选择的单号和当前状态查询配货记录
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageNum = 0;
                TextView tv = (TextView)view.findViewById(R.id.contentTextView);
                str = tv.getText().toString();
                // Entries are built as number/date, so only the part before the first slash is
                // kept as the filter; a value without a slash is used as it is.
                if(str.contains("/")){
                    split = str.split("\\/");
                    str = split[0].toString();
                }
                searchMatchRecord(match_status, false);
            }
        });
        el_store.setGroupIndicator(null);
        friendAdapter = new FriendAdapter(this, mFriendList);
        el_store.setAdapter(friendAdapter);
    }


    /**
     * Requests the store groups for the drawer, which arrive in showFriend, and routes taps on the
     * drawer layout to onClick, which opens it from the right.
     */
    private void chehuadianji() {

        mPresenter.getMatchFriend(Application.getStoreId().toString());
        dl_drawer.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 0 with the current filters each time the activity comes to the foreground;
        // resetting pageNum makes showMatchRecord replace the list rather than append.
        pageNum = 0;
        searchMatchRecord(match_status, false);
    }

    /**
     * Builds the request from the shared filter fields and sends it to the presenter. type_status
     * overwrites match_status before the where string is built. With clear true it also restarts
     * paging and unchecks the status group.
     */
    public void searchMatchRecord(String type_status, boolean clear) {
        if (clear) pageNum = 0;
        JSONObject jsonObj = new JSONObject();
        try {
            match_status = type_status;
            String stsidwhere = "";
            if (!TextUtils.isEmpty(ity_stsid)) {
                stsidwhere =" and ity_stsid="+ity_stsid;
            }
            jsonObj.put("store_id", Application.getStoreId());
            jsonObj.put("ity_type", ity_type);
            String statu = "";
            if (!TextUtils.isEmpty(match_status)) {
                statu = "  and ity_operatPerson3 in (" + match_status + ")";
            }
            String str = "";
            if(!TextUtils.isEmpty(this.str)) {
                str = " and ity_Number = '" + this.str+"'";
            }
            // Trace: status "-3,1", store 5, number N1 and page 1 give " ity_type=8  and
            // ity_operatPerson3 in (-3,1) and ity_stsid=5 and ity_Number = 'N1' ORDER BY ity_date
            // DESC limit 20,20".
            jsonObj.put("wherestr", "  ity_type=" + ity_type + statu + stsidwhere + str + " ORDER BY ity_date DESC limit " + pageNum * pageSize + "," + pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPresenter.getMatchRecord(jsonObj.toString());
        if (clear) {
            // The listener is detached around clearCheck, so clearing the selection does not call
            // onCheckedChanged and start a second search.
            type_group.setOnCheckedChangeListener(null);
            type_group.clearCheck();
            type_group.setOnCheckedChangeListener(this);
        }
    }

    private void chushihuaPullToRefreshView() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        ILoadingLayout startLabels = listview
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(ResourcesUtils.getString(R.string.pull_ing));
        startLabels.setRefreshingLabel(ResourcesUtils.getString(R.string.load_ing));
        startLabels.setReleaseLabel(ResourcesUtils.getString(R.string.load));

        // BOTH enables pull-down to refresh and pull-up to load the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setEmptyView(findViewById(R.id.emply_show));

        // 下拉刷新，上拉加载更多
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down drops the order-number filter and reloads page 0 with the current
                // status and store.
                search.setText("");
                str = null;
                pageNum = 0;
                searchMatchRecord(match_status, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page, and showMatchRecord appends the rows because
                // pageNum is no longer 0.
                pageNum++;
                searchMatchRecord(match_status, false);
            }
        });
    }

    /**
     * Receives the JSON array of records for the last query. An empty string only ends the refresh
     * animation and keeps the old rows. On page 0 the list is cleared first, so an empty array
     * there leaves the list empty and shows a toast.
     */
    @Override
    public void showMatchRecord(String jsonStr) {
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                listview.onRefreshComplete();
                return;
            }
            if (pageNum == 0) {
                msgList.clear();
            }
            JSONArray tempJa = new JSONArray(jsonStr.toString());
            if (tempJa.length() == 0) {
                toast(getString(R.string.empty_data));
            } else {
                for (int i = 0; i < tempJa.length(); i++) {
                    msgList.add(JSON.parseObject(tempJa.getJSONObject(i).toString(), MatchRecordBean.class));
                }
            }
            matchRecordAdapter.notifyDataSetChanged();
            listview.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    public void jumpToDetail(MatchRecordBean matchRecordBean) {
        mPresenter.getDetail(matchRecordBean);
    }

    public void printMatchLabel(MatchRecordBean matchRecordBean) {
        mPresenter.printMatchLabel(matchRecordBean);
    }

    /**
     * Bound to the back button through the binding class and set on the drawer layout in
     * chehuadianji; any other id is ignored.
     */
    @Override
    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.dl_drawer:
                dl_drawer.openDrawer(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onChangeUserInfo(String stringType) {
    }

    @Override
    public void startPrintLabel(Object MatchRecordBean) {
        if (Application.printUtils == null) {
            toast(ResourcesUtils.getString(R.string.print_pleaseSetting));
        }
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * Maps each status button to the ity_operatPerson3 values used in the in(...) clause, so
     * "-3,1" matches either value. An id not listed keeps the previous match_status. Paging
     * restarts at 0.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.cb1_daiqueren://待确认
                match_status = "0";
                break;
            case R.id.cb2_daishoujian://待收件（-3、1）
                match_status = "-3,1";
                break;
            case R.id.cb3_daipeihuo://待配货
                match_status = "2";
                break;
            case R.id.cb4_daijiagong://加工中
                match_status = "6,8,3,4,14,16";
                break;
            case R.id.cb5_daiqianshou://待签收
                match_status = "9";
                break;
            case R.id.cb5_daipeisong://待配送
                match_status = "15";
                break;
        }
        pageNum = 0;
        searchMatchRecord(match_status, false);
    }



    /**
     * Fills the autocomplete with "ity_Number/yyyyMMdd" strings, reading ity_date as epoch
     * milliseconds. The list is cleared first so repeated calls do not duplicate entries, and a
     * new FilterAdapter is set each time.
     */
    @Override
    public void showmatchingOrder(Object result) {
        autolist.clear();
        try {
            String data = result.toString();
            JSONObject object = new JSONObject(data);


            JSONArray array = object.getJSONArray("data");
            for(int i=0;i<array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                autolist.add(obj.getString("ity_Number")+"/"+sdf9.format(new Date(obj.getLong("ity_date"))));
            }
            autoAdapter = new FilterAdapter<String>(this,autolist);
            search.setAdapter(autoAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores with an empty sts_groupname get the default group name, so they still fall into one
     * group. The array is then grouped by that field with ChaiFenx.groupByFileds, and the groups
     * are appended to the drawer list.
     */
    @Override
    public void showFriend(String result) {
        try {
            JSONObject tempObj = new JSONObject(result);
            JSONArray jsonArray = tempObj.getJSONArray("storefriend");
            mFriendJsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                String sts_groupname = temp.getString("sts_groupname");
                if (TextUtils.isEmpty(sts_groupname)) {
                    temp.put("sts_groupname", ResourcesUtils.getString(R.string.default_group));
                }
                mFriendJsonArray.put(temp);
            }
            mFriendList.addAll(ChaiFenx.groupByFileds(mFriendJsonArray, "sts_groupname", ",", ""));
            friendAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the store held in friendAdapter.selectJson. With a selection, its stsid becomes the
     * filter and the rows are cleared at once, so the previous store's records are not shown while
     * the query runs. With none, the store filter is removed.
     */
    public void updateStore() {
        if (friendAdapter.selectJson != null) {
            try {
                pageNum = 0;
                ity_stsid = friendAdapter.selectJson.getString("stsid");
                msgList.clear();
                matchRecordAdapter.notifyDataSetChanged();
                searchMatchRecord(match_status, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ity_stsid = "";
            pageNum = 0;
            searchMatchRecord(match_status, false);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.match_record_layout;
    }
}
