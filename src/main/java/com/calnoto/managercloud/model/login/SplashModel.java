/*
 * Asks the update server whether a newer APK exists for this app line and device, then hands the
 * reply text to the callback. A gray-release update is hidden from devices not on its list.
 * checkVersionModel maps the version's first digit to a type and reads the pad identifier from
 * Application. It sends both, with the version code, as query parameters through xUtils, and the
 * response handler then filters or passes on the JSON.
 */
package com.calnoto.managercloud.model.login;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.login.SplashContract;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashModel extends BaseModel implements SplashContract.ISplashModel {

    public static SplashModel newInstance() {
        return new SplashModel();
    }

    @Override
    public void checkVersionModel(String version,int versionCode,final com.calnoto.managercloud.util.CommonCallback<Object> calllback) {

        // The first character picks the type: "2.x" gives 0, "3.x" gives 2, "1.x" gives 1 and
        // anything else gives 0.
        int type;
        if(version.startsWith("2")){
            type = 0;
        }else if(version.startsWith("3")){
            type = 2;
        } else if(version.startsWith("1")){
            type = 1;
        }else {
            type=0;
        }

        // mac stays "" if getPadIMEI returns null or throws, so the mac parameter is always sent,
        // possibly empty.
        String mac = "";
        try {
            //获取android唯一标识码
            String IMEI = com.calnoto.managercloud.common.Application.getApplicationInstance().getPadIMEI();
            if(IMEI!=null) {
                mac = IMEI;
            }
        } catch (Exception e) {

        }

        RequestParams params=new RequestParams("http://api.vendor.example/apk/check");
        params.addQueryStringParameter("type",type+"");
        params.addQueryStringParameter("versionCode",versionCode+"");
        params.addQueryStringParameter("mac",mac);
        params.setConnectTimeout(8000);
        // The copy is needed because the anonymous callback can only capture an effectively final
        // variable.
        final String finalMac = mac;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonRoot = new JSONObject(result);
                    int code = jsonRoot.getInt("code");
                    // A non-200 code reports the whole reply as the failure text.
                    if(code!=200){
                        calllback.onFail(jsonRoot.toString());
                        return;
                    }
                    // With no data object, or with a missing or empty latest, the reply is passed
                    // on unchanged as success.
                    JSONObject dataObject = jsonRoot.optJSONObject("data");
                    if(dataObject==null){
                        calllback.onSuccess(jsonRoot.toString());
                        return;
                    }
                    JSONObject latest = dataObject.optJSONObject("latest");
                    if(latest == null || latest.length() == 0){
                        calllback.onSuccess(jsonRoot.toString());
                        return;
                    }
                    
                    // 检查灰度发布逻辑
                    boolean isGray = latest.optBoolean("isGray", false);
                    if(isGray && latest.has("grayDevices")) {
                        String grayDevices = latest.optString("grayDevices", "");
                        // The update is hidden only when both the list and mac are non-empty and a
                        // case-insensitive substring test does not find mac in the list. For
                        // example, list "AB12,CD34" with mac "ef56" removes latest and sets
                        // needUpdate false, while an empty mac keeps the update.
                        if(!grayDevices.isEmpty() && !finalMac.isEmpty() && !grayDevices.toUpperCase().contains(finalMac.toUpperCase())) {
                            dataObject.remove("latest");
                            dataObject.put("needUpdate", false);
                            calllback.onSuccess(jsonRoot.toString());
                            return;
                        }
                    }
                    
                    calllback.onSuccess(jsonRoot.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    calllback.onFail(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A null throwable is reported as "network error".
                calllback.onFail(ex != null ? ex.getMessage() : "network error");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
