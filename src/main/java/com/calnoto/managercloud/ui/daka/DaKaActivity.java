/*
 * Shows a rotating clock-in QR code for the current store and user, plus a board of staff clock
 * status beneath it. genClockQr fetches a nonce and a base64 image; when a code is shown it resets
 * a 300-second countdown and starts polling the status endpoint with that nonce every 2 seconds.
 * Both loops run on one main-thread Handler. A polled state of 1 greys the code and stops both
 * loops, while state 2 or countdown expiry requests a fresh code. Separately, verify-config and
 * board requests fill a hint panel and member rows, and their failures never touch the QR flow.
 * mActive, cleared in onDestroy, gates every callback and runnable.
 */
package com.calnoto.managercloud.ui.daka;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.MYutils;
import com.calnoto.managercloud5_0_2.R;

import java.util.Locale;

/**
 * 手机扫码签到打卡。
 * <ul>
 *   <li>调用 genClockQr 取 nonce + qrBase64</li>
 *   <li>前端轮询 clockQrStatus，进入 state=1 显示"XXX 打卡成功"</li>
 *   <li>5 分钟到期自动重新生成（与 state=2 合并处理）</li>
 *   <li>点击二维码区可手动刷新</li>
 * </ul>
 */
public class DaKaActivity extends BaseCompatActivity {

    /**
     * Every endpoint is called through DWNet.loadNetPostUS with a JSON body, and each body carries
     * store_id except the status poll, which sends only the nonce.
     */
    private static final String GEN_URL    = "https://api.clockin.example/jly5.0/AttenceQr/genClockQr";
    private static final String STATUS_URL = "https://api.clockin.example/jly5.0/AttenceQr/clockQrStatus";
    private static final String CONFIG_URL = "https://api.clockin.example/jly5.0/Attence/getAttenceConfig";
    private static final String BOARD_URL  = "https://api.clockin.example/jly5.0/Attence/clockBoard";

    /**
     * The countdown ticks once a second and polling runs every two seconds. REFRESH_SECONDS of 300
     * is displayed as 05:00.
     */
    private static final long COUNTDOWN_INTERVAL_MS = 1000L;
    private static final long POLL_INTERVAL_MS      = 2000L;
    private static final long REFRESH_SECONDS       = 300L;
    private static final long BOARD_REFRESH_MS      = 30000L;

    private static final String BASE64_PREFIX = "data:image/jpeg;base64,";

    // ── View ──
    private ImageView  ivQr;
    private TextView   tvCountdown;
    private TextView   tvStatus;
    private View       vBack;
    private View       vQrCard;
    // ── 打卡看板 + 验证提示 + 汇总卡片 ──
    private LinearLayout llBoardMembers;
    private LinearLayout llVerifyTip;
    private TextView     tvVerifyTipTitle;
    private TextView     tvVerifyTipSub;
    private TextView     tvSumOnDuty;
    private TextView     tvSumDone;
    private TextView     tvSumNotClocked;
    private TextView     tvBoardEmpty;
    private TextView     tvBoardDate;

    // ── 状态 ──
    private final Handler mHandler = new Handler();
    /**
     * An empty nonce means no code has been issued yet, and queryClockStatus returns early until
     * one is. Each successfully displayed code replaces the nonce.
     */
    private String  currentNonce   = "";
    /**
     * Starts at the full period so the first updateCountdown in initView shows 05:00 before any
     * code arrives.
     */
    private long    remainSeconds  = REFRESH_SECONDS;
    /**
     * Once true, both runnables return without reposting and tapping the card does nothing. It is
     * set back to false only when a newly generated code is displayed.
     */
    private boolean clockSuccess   = false;
    /** 活动销毁后拦截回调与定时任务 */
    private boolean mActive = true;

    /**
     * Decrements once per tick. From 300, tick 299 leaves 1 and shows 00:01, then tick 300 reaches
     * 0 and calls genClockQr instead of reposting. The chain resumes only when that request
     * succeeds and calls startCountdown; after a failed request only a tap on the card retries.
     */
    private final Runnable mCountdownRunnable = new Runnable() {
        @Override public void run() {
            if (!mActive) return;
            if (clockSuccess) return;
            remainSeconds--;
            if (remainSeconds <= 0) {
                genClockQr();
                return;
            }
            updateCountdown();
            mHandler.postDelayed(this, COUNTDOWN_INTERVAL_MS);
        }
    };

    /**
     * queryClockStatus is asynchronous, so clockSuccess is still false right after it returns and
     * the next poll is always posted. The chain ends when a state-1 response calls stopPolling, or
     * at the guard above on the following run.
     */
    private final Runnable mPollRunnable = new Runnable() {
        @Override public void run() {
            if (!mActive) return;
            if (clockSuccess) return;
            queryClockStatus();
            if (!clockSuccess) {
                mHandler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    @Override
    protected int getLayoutId() { return R.layout.activity_daka_qr; }

    @Override
    public boolean iscleartop() { return false; }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The back view and the QR card are null-checked, but ivQr is used without a check in the
        // generate and status callbacks, so the layout must contain iv_qr.
        ivQr        = (ImageView)  findViewById(R.id.iv_qr);
        tvCountdown = (TextView)   findViewById(R.id.tv_countdown);
        tvStatus    = (TextView)   findViewById(R.id.tv_status);
        vBack       = findViewById(R.id.tv_back);
        vQrCard     = findViewById(R.id.fl_qr_card);

        if (vBack != null) {
            vBack.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { finish(); }
            });
        }
        if (vQrCard != null) {
            // The tap works as a manual retry, and it is the only way to restart after a failed
            // generate once the countdown has expired.
            vQrCard.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // 未打卡成功时，点击二维码区域手动刷新
                    if (mActive && !clockSuccess) genClockQr();
                }
            });
        }

        // 打卡看板相关 view 绑定
        llBoardMembers    = (LinearLayout) findViewById(R.id.ll_board_members);
        tvSumOnDuty       = (TextView)     findViewById(R.id.tv_sum_on_duty);
        tvSumDone         = (TextView)     findViewById(R.id.tv_sum_done);
        tvSumNotClocked   = (TextView)     findViewById(R.id.tv_sum_not_clocked);
        tvBoardEmpty      = (TextView)     findViewById(R.id.tv_board_empty);
        tvBoardDate       = (TextView)     findViewById(R.id.tv_board_date);
        llVerifyTip       = (LinearLayout) findViewById(R.id.ll_verify_tip);
        tvVerifyTipTitle  = (TextView)     findViewById(R.id.tv_verify_tip_title);
        tvVerifyTipSub    = (TextView)     findViewById(R.id.tv_verify_tip_sub);

        // The status and countdown are shown before any network answer so the screen is never
        // blank while the first code loads.
        setStatus("请使用微信扫码打卡", R.color.as_text_main);
        updateCountdown();
        // 首次进入立即生成
        genClockQr();
        // 看板数据加载（失败时仅提示，不影响扫码入口）
        loadVerifyConfig();
        // Both board requests run once, here only. Nothing in this class reloads them on a timer.
        loadClockBoard();
    }

    @Override
    public void onBackPressed() {
        // Only finishes the activity; the timers are cleaned up in onDestroy.
        finish();
    }

    @Override
    protected void onChangeUserInfo(String where) {}

    @Override
    protected void onDestroy() {
        // mActive is cleared first, so any response arriving later and any runnable that still
        // fires returns at its guard. removeCallbacks then drops the runnables already queued.
        mActive = false;
        stopCountdown();
        stopPolling();
        super.onDestroy();
    }

    // ── 验证配置区：从后端拉取 WiFi / iBeacon 信息后给店员提示 ──
    private void loadVerifyConfig() {
        // The hint changes only on a response whose code is "200" and whose data is present. Other
        // codes, a missing data object, parse errors and network errors leave the panel as it was.
        if (!mActive) return;
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return;
        }
        new com.calnoto.net.volley.DWNet().loadNetPostUS(CONFIG_URL, new com.calnoto.net.volley.IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                if (!mActive) return;
                try {
                    org.json.JSONObject json = new org.json.JSONObject(String.valueOf(response));
                    // optString turns a numeric 200 into "200" as well, so the comparison accepts
                    // the code as either a number or a string.
                    if (!"200".equals(json.optString("code", ""))) return;
                    org.json.JSONObject data = json.optJSONObject("data");
                    if (data == null) return;
                    String wifiSsid    = data.optString("wifi_ssid", "");
                    String beaconUuid  = data.optString("beacon_uuid", "");
                    int    verifyMode  = data.optInt("verify_mode", 0);
                    applyVerifyTip(wifiSsid, beaconUuid, verifyMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {}
        }, jsonObject, "verifyConfig");
    }

    /**
     * 把后端配置映射成提示文案：
     *   1) verifyMode==2，或只有信标没有 WiFi：提示靠近门店信标扫码；
     *   2) WiFi 与信标都没有：隐藏提示；
     *   3) 有 WiFi：提示连接该 WiFi，verifyMode 为 1 或 5 时按强制核验提示，否则说明也可靠近信标打卡；
     *      同时有信标时追加信标说明。
     */
    private void applyVerifyTip(String wifiSsid, String beaconUuid, int verifyMode) {
        // All three hint views must exist, otherwise nothing is changed.
        if (llVerifyTip == null || tvVerifyTipTitle == null || tvVerifyTipSub == null) return;
        boolean hasWifi    = !TextUtils.isEmpty(wifiSsid);
        boolean hasBeacon  = !TextUtils.isEmpty(beaconUuid);
        // With mode 0, an empty SSID and beacon "abc", the beacon-only text is shown. Mode 2 shows
        // the beacon-only text even when an SSID is configured.
        boolean modeBeaconOnly = (verifyMode == 2) || (!hasWifi && hasBeacon);
        boolean modeForceWifi  = (verifyMode == 1 || verifyMode == 5);

        if (modeBeaconOnly) {
            tvVerifyTipTitle.setText("请靠近门店打卡信标后再扫码");
            tvVerifyTipSub.setText("本店已绑定 iBeacon 考勤核验，需在门店范围内扫码才算有效打卡");
            llVerifyTip.setVisibility(View.VISIBLE);
            return;
        }
        // Reached only when mode is not 2. With neither WiFi nor beacon the panel is hidden rather
        // than left at its previous text.
        if (!hasWifi && !hasBeacon) {
            llVerifyTip.setVisibility(View.GONE);
            return;
        }

        if (hasWifi) {
            String title;
            if (modeForceWifi) title = "请先连接 WiFi「" + wifiSsid + "」，再扫码打卡";
            else               title = "请连接门店 WiFi「" + wifiSsid + "」后扫码打卡";
            tvVerifyTipTitle.setText(title);
        } else {
            tvVerifyTipTitle.setText("请靠近门店打卡信标后再扫码");
        }

        // The subtitle is built from pieces. With SSID "Shop", mode 1 and a beacon, it becomes the
        // must-connect sentence, then the forced-check suffix, then a Chinese full stop, then the
        // beacon sentence. The stop is added only when WiFi text comes first.
        StringBuilder sub = new StringBuilder();
        if (hasWifi) {
            sub.append("手机需连上该 WiFi");
            if (modeForceWifi) sub.append("（本店为强制核验，未连接将无法打卡）");
            else               sub.append("；若门店同时配置了信标，靠近信标也可打卡");
        }
        if (hasBeacon) {
            if (sub.length() > 0) sub.append("。");
            sub.append("本店已启用 iBeacon 信标核验，也可在信标范围内打卡");
        }
        tvVerifyTipSub.setText(sub.toString());
        llVerifyTip.setVisibility(View.VISIBLE);
    }

    // ── 打卡看板：加载员工打卡状态列表与汇总三个数 ──
    private void loadClockBoard() {
        // A non-200 code or a network error shows the fallback message in tvBoardEmpty. A parse
        // exception is only logged, and a success hands the data to renderClockBoard.
        if (!mActive) return;
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return;
        }
        new com.calnoto.net.volley.DWNet().loadNetPostUS(BOARD_URL, new com.calnoto.net.volley.IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                if (!mActive) return;
                try {
                    org.json.JSONObject json = new org.json.JSONObject(String.valueOf(response));
                    if (!"200".equals(json.optString("code", ""))) {
                        if (tvBoardEmpty != null) {
                            tvBoardEmpty.setVisibility(View.VISIBLE);
                            tvBoardEmpty.setText("打卡记录暂不可用，二维码打卡不受影响");
                        }
                        return;
                    }
                    renderClockBoard(json.optJSONObject("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                if (!mActive) return;
                if (tvBoardEmpty != null) {
                    tvBoardEmpty.setVisibility(View.VISIBLE);
                    tvBoardEmpty.setText("打卡记录暂不可用，二维码打卡不受影响");
                }
            }
        }, jsonObject, "clockBoard");
    }

    private void renderClockBoard(org.json.JSONObject data) {
        if (data == null) return;
        // A missing date leaves an empty label.
        if (tvBoardDate != null) tvBoardDate.setText(data.optString("date", ""));

        // 验证提示尚未显示时，用看板接口 config 中的配置补一次
        org.json.JSONObject cfg = data.optJSONObject("config");
        // The two requests race. If the config response showed the panel first, this board config
        // is ignored; if the board arrives first, its config fills the panel and a later config
        // response overwrites it.
        if (cfg != null && llVerifyTip != null && llVerifyTip.getVisibility() != View.VISIBLE) {
            String wifiSsid = cfg.optString("wifi_ssid", "");
            boolean hasBeacon = cfg.optBoolean("has_beacon", false);
            // The board reports only a has_beacon flag, so it is turned into a non-empty string
            // here so that applyVerifyTip counts a beacon. The "beacon" fallback matters only
            // because it is non-empty.
            String beaconUuidPlaceholder = hasBeacon ? cfg.optString("beacon_uuid", "beacon") : "";
            int verifyMode = cfg.optInt("verify_mode", 0);
            applyVerifyTip(wifiSsid, beaconUuidPlaceholder, verifyMode);
        }

        // 汇总卡片
        org.json.JSONObject summary = data.optJSONObject("summary");
        if (summary != null) {
            // Missing counts display as 0.
            if (tvSumOnDuty       != null) tvSumOnDuty.setText(String.valueOf(summary.optInt("on_duty", 0)));
            if (tvSumDone         != null) tvSumDone.setText(String.valueOf(summary.optInt("done", 0)));
            if (tvSumNotClocked   != null) tvSumNotClocked.setText(String.valueOf(summary.optInt("not_clocked", 0)));
        }

        // 员工列表
        org.json.JSONArray members = data.optJSONArray("members");
        if (llBoardMembers == null) return;
        // Clearing the rows first keeps repeated renders from duplicating them. A missing or empty
        // members array shows the no-active-staff text instead.
        llBoardMembers.removeAllViews();
        if (members == null || members.length() == 0) {
            if (tvBoardEmpty != null) {
                tvBoardEmpty.setVisibility(View.VISIBLE);
                tvBoardEmpty.setText("暂无在职员工");
            }
            return;
        }
        // The empty label is hidden only when there is at least one member, so it may hide an
        // earlier error text.
        if (tvBoardEmpty != null) tvBoardEmpty.setVisibility(View.GONE);
        for (int i = 0; i < members.length(); i++) {
            org.json.JSONObject m = members.optJSONObject(i);
            // Entries that are not objects are skipped without leaving a row.
            if (m == null) continue;
            llBoardMembers.addView(buildMemberRow(m));
        }
    }

    /** 动态构造员工行（左姓名 / 中状态胶囊 / 右工时文案 / 整行可点跳转月度详情） */
    private View buildMemberRow(final org.json.JSONObject m) {
        // Builds one row with four children. The name column has weight 1 and takes the remaining
        // width, while the status capsule, the work-time text (at least 96dp wide) and the arrow
        // wrap their content.
        android.widget.LinearLayout row = new android.widget.LinearLayout(this);
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        int padH = dp(8), padV = dp(10);
        row.setPadding(padH, padV, padH, padV);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = dp(4);
        row.setLayoutParams(lp);
        row.setBackgroundColor(android.graphics.Color.parseColor("#FAFAFA"));
        row.setClickable(true);
        row.setFocusable(true);

        // 缓存员工字段供点击跳转使用
        final int userId = m.optInt("user_id", 0);
        // Falls back from realname to user_realname and then to empty. An empty name is shown as a
        // placeholder but passed to the detail screen as empty, and a missing user_id is passed as
        // 0.
        final String realname = m.optString("realname", m.optString("user_realname", ""));
        final String job = m.optString("job", "");

        // ── 左列：姓名 + 岗位 ──
        android.widget.LinearLayout colName = new android.widget.LinearLayout(this);
        colName.setOrientation(android.widget.LinearLayout.VERTICAL);
        android.widget.LinearLayout.LayoutParams lpName = new android.widget.LinearLayout.LayoutParams(
                0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        colName.setLayoutParams(lpName);

        android.widget.TextView tvName = new android.widget.TextView(this);
        tvName.setText(TextUtils.isEmpty(realname) ? "（未命名）" : realname);
        tvName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.as_ts_body));
        tvName.setTextColor(getResources().getColor(R.color.as_text_main));
        colName.addView(tvName);
        if (!TextUtils.isEmpty(job)) {
            android.widget.TextView tvSub = new android.widget.TextView(this);
            tvSub.setText(job);
            tvSub.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.as_ts_sub));
            tvSub.setTextColor(getResources().getColor(R.color.as_text_meta));
            colName.addView(tvSub);
        }
        row.addView(colName);

        // ── 中列：状态胶囊（上班中 / 已下班 / 未打卡） ──
        String status = m.optString("status", "");
        android.widget.TextView tvStatus = new android.widget.TextView(this);
        tvStatus.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.as_ts_sub));
        tvStatus.setGravity(android.view.Gravity.CENTER);
        int capV = dp(3);
        tvStatus.setPadding(dp(10), capV, dp(10), capV);
        // Any status other than on_duty or done, including an empty or unknown value, renders as
        // not clocked in.
        if ("on_duty".equals(status)) {
            tvStatus.setText("上班中");
            tvStatus.setTextColor(getResources().getColor(R.color.as_success));
            tvStatus.setBackgroundColor(android.graphics.Color.parseColor("#E8F6EE"));
        } else if ("done".equals(status)) {
            tvStatus.setText("已下班");
            tvStatus.setTextColor(getResources().getColor(R.color.as_text_sub));
            tvStatus.setBackgroundColor(android.graphics.Color.parseColor("#F0F0F0"));
        } else {
            tvStatus.setText("未打卡");
            tvStatus.setTextColor(getResources().getColor(R.color.as_text_meta));
            tvStatus.setBackgroundColor(android.graphics.Color.parseColor("#F5F5F5"));
        }
        row.addView(tvStatus);

        // ── 右列：work_time_text（为空或为 "—" 时显示空串） ──
        String wt = m.optString("work_time_text", "");
        android.widget.TextView tvWork = new android.widget.TextView(this);
        // Both an empty value and a lone dash are shown as blank.
        tvWork.setText(TextUtils.isEmpty(wt) || "—".equals(wt) ? "" : wt);
        tvWork.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.as_ts_body));
        // Work time uses the success colour only for members who are currently on duty.
        tvWork.setTextColor(getResources().getColor("on_duty".equals(status) ? R.color.as_success : R.color.as_text_main));
        tvWork.setGravity(android.view.Gravity.END);
        tvWork.setMinWidth(dp(96));
        android.widget.LinearLayout.LayoutParams lpWork = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        lpWork.leftMargin = dp(12);
        lpWork.rightMargin = dp(8);
        row.addView(tvWork, lpWork);

        // ── 右箭头：点击整行可跳转月度详情 ──
        android.widget.TextView tvArrow = new android.widget.TextView(this);
        tvArrow.setText("›");
        tvArrow.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.as_ts_h2));
        tvArrow.setTextColor(getResources().getColor(R.color.as_text_meta));
        row.addView(tvArrow);

        // ── 整行点击：跳转 DaKaMonthActivity ──
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys must match those read by DaKaMonthActivity.
                android.content.Intent it = new android.content.Intent(DaKaActivity.this, DaKaMonthActivity.class);
                it.putExtra("extra_user_id", userId);
                it.putExtra("extra_realname", realname);
                it.putExtra("extra_job", job);
                startActivity(it);
            }
        });

        return row;
    }

    private int dp(int v) {
        float d = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding. At a density of 2.75, dp(8) is 22.
        return Math.round(v * d);
    }

    // ── 取二维码 ──
    private void genClockQr() {
        // Sends store_id and user_id. Every failure path sets red status text and leaves the
        // previous image, nonce, countdown and polling untouched.
        if (!mActive) return;
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("user_id", Application.getCurrentUserId());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            setStatus("参数构造失败", R.color.as_danger);
            return;
        }
        new com.calnoto.net.volley.DWNet().loadNetPostUS(GEN_URL, new com.calnoto.net.volley.IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                if (!mActive) return;
                try {
                    org.json.JSONObject json = new org.json.JSONObject(response.toString());
                    int code = com.calnoto.net.volley.DWNet.parseCode(json);
                    if (code != 200) {
                        // A non-200 code shows the server's msg if present, otherwise the generic
                        // failure text.
                        setStatus(json.optString("msg", "生成二维码失败"), R.color.as_danger);
                        return;
                    }
                    org.json.JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        setStatus("返回数据为空", R.color.as_danger);
                        return;
                    }
                    String qrBase64 = data.optString("qrBase64", "");
                    String nonce    = data.optString("nonce", "");
                    if (qrBase64.isEmpty()) {
                        setStatus("二维码数据为空", R.color.as_danger);
                        return;
                    }
                    // 解析 Base64 → Bitmap → ImageView
                    String pure = stripBase64Prefix(qrBase64);
                    // The data-URI prefix is removed before decoding, and a null bitmap is
                    // reported as a parse failure.
                    Bitmap bmp = MYutils.base64ToBitmap(pure);
                    if (bmp == null) {
                        setStatus("二维码解析失败", R.color.as_danger);
                        return;
                    }
                    // Clears the grey filter left by an earlier success so the new code shows at
                    // full contrast.
                    ivQr.setColorFilter(null);
                    ivQr.setImageBitmap(bmp);
                    // The nonce is stored before startPolling, so the first poll two seconds later
                    // already queries the new code. startCountdown resets remainSeconds itself
                    // too.
                    currentNonce  = nonce != null ? nonce : "";
                    clockSuccess  = false;
                    remainSeconds = REFRESH_SECONDS;
                    updateCountdown();
                    startCountdown();
                    startPolling();
                    setStatus("请使用微信扫一扫打卡", R.color.as_text_main);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    setStatus("数据解析异常", R.color.as_danger);
                } catch (Exception e) {
                    e.printStackTrace();
                    setStatus("显示二维码失败", R.color.as_danger);
                }
            }

            @Override
            public void onError(Object error) {
                if (!mActive) return;
                // A null error produces a tap-to-retry hint; otherwise the error's text is shown
                // as is.
                String msg = (error == null) ? "网络异常，请点击二维码重试" : error.toString();
                setStatus(msg, R.color.as_danger);
            }
        }, jsonObject, this);
    }

    // ── 轮询打卡状态 ──
    private void queryClockStatus() {
        if (!mActive) return;
        if (clockSuccess) return;
        // Returns without a request until a code has been issued.
        if (currentNonce.isEmpty()) return;
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("nonce", currentNonce);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return;
        }
        new com.calnoto.net.volley.DWNet().loadNetPostUS(STATUS_URL, new com.calnoto.net.volley.IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                if (!mActive) return;
                if (clockSuccess) return;
                try {
                    org.json.JSONObject json = new org.json.JSONObject(response.toString());
                    int code = com.calnoto.net.volley.DWNet.parseCode(json);
                    // A non-200 code, missing data or an unrecognised state is ignored, and the
                    // next poll runs as scheduled.
                    if (code != 200) return;
                    org.json.JSONObject data = json.optJSONObject("data");
                    if (data == null) return;
                    // A missing state defaults to -1, which matches no branch.
                    int state = data.optInt("state", -1);
                    if (state == 0) {
                        // 待扫码
                        setStatus("请使用微信扫一扫打卡", R.color.as_text_main);
                    } else if (state == 1) {
                        // 打卡成功
                        clockSuccess = true;
                        String userName = data.optString("userName", "");
                        // 二维码置灰
                        ivQr.setColorFilter(0xFF888888, android.graphics.PorterDuff.Mode.MULTIPLY);
                        setStatus("✓ " + userName + " 打卡成功", R.color.as_success);
                        // Removes the poll and countdown runnables already queued, so after
                        // success nothing reposts.
                        stopPolling();
                        stopCountdown();
                    } else if (state == 2) {
                        // 已过期 → 重新生成
                        setStatus("二维码已过期，刷新中", R.color.as_warning);
                        // Polling keeps running on the old nonce until the new code's startPolling
                        // replaces the queued poll.
                        genClockQr();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                // 轮询期间错误静默忽略，下一轮继续
            }
        }, jsonObject, this);
    }

    // ── 倒计时控制 ──
    private void startCountdown() {
        // Removing first keeps a single countdown chain. Two chains would each decrement, and the
        // display would drop two seconds per second.
        stopCountdown();
        remainSeconds = REFRESH_SECONDS;
        mHandler.postDelayed(mCountdownRunnable, COUNTDOWN_INTERVAL_MS);
    }

    private void stopCountdown() {
        mHandler.removeCallbacks(mCountdownRunnable);
    }

    private void startPolling() {
        // Removing first likewise keeps one poll chain, so requests stay two seconds apart.
        stopPolling();
        mHandler.postDelayed(mPollRunnable, POLL_INTERVAL_MS);
    }

    private void stopPolling() {
        mHandler.removeCallbacks(mPollRunnable);
    }

    private void updateCountdown() {
        // Negative values are clamped to 0. For example, 125 seconds gives 2 and 5 and shows
        // "02:05".
        long s = (remainSeconds < 0) ? 0 : remainSeconds;
        long mm = s / 60;
        long ss = s % 60;
        String text = String.format(Locale.getDefault(), "%02d:%02d 后刷新", mm, ss);
        if (tvCountdown != null) tvCountdown.setText(text);
    }

    // ── 状态文案 ──
    private void setStatus(String text, int colorRes) {
        // Does nothing after destroy or when the view is missing. A failed colour lookup is
        // logged, and the text is still shown.
        if (!mActive || tvStatus == null) return;
        tvStatus.setText(text);
        tvStatus.setVisibility(View.VISIBLE);
        try {
            tvStatus.setTextColor(getResources().getColor(colorRes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 去除第一个逗号及之前的前缀（如 data:image/jpeg;base64,） */
    private static String stripBase64Prefix(String raw) {
        // "data:image/jpeg;base64,AAAA" becomes "AAAA", a string without a comma is returned
        // unchanged, and null becomes empty.
        if (raw == null) return "";
        int idx = raw.indexOf(',');
        if (idx >= 0) {
            return raw.substring(idx + 1);
        }
        return raw;
    }
}
