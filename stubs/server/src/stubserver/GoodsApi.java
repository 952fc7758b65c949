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
 * reading glasses and contact lenses in tb_glassesdegree{S}.
 */
final class GoodsApi {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    static void register() {
        StubServer.route("api.opticsstore.example/jly5.0/php/getGoodsField.do", GoodsApi::goodsField);
        StubServer.route("api.opticsstore.example/android/GoodsClassify.do", SaleApi::degrees);
        StubServer.route("/android/findField.do", GoodsApi::fieldValues);
        StubServer.route("/android/findGoods.do", GoodsApi::findGoods);
        StubServer.route("/android/smruku.action", GoodsApi::ruku);
        StubServer.route("/jly5.0/Bills/saveBillsIn", GoodsApi::billIn);
    }

    private static boolean degreeType(int type) {
        return type == 1 || type == 4 || type == 5;
    }

    private static String stockJoin(int store, int type) {
        return "tb_glassesstock" + store + " a JOIN tb_glasses" + SaleApi.GOODS[type - 1] + store + " b ON a.stock_goodsId = b."
                + SaleApi.GOODS_ID[type - 1];
    }

    private static String name(String s) {
        if (!NAME.matcher(s).matches()) throw new IllegalArgumentException("bad column " + s);
        return s;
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
            sql.append(" AND b.").append(SaleApi.BRAND[type - 1]).append(" = ?");
            values.add(j.getString("link"));
        }
        sql.append(filters(j.optJSONObject("obj"), values));
        if (!j.optString("grderby").isEmpty()) sql.append(" GROUP BY ").append(j.getString("grderby"));
        return TableApi.rows(query(sql.toString(), values.toArray()));
    }

    /** {type, store_id, field, fieldobj}: the distinct values of one goods field (as "items") among the store's stock. */
    static Object fieldValues(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int type = j.getInt("type");
        List<Object> values = new ArrayList<>();
        values.add(type);
        String field = "b." + name(j.getString("field"));
        return TableApi.rows(query("SELECT DISTINCT " + field + " AS items FROM " + stockJoin(j.getInt("store_id"), type)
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
        if ("1".equals(j.optString("onlyInStock"))) sql.append(degreeType(type) ? " AND c.numbers > 0" : " AND a.numbers > 0");
        if (!j.optString("field").isEmpty()) {
            sql.append(" AND (b.").append(SaleApi.BRAND[type - 1]).append(" LIKE ? OR a.model_code LIKE ?)");
            values.add("%" + j.getString("field") + "%");
            values.add("%" + j.getString("field") + "%");
        }
        sql.append(" ORDER BY a.stock_id");
        Matcher m = Pattern.compile("limit\\s+(\\d+)\\s*,\\s*(\\d+)").matcher(j.optString("limitstr"));
        if (m.find()) sql.append(" LIMIT ").append(m.group(2)).append(" OFFSET ").append(m.group(1));
        return TableApi.rows(query(sql.toString(), values.toArray()));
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

    /** The stock's degree of that sph,cyl ("-1.00,+0.00" is "-1,0"), or null. */
    private static Object degreeOf(int store, int stock, String cyl) throws Exception {
        JSONArray rows = query("SELECT degree_id, degree_cyl FROM tb_glassesdegree" + store + " WHERE stock_id = ?", stock);
        for (int i = 0; i < rows.length(); i++) {
            if (SaleApi.sameDegree(rows.getJSONObject(i).optString("degree_cyl"), cyl)) return rows.getJSONObject(i).get("degree_id");
        }
        return null;
    }

    /**
     * Takes a bill sent to this store {store_id, ity_uuid, user_id} into stock: each goods line (its model code
     * ity_rackingNumber, for degree goods the sender's degree goodsSeriesid) raises this store's stock of that model
     * (and degree, made if missing); the bill becomes received (ity_operatPerson3 101) and a stock-in bill (ity_type 2)
     * is stored, data {ity_Number} of it. Lines of goods this store has no stock of come back in failedItems (all of
     * them: data.error, nothing taken in). 202 if the bill is not sent (100) to this store.
     */
    static synchronized Object billIn(StubServer.Req req) throws Exception {
        int store = Integer.parseInt(req.param("store_id"));
        JSONArray bills = query("SELECT * FROM tb_ivtfather WHERE ity_uuid = ?", req.param("ity_uuid"));
        JSONObject bill = bills.length() == 0 ? null : bills.getJSONObject(0);
        if (bill == null || bill.optInt("ity_targetid") != store) return reply(202, "非本店单据，不能入库", null);
        if (bill.optInt("ity_operatPerson3") != 100) return reply(202, "该单据已入库", null);
        JSONArray lines = query("SELECT * FROM tb_ivtorderdetail WHERE ity_orderid = ?", bill.get("ity_id")), failed = new JSONArray();
        List<Object[]> moves = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            int type = l.getInt("goodsType"), n = l.getInt("goodsCounts");
            JSONArray here = query("SELECT stock_id FROM tb_glassesstock" + store + " WHERE model_code = ? AND stock_type = ?",
                    l.optString("ity_rackingNumber"), type);
            if (here.length() == 0) {
                failed.put(l.put("reason", "本店无此商品"));
                continue;
            }
            String cyl = degreeType(type) ? query("SELECT degree_cyl FROM tb_glassesdegree" + l.getInt("goods_storeid")
                    + " WHERE degree_id = ?", l.get("goodsSeriesid")).getJSONObject(0).getString("degree_cyl") : null;
            moves.add(new Object[]{here.getJSONObject(0).getInt("stock_id"), cyl, n});
            total += n;
        }
        if (total == 0 && failed.length() > 0) {
            return reply(200, "nothing taken into stock", new JSONObject().put("error", true)).put("failedItems", failed);
        }
        for (Object[] m : moves) {
            int stock = (Integer) m[0], n = (Integer) m[2];
            if (m[1] != null) {
                Object degree = degreeOf(store, stock, (String) m[1]);
                if (degree == null) update("INSERT INTO tb_glassesdegree" + store + " (stock_id, degree_cyl, numbers, degree_status) VALUES (?, ?, ?, 0)", stock, m[1], n);
                else update("UPDATE tb_glassesdegree" + store + " SET numbers = numbers + ? WHERE degree_id = ?", n, degree);
            }
            update("UPDATE tb_glassesstock" + store + " SET numbers = numbers + ? WHERE stock_id = ?", n, stock);
        }
        update("UPDATE tb_ivtfather SET ity_operatPerson3 = 101 WHERE ity_id = ?", bill.get("ity_id"));
        String number = "RK" + bill.optString("ity_Number");
        SaleApi.insert("tb_ivtfather", new JSONObject().put("ity_Number", number).put("ity_type", 2).put("store_id", store)
                .put("ity_operatPerson1", String.valueOf(total)).put("ity_operatPersonId", req.param("user_id"))
                .put("ity_date", new java.sql.Timestamp(System.currentTimeMillis())).put("ity_remark", bill.optString("ity_Number")));
        JSONObject out = reply(200, "success", new JSONObject().put("ity_Number", number));
        return failed.length() == 0 ? out : out.put("failedItems", failed);
    }
}
