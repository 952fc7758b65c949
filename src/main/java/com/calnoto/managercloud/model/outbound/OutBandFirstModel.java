/*
 * Fetches the store's partner record by posting the store id and the store's zd_id, or the store
 * id again when zd_id is null. On code "200" the callback receives the first entry of the response
 * data.
 */
package com.calnoto.managercloud.model.outbound;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.outbound.OutBandFirstContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OutBandFirstModel extends BaseModel implements OutBandFirstContract.IOutBandFirstModel {

    public static OutBandFirstModel newInstance() {
        OutBandFirstModel model = new OutBandFirstModel();
        return model;
    }

    @Override
    public void getStoreFriendsModel(String storeId, CommonCallback<Object> callback) {
        JSONObject order = new JSONObject();
        // A JSONException here is only logged, and the request still goes out with whatever fields
        // were set.
        try {
            order.put("store_id", storeId);
            order.put("zd_id", Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        // Code "400" and unreadable responses give the network-error string, and other codes give
        // an empty message. A "200" with an empty data array throws JSONException and ends the
        // same way, while transport errors pass on the message text.
        dwNet.loadNetPostUS("http://api.example/android/findStoreFriend.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject json = new JSONObject(data.toString());
                    if (json.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    } else if (json.getString("code").equals("200")) {
                        JSONObject dataobject = json.getJSONArray("data").getJSONObject(0);
                        callback.onSuccess(dataobject);
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }

            @Override
            public void onError(Object msg) {
                callback.onFail(msg.toString());
            }
        }, order, 2);
    }
}
