/*
 * Model for the outbound record list. It posts a caller-built query to a caller-chosen endpoint,
 * and it fetches the first entry of the store-friend lookup for a store. Both methods post through
 * DWNet and report only through the CommonCallback, turning the reply's "code" into either the
 * data payload or a message. The class keeps no state, so instances from newInstance() are
 * interchangeable.
 */
package com.calnoto.managercloud.model.outbound;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.outbound.OutBandRecordContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutBandRecordModel extends BaseModel implements OutBandRecordContract.IOutBandRecordModel {

    public static OutBandRecordModel newInstance() {
        return new OutBandRecordModel();
    }

    /**
     * jsonString is parsed and posted to apiName, which serves as the full request address. "200"
     * and "201" both pass the "data" array on. "400" and transport errors give the _wangLuoCuoWu_
     * text, while other codes or an unreadable reply give an empty message.
     */
    @Override
    public void getRecordListModel(String jsonString, String apiName, final CommonCallback<Object> calllback) {
        try {
            JSONObject object = new JSONObject(jsonString);
            new DWNet().loadNetPostUS(apiName, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        JSONObject result = new JSONObject(data.toString());
                        if (result.getString("code").equals("200")) {
                            calllback.onSuccess(result.getJSONArray("data"));
                        } else if (result.getString("code").equals("201")) {
                            calllback.onSuccess(result.getJSONArray("data"));
                        } else if (result.getString("code").equals("400")) {
                            calllback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                        } else {
                            calllback.onFail("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        calllback.onFail("");
                    }
                }

                @Override
                public void onError(Object error) {
                    calllback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                }
            }, object, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts store_id and zd_id. zd_id falls back to storeId when the current store has none, so
     * such a store sends its own id in both fields.
     */
    @Override
    public void getMatchFriendModel(String storeId, final CommonCallback<Object> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("store_id", storeId);
            object.put("zd_id", Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/android/findStoreFriend.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject result = new JSONObject(data.toString());
                    if (result.getString("code").equals("200")) {
                        JSONArray array = result.getJSONArray("data");
                        // Only the first entry is returned. An empty data array throws here, and
                        // the catch below reports it as an empty failure message.
                        JSONObject friendObject = array.getJSONObject(0);
                        callback.onSuccess(friendObject);
                    } else if (result.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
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
                callback.onFail(error.toString());
            }
        }, object, Integer.valueOf(2));
    }

}
