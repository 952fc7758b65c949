/*
 * Runs the same signed start-then-poll payment flow as ChannelAliPay against the START_PAY and
 * QUERY gateway addresses, with its own scantype values, failure strings and record method. A
 * start call stores fee, store_id and the ids, and a "200" reply passes the server's order id to
 * QueryResult. QueryResult reposts queryRunnable on handler every 500 ms while the state is "09"
 * and calls recordPayMsg on "00". The reply to recordPayMsg ends the flow in listener.success or
 * error. The listener must be set before starting, and removeNet cancels pending polls.
 */
package com.calnoto.managercloud.util.paymodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.PayChannelSignUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelWeChatPay implements IPay {
    /**
     * Receiver of every outcome. The start methods refuse to run while it is null, but later
     * callbacks call it directly.
     */
    private IPay.PayListener listener;
    private Context context;
    /**
     * Saved by each start call. recordPayMsg here sends Application.getStoreId() instead, so this
     * value is not what the record carries.
     */
    public int store_id;
    private String mchtid;          //商户号
    private String termid;          //终端号
    /**
     * Amount in hundredths, for example 12.5 stored as 1250, shared with recordPayMsg.
     */
    public int fee;
    /**
     * Latest queried order id; queryRunnable reads it for each repeated poll.
     */
    public String orderid;

    public ChannelWeChatPay(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    @Override
    public void pay(int store_id, String mchtid, String termid, String out_trade_no, double total_fee, String auth_code, String remark) {
        if (listener == null) {
            toast(context.getString(R.string.qingSheZhiZhiFuHuiDiao));
            return;
        }
        if (total_fee <= 0) {
            toast(context.getString(R.string.qingShuRuHeLiJinE));
            return;
        }
        // Rounds to whole hundredths: 12.5 gives 1250, and 0.125 gives 13 since halves round up.
        fee = (int) Math.round(100 * total_fee);
        this.store_id = store_id;
        this.mchtid = mchtid;
        this.termid = termid;
        JSONObject object = new JSONObject();
        JSONObject obj = null;
        try {
            object.put("fee", fee);
            // This start call sends scantype 1 as a number, together with the customer's authcode.
            object.put("scantype", 1);
            object.put("authcode", auth_code);
            object.put("store_id", store_id);
            object.put("mchtid", mchtid);
            object.put("termid", termid);
            new com.alibaba.fastjson.JSONObject();
            // generateSignedJson takes a fastjson object, so the org.json body is serialized and
            // reparsed, and the signed string is parsed back to org.json for DWNet.
            String json = PayChannelSignUtil.generateSignedJson(com.alibaba.fastjson.JSONObject.parseObject(object.toString()));
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet netP = new DWNet();
        netP.loadNetPostUS(START_PAY, new IModel.AsyncCallback() {
            @Override
            public void onError(Object jSONObject) {
                listener.fail(context.getString(R.string.fuKuanShiBai));
            }

            @Override
            public void onSuccess(Object jSONObject) {
                try {
                    JSONObject object = new JSONObject(jSONObject.toString());
                    // On "200" the server's orderid starts polling; "500" and "400" forward the
                    // server's msg to fail.
                    if (object.getString("code").equals("200")) {
                        QueryResult(object.getString("orderid"), "");
                    } else if (object.getString("code").equals("500")) {
                        listener.fail(object.getString("msg"));
                    } else if (object.getString("code").equals("400")) {
                        listener.fail(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.fail(context.getString(R.string.fuKuanShiBai));
                }
            }
        }, "id", obj, "pay");
    }

    @Override
    public void pay(String appId, String authCode, Integer tradeAmount, Integer payTypeId, String sn, String remark) {

    }

    /**
     * Like pay but with no auth code, and with fee and scantype written as strings: 12.5 goes out
     * as "1250", and scantype goes out as "0".
     */
    public void iewmpay(String mchtid, String termid, String out_trade_no, int store_id, double total_fee, String remark) {
        if (listener == null) {
            toast(context.getString(R.string.qingSheZhiZhiFuHuiDiao));
            return;
        }
        if (total_fee <= 0) {
            toast(context.getString(R.string.qingShuRuHeLiJinE));
            return;
        }
        fee = (int) Math.round(100 * total_fee);
        this.store_id = store_id;
        this.mchtid = mchtid;
        this.termid = termid;
        JSONObject object = new JSONObject();
        JSONObject obj = null;
        try {
            object.put("fee", fee + "");
            object.put("scantype", "0");
            object.put("store_id", store_id);
            object.put("mchtid", mchtid);
            object.put("termid", termid);
            new com.alibaba.fastjson.JSONObject();
            String json = PayChannelSignUtil.generateSignedJson(com.alibaba.fastjson.JSONObject.parseObject(object.toString()));
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet netP = new DWNet();
        netP.loadNetPostUS(START_PAY, new IModel.AsyncCallback() {
            @Override
            public void onError(Object jSONObject) {
                listener.fail(context.getString(R.string.fuKuanShiBai));
            }

            @Override
            public void onSuccess(Object jSONObject) {
                try {
                    JSONObject object = new JSONObject(jSONObject.toString());
                    // ewm and waite run before QueryResult, so the listener holds the code_url
                    // before any query result arrives.
                    if (object.getString("code").equals("200")) {
                        listener.ewm(object.getString("code_url"));
                        listener.waite();
                        QueryResult(object.getString("orderid"), "");
                    } else if (object.getString("code").equals("500")) {
                        // On a "500" or "400" reply any queued queryRunnable is also removed, so a
                        // poll left from an earlier call cannot run after this failure.
                        listener.fail(object.getString("msg"));
                        handler.removeCallbacks(queryRunnable);
                    } else if (object.getString("code").equals("400")) {
                        listener.fail(object.getString("msg"));
                        handler.removeCallbacks(queryRunnable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.fail(context.getString(R.string.fuKuanShiBai));
                }
            }
        }, "id", obj, "pay");
    }

    @Override
    public void weChatPay(String auth_code, String total_fee) {

    }

    @Override
    public String getQrCode(String mchtId, String timestamp, Integer width, Integer height, String signature, String orderId) {
        return "";
    }

    @Override
    public void tradeCancel() {

    }

    @Override
    public void QueryResult(String orderid, String title) {
        JSONObject object = new JSONObject();
        JSONObject obj = null;

        try {
            this.orderid = orderid;
            object.put("orderid", orderid);
            new com.alibaba.fastjson.JSONObject();
            String json = PayChannelSignUtil.generateSignedJson(com.alibaba.fastjson.JSONObject.parseObject(object.toString()));
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet netP = new DWNet();
        netP.loadNetPostUS(QUERY, new IModel.AsyncCallback() {
            @Override
            public void onError(Object jSONObject) {
                listener.error(ResourcesUtils.getString(R.string.huoQvZhiFuJieGuoShiBai));
            }

            @Override
            public void onSuccess(Object jSONObject) {
                try {
                    JSONObject object = new JSONObject(jSONObject.toString());
                    if (object.getString("code").equals("200")) {
                        // State "00" records the trade with wechatid as orderIdNative, "09"
                        // reschedules the query, and any other state ends in fail.
                        if (object.getString("state").equals("00")) {
                            recordPayMsg(orderid, object.getString("wechatid"));
                        } else if (object.getString("state").equals("09")) {
                            // still pending: poll again shortly
                            handler.postDelayed(queryRunnable, 500);
                        } else {
                            listener.fail(context.getString(R.string.fuKuanShiBai));
                        }
                    } else if (object.getString("code").equals("500")) {
                        toast(ResourcesUtils.getString(R.string.huoQvZhiFuJieGuoShiBai));
                        listener.error(object.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "id", obj, "QueryResult");
    }

    @Override
    public void queryPaySuccess(String outTradeId, String sn) {

    }

    @Override
    public void weChatScanQrCode(String total_fee) {

    }

    /**
     * Builds the "A1" request on table "Trade" with method 2 and the store id from
     * Application.getStoreId(); fee / 100.0 sends 1250 back as 12.5.
     */
    public void recordPayMsg(final String orderid, final String orderIdNative) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", "A1");
            object.put("tb_name", "Trade");
            JSONObject obj = new JSONObject();
            obj.put("type", 1);
            obj.put("method", 2);
            obj.put("userid", Application.getStoreId());
            obj.put("orderid", orderid);
            obj.put("orderidNative", orderIdNative);
            obj.put("fee", fee / 100.0);
            object.put("obj", obj);
            DWNet netP = new DWNet();
            netP.loadNetPostUS("http://api.payhub.example/android/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onError(Object jSONObject) {
                    listener.error(String.valueOf(jSONObject));
                }

                @Override
                public void onSuccess(Object jSONObject) {
                    try {
                        JSONObject object = new JSONObject(jSONObject.toString());
                        // A code beginning with "20" means success; any other code passes msg to
                        // error, or an empty string when msg is absent.
                        if (object.getString("code").startsWith("20")) {
                            listener.success();
                        } else {
                            listener.error(object.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.error(String.valueOf(jSONObject));
                    }
                }
            }, object, "recordPayMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void removeNet() {
        removeAllNet();
    }

    /**
     * Created at field initialization, so it binds to the Looper of the constructing thread, where
     * queryRunnable then runs. A message whose what is 804 clears pending queryRunnable posts.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 804) {
                handler.removeCallbacks(queryRunnable);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Repeats QueryResult for the stored orderid. QueryResult reposts it only on state "09",
     * giving at most one queued poll per answer.
     */
    private Runnable queryRunnable = new Runnable() {
        public void run() {
            QueryResult(orderid, "");
        }
    };

    /**
     * Clears every pending callback and message on handler to stop polling; a reply already in
     * flight can still post a new poll.
     */
    public void removeAllNet() {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.removeCallbacks(queryRunnable);
    }
}
