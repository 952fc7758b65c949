package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Members: the member list and search (findVip, with a tag filter), adding a member, the store's member
 * tags, the WeChat bind QR made from the member's data, and the "arrays" batch writes of apiBuild.do
 * (member edits and score/balance changes).
 */
final class VipApi {
    private static final String MEMBER = "SELECT c.*, v.*, s.store_name, s.store_address FROM tb_customer c"
            + " JOIN tb_vip v ON v.customer_id = c.customer_id LEFT JOIN tb_store s ON s.store_id = v.store_id";

    static void register() {
        StubServer.route("/android/findVip.do", VipApi::findVip);
        StubServer.route("/android/saveStoreVip.action", VipApi::addVip);
        StubServer.route("/android/findVipTagCatalog.do", req -> catalog(req, false));
        StubServer.route("/android/findUsedVipTagCatalog.do", req -> catalog(req, true));
        StubServer.route("/android/findVipTags.do", VipApi::vipTags);
        StubServer.route("/android/saveVipTags.do", VipApi::saveVipTags);
        StubServer.route("/android/vipBindQr.do", VipApi::bindQr);
        StubServer.route("/android/vipBindQrImage.do", req -> png(bindUrl(req.param("store_id"), req.param("vip_id"))));
        StubServer.route("/android/apiBuild.do", VipApi::apiBuild);
    }

    /** {store_id, wherestr (the app's condition text, order and limit), tag_ids?}: data [[View_vip rows]]. */
    static Object findVip(StubServer.Req req) throws Exception {
        List<Object> params = new ArrayList<>();
        params.add(req.param("store_id"));
        StringBuilder sql = new StringBuilder(MEMBER).append(" WHERE v.store_id = ?");
        JSONArray tags = req.json.optJSONArray("tag_ids");
        if (tags != null && tags.length() > 0) {
            sql.append(" AND v.vip_id IN (SELECT vip_id FROM tb_vip_tag WHERE tag_id IN (")
                    .append("?,".repeat(tags.length() - 1)).append("?))");
            for (int i = 0; i < tags.length(); i++) params.add(tags.getLong(i));
        }
        String where = req.json.optString("wherestr", "").trim();
        if (!where.isEmpty()) sql.append(where.matches("(?is)(order|limit)\\s.*") ? " " : " AND ").append(where);
        JSONArray rows = query(sql.toString(), params.toArray());
        return reply(rows.length() == 0 ? 201 : 200, "success", new JSONArray().put(rows));
    }

    /** {store_id, jsonobj: the new member's fields}: stores the customer and its member card; data [member]. */
    static Object addVip(StubServer.Req req) throws Exception {
        JSONObject m = req.json.getJSONObject("jsonobj");
        String store = req.param("store_id"), tel = m.optString("customer_tel", "").trim();
        int type = m.optInt("vip_type", 0);
        if (tel.isEmpty()) return reply(400, "phone missing", null);
        if (query("SELECT vip_id FROM tb_vip WHERE vip_tel = ? AND store_id = ? AND vip_type = ?", tel, store, type).length() > 0) {
            return reply(300, "phone already a member", null);
        }
        String birthday = m.optString("customer_birthday", "");
        Object customer = update("INSERT INTO tb_customer (customer_name, customer_tel, customer_sex, customer_birthday,"
                        + " customer_idCard, customer_status, customer_registTime) VALUES (?, ?, ?, ?, ?, 0, CURRENT_TIMESTAMP)",
                m.optString("customer_name", ""), tel, m.optString("customer_sex", "0"),
                birthday.isEmpty() ? null : birthday, m.optString("customer_idCard", null));
        Object vip = update("INSERT INTO tb_vip (customer_id, store_id, vip_storeid, vip_tel, vip_score, vip_rank,"
                        + " vip_registTime, vip_status, vip_remarks, vip_relation_label, vip_type, vip_yue, vip_total_consume,"
                        + " wx_bound, wx_subscribe) VALUES (?, ?, ?, ?, ?, '1', CURRENT_TIMESTAMP, 0, ?, ?, ?, '0', '0', 0, 0)",
                customer, store, store, tel, m.optInt("vip_score", 0), m.optString("vip_remarks", null),
                m.optString("vip_relation_label", null), type);
        update("UPDATE tb_vip SET vip_cardId = ? WHERE vip_id = ?", String.format("V%04d", ((Number) vip).intValue()), vip);
        return reply(200, "success", query(MEMBER + " WHERE v.vip_id = ?", vip));
    }

    /** The store's tag catalog as data [[{sales_tags, aftersale_tags}]]; "used" keeps tags that members carry, with user_count. */
    static Object catalog(StubServer.Req req, boolean used) throws Exception {
        JSONArray tags = query("SELECT d.tag_id, d.tag_name, d.tag_kind, d.group_id, d.group_name, d.is_store, d.status,"
                + " (SELECT COUNT(*) FROM tb_vip_tag t JOIN tb_vip v ON v.vip_id = t.vip_id WHERE t.tag_id = d.tag_id"
                + " AND v.store_id = d.store_id) AS user_count FROM tb_vip_tagdef d WHERE d.store_id = ?"
                + (used ? " AND EXISTS (SELECT 1 FROM tb_vip_tag t JOIN tb_vip v ON v.vip_id = t.vip_id"
                + " WHERE t.tag_id = d.tag_id AND v.store_id = d.store_id)" : "") + " ORDER BY d.group_id, d.tag_id",
                req.param("store_id"));
        if (!used) for (int i = 0; i < tags.length(); i++) tags.getJSONObject(i).remove("user_count");
        return tags.length() == 0 ? reply(201, "no tags", null) : reply(200, "success", wrap(byKind(tags)));
    }

    /** {vip_id, store_id}: the member's tags, data [[{sales_tags, aftersale_tags}]]. */
    static Object vipTags(StubServer.Req req) throws Exception {
        JSONArray tags = query("SELECT d.tag_id, d.tag_name, d.tag_kind, d.group_id, d.group_name FROM tb_vip_tag t"
                + " JOIN tb_vip_tagdef d ON d.tag_id = t.tag_id WHERE t.vip_id = ? AND d.store_id = ? ORDER BY d.tag_id",
                req.param("vip_id"), req.param("store_id"));
        return tags.length() == 0 ? reply(201, "no tags", null) : reply(200, "success", wrap(byKind(tags)));
    }

    /** {vip_id, store_id, tag_ids}: the member's tags become the given ones (tags of that store only). */
    static Object saveVipTags(StubServer.Req req) throws Exception {
        String vip = req.param("vip_id"), store = req.param("store_id");
        if (query("SELECT vip_id FROM tb_vip WHERE vip_id = ? AND store_id = ?", vip, store).length() == 0) {
            return reply(201, "no such member", null);
        }
        JSONArray ids = req.json.optJSONArray("tag_ids");
        update("DELETE FROM tb_vip_tag WHERE vip_id = ?", vip);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            update("INSERT INTO tb_vip_tag (vip_id, tag_id) SELECT ?, tag_id FROM tb_vip_tagdef WHERE tag_id = ? AND store_id = ?",
                    vip, ids.getLong(i), store);
        }
        return reply(200, "success", null);
    }

    private static JSONObject byKind(JSONArray tags) throws Exception {
        JSONObject out = new JSONObject().put("sales_tags", new JSONArray()).put("aftersale_tags", new JSONArray());
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.getJSONObject(i);
            out.getJSONArray("aftersale".equals(t.remove("tag_kind")) ? "aftersale_tags" : "sales_tags").put(t);
        }
        return out;
    }

    private static JSONArray wrap(Object row) throws Exception {
        return new JSONArray().put(new JSONArray().put(row));
    }

    /**
     * {store_id, vip_id}: the member's WeChat bind QR codes: qr_url (the official-account QR, an image URL
     * of this server) and miniapp_qr (the mini-program code, a PNG data URL), both carrying the store and
     * the member. is_default with a tip when the store has no WeChat app of its own.
     */
    static Object bindQr(StubServer.Req req) throws Exception {
        String store = req.param("store_id"), vip = req.param("vip_id");
        JSONArray found = query("SELECT v.vip_id, s.app_id FROM tb_vip v LEFT JOIN tb_store s ON s.store_id = v.store_id"
                + " WHERE v.vip_id = ? AND v.store_id = ?", vip, store);
        if (found.length() == 0) return reply(201, "no such member", null);
        boolean own = !found.getJSONObject(0).optString("app_id", "").isEmpty();
        JSONObject data = new JSONObject()
                .put("qr_url", "http://api.example/android/vipBindQrImage.do?store_id=" + store + "&vip_id=" + vip)
                .put("miniapp_qr", "data:image/png;base64," + Base64.getEncoder().encodeToString(
                        png("pages/member/bind?store_id=" + store + "&vip_id=" + vip)))
                .put("miniapp_qr_path", "")
                .put("is_default", own ? 0 : 1)
                .put("tip", own ? "" : "\u672c\u5e97\u672a\u914d\u7f6e\u516c\u4f17\u53f7\uff0c\u4f7f\u7528\u5e73\u53f0\u9ed8\u8ba4\u516c\u4f17\u53f7");
        return reply(200, "success", data);
    }

    static String bindUrl(String store, String vip) {
        return "https://member.example/wx/bind?store_id=" + store + "&vip_id=" + vip;
    }

    static byte[] png(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * {"arrays": [{"tb", "opt": "add"|"upt", "ref", "array": [{column: value, ..., "where": the app's
     * condition}]} or {"tb", "opt": "add", "ref", column: value, ...}]}, all in one transaction. Values are
     * bound as parameters; a value "col+N" / "col-N" on column col adds to it; a number for a TIMESTAMP column
     * is milliseconds. The licence tables are not written.
     */
    static Object apiBuild(StubServer.Req req) throws Exception {
        JSONArray arrays = req.json.getJSONArray("arrays");
        Connection c = StubServer.db();
        synchronized (c) {
            c.setAutoCommit(false);
            try {
                JSONArray keys = new JSONArray();
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject e = arrays.getJSONObject(i);
                    String table = TableApi.table(e.getString("tb"));
                    if (table.equals("tb_pad") || table.equals("tb_activation")) {
                        c.rollback();
                        return reply(202, "licence tables are read-only", null);
                    }
                    JSONArray rows = e.optJSONArray("array");
                    if (rows == null) {
                        JSONObject one = new JSONObject(e.toString());
                        for (String k : new String[]{"tb", "opt", "ref"}) one.remove(k);
                        rows = new JSONArray().put(one);
                    }
                    for (int r = 0; r < rows.length(); r++) keys.put(write(c, table, "add".equals(e.optString("opt")), rows.getJSONObject(r)));
                }
                c.commit();
                return reply(200, "success", keys);
            } catch (java.sql.SQLException | IllegalArgumentException ex) {
                c.rollback();
                return reply(400, ex.getMessage(), null);
            } finally {
                c.setAutoCommit(true);
            }
        }
    }

    private static Object write(Connection c, String table, boolean add, JSONObject row) throws Exception {
        Map<String, Integer> types = new HashMap<>();
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) types.put(md.getColumnName(i).toLowerCase(), md.getColumnType(i));
        }
        String where = row.has("where") ? String.valueOf(row.remove("where")) : "";
        List<String> sets = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String col : row.keySet()) {
            Integer type = types.get(col.toLowerCase());
            if (type == null) throw new IllegalArgumentException("no column " + col + " in " + table);
            Object v = row.get(col);
            String s = v == JSONObject.NULL ? null : String.valueOf(v);
            java.util.regex.Matcher inc = s == null ? null
                    : java.util.regex.Pattern.compile("(?i)\\s*" + col + "\\s*([+-])\\s*([0-9.]+)\\s*").matcher(s);
            if (!add && inc != null && inc.matches()) {
                sets.add(col + " = " + col + " " + inc.group(1) + " ?");
                values.add(new java.math.BigDecimal(inc.group(2)));
                continue;
            }
            sets.add(col + " = ?");
            values.add(v instanceof Number && type == Types.TIMESTAMP ? new Timestamp(((Number) v).longValue()) : s);
        }
        String sql = add
                ? "INSERT INTO " + table + " (" + String.join(", ", row.keySet()) + ") VALUES (" + "?, ".repeat(values.size()).replaceAll(", $", "") + ")"
                : "UPDATE " + table + " SET " + String.join(", ", sets) + (where.isBlank() ? "" : " WHERE " + where);
        try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.size(); i++) ps.setObject(i + 1, values.get(i));
            int n = ps.executeUpdate();
            try (ResultSet k = ps.getGeneratedKeys()) { return add && k.next() ? k.getObject(1) : n; }
        }
    }
}
