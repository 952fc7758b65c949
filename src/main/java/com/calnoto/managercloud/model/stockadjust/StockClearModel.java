/*
 * Finds and clears negative stock. loadNegativeStockSummary lists a store's negative-stock rows,
 * loadDegreeCells drills into one stock id, and saveClear posts the chosen items to the same save
 * endpoint the stock-adjust model uses. The two loaders unwrap data on code "200" and fall back to
 * an empty object. saveClear passes the whole reply on unless handleNeedAuth flags it. All three
 * also send errors raised while building the request to cb.onFail.
 */
package com.calnoto.managercloud.model.stockadjust;

import android.text.TextUtils;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockClearModel extends BaseModel {

    /**
     * Every summary request asks for at most 1000 rows.
     */
    private static final int DEFAULT_LIMIT = 1000;

    public static StockClearModel newInstance() {
        return new StockClearModel();
    }

    public void loadNegativeStockSummary(int storeId, int stockType, final CommonCallback<Object> cb) {
        try {
            JSONObject p = new JSONObject();
            p.put("store_id", storeId);
            // stock_type is sent only for 1 through 7; 0 or 8, for example, leaves the key out of
            // the request.
            if (stockType >= 1 && stockType <= 7) {
                p.put("stock_type", stockType);
            }
            p.put("limit", DEFAULT_LIMIT);
            new DWNet().loadNetPostUS("http://api.store.example/wechat/WeChat/negativeStockSummary.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        // String.valueOf turns a null result into the text "null", which fails to
                        // parse and reports the parse failure.
                        JSONObject j = new JSONObject(String.valueOf(o));
                        String code = j.optString("code", "");
                        if (!"200".equals(code)) {
                            cb.onFail(j.optString("msg", "服务端返回 " + code));
                            return;
                        }
                        // optJSONObject gives null when data is missing or not an object, and the
                        // caller then gets an empty JSONObject instead.
                        JSONObject data = j.optJSONObject("data");
                        cb.onSuccess(data == null ? new JSONObject() : data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cb.onFail("解析失败");
                    }
                }

                @Override
                public void onError(Object err) {
                    cb.onFail(err);
                }
            }, p, "");
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions without a message fall back to a fixed text, so onFail never gets null
            // from here.
            cb.onFail(e.getMessage() == null ? "请求组装失败" : e.getMessage());
        }
    }

    public void loadDegreeCells(int storeId, int stockId, final CommonCallback<Object> cb) {
        try {
            JSONObject p = new JSONObject();
            p.put("store_id", storeId);
            // Same request and reply handling as the summary load, keyed by one stock id.
            p.put("stock_id", stockId);
            new DWNet().loadNetPostUS("http://api.store.example/wechat/WeChat/negativeDegreeCells.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject j = new JSONObject(String.valueOf(o));
                        String code = j.optString("code", "");
                        if (!"200".equals(code)) {
                            cb.onFail(j.optString("msg", "服务端返回 " + code));
                            return;
                        }
                        JSONObject data = j.optJSONObject("data");
                        cb.onSuccess(data == null ? new JSONObject() : data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cb.onFail("解析失败");
                    }
                }

                @Override
                public void onError(Object err) {
                    cb.onFail(err);
                }
            }, p, "");
        } catch (Exception e) {
            e.printStackTrace();
            cb.onFail(e.getMessage() == null ? "请求组装失败" : e.getMessage());
        }
    }

    public void saveClear(int storeId, JSONArray items, String userId, String authToken, final CommonCallback<Object> cb) {
        try {
            JSONObject p = new JSONObject();
            p.put("store_id", storeId);
            p.put("items", items);
            if (!TextUtils.isEmpty(userId)) {
                p.put("user_id", userId);
            }
            // attachToken runs before the explicit token keys, so a non-empty authToken is written
            // last, and put replaces any earlier value under ruku_auth_token or mytoken.
            RukuAuthGuard.attachToken(p);
            if (!TextUtils.isEmpty(authToken)) {
                p.put("ruku_auth_token", authToken);
                // The same authToken goes under both keys; an empty authToken adds neither.
                p.put("mytoken", authToken);
            }
            new DWNet().loadNetPostUS("http://api.store.example/wechat/WeChat/saveStockAdjust.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject j = new JSONObject(String.valueOf(o));
                        if (RukuAuthGuard.handleNeedAuth(j)) {
                            cb.onFail(j.optString("msg", "入库授权已失效"));
                            return;
                        }
                        // Every other parsed reply, whatever its code, goes to onSuccess whole.
                        cb.onSuccess(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cb.onFail("解析失败");
                    }
                }

                @Override
                public void onError(Object err) {
                    // Network errors are forwarded unchanged.
                    cb.onFail(err);
                }
            }, p, "");
        } catch (Exception e) {
            e.printStackTrace();
            cb.onFail(e.getMessage() == null ? "请求组装失败" : e.getMessage());
        }
    }
}
