/*
 * Implements the sale and goods-selection model's data access. Each public method builds a JSON
 * request, posts it through a new DWNet instance, and turns the JSON reply into a CommonCallback
 * onSuccess or onFail. Several lookups send a whole SQL statement under the accesstoken key; the
 * private helpers isPureNumber, isColumnName, escapeSqlParam and nullSafeEq check or quote the
 * pieces that go into it. CreateQuestionGoodsModel and createDiBoModel turn GoodsBean lists into
 * detail rows through parseGoodsJSON and setGoodsDetailPrice, then merge the server's number and
 * id back into the request they return. createSaleModel assembles the checkout payload and posts a
 * SalePrintEvent on success, and the static printSaleReceipt and printSaleDan take the resulting
 * order object to a Bluetooth needle printer or the receipt path.
 */
package com.calnoto.managercloud.model.sale;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.ui.sale.bean.SalePrintEvent;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.PrinterManager;
import com.tencent.bugly.crashreport.CrashReport;

import hdx.HdxUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsModel extends BaseModel implements SaleSelectGoodsContract.SaleSelectGoodsModel {
    /**
     * Holds the QuanJson object of the latest cash-pay createSaleModel call, or null when that
     * call's print JSON had none. createSaleModel reads it for the ity_glassesNum1, ity_disPrice
     * and lens_price header fields, the extra type-15 payment row and the top-level code key.
     * Being a field, it keeps its value between calls on the same instance until the next cash-pay
     * call rewrites it; the non-cash path never reads or writes it.
     */
    JSONObject juanCodeJson = null;

    /**
     * Each call builds a fresh model whose juanCodeJson starts null.
     */
    public static SaleSelectGoodsModel newInstance() {
        return new SaleSelectGoodsModel();
    }

    /**
     * Posts store_id and zd_id and hands back the first object of the reply's data array. zd_id is
     * the current store's zd_id when that is non-null, otherwise storeId, so the request never
     * carries a null zd_id. A 200 reply with an empty data array makes getJSONObject(0) throw; the
     * catch then reports onFail with an empty message. Codes other than 200 and 400 also fail with
     * an empty message.
     */
    @Override
    public void getFriendsModel(String storeId, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
            params.put("zd_id", Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : storeId);

        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/android/findStoreFriend.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    switch (jsonObject.getString("code")) {
                        case "200":
                            JSONArray data = jsonObject.getJSONArray("data");
                            JSONObject obj = data.getJSONObject(0);
                            callback.onSuccess(obj);
                            break;
                        case "400":
                            callback.onFail("服务器报错");
                            break;
                        default:
                            callback.onFail("");
                            break;
                    }
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body.toString());
            }
        }, params, Integer.valueOf(2));
    }

    /**
     * Posts the five filter values as given, with grderby keeping its spelling as the request key,
     * and returns a JSONArray. Both 200 and 201 count as success, and a reply without a data array
     * yields an empty JSONArray instead of a failure, so callers can iterate the result without a
     * null check. A 400 maps to the _wangLuoCuoWu_ string. A parse error is only logged and
     * reported to the crash reporter, and no callback method is called in that case.
     */
    @Override
    public void getAllGoodsModel(Integer storeId, int type, String link, String select, String grderby, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeId", storeId);
            params.put("type", type);
            params.put("link", link);
            params.put("select", select);
            params.put("grderby", grderby);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/jly5.0/php/getGoodsField.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    switch (jsonObject.getString("code")) {
                        case "200":
                        case "201":
                            callback.onSuccess(jsonObject.optJSONArray("data") != null ? jsonObject.getJSONArray("data") : new JSONArray());
                            break;
                        case "400":
                            callback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                            break;
                        default:
                            callback.onFail("");
                            break;
                    }
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body.toString());
            }
        }, params, Integer.valueOf(2));
    }



    /**
     * Delegates to the eight-argument form with an empty sort, which that form then leaves out of
     * the request.
     */
    @Override
    public void getAllGoodsModel(Integer storeId, int type, String link, String select, String grderby, JSONObject obj, CommonCallback<Object> callback) {
        getAllGoodsModel(storeId,type,link,select,grderby,obj,"",callback);
    }

    /**
     * Same request and reply handling as the six-argument form, plus the obj filter object. sort
     * is added only when it is non-null and non-empty, so "" and null both send no sort key.
     * Unlike the six-argument form, a 400 fails with a fixed literal message rather than a
     * resource string.
     */
    @Override
    public void getAllGoodsModel(Integer storeId, int type, String link, String select, String grderby, JSONObject obj,String sort, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeId", storeId);
            params.put("type", type);
            params.put("link", link);
            params.put("select", select);
            params.put("grderby", grderby);
            params.put("obj", obj);
            if(sort!=null &&sort.length()>0 )
                params.put("sort", sort);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/jly5.0/php/getGoodsField.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    switch (jsonObject.getString("code")) {
                        case "200":
                        case "201":
                            callback.onSuccess(jsonObject.optJSONArray("data") != null ? jsonObject.getJSONArray("data") : new JSONArray());
                            break;
                        case "400":
                            callback.onFail("服务器报错");
                            break;
                        default:
                            callback.onFail("");
                            break;
                    }
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body.toString());
            }
        }, params, Integer.valueOf(2));
    }

    /**
     * Returns the raw reply text, not a parsed object, when the code is 200; any other code fails
     * with an empty message. The request is sent from inside the try, so a JSONException from put
     * skips the request entirely and calls no callback. A parse error in the reply is likewise
     * only logged.
     */
    @Override
    public void getStoreLationshipModel(Integer storeId, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
            new DWNet().loadNetPostUS("http://api.store.example/android/StoreNexus.action", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object body) {
                    try {
                        JSONObject jsonObject = new JSONObject(body.toString());
                        String code = jsonObject.getString("code");
                        if (code.equals("200")) {
                            callback.onSuccess(body.toString());
                        } else {
                            callback.onFail("");
                        }
                    } catch (JSONException e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object body) {
                    callback.onFail(body == null ? "" : body.toString());
                }
            }, params, Integer.valueOf(2));
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each outcome reaches the callback here. A put failure fails at once and returns before any
     * request. A non-200 reply fails with the server's msg or a fixed fallback. A parse error and
     * a null error body each get their own message. On 200 the raw reply text is passed on
     * unparsed.
     */
    @Override
    public void getReturnDestOptionsModel(Integer storeId, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            callback.onFail("参数异常");
            return;
        }
        new DWNet().loadNetPostUS("http://api.store.example/android/return/destOptions", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    if (jsonObject.getString("code").equals("200")) {
                        callback.onSuccess(body.toString());
                    } else {
                        callback.onFail(jsonObject.optString("msg", "获取退货目的地失败"));
                    }
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                    callback.onFail("返回数据解析异常");
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body == null ? "网络异常" : body.toString());
            }
        }, params, Integer.valueOf(2));
    }

    /**
     * Sends type, store_id and stock_id and passes the reply body through untouched, so all code
     * checking and parsing is left to the caller. A null error body becomes an empty message.
     */
    @Override
    public void searchStockModel(Integer storeId, int type, String stockId, CommonCallback<Object> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("store_id", storeId);
            jsonObject.put("stock_id", stockId);
            new DWNet().loadNetPostUS("http://api.store.example/android/GoodsClassify.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object body) {
                    callback.onSuccess(body);
                }

                @Override
                public void onError(Object body) {
                    callback.onFail(body == null ? "" : body.toString());
                }
            }, jsonObject, Integer.valueOf(2));
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds one SQL SELECT that joins the store's stock table with the goods table picked by
     * type, and returns the first row. type selects tableName[type - 1] and idName[type - 1], so
     * it must lie in 1..8; any other value throws ArrayIndexOutOfBoundsException, which the
     * JSONException catch does not take, so it leaves the method. Example: storeId 12, zdId 3 and
     * type 2 join tb_glassesstock12 with tb_glassesframe3 on gframe_id.
     */
    @Override
    public void getStockDetailModel(Integer zdId, Integer storeId, int type, String stock_id, CommonCallback<Object> callback) {
        // Index 7 (type 8) maps back to the lens table and column, so types 1 and 8 read the same
        // goods data.
        final String[] tableName = {"tb_glasseslens", "tb_glassesframe", "tb_glassessun", "tb_glassespresbyopic", "tb_glassescontact", "tb_glassescaresolution", "tb_glassesaccessory", "tb_glasseslens"};
        final String[] idName = {"lens_id", "gframe_id", "sun_id", "presbyopic_id", "contact_id", "caresolution_id", "accessory_id", "lens_id"};
        // A null stock_id becomes "" and is then rejected by isPureNumber. Anything with a sign,
        // inner space or decimal point is rejected after trimming too: " 42 " passes as "42", but
        // "4 2" and "4.2" fail before any request is built.
        String stockId = (stock_id == null) ? "" : stock_id.trim();
        if (!isPureNumber(stockId)) {
            callback.onFail("参数异常：库存非法");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // storeId is unboxed here, so a null storeId throws NullPointerException. 0 selects
            // the unsuffixed tables and ignores zdId; any other value suffixes the stock table
            // with storeId and the goods table with zdId.
            if (storeId != 0) {
                obj.put("accesstoken", "SELECT b.*,stock_integral,a.stock_id,a.price FROM tb_glassesstock" + storeId + " a LEFT JOIN " + tableName[type - 1] + zdId + " b ON a.stock_goodsId=b." + idName[type - 1] + " where a.stock_status = 0 and a.stock_type=" + type + " and a.stock_id=" + stockId);
            } else {
                obj.put("accesstoken", "SELECT b.*,stock_integral,a.stock_id,a.price FROM tb_glassesstock a LEFT JOIN " + tableName[type - 1] + " b ON a.stock_goodsId=b." + idName[type - 1] + " where a.stock_status = 0 and a.stock_type=" + type + " and a.stock_id=" + stockId);
            }
            obj.put("code", "A11");
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    // A 400 is reported as no data. A 200 with an empty data array throws on
                    // getJSONObject(0) and fails with an empty message through the catch.
                    if ("400".equals(jsonObject.getString("code"))) {
                        callback.onFail("暂无数据");
                    } else if ("200".equals(jsonObject.getString("code"))) {
                        callback.onSuccess(jsonObject.getJSONArray("data").getJSONObject(0));
                    } else {
                        callback.onFail("");
                    }

                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body.toString());
            }
        }, obj, "");
    }

    /**
     * Returns a List<String> of the unicode_code values for one number_id in one store whose
     * number_status is 1. onSuccess is called with that list after every reply, including non-200
     * codes, a missing data array and parse errors, in which case the list is empty. Only a
     * transport error reaches onFail. A row without a unicode_code key is skipped.
     */
    @Override
    public void getUnicodeListModel(Integer storeId, int type, String stockId, CommonCallback<Object> callback) {
        // Both ids are trimmed strings, so the digit check and the SQL see the same text; null
        // becomes "" and fails the check.
        String sid = (storeId == null) ? "" : storeId.toString().trim();
        String nid;
        if (stockId == null) {
            nid = "";
        } else {
            nid = stockId.trim();
        }
        // 只允许纯数字，避免拼接 SQL 时被注入
        if (!isPureNumber(sid) || !isPureNumber(nid)) {
            callback.onFail("参数异常：门店或色号非法");
            return;
        }
        // 类型 5 查 tb_contactunicode，其他类型查 tb_unicode
        String tableName = (type == 5) ? "tb_contactunicode" : "tb_unicode";
        String sql = "SELECT unicode_code,number_status FROM " + tableName
                + " WHERE store_id=" + sid
                + " AND number_id=" + nid
                + " AND number_status=1";
        JSONObject obj = new JSONObject();
        try {
            obj.put("accesstoken", sql);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                List<String> result = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    if ("200".equals(jsonObject.optString("code", ""))) {
                        if (jsonObject.has("data")) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject item = dataArray.optJSONObject(i);
                                    if (item != null && item.has("unicode_code")) {
                                        result.add(item.optString("unicode_code", ""));
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body.toString());
            }
        }, obj, "");
    }

    /**
     * True only for a non-empty run of the digits 0 to 9. For example "305" passes, while "-1",
     * "3.0", "" and null fail. Leading zeros pass, so "007" is accepted and reaches the SQL as
     * written.
     */
    private boolean isPureNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return s.matches("\\d+");
    }

    /**
     * Accepts identifiers that start with a letter or underscore, followed by letters, digits or
     * underscores: contact_color and o1 pass, while 1color, a.b, a value with a space, and null
     * fail. The accepted value is pasted into the SQL as a column of the goods aliases, so it must
     * name a column those tables have, or the server-side query fails.
     */
    private static boolean isColumnName(String s) {
        return s != null && s.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /**
     * 联系镜（type 5）/护理液候选库存查询。
     * 商品主表按 zdId（为空或 0 时取门店）与门店各 LEFT JOIN 一次，门店数据优先；联系镜额外关联度数表与统一码。
     */
    @Override
    public void getContactModelStockModel(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName, CommonCallback<Object> callback) {
        // storeId must be a digit string because it is appended to the stock, degree and goods
        // table names and compared as a literal. zdId, being an Integer, always prints as an
        // integer; null or 0 falls back to sid, so both goods joins then read the same store
        // table.
        String sid = (storeId == null) ? "" : storeId.toString().trim();
        String zdIdStr = (zdId == null) ? "" : String.valueOf(zdId).trim();
        if (!isPureNumber(sid)) {
            callback.onFail("参数异常：门店非法");
            return;
        }
        if (TextUtils.isEmpty(zdIdStr) || "0".equals(zdIdStr)) {
            zdIdStr = sid;
        }

        // type 5 picks the contact tables and columns. Every other type, not only the
        // care-solution one, gets the care-solution tables and columns.
        final boolean isContact = (type == 5);
        String unicodeTable = isContact ? "tb_contactunicode" : "tb_unicode";
        String goodsTable = isContact ? "tb_glassescontact" : "tb_glassescaresolution";
        String goodsIdCol = isContact ? "contact_id" : "caresolution_id";
        String brandCol = isContact ? "contact_brand" : "caresolution_brand";
        String modelCol = isContact ? "contact_model" : "caresolution_model";

        // b2 is the goods table suffixed with sid and b1 the one suffixed with zdIdStr. COALESCE
        // takes b2's value whenever it is non-null, so the store row overrides the other row field
        // by field. Example: b2.contact_brand NULL and b1.contact_brand 'X' yields 'X'.
        String brandOnStock = "COALESCE(b2." + brandCol + ", b1." + brandCol + ")";
        String modelOnStock = "COALESCE(b2." + modelCol + ", b1." + modelCol + ")";

        String goodsExtra;
        if (isContact) {
            // Contact rows also expose the degree's cylinder text and id, while care-solution rows
            // return '' and 0 under the same aliases. Both result shapes therefore carry
            // degree_cyl and degree_id.
            goodsExtra = "COALESCE(b2.contact_function, b1.contact_function) AS contact_function, "
                    + "COALESCE(b2.contact_material, b1.contact_material) AS contact_material, "
                    + "COALESCE(b2.contact_color, b1.contact_color) AS contact_color, "
                    + "COALESCE(b2.contact_usetime, b1.contact_usetime) AS contact_usetime, "
                    + "COALESCE(b2.contact_packingType, b1.contact_packingType) AS contact_packingType, "
                    + "IFNULL(d.degree_cyl, '') AS degree_cyl, "
                    + "IFNULL(d.degree_id, 0) AS degree_id";
        } else {
            goodsExtra = "COALESCE(b2.caresolution_rule, b1.caresolution_rule) AS caresolution_rule, "
                    + "COALESCE(b2.caresolution_material, b1.caresolution_material) AS caresolution_material, "
                    + "COALESCE(b2.caresolution_function, b1.caresolution_function) AS caresolution_function, "
                    + "'' AS degree_cyl, "
                    + "0 AS degree_id";
        }

        String degreeJoin = "";
        String unicodeJoin;
        String unicodeCols;
        if (isContact) {
            // Each contact stock row is repeated once per matching row in tb_glassesdegree<sid>,
            // so one stock can come back as several rows, one per degree.
            degreeJoin = "LEFT JOIN tb_glassesdegree" + sid + " d ON d.stock_id=a.stock_id ";
            // The subquery keeps, for each (number_id, store_id), only the status-1 code with the
            // smallest unicode_id, so at most one code attaches to each degree row. It is matched
            // on the degree id, or 0 when the stock has no degree row, and on the stock's store.
            // Example: codes with ids 40, 41 and 57 for degree 9 leave only id 40's code, batch
            // and dates.
            unicodeJoin = "LEFT JOIN (SELECT u2.number_id AS number_id, u2.store_id AS store_id, "
                    + "u2.unicode_code AS unicode_code, u2.batch_no AS batch_no, "
                    + "u2.produceDate AS produce_date, u2.expirationDate AS expire_date "
                    + "FROM tb_contactunicode u2 "
                    + "INNER JOIN (SELECT number_id, store_id, MIN(unicode_id) AS mid FROM tb_contactunicode "
                    + "WHERE number_status=1 AND store_id=" + sid + " GROUP BY number_id, store_id) m "
                    + "ON m.mid=u2.unicode_id) uc "
                    + "ON uc.number_id=IFNULL(d.degree_id, 0) AND uc.store_id=a.stock_storeId ";
            unicodeCols = "uc.unicode_code AS unicode_code, uc.batch_no AS batch_no, "
                    + "uc.produce_date AS produce_date, uc.expire_date AS expire_date, ";
        } else {
            // Care-solution rows join every status-1 code of the stock directly, so a stock with
            // three active codes yields three rows, which the ORDER BY later sorts by
            // unicode_code. The date columns are renamed to produce_date and expire_date to match
            // the contact shape.
            unicodeJoin = "LEFT JOIN " + unicodeTable + " u ON u.number_id=a.stock_id AND u.store_id=a.stock_storeId AND u.number_status=1 ";
            unicodeCols = "u.unicode_code AS unicode_code, u.batch_no AS batch_no, "
                    + "u.produceDate AS produce_date, u.expirationDate AS expire_date, ";
        }

        // For contacts, numbers comes from the degree row unless that is NULL or 0: d.numbers 0
        // with a.numbers 6 gives 6, and d.numbers 2 gives 2. The WHERE keeps only status-0 stock
        // of the requested type that matched at least one goods table. The brand filter applies
        // only when brand is given, but the model filter always applies and turns an empty model
        // name into an is-NULL-or-empty test.
        String sql = "SELECT " + unicodeCols
                + "a.stock_id AS stock_id, a.stock_type AS stock_type, a.stock_goodsId AS stock_goodsId, "
                + "a.stock_storeId AS stock_storeId, a.stock_imgPath AS stock_imgPath, a.stock_warning AS stock_warning, "
                + (isContact ? "IFNULL(NULLIF(d.numbers, 0), a.numbers)" : "a.numbers") + " AS numbers, "
                + "a.price AS price, a.orderPrice AS orderPrice, a.model_code AS model_code, "
                + brandOnStock + " AS " + brandCol + ", "
                + modelOnStock + " AS " + modelCol + ", "
                + "COALESCE(b2.o1, b1.o1) AS o1, "
                + goodsExtra + " "
                + "FROM tb_glassesstock" + sid + " a "
                + "LEFT JOIN " + goodsTable + zdIdStr + " b1 ON a.stock_goodsId=b1." + goodsIdCol + " "
                + "LEFT JOIN " + goodsTable + sid + " b2 ON a.stock_goodsId=b2." + goodsIdCol + " "
                + degreeJoin
                + unicodeJoin
                + "WHERE a.stock_type=" + type + " AND a.stock_status=0 "
                + "AND (b1." + goodsIdCol + " IS NOT NULL OR b2." + goodsIdCol + " IS NOT NULL) "
                + (TextUtils.isEmpty(brand) ? "" : nullSafeEq(brandOnStock, brand))
                + nullSafeEq(modelOnStock, modelName);
        // The spec filter needs both a field and a value; with only one of them it is ignored. The
        // field must pass isColumnName, and a bad name aborts with onFail before any request. The
        // value goes in quote-doubled and is compared with the store-first COALESCE of that
        // column.
        if (!TextUtils.isEmpty(specValue) && !TextUtils.isEmpty(specField)) {
            if (!isColumnName(specField)) {
                callback.onFail("参数异常：过滤字段非法");
                return;
            }
            sql = sql + " AND COALESCE(b2." + specField + ", b1." + specField + ")='" + escapeSqlParam(specValue) + "'";
        }
        // Contacts sort by stock, then by the first comma-separated part of degree_cyl read as a
        // number; '-0.75,180' sorts on -0.75. An empty or NULL cylinder sorts as 9999, so those
        // rows follow every row whose first part is below 9999.
        sql += isContact
                ? " ORDER BY a.stock_id, CASE WHEN IFNULL(d.degree_cyl,'')='' THEN 9999 ELSE SUBSTRING_INDEX(d.degree_cyl, ',', 1)+0 END"
                : " ORDER BY a.stock_id, u.unicode_code";

        final JSONObject obj = new JSONObject();
        try {
            obj.put("accesstoken", sql);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        // The raw body is passed on as-is; the caller parses code and data.
        new DWNet().loadNetPostUS("http://api.store.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body == null ? "" : body.toString());
            }
        }, obj, "");
    }

    /**
     * Doubles each single quote so the value can sit between quotes in the SQL text, turning
     * O'Neil into O''Neil; null becomes "". Backslashes and all other characters are left
     * unchanged.
     */
    private static String escapeSqlParam(String s) {
        return s == null ? "" : s.replace("'", "''");
    }

    /**
     * Builds one AND clause that ends in a space, so several calls can be concatenated. A null or
     * blank value (after trimming) matches rows where expr is NULL or ''; any other value requires
     * expr to equal the trimmed, quote-doubled text. Example: (expr, " A'1 ") gives AND
     * expr='A''1', and (expr, "  ") gives AND (expr IS NULL OR expr='').
     */
    private static String nullSafeEq(String expr, String value) {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty()) {
            return "AND (" + expr + " IS NULL OR " + expr + "='') ";
        }
        return "AND " + expr + "='" + escapeSqlParam(v) + "' ";
    }
    /**
     * Queries the presbyopic goods table through buildModelStockSqlAndQuery. brand is matched on
     * presbyopic_brand and the model name on presbyopic_style. The extra column list adds
     * presbyopic_model, the colour number, both materials and o1 from the goods row.
     */
    @Override
    public void getPresbyopicModelStockModel(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName, CommonCallback<Object> callback) {
        buildModelStockSqlAndQuery(storeId, zdId, type, brand, specField, specValue, modelName,
                "tb_glassespresbyopic", "presbyopic_id",
                "presbyopic_brand", "presbyopic_style",
                "b.presbyopic_model AS presbyopic_model, b.presbyopic_colorNumber AS presbyopic_colorNumber, "
                        + "b.presbyopic_frameMaterial AS presbyopic_frameMaterial, b.presbyopic_lensMaterial AS presbyopic_lensMaterial, "
                        + "b.o1 AS o1",
                callback);
    }

    /**
     * Same query shape for accessories: brand and model match accessory_brand and accessory_model.
     * o1 is always '', so the column is present as in the presbyopic rows, and accessory_size
     * falls back to '' when NULL.
     */
    @Override
    public void getAccessoryModelStockModel(Integer storeId, Integer zdId, int type, String brand, String specField, String specValue, String modelName, CommonCallback<Object> callback) {
        buildModelStockSqlAndQuery(storeId, zdId, type, brand, specField, specValue, modelName,
                "tb_glassesaccessory", "accessory_id",
                "accessory_brand", "accessory_model",
                "b.accessory_function AS accessory_function, b.accessory_material AS accessory_material, "
                        + "b.category AS category, b.minicategory AS minicategory, "
                        + "'' AS o1, IFNULL(b.accessory_size, '') AS accessory_size",
                callback);
    }

    /**
     * 老花镜/配件 选型查询：库存表按门店 sid，商品主表按 zdId（为空或 0 时取 sid）。
     * 老花镜（type 4）额外关联度数表。specField / specValue 为可选的列=值过滤。
     */
    private void buildModelStockSqlAndQuery(
            Integer storeId,
            Integer zdId,
            int type,
            String brand,
            String specField,
            String specValue,
            String modelName,
            String goodsTableBase,
            String goodsIdCol,
            String brandCol,
            String modelCol,
            String goodsExtra,
            CommonCallback<Object> callback) {
        // Same store and zdId rules as getContactModelStockModel: sid must be digits, and a null
        // or 0 zdId falls back to sid. Only one goods table is used here, through an inner JOIN,
        // so stock rows whose goods id has no row in that table are dropped.
        String sid = (storeId == null) ? "" : storeId.toString().trim();
        String zdIdStr = (zdId == null) ? "" : String.valueOf(zdId).trim();
        if (!isPureNumber(sid)) {
            callback.onFail("参数异常：门店非法");
            return;
        }
        if (TextUtils.isEmpty(zdIdStr) || "0".equals(zdIdStr)) {
            zdIdStr = sid;
        }

        // The degree handling depends only on type == 4, not on which goods table the caller
        // passed.
        boolean isDegree = (type == 4);
        // For degree stock, each per-degree value (warning, count, price, order price and
        // wholesale price) comes from the degree row and falls back to the stock row when NULL:
        // d.price NULL with a.price 88 gives 88. Fields this query has no source for are returned
        // as constants, so the rows still carry colorNumber, batch_no, unicode_code and the date
        // fields.
        String sql = "SELECT a.stock_id AS stock_id, a.stock_type AS stock_type, a.stock_goodsId AS stock_goodsId, "
                + "a.stock_storeId AS stock_storeId, a.stock_imgPath AS stock_imgPath, "
                + (isDegree ? "IFNULL(d.degree_warning, a.stock_warning)" : "a.stock_warning") + " AS stock_warning, "
                + (isDegree ? "IFNULL(d.numbers, a.numbers)" : "a.numbers") + " AS numbers, "
                + (isDegree ? "IFNULL(d.price, a.price)" : "a.price") + " AS price, "
                + (isDegree ? "IFNULL(d.orderPrice, a.orderPrice)" : "a.orderPrice") + " AS orderPrice, "
                + "a.model_code AS model_code, "
                + (isDegree ? "IFNULL(d.degree_wholesalePrice, a.stock_wholesalePrice)" : "a.stock_wholesalePrice") + " AS stock_wholesalePrice, "
                + "b." + brandCol + " AS " + brandCol + ", "
                + "b." + modelCol + " AS " + modelCol + ", "
                + goodsExtra + ", "
                + "'' AS colorNumber, "
                + (isDegree ? "IFNULL(d.degree_cyl, '') AS degree_cyl" : "'' AS degree_cyl") + ", "
                + (isDegree ? "IFNULL(d.degree_id, 0) AS degree_id" : "0 AS degree_id") + ", "
                + "'' AS batch_no, '' AS produce_date, '' AS expire_date, '' AS unicode_code "
                + "FROM tb_glassesstock" + sid + " a "
                + "JOIN " + goodsTableBase + zdIdStr + " b ON a.stock_goodsId=b." + goodsIdCol + " "
                + (isDegree ? ("LEFT JOIN tb_glassesdegree" + sid + " d ON d.stock_id=a.stock_id ") : "")
                + "WHERE a.stock_type=" + type + " AND a.stock_status=0";
        // brand is optional, but the model filter always applies: an empty modelName matches only
        // goods whose model column is NULL or '', never all models. Unlike nullSafeEq, these names
        // are not trimmed, so ' X' does not match 'X'.
        if (!TextUtils.isEmpty(brand)) {
            sql += " AND b." + brandCol + "='" + escapeSqlParam(brand) + "'";
        }
        if (TextUtils.isEmpty(modelName)) {
            sql += " AND (b." + modelCol + " IS NULL OR b." + modelCol + "='')";
        } else {
            sql += " AND b." + modelCol + "='" + escapeSqlParam(modelName) + "'";
        }
        // The field is checked with isColumnName and compared on b directly, without the
        // store-first COALESCE of the contact query. A bad name aborts with onFail before any
        // request.
        if (!TextUtils.isEmpty(specValue) && !TextUtils.isEmpty(specField)) {
            if (!isColumnName(specField)) {
                callback.onFail("参数异常：过滤字段非法");
                return;
            }
            sql += " AND b." + specField + "='" + escapeSqlParam(specValue) + "'";
        }
        sql += isDegree
                ? " ORDER BY a.stock_id, CASE WHEN IFNULL(d.degree_cyl,'')='' THEN 9999 ELSE SUBSTRING_INDEX(d.degree_cyl, ',', 1)+0 END"
                : " ORDER BY a.stock_id";

        final String finalSql = sql;
        final JSONObject obj = new JSONObject();
        try {
            obj.put("accesstoken", finalSql);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body == null ? "" : body.toString());
            }
        }, obj, "");
    }

    /**
     * Selects store_name and store_id of the store whose store_id equals the given store's zd_id,
     * through a self-join of tb_store. A 200 passes the first data row and a 201 passes an empty
     * string, so onSuccess may receive either a JSONObject or "", and callers must check which.
     * Other codes and parse errors fail with an empty message.
     */
    @Override
    public void getZdInfoModel(Integer storeId, CommonCallback<Object> callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", "A10");
            obj.put("accesstoken", "SELECT b.store_name,b.store_id FROM tb_store a JOIN tb_store b ON a.zd_id = b.store_id WHERE a.store_id =" + storeId);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject obj = new JSONObject(body.toString());
                    switch (obj.getString("code")) {
                        case "200":
                            callback.onSuccess(obj.getJSONArray("data").getJSONObject(0));
                            break;
                        case "201":
                            callback.onSuccess("");
                            break;
                        default:
                            callback.onFail("");
                            break;
                    }
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body == null ? "" : body.toString());
            }
        }, obj, "");
    }

    /**
     * Builds one ivtfather header plus detail rows for the selected goods lines, and posts them
     * with status 0 and empty paymathod and array lists. number is a display string whose
     * R.string.jian text is stripped before it fills ity_operatPerson1 and processStatus, so "3"
     * followed by that text becomes "3". money fills both ity_paidPrice and ity_logNumber.
     * onSuccess receives the whole params object, updated with the server's reply.
     */
    @Override
    public void CreateQuestionGoodsModel(List<GoodsBean> listGoods, String money, String number, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("status", 0);
            JSONObject ivtfather = new JSONObject();
            Date mDate = Calendar.getInstance().getTime();
            // ity_Number is the sdf5-formatted current time followed by four random characters,
            // and ity_uuid comes from generateShortUUID(8). Both are made on the device, and the
            // number may be replaced by the server's value on success.
            String ity_number = DateUtil.sdf5.format(mDate) + MathUtils.getRandomString(4);
            String ity_uuid = StaticMethod.generateShortUUID(8);
            ivtfather.put("ity_Number", ity_number);
            ivtfather.put("ity_saleid", "");
            ivtfather.put("ity_uuid", ity_uuid);
            ivtfather.put("ity_date", mDate.getTime());
            ivtfather.put("ity_operatTime1", DateUtil.sdf2.format(mDate.getTime()));
            ivtfather.put("ity_operatTime3", "");
            ivtfather.put("ity_type", 16);
            ivtfather.put("ity_source", "");
            ivtfather.put("ity_operatPerson3", 98);
            ivtfather.put("ity_operatPerson1", number.replace(ResourcesUtils.getString(R.string.jian), ""));
            ivtfather.put("ity_operatPerson2", Application.getCurrentUserId());
            ivtfather.put("ity_operatPersonId", Application.getCurrentUserId());
            ivtfather.put("ity_address", "");
            ivtfather.put("ity_tel", "");
            ivtfather.put("ity_targetid", "");
            ivtfather.put("ity_tel", "");
            ivtfather.put("store_id", Application.getStoreId());
            ivtfather.put("targetStore", "");
            ivtfather.put("targetStoreRemark", "");
            ivtfather.put("ity_remark", "");
            ivtfather.put("ity_status", 0);
            ivtfather.put("ity_unpaidPrice", 0);
            ivtfather.put("ity_paidPrice", money);
            ivtfather.put("ity_logNumber", money);
            ivtfather.put("processStatus", number.replace(ResourcesUtils.getString(R.string.jian), ""));
            params.put("ivtfather", ivtfather);

            JSONArray goods_array = new JSONArray();
            // Lines whose getNum() is 0 or less are skipped. A type-5 line that carries a
            // unicodearray produces one row per code, each built after setNumber_uniCode stores
            // that code on the bean, so the bean keeps the last code afterwards. An empty
            // unicodearray produces no row at all for that line. Every row gets order_status -1.
            for (int i = 0; i < listGoods.size(); i++) {
                if (listGoods.get(i).getNum() > 0 && listGoods.get(i).getNum() > 0) {
                    if (listGoods.get(i).getType() == 5) {
                        if (listGoods.get(i).getJson().has("unicodearray")) {
                            JSONObject jsonObject;
                            // The cast expects unicodearray to hold a JSONArray; another value
                            // type throws ClassCastException, which the JSONException catch does
                            // not take.
                            JSONArray array = (JSONArray) listGoods.get(i).getJson().get("unicodearray");
                            if (array.length() >= 1) {
                                for (int j = 0; j < array.length(); j++) {
                                    jsonObject = new JSONObject();
                                    listGoods.get(i).setNumber_uniCode(array.getString(j));
                                    jsonObject = (JSONObject) parseGoodsJSON(listGoods.get(i));
                                    jsonObject.put("order_status", -1);
                                    goods_array.put(jsonObject);
                                }
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject = (JSONObject) parseGoodsJSON(listGoods.get(i));
                            jsonObject.put("order_status", -1);
                            goods_array.put(jsonObject);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = (JSONObject) parseGoodsJSON(listGoods.get(i));
                        jsonObject.put("order_status", -1);
                        goods_array.put(jsonObject);
                    }
                }
            }
            params.put("detail", goods_array);
            params.put("paymathod", new JSONArray());
            params.put("array", new JSONArray());
            new DWNet().loadNetPostUS("http://api.store.example/android/saveBreak.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object body) {
                    try {
                        JSONObject obj = new JSONObject(body.toString());
                        if (obj.getString("code").equals("200")) {
                            // The server's ity_Number, read through getNotEmptyKeyValue with the
                            // local number as the default, replaces the local one in the header.
                            // ity_id from data[0] is copied in only if the header has none yet.
                            String originNumber = ivtfather.getString("ity_Number");
                            JSONArray dataArray = obj.optJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                JSONObject data0 = dataArray.getJSONObject(0);
                                String resolved = StaticMethod.getNotEmptyKeyValue(data0, "ity_Number", originNumber);
                                params.getJSONObject("ivtfather").put("ity_Number", resolved);
                                ivtfather.put("ity_Number", resolved);
                                if (data0.has("ity_id") && !params.getJSONObject("ivtfather").has("ity_id")) {
                                    params.getJSONObject("ivtfather").put("ity_id", data0.opt("ity_id"));
                                }
                            }
                            // The data array is attached as params.data even when it is empty, so
                            // callers find both the request they sent and the server rows in one
                            // object.
                            if (dataArray != null) {
                                params.put("data", dataArray);
                            }
                            callback.onSuccess(params);

                        } else {
                            callback.onFail(obj.optString("msg", "生成报损单失败"));
                        }
                    } catch (JSONException e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                        callback.onFail("生成报损单：返回数据解析异常");
                    }
                }

                @Override
                public void onError(Object body) {
                    callback.onFail(body == null ? "生成报损单：网络异常" : body.toString());
                }
            }, params, Integer.valueOf(2));
        } catch (JSONException e) {
            // A JSONException while building the request, such as a goods line whose json lacks
            // stock_storeId, stock_id or model_code, is only logged and reported to the crash
            // reporter, and no callback is called.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a header and detail rows like CreateQuestionGoodsModel, but posts with status 1 and
     * an extra empty savearray, and prices each row through setGoodsDetailPrice. isContactModel
     * picks ity_type 5, otherwise 14, and that type later chooses the unit price. obj must hold
     * number, money and, when ity_stsid is empty, targetStore; a missing key throws while
     * building, and no callback is called.
     */
    @Override
    public void createDiBoModel(List<GoodsBean> listGoods, JSONObject obj, boolean isContactModel, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("status", 1);
            JSONObject ivtfather = new JSONObject();
            Date mDate = Calendar.getInstance().getTime();
            String ity_number = DateUtil.sdf5.format(mDate) + MathUtils.getRandomString(4);
            String ity_uuid = StaticMethod.generateShortUUID(8);
            ivtfather.put("ity_Number", ity_number);
            ivtfather.put("ity_saleid", "");
            ivtfather.put("ity_uuid", ity_uuid);
            ivtfather.put("ity_date", mDate.getTime());
            ivtfather.put("ity_operatTime1", DateUtil.sdf2.format(mDate.getTime()));
            ivtfather.put("ity_operatTime3", "");
            if (isContactModel) {
                ivtfather.put("ity_type", 5);
            } else {
                ivtfather.put("ity_type", 14);
            }
            ivtfather.put("ity_source", "");
            if (isContactModel) {
                ivtfather.put("ity_operatPerson3", 98);
            } else {
                ivtfather.put("ity_operatPerson3", 98);
            }
            // As in CreateQuestionGoodsModel, obj.number has the R.string.jian text removed before
            // it fills ity_operatPerson1 and processStatus, and obj.money fills ity_paidPrice and
            // ity_logNumber.
            ivtfather.put("ity_operatPerson1", obj.getString("number").replace(ResourcesUtils.getString(R.string.jian), ""));
            ivtfather.put("ity_operatPerson2", Application.getCurrentUserId());
            ivtfather.put("ity_operatPersonId", Application.getCurrentUserId());
            ivtfather.put("ity_tel", "");
            // A non-empty ity_stsid copies the target, phone, address and ity_glassesNum fields
            // from obj. An empty one clears address and phone, takes ity_glassesNum from
            // store_name and requires targetStore.
            String ity_stsid = StaticMethod.getNotEmptyKeyValue(obj, "ity_stsid", "");
            if (!TextUtils.isEmpty(ity_stsid)) {
                ivtfather.put("store_id", Application.getStoreId());
                ivtfather.put("ity_targetid", StaticMethod.getNotEmptyKeyValue(obj, "ity_targetid", ""));
                ivtfather.put("ity_glassesNum", StaticMethod.getNotEmptyKeyValue(obj, "ity_glassesNum", ""));
                ivtfather.put("ity_address", StaticMethod.getNotEmptyKeyValue(obj, "ity_address", ""));
                ivtfather.put("ity_stsid", ity_stsid);
                ivtfather.put("ity_tel", StaticMethod.getNotEmptyKeyValue(obj, "ity_tel", ""));
            } else {
                ivtfather.put("store_id", Application.getStoreId());
                ivtfather.put("ity_address", "");
                ivtfather.put("ity_tel", "");
                ivtfather.put("ity_glassesNum", StaticMethod.getNotEmptyKeyValue(obj, "store_name", ""));
                if (isContactModel) {
                    ivtfather.put("ity_targetid", StaticMethod.getNotEmptyKeyValue(obj, "ity_targetid", ""));
                } else {
                    // For a non-contact document, an ity_targetid that is 0, missing or not
                    // numeric falls back to the current store's zd_id. Example: obj without
                    // ity_targetid targets zd_id, while ity_targetid 7 targets 7.
                    int tId = obj.optInt("ity_targetid", 0);
                    if (tId > 0) {
                        ivtfather.put("ity_targetid", tId);
                    } else {
                        ivtfather.put("ity_targetid", Application.getStore().getZd_id());
                    }
                }
                ivtfather.put("targetStore", obj.getString("targetStore"));
                ivtfather.put("targetStoreRemark", "");
            }
            ivtfather.put("ity_remark", "");
            ivtfather.put("ity_status", 0);
            ivtfather.put("ity_unpaidPrice", 0);
            ivtfather.put("ity_paidPrice", obj.getString("money"));
            ivtfather.put("ity_logNumber", obj.getString("money"));
            ivtfather.put("processStatus", obj.getString("number").replace(ResourcesUtils.getString(R.string.jian), ""));
            params.put("ivtfather", ivtfather);

            JSONArray goods_array = new JSONArray();
            JSONArray savearray = new JSONArray();

            // Same line selection and per-code splitting as CreateQuestionGoodsModel, but the rows
            // carry no order_status and get their prices from setGoodsDetailPrice.
            for (int i = 0; i < listGoods.size(); i++) {
                if (listGoods.get(i).getNum() > 0 && listGoods.get(i).getNum() > 0) {
                    if (listGoods.get(i).getType() == 5) {
                        if (listGoods.get(i).getJson().has("unicodearray")) {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray array = (JSONArray) listGoods.get(i).getJson().get("unicodearray");
                            if (array.length() >= 1) {
                                for (int j = 0; j < array.length(); j++) {
                                    listGoods.get(i).setNumber_uniCode(array.getString(j));
                                    jsonObject = (JSONObject) parseGoodsJSON(listGoods.get(i));
                                    // ivtfather.getString reads the int ity_type back as "5" or
                                    // "14", which are the string cases setGoodsDetailPrice
                                    // switches on.
                                    setGoodsDetailPrice(jsonObject, listGoods.get(i), ivtfather.getString("ity_type"));
                                    goods_array.put(jsonObject);
                                }
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject = (JSONObject) parseGoodsJSON(listGoods.get(i));
                            setGoodsDetailPrice(jsonObject, listGoods.get(i), ivtfather.getString("ity_type"));
                            goods_array.put(jsonObject);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = (JSONObject) parseGoodsJSON(listGoods.get(i));
                        setGoodsDetailPrice(jsonObject, listGoods.get(i), ivtfather.getString("ity_type"));
                        goods_array.put(jsonObject);
                    }
                }
            }

            params.put("detail", goods_array);
            params.put("paymathod", new JSONArray());
            params.put("array", new JSONArray());
            params.put("savearray", savearray);
            new DWNet().loadNetPostUS("http://api.store.example/android/saveOut.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object body) {
                    try {
                        JSONObject obj = new JSONObject(body.toString());
                        if (obj.getString("code").equals("200")) {
                            // Same merge as in CreateQuestionGoodsModel, writing into the
                            // ivtfather object that params holds. ity_uuid from data[0] is also
                            // copied, but only when the header lacks that key.
                            String originNumber = ivtfather.getString("ity_Number");
                            JSONArray dataArray = obj.optJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                JSONObject data0 = dataArray.getJSONObject(0);
                                String resolved = StaticMethod.getNotEmptyKeyValue(data0, "ity_Number", originNumber);
                                ivtfather.put("ity_Number", resolved);
                                if (data0.has("ity_id") && !ivtfather.has("ity_id")) {
                                    ivtfather.put("ity_id", data0.opt("ity_id"));
                                }
                                if (data0.has("ity_uuid") && !ivtfather.has("ity_uuid")) {
                                    ivtfather.put("ity_uuid", data0.opt("ity_uuid"));
                                }
                            }
                            if (dataArray != null) {
                                params.put("data", dataArray);
                            }
                            callback.onSuccess(params);
                        } else {
                            callback.onFail(obj.optString("msg", "操作失败"));
                        }
                    } catch (JSONException e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                        callback.onFail("返回数据解析异常");
                    }
                }

                @Override
                public void onError(Object body) {
                    callback.onFail(body == null ? "网络异常" : body.toString());
                }
            }, params, Integer.valueOf(2));
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the customer fields inside jsonobj, with store_id alongside. vip_score always starts
     * at "0", and customer_birthday is sent only when it is set, formatted with sdf1. Any code
     * beginning with "20" counts as success and returns data[0]. An empty data array, a parse
     * error or another code fails, the last with the server's msg.
     */
    @Override
    public void addVipModel(View_vip vipBean, CommonCallback<Object> callback) {
        JSONObject jsonobj = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonobj.put("customer_tel", vipBean.getCustomer_tel());
            jsonobj.put("customer_sex", vipBean.getCustomer_sex());
            jsonobj.put("customer_name", vipBean.getCustomer_name());
            if (vipBean.getCustomer_birthday() != null) {
                jsonobj.put("customer_birthday", DateUtil.sdf1.format(vipBean.getCustomer_birthday()));
            }
            jsonobj.put("vip_score", "0");
            jsonobj.put("customer_idCard", vipBean.getCustomer_idCard());
            jsonobj.put("vip_remarks", vipBean.getCustomer_remark());
            jsonobj.put("vip_type", vipBean.getVip_type());
            params.put("jsonobj", jsonobj);
            params.put("store_id", Application.getStoreId());
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/android/saveStoreVip.action", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject obj = new JSONObject(body.toString());
                    if (obj.getString("code").startsWith("20")) {
                        JSONObject data = obj.getJSONArray("data").getJSONObject(0);
                        callback.onSuccess(data);
                    } else {
                        callback.onFail(obj.optString("msg", ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body == null ? "" : body.toString());
            }
        }, params, Integer.valueOf(2));
    }

    /**
     * Posts the caller-built param and passes the raw body on success; a transport error calls no
     * callback.
     */
    @Override
    public void ruKuModel(JSONObject param, CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.store.example/android/saveByGoodsinfo.action", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(Object body) {

            }
        }, param, "RUKU4");
    }

    /**
     * Shows a progress dialog at once and dismisses it on every path that reaches a callback. With
     * isCashPay, printJson is parsed, and its chukuJson payload is completed with header fields,
     * payment rows, member data and code-status updates, then posted. Success hands data[0] to the
     * callback and then posts a SalePrintEvent. Without isCashPay, printJson is treated as an
     * already-saved order and goes straight to the callback and the print event.
     */
    @Override
    public void createSaleModel(Context context, String printJson, List<GoodsBean> listGoods, View_vip vip, String optometryStr, boolean isCashPay, CommonCallback<Object> callback) {
        CustomProgressDialog dissProgressDialog = new CustomProgressDialog(context);
        dissProgressDialog.show();
        if (isCashPay) {
            try {
                String nowTime = DateUtil.sdf2.format(Calendar.getInstance().getTime());
                // obj must hold chukuJson.ivtfather, LeftView, allDiscount, yikoujiaMoney,
                // yikoujiaYHMonry, payMathods, paymoney, stored_id and targetid. A missing key
                // ends in the outer catch with the yiChang_qingChongShi_ message and no request.
                JSONObject obj = new JSONObject(printJson);
                // QuanJson 为代金券信息
                juanCodeJson = obj.has("QuanJson") ? obj.getJSONObject("QuanJson") : null;
                // chukuJson is taken from a re-parsed copy of obj, so the edits below change the
                // posted payload and not obj itself.
                JSONObject jsonObject = new JSONObject(obj.toString()).getJSONObject("chukuJson");
                JSONObject object = jsonObject.getJSONObject("ivtfather");
                JSONObject leftView = obj.getJSONObject("LeftView");
                double all_discount = obj.getDouble("allDiscount");
                double yikouJiaMoney = obj.getDouble("yikoujiaMoney");
                double yikouJiaYHMonry = obj.getDouble("yikoujiaYHMonry");
                object.put("wholediscount", all_discount);
                // LeftView supplies the staff ids, the remark and the ity_tc and sell_vd values
                // copied into the header. Each is read with getString, so a missing key aborts the
                // sale through the outer catch.
                object.put("ity_sjuid", leftView.getString("opter_id"));
                object.put("ity_spuid", leftView.getString("sell_id"));
                object.put("ity_operatPersonId", leftView.getString("cashier_id"));
                object.put("ity_remark", leftView.getString("sellRemark"));
                object.put("ity_tc", leftView.getString("ity_tc"));
                object.put("ity_vd", leftView.getString("sell_vd"));

                //------添加代金券------
                if (juanCodeJson != null) {
                    // The coupon's code, youhui and title are written as strings into the header
                    // fields ity_glassesNum1, ity_disPrice and lens_price. The success path later
                    // reads ivtfather.ity_glassesNum1 from the server's row to fill ewm.
                    object.put("ity_glassesNum1", juanCodeJson.getString("code"));
                    object.put("ity_disPrice", juanCodeJson.getString("youhui"));
                    object.put("lens_price", juanCodeJson.getString("title"));
                }
                try {
                    // Qtimes is parsed with sdf3 into epoch millis for ity_sjtime. An empty value
                    // skips it, and an unparsable one is reported and skipped while the sale
                    // continues. A missing Qtimes key throws JSONException, not ParseException,
                    // and aborts the whole sale.
                    if (!TextUtils.isEmpty(leftView.getString("Qtimes")))
                        object.put("ity_sjtime", DateUtil.sdf3.parse(leftView.getString("Qtimes")).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
                // -1 marks no fixed price; any other value, 0 included, sets ity_boxNumber and
                // ity_orderPrice.
                if (yikouJiaMoney != -1) {
                    object.put("ity_boxNumber", yikouJiaMoney);
                    object.put("ity_orderPrice", yikouJiaYHMonry);
                }
                JSONArray mathods = obj.getJSONArray("payMathods");
                JSONArray paymathod = new JSONArray();
                JSONObject payM;
                double orderpayprice = 0, balance = 0;
                boolean isVipModel = false;
                object.put("ity_logNumber", obj.getDouble("paymoney"));
                double paymoney = obj.getDouble("paymoney");
                // The first pass sums every method's payMoney into orderpayprice using BigDecimals
                // built from each double's string form, so 0.1 + 0.2 gives 0.3 rather than
                // 0.30000000000000004. ity_operatTime3 ends up with the value of the last method
                // whose index is not 8, and balance with the payMoney of the last index-7 method.
                for (int i = 0; i < mathods.length(); i++) {
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(orderpayprice));
                    BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(mathods.getJSONObject(i).getDouble("payMoney")));
                    orderpayprice = bigDecimal.add(bigDecimal2).doubleValue();
                    if (!mathods.getJSONObject(i).getString("index").equals("8")) {
                        object.put("ity_operatTime3", mathods.getJSONObject(i).getString("ity_operatTime3"));
                    }
                    // 支付方式 index 为 7 时记录其金额，作为会员余额
                    if (mathods.getJSONObject(i).getString("index").equals("7")) {
                        isVipModel = true;
                        balance = mathods.getJSONObject(i).getDouble("payMoney");
                    }
                }

                // isCombinePay, when present, decides whether every row keeps its own amount.
                boolean isArfter = false;
                if (obj.has("isCombinePay")) {
                    isArfter = obj.getBoolean("isCombinePay");
                }
                // The second pass writes one row per method. A row whose index is 8, or any row
                // when isCombinePay is true, keeps its own payMoney string. Any other row gets the
                // smaller of paymoney and the summed total, written as text such as "80.0": two
                // non-8 methods of 30 and 50 with paymoney 100 give both rows "80.0", and with
                // paymoney 60 both rows "60.0".
                for (int i = 0; i < mathods.length(); i++) {
                    payM = new JSONObject();
                    payM.put("payM_orderType", 1);
                    payM.put("payM_moneyStatus", -1);
                    payM.put("payM_accountType", 1);

                    if (!mathods.getJSONObject(i).getString("index").equals("8") && !isArfter) {
                        if (paymoney > orderpayprice)
                            payM.put("payM_price", orderpayprice + "");
                        else
                            payM.put("payM_price", paymoney + "");
                    } else {
                        payM.put("payM_price", mathods.getJSONObject(i).getString("payMoney"));
                    }

                    // Each method entry must also carry outTradeId and payMathodInt. Every row
                    // takes store_id and targetid from the top-level stored_id and targetid.
                    payM.put("payM_payNO", mathods.getJSONObject(i).getString("outTradeId"));
                    payM.put("payM_time", nowTime);
                    payM.put("payM_type", mathods.getJSONObject(i).getString("payMathodInt"));
                    payM.put("store_id", obj.getString("stored_id"));
                    payM.put("targetid", obj.getString("targetid"));
                    paymathod.put(payM);
                }

                // A coupon adds a type-15 row worth youhui when its code reads as a non-zero int.
                // getInt on a non-numeric code throws and sends the sale to the outer catch.
                if (juanCodeJson != null && juanCodeJson.getInt("code") != 0) {
                    payM = new JSONObject();
                    payM.put("payM_orderType", 1);
                    payM.put("payM_moneyStatus", -1);
                    payM.put("payM_accountType", 1);
                    payM.put("payM_price", juanCodeJson.getString("youhui"));
                    payM.put("payM_time", nowTime);
                    payM.put("payM_type", 15);
                    payM.put("store_id", obj.getString("stored_id"));
                    payM.put("targetid", obj.getString("targetid"));
                    paymathod.put(payM);
                }
                // When paymoney exceeds the summed payments, the difference is booked as unpaid
                // with status -1 and an extra type-8 row is added. Example: paymoney 100 and
                // payments of 80 give ity_unpaidPrice 20.0, ity_paidPrice 80.0 and a row priced
                // "20.0".
                if (paymoney > orderpayprice) {
                    BigDecimal payMoneyDecimal = new BigDecimal(String.valueOf(paymoney));
                    BigDecimal orderPayPriceDecimal = new BigDecimal(String.valueOf(orderpayprice));
                    double nopay = payMoneyDecimal.subtract(orderPayPriceDecimal).doubleValue();
                    object.put("ity_status", -1);
                    object.put("ity_unpaidPrice", nopay);
                    object.put("ity_paidPrice", orderpayprice);
                    object.put("gframe_price", orderpayprice);
                    payM = new JSONObject();
                    payM.put("payM_orderType", 1);
                    payM.put("payM_moneyStatus", -1);
                    payM.put("payM_accountType", 1);
                    payM.put("payM_price", nopay + "");
                    payM.put("payM_time", nowTime);
                    payM.put("payM_type", 8);
                    payM.put("store_id", obj.getString("stored_id"));
                    payM.put("targetid", obj.getString("targetid"));
                    paymathod.put(payM);
                    jsonObject.put("paymathod", paymathod);
                } else {
                    // Otherwise status is 0 with nothing unpaid. gframe_price records the summed
                    // payments before orderpayprice is replaced by paymoney: with payments of 120
                    // and paymoney 100, gframe_price is 120 while hasPay and the member score
                    // below use 100.
                    BigDecimal orderPayPriceDecimal = new BigDecimal(String.valueOf(orderpayprice));
                    BigDecimal payMoneyDecimal = new BigDecimal(String.valueOf(paymoney));
                    double nopay = orderPayPriceDecimal.subtract(payMoneyDecimal).doubleValue();
                    object.put("ity_status", 0);
                    object.put("gframe_price", orderpayprice);
                    object.put("ity_paidPrice", obj.getDouble("paymoney"));
                    object.put("ity_unpaidPrice", 0);
                    orderpayprice = paymoney;
                }

                // hasPay is the summed payments on the unpaid path and paymoney otherwise.
                object.put("hasPay", orderpayprice);

                // visa collects the code-status updates and savearray the extra records; both are
                // sent even when empty.
                JSONArray visa = new JSONArray();
                JSONArray savearray = new JSONArray();
                // Member data is added only when a vip is given. An attached br_vip has its
                // vip_score raised by orderpayprice, truncated by intValue: a score of 10 plus
                // 80.9 paid gives 90, and a null score becomes 80. This changes the caller's vip
                // object in place, and the SalePrintEvent later carries the updated object.
                if (vip != null) {
                    if (vip.getBr_vip() != null) {
                        if (vip.getBr_vip().getVip_score() == null) {
                            vip.getBr_vip().setVip_score(new BigDecimal(String.valueOf(orderpayprice)).intValue());
                        } else {
                            BigDecimal b = new BigDecimal(String.valueOf(orderpayprice));
                            BigDecimal b1 = new BigDecimal(String.valueOf(vip.getBr_vip().getVip_score()));
                            vip.getBr_vip().setVip_score(b.add(b1).intValue());
                        }
                    }

                    // vipJson carries the vip's id, phone and type, plus score equal to
                    // orderpayprice, the same figure added to br_vip's score above.
                    JSONObject vipJson = new JSONObject();
                    vipJson.put("vip_id", vip.getVip_id());
                    vipJson.put("vip_tel", vip.getVip_tel());
                    vipJson.put("vip_type", vip.getVip_type());
                    // spendMark joins the getPingming of every goods line, with a full-width space
                    // after each one, including the last.
                    String spendMark = "";
                    for (int i = 0; i < listGoods.size(); i++) {
                        spendMark += listGoods.get(i).getPingming() + "　";
                    }
                    vipJson.put("spendMark", spendMark);
                    vipJson.put("score", orderpayprice);
                    // getNotEmptyKeyValue is given "1" as the default, so vip_rank 2 is set unless
                    // the header holds an isVipModel value other than "1". Nothing in this method
                    // writes that header key; it depends on what chukuJson arrived with.
                    if ("1".equals(StaticMethod.getNotEmptyKeyValue(object, "isVipModel", "1"))) {
                        vipJson.put("vip_rank", 2);
                    }
                    // 含 index 为 7 的支付方式时才添加余额
                    if (isVipModel) {
                        vipJson.put("yue", balance);
                    }
                    jsonObject.put("vip", vipJson);
                    // updateOpter, when present, is forwarded in savearray only for member sales.
                    if (obj.has("updateOpter"))
                        savearray.put(obj.getJSONObject("updateOpter"));
                }

                // For each goods line whose unicodearray and number_statusarray are both
                // non-empty, one update per code is queued. The table is ContactUnicode for type 5
                // and Unicode otherwise; number_status stays 4 when the matching status entry is
                // "4" and becomes 2 otherwise; saleDate is wrapped in single quotes. Both arrays
                // are read by the same index j, so number_statusarray must be at least as long as
                // unicodearray, or getString throws.
                for (int i = 0; i < listGoods.size(); i++) {
                    if (!TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(listGoods.get(i).getJson(), "unicodearray", "")) && !TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(listGoods.get(i).getJson(), "number_statusarray", ""))) {
                        JSONArray unicodearray = listGoods.get(i).getJson().getJSONArray("unicodearray");
                        JSONArray number_statusarray = listGoods.get(i).getJson().getJSONArray("number_statusarray");
                        for (int j = 0; j < unicodearray.length(); j++) {
                            JSONObject jsonObject2 = new JSONObject();
                            if (listGoods.get(i).getType() == 5) {
                                jsonObject2.put("tb", "ContactUnicode");
                            } else
                                jsonObject2.put("tb", "Unicode");
                            JSONObject obj2 = new JSONObject();
                            obj2.put("saleDate", "'" + nowTime + "'");
                            if (!number_statusarray.getString(j).equals("4")) {
                                obj2.put("number_status", "2");
                            } else {
                                obj2.put("number_status", "4");
                            }
                            jsonObject2.put("obj", obj2);
                            jsonObject2.put("where", " where unicode_code='" + escapeSqlParam(unicodearray.getString(j)) + " '");
                            visa.put(jsonObject2);
                        }
                    }
                }
                //------添加代金券------
                if (juanCodeJson != null && !juanCodeJson.getString("code").equals("0"))
                    jsonObject.put("code", juanCodeJson.getString("code"));

                // The coupon code string goes in the top-level code key when it is not "0", beside
                // appid. savearray, array and the complete paymathod list are set last, and this
                // paymathod put replaces the one made earlier on the unpaid path.
                jsonObject.put("appid", Application.getStore().getApp_id());
                jsonObject.put("savearray", savearray);
                jsonObject.put("array", visa);
                jsonObject.put("paymathod", paymathod);
                // Kept under a final name so the callback can read its paymathod list after the
                // reply arrives.
                final JSONObject chukujson = jsonObject;
                new DWNet().loadNetPostUS("http://api.store.example/android/saveOutBySale.do", new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        // isCeshi turns true once a 200 reply is seen. Any exception after that
                        // point, for example one thrown inside the callback or while posting the
                        // event, still reports onSuccess with an empty object instead of a
                        // failure. If even that call throws, the dingDanYiTiJiao_qingHeShi_
                        // message is sent through onFail.
                        boolean isCeshi = false;
                        try {
                            JSONObject jsonObject = new JSONObject(body.toString());
                            Object codeObj = jsonObject.opt("code");
                            // The code is compared as text, so both a numeric 200 and a string
                            // "200" pass.
                            if (codeObj != null && "200".equals(String.valueOf(codeObj))) {
                                isCeshi = true;
                                // data[0] of the reply becomes the order object used for the
                                // callback and printing, with the posted paymathod list attached.
                                JSONObject goodsObject = jsonObject.getJSONArray("data").getJSONObject(0);
                                goodsObject.put("paymathod", chukujson.getJSONArray("paymathod"));
                                // ewm is the server row's ivtfather.ity_glassesNum1 unless that
                                // row has getUrl, in which case it is "".
                                goodsObject.put("ewm", !goodsObject.has("getUrl") ? goodsObject.getJSONObject("ivtfather").getString("ity_glassesNum1") : "");
                                // The dialog is dismissed before onSuccess, and the print event is
                                // posted only after onSuccess returns.
                                dismissProgressQuietly(dissProgressDialog);
                                callback.onSuccess(goodsObject);
                                EventBus.getDefault().post(new SalePrintEvent(goodsObject, vip, optometryStr));
                            } else {
                                dismissProgressQuietly(dissProgressDialog);
                                callback.onFail(ResourcesUtils.getString(R.string.jieSuanShiBai));
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            dismissProgressQuietly(dissProgressDialog);
                            if (isCeshi) {
                                try {
                                    callback.onSuccess(new JSONObject());
                                } catch (Throwable th) {
                                    callback.onFail(ResourcesUtils.getString(R.string.dingDanYiTiJiao_qingHeShi_));
                                }
                            } else {
                                callback.onFail(ResourcesUtils.getString(R.string.jieSuanShiBai));
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object body) {
                        dismissProgressQuietly(dissProgressDialog);
                        callback.onFail(ResourcesUtils.getString(R.string.jieSuanShiBai));
                    }
                }, jsonObject, Integer.valueOf(2));
            } catch (JSONException e) {
                callback.onFail(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                CrashReport.postCatchedException(e);
                dismissProgressQuietly(dissProgressDialog);
                e.printStackTrace();
            }
        } else {
            // printJson must already hold ivtfather.ity_glassesNum1 unless it has getUrl. No
            // request is sent, and juanCodeJson keeps its previous value.
            try {
                JSONObject obj = new JSONObject(printJson);
                obj.put("ewm", !obj.has("getUrl") ? obj.getJSONObject("ivtfather").getString("ity_glassesNum1") : "");
                dismissProgressQuietly(dissProgressDialog);
                callback.onSuccess(obj);
                EventBus.getDefault().post(new SalePrintEvent(obj, vip, optometryStr));
            } catch (JSONException e) {
                callback.onFail(ResourcesUtils.getString(R.string.yiChang_qingChongShi_));
                CrashReport.postCatchedException(e);
                dismissProgressQuietly(dissProgressDialog);
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing, and swallows any throwable, so a failed dismissal
     * never stops the callback that follows it.
     */
    private static void dismissProgressQuietly(Dialog progress) {
        try {
            if (progress != null && progress.isShowing())
                progress.dismiss();
        } catch (Throwable ignored) {
        }
    }


    /**
     * 判断商品是否绑定通用码
     *
     * @param goods    商品
     * @param callback 返回查询结果
     */
    @Override
    public void searchTYCodeModel(JSONObject goods, CommonCallback<Object> callback) {
        // goods must hold an int stock_id. The raw reply goes to onSuccess, and a transport error
        // calls no callback.
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", "A10");
            obj.put("accesstoken", "select stock_id from tb_commonunicode where  stock_id = " + goods.getInt("stock_id"));
            new DWNet().loadNetPostUS("http://api.store.example/jly5.0/common/api.do?",
                    new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object body) {
                            callback.onSuccess(body);
                        }

                        @Override
                        public void onError(Object body) {

                        }
                    }, obj, "searchTYCode");
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 为商品绑定通用码
     *
     * @param goods   商品bean
     * @param barCode 条形码
     * @param result  返回绑定结果提示
     */
    @Override
    public void bindTYCodeModel(JSONObject goods, String barCode, CommonCallback<Object> result) {
        // Requests an isSqlUpdate of the CommonUnicode row whose cu_unicode equals the
        // quote-doubled barCode, setting stock_id, goodsType, status 1, brand, style and store_id
        // from goods. A missing goods key leaves obj out, but the request is still sent, because
        // it is built after the catch.
        JSONObject object = new JSONObject();
        JSONObject object1 = new JSONObject();
        try {
            object.put("code", "A2");
            object.put("tb_name", "CommonUnicode");
            object.put("isSqlUpdate", true);
            object.put("whereConditions", "where cu_unicode='" + escapeSqlParam(barCode) + "'");
            object1.put("stock_id", goods.getInt("stock_id"));
            object1.put("goodsType", goods.getInt("stock_type"));
            object1.put("status", 1);
            object1.put("brand", goods.getString("common_brand"));
            object1.put("style", goods.getString("common_style"));
            object1.put("store_id", Application.getStoreId());
            object.put("obj", object1);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        new DWNet().loadNetPostUS("http://api.store.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    // Both outcomes use onSuccess: a code starting with "20" sends
                    // _bangDingChengGong_, and any other code sends _wangLuoChuCuo_qingChongShi_,
                    // so the caller tells them apart only by the message.
                    if (jsonObject.getString("code").startsWith("20")) {
                        result.onSuccess(ResourcesUtils.getString(R.string._bangDingChengGong_));
                    } else {
                        result.onSuccess(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }

            @Override
            public void onError(Object body) {

            }
        }, object, "");
    }

    /**
     * 扫码获取买过的单的信息
     *
     * @param barCode  条形码
     * @param callback CommonCallback<Object>
     */
    @Override
    public void getOrderBySaoEWMModel(String barCode, CommonCallback<Object> callback) {
        // Two code formats are told apart. A code of exactly 41 characters that contains "ty" is
        // looked up by its last 10 characters with the second request. Every other code needs at
        // least 33 characters, and shorter ones fail at once. A null barCode throws
        // NullPointerException, which the JSONException catch does not take.
        try {
            if (!barCode.contains("ty") || barCode.length() != 41) {
                if (barCode.length() < 33) {
                    callback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                    return;
                }
                // Takes the 13 characters that end 20 characters before the end: a 50-character
                // code sends substring(17, 30), and a 33-character code sends its first 13
                // characters.
                String sm = barCode.substring(barCode.length() - 33, barCode.length() - 20);
                JSONObject object = new JSONObject();
                object.put("store_id", Application.getStoreId());
                object.put("unicode", sm);
                new DWNet().loadNetPostUS("http://api.store.example/android/findbysm.do",
                        new IModel.AsyncCallback() {
                            @Override
                            public void onSuccess(Object body) {
                                try {
                                    JSONObject dataObject = new JSONObject(body.toString());
                                    switch (dataObject.getString("code")) {
                                        case "200":
                                        case "201":
                                            JSONObject data = dataObject.getJSONArray("data").getJSONObject(0);
                                            JSONObject unicodeObject = data.getJSONObject("unicodestates");
                                            // For 200 and 201, the call fails with
                                            // gaiShangPinYiChuKu when the wyminfo number_status is
                                            // not "4" and the unicodestates entry belongs to this
                                            // store with status "0". Otherwise the full reply goes
                                            // to onSuccess. data[0] must have both unicodestates
                                            // and wyminfo, or the catch only logs the error and no
                                            // callback is called.
                                            if (!data.getJSONObject("wyminfo").getString("number_status").equals("4") && unicodeObject.has("store_id") && Application.getStoreId().toString().equals(unicodeObject.getString("store_id"))
                                                    && "0".equals(unicodeObject.getString("status"))) {
                                                callback.onFail(ResourcesUtils.getString(R.string.gaiShangPinYiChuKu));
                                                return;
                                            }
                                            callback.onSuccess(dataObject);
                                            break;
                                        case "400":
                                            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                                            break;
                                        case "202":
                                            callback.onFail("该商品已下架");
                                            break;
                                        default:
                                            callback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CrashReport.postCatchedException(e);
                                }
                            }

                            @Override
                            public void onError(Object body) {
                                callback.onFail(body.toString());
                            }
                        }, object, "Searchdanju");


            } else {
                // A 41-character code sends characters 31 to 40. The sent value is written back as
                // TYunicode for both 200 and 202, which go to onSuccess; 201 fails with
                // _chaXunBuDaoGaiTongYongMa_.
                String sm = barCode.substring(barCode.length() - 10, barCode.length());
                JSONObject object = new JSONObject();
                object.put("store_id", Application.getStoreId());
                object.put("unicode", sm);
                new DWNet().loadNetPostUS("http://api.store.example/android/findbysm2.do",
                        new IModel.AsyncCallback() {
                            @Override
                            public void onSuccess(Object body) {
                                try {
                                    JSONObject dataObject = new JSONObject(body.toString());
                                    switch (dataObject.getString("code")) {
                                        case "200":
                                            dataObject.put("TYunicode", sm);
                                            callback.onSuccess(dataObject);
                                            break;
                                        case "201":
                                            callback.onFail(ResourcesUtils.getString(R.string._chaXunBuDaoGaiTongYongMa_));
                                            break;
                                        case "400":
                                            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                                            break;
                                        case "202":
                                            dataObject.put("TYunicode", sm);
                                            callback.onSuccess(dataObject);
                                            break;
                                        default:
                                            callback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CrashReport.postCatchedException(e);
                                }
                            }

                            @Override
                            public void onError(Object body) {
                                callback.onFail(body.toString());
                            }
                        }, object, "Searchdanju");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Passes the caller's obj through and returns the raw body; a transport error calls no
     * callback.
     */
    @Override
    public void getListModel(JSONObject obj, CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.store.example/android/findField.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(Object body) {

            }
        }, obj, "2");
    }

    /**
     * Same passthrough as getListModel, but sent with Integer 2 instead of the string "2".
     */
    @Override
    public void loadDataModel(JSONObject object, CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.store.example/android/findGoods.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(Object body) {

            }
        }, object, Integer.valueOf(2));
    }

    /**
     * Wraps newObject as the single element of array and returns the reply's data array, but only
     * when getInt reads the code as 200. Any other code, a parse error or a transport error calls
     * no callback.
     */
    @Override
    public void ruKuDegreeModel(int stockId, Integer storeId, int type, JSONObject newObject, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            params.put("stock_id", stockId);
            params.put("store_id", storeId);
            params.put("type", type);
            array.put(newObject);
            params.put("array", array);
            new DWNet().loadNetPostUS("http://api.store.example/jly5.0/newStore/ruku", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object body) {
                    try {
                        JSONObject obj = new JSONObject(body.toString());
                        if (obj.getInt("code") == 200) {
                            JSONArray data = obj.getJSONArray("data");
                            callback.onSuccess(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object body) {

                }
            }, params, "saves");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every outcome except a parse error goes through onSuccess with a message string: 200 and 201
     * send the _xinZengChengGong_ text, while all other codes and transport errors send
     * wangLuoChuCuo_qingChongShi. A parse error calls no callback.
     */
    @Override
    public void addGoodsModel(int type, JSONArray sheet1, CommonCallback<Object> callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("store_id", Application.getStoreId());
            obj.put("type", type);
            obj.put("Sheet1", sheet1);

            new DWNet().loadNetPostUS("http://api.store.example/jly5.0/web/api_addgoods.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object body) {
                    try {
                        JSONObject dataObject = new JSONObject(body.toString());
                        switch (dataObject.getString("code")) {
                            case "200":
                                callback.onSuccess(ResourcesUtils.getString(R.string._xinZengChengGong_));
                                break;
                            case "201":
                                callback.onSuccess(ResourcesUtils.getString(R.string._xinZengChengGong_));
                                break;
                            case "400":
                                callback.onSuccess(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                                break;
                            default:
                                callback.onSuccess(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object body) {
                    callback.onSuccess(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }, obj, "add_goods");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On 200, returns the part after the first slash of the first uploaded path, so
     * "goods/abc.jpg" gives "abc.jpg". A path with more slashes still yields only the second
     * segment, and one without a slash throws ArrayIndexOutOfBoundsException, which the
     * JSONException catch does not take. Other codes and transport errors also go through
     * onSuccess, passing the error text instead of a file name.
     */
    @Override
    public void uploadGoodsPhotoModel(JSONArray photoArray, CommonCallback<Object> callback) {
        new DWNet().loadNetPostUS("http://api.store.example/fileServer/upload/uploadPhotos.up", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    String photoName;
                    JSONObject result = new JSONObject(body.toString());
                    switch (result.getString("code")) {
                        case "200":
                            photoName = ((String) result.getJSONArray("data").get(0)).split("/")[1];
                            callback.onSuccess(photoName);
                            break;
                        default:
                            callback.onSuccess(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object body) {
                callback.onSuccess(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            }
        }, photoArray, "save_goods_photo");
    }

    /**
     * 查询相关品牌门店货品
     *
     * @param zd_id     总店id
     * @param storeId   门店id
     * @param arr       请求json数组
     * @param callback  callback
     */
    @Override
    public void findFriendStoreGoods(int zdId, Integer storeId, JSONArray goodsArray, CommonCallback<Object> callback) {
        // The shape passed to onSuccess depends on the first request element's type: "1" gets the
        // whole data array, and anything else gets the goods object of data[0]. goodsArray must be
        // non-empty, and its first element must have a type, or the callback is skipped through
        // the catch. Errors also go to onSuccess, as a message string.
        JSONObject obj = new JSONObject();
        try {
            obj.put("zd_id", zdId);
            obj.put("store_id", storeId);
            obj.put("arr", goodsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.store.example/android/findBrotherStoreGoods.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject object = new JSONObject(body.toString());
                    switch (object.getString("code")) {
                        case "200":
                            if ("1".equals(goodsArray.getJSONObject(0).getString("type"))) {
                                callback.onSuccess(object.getJSONArray("data"));
                            } else {
                                callback.onSuccess(object.getJSONArray("data").getJSONObject(0).getJSONObject("goods"));
                            }
                            break;
                        case "400":
                            callback.onSuccess(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                            break;
                        default:
                            callback.onSuccess(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object body) {
                callback.onSuccess(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            }
        }, obj, "add_goods");

    }

    /**
     * 兄弟店库存查询：按 goods_id（arr）或系列码 / 品牌 / 型号 / 色号 / 度数查各门店库存，
     * 成功时回调 data（每店一行的 JSONArray）。
     *
     * @param body     请求体（zd_id、store_id、arr 及条件字段）
     * @param callback callback
     */
    public void findFriendStoreStockList(JSONObject body, CommonCallback<Object> callback) {
        // Same endpoint as findFriendStoreGoods, but it always returns the full data array on 200.
        // Every other outcome, including parse and transport errors, uses onFail, with the
        // server's msg when there is one.
        new DWNet().loadNetPostUS("http://api.store.example/android/findBrotherStoreGoods.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    if ("200".equals(object.optString("code"))) {
                        callback.onSuccess(object.getJSONArray("data"));
                    } else {
                        callback.onFail(object.optString("msg", ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            }
        }, body, "friend_stock");
    }

    /**
     * Reads column st32 of the tb_authority row for the current store and user, and returns that
     * first row. A 200 with no rows throws inside the handler; it is only reported to the crash
     * reporter, and no callback is called.
     */
    @Override
    public void queryUserPermission(CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("accesstoken", "SELECT st32 from tb_authority where store_id = " + Application.getStoreId() + " and user_id = " + Application.getCurrentUserId());
            params.put("code", "A11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    if ("400".equals(jsonObject.getString("code"))) {
                        callback.onFail("网络异常, 请重试");
                    } else if ("200".equals(jsonObject.getString("code"))) {
                        callback.onSuccess(jsonObject.getJSONArray("data").getJSONObject(0));
                    } else {
                        callback.onFail("");
                    }

                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body.toString());
            }
        }, params, "");
    }

    /**
     * Sends the requested discount inside the title string, where a Double of 0.85 appears as
     * 0.85, and on 200 returns the mapData object as a JSON string.
     */
    @Override
    public void createDiscountPermission(Double discount, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", Application.getCurrentUserId());
            params.put("storeId", Application.getStoreId());
            params.put("title", "需要申请的折扣为: " + discount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/android/getDiscountUUID.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    if ("400".equals(jsonObject.getString("code"))) {
                        callback.onFail("网络异常, 请重试");
                    } else if ("200".equals(jsonObject.getString("code"))) {
                        callback.onSuccess(jsonObject.getJSONObject("mapData").toString());
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body.toString());
            }
        }, params, "");
    }

    /**
     * Raw body passthrough. The try only catches exceptions thrown from the caller's onSuccess,
     * which are sent to the crash reporter.
     */
    @Override
    public void queryDiscountPermissionSuccess(String uuid, CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/android/getStatusByUUID.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    callback.onSuccess(body);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object body) {
                callback.onFail(body.toString());
            }
        }, params, "");
    }

    /**
     * 销售单打印流程。
     */
    public static void printSaleReceipt(JSONObject goodsObject, View_vip vip, String optometryStr) throws JSONException {
        // eWM is ivtfather.ity_glassesNum1 unless the order has getUrl. The 150 by 150 QR bitmap
        // encodes eWM, or a fixed link when eWM is empty. An st_zhens setting of 1 sends the order
        // to the Bluetooth needle printer; any other value goes to printSaleDan.
        String eWM = "";
        if (!goodsObject.has("getUrl"))
            eWM = goodsObject.getJSONObject("ivtfather").getString("ity_glassesNum1");
        SystemSetting systemSetting = Application.getSystemSetting();
        final Bitmap bt = ZXingUtils.createQRImage(!TextUtils.isEmpty(eWM) ? eWM : "http://weixin.qq.com/r/EXAMPLE_QR_CODE", 150, 150);
        if (systemSetting.getSetting().getTelAndunion().getSt_zhens() == 1) {//针打
            // When resolveSavedPrinterMac returns null, only a toast is shown. It is posted to the
            // main looper, so it also works when this method runs off the UI thread. Nothing is
            // printed, but the method still goes on to the payment check and the final toast.
            String blueToolthName = Application.resolveSavedPrinterMac(AppUtils.getContext());

            // The static printerManager is refreshed from the application before use and logged in
            // for Bluetooth with the resolved value.
            Application.printerManager = Application.getApplicationInstance().getPrinterManager();
            if (blueToolthName == null) {
                final String tip = ResourcesUtils.getString(R.string.bt_printer_not_connected_retry);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toast(tip);
                    }
                });
            } else {
                Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, blueToolthName);
                final JSONObject params = goodsObject;
                // Connecting and sending run on a new thread. connect() is tried up to twice when
                // the printer is not connected; if both attempts fail, a toast is posted and
                // nothing is sent. The vip is serialized with fastjson, or "" when it is null, and
                // pingjieSaleOrder builds the data from the order, vip, optometry text and QR
                // bitmap.
                new Thread() {
                    @Override
                    public void run() {
                        PrinterManager printerManager = Application.getApplicationInstance().getPrinterManager();
                        boolean isConnect = printerManager.isConnected();
                        if (!isConnect) {
                            isConnect = Application.getApplicationInstance().getPrinterManager().connect();
                            if (!isConnect) {
                                isConnect = Application.getApplicationInstance().getPrinterManager().connect();
                            }
                        }
                        if (!isConnect) {
                            final String tip = ResourcesUtils.getString(R.string.bt_printer_not_connected_retry);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.toast(tip);
                                }
                            });
                        }
                        if (isConnect) {
                            try {
                                Application.printerManager.sendData(PrintDataService.pingjieSaleOrder(params.toString(), vip != null ? JSON.toJSONString(vip) : "", optometryStr, bt), AppUtils.getContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CrashReport.postCatchedException(e);
                            }
                        }
                    }
                }.start();
            }
        } else {
            printSaleDan(goodsObject, eWM, vip, optometryStr);
        }

        //打开钱柜------------
        JSONArray paymathod = goodsObject.getJSONArray("paymathod");
        // HdxUtil.SetV12Power(1) is called only when the first payment row has payM_type "1" and
        // pad_versions is empty or ends with HDX065, compared case-insensitively. Any exception
        // there is only logged. On the Bluetooth path this step can run before the print thread
        // has finished.
        if (paymathod != null && paymathod.length() > 0 && paymathod.getJSONObject(0).getString("payM_type").equals("1")) {
            try {
                String pad_versions = Application.getStore().getPad_versions();
                if (TextUtils.isEmpty(pad_versions) || pad_versions.toUpperCase().endsWith("HDX065")) {
                    Log.i("--------------钱箱调用", "ok");
                    HdxUtil.SetV12Power(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }

        }

        // Shown on every path, even when printing could not start.
        ToastUtils.showSpeechAppToast(ResourcesUtils.getString(R.string.jieSuanChengGong));
    }

    /**
     * Asks PrintAllOrder to render the sale with all five flags set to true, then hands the
     * resulting printMsg to Application.dispatchHotReceipt with the xiaoShouDan title and the QR
     * text. A render failure reaches the empty onFail, so nothing is dispatched.
     */
    public static void printSaleDan(final JSONObject goodsObject, final String eWM, final View_vip vip, final String optometryStr) {
        try {
            final SystemSetting setting = Application.getSystemSetting();
            PrintAllOrder printAllOrder = new PrintAllOrder();
            printAllOrder.printSaleOrder(goodsObject, vip, optometryStr, true, true, true, true, true, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject resultObject = (JSONObject) o;
                        // A configured count of 0 is sent as 1, while any other count, such as 3,
                        // is passed unchanged. When eWM is empty, the same fixed link as the QR
                        // bitmap is used.
                        int num = setting.getSetting().getPrint().getSale().getNum();
                        if (num == 0) {
                            num = 1;
                        }
                        Application.dispatchHotReceipt(resultObject.getString("printMsg"), ResourcesUtils.getString(R.string.xiaoShouDan), !TextUtils.isEmpty(eWM) ? eWM : "http://weixin.qq.com/r/EXAMPLE_QR_CODE", num);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }

                @Override
                public void onFail(Object result) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 推送出库退/调拨审核通知
     *
     * @param takingId 单据id
     * @param callback 返回推送结果
     */
    private void sendTuiWeChat(String takingId, CommonCallback<Object> callback) {
        // Unlike the other requests, this one uses loadNetPostUSNew and reads the code with
        // DWNet.parseCode. A null success body calls no callback; 200 reports
        // _yiFaSongShenHeTongZhi_ and any other code shenQingShiBai. A parameter failure reports
        // onFail before any request is sent.
        try {
            JSONObject params = new JSONObject();
            params.put("store_id", Application.getStoreId());
            params.put("pad_id", Application.getStore().getPad_id());
            params.put("type", 3);
            params.put("taking_id", takingId);
            params.put("content", "出库退/调拨审核");
            new DWNet().loadNetPostUSNew("http://api.store.example/android/push/shenheUser", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object body) {
                    if (body != null) {
                        try {
                            if (DWNet.parseCode(new JSONObject(body.toString())) == 200) {
                                callback.onSuccess(ResourcesUtils.getString(R.string._yiFaSongShenHeTongZhi_));
                            } else {
                                callback.onFail(ResourcesUtils.getString(R.string.shenQingShiBai));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                            callback.onFail("推送返回数据解析异常");
                        }
                    }
                }

                @Override
                public void onError(Object body) {
                    callback.onFail(body == null ? "推送服务不可用" : body.toString());
                }
            }, params, 2);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            callback.onFail("推送参数异常");
        }
    }

    /**
     * 按单据类型设置明细单价：类型 5 优先取批发价（为 0 时取进价），类型 14 取进价。
     */
    private void setGoodsDetailPrice(JSONObject goodsJson, GoodsBean bean, String ityType) throws JSONException {
        // ityType values other than "5" and "14" keep the goods_danjia that parseGoodsJSON set
        // from getPrice. For "5", a trade price of 0 falls back to the order price: trade 0 with
        // order 45 gives 45, and trade 60 gives 60. noPrice is always the order price, and
        // alreadyPrice is the json's price, with "0" as the default.
        switch (ityType) {
            case "5":
                goodsJson.put("goods_danjia", bean.getTradePrice());
                if (goodsJson.getDouble("goods_danjia") == 0.0) {
                    goodsJson.put("goods_danjia", bean.getOrderPrice());
                }
                break;
            case "14":
                goodsJson.put("goods_danjia", bean.getOrderPrice());
                break;
        }
        goodsJson.put("noPrice", bean.getOrderPrice());
        goodsJson.put("alreadyPrice", StaticMethod.getNotEmptyKeyValue(bean.getJson(), "price", "0"));
    }

    /**
     * 把商品转换成单据明细json
     */
    private Object parseGoodsJSON(GoodsBean bean) throws JSONException {
        // The bean's json must hold stock_storeId, stock_id and model_code, or getInt and
        // getString throw and abort the caller's whole build. goodsSeriesid carries getDegree_id.
        JSONObject goodsJson = new JSONObject();
        goodsJson.put("goodsSeriesid", bean.getDegree_id());
        goodsJson.put("finallCounts", bean.getDegree_id());
        goodsJson.put("goods_storeid", bean.getJson().getInt("stock_storeId"));
        goodsJson.put("targetUserid", bean.getJson().getInt("stock_id"));
        goodsJson.put("goodsPrice", bean.getPrice());
        // A non-type-5 line with a unicodearray puts all its codes into one row's
        // thegoods_user_Name; for example ["A1","B2","C3"] becomes "A1;B2;C3", one code stays as
        // it is, and an empty array gives "". Type-5 lines, which the callers split into one row
        // per code, use the single code stored by setNumber_uniCode instead.
        if (bean.getType() != 5 && bean.getJson().has("unicodearray")) {
            JSONArray unicodearray = bean.getJson().getJSONArray("unicodearray");
            String unicodes;
            if (unicodearray.length() == 1) {
                unicodes = unicodearray.getString(0);
            } else {
                // 多个统一码以 ";" 拼接
                unicodes = "";
                for (int i = 0; i < unicodearray.length(); i++) {
                    if (i == unicodearray.length() - 1) {
                        unicodes = unicodes + unicodearray.getString(i);
                    } else {
                        unicodes = unicodes + unicodearray.getString(i) + ";";
                    }
                }
            }
            goodsJson.put("thegoods_user_Name", unicodes);
        } else if (!TextUtils.isEmpty(bean.getNumber_uniCode())) {
            goodsJson.put("thegoods_user_Name", bean.getNumber_uniCode());
        }
        // For type 5, batch_no and isquality come from the json's wyminfo, with defaults "" and
        // "1".
        if (bean.getType() == 5 && bean.getJson().has("wyminfo")) {
            goodsJson.put("batch_no", StaticMethod.getNotEmptyKeyValue(bean.getJson().getJSONObject("wyminfo"), "batch_no", ""));
            goodsJson.put("isquality", StaticMethod.getNotEmptyKeyValue(bean.getJson().getJSONObject("wyminfo"), "isquality", "1"));
        }
        goodsJson.put("ity_rackingNumber", bean.getJson().getString("model_code"));
        goodsJson.put("goodsType", bean.getType());
        // A type-5 line with codes counts 1 per row, because each row stands for one code;
        // otherwise the count is the bean's getNum.
        if (bean.getType() == 5 && bean.getJson().has("unicodearray")) {
            goodsJson.put("goodsCounts", 1);
        } else {
            goodsJson.put("goodsCounts", bean.getNum());
        }
        goodsJson.put("brand", bean.getMbrand());
        goodsJson.put("model", bean.getPinlei());
        goodsJson.put("style", bean.getMstyle());
        goodsJson.put("goods_pinming", bean.getPingming());
        goodsJson.put("jobberName", bean.getJobberNamer());
        // goods_danjia is the selling price here; setGoodsDetailPrice overwrites it afterwards for
        // createDiBoModel rows of type 5 or 14.
        goodsJson.put("goods_danjia", bean.getPrice());
        goodsJson.put("noPrice", bean.getOrderPrice());
        goodsJson.put("singlediscount", bean.getDiscount());
        goodsJson.put("thegoods_user_id", bean.getCounts());
        if (bean.getJson().has("eye_status")) {
            goodsJson.put("send_goods_user_id", bean.getJson().getString("eye_status"));
        }
        goodsJson.put("goodsSeriesidout", 0);
        goodsJson.put("finallCounts", 0);
        return goodsJson;
    }
}
