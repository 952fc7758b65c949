/*
 * Requests a WeChat payment code, or submits a scanned customer authorization code, to the server,
 * then polls the order status until a final state arrives. Each outcome is reported through the
 * IPayListener set beforehand. weChatGetQrCode and weChatPay both store the server's trade number
 * in mOutTradeNo and the query type in mType, and querySuccess reads these shared fields for every
 * status request. queryRunnable reruns querySuccess on queryHandler every 2000 ms while the order
 * is pending. Polling stops when the status is final, a request or parse fails, or removeAllNet
 * clears the handler. Refunded, closed, revoked or unknown results raise a flag that
 * consumeNoBuildOnSettle reads and clears.
 */
package com.calnoto.managercloud.util.paymodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.NetWorkUtils;
import com.calnoto.managercloud.util.paymodel.listener.IWeChatPayListener;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收款码、被扫支付以及轮询订单支付状态
 */
public class NewWeChatPay implements IWeChatPayListener {
    /**
     * Receives every outcome: ewm for a code to display, waite when waiting begins, then success,
     * fail or error. weChatGetQrCode refuses to run while it is null, but weChatPay and all
     * callbacks call it unchecked, so it must be set before either request.
     */
    private IPayListener listener;
    private String outTradeNo;
    /**
     * Trade number of the current order, written from each server response and read by
     * queryRunnable. A new request overwrites it, so only the latest order is polled.
     */
    private String mOutTradeNo;
    /**
     * Values used: 3 for payType 2 or scanned paytype "2", 1 for payType 3, and 2 for scanned
     * paytype "3"; any other response leaves the previous value in place.
     */
    private int mType;//查询订单状态时提交的支付类型
    /**
     * Read-and-reset: a second call right after a true result returns false until querySuccess
     * sets the flag again. Starting a new payment does not clear it; only this method does.
     */
    public boolean consumeNoBuildOnSettle() {//返回并清除标记：交易已退款/撤销/关闭或结果未知
        boolean b = noBuildOnSettle;
        noBuildOnSettle = false;
        return b;
    }
    private boolean noBuildOnSettle = false;
    @Override
    public void setListener(IPayListener listener) {
        this.listener = listener;
    }

    /**
     * 获取收款码
     * isUpt 为 true 时 extra 以 "upt" 提交，否则以 "save" 提交
     * extra 支付业务型参数
     */

    @Override
    public void weChatGetQrCode(String total_fee, JSONObject extra, boolean isUpt) {
        // A missing listener is reported with a toast and no request is sent, because every result
        // below is delivered through it.
        if (listener == null) {
            ToastUtils.toast(ResourcesUtils.getString(R.string.qingSheZhiZhiFuHuiDiao));
            return;
        }
        // jsonObject carries the order fields and is nested in sendObject under jsonData, with
        // store_id repeated at the outer level. type "2" marks a code request, and the amount is
        // sent unchanged under both total_fee and totalAmount.
        JSONObject jsonObject = new JSONObject();
        JSONObject sendObject = new JSONObject();
        try {
            jsonObject.put("body", Application.getStore().getStore_name());
            jsonObject.put("total_fee", total_fee);
            jsonObject.put("totalAmount", total_fee);
            jsonObject.put("ipAddress", NetWorkUtils.getIpAddress());
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("type", "2");
            sendObject.put("store_id", Application.getStoreId());
            if (isUpt) {
                jsonObject.put("upt", extra);
            } else {
                jsonObject.put("save", extra);
            }
            // tui_id is the value stored under clientid in the onReceiveClientId preferences, or
            // an empty string if none was saved.
            jsonObject.put("tui_id", AppUtils.getContext().getSharedPreferences("onReceiveClientId", Context.MODE_PRIVATE).getString("clientid", ""));

            sendObject.put("jsonData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("https://api.example/android/findAuthToken.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object arg0) {
                try {
                    JSONObject object = new JSONObject(arg0.toString());
                    String code = object.getString("code");
                    // Only the first element of data is read, and any other top-level code is
                    // reported as a network error.
                    if ("200".equals(code)) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        JSONObject datas = jsonArray.getJSONObject(0);
                        int paytype = 0;
                        String codeUrl;

                        // The string payType is mapped to 0–3, and anything else to -1, which
                        // reaches the generic failure in the second switch; for example "4" gives
                        // -1 and one fail call. Responses without payType fall back to the type
                        // field, where only "0" succeeds.
                        if (datas.has("payType")) {
                            String payType = datas.getString("payType");
                            switch (payType) {
                                case "0":
                                    paytype = 0;
                                    break;
                                case "1":
                                    paytype = 1;
                                    break;
                                case "2":
                                    paytype = 2;
                                    break;
                                case "3":
                                    paytype = 3;
                                    break;
                                default:
                                    paytype = -1;
                                    break;
                            }
                            switch (paytype) {
                                case 0:
                                    // Kind "0" passes an empty code to ewm and starts no polling.
                                    listener.ewm("", "0");
                                    break;
                                case 1://固定二维码
                                    try {
                                        // Kind "1" hands the param array to ewm as JSON text. A
                                        // missing param array becomes a fixed configuration
                                        // failure instead of the outer parse error.
                                        JSONArray jsonArray1 = datas.getJSONArray("param");
                                        listener.ewm(jsonArray1.toString(), "1");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        listener.fail("\u672a\u914d\u7f6e\u56fa\u5b9a\u4e8c\u7ef4\u7801,\u8bf7\u5148\u524d\u5f80\u540e\u53f0\u6536\u94f6\u673a\u652f\u4ed8\u914d\u7f6e\u914d\u7f6e\u540e\u518d\u4f7f\u7528!");
                                    }
                                    break;
                                case 2:
                                    // pay_status.code is read as an int and turned into a string
                                    // so it can be matched like the outer code.
                                    JSONObject object1 = datas.getJSONObject("pay_status");
                                    code = object1.getInt("code") + "";
                                    switch (code) {
                                        case "200":

                                            // mType is set before the poll is scheduled because
                                            // querySuccess sends it with each status request. The
                                            // first query runs 2000 ms after the code is shown.
                                            mType = 3;
                                            JSONObject qrCodeJ = datas.getJSONObject("pay_status").getJSONObject("data");
                                            String mQrCode = qrCodeJ.getString("qrCode");
                                            listener.ewm(mQrCode, "2");
                                            listener.waite();
                                            String mTradeNo = datas.getJSONObject("pay_status").getString("out_trade_no");
                                            mOutTradeNo = mTradeNo;
                                            queryHandler.postDelayed(queryRunnable, 2000);
                                            //查询
                                            break;
                                        case "201":
                                            listener.fail(datas.getJSONObject("pay_status").getString("msg"));
                                            break;
                                        default:
                                            listener.fail("\u83b7\u53d6\u652f\u4ed8\u7801\u5931\u8d25,\u8bf7\u8054\u7cfb\u5e73\u53f0\u65b9");
                                            break;
                                    }
                                    break;
                                case 3:
                                    // Unlike kind 2, mType is set to 1 before pay_status.code is
                                    // checked, so it changes even when the request then fails.
                                    mType = 1;
                                    JSONObject object2 = datas.getJSONObject("pay_status");
                                    code = object2.getInt("code") + "";
                                    switch (code) {
                                        case "201":
                                            listener.fail("\u672a\u914d\u7f6e\u5546\u6237\u5e73\u53f0\u652f\u4ed8,\u8bf7\u5148\u524d\u5f80\u540e\u53f0\u6536\u94f6\u673a\u652f\u4ed8\u914d\u7f6e\u914d\u7f6e\u540e\u518d\u4f7f\u7528!");
                                            break;
                                        case "200":
                                            mOutTradeNo = datas.getJSONObject("pay_status").getString("out_trade_no");
                                            codeUrl = datas.getJSONObject("pay_status").getString("code_url");
                                            listener.ewm(codeUrl, "3");
                                            listener.waite();
                                            queryHandler.postDelayed(queryRunnable, 2000);
                                            //查询
                                            break;
                                        default:
                                            listener.fail("\u83b7\u53d6\u652f\u4ed8\u7801\u5931\u8d25,\u8bf7\u8054\u7cfb\u5e73\u53f0\u65b9");
                                            break;

                                    }
                                    break;
                                default:
                                    listener.fail("\u83b7\u53d6\u652f\u4ed8\u7801\u5931\u8d25,\u8bf7\u8054\u7cfb\u5e73\u53f0\u65b9");
                                    break;
                            }

                        } else {
                            String type = datas.getString("type");
                            switch (type) {
                                case "0":
                                    listener.ewm("", "0");
                                    break;
                                default:
                                    listener.fail("\u83b7\u53d6\u652f\u4ed8\u7801\u5931\u8d25,\u8bf7\u8054\u7cfb\u5e73\u53f0\u65b9");
                                    break;
                            }

                        }

                    } else {
                        listener.fail(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.fail(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
                }
            }

            @Override
            public void onError(Object arg0) {
                listener.fail(ResourcesUtils.getString(R.string.wangLuoCuoWu));
            }
        }, sendObject, "");
    }

    /**
     * Submits a customer's authorization code as type "3" with the same fields and preference
     * lookup as weChatGetQrCode. Unlike that method, it does not check the listener first.
     */
    @Override
    public void weChatPay(String authCode, String total_fee, JSONObject extra, boolean isUpt) {
        JSONObject jsonObject = new JSONObject();
        JSONObject sendObject = new JSONObject();
        try {
            jsonObject.put("body", Application.getStore().getStore_name());
            jsonObject.put("auth_code", authCode);
            jsonObject.put("total_fee", total_fee);
            jsonObject.put("totalAmount", total_fee);
            jsonObject.put("ipAddress", NetWorkUtils.getIpAddress());
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("type", "3");
            sendObject.put("store_id", Application.getStoreId());
            if (isUpt) {
                jsonObject.put("upt", extra);
            } else {
                jsonObject.put("save", extra);
            }
            jsonObject.put("tui_id", AppUtils.getContext().getSharedPreferences("onReceiveClientId", Context.MODE_PRIVATE).getString("clientid", ""));

            sendObject.put("jsonData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("https://api.example/android/findAuthToken.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object arg0) {
                try {
                    JSONObject object = new JSONObject(arg0.toString());
                    // The top-level code is not checked here; pay_status inside the first data
                    // element drives everything. If pay_status or out_trade_no is missing, control
                    // goes to the catch block.
                    JSONObject datas = object.getJSONArray("data").getJSONObject(0).getJSONObject("pay_status");
                    mOutTradeNo = datas.getString("out_trade_no");
                    // pay_status.paytype "3" selects query type 2 and "2" selects type 3.
                    if("3".equals(datas.getString("paytype"))){
                        mType = 2;
                    }else if("2".equals(datas.getString("paytype"))){
                        mType = 3;
                    }
                    String payType = datas.getString("code");

                    // Code 200 and most 201 results query the status at once rather than after
                    // 2000 ms. Codes 202–206 and 400 end the attempt with the top-level msg and do
                    // not poll.
                    switch (payType) {
                        case "200":
                            listener.waite();
                            querySuccess(mOutTradeNo);
                            break;
                        case "201":
                            // An invalid authorization code ends here with a fixed error and no
                            // polling. USERPAYING shows err_code_des as an error but still calls
                            // waite and polls. Any other 201 waits and polls without an error.
                            if("AUTH_CODE_INVALID".equals(datas.getString("err_code"))){
                                listener.error("\u8bf7\u626b\u63cf\u5fae\u4fe1\u652f\u4ed8\u6388\u6743\u7801");
                            }else if ("USERPAYING".equals(datas.getString("err_code"))) {
                                listener.error(datas.getString("err_code_des"));
                                listener.waite();
                                querySuccess(mOutTradeNo);
                            } else {
                                listener.waite();
                                querySuccess(mOutTradeNo);
                            }
                            break;
                        case "202":
                        case "203":
                        case "204":
                            listener.fail(object.getString("msg"));
                            break;
                        case "205":
                            listener.fail(object.getString("msg"));
                            break;
                        case "206":
                            listener.fail(object.getString("msg"));
                            break;
                        case "400":
                            listener.fail(object.getString("msg"));
                            break;
                        // Polling resumes after 2000 ms with the number read above.
                        default://未知结果码，稍后轮询订单状态
                            queryHandler.postDelayed(queryRunnable, 2000);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
                }


            }

            @Override
            public void onError(Object arg0) {
                listener.fail(ResourcesUtils.getString(R.string.wangLuoCuoWu));
            }
        }, sendObject, "");

    }

    /**
     * mOutTradeNo is read when the runnable runs, not when it is posted, so it polls whichever
     * trade number was stored last.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            querySuccess(mOutTradeNo);
        }
    };

    /**
     * Used only to post queryRunnable; handleMessage does nothing. Built with the no-argument
     * constructor, it runs on the looper of the thread that creates this object.
     */
    public Handler queryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Only handler callbacks are removed. A status request already sent still reaches its
     * callback, and a pending state there posts a new poll.
     */
    public void removeAllNet() {
        queryHandler.removeCallbacksAndMessages(null);
        queryHandler.removeCallbacks(queryRunnable);
    }

    /**
     * The trade number is sent as both outTradeNo and transaction_id, together with the current
     * mType.
     */
    private void querySuccess(final String outTradeNo) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("outTradeNo", outTradeNo);
            jsonObject.put("transaction_id", outTradeNo);
            jsonObject.put("type", mType);
            new DWNet().loadNetPostUS("https://api.example/android/orderPayStatus.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object arg0) {
                    try {
                        JSONObject object = new JSONObject(arg0.toString());
                        String code = object.getString("code");
                        // A non-200 response code ends polling with a fixed payment failure.
                        if ("200".equals(code)) {
                            JSONObject mapData = object.getJSONObject("mapData");
                            String trade_state = mapData.getString("trade_state");
                            // Only "OK" reports success, passing mapData.trade_details as JSON
                            // text. "SUCCESS", "NOTPAY" and "USERPAYING" reschedule the query, so
                            // polling repeats every 2000 ms with no limit on attempts.
                            switch (trade_state) {
                                case "OK":
                                    listener.success(object.getJSONObject("mapData").getJSONObject("trade_details").toString());
                                    break;
                                case "SUCCESS":
                                case "NOTPAY":
                                case "USERPAYING":
                                    queryHandler.postDelayed(queryRunnable, 2000);
                                    break;
                                // These final states set noBuildOnSettle before calling fail, so a
                                // caller reading consumeNoBuildOnSettle inside its fail handler
                                // already sees true. "PAYERROR" fails without setting the flag.
                                case "REFUND":
                                    noBuildOnSettle = true;
                                    listener.fail("\u8be5\u7b14\u4ea4\u6613\u5df2\u8f6c\u5165\u9000\u6b3e,\u8bf7\u6838\u5b9e\u540e\u91cd\u65b0\u53d1\u8d77\u652f\u4ed8");
                                    break;
                                case "CLOSED":
                                    noBuildOnSettle = true;
                                    listener.fail("\u4ea4\u6613\u5df2\u5173\u95ed,\u8bf7\u6838\u5b9e\u540e\u91cd\u65b0\u53d1\u8d77\u652f\u4ed8");
                                    break;
                                case "REVOKED":
                                    noBuildOnSettle = true;
                                    listener.fail("\u8be5\u7b14\u4ea4\u6613\u5df2\u88ab\u64a4\u9500,\u8bf7\u6838\u5b9e\u540e\u91cd\u65b0\u53d1\u8d77\u652f\u4ed8");
                                    break;
                                case "PAYERROR":
                                    listener.fail("\u652f\u4ed8\u5931\u8d25");
                                    break;
                                // Any unlisted state, including an empty one, is treated as
                                // unknown: the flag is set and polling stops.
                                default:
                                    noBuildOnSettle = true;
                                    listener.fail("\u652f\u4ed8\u7ed3\u679c\u672a\u77e5,\u8bf7\u6838\u5b9e\u540e\u518d\u64cd\u4f5c");
                                    break;
                            }
                        } else {
                            listener.fail("\u652f\u4ed8\u5931\u8d25");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.error(ResourcesUtils.getString(R.string.qingShuRuHeLiJinE));
                    }
                }

                @Override
                public void onError(Object arg0) {
                    listener.error(ResourcesUtils.getString(R.string.wangLuoCuoWu));
                }
            }, jsonObject, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
