/*
 * Fetches pending return orders for the current store on demand, prints each one and acknowledges
 * it to the server. trigger() requests up to ten items and passes each to printOne(), which builds
 * print data with printData(), renders it through PrintAllOrder and dispatches the receipt. Static
 * state is shared by all calls: running blocks overlapping requests, lastPollMs enforces the
 * 30-second gap, and failCount tallies print failures per order. printSingle() prints one supplied
 * item and reports through a callback instead of counting failures.
 */
package com.calnoto.managercloud.util;

import android.util.Log;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货单本地打印短轮询。
 * <p>
 * 按需 trigger，不开常驻循环。
 * 去抖 30s：期间多次触发不会重复请求服务端。
 * <p>
 * 打印成功后回执 ack。
 */
public final class ReturnPrintPoller {

    private static final String TAG = "ReturnPrintPoller";
    private static final long MIN_INTERVAL_MS = 30_000L;
    private static final int FAIL_ACK_THRESHOLD = 3;

    /**
     * Set only when a fetch succeeds, so after a network error the next trigger is not held back.
     */
    private static long lastPollMs = 0L;
    private static volatile boolean running = false;
    // 内存计数：ity_id → 打印失败次数。达到 3 次后回执停止重试。
    private static final Map<Long, Integer> failCount = new HashMap<>();

    private ReturnPrintPoller() {
    }

    /**
     * @param force true 时跳过 30s 去抖。
     */
    public static void trigger(boolean force) {
        Integer storeIdBoxed = Application.getStoreId();
        // No store, or a non-positive store id, means nothing is fetched.
        if (storeIdBoxed == null || storeIdBoxed <= 0) return;
        final int storeId = storeIdBoxed;

        // force skips only the time gap, so even a forced call is dropped while a request is
        // outstanding.
        if (running) return;
        long now = System.currentTimeMillis();
        // Example: after a success at time t, an unforced call at t+20 s returns here, and one at
        // t+31 s fetches.
        if (!force && now - lastPollMs < MIN_INTERVAL_MS) return;
        running = true;

        JSONObject body;
        try {
            body = new JSONObject();
            body.put("store_id", storeId);
            // 每次最多拉取 10 张。
            body.put("limit", 10);
        } catch (JSONException e) {
            running = false;
            return;
        }

        new DWNet().loadNetPostUS("http://api.retail.example/android/return/pendingPrint", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object msg) {
                // Cleared before parsing, so a malformed reply cannot leave it set and block later
                // triggers.
                lastPollMs = System.currentTimeMillis();
                running = false;
                try {
                    JSONObject response = new JSONObject(String.valueOf(msg));
                    if (!"200".equals(response.optString("code"))) {
                        // 非 200：不进 failCount、不 ack，留待下次轮询重试。
                        Log.w(TAG, "pendingPrint 返回非 200: " + response.optString("msg"));
                        return;
                    }
                    JSONArray array = response.optJSONArray("data");
                    if (array == null || array.length() == 0) return;
                    // An element that is not an object throws and is caught below, which skips the
                    // rest of the batch; those orders stay unacked.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        printOne(storeId, item);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "处理待打印退货单失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(Object msg) {
                running = false;
                Log.w(TAG, "pendingPrint 请求失败（下次再试）");
            }
        }, body, 2);
    }

    private static void printOne(int storeId, JSONObject item) {
        try {
            // A missing ity_id reads as 0 and a missing number as an empty string; the item is
            // still printed and acked.
            final long ityId = item.optLong("ity_id");
            final String number = item.optString("ity_Number");
            JSONObject combined = printData(item);

            PrintAllOrder print = new PrintAllOrder();
            print.printOutBandDanModel(combined, 4, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    boolean dispatched = Application.dispatchHotReceipt(
                            data.toString(),
                            ResourcesUtils.getString(R.string._tuiHuoDan_),
                            "http://api.retail.example/tui?" + number,
                            1
                    );
                    // 打印成功后 ack，避免被再次拉取。
                    if (dispatched) {
                        ack(ityId);
                        Log.i(TAG, "退货单已打印: " + number);
                    } else {
                        // A not-ready printer is neither acked nor counted here, so nothing limits
                        // how often a later poll may return this order.
                        Log.w(TAG, "收银机打印机未就绪，保留重试: " + number);
                    }
                }

                @Override
                public void onFail(Object errorMsg) {
                    // 打印失败：累计次数，达到 3 次后回执停止重试，避免无限重打。
                    // 未达阈值不 ack，留待下次轮询重试。
                    int n = bumpFailCount(ityId);
                    if (n >= FAIL_ACK_THRESHOLD) {
                        Log.e(TAG, "退货单打印连续失败 " + n + " 次，回执停止重试: " + number + ", " + errorMsg);
                        // The entry is removed before acking, so if the ack fails and the order
                        // comes back, it gets three fresh attempts.
                        failCount.remove(ityId);
                        ack(ityId);
                    } else {
                        Log.w(TAG, "退货单打印失败(" + n + "/" + FAIL_ACK_THRESHOLD + ")，保留重试: " + number + ", " + errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "打印退货单异常: " + e.getMessage());
        }
    }

    /**
     * 远程打印单张退货单（DocRemotePrinter 调用）：结果经 cb 回报，成功后同样回执 ack；失败不计入重试次数。
     */
    public static void printSingle(JSONObject item, final DocPrintCallback cb) {
        // cb gets true and an empty message only after dispatch and ack. A not-ready printer, a
        // print failure or an exception gives false with a reason, and failCount is never touched.
        try {
            final long ityId = item.optLong("ity_id");
            final String number = item.optString("ity_Number");

            new PrintAllOrder().printOutBandDanModel(printData(item), 4, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    boolean dispatched = Application.dispatchHotReceipt(
                            data.toString(),
                            ResourcesUtils.getString(R.string._tuiHuoDan_),
                            "http://api.retail.example/tui?" + number,
                            1
                    );
                    if (dispatched) {
                        ack(ityId);
                        Log.i(TAG, "退货单已远程打印: " + number);
                    }
                    if (cb != null) cb.onResult(dispatched, dispatched ? "" : "收银机打印机未就绪");
                }

                @Override
                public void onFail(Object errorMsg) {
                    if (cb != null) cb.onResult(false, "退货单打印失败: " + errorMsg);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "远程打印退货单异常: " + e.getMessage());
            if (cb != null) cb.onResult(false, "退货单打印异常");
        }
    }

    /** {ivtfather: the order without its detail (detail 单独走), detail: its lines or []}, as printOutBandDanModel takes it. */
    private static JSONObject printData(JSONObject item) throws JSONException {
        // Getting ivtfather throws if it is absent, and the JSONException reaches the caller's
        // catch.
        JSONObject combined = DiaoBoPrintPoller.printData(item);
        normalizeFatherForPrint(combined.getJSONObject("ivtfather"));
        return combined;
    }

    /**
     * 将退货单打印用的主单字段规范化：ity_date 转为毫秒时间戳，缺失或为 null 的字段补空串。
     */
    private static void normalizeFatherForPrint(JSONObject father) {
        if (father == null) return;
        try {
            // ity_date 不是数字时，尝试按日期字符串解析为毫秒时间戳。
            Object rawIty = father.opt("ity_date");
            // A numeric ity_date is kept. If no pattern parses the value, it stays unchanged,
            // since the parser returns -1.
            if (!(rawIty instanceof Number)) {
                long ityDateMillis = parseDateTimeMillis(rawIty == null ? null : String.valueOf(rawIty));
                if (ityDateMillis > 0) {
                    father.put("ity_date", ityDateMillis);
                }
            }

            String[] stringFields = {
                    "gframe_price",
                    "shoukuanren",
                    "zhidanren",
                    "targetStore",
                    "targetStoreRemark",
                    "ity_tel",
                    "ity_address",
                    "ity_saleNum",
                    "ity_logNumber",
                    "ity_remark",
                    "ity_operatTime3"
            };
            for (String key : stringFields) {
                // Absent keys and JSON null both become empty strings; existing values of any type
                // are kept.
                if (!father.has(key) || father.isNull(key)) {
                    father.put(key, "");
                }
            }
        } catch (Exception e) {
            // Fields changed before a failure stay changed, and printing goes on with the partly
            // normalized data.
            Log.w(TAG, "打印字段归一失败（不影响重试）: " + e.getMessage());
        }
    }

    private static long parseDateTimeMillis(String raw) {
        if (raw == null || raw.trim().isEmpty()) return -1L;
        // Example: yyyy-MM-ddTHH:mm:ss.SSS loses the T and everything from the first dot, leaving
        // yyyy-MM-dd HH:mm:ss for the first pattern.
        String value = raw.trim().replace('T', ' ');
        int dot = value.indexOf('.');
        if (dot > 0) value = value.substring(0, dot);

        // Patterns run longest first, because parse accepts a matching prefix and ignores the
        // rest, so the date-only pattern would drop the time. Strict parsing rejects out-of-range
        // fields such as month 13, and the result uses the device's default time zone.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
                sdf.setLenient(false);
                Date date = sdf.parse(value);
                if (date != null) return date.getTime();
            } catch (Exception ignored) {
            }
        }
        return -1L;
    }

    /**
     * Synchronized so the read and write for one id are not interleaved across threads; the first
     * failure returns 1.
     */
    private static synchronized int bumpFailCount(long ityId) {
        Integer cur = failCount.get(ityId);
        int next = (cur == null ? 0 : cur) + 1;
        failCount.put(ityId, next);
        return next;
    }

    /**
     * An error is only logged and not retried, so the order may be fetched and printed again on a
     * later poll.
     */
    private static void ack(long ityId) {
        try {
            JSONObject body = new JSONObject();
            body.put("store_id", Application.getStoreId());
            body.put("ity_id", ityId);
            new DWNet().loadNetPostUS(
                    "http://api.retail.example/android/return/printAck",
                    new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object msg) {
                        }

                        @Override
                        public void onError(Object msg) {
                            Log.w(TAG, "printAck 失败（不影响已出票，下次可能重复打印一次）");
                        }
                    },
                    body,
                    2
            );
        } catch (JSONException e) {
            Log.e(TAG, "printAck 构造报文失败: " + e.getMessage());
        }
    }
}
