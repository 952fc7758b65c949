/*
 * Shows a paged, pull-to-refresh list of records. They are filtered by a date range, by the search
 * box text, and optionally by the stsid of a friend store chosen in an expandable list.
 * searchRecord() builds a where-clause string and passes it to the presenter's getGoods(). The
 * presenter answers through showGoods(), showNetworkError() or showNoMoreError(). The shared
 * pageNum decides whether a response replaces the list (0) or is appended to it. The friend list
 * is requested once at start and grouped by "sts_groupname" in showFriend(). updateStore() is
 * called back on selection and sets or clears the ity_stsid filter before reloading page 0.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.ui.goodsmanager.FilterAdapter;
import com.calnoto.managercloud.view.CustomDatePicker;
import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends BaseMVPCompatActivity<GoodsContract.IGoodsPresenter,GoodsContract.IGoodsModel>
        implements GoodsContract.IGoodsView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ArrayList<JSONObject> mproductionList = new ArrayList<>();
    private ArrayList<JSONObject> mindentList = new ArrayList<>();
    @BindView(R.id.lv_goodsone)
    PullToRefreshListView litview;
    /**
     * Lower bound for ity_date in the query, compared as a quoted string. clearAllSelect()
     * replaces it with a midnight value.
     */
    private String startTime = "2018-01-01 06:01:00";
    /**
     * Upper bound for ity_date. It is set to the current time in initview() and onRestart(), and
     * to the end of the chosen day by the picker.
     */
    private String endTime = "";
    private CustomDatePicker customDatePicker;
    /**
     * Rows per page. searchRecord() uses pageNum * pageSize as the offset.
     */
    private int pageSize = 18;
    /**
     * Rebuilt from ity_stsid at the start of every searchRecord() call.
     */
    private String sts_id = "";
    private Goodsadapter goodsadapter;
    /**
     * The stsid of the friend selected in friendAdapter. When it is empty or null, the query has
     * no store filter.
     */
    private String ity_stsid;
    private JSONArray mFriendJsonArray;
    private List<JSONObject> mFriendList = new ArrayList<JSONObject>();
    private FriendAdapter friendAdapter;
    @BindView(R.id.rg_peisongzt)
    FlowRadioGroup rg_peisongzt;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    /**
     * A fixed value inserted into the query as the ity_type condition.
     */
    private String ity_type="4";
    @BindView(R.id.bt_reset)
    Button bt_reset;
    @BindView(R.id.back)
    ImageButton bt_back;
    @BindView(R.id.el_store)
    ExpandableListView el_store;
    @BindView(R.id.et_search)
    AutoCompleteTextView et_search;
    @BindView(R.id.ib_cancle)
    ImageButton ib_cancle;
    @BindView(R.id.ib_search)
    ImageButton ib_search;
    @BindView(butterknife.R.id.title)
    TextView title;
    private String search;
    /**
     * Formats the date part of each autocomplete suggestion.
     */
    public static final SimpleDateFormat sdf9 = new DateUtil.MSimpleDateFormat("yyyyMMdd");

    /**
     * 页面计数器：用于加载更多的界面上拉刷新下的页数计数
     */
    private int pageNum;

    private FilterAdapter<String> autoAdapter;
    private List<String> autolist = new ArrayList<>();

    @Override
    public BasePresenter initPresenter() {
        return GoodsPresenter.newInstance();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initview();
        mPresenter.getIndentFriend(GoodsActivity.this,Application.getStoreId().toString());
        goodsadapter = new Goodsadapter(GoodsActivity.this, mproductionList);
        litview.setAdapter(goodsadapter);
        el_store.setGroupIndicator(null);
        friendAdapter = new FriendAdapter(this, mFriendList);
        el_store.setAdapter(friendAdapter);
        /**
         * 刷新数据
         */
        pageNum=0;
        // Loads the first page at once. Later pages come from pull-up.
        searchRecord(pageNum);
    }
    private void initview() {
        title.setText(ResourcesUtils.getString(R.string.stringno160));
        endTime= DateUtil.getCurrentTime();
        bt_back.setOnClickListener(this);
        bt_reset.setOnClickListener(this);
        time1.setOnClickListener(this);
        time2.setOnClickListener(this);
        ib_cancle.setOnClickListener(this);
        ib_search.setOnClickListener(this);
        rg_peisongzt.setOnCheckedChangeListener(this);
        litview = (PullToRefreshListView)findViewById(R.id.lv_goodsone);
        // The custom labels apply only to the pull-down header, selected by (true, false).
        ILoadingLayout proxy = litview.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel((ResourcesUtils.getString(R.string.pull_ing)));
        proxy.setRefreshingLabel(ResourcesUtils.getString(R.string.load_ing));
        proxy.setReleaseLabel(ResourcesUtils.getString(R.string.load));
        // 允许上下拉刷新
        litview.setMode(PullToRefreshBase.Mode.BOTH);
        litview.setEmptyView(findViewById(R.id.emply_show));
        litview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                /**
                 * 刷新数据
                 */
                pageNum=0;
                searchRecord(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                /**
                 * 加载更多数据
                 */
                pageNum++;
                searchRecord(pageNum);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads page 0 without the text filter, because searchRecord()
                // reads the box directly.
                if (TextUtils.isEmpty(s)) {
                    ib_cancle.setVisibility(View.GONE);
                    pageNum = 0;
                    searchRecord(0);
                } else {
                    ib_cancle.setVisibility(View.VISIBLE);
                }
            }
        });
        et_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion restarts at page 0. searchRecord() reads the box text and
                // keeps only the part before any "/".
                pageNum = 0;
                TextView contentTextView = (TextView)view.findViewById(R.id.contentTextView);
                search=contentTextView.getText().toString();
                if(search.contains("/")){
                    String string[]= search.split("\\/");
                    search=string[0];
                }
                searchRecord(pageNum);

            }
        });

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the upper time bound so that records created while the activity was stopped
        // fall inside the range.
        endTime = DateUtil.getCurrentTime();
        pageNum = 0;
        searchRecord(0);
    }
    @Override
    public void showGoods(String result) {
        // Page 0 replaces both the list and the suggestions. Later pages are appended.
        if(pageNum==0){
            mproductionList.clear();
            autolist.clear();
        }
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
            for(int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject=jsonArray.getJSONObject(i);

                mproductionList.add(jsonObject);
                // Each suggestion reads "number/yyyyMMdd", for example "A12/20190305". A missing
                // or unparseable ity_date turns into 0 and is formatted as the epoch day.
                autolist.add(jsonObject.optString("ity_Number","")+"/"+sdf9.format(new Date(toTimestamp(jsonObject.opt("ity_date")))));
                // The suggestion adapter is rebuilt for every row. The one left after the loop
                // covers the whole list.
                autoAdapter = new FilterAdapter<String>(GoodsActivity.this,autolist);
                et_search.setAdapter(autoAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        goodsadapter.notifyDataSetChanged();
        // Stops the pull indicator, in both the success path and the error paths.
        litview.onRefreshComplete();
    }
    /**
     * Converts ity_date to epoch milliseconds. A Number is used as it is. A digits-only string is
     * parsed as a long, and one too large for a long gives 0. Other text has any "T" swapped for a
     * space and is parsed as "yyyy-MM-dd HH:mm:ss", so "2019-03-05T10:20:30" works. Null, empty or
     * unparseable values give 0.
     */
    private static long toTimestamp(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        } else {
            String text = (value == null) ? "" : value.toString().trim();
            if (text.isEmpty()) {
                return 0L;
            }
            // 1) digits string => long millis
            if (TextUtils.isDigitsOnly(text)) {
                try {
                    return Long.parseLong(text);
                } catch (NumberFormatException ignored) {
                    return 0L;
                }
            }
            // 2) try parse date/time string
            try {
                // The parse uses the device's default time zone. Locale.CHINA affects only
                // locale-dependent symbols.
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                java.util.Date date = sdf.parse(text.replace('T', ' '));
                return (date == null) ? 0L : date.getTime();
            } catch (ParseException e) {
                return 0L;
            }
        }
    }
    @Override
    public void showGoodssale(String result) {

    }

    @Override
    public void showNetworkError() {
        toast(ResourcesUtils.getString(R.string.stringno55));
        // A failed later page rolls pageNum back so that the next pull-up asks for the same page
        // again. A failed first page empties the list.
        if (pageNum > 0) {
            pageNum--;
        } else {
            mproductionList.clear();
        }
        goodsadapter.notifyDataSetChanged();
        litview.onRefreshComplete();
    }

    @Override
    public void showNoMoreError() {
        toast(ResourcesUtils.getString(R.string.stringno56));
        // pageNum is not rolled back here. Only a first page with no data empties the list.
        if (pageNum == 0) {
            mproductionList.clear();
        }
        goodsadapter.notifyDataSetChanged();
        litview.onRefreshComplete();
    }

    @Override
    public void showFriend(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray friendArray = json
                            .getJSONArray("storefriend");

            // Builds a fresh array on each call. Friends with an empty or missing "sts_groupname"
            // are given the default group label before grouping.
            mFriendJsonArray = new JSONArray();

            for (int y = 0; y < friendArray.length(); y++) {
                JSONObject object = friendArray.getJSONObject(y);
                if (TextUtils.isEmpty(object.optString("sts_groupname", ""))) {
                    object.put("sts_groupname",
                            ResourcesUtils.getString(R.string.default_group));
                }
                mFriendJsonArray.put(object);
            }
            // groupByFileds is called with the array, the "sts_groupname" field, a "," separator
            // and an empty string, and its result is the group list handed to FriendAdapter.
            List<JSONObject> friendList = ChaiFenx.groupByFileds(
                    mFriendJsonArray, "sts_groupname", ",", "");
            // Groups are appended and never replaced, so each call adds to what earlier calls
            // added.
            mFriendList.addAll(friendList);
            friendAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }


    /**
     * 根据选中的好友刷新数据
     */
    public void updateStore() {

        // With a selection, the query is filtered by its "stsid" and the list is emptied before
        // reloading. Without one, the filter is dropped. showGoods() still clears the list because
        // pageNum is 0.
        if (friendAdapter.selectJson != null) {
            pageNum=0;
            ity_stsid=friendAdapter.selectJson.optString("stsid","");
            mproductionList.clear();
            goodsadapter.notifyDataSetChanged();
            searchRecord(pageNum);
        } else {
             ity_stsid="";
            pageNum = 0;
             searchRecord(0);
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only cb3_daipeisong is handled. It opens NewGoodsActivity and then unchecks the group
        // with this listener detached, so clearCheck() does not call back into this method.
        switch (checkedId){
            case R.id.cb3_daipeisong:
                startActivity(new Intent(GoodsActivity.this,NewGoodsActivity.class));
                rg_peisongzt.setOnCheckedChangeListener(null);
                rg_peisongzt.clearCheck();
                rg_peisongzt.setOnCheckedChangeListener(GoodsActivity.this);
                break;

        }
    }

    @Override public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.back:
                finish( );
                break;
            case R.id.bt_reset:
                // Reset clears the dates and the radio check but keeps the search text and
                // ity_stsid, so searchRecord() still applies those two filters.
                sts_id = "";
                clearAllSelect(0);
                clearAllSelect(2);
                pageNum = 0;
                searchRecord(0);
                break;

                case R.id.ib_cancle:
                et_search.setText("");
                ib_cancle.setVisibility(View.GONE);
                pageNum = 0;
                searchRecord(0);
                break;
            case R.id.ib_search:
                // An empty box only shows a toast. No request is sent.
                if (TextUtils.isEmpty(et_search.getText().toString())) {

                    toast(getString(R.string.etcantnull));
                } else {

                    pageNum = 0;
                    searchRecord(0);
                }
                break;

            case R.id.time1:
                showTime(time1);
                break;
            case R.id.time2:
                showTime(time2);
                break;
        }
    }
    /**
     * 清除已经界面上被选中的搜索条件
     *
     * @param x 当x=0时，清除时间； 当x=2时，清除单选状态； 其他值时两者都清除
     */
    private void clearAllSelect(int x) {
        switch (x) {
        case 0:
            startTime = "2018-01-01 00:00:00";
            endTime = DateUtil.getCurrentTime();
            time1.setText("");
            time2.setText("");
            break;
        case 2:
            // The listener is detached while clearing so that clearing does not trigger
            // onCheckedChanged().
            rg_peisongzt.setOnCheckedChangeListener(null);
            rg_peisongzt.clearCheck();
            rg_peisongzt.setOnCheckedChangeListener(this);
            break;
        default:
            startTime = "2018-01-01 00:00:00";
            endTime = DateUtil.getCurrentTime();
            time1.setText("");
            time2.setText("");

            rg_peisongzt.setOnCheckedChangeListener(null);
            rg_peisongzt.clearCheck();
            rg_peisongzt.setOnCheckedChangeListener(this);

            break;
        }
    }
    private void showTime(final TextView x) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        // The current time, in the picker's format, is the starting position when the field is
        // empty.
        final String nowtime = format.format(new Date());
        customDatePicker = new CustomDatePicker(this,
                new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The picker returns "yyyy-MM-dd HH:mm" and only the date is kept.
                        // "2019-03-05 14:30" gives startTime "2019-03-05" or endTime "2019-03-05
                        // 23:59:59", so the whole end day falls inside the range.
                        x.setText(time.split(" ")[0]);
                        if (x == time1) {
                            startTime = time.split(" ")[0];

                        }
                        if (x == time2) {
                            endTime = time.split(" ")[0] + " 23:59:59";
                        }
                        pageNum = 0;
                        mproductionList.clear();
                        goodsadapter.notifyDataSetChanged();
                        searchRecord(pageNum);
                    }
                },  "2010-01-01 00:00",  "2050-01-01 00:00");

        if (TextUtils.isEmpty(x.getText().toString())) {
            customDatePicker.show(nowtime);
        } else {

            // The field holds only the date, and that value is passed to the picker unchanged.
            customDatePicker.show(x.getText().toString());
        }
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
    }
    // 转义查询条件中的引号和反斜杠
    private static String escapeSql(String text) {
        // Null passes through. Each backslash is doubled and each single quote is doubled, so O'B\
        // becomes O''B\\.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "''");
    }
    private void searchRecord( int pageNum) {
        sts_id = "";
        if (!TextUtils.isEmpty(ity_stsid)) {
            // The stsid is appended without quotes.
            sts_id = " and ity_stsid=" + ity_stsid;
        }
        String likeSearch = "";
        if (!TextUtils.isEmpty(et_search.getText().toString())) {
            // For text containing "/", only the part before the first "/" is matched, so
            // "A12/20190305" searches "A12" in ity_glassesNum or ity_Number.
            if (et_search.getText().toString().contains("/")) {
                String text = et_search.getText().toString();
                String prefix = text.substring(0, text.indexOf("/"));
                likeSearch = " and ( ity_glassesNum  like '%" + escapeSql(prefix) + "%' or ity_Number like  '%" + escapeSql(prefix)+ "%' ) ";
            } else {
                likeSearch = " and ( ity_glassesNum  like '%" + escapeSql(et_search.getText().toString()) + "%' or ity_Number like  '%" + escapeSql(et_search.getText().toString()) + "%' ) ";

            }

        }

        // The clause also requires ity_glassesNum1 to be null and sorts newest first. The limit
        // uses the pageNum parameter, which shadows the field: page 2 gives "limit 36,18".
        String countSql = "ity_type =" + this.ity_type +sts_id+ likeSearch+" and  ( ity_date > '" + startTime
                + "' and ity_date < '" + endTime
                + " ' )  And ity_glassesNum1 is null ORDER BY ity_date DESC limit " + (pageNum * pageSize) + "," + (pageSize);
        mPresenter.getGoods(GoodsActivity.this, Application.getStoreId().toString(), countSql);
    }
    /**
     * Opens GoodsReturnSaleActivity with the record id under "ity_id" and axform under "store_id".
     */
    public void desale(String ity_id,String axform) {
        Bundle bundle1=new Bundle();
        bundle1.putString("ity_id",ity_id);
        bundle1.putString("store_id",axform);
        startActivity(GoodsReturnSaleActivity.class,bundle1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_activtity;
    }

    @Override
    protected void onChangeUserInfo(String result) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }
}
