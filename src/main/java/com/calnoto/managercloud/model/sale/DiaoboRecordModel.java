/*
 * Loads a list of records for the caller's filter: it posts the caller's JSON string to the list
 * endpoint and returns the reply's data array through the CommonCallback.
 */
package com.calnoto.managercloud.model.sale;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.contract.sale.DiaoboRecordContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaoboRecordModel extends BaseModel implements DiaoboRecordContract.IDiaoboRecordModel{
    public static DiaoboRecordModel newInstance() {

        return new DiaoboRecordModel();
    }

    @Override
    public void getRecordListModel(String jsonString, final CommonCallback<Object> calllback) {
        try {
            // jsonString must be JSON object text; if it is not, only the stack trace is printed
            // and the callback is not called.
            JSONObject obj = new JSONObject(jsonString);
            String url= "http://api.shop.example/android/findIvt.do";
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS(url, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject object = new JSONObject(o.toString());
                        if (object.getString("code").equals("400")){
                            calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }else if (object.getString("code").equals("200")){
                            calllback.onSuccess(object.getJSONArray("data"));
                        }else if (object.getString("code").equals("201")){
                            calllback.onSuccess(object.getJSONArray("data"));
                        }else {
                            // Unrecognised codes fail with an empty message, whereas code 400 and
                            // transport errors give the wangLuoChuCuo_qingChongShi string.
                            calllback.onFail("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object o) {
                    calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }, obj, "");
        
        }catch (JSONException e){
            e.printStackTrace();
        }
        
    }
}
