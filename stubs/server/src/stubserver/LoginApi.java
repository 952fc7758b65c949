package stubserver;

import com.calnoto.managercloud5_0_2.BuildConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Login against the stored users, the store's staff list, registering a user as staff of a store,
 * the password reset by text-message code, the till's online report, the version check, the WeChat
 * sign-in QR code, and the device activation requests, which the stand-in always refuses: it never
 * activates a device.
 */
final class LoginApi {
    /** "收银机未激活" (the till is not activated), the app's own words for it; short, as msg must stay under 50. */
    static final String NOT_ACTIVATED = "\u6536\u94f6\u673a\u672a\u6fc0\u6d3b";

    static void register() {
        StubServer.route("/android/findlogin.do", LoginApi::login);
        StubServer.route("/android/findStoreUser.do", LoginApi::staff);
        StubServer.route("/android/registerStoreUser.do", LoginApi::registerStaff);
        StubServer.route("/wechat/newLogin/sendResetPwdCode", LoginApi::sendResetCode);
        StubServer.route("/wechat/newLogin/resetPwd", LoginApi::resetPassword);
        StubServer.route("/android/padOnline.action", LoginApi::padOnline);
        StubServer.route("/apk/check", LoginApi::versionCheck);
        StubServer.route(APK_PATH, req -> ("placeholder for the APK of version " + BuildConfig.VERSION_NAME).getBytes("UTF-8"));
        StubServer.route("/wx/qrcode", LoginApi::wechatQr);
        StubServer.route("/wx/check", LoginApi::wechatScan);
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

    /** {"store_id","user_id","pwd"}: the user, checked by password, becomes working staff of the store. */
    static Object registerStaff(StubServer.Req req) throws Exception {
        JSONArray users = query("select user_passwd from tb_user where user_id = ?", req.param("user_id"));
        if (users.length() == 0) return reply(201, "user not registered", null);
        if (!users.getJSONObject(0).optString("user_passwd").equals(req.param("pwd"))) return reply(203, "wrong password", null);
        String store = req.param("store_id"), user = req.param("user_id");
        if (query("select 1 from tb_user_store where user_id = ? and store_id = ?", user, store).length() > 0) {
            return reply(201, "already staff of this store", null);
        }
        update("insert into tb_user_store (user_id, store_id, user_store_status, user_storeJob, user_storeJobTitle,"
                + " user_store_entryTime, user_store_NO, level) select ?, ?, 0, 'clerk', 'clerk', current_timestamp,"
                + " coalesce(max(user_store_NO), 0) + 1, 2 from tb_user_store where store_id = ?", user, store, store);
        return reply(200, "success", null);
    }

    /** {"phone"}: keeps a new six-digit code for a registered phone (the text message itself is not sent). */
    static Object sendResetCode(StubServer.Req req) throws Exception {
        String phone = req.param("phone");
        if (query("select 1 from tb_user where user_tel = ?", phone).length() == 0) return wrapped(201, "该手机号未注册");
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        update("insert into tb_sms_code (phone, code, sent_time) values (?, ?, current_timestamp)", phone, code);
        return wrapped(200, "success");
    }

    /** {"phone","code","newPwd"}: with the last code sent to the phone, sets the new password. */
    static Object resetPassword(StubServer.Req req) throws Exception {
        String phone = req.param("phone");
        JSONArray codes = query("select code from tb_sms_code where phone = ? order by sms_id desc limit 1", phone);
        if (codes.length() == 0 || !codes.getJSONObject(0).getString("code").equals(req.param("code"))) {
            return wrapped(202, "验证码错误");
        }
        update("update tb_user set user_passwd = ? where user_tel = ?", req.param("newPwd"), phone);
        update("delete from tb_sms_code where phone = ?", phone);
        return wrapped(200, "success");
    }

    /** DWNet.loadNetPost2's envelope: errCode "0" and the answer in result. */
    private static JSONObject wrapped(int code, String msg) throws Exception {
        return new JSONObject().put("errCode", "0").put("result", reply(code, msg, null));
    }

    /** {"pad_macAddress"}: notes the time the till came online; 201 for a till the stand-in does not know. */
    static Object padOnline(StubServer.Req req) throws Exception {
        Object n = update("update tb_pad set pad_onlineTime = current_timestamp where pad_macAddress = ?",
                req.param("pad_macAddress"));
        return ((Number) n).intValue() > 0 ? reply(200, "success", null) : reply(201, "unknown pad", null);
    }

    /** Where the latest APK is downloaded (the stand-in answers a small placeholder file there, not an APK build). */
    static final String APK_PATH = "/apk/download/managercloud_" + BuildConfig.VERSION_NAME + ".apk";

    /** ?versionCode=: the latest APK is the app's own build; an update is needed by an older version code. */
    static Object versionCheck(StubServer.Req req) throws Exception {
        JSONObject latest = new JSONObject().put("versionNO", String.valueOf(BuildConfig.VERSION_CODE))
                .put("versionName", BuildConfig.VERSION_NAME).put("downloadUrl", "http://api.vendor.example" + APK_PATH);
        boolean older = Integer.parseInt(req.params.getOrDefault("versionCode", "0")) < BuildConfig.VERSION_CODE;
        return reply(200, "success", new JSONObject().put("needUpdate", older).put("latest", latest));
    }

    /** A WeChat sign-in QR code: a new uuid that /wx/check reports as scanned once a WeChat user is set on it. */
    static Object wechatQr(StubServer.Req req) throws Exception {
        String uuid = UUID.randomUUID().toString();
        update("insert into tb_wx_login (uuid, created_time) values (?, current_timestamp)", uuid);
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("uuid", uuid)
                .put("qrcodeUrl", "http://api.service.example/wx/scan?uuid=" + uuid));
    }

    static Object wechatScan(StubServer.Req req) throws Exception {
        JSONArray rows = query("select user_wechat from tb_wx_login where uuid = ? and user_wechat is not null",
                req.param("uuid"));
        return rows.length() == 0 ? new JSONObject().put("code", 0)
                : new JSONObject().put("code", 1).put("user_wechat", rows.getJSONObject(0).getString("user_wechat"));
    }
}
