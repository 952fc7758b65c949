/*
 * Builds a stock-in JSON request from goods data and posts it to the smruku endpoint, reporting
 * the outcome through MyRukuCallBack. One entry path takes GoodsBean maps and makes one request
 * entry per goods. The other takes a map of JSONArray groups and makes one entry per group. Both
 * store context and callBack in fields before building the JSON, and the asynchronous response
 * reads callBack, so a second call on the same instance replaces the callback of one still in
 * flight. isZerokucun forces every count to "0" and suppresses the success toast.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDealUtils extends BaseActivity {

    /**
     * Set by each goodsruku call and read later by the network response handlers.
     */
    private MyRukuCallBack callBack;
    private Context context;

    @Override
    public boolean iscleartop() {
        return false;
    }
    public void goodsruku(Context context, Map<String, GoodsBean> goodsDbMap, Map<String, GoodsBean> goodsDbMap_bigLens, boolean isZerokucun, MyRukuCallBack callBack){
        // Passing null means the request carries no client_req_id.
        goodsruku(context,goodsDbMap,goodsDbMap_bigLens,isZerokucun,callBack,null);
    }
    public void goodsruku(Context context, Map<String, GoodsBean> goodsDbMap, Map<String, GoodsBean> goodsDbMap_bigLens, boolean isZerokucun, MyRukuCallBack callBack, String clientReqId){
        this.context = context;
        this.callBack = callBack;
        // 把goodsDbMap 整理成json
        try {
            pingJieRukujson(goodsDbMap, goodsDbMap_bigLens, isZerokucun, clientReqId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Building the request failed, so nothing is sent.
            callBack.fail();
        }
    }
    public void goodsruku(Context context, Map<String, JSONArray> goodsDbMap, boolean isZerokucun, MyRukuCallBack callBack){
        this.context = context;
        this.callBack = callBack;
        // 把goodsDbMap 整理成json
        try {
            // On a JSONException this overload prints the stack trace and the callback fails at
            // once.
            pingJieRukujson(goodsDbMap,isZerokucun);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.fail();
        }
    }
    /**
     * 按分组的商品json拼接入库请求
     */
    private void pingJieRukujson(Map<String, JSONArray> goodsDbMap,boolean isZerokucun) throws JSONException { //pingJie商品

        JSONObject rukujson = new JSONObject();
        JSONArray arrays = new JSONArray();

        // An empty map skips the loop, but a request with an empty "arrays" list is still sent.
        if(goodsDbMap.size()>0){
            for(String item_id : goodsDbMap.keySet()){
                JSONArray jsonArray = goodsDbMap.get(item_id);
                //object 整个数组
                JSONObject object = new JSONObject();
                // stock_id and type come only from the group's first element. An empty group array
                // makes getJSONObject(0) throw JSONException, which leads to callBack.fail().
                object.put("stock_id",jsonArray.getJSONObject(0).getInt("stock_id"));
                object.put("type",jsonArray.getJSONObject(0).getInt("stock_type"));
                object.put("store_id", Application.getStoreId());
                JSONArray jsonArrayTemp = new JSONArray();
                for(int i = 0;i < jsonArray.length(); i++){
                    JSONObject json = jsonArray.getJSONObject(i);
                    //取出json
                    JSONObject temp = new JSONObject();
                    // Here stock_type is read as a string and parsed; a non-numeric value throws
                    // NumberFormatException, which the JSONException handler does not catch.
                    int goodstype =Integer.valueOf(json.getString("stock_type"));
                    if(isZerokucun){
                        temp.put("counts","0");
                    }else{
                        temp.put("counts",json.getString("num"));
                    }
                    //当price 为0时 取原价
                    if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "price", "0"))==0) {
                        temp.put("price",StaticMethod.getNotEmptyKeyValue(json, "stock_price", "0"));
                    } else {
                        temp.put("price", StaticMethod.getNotEmptyKeyValue(json, "price", "0"));
                    }
                    temp.put("orderPrice", StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0"));
                    // For types 1, 4 and 5, degree_cyl holds "sph,cyl". For example, "-2.00,-0.50"
                    // gives sph "-2.00" and cyl "-0.50". A value with no comma throws
                    // ArrayIndexOutOfBoundsException at [1].
                    if(goodstype ==1|| goodstype ==4 || goodstype ==5){
                        temp.put("sph",""+json.getString("degree_cyl").split(",")[0]);
                        temp.put("cyl",""+json.getString("degree_cyl").split(",")[1]);
                    }else{
                        temp.put("colorNumber",""+json.getString("colorNumber"));
                    }
                    jsonArrayTemp.put(temp);
                }
                object.put("array",jsonArrayTemp);
                arrays.put(object);
            }
        }
        rukujson.put("arrays",arrays);
        inBand(rukujson,isZerokucun);
    }

    /*
     * 按单个商品拼接入库请求
     */
    private void pingJieRukujson(Map<String, GoodsBean> goodsDbMap, Map<String, GoodsBean> goodsDbMap_bigLens, boolean isZerokucun, String clientReqId) throws JSONException { //pingJie商品

        JSONObject rukujson = new JSONObject();
        JSONArray arrays = new JSONArray();
        //把商品都汇总到这里了
        JSONArray jsonArray = new JSONArray();
        // Either map may be null. Entries from both maps are collected into one array, regular
        // goods first and then the bigLens goods.
        if(goodsDbMap != null){
            for(String item_id : goodsDbMap.keySet()){
                //在这里给 json 添加 num
                GoodsBean goodsBeanDb = goodsDbMap.get(item_id);
                // The count is put into the object returned by getJson before that object is
                // collected, so the loop below can read it as "num".
                goodsBeanDb.getJson().put("num",goodsBeanDb.getNum());
                jsonArray.put(goodsBeanDb.getJson());
            }
        }
        if(goodsDbMap_bigLens != null){
            for(String item_id : goodsDbMap_bigLens.keySet()){
                //在这里给 json 添加 num
                GoodsBean goodsBeanDb = goodsDbMap_bigLens.get(item_id);
                goodsBeanDb.getJson().put("num",goodsBeanDb.getNum());
                jsonArray.put(goodsBeanDb.getJson());
            }
        }
        // Unlike the grouped overload, each goods becomes its own entry whose "array" holds
        // exactly one line.
        for(int i = 0;i < jsonArray.length(); i++) {
            //object 整个数组
            JSONObject object = new JSONObject();

            object.put("stock_id",jsonArray.getJSONObject(i).getInt("stock_id"));
            object.put("type", jsonArray.getJSONObject(i).getInt("stock_type"));
            object.put("store_id", Application.getStoreId());
            JSONArray jsonArrayTemp = new JSONArray();

            //取出json
            JSONObject json = jsonArray.getJSONObject(i);
            JSONObject temp = new JSONObject();
            int goodstype = json.getInt("stock_type");
            if (isZerokucun) {
                temp.put("counts", "0");
            } else {
                temp.put("counts", json.getString("num"));
            }
            //当price 为0时 取原价
            if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "price", "0"))==0) {
                temp.put("price",StaticMethod.getNotEmptyKeyValue(json, "stock_price", "0"));
            } else {
                temp.put("price", StaticMethod.getNotEmptyKeyValue(json, "price", "0"));
            }
            temp.put("orderPrice", StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0"));
            if (goodstype == 1 || goodstype == 4 || goodstype == 5) {
                temp.put("sph", "" + json.getString("degree_cyl").split(",")[0]);
                temp.put("cyl", "" + json.getString("degree_cyl").split(",")[1]);
            } else if (goodstype == 6) {
                //护理液
                temp.put("caresolution_rule", StaticMethod.getNotEmptyKeyValue(json, "caresolution_rule", ""));
            } else if (goodstype == 7) {
                //配件
                temp.put("accessory_size", StaticMethod.getNotEmptyKeyValue(json, "accessory_size", ""));
            } else {
                temp.put("colorNumber", StaticMethod.getNotEmptyKeyValue(json, "colorNumber", ""));
            }
            jsonArrayTemp.put(temp);
            object.put("array", jsonArrayTemp);
            arrays.put(object);
        }
        rukujson.put("arrays",arrays);
        // The id is added only when it is non-null and non-empty.
        if (clientReqId != null && clientReqId.length() > 0) {
            rukujson.put("client_req_id", clientReqId);
        }
        inBand(rukujson,isZerokucun);
    }
    /**
     * 入库
     */
    private void inBand(JSONObject jsonObject, final boolean isZerokucun) { // 网络请求入库
    // The token is attached before the request is posted.
    RukuAuthGuard.attachToken(jsonObject);
    new DWNet().loadNetPostUS("http://api.example/android/smruku.action", new IModel.AsyncCallback() {
        @Override
        public void onSuccess(Object message) {
            try {
                JSONObject jsonObject = new JSONObject(message.toString());
                // The auth check runs first; when it returns true the callback fails with no
                // toast.
                if(RukuAuthGuard.handleNeedAuth(jsonObject)){
                    callBack.fail();
                } else if(jsonObject.getString("code").startsWith("20")){
                    if(!isZerokucun) {
                        toast(ResourcesUtils.getString(R.string.store_success));
                    }
                    callBack.success(jsonObject);
                }else{
                    callBack.fail();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.fail();
            }
        }

        @Override
        public void onError(Object message) {
            // A transport error is toasted even when isZerokucun is true.
            toast(ResourcesUtils.getString(R.string.service_error_retry));
            callBack.fail();
        }
    },jsonObject,"2");

}


    /**
     * success receives the parsed response JSON; fail carries no detail.
     */
    public interface MyRukuCallBack{
        void success(Object object);
        void fail();
    }
}
