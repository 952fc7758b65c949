/*
 * Fetches a bill by the text after the "?" in a scanned link and submits that bill for stock-in.
 * getOrderBySaoModel posts that text with the store id and returns the reply's data object only on
 * code "200". startRuku posts the bill's ity_uuid with the store, user and token. It then
 * classifies the reply as an auth failure flagged by RukuAuthGuard.handleNeedAuth, code 200 (still
 * subject to a data.error check), 201 or anything else. Results arrive only through the callback.
 */
package com.calnoto.managercloud.model.scanner;

import android.text.TextUtils;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.scanner.ScannerContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerModel extends BaseModel implements ScannerContract.IScannerModel {

    public static ScannerModel newInstance() {
        return new ScannerModel();
    }


    @Override
    public void getOrderBySaoModelEWM(String code, CommonCallback<Object> callback) {

    }

    @Override
    public void getOrderBySaoModel(String code, final CommonCallback<Object> callback) {
        try {
            // indexOf finds the first "?": "a?b?c" gives "b?c", and a code with no "?" gives -1 +
            // 1 = 0, so the whole code is sent.
            String ity_uuid = code.substring(code.indexOf("?") + 1);
            JSONObject params = new JSONObject();
            params.put("ity_uuid", ity_uuid);
            params.put("store_id", Application.getStoreId());
            new DWNet().loadNetPostUS("http://api.store.example/jly5.0/Bills/findCommonDetail", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // Only code "200" yields data; a 200 reply without a data object throws
                        // and fails with _zanWuGaiDanXinXi_ just like other codes.
                        if ("200".equals(jsonObject.getString("code"))) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            callback.onSuccess(data);
                        } else {
                            callback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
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


    //准备入库

    @Override
    public void startRuku(JSONObject bill, List<GoodsBean> goodsBeans, final CommonCallback<Object> callback) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("store_id", Application.getStoreId());
            // optString gives "" when the bill has no ity_uuid, and the request is still sent.
            jsonParam.put("ity_uuid", bill.optString("ity_uuid"));
            jsonParam.put("user_id", Application.getCurrentUserId());
            String myToken = Application.getToken();
            // mytoken is added only for a non-empty token, so a missing token leaves the key out
            // rather than sending "".
            if (!TextUtils.isEmpty(myToken)) {
                jsonParam.put("mytoken", myToken);
            }
            // attachToken receives the params with store, bill, user and any mytoken already set.
            RukuAuthGuard.attachToken(jsonParam);

            //入库
            new DWNet().loadNetPostUS("http://api.store.example/jly5.0/Bills/saveBillsIn", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // The auth check runs before the code is read, so a reply flagged by
                        // handleNeedAuth fails with its msg, or a fallback text, whatever its
                        // code.
                        if (RukuAuthGuard.handleNeedAuth(jsonObject)) {
                            callback.onFail(jsonObject.optString("msg", "入库授权已失效"));
                            return;
                        }
                        if ("200".equals(jsonObject.getString("code"))) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // hasFailedItems is true only for a non-empty failedItems array; a
                            // missing key or [] counts as false.
                            boolean hasFailedItems = jsonObject.optJSONArray("failedItems") != null
                                    && jsonObject.optJSONArray("failedItems").length() > 0;
                            // A 200 reply still fails when data.error is true and nothing is
                            // listed in failedItems. For example, data {error:true, msg:"x"} with
                            // no failedItems fails with "x". The same data with failedItems
                            // [{...}] passes the whole reply, failedItems included, to onSuccess.
                            if (data != null && data.optBoolean("error") && !hasFailedItems) {
                                callback.onFail(data.optString("msg", "入库失败"));
                                return;
                            }
                            callback.onSuccess(jsonObject);
                        } else if ("201".equals(jsonObject.getString("code"))) {
                            callback.onFail("未审核");
                        } else {
                            // Other codes fail with the server's msg, or the fixed fallback text
                            // when msg is absent.
                            callback.onFail(jsonObject.optString("msg", "入库失败"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail("入库失败");
                    }
                }

                @Override
                public void onError(Object error) {
                    callback.onFail(error);
                }
            }, jsonParam, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
