package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import static stubserver.StubServer.reply;

/**
 * The generic table API the app posts {"code": "A6", "tb_name": ..., "whereString": ...} to. The SQL
 * text the app sends (whereString, whereConditions, accesstoken) runs as given; values of "obj" are
 * bound as parameters. tb_name "X" is table tb_x (as the app's own SQL names them), "View_x" is View_x.
 */
final class TableApi {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern GROUP_BY = Pattern.compile("(?is)(.*)\\bgroup\\s+by\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*");
    /** The pad's licence columns: no request may write them (the stand-in never activates a device). */
    private static final Set<String> LICENCE = Set.of("pad_status", "pad_available", "pad_currentavailable",
            "pad_activationtime", "pad_guaranteed", "activation_code", "activation_status");

    static void register() {
        for (String p : new String[]{"/android/api.do", "/android/common/api.do", "/common/api.do",
                "/jly5.0/common/api.do", "/jly5.0/php/api.do"}) {
            StubServer.route(p, TableApi::dispatch);
        }
        StubServer.apiCode("A6", TableApi::select);
        StubServer.apiCode("A7", TableApi::select);
        StubServer.apiCode("A5", TableApi::selectByObj);
        StubServer.apiCode("A10", TableApi::sql);
        StubServer.apiCode("A11", TableApi::sql);
        StubServer.apiCode("A1", TableApi::insert);
        StubServer.apiCode("A2", TableApi::updateRows);
    }

    static Object dispatch(StubServer.Req req) throws Exception {
        String code = req.param("code");
        StubServer.Handler h = code == null ? null : StubServer.API_CODES.get(code);
        if (h == null) return reply(400, "unknown code " + code, null);
        try {
            return h.handle(req);
        } catch (java.sql.SQLException | IllegalArgumentException | org.json.JSONException e) {
            // The app takes a msg of 50 characters or more for a server fault.
            return reply(400, e.getMessage(), null);
        }
    }

    /** tb_name "Pad" is table tb_pad, "View_pad_store" stays as it is. */
    static String table(String tbName) {
        if (tbName == null || !NAME.matcher(tbName).matches()) throw new IllegalArgumentException("bad tb_name " + tbName);
        return tbName.regionMatches(true, 0, "View_", 0, 5) ? tbName : "tb_" + tbName.toLowerCase();
    }

    static JSONObject rows(JSONArray rows) {
        return rows.length() == 0 ? reply(201, "no data", rows) : reply(200, "success", rows);
    }

    /** A6/A7: select * from the table with the app's whereString, optional orderby and limits ("offset,count"). */
    static Object select(StubServer.Req req) throws Exception {
        String where = req.json.optString("whereString", "");
        String order = req.json.optString("orderby", "");
        String limits = req.json.optString("limits", "");
        // MySQL answers "select * ... group by col" with one row of each group: here the first one
        java.util.regex.Matcher group = GROUP_BY.matcher(where);
        if (group.matches()) where = "where _ROWID_ in (select min(_ROWID_) from " + table(req.param("tb_name")) + " "
                + group.group(1) + " group by " + group.group(2) + ")";
        return rows(StubServer.query("select * from " + table(req.param("tb_name")) + " " + where
                + (order.isEmpty() ? "" : " order by " + order) + (limits.isEmpty() ? "" : " limit " + limits)));
    }

    /** A5: the keys of "obj" are the app's own condition text (" ad_status", "and store_id"), values bound. */
    static Object selectByObj(StubServer.Req req) throws Exception {
        JSONObject obj = req.json.optJSONObject("obj");
        StringBuilder where = new StringBuilder();
        List<Object> values = new ArrayList<>();
        if (obj != null) {
            for (String key : obj.keySet()) {
                String k = key.trim();
                boolean joined = k.matches("(?i)(and|or)\\s.*");
                if (where.length() == 0) where.append(" where ").append(joined ? k.replaceFirst("(?i)^(and|or)\\s+", "") : k);
                else where.append(joined ? " " : " and ").append(k);
                where.append(" = ?");
                values.add(value(obj.opt(key)));
            }
        }
        return rows(StubServer.query("select * from " + table(req.param("tb_name")) + where, values.toArray()));
    }

    /** A10/A11: the app's own SELECT text in "accesstoken". */
    static Object sql(StubServer.Req req) throws Exception {
        return rows(StubServer.query(req.param("accesstoken")));
    }

    /** A1: inserts "obj" into the table; data holds the new row's key. */
    static Object insert(StubServer.Req req) throws Exception {
        JSONObject obj = req.json.getJSONObject("obj");
        List<String> cols = columns(obj);
        if (cols == null) return reply(202, "licence fields are read-only", null);
        String marks = String.join(",", java.util.Collections.nCopies(cols.size(), "?"));
        Object key = StubServer.update("insert into " + table(req.param("tb_name")) + " (" + String.join(",", cols)
                + ") values (" + marks + ")", values(obj, cols));
        return reply(200, "success", new JSONArray().put(key));
    }

    /** A2: sets the "obj" fields on the rows of the app's whereConditions; the app reads 201 as done. */
    static Object updateRows(StubServer.Req req) throws Exception {
        JSONObject obj = req.json.getJSONObject("obj");
        List<String> cols = columns(obj);
        if (cols == null) return reply(202, "licence fields are read-only", null);
        String set = String.join(" = ?, ", cols) + " = ?";
        Object n = StubServer.update("update " + table(req.param("tb_name")) + " set " + set + " "
                + req.json.optString("whereConditions", ""), values(obj, cols));
        return reply(201, "success", new JSONArray().put(n));
    }

    private static List<String> columns(JSONObject obj) {
        List<String> cols = new ArrayList<>();
        for (String k : obj.keySet()) {
            if (!NAME.matcher(k).matches()) throw new IllegalArgumentException("bad column " + k);
            if (LICENCE.contains(k.toLowerCase())) return null;
            cols.add(k);
        }
        return cols;
    }

    private static Object[] values(JSONObject obj, List<String> cols) {
        Object[] v = new Object[cols.size()];
        for (int i = 0; i < v.length; i++) v[i] = value(obj.opt(cols.get(i)));
        return v;
    }

    private static Object value(Object v) {
        if (v == JSONObject.NULL) return null;
        return v instanceof JSONObject || v instanceof JSONArray ? v.toString() : v;
    }
}
