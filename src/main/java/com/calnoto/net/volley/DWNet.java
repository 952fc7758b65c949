/*
 * Sends JSON POST requests through VolleyUtil and passes each outcome to an IModel.AsyncCallback;
 * the main overload signs the body before sending, while the other overloads wrap or forward it as
 * given. An instance built with a Context shows a CustomProgressDialog while a request runs and
 * dismisses it in both the success and the failure listener. The public mode field is shared by
 * every request on the instance: 0 shows the dialog and logs, 1 logs without the dialog and is
 * reset to 0 once that request has been sent, and any other value stays silent. Static helpers
 * read response codes and render JSON as query strings for the logs.
 */
package com.calnoto.net.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.Interface.HttpBackListener;
import com.selrilio.android.common.utils.NetParamsUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SignUtils;
import com.selrilio.android.commonnet.net.VolleyUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWNet {
    public static final String NO_DATA = "201";
    public static final String SUCCESS_CODE = "200";
    private Context context;
    /**
     * Created only by the Context constructor; with the no-arg constructor it stays null, so
     * showdialog and dismissdialog do nothing.
     */
    CustomProgressDialog dissProgressDialog;

    /**
     * The response text is parsed and its "code" field is compared with "200": a match goes to
     * onSuccess with the whole object, and anything else goes to onFail with the "msg" field; the
     * return value tells which. Any exception, including a missing "code" or "msg" or one thrown
     * by the callback itself, also sends a localized resource string to onFail before being
     * rethrown.
     */
    public static boolean handleResponse(Object response,final CommonCallback<Object> callback) throws JSONException {
        try {
            final JSONObject jsonObject = new JSONObject(response.toString());
            final boolean success = jsonObject.getString("code").equals(SUCCESS_CODE);
            if (!success) {
                callback.onFail(jsonObject.getString("msg"));
            } else {
                callback.onSuccess(jsonObject);
            }
            return success;
        }catch (Exception e){
            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
           throw  e;
        }
    }

    /**
     * Throws JSONException when "code" is absent, unlike parseCode, which returns -1 in that case.
     */
    public static boolean isResponseSuccess(final JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("code").equals(SUCCESS_CODE);
    }
    /**
     * Example: {"code":200} gives 200; a null object, a missing field or a string that isn't
     * digits gives -1. The string fallback only accepts unsigned digit strings, for example "200".
     */
    public static int parseCode(JSONObject jsonObject) {
        if (jsonObject == null) return -1;
        try {
            return jsonObject.getInt("code");
        } catch (JSONException e) {
            try {
                String code = jsonObject.getString("code");
                if (code != null && code.matches("\\d+")) {
                    return Integer.parseInt(code);
                }
            } catch (JSONException ignored) {}
        }
        return -1;
    }

    public DWNet(Context context) {
        this.context = context;
        dissProgressDialog = new CustomProgressDialog(context);
    }

    public DWNet() {
    }

    /**
     * Each map entry is copied into a JSONObject and the request goes through the signed overload,
     * so the map's values become fields of the signed body.
     */
    public void loadNetPost(String url, final IModel.AsyncCallback callback,
            Map<String, String> params, Object tag) {

        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            loadNetPostUS(url, callback, jsonObject, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other send methods, this one shows no dialog, doesn't sign or wrap the body and
     * ignores mode. Its response uses an "errCode"/"errMsg" envelope: errCode "0" passes the
     * "result" string to onSuccess, falling back to "errMsg" and then to "". Any other errCode
     * sends errMsg to onError, and a parsing exception is passed to onError as the exception
     * object.
     */
    public void loadNetPost2(String url, final IModel.AsyncCallback callback,
            JSONObject jsonObject, Object tag) {

        VolleyUtil.sendJsonRequest(Request.Method.POST, url, jsonObject, tag,
                new HttpBackListener<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString("errCode").equals("0")) {
                                String respone = "";
                                try {
                                    respone= jsonObject.getString("result");
                                } catch (Exception e) {
                                    try {
                                        respone= jsonObject.getString("errMsg");
                                    } catch (Exception ex) {
                                    }
                                }

                                callback.onSuccess(respone);
                            } else {
                                callback.onError(jsonObject.getString("errMsg"));
                            }
                        } catch (Exception e) {
                            callback.onError(e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object anything) {
                        callback.onError(anything);
                    }
                }, true);

    }
    // 0: show dialog and log; 1: log only, reset to 0 after one request
    public int mode;

    public void loadNetPostUS(String url, String param, final IModel.AsyncCallback callback) {
        showdialog();
        if (mode == 0 || mode == 1) {
            Log.i("Url", url + param);
        }

        Map<String, String> params = new HashMap<>();

        VolleyUtil.sendStringRequestByPost(Application.getContext(),
                url,"", params,
                null,
                new HttpBackListener<Object>() {


                    @Override
                    public void onFail(Object volleyError) {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {


                    }
                }, true, "");

    }

    /**
     * The body is converted to a fastjson object, signed by SignUtils, and parsed back into an
     * org.json object. Requests to "/common/api.do" then carry the signed JSON in the URL; all
     * other URLs receive it in the body under "id".
     */
    public void loadNetPostUS(String url, final IModel.AsyncCallback callback,
            JSONObject jsonObject, Object tag) {
        showdialog();

        JSONObject jo = new JSONObject();
        try {

            String signedJson = SignUtils.generateSignedJson(com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString()));
            jsonObject = new JSONObject(signedJson);
            // api.do endpoints take the signed JSON as an encoded query parameter
            if (url != null && url.contains("/common/api.do")) {
                // Only the "/jly5.0" form of the path is rewritten; other api.do URLs keep their
                // path but still take the query form below.
                url = url.replace("/jly5.0/common/api.do", "/android/common/api.do");
                // "id=" is appended directly, so the URL is expected to end with "?" or "&". The
                // JSON is URL-encoded as UTF-8 because it travels in the query string.
                url = url + "id=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

                if (mode == 0||mode==1) {
                    Log.i("Url", url);
                }

                // The mode is captured before sending so that a one-shot mode 1 is cleared right
                // after this request is queued. The listeners read the field itself when the
                // response arrives, so they see the value after that reset.
                int mode1 = mode;
                // The body is an empty object because the signed data is already in the URL.
                VolleyUtil.sendJsonRequest(Request.Method.POST, url, new JSONObject(), tag,
                        new HttpBackListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                dismissdialog();
                                callback.onSuccess(jsonObject);
                            }

                            @Override
                            public void onFail(Object anything) {
                                dismissdialog();
                                if (mode == 0) {
                                    Log.i("Urlresult", anything.toString());
                                }
                                callback.onError(anything);
                            }
                        }, true);
                if (mode1 == 1) {
                    mode = 0;
                }
                // Returns here so that the api.do request isn't sent a second time by the body
                // path below.
                return;
            }
            // Body path result: {"id": <signed object>}. If signing or parsing throws, the
            // exception is printed and the request is still sent with jo as it stands.
            jo.put("id", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mode == 0||mode==1) {
            // The query form is only for the log; the data is sent as the JSON body.
            Log.i("Url", url + j2p(jo.toString()));
        }
        VolleyUtil.sendJsonRequest(Request.Method.POST, url, jo, tag,
                new HttpBackListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissdialog();
                        callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onFail(Object anything) {
                        dismissdialog();
                        if (mode == 0) {
                            Log.i("Urlresult", anything.toString());
                        }
                        callback.onError(anything);
                    }
                }, true);
        // A mode of 1 lasts for one request; every other value persists until it is set again.
        if (mode == 1) {
            mode = 0;
        }
    }

    /**
     * Sends the caller's object exactly as given, with no signing or wrapping. Response bodies are
     * logged under HTTP_NEW_POST on every success whatever the mode, but failures are logged only
     * in mode 0.
     */
    public void loadNetPostUSNew(String url, final IModel.AsyncCallback callback,
                                 JSONObject jsonObject, Object tag) {
        showdialog();

        if (mode == 0||mode==1) {
            Log.i("HTTP_NEW_POST", url + j2p(jsonObject.toString()));
        }
        VolleyUtil.sendJsonRequest(Request.Method.POST, url, jsonObject, tag,
                new HttpBackListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissdialog();
                        int mode1 = mode;
                        Log.i("HTTP_NEW_POST","----------------------------------------------------------");
                        Log.i("HTTP_NEW_POST",jsonObject.toString());
                        Log.i("HTTP_NEW_POST","----------------------------------------------------------");
                        callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onFail(Object anything) {
                        dismissdialog();
                        if (mode == 0) {
                            Log.i("HTTP_NEW_POST","----------------------------------------------------------");
                            Log.i("HTTP_NEW_POST",anything.toString());
                            Log.i("HTTP_NEW_POST","----------------------------------------------------------");
                        }
                        callback.onError(anything);
                    }
                }, true);
        if (mode == 1) {
            mode = 0;
        }
    }

    /**
     * Unsigned variant: the object is nested under the caller's key, for example key "data" gives
     * {"data": {...}}.
     */
    public void loadNetPostUS(String url, final IModel.AsyncCallback callback,
            String key, JSONObject jsonObject, Object tag) {
        showdialog();
        JSONObject jo = new JSONObject();
        try {
            jo.put(key, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mode == 0||mode==1) {
            Log.i("Url", url + j2p(jo.toString()));
        }
        VolleyUtil.sendJsonRequest(Request.Method.POST, url, jo, tag,
                new HttpBackListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissdialog();
                        callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onFail(Object anything) {
                        dismissdialog();
                        if (mode == 0) {
                            Log.i("Urlresult", anything.toString());
                        }
                        callback.onError(anything);
                    }
                }, true);
        if (mode == 1) {
            mode = 0;
        }
    }

    /**
     * Unsigned variant: the array is sent as {"id": [...]}.
     */
    public void loadNetPostUS(String url, final IModel.AsyncCallback callback,
            JSONArray jsonArray, Object tag) {
        showdialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mode == 0||mode==1) {
            Log.i("Url", url + j2p(jsonObject.toString()));
        }
        VolleyUtil.sendJsonRequest(Request.Method.POST, url, jsonObject, tag,
                new HttpBackListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissdialog();
                        callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onFail(Object anything) {
                        dismissdialog();
                        if (mode == 0) {
                            Log.i("Urlresult", anything.toString());
                        }
                        callback.onError(anything);
                    }
                }, true);
        if (mode == 1) {
            mode = 0;
        }
    }

    /**
     * The body holds only clientId under "uuid" and is sent unsigned.
     */
    public void SaomaLoginPostUS(String url, final IModel.AsyncCallback callback, String ften, String clientId, Object tag) {
        showdialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mode == 0||mode==1) {
            Log.i("Url", url + j2p(jsonObject.toString()));
        }
        VolleyUtil.sendJsonRequest(Request.Method.POST, url, jsonObject, tag,
                new HttpBackListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissdialog();
                        callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onFail(Object anything) {
                        dismissdialog();
                        if (mode == 0) {
                            Log.i("Urlresult", anything.toString());
                        }
                        callback.onError(anything);
                    }
                }, true);
        if (mode == 1) {
            mode = 0;
        }
    }

    /**
     * Sets the shared mode before delegating to the signed overload. Example: mode 1 logs this
     * request and then returns the instance to 0, while mode 2 suppresses the dialog and logs
     * until something changes the field.
     */
    public void loadNetPostUS(int mode, String url, final IModel.AsyncCallback callback,
            JSONObject jsonObject, Object tag) {
        this.mode = mode;
        loadNetPostUS(url, callback, jsonObject, tag);
    }

    /**
     * Produces "?" followed by the parameter form from NetParamsUtils; in this class it is used
     * only to build log lines. If the string isn't valid JSON, the parse error is printed and null
     * is passed on.
     */
    public static String j2p(String str) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "?" + NetParamsUtils.dealJson2S(jo);
    }

    public static String j2p(JSONObject jsonObject) {
        return "?" + NetParamsUtils.dealJson2S(jsonObject);
    }

    /**
     * When needLoadNet is false, nothing is sent and the callback is never called. Exceptions
     * thrown by the signed overload are swallowed here.
     */
    public void loadNetPostUS(String url, IModel.AsyncCallback callback,
            JSONObject jsonObject, Object callTag,
            boolean needLoadNet) {
        if (needLoadNet) {
            try {
                loadNetPostUS(url, callback, jsonObject, callTag);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the dialog only in mode 0, and only when the instance has a context and the dialog
     * isn't already showing. Exceptions from show() are ignored.
     */
    public void showdialog() {
        if (mode == 0) {
            if (dissProgressDialog != null) {
                if (!dissProgressDialog.isShowing() && context != null) {
                    try {
                        dissProgressDialog.show();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Not gated on mode, so a dialog shown in mode 0 is still dismissed if mode changes before the
     * response arrives. Exceptions from dismiss() are ignored.
     */
    public void dismissdialog() {
        if (dissProgressDialog != null && dissProgressDialog.isShowing() && context != null) {
            try {
                dissProgressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

}
