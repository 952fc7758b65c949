/*
 * Builds JSON request bodies and posts them through DWNet to three endpoints, one per method. Each
 * response is parsed as JSON and its "code" field decides the outcome: "400" becomes a
 * server-error failure and "200" becomes success. Other codes are handled differently by each
 * method. The class keeps no state, and each request uses a new DWNet.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.content.Context;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsModel extends BaseModel implements GoodsContract.IGoodsModel {
    /**
     * Returns a new, stateless instance. GoodsPresenter.getModel() uses this.
     */
    public static GoodsModel newInstance() {
        return new GoodsModel();
    }


    @Override
    public void getIndentmodel(Context context, String store_id, final CommonCallback<Object> callback) {
        DWNet dwNet;
        //字段对象
        JSONObject obj = null;
        //要调用的android端接口地址
        String actionUrl = "http://api.example/android/findStoreFriend.do";
        obj = new JSONObject();
        try {
            obj.put("store_id", store_id);
            // Falls back to store_id when the current store has no zd_id. For example, with zd_id
            // null and store_id "12", both fields are sent as "12".
            obj.put("zd_id", Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : store_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        dwNet = new DWNet();
        dwNet.loadNetPostUS(actionUrl, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(obj.toString());
                    // getString throws when "code" is absent. The catch below turns that into the
                    // server-error failure.
                    if (jobj.getString("code").equals("400")) {
                        callback.onFail("服务器报错");
                    } else if ((jobj.getString("code").equals("200"))) {

                        // Only the first element of "data" is passed on. An empty array throws
                        // JSONException, which ends up as onFail.
                        callback.onSuccess(jobj.getJSONArray("data").getJSONObject(0));
                    } else {
                        // Any code other than "200" or "400" fails with an empty message, so the
                        // view shows an empty toast.
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("服务器报错");
                }
            }

            @Override
            public void onError(Object obj) {
                callback.onFail(obj.toString());
            }
        }, obj, 2);
    }

    @Override
    public void getGoodsModel(final Context context, String storeId, String wherestr, final CommonCallback<Object> callback) {
        JSONObject obj = null;
        obj = new JSONObject();
        try {
            obj.put("store_id", storeId);
            obj.put("ity_type", 4);
            obj.put("wherestr", wherestr);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/findIvt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject jobj = new JSONObject(obj.toString());
                    // optString returns "" for a missing code, so such a response falls to the
                    // else branch instead of throwing.
                    String code = jobj.optString("code");
                    if ("400".equals(code)) {
                        callback.onFail("服务器报错");

                    } else if ("200".equals(code)) {
                        // Passes the whole response as a string, leaving the parsing of rows to
                        // the view.
                        callback.onSuccess(jobj.toString());
                    } else {
                        // No callback fires here, so the presenter's onSuccess and onFail are both
                        // skipped.
                        showNoMoreError();


                    }
                } catch (JSONException e) {
                    // Invalid JSON is reported as a network error rather than through
                    // callback.onFail.
                    showNetworkError();
                    e.printStackTrace();
                }
            }

            // If the context is not a GoodsActivity, nothing is reported and the caller never
            // hears back.
            private void showNetworkError() {
                if (context instanceof GoodsActivity) {
                    ((GoodsActivity) context).showNetworkError();

                }
            }

            private void showNoMoreError() {
                if (context instanceof GoodsActivity) {
                    ((GoodsActivity) context).showNoMoreError();

                }
            }

            @Override
            public void onError(Object obj) {
                callback.onFail(obj.toString());


            }
        }, obj, 2);
    }

    @Override
    public void getGoodssaleModel(String ity_id, String store_id, final CommonCallback<Object> callback) {
        JSONObject obj = null;
        obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so "array" is absent from the body
            // that is sent.
            obj.put("array", null);
            // The id is concatenated straight into the clause. For example, ity_id "35" yields "
            // where ity_id =35".
            obj.put("where", " where ity_id =" + ity_id);
            obj.put("store_id", store_id);
            obj.put("limit", "");
            obj.put("select", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/getList.action", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(obj.toString());
                    if (jobj.getString("code").equals("400")) {
                        callback.onFail("服务器报错");
                    } else if ((jobj.getString("code").equals("200"))) {
                        // Returns the full response as a string on success, just like
                        // getGoodsModel.
                        callback.onSuccess(jobj.toString());
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("服务器报错");
                }
            }

            @Override
            public void onError(Object obj) {
                callback.onFail(obj.toString());
            }
        }, obj, 2);
    }
}
