/*
 * Runs two payment flows against a remote service and reports every outcome through the
 * IPayListener given to setListener. getQrCode asks for a payment code and branches on the
 * returned mode. aliPay sends a customer's scanned authCode instead. When a trade number comes
 * back, queryRunnable is posted on queryHandler every 2 seconds and calls QueryResult, which
 * either posts it again or ends with success, fail or error. The fields mType, mOutTradeNo and
 * noBuildOnSettle are shared across these calls. removeAllNet stops any pending poll.
 */
package com.calnoto.managercloud.util.paymodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.paymodel.listener.IAlipayListener;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAlipay implements IAlipayListener {
    /**
     * Returns true at most once per failed or unknown status result: QueryResult sets the flag on
     * codes 201, 500 or any unrecognised code, and this read resets it, so a second call returns
     * false until another such result arrives.
     */
    public boolean consumeNoBuildOnSettle() {
        // 取后即清空，避免影响下次流程
        boolean v = noBuildOnSettle;
        noBuildOnSettle = false;
        return v;
    }

    // 支付回调
    private IPayListener listener;
    // 支付类别
    private int mType = 0;
    // 存放订单号
    private String mOutTradeNo;
    // 查询结果为失败或未知时置位，由 consumeNoBuildOnSettle 读取并清空
    private boolean noBuildOnSettle = false;

    /**
     * Must be set before getQrCode or aliPay, and it must stay set while a query is pending,
     * because the polling callbacks call it too.
     */
    @Override
    public void setListener(IPayListener listener) {
        this.listener = listener;
    }

    @Override
    public void getQrCode(String body, String subject, String outTradeNo, int storeId, double totalAmount, String app_auth_token, JSONObject chukujson, boolean isUpt) {
        // Without a listener no request is sent; the user only sees a toast.
        if (listener == null) {
            ToastUtils.toast(ResourcesUtils.getString(R.string.qingSheZhiZhiFuHuiDiao));
            return;
        }

        // jsonObject is the inner payload carrying the storeId argument; json is the outer
        // envelope that wraps it under jsonData together with the application's own store id.
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();

        try {
            jsonObject.put("body", body);
            jsonObject.put("subject", subject);
            jsonObject.put("outTradeNo", outTradeNo);
            jsonObject.put("store_id", storeId);
            jsonObject.put("totalAmount", totalAmount);
            // The amount goes out twice, under totalAmount and total_fee, with the same value.
            jsonObject.put("total_fee", totalAmount);
            jsonObject.put("app_auth_token", app_auth_token);
            jsonObject.put("type", "0");
            json.put("store_id", Application.getStoreId());
            // isUpt picks the key for chukujson: upt when true, save when false; the other key is
            // absent.
            if (isUpt) {
                jsonObject.put("upt", chukujson);
            } else {
                jsonObject.put("save", chukujson);
            }
            // Reads clientid from the private onReceiveClientId preferences; an absent entry sends
            // an empty string.
            jsonObject.put("tui_id", AppUtils.getContext().getSharedPreferences("onReceiveClientId", Context.MODE_PRIVATE).getString("clientid", ""));
            json.put("jsonData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only top-level code "200" goes on into data[0]; every other code ends in listener.fail.
        new DWNet().loadNetPostUS("https://glassapi.cnc-link.com/android/findAuthToken.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    String codeStr = jsonObject.getString("code");
                    switch (codeStr) {
                        case "200":
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first element of data is read; an empty array throws
                            // JSONException and ends in the catch below.
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);

                            // payType selects the mode; without it the type field is consulted,
                            // and only "0" is accepted there.
                            if (jsonObject2.has("payType")) {
                                String geType = jsonObject2.getString("payType");
                                switch (geType) {
                                    // Mode "0" reports an empty code string and starts no polling.
                                    case "0":
                                        listener.ewm("", "0");
                                        break;
                                    case "1":
                                        try {
                                            // A missing or non-array param goes to the inner
                                            // catch, which reports the configuration message
                                            // instead of the generic one.
                                            JSONArray param = jsonObject2.getJSONArray("param");
                                            listener.ewm(param.toString(), "1");
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            listener.fail("未配置固定二维码,请先前往后台收银机支付配置配置后再使用!");
                                        }
                                        break;
                                    case "2":
                                        // Modes "2" and "3" read pay_status.code; on 200 they show
                                        // the code, report waiting, store the trade number and
                                        // start polling.
                                        int programCode = jsonObject2.getJSONObject("pay_status").getInt("code");
                                        switch (programCode) {
                                            case 200:
                                                // Set before polling so that QueryResult sends type
                                                // 3 for this trade.
                                                mType = 3;
                                                JSONObject objData = jsonObject2.getJSONObject("pay_status").getJSONObject("data");
                                                String QrCodeMsg = objData.getString("qrCode");
                                                listener.ewm(QrCodeMsg, "2");
                                                listener.waite();
                                                mOutTradeNo = jsonObject2.getJSONObject("pay_status").getString("out_trade_no");
                                                // The first status query runs 2000 ms later; each
                                                // later one is re-posted from QueryResult.
                                                queryHandler.postDelayed(queryRunnable, 2000);
                                                break;
                                            case 201:
                                                listener.fail(jsonObject2.getJSONObject("pay_status").getString("msg"));
                                                break;
                                            default:
                                                listener.fail("获取支付码失败,请联系平台方");
                                                break;
                                        }
                                        break;
                                    case "3":
                                        // mType is reset to 0 even when pay_status.code turns out
                                        // not to be 200.
                                        mType = 0;
                                        int pathcode = jsonObject2.getJSONObject("pay_status").getInt("code");
                                        switch (pathcode) {
                                            case 200:
                                                JSONObject object = jsonObject2.getJSONObject("pay_status").getJSONObject("data");
                                                String ewm = object.getString("qrCode");
                                                listener.ewm(ewm, "3");
                                                listener.waite();
                                                mOutTradeNo = jsonObject2.getJSONObject("pay_status").getString("outTradeNo");
                                                queryHandler.postDelayed(queryRunnable, 2000);
                                                break;
                                            case 400:
                                                listener.fail("未配置商户平台支付,请先前往后台收银机支付配置配置后再使用!");
                                                break;
                                            default:
                                                listener.fail("获取支付码失败,请联系平台方");
                                                break;
                                        }
                                        break;

                                    default:
                                        listener.fail("获取支付码失败,请联系平台方");
                                        break;

                                }

                            } else {

                                switch (jsonObject2.getString("type")) {
                                    case "0":
                                        listener.ewm("", "0");
                                        break;

                                    default:
                                        listener.fail("获取支付码失败,请联系平台方");
                                        break;
                                }
                            }

                            break;
                        case "201":
                            // Codes 201 to 206 and 400 all pass the server's msg to the listener
                            // unchanged.
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "202":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "203":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "204":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "205":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "206":
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "400":
                            listener.fail(jsonObject.getString("msg"));
                            break;

                        default:
                            listener.fail("获取支付码失败,请联系平台方");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse error, such as a missing code, data or pay_status field, reports
                    // the same resource string as onError.
                    listener.fail(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
                }
            }

            @Override
            public void onError(Object o) {
                listener.fail(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
            }
        }, json, "pay");
    }

    /**
     * Used only as a timer, since handleMessage adds nothing. The no-argument Handler binds to the
     * Looper of the creating thread, so this object must be built on a thread that has one, and
     * queryRunnable runs there.
     */
    private Handler queryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * mOutTradeNo is read when the runnable fires, not when it is posted, so a later call that
     * changes it redirects any pending query.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            QueryResult(mOutTradeNo);
        }
    };

    /**
     * 扫码查询结果
     */
    private void QueryResult(String OutTradeNo) {
        // Sends store id, trade number and mType flat, without the jsonData envelope that the pay
        // requests use.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("outTradeNo", OutTradeNo);
            jsonObject.put("type", mType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The status code is read from mapData.code, while failure messages come from the
        // top-level msg.
        new DWNet().loadNetPostUS("https://glassapi.cnc-link.com/android/orderPayStatus.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("mapData");
                    String codeStr = jsonObject1.getString("code");
                    switch (codeStr) {
                        // 200 and 204 both mean pending: report waiting and query again in 2
                        // seconds, so polling continues until another code, an error or
                        // removeAllNet.
                        case "200":
                            listener.waite();
                            queryHandler.postDelayed(queryRunnable, 2000);
                            break;
                        case "201":
                            // 201 and 500 set noBuildOnSettle before failing, so the caller can
                            // learn through consumeNoBuildOnSettle that the order should not be
                            // settled.
                            noBuildOnSettle = true;
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        case "202":
                            // 202 succeeds with trade_details as JSON text; without trade_details
                            // it is treated as still pending and polled again.
                            if (jsonObject1.has("trade_details")) {
                                JSONObject objData = jsonObject1.getJSONObject("trade_details");
                                listener.success(objData.toString());
                            } else {
                                queryHandler.postDelayed(queryRunnable, 2000);
                            }
                            break;
                        case "203"://支付成功
                            // Uses the no-argument success, unlike 202, which passes details.
                            listener.success();
                            break;
                        case "204"://支付中
                            queryHandler.postDelayed(queryRunnable, 2000);
                            listener.waite();
                            break;
                        case "500"://支付失败
                            noBuildOnSettle = true;
                            listener.fail(jsonObject.getString("msg"));
                            break;
                        default:
                            // Any other code counts as unknown: the flag is set and a fixed
                            // message is reported.
                            noBuildOnSettle = true;
                            listener.fail("支付结果未知,请核实后再操作");
                            break;
                    }
                } catch (JSONException e) {
                    // Parse failures and network errors go to listener.error rather than fail, and
                    // polling stops because nothing is re-posted.
                    e.printStackTrace();
                    listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
                }
            }

            @Override
            public void onError(Object o) {
                listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
            }
        }, jsonObject, "QueryResult");
    }

    /**
     * 扫码支付接口
     */
    @Override
    public void aliPay(int store_id, String body, String subject, String outTradeNo, double totalAmount, String authCode, JSONObject chukujson, boolean isUpt) {
        // Pays with a customer authCode using the same envelope as getQrCode, but with type "1",
        // no store_id or app_auth_token in the payload, and no code shown.
        if (listener == null) {
            ToastUtils.toast(ResourcesUtils.getString(R.string.qingSheZhiZhiFuHuiDiao));
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("totalAmount", totalAmount);
            jsonObject.put("total_fee", totalAmount);
            jsonObject.put("authCode", authCode);
            jsonObject.put("body", body);
            jsonObject.put("subject", subject);
            jsonObject.put("outTradeNo", outTradeNo);
            jsonObject.put("type", "1");
            json.put("store_id", Application.getStoreId());
            if (isUpt) {
                jsonObject.put("upt", chukujson);
            } else {
                jsonObject.put("save", chukujson);
            }
            jsonObject.put("tui_id", AppUtils.getContext().getSharedPreferences("onReceiveClientId", Context.MODE_PRIVATE).getString("clientid", ""));
            json.put("jsonData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No top-level code is checked here: data[0].pay_status must hold outTradeNo and code, or
        // else the catch reports a network error.
        new DWNet().loadNetPostUS("https://glassapi.cnc-link.com/android/findAuthToken.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject object = new JSONObject(o.toString());
                    JSONArray array = object.getJSONArray("data");
                    JSONObject jsonObject1 = array.getJSONObject(0);
                    JSONObject jsonObject = jsonObject1.getJSONObject("pay_status");
                    // Stored before the code is checked, so even error codes overwrite the trade
                    // number.
                    mOutTradeNo = jsonObject.getString("outTradeNo");
                    String typecode = jsonObject.getString("code");
                    // Only 201, 500 and 400 stop here through listener.error; every other code,
                    // known or not, starts polling in 2 seconds with the current mType.
                    switch (typecode) {
                        case "200":
                            queryHandler.postDelayed(queryRunnable, 2000);
                            break;
                        case "201":
                        case "500":
                        case "400":
                            listener.error(jsonObject.getString("msg"));
                            break;
                        case "202":
                        case "203":
                            queryHandler.postDelayed(queryRunnable, 2000);
                            break;
                        default:
                            queryHandler.postDelayed(queryRunnable, 2000);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.fail(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                }
            }

            @Override
            public void onError(Object o) {
                // Passes the raw error object's text straight to fail.
                listener.fail(o.toString());
            }
        }, json, "pay");
    }

    /**
     * Removes only pending posts; a status request already sent can still post queryRunnable again
     * from its own callback.
     */
    public void removeAllNet() {
        queryHandler.removeCallbacksAndMessages(null);
        queryHandler.removeCallbacks(queryRunnable);
    }

}
