/*
 * Pulls pending slips from the server, prints them and acknowledges them so they are not returned
 * again. trigger uses the running flag to block overlapping requests and skips polls closer than
 * 30 seconds apart. It then posts the store id with a limit of 10 and passes each returned item to
 * printOne. printOne prints through PrintAllOrder and dispatches the result with
 * Application.dispatchHotReceipt. It calls ack on success, or after repeated failures tracked in
 * FAIL_COUNTS. printSingle runs the same print and ack without failure counting and reports to a
 * DocPrintCallback.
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
 * 报损单自动打印拉单器。
 * <ul>
 *   <li>拉待打印队列：POST pendingPrint（store_id、limit）</li>
 *   <li>打印：PrintAllOrder.printOutBandDanModel(..., 7)，
 *       结果经 Application.dispatchHotReceipt 分发</li>
 *   <li>确认：打印成功后，或连续失败达阈值后，POST printAck（store_id、ity_id）</li>
 * </ul>
 */
public final class BaosunPrintPoller {

    private static final String TAG = "BaosunPrintPoller";
    private static final String URL_PENDING = "http://api.example/android/baosun/pendingPrint";
    private static final String URL_ACK = "http://api.example/android/baosun/printAck";

    /**
     * After a successful poll at t = 100,000 ms, a non-forced trigger at t = 120,000 is skipped
     * (20,000 < 30,000), while one at t = 130,000 proceeds.
     */
    private static final long MIN_INTERVAL_MS = 30_000L;
    /** 同一单(ity_id)连续打印失败达此次数后回执止损，避免死循环 */
    private static final int MAX_FAIL_BEFORE_ACK = 3;
    /**
     * Failure count per ity_id, kept across polls. An entry is removed after a dispatched print,
     * or once it reaches MAX_FAIL_BEFORE_ACK and the slip is acknowledged.
     */
    private static final Map<Long, Integer> FAIL_COUNTS = new HashMap<>();

    /**
     * Set while a pendingPrint request is in flight, so overlapping triggers return at once. It is
     * cleared in both network callbacks and when building the body fails.
     */
    private static volatile boolean running = false;
    private static long lastPollMs = 0L;

    private BaosunPrintPoller() {
    }

    /**
     * 触发一次报损单拉单打印。forceAfterPrint=true 时忽略最小轮询间隔。
     */
    public static void trigger(boolean forceAfterPrint) {
        final Integer storeId = Application.getStoreId();
        // Without a positive store id no request is made and no state changes.
        if (storeId == null || storeId.intValue() <= 0) {
            return;
        }
        if (running) {
            return;
        }
        long now = System.currentTimeMillis();
        // forceAfterPrint bypasses only this interval check, not the running guard above.
        if (!forceAfterPrint && (now - lastPollMs) < MIN_INTERVAL_MS) {
            return;
        }
        running = true;

        JSONObject body = new JSONObject();
        try {
            body.put("store_id", storeId.intValue());
            body.put("limit", 10);
        } catch (JSONException e) {
            running = false;
            return;
        }

        new DWNet().loadNetPostUS(URL_PENDING, new IModel.AsyncCallback() {
            @Override
            public void onError(Object error) {
                running = false;
                // 请求失败不回执，下次轮询再试
                Log.w(TAG, "pendingPrint 请求失败（下次再试）");
            }

            @Override
            public void onSuccess(Object t) {
                // lastPollMs moves only on success, so after a failed request the next trigger is
                // not held back by the interval. running is cleared before printing, so a new poll
                // may start while this batch is still printing.
                lastPollMs = System.currentTimeMillis();
                running = false;
                try {
                    JSONObject res = new JSONObject(String.valueOf(t));
                    // optString turns a numeric code into text, so both 200 and "200" pass.
                    if (!"200".equals(res.optString("code"))) {
                        Log.w(TAG, "pendingPrint 返回非 200: " + res.optString("msg"));
                        return;
                    }
                    JSONArray data = res.optJSONArray("data");
                    if (data == null || data.length() == 0) {
                        return;
                    }
                    for (int i = 0; i < data.length(); i++) {
                        // getJSONObject throws on a non-object item. The loop then ends through
                        // the catch below, and later items in this batch are not printed.
                        printOne(data.getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "处理待打印报损单失败: " + e.getMessage());
                }
            }
        }, body, 2);
    }

    /**
     * 打印单张报损单：成功后或连续失败达阈值后 POST printAck 回传 ity_id。
     */
    private static void printOne(JSONObject bs) {
        try {
            // optLong yields 0 when ity_id is missing, so such items share one failure counter and
            // are acknowledged with id 0.
            final long ityId = bs.optLong("ity_id");
            final String ityNumber = bs.optString("ity_Number");
            final String ityUuid = bs.optString("ity_uuid");
            JSONObject mData = DiaoBoPrintPoller.printData(bs);

            PrintAllOrder printUtil = new PrintAllOrder();
            printUtil.printOutBandDanModel(mData, 7, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    String qrText = ResourcesUtils.getString(R.string.baoSunDan);
                    String qrUrl = "http://api.example/bs?" + ityUuid;
                    // A false result leaves the slip neither acknowledged nor counted as a
                    // failure, so it is retried on every later poll with no limit.
                    boolean dispatched = Application.dispatchHotReceipt(o.toString(), qrText, qrUrl, 1);
                    if (!dispatched) {
                        // 收银机打印机未就绪：不回执，下次轮询重试
                        Log.w(TAG, "收银机打印机未就绪，下次再试: " + ityNumber);
                        return;
                    }
                    // 打印成功 → 清失败计数 → POST printAck
                    FAIL_COUNTS.remove(ityId);
                    ack(ityId);
                    Log.i(TAG, "报损单已打印: " + ityNumber);
                }

                @Override
                public void onFail(Object o) {
                    // 未达阈值不回执，下次轮询重试；
                    // 连续失败达阈值后回执止损，避免死循环。
                    int fails = recordFail(ityId);
                    Log.e(TAG, "报损单打印失败(第 " + fails + " 次): " + ityNumber + ", " + o);
                    if (fails >= MAX_FAIL_BEFORE_ACK) {
                        Log.e(TAG, "报损单连续打印失败达阈值，回执止损避免死循环: " + ityNumber);
                        FAIL_COUNTS.remove(ityId);
                        ack(ityId);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "打印报损单异常: " + e.getMessage());
        }
    }

    /**
     * 远程打印单张报损单（DocRemotePrinter 调用）：结果经 cb 回报，成功后同样回执 ack；失败不计入重试次数。
     */
    public static void printSingle(JSONObject bs, final DocPrintCallback cb) {
        try {
            final long ityId = bs.optLong("ity_id");
            final String ityNumber = bs.optString("ity_Number");
            final String ityUuid = bs.optString("ity_uuid");

            // Same print step as printOne but without FAIL_COUNTS. cb receives the dispatch
            // result, with an empty message on success.
            new PrintAllOrder().printOutBandDanModel(DiaoBoPrintPoller.printData(bs), 7, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    boolean dispatched = Application.dispatchHotReceipt(o.toString(),
                            ResourcesUtils.getString(R.string.baoSunDan), "http://api.example/bs?" + ityUuid, 1);
                    if (dispatched) {
                        ack(ityId);
                        Log.i(TAG, "报损单已远程打印: " + ityNumber);
                    }
                    if (cb != null) cb.onResult(dispatched, dispatched ? "" : "收银机打印机未就绪");
                }

                @Override
                public void onFail(Object o) {
                    if (cb != null) cb.onResult(false, "报损单打印失败: " + o);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "远程打印报损单异常: " + e.getMessage());
            if (cb != null) cb.onResult(false, "报损单打印异常");
        }
    }

    /**
     * 记录某单一次打印失败，返回当前累计失败次数（线程安全）。
     */
    private static synchronized int recordFail(long ityId) {
        // Synchronized so that concurrent failures for the same id are each counted.
        Integer cur = FAIL_COUNTS.get(ityId);
        int n = (cur == null ? 0 : cur.intValue()) + 1;
        FAIL_COUNTS.put(ityId, n);
        return n;
    }

    /**
     * POST printAck（store_id、ity_id），回执已处理的报损单。
     */
    private static void ack(long ityId) {
        try {
            JSONObject body = new JSONObject();
            // The store id is read again at ack time, not taken from the poll that fetched the
            // slip.
            body.put("store_id", Application.getStoreId());
            body.put("ity_id", ityId);
            new DWNet().loadNetPostUS(URL_ACK, new IModel.AsyncCallback() {
                @Override
                public void onError(Object error) {
                    // A failed ack is only logged; the slip can come back in a later poll and
                    // print again.
                    Log.w(TAG, "printAck 失败（不影响已出票，下次可能重复打印一次）");
                }

                @Override
                public void onSuccess(Object t) {
                }
            }, body, 2);
        } catch (JSONException e) {
            Log.e(TAG, "printAck 构造报文失败: " + e.getMessage());
        }
    }
}
