/*
 * Answers processing-order and custom-order requests from a database reached through query and
 * update, after register binds each path to its handler. save writes the order row first, then
 * renames it with its generated id and adds the goods lines, crafts and prescription under that
 * id. step and accept move the order's ity_operatPerson3 only along the STEPS pairs and log each
 * move. list, saveOut and returnable pass the request to OutboundApi or SaleApi, then add fields
 * to the answer. The methods that write orders are static synchronized, so they share the class
 * lock and cannot run at the same time.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Processing orders (tb_ivtfather ity_type 8; schema-mfg.sql): creating one with its member, prescription, goods and
 * crafts, its detail as the print and detail pages read it, the record list, moving it step by step (the workshop,
 * the record detail page, the member signing for it), and custom orders (ity_type 17) with their right- and
 * left-eye values. The H5 pages the app shows from the web hosts are the ones in src/main/assets.
 */
final class MfgApi {
    /** Step moves: action, from step, to step. */
    private static final String[][] STEPS = {
            {"next", "0", "1"}, {"next", "1", "2"}, {"next", "2", "6"}, {"next", "6", "8"}, {"next", "8", "3"},
            {"next", "3", "4"}, {"next", "4", "14"}, {"next", "16", "3"}, {"next", "15", "9"}, {"next", "9", "10"},
            {"back", "3", "8"}, {"back", "4", "3"}, {"back", "14", "4"},
            {"pass", "14", "15"}, {"fail", "14", "16"},
            {"cancel", "0", "-1"}, {"cancel", "1", "-1"}, {"cancel", "2", "-1"}};
    private static final String[] CM = {"cm_dioptric", "cm_PDsingle", "cm_PHsingle", "cm_MirrorFoot", "cm_MirrorSize",
            "cm_Grametype", "cm_Mirrorfagging", "cm_Mirrordiameter", "cm_Mirrorangle", "cm_Mirrorapex", "cm_FrameFit",
            "cm_Marks", "cm_aisle", "cm_MID", "cm_Mirrortype", "cm_MirrorRead", "cm_Thinning", "cm_Thickening", "cm_margo",
            "cm_dye1", "cm_dye2"};
    /** The names of the CM values (the app's dingzhi_item), as the custom order print shows them. */
    private static final String[] CM_NAMES = {"屈光度", "单眼瞳距", "单眼瞳高", "镜腿长度", "镜框尺寸", "镜框类型", "前倾角", "镜片直径",
            "镜面角", "镜眼距", "镜架适配", "标记", "通道长度", "中心厚度", "镜片类型", "阅读区", "减薄", "加厚", "边缘厚度", "染色1", "染色2"};

    static void register() {
        for (String p : new String[]{"setting/newProcessingSheet.html", "setting/AcceptanceJG.html", "dingzhi/CustomPiece.html",
                "dingzhi/CustomPieceDetail.html", "tui/tuiDetail.html", "tui/chooseGoods.html"}) {
            StubServer.route("/WebView/" + p, req -> page(p));
        }
        StubServer.route("/wechat/JiagongOrder/customersByStore", MfgApi::customers);
        StubServer.route("/wechat/JiagongFeeConfig/query", req -> reply(200, "success",
                query("SELECT * FROM tb_jiagong_fee WHERE store_id = ? ORDER BY fee_id", req.param("storeId"))));
        StubServer.route("/wechat/JiagongOrder/save", MfgApi::save);
        StubServer.route("/wechat/JiagongOrder/linkIvtCustomer", MfgApi::link);
        StubServer.route("/wechat/JiagongOrder/printData", MfgApi::detail);
        StubServer.route("/android/getJGDetail.do", MfgApi::detail);
        StubServer.route("/wechat/JiagongOrder/recordList", MfgApi::recordList);
        StubServer.route("/wechat/JiagongOrder/step", MfgApi::step);
        StubServer.route("/wechat/JiagongOrder/accept", MfgApi::accept);
        StubServer.route("/android/push/templateGet", req -> reply(200, "success", null));
        StubServer.route("/jly5.0/web/createCM.do", MfgApi::createCustom);
        StubServer.route("api.example/android/getList.action", MfgApi::list);
        StubServer.route("api.store.example/android/getList.action", MfgApi::list);
        StubServer.route("api.example/android/saveOut.do", MfgApi::saveOut);
        StubServer.route("api.store.example/android/saveOut.do", MfgApi::saveOut);
        StubServer.route("api.store.example/android/findIvt.do", MfgApi::returnable);
        StubServer.route("api.optics-cloud.example/android/findIvt.do", MfgApi::returnable); // 加工记录's list
        StubServer.route("/android/push/shenheUser", req -> reply(200, "success", null));
        StubServer.route("api.example/android/saveByGoodsinfo3.do", MfgApi::stockIn);
        // MatchRecordModel's friend and order-number requests carry these two values under the key "" and code "".
        StubServer.route("api.optics-cloud.example/android/findStoreFriend.do", req -> OutboundApi.storeFriends(
                req.json.has("zd_id") ? req : withZd(req)));
        StubServer.route("api.optics-cloud.example/android/common/api.do", req -> "".equals(req.param("code"))
                ? TableApi.rows(query(req.param("accesstoken"))) : TableApi.dispatch(req));
    }

    private static StubServer.Req withZd(StubServer.Req req) throws Exception {
        req.json.put("zd_id", req.json.has("") ? req.json.get("") : req.param("store_id"));
        return req;
    }

    /** The processing orders (findIvt.do as OutboundApi answers it), with their store friend's name and frame amount. */
    static Object returnable(StubServer.Req req) throws Exception {
        JSONObject out = (JSONObject) OutboundApi.bills(req);
        JSONArray rows = out.optJSONArray("data");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONArray f = query("SELECT sts_remarks FROM tb_storetostore WHERE stsid = ?", r.optInt("ity_stsid"));
            // the customer: the store friend the order is for, else the order's member
            if (f.length() == 0) f = query("SELECT c.customer_name sts_remarks FROM tb_jiagong_opt j JOIN tb_customer c"
                    + " ON c.customer_id = j.customer_id WHERE j.ity_id = ?", r.get("ity_id"));
            r.put("sts_remarks", f.length() == 0 ? "" : f.getJSONObject(0).optString("sts_remarks"));
            if (r.optString("targetStore").isEmpty()) r.put("targetStore", r.optString("ity_targetidname"));
            r.put("glasses_price", r.optString("gframe_price", "0"));
        }
        return out;
    }

    /**
     * A bill's goods taken into the store's stock (the scan stock-in window's "入库" for a bill): {goodsinfo: the bill's
     * lines, store_id, array: the bill's updates (step 101), savearray: piece moves, fieldLock: the app's condition the
     * bill must meet}. Each line's goodsCounts is added to its stock row (targetUserid) and degree (goodsSeriesid).
     * 201 when the bill does not meet the condition or is at the step already (taken in before).
     */
    static synchronized Object stockIn(StubServer.Req req) throws Exception {
        JSONArray lines = req.json.getJSONArray("goodsinfo"), array = req.json.optJSONArray("array");
        if (lines.length() == 0 || !lines.getJSONObject(0).has("ity_id") || array == null) return null;
        int store = req.json.getInt("store_id");
        String lock = req.json.optString("fieldLock", "1 = 1");
        JSONArray bill = query("SELECT ity_operatPerson3 s FROM tb_ivtfather WHERE ity_id = ? AND (" + lock + ")", lines.getJSONObject(0).get("ity_id"));
        String to = array.length() == 0 ? null : array.getJSONObject(0).getJSONObject("obj").optString("ity_operatPerson3", null);
        if (bill.length() == 0 || bill.getJSONObject(0).optString("s").equals(to)) return reply(201, "单据状态不能入库", null);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            int type = l.optInt("goodsType", l.optInt("stock_type"));
            SaleApi.stock(store, type, l.getInt("targetUserid"), l.optInt("goodsSeriesid"), l.getInt("goodsCounts"));
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject u = array.getJSONObject(i), obj = u.getJSONObject("obj");
            for (String k : obj.keySet()) {
                update("UPDATE " + TableApi.table(u.getString("tb")) + " SET " + k.replaceAll("[^A-Za-z0-9_]", "") + " = ? "
                        + u.getString("where"), obj.get(k).toString());
            }
        }
        JSONArray moves = req.json.optJSONArray("savearray");
        for (int i = 0; moves != null && i < moves.length(); i++) {
            JSONObject m = new JSONObject(moves.getJSONObject(i).toString());
            SaleApi.insert(TableApi.table(m.getString("tb")), m);
        }
        return reply(200, "success", null);
    }

    /** A page of src/main/assets (beside stubs/server). */
    static Object page(String path) throws Exception {
        File f = new File(System.getProperty("stubserver.dir", "stubs/server"), "../../src/main/assets/" + path);
        return f.isFile() ? Files.readString(f.toPath()) : null;
    }

    /** {storeId}: the store's members. */
    static Object customers(StubServer.Req req) throws Exception {
        return reply(200, "success", query("SELECT customer_id, customer_name, customer_tel, vip_id, vip_cardId FROM View_vip"
                + " WHERE store_id = ? ORDER BY vip_id", req.param("storeId")));
    }

    /**
     * The processing sheet: {storeId, userId, targetId, customerId, tel, address, remark, supply (1: the goods are the
     * processing store's, kept on each line), saleNum, saleId,
     * opt {optometry_*}, goods [{stock_id, degree_id, goodsType, counts, price, name, jobberName}], crafts [{pc_name,
     * pc_params, pc_price}]}. data {ity_id, ity_Number, ity_uuid}.
     */
    static synchronized Object save(StubServer.Req req) throws Exception {
        JSONObject p = req.json;
        JSONArray goods = p.optJSONArray("goods"), crafts = p.optJSONArray("crafts");
        if (goods == null || goods.length() == 0) return reply(400, "请选择商品", null);
        if (crafts == null || crafts.length() == 0) return reply(400, "请选择加工工艺", null);
        int store = p.getInt("storeId");
        double total = 0, frames = 0;
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.getJSONObject(i);
            double sum = g.optDouble("price", 0) * g.optInt("counts", 1);
            total += sum;
            if (g.optInt("goodsType") == 2) frames += sum;
        }
        for (int i = 0; i < crafts.length(); i++) total += crafts.getJSONObject(i).optDouble("pc_price", 0);
        Date now = new Date();
        String number = "JG" + new SimpleDateFormat("yyyyMMdd").format(now);
        String uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        Object id = SaleApi.insert("tb_ivtfather", new JSONObject().put("ity_Number", number).put("ity_uuid", uuid)
                .put("ity_date", now.getTime()).put("ity_type", 8).put("store_id", store)
                .put("ity_targetid", p.optInt("targetId", store)).put("ity_operatPerson1", String.valueOf(goods.length()))
                .put("ity_operatPerson2", p.optInt("userId")).put("ity_operatPersonId", p.optInt("userId"))
                .put("ity_operatPerson3", "0").put("processStatus", p.optString("supply", "0")).put("ity_source", 0)
                .put("ity_operatTime3", "2").put("ity_status", 0).put("ity_paidPrice", 0).put("ity_unpaidPrice", total)
                .put("gframe_price", String.valueOf(frames)).put("ity_tel", p.optString("tel")).put("ity_address", p.optString("address"))
                .put("ity_remark", p.optString("remark")).put("ity_logNumber", "").put("ity_boxNumber", "").put("ity_saleNum", p.optString("saleNum"))
                .put("ity_saleid", p.optString("saleId")).put("ity_glassesNum", "1"));
        number = number + id;
        update("UPDATE tb_ivtfather SET ity_Number = ? WHERE ity_id = ?", number, id);
        String lens = "";
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.getJSONObject(i);
            String name = g.optString("name"), jobber = g.optString("jobberName", name);
            int type = g.optInt("goodsType");
            if ((type == 1 || type == 5) && !jobber.contains(",")) jobber = jobber + "," + jobber;
            if (type == 1 && lens.isEmpty()) lens = name;
            SaleApi.insert("tb_ivtorderdetail", new JSONObject().put("ity_orderid", id).put("goodsType", type)
                    .put("goodsSeriesid", g.optInt("degree_id", g.optInt("stock_id"))).put("targetUserid", g.optInt("stock_id"))
                    .put("goods_storeid", store).put("goodsCounts", g.optInt("counts", 1)).put("goods_pinming", name)
                    .put("goods_danjia", g.optString("price", "0")).put("good_danjia", g.optString("price", "0"))
                    .put("jobberName", jobber).put("ity_rackingNumber", g.optString("rackingNumber", String.valueOf(i)))
                    .put("singlediscount", 10).put("order_status", 0).put("send_goods_user_Name", "").put("supply", p.optInt("supply")));
        }
        for (int i = 0; i < crafts.length(); i++) {
            JSONObject c = crafts.getJSONObject(i);
            update("INSERT INTO tb_jiagong_craft (ity_id, pc_name, pc_params, pc_price, pc_lensName) VALUES (?, ?, ?, ?, ?)",
                    id, c.optString("pc_name"), c.optString("pc_params"), c.optDouble("pc_price", 0), lens);
        }
        JSONObject opt = p.optJSONObject("opt") == null ? new JSONObject() : p.getJSONObject("opt");
        opt.put("ity_id", id);
        if (p.has("customerId")) opt.put("customer_id", p.get("customerId"));
        SaleApi.insert("tb_jiagong_opt", opt);
        return reply(200, "success", new JSONObject().put("ity_id", id).put("ity_Number", number).put("ity_uuid", uuid));
    }

    /** {ityId, customerId}: the order's member. */
    static Object link(StubServer.Req req) throws Exception {
        Object n = update("UPDATE tb_jiagong_opt SET customer_id = ? WHERE ity_id = ?", req.param("customerId"), req.param("ityId"));
        return ((Number) n).intValue() == 0 ? reply(201, "no such order", null) : reply(200, "success", null);
    }

    private static JSONArray order(StubServer.Req req) throws Exception {
        String id = req.json.has("") ? req.json.get("").toString() : req.param("ity_id");
        if (id != null && !id.isEmpty()) return query("SELECT * FROM tb_ivtfather WHERE ity_id = ?", id);
        String uuid = req.param("uuid");
        return query("SELECT * FROM tb_ivtfather WHERE ity_type = 8 AND (ity_uuid = ? OR ity_Number = ?)", uuid, uuid);
    }

    /** {"" or ity_id or uuid}: data [{baseinfo, goodsinfo, get_store, gongyi, opt, vip}]. */
    static Object detail(StubServer.Req req) throws Exception {
        JSONArray found = order(req);
        if (found.length() == 0) return reply(201, "no such order", new JSONArray());
        JSONObject base = found.getJSONObject(0);
        Object id = base.get("ity_id");
        base.put("glasses_price", base.optString("gframe_price", "0"));
        JSONArray goods = query("SELECT d.*, s.stock_type, s.price, s.model_code FROM tb_ivtorderdetail d LEFT JOIN tb_glassesstock"
                + base.getInt("store_id") + " s ON s.stock_id = d.targetUserid WHERE d.ity_orderid = ? ORDER BY d.ivtorderdetailid", id);
        JSONArray opt = query("SELECT * FROM tb_jiagong_opt WHERE ity_id = ?", id);
        JSONObject o = new JSONObject()
                .put("baseinfo", base).put("goodsinfo", goods)
                .put("get_store", query("SELECT store_id, store_name, store_NO, store_address, store_phone FROM tb_store"
                        + " WHERE store_id IN (?, ?)", base.opt("store_id"), base.opt("ity_targetid")))
                .put("gongyi", query("SELECT * FROM tb_jiagong_craft WHERE ity_id = ? ORDER BY pc_id", id))
                .put("vip", query("SELECT c.customer_id, c.customer_name, c.customer_tel FROM tb_jiagong_opt j JOIN tb_customer c"
                        + " ON c.customer_id = j.customer_id WHERE j.ity_id = ?", id));
        if (opt.length() > 0) o.put("opt", opt.getJSONObject(0));
        return reply(200, "success", new JSONArray().put(o));
    }

    /** {store_id, view (source: sent, target: to process, else both), status, ity_saleNum, page, size}: data, total. */
    static Object recordList(StubServer.Req req) throws Exception {
        String store = req.param("store_id"), view = req.param("view"), status = req.param("status"), sale = req.param("ity_saleNum");
        StringBuilder where = new StringBuilder(" WHERE a.ity_type = 8 AND ");
        List<Object> ps = new ArrayList<>();
        where.append("source".equals(view) ? "a.store_id = ?" : "target".equals(view) ? "a.ity_targetid = ?" : "(a.store_id = ? OR a.ity_targetid = ?)");
        ps.add(store);
        if (!"source".equals(view) && !"target".equals(view)) ps.add(store);
        if (status != null && !status.isEmpty()) {
            where.append(" AND a.ity_operatPerson3 = ?");
            ps.add(status);
        }
        if (sale != null && !sale.isEmpty()) {
            where.append(" AND a.ity_saleNum = ?");
            ps.add(sale);
        }
        int total = query("SELECT COUNT(*) n FROM tb_ivtfather a" + where, ps.toArray()).getJSONObject(0).getInt("n");
        int size = Integer.parseInt(req.param("size") == null ? "20" : req.param("size"));
        int page = Integer.parseInt(req.param("page") == null ? "0" : req.param("page"));
        JSONArray rows = query("SELECT a.*, t.store_name target_name, c.customer_name FROM tb_ivtfather a"
                + " LEFT JOIN tb_store t ON t.store_id = a.ity_targetid LEFT JOIN tb_jiagong_opt j ON j.ity_id = a.ity_id"
                + " LEFT JOIN tb_customer c ON c.customer_id = j.customer_id" + where
                + " ORDER BY a.ity_date DESC LIMIT " + size + " OFFSET " + page * size, ps.toArray());
        return reply(200, "success", rows).put("total", total);
    }

    /** {ity_id or uuid (or the number), action: next, back, pass, fail or cancel, user_id}: the order moved one step. */
    static synchronized Object step(StubServer.Req req) throws Exception {
        JSONArray found = order(req);
        if (found.length() == 0) return reply(201, "没有这个加工单", null);
        JSONObject o = found.getJSONObject(0);
        String from = o.optString("ity_operatPerson3"), action = req.param("action");
        for (String[] s : STEPS) {
            if (s[0].equals(action) && s[1].equals(from)) {
                update("UPDATE tb_ivtfather SET ity_operatPerson3 = ? WHERE ity_id = ?", s[2], o.get("ity_id"));
                update("INSERT INTO tb_jiagong_log (ity_id, from_status, to_status, user_id, time) VALUES (?, ?, ?, ?, ?)",
                        o.get("ity_id"), from, s[2], req.param("user_id"), new Timestamp(System.currentTimeMillis()));
                return reply(200, "success", o.put("ity_operatPerson3", s[2]));
            }
        }
        return reply(400, "当前状态不能执行此操作", o);
    }

    /** {ity_saleNum, tel, user_id}: the member signs for the sale's processed orders (step 9 to 10). */
    static Object accept(StubServer.Req req) throws Exception {
        JSONArray rows = query("SELECT ity_id, ity_tel FROM tb_ivtfather WHERE ity_type = 8 AND ity_saleNum = ? AND ity_operatPerson3 = '9'",
                req.param("ity_saleNum"));
        if (rows.length() == 0) return reply(201, "没有待签收的加工单", null);
        for (int i = 0; i < rows.length(); i++) {
            if (!rows.getJSONObject(i).optString("ity_tel").equals(req.param("tel"))) return reply(400, "手机号与加工单不符", null);
        }
        for (int i = 0; i < rows.length(); i++) {
            req.json.put("ity_id", rows.getJSONObject(i).get("ity_id")).put("action", "next");
            step(req);
        }
        return reply(200, "success", rows);
    }

    /** DingZhiAddActivity's custom order: {father, detail, customR, customL, userID}. data [{ity_id, ity_Number}]. */
    static synchronized Object createCustom(StubServer.Req req) throws Exception {
        JSONObject p = req.json, father = new JSONObject(p.getJSONObject("father").toString());
        JSONArray detail = p.optJSONArray("detail");
        if (detail == null || detail.length() == 0) return reply(400, "请选择商品", null);
        if (p.optJSONObject("customR").length() == 0 && p.optJSONObject("customL").length() == 0) {
            return reply(400, "请填写定制参数", null);
        }
        int store = father.getInt("store_id");
        JSONArray friend = query("SELECT sts_remarks, sts_tel FROM tb_storetostore WHERE stsid = ?", father.optInt("ity_stsid"));
        Date now = new Date();
        String number = "DZ" + new SimpleDateFormat("yyyyMMdd").format(now);
        for (String k : new String[]{"ity_id", "ity_uuid", "ity_date"}) father.remove(k);
        father.put("ity_Number", number).put("ity_uuid", UUID.randomUUID().toString().replace("-", "").substring(0, 8))
                .put("ity_date", now.getTime()).put("ity_type", 17).put("ity_operatPerson3", "100")
                .put("ity_operatPerson2", p.optInt("userID")).put("ity_operatPersonId", p.optInt("userID"))
                .put("ity_glassesNum", friend.length() == 0 ? "" : friend.getJSONObject(0).optString("sts_remarks"));
        if (!father.has("ity_tel")) father.put("ity_tel", friend.length() == 0 ? "" : friend.getJSONObject(0).optString("sts_tel"));
        Object id = SaleApi.insert("tb_ivtfather", father);
        number = number + id;
        update("UPDATE tb_ivtfather SET ity_Number = ? WHERE ity_id = ?", number, id);
        for (int i = 0; i < detail.length(); i++) {
            JSONObject d = new JSONObject(detail.getJSONObject(i).toString()).put("ity_orderid", id);
            d.remove("ivtorderdetailid");
            if (!d.has("goods_storeid")) d.put("goods_storeid", store);
            SaleApi.insert("tb_ivtorderdetail", d);
        }
        customs(id, p);
        return reply(200, "success", new JSONArray().put(new JSONObject().put("ity_id", id).put("ity_Number", number)));
    }

    /** The customR / customL values of a request as the order's tb_custommade rows. */
    private static void customs(Object id, JSONObject p) throws Exception {
        for (String eye : new String[]{"R", "L"}) {
            JSONObject c = p.optJSONObject("custom" + eye);
            if (c == null || c.length() == 0) continue;
            JSONObject row = new JSONObject().put("ity_id", id).put("cm_eye", eye);
            for (String k : CM) if (c.has(k)) row.put(k, c.getString(k));
            SaleApi.insert("tb_custommade", row);
        }
    }

    /**
     * getList.action as OutboundApi answers it, with the bill and its goods when no tables are named (array null),
     * and "dz": the right- and left-eye values of the custom orders among the rows (eye, value name, value).
     */
    static Object list(StubServer.Req req) throws Exception {
        if (req.json.optJSONArray("array") == null) {
            req.json.put("array", new JSONArray().put(new JSONObject().put("tb", "IvtFather").put("id", "ity_id"))
                    .put(new JSONObject().put("tb", "IvtOrderDetail").put("id", "ivtorderdetailid").put("fid", "ity_orderid")));
        }
        if (req.json.optString("select").trim().isEmpty()) req.json.put("select", "tb_ivtfather.*, tb_ivtorderdetail.*");
        JSONObject out = (JSONObject) OutboundApi.list(req);
        JSONArray rows = out.optJSONArray("data"), dz = new JSONArray();
        List<Object> ids = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.optInt("ity_type") == 17 && !ids.contains(r.get("ity_id"))) ids.add(r.get("ity_id"));
        }
        for (Object id : ids) {
            JSONArray cm = query("SELECT * FROM tb_custommade WHERE ity_id = ? ORDER BY cm_id", id);
            for (int i = 0; i < cm.length(); i++) {
                JSONObject eye = cm.getJSONObject(i);
                for (int k = 0; k < CM.length; k++) {
                    if (eye.optString(CM[k]).isEmpty()) continue;
                    dz.put(new JSONObject().put("ity_id", id).put("cp_process", "R".equals(eye.getString("cm_eye")) ? "右眼" : "左眼")
                            .put("cp_type", CM_NAMES[k]).put("cpa_parameter", eye.getString(CM[k])));
                }
            }
        }
        return out.put("dz", dz);
    }

    /**
     * saveOut.do as SaleApi answers it; the new bill's goods lines get keys of their own (a return names the lines it
     * returns by their ivtorderdetailid), a goods return keeps ity_glassesNum1 null, and a custom order (ity_type 17)
     * keeps its customR / customL values.
     */
    static Object saveOut(StubServer.Req req) throws Exception {
        JSONArray lines = req.json.optJSONArray("detail");
        for (int i = 0; lines != null && i < lines.length(); i++) lines.getJSONObject(i).remove("ivtorderdetailid");
        boolean noKind = !req.json.optJSONObject("ivtfather").has("ity_glassesNum1");
        JSONObject out = (JSONObject) SaleApi.saveBill(req);
        JSONArray data = out.optJSONArray("data");
        // A return that names no kind (ity_glassesNum1, 8: a processing return) is a goods return: 商品退货 lists
        // those with the column null, which SaleApi stores as "".
        if (noKind && out.optInt("code") == 200 && data.getJSONObject(0).optInt("ity_type") == 4) {
            update("UPDATE tb_ivtfather SET ity_glassesNum1 = NULL WHERE ity_id = ?", data.getJSONObject(0).get("ity_id"));
        }
        if (out.optInt("code") == 200 && data != null && data.length() > 0 && data.getJSONObject(0).optInt("ity_type") == 17) {
            customs(data.getJSONObject(0).get("ity_id"), req.json);
        }
        return out;
    }
}
