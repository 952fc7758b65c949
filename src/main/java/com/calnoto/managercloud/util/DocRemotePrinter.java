/*
 * Routes a remote request to print one document to the print path for its type. print normalizes
 * the type string and checks the id. It then hands off directly (sale, jiagong), refuses
 * (optometry, anything unknown), or goes through fetchOne. fetchOne posts store_id and ity_id to a
 * pendingPrint endpoint, takes the first row of the returned data array and gives it to a
 * RowHandler that calls the matching printSingle. Failures this class detects itself go through
 * finish. Results of the network-backed branches arrive from callbacks after print has returned,
 * and no state is kept between calls.
 */
package com.calnoto.managercloud.util;

import android.text.TextUtils;
import android.util.Log;

import com.calnoto.managercloud.common.Application;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 「远程打印单据」统一调度：把单据类型路由到对应的"按单据 ID 打印"方案。
 * <ul>
 *   <li>sale（销售单）     → {@link JumpAllOrder#JumpReprintSale(long)}</li>
 *   <li>jiagong（加工单）  → {@link JgReprintPrinter#printByOrderId(long, JgReprintPrinter.Callback)}</li>
 *   <li>return（退货单）   → {@link ReturnPrintPoller#printSingle}</li>
 *   <li>allot（调拨单）    → {@link DiaoBoPrintPoller#printSingle}</li>
 *   <li>baosun（报损单）   → {@link BaosunPrintPoller#printSingle}</li>
 *   <li>optometry（验光单）→ 暂不支持打印，返回提示</li>
 * </ul>
 * 成功或失败都通过回调返回，失败时带错误文案。
 */
public final class DocRemotePrinter {

    private static final String TAG = "DocRemotePrint";

    // 单据类型常量
    public static final String T_SALE      = "sale";
    public static final String T_JIAGONG   = "jiagong";
    public static final String T_RETURN    = "return";
    public static final String T_ALLOT     = "allot";
    public static final String T_BAOSUN    = "baosun";
    /**
     * Optometry is a recognised type but its branch always reports failure with a hint to print it
     * elsewhere.
     */
    public static final String T_OPTOMETRY = "optometry";

    private DocRemotePrinter() {
    }

    /**
     * 远程触发打印。
     *
     * @param docType 单据类型（见 T_* 常量，大小写不敏感）
     * @param docId   单据 ID
     * @param cb      结果回调（成功/失败都会回调）
     */
    public static void print(String docType, long docId, DocPrintCallback cb) {
        // The id is checked before the type, so an unsupported type with id 0 still reports the
        // missing-number message.
        if (docId <= 0) {
            finish(cb, false, "缺少单据编号");
            return;
        }
        // Null becomes the empty string, which matches no constant and ends in the
        // unsupported-type failure. Trimming and lowercasing let " SALE " match T_SALE.
        String type = docType == null ? "" : docType.trim().toLowerCase();
        Log.i(TAG, "[DOCPRINT] 收到远程打印 docType=" + type + " docId=" + docId);

        if (T_SALE.equals(type)) {
            // 销售单：复用「重新打印」流程；打印结果无回调，交出即上报成功。
            try {
                JumpAllOrder.JumpReprintSale(docId);
                finish(cb, true, "");
            } catch (Exception e) {
                // Only exceptions thrown synchronously by JumpReprintSale are caught here. A null
                // exception message appears in the text as "null".
                finish(cb, false, "打开销售单失败: " + e.getMessage());
            }
            return;
        }
        if (T_JIAGONG.equals(type)) {
            // The printer's own Callback is adapted so its result still passes through finish,
            // which logs failures and turns a null errMsg into "".
            JgReprintPrinter.printByOrderId(docId, new JgReprintPrinter.Callback() {
                @Override
                public void onResult(boolean success, String errMsg) {
                    finish(cb, success, errMsg);
                }
            });
            return;
        }
        if (T_RETURN.equals(type)) {
            // Return, allot and baosun share the fetch-then-print path and differ only in
            // endpoint, display name and which printSingle receives the row.
            fetchOne("http://api.example/android/return/pendingPrint", docId, "退货单", cb,
                    new RowHandler() {
                        @Override
                        public void onRow(JSONObject row, DocPrintCallback rcb) {
                            // The caller's callback is handed straight to printSingle, so the
                            // final result for this type comes from there rather than from finish.
                            ReturnPrintPoller.printSingle(row, rcb);
                        }
                    });
            return;
        }
        if (T_ALLOT.equals(type)) {
            fetchOne("http://api.example/android/allot/pendingPrint", docId, "调拨单", cb,
                    new RowHandler() {
                        @Override
                        public void onRow(JSONObject row, DocPrintCallback rcb) {
                            DiaoBoPrintPoller.printSingle(row, rcb);
                        }
                    });
            return;
        }
        if (T_BAOSUN.equals(type)) {
            fetchOne("http://api.example/android/baosun/pendingPrint", docId, "报损单", cb,
                    new RowHandler() {
                        @Override
                        public void onRow(JSONObject row, DocPrintCallback rcb) {
                            BaosunPrintPoller.printSingle(row, rcb);
                        }
                    });
            return;
        }
        if (T_OPTOMETRY.equals(type)) {
            // 验光单暂不支持，提示到电脑后台打印
            finish(cb, false, "收银机暂不支持打印验光单，请在电脑后台打印");
            return;
        }
        // Every type not matched above ends here, including the empty string that a null docType
        // became, and the normalized type is placed in the message.
        finish(cb, false, "不支持的单据类型: " + type);
    }

    /** 按 ity_id 拉取单据行数据（pendingPrint 接口），再交给对应 *Poller 的单据级打印方法 */
    private static void fetchOne(String url, long docId, String typeName, DocPrintCallback cb, final RowHandler handler) {
        // A missing or non-positive store id fails before any request is built, because the
        // request body needs store_id.
        Integer store = Application.getStoreId();
        if (store == null || store <= 0) {
            finish(cb, false, "尚未选择门店，无法打印");
            return;
        }
        // The puts are wrapped because JSONObject.put declares a checked JSONException.
        JSONObject body = new JSONObject();
        try {
            body.put("store_id", store);
            body.put("ity_id", docId);
        } catch (Exception e) {
            finish(cb, false, "打印参数构造失败");
            return;
        }
        // The post is asynchronous: fetchOne returns at once, and every later outcome is delivered
        // from onSuccess or onError below.
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object resp) {
                try {
                    // String.valueOf followed by reparsing accepts a response passed as either
                    // text or a JSON object. Any parse error falls to the catch below.
                    JSONObject jo = new JSONObject(String.valueOf(resp));
                    // A missing code defaults to 0 and counts as failure; for example {"msg":"x"}
                    // yields "退货单取数失败(0): x".
                    int code = jo.optInt("code", 0);
                    if (code != 200) {
                        finish(cb, false, typeName + "取数失败(" + code + "): " + jo.optString("msg", ""));
                        return;
                    }
                    JSONArray arr = jo.optJSONArray("data");
                    // A missing or empty data array is treated as the document not being available
                    // to this store.
                    if (arr == null || arr.length() == 0) {
                        finish(cb, false, "未取到" + typeName + "（可能单据不存在、不属于本店，或尚未审核通过）");
                        return;
                    }
                    // Only the first row is printed and any further rows are ignored. An exception
                    // thrown synchronously by onRow is also caught below and reported as a parse
                    // failure.
                    handler.onRow(arr.getJSONObject(0), cb);
                } catch (Exception e) {
                    finish(cb, false, typeName + "数据解析失败");
                }
            }

            @Override
            public void onError(Object err) {
                // The err object is not inspected; every transport failure gets the same message.
                finish(cb, false, "网络异常，未能取到" + typeName + "数据");
            }
        }, body, 2);
    }

    /** 取到单据行数据后的打印分发 */
    private interface RowHandler {
        /**
         * Receives the first data row together with the caller's callback, which it must pass on
         * to report the result.
         */
        void onRow(JSONObject row, DocPrintCallback cb);
    }

    /** 统一收口结果（失败打日志，成功静默）*/
    private static void finish(DocPrintCallback cb, boolean success, String errMsg) {
        // Successes and failures with an empty message are never logged.
        if (!success && !TextUtils.isEmpty(errMsg)) {
            Log.w(TAG, "[DOCPRINT] 未成功: " + errMsg);
        }
        if (cb != null) {
            // A null errMsg is replaced by "", and a null callback silently drops the result.
            cb.onResult(success, errMsg == null ? "" : errMsg);
        }
    }
}
