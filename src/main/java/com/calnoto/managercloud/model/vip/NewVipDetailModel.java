/*
 * Fetches and saves member detail data by posting JSON to several server endpoints and reducing
 * each envelope to what the callback expects. The data covers spending records, phone checks,
 * linked friends, tags and records by vip_id. Most lookup handlers share one shape: code "200"
 * yields the first row set data[0], code "201" yields "", and any other code or a parse error
 * yields onFail(""). The row set is returned as a JSONArray in searchUserModel and as JSON text
 * elsewhere. Phone values placed inside quoted SQL-style text go through escapeSql first.
 * Transport errors become onFail("") in every method, without the original error object.
 */
package com.calnoto.managercloud.model.vip;

import android.text.TextUtils;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.vip.NewVipDetailContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewVipDetailModel extends BaseModel implements NewVipDetailContract.NewVipDetailModel {
    public static NewVipDetailModel newInstance() {
        return new NewVipDetailModel();
    }

    /**
     * 转义拼入 SQL 字符串字面量的值，null 原样返回
     */
    private static String escapeSql(String value) {
        // null comes back as null. When a caller concatenates it, the quoted text becomes 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled, then single quotes are doubled. For example, 13'8\ becomes
        // 13''8\\, so each quote inside the value appears as two quotes within the literal.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void searchUserModel(String wherestr, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("date", DateUtil.getMonthFirstDay());
            // An empty or null wherestr is sent as "", so the key is always present in the body.
            if (!TextUtils.isEmpty(wherestr))
                jsonObject.put("wherestr", wherestr);
            else
                jsonObject.put("wherestr", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.service.example/android/findVipExpense.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Only data[0] is delivered, as a JSONArray object. A 200 response whose data
                    // is missing or empty throws from getJSONArray and ends in onFail("").
                    if ("200".equals(jsonObject.getString("code"))) {
                        callback.onSuccess(jsonObject.getJSONArray("data").getJSONArray(0));
                    } else if ("201".equals(jsonObject.getString("code"))) {
                        // Code 201 counts as success with "", so the callback must tell "" apart
                        // from a JSONArray.
                        callback.onSuccess("");
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "");

    }

    @Override
    public void checkPhoneModel(String phone, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "A10");
            // The store filter uses zd_id when it is non-null and otherwise the plain store id.
            // The phone is escaped before being quoted, and the query text travels in the
            // accesstoken field.
            jsonObject.put("accesstoken", "SELECT vip_tel FROM tb_vip where vip_tel = '" + escapeSql(phone) + "' and store_id = "+(Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : Application.getStoreId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.service.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                // The raw response is passed through unparsed, so every server code, including
                // errors, arrives through onSuccess.
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "checkPhone");
    }

    @Override
    public void checkUserInfoModel(JSONObject jsonObject, final CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.service.example/android/apiBuild.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Any code starting with "20", such as 200 or 201, counts as success. Both
                    // outcomes arrive through onSuccess as a localized message, so the caller can
                    // tell them apart only by the text.
                    if (jsonObject.getString("code").startsWith("20")) {
                        callback.onSuccess(ResourcesUtils.getString(R.string.xiuGaiChengGong));
                    } else {
                        callback.onSuccess(ResourcesUtils.getString(R.string.xiuGaiShiBai));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "chaxunhuiyuan");
    }

    @Override
    public void findVipFriendsModel(JSONObject jsonObject, final CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.service.example/android/findVipFriends.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String code = json.optString("code", "");
                    if ("200".equals(code)) {
                        JSONArray data = json.optJSONArray("data");
                        // The opt accessors mean a missing data array or missing row set gives ""
                        // instead of throwing. The rows go out as JSON text, not as a JSONArray as
                        // in searchUserModel.
                        JSONArray rows = data != null ? data.optJSONArray(0) : null;
                        callback.onSuccess(rows != null ? rows.toString() : "");
                    } else if ("201".equals(code)) {
                        callback.onSuccess("");
                    } else {
                        callback.onFail("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "");
    }

    /**
     * 按手机号查询会员 findVip
     * 成功时返回 data[0].toString()；无数据返回 ""
     *
     * @param phone 会员手机号
     * @param callback success: data[0] 的 JSON 串 或 ""；fail: ""
     */
    @Override
    public void findVipFamilyModel(String phone, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            // This is an exact match on the phone inside quotes; any quotes in the phone have
            // already been doubled by escapeSql.
            jsonObject.put("wherestr", " vip_tel = '" + escapeSql(phone) + "' ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.service.example/android/findVip.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String code = json.optString("code", "");
                    if ("200".equals(code)) {
                        JSONArray data = json.optJSONArray("data");
                        JSONArray rows = data != null ? data.optJSONArray(0) : null;
                        // Same reduction as findVipFriendsModel: for a 200 response, the caller
                        // gets data[0] as text or "".
                        callback.onSuccess(rows != null ? rows.toString() : "");
                    } else if ("201".equals(code)) {
                        callback.onSuccess("");
                    } else {
                        callback.onFail("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "");
    }

    /**
     * saveVipFriend 保存
     * 成功：返回 data[0][0] 的 JSON 串，没有时返回 msg；失败：返回 msg 或 ""
     */
    @Override
    public void saveVipFriendModel(JSONObject jsonObject, final CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.service.example/android/saveVipFriend.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String code = json.optString("code", "");
                    if ("200".equals(code)) {
                        JSONArray data = json.optJSONArray("data");
                        JSONArray rows = data != null ? data.optJSONArray(0) : null;
                        JSONObject row = rows != null ? rows.optJSONObject(0) : null;
                        // Success prefers the first row of the first row set, data[0][0], as JSON
                        // text. When that row is absent, the server msg is returned instead, or
                        // 保存成功 if msg is missing.
                        callback.onSuccess(row != null ? row.toString() : json.optString("msg", "保存成功"));
                    } else {
                        // No code gets special handling here, so a 201 also fails, carrying the
                        // server msg or "".
                        callback.onFail(json.optString("msg", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "");
    }

    /**
     * findVipExpenseV2 查询
     *
     * @param jsonObject
     * @param callback
     */
    @Override
    public void findVipExpenseV2Model(JSONObject jsonObject, final CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.service.example/android/findVipExpenseV2.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String code = json.optString("code", "");
                    if ("200".equals(code)) {
                        JSONArray data = json.optJSONArray("data");
                        JSONArray rows = data != null ? data.optJSONArray(0) : null;
                        callback.onSuccess(rows != null ? rows.toString() : "");
                    } else if ("201".equals(code)) {
                        callback.onSuccess("");
                    } else {
                        callback.onFail("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "");
    }

    /**
     * 根据 vip_id 查询 findIvtYjc6
     *
     * @param vipId
     * @param callback
     */
    @Override
    public void findVipExpenseYjc6Model(String vipId, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vip_id", vipId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.service.example/android/findIvtYjc6.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String code = json.optString("code", "");
                    if ("200".equals(code)) {
                        JSONArray data = json.optJSONArray("data");
                        // Here the whole data array is returned as text, not just data[0], so the
                        // caller receives every row set.
                        callback.onSuccess(data != null ? data.toString() : "");
                    } else if ("201".equals(code)) {
                        callback.onSuccess("");
                    } else {
                        callback.onFail("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "");
    }

    @Override
    public void findVipTagsModel(JSONObject jsonObject, final CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.service.example/android/findVipTags.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String code = json.optString("code", "");
                    if ("200".equals(code)) {
                        JSONArray data = json.optJSONArray("data");
                        JSONArray rows = data != null ? data.optJSONArray(0) : null;
                        JSONObject row = rows != null ? rows.optJSONObject(0) : null;
                        // Only data[0][0] is returned, and any further rows in the first row set
                        // are dropped.
                        callback.onSuccess(row != null ? row.toString() : "");
                    } else if ("201".equals(code)) {
                        callback.onSuccess("");
                    } else {
                        callback.onFail("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail("");
            }
        }, jsonObject, "");
    }
}
