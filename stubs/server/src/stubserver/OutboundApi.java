package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Outbound orders, transfers and the bills centre: the store friends to ship to, goods by their label code, the
 * bill lists and details, saving an outbound (stock lowered in the sending store) and voiding a bill (stock put
 * back; the receiving store takes a bill in with GoodsApi's saveBillsIn). Bills are rows of tb_ivtfather with
 * their goods in tb_ivtorderdetail; goods and stock tables carry the store id (tb_glassesstock1 ...).
 */
final class OutboundApi {
    /** Goods tables by stock_type - 1, with their key columns. */
    private static final String[] GOODS = {"glasseslens", "glassesframe", "glassessun", "glassespresbyopic",
            "glassescontact", "glassescaresolution", "glassesaccessory"};
    private static final String[] GOODS_ID = {"lens_id", "gframe_id", "sun_id", "presbyopic_id", "contact_id",
            "caresolution_id", "accessory_id"};
    /** Names joined to every bill row. */
    private static final String BILL = "SELECT a.*, (SELECT store_name FROM tb_store WHERE store_id = a.store_id) store_name,"
            + " (SELECT store_address FROM tb_store WHERE store_id = a.store_id) store_address,"
            + " (SELECT store_NO FROM tb_store WHERE store_id = a.store_id) out_store_no,"
            + " (SELECT store_name FROM tb_store WHERE store_id = a.ity_targetid) ity_targetidname,"
            + " (SELECT store_NO FROM tb_store WHERE store_id = a.ity_targetid) target_store_no,"
            + " (SELECT store_phone FROM tb_store WHERE store_id = a.ity_targetid) target_store_phone,"
            + " (SELECT store_address FROM tb_store WHERE store_id = a.ity_targetid) target_store_address,"
            + " (SELECT user_realname FROM tb_user WHERE user_id = a.ity_operatPerson2) ity_operatPerson2name"
            + " FROM tb_ivtfather a";

    static void register() {
        StubServer.route("/android/findStoreFriend.do", OutboundApi::storeFriends);
        StubServer.route("/android/findbysm.do", OutboundApi::goodsByCode);
        StubServer.route("/android/findIvt.do", OutboundApi::bills);
        StubServer.route("/android/getList.action", OutboundApi::list);
        StubServer.route("/android/findByUnionTable.do", OutboundApi::unionTable);
        StubServer.route("/android/updateIvt.do", OutboundApi::updateBills);
        StubServer.route("/jly5.0/Bills/saveAllotOut", OutboundApi::saveOut);
        StubServer.route("/jly5.0/Bills/findCommonDetail", OutboundApi::billDetail);
    }

    /** {store_id, zd_id}: data [{zd: the head store, zyd: the other stores of the group, storefriend: friends}]. */
    static Object storeFriends(StubServer.Req req) throws Exception {
        int store = Integer.parseInt(req.param("store_id")), head = Integer.parseInt(req.param("zd_id"));
        JSONObject data = new JSONObject()
                .put("zd", query("SELECT * FROM tb_store WHERE store_id = ? AND store_id <> ?", head, store))
                .put("zyd", query("SELECT * FROM tb_store WHERE zd_id = ? AND store_id NOT IN (?, ?)", head, head, store))
                .put("storefriend", query("SELECT f.*, s.store_id, s.store_name, s.store_address, s.zd_id FROM tb_storefriend f"
                        + " LEFT JOIN tb_store s ON s.store_id = f.sts_storeid WHERE f.store_id = ?", store));
        return reply(200, "success", new JSONArray().put(data));
    }

    /**
     * {store_id, unicode}: the goods of a label code in that store, with wyminfo (the code) and unicodestates (its last move).
     * An unknown code: 201 with no data, which glassapi.example's readers take as not found; api.shop.example's take 201 as found, so 204 there.
     */
    static Object goodsByCode(StubServer.Req req) throws Exception {
        int store = Integer.parseInt(req.param("store_id"));
        JSONArray codes = query("SELECT * FROM tb_unicode WHERE unicode_code = ?", req.param("unicode"));
        if (codes.length() == 0) return reply("api.shop.example".equals(req.host) ? 204 : 201, "no such code", new JSONArray());
        JSONObject code = codes.getJSONObject(0);
        int type = code.getInt("goodsType");
        JSONObject goods;
        if (type == 1 || type == 4 || type == 5) {
            JSONObject degree = query("SELECT * FROM tb_glassesdegree" + store + " WHERE degree_id = ?", code.get("number_id")).getJSONObject(0);
            goods = merge(goodsOfStock(store, degree.getInt("stock_id")), degree);
        } else {
            goods = goodsOfStock(store, code.getInt("number_id"));
        }
        JSONArray moves = query("SELECT * FROM tb_unicodestates WHERE unicode = ? ORDER BY us_id DESC", req.param("unicode"));
        goods.put("wyminfo", code).put("unicodestates", moves.length() == 0 ? new JSONObject() : moves.getJSONObject(0));
        return reply(200, "success", new JSONArray().put(goods));
    }

    /**
     * {store_id, wherestr (condition, order and limit as the app writes them), target_me, store_scope, brand/model}:
     * the bills of the store (or sent to it with target_me; store_scope "group" leaves the store to wherestr).
     */
    static Object bills(StubServer.Req req) throws Exception {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder(BILL).append(" WHERE ");
        if ("1".equals(req.param("target_me"))) {
            sql.append("a.ity_targetid = ? AND ");
            params.add(req.param("store_id"));
        } else if (!"group".equals(req.param("store_scope"))) {
            sql.append("a.store_id = ? AND ");
            params.add(req.param("store_id"));
        }
        String word = req.param("brand");
        if (word != null && !word.isEmpty()) {
            sql.append("EXISTS (SELECT 1 FROM tb_ivtorderdetail d WHERE d.ity_orderid = a.ity_id AND d.goods_pinming LIKE ?) AND ");
            params.add("%" + word + "%");
        }
        JSONArray rows = query(sql.append(req.param("wherestr")).toString(), params.toArray());
        return reply(rows.length() == 0 ? 201 : 200, "success", rows);
    }

    /**
     * {array: [{tb, id}, {tb, id, fid} ...], select, where, limit}: the first table with each further one joined on
     * its fid = the first one's id; detail rows of bills get their goods (from the stock of goods_storeid).
     */
    static Object list(StubServer.Req req) throws Exception {
        JSONArray tables = req.json.getJSONArray("array");
        JSONObject first = tables.getJSONObject(0);
        String main = TableApi.table(first.getString("tb"));
        StringBuilder sql = new StringBuilder("SELECT ").append(req.json.optString("select", "*")).append(" FROM ").append(main);
        for (int i = 1; i < tables.length(); i++) {
            JSONObject t = tables.getJSONObject(i);
            String name = TableApi.table(t.getString("tb"));
            sql.append(" LEFT JOIN ").append(name).append(" ON ").append(name).append('.').append(column(t.getString("fid")))
                    .append(" = ").append(main).append('.').append(column(first.getString("id")));
        }
        String limit = req.json.optString("limit", "");
        JSONArray rows = query(sql.append(' ').append(req.json.optString("where", ""))
                .append(limit.isEmpty() ? "" : " LIMIT " + limit).toString());
        for (int i = 0; i < rows.length(); i++) withGoods(rows.getJSONObject(i));
        return reply(rows.length() == 0 ? 201 : 200, "success", rows);
    }

    /** {tbJarr: [{tb, alias}, {tb, alias, index, id, union_id} ...], select, where}: each table joined to tbJarr[index]. */
    static Object unionTable(StubServer.Req req) throws Exception {
        JSONArray tables = req.json.getJSONArray("tbJarr");
        JSONObject first = tables.getJSONObject(0);
        StringBuilder sql = new StringBuilder("SELECT ").append(req.json.getString("select")).append(" FROM ")
                .append(TableApi.table(first.getString("tb"))).append(' ').append(column(first.getString("alias")));
        for (int i = 1; i < tables.length(); i++) {
            JSONObject t = tables.getJSONObject(i);
            String alias = column(t.getString("alias"));
            sql.append(" JOIN ").append(TableApi.table(t.getString("tb"))).append(' ').append(alias).append(" ON ")
                    .append(alias).append('.').append(column(t.getString("id"))).append(" = ")
                    .append(column(tables.getJSONObject(t.getInt("index")).getString("alias"))).append('.')
                    .append(column(t.getString("union_id")));
        }
        JSONArray rows = query(sql.append(' ').append(req.json.optString("where", "")).toString());
        return reply(rows.length() == 0 ? 201 : 200, "success", rows);
    }

    /**
     * {array: [{tb, obj, where, status}]}: sets obj on the rows of where; on bills, status 0 puts their goods back
     * into the sending store's stock and status 1 takes received goods out again (2: no stock change). 201 is done.
     */
    static Object updateBills(StubServer.Req req) throws Exception {
        JSONArray array = req.json.getJSONArray("array");
        synchronized (StubServer.db()) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject u = array.getJSONObject(i);
                String table = TableApi.table(u.getString("tb"));
                int status = u.optInt("status", 2);
                if (table.equals("tb_ivtfather") && status != 2) {
                    for (Object id : ids(query("SELECT ity_id FROM tb_ivtfather " + u.getString("where")))) {
                        moveStock(id, status == 0 ? 1 : -1);
                    }
                }
                set(table, u.getJSONObject("obj"), u.getString("where"));
            }
        }
        return reply(201, "success", new JSONArray());
    }

    /**
     * The outbound ("chukuJson"): {status, ivtfather, detail, paymathod, array, savearray}. Stores the bill and its
     * goods, lowers the stock of goods_storeid when status is 0, records the code moves (savearray), applies the
     * source order's updates (array) and stores the payments. data [{ity_id, ity_Number}].
     */
    static Object saveOut(StubServer.Req req) throws Exception {
        JSONObject out = req.json;
        JSONArray detail = out.getJSONArray("detail");
        if (detail.length() == 0) return reply(201, "no goods", new JSONArray());
        JSONObject father = out.getJSONObject("ivtfather");
        synchronized (StubServer.db()) {
            Object id = insert("tb_ivtfather", father);
            for (int i = 0; i < detail.length(); i++) insert("tb_ivtorderdetail", detail.getJSONObject(i).put("ity_orderid", id));
            if (out.optInt("status", 1) == 0) moveStock(id, -1);
            JSONArray saves = out.optJSONArray("savearray");
            for (int i = 0; saves != null && i < saves.length(); i++) {
                JSONObject s = saves.getJSONObject(i);
                insert(TableApi.table(s.getString("tb")), s);
            }
            JSONArray array = out.optJSONArray("array");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject u = array.getJSONObject(i);
                set(TableApi.table(u.getString("tb")), u.getJSONObject("obj"), u.getString("where"));
            }
            JSONArray pays = out.optJSONArray("paymathod");
            for (int i = 0; pays != null && i < pays.length(); i++) insert("tb_paymathod", pays.getJSONObject(i).put("ity_id", id));
            return reply(200, "success", new JSONArray().put(new JSONObject().put("ity_id", id).put("ity_Number", father.optString("ity_Number"))));
        }
    }

    /** {ity_uuid, store_id}: data {ivt: the bill with its store names, goodsArr: its goods with brand, model, style}. */
    static Object billDetail(StubServer.Req req) throws Exception {
        JSONArray bills = query(BILL + " WHERE a.ity_uuid = ?", req.param("ity_uuid"));
        if (bills.length() == 0) return reply(201, "no such bill", null);
        JSONObject ivt = bills.getJSONObject(0);
        if (ivt.has("ity_date")) ivt.put("ity_date", dateText(ivt.getLong("ity_date"))); // the scan screen shows it as it comes
        JSONArray goods = query("SELECT * FROM tb_ivtorderdetail WHERE ity_orderid = ?", ivt.get("ity_id"));
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.getJSONObject(i);
            String[] name = (g.optString("goods_pinming", "") + ";;;").split(";", -1);
            g.put("brand", name[0]).put("model", name[1]).put("style", name[2]);
        }
        return reply(200, "success", new JSONObject().put("ivt", ivt).put("goodsArr", goods));
    }

    /** Adds sign x goodsCounts of each goods line of the bill to the stock (and degree) of its goods_storeid. */
    private static void moveStock(Object billId, int sign) throws Exception {
        JSONArray lines = query("SELECT * FROM tb_ivtorderdetail WHERE ity_orderid = ?", billId);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            int store = l.getInt("goods_storeid"), n = sign * l.getInt("goodsCounts"), type = l.optInt("goodsType");
            update("UPDATE tb_glassesstock" + store + " SET numbers = numbers + ? WHERE stock_id = ?", n, l.get("targetUserid"));
            if ((type == 1 || type == 4 || type == 5) && columns("tb_glassesdegree" + store).containsKey("numbers")) {
                update("UPDATE tb_glassesdegree" + store + " SET numbers = numbers + ? WHERE degree_id = ?", n, l.get("goodsSeriesid"));
            }
        }
    }

    /** The goods and stock row of a stock id of the store (stock columns win). */
    private static JSONObject goodsOfStock(int store, int stockId) throws Exception {
        JSONObject stock = query("SELECT * FROM tb_glassesstock" + store + " WHERE stock_id = ?", stockId).getJSONObject(0);
        int t = stock.getInt("stock_type") - 1;
        JSONArray goods = query("SELECT * FROM tb_" + GOODS[t] + store + " WHERE " + GOODS_ID[t] + " = ?", stock.get("stock_goodsId"));
        return merge(goods.length() == 0 ? new JSONObject() : goods.getJSONObject(0), stock);
    }

    /** A goods line of a bill with its goods' columns added (the line's own values kept). */
    private static void withGoods(JSONObject row) throws Exception {
        if (!row.has("targetUserid") || !row.has("goods_storeid")) return;
        int store = row.getInt("goods_storeid");
        if (query("SELECT stock_id FROM tb_glassesstock" + store + " WHERE stock_id = ?", row.get("targetUserid")).length() == 0) return;
        JSONObject goods = goodsOfStock(store, row.getInt("targetUserid"));
        for (String k : goods.keySet()) if (!row.has(k)) row.put(k, goods.get(k));
    }

    /** A stored time as the app's screens and receipts show it, "yyyy-MM-dd HH:mm:ss". */
    static String dateText(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
    }

    private static JSONObject merge(JSONObject base, JSONObject over) throws Exception {
        for (String k : over.keySet()) base.put(k, over.get(k));
        return base;
    }

    private static List<Object> ids(JSONArray rows) throws Exception {
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) ids.add(rows.getJSONObject(i).get("ity_id"));
        return ids;
    }

    /** UPDATE table SET obj WHERE (the app's where text); a value like "printCounts+1" adds to the column. */
    private static void set(String table, JSONObject obj, String where) throws Exception {
        Map<String, String> cols = columns(table);
        List<String> sets = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String k : obj.keySet()) {
            if (!cols.containsKey(k.toLowerCase(Locale.ROOT))) continue;
            sets.add(column(k) + " = ?");
            values.add(value(cols.get(k.toLowerCase(Locale.ROOT)), obj.get(k)));
        }
        if (sets.isEmpty()) return;
        String w = where.trim();
        update("UPDATE " + table + " SET " + String.join(", ", sets) + (w.regionMatches(true, 0, "where", 0, 5) ? " " : " WHERE ") + w,
                values.toArray());
    }

    /** Inserts the object's keys that are columns of the table; returns the new key. */
    private static Object insert(String table, JSONObject obj) throws Exception {
        Map<String, String> cols = columns(table);
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String k : obj.keySet()) {
            String type = cols.get(k.toLowerCase(Locale.ROOT));
            if (type == null) continue;
            names.add(column(k));
            values.add(value(type, obj.get(k)));
        }
        return update("INSERT INTO " + table + " (" + String.join(",", names) + ") VALUES ("
                + String.join(",", java.util.Collections.nCopies(names.size(), "?")) + ")", values.toArray());
    }

    /** A JSON value for a column of the type: times given as epoch milliseconds, "" as null for non-text columns. */
    private static Object value(String type, Object v) {
        if (v == JSONObject.NULL) return null;
        if (v instanceof JSONObject || v instanceof JSONArray) return v.toString();
        if (!type.contains("CHAR") && "".equals(v)) return null;
        if (type.startsWith("TIMESTAMP") && v instanceof Number) return new Timestamp(((Number) v).longValue());
        return v;
    }

    /** Column name to its data type, keyed in lower case. */
    private static Map<String, String> columns(String table) throws Exception {
        JSONArray rows = query("SELECT COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE LOWER(TABLE_NAME) = ?",
                table.toLowerCase(Locale.ROOT));
        Map<String, String> cols = new TreeMap<>();
        for (int i = 0; i < rows.length(); i++) {
            cols.put(rows.getJSONObject(i).getString("COLUMN_NAME").toLowerCase(Locale.ROOT), rows.getJSONObject(i).getString("DATA_TYPE"));
        }
        return cols;
    }

    private static String column(String name) {
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("bad name " + name);
        return name;
    }
}
