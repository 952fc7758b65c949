package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;

/**
 * The store's pay methods and its WeChat/Alipay payments, which the shop's back-end passes on to the
 * payment services. Those are billing services: this stand-in records each trade and never reports one
 * paid (trade_state NOTPAY), so the till runs its unpaid path.
 */
final class PayApi {
    static void register() {
        StubServer.route("/jly5.0/newStore/findPaySetup", req -> TableApi.rows(query("select pt_id, pt_name, pt_color,"
                + " pt_img, ps_status, ps_type from tb_paysetup where store_id = ? order by ps_id", req.param("store_id"))));
        StubServer.route("/android/findAuthToken.do", PayApi::start);
        StubServer.route("/android/orderPayStatus.do", PayApi::status);
    }

    /**
     * {"store_id"}: the store's setup, data [{type, param}]. With "jsonData" {type (0 Alipay QR, 1 Alipay
     * customer's code, 2 WeChat QR, 3 WeChat customer's code), total_fee, auth_code|authCode}: data [{payType,
     * param | pay_status}], where a store paid through the services (2, 3) gets a trade started: its QR code,
     * or for a customer's code the answer that the customer has not paid yet.
     */
    static Object start(StubServer.Req req) throws Exception {
        JSONArray setup = query("select type, param from tb_storepay where store_id = ?", req.param("store_id"));
        if (setup.length() == 0) return reply(201, "no pay setup", null);
        int type = setup.getJSONObject(0).getInt("type");
        String param = setup.getJSONObject(0).optString("param", "");
        Object parsed = param.startsWith("[") ? new JSONArray(param) : param.startsWith("{") ? new JSONObject(param) : param;
        JSONObject pay = req.json.optJSONObject("jsonData");
        if (pay == null) {
            return reply(200, "success", new JSONArray().put(new JSONObject().put("type", "" + type).put("param", parsed)));
        }
        JSONObject out = new JSONObject().put("payType", "" + type);
        if (type == 1) out.put("param", parsed);
        if (type == 2 || type == 3) {
            String no = "T" + System.nanoTime();
            String authCode = pay.optString("auth_code", pay.optString("authCode", null));
            StubServer.update("insert into tb_paytrade (out_trade_no, store_id, pay_kind, total_fee, auth_code, trade_state,"
                    + " trade_time) values (?, ?, ?, ?, ?, 'NOTPAY', now())", no, req.param("store_id"),
                    pay.optString("type"), pay.optString("total_fee"), authCode);
            JSONObject status = new JSONObject().put("out_trade_no", no).put("outTradeNo", no).put("paytype", "" + type);
            if (authCode == null) {
                String url = "http://pay.example/qr/" + no;
                status.put("code", 200).put("data", new JSONObject().put("qrCode", url)).put("code_url", url);
            } else {
                String wait = "\u7b49\u5f85\u987e\u5ba2\u8f93\u5165\u652f\u4ed8\u5bc6\u7801"; // 等待顾客输入支付密码
                status.put("code", 201).put("err_code", "USERPAYING").put("err_code_des", wait).put("msg", wait);
            }
            out.put("pay_status", status);
        }
        return reply(200, "success", new JSONArray().put(out));
    }

    /** {"outTradeNo"}: the stored state of the trade (mapData.code 200 = not paid yet), 201 for an unknown trade. */
    static Object status(StubServer.Req req) throws Exception {
        JSONArray trade = query("select trade_state from tb_paytrade where out_trade_no = ?", req.param("outTradeNo"));
        boolean found = trade.length() > 0;
        JSONObject map = new JSONObject().put("code", found ? "200" : "201");
        if (found) map.put("trade_state", trade.getJSONObject(0).getString("trade_state"));
        return reply(found ? 200 : 201, found ? "unpaid" : "no such trade", null).put("mapData", map);
    }
}
