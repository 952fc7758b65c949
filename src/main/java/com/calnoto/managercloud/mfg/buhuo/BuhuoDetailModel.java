/*
 * Implements the replenishment detail data calls: two POST queries sent with DWNet, a print
 * request, and a scan lookup passed to another model. Both queries first turn the given id into a
 * long and build a JSON request body. The response's "code" string then decides whether the caller
 * gets data or a resource message. Printing parses the passed data into JSON and hands it to
 * PrintAllOrder. Every outcome reaches the caller only through the CommonCallback passed in.
 */
package com.calnoto.managercloud.mfg.buhuo;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.outbound.OutBandSecondOrderModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuhuoDetailModel extends BaseModel implements BuhuoDetailContract.IBuhuoDetailModel {


    /**
     * Each call creates a new instance, and the class has no fields.
     */
    public static BuhuoDetailModel newInstance() {
        return new BuhuoDetailModel();
    }

    @Override
    public void getstsmodel(String id, CommonCallback<Object> callback) {
        // If the id is null or not a whole number, the call fails at once with MD_string_5 and no
        // request is sent.
        Long stsId = parseId(id);
        if (stsId == null) {
            callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tb_name", "StoretoStore");
            // The where clause is built from the parsed long. For example, " 42 " becomes 42 and
            // gives "where stsid=42".
            json.put("whereString", "where stsid=" + stsId);
            json.put("code", "A6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.example/android/api.do?", new IModel.AsyncCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                JSONObject obj;
                                try {
                                    obj = new JSONObject(result.toString());
                                    // getString throws if "code" is absent, which lands in the
                                    // catch below and fails with MD_string_5.
                                    if (obj.getString("code").equals("400")) {
                                        callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                                    } else if (obj.getString("code").equals("200")) {
                                        // On code 200 only the first element of the data array is
                                        // passed on. An empty array throws and is reported as
                                        // MD_string_5.
                                        callback.onSuccess(obj.getJSONArray("data").getJSONObject(0));
                                    } else if (obj.getString("code").equals("201")) {
                                        // Code 201 fails with MD_string_6 here, whereas the goods
                                        // query treats 201 as an empty result.
                                        callback.onFail(ResourcesUtils.getString(R.string.MD_string_6));
                                    } else {
                                        callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                                }
                            }

                            @Override
                            public void onError(Object obj) {
                                // The network error's own string is passed on unchanged.
                                callback.onFail(obj.toString());
                            }
                        },
                json, 2);
    }

    @Override
    public void getBuHuoGoodsModel(Object id, CommonCallback<Object> callback) {
        Long ityId = parseId(id);
        if (ityId == null) {
            callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so "array" does not appear in the
            // body.
            json.put("array", null);
            // For example, id "7" produces " where ity_id =7", with the spacing sent as written.
            json.put("where", " where ity_id =" + ityId);
            json.put("store_id", Application.getStoreId());
            json.put("limit", "");
            json.put("select", "");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
            return;
        }
        DWNet dwnet = new DWNet();
        dwnet.loadNetPostUS("http://api.example/android/getList.action", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result.toString());
                    if (obj.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                    } else if (obj.getString("code").equals("200")) {
                        // On 200 the whole data array is passed on. On 201 an empty JSONArray is
                        // passed instead, so the caller gets "[]" rather than an error.
                        callback.onSuccess(obj.getJSONArray("data"));
                    } else if (obj.getString("code").equals("201")) {
                        callback.onSuccess(new JSONArray());
                    } else {
                        callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                }
            }

            @Override
            public void onError(Object obj) {
                callback.onFail(obj.toString());
            }
        }, json, 2);
    }

    @Override
    public void printBuhuoDanModel(Object data, CommonCallback<Object> callback) {
        JSONObject json;
        try {
            // The string form of data must be JSON object text, or the call ends in the catch with
            // MD_string_8. Null data throws a NullPointerException, which this catch does not
            // handle.
            json = new JSONObject(data.toString());
            // The caller gets the printer's own success result, but each print failure is replaced
            // with MD_string_8.
            new PrintAllOrder().printOutBandDanModel(json, 0, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFail(Object error) {
                    callback.onFail(ResourcesUtils.getString(R.string.MD_string_8));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.MD_string_8));
        }

    }

    /**
     * 扫码补货
     *
     * @param object
     * @param result
     */
    @Override
    public void getBuhuoBySaoModel(Object object, CommonCallback<Object> result) {
        // Passes the caller's callback straight through, so results and errors arrive exactly as
        // OutBandSecondOrderModel reports them. object must be non-null, since its toString is
        // called.
        OutBandSecondOrderModel.newInstance().getOrderBySaoModel(object.toString(), result);
    }

    /**
     * Returns null for a null id or for text that, after trimming, is not a valid long. For
     * example, "12a" gives null, and "99999999999999999999" also gives null because it overflows.
     * "-5" parses to -5.
     */
    private static Long parseId(Object id) {
        if (id == null) {
            return null;
        }
        try {
            return Long.parseLong(id.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
