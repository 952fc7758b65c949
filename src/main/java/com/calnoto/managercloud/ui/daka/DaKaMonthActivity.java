/*
 * Shows one member's attendance for a single month. It reads the user id, name and job from the
 * launching Intent and starts on the current month. loadMonth posts the store id and month, and
 * render takes this member's entry out of the response's sheet and summary objects to fill the
 * stat views and a Monday-first calendar built from buildDayCell cells. shiftMonth moves mMonth
 * and reloads. The callbacks drop responses that arrive after onDestroy clears mActive, or whose
 * month no longer equals mMonth. initView must bind the views before loadMonth runs, because
 * loadMonth writes to several of them without null checks.
 */
package com.calnoto.managercloud.ui.daka;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡月度详情页
 * <p>
 * 按月查询考勤数据，从 sheet.{userId} 与 summary.{userId} 取出指定成员的每日打卡与月度统计，
 * 展示统计区（出勤天数/工作时长/平均时长/异常天数）和日历网格。
 */
public class DaKaMonthActivity extends BaseCompatActivity {

    /**
     * Intent extra keys. The caller passes the user id as an int and the name and job as strings;
     * a missing user id falls back to 0.
     */
    public static final String EXTRA_USER_ID  = "extra_user_id";
    public static final String EXTRA_REALNAME = "extra_realname";
    public static final String EXTRA_JOB      = "extra_job";

    private static final String MONTH_URL = "http://api.example/jly5.0/Attence/findMonthAttence";

    /**
     * mToday is "yyyy-MM-dd" and only drives the today highlight; mMonth is "yyyy-MM" and is both
     * the month shown and the month requested.
     */
    private int     mUserId;
    private String  mRealname = "";
    private String  mJob = "";
    private String  mToday = "";
    private String  mMonth;

    private LinearLayout llCalendar;
    private TextView tvMonth;
    private TextView tvMonthSummary;
    private TextView tvHint;
    private TextView tvStatDays;
    private TextView tvStatHours;
    private TextView tvStatAvg;
    private TextView tvStatAbnormal;
    private TextView tvMemberName;
    private TextView tvMemberJob;

    /**
     * Cleared in onDestroy so that loadMonth and late network callbacks stop touching views.
     */
    private boolean mActive = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent it = getIntent();
        mUserId   = it.getIntExtra(EXTRA_USER_ID, 0);
        // getStringExtra returns null when the extra is absent; the TextUtils.isEmpty checks below
        // cover that for display.
        mRealname = it.getStringExtra(EXTRA_REALNAME);
        mJob      = it.getStringExtra(EXTRA_JOB);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        mToday = sdf.format(new Date());
        // Takes the first seven characters, the yyyy-MM part of today's date.
        mMonth = mToday.substring(0, 7);

        tvMonth        = findViewById(R.id.tv_month);
        tvMemberName   = findViewById(R.id.tv_member_name);
        tvMemberJob    = findViewById(R.id.tv_member_job);
        tvMonthSummary = findViewById(R.id.tv_month_summary);
        tvStatDays     = findViewById(R.id.tv_stat_days);
        tvStatHours    = findViewById(R.id.tv_stat_hours);
        tvStatAvg      = findViewById(R.id.tv_stat_avg);
        tvStatAbnormal = findViewById(R.id.tv_stat_abnormal);
        tvHint         = findViewById(R.id.tv_calendar_hint);
        llCalendar     = findViewById(R.id.ll_calendar);

        tvMemberName.setText(TextUtils.isEmpty(mRealname) ? "—" : mRealname);
        tvMemberJob.setText(TextUtils.isEmpty(mJob) ? "" : mJob);

        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_prev_month).setOnClickListener(v -> shiftMonth(-1));
        findViewById(R.id.btn_next_month).setOnClickListener(v -> shiftMonth(1));

        // Runs only after all views above are bound, since loadMonth sets tvMonth, tvMonthSummary
        // and llCalendar directly.
        loadMonth();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daka_month;
    }

    @Override
    protected void onChangeUserInfo(String msg) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onDestroy() {
        mActive = false;
        super.onDestroy();
    }

    // ==================== 月份切换 ====================

    private void shiftMonth(int delta) {
        // The month is parsed as day 1, so cal.after(now) blocks moving to any month after the
        // current one, while the current month itself passes. Moving backward has no lower bound.
        // If parsing fails, mMonth stays unchanged and nothing reloads.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(mMonth));
            cal.add(Calendar.MONTH, delta);
            Calendar now = Calendar.getInstance();
            if (cal.after(now)) {
                return;
            }
            mMonth = sdf.format(cal.getTime());
            loadMonth();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    // ==================== 加载月数据 ====================

    /** 重置统计区为占位"—"，避免加载/失败时显示上一次的真实数字 */
    private void resetStats() {
        if (tvStatDays != null) tvStatDays.setText("—");
        if (tvStatHours != null) tvStatHours.setText("—");
        if (tvStatAvg != null) tvStatAvg.setText("—");
        if (tvStatAbnormal != null) tvStatAbnormal.setText("—");
    }

    private void loadMonth() {
        if (!mActive) return;
        // Clears the summary, stats, grid and hint first, so values from the previous month are
        // not shown while the request is pending or after it fails.
        tvMonth.setText(mMonth);
        tvMonthSummary.setText("加载中…");
        resetStats();
        llCalendar.removeAllViews();
        if (tvHint != null) tvHint.setText("");

        JSONObject params = new JSONObject();
        try {
            params.put("store_id", Application.getStoreId());
            params.put("month", mMonth);
        } catch (JSONException e) {
            e.printStackTrace();
            tvMonthSummary.setText("参数错误");
            return;
        }

        // Captures the month this request is for. If the user switches months again before it
        // returns, the reqMonth check in both callbacks discards the stale result, so only the
        // latest month renders.
        final String reqMonth = mMonth;
        new DWNet().loadNetPostUS(MONTH_URL, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                if (!mActive || !reqMonth.equals(mMonth)) return;
                try {
                    JSONObject objectResponse = new JSONObject(String.valueOf(response));
                    String code = objectResponse.optString("code", "");
                    // optString turns a numeric 200 into "200" as well, so the code matches
                    // whether the server sends it as a string or a number.
                    if (!"200".equals(code)) {
                        tvMonthSummary.setText("查询失败：" + objectResponse.optString("msg", ""));
                        return;
                    }
                    JSONObject data = objectResponse.optJSONObject("data");
                    // data may be null here; render handles that by showing "无数据".
                    render(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvMonthSummary.setText("数据解析失败");
                }
            }

            @Override
            public void onError(Object error) {
                if (!mActive || !reqMonth.equals(mMonth)) return;
                tvMonthSummary.setText("网络错误，请稍后重试");
            }
        }, params, "dakaMonth");
    }

    // ==================== 渲染：统计 + 日历 ====================

    private void render(JSONObject data) {
        if (data == null) {
            tvMonthSummary.setText("无数据");
            return;
        }
        // sheet.{userId} -> {date:{in,out,minutes}}；summary.{userId} -> {workDays,totalMinutes,avgMinutes,abnormalDays}
        JSONObject sheetObj = data.optJSONObject("sheet");
        // Both maps are keyed by the user id as a decimal string, for example user 17 is looked up
        // under "17".
        JSONObject userSheet = sheetObj == null ? null : sheetObj.optJSONObject(String.valueOf(mUserId));
        JSONObject summaryObj = data.optJSONObject("summary");
        JSONObject mine = summaryObj == null ? null : summaryObj.optJSONObject(String.valueOf(mUserId));

        // Keys are expected to be "yyyy-MM-dd" strings that match dateStr built in the grid loop
        // below. Values that are not JSON objects are skipped.
        Map<String, JSONObject> dayMap = new HashMap<>();
        if (userSheet != null) {
            Iterator<String> keys = userSheet.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                JSONObject v = userSheet.optJSONObject(k);
                if (v != null) dayMap.put(k, v);
            }
        }

        // 统计取自考勤接口 summary
        int workDays = mine == null ? 0 : mine.optInt("workDays", 0);
        long totalMinutes = mine == null ? 0 : mine.optLong("totalMinutes", 0);
        long avgMinutes = mine == null ? 0 : mine.optLong("avgMinutes", 0);
        int abnormalDays = mine == null ? 0 : mine.optInt("abnormalDays", 0);

        tvStatDays.setText(String.valueOf(workDays));
        // Zero durations show "—" rather than formatMinutes' empty string, while day counts still
        // show 0.
        tvStatHours.setText(totalMinutes > 0 ? formatMinutes(totalMinutes) : "—");
        tvStatAvg.setText(avgMinutes > 0 ? formatMinutes(avgMinutes) : "—");
        tvStatAbnormal.setText(String.valueOf(abnormalDays));
        tvMonthSummary.setText(dayMap.isEmpty() ? "本月无打卡记录" : "");

        // 日历网格
        llCalendar.removeAllViews();
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Anchors the calendar on the first day of mMonth; if parsing fails, the stats stay
            // but no grid is drawn.
            cal.setTime(dateForamt.parse(mMonth + "-01"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Adding 5 modulo 7 maps Monday (2) to 0
        // and Sunday (1) to 6, so a month starting on Wednesday (4) gets 2 leading blanks.
        int dowMon0 = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一=0 ... 周日=6
        int totalCells = dowMon0 + daysInMonth;
        // Ceiling division into weeks: a month starting on Sunday (6 blanks) with 31 days needs 37
        // cells, and (37+6)/7 gives 6 rows.
        int rows = (totalCells + 6) / 7;

        int current = 1;
        for (int r = 0; r < rows; r++) {
            LinearLayout weekRow = new LinearLayout(this);
            weekRow.setOrientation(LinearLayout.HORIZONTAL);
            // Height 0 with weight 1 makes every week row share llCalendar's height equally.
            weekRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            for (int c = 0; c < 7; c++) {
                LinearLayout cell = new LinearLayout(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                int m = dp(3);
                lp.setMargins(m, m, m, m);
                cell.setLayoutParams(lp);
                // Blank cells before day 1 and after the last day are still added as empty
                // layouts, so all seven columns keep equal widths.
                if (r == 0 && c < dowMon0) {
                    // 月初前空位
                } else if (current <= daysInMonth) {
                    // Zero-pads the day, for example day 5 becomes mMonth + "-05", to match the
                    // sheet keys and mToday.
                    String dateStr = String.format(Locale.CHINA, "%s-%02d", mMonth, current);
                    JSONObject info = dayMap.get(dateStr);
                    View view = buildDayCell(dateStr, current, info);
                    cell.addView(view, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    current++;
                }
                weekRow.addView(cell);
            }
            llCalendar.addView(weekRow);
        }
    }

    /**
     * 构建单日单元格。
     * 上排：日期 + 打卡徽章（有上下班卡=正常点 / 仅有上班卡=警示点，无上班卡不标）；
     * 有上班卡则显示 "上班-下班"（HH:mm）+ 当日时长，缺下班卡时显示警示文字。
     * 数据取自月接口当日的 in/out/minutes。
     */
    private View buildDayCell(String dateStr, int day, JSONObject info) {
        // mToday holds the current day only, so the highlight appears only when viewing the
        // current month.
        boolean isToday = dateStr.equals(mToday);
        int dp6 = dp(6), dp3 = dp(3);

        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(dp6, dp3, dp6, dp3);
        cell.setBackgroundResource(isToday ?
                R.drawable.as_bg_cal_cell_today : R.drawable.as_bg_cal_cell);

        String in  = info == null ? "" : info.optString("in", "");
        String out = info == null ? "" : info.optString("out", "");
        long minutes = info == null ? 0 : info.optLong("minutes", 0);
        boolean hasIn = !TextUtils.isEmpty(in);
        boolean hasOut = !TextUtils.isEmpty(out);

        // --- 上排：日期 + 打卡徽章 ---
        LinearLayout topRow = new LinearLayout(this);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);

        TextView tvDay = new TextView(this);
        tvDay.setText(String.valueOf(day));
        tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.as_ts_body_lg));
        tvDay.setTextColor(getResources().getColor(
                isToday ? R.color.as_cal_today_border : R.color.as_text_main));
        // Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL.
        tvDay.setTypeface(null, isToday ? 1 : 0);
        topRow.addView(tvDay);

        // 打卡徽章：有下班卡=正常点 / 缺下班卡=警示点
        if (hasIn) {
            View dot = new View(this);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotLp.setMarginStart(dp6);
            dot.setLayoutParams(dotLp);
            dot.setBackgroundResource(hasOut ? R.drawable.as_bg_cal_dot_ok : R.drawable.as_bg_cal_dot_warn);
            topRow.addView(dot);
        }
        cell.addView(topRow);

        // A day without an in punch shows only its number, even if it has an out punch.
        if (!hasIn) {
            return cell;
        }

        // 上下班打卡（HH:mm-HH:mm）
        TextView tvTime = new TextView(this);
        // Without an out punch the text ends in a bare dash, for example "08:05-".
        tvTime.setText(hhmm(in) + "-" + (hasOut ? hhmm(out) : ""));
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.as_ts_meta));
        tvTime.setTextColor(getResources().getColor(R.color.as_text_sub));
        tvTime.setSingleLine(true);
        tvTime.setGravity(Gravity.CENTER);
        cell.addView(tvTime);

        // 当日时长；缺下班卡给警示色
        TextView tvHours = new TextView(this);
        if (hasOut) {
            // The duration comes from the record's minutes field and is not computed from in and
            // out; 0 or missing gives an empty line.
            tvHours.setText(minutes > 0 ? formatMinutes(minutes) : "");
            tvHours.setTextColor(getResources().getColor(R.color.as_text_weak));
        } else {
            tvHours.setText("缺下班卡");
            tvHours.setTextColor(getResources().getColor(R.color.as_cal_dot_warn));
        }
        tvHours.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.as_ts_meta));
        tvHours.setSingleLine(true);
        tvHours.setGravity(Gravity.CENTER);
        cell.addView(tvHours);

        return cell;
    }

    /** 取 "yyyy-MM-dd HH:mm:ss" 中的 HH:mm；为空返回空串 */
    private static String hhmm(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) return "";
        int sp = timeStr.indexOf(' ');
        if (sp >= 0 && timeStr.length() >= sp + 6) {
            return timeStr.substring(sp + 1, sp + 6);
        }
        return timeStr;
    }

    /**
     * Splits minutes into hours and remainder: 125 gives "2小时5分", 45 gives "45分", 120 gives "2小时",
     * and zero or negative values give "".
     */
    private static String formatMinutes(long minutes) {
        if (minutes <= 0) return "";
        long h = minutes / 60;
        long m = minutes % 60;
        if (h <= 0) return m + "分";
        if (m <= 0) return h + "小时";
        return h + "小时" + m + "分";
    }

    /**
     * Scales by screen density and rounds to the nearest pixel; at a density of 2.75, dp(3) is
     * 8.25, which rounds to 8.
     */
    private int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }
}
