/*
 * Declares an Alipay payment contract, with endpoint URLs as constants and a nested callback
 * interface. aliPay takes the customer's scanned authCode, while getQrCode takes an app_auth_token
 * instead; both carry an order number, store id, amount, a JSON object and an isUpt flag.
 */
package com.calnoto.managercloud.util.paymodel.listener;

import org.json.JSONObject;

public interface IAlipayListener {
    /**
     * Four endpoints sharing one base path.
     */
    String START_PAY_SAO = "http://api.example/jly5.0/alipay/bar_code.do";
    String QUERY_RESULT = "http://api.example/jly5.0/alipay/trade_query.do";
    String CANCEL_DEAL = "http://api.example/jly5.0/alipay/trade_cancel.do";
    String START_PAY_EWM = "http://api.example/jly5.0/alipay/qr_code.do";

    interface IPayListener {
        void success();

        void success(String resultJson);

        void error(String msg);

        void waite();

        void fail(Object msg);

        void ewm(String code, String payType);
    }

    void aliPay(int store_id, String body, String subject,String outTradeNo, double totalAmount, String authCode, JSONObject chukujson,  boolean isUpt);

    void getQrCode(String body,String subject,  String outTradeNo, int storeId, double totalAmount, String app_auth_token,JSONObject chukujson,  boolean isUpt);

    void setListener(IPayListener listener);
}
