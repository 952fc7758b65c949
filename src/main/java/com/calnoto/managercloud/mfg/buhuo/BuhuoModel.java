/*
 * Sends the module's requests through DWNet as JSON posts and turns each reply into a
 * CommonCallback result, mostly by branching on the reply's "code" field. For the goods query,
 * getBuHuoGoodsModel hands the returned rows to enrichRows. enrichRows then sends one enrichRow
 * request per row and merges the first result into it through mergeInto, and a shared counter
 * makes the callback fire once, after the last request settles. buhuo builds an order header,
 * detail lines and status updates from the selected goods and posts them in one request. Printing
 * is passed on to BuhuoDetailModel.
 */
package com.calnoto.managercloud.mfg.buhuo;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.goodsmanager.GoodsManagerModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补货
 */

public class BuhuoModel extends BaseModel implements  BuhuoContract.IBuhuoModel{
    /**
     * Code written into a new order's ity_operatPerson3; BuhuoHistoryAdapter checks for the same
     * 100 to choose its status label.
     */
    private static final int ITY_OPERAT_PERSON3_CAIGOUZHONG = 100; // 100:采购中

    public static BuhuoModel newInstance(){
        return new BuhuoModel();
    }

    /**
     * 获取好友信息
     *
     * @param strId 店铺ID
     * @param calllback
     */
    @Override
    public void getFriendmodel(String strId, final CommonCallback<Object> calllback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id",strId );
            // zd_id falls back to strId when the store has no zd_id; a JSONException here is only
            // logged, and the request is still sent with whatever was put.
            params.put("zd_id", Application.getStore().getZd_id()!=null? Application.getStore().getZd_id():strId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/findStoreFriend.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject readJson = new JSONObject(o.toString());
                    // A missing "code" makes getString throw into the catch, which reports
                    // MD_string_5; on "200" an empty data array also throws there, since only
                    // element 0 is passed on.
                    if (readJson.getString("code").equals("400")) {
                        calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));

                    } else if (readJson.getString("code").equals("200")) {
                        calllback.onSuccess(readJson.getJSONArray("data").getJSONObject(0));

                    } else {
                        // Codes other than 400 and 200 fail with an empty message.
                        calllback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                }
            }

            @Override
            public void onError(Object o) {
                calllback.onFail(o.toString());

            }
        }, params, 2);
    }

    /**
     * 获取补货商品列表
     *
     * @param where 筛选条件
     * @param calllback
     */
    @Override
    public void getBuHuoGoodsModel(Object where, final CommonCallback<Object> calllback) {
        JSONObject params = new JSONObject();
        try {
            // The filter is turned into text and reduced by toWhereBody, so the server gets only
            // the conditions while store_id goes as its own parameter; a null filter becomes "".
            params.put("wherestr", toWhereBody(where == null ? null : where.toString()));
            params.put("store_id", Application.getStoreId());
            params.put("ity_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure while building the parameters reports MD_string_5 and returns without
            // sending.
            calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
            return;
        }

        new DWNet().loadNetPostUS("http://api.example/android/findIvt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject readJson = new JSONObject(o.toString());
                    // optString yields "" for a missing code, which falls to the failure branch
                    // instead of throwing.
                    String code = readJson.optString("code");
                    if ("200".equals(code)) {
                        JSONArray rows = readJson.optJSONArray("data");
                        // A 200 reply without a data array counts as an empty list, which
                        // enrichRows returns at once.
                        if (rows == null) rows = new JSONArray();
                        enrichRows(rows, calllback);
                    } else if ("201".equals(code)) {
                        // "201" means no results here, so the caller gets an empty JSONArray and
                        // not a failure.
                        calllback.onSuccess(new JSONArray());
                    } else {
                        calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                }
            }

            @Override
            public void onError(Object o) {
                calllback.onFail(o.toString());
            }
        }, params, 2);
    }

    /**
     * Fetches the record for each row's {@code ity_id} and merges missing fields into the row;
     * calls back once every row has been handled.
     */
    private void enrichRows(final JSONArray rows, final CommonCallback<Object> calllback) {
        // With no rows the counter would never reach zero, so the empty array is returned at once.
        if (rows.length() == 0) {
            calllback.onSuccess(rows);
            return;
        }
        // pending starts at the row count and drops once per row, whether the row is skipped or
        // its request succeeds, fails or throws; onSuccess runs on the drop that reaches zero.
        // Example: with three rows, one lacking ity_id, the skip takes it to 2 and the two request
        // completions take it to 1 and 0. Rows are enriched in place, so the same array is passed
        // back whatever order the requests finish in.
        final AtomicInteger pending = new AtomicInteger(rows.length());
        for (int i = 0; i < rows.length(); i++) {
            final JSONObject row = rows.optJSONObject(i);
            final long ityId = row == null ? 0L : row.optLong("ity_id", 0L);
            // Non-object rows and rows without a positive ity_id are counted off without a
            // request.
            if (ityId <= 0) {
                if (pending.decrementAndGet() == 0) {
                    calllback.onSuccess(rows);
                }
                continue;
            }
            enrichRow(ityId, row, new Runnable() {
                @Override
                public void run() {
                    if (pending.decrementAndGet() == 0) {
                        calllback.onSuccess(rows);
                    }
                }
            });
        }
    }

    /**
     * Each path in this method runs done once: a parameter error, a parsed reply, an unparsable
     * reply and onError. This is what lets the counter in enrichRows reach zero.
     */
    private void enrichRow(long ityId, final JSONObject row, final Runnable done) {
        JSONObject params = new JSONObject();
        try {
            params.put("array", null);
            params.put("where", " where ity_id =" + ityId);
            params.put("store_id", Application.getStoreId());
            params.put("limit", "");
            params.put("select", "");
        } catch (JSONException e) {
            e.printStackTrace();
            done.run();
            return;
        }
        new DWNet().loadNetPostUS("http://api.example/android/getList.action", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject readJson = new JSONObject(String.valueOf(o));
                    JSONArray data = readJson.optJSONArray("data");
                    if (row != null && data != null && data.length() > 0) {
                        JSONObject detail = data.optJSONObject(0);
                        if (detail != null) {
                            mergeInto(row, detail);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally so done runs even when the reply is not valid JSON.
                    done.run();
                }
            }

            @Override
            public void onError(Object o) {
                done.run();
            }
        }, params, 2);
    }

    /** Copy fields present in {@code src} but missing/null/blank in {@code dst}. */
    private static void mergeInto(JSONObject dst, JSONObject src) {
        JSONArray names = src.names();
        if (names == null) return;
        for (int i = 0; i < names.length(); i++) {
            String key = names.optString(i);
            if (key == null || key.isEmpty()) continue;
            Object srcVal = src.opt(key);
            // Null values in src are never copied, so a merge cannot blank out a field.
            if (srcVal == null || JSONObject.NULL.equals(srcVal)) continue;
            boolean missing = !dst.has(key);
            Object dstVal = dst.opt(key);
            // A dst field is blank when it is absent, JSON null or whitespace only; other values,
            // including 0 or false, are kept. Example: dst {"a":" ","b":0} merged with src
            // {"a":"x","b":5,"c":1} becomes {"a":"x","b":0,"c":1}.
            boolean dstBlank = dstVal == null || JSONObject.NULL.equals(dstVal)
                    || (dstVal instanceof String && ((String) dstVal).trim().isEmpty());
            if (missing || dstBlank) {
                try {
                    dst.put(key, srcVal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Strips a leading {@code where} keyword and any {@code store_id = <number>} condition from
     * the given clause, leaving only the filter conditions.
     */
    private static String toWhereBody(String sql) {
        if (sql == null) return "";
        String s = sql.trim();
        // The keyword check ignores case and drops the first five characters, so "WHERE a=1"
        // becomes "a=1".
        if (s.toLowerCase(Locale.US).startsWith("where")) {
            s = s.substring(5).trim();
        }
        // store_id condition after an "and", at the start, or as the whole clause
        s = s.replaceAll("(?i)\\s*\\band\\s+store_id\\s*=\\s*-?\\d+", "");
        s = s.replaceAll("(?i)^\\s*store_id\\s*=\\s*-?\\d+\\s*and\\s*", "");
        s = s.replaceAll("(?i)^\\s*store_id\\s*=\\s*-?\\d+\\s*$", "");
        // Trace: "where store_id = 5 and goods_type = 2 and store_id=7" loses the keyword, then "
        // and store_id=7", then the leading "store_id = 5 and ", leaving "goods_type = 2".
        return s.trim();
    }

    /**
     * 获取补货单
     *
     * @param o 查询参数json
     * @param calllback
     */
    @Override
    public void getBuHuoDanModel(Object o, final CommonCallback<Object> calllback) {
        JSONObject params = null;
        try {
            // The query is sent as parsed from the argument's string form; if that is not valid
            // JSON the exception is only logged and the callback is never called.
            params = new JSONObject(o.toString());

            new DWNet().loadNetPostUS("http://api.example/android/findIvt.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject readJson = new JSONObject(response.toString());
                        if (readJson.getString("code").equals("400")) {
                            calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));

                        } else if (readJson.getString("code").equals("200")) {
                            calllback.onSuccess(readJson.getJSONArray("data"));

                        } else if (readJson.getString("code").equals("201")) {
                            calllback.onFail(ResourcesUtils.getString(R.string.MD_string_6));

                        } else {
                            calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));

                    }
                }

                @Override
                public void onError(Object o) {
                    calllback.onFail(o.toString());
                }
            }, params, 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 补货
     *
     * @param buhuoMap
     * @param addressInfo json对象 地址信息
     * @param calllback
     */

    @Override
    public void buhuo(Map<String, GoodsBean> buhuoMap, final JSONObject addressInfo, final
                      CommonCallback<Object> calllback) {
        try {
            final JSONObject json = new JSONObject();
            json.put("status", 1);

            final JSONObject fatherJson = new JSONObject();
            Date d = Calendar.getInstance().getTime();
            // The order number is the instant d formatted with sdf5 followed by
            // getRandomString(4); the same d also gives ity_date in milliseconds and
            // ity_operatTime1 as text.
            String ityNumber = DateUtil.sdf5.format(d) + MathUtils.getRandomString(4);
            String ity_uuid = StaticMethod.generateShortUUID(8);

            fatherJson.put("ity_Number", ityNumber);
            fatherJson.put("ity_saleid", "");
            fatherJson.put("ity_uuid", ity_uuid);
            fatherJson.put("ity_date", d.getTime());
            fatherJson.put("ity_operatTime1", DateUtil.sdf2.format(d.getTime()));
            fatherJson.put("ity_operatTime3", "");

            // 出货类型
            fatherJson.put("ity_type", 18);
            // 补货来源
            fatherJson.put("ity_source", "1");
            // 单据状态
            fatherJson.put("ity_operatPerson3", ITY_OPERAT_PERSON3_CAIGOUZHONG);
            fatherJson.put("ity_operatPerson2", Application.getCurrentUserId());
            fatherJson.put("ity_operatPersonId", Application.getCurrentUserId());
            fatherJson.put("ity_targetid", "");
            fatherJson.put("store_id", Application.getStoreId());
            fatherJson.put("ity_status", 0);
            fatherJson.put("ity_unpaidPrice", 0);
            fatherJson.put("ity_paidPrice", 0);
            fatherJson.put("gframe_price", 0);

            //总价
            double price = 0;
            int count = 0;
            JSONArray detailArray = new JSONArray();
            JSONArray updatearray = new JSONArray();
            // Each selected goods adds one detail line and one status update, and adds its
            // quantity and its price times quantity to the totals.
            Iterator<GoodsBean> bean = buhuoMap.values().iterator();
            while (bean.hasNext()) {
                GoodsBean value = bean.next();


                JSONObject detailJson = (JSONObject) GoodsManagerModel.parseGoodsJSON(value);
                detailJson.put("gframe_aspect_R", StaticMethod.getNotEmptyKeyValue(value.getJson(),
                        "ity_zouwei_right", ""));
                detailJson.put("gframe_aspect_L", StaticMethod.getNotEmptyKeyValue(value.getJson(),
                        "ity_zouwei_left", ""));
                // The detail line carries getOrderPrice, while the order total below is summed
                // from getPrice.
                detailJson.put("goods_danjia", value.getOrderPrice()); // 成交价

                detailArray.put(detailJson);

                JSONObject updatejson = paseupdateJson(value);
                updatearray.put(updatejson);
                count += value.getNum();

                // Summing in BigDecimal built from string forms avoids binary rounding: a running
                // 0.1 plus a goods priced 0.2 with quantity 3 gives exactly 0.7 before it goes
                // back to double.
                BigDecimal a = new BigDecimal(String.valueOf(price));
                BigDecimal b = new BigDecimal(String.valueOf(value.getPrice()));
                BigDecimal a1 = a.add(b.multiply(new BigDecimal(String.valueOf(value.getNum()))));
                price = a1.doubleValue();
            }


            // Without addressInfo the address and target fields are left out. With it, getString
            // needs address, remark, targetStore and targetStoreRemark; if one is missing, the
            // outer catch reports the exception text and nothing is sent.
            if (addressInfo != null) {
                fatherJson.put("ity_stsid", StaticMethod.getNotEmptyKeyValue(addressInfo, "stsid", ""));
                fatherJson.put("ity_tel", StaticMethod.getNotEmptyKeyValue(addressInfo, "sts_tel", ""));
                fatherJson.put("ity_address", addressInfo.getString("address"));
                fatherJson.put("ity_remark", addressInfo.getString("remark"));
                fatherJson.put("targetStore", addressInfo.getString("targetStore"));
                fatherJson.put("targetStoreRemark", addressInfo.getString("targetStoreRemark"));
            }
            // 出货总额
            fatherJson.put("ity_logNumber", price);
            // 出货总数
            fatherJson.put("ity_operatPerson1", count);
            // processStatus gets the same total count as ity_operatPerson1.
            fatherJson.put("processStatus", count);


            json.put("ivtfather", fatherJson);
            json.put("detail", detailArray);
            json.put("paymathod", new JSONArray());
            // Each update entry sets ity_operatPerson3 to 2 on the IvtFather record whose ity_id
            // comes from that goods' own JSON.
            json.put("array", updatearray);


            new DWNet().loadNetPostUS("http://api.example/android/saveOut.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject readJson = new JSONObject(response.toString());
                        if (readJson.getString("code").equals("400")) {
                            calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));

                        } else if (readJson.getString("code").equals("200")) {
                            // If the server's first data element carries an ity_Number, it
                            // replaces the generated one in fatherJson; the caller receives the
                            // whole request json, which holds that fatherJson.
                            String ityNumberCache = fatherJson.getString("ity_Number");
                            int count = readJson.getJSONArray("data").length();
                            if(count > 0){
                                JSONObject itemData = readJson.getJSONArray("data").getJSONObject(0);
                                String ityNumber = StaticMethod.getNotEmptyKeyValue(itemData, "ity_Number", ityNumberCache);
                                fatherJson.put("ity_Number", ityNumber);
                            }
                            calllback.onSuccess(json);

                        } else if (readJson.getString("code").equals("201")) {
                            calllback.onFail(ResourcesUtils.getString(R.string.MD_string_6));

                        } else {
                            calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        calllback.onFail(ResourcesUtils.getString(R.string.MD_string_5));

                    }
                }

                @Override
                public void onError(Object o) {
                    calllback.onFail(o.toString());
                }
            }, json, 2);
        } catch (JSONException e) {
            e.printStackTrace();
            calllback.onFail(e.toString());
        }
    }

    /**
     * 解析商品信息用于更新的json数组元素
     */
    private JSONObject paseupdateJson(GoodsBean value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tb", "IvtFather");

        JSONObject json1 = new JSONObject();
        json1.put("ity_operatPerson3", 2);

        json.put("obj", json1);
        // getString throws when the goods JSON lacks ity_id, which ends the whole buhuo call in
        // its outer catch.
        json.put("where", " where ity_id = " + value.getJson().getString("ity_id"));

        return json;
    }

    /**
     * 打印补货单
     */
    @Override
    public void printBuhuoDanModel(Object data, CommonCallback<Object> calllback) {
        // Passed unchanged to BuhuoDetailModel.
        BuhuoDetailModel.newInstance().printBuhuoDanModel(data, calllback);
    }

    /**
     * 根据单据uuid查询单据
     *
     * @param uuid 单据uuid
     */
    @Override
    public void getMatchthingModel(Object uuid, final CommonCallback<Object> commonCallback) {
        // A null or empty uuid returns without calling either callback method.
        if(uuid == null || uuid.toString().equals("")){
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Single quotes in the uuid are doubled so the value stays inside the quoted literal.
            json.put("whereString", "where ity_uuid" + "= '" +uuid.toString().replace("'", "''") + "'");
            json.put("tb_name", "IvtFather");
            json.put("code", "A6");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject readJson = new JSONObject(response.toString());
                    // A msg of 50 or more characters counts as a server error whatever the code;
                    // below that, "200" passes on the first data element and any other code fails
                    // with MD_string_6.
                    if (readJson.getString("msg").length() < 50) {
                        if (readJson.getString("code").equals("200")) {
                            commonCallback.onSuccess(readJson.getJSONArray("data").get(0));
                        } else {
                            commonCallback.onFail(ResourcesUtils.getString(R.string.MD_string_6));
                        }
                    } else {
                        commonCallback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    commonCallback.onFail(ResourcesUtils.getString(R.string.MD_string_5));
                }
            }

            @Override
            public void onError(Object response) {
                commonCallback.onFail(response.toString());
            }
        }, json, "");
    }
}
