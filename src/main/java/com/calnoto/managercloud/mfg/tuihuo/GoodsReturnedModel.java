/*
 * Builds JSON request bodies for the goods-return screen, posts each one with DWNet.loadNetPostUS
 * and turns the server's reply into a CommonCallback result. Every request follows the same path:
 * it assembles a JSONObject, posts it, then parses the reply text in onSuccess and branches on its
 * "code" field. "200" passes data on, "400" fails with a fixed message, and other codes fail with
 * an empty message, except in the inventory listing, which reports to the activity instead.
 * getMsgGoodsdata and getMsgtions_back set order_status -1 on detail rows, and getallGoodsdataone
 * also builds a full return record with its detail rows and posts it to saveOut.
 */
package com.calnoto.managercloud.mfg.tuihuo;

import android.content.Context;
import android.text.TextUtils;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.outbound.OutBandRecordModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsReturnedModel extends BaseModel implements GoodsReturnedContract.IGoodsReturnedModel {
    /**
     * Returns a new model on each call, so callers never share an instance.
     */
    public static GoodsReturnedModel newInstance() {
        return new GoodsReturnedModel();
    }

    /**
     * Asks for the store-friend record of storeId; on code 200 the callback receives only the
     * first element of the reply's data array as a JSONObject, so an empty array throws
     * JSONException and ends in onFail("").
     */
    @Override
    public void getFriendmodel(Context context, String storeId, final CommonCallback<Object> callback) {
        JSONObject jsondata = new JSONObject();
        try {
            jsondata.put("store_id", storeId);
            // zd_id falls back to storeId when the current store has none, so a store whose
            // getZd_id() is null sends storeId under both keys.
            jsondata.put("zd_id", Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : storeId);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with the fields set so far.
            e.printStackTrace();
        }

        IModel.AsyncCallback asyncCallback = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                try {
                    // A reply that is not JSON text, or one lacking a "code" key, throws here or
                    // on the next line and is reported through the catch as onFail("").
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("code").equals("400")) {
                        callback.onFail("服务器报错");
                    } else if (jsonObject.getString("code").equals("200")) {
                        callback.onSuccess(jsonObject.getJSONArray("data").getJSONObject(0));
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
                // Transport errors reach the caller as the error object's text.
                callback.onFail(error.toString());
            }
        };

        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.store.example/android/findStoreFriend.do", asyncCallback, jsondata, 2);
    }

    JSONObject jsonObject;

    /**
     * Queries inventory orders with ity_type 8 narrowed by wherestr and, on code 200, passes the
     * whole reply as a string. Other codes and parse failures bypass the callback and call the
     * activity directly, so context must be a GoodsReturnedActivity or the cast throws
     * ClassCastException.
     */
    @Override
    public void getGoodsreturnedModel(final Context context, String storeId, String wherestr, final CommonCallback<Object> callback) {

        // This local shadows the field of the same name; only the local is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", storeId);
            jsonObject.put("ity_type", 8);
            jsonObject.put("wherestr", wherestr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IModel.AsyncCallback asyncCallback = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("code").equals("400")) {
                        callback.onFail("服务器报错");
                    } else if (jsonObject.getString("code").equals("200")) {
                        callback.onSuccess(jsonObject.toString());
                    } else {
                        // Any code other than 200 or 400 is reported to the activity as "no more"
                        // data, and the callback's onFail is not called.
                        showNoMoreError();
                    }
                } catch (JSONException e) {
                    // An unparseable reply is shown as a network error on the activity; the
                    // callback is not called.
                    showNetworkError();
                    e.printStackTrace();
                }
            }

            private void showNetworkError() {
                ((GoodsReturnedActivity) context).showNetworkError();
            }

            private void showNoMoreError() {
                ((GoodsReturnedActivity) context).showNoMoreError();
            }

            @Override
            public void onError(Object error) {
                callback.onFail(error.toString());
            }
        };

        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.store.example/android/findIvt.do", asyncCallback, jsonObject, 2);
    }


    JSONObject jsonObject1;

    /**
     * Fetches rows for one ity_id through getList.action and, on code 200, passes the whole reply
     * as a string. ityId is pasted into the where text, so "12" becomes " where ity_id =12".
     */
    @Override
    public void getMsgGoodssaleModel(String ityId, String storeId, final CommonCallback<Object> callback) {

        JSONObject jsonObject = new JSONObject();

        try {
            // In org.json, putting a null value removes the key, so the body carries no "array"
            // entry.
            jsonObject.put("array", null);
            jsonObject.put("where", " where ity_id =" + ityId);
            jsonObject.put("store_id", storeId);
            // limit and select are sent as empty strings, not left out.
            jsonObject.put("limit", "");
            jsonObject.put("select", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IModel.AsyncCallback asyncCallback = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("code").equals("400")) {
                        callback.onFail("服务器报错");
                    } else if (jsonObject.getString("code").equals("200")) {
                        callback.onSuccess(jsonObject.toString());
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
        };

        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.store.example/android/getList.action", asyncCallback, jsonObject, 2);
    }


    /**
     * Sends one update batch that sets order_status to "-1" on a single IvtOrderDetail row. For
     * order_id 5 the body is
     * {"arrays":[{"tb":"IvtOrderDetail","opt":"upt","ref":"#","array":[{"order_status":"-1","where":"
     * ivtorderdetailid in (5)"}]}]}.
     */
    @Override
    public void getMsgGoodsdata(int order_id, final CommonCallback<Object> callback) {

        JSONObject jsonObject = new JSONObject();
        JSONObject two = new JSONObject();
        JSONObject three = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray clum = new JSONArray();

        try {

            two.put("tb", "IvtOrderDetail");
            two.put("opt", "upt");
            two.put("ref", "#");

            //组合成数组
            three.put("order_status", "-1");
            three.put("where", "  ivtorderdetailid in (" + order_id + ")");

            clum.put(three);
            // The row object three is wrapped in the clum array before being attached under
            // "array", and the step itself goes into the outer "arrays" list.
            two.put("array", clum);

            //放在最外层
            array.put(two);
            jsonObject.put("arrays", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IModel.AsyncCallback asyncCallback = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("code").equals("400")) {
                        callback.onFail("服务器报错");
                    } else if (jsonObject.getString("code").equals("200")) {
                        callback.onSuccess(jsonObject.toString());
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    // An unparseable reply is only logged; no callback method runs in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail(error.toString());
            }
        };

        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.store.example/android/apiBuild.do?", asyncCallback, jsonObject, 2);
    }

    /**
     * Same update batch as getMsgGoodsdata, but for every id in selectGoodsId. The ids are joined
     * with commas, so [3, 7, 9] gives "  ivtorderdetailid in (3,7,9)" and an empty list gives "in
     * ()".
     */
    @Override
    public void getMsgtions_back(List selectGoodsId, final CommonCallback<Object> callback) {

        JSONObject jsonObject = new JSONObject();
        JSONObject two = new JSONObject();
        JSONObject three = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray clum = new JSONArray();

        String order_ids = "";

        for (int i = 0; i < selectGoodsId.size(); i++) {
            if (i != 0) {
                order_ids += ",";
            }
            // Elements are appended through string concatenation, so each id's toString() form is
            // what reaches the where clause.
            order_ids += selectGoodsId.get(i);
        }
        try {

            two.put("tb", "IvtOrderDetail");
            two.put("opt", "upt");
            two.put("ref", "#");

            //组合成数组
            three.put("order_status", "-1");
            three.put("where", "  ivtorderdetailid in (" + order_ids + ")");

            clum.put(three);
            two.put("array", clum);

            //放在最外层
            array.put(two);
            jsonObject.put("arrays", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IModel.AsyncCallback asyncCallback = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("code").equals("400")) {
                        callback.onFail("服务器报错");
                    } else if (jsonObject.getString("code").equals("200")) {
                        callback.onSuccess(jsonObject.toString());
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    // As in getMsgGoodsdata, a parse failure is only logged and the callback is
                    // not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                callback.onFail(error.toString());
            }
        };

        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.store.example/android/apiBuild.do?", asyncCallback, jsonObject, 2);
    }

    /**
     * Builds one saveOut payload and posts it. It holds "array" with update steps, "status" 1, an
     * empty "savearray", an empty "paymathod" array, "detail" rows copied from list and
     * "ivtfather", a new record derived from item. On code 200 the callback gets the payload's own
     * text, not the reply.
     */
    @Override
    public void getallGoodsdataone(JSONObject item, ArrayList<JSONObject> list, String num, String money,String ityId,int  numbersize, final CommonCallback<Object> callback) {

        JSONObject two = new JSONObject();
        JSONObject three = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject clum = new JSONObject();

        JSONObject savearray = new JSONObject();
        JSONArray paymax = new JSONArray();
        JSONObject stalls_order = new JSONObject();
        JSONObject stalls_order_detail = new JSONObject();
        final JSONObject allgoodsdata = new JSONObject();

        try {

            // The IvtFather update step is added only when ityId is non-empty, so "array" holds
            // two steps, or just the detail step otherwise.
            if (!TextUtils.isEmpty(ityId)){
                stalls_order.put("tb", "IvtFather");
                // three is attached before its field is set; this still works because the
                // JSONObject is held by reference and filled in on the next line. two is handled
                // the same way below.
                stalls_order.put("obj", three);
                stalls_order.put("where", " where ity_id =" + ityId);
                three.put("ity_operatPerson3",17);
                array.put(stalls_order);
            }
            String sale_ids = "";
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    sale_ids += ",";
                }
                // getInt throws JSONException when a row lacks ivtorderdetailid, which aborts the
                // whole build through the outer catch with onFail("").
                sale_ids += list.get(i).getInt("ivtorderdetailid");
            }
            stalls_order_detail.put("tb", "IvtOrderDetail");
            stalls_order_detail.put("obj", two);
            stalls_order_detail.put("where", " where ivtorderdetailid in (" + sale_ids + ")");
            two.put("order_status", -1);

            array.put(stalls_order_detail);

            allgoodsdata.put("array", array);

            allgoodsdata.put("status", 1);
            // savearray is sent as a fresh empty array; the savearray object declared above is not
            // placed in the payload.
            allgoodsdata.put("savearray", new JSONArray());
            allgoodsdata.put("paymathod",paymax);



            // IvtFather record
            final JSONObject ivtorder = new JSONObject();

            // One timestamp is reused for ity_date in milliseconds, for ity_operatTime1 in sdf2
            // format and for every detail row's "time", so all of them match.
            Date date = Calendar.getInstance().getTime();
            String updateTime = DateUtil.sdf5.format(date);
            String lStrRandomNum = MathUtils.getRandomString(4);
            String uuid = StaticMethod.generateShortUUID(8);

            ivtorder.put("ity_Number", item.getString("ity_Number"));

            ivtorder.put("processStatus", item.getString("processStatus"));

            ivtorder.put("ity_uuid", uuid);

            ivtorder.put("ity_date", date.getTime());

            ivtorder.put("ity_operatTime1", DateUtil.sdf2.format(date.getTime()));

            ivtorder.put("ity_type", 4);

            ivtorder.put("ity_source", item.getString("ity_source"));

            ivtorder.put("ity_operatPerson3", 98);

            // num is concatenated onto "", so a null num is sent as the text "null".
            ivtorder.put("ity_operatPerson1", "" + num);

            ivtorder.put("ity_operatPerson2", Application.getCurrentUserId());

            ivtorder.put("ity_operatPersonId", Application.getCurrentUserId());

            ivtorder.put("ity_address", item.getString("ity_address"));

            ivtorder.put("ity_tel", item.getString("ity_tel"));

            ivtorder.put("ity_targetid", Application.getStoreId());

            ivtorder.put("store_id", Application.getStoreId());

            ivtorder.put("ity_glassesNum1", 8);

            ivtorder.put("ity_saleid", item.getInt("ity_id"));

            ivtorder.put("ity_remark", "");

            ivtorder.put("ity_status", 100);

            // money must parse as a double. A non-numeric value throws NumberFormatException,
            // which the JSONException catch below does not handle, so the callback is not called.
            ivtorder.put("ity_unpaidPrice", Double.parseDouble(money));

            ivtorder.put("ity_paidPrice", 0);

            ivtorder.put("ity_logNumber", "");

            ivtorder.put("ity_boxNumber", item.getString("ity_boxNumber"));

            ivtorder.put("ity_saleNum", item.getString("ity_Number"));
            // A targetStore containing spaces is rewritten comma-separated, so "A B C" becomes
            // "A,B,C". Splitting on a single space keeps empty parts, so "A  B" becomes "A,,B".
            if (!TextUtils.isEmpty(item.getString("targetStore")) && item.getString("targetStore").contains(" ")) {

                // space-separated store list becomes comma-separated
                String[] targetStores = item.getString("targetStore").split("\\ ");
                String targetStore = "";
                for (int i = 0; i < targetStores.length; i++) {
                    if (i == targetStores.length - 1) {
                        targetStore += targetStores[i];
                    } else {
                        targetStore += targetStores[i] + ",";
                    }
                    // This put runs on every pass and overwrites the previous value, so only the
                    // full list from the last pass remains.
                    ivtorder.put("targetStore", targetStore);

                }

            } else {
                ivtorder.put("targetStore", item.getString("targetStore"));
            }
            ivtorder.put("targetStoreRemark",item.getString("sts_remarks") );
            ivtorder.put("numbersize", numbersize);


            if (!TextUtils.isEmpty(item.getString("ity_operatTime3"))) {
                // item's ity_operatTime3 is read as an int index into this resource array, so "2"
                // selects the third entry. An index outside the array throws
                // ArrayIndexOutOfBoundsException, which is not caught here.
                String[] ity_operatTime3 = ResourcesUtils.getStringArray(R.array.ity_operatTime3);

                ivtorder.put("ity_operatTime3", ity_operatTime3[item.getInt("ity_operatTime3")]);
            }

            JSONArray ivtorderdetail = new JSONArray();

            // Each selected row becomes a detail entry with its ids, counts, name, price and
            // supplier copied over. Fixed values are set for goodsSeriesidout 0, finallCounts 0,
            // order_status -1, saveqg 1 and send_goods_user_id 1.
            for (int i = 0; i < list.size(); i++) {

                JSONObject item_detail = list.get(i);

                JSONObject IvtOrderDetail_item = new JSONObject();
                IvtOrderDetail_item.put("ivtorderdetailid", item_detail.getInt("ivtorderdetailid"));
                IvtOrderDetail_item.put("ity_orderid", item_detail.getInt("ity_orderid"));
                IvtOrderDetail_item.put("goodsSeriesid", item_detail.getInt("goodsSeriesid"));
                IvtOrderDetail_item.put("goods_storeid", item_detail.getInt("goods_storeid"));
                IvtOrderDetail_item.put("goodsSeriesidout", 0);
                IvtOrderDetail_item.put("goodsType", item_detail.getInt("goodsType"));
                IvtOrderDetail_item.put("goodsCounts", item_detail.getInt("goodsCounts"));
                IvtOrderDetail_item.put("finallCounts", 0);
                IvtOrderDetail_item.put("goods_pinming", item_detail.getString("goods_pinming"));
                IvtOrderDetail_item.put("goods_danjia", item_detail.getString("goods_danjia"));
                IvtOrderDetail_item.put("jobberName", item_detail.getString("jobberName"));
                IvtOrderDetail_item.put("order_status", -1);
                IvtOrderDetail_item.put("saveqg", 1);
                IvtOrderDetail_item.put("ity_rackingNumber", item_detail.getString("ity_rackingNumber"));
                IvtOrderDetail_item.put("send_goods_user_id", 1);
                IvtOrderDetail_item.put("send_goods_user_Name", item_detail.getString("send_goods_user_Name"));
                IvtOrderDetail_item.put("thegoods_user_Name", "");
                IvtOrderDetail_item.put("time",date.getTime());

                ivtorderdetail.put(IvtOrderDetail_item);
            }

            allgoodsdata.put("detail", ivtorderdetail);


            // Both branches attach the same ivtorder, so "ivtfather" is present once any row has
            // supply "1" or "0". An empty list, or rows with other supply values, leave it out,
            // and a row lacking "supply" aborts through the catch.
            for (int i = 0; i < list.size(); i++) {


                JSONObject items = list.get(i);

                if (items.getString("supply").equals("1")) {
                    allgoodsdata.put("ivtfather", ivtorder);
                } else if (items.getString("supply").equals("0")) {
                    allgoodsdata.put("ivtfather", ivtorder);
                }

            }


            IModel.AsyncCallback asyncCallback = new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getString("code").equals("400")) {
                            callback.onFail("服务器报错");
                        } else if (jsonObject.getString("code").equals("200")) {
                            try {
                                String ity_Number  = ivtorder.getString("ity_Number");

                                // When the reply's data array is non-empty, ity_Number is read
                                // from its first element with the locally built number as the
                                // fallback argument.
                                if (jsonObject.getJSONArray("data").length() > 0){
                                    JSONObject json = jsonObject.getJSONArray("data").getJSONObject(0);
                                    ity_Number = StaticMethod.getNotEmptyKeyValue(json, "ity_Number", ity_Number);
                                    // ivtorder is the same object nested in allgoodsdata, so this
                                    // change appears in the text serialized on the next line.
                                    ivtorder.put("ity_Number", ity_Number);
                                }
                                callback.onSuccess(allgoodsdata.toString());
                            } catch (JSONException je) {
                                // A failure here is only logged, and the callback receives
                                // nothing.
                                je.printStackTrace();
                            }
                        } else {
                            callback.onFail("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object error) {
                    callback.onFail(error.toString());
                }
            };

            DWNet dwNet = new DWNet();

            dwNet.loadNetPostUS("http://api.store.example/android/saveOut.do", asyncCallback, allgoodsdata, 2);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException while building the payload ends here; the request is never sent
            // and the caller gets onFail("").
            callback.onFail("");
        }
    }

    /**
     * Scan-based lookup that hands the query and the findIvt.do address to OutBandRecordModel,
     * which does the request and reply handling.
     */
    @Override
    public void getsaomareturn(String query, CommonCallback<Object> callback) {
        OutBandRecordModel.newInstance().getRecordListModel(query, "http://api.store.example/android/findIvt.do", callback);
    }

}
