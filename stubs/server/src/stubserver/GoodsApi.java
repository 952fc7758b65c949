package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Goods, stock, stock-in (ruku), pieces (unique codes) and labels. The stock of store S is tb_glassesstock{S}, its
 * goods are in the goods table of the goods type (1 lens ... 7 accessory), the degrees (sphere,cylinder) of lenses,
 * reading glasses and contact lenses in tb_glassesdegree{S}. URLs other parts call too are registered only if no
 * other handler took them.
 */
final class GoodsApi {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final String[] GOODS = {"lens", "frame", "sun", "presbyopic", "contact", "caresolution", "accessory"};
    private static final String[] GOODS_ID = {"lens_id", "gframe_id", "sun_id", "presbyopic_id", "contact_id", "caresolution_id", "accessory_id"};
    private static final String[] BRAND = {"lens_brand", "gframe_brand", "sun_brand", "presbyopic_brand", "contact_brand", "caresolution_brand", "accessory_brand"};

    static void register() {
        StubServer.route("api.opticsstore.example/jly5.0/php/getGoodsField.do", GoodsApi::goodsField);
        StubServer.route("api.opticsstore.example/android/GoodsClassify.do", GoodsApi::degrees);
        StubServer.route("api.example/android/findField.do", GoodsApi::fieldValues);
        StubServer.route("api.example/android/findGoods.do", GoodsApi::findGoods);
        StubServer.route("/android/smruku.action", GoodsApi::ruku);
        StubServer.route("/jly5.0/Bills/saveBillsIn", GoodsApi::billIn);
        shared("/ruku/auth/qrcode", req -> reply(403, "ruku authorization not enabled", null).put("disabled", 1));
        shared("/android/saveOut.do", GoodsApi::saveBill);
        shared("/android/apiBuild.do", GoodsApi::build);
        shared("/android/findbysm.do", GoodsApi::findPiece);
        shared("/jly5.0/Bills/findCommonDetail", GoodsApi::billDetail);
    }

    private static void shared(String path, StubServer.Handler h) {
        StubServer.ROUTES.putIfAbsent(path, h);
    }

    private static boolean degreeType(int type) {
        return type == 1 || type == 4 || type == 5;
    }

    private static String stockJoin(int store, int type) {
        return "tb_glassesstock" + store + " a JOIN tb_glasses" + GOODS[type - 1] + store + " b ON a.stock_goodsId = b."
                + GOODS_ID[type - 1];
    }

    private static String name(String s) {
        if (!NAME.matcher(s).matches()) throw new IllegalArgumentException("bad column " + s);
        return s;
    }

    private static JSONObject rows(JSONArray rows) {
        return rows.length() == 0 ? reply(201, "no data", rows) : reply(200, "success", rows);
    }

    /** " AND col = ?" per member of obj ("numbers" asks for stock above the value). */
    private static String filters(JSONObject obj, List<Object> values) throws Exception {
        StringBuilder sql = new StringBuilder();
        if (obj == null) return "";
        for (String k : obj.keySet()) {
            sql.append(k.equals("numbers") ? " AND a.numbers > ?" : " AND b." + name(k) + " = ?");
            values.add(obj.get(k));
        }
        return sql.toString();
    }

    /**
     * {storeId, type, link, select, grderby, obj}: the app's column list over the store's stock of one goods
     * type, of brand link (if given) and the obj column values, grouped by the app's grderby.
     */
    static Object goodsField(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int type = j.getInt("type");
        List<Object> values = new ArrayList<>();
        values.add(type);
        StringBuilder sql = new StringBuilder("SELECT " + j.getString("select") + " FROM " + stockJoin(j.getInt("storeId"), type)
                + " WHERE a.stock_status = 0 AND a.stock_type = ?");
        if (!j.optString("link").isEmpty()) {
            sql.append(" AND b.").append(BRAND[type - 1]).append(" = ?");
            values.add(j.getString("link"));
        }
        sql.append(filters(j.optJSONObject("obj"), values));
        if (!j.optString("grderby").isEmpty()) sql.append(" GROUP BY ").append(j.getString("grderby"));
        return rows(query(sql.toString(), values.toArray()));
    }

    /** {type, store_id, stock_id}: the degrees of one stock with their numbers, as data [[rows]]. */
    static Object degrees(StubServer.Req req) throws Exception {
        int store = Integer.parseInt(req.param("store_id"));
        JSONArray rows = query("SELECT c.*, a.stock_type, a.model_code FROM tb_glassesdegree" + store + " c JOIN tb_glassesstock"
                + store + " a ON a.stock_id = c.stock_id WHERE c.stock_id = ? AND c.degree_status = 0", req.param("stock_id"));
        return reply(rows.length() == 0 ? 201 : 200, "success", new JSONArray().put(rows));
    }

    /** {type, store_id, field, fieldobj}: the distinct values of one goods field (as "items") among the store's stock. */
    static Object fieldValues(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int type = j.getInt("type");
        List<Object> values = new ArrayList<>();
        values.add(type);
        String field = "b." + name(j.getString("field"));
        return rows(query("SELECT DISTINCT " + field + " AS items FROM " + stockJoin(j.getInt("store_id"), type)
                + " WHERE a.stock_status = 0 AND a.stock_type = ?" + filters(j.optJSONObject("fieldobj"), values)
                + " AND " + field + " IS NOT NULL ORDER BY items", values.toArray()));
    }

    /**
     * {type, store_id, fieldobj, field, limitstr}: the store's stock of one type with its goods' fields (and, for
     * degree goods, one row per degree), filtered by fieldobj and by the search text field (brand or model code).
     */
    static Object findGoods(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int type = j.getInt("type"), store = j.getInt("store_id");
        List<Object> values = new ArrayList<>();
        values.add(type);
        StringBuilder sql = new StringBuilder("SELECT b.*, a.*, a.price AS stock_price");
        if (degreeType(type)) {
            sql.append(", c.degree_id, c.degree_cyl, c.numbers, c.price, c.orderPrice, c.degree_wholesalePrice");
        }
        sql.append(" FROM ").append(stockJoin(store, type));
        if (degreeType(type)) {
            sql.append(" LEFT JOIN tb_glassesdegree").append(store).append(" c ON c.stock_id = a.stock_id AND c.degree_status = 0");
        }
        sql.append(" WHERE a.stock_status = 0 AND a.stock_type = ?").append(filters(j.optJSONObject("fieldobj"), values));
        if (!j.optString("field").isEmpty()) {
            sql.append(" AND (b.").append(BRAND[type - 1]).append(" LIKE ? OR a.model_code LIKE ?)");
            values.add("%" + j.getString("field") + "%");
            values.add("%" + j.getString("field") + "%");
        }
        sql.append(" ORDER BY a.stock_id");
        Matcher m = Pattern.compile("limit\\s+(\\d+)\\s*,\\s*(\\d+)").matcher(j.optString("limitstr"));
        if (m.find()) sql.append(" LIMIT ").append(m.group(2)).append(" OFFSET ").append(m.group(1));
        return rows(query(sql.toString(), values.toArray()));
    }

    /**
     * Stock-in: {arrays: [{stock_id, type, store_id, array: [{counts, price, orderPrice, sph, cyl | colorNumber ...}]}]}.
     * Raises the stock (and the degree, which is made if the stock has none of that sph,cyl) by counts; data gives
     * per stock the degree ids, [{stock_id: [{"sph,cyl": degree_id}]}].
     */
    static Object ruku(StubServer.Req req) throws Exception {
        JSONArray arrays = req.json.getJSONArray("arrays"), data = new JSONArray();
        Connection c = StubServer.db();
        synchronized (c) {
            c.setAutoCommit(false);
            try {
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject g = arrays.getJSONObject(i);
                    int store = g.getInt("store_id"), stock = g.getInt("stock_id");
                    JSONArray ids = new JSONArray(), items = g.getJSONArray("array");
                    for (int k = 0; k < items.length(); k++) {
                        JSONObject it = items.getJSONObject(k);
                        int counts = it.optInt("counts");
                        if (degreeType(g.getInt("type"))) {
                            String cyl = it.getString("sph") + "," + it.getString("cyl");
                            Object id = degreeOf(store, stock, cyl);
                            if (id == null) {
                                id = update("INSERT INTO tb_glassesdegree" + store + " (stock_id, degree_cyl, numbers, price, orderPrice,"
                                        + " degree_leftAndRight, degree_status) VALUES (?, ?, ?, ?, ?, 0, 0)", stock, cyl, counts,
                                        it.optDouble("price", 0), it.optDouble("orderPrice", 0));
                            } else {
                                update("UPDATE tb_glassesdegree" + store + " SET numbers = numbers + ? WHERE degree_id = ?", counts, id);
                            }
                            ids.put(new JSONObject().put(cyl, id));
                        }
                        update("UPDATE tb_glassesstock" + store + " SET numbers = numbers + ? WHERE stock_id = ?", counts, stock);
                    }
                    data.put(new JSONObject().put(String.valueOf(stock), ids));
                }
                c.commit();
            } catch (Exception e) {
                c.rollback();
                return reply(400, String.valueOf(e.getMessage()), null);
            } finally {
                c.setAutoCommit(true);
            }
        }
        return reply(200, "success", data);
    }

    /** The stock's degree of that sph,cyl, compared as numbers ("-1.00,+0.00" is "-1,0"), or null. */
    private static Object degreeOf(int store, int stock, String cyl) throws Exception {
        JSONArray rows = query("SELECT degree_id, degree_cyl FROM tb_glassesdegree" + store + " WHERE stock_id = ?", stock);
        for (int i = 0; i < rows.length(); i++) {
            String[] a = rows.getJSONObject(i).optString("degree_cyl").split(","), b = cyl.split(",");
            if (a.length == 2 && Double.parseDouble(a[0]) == Double.parseDouble(b[0]) && Double.parseDouble(a[1]) == Double.parseDouble(b[1])) {
                return rows.getJSONObject(i).get("degree_id");
            }
        }
        return null;
    }

    /** Inserts the members of obj that are columns of the table (times given as milliseconds become timestamps). */
    private static Object insertKnown(String table, JSONObject obj) throws Exception {
        JSONArray cols = query("SELECT COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE LOWER(TABLE_NAME) = ?", table.toLowerCase());
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < cols.length(); i++) {
            String col = cols.getJSONObject(i).getString("COLUMN_NAME");
            for (String k : obj.keySet()) {
                if (!k.equalsIgnoreCase(col)) continue;
                Object v = obj.get(k);
                if (v == JSONObject.NULL) v = null;
                else if (v instanceof JSONObject || v instanceof JSONArray) v = v.toString();
                else if (v instanceof Number && cols.getJSONObject(i).getString("DATA_TYPE").startsWith("TIMESTAMP")) {
                    v = new java.sql.Timestamp(((Number) v).longValue());
                }
                names.add(col);
                values.add(v);
            }
        }
        if (names.isEmpty()) throw new IllegalArgumentException("nothing to store in " + table);
        return update("INSERT INTO " + table + " (" + String.join(",", names) + ") VALUES ("
                + String.join(",", java.util.Collections.nCopies(names.size(), "?")) + ")", values.toArray());
    }

    /** A bill {ivtfather, detail: [goods]}: stored as tb_ivtfather and its tb_ivtorderdetail rows; data [{ity_id, ity_Number}]. */
    static Object saveBill(StubServer.Req req) throws Exception {
        JSONObject father = req.json.getJSONObject("ivtfather");
        Object id = insertKnown("tb_ivtfather", father);
        JSONArray detail = req.json.optJSONArray("detail");
        for (int i = 0; detail != null && i < detail.length(); i++) {
            insertKnown("tb_ivtorderdetail", detail.getJSONObject(i).put("ity_orderid", id));
        }
        return reply(200, "success", new JSONArray().put(new JSONObject().put("ity_id", id).put("ity_Number", father.optString("ity_Number"))));
    }

    /**
     * {arrays: [{tb, opt: "add", fields...} | {tb, opt: "upt", array: [{fields..., where}]}]}, all or nothing; the app
     * reads 201 as done. The where text runs as the app sends it; a value "col+n" / "col-n" adds to the column.
     */
    static Object build(StubServer.Req req) throws Exception {
        JSONArray arrays = req.json.getJSONArray("arrays");
        Connection c = StubServer.db();
        synchronized (c) {
            c.setAutoCommit(false);
            try {
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject o = arrays.getJSONObject(i);
                    String table = TableApi.table(o.getString("tb"));
                    if ("add".equals(o.optString("opt"))) {
                        insertKnown(table, o);
                        continue;
                    }
                    JSONArray rows = o.getJSONArray("array");
                    for (int r = 0; r < rows.length(); r++) {
                        JSONObject row = rows.getJSONObject(r);
                        List<String> set = new ArrayList<>();
                        List<Object> values = new ArrayList<>();
                        for (String k : row.keySet()) {
                            if (k.equals("where")) continue;
                            Matcher m = Pattern.compile("\\s*" + Pattern.quote(name(k)) + "\\s*([+-])\\s*([0-9.]+)\\s*").matcher(row.optString(k));
                            set.add(m.matches() ? k + " = " + k + " " + m.group(1) + " ?" : k + " = ?");
                            values.add(m.matches() ? Double.valueOf(m.group(2)) : row.get(k));
                        }
                        update("UPDATE " + table + " SET " + String.join(", ", set) + " WHERE " + row.getString("where"), values.toArray());
                    }
                }
                c.commit();
            } catch (Exception e) {
                c.rollback();
                return reply(400, String.valueOf(e.getMessage()), null);
            } finally {
                c.setAutoCommit(true);
            }
        }
        return reply(201, "success", null);
    }

    /**
     * A piece by its unique code {store_id, unicode}: data [goods of the piece + wyminfo (the piece) + unicodestates
     * (its last state)]; 200 when that state is at the asking store, 201 when elsewhere or none, 203 and [null] when
     * the code is unknown.
     */
    static Object findPiece(StubServer.Req req) throws Exception {
        int store = Integer.parseInt(req.param("store_id"));
        String code = req.param("unicode");
        JSONArray found = query("SELECT * FROM tb_unicode WHERE unicode_code = ?", code);
        if (found.length() == 0) found = query("SELECT * FROM tb_contactunicode WHERE unicode_code = ?", code);
        if (found.length() == 0) return reply(203, "unknown code", new JSONArray().put(JSONObject.NULL));
        JSONObject piece = found.getJSONObject(0);
        int type = piece.getInt("goodsType");
        String sql = "SELECT b.*, a.*, a.price AS stock_price" + (degreeType(type) ? ", c.*" : "") + " FROM " + stockJoin(store, type)
                + (degreeType(type) ? " JOIN tb_glassesdegree" + store + " c ON c.stock_id = a.stock_id WHERE c.degree_id = ?" : " WHERE a.stock_id = ?");
        JSONArray goods = query(sql, piece.get("number_id"));
        JSONObject data = goods.length() > 0 ? goods.getJSONObject(0) : new JSONObject();
        JSONArray states = query("SELECT * FROM tb_unicodestates WHERE unicode = ? ORDER BY time DESC, us_id DESC LIMIT 1", code);
        JSONObject state = states.length() > 0 ? states.getJSONObject(0) : new JSONObject();
        data.put("stock_type", type).put("wyminfo", piece).put("unicodestates", state);
        return reply(state.optInt("store_id") == store ? 200 : 201, "success", new JSONArray().put(data));
    }

    private static JSONObject bill(String uuid, int store) throws Exception {
        JSONArray f = query("SELECT f.*, s.store_name, s.store_address, t.store_name AS ity_targetidname FROM tb_ivtfather f"
                + " LEFT JOIN tb_store s ON s.store_id = f.store_id LEFT JOIN tb_store t ON t.store_id = f.ity_targetid"
                + " WHERE f.ity_uuid = ? AND (f.ity_targetid = ? OR f.store_id = ?)", uuid, store, store);
        return f.length() == 0 ? null : f.getJSONObject(0);
    }

    /** An outbound or transfer bill {ity_uuid, store_id} as data {ivt, goodsArr} (brand;model;style of the goods split). */
    static Object billDetail(StubServer.Req req) throws Exception {
        JSONObject ivt = bill(req.param("ity_uuid"), Integer.parseInt(req.param("store_id")));
        if (ivt == null) return reply(201, "no such bill", null);
        JSONArray goods = query("SELECT *, good_danjia AS alreadyPrice FROM tb_ivtorderdetail WHERE ity_orderid = ?", ivt.get("ity_id"));
        for (int i = 0; i < goods.length(); i++) {
            String[] p = goods.getJSONObject(i).optString("goods_pinming").split(";");
            for (int k = 0; k < 3 && k < p.length; k++) goods.getJSONObject(i).put(new String[]{"brand", "model", "style"}[k], p[k]);
        }
        return reply(200, "success", new JSONObject().put("ivt", ivt).put("goodsArr", goods));
    }

    /**
     * Takes an outbound or transfer bill sent to this store {store_id, ity_uuid, user_id} into stock: its goods (stock
     * or degree ids of this store) go up, the bill is marked received (ity_operatPerson3 101) and a stock-in bill
     * (ity_type 2) is stored; data {ity_Number} of that. 202 if the bill is not this store's or already received.
     */
    static Object billIn(StubServer.Req req) throws Exception {
        int store = Integer.parseInt(req.param("store_id"));
        JSONObject ivt = bill(req.param("ity_uuid"), store);
        if (ivt == null || ivt.optInt("ity_targetid") != store) return reply(202, "not a bill to this store", null);
        if (!"100".equals(ivt.optString("ity_operatPerson3"))) return reply(202, "bill already taken into stock", null);
        JSONArray goods = query("SELECT * FROM tb_ivtorderdetail WHERE ity_orderid = ?", ivt.get("ity_id"));
        int total = 0;
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.getJSONObject(i);
            int n = g.getInt("goodsCounts");
            String stock = "tb_glassesstock" + store;
            if (degreeType(g.getInt("goodsType"))) {
                update("UPDATE tb_glassesdegree" + store + " SET numbers = numbers + ? WHERE degree_id = ?", n, g.get("goodsSeriesid"));
                update("UPDATE " + stock + " SET numbers = numbers + ? WHERE stock_id = (SELECT stock_id FROM tb_glassesdegree"
                        + store + " WHERE degree_id = ?)", n, g.get("goodsSeriesid"));
            } else {
                update("UPDATE " + stock + " SET numbers = numbers + ? WHERE stock_id = ?", n, g.get("goodsSeriesid"));
            }
            total += n;
        }
        update("UPDATE tb_ivtfather SET ity_operatPerson3 = '101' WHERE ity_id = ?", ivt.get("ity_id"));
        String number = "RK" + ivt.optString("ity_Number");
        insertKnown("tb_ivtfather", new JSONObject().put("ity_Number", number).put("ity_type", 2).put("store_id", store)
                .put("ity_operatPerson1", String.valueOf(total)).put("ity_operatPersonId", req.param("user_id"))
                .put("ity_date", System.currentTimeMillis()).put("ity_remark", ivt.optString("ity_Number")));
        return reply(200, "success", new JSONObject().put("ity_Number", number));
    }
}
