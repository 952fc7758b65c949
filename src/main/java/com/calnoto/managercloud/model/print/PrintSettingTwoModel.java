/*
 * Sends one print paper-size setting change to the server and reports the outcome through a
 * CommonCallback. The request pairs the store's pad id with an obj holding the current setting's
 * st_id and the single key/value being changed, both read from Application at call time. A "200"
 * reply yields the first element of the data array. Code "201", any other code or a transport
 * error reports R.string.service_error, while a reply that cannot be parsed reports
 * R.string.MD_string_72.
 */
package com.calnoto.managercloud.model.print;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.bean.PrintPaperSizeSetting;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.printsetting.PrintSettingTwoContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintSettingTwoModel extends BaseModel implements PrintSettingTwoContract.IPrintSettingTwoModel {

    public static PrintSettingTwoModel newInstance() {
        return new PrintSettingTwoModel();
    }

    @Override
    public void upPrintPaperSizeModel(String key, String value, String goodsType, final CommonCallback<Object> calllback) {
        JSONObject json = new JSONObject();
        DWNet dwNet = new DWNet();
        // A null paper-size setting or store makes the puts below throw NullPointerException,
        // which the JSONException catch does not handle.
        PrintPaperSizeSetting sizeSetting = Application.getPaperSizeSetting();
        try {
            json.put("padid", Application.getStore().getPad_id());
            JSONObject obj = new JSONObject();
            obj.put("st_id", sizeSetting.getSt_id());
            // key is used verbatim as the field name inside obj, so the caller decides which
            // setting is changed, one pair per request.
            obj.put(key, value);
            json.put("obj", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IModel.AsyncCallback callback = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject(object.toString());
                    if (json.getString("code").equals("201")) {
                        calllback.onFail(ResourcesUtils.getString(R.string.service_error));
                    } else if (json.getString("code").equals("200")) {
                        // 成功
                        calllback.onSuccess(json.getJSONArray("data").getJSONObject(0));
                    } else {
                        calllback.onFail(ResourcesUtils.getString(R.string.service_error));
                    }
                } catch (JSONException e) {
                    // Only a reply that is not valid JSON or lacks code or data reaches here, and
                    // it gets MD_string_72 rather than service_error.
                    e.printStackTrace();
                    calllback.onFail(ResourcesUtils.getString(R.string.MD_string_72));
                }
            }

            @Override
            public void onError(Object o) {
                // The transport error object is dropped, and the caller always sees service_error.
                calllback.onFail(ResourcesUtils.getString(R.string.service_error));
            }
        };
        dwNet.loadNetPostUS("http://api.example/android/findsetting.do", callback, json, 2);
    }

    @Override
    public void getPrintMobanModel(Object data, CommonCallback<Object> callback) {

    }

    @Override
    public void savePrintMobanModel(Object data, CommonCallback<Object> callback) {

    }

}
