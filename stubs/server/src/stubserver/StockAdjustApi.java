package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Stock adjustment and warnings: a piece found by its unique code, adjustments written to the stock rows
 * (behind the boss's stock-in authorisation when the store has it on: tb_store.ruku_auth), negative stock,
 * the store's brands and goods, warning levels per stock row and per degree cell, expiry warnings, and the
 * authorisation QR flow (/ruku/auth/confirm is what the boss's phone opens from the QR code).
 * Goods, stock and degree tables carry the store id (tb_glassesstock1 ... for store 1).
 */
final class StockAdjustApi {
    /** Per stock_type 1..7: goods table, key, brand, model (the app's field name), colour, material. */
    private static final String[][] GOODS = {
            {"glasseslens", "lens_id", "lens_brand", "lens_model", "lens_colorFilm", "lens_material"},
            {"glassesframe", "gframe_id", "gframe_brand", "gframe_style", "colorNumber", "gframe_material"},
            {"glassessun", "sun_id", "sun_brand", "sun_style", "colorNumber", "sun_material"},
            {"glassespresbyopic", "presbyopic_id", "presbyopic_brand", "presbyopic_style", "presbyopic_colorNumber",
                    "presbyopic_frameMaterial"},
            {"glassescontact", "contact_id", "contact_brand", "contact_model", "NULL", "contact_material"},
            {"glassescaresolution", "caresolution_id", "caresolution_brand", "caresolution_model", "NULL",
                    "caresolution_material"},
            {"glassesaccessory", "accessory_id", "accessory_brand", "accessory_model", "NULL", "accessory_material"}};
    /** A degree cell's stock. */
    private static final String DEGREE_NUMBERS = "coalesce(d.numbers, 0)";

    static void register() {
        StubServer.route("/wechat/Goods/findBySmForAdjust", StockAdjustApi::findBySm);
        StubServer.route("/wechat/WeChat/saveStockAdjust.do", StockAdjustApi::saveAdjust);
        StubServer.route("/wechat/WeChat/negativeStockSummary.do", StockAdjustApi::negativeSummary);
        StubServer.route("/wechat/WeChat/negativeDegreeCells.do", StockAdjustApi::negativeCells);
        StubServer.route("/jly5.0/Goods/findStoreBrand.do", StockAdjustApi::storeBrands);
        StubServer.route("/jly5.0/Goods/findGoodsList.do", StockAdjustApi::goodsList);
        StubServer.route("/jly5.0/Goods/findGoodsDegree.do", StockAdjustApi::goodsDegrees);
        StubServer.route("/jly5.0/Goods/setStockWarning.do", StockAdjustApi::setStockWarning);
        StubServer.route("/jly5.0/Goods/setDegreeWarning.do", StockAdjustApi::setDegreeWarning);
        StubServer.route("/jly5.0/Goods/getStoreWarningConfig.do", StockAdjustApi::getWarningConfig);
        StubServer.route("/jly5.0/Goods/setStoreWarningConfig.do", StockAdjustApi::setWarningConfig);
        StubServer.route("/jly5.0/Goods/findExpireWarningList.do", StockAdjustApi::expireList);
        StubServer.route("/jly5.0/Goods/findStockWarningList.do", StockAdjustApi::warningList);
        StubServer.route("/ruku/auth/qrcode", StockAdjustApi::authQrCode);
        StubServer.route("/ruku/auth/status", StockAdjustApi::authStatus);
        StubServer.route("/ruku/auth/confirm", StockAdjustApi::authConfirm);
    }

    private static int store(StubServer.Req req) {
        return Integer.parseInt(req.param("store_id"));
    }

    private static int num(StubServer.Req req, String name, int def) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
    }

    /** The store's stock rows with stock_type t, their goods' brand, model, color and material. */
    private static String stock(int store) {
        StringBuilder g = new StringBuilder();
        for (int t = 1; t <= GOODS.length; t++) {
            String[] c = GOODS[t - 1];
            g.append(t > 1 ? " union all " : "").append("select ").append(t).append(" t, ").append(c[1]).append(" gid, ")
                    .append(c[2]).append(" brand, ").append(c[3]).append(" model, ").append(c[4]).append(" color, ")
                    .append(c[5]).append(" material from tb_").append(c[0]).append(store);
        }
        return "(select s.*, g.brand, g.model, g.color, g.material from tb_glassesstock" + store + " s left join ("
                + g + ") g on g.t = s.stock_type and g.gid = s.stock_goodsId)";
    }

    private static JSONArray titled(JSONArray rows) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            r.put("title", (r.optString("brand") + " " + r.optString("model")).trim());
        }
        return rows;
    }

    private static boolean authOn(int store) throws Exception {
        return query("select 1 from tb_store where store_id = ? and ruku_auth = 1", store).length() > 0;
    }

    /** {url, store_id}: the store's piece whose label code (tb_unicode) the scanned text holds, with its stock row. */
    static Object findBySm(StubServer.Req req) throws Exception {
        int store = store(req);
        JSONArray codes = query("select * from tb_unicode where store_id = ? and locate(unicode_code, ?) > 0",
                store, String.valueOf(req.param("url")));
        if (codes.length() == 0) return reply(201, "本店没有该唯一码的商品", null);
        JSONObject piece = codes.getJSONObject(0);
        boolean degree = ",1,4,5,".contains("," + piece.optInt("goodsType") + ",");
        JSONArray rows = titled(query("select * from " + stock(store) + " x where stock_id = " + (degree
                ? "(select stock_id from tb_glassesdegree" + store + " where degree_id = ?)" : "?"), piece.get("number_id")));
        return rows.length() == 0 ? reply(201, "本店没有该唯一码的商品", null)
                : reply(200, "success", rows.getJSONObject(0).put("unicode", piece.get("unicode_code")));
    }

    /**
     * {store_id, items[{stock_id, add, unicode}], user_id, ruku_auth_token}: adds each item's "add" to its
     * stock row and logs it under one order number. Rows not of this store refuse the whole order (errors).
     */
    static Object saveAdjust(StubServer.Req req) throws Exception {
        int store = store(req);
        String token = req.json.optString("ruku_auth_token", "");
        if (authOn(store) && query("select 1 from tb_ruku_auth where token = ? and store_id = ? and status = 2"
                + " and expire_at > now()", token, store).length() == 0) {
            return reply(403, "入库授权已失效，请重新授权", null).put("needAuth", 1);
        }
        JSONArray items = req.json.optJSONArray("items");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray errors = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            long id = items.getJSONObject(i).optLong("stock_id");
            JSONArray r = query("select * from " + stock(store) + " x where stock_id = ?", id);
            if (r.length() == 0) errors.put("库存行 " + id + " 不属于本店");
            else rows.add(r.getJSONObject(0));
        }
        if (errors.length() > 0 || rows.isEmpty()) return reply(400, "调整单没有可写入的库存行", null).put("errors", errors);
        String orderNo = "TZ" + store + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        int updated = 0, traced = 0;
        double total = 0;
        JSONArray printed = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject it = items.getJSONObject(i), row = rows.get(i);
            int add = it.optInt("add");
            String unicode = it.optString("unicode", "");
            updated += (Integer) update("update tb_glassesstock" + store + " set numbers = coalesce(numbers, 0) + ? where stock_id = ?",
                    add, row.get("stock_id"));
            // A negative row of degree cells (types 1, 4, 5) cleared to zero: its negative cells too.
            if (row.optInt("numbers") < 0 && row.optInt("numbers") + add == 0 && ",1,4,5,".contains("," + row.optInt("stock_type") + ",")) {
                update("update tb_glassesdegree" + store + " set numbers = 0 where stock_id = ? and numbers < 0", row.get("stock_id"));
            }
            update("insert into tb_stock_adjust (order_no, store_id, user_id, stock_id, stock_type, before_numbers, add_numbers,"
                    + " price, unicode, auth_token, adjust_time) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, now())", orderNo, store,
                    req.json.opt("user_id") == null || req.json.optString("user_id").isEmpty() ? null : req.json.optInt("user_id"),
                    row.get("stock_id"), row.opt("stock_type"), row.optInt("numbers"), add, row.optDouble("price", 0), unicode, token);
            if (!unicode.isEmpty()) traced++;
            double price = row.optDouble("price", 0);
            total += price * add;
            printed.put(new JSONObject().put("brand", row.optString("brand")).put("model", row.optString("model"))
                    .put("style", row.optString("color")).put("qty", add).put("price", price).put("amount", price * add));
        }
        JSONObject order = new JSONObject().put("order_no", orderNo).put("item_count", rows.size())
                .put("total_amount", total).put("items", printed);
        return reply(200, "success", order).put("updated", updated).put("traced", traced);
    }

    /** {store_id, stock_type?, limit}: the store's stock rows below zero. */
    static Object negativeSummary(StubServer.Req req) throws Exception {
        int store = store(req), type = num(req, "stock_type", 0);
        JSONArray list = query("select * from " + stock(store) + " x where numbers < 0 and (? = 0 or stock_type = ?)"
                + " order by stock_id limit ?", type, type, num(req, "limit", 1000));
        return reply(200, "success", new JSONObject().put("list", list).put("total", list.length()));
    }

    /** {store_id, stock_id}: the row's degree cells whose stock is below zero. */
    static Object negativeCells(StubServer.Req req) throws Exception {
        int store = store(req);
        JSONArray cells = query("select * from (select d.degree_id, m.mi_sph degree_sph, m.mi_cyl degree_cyl, "
                + DEGREE_NUMBERS + " numbers from tb_glassesdegree" + store + " d left join tb_masterinventory m on"
                + " m.mi_id = d.mi_id where d.stock_id = ?) c where numbers < 0 order by degree_id", num(req, "stock_id", 0));
        return reply(200, "success", new JSONObject().put("cells", cells));
    }

    /** {store_id, type}: brands of the store's stock of that type (0: all) with row count and stock total. */
    static Object storeBrands(StubServer.Req req) throws Exception {
        int store = store(req), type = num(req, "type", 0);
        return reply(200, "success", query("select brand, count(*) \"count\", sum(numbers) stock_total from " + stock(store)
                + " x where brand is not null and (? = 0 or stock_type = ?) group by brand order by brand", type, type));
    }

    /** {store_id, type, brand, curr, limit}: one page of that brand's stock rows, as data {list, total}. */
    static Object goodsList(StubServer.Req req) throws Exception {
        int store = store(req), type = num(req, "type", 0), limit = num(req, "limit", 20), curr = num(req, "curr", 1);
        String brand = String.valueOf(req.param("brand")), where = " x where brand = ? and (? = 0 or stock_type = ?)";
        int total = query("select count(*) n from " + stock(store) + where, brand, type, type).getJSONObject(0).getInt("n");
        JSONArray list = query("select * from " + stock(store) + where + " order by stock_id limit ? offset ?",
                brand, type, type, limit, (Math.max(curr, 1) - 1) * limit);
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            String[] c = GOODS[r.getInt("stock_type") - 1];
            r.put("stock_rec_id", r.get("stock_id")).put(c[1], r.get("stock_goodsId")).put(c[3], r.optString("model"))
                    .put("colorNumber", r.optString("color"));
        }
        return reply(200, "success", new JSONObject().put("list", list).put("total", total));
    }

    /** {store_id, type, stock_id}: stock_id is the goods key; data {stock_rec_id, degree[cells of its stock row]}. */
    static Object goodsDegrees(StubServer.Req req) throws Exception {
        int store = store(req);
        JSONArray s = query("select stock_id from tb_glassesstock" + store + " where stock_type = ? and stock_goodsId = ?",
                num(req, "type", 0), num(req, "stock_id", 0));
        if (s.length() == 0) return reply(201, "没有该商品的库存行", null);
        Object rec = s.getJSONObject(0).get("stock_id");
        return reply(200, "success", new JSONObject().put("stock_rec_id", rec).put("degree", query("select d.degree_id,"
                + " d.stock_id, d.degree_cyl, d.degree_warning, " + DEGREE_NUMBERS + " numbers from tb_glassesdegree" + store
                + " d where d.stock_id = ? order by d.degree_id", rec)));
    }

    /** {store_id, stock_type, items[{stock_id, warning}]} or one {stock_id, warning}: the rows' warning levels. */
    static Object setStockWarning(StubServer.Req req) throws Exception {
        JSONArray items = req.json.optJSONArray("items");
        if (items == null) items = new JSONArray().put(req.json);
        return setWarnings(items, "update tb_glassesstock" + store(req) + " set stock_warning = ? where stock_id = ?",
                "stock_id", "库存行不存在");
    }

    /** {store_id, stock_type, items[{degree_id, warning}]}: the degree cells' warning levels. */
    static Object setDegreeWarning(StubServer.Req req) throws Exception {
        return setWarnings(req.json.optJSONArray("items"), "update tb_glassesdegree" + store(req)
                + " set degree_warning = ? where degree_id = ?", "degree_id", "度数格不存在");
    }

    private static Object setWarnings(JSONArray items, String sql, String key, String missing) throws Exception {
        int updated = 0, n = items == null ? 0 : items.length();
        JSONArray errors = new JSONArray();
        for (int i = 0; i < n; i++) {
            JSONObject it = items.getJSONObject(i);
            if ((Integer) update(sql, it.optInt("warning"), it.optLong(key)) > 0) updated++;
            else errors.put(new JSONObject().put(key, it.optLong(key)).put("msg", missing));
        }
        return reply(200, "success", new JSONObject().put("updated", updated).put("requested", n).put("errors", errors));
    }

    static Object getWarningConfig(StubServer.Req req) throws Exception {
        JSONArray r = query("select expire_warn_days from tb_store where store_id = ?", store(req));
        return r.length() == 0 ? reply(201, "no such store", null) : reply(200, "success", r.getJSONObject(0));
    }

    static Object setWarningConfig(StubServer.Req req) throws Exception {
        int days = num(req, "expire_warn_days", 0);
        update("update tb_store set expire_warn_days = ? where store_id = ?", days, store(req));
        return reply(200, "success", new JSONObject().put("expire_warn_days", days));
    }

    /**
     * {store_id, stock_type, days?, page, pageSize}: pieces of that type expiring within the days (else the
     * store's expire_warn_days, else 7), with the expired ones still in stock and those with no expiry date.
     */
    static Object expireList(StubServer.Req req) throws Exception {
        int store = store(req), type = num(req, "stock_type", 0), days = num(req, "days", 0);
        if (days <= 0) days = query("select coalesce(expire_warn_days, 7) d from tb_store where store_id = ?", store)
                .getJSONObject(0).getInt("d");
        int size = Math.max(1, num(req, "pageSize", 20)), page = Math.max(1, num(req, "page", 1));
        String from = " from tb_glassesnumber n join tb_glasseslife l on l.life_id = n.life_id join tb_glassesdegree" + store
                + " d on d.degree_id = l.degree_id join " + stock(store) + " x on x.stock_id = d.stock_id"
                + " where x.stock_type = ? and n.numbers > 0";
        String near = " and l.life_shelfdate >= now() and l.life_shelfdate < dateadd('DAY', ?, now())";
        JSONArray list = titled(query("select x.stock_id, x.brand, x.model, d.degree_id, d.degree_cyl, l.life_id,"
                + " l.life_shelfdate, n.number_uniCode, n.numbers" + from + near + " order by l.life_shelfdate limit ? offset ?",
                type, days, size, (page - 1) * size));
        int total = query("select count(*) c" + from + near, type, days).getJSONObject(0).getInt("c");
        JSONObject over = query("select count(*) overdue_codes, count(distinct l.life_id) overdue_batches" + from
                + " and l.life_shelfdate < now()", type).getJSONObject(0).put("scope", "stock_type");
        int noExpiry = query("select coalesce(sum(n.numbers), 0) c" + from + " and l.life_shelfdate is null", type)
                .getJSONObject(0).getInt("c");
        return reply(200, "success", new JSONObject().put("list", list).put("total", total).put("days", days)
                .put("overdue_summary", over).put("no_expiry_count", noExpiry));
    }

    /** {store_id, page, pageSize}: stock rows (level goods) and degree cells (level degree) below their warning level. */
    static Object warningList(StubServer.Req req) throws Exception {
        int store = store(req), size = Math.max(1, num(req, "pageSize", 20)), page = Math.max(1, num(req, "page", 1));
        JSONArray all = titled(query("select stock_id, stock_type, brand, model, numbers, stock_warning warning,"
                + " 'goods' level from " + stock(store) + " x where stock_warning > 0 and coalesce(numbers, 0) < stock_warning"
                + " order by stock_id"));
        JSONArray cells = titled(query("select * from (select d.stock_id, x.stock_type, x.brand, x.model, d.degree_id,"
                + " d.degree_cyl, " + DEGREE_NUMBERS + " numbers, d.degree_warning warning, 'degree' level from tb_glassesdegree"
                + store + " d join " + stock(store) + " x on x.stock_id = d.stock_id where d.degree_warning > 0) c"
                + " where numbers < warning order by degree_id"));
        for (int i = 0; i < cells.length(); i++) all.put(cells.get(i));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) list.put(all.get(i));
        return reply(200, "success", new JSONObject().put("list", list).put("total", all.length())
                .put("maxPage", Math.max(1, (all.length() + size - 1) / size)));
    }

    /** {store_id, scene, items, total_qty, total_amount}: a QR code for the boss, or 403 disabled when the store has it off. */
    static Object authQrCode(StubServer.Req req) throws Exception {
        int store = store(req);
        if (!authOn(store)) return reply(403, "本店未启用入库授权", null).put("disabled", 1);
        String uuid = UUID.randomUUID().toString().replace("-", "");
        JSONArray items = req.json.optJSONArray("items");
        update("insert into tb_ruku_auth (uuid, store_id, scene, items, total_qty, total_amount, status, expire_at)"
                + " values (?, ?, ?, ?, ?, ?, 1, dateadd('SECOND', 300, now()))", uuid, store, req.param("scene"),
                items == null ? null : items.toString(), num(req, "total_qty", 0), req.json.optDouble("total_amount", 0));
        return reply(200, "success", null).put("uuid", uuid).put("expireIn", 300)
                .put("qrUrl", "http://api.example/ruku/auth/confirm?uuid=" + uuid);
    }

    /** GET ?uuid: status 1 waiting, 2 authorised (token, operatorName), 4 expired, 5 refused. */
    static Object authStatus(StubServer.Req req) throws Exception {
        JSONArray r = query("select status, token, operator_name, expire_at < now() expired from tb_ruku_auth where uuid = ?",
                req.param("uuid"));
        if (r.length() == 0) return reply(404, "no such authorisation", null);
        JSONObject a = r.getJSONObject(0);
        int status = a.getInt("status") == 1 && a.getBoolean("expired") ? 4 : a.getInt("status");
        JSONObject out = reply(200, "success", null).put("status", status);
        return status == 2 ? out.put("token", a.getString("token")).put("operatorName", a.optString("operator_name")) : out;
    }

    /**
     * ?uuid&user_id&agree (1 or 0): the boss's answer from the phone. Only the store's owner (level 1) may
     * answer; an authorisation holds for 10 minutes.
     */
    static Object authConfirm(StubServer.Req req) throws Exception {
        JSONArray a = query("select store_id from tb_ruku_auth where uuid = ? and status = 1 and expire_at > now()",
                req.param("uuid"));
        if (a.length() == 0) return reply(410, "授权单已失效", null);
        JSONArray boss = query("select user_realname from View_us_u where user_id = ? and store_id = ? and level = 1"
                + " and user_store_status = 0", num(req, "user_id", 0), a.getJSONObject(0).getInt("store_id"));
        if (boss.length() == 0) return reply(403, "无入库授权权限", null);
        if (num(req, "agree", 1) == 0) {
            update("update tb_ruku_auth set status = 5 where uuid = ?", req.param("uuid"));
            return reply(200, "已拒绝", null);
        }
        String name = boss.getJSONObject(0).optString("user_realname");
        update("update tb_ruku_auth set status = 2, token = ?, operator_id = ?, operator_name = ?, expire_at ="
                + " dateadd('MINUTE', 10, now()) where uuid = ?", UUID.randomUUID().toString(), num(req, "user_id", 0), name,
                req.param("uuid"));
        return reply(200, "已授权", null);
    }
}
