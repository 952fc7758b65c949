/*
 * Records scanned goods on a server as stock documents and prints labels for them. startRuKuModel
 * and startQuhuoModel first register newly added goods through GoodsDealUtils.goodsruku. They then
 * copy the returned ids into those beans with setTrueDegreeId and call saveDan, which posts a
 * header object and a detail array. printLabelModel and printLabelModel2 write per-piece codes
 * into each bean's JSON under "unicodes_unicode", then addUnicode posts one code record and one
 * state record per piece and, on a 201 reply, hands the beans to PrintModel. Bean JSON objects are
 * changed in place and shared across these steps, and map keys are grouped by the text before the
 * first "@".
 */
package com.calnoto.managercloud.model.goodsmanager;

import android.content.Context;
import android.text.TextUtils;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.goodsmanager.GoodsManagerContract;
import com.calnoto.managercloud.ui.goodsmanager.GoodsDealUtils;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud.util.printutil.PrintCallBack;
import com.calnoto.managercloud.util.printutil.PrintModel;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each call works only on the maps, lists and beans it is given.
 */
public class GoodsManagerModel implements GoodsManagerContract.IGoodsManagerModel {

    public static GoodsManagerModel newInstance() {
        return new GoodsManagerModel();
    }

    @Override
    public void startRuKuModel(final Context context, final Map<String, GoodsBean> goodsMap, final Map<String, GoodsBean> addgoodsMap, final CommonCallback<Object> callback, final String oddNumber, final String ewmOddNumber, final String clientReqId) {
        // The false flag is passed through to goodsruku unchanged; saveDan runs only after this
        // registration succeeds, so a failed registration sends no document.
        new GoodsDealUtils().goodsruku(context, goodsMap, addgoodsMap, false, new GoodsDealUtils.MyRukuCallBack() {
            @Override
            public void success(Object o) {
                try {
                    // setTrueDegreeId must run before saveDan: it writes degree_id into each added
                    // bean's JSON and fields, and saveDan rebuilds the added beans from that JSON.
                    // A malformed reply ends here with the failure message and no document is
                    // posted.
                    setTrueDegreeId(new JSONObject(o.toString()), addgoodsMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.DW_string_5417));
                    return;
                }
                // Type "2" marks this document as a stock-in; startQuhuoModel sends "12" through
                // the same method.
                saveDan(context, goodsMap, addgoodsMap, callback, oddNumber, ewmOddNumber, "2", clientReqId);
            }

            @Override
            public void fail() {
                callback.onFail(ResourcesUtils.getString(R.string.DW_string_5417));
            }
        });
    }

    @Override
    public void printLabelModel(final Context context, final Map<String, GoodsBean> goodsMap, final Map<String, GoodsBean> addGoodsMap, String batchNo, String produceDate, String expireDate, String qualityFlag, boolean statusFlag, String defaultGoodsInno, String mtNo, final CommonCallback<Object> callback) {
        // keyNames, jsData and data are filled from both maps and then passed together to
        // addUnicode, which later gives them to PrintModel.
        final List<String> keyNames = new ArrayList<>();
        final List<JSONObject> jsData = new ArrayList<>();
        final List<GoodsBean> data = new ArrayList<>();
        for (GoodsBean goodsBean : goodsMap.values()) {
            String unicodes = "";
            // Builds one code per piece: the type, then 12 random digits, then ";". For type 5 and
            // num 2 this gives "5" + 12 digits + ";" repeated twice. A num of 0 leaves the string
            // empty, and addUnicode then emits nothing for that bean.
            for (int i = 0; i < goodsBean.getNum(); i++) {
                unicodes = unicodes + goodsBean.getType() + StaticMethod.generateRandomNumber(12) + ";";
            }
            try {
                goodsBean.getJson().put("unicodes_unicode", unicodes);
                // Only type 5 receives the batch number and only type 6 the expiry; other types
                // keep whatever their JSON already holds.
                if (goodsBean.getType() == 5) {
                    goodsBean.getJson().put("batch_no", batchNo);
                    goodsBean.getJson().put("im_product_batch_no", batchNo);
                } else if (goodsBean.getType() == 6) {
                    try {
                        if (!TextUtils.isEmpty(expireDate)) {
                            // Expiry is stored as epoch milliseconds parsed with sdf3. If parsing
                            // fails, the put is skipped and any earlier im_expire_date value
                            // stays.
                            goodsBean.getJson().put("im_expire_date", DateUtil.sdf3.parse(expireDate).getTime());
                        } else {
                            goodsBean.getJson().put("im_expire_date", "");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Status 4 is used when statusFlag is set and 1 otherwise; addUnicode later
                    // reads this back with a fallback of "1".
                    goodsBean.getJson().put("number_status", statusFlag ? 4 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsData.add(goodsBean.getJson());
            data.add(goodsBean);
        }
        for (GoodsBean goodsBean : addGoodsMap.values()) {
            // Added beans take their piece count from getCounts, so num must be set before the
            // code loop; addUnicode's per-piece loop also reads getNum and has to see the same
            // count.
            goodsBean.setNum(goodsBean.getCounts());
            String unicodes = "";
            for (int i = 0; i < goodsBean.getNum(); i++) {
                unicodes = unicodes + goodsBean.getType() + StaticMethod.generateRandomNumber(12) + ";";
            }
            try {
                goodsBean.getJson().put("unicodes_unicode", unicodes);
                if (goodsBean.getType() == 5) {
                    goodsBean.getJson().put("batch_no", batchNo);
                    goodsBean.getJson().put("im_product_batch_no", batchNo);
                } else if (goodsBean.getType() == 6) {
                    try {
                        if (!TextUtils.isEmpty(expireDate)) {
                            goodsBean.getJson().put("im_expire_date", DateUtil.sdf3.parse(expireDate).getTime());
                        } else {
                            goodsBean.getJson().put("im_expire_date", "");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    goodsBean.getJson().put("number_status", statusFlag ? 4 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsData.add(goodsBean.getJson());
            data.add(goodsBean);
        }
        // Builds "type--prefix" labels with duplicates dropped. A key "S1@x" on a type 6 bean
        // gives "6--S1", and a second "S1@y" of the same type adds nothing. Order follows the
        // map's iteration order.
        for (String key : goodsMap.keySet()) {
            String[] split = key.split("@");
            if (!keyNames.contains(goodsMap.get(key).getType() + "--" + split[0]))
                keyNames.add(goodsMap.get(key).getType() + "--" + split[0]);
        }
        for (String key : addGoodsMap.keySet()) {
            String[] split = key.split("@");
            if (!keyNames.contains(addGoodsMap.get(key).getType() + "--" + split[0]))
                keyNames.add(addGoodsMap.get(key).getType() + "--" + split[0]);
        }
        // data and jsData are reversed together, so the entry at each index still belongs to the
        // same bean; keyNames is reversed in the same way.
        Collections.reverse(data);
        Collections.reverse(jsData);
        Collections.reverse(keyNames);
        try {
            // Passes false for isPrint, so no ImportTable print-count update is added to the
            // request.
            addUnicode(context, goodsMap, addGoodsMap, keyNames, data, jsData, callback, batchNo, produceDate, expireDate, qualityFlag, false, defaultGoodsInno, mtNo);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.service_error_retry));
        }
    }

    @Override
    public void startPrintdanjuModel(Object o, CommonCallback<Object> callback) {

    }

    /**
     * Builds the document as "ivtfather" (header) plus "detail" (one row per bean from both maps)
     * and posts it. A JSONException while building reports failure before any request is made.
     * client_req_id is added only when a non-empty id is given, and the startQuhuoModel path
     * passes null.
     */
    protected void saveDan(final Context context, final Map<String, GoodsBean> goodsMap, final Map<String, GoodsBean> addgoodsMap, final CommonCallback<Object> callback, String oddNumber, String ewmOddNumber, String type, String clientReqId) {

        final JSONObject postData = new JSONObject();
        // One timestamp feeds both ity_date (milliseconds) and ity_operatTime1 (formatted with
        // sdf2), so the two always describe the same instant.
        Date date = Calendar.getInstance().getTime();
        final JSONObject father = new JSONObject();
        try {
            father.put("ity_Number", oddNumber);
            father.put("ity_uuid", ewmOddNumber);
            father.put("ity_date", date.getTime());
            father.put("ity_operatTime1", DateUtil.sdf2.format(date.getTime()));
            father.put("ity_operatPersonId", Application.getCurrentUser().getUser_id());
            father.put("ity_type", type);
            // Total pieces: goodsMap beans count by getNum, added beans by getCounts. For nums 2
            // and 3 plus one added bean with counts 4, the result is "9".
            father.put("ity_operatPerson1", "" + getGoodsCounts(goodsMap, addgoodsMap));
            father.put("processStatus", "" + getGoodsCounts(goodsMap, addgoodsMap));
            // getGoodsAllPrice also overwrites each added bean's num with its counts and its price
            // with the JSON "price", so those beans are changed from here on.
            father.put("ity_unpaidPrice", getGoodsAllPrice(goodsMap, addgoodsMap));
            father.put("ity_paidPrice", 0);
            father.put("gframe_price", 0);
            father.put("ity_logNumber", getGoodsAllPrice(goodsMap, addgoodsMap));
            father.put("ity_status", -1);
            father.put("store_id", Application.getStoreId());
            father.put("ity_operatPerson2", Application.getCurrentUserId());
            father.put("ity_operatPerson3", 2);
            father.put("ity_operatTime3", "");

            postData.put("ivtfather", father);

            JSONArray detail = new JSONArray();
            for (GoodsBean goodsBean : goodsMap.values()) {
                detail.put(parseGoodsJSON(goodsBean));
            }
            // Added beans are not sent directly. ityd_tuiwei is first cleared in their JSON, then
            // a fresh bean is built from that JSON and its num set from counts, so the row carries
            // the counted quantity.
            for (GoodsBean goodsBean : addgoodsMap.values()) {
                goodsBean.getJson().put("ityd_tuiwei", "");
                GoodsBean b = CreateGoodsBean.parseData(goodsBean.getJson(), goodsBean.getType(), context);
                b.setNum(goodsBean.getCounts());
                detail.put(parseGoodsJSON(b));
            }
            postData.put("detail", detail);
            postData.put("array", new JSONArray());
            postData.put("paymathod", new JSONArray());
            postData.put("status", 1);
            RukuAuthGuard.attachToken(postData);
            if (clientReqId != null && clientReqId.length() > 0) {
                postData.put("client_req_id", clientReqId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.service_error_retry));
            return;
        }


        new DWNet().loadNetPostUS("https://api.example/android/saveOut.do", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    // Only a reply code of 200 counts as success, and the caller receives the raw
                    // reply. A reply without "code" or "data" throws inside the try and is
                    // reported with the retry message.
                    if (json.getInt("code") == 200) {

                        String temp = father.getString("ity_Number");
                        if (json.getJSONArray("data").length() > 0) {
                            String str = StaticMethod.getNotEmptyKeyValue(
                                    json.getJSONArray("data").getJSONObject(0), "ity_Number", temp);
                            father.put("ity_Number", str);
                        }
                        callback.onSuccess(o);

                    } else {
                        callback.onFail(ResourcesUtils.getString(R.string.caozuoshibai));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.service_error_retry));
                }

            }

            @Override
            public void onError(Object o) {
                callback.onFail(ResourcesUtils.getString(R.string.service_error_retry));
            }
        }, postData, "");

    }

    /**
     * Turns one bean into a detail row. getInt("stock_id") and getString("model_code") throw
     * JSONException when these keys are missing, which makes saveDan stop and report failure.
     * alreadyPrice falls back to "0" when the JSON has no non-empty price.
     */
    public static Object parseGoodsJSON(GoodsBean goodsBean) throws JSONException {
        JSONObject goodsObj = new JSONObject();
        goodsObj.put("goodsSeriesid", goodsBean.getDegree_id());
        goodsObj.put("finallCounts", goodsBean.getDegree_id());
        goodsObj.put("goods_storeid", Application.getStoreId());
        goodsObj.put("targetUserid", goodsBean.getJson().getInt("stock_id"));
        // 单价
        goodsObj.put("goodsPrice", goodsBean.getPrice());
        goodsObj.put("ity_rackingNumber", goodsBean.getJson().getString("model_code"));
        // 类型
        goodsObj.put("goodsType", goodsBean.getType());
        // 出库数量
        goodsObj.put("goodsCounts", goodsBean.getNum());
        // 名称
        goodsObj.put("goods_pinming", goodsBean.getPingming());
        // 供应商
        goodsObj.put("jobberName", goodsBean.getJobberNamer());
        // 单价
        goodsObj.put("goods_danjia", goodsBean.getPrice());
        // 成交价
        goodsObj.put("noPrice", goodsBean.getOrderPrice());
        goodsObj.put("alreadyPrice", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "price", "0"));
        goodsObj.put("thegoods_user_id", goodsBean.getCounts());

        String unicodeStr = "";
        // The "unicode" array is joined with ";" only when it holds 1 to 49 entries, so
        // ["a","b","c"] becomes "a;b;c". An absent, empty or 50-or-more entry array gives an empty
        // thegoods_user_Name.
        if (goodsBean.getJson().has("unicode") && goodsBean.getJson().getJSONArray("unicode").length() > 0 && goodsBean.getJson().getJSONArray("unicode").length() < 50) {
            JSONArray array = goodsBean.getJson().getJSONArray("unicode");
            if (array.length() == 1) {
                unicodeStr = array.getString(0);
            } else {
                for (int i = 0; i < array.length(); i++) {
                    if (i == array.length() - 1) {
                        unicodeStr = unicodeStr + array.getString(i);
                    } else {
                        unicodeStr = unicodeStr + array.getString(i) + ";";
                    }
                }
            }
            goodsObj.put("thegoods_user_Name", unicodeStr);
        } else {
            goodsObj.put("thegoods_user_Name", "");
        }

        return goodsObj;
    }

    /**
     * 总数量
     */
    public int getGoodsCounts(Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> goodsBeans) {
        // Empty maps give 0. The two maps are counted differently because added beans keep their
        // quantity in counts rather than num.
        int counts = 0;
        for (GoodsBean b : goodsMap.values()) {
            counts += b.getNum();
        }
        for (GoodsBean b : goodsBeans.values()) {
            counts += b.getCounts();
        }
        return counts;
    }

    /**
     * 总价
     */
    private double getGoodsAllPrice(Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> goodsBeans) {
        // Each line total is computed with BigDecimal built from decimal strings, so num 3 at
        // price 0.1 adds exactly 0.3, not 0.30000000000000004. The running sum is turned back to
        // double after each step.
        double allPrice = 00;
        try {
            for (GoodsBean b : goodsMap.values()) {
                BigDecimal orderPrice = new BigDecimal(String.valueOf(b.getNum()))
                        .multiply(new BigDecimal(
                                String.valueOf(b.getPrice())));
                allPrice = new BigDecimal(String.valueOf(allPrice)).add(
                        orderPrice).doubleValue(); // 合计
            }
            for (GoodsBean b : goodsBeans.values()) {
                b.setNum(b.getCounts());
                // An empty or missing "price" sets the price to 0.0. A non-numeric one makes
                // getDouble throw, which leaves the loop, so the sum so far is returned and the
                // remaining added beans keep their old num and price.
                if (TextUtils.isEmpty(b.getJson().optString("price"))) {
                    b.setPrice(0.0);
                } else {
                    b.setPrice(b.getJson().getDouble("price"));
                }
                BigDecimal orderPrice = new BigDecimal(String.valueOf(b.getNum()))
                        .multiply(new BigDecimal(
                                String.valueOf(b.getPrice())));
                allPrice = new BigDecimal(String.valueOf(allPrice)).add(
                        orderPrice).doubleValue(); // 合计
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allPrice;
    }

    /**
     * The reply's "data" array holds objects keyed by stock_id. Each value is an array of objects
     * whose first key is a degree_cyl and whose value is the id. Example: data
     * [{"17":[{"A":"905"}]}] and a bean with stock_id "17" and degree_cyl "A" get degree_id "905"
     * and number_id 905.
     */
    public void setTrueDegreeId(JSONObject obj, Map<String, GoodsBean> goodsBeanMap) throws JSONException {
        JSONArray dataArray = obj.getJSONArray("data");
        List<String> keyNames = new ArrayList<>();
        // Keys are visited grouped by their prefix, but each key is still handled exactly once,
        // because each prefix appears once in keyNames.
        for (String key : goodsBeanMap.keySet()) {
            String[] split = key.split("@");
            if (!keyNames.contains(split[0])) keyNames.add(split[0]);
        }
        for (int i = 0; i < keyNames.size(); i++) {
            String keyName = keyNames.get(i);
            for (String key : goodsBeanMap.keySet()) {
                if (key.split("@")[0].equals(keyName)) {
                    GoodsBean goodsBean = goodsBeanMap.get(key);
                    // break leaves only the k loop, so every data entry is still scanned, and a
                    // later entry with the same stock_id and degree_cyl overwrites an earlier
                    // match.
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject jsonObject = dataArray.getJSONObject(j);
                        if (jsonObject.has(goodsBean.getJson().getString("stock_id"))) {
                            //相同stock的
                            JSONArray array = jsonObject.getJSONArray(goodsBean.getJson().getString("stock_id"));
                            for (int k = 0; k < array.length(); k++) {
                                // Only the first name of each entry is compared, so each entry is
                                // read as a single degree_cyl-to-id pair.
                                if (goodsBean.getJson().getString("degree_cyl").equals(array.getJSONObject(k).names().getString(0))) {
                                    String degree_id = array.getJSONObject(k).getString(array.getJSONObject(k).names().getString(0));
                                    goodsBean.getJson().put("degree_id", degree_id);
                                    goodsBean.setDegree_id(degree_id);
                                    // Long.valueOf throws NumberFormatException for a non-numeric
                                    // id, and the callers' JSONException handlers do not catch it.
                                    goodsBean.setNumber_id(Long.valueOf(degree_id));
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * For each piece of each bean, adds a code record to the Unicode table (ContactUnicode for
     * type 5) and an UnicodeStates record that points at the same code. The batch is posted with
     * tag "unicode", and a 201 reply starts printing. The caller's callback succeeds only after
     * PrintModel reports that printing succeeded.
     */
    protected void addUnicode(final Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, final List<String> keyNames, final List<GoodsBean> data, final List<JSONObject> jsData, final CommonCallback<Object> callback, String batchNo, String produceDate, String expireDate, String qualityFlag, final boolean isPrint, String defaultGoodsInno, String mtNo) throws JSONException, ParseException {
        JSONArray datas = new JSONArray();
        for (GoodsBean goodsBean : data) {

            for (int i = 0; i < goodsBean.getNum(); i++) {
                JSONObject unicodeData = new JSONObject();
                unicodeData.put("opt", "add");
                unicodeData.put("ref", "#");
                // Piece i takes the i-th code from "unicodes_unicode". This relies on the callers
                // having built exactly getNum codes; split drops the trailing empty item after the
                // last ";".
                unicodeData.put("unicode_code", goodsBean.getJson().getString("unicodes_unicode").split(";")[i]);
                unicodeData.put("number_status", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "number_status", "1"));
                unicodeData.put("number_id", goodsBean.getDegree_id());
                unicodeData.put("store_id", Application.getStoreId());
                unicodeData.put("goodsType", goodsBean.getType());
                unicodeData.put("modelCodes", goodsBean.getJson().getString("model_code"));
                // Values already in the bean's JSON win over the call arguments when non-empty, so
                // per-item inno, order price and batch numbers override the defaults passed in.
                unicodeData.put("goods_inno", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_goods_inno", defaultGoodsInno));
                unicodeData.put("goods_order_price", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_goods_order_price", ""));
                unicodeData.put("batch_no", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_product_batch_no", batchNo));
                if (goodsBean.getType() == 5) {//隐形
                    unicodeData.put("tb", "ContactUnicode");
                    unicodeData.put("isquality", qualityFlag);
                    unicodeData.put("user_id_u", Application.getCurrentUserId());
                    unicodeData.put("goods_AO", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_goods_AO", ""));
                } else {
                    unicodeData.put("tb", "Unicode");
                }
                // Types 5 and 6 carry dates. An empty production date becomes today and an empty
                // expiry becomes today plus one year, both formatted and re-parsed with sdf3. The
                // fallback is parsed even when the JSON already has a date, so an unparsable
                // argument throws ParseException in either case.
                if (goodsBean.getType() == 5 || goodsBean.getType() == 6) {
                    String produceDateStr = produceDate, expireDateStr = expireDate;
                    if (TextUtils.isEmpty(produceDateStr)) {
                        produceDateStr = DateUtil.sdf3.format(Calendar.getInstance().getTime());
                    }
                    if (TextUtils.isEmpty(expireDateStr)) {
                        Date d = Calendar.getInstance().getTime();
                        // Date's lenient fields roll an invalid result forward, so 29 February
                        // moves to 1 March of the next year.
                        d.setYear(d.getYear() + 1);
                        expireDateStr = DateUtil.sdf3.format(d);
                    }
                    unicodeData.put("produceDate", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_product_date", DateUtil.sdf3.parse(produceDateStr).getTime() + ""));
                    unicodeData.put("expirationDate", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_expire_date", DateUtil.sdf3.parse(expireDateStr).getTime() + ""));
                }
                unicodeData.put("time", Calendar.getInstance().getTime().getTime());
                datas.put(unicodeData);


                JSONObject unicodeStatesData = new JSONObject();
                unicodeStatesData.put("opt", "add");
                unicodeStatesData.put("ref", "#");
                unicodeStatesData.put("tb", "UnicodeStates");
                unicodeStatesData.put("goodsType", goodsBean.getType());
                unicodeStatesData.put("store_id", Application.getStoreId());
                unicodeStatesData.put("storeidout", "");
                unicodeStatesData.put("status", 1);
                unicodeStatesData.put("price", goodsBean.getPrice());
                unicodeStatesData.put("orderPrice", goodsBean.getOrderPrice());
                // Items with no degree_cyl take their trade price from the stock level, the others
                // from the degree level; getString throws if the chosen key is missing.
                if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "degree_cyl", ""))) {
                    unicodeStatesData.put("tradePrice", goodsBean.getJson().getString("stock_wholesalePrice"));
                } else {
                    unicodeStatesData.put("tradePrice", goodsBean.getJson().getString("degree_wholesalePrice"));
                }
                unicodeStatesData.put("user_id", Application.getCurrentUserId());
                unicodeStatesData.put("unicode", unicodeData.getString("unicode_code"));
                unicodeStatesData.put("time", Calendar.getInstance().getTime().getTime());
                datas.put(unicodeStatesData);
            }
        }

        // Set only by printLabelModel2. The extra upt record increments printCounts for the
        // document whose mt_No matches mtNo in the current store.
        if (isPrint) {
            JSONObject imp = new JSONObject();
            imp.put("tb", "ImportTable");
            imp.put("opt", "upt");
            imp.put("ref", "#");
            JSONObject edit = new JSONObject();
            JSONArray editarr = new JSONArray();
            edit.put("printCounts", "printCounts+1");
            // quotes doubled so the value stays inside the literal
            edit.put("where", "mt_No='" + String.valueOf(mtNo).replace("'", "''") + "' and store_id=" + Application.getStoreId());
            editarr.put(edit);
            imp.put("array", editarr);
            datas.put(imp);
        }

        JSONObject post = new JSONObject();
        post.put("arrays", datas);

        new DWNet().loadNetPostUS("http://api.example/android/apiBuild.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject json = new JSONObject(o.toString());
                    // This endpoint reports success with 201, unlike saveDan's 200; any other code
                    // fails without printing.
                    if (json.getInt("code") == 201) {
                        final PrintModel printModel = new PrintModel(context, data, jsData);
                        // The search keys must be set before print is called; data and jsData are
                        // the same lists the records above were built from.
                        printModel.setSousuodatas(keyNames);
                        printModel.print(new PrintCallBack() {
                            @Override
                            public void printSuccess() {
                                callback.onSuccess("");
                            }

                            @Override
                            public void printFail() {
                                callback.onFail(ResourcesUtils.getString(R.string.toast));
                            }
                        });

                    } else {
                        callback.onFail(ResourcesUtils.getString(R.string.toast));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.service_error_retry));
                }

            }

            @Override
            public void onError(Object o) {
                callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            }
        }, post, "unicode");

    }

    @Override
    public void startQuhuoModel(Context context, Map<String, GoodsBean> goodsMap, final Map<String, GoodsBean> addGoodsMap, String oddNumber, String ewmOddNumber, final CommonCallback<Object> callback) {
        if (addGoodsMap.size() > 0) {
            final List<String> keys = new ArrayList<>();
            // Prefixes from goodsMap also go into keys, but only addGoodsMap entries fill
            // addStockJSON, so prefixes found only in goodsMap get no array.
            for (String key : goodsMap.keySet()) {
                String[] split = key.split("@");
                if (!keys.contains(split[0]))
                    keys.add(split[0]);
            }
            for (String key : addGoodsMap.keySet()) {
                String[] split = key.split("@");
                if (!keys.contains(split[0]))
                    keys.add(split[0]);
            }
            Map<String, JSONArray> addStockJSON = new HashMap<>();
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                // For keys "S1@a", "S1@b" and "S2@c", this gives {"S1":[a, b], "S2":[c]}, where
                // each element is that bean's own JSON object.
                for (String k : addGoodsMap.keySet()) {
                    if (k.split("@")[0].equals(key)) {
                        GoodsBean goodsBean = addGoodsMap.get(k);
                        if (addStockJSON.containsKey(key)) {
                            addStockJSON.get(key).put(goodsBean.getJson());
                        } else {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(goodsBean.getJson());
                            addStockJSON.put(key, jsonArray);
                        }
                    }
                }
            }

            new GoodsDealUtils().goodsruku(context, addStockJSON, true, new GoodsDealUtils.MyRukuCallBack() {
                @Override
                public void success(Object o) {
                    try {
                        setTrueDegreeId(new JSONObject(o.toString()), addGoodsMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail(ResourcesUtils.getString(R.string.store_failed));
                        return;
                    }
                    saveDan(context, goodsMap, addGoodsMap, callback, oddNumber, ewmOddNumber, "12", null);
                }

                @Override
                public void fail() {
                    callback.onFail(ResourcesUtils.getString(R.string.store_failed));
                }
            });
        } else {
            saveDan(context, goodsMap, addGoodsMap, callback, oddNumber, ewmOddNumber, "12", null);
        }
    }

    /**
     * Works on a ready list with caller-supplied keyNames, which are neither built nor reversed
     * here. Unlike printLabelModel, it writes no batch or expiry into the JSON, so addUnicode
     * falls back to the JSON values and the arguments. It passes isPrint true, so the print count
     * of mtNo is updated too.
     */
    public void printLabelModel2(Context context, List<GoodsBean> data, final List<String> keyNames, String batchNo, String produceDate, String expireDate, String qualityFlag, boolean statusFlag, String defaultGoodsInno, String mtNo, final CommonCallback<Object> callback) {
        final List<JSONObject> jsData = new ArrayList<>();
        try {
            for (GoodsBean b : data) {
                // num must equal counts before the codes are built, because addUnicode creates one
                // record pair per getNum and indexes the codes by piece.
                b.setNum(b.getCounts());
                String unicodes = "";
                for (int i = 0; i < b.getNum(); i++) {
                    unicodes = unicodes + b.getType() + StaticMethod.generateRandomNumber(12) + ";";
                }
                b.getJson().put("unicodes_unicode", unicodes);
                b.getJson().put("number_status", statusFlag ? 4 : 1);
                jsData.add(b.getJson());
            }
            addUnicode(context, null, null, keyNames, data, jsData, callback, batchNo, produceDate, expireDate, qualityFlag, true, defaultGoodsInno, mtNo);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
            callback.onFail(ResourcesUtils.getString(R.string.service_error_retry));
        }
    }

}
