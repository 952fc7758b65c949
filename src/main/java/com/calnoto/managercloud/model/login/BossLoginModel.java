/*
 * Sends the device activation, store lookup and location requests for a pad, each as a JSON body
 * posted with DWNet.loadNetPostUS, and maps the reply onto a CommonCallback. Pad and store details
 * and the coordinates ilat, ilng and liatdd are read from Application, so the store must already
 * be loaded before getStoreContext or upLoadGeTuiUID runs. Most handlers treat a "msg" of 50 or
 * more characters as a failed request. The first two methods compare "code" as text, while the
 * rest compare it against Integer values with get().equals, so those only match a numeric code.
 */
package com.calnoto.managercloud.model.login;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.login.BossLoginContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BossLoginModel extends BaseModel implements BossLoginContract.IBossLoginModel {
    /**
     * Returns a new, separate model on each call, because the class keeps no fields.
     */
    public static BossLoginModel newInstance() {
        return new BossLoginModel();
    }

    @Override
    public void getCheckIsActivation(String padMacAddress, final CommonCallback<Object> calllback) {
        JSONObject json = new JSONObject();
        try {
            json.put("tb_name", "View_pad_store");
            // 转义单引号，避免拼接进 where 条件时被注入
            json.put("whereString", "where pad_macAddress='" + String.valueOf(padMacAddress).replace("'", "''") + "'");
            json.put("code", "A6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.opticsstore.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A message of 50 or more characters goes to the network error string. A reply
                    // that fails to parse, or that lacks "msg" or "code", reaches only the printed
                    // stack trace, and the callback is not called.
                    if (jsonObject.getString("msg").length() < 50) {
                        if (jsonObject.getString("code").equals("200")) {
                            // On code "200" the whole reply object goes to the caller, not just
                            // its data.
                            calllback.onSuccess(jsonObject);
                        } else {
                            calllback.onFail("");
                        }
                    } else {
                        calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Object error) {
                calllback.onFail(error.toString());
            }
        }, json, 2);
    }

    @Override
    public void getStoreContext(final CommonCallback<Object> calllback) {

        JSONObject json = new JSONObject();
        try {
            json.put("mac_address", Application.getStore().getPad_macAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS(
                "http://api.opticsstore.example/android/findStoreAndPadInfo.action",
                new IModel.AsyncCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            if (jsonObject.getString("code").equals("200")) {
                                // The data is handed over as its string form, and the caller
                                // parses it.
                                calllback.onSuccess(jsonObject.getString("data"));
                            } else {
                                calllback.onFail(response.toString());
                            }

                        } catch (JSONException e) {
                            // On a bad code or a parse failure, the raw reply text is passed to
                            // onFail.
                            calllback.onFail(response.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        calllback.onFail(error.toString());
                    }
                }, json, 2);
    }

    @Override
    public void startActivation(String userLogName, String activationCode, String macAddress, final CommonCallback<Object> calllback) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", "activation");
            json.put("activation_code", activationCode);
            json.put("macAddress", macAddress);
            json.put("user_logName", userLogName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dw = new DWNet();
        dw.loadNetPostUS("http://api.opticsstore.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getString("msg").length() < 50) {
                        // Integer.equals only matches a numeric code here: a "200" sent as text
                        // falls through to the activation code or user name error.
                        if (jsonObject.get("code").equals(200)) {
                            calllback.onSuccess(jsonObject);
                        } else if (jsonObject.get("code").equals(202)) {
                            // Code 202 passes the server's own message to the caller.
                            calllback.onFail(jsonObject.getString("msg"));
                        } else {
                            calllback.onFail(ResourcesUtils.getString(R.string.jiHuoMaCuoWuHuoYongHuMingCuoWu));
                        }
                    } else {
                        calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                calllback.onFail(error.toString());
            }
        }, json, 2);
    }

    @Override
    public void upLoadLocations(String storeId, final CommonCallback<Object> calllback) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", "A2");
            json.put("tb_name", "Store");
            json.put("isSqlUpdate", "true");
            // The store id is placed in the condition without quotes, so it is expected to be
            // plain digits.
            json.put("whereConditions", "where store_id=" + storeId);
            JSONObject obj = new JSONObject();
            // The latitude and longitude are read from Application when the body is built, so they
            // must be set before this call.
            obj.put("store_latitude", Application.ilat);
            obj.put("store_longitude", Application.ilng);
            json.put("obj", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet dw = new DWNet();
        dw.loadNetPostUS("http://api.opticsstore.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getString("msg").length() < 50) {
                        // Only code 201 counts as success here, and onSuccess receives an empty
                        // string rather than the reply.
                        if (jsonObject.get("code").equals(201)) {
                            calllback.onSuccess("");
                        } else if (jsonObject.get("code").equals(202)) {
                            calllback.onFail(jsonObject.getString("msg"));
                        } else {
                            calllback.onFail(ResourcesUtils.getString(R.string.shangChuanDingWeiChuCuo_qingChongShi_));
                        }
                    } else {
                        calllback.onFail(ResourcesUtils.getString(R.string.shangChuanDingWeiChuCuo_qingChongShi_));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                calllback.onFail(error.toString());
            }
        }, json, "2");
    }

    @Override
    public void upLoadGeTuiUID(String storeId, String tuiID, final CommonCallback<Object> calllback) {

        JSONObject json = new JSONObject();
        try {
            json.put("code", "A1");
            json.put("tb_name", "PadTrajectory");
            JSONObject obj = new JSONObject();
            obj.put("store_id", storeId);
            // The pad id and MAC come from the loaded store record, which must be present before
            // the call.
            obj.put("pad_id", Application.getStore().getPad_id());
            obj.put("mac_adress", Application.getStore().getPad_macAddress());
            obj.put("pt_latitude", Application.ilat);
            obj.put("pt_longitude", Application.ilng);
            obj.put("pt_address", Application.liatdd);
            obj.put("pt_tuiID", tuiID);
            obj.put("pt_apkpackage", "com.calnoto.managercloud5_0_2");
            obj.put("pt_time", DateUtil.getCurrentTime());
            json.put("obj", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dw = new DWNet();
        dw.loadNetPostUS("http://api.opticsstore.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getString("msg").length() < 50) {
                        // Either 200 or 201 counts as success, and the caller gets an empty
                        // string.
                        if (jsonObject.get("code").equals(200)
                                || jsonObject.get("code").equals(201)) {
                            calllback.onSuccess("");
                        } else if (jsonObject.get("code").equals(202)) {
                            calllback.onFail(jsonObject.getString("msg"));
                        } else {
                            calllback.onFail(ResourcesUtils.getString(R.string.shangChuanCidChuCuo_qingChongShi_));
                        }
                    } else {
                        calllback.onFail(ResourcesUtils.getString(R.string.shangChuanCidChuCuo_qingChongShi_));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }            }

            @Override
            public void onError(Object error) {
                calllback.onFail(error.toString());
            }
        }, json, "2");
    }
}
