package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * The sale channel: the goods a store sells (browsed by brand, attribute and model, or found by a label's
 * unique code), the degrees of a lens, and the saving of a sale: the bill (tb_ivtfather, ity_type 1), its
 * goods (tb_ivtsalesdetail) and payments (tb_paymathod), the stock lowered and the pieces sold; and loss reports
 * (ity_type 16), which lower the stock once the owner approves them from the QR code's page.
 */
final class SaleApi {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    static final String[] GOODS = {"lens", "frame", "sun", "presbyopic", "contact", "caresolution", "accessory"};
    static final String[] GOODS_ID = {"lens_id", "gframe_id", "sun_id", "presbyopic_id", "contact_id", "caresolution_id", "accessory_id"};
    static final String[] BRAND = {"lens_brand", "gframe_brand", "sun_brand", "presbyopic_brand", "contact_brand", "caresolution_brand", "accessory_brand"};

    static void register() {
        String s = "api.store.example";
        StubServer.route(s + "/jly5.0/php/getGoodsField.do", SaleApi::goodsField);
        StubServer.route(s + "/android/GoodsClassify.do", SaleApi::degrees);
        StubServer.route("glassapi.example/android/GoodsClassify.do", SaleApi::degrees);
        StubServer.route("api.example/android/api4.do", SaleApi::addClass);
        StubServer.route("glassapi.example/jly5.0/newStore/ruku", SaleApi::degreeRows);
        StubServer.route(s + "/jly5.0/newStore/ruku", SaleApi::degreeRows);
        StubServer.route("api.example/jly5.0/newStore/ruku", SaleApi::degreeRows);
        StubServer.route(s + "/android/findbysm.do", SaleApi::findByCode);
        StubServer.route(s + "/android/saveOutBySale.do", SaleApi::saveSale);
        StubServer.route(s + "/android/saveBreak.do", SaleApi::saveBreak);
        StubServer.route("api.example/android/baosun/push", SaleApi::pushBreak);
        StubServer.route("api.example/android/baosun/status", SaleApi::breakStatus);
        StubServer.route("audit.example/mobile/baosun/audit/scan", SaleApi::auditBreak);
        StubServer.route("/android/saveOut.do", SaleApi::saveBill);
        StubServer.route("api.example/android/findIvt.do", SaleApi::bills);
        StubServer.route(s + "/android/StoreNexus.action", req -> group(req, false));
        StubServer.route(s + "/android/return/destOptions", req -> group(req, true));
        StubServer.route("api.shop.example/jly5.0/web/api_addgoods.do", SaleApi::addGoods);
        StubServer.route(s + "/jly5.0/web/api_addgoods.do", SaleApi::addGoods);
        StubServer.route("api.example/v1.0/j5/WeChat/findHeldOrders", SaleApi::heldOrders);
        StubServer.route("api.example/AfterSaleStore/assign", SaleApi::assignAfterSale);
        StubServer.route("/android/php/saleCode", SaleApi::saleCode);
        StubServer.route("api.example/v1.0/j5/WeChat/markHeldPicked", req -> reply(200, "success",
                new JSONArray().put(update("UPDATE tb_heldorder SET picked = 1 WHERE ity_id = ?", req.param("ity_id")))));
    }

    /** The store's stock of one goods type joined with its goods, as one table "g" (the stock's columns win). */
    static String goods(int store, int type) throws Exception {
        String table = "tb_glasses" + GOODS[type - 1] + store, stock = "tb_glassesstock" + store;
        List<String> stockCols = columns(stock);
        StringBuilder cols = new StringBuilder("a.*");
        for (String c : columns(table)) if (!stockCols.contains(c.toLowerCase())) cols.append(", b.").append(c);
        return "(SELECT " + cols + " FROM " + stock + " a JOIN " + table + " b ON a.stock_goodsId = b." + GOODS_ID[type - 1]
                + " WHERE a.stock_type = " + type + " AND a.stock_status = 0) g";
    }

    static List<String> columns(String table) throws Exception {
        JSONArray rows = query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? ORDER BY ORDINAL_POSITION", table);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).getString("COLUMN_NAME"));
        return out;
    }

    static List<String> lower(List<String> names) {
        List<String> out = new ArrayList<>();
        for (String n : names) out.add(n.toLowerCase());
        return out;
    }

    /**
     * {storeId, type, link, select, grderby, obj, sort}: the app's column list over the store's goods of one type,
     * of brand link (if given) and the obj filters (column values; onlyInStock; priceRange "low,high"), grouped by
     * grderby (the other columns take the group's largest value; sumNumbers adds the group's stock as numbers).
     */
    static Object goodsField(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int type = j.getInt("type");
        String select = j.getString("select"), group = j.optString("grderby", "");
        StringBuilder where = new StringBuilder(" WHERE 1 = 1");
        List<Object> values = new ArrayList<>();
        if (!j.optString("link").isEmpty()) {
            where.append(" AND ").append(BRAND[type - 1]).append(" = ?");
            values.add(j.getString("link"));
        }
        JSONObject obj = j.optJSONObject("obj");
        boolean sum = false;
        if (obj != null) {
            for (String k : obj.keySet()) {
                if ("sumNumbers".equals(k)) sum = true;
                else if ("onlyInStock".equals(k)) where.append(" AND numbers > 0");
                else if ("priceRange".equals(k)) {
                    String[] r = obj.getString(k).split(",");
                    where.append(" AND price >= ?");
                    values.add(Double.parseDouble(r[0]));
                    if (r.length > 1 && !r[1].isEmpty()) {
                        where.append(" AND price <= ?");
                        values.add(Double.parseDouble(r[1]));
                    }
                } else if (!"priceSeg".equals(k)) {
                    if (!NAME.matcher(k).matches()) return reply(400, "bad column " + k, null);
                    where.append(" AND ").append(k).append(" = ?");
                    values.add(obj.get(k));
                }
            }
        }
        if (!group.isEmpty()) {
            List<String> keys = lower(Arrays.asList(group.replace(" ", "").split(",")));
            StringBuilder sel = new StringBuilder();
            boolean hasNumbers = false;
            for (String item : select.split(",")) {
                String[] p = item.trim().split("(?i)\\s+as\\s+");
                String alias = p.length > 1 ? p[1].trim() : p[0].trim();
                hasNumbers |= alias.equalsIgnoreCase("numbers");
                if (sel.length() > 0) sel.append(", ");
                sel.append(keys.contains(p[0].trim().toLowerCase()) ? p[0].trim() : "MAX(" + p[0].trim() + ")").append(" AS ").append(alias);
            }
            if (sum && !hasNumbers) sel.append(", SUM(numbers) AS numbers");
            select = sel.toString();
            where.append(" GROUP BY ").append(group);
            if ("az".equals(j.optString("sort"))) where.append(" ORDER BY ").append(group);
        }
        JSONArray rows = query("SELECT " + select + " FROM " + goods(j.getInt("storeId"), type) + where, values.toArray());
        return TableApi.rows(rows);
    }

    /**
     * {type, store_id, stock_id}: the classes of one stock with their numbers and prices, as data [[rows]]: the degrees
     * (degree_cyl) of a lens, reading glasses or contact lens; else the stocks of its model code with their goods, one
     * per colorNumber (frame, sunglasses), caresolution_rule or accessory_size.
     */
    static Object degrees(StubServer.Req req) throws Exception {
        int store = Integer.parseInt(req.param("store_id")), type = Integer.parseInt(req.param("type"));
        JSONArray rows = type != 1 && type != 4 && type != 5 ? query("SELECT * FROM " + goods(store, type) + " WHERE model_code = (SELECT"
                + " model_code FROM tb_glassesstock" + store + " WHERE stock_id = ?) ORDER BY stock_id", req.param("stock_id"))
                : query("SELECT c.*, a.stock_type, a.model_code FROM tb_glassesdegree" + store + " c JOIN tb_glassesstock"
                + store + " a ON a.stock_id = c.stock_id WHERE c.stock_id = ? AND c.degree_status = 0", req.param("stock_id"));
        return reply(rows.length() == 0 ? 201 : 200, "success", new JSONArray().put(rows));
    }

    /**
     * {stock_id, store_id, type, array [{colorNumber | caresolution_rule | accessory_size, price, counts}]}: each a new
     * colour or spec of the stock's goods: a copy of the goods with that value, in a stock of the same model code at the
     * price and counts; 201 (created).
     */
    static synchronized Object addClass(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int store = j.getInt("store_id"), type = j.getInt("type");
        String table = "tb_glasses" + GOODS[type - 1] + store, stockTable = "tb_glassesstock" + store;
        JSONObject stock = query("SELECT * FROM " + stockTable + " WHERE stock_id = ?", j.get("stock_id")).getJSONObject(0);
        JSONObject original = query("SELECT * FROM " + table + " WHERE " + GOODS_ID[type - 1] + " = ?", stock.get("stock_goodsId")).getJSONObject(0);
        stock.remove("stock_id");
        original.remove(GOODS_ID[type - 1]);
        JSONArray items = j.getJSONArray("array");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i), goods = new JSONObject(original.toString());
            for (String k : item.keySet()) if (!k.equals("price") && !k.equals("counts")) goods.put(k, item.get(k));
            insert(stockTable, new JSONObject(stock.toString()).put("stock_goodsId", insert(table, goods)).put("numbers", item.getInt("counts"))
                    .put("price", item.getDouble("price")));
        }
        return reply(201, "created", null);
    }

    /** Degree text "sph,cyl" as numbers, so "-1.00,+0.00" and "-1.00,0.00" are the same degree. */
    static boolean sameDegree(String a, String b) {
        String[] x = a.split(","), y = b.split(",");
        if (x.length != y.length) return false;
        for (int i = 0; i < x.length; i++) {
            try {
                if (Double.parseDouble(x[i].trim()) != Double.parseDouble(y[i].trim())) return false;
            } catch (NumberFormatException e) {
                if (!x[i].trim().equals(y[i].trim())) return false;
            }
        }
        return true;
    }

    /**
     * {stock_id, store_id, type, array [{degree_cyl}]}: for each degree asked, the stock's degree row with the goods'
     * columns (its own price and numbers); a degree the stock does not have gives no row.
     */
    static Object degreeRows(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int store = j.getInt("store_id"), type = j.getInt("type");
        JSONArray rows = query("SELECT g.*, c.degree_id, c.degree_cyl, c.degree_leftAndRight, c.price AS price, c.numbers AS numbers,"
                + " c.orderPrice AS orderPrice FROM " + goods(store, type) + " JOIN tb_glassesdegree" + store
                + " c ON c.stock_id = g.stock_id WHERE g.stock_id = ? AND c.degree_status = 0", j.get("stock_id"));
        JSONArray out = new JSONArray(), asked = j.getJSONArray("array");
        for (int i = 0; i < asked.length(); i++) {
            String want = asked.getJSONObject(i).getString("degree_cyl");
            for (int r = 0; r < rows.length(); r++) {
                JSONObject row = rows.getJSONObject(r);
                if (sameDegree(want, row.getString("degree_cyl"))) out.put(new JSONObject(row.toString()).put("degree_cyl", want));
            }
        }
        return reply(200, "success", out);
    }

    /**
     * {store_id, unicode}: the piece of a label code, as data [goods row with wyminfo (the piece) and unicodestates
     * (its last move)]; 204 when no piece has that code.
     */
    static Object findByCode(StubServer.Req req) throws Exception {
        JSONArray pieces = query("SELECT * FROM tb_unicode WHERE unicode_code = ?", req.param("unicode"));
        if (pieces.length() == 0) return reply(204, "no such code", null);
        JSONObject piece = pieces.getJSONObject(0);
        int store = piece.getInt("store_id"), type = piece.getInt("goodsType");
        JSONArray goods = query("SELECT * FROM " + goods(store, type) + " WHERE stock_id = ?", piece.get("number_id"));
        if (goods.length() == 0) return reply(202, "goods off the shelf", null);
        JSONArray moves = query("SELECT * FROM tb_unicodestates WHERE unicode = ? ORDER BY time DESC, us_id DESC", piece.get("unicode_code"));
        JSONObject row = goods.getJSONObject(0).put("wyminfo", piece)
                .put("unicodestates", moves.length() == 0 ? new JSONObject() : moves.getJSONObject(0));
        return reply(200, "success", new JSONArray().put(row));
    }

    /** Sets the columns of table that obj has (other keys are left out; "" only into text columns); returns the new key. */
    static Object insert(String table, JSONObject obj) throws Exception {
        JSONArray meta = query("SELECT LOWER(COLUMN_NAME) n, DATA_TYPE t FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ?", table);
        java.util.Map<String, String> types = new java.util.HashMap<>();
        for (int i = 0; i < meta.length(); i++) types.put(meta.getJSONObject(i).getString("n"), meta.getJSONObject(i).getString("t"));
        List<String> cols = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String k : obj.keySet()) {
            Object v = obj.get(k);
            String type = types.get(k.toLowerCase());
            if (type == null || v == JSONObject.NULL || v instanceof JSONObject || v instanceof JSONArray) continue;
            if ("".equals(v) && !type.contains("CHAR")) continue;
            if (type.startsWith("TIMESTAMP") && v instanceof Number) v = new java.sql.Timestamp(((Number) v).longValue());
            cols.add(k);
            values.add(v);
        }
        return update("INSERT INTO " + table + " (" + String.join(",", cols) + ") VALUES ("
                + String.join(",", java.util.Collections.nCopies(cols.size(), "?")) + ")", values.toArray());
    }

    /** The sale as the till sends it ({ivtfather, detail, paymathod, array, vip}): a bill of ity_type 1. */
    static Object saveSale(StubServer.Req req) throws Exception {
        req.json.getJSONObject("ivtfather").put("ity_type", 1);
        return saveBill(req);
    }

    /**
     * A bill as the app sends it: {status, ivtfather, detail [goods], paymathod [payments], array [{tb, obj, where}]}.
     * Stores the bill, its goods (tb_ivtorderdetail) and payments, and applies the array's updates (columns the
     * table has, on the app's where). A sale (ity_type 1) lowers each good's stock (and its degree's) and marks its
     * pieces sold, and a member's sale takes its vip.yue off the member's balance and adds its vip.score to the points
     * (with a tb_vipscore row); a return (ity_type 4) given back at once (status 2) puts the returned goods of the sale detail
     * rows (targetUserid) back into stock. data [the bill with ity_id and return_channel].
     */
    static synchronized Object saveBill(StubServer.Req req) throws Exception {
        JSONObject bill = req.json, father = bill.getJSONObject("ivtfather");
        JSONArray detail = bill.optJSONArray("detail");
        int type = father.optInt("ity_type", 1), store = father.getInt("store_id");
        if (type == 20) father.put("ity_Number", "CZ" + new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date())); // a member's recharge: no goods, numbered here
        else if (detail == null || detail.length() == 0) return reply(201, "no goods", null);
        boolean direct = type == 4 && bill.optInt("status") == 2;
        father.put("ity_date", father.optLong("ity_date", System.currentTimeMillis()));
        if (!father.has("ity_glassesNum1")) father.put("ity_glassesNum1", "");
        Object ityId = insert("tb_ivtfather", father);
        father.put("ity_id", ityId);
        for (int i = 0; i < detail.length(); i++) {
            JSONObject d = detail.getJSONObject(i);
            int n = d.optInt("goodsCounts", 1), goodsStore = d.optInt("goods_storeid", store);
            insert("tb_ivtorderdetail", new JSONObject(d.toString()).put("ity_orderid", ityId)
                    .put("send_goods_user_id", d.optString("send_goods_user_id", "")));
            String codes = d.optString("thegoods_user_Name", "");
            if (type == 1) {
                insert("tb_ivtsalesdetail", new JSONObject(d.toString()).put("ity_salesid", ityId).put("counts", n).put("ityd_tuiwei", n + "-0-0"));
                stock(goodsStore, d.optInt("goodsType"), d.optInt("targetUserid"), d.optInt("goodsSeriesid"), -n);
                for (String code : codes.isEmpty() ? new String[0] : codes.split(";")) update("UPDATE tb_unicode SET number_status = 2 WHERE unicode_code = ?", code);
            } else if (direct) {
                JSONArray sold = query("SELECT * FROM tb_ivtorderdetail WHERE ivtorderdetailid = ?", d.optInt("targetUserid"));
                if (sold.length() == 0) continue;
                JSONObject s = sold.getJSONObject(0);
                int from = s.optInt("goods_storeid", store);
                stock(from, s.optInt("goodsType"), s.optInt("targetUserid"), s.optInt("goodsSeriesid"), n);
                for (String code : codes.isEmpty() ? new String[0] : codes.split(";")) piece(code, s, from, father);
            }
        }
        JSONObject vip = bill.optJSONObject("vip");
        if (type == 1 && vip != null && vip.has("yue")) { // the part paid from the member's stored value
            update("UPDATE tb_vip SET vip_yue = CAST(CAST(vip_yue AS DECIMAL(12, 2)) - ? AS VARCHAR) WHERE vip_id = ?", vip.getDouble("yue"), vip.opt("vip_id"));
        }
        if (type == 1 && vip != null && vip.optDouble("score", 0) > 0) { // the points of the paid part, kept as the rest collection keeps them
            update("UPDATE tb_vip SET vip_score = vip_score + ? WHERE vip_id = ?", vip.getDouble("score"), vip.opt("vip_id"));
            insert("tb_vipscore", new JSONObject().put("vip_id", vip.opt("vip_id")).put("vipscore_score", vip.getDouble("score"))
                    .put("vipscore_spend", vip.getDouble("score")).put("vipscore_spendMark", vip.optString("spendMark"))
                    .put("vipscore_time", System.currentTimeMillis()).put("vipscore_status", 0));
        }
        JSONArray pays = bill.optJSONArray("paymathod");
        for (int i = 0; pays != null && i < pays.length(); i++) insert("tb_paymathod", new JSONObject(pays.getJSONObject(i).toString()).put("ity_id", ityId));
        JSONArray changes = bill.optJSONArray("array");
        for (int i = 0; changes != null && i < changes.length(); i++) {
            JSONObject c = changes.getJSONObject(i);
            String table = TableApi.table(c.getString("tb"));
            List<String> known = lower(columns(table)), cols = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            JSONObject obj = c.getJSONObject("obj");
            for (String k : obj.keySet()) {
                if (known.contains(k.toLowerCase())) {
                    cols.add(k + " = ?");
                    values.add(obj.get(k));
                }
            }
            if (!cols.isEmpty()) update("UPDATE " + table + " SET " + String.join(", ", cols) + " " + c.optString("where", ""), values.toArray());
        }
        father.put("return_channel", type != 4 ? "" : direct ? "DIRECT" : "AUDIT");
        return reply(200, "success", new JSONArray().put(type == 1 ? bill : father));
    }

    /**
     * A loss report as the till sends it (a bill of ity_type 16, ity_operatPerson3 98: to audit): stored as saveBill stores
     * a bill, the stock left as it is until the owner approves it; data [the bill with ity_id and audit_pending].
     */
    static Object saveBreak(StubServer.Req req) throws Exception {
        JSONObject saved = (JSONObject) saveBill(req);
        JSONObject bill = saved.has("data") ? saved.getJSONArray("data").getJSONObject(0) : null;
        if (bill != null) bill.put("audit_pending", bill.optInt("ity_operatPerson3") == 98); // the state as stored
        return saved;
    }

    /** {ity_id, ity_Number, store_id, content}: the loss report is pushed to the store's owner (kept in tb_baosun_push). */
    static Object pushBreak(StubServer.Req req) throws Exception {
        JSONArray bill = query("SELECT ity_id FROM tb_ivtfather WHERE ity_id = ? AND store_id = ? AND ity_type = 16",
                req.param("ity_id"), req.param("store_id"));
        if (bill.length() == 0) return reply(201, "报损单不存在", null);
        update("INSERT INTO tb_baosun_push (ity_id, store_id, content, push_time) VALUES (?, ?, ?, CURRENT_TIMESTAMP)",
                req.param("ity_id"), req.param("store_id"), req.param("content"));
        return reply(200, "success", null);
    }

    /** {ity_id}: the loss report's audit, data {approved (ity_operatPerson3 100), rejected (99)}. */
    static Object breakStatus(StubServer.Req req) throws Exception {
        JSONArray bill = query("SELECT ity_operatPerson3 FROM tb_ivtfather WHERE ity_id = ? AND ity_type = 16", req.param("ity_id"));
        if (bill.length() == 0) return reply(201, "报损单不存在", null);
        int state = bill.getJSONObject(0).optInt("ity_operatPerson3");
        return reply(200, "success", new JSONObject().put("approved", state == 100).put("rejected", state == 99));
    }

    /**
     * The page the owner's phone opens from the audit dialog's QR code (?uuid=): the loss report's goods and, while it is
     * to audit, links to approve (agree=1) or reject (agree=0) it. Approved, its goods leave the stock and its receipt
     * joins the till's print queue (tb_docprint "baosun"); rejected, the stock stays.
     */
    static synchronized Object auditBreak(StubServer.Req req) throws Exception {
        JSONArray bills = query("SELECT * FROM tb_ivtfather WHERE ity_uuid = ? AND ity_type = 16", req.param("uuid"));
        if (bills.length() == 0) return "<html><body>报损单不存在</body></html>";
        JSONObject bill = bills.getJSONObject(0);
        Object id = bill.get("ity_id");
        JSONArray lines = query("SELECT * FROM tb_ivtorderdetail WHERE ity_orderid = ? ORDER BY ivtorderdetailid", id);
        int state = bill.optInt("ity_operatPerson3");
        String agree = req.param("agree");
        if (state == 98 && ("1".equals(agree) || "0".equals(agree))) {
            state = "1".equals(agree) ? 100 : 99;
            update("UPDATE tb_ivtfather SET ity_operatPerson3 = ? WHERE ity_id = ?", state, id);
            for (int i = 0; state == 100 && i < lines.length(); i++) {
                JSONObject d = lines.getJSONObject(i);
                stock(d.optInt("goods_storeid", bill.getInt("store_id")), d.optInt("goodsType"), d.optInt("targetUserid"),
                        d.optInt("goodsSeriesid"), -d.optInt("goodsCounts", 1));
            }
            if (state == 100) update("INSERT INTO tb_docprint (doc_type, ity_id, store_id) VALUES ('baosun', ?, ?)", id, bill.get("store_id"));
        }
        StringBuilder page = new StringBuilder("<html><body><h3>报损单 ").append(bill.optString("ity_Number")).append("</h3><ul>");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject d = lines.getJSONObject(i);
            page.append("<li>").append(d.optString("goods_pinming").replace(";", " ").trim()).append(" × ").append(d.optInt("goodsCounts")).append("</li>");
        }
        String link = "scan?uuid=" + java.net.URLEncoder.encode(req.param("uuid"), "UTF-8") + "&amp;agree=";
        page.append("</ul>").append(state == 100 ? "已通过" : state == 99 ? "已驳回"
                : "<a href=\"" + link + "1\">通过</a> <a href=\"" + link + "0\">驳回</a>");
        return page.append("</body></html>").toString();
    }

    /** Moves n of a good into (n > 0) or out of (n < 0) the stock of store: the stock row and, for degree goods, the degree. */
    static void stock(int store, int type, int stockId, int degreeId, int n) throws Exception {
        update("UPDATE tb_glassesstock" + store + " SET numbers = numbers + ? WHERE stock_id = ?", n, stockId);
        if (degreeId > 0 && (type == 1 || type == 4 || type == 5)) {
            update("UPDATE tb_glassesdegree" + store + " SET numbers = numbers + ? WHERE degree_id = ? AND stock_id = ?", n, degreeId, stockId);
        }
    }

    /**
     * A piece (label code) back in stock (number_status 1, moved in). A sold piece is only marked sold (number_status 2):
     * a move out of the store (status 0) is a piece shipped out, which the app's scanners refuse as 已出库.
     */
    static void piece(String code, JSONObject good, int store, JSONObject bill) throws Exception {
        update("UPDATE tb_unicode SET number_status = 1 WHERE unicode_code = ?", code);
        update("INSERT INTO tb_unicodestates (unicode, goodsType, store_id, status, price, user_id, time) VALUES (?, ?, ?, 1, ?, ?, ?)",
                code, good.optInt("goodsType"), store, String.valueOf(good.opt("goodsPrice")), bill.opt("ity_operatPersonId"),
                System.currentTimeMillis());
    }

    /** {store_id}: the store's held orders not taken back yet, each with its order (jsons) as an object. */
    static Object heldOrders(StubServer.Req req) throws Exception {
        JSONArray rows = query("SELECT * FROM tb_heldorder WHERE store_id = ? AND picked = 0 ORDER BY ity_id", req.param("store_id"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.has("jsons")) r.put("jsons", new JSONObject(r.getString("jsons")));
        }
        return rows.length() == 0 ? reply(201, "no held orders", rows) : reply(200, "success", rows);
    }

    /**
     * {post_data: {ity_Number, store_id, ...}}: data {url}, the page of the store's saved sale that its receipt's QR code
     * carries; 201 if the store has no such sale.
     */
    static Object saleCode(StubServer.Req req) throws Exception {
        JSONObject p = req.json.optJSONObject("post_data");
        JSONArray sale = p == null ? new JSONArray() : query("SELECT store_id, ity_Number FROM tb_ivtfather WHERE ity_Number = ?"
                + " AND store_id = ? AND ity_type = 1", p.optString("ity_Number"), p.optString("store_id"));
        if (sale.length() == 0) return reply(201, "no such sale", null);
        JSONObject s = sale.getJSONObject(0);
        return reply(200, "success", new JSONObject().put("url", "http://receipt.example/sale?store_id=" + s.get("store_id")
                + "&ity_Number=" + java.net.URLEncoder.encode(s.getString("ity_Number"), "UTF-8")));
    }

    /** {storeId, orderId, orderNo, vipId, vipTel, category, saleDate, templateCodes}: binds the policies to the sale. */
    static Object assignAfterSale(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        if (query("SELECT ity_id FROM tb_ivtfather WHERE ity_id = ? AND ity_Number = ?", j.opt("orderId"), j.opt("orderNo")).length() == 0) {
            return reply(201, "no such sale", null);
        }
        Object id = update("INSERT INTO tb_aftersale_assign (store_id, order_id, order_no, vip_id, vip_tel, category, template_codes, sale_date)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", j.opt("storeId"), j.opt("orderId"), j.opt("orderNo"), j.optString("vipId"),
                j.optString("vipTel"), j.optString("category"), String.valueOf(j.optJSONArray("templateCodes")), j.optString("saleDate"));
        // Each template's first visit of its triggerDays ("3/7/30": day3, 3 days after the sale); confirming it plans the next.
        java.time.LocalDate sold = j.optString("saleDate").isEmpty() ? java.time.LocalDate.now() : java.time.LocalDate.parse(j.getString("saleDate"));
        JSONArray codes = j.optJSONArray("templateCodes");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONArray t = query("SELECT trigger_days FROM tb_aftersale_template WHERE template_code = ?", codes.optString(i));
            String first = t.length() == 0 ? "" : t.getJSONObject(0).optString("trigger_days").replaceAll("^\\D*(\\d*).*$", "$1");
            if (!first.isEmpty()) update("INSERT INTO tb_aftersale_visit (store_id, order_id, visit_type, plan_date, confirmed, template_code)"
                    + " VALUES (?, ?, ?, ?, 0, ?)", j.opt("storeId"), j.opt("orderId"), "day" + first,
                    java.sql.Date.valueOf(sold.plusDays(Integer.parseInt(first))), codes.optString(i));
        }
        return reply(200, "success", new JSONArray().put(id));
    }

    /**
     * {store_id, vip_id, wherestr (condition, order and limit as the app writes them), target_me, store_scope}: the
     * store's bills with their member, customer, store and cashier (as the sale records read them).
     */
    static Object bills(StubServer.Req req) throws Exception {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT a.*, v.vip_tel, v.vip_type, v.vip_cardId, v.vip_score, v.vip_yue, v.vip_remarks,"
                + " c.customer_id, c.customer_name, c.customer_sex, c.customer_tel, c.customer_idCard, c.customer_age, s.store_name,"
                + " (SELECT store_name FROM tb_store WHERE store_id = a.ity_targetid) ity_targetidname, u.user_realname"
                + " FROM tb_ivtfather a LEFT JOIN tb_vip v ON CAST(v.vip_id AS VARCHAR) = a.ity_saleid"
                + " LEFT JOIN tb_customer c ON c.customer_id = v.customer_id LEFT JOIN tb_store s ON s.store_id = a.store_id"
                + " LEFT JOIN tb_user u ON u.user_id = a.ity_operatPersonId WHERE ");
        if ("1".equals(req.param("target_me"))) {
            sql.append("a.ity_targetid = ? AND ");
            params.add(req.param("store_id"));
        } else if (!"group".equals(req.param("store_scope"))) {
            sql.append("a.store_id = ? AND ");
            params.add(req.param("store_id"));
        }
        String vip = req.param("vip_id");
        if (vip != null && !vip.isEmpty() && !"0".equals(vip)) {
            sql.append("a.ity_saleid = ? AND ");
            params.add(vip);
        }
        JSONArray rows = query(sql.append(req.param("wherestr")).toString(), params.toArray());
        return reply(rows.length() == 0 ? 201 : 200, "success", rows);
    }

    /**
     * {store_id, type, Sheet1 [{goods columns..., price}]}: a new goods series of the store, each row a goods of the
     * type with an empty stock at its price; 201 (created) with data [{stock_id, type}] of the last one. Each goods
     * gets a model code of 12 characters (kind, year, goods number) and its month of upload (yyMM), which the QR code
     * of its labels carries.
     */
    static synchronized Object addGoods(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int store = j.getInt("store_id"), type = j.getInt("type");
        JSONArray sheet = j.getJSONArray("Sheet1");
        Object stockId = null;
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int i = 0; i < sheet.length(); i++) {
            JSONObject row = sheet.getJSONObject(i);
            Object goodsId = insert("tb_glasses" + GOODS[type - 1] + store, row);
            String modelCode = GOODS[type - 1].substring(0, 2).toUpperCase() + today.getYear() + String.format("%06d", goodsId);
            update("UPDATE tb_glasses" + GOODS[type - 1] + store + " SET model_code = ?, first_upload = ? WHERE " + GOODS_ID[type - 1] + " = ?",
                    modelCode, today.format(java.time.format.DateTimeFormatter.ofPattern("yyMM")), goodsId);
            stockId = update("INSERT INTO tb_glassesstock" + store + " (stock_goodsId, stock_type, stock_storeId, stock_wholesalersId,"
                    + " stock_status, stock_warning, numbers, price, orderPrice, model_code, stock_integral, stock_imgPath)"
                    + " VALUES (?, ?, ?, 0, 0, 0, 0, ?, 0, ?, 0, '')", goodsId, type, store, Double.parseDouble(row.optString("price", "0")), modelCode);
        }
        return reply(201, "created", new JSONArray().put(new JSONObject().put("stock_id", stockId).put("type", type)));
    }

    /**
     * {store_id}: the other stores of the store's group (same head office). As return destinations: a list, level 1
     * for the head office, 2 for the others. As the stores whose goods the till may sell: groups {groupname, <name>:
     * [stores]}, "ZD" the head office and "XD" the sister stores.
     */
    static Object group(StubServer.Req req, boolean returns) throws Exception {
        JSONArray rows = query("SELECT s.store_id, s.store_name, s.store_address, s.store_phone, s.zd_id,"
                + " CASE WHEN s.store_id = s.zd_id THEN 1 ELSE 2 END AS level FROM tb_store s JOIN tb_store me ON me.zd_id = s.zd_id"
                + " WHERE me.store_id = ? AND s.store_id <> me.store_id ORDER BY level, s.store_id", req.param("store_id"));
        if (returns) return reply(200, "success", rows);
        JSONObject zd = new JSONObject().put("groupname", "ZD").put("ZD", new JSONArray());
        JSONObject xd = new JSONObject().put("groupname", "XD").put("XD", new JSONArray());
        for (int i = 0; i < rows.length(); i++) (rows.getJSONObject(i).getInt("level") == 1 ? zd.getJSONArray("ZD") : xd.getJSONArray("XD")).put(rows.get(i));
        JSONArray groups = new JSONArray();
        if (zd.getJSONArray("ZD").length() > 0) groups.put(zd);
        if (xd.getJSONArray("XD").length() > 0) groups.put(xd);
        return groups.length() == 0 ? reply(201, "no other stores", groups) : reply(200, "success", groups);
    }
}
