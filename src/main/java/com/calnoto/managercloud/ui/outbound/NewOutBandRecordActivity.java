/*
 * Shows a paged grid of stock-out records, filtered by date range, operator, a radio-group status
 * value and, for record type 10, a keyword. Filter changes, pull gestures, resets and onResume all
 * reset or advance pageNum and then call searchRecord. searchRecord builds a JSON request from the
 * shared filter fields and pageNum and hands it to the presenter. Results arrive in
 * showRecordList, which clears msgList on page 0, appends rows on later pages and refreshes the
 * adapter built over that same list. jumpToDetail opens the detail screen with one row's JSON.
 */
package com.calnoto.managercloud.ui.outbound;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.database.sqlbean.View_us_u;
import com.calnoto.managercloud.adapter.outbound.NewOutBandRecordAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.outbound.OutBandRecordContract;
import com.calnoto.managercloud.presenter.outbound.OutBandRecordPresenter;
import com.calnoto.managercloud.view.CustomDatePicker;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出库记录
 */
public class NewOutBandRecordActivity extends BaseMVPCompatActivity<OutBandRecordContract.IOutBandRecordPresenter, OutBandRecordContract.IOutBandRecordModel> implements OutBandRecordContract.IOutBandRecordView, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.pull_refresh_grid)
    PullToRefreshGridView pull_grid;
    @BindView(R.id.time1)
    TextView tv_startTime;
    @BindView(R.id.time2)
    TextView tv_endTime;
    @BindView(R.id.sp_caozuoren)
    Spinner spin_caozuoren;
    @BindView(R.id.bt_reset)
    Button bt_reset;
    @BindView(R.id.bt_reset_caozuoren)
    Button btResetCaoZuoRen;
    @BindView(R.id.ll_keyword)
    LinearLayout ll_keyword;
    @BindView(R.id.et_keyword)
    EditText et_keyword;
    @BindView(R.id.bt_search)
    Button bt_search;
    @BindView(R.id.bt_reset_keyword)
    Button bt_reset_keyword;
    @BindView(R.id.tv_empty_tip)
    TextView tv_empty_tip;


    /**
     * The same list instance is given to the adapter. It is only cleared and appended in place,
     * never reassigned.
     */
    private List<JSONObject> msgList = new ArrayList<>();// 所有出库记录列表
    private NewOutBandRecordAdapter pullGridAdapter;
    /**
     * Zero-based page index. Each request asks for 18 rows starting at pageNum * 18, so page 2
     * sends the offset pair "36,18". It is set back to 0 by every new filter or pull-down and
     * increased only by pull-up.
     */
    private int pageNum = 0;

    private String operatPersonId; // 搜索维度：操作人
    private String operatPerson3Type; // 搜索维度：操作人3，与tb_ivt中的ity_operatPerson3对应
    /**
     * Lower date bound used until a start date is picked; clearAllSelect restores this same value.
     * A picked start date is stored as date only, with no time part.
     */
    private String startTime = "2018-04-01 00:00:00";
    /**
     * Filled with the current time whenever the end-date view is empty. A picked end date is
     * stored with " 23:59:59" appended.
     */
    private String endTime = ""; // 搜索维度：搜索时间段 结束时间
    /**
     * Parsed from the "ity_type" intent extra and left at 0 when the extra is missing. It chooses
     * the query searchRecord builds: 1 and -12 each get a table query, and any other value uses
     * the operator query. The value 10 also turns on keyword search.
     */
    private int ity_type; // 搜索维度：记录类型
    /**
     * Swallows the first onItemSelected callback, so that setting the spinner up does not start a
     * search of its own.
     */
    private boolean isFirst = true; // 操作人下拉列表首次自动选择导致被默认搜索

    /**
     * 读取入参 ity_type
     */
    @Override
    protected void initData() {
        super.initData();
        String ity_type_str = getIntent().getStringExtra("ity_type");
        if (!TextUtils.isEmpty(ity_type_str)) {
            // A non-numeric extra throws NumberFormatException here.
            ity_type = Integer.valueOf(ity_type_str);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        endTime = DateUtil.getCurrentTime();

        tv_title.setText(R.string.printLabel_oldrecord);

        // Creates pullGridAdapter, which showRecordList uses unconditionally, so it has to exist
        // before any result arrives.
        chuShiHuaPullToRefreshView();

        // Builds a copy of ShopDate.ZHIYUANLIST with a placeholder at index 0, so spinner position
        // p maps to ZHIYUANLIST index p - 1. If the shared list is null or empty, the spinner gets
        // no adapter.
        if (ShopDate.ZHIYUANLIST != null && ShopDate.ZHIYUANLIST.size() > 0) {
            List<View_us_u> list = new ArrayList<>(ShopDate.ZHIYUANLIST);
            View_us_u baseUserBean = new View_us_u();
            baseUserBean.setUser_realname(getResources().getString(R.string.wu));
            list.add(0, baseUserBean);
            ArrayAdapter<View_us_u> adapter = new ArrayAdapter<View_us_u>(NewOutBandRecordActivity.this, R.layout.pandiandialog_shri_item, list);
            spin_caozuoren.setAdapter(adapter);
        }

        spin_caozuoren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // Position 3 reads ZHIYUANLIST.get(2). The shared list is read here, not the
                    // copy, so the mapping depends on ZHIYUANLIST keeping the same order.
                    operatPersonId = ShopDate.ZHIYUANLIST.get(position - 1).getUser_id() + "";  // 注意spin的id对应员工的ity_operatPerson2字段，即user_id
                } else { // 无：清空操作人条件
                    operatPersonId = "";
                }
                // 不是首次加载进入的才重新加载数据
                if (!isFirst) {
                    pageNum = 0;
                    searchRecord();
                } else {
                    isFirst = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                operatPersonId = "";
            }
        });

        // initKeywordSearch depends on ity_type, which initData sets.
        initKeywordSearch();
        updateEmptyTip();
    }

    /**
     * 仅 ity_type==10 时启用关键字搜索
     */
    private void initKeywordSearch() {
        // Other record types leave the keyword row as laid out and register no listeners.
        if (ity_type != 10) {
            return;
        }
        ll_keyword.setVisibility(View.VISIBLE);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doKeywordSearch();
            }
        });
        bt_reset_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_keyword.setText("");
                doKeywordSearch();
            }
        });
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter can arrive as a KeyEvent with an action id other than IME_ACTION_SEARCH.
                // Only ACTION_DOWN counts, so a single key press runs one search, not two.
                boolean isEnterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || isEnterKey) {
                    doKeywordSearch();
                    // Returning true consumes the action, so the input method does not also handle
                    // it.
                    return true;
                }
                return false;
            }
        });
    }

    private void doKeywordSearch() {
        // Hides the soft keyboard before searching, so the results are not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
        }
        // A keyword search always starts again at the first page. The empty-list tip is updated
        // first so it names the new keyword.
        pageNum = 0;
        updateEmptyTip();
        searchRecord();
    }

    private String getKeyword() {
        // et_keyword becomes null after the views are unbound, so this returns "" instead of
        // failing.
        if (et_keyword == null || et_keyword.getText() == null) {
            return "";
        }
        return et_keyword.getText().toString().trim();
    }

    private void updateEmptyTip() {
        if (tv_empty_tip == null) {
            return;
        }
        String keyword = getKeyword();
        // An empty keyword shows the generic empty message. Otherwise the trimmed keyword is
        // formatted into the message.
        if (TextUtils.isEmpty(keyword)) {
            tv_empty_tip.setText(getString(R.string.shenMeDouMeiYouO_));
        } else {
            tv_empty_tip.setText(getString(R.string.wuPinPaiXingHaoChuKuDan, keyword));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // endTime is refreshed only when no end date has been picked, so the upper bound moves
        // forward each time the screen resumes.
        if (TextUtils.isEmpty(tv_endTime.getText().toString())) { // 默认设置为当前时间
            endTime = DateUtil.getCurrentTime();
        }
        pageNum = 0;
        searchRecord();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to an ity_operatPerson3 value. An id not listed keeps the
        // previous value but still reloads page 0.
        switch (checkedId) {
            case R.id.cb1_yifahuo:
                operatPerson3Type = "3";
                break;
            case R.id.cb2_peihuozhon:
                operatPerson3Type = "2";
                break;
            case R.id.cb3_yichuku:
                operatPerson3Type = "100";
                break;
            case R.id.cb4_yiruku:
                operatPerson3Type = "101";
                break;
            case R.id.cb5_yizuofei:
                operatPerson3Type = "99";
                break;
        }

        pageNum = 0;
        searchRecord();
    }

    /*****
     * 筛选功能的相关点击事件
     *****/
    @OnClick({R.id.back, R.id.bt_reset, R.id.bt_reset_caozuoren, R.id.time1, R.id.time2})
    public void onClick(View view) {
        // Each reset clears one filter group and then reloads from page 0.
        switch (view.getId()) {
            case R.id.back: // 返回
                finish();
                break;
            case R.id.bt_reset: // 重置（日期）
                clearAllSelect(0);
                pageNum = 0;
                searchRecord();

                break;
            case R.id.bt_reset_caozuoren: // 重置（操作人下拉）
                clearAllSelect(1);
                pageNum = 0;
                searchRecord();
                break;

            case R.id.time1: // 选择开始时间
                showTime(tv_startTime);
                break;

            case R.id.time2: // 选择结束时间
                showTime(tv_endTime);
                break;
        }
    }

    // 日期选择对话框
    private void showTime(final TextView tv_time) {
        // Uses minute precision, the same format as the picker's limits and its starting value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker returns "date time", and only the part before the space is kept.
                tv_time.setText(time.split(" ")[0]);
                if (tv_time == tv_startTime) { // 开始时间TextView
                    startTime = time.split(" ")[0];
                } else if (tv_time == tv_endTime) { // 结束时间TextView
                    // The appended end-of-day time keeps records from later in the chosen day
                    // below the strict "<" bound.
                    endTime = time.split(" ")[0] + " 23:59:59";
                }

                pageNum = 0;
                searchRecord();
            }
        }, "2010-01-01 00:00", now); // 限定从2010年1月1日至今

        // Opens at the current time when nothing has been picked yet, otherwise at the date shown.
        if (TextUtils.isEmpty(tv_time.getText().toString())) {
            customDatePicker.show(now); // 默认用当前时间
        } else {
            String startTime = tv_time.getText().toString();
            customDatePicker.show(startTime); // 显示选中的时间点
        }

        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }


    /**
     * 请求数据后处理出库数据List
     */
    @Override
    public void showRecordList(String recordJson) {
        try {
            // Page 0 replaces the list; later pages append to it.
            if (pageNum == 0) {
                msgList.clear();
            }
            if (!TextUtils.isEmpty(recordJson)) { // 请求判断jsonList
                JSONArray jsonArray = new JSONArray(recordJson);
                // An empty page keeps the rows already loaded and only shows a toast. On page 0
                // this leaves the grid empty.
                if (jsonArray.length() == 0) {
                    toast(getString(R.string._zanWuShuJv_));
                } else {
                    // 向列表中添加item
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        msgList.add(jsonObject);
                    }
                }

            } else {
                toast(getString(R.string._zanWuShuJv_));
            }

            // Runs on success and on malformed JSON alike, so the pull indicator always stops. A
            // parse error partway through keeps the rows added before it.
            pullGridAdapter.notifyDataSetChanged();
            pull_grid.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
            pullGridAdapter.notifyDataSetChanged();
            pull_grid.onRefreshComplete();
        }

    }


    /**
     * 实现上拉加载，下拉刷新
     */
    private void chuShiHuaPullToRefreshView() {

        // (true, false) configures the header shown on pull-down; (false, true) configures the
        // footer shown on pull-up.
        ILoadingLayout startLabelsTop = pull_grid.getLoadingLayoutProxy(true, false);
        startLabelsTop.setPullLabel(getString(R.string.niKeJingLa_la_));// 刚开始下拉时的提示
        startLabelsTop.setRefreshingLabel(getString(R.string.haoLei_zhengZaiShuaXin_));// 正在刷新时的提示
        startLabelsTop.setReleaseLabel(getString(R.string.niGanFang_woJiuGanShuaXin_));// 释放后提醒

        ILoadingLayout endLabelsBottom = pull_grid.getLoadingLayoutProxy(false, true);
        endLabelsBottom.setPullLabel(getString(R.string.haoLei_zhengZaiShuaXin_));// 刚开始上拉时的提示
        endLabelsBottom.setRefreshingLabel(getString(R.string.haoLei_zhengZaiShuaXin_));// 正在刷新时的提示
        endLabelsBottom.setReleaseLabel(getString(R.string.niGanFang_woJiuGanShuaXin_));// 释放后提醒

        pullGridAdapter = new NewOutBandRecordAdapter(this, msgList);
        pull_grid.setAdapter(pullGridAdapter);

        // The empty view is shown while the adapter has no rows.
        pull_grid.setEmptyView(findViewById(R.id.emply_show));// 如果没有就显示

        pull_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) { // 刚开始下拉

                // Sets the header's last-updated label to the current date and time.
                String openUpTime_qiehuan = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(openUpTime_qiehuan);
                pageNum = 0;
                searchRecord();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                // Because pageNum is no longer 0, showRecordList appends the next 18 rows instead
                // of replacing the list.
                pageNum = pageNum + 1;

                searchRecord();
            }

        });

    }

    /**
     * Type 0 resets the dates, type 1 resets the operator, and any other value also clears
     * operatPerson3Type.
     */
    protected void clearAllSelect(int type) {
        switch (type) {
            case 0: // 日期重置
                startTime = "2018-04-01 00:00:00";
                endTime = DateUtil.getCurrentTime();
                tv_startTime.setText("");
                tv_endTime.setText("");
                break;
            case 1: // 操作人
                operatPersonId = "";
                spin_caozuoren.setSelection(0);
                break;
            default:
                startTime = "2018-04-01 00:00:00";
                endTime = DateUtil.getCurrentTime();
                tv_startTime.setText("");
                tv_endTime.setText("");
                operatPerson3Type = "";
                operatPersonId = ""; // 操作人重置
                spin_caozuoren.setSelection(0);
                break;
        }


    }

    /**********************
     * 从服务器请求出库记录
     **********************/
    private void searchRecord() {
        JSONObject json = new JSONObject();
        try {
            // Same default as in onResume, so a request never goes out with an empty upper bound.
            if (TextUtils.isEmpty(tv_endTime.getText().toString())) { // 默认设置为当前时间
                endTime = DateUtil.getCurrentTime();
            }

            // Types 1 and -12 send a table name, ordering and an "offset,count" limits pair to one
            // endpoint. Every other type sends one wherestr that carries its own ORDER BY and
            // LIMIT to a second endpoint.
            if (ity_type == -12 || ity_type == 1) {
                if (ity_type == 1) {
                    json.put("tb_name", "IvtFather");
                    json.put("orderby", "ity_date desc");
                    // With pageNum 1 this gives "18,18": skip 18 rows, return 18.
                    json.put("limits", pageNum * 18 + "," + 18);
                    json.put("code", "A6");
                    json.put("whereString", " where ity_shoukuanId =" + Application.getStoreId()
                            + " and  ity_type = 1 and finished_detection = 0 and  ( ity_date > '" + startTime + "' and ity_date < '" + endTime + "' )");

                    mPresenter.getRecordList(json.toString(), "http://glassapi.cnc-link.com/android/api.do?");
                } else {
                    //-----查询类型
                    json.put("tb_name", "ImportTable");
                    //------条件
                    json.put("whereString", "where store_id=" + Application.getStoreId() + " and ( time > '" + startTime + "' and time < '" + endTime + "' ) group by mt_NO");
                    //------排序方式
                    json.put("orderby", "time desc");
                    json.put("limits", pageNum * 18 + "," + 18);
                    json.put("code", "A6");

                    mPresenter.getRecordList(json.toString(), "http://glassapi.cnc-link.com/android/api.do?");
                }
            } else { // 其它情况，按操作人、日期筛选记录
                json.put("store_id", Application.getStoreId());
                if (ity_type == 10) {
                    json.put("ity_type", 8);
                } else {
                    json.put("ity_type", ity_type);
                }

                String type3Str = ""; // 操作类型3，与tb_ivt中的ity_operatPerson3对应
                // Empty strings add no clause, so an unset status or operator does not filter.
                if (!TextUtils.isEmpty(operatPerson3Type)) {
                    type3Str = " and ity_operatPerson3=" + operatPerson3Type;
                }
                String personStr = ""; // 操作人条件中的操作员工字符串
                if (!TextUtils.isEmpty(operatPersonId)) {
                    personStr = " and ity_operatPerson2=" + operatPersonId;
                }

                /* 搜索关键字查询*/
                if (ity_type == 10) {
                    json.put("wherestr", " ity_type = 10 and  ( ity_date > '" + startTime + "' and ity_date < '" + endTime + "' ) and ity_type = " + ity_type + type3Str + personStr + " ORDER BY ity_date DESC limit " + pageNum * 18 + "," + 18);
                    String keyword = getKeyword();
                    // The keyword is sent as both "brand" and "model", and only when it is not
                    // blank.
                    if (!TextUtils.isEmpty(keyword)) {
                        json.put("brand", keyword);
                        json.put("model", keyword);
                    }
                } else {
                    json.put("wherestr", " ( ity_date > '" + startTime + "' and ity_date < '" + endTime + "' ) and ity_type = " + ity_type + type3Str + personStr + " ORDER BY ity_date DESC limit " + pageNum * 18 + "," + 18);
                }
                mPresenter.getRecordList(json.toString(), "http://glassapi.cnc-link.com/android/findIvt.do");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开出库详情页；记录没有 ity_id 时按 ity_type=-12 传递
     */
    public void jumpToDetail(int currentPosition) {
        // Positions outside the loaded rows are ignored.
        if (currentPosition < 0 || currentPosition >= msgList.size()) {
            return;
        }

        Bundle bundle = new Bundle();
        JSONObject msgBean = msgList.get(currentPosition);

        String ity_id = msgBean.optString("ity_id", "");
        // optString gives "" for a missing key and the text "null" for a JSON null, and both are
        // handled here. In that case the detail screen gets ity_id "0", and the row itself is
        // changed in place to ity_type "-12".
        if (TextUtils.isEmpty(ity_id) || "null".equalsIgnoreCase(ity_id)) {
            bundle.putString("ity_id", "0");
            try {
                msgBean.put("ity_type", "-12");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bundle.putString("ity_id", ity_id);
        }

        // Passes the whole row, including any ity_type just written.
        bundle.putString("fatherJson", msgBean.toString());
        startActivity(NewOutBandRecordDetailActivity.class, bundle);
    }

    @Override
    public BasePresenter initPresenter() {
        return OutBandRecordPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newoutband_jilu_layout;
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void showFriend(String myfridendJson) {

    }

    @Override
    protected void onChangeUserInfo(String string) {

    }

}
