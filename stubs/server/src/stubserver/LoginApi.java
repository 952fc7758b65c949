package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;

/**
 * Login against the stored users, the store's staff list, and the device activation requests,
 * which the stand-in always refuses: it never activates a device.
 */
final class LoginApi {
    /** "收银机未激活" (the till is not activated), the app's own words for it; short, as msg must stay under 50. */
    static final String NOT_ACTIVATED = "\u6536\u94f6\u673a\u672a\u6fc0\u6d3b";

    static void register() {
        StubServer.route("/android/findlogin.do", LoginApi::login);
        StubServer.route("/android/findStoreUser.do", LoginApi::staff);
        for (String code : new String[]{"activation", "bind_register", "bind_status", "bind_confirm",
                "bind_reject", "bind_query", "bind_agree"}) {
            StubServer.apiCode(code, req -> reply(202, NOT_ACTIVATED, null));
        }
    }

    /**
     * {"type":1,"store_id","tel","pwd"} or {"type":2,"store_id","weixin"}. Codes as NewLoginActivity reads
     * them: 200 staff of the store (data [View_us_u row]), 201 no such user, 202 user not staff of this
     * store (data [user]), 203 wrong password, 204 left this store.
     */
    static Object login(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        boolean wechat = j.optInt("type", 1) == 2;
        String tel = j.optString("tel", ""), weixin = j.optString("weixin", "");
        JSONArray users = wechat
                ? query("select * from tb_user where user_wechat = ? and user_wechat <> ''", weixin)
                : query("select * from tb_user where user_tel = ? or user_logName = ?", tel, tel);
        if (users.length() == 0) return reply(201, "user not registered", null);
        JSONObject user = users.optJSONObject(0);
        if (!wechat && !j.optString("pwd", "").equals(user.optString("user_passwd", null))) {
            return reply(203, "wrong password", null);
        }
        user.remove("user_passwd");
        JSONArray staff = hidePasswords(query("select * from View_us_u where user_id = ? and store_id = ?",
                user.get("user_id"), j.opt("store_id") == null ? null : j.get("store_id").toString()));
        if (staff.length() == 0) return reply(202, "not staff of this store", new JSONArray().put(user));
        if (staff.optJSONObject(0).optInt("user_store_status", 0) != 0) return reply(204, "left this store", null);
        return reply(200, "success", staff);
    }

    /** {"store_id"}: the store's working staff, as data [[View_us_u rows]]. */
    static Object staff(StubServer.Req req) throws Exception {
        JSONArray rows = hidePasswords(query("select * from View_us_u where store_id = ? and user_store_status = 0",
                req.param("store_id")));
        return reply(rows.length() == 0 ? 201 : 200, "success", new JSONArray().put(rows));
    }

    private static JSONArray hidePasswords(JSONArray rows) {
        for (int i = 0; i < rows.length(); i++) rows.optJSONObject(i).remove("user_passwd");
        return rows;
    }
}
