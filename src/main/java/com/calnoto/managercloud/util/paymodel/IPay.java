/*
 * Declares the contract the channel payment classes implement: gateway addresses, the start, query
 * and record calls, and PayListener for reporting results back to the caller.
 */
package com.calnoto.managercloud.util.paymodel;

public interface IPay {
    String PayQuery = "http://api.payhub.example/jly5.0/PayAction/payQuery.do";//支付状态查询
    String WeChatPay_2 = "http://api.payhub.example/jly5.0/PayAction/ScanPayB2C.do";//调取微信服务（B端扫码）
    String PayC2B = "http://api.payhub.example/jly5.0/PayAction/ScanPayC2B.do";//C端扫码

    String WECHAT_QRCODE = "https://api.mch.weixin.qq.com/pay/micropay";                    //微信扫小票二维码
    String WECHAT_SCAN_QRCODE = "https://api.mch.weixin.qq.com/pay/unifiedorder";           //微信扫二维码
    String WECHANT_SCAN_QRCODE_QUERY = "https://api.mch.weixin.qq.com/pay/orderquery";      //微信扫二维码查询订单
    /**
     * START_PAY and QUERY are the addresses that ChannelAliPay and ChannelWeChatPay post to, for
     * starting a payment and for polling its result.
     */
    String START_PAY = "http://203.0.113.10/pay/gateway/handler";                           //扫码
    String QUERY = "http://203.0.113.10/pay/gateway/getPayResult";                          //查询接口

    String START_PAY_EWM = "http://api.payhub.example/jly5.0/alipay/qr_code.do";
    String START_PAY_SAO = "http://api.payhub.example/jly5.0/alipay/bar_code.do";
    String QUERY_RESULT = "http://api.payhub.example/jly5.0/alipay/trade_query.do";
    String CANCEL_DEAL = "http://api.payhub.example/jly5.0/alipay/trade_cancel.do";

    /**
     * Must be called before pay or iewmpay; the implementations shown only toast and return while
     * no listener is set.
     */
    void setListener(PayListener listener);
    void pay(int store_id, String mchtid, String termid, String out_trade_no, double total_fee, String auth_code, String remark);
    void pay(String appId, String authCode, Integer tradeAmount, Integer payTypeId, String sn, String remark);
    void iewmpay(String mchtid, String termid, String out_trade_no, int store_id, double total_fee, String remark);
    void weChatPay(String auth_code, String total_fee);
    String getQrCode(String mchtId, String timestamp, Integer width, Integer height, String signature, String orderId);
    void tradeCancel();
    void QueryResult(String orderid, String title);
    void queryPaySuccess(String outTradeId, String sn);
    void weChatScanQrCode(String total_fee);
    void recordPayMsg(final String orderid, final String orderIdNative);

    void toast(String msg);
    void removeNet();

    /**
     * fail follows a failed or rejected start request or a query state other than "00" and "09".
     * error follows a failed query or record request. ewm then waite deliver a code_url before
     * polling. success() comes after a record reply whose code starts with "20".
     */
    interface PayListener{
        void fail(Object msg);

        void success();

        void error(String error);

        void waite();

        void ewm(String code);

        void success(String outTradeId);
    }

}
