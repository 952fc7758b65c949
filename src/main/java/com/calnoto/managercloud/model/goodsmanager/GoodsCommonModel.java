/*
 * Builds a one-record "add" request for the CommonUnicode table with a chosen code and count,
 * posts it, and turns the reply into a callback result. The record is wrapped in an "arrays" list
 * and sent through DWNet. Success is reported only when the reply's code field is 201; other
 * outcomes call onFail with a string resource.
 */
package com.calnoto.managercloud.model.goodsmanager;

import android.content.Context;

import com.calnoto.managercloud.contract.goodsmanager.GoodsCommonContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so each instance returns the same results.
 */
public class GoodsCommonModel implements GoodsCommonContract.IGoodsCommonModel {
    public static GoodsCommonModel newInstance() {
        return new GoodsCommonModel();
    }

    @Override
    public void printLabelModel(Context context, String unicode, int numbers, String tagSize, CommonCallback<Object> callback) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            object.put("opt", "add");
            object.put("ref", "#");
            object.put("cu_unicode",unicode);// 选中二维码
            object.put("numbers",numbers);   // 选中数量
            object.put("status",0);
            object.put("tb", "CommonUnicode");
            // The server reads a list, so the single record still goes inside an array.
            array.put(object);
            obj.put("arrays", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.shop.example/android/apiBuild.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Only 201 counts as success; a reply with code 200, for example, still
                    // reports the generic toast failure.
                    if (new JSONObject(response.toString()).getInt("code") != 201) {
                        callback.onFail(ResourcesUtils.getString(R.string.toast));
                    } else {
                        callback.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.service_error_retry));
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail(ResourcesUtils.getString(R.string.service_error_retry));
            }
        }, obj, "unicode");
    }
}
