/*
 * Builds JSON request bodies for stock-warning settings and warning-list queries, then sends each
 * one through the private post helper. post unwraps the server envelope before the caller's
 * callback sees it. Each public method fills a fresh JSONObject with the fields listed in the
 * class comment and hands the URL, body and callback to post. post treats only code "200" as
 * success and passes on data, using an empty JSONObject when data is missing or JSON null. Any
 * other code goes to onFail with the server msg. The class has no instance fields, so calls share
 * no state.
 */
package com.calnoto.managercloud.model.stockadjust;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存预警模型：设置预警、门店效期提醒配置、过期/库存预警列表查询
 *
 * POST 字段：
 *   setStockWarning       : store_id, stock_type, items[]
 *   setDegreeWarning      : store_id, stock_type, items[]
 *   getStoreWarningConfig : store_id
 *   setStoreWarningConfig : store_id, expire_warn_days
 *   findExpireWarningList : store_id, stock_type, days, page, pageSize
 *   findStockWarningList  : store_id, page, pageSize
 */
public class StockWarningModel extends BaseModel {

    /**
     * Base path for every endpoint here. The public URL constants append a method name to it, and
     * setStockWarning appends its own name inline.
     */
    private static final String GOODS =
            "http://api.service.example/jly5.0/Goods/";

    public static final String URL_SET_STORE_WARNING_CONFIG =
            GOODS + "setStoreWarningConfig.do";
    public static final String URL_GET_STORE_WARNING_CONFIG =
            GOODS + "getStoreWarningConfig.do";
    public static final String URL_FIND_EXPIRE_WARNING_LIST =
            GOODS + "findExpireWarningList.do";
    public static final String URL_FIND_STOCK_WARNING_LIST =
            GOODS + "findStockWarningList.do";
    public static final String URL_SET_DEGREE_WARNING =
            GOODS + "setDegreeWarning.do";

    public static StockWarningModel newInstance() {
        return new StockWarningModel();
    }

    /**
     * 设置库存预警
     * POST: store_id, stock_type, items[]（items 为空时提交空数组）
     */
    public void setStockWarning(int storeId, int stockType,
                                JSONArray items, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        // A JSONException from put is swallowed, and the request still goes out with whatever keys
        // were set before it.
        try {
            params.put("store_id", storeId);
            params.put("stock_type", stockType);
            // A null items array is replaced by an empty JSONArray, so the items key is always
            // present in the body.
            params.put("items", items == null ? new JSONArray() : items);
        } catch (JSONException ignored) {
        }
        post(GOODS + "setStockWarning.do", params, callback);
    }

    /**
     * 设置 Degree 预警
     * POST: store_id, stock_type, items[]（items 为空时提交空数组）
     */
    public void setDegreeWarning(int storeId, int stockType,
                                 JSONArray items, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
            params.put("stock_type", stockType);
            // Same null rule as setStockWarning. Only the target URL differs between the two
            // setters.
            params.put("items", items == null ? new JSONArray() : items);
        } catch (JSONException ignored) {
        }
        post(URL_SET_DEGREE_WARNING, params, callback);
    }

    /**
     * 获取门店预警配置
     * POST: store_id
     */
    public void getStoreWarningConfig(int storeId, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
        } catch (JSONException ignored) {
        }
        post(URL_GET_STORE_WARNING_CONFIG, params, callback);
    }

    /**
     * 保存门店效期提醒天数
     * POST: store_id, expire_warn_days
     */
    public void setStoreWarningConfig(int storeId, int expireWarnDays,
                                      CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
            params.put("expire_warn_days", expireWarnDays);
        } catch (JSONException ignored) {
        }
        post(URL_SET_STORE_WARNING_CONFIG, params, callback);
    }

    /**
     * 查询过期预警列表
     * POST: store_id, stock_type, days（仅大于 0 时提交）, page, pageSize
     */
    public void findExpireWarningList(int storeId, int stockType, int days,
                                      int page, int pageSize,
                                      CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
            params.put("stock_type", stockType);
            // A days value of zero or less leaves the key out. For example, days=0 sends only
            // store_id, stock_type, page and pageSize.
            if (days > 0) {
                params.put("days", days);
            }
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException ignored) {
        }
        post(URL_FIND_EXPIRE_WARNING_LIST, params, callback);
    }

    /**
     * 查询库存预警列表
     * POST: store_id, page, pageSize
     */
    public void findStockWarningList(int storeId, int page, int pageSize,
                                     CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException ignored) {
        }
        post(URL_FIND_STOCK_WARNING_LIST, params, callback);
    }

    /**
     * Shared response handler for every request in this class: it parses the body, checks code,
     * and turns the envelope into exactly one onSuccess or onFail call on the caller's callback.
     */
    private void post(String url, JSONObject params, final CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    // A missing code becomes "", which fails the "200" check and is routed to
                    // onFail.
                    String code = json.optString("code", "");
                    if ("200".equals(code)) {
                        Object data = json.opt("data");
                        // opt returns JSONObject.NULL for an explicit null, and it prints as
                        // "null". So both {"code":"200"} and {"code":"200","data":null} reach the
                        // caller as new JSONObject(), never as null.
                        if (data == null || "null".equals(String.valueOf(data))) {
                            callback.onSuccess(new JSONObject());
                        } else {
                            callback.onSuccess(data);
                        }
                    } else {
                        // When msg is absent, the fallback embeds the code. For example, code 500
                        // with no msg gives "服务端返回 500".
                        callback.onFail(json.optString("msg",
                                "服务端返回 " + code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that does not parse as a JSON object is reported as a parse failure
                    // instead of reaching the caller as raw text.
                    callback.onFail("解析失败");
                }
            }

            @Override
            public void onError(Object error) {
                // Transport errors pass the raw error object through, while server-side failures
                // above pass a String, so onFail must accept both.
                callback.onFail(error);
            }
        }, params, Integer.valueOf(2));
    }
}
