package com.calnoto.managercloud.util.paymodel.listener;

import org.json.JSONObject;

public interface IAlipayListener {
    /**
     * Endpoint paths name each call: bar_code, trade_query, trade_cancel and qr_code.
     */
    String START_PAY_SAO = "http://api.example/jly5.0/alipay/bar_code.do";
    String QUERY_RESULT = "http://api.example/jly5.0/alipay/trade_query.do";
    String CANCEL_DEAL = "http://api.example/jly5.0/alipay/trade_cancel.do";
    String START_PAY_EWM = "http://api.example/jly5.0/alipay/qr_code.do";

    /**
     * Same methods as IWeChatPayListener.IPayListener, but a separate type, so one implementation
     * does not satisfy both.
     */
    interface IPayListener {
        void success();

        void success(String orderNo);

        void error(String msg);

        void waite();

        void fail(Object orderNo);

        void ewm(String imgUrl, String orderNo);
    }

    void aliPay(int type, String coupon, String payment_id,String order_no, double amount, String store_id, JSONObject bodys,  boolean isAutoPrint);

    void getQrCode(String payment_id,String orderNo,  String subject, int watermark, double amount, String store_id,JSONObject bodys,  boolean isAutoPrint);

    void setListener(IPayListener listener);
}
