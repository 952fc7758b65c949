package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.query;

/**
 * 问题商品 (QuestionGoodsActivity's page setting/returnGoodsOrder1.html, base_url .../android/qg): the store's
 * problem pieces. The screen's scan list marks sold pieces as problem pieces (number_status 3 through apiBuild.do,
 * tb_unicode, contact lenses tb_contactunicode); the page lists them.
 */
final class QuestionGoodsApi {
    static void register() {
        StubServer.route("api.shop-backend.example/android/qg/list", QuestionGoodsApi::list);
    }

    /** {store_id}: the store's problem pieces, each with the brand of its goods (number_id: degree of types 1, 4, 5, else stock). */
    static Object list(StubServer.Req req) throws Exception {
        int store = Integer.parseInt(req.param("store_id"));
        JSONArray rows = query("SELECT unicode_code, goodsType, modelCodes, number_id FROM tb_unicode WHERE number_status = 3 AND store_id = ?"
                + " UNION ALL SELECT unicode_code, goodsType, modelCodes, number_id FROM tb_contactunicode WHERE number_status = 3"
                + " AND store_id = ? ORDER BY unicode_code", store, store);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            int type = r.getInt("goodsType");
            String stock = type == 1 || type == 4 || type == 5
                    ? "(SELECT stock_id FROM tb_glassesdegree" + store + " WHERE degree_id = ?)" : "?";
            JSONArray goods = query("SELECT * FROM " + SaleApi.goods(store, type) + " WHERE stock_id = " + stock, r.get("number_id"));
            if (goods.length() > 0) r.put("brand", goods.getJSONObject(0).optString(SaleApi.BRAND[type - 1]));
        }
        return TableApi.rows(rows);
    }
}
