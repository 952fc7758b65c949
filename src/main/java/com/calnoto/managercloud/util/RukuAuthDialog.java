/*
 * Shows a modal QR-code dialog that asks the store owner to approve a stock-in, and reports at
 * most one of three outcomes to a Callback. The static show builds the instance and runs open,
 * which inflates the layout, fills the summary and calls fetchQrCode. A successful POST shows the
 * code and starts polling: a Timer thread posts MSG_TICK to a main-looper Handler, which counts
 * down and calls queryStatus. Status 2 leads to deliverAuthorized and 4 or 5 to the refresh mask,
 * while every fetch failure, missing store id or open exception leads to deliverDisabled. The
 * shared resultDelivered flag turns later responses, ticks and clicks into no-ops once an outcome
 * is reported.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.Interface.HttpBackListener;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.selrilio.android.commonnet.net.VolleyUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入库授权码弹窗。
 * <p>
 * 展示「请让老板用微信扫码」的二维码（附带本次入库的商品明细），发起
 * POST /ruku/auth/qrcode 拿 uuid/qrUrl，每 2s 轮询 GET /ruku/auth/status?uuid，
 * status=2 拿到 token 后回调 onAuthorized(token)；status=4/5 提示过期/拒绝。
 * 取码失败时不阻断，按「未启用授权」放行原流程。
 * <p>
 * 二维码走 ZXingUtils.Create2DCode。
 */
public class RukuAuthDialog {
    /** 入库场景标识 */
    public static final String SCENE_RUKU = "ruku";

    /**
     * Tick period. updateCountdown assumes 2 seconds per tick and startPolling sets maxTicks to
     * expireIn divided by 2, so changing this value alone makes the countdown and the expiry drift
     * from real time.
     */
    private static final long POLL_INTERVAL_MS = 2000;
    /**
     * Message code the Handler filters on; any other message goes to the default handling.
     */
    private static final int MSG_TICK = 0x6B21;
    /** 无 expireIn 时按 5 分钟 */
    private static final int DEFAULT_EXPIRE_SECONDS = 5 * 60;
    /** 授权成功后停留展示成功态的时长，之后再回调 */
    private static final long SUCCESS_LINGER_MS = 900;

    /** 授权结果回调：onAuthorized 拿到 token 继续入库；onDisabled=授权未启用或不可用，直接走原流程；onCancel=用户取消 */
    public interface Callback {
        /**
         * Runs after the success state has lingered and the dialog is dismissed. token is never
         * empty here because queryStatus keeps waiting on an empty token, but operatorName may be
         * empty.
         */
        void onAuthorized(String token, String operatorName);

        /**
         * Also reached when opening fails, when the store id is missing, or when the QR request
         * fails for any reason, not only when the server reports the feature disabled.
         */
        void onDisabled();

        /**
         * Fired by the cancel button or by the dialog's own cancel, such as the back key; touches
         * outside the dialog do not cancel.
         */
        void onCancel();
    }

    private final Activity activity;
    private final String scene;
    /**
     * Line items posted with the QR request; null or empty means no items, total_qty or
     * total_amount fields are sent and the summary line is hidden.
     */
    private final JSONArray items;
    /**
     * Net quantity change, which may be negative; fillSummary shows a negative value as a net
     * decrease.
     */
    private final int totalQty;
    private final double totalAmount;
    private final Callback callback;

    /**
     * Null before open and after dismiss, so dismiss can be called more than once.
     */
    private Dialog dialog;
    /**
     * Filled in open. Every UI helper null-checks these views because they stay null when open
     * returns early or throws partway.
     */
    private View loadingBox;
    private View refreshMask;
    private ImageView qrImage;
    private TextView promptView;
    private TextView maskText;
    private TextView summaryView;
    private TextView countdownView;
    private TextView hintScan;
    private View qrFrame;
    private View successBox;
    private TextView successSub;
    private Button btnRefresh;

    /**
     * Recreated by each startPolling and nulled by stopPolling. The TimerTask copies it into a
     * local before checking, so the field being cleared between check and send cannot throw.
     */
    private Handler handler;
    private Timer timer;
    private TimerTask task;
    /**
     * Ticks since the current code was shown, compared with maxTicks. With expireIn 300, maxTicks
     * is 150 and the expiry mask appears on tick 151, about 302 seconds in.
     */
    private int tickCount;
    private int maxTicks;
    /** 当前已下发的授权单 uuid（轮询状态用） */
    private String uuid;
    /**
     * True while a status request is in flight, so a slow reply does not stack one request per
     * tick. The success and fail callbacks, a send exception and stopPolling all reset it.
     */
    private boolean querying;
    /** 是否已回调过结果（授权成功/开关关闭/用户取消），保证只回调一次 */
    private boolean resultDelivered;

    private RukuAuthDialog(Activity activity, String scene, JSONArray items, int totalQty, double totalAmount, Callback callback) {
        this.activity = activity;
        // A blank scene falls back to SCENE_RUKU.
        this.scene = TextUtils.isEmpty(scene) ? SCENE_RUKU : scene;
        this.items = items;
        this.totalQty = totalQty;
        this.totalAmount = totalAmount;
        this.callback = callback;
    }

    /** 发起一次入库前授权。调用方应在拿到回调后继续/中止入库流程。 */
    public static RukuAuthDialog show(Activity activity, String scene, Callback callback) {
        // With no items, no totals are posted and the summary line stays hidden.
        return show(activity, scene, null, 0, 0, callback);
    }

    /** @param items 随授权请求提交的本次入库商品明细 */
    public static RukuAuthDialog show(Activity activity, String scene, JSONArray items, int totalQty,
                                      double totalAmount, Callback callback) {
        RukuAuthDialog d = new RukuAuthDialog(activity, scene, items, totalQty, totalAmount, callback);
        // Any throwable from open, including a failed inflate or show, becomes onDisabled instead
        // of reaching the caller.
        try {
            d.open();
        } catch (Throwable e) {
            // 弹窗打开出异常也不能把收银流程卡死：放行走原流程
            Log.e("RukuAuth", "入库授权弹窗打开失败，放行原流程", e);
            d.deliverOpenFailed();
        }
        // The instance is returned even when a result was already delivered; dismiss copes with a
        // null dialog, so callers can still call it.
        return d;
    }

    /** 弹窗打开本身出异常：告警并放行（不把收银流程卡死） */
    private void deliverOpenFailed() {
        // Skips the toast and callback when open already reported a result before throwing, so
        // neither is doubled.
        if (resultDelivered) {
            return;
        }
        toast("入库授权弹窗打开失败，已按未启用授权处理");
        deliverDisabled();
    }

    public void dismiss() {
        // Polling is stopped first so no tick fires against a closed dialog; exceptions from
        // dismissing are swallowed.
        stopPolling();
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ignore) {
            }
        }
        dialog = null;
    }

    private void open() {
        // Without a usable activity the dialog cannot be shown, so the flow degrades to
        // onDisabled.
        if (activity == null || activity.isFinishing()) {
            // 无 Activity 上下文打不开弹窗：放行原流程
            deliverDisabled();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LinearLayout.inflate(activity, R.layout.dialog_ruku_auth, null);
        AlertDialog alertDialog = builder.create();
        dialog = alertDialog;
        // Placeholder view only; the inflated layout replaces the content through the window's
        // setContentView further down.
        alertDialog.setView(new EditText(activity));
        dialog.show();

        TextView tvStore = view.findViewById(R.id.tv_ruku_store);
        summaryView = view.findViewById(R.id.tv_ruku_summary);
        qrFrame = view.findViewById(R.id.frame_ruku_qr);
        qrImage = view.findViewById(R.id.img_ruku_qr);
        loadingBox = view.findViewById(R.id.ll_ruku_loading);
        promptView = view.findViewById(R.id.tv_ruku_prompt);
        refreshMask = view.findViewById(R.id.ll_ruku_mask);
        maskText = view.findViewById(R.id.tv_ruku_mask_text);
        hintScan = view.findViewById(R.id.tv_ruku_hint);
        countdownView = view.findViewById(R.id.tv_ruku_countdown);
        successBox = view.findViewById(R.id.ll_ruku_success);
        successSub = view.findViewById(R.id.tv_ruku_success_sub);
        btnRefresh = view.findViewById(R.id.btn_ruku_refresh);
        Button btnCancel = view.findViewById(R.id.btn_ruku_cancel);

        // Falls back to a generic store label when no store name is available.
        tvStore.setText("本店：" + storeNameSafe());
        fillSummary();
        showLoading("正在获取授权二维码...");

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh hides the expiry mask and requests a new code. The old uuid stays until
                // the new response overwrites it, and polling was already stopped when the mask
                // was shown.
                if (refreshMask != null) {
                    refreshMask.setVisibility(View.GONE);
                }
                showLoading("正在获取授权二维码...");
                fetchQrCode();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverCancel();
            }
        });

        try {
            // A ColorDrawable with color 0 is fully transparent, so only the layout's own
            // background shows; a failure here is ignored.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception ignore) {
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dialog width comes from a dimension resource, and the height wraps the content.
        lp.width = ResourcesUtils.getDimen(R.dimen.x664);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(view);
        // Outside taps do not cancel; a back-key cancel goes through the listener below to
        // deliverCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deliverCancel();
            }
        });

        // Must stay last. fetchQrCode can call deliverDisabled synchronously when there is no
        // store id, which dismisses and nulls dialog, so any window setup after it would fail on
        // null.
        fetchQrCode();
    }

    /** 把本次入库商品的汇总（项数/件数/金额）写进弹窗 */
    private void fillSummary() {
        if (summaryView == null) {
            return;
        }
        int n = items == null ? 0 : items.length();
        // No items: the summary is hidden even if totals were passed.
        if (n <= 0) {
            summaryView.setVisibility(View.GONE);
            return;
        }
        // Example: totalQty 5 reads as net +5, -3 as a net decrease of 3, and 0 as a net change of
        // 0.
        String qty = totalQty > 0 ? ("净增 +" + totalQty + " 件") : (totalQty < 0 ? ("净减 " + (-totalQty) + " 件") : "净变动 0 件");
        // The amount uses two decimals in the CHINA locale, so 12.5 becomes 12.50.
        summaryView.setText("本次入库 " + n + " 项 · " + qty + " · 合计 ¥" + String.format(Locale.CHINA, "%.2f", totalAmount));
        summaryView.setVisibility(View.VISIBLE);
    }

    private String storeNameSafe() {
        try {
            // getStore is called again for the name; any exception falls through to the default
            // label.
            if (Application.getStore() != null && !TextUtils.isEmpty(Application.getStore().getStore_name())) {
                return Application.getStore().getStore_name();
            }
        } catch (Exception ignore) {
        }
        return "本店";
    }

    /**
     * Hides the QR image, expiry mask and countdown while a request is pending; qrFrame and
     * successBox are left as they are.
     */
    private void showLoading(String prompt) {
        if (promptView != null) {
            promptView.setText(prompt);
        }
        if (loadingBox != null) {
            loadingBox.setVisibility(View.VISIBLE);
        }
        if (qrImage != null) {
            qrImage.setVisibility(View.GONE);
        }
        if (refreshMask != null) {
            refreshMask.setVisibility(View.GONE);
        }
        if (countdownView != null) {
            countdownView.setVisibility(View.GONE);
        }
    }

    private void showQrCode(String qrUrl) {
        if (loadingBox != null) {
            loadingBox.setVisibility(View.GONE);
        }
        if (refreshMask != null) {
            refreshMask.setVisibility(View.GONE);
        }
        // 回到扫码待授权态（可能是刷新后重新下发的二维码）
        if (qrFrame != null) {
            qrFrame.setVisibility(View.VISIBLE);
        }
        if (successBox != null) {
            successBox.setVisibility(View.GONE);
        }
        if (hintScan != null) {
            hintScan.setText("请让老板用微信扫码，核对本次入库明细后点「统一入库授权」");
            hintScan.setVisibility(View.VISIBLE);
        }
        if (countdownView != null) {
            countdownView.setVisibility(View.VISIBLE);
        }
        if (qrImage != null) {
            qrImage.setVisibility(View.VISIBLE);
            try {
                // Renders a 352x352 bitmap. A render error is only printed, and polling still
                // starts afterwards.
                Bitmap bitmap = ZXingUtils.Create2DCode(qrUrl, 352, 352);
                qrImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateCountdown() {
        if (countdownView == null || maxTicks <= 0) {
            return;
        }
        // Each tick counts as 2 seconds. With maxTicks 150 and tickCount 10 it shows 280 seconds,
        // and from tickCount equal to maxTicks onward it shows the expired text.
        int leftSeconds = Math.max(0, (maxTicks - tickCount) * 2);
        countdownView.setText(leftSeconds > 0 ? ("二维码 " + leftSeconds + " 秒内有效") : "二维码已过期");
        countdownView.setVisibility(View.VISIBLE);
    }

    private void showSuccess(String operatorName) {
        if (qrFrame != null) {
            qrFrame.setVisibility(View.GONE);
        }
        if (hintScan != null) {
            hintScan.setVisibility(View.GONE);
        }
        if (countdownView != null) {
            countdownView.setVisibility(View.GONE);
        }
        if (successBox != null) {
            successBox.setVisibility(View.VISIBLE);
        }
        if (successSub != null) {
            // Without an operator name only the writing-stock line is shown.
            successSub.setText(TextUtils.isEmpty(operatorName) ? "正在写入库存…" : ("授权人：" + operatorName + "\n正在写入库存…"));
        }
    }

    /** 下发二维码：POST /ruku/auth/qrcode，有明细时附带明细及合计 */
    private void fetchQrCode() {
        // Read again on every refresh; 0 or less means no store, and the flow degrades to
        // onDisabled synchronously.
        final int storeId = storeId();
        if (storeId <= 0) {
            // 拿不到 storeId 无法下发：放行原流程
            deliverDisabled();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
            params.put("scene", scene);
            // Totals are sent only together with a non-empty item list.
            if (items != null && items.length() > 0) {
                params.put("items", items);
                params.put("total_qty", totalQty);
                params.put("total_amount", totalAmount);
            }
        } catch (Exception e) {
            deliverDisabled();
            return;
        }
        DWNet request = new DWNet(activity);
        request.loadNetPostUS("http://api.example/ruku/auth/qrcode", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                // A reply that arrives after cancel or another outcome is ignored, so it neither
                // shows a code nor fires a second callback.
                if (resultDelivered) {
                    return;
                }
                JSONObject resp;
                try {
                    resp = new JSONObject(String.valueOf(object));
                } catch (Exception e) {
                    // 解析异常：兜底告警并放行原流程，不卡收银
                    failOpen("授权服务返回异常");
                    return;
                }
                // A missing code reads as 0 and falls through to the generic failure branch.
                int code = resp.optInt("code", 0);
                if (code == 200) {
                    uuid = resp.optString("uuid", "");
                    String qrUrl = resp.optString("qrUrl", "");
                    // A missing expireIn defaults to 5 minutes; startPolling also replaces zero or
                    // negative values with that default.
                    int expireIn = resp.optInt("expireIn", DEFAULT_EXPIRE_SECONDS);
                    if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(qrUrl)) {
                        showQrCode(qrUrl);
                        startPolling(expireIn);
                    } else {
                        failOpen("授权二维码生成失败");
                    }
                    return;
                }
                // Only 403 with disabled=1 is recorded through RukuAuthTokenStore.markDisabled,
                // which RukuAuthGuard.ensure checks with isDisabled; other 403 replies fail open
                // without recording anything.
                if (code == 403 && resp.optInt("disabled", 0) == 1) {
                    // 本店未启用授权：记下关闭状态并直接走原流程
                    RukuAuthTokenStore.markDisabled(storeId());
                    deliverDisabled();
                    return;
                }
                // 其它错误码：兜底放行原流程
                failOpen("授权服务不可用（" + code + "）");
            }

            @Override
            public void onError(Object object) {
                if (resultDelivered) {
                    return;
                }
                // 网络失败：兜底放行原流程
                failOpen("授权服务连接失败");
            }
        }, params, "ruku_auth");
    }

    /** 取码失败的统一兜底：提示后按「未启用授权」放行原流程（不卡收银） */
    private void failOpen(String reason) {
        // Every fetch failure ends here and reports onDisabled, so the caller continues without a
        // token instead of blocking.
        Log.w("RukuAuth", "取授权码失败，放行原入库流程：" + reason);
        toast("入库授权暂不可用，已跳过（服务端仍会校验）");
        deliverDisabled();
    }

    /** 启动轮询 */
    private void startPolling(int expireInSeconds) {
        // Stops any earlier timer first, so a refresh never leaves two timers ticking.
        stopPolling();
        tickCount = 0;
        int seconds = expireInSeconds > 0 ? expireInSeconds : DEFAULT_EXPIRE_SECONDS;
        // Example: expireIn 300 gives maxTicks 150, while expireIn 1 gives 0, which is raised to
        // 1.
        maxTicks = Math.max(1, seconds / 2);
        // Bound to the main looper, so ticks and the view updates they trigger run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_TICK) {
                    super.handleMessage(msg);
                    return;
                }
                // A result can land between a tick being posted and being handled, so the tick
                // stops polling instead of querying.
                if (resultDelivered) {
                    stopPolling();
                    return;
                }
                tickCount++;
                updateCountdown();
                // tickCount is incremented before this check, so the last query goes out on tick
                // maxTicks and tick maxTicks+1 shows the refresh mask.
                if (tickCount > maxTicks) {
                    stopPolling();
                    showExpired("二维码已过期，请刷新");
                    return;
                }
                queryStatus();
            }
        };
        // The Timer thread only posts messages; all real work happens in handleMessage.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(MSG_TICK);
                }
            }
        };
        // First tick after 2 seconds, then one every 2 seconds.
        timer.schedule(task, POLL_INTERVAL_MS, POLL_INTERVAL_MS);
    }

    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            // Drops ticks that were already queued but not yet handled.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Clearing querying lets a new round query right away even while an old request is still
        // in flight; that old reply is still processed when it returns.
        querying = false;
    }

    /**
     * Covers the QR with the mask and refresh button. Both callers stop polling before calling it.
     */
    private void showExpired(String reason) {
        if (maskText != null) {
            maskText.setText(reason);
        }
        if (refreshMask != null) {
            refreshMask.setVisibility(View.VISIBLE);
        }
        if (countdownView != null) {
            countdownView.setVisibility(View.GONE);
        }
    }

    /** 轮询授权状态：GET /ruku/auth/status?uuid */
    private void queryStatus() {
        // Skipped while a request is pending, before any uuid is known, or after a result has been
        // delivered.
        if (querying || TextUtils.isEmpty(uuid) || resultDelivered) {
            return;
        }
        querying = true;
        final String apiPath = "http://api.example/ruku/auth/status?uuid=" + uuid;
        try {
            VolleyUtil.sendJsonRequest(Request.Method.GET, apiPath, new JSONObject(), "ruku_auth", new HttpBackListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject resp) {
                    querying = false;
                    if (resp == null || resultDelivered) {
                        return;
                    }
                    try {
                        // A non-200 reply is ignored and the next tick retries.
                        if (resp.optInt("code", 0) != 200) {
                            return;
                        }
                        int status = resp.optInt("status", 0);
                        // Any status other than 2, 4 or 5 leaves polling running.
                        if (status == 2) {
                            // 老板已授权确认：拿到 token 授权收银端入库
                            String token = resp.optString("token", "");
                            String operatorName = resp.optString("operatorName", "");
                            // An empty token on status 2 is not treated as success; polling
                            // continues until the code expires.
                            if (TextUtils.isEmpty(token)) {
                                Log.w("RukuAuth", "status=2 但 token 为空，继续等待");
                                return;
                            }
                            deliverAuthorized(token, operatorName);
                        } else if (status == 4) {
                            stopPolling();
                            showExpired("二维码已过期，请刷新");
                        } else if (status == 5) {
                            stopPolling();
                            showExpired("老板已拒绝授权，请刷新二维码重新申请");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Object object) {
                    // A failure only clears the flag; the next tick retries.
                    querying = false;
                }
            }, true);
        } catch (Throwable e) {
            querying = false;
            Log.e("RukuAuth", "状态轮询请求发送失败: " + apiPath, e);
        }
    }

    /** 授权成功：停轮询 → 成功态 → 短暂停留后回调放行 */
    private void deliverAuthorized(final String token, final String operatorName) {
        if (resultDelivered) {
            return;
        }
        // Set before the delay, so a cancel click during the linger period is ignored and only
        // onAuthorized fires.
        resultDelivered = true;
        stopPolling();
        showSuccess(operatorName);
        // The success state stays visible for 900 ms; then the dialog closes and the callback runs
        // on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (callback != null) {
                    callback.onAuthorized(token, operatorName);
                }
            }
        }, SUCCESS_LINGER_MS);
    }

    /** 授权功能未启用/不可用：放行原流程 */
    private void deliverDisabled() {
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        // Dismisses before the callback, so the caller's continuation starts with the dialog
        // already closed.
        dismiss();
        if (callback != null) {
            callback.onDisabled();
        }
    }

    /** 用户取消 */
    private void deliverCancel() {
        if (resultDelivered) {
            return;
        }
        // Reached from both the cancel button and the dialog's cancel listener; the flag keeps the
        // callback to one call.
        resultDelivered = true;
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * A missing store id or a failing lookup reads as 0, which fetchQrCode treats as no store.
     */
    private int storeId() {
        try {
            Integer sid = Application.getStoreId();
            return sid == null ? 0 : sid;
        } catch (Exception e) {
            return 0;
        }
    }

    private void toast(final String msg) {
        // Finishing activities get no toast. runOnUiThread lets this be called from any thread.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
