/*
 * Shows a paged list of production records that the user filters by date range, by one status
 * radio choice and by a store picked from a grouped expandable list. Every filter change resets
 * pageNum to 0 and calls searchRecord, which turns the status and store into "And a.…" clause
 * strings and passes them with the time range and page to the presenter's getproduction. The
 * presenter answers through showproduction, which replaces the list for page 0 and appends for
 * later pages. The store list is requested once during setup and arrives in showFriend. Pull-down
 * reloads page 0 and pull-up asks for the next page.
 */
package com.calnoto.managercloud.ui.production;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.calnoto.managercloud.adapter.production.FriendAdapter;
import com.calnoto.managercloud.adapter.production.ProductionAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.contract.Production.ProductionContract;
import com.calnoto.managercloud.presenter.Production.ProductionPresenter;
import com.calnoto.managercloud.ui.matching.NewDingZhiDetailActivity;
import com.calnoto.managercloud.util.ViewonTouch;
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

//定制排产
public class ProductionActivity extends BaseMVPCompatActivity<ProductionContract.IProductionPresenter, ProductionContract.IProductionModel>  implements ProductionContract.IProductionView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.back)
    ImageButton bt_back;
    @BindView(butterknife.R.id.title)
    TextView title;//标题

    @BindView(R.id.lv_goodsone)
    PullToRefreshListView litview;
    @BindView(R.id.el_store)
    ExpandableListView el_store;
    /**
     * The adapter wraps the same mproductionList object, so clearing or appending to the list
     * followed by notifyDataSetChanged is what updates the screen.
     */
    private ProductionAdapter productionadapter;
    private FriendAdapter friendAdapter;
    private CustomDatePicker customDatePicker;
    @BindView(R.id.bt_reset)
    Button bt_reset;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    /**
     * person3 and sts_id are rebuilt from operatType and ity_stsid on every searchRecord call, so
     * values written to them elsewhere do not last.
     */
    private String person3 = "";
    private String sts_id = "";
    @BindView(R.id.rg_peisongzt)
    FlowRadioGroup rg_peisongzt;
    /**
     * Store id taken from the expandable list selection in updateStore; empty or null means no
     * store filter.
     */
    private String ity_stsid;
    /**
     * Status code set by onCheckedChanged; empty or null means no status filter.
     */
    private String operatType;
    private ArrayList<JSONObject> mproductionList = new ArrayList<JSONObject>();
    private List<JSONObject> mFriendList = new ArrayList<JSONObject>();
    private JSONArray mFriendJsonArray;
    private String startTime = "2017-09-01 06:01:00";
    /**
     * Filled with the current time in chushihuaPullToRefreshView, before the first search.
     */
    private String endTime = "";
    private AutoCompleteTextView et_search;
    /**
     * Zero-based page index; every request asks for pageSize rows starting at this page.
     */
    public int pageNum = 0;
    public int pageSize = 20;

    @Override
    public BasePresenter initPresenter() {
        return ProductionPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.production_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new ViewonTouch().ViewonTouch(findViewById(R.id.out), this);
        // Runs before the first search at the end of initView so that endTime is set and the store
        // list request has been sent.
        chushihuaPullToRefreshView(); //初始化刷新控件

        productionadapter = new ProductionAdapter(ProductionActivity.this, mproductionList);
        litview.setAdapter(productionadapter);

        title.setText(ResourcesUtils.getString(R.string._dingZhiLieBiao_));
        bt_back.setOnClickListener(this);
        bt_reset.setOnClickListener(this);
        time1.setOnClickListener(this);
        time2.setOnClickListener(this);
       
        rg_peisongzt.setOnCheckedChangeListener(this);

        pageNum = 0;
        // The first load starts at page 0, so showproduction replaces rather than appends.
        searchRecord(pageNum);
    }

    @Override
    protected void onChangeUserInfo(String userId) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * 初始化刷新控件及其参数
     */
    private void chushihuaPullToRefreshView() {
        endTime = DateUtil.getCurrentTime();
        // The reply to this request arrives in showFriend.
        mPresenter.getFriend(this, Application.getStoreId().toString());
        litview = findViewById(R.id.lv_goodsone);
        // The arguments (true, false) select only the pull-down header, so these labels apply to
        // the refresh indicator and not to the pull-up footer.
        ILoadingLayout loadingLayoutProxy = litview.getLoadingLayoutProxy(true, false);
        loadingLayoutProxy.setPullLabel(ResourcesUtils.getString(R.string.niKeJingLa_la_));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.haoLei_zhengZaiShuaXin_));
        loadingLayoutProxy.setReleaseLabel(ResourcesUtils.getString(R.string.niGanFang_woJiuGanShuaXin_));
        // BOTH enables pull-down to reload and pull-up to load the next page.
        litview.setMode(PullToRefreshBase.Mode.BOTH);
        litview.setEmptyView(findViewById(R.id.emply_show));
        //加载后刷新方法
        litview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNum = 0;
                searchRecord(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Next page; showproduction appends its rows because pageNum is no longer 0.
                pageNum++;
                searchRecord(pageNum);
            }
        });

        //            以下是ExpandableListView的使用
        el_store.setGroupIndicator(null);
        friendAdapter = new FriendAdapter(ProductionActivity.this, mFriendList);
        el_store.setAdapter(friendAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Clears the store and status filters, resets the date range (case 0) and the status
            // radio (case 2), then reloads page 0; the old rows are replaced when showproduction
            // sees page 0.
            case R.id.bt_reset:
                person3 = "";
                sts_id = "";
                ity_stsid = "";
                clearAllSelect(0);
                clearAllSelect(2);
                pageNum = 0;
                searchRecord(pageNum);

                break;
            case R.id.time1://选择开始时间
                showTime(time1);
                break;

            case R.id.time2://选择结束时间
                showTime(time2);
                break;
        }
    }

    //显示日期
    private void showTime(final TextView tv_time) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker = new CustomDatePicker(ProductionActivity.this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns "yyyy-MM-dd HH:mm"; only the part before the space is kept.
                tv_time.setText(time.split(" ")[0]);
                if (tv_time == time1) {
                    startTime = time.split(" ")[0];
                } else if (tv_time == time2) {
                    // The end date gets 23:59:59 appended so records from the whole chosen day
                    // fall inside the range.
                    endTime = time.split(" ")[0] + " 23:59:59";
                }
                pageNum = 0;
                // The list is emptied at once so old rows do not stay visible while the new
                // request runs.
                mproductionList.clear();
                productionadapter.notifyDataSetChanged();
                searchRecord(pageNum);
            }
        }, "2010-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行

        // Opens at the current time when no date has been chosen yet, otherwise at the chosen
        // date.
        if (TextUtils.isEmpty(tv_time.getText().toString())) {
            customDatePicker.show(now); // 显示当前时间
        } else {
            customDatePicker.show(tv_time.getText().toString()); // 显示已选时间
        }
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * num 0 resets only the date range, num 2 resets only the status radio, and any other value
     * resets both.
     */
    private void clearAllSelect(int num) {
        switch (num) {

            case 0:
                startTime = "2017-09-01 00:00:00";
                endTime = DateUtil.getCurrentTime();
                time1.setText("");
                time2.setText("");
                break;
            case 2:
                // The listener is removed during clearCheck so onCheckedChanged does not fire and
                // start its own search; it is attached again afterwards.
                rg_peisongzt.setOnCheckedChangeListener(null);
                rg_peisongzt.clearCheck();
                rg_peisongzt.setOnCheckedChangeListener(this);
                operatType = "";
                break;
            default:
                startTime = "2017-09-01 00:00:00";
                endTime = DateUtil.getCurrentTime();
                time1.setText("");
                time2.setText("");

                rg_peisongzt.setOnCheckedChangeListener(null);
                rg_peisongzt.clearCheck();
                rg_peisongzt.setOnCheckedChangeListener(this);
                operatType = "";

                break;
        }

    }

    @Override
    public void showNetworkError() {
        toast(ResourcesUtils.getString(R.string._xianShiWangLuoCuoWu_));
        // Ends the refresh indicator on error as well, or the list would keep showing it.
        litview.onRefreshComplete();
    }

    @Override
    public void showNoMoreError() {
        toast(ResourcesUtils.getString(R.string._meiYouGengDuoShuJv_));
        litview.onRefreshComplete();
    }

    /**
     * Reads the "storefriend" array, gives items with an empty group name the default group label,
     * groups the items by sts_groupname with ChaiFenx.groupByFileds and appends the groups to
     * mFriendList. If an item has no sts_groupname, getString throws, the catch ends the method,
     * and nothing is added.
     */
    @Override
    public void showFriend(String message) {
        try {
            JSONArray companyshop = new JSONObject(message).getJSONArray("storefriend");
            mFriendJsonArray = new JSONArray();
            for (int i = 0; i < companyshop.length(); i++) {

                JSONObject json = companyshop.getJSONObject(i);
                if (TextUtils.isEmpty(json.getString("sts_groupname"))) {
                    json.put("sts_groupname", ResourcesUtils.getString(R.string.moRenFenZu));
                }
                mFriendJsonArray.put(json);
            }
            mFriendList.addAll(ChaiFenx.groupByFileds(mFriendJsonArray, "sts_groupname",",", ""));
            friendAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 0 replaces the list and later pages append; for example the third page (pageNum 2) adds
     * up to 20 rows after the 40 already shown. On a parse error, rows added before it stay and
     * the list is still refreshed.
     */
    @Override
    public void showproduction(String message) {
        if (pageNum == 0) {
            mproductionList.clear();
        }
        try {
            JSONArray Array = new JSONObject(message).getJSONArray("data");
            for (int i = 0; i < Array.length(); i++) {
                JSONObject json = Array.getJSONObject(i);
                mproductionList.add(json);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        productionadapter.notifyDataSetChanged();
        litview.onRefreshComplete();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed here leaves operatType unchanged, but the search below still restarts
        // from page 0.
        switch (checkedId) {
            case R.id.cb1_daiqueren:
                operatType = "100";
                break;
            case R.id.cb2_daipeihuo:
                operatType = "1";
                break;
            case R.id.cb3_daipeisong:
                operatType = "99";
                break;
            case R.id.cb4_daiqianshou:
                operatType = "101";
                break;
        }
        pageNum = 0;
        mproductionList.clear();
        productionadapter.notifyDataSetChanged();
        searchRecord(pageNum);
    }

    /**
     * The parameter hides the field of the same name. Example: operatType "1" gives person3 "And
     * a.ity_operatPerson3=1"; an empty operatType gives "".
     */
    private void searchRecord(int pageNum) {
        if (!TextUtils.isEmpty(operatType)) {
            person3 = "And a.ity_operatPerson3=" + operatType;
        } else {
            person3 = "";
        }
        if (!TextUtils.isEmpty(ity_stsid)) {
            sts_id = "And a.ity_stsid=" + ity_stsid;
        } else {
            sts_id = "";
        }
        mPresenter.getproduction(this, person3, sts_id, startTime, endTime, pageNum, pageSize);
    }

    /**
     * A non-null selection in the friend adapter sets the store filter from its "stsid"; a null
     * selection clears it. Both branches reload page 0.
     */
    public void updateStore() {
        if (friendAdapter.selectJson != null) {
            try {
                pageNum = 0;
                ity_stsid = friendAdapter.selectJson.getString("stsid");
                mproductionList.clear();
                productionadapter.notifyDataSetChanged();
                searchRecord(pageNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ity_stsid = "";
            pageNum = 0;
            searchRecord(pageNum);
        }
    }

    /**
     * Passes the row's ity_id and the whole row JSON as "fatherJson" to the detail screen.
     * position must be a valid index into mproductionList. If ity_id is missing, the exception
     * skips both puts but the detail screen is still started.
     */
    public void jumpToDetail(int position) {
        Bundle b=new Bundle();
        try {
            b.putString("ity_id",mproductionList.get(position).getString("ity_id"));
            b.putString("fatherJson",mproductionList.get(position).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(NewDingZhiDetailActivity.class,b);
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }
}
