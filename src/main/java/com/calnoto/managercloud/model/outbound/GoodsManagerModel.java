/*
 * Builds and posts stock-in, pickup and label-printing requests for goods. Goods arrive in two
 * maps whose keys are grouped by the text before the first "@". The quantity of a goodsMap bean is
 * its num and that of an addgoodsMap bean is its counts, so several methods copy counts into num
 * first. Stock-in and pickup send addgoodsMap beans through GoodsDealUtils.goodsruku, write the
 * returned degree ids back into them with setTrueDegreeId, and only then call saveDan to post the
 * document. Label printing makes one random code per unit, posts code and code-state records
 * through addUnicode, and prints with PrintModel only after the server answers code 201.
 */
package com.calnoto.managercloud.model.outbound;

import android.content.Context;
import android.text.TextUtils;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.outbound.GoodsManagerContract;
import com.calnoto.managercloud.ui.goodsmanager.GoodsDealUtils;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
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

public class GoodsManagerModel implements GoodsManagerContract.IGoodsManagerModel {

    /**
     * Returns a new instance on each call; the class has no fields, so instances share no state.
     */
    public static GoodsManagerModel newInstance() {
        GoodsManagerModel model = new GoodsManagerModel();
        return model;
    }

    @Override
    public void startRuKuModel(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap,
                               CommonCallback<Object> callback, String oddNumber, String ewmOddNumber) {
        // saveDan runs only from success, after setTrueDegreeId has written the returned degree
        // ids into the JSON of the addgoodsMap beans, so saveDan rebuilds those beans with the ids
        // in place.
        new GoodsDealUtils().goodsruku(context, goodsMap, addgoodsMap, false, new GoodsDealUtils.MyRukuCallBack() {
            @Override
            public void success(Object o) {
                try {
                    // A response that is not JSON, or that has no "data" array, ends here as a
                    // failure and nothing is saved.
                    JSONObject resultJson = new JSONObject(o.toString());
                    setTrueDegreeId(resultJson, addgoodsMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("操作失败");
                    return;
                }
                // Document type "2" is sent as ity_type; the pickup path sends "12" through the
                // same saveDan.
                saveDan(context, goodsMap, addgoodsMap, callback, oddNumber, ewmOddNumber, "2");
            }

            @Override
            public void fail() {
                callback.onFail("入库失败");
            }
        });
    }

    @Override
    public void printLabelModel(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap,
                                String pihao, String produceDate, String xiaoqi, String isQuality, boolean shenque,
                                String defaultGoodsInno, String mtNo, CommonCallback<Object> callback) {
        // sousuodatas collects distinct "type--prefix" strings, while jsonObjects and beans
        // receive the same beans in the same order. All three lists are reversed before
        // addUnicode, so the first bean added is printed last.
        List<String> sousuodatas = new ArrayList<>();
        List<JSONObject> jsonObjects = new ArrayList<>();
        List<GoodsBean> beans = new ArrayList();

        for (GoodsBean goodsBean : goodsMap.values()) {
            String unicode = "";
            // One code per unit: the bean type, then 12 random digits, then ";". For example, type
            // 5 with num 2 gives "5dddddddddddd;5dddddddddddd;". addUnicode later splits on ";"
            // and takes the i-th entry, so this count must match num there.
            for (int i = 0; i < goodsBean.getNum(); i++) {
                unicode = unicode + goodsBean.getType() + StaticMethod.generateRandomNumber(12) + ";";
            }
            try {
                goodsBean.getJson().put("unicodes_unicode", unicode);
                // Type 5 beans get the batch number under two keys. Type 6 beans get the expiry as
                // epoch millis parsed with sdf3, or an empty string when xiaoqi is empty. A parse
                // failure leaves im_expire_date as it was, and the loop goes on.
                if (goodsBean.getType() == 5) {
                    goodsBean.getJson().put("batch_no", pihao);
                    goodsBean.getJson().put("im_product_batch_no", pihao);
                } else if (goodsBean.getType() == 6) {
                    try {
                        if (!TextUtils.isEmpty(xiaoqi)) {
                            goodsBean.getJson().put("im_expire_date", DateUtil.sdf3.parse(xiaoqi).getTime());
                        } else {
                            goodsBean.getJson().put("im_expire_date", "");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                try {
                    // shenque selects number_status 4, otherwise 1; addUnicode copies this value
                    // into each code record.
                    goodsBean.getJson().put("number_status", shenque ? 4 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjects.add(goodsBean.getJson());
            beans.add(goodsBean);
        }

        for (GoodsBean goodsBean : addgoodsMap.values()) {
            // addgoodsMap beans hold their quantity in counts, so it is copied into num before
            // codes are generated; the rest of this loop is the same as the goodsMap loop.
            goodsBean.setNum(goodsBean.getCounts());
            String unicode = "";
            for (int i = 0; i < goodsBean.getNum(); i++) {
                unicode = unicode + goodsBean.getType() + StaticMethod.generateRandomNumber(12) + ";";
            }
            try {
                goodsBean.getJson().put("unicodes_unicode", unicode);
                if (goodsBean.getType() == 5) {
                    goodsBean.getJson().put("batch_no", pihao);
                    goodsBean.getJson().put("im_product_batch_no", pihao);
                } else if (goodsBean.getType() == 6) {
                    try {
                        if (!TextUtils.isEmpty(xiaoqi)) {
                            goodsBean.getJson().put("im_expire_date", DateUtil.sdf3.parse(xiaoqi).getTime());
                        } else {
                            goodsBean.getJson().put("im_expire_date", "");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                try {
                    goodsBean.getJson().put("number_status", shenque ? 4 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjects.add(goodsBean.getJson());
            beans.add(goodsBean);
        }

        // Only the key text before "@" is kept, and each type and prefix pair is added once. For
        // example, keys "12@a" and "12@b" of type 5 give a single "5--12".
        for (String key : goodsMap.keySet()) {
            String[] split = key.split("@");
            if (!sousuodatas.contains(goodsMap.get(key).getType() + "--" + split[0])) {
                sousuodatas.add(goodsMap.get(key).getType() + "--" + split[0]);
            }
        }
        for (String key : addgoodsMap.keySet()) {
            String[] split = key.split("@");
            if (!sousuodatas.contains(addgoodsMap.get(key).getType() + "--" + split[0])) {
                sousuodatas.add(addgoodsMap.get(key).getType() + "--" + split[0]);
            }
        }
        Collections.reverse(beans);
        Collections.reverse(jsonObjects);
        Collections.reverse(sousuodatas);

        try {
            // updatePrintCounts is false here, so no print-count update is added to the request.
            addUnicode(context, goodsMap, addgoodsMap, sousuodatas, beans, jsonObjects, callback, pihao, produceDate, xiaoqi, isQuality, false, defaultGoodsInno, mtNo);
        } catch (JSONException e) {
            e.printStackTrace();
            // Both exception types from addUnicode give the same failure message; failures inside
            // the network callback are reported there instead.
            callback.onFail("生成失败");
        } catch (ParseException e) {
            e.printStackTrace();
            callback.onFail("生成失败");
        }
    }

    /*
     * oddNumber: 单号
     * */
    @Override
    public void startQuhuoModel(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap,
                                String oddNumber, String ewmOddNumber, CommonCallback<Object> callback) {
        // Only addgoodsMap beans need the goodsruku round trip; when addgoodsMap is empty, the
        // document is saved directly.
        if (addgoodsMap.size() > 0) {
            // other holds the distinct key prefixes of both maps, but only addgoodsMap beans go
            // into map, so a prefix found only in goodsMap gets no entry.
            List<String> other = new ArrayList<>();
            for (String id1 : goodsMap.keySet()) {
                String[] split = id1.split("@");
                if (!other.contains(split[0])) {
                    other.add(split[0]);
                }
            }
            for (String id2 : addgoodsMap.keySet()) {
                String[] split = id2.split("@");
                if (!other.contains(split[0])) {
                    other.add(split[0]);
                }
            }
            // map groups the JSON of addgoodsMap beans into one JSONArray per key prefix. For
            // example, keys "3@x" and "3@y" both land in the array under "3".
            Map<String, JSONArray> map = new HashMap<>();
            for (int a = 0; a < other.size(); a++) {
                String type = other.get(a);
                for (String key : addgoodsMap.keySet()) {
                    String[] split = key.split("@");
                    if (split[0].equals(type)) {
                        GoodsBean goodsBean = addgoodsMap.get(key);
                        if (map.containsKey(type)) {
                            JSONArray jsonArray = map.get(type);
                            jsonArray.put(goodsBean.getJson());
                        } else {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(goodsBean.getJson());
                            map.put(type, jsonArray);
                        }
                    }
                }
            }
            // This overload takes the grouped map with the flag true; on success it writes back
            // the ids and calls saveDan, the same path as startRuKuModel but with type "12".
            new GoodsDealUtils().goodsruku(context, map, true, new GoodsDealUtils.MyRukuCallBack() {
                @Override
                public void success(Object o) {
                    try {
                        JSONObject resultJson = new JSONObject(o.toString());
                        setTrueDegreeId(resultJson, addgoodsMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail("操作失败");
                        return;
                    }
                    saveDan(context, goodsMap, addgoodsMap, callback, oddNumber, ewmOddNumber, "12");
                }

                @Override
                public void fail() {
                    callback.onFail("入库失败");
                }
            });

        } else {
            saveDan(context, goodsMap, addgoodsMap, callback, oddNumber, ewmOddNumber, "12");
        }
    }

    @Override
    public void startPrintdanjuModel(Object bean, CommonCallback<Object> callback) {

    }

    /**
     * Prints labels for a list the caller prepares, with sousuodatas supplied as given. Unlike
     * printLabelModel, it sets no batch or expiry fields, keeps the list order, and asks
     * addUnicode to add the print-count update for mtNo. The counts of each bean are copied into
     * num before its codes are generated.
     */
    public void printLabelModel2(Context context, List<GoodsBean> list, List<String> sousuodatas, String pihao, String produceDate,
                                 String xiaoqi, String isQuality, boolean shenque, String defaultGoodsInno, String mtNo, CommonCallback<Object> callback) {
        try {

            List<JSONObject> jsonObjects = new ArrayList<>();

            for (GoodsBean goodsBean : list) {
                goodsBean.setNum(goodsBean.getCounts());
                String unicode = "";
                for (int i = 0; i < goodsBean.getNum(); i++) {
                    unicode = unicode + goodsBean.getType() + StaticMethod.generateRandomNumber(12) + ";";
                }
                goodsBean.getJson().put("unicodes_unicode", unicode);
                goodsBean.getJson().put("number_status", shenque ? 4 : 1);
                jsonObjects.add(goodsBean.getJson());
            }
            // The maps are passed as null because addUnicode never reads them.
            addUnicode(context, null, null, sousuodatas, list, jsonObjects, callback, pihao, produceDate, xiaoqi, isQuality, true, defaultGoodsInno, mtNo);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("生成失败");
        } catch (ParseException e) {
            e.printStackTrace();
            callback.onFail("生成失败");
        }
    }

    /*
     * 保存数据
     * type:单据类型，
     * */
    protected void saveDan(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap,
                           CommonCallback<Object> callback, String oddNumber, String ewmOddNumber, String type) {
        // father is the document header. The response handler reads it and updates it as well, so
        // it is captured rather than rebuilt. date supplies both the epoch millis and the
        // operation time formatted with sdf2.
        JSONObject father = new JSONObject();
        JSONObject saveJsonObject = new JSONObject();
        Date date = Calendar.getInstance().getTime();
        try {
            father.put("ity_Number", oddNumber);
            father.put("ity_uuid", ewmOddNumber);
            father.put("ity_date", date.getTime());
            father.put("ity_operatTime1", DateUtil.sdf2.format(date.getTime()));
            father.put("ity_operatPersonId", Application.getCurrentUser().getUser_id());
            father.put("ity_type", type);
            // Total quantity as text: num over goodsMap plus counts over addgoodsMap.
            father.put("ity_operatPerson1", getGoodsCounts(goodsMap, addgoodsMap) + "");
            father.put("processStatus", getGoodsCounts(goodsMap, addgoodsMap) + "");
            // The unpaid total is the sum of quantity times price; getGoodsAllPrice also rewrites
            // num and price on the addgoodsMap beans each time it runs.
            father.put("ity_unpaidPrice", getGoodsAllPrice(goodsMap, addgoodsMap));
            father.put("ity_paidPrice", 0);
            father.put("gframe_price", 0);
            father.put("ity_logNumber", getGoodsAllPrice(goodsMap, addgoodsMap));
            father.put("ity_status", -1);
            father.put("store_id", Application.getStoreId());
            father.put("ity_operatPerson2", Application.getCurrentUserId());
            father.put("ity_operatPerson3", 2);
            father.put("ity_operatTime3", "");
            saveJsonObject.put("ivtfather", father);

            JSONArray sonarray = new JSONArray();
            for (GoodsBean bean1 : goodsMap.values()) {
                sonarray.put(parseGoodsJSON(bean1));
            }
            // addgoodsMap beans are rebuilt from their JSON, which after the goodsruku step holds
            // the degree_id set by setTrueDegreeId. ityd_tuiwei is blanked first, and counts
            // becomes the quantity.
            for (GoodsBean bean : addgoodsMap.values()) {
                bean.getJson().put("ityd_tuiwei", "");
                GoodsBean goodsBean = CreateGoodsBean.parseData(bean.getJson(), bean.getType(), context);
                goodsBean.setNum(bean.getCounts());
                sonarray.put(parseGoodsJSON(goodsBean));
            }
            saveJsonObject.put("detail", sonarray);
            saveJsonObject.put("array", new JSONArray());
            saveJsonObject.put("paymathod", new JSONArray());
            saveJsonObject.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("操作失败");
            return;
        }

        DWNet dwNet = new DWNet();
        // Success needs code 200. The first data entry's ity_Number, read by getNotEmptyKeyValue
        // with the sent number as fallback, replaces the number in father, but onSuccess receives
        // the raw response. Any parse error is reported with the network-error string.
        dwNet.loadNetPostUS("http://api.example/android/saveOut.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject resultObject = new JSONObject(result.toString());
                    if (resultObject.getInt("code") == 200) {
                        String ganyu = father.getString("ity_Number");
                        if (resultObject.getJSONArray("data").length() > 0) {
                            String s = StaticMethod.getNotEmptyKeyValue(resultObject.getJSONArray("data").getJSONObject(0), "ity_Number", ganyu);
                            father.put("ity_Number", s);
                        }
                        callback.onSuccess(result);
                    } else {
                        callback.onFail("操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }

            @Override
            public void onError(Object msg) {
                callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            }
        }, saveJsonObject, "");
    }

    /**
     * Builds one detail line from a bean; if stock_id or model_code is missing from the bean JSON,
     * a JSONException reaches saveDan, which reports failure.
     */
    public static Object parseGoodsJSON(GoodsBean bean) throws JSONException {
        JSONObject sonobject = new JSONObject();
        sonobject.put("goodsSeriesid", bean.getDegree_id());
        sonobject.put("finallCounts", bean.getDegree_id());
        sonobject.put("goods_storeid", Application.getStoreId());
        sonobject.put("targetUserid", bean.getJson().getInt("stock_id"));
        sonobject.put("goodsPrice", bean.getPrice());
        sonobject.put("ity_rackingNumber", bean.getJson().getString("model_code"));
        sonobject.put("goodsType", bean.getType());
        sonobject.put("goodsCounts", bean.getNum());
        sonobject.put("goods_pinming", bean.getPingming());
        sonobject.put("jobberName", bean.getJobberNamer());
        sonobject.put("goods_danjia", bean.getPrice());
        sonobject.put("noPrice", bean.getOrderPrice());
        sonobject.put("alreadyPrice", StaticMethod.getNotEmptyKeyValue(bean.getJson(), "price", "0"));

        sonobject.put("thegoods_user_id", bean.getCounts());
        // Codes in the bean's "unicode" array are joined with ";" into thegoods_user_Name, so
        // ["A","B"] gives "A;B". A missing array, an empty array, or one with 50 or more entries
        // gives an empty string.
        if (bean.getJson().has("unicode")) {
            if (bean.getJson().getJSONArray("unicode").length() > 0 && bean.getJson().getJSONArray("unicode").length() < 50) {
                String id = "";
                JSONArray unicode = bean.getJson().getJSONArray("unicode");
                if (unicode.length() == 1) {
                    id = unicode.getString(0);
                } else {
                    for (int a = 0; a < unicode.length(); a++) {
                        if (a == unicode.length() - 1) {
                            id += unicode.getString(a);
                        } else {
                            id += unicode.getString(a) + ";";
                        }
                    }
                }
                sonobject.put("thegoods_user_Name", id);
            } else {
                sonobject.put("thegoods_user_Name", "");
            }
        } else {
            sonobject.put("thegoods_user_Name", "");
        }
        return sonobject;
    }

    /**
     * Total units: num for goodsMap beans and counts for addgoodsMap beans, so nums 2 and 3 plus
     * counts 4 give 9.
     */
    public int getGoodsCounts(Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap) {
        int a = 0;
        for (GoodsBean goodsBean : goodsMap.values()) {
            a += goodsBean.getNum();
        }
        for (GoodsBean bean : addgoodsMap.values()) {
            a += bean.getCounts();
        }
        return a;
    }

    /**
     * Sums quantity times price with BigDecimal values built from each number's string form,
     * converting back to double after every addition; 2 × 9.9 plus 1 × 0.1 gives 19.9. For
     * addgoodsMap beans it first sets num from counts and price from the JSON "price", or 0 when
     * that is empty. A JSONException stops the loops and returns the sum so far.
     */
    private double getGoodsAllPrice(Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap) {
        double a = 0;
        try {
            for (GoodsBean goodsBean : goodsMap.values()) {
                BigDecimal multiply = new BigDecimal(String.valueOf(goodsBean.getNum())).multiply(new BigDecimal(String.valueOf(goodsBean.getPrice())));
                a = new BigDecimal(String.valueOf(a)).add(multiply).doubleValue();
            }
            for (GoodsBean goodsBean : addgoodsMap.values()) {
                goodsBean.setNum(goodsBean.getCounts());
                if (TextUtils.isEmpty(goodsBean.getJson().optString("price"))) {
                    goodsBean.setPrice(0);
                } else {
                    goodsBean.setPrice(goodsBean.getJson().getDouble("price"));
                }
                BigDecimal multiply = new BigDecimal(String.valueOf(goodsBean.getNum())).multiply(new BigDecimal(String.valueOf(goodsBean.getPrice())));
                a = new BigDecimal(String.valueOf(a)).add(multiply).doubleValue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return a;
    }


    /*
     * 设置初始化的degreeId
     * */
    public void setTrueDegreeId(JSONObject resultJson, Map<String, GoodsBean> addgoodsMap) throws JSONException {
        // "data" is read as an array of objects keyed by stock_id. Each key maps to an array of
        // single-key objects whose key is a degree_cyl value and whose value is the id. For
        // example, {"7":[{"-1.25":"901"}]} gives a bean with stock_id 7 and degree_cyl -1.25 the
        // id 901 in its JSON, degree id and number id.
        JSONArray ruku = resultJson.getJSONArray("data");
        List<String> other = new ArrayList<>();
        for (String id : addgoodsMap.keySet()) {
            String[] split = id.split("@");
            if (!other.contains(split[0])) {
                other.add(split[0]);
            }
        }

        // Every key's prefix is in other and the prefixes are distinct, so each bean is visited
        // exactly once; the grouping only sets the order of visits.
        for (int a = 0; a < other.size(); a++) {
            String type = other.get(a);
            for (String key : addgoodsMap.keySet()) {
                String[] split = key.split("@");
                if (split[0].equals(type)) {
                    GoodsBean bean = addgoodsMap.get(key);
                    for (int b = 0; b < ruku.length(); b++) {
                        JSONObject jsonObject = ruku.getJSONObject(b);
                        if (jsonObject.has(bean.getJson().getString("stock_id"))) {
                            JSONArray arrayRuku = jsonObject.getJSONArray(bean.getJson().getString("stock_id"));
                            for (int c = 0; c < arrayRuku.length(); c++) {
                                if (bean.getJson().getString("degree_cyl").equals(arrayRuku.getJSONObject(c).names().getString(0))) {
                                    String degree_id = arrayRuku.getJSONObject(c).getString(arrayRuku.getJSONObject(c).names().getString(0));
                                    bean.getJson().put("degree_id", degree_id);
                                    bean.setDegree_id(degree_id);
                                    bean.setNumber_id(Long.valueOf(degree_id));
                                    // The break ends only the search in this stock's array; later
                                    // entries in data are still checked and can set the id again.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * 添加二维码数据
     * beans：实体集合
     * updatePrintCounts:是否修改条码标签打印次数
     * batchNo:批号
     * expireDate：有效期
     * produceDate：制造日期
     * */
    protected void addUnicode(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addgoodsMap,
                              List<String> sousuodatas, List<GoodsBean> beans, List<JSONObject> jsonObjects,
                              CommonCallback<Object> callback, String batchNo, String produceDate, String expireDate,
                              String isQuality, boolean updatePrintCounts, String defaultGoodsInno, String mtNo) throws JSONException, ParseException {
        // array collects every operation of one batch request: for each unit, a Unicode or
        // ContactUnicode record and a UnicodeStates record, then the optional print-count update.
        JSONArray array = new JSONArray();

        for (GoodsBean goodsBean : beans) {
            // Unit i takes the i-th code split by ";", so num must not be more than the number of
            // codes made for the bean.
            for (int i = 0; i < goodsBean.getNum(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("opt", "add");
                jsonObject.put("ref", "#");
                jsonObject.put("unicode_code", goodsBean.getJson().getString("unicodes_unicode").split(";")[i]);
                jsonObject.put("number_status", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "number_status", "1"));
                jsonObject.put("number_id", goodsBean.getDegree_id());
                jsonObject.put("store_id", Application.getStoreId());
                jsonObject.put("goodsType", goodsBean.getType());
                jsonObject.put("modelCodes", goodsBean.getJson().getString("model_code"));

                // getNotEmptyKeyValue reads the im_ keys from the bean JSON, with
                // defaultGoodsInno, an empty string and batchNo as the fallback values.
                jsonObject.put("goods_inno", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_goods_inno", defaultGoodsInno));
                jsonObject.put("goods_order_price", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_goods_order_price", ""));
                jsonObject.put("batch_no", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_product_batch_no", batchNo));

                // Type 5 goes to the ContactUnicode table with the quality flag, user and AO
                // fields; every other type goes to Unicode.
                if (goodsBean.getType() == 5) {
                    jsonObject.put("tb", "ContactUnicode");
                    jsonObject.put("isquality", isQuality);
                    jsonObject.put("user_id_u", Application.getCurrentUserId());
                    jsonObject.put("goods_AO", StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_goods_AO", ""));
                } else {
                    jsonObject.put("tb", "Unicode");
                }
                // Only types 5 and 6 get dates. The produce date defaults to today and the expiry
                // to one year from now, both in sdf3 form, and both are parsed to epoch millis as
                // fallbacks for im_product_date and im_expire_date. Parsing happens even when the
                // JSON value is used, so a caller's date string that sdf3 cannot read throws
                // ParseException.
                if (goodsBean.getType() == 5 || goodsBean.getType() == 6) {
                    String xiaoqi1 = TextUtils.isEmpty(produceDate) ? DateUtil.sdf3.format(Calendar.getInstance().getTime()) : produceDate;
                    String xiaoqi2;
                    if (TextUtils.isEmpty(expireDate)) {
                        Date time = Calendar.getInstance().getTime();
                        // setYear counts years from 1900 just as getYear does, so adding 1 moves
                        // the date one calendar year ahead.
                        time.setYear(time.getYear() + 1);
                        xiaoqi2 = DateUtil.sdf3.format(time);
                    } else {
                        xiaoqi2 = expireDate;
                    }
                    //真实的生产日期
                    String produce_date = StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_product_date", DateUtil.sdf3.parse(xiaoqi1).getTime() + "");
                    jsonObject.put("produceDate", produce_date);
                    //真实的有效期
                    String expirationDate = StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "im_expire_date", DateUtil.sdf3.parse(xiaoqi2).getTime() + "");
                    jsonObject.put("expirationDate", expirationDate);
                }
                // Each record is stamped with its own current epoch millis.
                jsonObject.put("time", Calendar.getInstance().getTime().getTime());
                array.put(jsonObject);


                // The matching UnicodeStates record for the same code, with status 1. Its
                // tradePrice comes from degree_wholesalePrice when degree_cyl is set, otherwise
                // from stock_wholesalePrice.
                JSONObject object = new JSONObject();
                object.put("opt", "add");
                object.put("ref", "#");
                object.put("tb", "UnicodeStates");
                object.put("goodsType", goodsBean.getType());
                object.put("store_id", Application.getStoreId());
                object.put("storeidout", "");
                object.put("status", 1);
                object.put("price", goodsBean.getPrice());
                object.put("orderPrice", goodsBean.getOrderPrice());
                if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "degree_cyl", ""))) {
                    object.put("tradePrice", goodsBean.getJson().getString("stock_wholesalePrice"));
                } else {
                    object.put("tradePrice", goodsBean.getJson().getString("degree_wholesalePrice"));
                }
                object.put("user_id", Application.getCurrentUserId());
                object.put("unicode", jsonObject.getString("unicode_code"));
                object.put("time", Calendar.getInstance().getTime().getTime());
                array.put(object);
            }
        }
        //修改条码打印次数+1
        if (updatePrintCounts) {
            // Adds an update that raises printCounts on the ImportTable rows whose mt_No and
            // store_id match; the where text is built from mtNo and the store id.
            JSONObject temp2 = new JSONObject();
            temp2.put("tb", "ImportTable");
            temp2.put("opt", "upt");
            temp2.put("ref", "#");
            JSONObject temp3 = new JSONObject();
            JSONArray temp4 = new JSONArray();
            temp3.put("printCounts", "printCounts+1");
            temp3.put("where", "mt_No='" + mtNo + "'" + " and store_id=" + Application.getStoreId());
            temp4.put(temp3);
            temp2.put("array", temp4);
            array.put(temp2);
        }

        JSONObject dispatchArrays = new JSONObject();
        dispatchArrays.put("arrays", array);

        DWNet dwNet = new DWNet();
        // The batch is sent with the tag "unicode", and only code 201 counts as success.
        // PrintModel then prints the beans and their JSON in the order given, with sousuodatas
        // attached, and the print result decides which callback fires.
        dwNet.loadNetPostUS("http://api.example/android/apiBuild.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {

                    JSONObject resultJson = new JSONObject(result.toString());
                    if (resultJson.getInt("code") == 201) {
                        PrintModel printModel = new PrintModel(context, beans, jsonObjects);
                        printModel.setSousuodatas(sousuodatas);
                        printModel.print(new PrintCallBack() {
                            @Override
                            public void printSuccess() {
                                callback.onSuccess("");
                            }

                            @Override
                            public void printFail() {
                                callback.onFail("生成失败");
                            }
                        });
                    } else {
                        callback.onFail("生成失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }

            @Override
            public void onError(Object msg) {
                callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            }
        }, dispatchArrays, "unicode");
    }

}
