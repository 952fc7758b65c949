/*
 * Looks up a member by phone and posts score-change notices for the current store. searchVip sends
 * an escaped exact-phone where clause and maps response codes. Code 200 hands back the whole
 * parsed response, 201 becomes onFail("201"), and any other code becomes onFail(""). A transport
 * error becomes a localized network-error message. sendVipScoreChanged sends without reporting any
 * outcome, because both of its callbacks are empty.
 */
package com.calnoto.managercloud.model.vip;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.vip.VipDetailContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VipDetailModel extends BaseModel implements VipDetailContract.IVipDetailModel {

    public static VipDetailModel newInstance() {
        return new VipDetailModel();
    }

    /**
     * 转义拼入 SQL 字符串字面量的值，null 原样返回
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Doubles backslashes, then single quotes, as in NewVipDetailModel. null is returned
        // unchanged and prints as null when concatenated.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void searchVip(String phone, final CommonCallback<Object> calllback) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("wherestr", " vip_tel = '" + escapeSql(phone) + "'");
            new DWNet().loadNetPostUS("http://api.service.example/android/findVip.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getString("code").equals("200")) {
                            // The full response object is passed, so the caller reads data and its
                            // nesting itself.
                            calllback.onSuccess(jsonObject);
                        } else if (jsonObject.getString("code").equals("201")) {
                            // The distinct "201" string lets callers separate this code from the
                            // generic "" failure below.
                            calllback.onFail("201");
                        } else {
                            calllback.onFail("");
                        }
                    } catch (JSONException e) {
                        calllback.onFail("");
                    }
                }

                @Override
                public void onError(Object error) {
                    calllback.onFail(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                }
            }, jsonObject, "searchVip");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendVipScoreChanged(String vipPhone, String info, String tag, String integral, boolean unop) {
        // Sending is skipped when the store's app id equals this literal. getApp_id() must be
        // non-null here, since equals is called on it.
        if (Application.getStore().getApp_id().equals("YOUR_WECHAT_APP_ID")){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", Application.getStore().getApp_id());
            jsonObject.put("phone", vipPhone);
            jsonObject.put("tag", tag);
            jsonObject.put("info", info);
            jsonObject.put("integral", integral);
            // unop is sent as "y" only when true; false leaves the key out entirely.
            if (unop) {
                jsonObject.put("unop", "y");
            }

            // Both callbacks are empty, so the method returns before the request completes and
            // neither success nor failure is reported.
            new DWNet().loadNetPostUS("http://api.service.example/android/php/UpdateIntegral", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onError(Object error) {
                }
            }, "template_info", jsonObject, Integer.valueOf(2));
        } catch (JSONException e) {
            // A JSON build error is only logged, and no request is sent.
            e.printStackTrace();
        }
    }

}
