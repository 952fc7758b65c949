/*
 * Reprints a processing order on the cash-register printer. It posts the order id to a print-data
 * endpoint, checks the response code and data array, and renders the first record through
 * PrintAllOrder.pingjiematching. It then looks up the store name, builds a title and link, and
 * passes everything to Application.dispatchHotReceipt. Every branch ends in finish, which reports
 * success or a user-facing error message to the optional Callback. That callback may run
 * synchronously, when the id is rejected or the body cannot be built, or later from the network
 * and render callbacks.
 */
package com.calnoto.managercloud.util;

import android.text.TextUtils;
import android.util.Log;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JgReprintPrinter {

    private static final String TAG = "JgReprint";

    private static final String PRINT_DATA_URL =
            "http://api.example/wechat/JiagongOrder/printData";

    private JgReprintPrinter() {
    }

    /**
     * ok true always comes with an empty error; ok false comes with a non-null message.
     */
    public interface Callback {
        void onResult(boolean ok, String error);
    }

    /**
     * 按加工单编号拉取打印数据，渲染后派发到收银机打印机.
     */
    public static void printByOrderId(final long orderId, final Callback cb) {
        // Zero or negative ids are rejected before any network work is done.
        if (orderId <= 0) {
            finish(cb, false, "缺少加工单编号");
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("ity_id", orderId);
        } catch (JSONException e) {
            finish(cb, false, "打印参数构造失败");
            return;
        }
        Log.i(TAG, "[JGPRINT] 远程补打开始 ity_id=" + orderId);

        final DWNet model = new DWNet();
        // The JSON body carries the order id under ity_id.
        model.loadNetPostUS(PRINT_DATA_URL, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    Log.w(TAG, "[JGPRINT] printData 空响应 ity_id=" + orderId);
                    finish(cb, false, "打印数据为空");
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(result.toString());
                    // optString turns a numeric code into text, so 200 and "200" compare the same;
                    // a missing code becomes "" and reaches the generic failure branch as "()".
                    final String code = json.optString("code", "");
                    // 400 gets its own message, meaning the order was not found or was deleted,
                    // before the general non-200 check.
                    if ("400".equals(code)) {
                        Log.w(TAG, "[JGPRINT] printData 400 ity_id=" + orderId);
                        finish(cb, false, "单据不存在或已删除");
                        return;
                    }
                    if (!"200".equals(code)) {
                        Log.w(TAG, "[JGPRINT] printData 异常 code=" + code + " ity_id=" + orderId);
                        finish(cb, false, "打印数据获取失败(" + code + ")");
                        return;
                    }
                    // Only the first element is rendered, and any further elements are ignored; a
                    // missing or empty array is a failure.
                    final JSONArray data = json.optJSONArray("data");
                    if (data == null || data.length() == 0) {
                        Log.w(TAG, "[JGPRINT] printData data=[] ity_id=" + orderId);
                        finish(cb, false, "该单没有可打印的明细");
                        return;
                    }
                    render(data.getJSONObject(0), cb);
                } catch (Exception e) {
                    Log.w(TAG, "[JGPRINT] 响应解析失败 ity_id=" + orderId, e);
                    finish(cb, false, "打印数据解析失败");
                }
            }

            @Override
            public void onError(Object err) {
                Log.w(TAG, "[JGPRINT] printData 网络失败 ity_id=" + orderId + " err=" + err);
                finish(cb, false, "网络异常，未能取到打印数据");
            }
        }, body, 2);
    }

    /**
     * 渲染打印数据中的一条加工单并派发打印.
     */
    private static void render(final JSONObject jsonObject, final Callback cb) {
        if (jsonObject == null) {
            finish(cb, false, "打印数据为空");
            return;
        }
        try {
            // pingjiematching is expected to deliver a JSON string holding the receipt text under
            // "str" and optionally a "uuid".
            new PrintAllOrder().pingjiematching(jsonObject, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        final JSONObject baseInfo = jsonObject.optJSONObject("baseinfo");
                        final String ityNumber = baseInfo == null ? "" : baseInfo.optString("ity_Number", "");
                        // getString throws when "str" is absent, which the catch below turns into
                        // the dispatch-error message.
                        final JSONObject strUid = new JSONObject(result.toString());
                        final String receiptText = strUid.getString("str");
                        String uuid = strUid.optString("uuid", "");
                        // An empty uuid from the render result falls back to baseinfo.ity_uuid.
                        if (TextUtils.isEmpty(uuid) && baseInfo != null) {
                            uuid = baseInfo.optString("ity_uuid", "");
                        }
                        String storeName = "";
                        final String ityStoreId = baseInfo == null ? "" : baseInfo.optString("store_id", "");
                        final JSONArray stores = jsonObject.optJSONArray("get_store");
                        if (stores != null) {
                            for (int i = 0; i < stores.length(); i++) {
                                final JSONObject store = stores.optJSONObject(i);
                                if (store == null) {
                                    continue;
                                }
                                // The first store whose store_id equals the order's store_id wins,
                                // and an empty id never matches. For example, store_id "12" with
                                // an entry {"store_id":"12","store_name":"A"} gives the title
                                // "A--" plus the order label, while no match leaves the bare
                                // label.
                                if (!ityStoreId.isEmpty() && ityStoreId.equals(store.optString("store_id", ""))) {
                                    storeName = store.optString("store_name", "");
                                    break;
                                }
                            }
                        }
                        // The uuid is appended to the link's query; an empty uuid leaves the link
                        // ending in "?".
                        final boolean dispatched = com.calnoto.managercloud.common.Application.dispatchHotReceipt(
                                receiptText,
                                storeName.isEmpty() ? ResourcesUtils.getString(R.string._jiaGongDan_) : storeName + "--" + ResourcesUtils.getString(R.string._jiaGongDan_),
                                "https://receipt.example/jg?" + uuid,
                                1,
                                ityNumber
                        );
                        Log.i(TAG, "[JGPRINT] 派发完成 dispatched=" + dispatched + " ity_Number=" + ityNumber);
                        // A false return from dispatch is reported as the printer not being ready.
                        if (dispatched) {
                            finish(cb, true, "");
                        } else {
                            finish(cb, false, "收银机打印机未就绪");
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "[JGPRINT] 派发异常", e);
                        finish(cb, false, "打印派发异常");
                    }
                }

                @Override
                public void onFail(Object error) {
                    Log.w(TAG, "[JGPRINT] 渲染失败: " + error);
                    finish(cb, false, "加工单渲染失败");
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "[JGPRINT] pingjiematching 抛异常", e);
            finish(cb, false, "加工单渲染异常");
        }
    }

    /**
     * Lets callers pass a null callback, and replaces a null message with "" so receivers never
     * see null.
     */
    private static void finish(Callback cb, boolean ok, String error) {
        if (cb != null) {
            cb.onResult(ok, null == error ? "" : error);
        }
    }
}
