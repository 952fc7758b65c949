/*
 * Builds JSON request bodies for pad activation, store lookup, location upload and a bind-code
 * handshake, posts them through DWNet, and turns each reply into onSuccess or onFail on the
 * caller's CommonCallback. The activation check, activation and location calls each parse their
 * own reply and use different success codes (text "200", number 200, 201). The bind calls share
 * postBind, which treats 200 as success. Device details come from android.os.Build and screen size
 * from ScreenUtils; location and store data come from static Application state. Each method is one
 * independent asynchronous request, and the class keeps no state between calls beyond a constant
 * tag.
 */
package com.calnoto.managercloud.model.login;

import android.os.Build;
import android.text.TextUtils;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.login.NewBossLoginContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PadBindCodeUtil;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBossLoginModel extends BaseModel implements NewBossLoginContract.NewBossLoginModel {

    /**
     * Returns a fresh model on every call; there is no per-instance state to share or reset.
     */
    public static NewBossLoginModel newInstance() {
        return new NewBossLoginModel();
    }

    /**
     * Looks up the pad's store row by MAC address: the body names View_pad_store, gives a where
     * clause and uses code A6. On success the whole parsed reply object goes to the callback; any
     * other code gives onFail with an empty message.
     */
    @Override
    public void getCheckIsActivation(String macAddress, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tb_name", "View_pad_store");
            // single quotes are doubled so the value cannot break out of the SQL literal
            String safeMacAddress = macAddress == null ? null : macAddress.replace("'", "''");
            jsonObject.put("whereString", "where pad_macAddress='" + safeMacAddress + "'");
            jsonObject.put("code", "A6");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.vendor.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // A msg of 50 or more characters is treated as a failed call rather than a
                    // server answer. For example, a 60-character msg yields the
                    // wangLuoChuCuo_qingChongShi text even when code is 200.
                    if (jsonObject.getString("msg").length() < 50) {
                        // getString turns the value into text, so both "200" and 200 in the reply
                        // match here.
                        if (jsonObject.getString("code").equals("200")) {
                            callback.onSuccess(jsonObject);
                        } else {
                            callback.onFail("");
                        }
                    } else {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
                callback.onFail(o.toString());
            }
        }, jsonObject, 2);
    }

    /**
     * Sends the activation code, user login name and MAC along with device model, Android release
     * and screen size. The reply then decides between success, a server message (code 202) or the
     * fixed jiHuoMaCuoWuHuoYongHuMingCuoWu string.
     */
    @Override
    public void startActivation(String user, String activation, String macAddress, final CommonCallback<Object> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "activation");
            jsonObject.put("activation_code", activation);
            jsonObject.put("macAddress", macAddress);
            jsonObject.put("user_logName", user);
            // Null Build fields are sent as empty strings, so every key is present in the body.
            jsonObject.put("pad_versions", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
            jsonObject.put("pad_androidv", android.os.Build.VERSION.RELEASE != null ? android.os.Build.VERSION.RELEASE : "");
            String padChiCun = getScreenSize();
            jsonObject.put("pad_chicun", padChiCun);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.vendor.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object s) {
                try {
                    JSONObject jsonObject = new JSONObject(s.toString());
                    if (jsonObject.getString("msg").length() < 50) {

                        // get returns the parsed JSON value and equals compares it with the
                        // Integer 200, so this branch needs the number 200 in the reply.
                        if (jsonObject.get("code").equals(200)) {
                            callback.onSuccess(jsonObject);
                        } else if (jsonObject.get("code").equals(202)) {
                            callback.onFail(jsonObject.getString("msg"));
                        } else {
                            callback.onFail(ResourcesUtils.getString(R.string.jiHuoMaCuoWuHuoYongHuMingCuoWu));
                        }
                    } else {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
                callback.onFail(o.toString());
            }
        }, jsonObject, 2);
    }

    /**
     * 返回Pad屏幕尺寸*/
    private String getScreenSize() {
        // The result is "width,height" as ScreenUtils reports them, for example 1920 and 1200 give
        // "1920,1200". It stays empty when there is no Application instance, when either size is
        // zero or negative, or when anything throws.
        String padChiCun = "";
        try {
            Application application = Application.getApplicationInstance();
            if (application == null)
                return padChiCun;
            int w = ScreenUtils.getScreenWidth(application);
            int h = ScreenUtils.getScreenHeight(application);
            if (w > 0 && h > 0) {
                padChiCun = w + "," + h;
            }
        } catch (Throwable ignored) {
        }
        return padChiCun;
    }

    /**
     * Writes Application.ilat and Application.ilng into the Store row chosen by store_id, using
     * code A2 with isSqlUpdate. Here success is code 201 and the callback receives an empty
     * string; code 202 passes the server message through.
     */
    @Override
    public void upLoadLocation(String storeId, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "A2");
            jsonObject.put("tb_name", "Store");
            jsonObject.put("isSqlUpdate", "true");
            // single quotes are doubled so the value cannot break out of the SQL literal
            String quotedStoreId = storeId == null ? null : storeId.replace("'", "''");
            jsonObject.put("whereConditions", "where store_id='" + quotedStoreId + "'");
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("store_latitude", Application.ilat);
            jsonObject2.put("store_longitude", Application.ilng);
            jsonObject.put("obj", jsonObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.vendor.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object s) {
                try {
                    JSONObject jsonObject = new JSONObject(s.toString());
                    if (jsonObject.getString("msg").length() < 50) {
                        if (jsonObject.get("code").equals(201)) {
                            callback.onSuccess("");
                        } else if (jsonObject.get("code").equals(202)) {
                            callback.onFail(jsonObject.getString("msg"));
                        } else {
                            callback.onFail(ResourcesUtils.getString(R.string.shangChuanDingWeiChuCuo_qingChongShi_));
                        }
                    } else {
                        // An overlong msg is reported with the same upload-error string as an
                        // unknown code.
                        callback.onFail(ResourcesUtils.getString(R.string.shangChuanDingWeiChuCuo_qingChongShi_));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
                callback.onFail(o.toString());
            }
        }, jsonObject, "2");
    }

    /**
     * Asks a separate endpoint for store and pad info, keyed by the MAC held in
     * Application.getStore(). A store must therefore be loaded before this call.
     */
    @Override
    public void getStoreContext(final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac_address", Application.getStore().getPad_macAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.vendor.example/android/findStoreAndPadInfo.action", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    if (jsonObject.getString("code").equals("200")) {
                        // Only the "data" field is passed on, as a string. A non-200 code or an
                        // unparsable reply gives onFail with the raw response text.
                        callback.onSuccess(jsonObject.getString("data"));
                    } else {
                        callback.onFail(o.toString());
                    }

                } catch (JSONException e) {
                    callback.onFail(o.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
                callback.onFail(o.toString());
            }
        }, jsonObject, 2);
    }

    // ================== 绑码交付登录 ==================
    private static final String TAG_PAD_BIND = "pad_bind";

    /**
     * Opens a bind ticket for this pad. It sends the normalized ticket code, trimmed MAC and owner
     * phone, plus the serial from deviceImei, model, Android release and screen size.
     */
    @Override
    public void registerBindCode(String ticketCode, String macAddress, String ownerPhone, final CommonCallback<Object> callback) {
        String safeMac = safeString(macAddress);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "bind_register");
            jsonObject.put("ticket_code", PadBindCodeUtil.normalize(ticketCode));
            jsonObject.put("macAddress", safeMac);
            jsonObject.put("owner_phone", safeString(ownerPhone));
            jsonObject.put("pad_imei", deviceImei());
            jsonObject.put("pad_versions", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
            jsonObject.put("pad_androidv", android.os.Build.VERSION.RELEASE != null ? android.os.Build.VERSION.RELEASE : "");
            jsonObject.put("pad_chicun", getScreenSize());
        } catch (JSONException e) {
            // If building the body fails, the caller gets onFail and no request is sent; each bind
            // method below follows the same rule.
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            return;
        }
        postBind("bind_register", jsonObject, callback);
    }

    /**
     * Polls a ticket's state by its normalized code alone.
     */
    @Override
    public void queryBindStatus(String ticketCode, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "bind_status");
            jsonObject.put("ticket_code", PadBindCodeUtil.normalize(ticketCode));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            return;
        }
        postBind("bind_status", jsonObject, callback);
    }

    /**
     * Sends the ticket code with this pad's MAC under bind_confirm; the server reply decides the
     * outcome through postBind.
     */
    @Override
    public void confirmBind(String ticketCode, String macAddress, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "bind_confirm");
            jsonObject.put("ticket_code", PadBindCodeUtil.normalize(ticketCode));
            jsonObject.put("macAddress", safeString(macAddress));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            return;
        }
        postBind("bind_confirm", jsonObject, callback);
    }

    @Override
    public void rejectBind(String ticketCode, String reason, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "bind_reject");
            jsonObject.put("ticket_code", PadBindCodeUtil.normalize(ticketCode));
            // A null or empty reason is replaced by the default text "用户取消".
            jsonObject.put("reason", TextUtils.isEmpty(reason) ? "用户取消" : reason);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            return;
        }
        postBind("bind_reject", jsonObject, callback);
    }

    /**
     * Looks up binding by MAC only, with no ticket code.
     */
    @Override
    public void queryBindState(String macAddress, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "bind_query");
            jsonObject.put("macAddress", safeString(macAddress));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            return;
        }
        postBind("bind_query", jsonObject, callback);
    }

    /**
     * Sends MAC and owner phone under bind_agree; both are trimmed and null becomes "".
     */
    @Override
    public void agreeBind(String macAddress, String ownerPhone, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "bind_agree");
            jsonObject.put("macAddress", safeString(macAddress));
            jsonObject.put("owner_phone", safeString(ownerPhone));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            return;
        }
        postBind("bind_agree", jsonObject, callback);
    }

    /** 绑定接口的通用 POST；成功码 200 */
    private void postBind(final String api, JSONObject jsonObject, final CommonCallback<Object> callback) {
        // The api name is used only in the fallback failure message; the body already carries the
        // same value under "code".
        new DWNet().loadNetPostUS("http://api.vendor.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject;
                try {
                    // String.valueOf turns a null reply into "null", which fails to parse and
                    // takes the catch path. As a result, every reply ends in exactly one callback.
                    jsonObject = new JSONObject(String.valueOf(o));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    return;
                }
                // DWNet.parseCode reads the reply's code. Only 200 counts as success, and the
                // whole reply object goes to onSuccess.
                int code = DWNet.parseCode(jsonObject);
                if (code == 200) {
                    callback.onSuccess(jsonObject);
                } else {
                    String msg = jsonObject.optString("msg", "");
                    // With no msg the caller still gets text naming the call; for example, an
                    // empty msg from bind_status gives "绑定服务返回异常（bind_status）".
                    callback.onFail(TextUtils.isEmpty(msg) ? ("绑定服务返回异常（" + api + "）") : msg);
                }
            }

            @Override
            public void onError(Object o) {
                // A null error object is reported as "网络连接失败" rather than the text "null".
                callback.onFail(o == null ? "网络连接失败" : String.valueOf(o));
            }
        }, jsonObject, TAG_PAD_BIND);
    }

    /** 安全读取设备序列号；读取失败返空串 */
    private String deviceImei() {
        try {
            // Null, blank or "unknown" in any letter case all count as no serial, as does any
            // Throwable, so registerBindCode always sends a string for pad_imei.
            String sn = android.os.Build.SERIAL;
            if (sn == null) {
                return "";
            }
            sn = sn.trim();
            if (sn.length() == 0 || "unknown".equalsIgnoreCase(sn)) {
                return "";
            }
            return sn;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Null becomes "" and other values are trimmed, so bind bodies never hold null; for example, "
     * AA:BB " is sent as "AA:BB".
     */
    private String safeString(String s) {
        return s == null ? "" : s.trim();
    }
}
