package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Optometry records (tb_optometry) and their tags: saving a record for a member, the records of a
 * store or its group as findOpt returns them (the app's wherestr runs as sent), the tag catalog, the
 * tags of a record and the tag statistics of the records list.
 */
final class OptometryApi {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    static void register() {
        StubServer.route("/android/findOpt.do", OptometryApi::findOpt);
        StubServer.route("/android/saveOptAndUpdate.action", OptometryApi::save);
        StubServer.route("/android/findOptometryTagCatalog.do", OptometryApi::catalog);
        StubServer.route("/android/findOptometryTags.do", OptometryApi::tagsOf);
        StubServer.route("/android/saveOptometryTags.do", OptometryApi::saveTags);
        StubServer.route("/android/getOptometryTagStats.do", OptometryApi::tagStats);
        StubServer.route("/android/getUsersByOptometryTag.do", OptometryApi::usersByTag);
    }

    /** The stores a request covers: its store, or with store_scope "group" every store of the same head store (zd_id). */
    private static String stores(StubServer.Req req, List<Object> params) {
        params.add(Integer.valueOf(req.param("store_id")));
        if (!"group".equals(req.param("store_scope"))) return " o.store_id = ?";
        return " o.store_id in (select g.store_id from tb_store g, tb_store s where s.store_id = ?"
                + " and coalesce(g.zd_id, g.store_id) = coalesce(s.zd_id, s.store_id))";
    }

    /**
     * {store_id, store_scope?, wherestr}: the records as rows "a" (member_id is the member's vip_id, with the
     * store name and the customer's stored name and phone); wherestr ("where ...", "and ...", "order by ...")
     * follows the store condition. data [[rows]], 201 when none.
     */
    static Object findOpt(StubServer.Req req) throws Exception {
        List<Object> params = new ArrayList<>();
        String inner = "select o.*, o.vip_id member_id, s.store_name, c.customer_id view_customer_id,"
                + " c.customer_name view_customer_name, c.customer_tel view_customer_tel from tb_optometry o"
                + " left join tb_store s on s.store_id = o.store_id left join tb_customer c on c.customer_id = o.customer_id"
                + " where" + stores(req, params);
        String where = req.param("wherestr") == null ? "" : req.param("wherestr");
        JSONArray rows = query("select * from (" + inner + ") a where 1 = 1 "
                + where.replaceFirst("^\\s*(?i)where\\b", " and"), params.toArray());
        return rows.length() == 0 ? reply(201, "no data", null) : reply(200, "success", new JSONArray().put(rows));
    }

    /** {ity_id?, Optometry: {...}}: stores the record; with ity_id the sale order points at it. data [{optometry_id, opt_id}]. */
    static Object save(StubServer.Req req) throws Exception {
        JSONObject opt = req.json.getJSONObject("Optometry");
        List<String> cols = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String k : opt.keySet()) {
            if (!NAME.matcher(k).matches() || k.equalsIgnoreCase("optometry_id")) return reply(400, "bad field " + k, null);
            cols.add(k);
            values.add(opt.get(k) == JSONObject.NULL ? null : opt.get(k));
        }
        String ityId = req.param("ity_id");
        if (ityId != null) {
            cols.add("ity_id");
            values.add(Integer.valueOf(ityId));
        }
        Object id = update("insert into tb_optometry (" + String.join(",", cols) + ") values ("
                + String.join(",", java.util.Collections.nCopies(cols.size(), "?")) + ")", values.toArray());
        if (ityId != null) update("update View_sales_firstes set ity_targetid = ? where ity_id = ?", id, Integer.valueOf(ityId));
        return reply(200, "success", new JSONArray().put(new JSONObject().put("optometry_id", id).put("opt_id", id)));
    }

    /** {store_id}: data [[{optometry_tags: the store's tags, other_tags: the tags every store shares}]]. */
    static Object catalog(StubServer.Req req) throws Exception {
        String cols = "select tag_id, tag_name, group_id, group_name from tb_optometry_tag where ";
        JSONObject catalog = new JSONObject()
                .put("optometry_tags", query(cols + "store_id = ? order by tag_id", Integer.valueOf(req.param("store_id"))))
                .put("other_tags", query(cols + "store_id is null order by tag_id"));
        return reply(200, "success", new JSONArray().put(new JSONArray().put(catalog)));
    }

    /** {optometry_id}: data [tags of the record], 201 when none. */
    static Object tagsOf(StubServer.Req req) throws Exception {
        JSONArray rows = query("select t.tag_id, t.tag_name, t.group_id, t.group_name from tb_optometry_tag_rel r"
                + " join tb_optometry_tag t on t.tag_id = r.tag_id where r.optometry_id = ? order by t.tag_id",
                Integer.valueOf(req.param("optometry_id")));
        return TableApi.rows(rows);
    }

    /** {optometry_id, tag_ids}: the record's tags become tag_ids. */
    static Object saveTags(StubServer.Req req) throws Exception {
        Integer id = Integer.valueOf(req.param("optometry_id"));
        if (query("select 1 from tb_optometry where optometry_id = ?", id).length() == 0) return reply(201, "no such record", null);
        JSONArray tags = req.json.optJSONArray("tag_ids");
        update("delete from tb_optometry_tag_rel where optometry_id = ?", id);
        for (int i = 0; tags != null && i < tags.length(); i++) {
            update("insert into tb_optometry_tag_rel (optometry_id, tag_id) values (?, ?)", id, tags.getLong(i));
        }
        return reply(200, "success", null);
    }

    /** The store's tagged records, from start to end (milliseconds) when both are given. */
    private static String tagged(StubServer.Req req, List<Object> params) {
        params.add(Integer.valueOf(req.param("store_id")));
        String sql = " from tb_optometry_tag_rel r join tb_optometry o on o.optometry_id = r.optometry_id"
                + " join tb_optometry_tag t on t.tag_id = r.tag_id where o.store_id = ?";
        if (req.param("start") != null && req.param("end") != null) {
            params.add(Long.valueOf(req.param("start")));
            params.add(Long.valueOf(req.param("end")));
            sql += " and o.optometry_time between ? and ?";
        }
        return sql;
    }

    /** {store_id, start?, end?}: data [{tag_id, tag_name, user_count}], user_count the members with such records. */
    static Object tagStats(StubServer.Req req) throws Exception {
        List<Object> params = new ArrayList<>();
        String from = tagged(req, params);
        return reply(200, "success", query("select t.tag_id, t.tag_name, count(distinct o.vip_id) user_count" + from
                + " group by t.tag_id, t.tag_name order by t.tag_id", params.toArray()));
    }

    /** {store_id, tag_id, start?, end?}: data [{vip_id, customer_id, customer_name, customer_tel, optometry_count}]. */
    static Object usersByTag(StubServer.Req req) throws Exception {
        List<Object> params = new ArrayList<>();
        String from = tagged(req, params) + " and r.tag_id = ?";
        params.add(Long.valueOf(req.param("tag_id")));
        return reply(200, "success", query("select o.vip_id, o.customer_id, max(o.customer_name) customer_name,"
                + " max(o.customer_tel) customer_tel, count(*) optometry_count" + from
                + " group by o.vip_id, o.customer_id order by o.vip_id", params.toArray()));
    }
}
