/*
 * Lists the current store's past shift handovers in a pull-to-refresh grid, page by page and
 * within a date range. LoadData builds a query for one page from startTime, endTime, pageNum and
 * pageSize and posts it with DWNet. On a "200" reply it adds the rows to list, which
 * JiaoJieBanAdapter renders. Pulling down resets pageNum to 0 and pulling up increments it.
 * Picking a start or end date in showTime changes the range and reloads from page 0. On a failed
 * reply onError steps pageNum back, so the next pull-up asks for the same page.
 */
package com.calnoto.managercloud.ui.jiaojieban;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.managercloud.adapter.jiaojieban.JiaoJieBanAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交接班记录
 *
 */
public class JiaoJieBanRecordActivity extends BaseCompatActivity {

    @Override
    public boolean iscleartop() {
        return false;
    }

    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.time1)
    TextView tv_startTime;
    @BindView(R.id.time2)
    TextView tv_endTime;
    @BindView(R.id.pull_refresh_grid)
    PullToRefreshGridView pull_grid;

    @Override
    protected int getLayoutId() {
        return R.layout.jiaojieban_record_activity;
    }

    @Override
    protected void onChangeUserInfo(String receiverInfo) {

    }

    /**
     * Range bounds as "yyyy-MM-dd HH:mm:ss" text compared with handover_time; both bounds are
     * exclusive in the query (> and <). endTime becomes the current time in initView.
     */
    private String startTime = "2018-01-01 00:00:00", endTime = "";
    private JiaoJieBanAdapter pullGridAdapter;
    /**
     * Shared with pullGridAdapter: LoadData clears or extends it and then calls
     * notifyDataSetChanged.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * pageNum is zero-based and the row offset is pageNum*pageSize; for example, page 2 gives
     * "limit 36,18".
     */
    private int pageNum = 0, pageSize = 18;


    @Override
    protected void initView(Bundle savedInstanceState) {
        endTime = DateUtil.getCurrentTime();
        tv_title.setText(ResourcesUtils.getString(R.string._jiaoJieJiLu_));
        // The adapter has to exist before LoadData's callback calls notifyDataSetChanged on it.
        chushihuaPullToRefreshView();

        LoadData();
    }

    private void LoadData() {
        JSONObject data = new JSONObject();
        try {
            data.put("code", "A10");
            // Selects this store's handovers strictly between startTime and endTime, newest first,
            // joined to tb_user for the successor's real name, one page at a time with limit
            // offset,count.
            String sql ="  SELECT" +
                    " a.*, b.user_realname AS successor_names" +
                    " FROM" +
                    " tb_handover a" +
                    " LEFT JOIN tb_user b ON a.successor_id = b.user_id" +
                    " WHERE" +
                    " a.store_id = "+ Application.getStoreId() +" and ( a.handover_time > '"+ startTime +"'"+
                    " and a.handover_time < '"+ endTime +"' )"+
                    " ORDER BY" +
                    " a.handover_time DESC limit "+ pageNum*pageSize +"," + pageSize;
            data.put("accesstoken", sql);
            new DWNet(this).loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject ret = new JSONObject(o.toString());

                        // Any code other than "200" is handled like a network error, which also
                        // rolls back pageNum.
                        if (!ret.getString("code").equals("200")) {
                            onError(o);
                            return;
                        }
                        if (ret.getString("code").equals("200")) {
                            // Page 0 replaces the list; later pages are added to the end.
                            if (pageNum == 0) {
                                list.clear();
                            }

                            JSONArray array = ret.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.getJSONObject(i));
                            }
                            // Stops the pull indicator, whether the pull was up or down.
                            pull_grid.onRefreshComplete();
                            pullGridAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object o) {
                    // Undoes the increment from onPullUpToRefresh, so a retry asks for the same
                    // page; pageNum never drops below 0, and a failed page 0 keeps the current
                    // rows.
                    if (pageNum > 0) {
                        pageNum--;
                    }
                    pull_grid.onRefreshComplete();
                }
            }, data, "loadvipAuto");
        } catch (JSONException e) {
            // If building the request fails, no request is sent and the pull indicator keeps
            // running.
            e.printStackTrace();
        }
    }

    /**
     * 初始化下拉View
     */
    private void chushihuaPullToRefreshView() {

        // Labels for the pull-down header; the pull-up footer below gets the same three strings.
        ILoadingLayout proxy = pull_grid.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel(getString(R.string.niKeJingLa_la_));
        proxy.setRefreshingLabel(getString(R.string.haoLei_zhengZaiShuaXin_));
        proxy.setReleaseLabel(getString(R.string.niGanFang_woJiuGanShuaXin_));
        ILoadingLayout proxy1 = pull_grid.getLoadingLayoutProxy(false, true);
        proxy1.setPullLabel(getString(R.string.niKeJingLa_la_));
        proxy1.setRefreshingLabel(getString(R.string.haoLei_zhengZaiShuaXin_));
        proxy1.setReleaseLabel(getString(R.string.niGanFang_woJiuGanShuaXin_));

        pullGridAdapter = new JiaoJieBanAdapter(list, this);
        pull_grid.setAdapter(pullGridAdapter);
        pull_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                // Shows the time of this refresh as the last-updated label.
                String lable = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lable);
                // A pull-down always starts again from the first page, so the list is replaced.
                pageNum = 0;
                LoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Asks for the next page; onError takes the step back if the request fails.
                pageNum ++;
                LoadData();
            }
        });
    }

    @OnClick({R.id.back, R.id.time1, R.id.time2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.time1:
                showTime(tv_startTime);
                break;
            case R.id.time2:
                showTime(tv_endTime);
                break;

        }
    }

    private void showTime(final TextView tv_time) {
        // The label shows only minutes, while the stored bound keeps seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Starts at today, so the dialog opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(JiaoJieBanRecordActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // An end date is set to 23:59:59 and a start date to 00:00:00, so picking the same
                // day for both covers that day from 00:00:00 to 23:59:59.
                if (tv_time == tv_endTime) {
                    calendar.set(year, month, dayOfMonth, 23, 59, 59);
                } else {
                    calendar.set(year, month, dayOfMonth, 0, 0, 0);
                }
                tv_time.setText(sdf.format(calendar.getTime()));
                SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

                if (tv_time == tv_startTime) {
                    startTime = full.format(calendar.getTime());
                } else if (tv_time == tv_endTime) {
                    endTime = full.format(calendar.getTime());
                }

                // A new range restarts at page 0, so the reply replaces the list instead of adding
                // to it.
                pageNum = 0;
                LoadData();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }
}
