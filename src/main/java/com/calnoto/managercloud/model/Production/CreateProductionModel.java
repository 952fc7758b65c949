/*
 * Fetches the rows matching one ity_id from a list endpoint and reports the outcome through a
 * CommonCallback. getMsgCreateModel builds a JSON body and posts it through DWNet. The anonymous
 * AsyncCallback then maps the reply's "code" field onto callback.onSuccess or callback.onFail.
 */
package com.calnoto.managercloud.model.Production;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.contract.Production.CreateProductionContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateProductionModel extends BaseModel implements CreateProductionContract.CtProductionModel {

    public static CreateProductionModel newInstance() {
        return new CreateProductionModel();
    }

    @Override
    public void getMsgCreateModel(String ityId, final String storeId, final CommonCallback<Object> callback) {
        String urlString = "http://api.vendor.example/android/getList.action";
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("array", null);
            // The id is concatenated into the filter text without quotes, so ityId "15" yields "
            // where ity_id =15".
            jsonObject2.put("where", " where ity_id =" + ityId);
            jsonObject2.put("store_id", storeId);
            jsonObject2.put("limit", "");
            jsonObject2.put("select", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS(urlString, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Only "200" delivers data. "400" and an unparsable reply both fail with the
                    // R.string.wangLuoChuCuo_qingChongShi text, and any other code fails with an
                    // empty message.
                    if (jsonObject.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    } else if (jsonObject.getString("code").equals("200")) {

                        // The caller receives the raw "data" JSONArray; a missing "data" key
                        // throws and is handled by the catch below.
                        callback.onSuccess(jsonObject.getJSONArray("data"));
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }

            @Override
            public void onError(Object volleyError) {
                // Transport errors pass on the error object's toString() text.
                callback.onFail(volleyError.toString());
            }
        }, jsonObject2, 2);
    }
}
