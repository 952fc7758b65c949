/*
 * Builds JSON request bodies for three calls: a store's payment setting, a coupon lookup by code,
 * and a scanned-payment QR request. Each method posts its body through a fresh DWNet and turns the
 * reply into a CommonCallback result. Each reply is parsed from its text as JSON and branched on
 * its string "code" field. "200" hands a data object to onSuccess, and most other cases, including
 * parse errors, call onFail with a string resource or an empty message. No state is kept between
 * calls, and every callback runs whenever DWNet delivers the reply.
 */
package com.calnoto.managercloud.model.pay;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.pay.NewPayContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPayModel extends BaseModel implements NewPayContract.INewPayModel {

    public static NewPayModel newInstance() {
        return new NewPayModel();
    }

    /**
     * Posts {store_id} and reports the first element of the reply's data array on code "200". Code
     * "400" and any other code both report the same R.string.wangLuoChuCuo_qingChongShi text.
     */
    @Override
    public void getPaySettingModel(String storeId, final CommonCallback<Object> calllback) {
        final DWNet net = new DWNet();
        JSONObject json = new JSONObject();
        // If put throws, the exception is only printed and the request is still sent with whatever
        // the object holds.
        try {
            json.put("store_id", storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IModel.AsyncCallback callback = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // The reply arrives as an Object and is re-parsed from toString(). A missing
                    // code, or a "200" reply without a non-empty data array, throws JSONException,
                    // which reports an empty failure message.
                    JSONObject json = new JSONObject(object.toString());
                    if (json.getString("code").equals("400")) {
                        calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    } else if (json.getString("code").equals("200")) {
                        // 成功
                        calllback.onSuccess(json.getJSONArray("data").getJSONObject(0));
                    } else {
                        calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    calllback.onFail("");
                }
            }

            @Override
            public void onError(Object o) {
                // Transport errors pass the error object's text straight through. o.toString()
                // needs a non-null error object here, whereas the other two methods use
                // String.valueOf(o).
                calllback.onFail(o.toString());
            }
        };
        net.loadNetPostUS("http://api.example/android/findAuthToken.do", callback, json, 2);
    }

    /**
     * Looks up a coupon by code for the current store's app id. On "200" the caller gets the
     * server's data object with the requested code added to it.
     */
    @Override
    public void getQuanModel(final String code, final CommonCallback<Object> calllback) {
        final DWNet dwNet = new DWNet();
        JSONObject jsonObject = new JSONObject();
        try {
            // Application.getStore() must return a store, or this line throws NullPointerException
            // before any request is built.
            jsonObject.put("appid", Application.getStore().getApp_id());
            jsonObject.put("code", code);
            // The callback and the request are both inside the try. If either put throws, the
            // exception is printed, nothing is sent and the caller's callback is never called.
            IModel.AsyncCallback callback = new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        // A null reply is reported as a failure with an empty message instead of
                        // being parsed.
                        if (object != null) {
                            JSONObject data = new JSONObject(object.toString());
                            if (data.getString("code").equals("200")) {
                                // 成功
                                JSONObject data2 = data.getJSONObject("data");
                                // Writes the requested code into the returned object, replacing
                                // any "code" key the server put in data.
                                data2.put("code", code);
                                calllback.onSuccess(data2);
                            } else {
                                calllback.onFail("");
                            }
                        } else {
                            calllback.onFail("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        calllback.onFail("");
                    }
                }

                @Override
                public void onError(Object o) {
                    calllback.onFail(String.valueOf(o));
                }
            };
            // Unlike the other two requests in this class, the body is sent with the extra
            // "post_data" argument.
            dwNet.loadNetPostUS("http://api.example/android/php/findkaquan", callback, "post_data",  jsonObject, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a payment QR code; the six fields are sent under the same names as the parameters.
     * On "200" the first element of the data array is returned.
     */
    @Override
    public void getQrCode(String appId, String subject, Integer tradeAmount, Integer payTypeId, String sn, String remark, final CommonCallback<Object> callback) {
        final DWNet netWork = new DWNet();
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("subject", subject);
            // tradeAmount and payTypeId are Integers; with org.json a null value removes the key
            // instead of sending null.
            json.put("tradeAmount", tradeAmount);
            json.put("payTypeId", payTypeId);
            json.put("sn", sn);
            json.put("remark", remark);
            IModel.AsyncCallback callback1 = new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject data = new JSONObject(object.toString());
                        // Only "200", "400" and "500" are handled, and "400" and "500" report the
                        // same text. For any other code neither callback method is called.
                        switch (data.getString("code")) {
                            case "200":
                                JSONObject data2 = data.getJSONArray("data").getJSONObject(0);
                                callback.onSuccess(data2);
                                break;
                            case "400":
                                callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                                break;
                            case "500":
                                callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail("");
                    }
                }

                @Override
                public void onError(Object o) {
                    callback.onFail(String.valueOf(o));
                }
            };
            // This request passes "pay" where the other two pass 2.
            netWork.loadNetPostUS("http://api.example/android/pay/scanPayC2B", callback1, json, "pay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
