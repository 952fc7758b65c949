/*
 * Sends the sale screen's backend lookups and saves, covering member search, optometry records,
 * big classes, scanned order and product codes, store friends, new members and member tags. Each
 * method builds a JSONObject of parameters, usually including the current store id from
 * Application, and posts it with a new DWNet instance. The async callback then parses the reply's
 * "code" field and routes the outcome to the caller's CommonCallback through onSuccess or onFail.
 * The class keeps no fields, so calls share no state and need no particular order. Results arrive
 * only through the callback, never as return values.
 */
package com.calnoto.managercloud.model.sale;

import android.content.Context;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.GlobalConsts;
import com.calnoto.managercloud.contract.sale.SaleContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.VipSearchUtils;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleModel extends BaseModel implements SaleContract.ISaleModel {
    /**
     * The model holds no state, so any instance works the same as another.
     */
    public static SaleModel newInstance() {
        return new SaleModel();
    }

    @Override
    public void searchVip(String search, final CommonCallback<Object> calllback) {
        // The helper returns null when the input cannot form a phone filter. That case is reported
        // as "201", the same code the server sends for no match, so callers handle bad input and
        // an empty result alike.
        String wherestr = VipSearchUtils.buildPhoneFuzzyWhereStr(search);
        if (wherestr == null) {
            calllback.onFail("201");
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("store_id", Application.getStoreId());
            param.put("wherestr", wherestr);
            new DWNet().loadNetPostUS(
                    "http://api.shop.example/android/findVip.do",
                    new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            try {
                                JSONObject js = new JSONObject(result.toString());

                                // On code 200 the whole parsed reply goes to the caller, not just
                                // its data. Code 201 is passed on as "201", and any other code or
                                // a reply that cannot be parsed gives an empty failure string.
                                if (js.getString("code").equals("200")) {
                                    calllback.onSuccess(js);
                                } else if (js.getString("code").equals("201")) {
                                    calllback.onFail("201");
                                } else {
                                    calllback.onFail("");
                                }
                            } catch (JSONException e) {
                                calllback.onFail("");
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            // Transport errors become a localized resource message, not the raw
                            // error object.
                            calllback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));

                        }
                    }, param, "searchVip"
            );
        } catch (JSONException e) {
            // If building the parameters throws, no request is sent and the callback is not
            // called.
            e.printStackTrace();
        }
    }

    @Override
    public void searchOpt(String vipId, final CommonCallback<Object> calllback) {
        long memberId;
        try {
            // Trimming lets " 42 " parse to 42. A null vipId makes parseLong throw
            // NumberFormatException, so null, empty or non-numeric ids all end in onFail("").
            // Parsing to a long also means only digits reach the where clause below.
            memberId = Long.parseLong(vipId == null ? null : vipId.trim());
        } catch (NumberFormatException e) {
            calllback.onFail("");
            return;
        }
        JSONObject param = new JSONObject();

        try {
            param.put("store_id", Application.getStoreId());
            param.put("store_scope", "group");
            // The "group" scope and the descending optometry_time order make the newest record of
            // the member come first.
            param.put(
                    "wherestr",
                    " where a.member_id = " + memberId
                            + " order by optometry_time desc ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request sits outside the try, so it is sent even if a put above failed.
        new DWNet().loadNetPostUS("http://api.shop.example/android/findOpt.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject o = new JSONObject(result.toString());
                            if (o.get("code").toString().equals("200")) {
                                // Success hands over the raw reply string, not the parsed
                                // JSONObject. Any code other than 200 fails with an empty string.
                                calllback.onSuccess(result);
                            } else {
                                calllback.onFail("");
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only logged here, and the callback
                            // is not called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        calllback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, param, 2);
    }

    @Override
    public void searchbigclass(final CommonCallback<Object> calllback) {
        JSONObject param = new JSONObject();
        try {
            // The generic api.do endpoint picks its query from "code" and "tb_name". The where
            // string limits the rows to the current store.
            param.put("code", "A6");
            param.put("tb_name", "BigClass");
            param.put("whereString", "where store_id=" + Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.shop.example/android/api.do?",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject o = new JSONObject(result.toString());
                            // Codes 200 and 201 both count as success and pass the raw reply. A
                            // caller that must tell an empty result apart has to read "code"
                            // itself.
                            if (o.get("code").toString().equals("200")) {
                                calllback.onSuccess(result);
                            } else if (o.get("code").toString().equals("201")) {
                                calllback.onSuccess(result);
                            } else {
                                // Failures pass the raw reply or error object rather than a
                                // message string.
                                calllback.onFail(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        calllback.onFail(error);
                    }
                }, param, 2);
    }

    @Override
    public void getOrderBySaoModel(final String ucode, final CommonCallback<Object> calllback) {
        try {
            String url = ucode.substring(0, ucode.indexOf("?") + 1);
            // The uuid is everything after the first "?". For ".../out?abc" it is "abc". Without a
            // "?", indexOf gives -1, so the substring starts at 0 and the uuid is the whole scan.
            final String uuid = ucode.substring(ucode.indexOf("?") + 1);
            final String qrPath = GlobalConsts.qrPathOf(ucode);

            String wherestr = "";
            // The scanned path picks the document type filter: "/out?" maps to ity_type 10, "/db?"
            // to 5, "/outth?" to 14 and "/dz?" to 17. Any other path fails at once and sends no
            // request.
            if ("/out?".equals(qrPath)) {
                wherestr = " ity_type =10";
            } else if ("/db?".equals(qrPath)) {
                wherestr = " ity_type =5";
            } else if ("/outth?".equals(qrPath)) {
                wherestr = " ity_type =14";
            } else if ("/dz?".equals(qrPath)) {
                wherestr = " ity_type =17";
            } else {
                calllback.onFail(ResourcesUtils.getString(R.string._qingSaoMiaoZhengQueDeDanJv_));
                return;
            }

            final JSONObject params = new JSONObject();
            // The array lists the two tables the query reads: IvtFather keyed by ity_id, and
            // IvtOrderDetail keyed by ivtorderdetailid with ity_orderid as its fid.
            JSONArray arr = new JSONArray();
            JSONObject obj1 = new JSONObject();
            obj1.put("tb", "IvtFather");
            obj1.put("id", "ity_id");
            arr.put(obj1);
            JSONObject obj2 = new JSONObject();
            obj2.put("tb", "IvtOrderDetail");
            obj2.put("id", "ivtorderdetailid");
            obj2.put("fid", "ity_orderid");
            arr.put(obj2);
            params.put("array", arr);
            // quotes in the scanned uuid are doubled so they stay inside the SQL literal
            params.put("where", "where   ity_uuid='" + uuid.replace("'", "''") + "' and " + wherestr);
            params.put("limit", "");
            params.put("store_id", Application.getStoreId());
            // Columns from both tables are selected, so each returned row carries header and
            // detail fields together.
            params.put("select", "  tb_ivtfather.* , tb_ivtorderdetail.* ");
            new DWNet().loadNetPostUS(
                    "http://api.shop.example/android/getList.action",
                    new IModel.AsyncCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            try {
                                final JSONObject json = new JSONObject(
                                        result.toString());
                                // Code 400 gives a network message, and code 200 passes only the
                                // "data" array. Code 201 gives a different message when the scan
                                // was an "/outth?" document.
                                if (json.getString("code").equals("400")) {
                                    calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_));
                                } else if (json.getString("code").equals("200")) {
                                    JSONArray arr = json.getJSONArray("data");
                                    calllback.onSuccess(arr);
                                } else if (json.getString("code").equals("201")) {
                                    if ("/outth?".equals(qrPath))
                                        calllback.onFail(ResourcesUtils.getString(R.string._gaiQvHuoDanYiWanChengPeiHuo_));
                                    else
                                        calllback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that cannot be parsed, or one without a "data" array, is
                                // shown as a missing document.
                                calllback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            calllback.onFail(error.toString());
                        }
                    }, params, "Searchdanju");
        } catch (JSONException e1) {
            // A failure while building the parameters only logs, and the callback is not called.
            e1.printStackTrace();
        }
    }

    @Override
    public void getOrderBySaoModelEWM(final String code,
                                      final CommonCallback<Object> calllback) {
        try {
            // Universal codes are recognized only when they contain "ty" and are exactly 41
            // characters long. Every other scan goes to the unique-code branch below.
            if (code.contains("ty") && code.length() == 41) {
                int length = code.length();
                // the universal code is the last 10 characters of the scan
                final String newcode = code.substring(length - 10, length);
                JSONObject params = new JSONObject();
                params.put("store_id", Application.getStoreId());
                params.put("unicode", newcode);
                new DWNet().loadNetPostUS(
                        "http://api.shop.example/android/findbysm2.do",
                        new IModel.AsyncCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    final JSONObject json = new JSONObject(
                                            result.toString());
                                    if (json.getString("code").equals("400")) {
                                        calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_));
                                    } else if (json.getString("code").equals("200")) {
                                        // Codes 200 and 202 both succeed, and the 10-character
                                        // code is added as "TYunicode" so the caller gets back the
                                        // value that was looked up.
                                        json.put("TYunicode", newcode);
                                        calllback.onSuccess(json);
                                    } else if (json.getString("code").equals("201")) {
                                        // Code 201 means the universal code is not found. Other
                                        // codes fall to the generic no-info message.
                                        calllback.onFail(ResourcesUtils.getString(R.string._chaXunBuDaoGaiTongYongMa_));
                                    } else if (json.getString("code").equals("202")) {
                                        json.put("TYunicode", newcode);
                                        calllback.onSuccess(json);
                                    } else {
                                        calllback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    calllback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                                }

                            }

                            @Override
                            public void onError(Object error) {
                                calllback.onFail(error.toString());
                            }
                        }, params, "Searchdanju");
            } else {
                int length = code.length();
                // Scans shorter than 33 characters are rejected here, because length - 33 would be
                // negative and substring would throw.
                if (length < 33) {
                    calllback.onFail(ResourcesUtils.getString(R.string._qingSaoMiaoZhengQueDeDanJv_));
                    return;
                }
                // the unique code sits 33 to 20 characters before the end of the scan
                final String newcode = code.substring(length - 33, length - 20);

                JSONObject params = new JSONObject();
                params.put("store_id", Application.getStoreId());
                params.put("unicode", newcode);
                new DWNet().loadNetPostUS(
                        "http://api.shop.example/android/findbysm.do",
                        new IModel.AsyncCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    final JSONObject json = new JSONObject(
                                            result.toString());
                                    if (json.getString("code").equals("400")) {
                                        calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_));
                                    } else if (json.getString("code").equals("200") || json.getString("code").equals("201")) {
                                        // Only the first element of "data" is checked. An empty
                                        // array, or a missing "unicodestates" or "wyminfo" object,
                                        // throws JSONException and ends in the no-info message.
                                        JSONObject data = json.getJSONArray("data").getJSONObject(0);
                                        JSONObject unicodestates = data.getJSONObject("unicodestates");
                                        // The scan fails with the gaiShangPinYiChuKu message only
                                        // when all of these hold: wyminfo number_status is not
                                        // "4", unicodestates has a store_id equal to the current
                                        // store, and its status is "0". In every other case the
                                        // full reply is passed on as a success.
                                        if (!data.getJSONObject("wyminfo").getString("number_status").equals("4")
                                                && unicodestates.has("store_id") && Application.getStoreId().toString().equals(unicodestates.getString("store_id")) && "0".equals(unicodestates.getString("status"))) {
                                            calllback.onFail(ResourcesUtils.getString(R.string.gaiShangPinYiChuKu));
                                        } else {
                                            calllback.onSuccess(json);
                                        }
                                    } else {
                                        calllback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    calllback.onFail(ResourcesUtils.getString(R.string._zanWuGaiDanXinXi_));
                                }

                            }

                            @Override
                            public void onError(Object error) {
                                calllback.onFail(error.toString());
                            }
                        }, params, "Searchdanju");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getFriendmodel(Context context, String storeId, final CommonCallback<Object> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("store_id", storeId);
            // When the current store has no zd_id, the given storeId is sent in its place.
            param.put("zd_id", Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.shop.example/android/findStoreFriend.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            if (json.getString("code").equals("400")) {
                                // Code 400 gives a retry-style network message. Any code other
                                // than 400 or 200 gives an empty failure string.
                                callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                            } else if (json.getString("code").equals("200")) {
                                // Only the first entry of "data" is returned. An empty array
                                // throws JSONException, which ends in onFail("").
                                JSONArray data = json.getJSONArray("data");
                                JSONObject jsonObject = data.getJSONObject(0);
                                callback.onSuccess(jsonObject);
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
                }, param, 2);
    }


    @Override
    public void addVipModel(View_vip vip, final CommonCallback<Object> callback) {
        // jsonobj holds the member fields and is nested under "jsonobj" next to store_id. With
        // Android's JSONObject, a null getter value makes put drop that key rather than send it.
        JSONObject jsonobj = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonobj.put("customer_tel", vip.getCustomer_tel());
            jsonobj.put("customer_sex", vip.getCustomer_sex());
            jsonobj.put("customer_name", vip.getCustomer_name());
            // The birthday is formatted with DateUtil.sdf1 only when it is set. Otherwise the key
            // is left out.
            if (vip.getCustomer_birthday() != null) {
                jsonobj.put("customer_birthday",
                        DateUtil.sdf1.format(vip.getCustomer_birthday()));
            }
            // A new member always starts with a score of "0".
            jsonobj.put("vip_score", "0");
            jsonobj.put("customer_idCard", vip.getCustomer_idCard());
            // The remark field of the bean is sent under the server's "vip_remarks" name.
            jsonobj.put("vip_remarks", vip.getCustomer_remark());
            jsonobj.put("vip_type", vip.getVip_type());
            String relationLabel = vip.getVip_relation_label();
            // A relation label that is blank or only spaces is left out, so " friend " goes out as
            // "friend".
            if (relationLabel != null && relationLabel.trim().length() > 0) {
                jsonobj.put("vip_relation_label", relationLabel.trim());
            }
            params.put("jsonobj", jsonobj);
            params.put("store_id", Application.getStoreId());
        } catch (JSONException e) {
            // The exception is reported through Bugly's CrashReport, and the request is still sent
            // with whatever fields were set.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("https://api.shop.example/android/saveStoreVip.action",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            // Any code starting with "20", such as 200 or 201, counts as success,
                            // and the first element of "data" is returned as the saved member.
                            if (json.getString("code").startsWith("20")) {
                                JSONObject vip = json.getJSONArray("data")
                                        .getJSONObject(0);
                                callback.onSuccess(vip);
                            } else {
                                callback.onFail("");
                            }
                        } catch (JSONException e) {
                            // A parse failure, or a success reply without data, is only logged,
                            // and the callback is not called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onFail(error.toString());
                    }
                }, params, 2);
    }

    /**
     * Both tag loaders use this to decode replies. A 200 reply is expected to hold an array of
     * arrays, and only data[0][0] is used. For {"code":"200","data":[[{"a":1}]]} the caller gets
     * the string {"a":1}. A missing level at any depth gives "" instead.
     */
    private void parseTagPayload(Object result, CommonCallback<Object> callback) {
        try {
            JSONObject responseJson = new JSONObject(result.toString());
            String code = responseJson.optString("code", "");
            if ("200".equals(code)) {
                JSONArray dataArr = responseJson.optJSONArray("data");
                JSONArray firstArr = (dataArr != null) ? dataArr.optJSONArray(0) : null;
                JSONObject dataJson = (firstArr != null) ? firstArr.optJSONObject(0) : null;
                callback.onSuccess(dataJson != null ? dataJson.toString() : "");
            } else if ("201".equals(code)) {
                // Code 201 also succeeds with "", so an empty result and a missing payload look
                // the same to the caller.
                callback.onSuccess("");
            } else {
                // Other codes pass the server's "msg", or "" when it is absent.
                callback.onFail(responseJson.optString("msg", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("");
        }
    }

    @Override
    public void loadVipTagsModel(String storeId, int vipId, final CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            // vipId is an int, so it is sent as a JSON number, while storeId is sent as the
            // caller's string.
            params.put("vip_id", vipId);
            params.put("store_id", storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.shop.example/android/findVipTags.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // All decoding of the reply is left to parseTagPayload.
                        parseTagPayload(result, callback);
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, params, "loadVipTags");
    }

    @Override
    public void loadVipTagCatalogModel(String storeId, final CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("store_id", storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.shop.example/android/findVipTagCatalog.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The catalog reply is decoded the same way as the member's tags, so it
                        // must have the same nested "data" shape.
                        parseTagPayload(result, callback);
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, params, "loadVipTagCatalog");
    }

    @Override
    public void saveVipTagsModel(String storeId, int vipId, List<Long> tagIds, final CommonCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("vip_id", vipId);
            params.put("store_id", storeId);
            JSONArray tagArr = new JSONArray();
            // A null list sends an empty tag_ids array. Null entries are skipped and duplicates
            // are kept, so [3, null, 3] is sent as [3, 3].
            if (tagIds != null) {
                for (Long tagId : tagIds) {
                    if (tagId != null) {
                        tagArr.put(tagId.longValue());
                    }
                }
            }
            // The tag ids are sent as JSON numbers from each Long's value.
            params.put("tag_ids", tagArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.shop.example/android/saveVipTags.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The raw reply is passed on without checking its code, so the caller must
                        // decide whether the save worked.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Object error) {
                        // Only transport errors reach onFail, and they arrive as the localized
                        // network message.
                        callback.onFail(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, params, "saveVipTags");
    }

}
