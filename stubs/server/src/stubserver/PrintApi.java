package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static stubserver.StubServer.query;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.update;

/**
 * Printing: the till's settings row (findsetting.do, read or changed field by field), and the print queue of
 * approved returns, transfers and write-offs that the till's pollers fetch (pendingPrint) and mark printed
 * (printAck).
 */
final class PrintApi {
    static void register() {
        StubServer.route("/android/findsetting.do", PrintApi::setting);
        for (String type : new String[]{"return", "allot", "baosun"}) {
            StubServer.route("/android/" + type + "/pendingPrint", req -> pending(type, req));
            StubServer.route("/android/" + type + "/printAck", req -> ack(type, req));
        }
    }

    /**
     * {"padid"} answers the pad's settings row; with "obj" ({column: value}) those columns are set first.
     * 200 with [row], 201 when the pad has no settings, 400 for a column the settings do not have.
     */
    static Object setting(StubServer.Req req) throws Exception {
        Object pad = req.param("padid");
        JSONObject obj = req.json.optJSONObject("obj");
        if (obj != null) {
            Set<String> columns = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            JSONArray cols = query("SELECT COLUMN_NAME AS c FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'tb_setting'");
            for (int i = 0; i < cols.length(); i++) columns.add(cols.getJSONObject(i).getString("c"));
            List<String> set = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (String key : obj.keySet()) {
                if (key.equalsIgnoreCase("st_id") || key.equalsIgnoreCase("st_padid")) continue;
                if (!columns.contains(key)) return reply(400, "unknown setting " + key, null);
                set.add(key + " = ?");
                values.add(obj.get(key));
            }
            if (!set.isEmpty()) {
                values.add(pad);
                update("UPDATE tb_setting SET " + String.join(", ", set) + " WHERE st_padid = ?", values.toArray());
            }
        }
        JSONArray rows = query("SELECT * FROM tb_setting WHERE st_padid = ?", pad);
        return rows.length() == 0 ? reply(201, "no setting", null) : reply(200, "success", rows);
    }

    /**
     * {"store_id", "limit"}: the store's bills of this type still to print, oldest first; {"store_id", "ity_id"}:
     * that bill if it is in the store's queue (printed or not). Each bill row has its goods under "detail".
     */
    static Object pending(String type, StubServer.Req req) throws Exception {
        long ityId = req.json.optLong("ity_id", 0);
        JSONArray bills = query("SELECT f.*, s.store_name AS targetStore FROM tb_docprint p"
                + " JOIN tb_ivtfather f ON f.ity_id = p.ity_id LEFT JOIN tb_store s ON s.store_id = f.ity_targetid"
                + " WHERE p.doc_type = ? AND p.store_id = ? AND " + (ityId > 0 ? "p.ity_id = ?" : "p.dp_status = 0 AND ? = 0")
                + " ORDER BY p.dp_id LIMIT ?", type, req.json.optInt("store_id"), ityId, req.json.optInt("limit", 10));
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            bill.put("detail", query("SELECT * FROM tb_ivtorderdetail WHERE ity_orderid = ?", bill.get("ity_id")));
        }
        return reply(200, "success", bills);
    }

    /** {"store_id", "ity_id"}: the bill is printed; 201 when it is not in the store's queue. */
    static Object ack(String type, StubServer.Req req) throws Exception {
        Object n = update("UPDATE tb_docprint SET dp_status = 1, dp_printTime = CURRENT_TIMESTAMP"
                + " WHERE doc_type = ? AND store_id = ? AND ity_id = ?", type, req.json.optInt("store_id"), req.json.optLong("ity_id"));
        return ((Number) n).intValue() == 0 ? reply(201, "not in the print queue", null) : reply(200, "success", null);
    }
}
