/*
 * Model layer for one outbound record. It fetches the record's header and detail lines, sends a
 * cancel-style update, looks up its payments, and turns the record's goods into order-print data
 * and label-print data. Network methods build a JSON request, post it through DWNet, and map the
 * reply's "code" field onto the CommonCallback: "200", and in some methods "201", deliver the
 * "data" array, while other codes report a message string. Print paths convert each goods JSON
 * into a GoodsBean through CreateGoodsBean and hand the assembled data on to
 * OutBandSecondOrderModel or GoodsManagerModel. The class has no fields, so instances share
 * nothing and calls need no order.
 */
package com.calnoto.managercloud.model.outbound;

import android.content.Context;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.contract.outbound.OutBandRecordDetailContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutBandRecordDetailModel extends BaseModel implements OutBandRecordDetailContract.IOutBandRecordDetailModel {

    public static OutBandRecordDetailModel newInstance() {
        return new OutBandRecordDetailModel();
    }

    /**
     * Accepts either a ready JSON query or a bare record id. A JSONObject is copied and sent
     * unchanged to the union-table endpoint. Any other value is treated as an ity_id and wrapped
     * in a join request. Results arrive only through callback: "200" gives the "data" JSONArray,
     * "201" the zanWuShuJv resource text, and "400", any other code or an unparsable reply give
     * the _wangLuoChuCuo_qingChongShi_ text.
     */
    @Override
    public void getRecordDetailModel(Object jsonObject, final CommonCallback<Object> callback) {
        try {
            JSONObject jsonObject1 = null;

            String url ;
            if(jsonObject instanceof JSONObject){
                url = "http://api.store.example/android/findByUnionTable.do";
                jsonObject1 = new JSONObject(jsonObject.toString());
            }else{
                url = "http://api.store.example/android/getList.action";
                // The join spec keys IvtFather by ity_id and IvtOrderDetail by ivtorderdetailid,
                // links them through ity_orderid, and selects all columns of both tables for the
                // current store.
                jsonObject1 = new JSONObject();
                JSONArray array1 = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("tb", "IvtFather");
                object.put("id", "ity_id");
                array1.put(object);
                object = new JSONObject();
                object.put("tb", "IvtOrderDetail");
                object.put("id", "ivtorderdetailid");
                object.put("fid", "ity_orderid");
                array1.put(object);
                jsonObject1.put("array", array1);
                // The id is appended through toString with no quoting, so id 42 yields "where
                // ity_id=42".
                jsonObject1.put("where", "where   ity_id=" + jsonObject);
                jsonObject1.put("limit", "");
                jsonObject1.put("store_id", Application.getStoreId());
                jsonObject1.put("select", " tb_ivtfather.*,tb_ivtorderdetail.* ");
            }




            new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        JSONObject result = new JSONObject(data.toString());
                        if (result.getString("code").equals("200")) {
                            callback.onSuccess(result.getJSONArray("data"));
                        } else if (result.getString("code").equals("201")) {
                            callback.onFail(ResourcesUtils.getString(R.string.zanWuShuJv));
                        } else if (result.getString("code").equals("400")) {
                            callback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                        }else{
                            callback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                    }
                }

                @Override
                public void onError(Object error) {
                    // Transport errors pass on the error's own text, not the resource message.
                    callback.onFail(error.toString());
                }
            }, jsonObject1, "Searchdanju");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one update for the IvtFather row whose ity_id comes from the input, setting
     * ity_operatPerson3 to 99. The input's text must hold string-readable "ity_id" and "ity_type"
     * values.
     */
    @Override
    public void cancelThisDanModel(Object jsonObject, final CommonCallback<Object> calllback) {
        try {
            JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
            JSONArray array = new JSONArray();
            JSONObject jsonob = new JSONObject();
            jsonob.put("tb", "IvtFather");
            JSONObject whereObi = new JSONObject();
            whereObi.put("ity_operatPerson3", 99);
            jsonob.put("obj", whereObi);
            jsonob.put("where", "where ity_id=" + jsonObject1.getString("ity_id"));

            // The status is chosen from ity_type: "10" gives 0, "2" gives 1, and any other type,
            // for example "5", gives 2.
            if(jsonObject1.getString("ity_type").equals("10")){

                jsonob.put("status", 0);
            }else if(jsonObject1.getString("ity_type").equals("2")){

                jsonob.put("status", 1);
            }else{
                jsonob.put("status", 2);
            }
            array.put(jsonob);

            // The single update is wrapped as the only element of "array", so the endpoint
            // receives a list of table updates.
            JSONObject object = new JSONObject();
            object.put("array", array);
            new DWNet().loadNetPostUS("http://api.store.example/android/updateIvt.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        JSONObject result = new JSONObject(data.toString());
                        if (result.getString("code").equals("200")) {
                            calllback.onFail("");
                        } else if (result.getString("code").equals("201")) {
                            calllback.onSuccess("");
                        } else if (result.getString("code").equals("400")) {
                            //网络错误
                            calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                        }else{

                            calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                    }
                }

                @Override
                public void onError(Object error) {
                    // Transport errors here use the resource message rather than the error text
                    // that getRecordDetailModel forwards.
                    calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                }
            }, object, "IvtFather");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does no work: the input is handed straight back to onSuccess on the calling thread.
     */
    @Override
    public void rePeihuoModel(Object jsonObject, CommonCallback<Object> callback) {
        callback.onSuccess(jsonObject);
    }

    /**
     * Builds one label key per goods item, in list order, in the form type--pingming; for example,
     * type 3 with pingming "A1" gives "3--A1", and duplicate keys are kept. Items of type 1 or 5
     * are also flagged checked on the bean itself, so the caller's beans are changed.
     */
    private List<String> addGoodsKeyNames(List<GoodsBean> GoodsList) {
        List<String> goodsKeys = new ArrayList<String>();
        String keyName;
        for (int i = 0; i < GoodsList.size(); i++) {
            GoodsBean gb = GoodsList.get(i);

            if (gb.getType() != 1 && gb.getType() != 5) {
                keyName = gb.getType() + "--" + gb.getPingming();
            } else {
                gb.setChecked(true);
                keyName = gb.getType() + "--" + gb.getPingming();
            }


            goodsKeys.add(keyName);
        }
        return goodsKeys;
    }

    /**
     * Rebuilds a stored record into the JSON that printOutBandDanModel receives. jsonObject must
     * be a JSONObject with an "ivtfather" object and a "goodsarray" array. The header is edited in
     * place: it gains targetStore (blank when empty) and a targetStoreRemark copied from bossname.
     */
    @Override
    public void printDanModel(Object jsonObject, Context context, final CommonCallback<Object> calllback) {
        try {
            JSONObject jsonObject1 = ((JSONObject) jsonObject).getJSONObject("ivtfather");
            jsonObject1.put("targetStore", StaticMethod.getNotEmptyKeyValue(jsonObject1, "targetStore", ""));
            jsonObject1.put("targetStoreRemark", StaticMethod.getNotEmptyKeyValue(jsonObject1, "bossname", ""));
            //获取商品list
            final JSONArray goodsArray = ((JSONObject) jsonObject).getJSONArray("goodsarray");
            JSONObject makeUpJson = new JSONObject();
            makeUpJson.put("ivtfather", jsonObject1);
            JSONArray detailArray = new JSONArray();
            List<JSONObject> groupArrays = new ArrayList<JSONObject>();
            // Goods are grouped by model_code. Each group object names its model under
            // "model_code" and keeps its rows in an array stored under that model value, which the
            // next two lines read back.
            groupArrays.addAll(ChaiFenx.groupByFileds(goodsArray, "model_code", ",", ""));
            for (int i = 0; i < groupArrays.size(); i++) {
                String model = groupArrays.get(i).getString("model_code");
                JSONArray jsonArray = groupArrays.get(i).getJSONArray(model);
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Rows without goodsCounts are left out of the print detail entirely.
                    if (!jsonArray.getJSONObject(j).has("goodsCounts")) {
                        continue;
                    }
                    // number is taken from goodsCounts, and ityd_tuiwei is built from it; for
                    // example, goodsCounts "3" gives number "3" and ityd_tuiwei "3-0-0".
                    // stock_type then selects how CreateGoodsBean parses the row.
                    jsonArray.getJSONObject(j).put("number", jsonArray.getJSONObject(j).getString("goodsCounts"));
                    jsonArray.getJSONObject(j).put("ityd_tuiwei", jsonArray.getJSONObject(j).getString("number") + "-0-0");
                    int type = jsonArray.getJSONObject(j).getInt("stock_type");

                    GoodsBean goodsBean = CreateGoodsBean.parseData(jsonArray.getJSONObject(j), type  ,context);
                    // The price comes from goods_danjia and is set before parseGoodsJSON, so the
                    // serialized line carries it. The model and the jobber name are then added as
                    // extra fields.
                    goodsBean.setPrice(jsonArray.getJSONObject(j).getDouble("goods_danjia"));
                    JSONObject paramJson = (JSONObject) GoodsManagerModel.parseGoodsJSON(goodsBean);
                    paramJson.put("goodsModel", goodsBean.getModel());
                    paramJson.put("goodsColorNumberOrDegree", goodsBean.getJobberNamer());
                    detailArray.put(paramJson);
                }

            }


            makeUpJson.put("detail", detailArray);
            // Both of these lists are sent empty; only the header and the detail carry data.
            makeUpJson.put("paymathod", new JSONArray());
            makeUpJson.put("array", new JSONArray());
            // With more than 15 detail lines the user is asked whether to print detailed goods
            // information: confirming passes true and declining passes false. With 15 or fewer
            // lines, true is passed without asking. In the dialog case calllback is reached only
            // after the user answers.
            if (makeUpJson.getJSONArray("detail").length() > 15) {
                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.showHangDialog("是否打印详细商品信息？", context, new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        OutBandSecondOrderModel.newInstance().printOutBandDanModel(makeUpJson, true, calllback);
                    }

                    @Override
                    public void onFail(Object data) {
                        OutBandSecondOrderModel.newInstance().printOutBandDanModel(makeUpJson, false, calllback);
                    }
                });
            } else {
                OutBandSecondOrderModel.newInstance().printOutBandDanModel(makeUpJson, true, calllback);
            }


        } catch (JSONException e) {
            // A missing key or a wrongly typed value anywhere above ends with the network error
            // text.
            e.printStackTrace();
            calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
        }
    }

    @Override
    public void goodsOutBandModel(Object jsonObject, CommonCallback<Object> callback) {
        callback.onSuccess(jsonObject);
    }

    @Override
    public void printLabelModel(Object jsonObject, Context context, final CommonCallback<Object> callback) {
        try {

            JSONObject paramJson = new JSONObject(jsonObject.toString());
            JSONArray goodsArray = paramJson.getJSONArray("goodsMsg");
            JSONObject fatherObject = paramJson.getJSONObject("fatherjson");
            List<GoodsBean> goodsBeanList = new ArrayList<>();
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject goodsJSON = goodsArray.getJSONObject(i);
                GoodsBean bean = CreateGoodsBean.parseData(goodsJSON, goodsJSON.getInt("goodsType") , context);
                bean.setNum(goodsJSON.getInt("goodsCounts"));
                goodsBeanList.add(bean);
            }
            // An empty goodsMsg ends with a fixed failure message. Otherwise the first item's type
            // decides the label mode for the whole list; for example, a list starting with a
            // type-5 item takes the type-5 path even if later items differ.
            if (goodsBeanList.size() > 0) {
                List<String> label = addGoodsKeyNames(goodsBeanList);
                goodsprintlabel(goodsBeanList, label, context, callback, goodsBeanList.get(0).getType(), fatherObject.getString("mt_NO"));
            } else {
                callback.onFail("生成失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Map addGoodsToLocalClassData(List<GoodsBean> GoodsList) {
        Map<String, GoodsBean> goodsData = new LinkedHashMap<String, GoodsBean>();
        String keyName;
        for (int i = 0; i < GoodsList.size(); i++) {
            GoodsBean gb = GoodsList.get(i);

            if (gb.getType() != 1 && gb.getType() != 5) {
                keyName = gb.getPingming() + "@" + gb.getDegree_id();
            } else {
                gb.setChecked(true);
                keyName = gb.getPingming() + "@" + gb.getJobberNamer();
            }


            goodsData.put(keyName, gb);
        }
        return goodsData;
    }

    /**
     * Forwards the goods, their keys and the order number to GoodsManagerModel.printLabelModel2.
     * An empty list only shows the _shuLiangBuNengWeiKong_ toast and never calls callback. Type 5
     * differs from every other type only in passing "1" as the seventh argument instead of an
     * empty string.
     */
    private void goodsprintlabel(List<GoodsBean> goodsList, List<String> goodsKey, Context context, final CommonCallback<Object> callback, int type, String orderNo) {
        if (goodsList.size() == 0) {
            BaseActivity.toast(ResourcesUtils.getString(R.string._shuLiangBuNengWeiKong_));
        } else {
            //打印调样签
             if (type != 5) {
                GoodsManagerModel.newInstance().printLabelModel2(context, goodsList, goodsKey, "", "", "", "", false, "", orderNo, callback);
            } else {

                GoodsManagerModel.newInstance().printLabelModel2(context, goodsList, goodsKey, "", "", "", "1", false, "", orderNo, callback);
            }


        }
    }
    
    /**
     * Fetches one record's rows from table PayMathod through the generic query API with code "A6",
     * newest payM_time first; for example, ity_id 7 gives "where ity_id= 7 order by payM_time
     * desc". "200" and "201" both deliver the "data" array. "400", or a reply without "data",
     * gives the network error text, and any other code gives an empty message.
     */
    @Override
    public void searchPayWay(Object ity_id, final CommonCallback<Object> calllback) {
        JSONObject object = new JSONObject();
        try {
            object.put("tb_name", "PayMathod");
            object.put("whereString", "where ity_id= " + ity_id.toString() + " order by payM_time desc");
            object.put("code", "A6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.store.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject result = new JSONObject(data.toString());
                    if (result.getString("code").equals("200")) {
                        calllback.onSuccess(result.getJSONArray("data"));
                    } else if (result.getString("code").equals("201")) {
                        calllback.onSuccess(result.getJSONArray("data"));
                    } else if (result.getString("code").equals("400")) {
                        calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                    } else {
                        calllback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    calllback.onFail(ResourcesUtils.getString(R.string._wangLuoChuCuo_qingChongShi_));
                }
            }

            @Override
            public void onError(Object error) {
                calllback.onFail(error.toString());
            }
        }, object, Integer.valueOf(2));
    }

    @Override
    public void payOtherMoneyModel(Object jsonObject, CommonCallback<Object> callback) {

    }


}
