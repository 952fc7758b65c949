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
 * tags, a member's related accounts, sales insight and bills, the WeChat bind QR made from the member's
 * data, and the "arrays" batch writes of apiBuild.do (member edits and score/balance changes).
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
        StubServer.route("/android/findVipFriends.do", VipApi::friends);
        StubServer.route("/android/saveVipFriend.do", VipApi::saveFriend);
        StubServer.route("/android/findVipExpenseV2.do", VipApi::insight);
        StubServer.route("/android/findIvtYjc6.do", VipApi::bills);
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

    /** {store_id, vip_id}: the member's related accounts, data [[{sub_vip_id, sub_name, group_name}]]. */
    static Object friends(StubServer.Req req) throws Exception {
        JSONArray rows = query("SELECT f.owneredid AS sub_vip_id, c.customer_name AS sub_name, f.group_name FROM tb_vip_friend f"
                + " JOIN tb_vip v ON v.vip_id = f.owneredid JOIN tb_customer c ON c.customer_id = v.customer_id"
                + " WHERE f.store_id = ? AND f.ownerid = ? ORDER BY f.vf_id", req.param("store_id"), req.param("vip_id"));
        return reply(rows.length() == 0 ? 201 : 200, "success", new JSONArray().put(rows));
    }

    /** {store_id, ownerid, owneredid, group_name}: relates two members of the store; data [[the relation]]. */
    static Object saveFriend(StubServer.Req req) throws Exception {
        String store = req.param("store_id"), owner = req.param("ownerid"), owned = req.param("owneredid");
        if (owner.equals(owned) || query("SELECT vip_id FROM tb_vip WHERE vip_id IN (?, ?) AND store_id = ?", owner, owned, store).length() < 2) {
            return reply(201, "no such member", null);
        }
        Object id = update("INSERT INTO tb_vip_friend (store_id, ownerid, owneredid, group_name) VALUES (?, ?, ?, ?)",
                store, owner, owned, req.param("group_name"));
        return reply(200, "success", new JSONArray().put(query("SELECT * FROM tb_vip_friend WHERE vf_id = ?", id)));
    }

    /**
     * {store_id, vip_ids}: per member its sales (tb_ivtfather ity_type 1): member_index is the number of sales, the
     * last sale, the average paid per sale, and the lens (goodsType 1) and frame (2) brands bought.
     */
    static Object insight(StubServer.Req req) throws Exception {
        String store = req.param("store_id");
        JSONArray out = new JSONArray();
        for (String id : req.param("vip_ids").split(",")) {
            JSONArray vip = query("SELECT vip_id, FORMATDATETIME(vip_registTime, 'yyyy-MM-dd') AS regist_time FROM tb_vip"
                    + " WHERE vip_id = ? AND store_id = ?", id.trim(), store);
            if (vip.length() == 0) continue;
            JSONObject row = vip.getJSONObject(0);
            String sales = " FROM tb_ivtfather f WHERE f.store_id = ? AND f.ity_type = 1 AND f.ity_saleid = ?";
            JSONObject sum = query("SELECT COUNT(*) AS member_index, FORMATDATETIME(MAX(f.ity_date), 'yyyy-MM-dd') AS last_consumption,"
                    + " CAST(ROUND(COALESCE(AVG(f.ity_paidPrice), 0), 2) AS VARCHAR) AS avg_order_value" + sales, store, id.trim()).getJSONObject(0);
            for (String k : sum.keySet()) row.put(k, sum.get(k));
            for (int type = 1; type <= 2; type++) {
                row.put(type == 1 ? "lens_brands" : "frame_brands", query("SELECT d.brand, COUNT(*) AS count,"
                        + " CAST(ROUND(AVG(d.goodsPrice), 2) AS VARCHAR) AS avg_price FROM tb_ivtsalesdetail d JOIN tb_ivtfather f"
                        + " ON f.ity_id = d.ity_salesid WHERE f.store_id = ? AND f.ity_type = 1 AND f.ity_saleid = ? AND d.goodsType = ?"
                        + " AND d.brand IS NOT NULL GROUP BY d.brand ORDER BY count DESC", store, id.trim(), type));
            }
            out.put(row);
        }
        return reply(out.length() == 0 ? 201 : 200, "success", new JSONArray().put(out));
    }

    /**
     * The bills (tb_ivtfather) with the names the app's wherestr and rows use (order_no, order_time, total_price,
     * paid_amount, pay_status, goods_pinming "a--b", item_count, the member's tel and name): {vip_id (0: any),
     * store_id? (store_scope "group": the store's chain), wherestr?}; data [rows].
     */
    static Object bills(StubServer.Req req) throws Exception {
        StringBuilder sql = new StringBuilder("SELECT * FROM (SELECT f.*, f.ity_Number AS order_no, f.ity_date AS order_time,"
                + " f.ity_logNumber AS total_price, f.ity_paidPrice AS paid_amount, f.ity_unpaidPrice AS unpaid_amount,"
                + " f.ity_status AS pay_status, f.ity_remark AS remark, v.vip_tel, c.customer_name,"
                + " (SELECT LISTAGG(d.goods_pinming, '--') FROM tb_ivtsalesdetail d WHERE d.ity_salesid = f.ity_id) AS goods_pinming,"
                + " (SELECT SUM(d.counts) FROM tb_ivtsalesdetail d WHERE d.ity_salesid = f.ity_id) AS item_count"
                + " FROM tb_ivtfather f LEFT JOIN tb_vip v ON CAST(v.vip_id AS VARCHAR) = f.ity_saleid"
                + " LEFT JOIN tb_customer c ON c.customer_id = v.customer_id) a WHERE 1 = 1");
        List<Object> params = new ArrayList<>();
        String store = req.param("store_id"), vip = req.param("vip_id");
        if (store != null && "group".equals(req.param("store_scope"))) {
            sql.append(" AND a.store_id IN (SELECT store_id FROM tb_store WHERE store_id = ? OR zd_id = (SELECT zd_id FROM tb_store WHERE store_id = ?))");
            params.add(store);
            params.add(store);
        } else if (store != null) {
            sql.append(" AND a.store_id = ?");
            params.add(store);
        }
        if (vip != null && !vip.equals("0")) {
            sql.append(" AND a.ity_saleid = ?");
            params.add(vip);
        }
        String where = req.json.optString("wherestr", "").trim();
        if (!where.isEmpty()) sql.append(where.matches("(?is)(order|limit)\\s.*") ? " " : " AND ").append(where);
        else sql.append(" ORDER BY a.ity_date DESC");
        JSONArray rows = query(sql.toString(), params.toArray());
        return reply(rows.length() == 0 ? 201 : 200, "success", rows);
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
                return reply(201, "success", keys);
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
                sets.add(col + " = " + (type == Types.VARCHAR ? "CAST(" + col + " AS DECIMAL(12, 2))" : col) + " " + inc.group(1) + " ?"); // a text column (vip_yue) as a number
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
