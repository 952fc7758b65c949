/*
 * Lists members of the current store whose vip_type is 0, either one page at a time or all at
 * once. searchUserModel appends ordering and an 18-row limit to a caller-supplied where clause and
 * posts it to the member search endpoint. getAllUserModel sends a full name-and-phone query
 * through the generic query endpoint. Both build a JSON body, post it via DWNet, and hand the
 * parsed data on success.
 */
package com.calnoto.managercloud.model.vip;

import android.text.TextUtils;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.vip.NewVipContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVipModel extends BaseModel implements NewVipContract.NewVipModel {

    public static NewVipModel newInstance() {
        return new NewVipModel();
    }

    @Override
    public void searchUserModel(String whereStr, int pageIndex, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        // pageIndex is zero-based: the offset is pageIndex*18, so page 2 yields "limit 36 , 18",
        // which is rows 37 to 54. A non-empty whereStr is joined with "and", so it must be a bare
        // condition without its own order or limit.
        try {
            jsonObject.put("store_id", Application.getStoreId());
            // 每页 18 条
            if (!TextUtils.isEmpty(whereStr))
                jsonObject.put("wherestr", whereStr + " and vip_type = 0 order by vip_id desc limit " + pageIndex * 18 + " , 18");
            else
                jsonObject.put("wherestr", " vip_type = 0 order by vip_id desc limit " + pageIndex * 18 + " , 18");
        } catch (JSONException e) {
            // A build failure is only logged, and the request still goes out with whatever keys
            // were set.
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.service.example/android/findVip.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if ("200".equals(jsonObject.getString("code"))) {
                        // Only data[0] is delivered, as a JSONArray. Code 201 gives "" instead, so
                        // callers must check the type.
                        callback.onSuccess(jsonObject.getJSONArray("data").getJSONArray(0));
                    } else if ("201".equals(jsonObject.getString("code"))) {
                        callback.onSuccess("");
                    } else
                        callback.onFail("");
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }

            }

            @Override
            public void onError(Object error) {
                callback.onFail(error);
            }
        }, jsonObject, "searchVip");
    }

    /**
     * 获取全部的会员
     * @param callback
     */
    @Override
    public void getAllUserModel(final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("code", "A10");
            // The store filter prefers zd_id and falls back to the store id, as the phone check in
            // NewVipDetailModel does. No limit is applied, so every matching row comes back in one
            // response.
            jsonObject.put("accesstoken", " SELECT a.customer_name, b.vip_tel FROM tb_customer a LEFT JOIN tb_vip b ON a.customer_id = b.customer_id WHERE b.store_id = "
                    + (Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : Application.getStoreId())
                    + " AND b.vip_type = 0 ORDER BY vip_id DESC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.service.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if ("200".equals(jsonObject.getString("code"))) {
                        // The whole data array is passed here, not data[0] as in searchUserModel.
                        callback.onSuccess(jsonObject.getJSONArray("data"));
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object error) {
                // Transport errors pass the raw error object, whereas NewVipDetailModel passes "".
                callback.onFail(error);
            }
        }, jsonObject, "searchVip");
    }
}
