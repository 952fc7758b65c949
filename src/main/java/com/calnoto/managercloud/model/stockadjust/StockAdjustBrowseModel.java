/*
 * Reads a store's stock for browsing: brands, a merged goods list and degree details for one stock
 * item, and it saves a stock warning. Every request goes through post, which unwraps the reply's
 * data field on code "200" and otherwise fails with the reply's msg. findGoodsListPaged chains
 * page requests one at a time: each success callback starts the next page. Items gather in one
 * shared array that is delivered once at the end.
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
 * 库存浏览。
 */
public class StockAdjustBrowseModel extends BaseModel {

    /**
     * With MAX_PAGES at 5, at most 5 × 200 = 1000 items are merged.
     */
    private static final int PAGE_SIZE = 200;
    /** 最多拉取的页数。 */
    private static final int MAX_PAGES = 5;

    public static StockAdjustBrowseModel newInstance() {
        return new StockAdjustBrowseModel();
    }

    public void findStoreBrand(int storeId, int stockType, CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", storeId);
            jsonObject.put("type", stockType);
            jsonObject.put("onlyStockRow", true);
        } catch (JSONException ignored) {
        }
        post("http://api.store.example/jly5.0/Goods/findStoreBrand.do", jsonObject, callback);
    }

    /**
     * 循环拉取 findGoodsList，合并 data.list，直到拿完或触达安全上限。
     */
    public void findGoodsListPaged(int storeId, int stockType, String brand, CommonCallback<Object> callback) {
        JSONArray acc = new JSONArray();
        // Pages are numbered from 1 in the curr field; acc is created fresh here and shared by
        // every page of this one call.
        fetchPage(storeId, stockType, brand, 1, acc, callback);
    }

    private void fetchPage(final int storeId, final int stockType, final String brand, final int page, final JSONArray acc, final CommonCallback<Object> cb) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", storeId);
            jsonObject.put("type", stockType);
            // A null brand is sent as "".
            jsonObject.put("brand", brand == null ? "" : brand);
            jsonObject.put("curr", page);
            jsonObject.put("limit", PAGE_SIZE);
            jsonObject.put("onlyStockRow", true);
        } catch (JSONException ignored) {
        }
        post("http://api.store.example/jly5.0/Goods/findGoodsList.do", jsonObject, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Each page's data must be an object with list and total.
                JSONObject root = (JSONObject) data;
                JSONArray list = root.optJSONArray("list");
                int total = root.optInt("total", 0);
                // A page without a list adds nothing, and null entries inside a list are skipped.
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item != null) {
                            acc.put(item);
                        }
                    }
                }
                // Another page is requested only when this page is full, the merged count is below
                // total and the page limit has not been reached. With total 450, pages 1 and 2
                // bring 200 each (400 < 450), and page 3 brings 50, is not full and stops with
                // 450. A missing total reads as 0, so fetching stops after page 1 even when that
                // page is full.
                boolean fullPage = list != null && list.length() == PAGE_SIZE;
                if (fullPage && acc.length() < total && page < MAX_PAGES) {
                    fetchPage(storeId, stockType, brand, page + 1, acc, cb);
                } else {
                    cb.onSuccess(acc);
                }
            }

            @Override
            public void onFail(Object reason) {
                // A failure on any page drops the items gathered so far and passes only the reason
                // on.
                cb.onFail(reason);
            }
        });
    }

    public void findDegree(int storeId, int stockType, long stockId, CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", storeId);
            jsonObject.put("type", stockType);
            jsonObject.put("stock_id", stockId);
        } catch (JSONException ignored) {
        }
        post("http://api.store.example/jly5.0/Goods/findGoodsDegree.do", jsonObject, callback);
    }

    public void setStockWarning(int storeId, int stockType, long stockId, int warning, CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", storeId);
            // This endpoint takes the type under stock_type, while the lookups above send it as
            // type.
            jsonObject.put("stock_type", stockType);
            jsonObject.put("stock_id", stockId);
            jsonObject.put("warning", warning);
        } catch (JSONException ignored) {
        }
        post("http://api.store.example/jly5.0/Goods/setStockWarning.do", jsonObject, callback);
    }

    private void post(String url, JSONObject body, final CommonCallback<Object> cb) {
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    // A missing code reads as "", so it fails with the server's msg or the
                    // fallback text ending in an empty code.
                    String code = json.optString("code", "");
                    if (!"200".equals(code)) {
                        cb.onFail(json.optString("msg", "服务端返回 " + code));
                        return;
                    }
                    // 统一把 data 提出来；缺失时返回空 JSONObject，UI 层按需判空。
                    Object data = json.opt("data");
                    if (data == null) {
                        cb.onSuccess(new JSONObject());
                    } else {
                        cb.onSuccess(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onFail("解析失败");
                }
            }

            @Override
            public void onError(Object error) {
                // Network errors are forwarded unchanged.
                cb.onFail(error);
            }
        }, body, Integer.valueOf(2));
    }
}
