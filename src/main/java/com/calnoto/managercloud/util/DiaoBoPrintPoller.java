/*
 * Polls the server for transfer orders waiting to be printed for the current store, prints each
 * one locally through PrintAllOrder, hands the result to Application.dispatchHotReceipt, and then
 * sends an acknowledgement so the server stops returning that order. trigger guards against
 * overlapping requests with the volatile running flag and a 30 s window counted from the last
 * response. printOne handles orders from a pull and counts failures per order id in FAIL_COUNTS,
 * acknowledging an order after three failures in a row. printSingle prints an order supplied by a
 * caller and reports through DocPrintCallback without reading or changing FAIL_COUNTS. Both ack
 * overloads post to the acknowledgement endpoint; the one-argument form reads the store from
 * Application when it is called.
 */
package com.calnoto.managercloud.util;

import android.util.Log;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨单打印轮询器：拉取待打印调拨单并本地打印，打印完成后回执。
 *
 * <p>接口：</p>
 * <ul>
 *   <li>拉取：{@code POST /android/allot/pendingPrint}
 *       body {@code { store_id, limit }}，响应 {@code data[] = { ity_id, ity_Number,
 *       ity_uuid, detail[] }}。</li>
 *   <li>回执：{@code POST /android/allot/printAck}
 *       body {@code { store_id, ity_id }}，打印完成后调用；丢失则下次拉取可能重复打印。</li>
 * </ul>
 *
 * <p>内部有 min-interval 防抖，保证即便被高频触发也不会过度请求。</p>
 *
 * <p>打印复用 {@link PrintAllOrder#printOutBandDanModel}。</p>
 */
public final class DiaoBoPrintPoller {

    private static final String TAG = "DiaoBoPrintPoller";

    /** 两次拉取之间最小间隔（防抖），防止反复失败/空响应打爆接口 */
    private static final long MIN_INTERVAL_MS = 30_000L;
    /** 连续打印失败达此次数即回执放行，避免队列头部毒丸调拨单永久卡住后续单 */
    private static final int MAX_FAIL_BEFORE_ACK = 3;

    /** 当前是否有一次拉取在进行，避免并发重入 */
    private static volatile boolean running = false;
    /**
     * Starts at 0, so the first non-forced trigger passes the interval check. It is updated in
     * both response callbacks, not when the request is sent.
     */
    private static long lastPollMs = 0L;
    /** ityId -> 连续打印失败次数 */
    private static final Map<Long, Integer> FAIL_COUNTS = new HashMap<>();

    private DiaoBoPrintPoller() {}

    /**
     * 拉取待打印调拨单；force 为 true 时忽略最小间隔。
     */
    public static void trigger(boolean force) {
        // A missing or non-positive store id returns before running is set, so nothing is left
        // blocked and a later call can still pull.
        Integer storeIdObj = Application.getStoreId();
        if (storeIdObj == null || storeIdObj <= 0) return;
        final int storeId = storeIdObj;

        // 正在拉取 / 间隔未到 -> 跳过
        if (running) return;
        long now = System.currentTimeMillis();
        // The 30 s window counts from the last response, successful or failed, because lastPollMs
        // is set in both callbacks. force skips this window but never the running check above.
        if (!force && now - lastPollMs < MIN_INTERVAL_MS) return;
        // From here on, every early exit must clear running, as the JSONException branch does.
        // Otherwise every later trigger would return at the running check and never pull again.
        running = true;

        JSONObject body = new JSONObject();
        try {
            body.put("store_id", storeId);
            // Asks the server for at most 10 orders per pull.
            body.put("limit", 10);
        } catch (JSONException e) {
            running = false;
            return;
        }

        // The request is asynchronous. running stays true until one of the two callbacks runs, and
        // any trigger call made in the meantime, forced or not, returns early.
        new DWNet().loadNetPostUS("http://service.example/android/allot/pendingPrint", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                // Both fields are reset before the body is parsed, so a parse error, a non-200
                // code or an empty list still lets the next poll run 30 s later.
                lastPollMs = System.currentTimeMillis();
                running = false;
                try {
                    JSONObject res = new JSONObject(String.valueOf(result));
                    // optString turns a numeric 200 into "200", so the check accepts the code
                    // whether the server sends it as a number or as a string.
                    if (!"200".equals(res.optString("code"))) {
                        Log.w(TAG, "pendingPrint 返回非 200: " + res.optString("msg"));
                        return;
                    }
                    JSONArray data = res.optJSONArray("data");
                    if (data == null || data.length() == 0) return;

                    // printOne catches its own exceptions, so a bad order does not stop the orders
                    // after it. An exception from getJSONObject falls to the outer catch and ends
                    // the batch.
                    for (int i = 0; i < data.length(); i++) {
                        printOne(storeId, data.getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "处理待打印调拨单失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(Object error) {
                lastPollMs = System.currentTimeMillis();
                running = false;
                Log.w(TAG, "pendingPrint 请求失败（下次再试）");
            }
        }, body, 2);
    }

    /**
     * 直接打印一张调拨单（本地热打印）。
     * <ul>
     *   <li>打印成功 -> dispatchHotReceipt 出票 + 非致命 {@code printAck} 回执。</li>
     *   <li>打印失败 -> 记录失败次数；连续达 {@link #MAX_FAIL_BEFORE_ACK} 次后强制放行
     *       {@code printAck}（避免毒丸调拨单永久卡住队列），并从计数器移除。</li>
     * </ul>
     */
    private static void printOne(final int storeId, JSONObject ityOrderBandan) {
        try {
            // optLong gives 0 when ity_id is absent, so such orders share the counter key 0 and
            // are acknowledged with ity_id 0.
            final long ityId = ityOrderBandan.optLong("ity_id");
            final String ityNumber = ityOrderBandan.optString("ity_Number");
            final String ityUuid = ityOrderBandan.optString("ity_uuid");
            JSONObject printBody = printData(ityOrderBandan);

            new PrintAllOrder().printOutBandDanModel(printBody, 5, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object message) {
                    boolean dispatched = Application.dispatchHotReceipt(
                            message.toString(),
                            ResourcesUtils.getString(R.string.diaoBoDan),
                            "https://receipt.example/db?" + ityUuid, 1);
                    // When dispatch fails, neither the counter nor the ack is touched. The server
                    // keeps the order pending, and a later pull returns it and prints it again.
                    if (!dispatched) {
                        Log.w(TAG, "收银机打印机未就绪，暂不回执: " + ityNumber);
                        return;
                    }

                    // 先清计数，再回执释放服务端队列
                    FAIL_COUNTS.remove(ityId);
                    // Uses the store id captured when the pull started, not the store current at
                    // print time.
                    ack(storeId, ityId);
                    Log.i(TAG, "调拨单已打印: " + ityNumber);
                }

                @Override
                public void onFail(Object errmsg) {
                    // The first failure gives 1 and the third gives 3, which reaches
                    // MAX_FAIL_BEFORE_ACK and releases the order.
                    int fails = recordFail(ityId);
                    Log.e(TAG, "调拨单打印失败(第 " + fails + " 次): " + ityNumber + ", " + errmsg);
                    // 毒丸防护：连续失败达阈值后强制放行回执，跳过这张继续后续单子
                    if (fails >= MAX_FAIL_BEFORE_ACK) {
                        Log.e(TAG, "调拨单连续打印失败达阈值，回执止损避免死循环: " + ityNumber);
                        // The entry is dropped before the ack. If the ack is lost and the server
                        // returns the order again, counting restarts at 1.
                        FAIL_COUNTS.remove(ityId);
                        ack(storeId, ityId);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "打印调拨单异常: " + e.getMessage());
        }
    }

    /**
     * printOutBandDanModel 期望 {ivtfather:{...不含detail...}, detail:[...]}. The father is a copy made
     * through toString, so removing detail leaves the incoming object untouched; a missing detail array
     * prints as an empty list rather than failing.
     */
    static JSONObject printData(JSONObject ityOrderBandan) throws JSONException {
        // The detail array is read before the copy, and the copy drops it, so the body carries a
        // single detail list at top level.
        JSONArray detail = ityOrderBandan.optJSONArray("detail");
        JSONObject printBody = new JSONObject();
        JSONObject father = new JSONObject(ityOrderBandan.toString());
        father.remove("detail");
        printBody.put("ivtfather", father);
        printBody.put("detail", detail == null ? new JSONArray() : detail);
        return printBody;
    }

    /**
     * 远程打印单张调拨单（DocRemotePrinter 调用）：结果经 cb 回报，成功后同样回执 ack；失败不计入重试次数。
     */
    public static void printSingle(JSONObject ityOrderBandan, final DocPrintCallback cb) {
        try {
            final long ityId = ityOrderBandan.optLong("ity_id");
            final String ityNumber = ityOrderBandan.optString("ity_Number");
            final String ityUuid = ityOrderBandan.optString("ity_uuid");

            new PrintAllOrder().printOutBandDanModel(printData(ityOrderBandan), 5, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object message) {
                    boolean dispatched = Application.dispatchHotReceipt(
                            message.toString(),
                            ResourcesUtils.getString(R.string.diaoBoDan),
                            "https://receipt.example/db?" + ityUuid, 1);
                    if (dispatched) {
                        // The one-argument ack reads the store id from Application at this moment,
                        // not when the order was received.
                        ack(ityId);
                        Log.i(TAG, "调拨单已远程打印: " + ityNumber);
                    }
                    // cb receives (true, "") after a dispatch and (false, not-ready message)
                    // otherwise. A null cb is skipped.
                    if (cb != null) cb.onResult(dispatched, dispatched ? "" : "收银机打印机未就绪");
                }

                @Override
                public void onFail(Object errmsg) {
                    if (cb != null) cb.onResult(false, "调拨单打印失败: " + errmsg);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "远程打印调拨单异常: " + e.getMessage());
            // Exceptions raised before printing starts, such as from printData, reach the caller
            // as a failed result.
            if (cb != null) cb.onResult(false, "调拨单打印异常");
        }
    }

    /** 记录一次打印失败，返回该单累计失败次数 */
    private static synchronized int recordFail(long ityId) {
        Integer cur = FAIL_COUNTS.get(ityId);
        // A missing entry counts as 0, so the first failure for an id stores and returns 1.
        int n = (cur == null ? 0 : cur) + 1;
        FAIL_COUNTS.put(ityId, n);
        return n;
    }

    /**
     * 非致命事后回执。失败不影响已落地的出票/纸质小票，只影响"下次是否可能重复打印"。
     */
    private static void ack(long ityId) {
        // A null store id leaves store_id out of the body, because Android's JSONObject.put
        // removes the key when the value is null.
        ack(Application.getStoreId(), ityId);
    }

    /** 按指定门店回执；轮询拉取的单子使用拉取时的门店 */
    private static void ack(Integer storeId, long ityId) {
        try {
            JSONObject body = new JSONObject();
            // The store id is supplied by the caller. Orders from a pull are acked with the
            // store they were pulled for.
            body.put("store_id", storeId);
            body.put("ity_id", ityId);
            // A successful response is ignored, and an error is only logged. There is no retry, so
            // the order may come back on a later pull.
            new DWNet().loadNetPostUS("http://service.example/android/allot/printAck", new IModel.AsyncCallback() {
                @Override public void onSuccess(Object result) {}
                @Override public void onError(Object error) {
                    Log.w(TAG, "printAck 失败（不影响已出票，下次可能重复打印一次）");
                }
            }, body, 2);
        } catch (JSONException e) {
            Log.e(TAG, "printAck 构造报文失败: " + e.getMessage());
        }
    }
}
