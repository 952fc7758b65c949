/*
 * Presenter for stock adjustment that looks up a product by a scanned code within the current
 * store and submits adjusted goods for that store. Both methods need a store id from Application
 * and stop with a view error message when it is missing. scan reports through onFound and
 * onNotFound, and adjust reports through onAdjustResult and onAdjustError.
 */
package com.calnoto.managercloud.presenter.stockadjust;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.stockadjust.StockAdjustContract;
import com.calnoto.managercloud.model.stockadjust.StockAdjustModel;
import com.calnoto.managercloud.util.CommonCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockAdjustPresenter extends StockAdjustContract.IStockAdjustPresenter {

    public static StockAdjustPresenter newInstance() {
        return new StockAdjustPresenter();
    }

    @Override
    public StockAdjustContract.IStockAdjustModel getModel() {
        return StockAdjustModel.newInstance();
    }

    @Override
    public void scan(String sm) {
        if (mIView == null || mIModel == null) return;
        Integer storeId = Application.getStoreId();
        if (storeId == null) {
            mIView.onNotFound("未获取到门店信息，请重新登录");
            return;
        }
        mIModel.findBySm(sm, storeId, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object objResult) {
                if (mIView == null) return;
                try {
                    JSONObject resultObj = (JSONObject) objResult;
                    // optString turns a numeric code into text, so both 200 and "200" count as
                    // success; a success without a data object, like any other code, is reported
                    // as not found using the response msg or a fixed fallback.
                    if ("200".equals(resultObj.optString("code"))) {
                        JSONObject data = resultObj.optJSONObject("data");
                        if (data != null) {
                            mIView.onFound(data);
                        } else {
                            mIView.onNotFound(resultObj.optString("msg", "未找到商品"));
                        }
                    } else {
                        mIView.onNotFound(resultObj.optString("msg", "未找到商品"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mIView.onNotFound("解析失败");
                }
            }

            @Override
            public void onFail(Object objResult) {
                if (mIView == null) return;
                mIView.onNotFound(objResult != null ? objResult.toString() : "查询失败");
            }
        });
    }

    @Override
    public void adjust(List<JSONObject> goodsList) {
        if (mIView == null || mIModel == null) return;
        Integer storeId = Application.getStoreId();
        if (storeId == null) {
            mIView.onAdjustError("未获取到门店信息，请重新登录");
            return;
        }
        // A missing user id is sent as an empty string; the token is passed on as returned, null
        // included.
        String userId = Application.getCurrentUserId() != null
                ? String.valueOf(Application.getCurrentUserId()) : "";
        String token = Application.getToken();

        JSONArray datas = new JSONArray();
        // goodsList must be non-null; an empty list is still submitted as an empty array.
        for (JSONObject g : goodsList) {
            datas.put(g);
        }

        mIModel.saveAdjust(storeId, datas, userId, token, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object objResult) {
                if (mIView == null) return;
                try {
                    JSONObject resultObj = (JSONObject) objResult;
                    // The whole response goes to the view without its code being checked, so a
                    // server-side rejection arrives through onAdjustResult, not onAdjustError.
                    mIView.onAdjustResult(resultObj);
                } catch (Exception e) {
                    e.printStackTrace();
                    mIView.onAdjustError("解析失败");
                }
            }

            @Override
            public void onFail(Object objResult) {
                if (mIView == null) return;
                mIView.onAdjustError(objResult != null ? objResult.toString() : "提交失败");
            }
        });
    }

    @Override
    public void onStart() {

    }
}
