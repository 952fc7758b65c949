package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * A discount below the staff member's limit (tb_authority.st32, read by the table API) asks the owner:
 * the till stores a request and shows its url as a QR code, the owner's phone opens the url and answers,
 * and the till polls the request's state.
 */
final class DiscountApi {
    static void register() {
        StubServer.route("/android/getDiscountUUID.do", DiscountApi::request);
        StubServer.route("/android/getStatusByUUID.do", DiscountApi::status);
        StubServer.route("/android/discountPermission.do", DiscountApi::answer);
    }

    /** {userId, storeId, title}: the stored request, mapData {uuid, url}. */
    static Object request(StubServer.Req req) throws Exception {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        update("insert into tb_discount_permission (uuid, store_id, user_id, title, created_time) values (?, ?, ?, ?, now())",
                uuid, req.param("storeId"), req.param("userId"), req.param("title"));
        return reply(200, "success", null).put("mapData", new JSONObject().put("uuid", uuid)
                .put("url", "http://api.example/android/discountPermission.do?uuid=" + uuid));
    }

    /** {uuid}: mapData {isRead, isAgree}, with fromUserId once the owner has answered. */
    static Object status(StubServer.Req req) throws Exception {
        JSONArray r = query("select is_read, is_agree, from_user_id from tb_discount_permission where uuid = ?", req.param("uuid"));
        if (r.length() == 0) return reply(201, "no such request", null).put("mapData", new JSONObject());
        JSONObject p = r.getJSONObject(0), map = new JSONObject().put("isRead", p.getBoolean("is_read"))
                .put("isAgree", p.getBoolean("is_agree"));
        if (p.has("from_user_id")) map.put("fromUserId", p.get("from_user_id"));
        return reply(200, "success", null).put("mapData", map);
    }

    /**
     * The url of the QR code, opened on the owner's phone: ?uuid shows the request (and marks it read);
     * with &user_id&agree (1 or 0) the store's owner (level 1) grants or refuses it.
     */
    static Object answer(StubServer.Req req) throws Exception {
        JSONArray r = query("select p.title, u.user_realname from tb_discount_permission p join tb_user u on u.user_id = p.user_id"
                + " where p.uuid = ?", req.param("uuid"));
        if (r.length() == 0) return reply(404, "no such request", null);
        update("update tb_discount_permission set is_read = true where uuid = ?", req.param("uuid"));
        if (req.param("agree") == null) return reply(200, "success", r.getJSONObject(0));
        JSONArray boss = query("select u.user_id from View_us_u u join tb_discount_permission p on p.store_id = u.store_id"
                + " where p.uuid = ? and u.user_id = ? and u.level = 1", req.param("uuid"), req.param("user_id"));
        if (boss.length() == 0) return reply(403, "not the store's owner", null);
        update("update tb_discount_permission set is_agree = ?, from_user_id = ? where uuid = ?",
                "1".equals(req.param("agree")), req.param("user_id"), req.param("uuid"));
        return reply(200, "1".equals(req.param("agree")) ? "granted" : "refused", null);
    }
}
