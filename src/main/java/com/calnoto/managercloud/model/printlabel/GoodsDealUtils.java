/*
 * Builds a ruku request from selected goods, posts it and reports the result through a
 * MyRukuCallBack. Each goodsruku overload stores the callback in a field, then a pingJieRukujson
 * overload flattens its input into {"arrays": [...]} and hands it to inBand to post. Each entry in
 * that array carries stock_id, type, store_id and an "array" of line items. The GoodsBean overload
 * emits one entry per bean, while the JSONArray overload emits one entry per map key with one item
 * per array element. With isqubaojiatijiao set, every count is sent as "0" and the success toast
 * is skipped.
 */
package com.calnoto.managercloud.model.printlabel;

import android.content.Context;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.common.Application;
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
    private Context context;
    /**
     * Set by each goodsruku call and read when the reply reaches inBand. A later call made before
     * that reply replaces it, so the earlier request's result goes to the newer callback.
     */
    private MyRukuCallBack myrukucallback;

    /**
     * 入库
     *
     * @param context            上下文
     * @param goodsMap           商品
     * @param addGoodsMap        商品
     * @param isqubaojiatijiao   为 true 时数量按 0 提交且不提示入库成功
     * @param myrukucallback     入库成功失败的回调参数
     */
    public void goodsruku(Context context, Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, boolean isqubaojiatijiao, MyRukuCallBack myrukucallback) {
        this.context = context;
        this.myrukucallback = myrukucallback;
        try {
            pingJieRukujson(goodsMap, addGoodsMap, isqubaojiatijiao);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only errors while building the JSON reach here; failures of the request itself are
            // reported from inBand.
            myrukucallback.fail();
        }
    }

    /**
     * 入库
     *
     * @param context        上下文
     * @param goodsBeans     商品
     * @param isqubaojiatijiao   为 true 时数量按 0 提交且不提示入库成功
     * @param myrukucallback     入库成功失败的回调参数
     */
    public void goodsruku(Context context, Map<String, JSONArray> goodsBeans, boolean isqubaojiatijiao, MyRukuCallBack myrukucallback) {
        this.context = context;
        this.myrukucallback = myrukucallback;
        try {
            pingJieRukujson(goodsBeans, isqubaojiatijiao);
        } catch (JSONException e) {
            e.printStackTrace();
            myrukucallback.fail();
        }
    }

    /**
     * 拼接入库的json
     *
     * @param goodsBeans   入库商品
     * @param isqubaojiatijiao 为 true 时数量按 0 提交
     * @throws JSONException
     */
    private void pingJieRukujson(Map<String, JSONArray> goodsBeans, boolean isqubaojiatijiao) throws JSONException {
        JSONObject inJson = new JSONObject();
        JSONArray arrys = new JSONArray();
        // An empty map skips the loop but still posts {"arrays": []}; a null map throws
        // NullPointerException here.
        if (goodsBeans.size() > 0) {
            for (String key : goodsBeans.keySet()) {
                JSONArray arry = goodsBeans.get(key);
                JSONObject inJson2 = new JSONObject();
                // stock_id and type come only from the first element of each array. An empty array
                // makes getJSONObject(0) throw, so fail() is called and nothing is sent.
                inJson2.put("stock_id", arry.getJSONObject(0).getInt("stock_id"));
                inJson2.put("type", arry.getJSONObject(0).getInt("stock_type"));
                inJson2.put("store_id", Application.getStoreId());
                JSONArray array = new JSONArray();
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject goods = arry.getJSONObject(i);
                    JSONObject object = new JSONObject();
                    // stock_type is parsed from a string here, while the other overload uses
                    // getInt. A non-numeric value throws NumberFormatException, which the
                    // JSONException catches do not handle.
                    int type = Integer.valueOf(goods.getString("stock_type"));
                    if (isqubaojiatijiao) {
                        object.put("counts", "0");
                    } else {
                        object.put("counts", goods.getString("num"));
                    }
                    // Price falls back to stock_price when the price value parses to zero. For
                    // example, price "0" with stock_price "25.5" sends "25.5", while price "12"
                    // sends "12".
                    if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(goods, "price", "0")) == 0) {
                        object.put("price", StaticMethod.getNotEmptyKeyValue(goods, "stock_price", "0"));
                    } else {
                        object.put("price", StaticMethod.getNotEmptyKeyValue(goods, "price", "0"));
                    }
                    object.put("orderPrice", StaticMethod.getNotEmptyKeyValue(goods, "orderPrice", "0"));
                    // Types 1, 4 and 5 split degree_cyl on a comma, so "-2.00,-0.50" gives sph
                    // "-2.00" and cyl "-0.50". A value without a comma throws
                    // ArrayIndexOutOfBoundsException.
                    if (type == 1 || type == 4 || type == 5) {
                        object.put("sph", "" + goods.getString("degree_cyl").split(",")[0]);
                        object.put("cyl", "" + goods.getString("degree_cyl").split(",")[1]);
                    } else {
                        object.put("colorNumber", "" + goods.getString("colorNumber"));
                    }
                    array.put(object);
                }
                inJson2.put("array", array);
                arrys.put(inJson2);
            }
        }
        inJson.put("arrays", arrys);
        inBand(inJson, isqubaojiatijiao);
    }

    /**
     * 拼接入库的JSON
     *
     * @param goodsMap       商品
     * @param addGoodsMap        商品
     * @param isqubaojiatijiao   为 true 时数量按 0 提交
     * @throws JSONException
     */
    private void pingJieRukujson(Map<String, GoodsBean> goodsMap, Map<String, GoodsBean> addGoodsMap, boolean isqubaojiatijiao) throws JSONException {
        JSONObject inJson = new JSONObject();
        JSONArray arrys = new JSONArray();
        JSONArray goodsarry = new JSONArray();

        // Either map may be null. Beans from goodsMap come first, then those from addGoodsMap,
        // each in its map's iteration order.
        if (goodsMap != null) {
            for (String key : goodsMap.keySet()) {
                GoodsBean goodsBean = goodsMap.get(key);
                int num = goodsBean.getNum();
                JSONObject goods = goodsBean.getJson();
                // The bean's count is written into its JSON as "num" so that the loop below can
                // read it back as the count.
                goods.put("num", num);
                goodsarry.put(goods);
            }
        }
        if (addGoodsMap != null) {
            for (String key : addGoodsMap.keySet()) {
                GoodsBean goodsBean = addGoodsMap.get(key);
                int num = goodsBean.getNum();
                JSONObject goods = goodsBean.getJson();
                goods.put("num", num);
                goodsarry.put(goods);
            }
        }

        // Every bean becomes its own entry with a one-item array, even when two beans share a
        // stock_id.
        for (int i = 0; i < goodsarry.length(); i++) {
            JSONObject inJson2 = new JSONObject();
            inJson2.put("stock_id", goodsarry.getJSONObject(i).getInt("stock_id"));
            inJson2.put("type", goodsarry.getJSONObject(i).getInt("stock_type"));
            inJson2.put("store_id", Application.getStoreId());
            JSONArray array = new JSONArray();
            JSONObject goods = goodsarry.getJSONObject(i);
            JSONObject object = new JSONObject();
            int type = goods.getInt("stock_type");
            // 数量
            if (isqubaojiatijiao) {
                object.put("counts", "0");
            } else {
                object.put("counts", goods.getString("num"));
            }
            // 价格
            if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(goods, "price", "0")) == 0) {
                object.put("price", StaticMethod.getNotEmptyKeyValue(goods, "stock_price", "0"));
            } else {
                object.put("price", StaticMethod.getNotEmptyKeyValue(goods, "price", "0"));
            }
            object.put("orderPrice", StaticMethod.getNotEmptyKeyValue(goods, "orderPrice", "0"));
            // Types 6 and 7 send caresolution_rule and accessory_size, and every other type sends
            // colorNumber. These three fall back to an empty string, unlike the "0" default used
            // for prices.
            if (type == 1 || type == 4 || type == 5) {
                object.put("sph", "" + goods.getString("degree_cyl").split(",")[0]);
                object.put("cyl", "" + goods.getString("degree_cyl").split(",")[1]);
            } else if (type == 6) {
                // 护理液
                object.put("caresolution_rule", StaticMethod.getNotEmptyKeyValue(goods, "caresolution_rule", ""));
            } else if (type == 7) {
                // 配件
                object.put("accessory_size", StaticMethod.getNotEmptyKeyValue(goods, "accessory_size", ""));
            } else {
                object.put("colorNumber", StaticMethod.getNotEmptyKeyValue(goods, "colorNumber", ""));
            }
            array.put(object);
            inJson2.put("array", array);
            arrys.put(inJson2);
        }
        inJson.put("arrays", arrys);
        inBand(inJson, isqubaojiatijiao);
    }

    /**
     * 入库请求
     *
     * @param inJson        入库的json
     * @param isqubaojiatijiao  为 true 时不提示入库成功
     */
    private void inBand(JSONObject inJson, final boolean isqubaojiatijiao) {
        DWNet dwNet = new DWNet();
        IModel.AsyncCallback call = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("code").startsWith("20")) {
                        if (!isqubaojiatijiao) {
                            toast(ResourcesUtils.getString(R.string.ruKuChengGong));
                        }
                        myrukucallback.success(jsonObject);
                    } else {
                        myrukucallback.fail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    myrukucallback.fail();
                }
            }

            @Override
            public void onError(Object error) {
                // This toast appears on transport errors even when isqubaojiatijiao is true.
                toast(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                myrukucallback.fail();
            }
        };
        dwNet.loadNetPostUS("http://api.example/android/apiruku.do", call, inJson, "2");
    }

    /**
     * Overrides the BaseActivity hook with false; nothing else here reads it.
     */
    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * success receives the parsed reply JSONObject. fail takes no argument, so whether the cause
     * was bad JSON, an error code or a transport failure is not passed on.
     */
    public interface MyRukuCallBack {
        void success(Object object);

        void fail();
    }

}
