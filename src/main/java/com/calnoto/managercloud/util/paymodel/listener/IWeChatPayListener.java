package com.calnoto.managercloud.util.paymodel.listener;

import org.json.JSONObject;

public interface IWeChatPayListener {

    String WECHAT_QRCODE = "https://api.mch.weixin.qq.com/pay/micropay";//扫码支付
    String WECHAT_SCAN_QRCODE = "https://api.mch.weixin.qq.com/pay/unifiedorder";//统一下单
    String WECHANT_SCAN_QRCODE_QUERY = "https://api.mch.weixin.qq.com/pay/orderquery";//查询支付接口
    /**
     * Separate type from IAlipayListener.IPayListener despite identical methods; implement each
     * where needed.
     */
    interface IPayListener {
        void success();

        void success(String resultJson);

        void error(String msg);

        void waite();

        void fail(Object msg);

        void ewm(String code, String payType);
    }

    void setListener(IPayListener listener);

    /**
     * Only this call takes an authCode, the customer's scanned pay code; weChatGetQrCode asks for a
     * QR code for total_fee instead.
     */
    void weChatPay(String authCode, String total_fee, JSONObject extra, boolean isUpt);

    void weChatGetQrCode(String total_fee,  JSONObject extra, boolean isUpt);
}
