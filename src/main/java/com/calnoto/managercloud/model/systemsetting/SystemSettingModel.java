/*
 * Loads and saves settings keyed by the current store's pad id, handing the parsed response object
 * to the caller unchanged. Both methods build a body with padid and post it through DWNet. A
 * response that is not a JSON object becomes onFail(""), and a transport error becomes onFail with
 * the raw error. No response code is checked here, so the callback must inspect the returned
 * object to decide success.
 */
package com.calnoto.managercloud.model.systemsetting;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.systemsetting.SystemSettingContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingModel extends BaseModel implements SystemSettingContract.ISystemSettingModel {

    public static SystemSettingModel newInstance() {
        return new SystemSettingModel();
    }

    @Override
    public void SearchSystemSetting(final CommonCallback<Object> calllback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Application.getStore() must already be set, because the pad id is read from it
            // before anything is sent.
            jsonObject.put("padid", Application.getStore().getPad_id());
            new DWNet().loadNetPostUS("http://api.service.example/android/findsetting.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // The whole response, including its code, is passed on; judging success
                        // from its contents is left to the callback.
                        calllback.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        calllback.onFail("");
                    }
                }

                @Override
                public void onError(Object error) {
                    calllback.onFail(error);
                }
            }, jsonObject, "searchSecondStockModel");
        } catch (JSONException e) {
            // If building the body fails, no request is made and the callback receives no call.
            e.printStackTrace();
        }

    }

    @Override
    public void UpdateSystemSetting(Object systemSetting, final CommonCallback<Object> calllback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("padid", Application.getStore().getPad_id());
            // systemSetting.toString() must be JSON object text; it is reparsed and nested under
            // obj. A parse failure jumps to the outer catch, so nothing is sent.
            jsonObject.put("obj", new JSONObject(systemSetting.toString()));
            new DWNet().loadNetPostUS("http://api.service.example/android/findsetting.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        calllback.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        calllback.onFail("");
                    }
                }

                @Override
                public void onError(Object error) {
                    calllback.onFail(error);
                }
            }, jsonObject, "searchSecondStockModel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
