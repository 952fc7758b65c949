package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Store details, store friends and their groups, a goods' stock across the group's and friend stores, the
 * after-sale workshop (orders bound to templates, their visits and warranty), clock-in codes and punches,
 * expenses (with their H5 pages), shift handovers and the store's return-audit setting.
 */
final class StoreApi {
    private static final String[] PREFIX = {"lens", "gframe", "sun", "presbyopic", "contact", "caresolution", "accessory"};
    private static final String[] FRIEND_EDIT = {"sts_remarks", "sts_username1", "sts_usertel1", "sts_useradd1", "sts_o1",
            "sts_edu", "sts_sort", "sts_groupname", "salesperson_id"};
    private static final Pattern DAY = Pattern.compile("day(\\d+)");

    static void register() {
        // The store details screen and Application.refreshStoreConfigAsync (the stored pad as it is).
        StubServer.route("/android/findStoreAndPadInfo.action", StoreApi::storeInfo);
        String ns = "api.example/jly5.0/newStore/";
        StubServer.route(ns + "findStsList.do", StoreApi::friends);
        StubServer.route(ns + "findStoreNoDetail.do", req -> {
            JSONArray s = query("SELECT store_id, store_name, store_NO, store_address FROM tb_store WHERE store_NO = ?", req.param("store_no"));
            return s.length() == 0 ? reply(201, "未找到该店铺", null) : reply(200, "success", s.getJSONObject(0));
        });
        StubServer.route(ns + "findStsGrouping.do", req -> reply(200, "success", query("SELECT g.name AS sts_groupname,"
                + " (SELECT COUNT(*) FROM tb_storefriend f WHERE f.store_id = g.store_id AND f.sts_groupname = g.name"
                + " AND CONCAT(',', f.sts_sort, ',') LIKE ?) AS cnt FROM tb_sts_group g WHERE g.store_id = ? AND g.sort = ?"
                + " ORDER BY g.group_id", "%," + req.param("sort") + ",%", req.param("store_id"), req.param("sort"))));
        StubServer.route(ns + "saveStsGrouping.do", StoreApi::saveGroup);
        StubServer.route(ns + "saveSts.do", StoreApi::saveFriend);
        StubServer.route(ns + "delSts.do", StoreApi::deleteFriend);
        StubServer.route(ns + "findSalespersonList.do", req -> reply(200, "success", query("SELECT user_id AS id,"
                + " user_realname AS real_name, user_NO AS employee_no, user_tel AS phone FROM View_us_u WHERE store_id = ?"
                + " AND user_store_status = 0 AND (user_storeJob = '业务员' OR user_storeJobTitle = '业务员') ORDER BY user_id",
                req.param("store_id"))));
        StubServer.route("api.store.example/android/findBrotherStoreGoods.do", StoreApi::friendStock);

        String as = "api.aftersale.example/jly5.0/AfterSaleStore/";
        StubServer.route(as + "workshopOverview", StoreApi::overview);
        StubServer.route(as + "visitTasks", req -> {
            JSONArray list = visits(req.param("storeId"), req.param("confirmed"));
            return reply(200, "success", new JSONObject().put("list", list).put("total", list.length())
                    .put("page", 1).put("pageSize", req.json.optInt("pageSize", 100)));
        });
        StubServer.route(as + "confirmFollow", StoreApi::confirmFollow);
        StubServer.route(as + "getByOrder", StoreApi::orderFlow);
        StubServer.route(as + "warrantyList", req -> orderPage(req, req.json.optString("range", "1m")));
        StubServer.route(as + "orderFlows", req -> orderPage(req, null));
        StubServer.route(as + "templateList", req -> reply(200, "success", query("SELECT template_code AS templateCode,"
                + " template_name AS templateName, template_type AS templateType, applicable_category AS applicableCategory,"
                + " design_intent AS designIntent, trigger_days AS triggerDays, warranty_lens_days AS warrantyLensDays"
                + " FROM tb_aftersale_template ORDER BY template_code")));
        StubServer.route(as + "storeTerms", req -> reply(200, "success", query("SELECT category, title, terms_text AS termsText,"
                + " 'store' AS source, sort FROM tb_aftersale_term WHERE store_id = ? ORDER BY sort", req.param("storeId"))));
        StubServer.route(as + "scripts", req -> {
            String cat = req.param("category");
            return reply(200, "success", query("SELECT category, tier, title, content, channel_pref AS channelPref,"
                    + " 'store' AS source, sort FROM tb_aftersale_script WHERE store_id = ?"
                    + (cat == null ? "" : " AND (category = ? OR category = '')") + " ORDER BY sort",
                    cat == null ? new Object[]{req.param("storeId")} : new Object[]{req.param("storeId"), cat}));
        });

        String clock = "api.clockin.example/jly5.0/";
        StubServer.route(clock + "AttenceQr/genClockQr", StoreApi::clockQr);
        StubServer.route(clock + "AttenceQr/clockQrStatus", StoreApi::clockStatus);
        StubServer.route(clock + "AttenceQr/scan", StoreApi::scan);
        StubServer.route(clock + "Attence/getAttenceConfig", req -> {
            JSONArray c = query("SELECT wifi_ssid, beacon_uuid, verify_mode FROM tb_attence_config WHERE store_id = ?", req.param("store_id"));
            return c.length() == 0 ? reply(201, "未配置考勤核验", null) : reply(200, "success", c.getJSONObject(0));
        });
        StubServer.route(clock + "Attence/clockBoard", StoreApi::clockBoard);
        StubServer.route("api.example/jly5.0/Attence/findMonthAttence", StoreApi::month);

        for (String p : new String[]{"setting/reimburse.html", "setting/reimburseDetail.html"}) {
            StubServer.route("/WebView/" + p, req -> MfgApi.page(p));
        }
        StubServer.route("api.example/jly5.0/Reimburse/save", StoreApi::saveExpense);
        StubServer.route("api.example/jly5.0/Reimburse/list", req -> reply(200, "success", query(EXPENSE
                + " WHERE r.store_id = ? ORDER BY r.rb_time DESC, r.rb_id DESC", req.param("store_id"))));
        StubServer.route("api.example/jly5.0/Reimburse/detail", req -> {
            JSONArray r = query(EXPENSE + " WHERE r.rb_id = ?", req.param("rb_id"));
            return r.length() == 0 ? reply(201, "报销单不存在", null) : reply(200, "success", r.getJSONObject(0));
        });

        StubServer.route("api.example/jly5.0/Handover/summary", req -> reply(200, "success", shift(req.param("store_id"))));
        StubServer.route("api.example/jly5.0/Handover/save", StoreApi::handOver);
        StubServer.route("api.example/jly5.0/Handover/detail", req -> {
            JSONArray r = query("SELECT detail FROM tb_handover WHERE handover_id = ?", req.param("handover_id"));
            return r.length() == 0 ? reply(201, "交接记录不存在", null) : reply(200, "success", new JSONObject(r.getJSONObject(0).getString("detail")));
        });
        StubServer.route("api.vendor.example/android/returnSetting.do", StoreApi::returnSetting);
    }

    private static int num(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static double money(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    // ---------- store details ----------

    /** {mac_address}: the pads of the store that pad belongs to, with the store and its owner's name. */
    static Object storeInfo(StubServer.Req req) throws Exception {
        return reply(200, "success", query("SELECT v.*, p.pad_NO, u.user_realname FROM View_pad_store v JOIN tb_pad p ON p.pad_id = v.pad_id"
                + " LEFT JOIN tb_user u ON u.user_id = v.register_userid WHERE v.store_id = (SELECT store_id FROM tb_pad"
                + " WHERE pad_macAddress = ? LIMIT 1) ORDER BY v.pad_id", req.param("mac_address")));
    }

    // ---------- store friends ----------

    /** {store_id, type (a sort), search, curr, page}: data {list, total}; search matches the remark or the store's name. */
    static Object friends(StubServer.Req req) throws Exception {
        String search = req.param("search") == null ? "" : req.param("search");
        int page = Math.max(1, num(req.param("page"))), curr = Math.max(1, num(req.param("curr")));
        JSONArray list = query("SELECT f.stsid, f.store_id AS storeidcreate, f.sts_storeid AS storeidtarget, f.sts_state, f.sts_sort,"
                + " f.sts_remarks, f.sts_username1, f.sts_usertel1, f.sts_useradd1, f.sts_o1, f.sts_edu, f.sts_yue, f.sts_groupname,"
                + " f.sts_ID, f.salesperson_id, u.user_realname AS salesperson_name, COALESCE(s.store_name, f.store_name2) AS store_name2,"
                + " s.store_NO, s.store_address FROM tb_storefriend f LEFT JOIN tb_store s ON s.store_id = f.sts_storeid"
                + " LEFT JOIN tb_user u ON u.user_id = f.salesperson_id WHERE f.store_id = ? AND CONCAT(',', f.sts_sort, ',') LIKE ?"
                + " AND (? = '' OR f.sts_remarks LIKE ? OR s.store_name LIKE ?) ORDER BY f.stsid LIMIT ? OFFSET ?",
                req.param("store_id"), "%," + num(req.param("type")) + ",%", search, "%" + search + "%", "%" + search + "%",
                page, (curr - 1) * page);
        return reply(200, "success", new JSONObject().put("list", list).put("total", list.length()));
    }

    static Object saveGroup(StubServer.Req req) throws Exception {
        String store = req.param("store_id"), sort = req.param("sort"), name = req.param("name");
        if (query("SELECT 1 FROM tb_sts_group WHERE store_id = ? AND sort = ? AND name = ?", store, sort, name).length() > 0) {
            return reply(201, "该分组已存在", null);
        }
        return reply(200, "success", new JSONObject().put("group_id", update("INSERT INTO tb_sts_group (store_id, sort, name, remarks)"
                + " VALUES (?, ?, ?, ?)", store, sort, name, req.param("remarks"))));
    }

    /** With stsid: sets the sent fields of that friend; without: a new friend (storeidtarget 0 is a store of no account). */
    static synchronized Object saveFriend(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        long stsid = j.optLong("stsid", 0);
        if (stsid > 0) {
            List<String> set = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (String k : FRIEND_EDIT) {
                if (j.has(k)) {
                    set.add(k + " = ?");
                    values.add(j.get(k));
                }
            }
            values.add(stsid);
            if (((Number) update("UPDATE tb_storefriend SET " + String.join(", ", set) + " WHERE stsid = ?", values.toArray())).intValue() == 0) {
                return reply(201, "好友关系不存在", null);
            }
            return reply(200, "success", new JSONObject().put("stsid", stsid));
        }
        long store = j.getLong("storeidcreate"), target = j.optLong("storeidtarget", 0);
        if (target > 0) {
            if (query("SELECT 1 FROM tb_store WHERE store_id = ?", target).length() == 0) return reply(201, "对方店铺不存在", null);
            if (query("SELECT 1 FROM tb_storefriend WHERE store_id = ? AND sts_storeid = ?", store, target).length() > 0) {
                return reply(201, "已是店铺好友", null);
            }
        }
        Object id = update("INSERT INTO tb_storefriend (store_id, sts_storeid, sts_type, sts_sort, sts_state, sts_remarks, store_name2,"
                + " sts_mold, sts_o1, sts_edu, sts_yue, sts_groupname, sts_username1, sts_usertel1, sts_useradd1, salesperson_id,"
                + " creator_name, creator_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?)", store, target,
                j.optInt("sts_type", 1), j.optString("sts_sort", "0"), j.optInt("sts_state", 0), j.optString("sts_remarks"),
                j.optString("store_name2"), j.optInt("sts_mold", 0), j.optString("sts_o1", "0"), j.optDouble("sts_edu", 0),
                j.optString("sts_groupname", null), j.optString("sts_username1", null), j.optString("sts_usertel1", null),
                j.optString("sts_useradd1", null), j.has("salesperson_id") ? j.get("salesperson_id") : null,
                j.optString("creator_name", null), j.has("creator_id") ? j.get("creator_id") : null);
        if (target <= 0) update("UPDATE tb_storefriend SET sts_ID = ? WHERE stsid = ?", String.format("V%04d", ((Number) id).intValue()), id);
        return reply(200, "success", new JSONObject().put("stsid", id));
    }

    /** {stsid, store_id}: a friend that still owes money (sts_yue above 0) is not removed. */
    static Object deleteFriend(StubServer.Req req) throws Exception {
        JSONArray f = query("SELECT sts_yue FROM tb_storefriend WHERE stsid = ? AND store_id = ?", req.param("stsid"), req.param("store_id"));
        if (f.length() == 0) return reply(201, "好友关系不存在", null);
        if (f.getJSONObject(0).optDouble("sts_yue", 0) > 0) return reply(202, "该好友存在账目欠款，不能删除", null);
        update("DELETE FROM tb_storefriend WHERE stsid = ?", req.param("stsid"));
        return reply(200, "success", null);
    }

    /**
     * {store_id, zd_id, arr [{goods_id, type, degree}] or model_code / brand / model / colorNumber / degree / goodsType}:
     * the stock of matching goods in the store, the stores of its group and its friend stores, one row each
     * {store_id, store_name, numbers, is_self}.
     */
    static Object friendStock(StubServer.Req req) throws Exception {
        JSONObject j = req.json;
        int self = j.getInt("store_id"), zd = j.optInt("zd_id", self);
        Map<Integer, String> stores = new LinkedHashMap<>();
        JSONArray rows = query("SELECT store_id, store_name FROM tb_store WHERE store_id = ?", self);
        rows = concat(rows, query("SELECT store_id, store_name FROM tb_store WHERE (store_id = ? OR zd_id = ?) ORDER BY store_id", zd, zd));
        rows = concat(rows, query("SELECT s.store_id, s.store_name FROM tb_storefriend f JOIN tb_store s ON s.store_id = f.sts_storeid"
                + " WHERE f.store_id = ? ORDER BY f.stsid", self));
        for (int i = 0; i < rows.length(); i++) stores.putIfAbsent(rows.getJSONObject(i).getInt("store_id"), rows.getJSONObject(i).getString("store_name"));

        Map<String, Object> cond = new LinkedHashMap<>();
        int type = j.optInt("goodsType", 0);
        String degree = j.optString("degree", "");
        JSONArray arr = j.optJSONArray("arr");
        if (arr != null && arr.length() > 0) {
            JSONObject one = arr.getJSONObject(0);
            type = one.getInt("type");
            degree = one.optString("degree", "");
            JSONArray code = query("SELECT model_code FROM tb_glassesstock" + self + " WHERE stock_goodsId = ? AND stock_type = ?",
                    one.get("goods_id"), type);
            cond.put("a.model_code", code.length() == 0 ? "" : code.getJSONObject(0).optString("model_code"));
        } else {
            if (!j.optString("model_code").isEmpty()) cond.put("a.model_code", j.getString("model_code"));
            if (!j.optString("brand").isEmpty()) cond.put("b.%s_brand", j.getString("brand"));
            if (!j.optString("model").isEmpty()) cond.put("b.%s_model", j.getString("model"));
            if (!j.optString("colorNumber").isEmpty()) cond.put("b.%s_colorNumber", j.getString("colorNumber"));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, String> s : stores.entrySet()) {
            long n = 0;
            for (int t = 1; t <= 7; t++) if (type == 0 || type == t) n += stockOf(s.getKey(), t, cond, degree);
            out.put(new JSONObject().put("store_id", s.getKey()).put("store_name", s.getValue()).put("numbers", n)
                    .put("is_self", s.getKey() == self));
        }
        return reply(200, "success", out);
    }

    private static JSONArray concat(JSONArray a, JSONArray b) throws Exception {
        for (int i = 0; i < b.length(); i++) a.put(b.get(i));
        return a;
    }

    /** The store's stock of goods type t that meets cond (and the degree "sph,cyl" if given); 0 where a table or column is missing. */
    private static long stockOf(int store, int t, Map<String, Object> cond, String degree) throws Exception {
        String goods = "tb_glasses" + SaleApi.GOODS[t - 1] + store, stock = "tb_glassesstock" + store, deg = "tb_glassesdegree" + store;
        List<String> goodsCols = SaleApi.lower(SaleApi.columns(goods));
        if (goodsCols.isEmpty() || SaleApi.columns(stock).isEmpty()) return 0;
        boolean byDegree = !degree.isEmpty();
        if (byDegree && SaleApi.columns(deg).isEmpty()) return 0;
        StringBuilder sql = new StringBuilder("SELECT COALESCE(SUM(" + (byDegree ? "d" : "a") + ".numbers), 0) AS n FROM " + stock
                + " a JOIN " + goods + " b ON a.stock_goodsId = b." + SaleApi.GOODS_ID[t - 1]
                + (byDegree ? " JOIN " + deg + " d ON d.stock_id = a.stock_id AND d.degree_cyl = ?" : "") + " WHERE a.stock_type = ?");
        List<Object> values = new ArrayList<>();
        if (byDegree) values.add(degree);
        values.add(t);
        for (Map.Entry<String, Object> c : cond.entrySet()) {
            String col = String.format(c.getKey(), PREFIX[t - 1]);
            if (col.startsWith("b.") && !goodsCols.contains(col.substring(2).toLowerCase())) return 0;
            sql.append(" AND ").append(col).append(" = ?");
            values.add(c.getValue());
        }
        return query(sql.toString(), values.toArray()).getJSONObject(0).getLong("n");
    }

    // ---------- after-sale ----------

    private static final String VISIT = "SELECT v.visit_id AS id, CONCAT('HF', v.visit_id) AS taskNo, v.order_id AS orderId,"
            + " a.vip_id AS vipId, c.customer_name AS customerName, c.customer_tel AS customerPhone, v.visit_type AS visitType,"
            + " FORMATDATETIME(v.plan_date, 'yyyy-MM-dd') AS planDate, DATEDIFF('DAY', CURRENT_DATE, v.plan_date) AS daysLeft,"
            + " v.confirmed, v.follower, FORMATDATETIME(v.follow_at, 'yyyy-MM-dd HH:mm') AS followAt, v.follow_note AS followNote,"
            + " v.template_code AS templateCode, a.category, a.order_no AS orderNo FROM tb_aftersale_visit v"
            + " LEFT JOIN tb_aftersale_assign a ON a.order_id = v.order_id AND a.store_id = v.store_id"
            + " LEFT JOIN View_vip c ON CAST(c.vip_id AS VARCHAR) = a.vip_id WHERE v.store_id = ?";

    /** The store's visits (confirmed "0": those still to do), soonest first; status 0 to do, 1 done, 3 late. */
    static JSONArray visits(String store, String confirmed) throws Exception {
        boolean filter = confirmed != null && !confirmed.isEmpty();
        JSONArray rows = query(VISIT + (filter ? " AND v.confirmed = ?" : "") + " ORDER BY v.plan_date, v.visit_id",
                filter ? new Object[]{store, confirmed} : new Object[]{store});
        for (int i = 0; i < rows.length(); i++) {
            JSONObject t = rows.getJSONObject(i);
            boolean done = t.optInt("confirmed") == 1, late = !done && t.getLong("daysLeft") < 0;
            t.put("confirmed", done).put("expired", late).put("status", done ? 1 : late ? 3 : 0)
                    .put("visitor", t.optString("follower")).put("visitTime", t.optString("followAt"));
        }
        return rows;
    }

    static Object overview(StubServer.Req req) throws Exception {
        JSONArray todo = visits(req.param("storeId"), "0"), urgent = new JSONArray();
        int late = 0;
        for (int i = 0; i < todo.length(); i++) {
            JSONObject t = todo.getJSONObject(i);
            if (t.getLong("daysLeft") < 0) late++;
            if (t.getLong("daysLeft") <= 0) urgent.put(t);
        }
        int bound = query("SELECT COUNT(*) AS n FROM tb_aftersale_assign WHERE store_id = ?", req.param("storeId")).getJSONObject(0).getInt("n");
        return reply(200, "success", new JSONObject().put("pendingCount", todo.length()).put("expiredCount", late)
                .put("urgentCount", urgent.length()).put("boundCount", bound).put("urgentList", urgent));
    }

    /**
     * {storeId, taskId, follower, note}: the visit is done; the order's next visit of its template's triggerDays
     * ("3/7/30": after day3 comes day7, planned 7 days after the sale) becomes the one to do.
     */
    static synchronized Object confirmFollow(StubServer.Req req) throws Exception {
        JSONArray v = query("SELECT v.*, a.sale_date, t.trigger_days FROM tb_aftersale_visit v LEFT JOIN tb_aftersale_assign a"
                + " ON a.order_id = v.order_id AND a.store_id = v.store_id LEFT JOIN tb_aftersale_template t ON t.template_code = v.template_code"
                + " WHERE v.visit_id = ? AND v.store_id = ?", req.param("taskId"), req.param("storeId"));
        if (v.length() == 0) return reply(201, "回访任务不存在", null);
        JSONObject visit = v.getJSONObject(0);
        if (visit.optInt("confirmed") == 1) return reply(202, "该回访已确认", null);
        update("UPDATE tb_aftersale_visit SET confirmed = 1, follower = ?, follow_at = CURRENT_TIMESTAMP, follow_note = ? WHERE visit_id = ?",
                req.param("follower"), req.param("note"), visit.get("visit_id"));
        Matcher day = DAY.matcher(visit.optString("visit_type"));
        if (day.matches() && !visit.optString("sale_date").isEmpty()) {
            String[] days = visit.optString("trigger_days").split("\\D+");
            for (int i = 0; i + 1 < days.length; i++) {
                if (days[i].equals(day.group(1))) {
                    update("INSERT INTO tb_aftersale_visit (store_id, order_id, visit_type, plan_date, confirmed, template_code)"
                            + " VALUES (?, ?, ?, ?, 0, ?)", visit.get("store_id"), visit.get("order_id"), "day" + days[i + 1],
                            java.sql.Date.valueOf(LocalDate.parse(visit.getString("sale_date")).plusDays(Integer.parseInt(days[i + 1]))),
                            visit.opt("template_code"));
                }
            }
        }
        return reply(200, "success", null);
    }

    /** An order bound to templates: its codes, names and the warranty's end (sale date plus the longest lens warranty). */
    private static JSONObject orderRow(JSONObject a) throws Exception {
        String codes = a.optString("template_codes", "");
        JSONArray list = codes.trim().startsWith("[") ? new JSONArray(codes) : new JSONArray();
        List<String> code = new ArrayList<>();
        JSONArray names = new JSONArray();
        int warranty = 0;
        for (int i = 0; i < list.length(); i++) {
            code.add(list.getString(i));
            JSONArray t = query("SELECT template_name, warranty_lens_days FROM tb_aftersale_template WHERE template_code = ?", list.getString(i));
            if (t.length() > 0) {
                names.put(t.getJSONObject(0).getString("template_name"));
                warranty = Math.max(warranty, t.getJSONObject(0).optInt("warranty_lens_days"));
            }
        }
        JSONObject r = new JSONObject().put("orderId", a.opt("order_id")).put("orderNo", a.optString("order_no"))
                .put("vipId", a.optString("vip_id")).put("saleDate", a.optString("sale_date")).put("category", a.optString("category"))
                .put("matchedTemplates", String.join(",", code)).put("templateNames", names);
        if (warranty > 0 && !a.optString("sale_date").isEmpty()) {
            LocalDate end = LocalDate.parse(a.getString("sale_date")).plusDays(warranty);
            long left = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), end);
            r.put("warrantyExpireDate", end.toString()).put("warrantyDaysLeft", left).put("warrantyExpired", left < 0);
        }
        return r;
    }

    static Object orderFlow(StubServer.Req req) throws Exception {
        JSONArray a = query("SELECT * FROM tb_aftersale_assign WHERE store_id = ? AND order_id = ? ORDER BY assign_id DESC",
                req.param("storeId"), req.param("orderId"));
        return a.length() == 0 ? reply(201, "该订单未绑定售后", null) : reply(200, "success", orderRow(a.getJSONObject(0)));
    }

    /** The store's bound orders, newest first; with a range ("1m", "3m") those whose warranty ends within it, "" all with a warranty. */
    static Object orderPage(StubServer.Req req, String range) throws Exception {
        JSONArray a = query("SELECT * FROM tb_aftersale_assign WHERE store_id = ? ORDER BY assign_id DESC", req.param("storeId"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject r = orderRow(a.getJSONObject(i));
            if (range != null) {
                if (!r.has("warrantyExpireDate")) continue;
                long left = r.getLong("warrantyDaysLeft");
                LocalDate until = "3m".equals(range) ? LocalDate.now().plusMonths(3) : LocalDate.now().plusMonths(1);
                if (!range.isEmpty() && (left < 0 || LocalDate.parse(r.getString("warrantyExpireDate")).isAfter(until))) continue;
            }
            list.put(r);
        }
        return reply(200, "success", new JSONObject().put("list", list).put("total", list.length()).put("page", 1)
                .put("pageSize", req.json.optInt("pageSize", 100)));
    }

    // ---------- clock-in ----------

    /** {store_id, user_id}: a new code (nonce) and its QR image, which holds the scan address with the store, user and nonce. */
    static Object clockQr(StubServer.Req req) throws Exception {
        String store = req.param("store_id"), user = req.param("user_id");
        if (query("SELECT 1 FROM View_us_u WHERE store_id = ? AND user_id = ? AND user_store_status = 0", store, user).length() == 0) {
            return reply(201, "非本店员工，无法生成打卡码", null);
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        update("INSERT INTO tb_attence_qr (nonce, store_id, user_id, created, state) VALUES (?, ?, ?, CURRENT_TIMESTAMP, 0)", nonce, store, user);
        String text = "http://api.clockin.example/jly5.0/AttenceQr/scan?store_id=" + store + "&user_id=" + user + "&nonce=" + nonce;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpg);
        return reply(200, "success", new JSONObject().put("nonce", nonce)
                .put("qrBase64", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpg.toByteArray())));
    }

    /** {nonce}: state 0 waiting, 1 scanned (userName who clocked in), 2 older than 300 s. */
    static Object clockStatus(StubServer.Req req) throws Exception {
        JSONArray q = query("SELECT q.state, DATEDIFF('SECOND', q.created, CURRENT_TIMESTAMP) AS age, u.user_realname FROM tb_attence_qr q"
                + " LEFT JOIN tb_user u ON u.user_id = q.scan_user WHERE q.nonce = ?", req.param("nonce"));
        if (q.length() == 0) return reply(201, "二维码无效", null);
        JSONObject r = q.getJSONObject(0);
        int state = r.getInt("state") == 0 && r.getLong("age") > 300 ? 2 : r.getInt("state");
        return reply(200, "success", new JSONObject().put("state", state).put("userName", r.optString("user_realname")));
    }

    /** The phone's scan {nonce, user_id}: a punch for a working staff member of the code's store while the code is fresh. */
    static synchronized Object scan(StubServer.Req req) throws Exception {
        JSONArray q = query("SELECT store_id, state, DATEDIFF('SECOND', created, CURRENT_TIMESTAMP) AS age FROM tb_attence_qr WHERE nonce = ?",
                req.param("nonce"));
        if (q.length() == 0) return reply(201, "二维码无效", null);
        JSONObject code = q.getJSONObject(0);
        if (code.getInt("state") != 0 || code.getLong("age") > 300) return reply(202, "二维码已过期，请刷新", null);
        JSONArray staff = query("SELECT user_realname FROM View_us_u WHERE store_id = ? AND user_id = ? AND user_store_status = 0",
                code.get("store_id"), req.param("user_id"));
        if (staff.length() == 0) return reply(203, "非本店员工", null);
        update("INSERT INTO tb_attence (store_id, user_id, clock_time) VALUES (?, ?, CURRENT_TIMESTAMP)", code.get("store_id"), req.param("user_id"));
        update("UPDATE tb_attence_qr SET state = 1, scan_user = ? WHERE nonce = ?", req.param("user_id"), req.param("nonce"));
        return reply(200, "success", new JSONObject().put("userName", staff.getJSONObject(0).getString("user_realname")));
    }

    /** {store_id}: today's punches of the working staff: an odd count is on duty, an even one done. */
    static Object clockBoard(StubServer.Req req) throws Exception {
        String store = req.param("store_id");
        JSONArray staff = query("SELECT u.user_id, u.user_realname, u.user_storeJobTitle, COUNT(a.att_id) AS n,"
                + " FORMATDATETIME(MIN(a.clock_time), 'HH:mm') AS first, FORMATDATETIME(MAX(a.clock_time), 'HH:mm') AS last"
                + " FROM View_us_u u LEFT JOIN tb_attence a ON a.user_id = u.user_id AND a.store_id = u.store_id"
                + " AND CAST(a.clock_time AS DATE) = CURRENT_DATE WHERE u.store_id = ? AND u.user_store_status = 0"
                + " GROUP BY u.user_id, u.user_realname, u.user_storeJobTitle, u.user_store_NO ORDER BY u.user_store_NO", store);
        JSONArray members = new JSONArray();
        int onDuty = 0, done = 0;
        for (int i = 0; i < staff.length(); i++) {
            JSONObject s = staff.getJSONObject(i);
            int n = s.getInt("n");
            String status = n == 0 ? "none" : n % 2 == 1 ? "on_duty" : "done";
            if (n > 0) {
                if (n % 2 == 1) onDuty++;
                else done++;
            }
            members.put(new JSONObject().put("user_id", s.get("user_id")).put("realname", s.optString("user_realname"))
                    .put("job", s.optString("user_storeJobTitle")).put("status", status)
                    .put("work_time_text", n == 0 ? "—" : n % 2 == 1 ? s.getString("first") + " 上班" : s.getString("first") + "-" + s.getString("last")));
        }
        JSONObject data = new JSONObject().put("date", LocalDate.now().toString()).put("members", members)
                .put("summary", new JSONObject().put("on_duty", onDuty).put("done", done).put("not_clocked", staff.length() - onDuty - done));
        JSONArray cfg = query("SELECT wifi_ssid, beacon_uuid, verify_mode FROM tb_attence_config WHERE store_id = ?", store);
        if (cfg.length() > 0) {
            JSONObject c = cfg.getJSONObject(0);
            data.put("config", c.put("has_beacon", !c.optString("beacon_uuid").isEmpty()));
        }
        return reply(200, "success", data);
    }

    /** {store_id, month "yyyy-MM"}: sheet {user: {day: {in, out, minutes}}} and summary {user: {workDays, ...}}. */
    static Object month(StubServer.Req req) throws Exception {
        String month = req.param("month");
        if (month == null || !month.matches("\\d{4}-\\d{2}")) return reply(201, "月份格式错误", null);
        JSONArray days = query("SELECT user_id, FORMATDATETIME(clock_time, 'yyyy-MM-dd') AS d, COUNT(*) AS n,"
                + " FORMATDATETIME(MIN(clock_time), 'yyyy-MM-dd HH:mm:ss') AS fin, FORMATDATETIME(MAX(clock_time), 'yyyy-MM-dd HH:mm:ss') AS fout,"
                + " DATEDIFF('MINUTE', MIN(clock_time), MAX(clock_time)) AS m FROM tb_attence WHERE store_id = ?"
                + " AND FORMATDATETIME(clock_time, 'yyyy-MM') = ? GROUP BY user_id, FORMATDATETIME(clock_time, 'yyyy-MM-dd')",
                req.param("store_id"), month);
        JSONObject sheet = new JSONObject(), summary = new JSONObject();
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            String user = String.valueOf(d.get("user_id"));
            boolean out = d.getInt("n") > 1;
            JSONObject day = new JSONObject().put("in", d.getString("fin"));
            if (out) day.put("out", d.getString("fout")).put("minutes", d.getLong("m"));
            if (!sheet.has(user)) {
                sheet.put(user, new JSONObject());
                summary.put(user, new JSONObject().put("workDays", 0).put("totalMinutes", 0L).put("abnormalDays", 0).put("fullDays", 0));
            }
            sheet.getJSONObject(user).put(d.getString("d"), day);
            JSONObject s = summary.getJSONObject(user);
            s.put("workDays", s.getInt("workDays") + 1).put("totalMinutes", s.getLong("totalMinutes") + (out ? d.getLong("m") : 0))
                    .put(out ? "fullDays" : "abnormalDays", s.getInt(out ? "fullDays" : "abnormalDays") + 1);
        }
        for (String user : summary.keySet()) {
            JSONObject s = summary.getJSONObject(user);
            int full = (Integer) s.remove("fullDays");
            s.put("avgMinutes", full == 0 ? 0 : s.getLong("totalMinutes") / full);
        }
        return reply(200, "success", new JSONObject().put("month", month).put("sheet", sheet).put("summary", summary));
    }

    // ---------- expenses ----------

    private static final String EXPENSE = "SELECT r.rb_id, r.rb_NO, r.store_id, r.user_id, u.user_realname, r.rb_money, r.rb_reason,"
            + " FORMATDATETIME(r.rb_time, 'yyyy-MM-dd HH:mm') AS rb_time, r.rb_status FROM tb_reimburse r LEFT JOIN tb_user u ON u.user_id = r.user_id";

    /** {store_id, zd_id, user_id, money, reason}: a new expense waiting for approval; the amount must be above 0. */
    static synchronized Object saveExpense(StubServer.Req req) throws Exception {
        double amount;
        try {
            amount = money(req.param("money"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return reply(201, "请填写报销金额", null);
        String reason = req.param("reason");
        if (reason == null || reason.trim().isEmpty()) return reply(202, "请填写报销事由", null);
        String day = LocalDate.now().toString().replace("-", "");
        int n = query("SELECT COUNT(*) AS n FROM tb_reimburse WHERE rb_NO LIKE ?", "BX" + day + "%").getJSONObject(0).getInt("n");
        String no = String.format("BX%s%04d", day, n + 1);
        Object id = update("INSERT INTO tb_reimburse (rb_NO, store_id, zd_id, user_id, rb_money, rb_reason, rb_time, rb_status)"
                + " VALUES (?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, 0)", no, req.param("store_id"), req.param("zd_id"), req.param("user_id"),
                new java.math.BigDecimal(String.valueOf(amount)), reason.trim());
        return reply(200, "success", new JSONObject().put("rb_id", id).put("rb_NO", no));
    }

    // ---------- shift handover ----------

    /**
     * The store's takings since its last handover, in the fields the handover slip prints: money1 cash, money2 Alipay,
     * money3 WeChat, money4 bank card (payM_type 1 to 4), money7 refunds (returns), money8 owed (payM_type 8), with
     * their counts; moneys the total (refunds off), counts the sales, goodscount the pieces sold, shangban the petty
     * cash the last handover left.
     */
    static JSONObject shift(String store) throws Exception {
        JSONArray last = query("SELECT handover_time, petty_left FROM tb_handover WHERE store_id = ? ORDER BY handover_time DESC LIMIT 1", store);
        java.sql.Timestamp since = new java.sql.Timestamp(last.length() == 0 ? 0 : last.getJSONObject(0).getLong("handover_time"));
        String bills = "SELECT ity_id FROM tb_ivtfather WHERE store_id = ? AND ity_type = ? AND ity_date > ?";
        JSONObject s = new JSONObject().put("since", since.getTime());
        double total = 0;
        for (int t : new int[]{1, 2, 3, 4, 8}) {
            JSONObject p = query("SELECT COUNT(*) AS c, COALESCE(SUM(CAST(payM_price AS DOUBLE)), 0) AS m FROM tb_paymathod"
                    + " WHERE payM_type = ? AND ity_id IN (" + bills + ")", String.valueOf(t), store, 1, since).getJSONObject(0);
            s.put("money" + t, fmt(p.getDouble("m"))).put("count" + t, p.getInt("c"));
            total += p.getDouble("m");
        }
        JSONObject back = query("SELECT COUNT(*) AS c, COALESCE(SUM(ABS(CAST(payM_price AS DOUBLE))), 0) AS m FROM tb_paymathod"
                + " WHERE ity_id IN (" + bills + ")", store, 4, since).getJSONObject(0);
        s.put("money7", fmt(back.getDouble("m"))).put("count7", back.getInt("c")).put("moneys", fmt(total - back.getDouble("m")));
        s.put("counts", query("SELECT COUNT(*) AS c FROM tb_ivtfather WHERE store_id = ? AND ity_type = 1 AND ity_date > ?", store, since)
                .getJSONObject(0).getInt("c"));
        s.put("goodscount", query("SELECT COALESCE(SUM(goodsCounts), 0) AS c FROM tb_ivtorderdetail WHERE ity_orderid IN (" + bills + ")",
                store, 1, since).getJSONObject(0).getInt("c"));
        s.put("shangban", fmt(last.length() == 0 ? 0 : last.getJSONObject(0).optDouble("petty_left", 0)));
        return s.put("goods", new JSONArray());
    }

    private static String fmt(double v) {
        return String.format("%.2f", v);
    }

    /**
     * {store_id, user_id, user_name, successor_id, xiaban (petty cash left), shangjiao (cash handed in), beizu}: stores the
     * handover of the takings since the last one; data is the slip's JSON (jiaobanren, jiebanrenname and the totals).
     */
    static synchronized Object handOver(StubServer.Req req) throws Exception {
        String store = req.param("store_id"), successor = req.param("successor_id");
        JSONArray next = successor == null || !successor.matches("\\d+") ? new JSONArray() : query("SELECT user_realname FROM View_us_u"
                + " WHERE store_id = ? AND user_id = ? AND user_store_status = 0", store, successor);
        if (next.length() == 0) return reply(201, "请选择接班人", null);
        double left, handed;
        try {
            left = money(req.param("xiaban"));
            handed = money(req.param("shangjiao"));
        } catch (NumberFormatException e) {
            return reply(202, "备用金与上交现金须为数字", null);
        }
        JSONObject s = shift(store);
        s.put("jiaobanren", req.param("user_name")).put("jiebanrenname", next.getJSONObject(0).getString("user_realname"))
                .put("xiaban", fmt(left)).put("shangjiao", fmt(handed)).put("beizu", req.param("beizu") == null ? "" : req.param("beizu"));
        Object id = update("INSERT INTO tb_handover (store_id, user_id, handoverperson_id, successor_id, handover_time, handover_rmb,"
                + " handover_wechat, handover_alipay, handover_pos, handover_refund, handover_uncollected, handover_total, handover_count,"
                + " goods_count, petty_last, petty_left, cash_handed, remarks) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?,"
                + " ?, ?, ?, ?, ?)", store, req.param("user_id"), req.param("user_name"), req.param("successor_id"), s.get("money1"),
                s.get("money3"), s.get("money2"), s.get("money4"), s.get("money7"), s.get("money8"), s.get("moneys"), s.get("counts"),
                s.get("goodscount"), s.get("shangban"), left, handed, s.getString("beizu"));
        s.put("handover_id", id);
        update("UPDATE tb_handover SET detail = ? WHERE handover_id = ?", s.toString(), id);
        return reply(200, "success", s);
    }

    // ---------- return-audit setting ----------

    /** {store_id}: the store's return audit switch (store_returnreview); a store without one follows the system (audit always). */
    static Object returnSetting(StubServer.Req req) throws Exception {
        JSONArray s = query("SELECT store_returnreview FROM tb_store WHERE store_id = ?", req.param("store_id"));
        if (s.length() == 0) return reply(201, "门店不存在", null);
        boolean own = s.getJSONObject(0).has("store_returnreview");
        int review = s.getJSONObject(0).optInt("store_returnreview", 0);
        return reply(200, "success", new JSONObject().put("storeConfigured", own).put("alwaysAudit", true)
                .put("auditMode", own ? (review == 1 ? 1 : 2) : 0).put("directWindowSec", 900).put("returnreview", review)
                .put("effectiveReturnreview", own ? review : 1));
    }
}
