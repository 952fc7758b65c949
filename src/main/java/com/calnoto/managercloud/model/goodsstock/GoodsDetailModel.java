/*
 * Builds stock and goods queries for the current store, posts them with DWNet.loadNetPostUS, and
 * reports each parsed reply through a CommonCallback. Both getAllGoodsModel overloads send the
 * same request fields, and the second one also adds a caller-supplied object under "obj". The two
 * stock lookups work differently: they assemble a SELECT string over per-store tables, whose names
 * are built by appending a store id, and send it under "accesstoken" with code "A11". Most replies
 * follow the same pattern: code "200" delivers the data, code "400" fails with a string resource,
 * and any other code or a parse error fails with an empty message.
 */
package com.calnoto.managercloud.model.goodsstock;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.goodsstock.GoodsDetailContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailModel extends BaseModel implements GoodsDetailContract.IGoodsDetailModel {

    /**
     * Returns a new, separate model on each call, because the class keeps no fields.
     */
    public static GoodsDetailModel newInstance() {
        return new GoodsDetailModel();
    }

    /**
     * 将值作为 SQL 字符串字面量，转义反斜杠和单引号
     */
    private static String quoteSqlValue(String value) {
        // String.valueOf turns a null into the text null, so a null value becomes 'null'. For
        // example, a'b\c becomes 'a''b\\c'.
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * 加载所有商品
     */
    @Override
    public void getAllGoodsModel(final int type, String link, String select, String grderby, final CommonCallback<Object> callback) {
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were set. JSONObject.put with a null value removes the key, so a null link, select or
        // grderby is left out of the body.
        JSONObject json = new JSONObject();
        try {
            json.put("storeId", Application.getStoreId());
            json.put("type", type);
            json.put("link", link);
            json.put("select", select);
            json.put("grderby", grderby);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet dw = new DWNet();
        dw.loadNetPostUS("http://api.opticsstore.example/jly5.0/php/getGoodsField.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonTest = new JSONObject(t.toString());
                    // A reply with no "code" or no "data" makes these getters throw, which ends in
                    // onFail("").
                    if (jsonTest.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoYiChang));
                    } else if (jsonTest.getString("code").equals("200")) {
                        JSONArray jsonArray = jsonTest.getJSONArray("data");
                        // The data array is passed on unchanged, and the caller casts it back from
                        // Object.
                        callback.onSuccess(jsonArray);
                    } else {
                        callback.onFail("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail(error.toString());
            }
        }, json, 2);
    }

    /**
     * 加载所有商品
     */
    @Override
    public void getAllGoodsModel(final int type, String link, String select, String grderby, JSONObject params, final CommonCallback<Object> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("storeId", Application.getStoreId());
            json.put("type", type);
            json.put("link", link);
            json.put("select", select);
            json.put("grderby", grderby);
            // This adds to the previous overload's body; a null params leaves "obj" out.
            json.put("obj", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DWNet dw = new DWNet();
        dw.loadNetPostUS("http://api.opticsstore.example/jly5.0/php/getGoodsField.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object t) {

                try {
                    JSONObject jsonTest = new JSONObject(t.toString());
                    if (jsonTest.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoYiChang));
                    } else if (jsonTest.getString("code").equals("200")) {
                        JSONArray jsonArray = jsonTest.getJSONArray("data");
                        callback.onSuccess(jsonArray);
                    } else {
                        callback.onFail("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail(error.toString());
            }
        }, json, 2);
    }

    @Override
    public void searchStockModel(int type, String stockId, final CommonCallback<Object> callback) {
        // The column list is filled only for types 4 and 5; for any other type it stays empty.
        String parttwo = "";
        if (4 == type) {//老花镜
            parttwo = " b.presbyopic_brand as name,b.presbyopic_style as nameOne,"
                    + "a.stock_imgPath,b.presbyopic_colorNumber as nameTwo,c.numbers as num,c.degree_cyl ";

        } else if (5 == type) {//隐形眼镜
            parttwo = " b.contact_model as name,a.stock_imgPath,c.numbers as num,c.degree_cyl ";
        }
        // 按商品类型（从 1 开始）选择商品表和主键
        String[] storeArray = {"tb_glasseslens", "tb_glassesframe", "tb_glassessun",
                "tb_glassespresbyopic", "tb_glassescontact", "tb_glassescaresolution",
                "tb_glassesaccessory", "tb_glasseslens"};
        // This array runs parallel to storeArray, so the same index gives a goods table and its
        // key column; index 7 repeats the lens entry of index 0.
        String[] instoreArray = {"lens_id", "gframe_id", "sun_id", "presbyopic_id",
                "contact_id", "caresolution_id", "accessory_id", "lens_id"};

        // The stock and degree tables always use the current store id, and only the goods table
        // can switch to the head store id.
        int storeId = Application.getStoreId();
        // 有总店时商品表按总店 id 命名
        int ldId = Application.getStore().getZd_id() == null ? storeId : Application.getStore().getZd_id();

        // Types run from 1 to 8 and map to indexes 0 to 7. Any other type throws
        // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle, so no
        // request is sent.
        int tbType = type - 1;
        JSONObject param = new JSONObject();

        try {
            // For example, with type 2, store 15 and no head store, this joins tb_glassesstock15
            // to tb_glassesframe15 on gframe_id and to tb_glassesdegree15. With a head store id of
            // 3, the frame table becomes tb_glassesframe3. Only rows with stock_status 0 and a
            // matching type and quoted stock id are kept.
            String querysql = "SELECT" + parttwo + "FROM " + ("tb_glassesstock" + storeId) + " a LEFT JOIN " + (storeArray[tbType] + ldId) + " b ON a.stock_goodsId=b." + instoreArray[tbType] + " LEFT JOIN " + ("tb_glassesdegree" + storeId) + " c on a.stock_id=c.stock_id  where a.stock_status = 0 and a.stock_type=" + type + " and a.stock_id=" + quoteSqlValue(stockId);
            // The query text travels in the "accesstoken" field, and "code" selects the server
            // action.
            param.put("accesstoken", querysql);
            param.put("code", "A11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dw = new DWNet();
        dw.loadNetPostUS("http://api.opticsstore.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    if ("400".equals(json.getString("code"))) {
                        // Here a "400" reply reports the zanWuShuJv string, whereas the goods
                        // field calls report wangLuoYiChang.
                        callback.onFail(ResourcesUtils.getString(R.string.zanWuShuJv));
                    } else if ("200".equals(json.getString("code"))) {
                        callback.onSuccess(json.getJSONArray("data"));
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail(error.toString());
            }
        }, param, "");
    }

    @Override
    public void getStockDetail(int type, String stockId, final CommonCallback<Object> callback) {
        String[] storeArray = {"tb_glasseslens", "tb_glassesframe", "tb_glassessun",
                "tb_glassespresbyopic", "tb_glassescontact", "tb_glassescaresolution",
                "tb_glassesaccessory", "tb_glasseslens"};
        String[] instoreArray = {"lens_id", "gframe_id", "sun_id", "presbyopic_id",
                "contact_id", "caresolution_id", "accessory_id", "lens_id"};

        int storeId = Application.getStoreId();
        int ldId = Application.getStore().getZd_id() == null ? storeId : Application.getStore().getZd_id();

        int tbType = type - 1;
        JSONObject param = new JSONObject();

        try {
            // This reads every column of the goods row plus stock_integral and the stock price,
            // using the same table choice and filter as searchStockModel.
            String querysql = "SELECT b.*,stock_integral,a.price FROM " + ("tb_glassesstock" + storeId) + " a LEFT JOIN " + (storeArray[tbType] + ldId) + " b ON a.stock_goodsId=b." + instoreArray[tbType] + " LEFT JOIN " + ("tb_glassesdegree" + storeId) + " c on a.stock_id=c.stock_id  where a.stock_status = 0 and a.stock_type=" + type + " and a.stock_id=" + quoteSqlValue(stockId);
            param.put("accesstoken", querysql);
            param.put("code", "A11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dw = new DWNet();
        dw.loadNetPostUS("http://api.opticsstore.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    if ("400".equals(json.getString("code"))) {
                        callback.onFail(ResourcesUtils.getString(R.string.zanWuShuJv));
                    } else if ("200".equals(json.getString("code"))) {
                        // Only the first row is returned. An empty data array makes
                        // getJSONObject(0) throw, which ends in onFail("").
                        callback.onSuccess(json.getJSONArray("data").getJSONObject(0));
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail(error.toString());
            }
        }, param, "");    }

    @Override
    public void searchStockModel(Object params, final CommonCallback<Object> callback) {
        try {
            // The params text is reparsed into a new JSONObject. If that text is not a JSON
            // object, the call ends here with a printed stack trace, and the callback is never
            // called.
            JSONObject json = new JSONObject(params.toString());
            DWNet dw = new DWNet();
            dw.loadNetPostUS("http://api.opticsstore.example/android/GoodsClassify.do", new IModel.AsyncCallback() {

                @Override
                public void onSuccess(Object t) {
                    try {
                        JSONObject jsonTest = new JSONObject(t.toString());
                        // No "code" is checked; the first element of "data" must itself be an
                        // array, otherwise the call fails with an empty message.
                        JSONArray jsonArray = jsonTest.getJSONArray("data").getJSONArray(0);
                        callback.onSuccess(jsonArray);
                    } catch (JSONException e) {
                        callback.onFail("");
                    }
                }

                @Override
                public void onError(Object error) {
                    // Unlike the other methods, the error object is passed on as is rather than as
                    // its string form.
                    callback.onFail(error);
                }
            }, json,"searchSecondStockModel");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
