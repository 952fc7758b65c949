/*
 * Sends stock-adjustment work to the server. findBySm resolves a scanned URL for a store, and
 * saveAdjust posts a batch of adjustment items with an optional user id and token. Neither method
 * checks the reply's code field. findBySm fails only on unparsable text; saveAdjust also fails
 * when RukuAuthGuard.handleNeedAuth flags the reply. Every other reply goes to onSuccess whole, so
 * callers read code and msg themselves.
 */
package com.calnoto.managercloud.model.stockadjust;

import android.text.TextUtils;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.contract.stockadjust.StockAdjustContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockAdjustModel extends BaseModel implements StockAdjustContract.IStockAdjustModel {

	public static StockAdjustModel newInstance() {
		return new StockAdjustModel();
	}

	@Override
	public void findBySm(String url, int storeId, final CommonCallback<Object> callback) {
		try {
			JSONObject params = new JSONObject();
			params.put("url", url);
			params.put("store_id", storeId);
			new DWNet().loadNetPostUS("http://api.store.example/wechat/Goods/findBySmForAdjust", new IModel.AsyncCallback() {
				@Override
				public void onSuccess(Object result) {
					try {
						JSONObject object = new JSONObject(result.toString());
						// Any parsed reply, including non-200 codes, is passed on whole.
						callback.onSuccess(object);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onFail("解析失败");
					}
				}

				@Override
				public void onError(Object error) {
					callback.onFail(error);
				}
			}, params, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveAdjust(int storeId, JSONArray adjustArray, String userId, String token, final CommonCallback<Object> callback) {
		try {
			JSONObject params = new JSONObject();
			params.put("store_id", storeId);
			params.put("items", adjustArray);
			// user_id and mytoken are added only when non-empty; attachToken runs after both are
			// set.
			if(!TextUtils.isEmpty(userId)) {
				params.put("user_id", userId);
			}
			if (!TextUtils.isEmpty(token)) {
				params.put("mytoken", token);
			}
			RukuAuthGuard.attachToken(params);
			new DWNet().loadNetPostUS("http://api.store.example/wechat/WeChat/saveStockAdjust.do", new IModel.AsyncCallback() {
				@Override
				public void onSuccess(Object result) {
					try {
						JSONObject object = new JSONObject(result.toString());
						// An auth failure flagged by handleNeedAuth fails with the reply's msg, or
						// a fallback text, before the caller sees the reply.
						if (RukuAuthGuard.handleNeedAuth(object)) {
							callback.onFail(object.optString("msg", "入库授权已失效"));
							return;
						}
						callback.onSuccess(object);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onFail("解析失败");
					}
				}

				@Override
				public void onError(Object error) {
					callback.onFail(error);
				}
			}, params, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
