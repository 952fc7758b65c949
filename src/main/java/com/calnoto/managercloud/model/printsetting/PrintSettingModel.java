/*
 * Backs the label-paper settings screen with two network calls and one local test print.
 * setPrintPaperSizeModel and upPrintPaperSizeModel build the same request: the store's pad id plus
 * an obj holding the current setting's st_id and one key/value pair. Both post it to the same
 * endpoint and map the reply code to the callback. printTestModel builds a single GoodsBean from
 * the given JSON, with placeholder codes instead of generated ones. It prints that bean through
 * PrintModel at the requested paper size, with no server call.
 */
package com.calnoto.managercloud.model.printsetting;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.bean.PrintPaperSizeSetting;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.printsetting.PrintSettingContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.printutil.PrintCallBack;
import com.calnoto.managercloud.util.printutil.PrintModel;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：打印纸的信息设置中心,Model层.
 */
public class PrintSettingModel extends BaseModel implements PrintSettingContract.IPrintSettingModel{

    /**
     * Returns a new instance on every call.
     */
    public static PrintSettingModel newInstance(){
        return new PrintSettingModel();
    }


    /**
     * 请求网络,设置 数据 到打印纸大小设置中心.
     * @param key  标签大小中心 主配置 key.
     * @param value 主配置,值.
     * @param callBack 回调方法
     * **/
    @Override
    public void setPrintPaperSizeModel(String key, String value, final CommonCallback<Object> callBack) {
        // A JSONException while building params is only logged, and the request is still posted
        // with whatever params holds.
        JSONObject params = new JSONObject();
        try {
            PrintPaperSizeSetting setting =  Application.getPaperSizeSetting();
            // st_id from Application's current PrintPaperSizeSetting picks the setting record;
            // only the one key passed in is sent with it.
            params.put("padid", Application.getStore().getPad_id());
            JSONObject obj = new JSONObject();
            obj.put("st_id",setting.getSt_id());
            obj.put(key, value);
            params.put("obj",obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       new DWNet().loadNetPostUS("http://api.example/android/findsetting.do", new IModel.AsyncCallback() {
           @Override
           public void onSuccess(Object result) {
               try {
                   JSONObject object = new JSONObject(result.toString());
                   // Codes are compared as strings. 201 and 400 call onFail, and 200 calls
                   // onSuccess; any other code calls neither.
                   if(object.getString("code").equals("201")){
                       callBack.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                   }else if(object.getString("code").equals("200")){

                       // onSuccess receives the first object of data. An empty or missing data
                       // array throws JSONException, which reports the
                       // shuJvQingQiuChuCuo_qingChongShi_ string.
                       callBack.onSuccess(object.getJSONArray("data").getJSONObject(0));

                   }else if(object.getString("code").equals("400")){
                       callBack.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));

                   }
               } catch (JSONException e) {
                   e.printStackTrace();
                   callBack.onFail(ResourcesUtils.getString(R.string.shuJvQingQiuChuCuo_qingChongShi_));
               }
           }

           @Override
           public void onError(Object error) {
               callBack.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));
           }
       }, params, 2);
    }


    /**
     * 描述：此方法只供 测试打印时调用..
     * @param context 当前操作者上下文.
     * @param paperSize 打印纸大小,传给打印
     * @param goodsJson 所打印商品的 json 数据
     * @param callBack 打印回调
     **/
    @Override
    public void printTestModel(Context context, final String paperSize, JSONObject goodsJson, final CommonCallback<Object> callBack) {


        List<String> sousuodatas = new ArrayList<>();
        List<JSONObject> jsonObjects = new ArrayList<>();
        List<GoodsBean> goodsModels = new ArrayList<>();
        try {
            // fastjson maps the JSON fields onto GoodsBean. num, type, pingming and the JSON
            // itself are then set from goodsCounts, goodsType and goods_pinming.
            GoodsBean mxModel = JSON.parseObject(goodsJson.toString(),GoodsBean.class);
            //传进来的所打印商品个数.
            mxModel.setNum(goodsJson.getInt("goodsCounts"));
            mxModel.setType(goodsJson.getInt("goodsType"));
            mxModel.setPingming(goodsJson.getString("goods_pinming"));
            mxModel.setJson(goodsJson);
            String unicode = "";
            for (int i = 0; i < mxModel.getNum(); i++) {
                // The daYinCeShi resource string is appended once per copy in place of generated
                // codes; no code is registered with the server.
                unicode += ResourcesUtils.getString(R.string.daYinCeShi);
            }
            mxModel.getJson().put("unicodes_unicode",unicode);
            String unicodes = goodsJson.getString("unicodes");
            mxModel.getJson().put("unicodes",unicodes);
            // These are the same type-5 and type-6 keys that the real label path sets, so
            // PrintModel reads the test bean the same way.
            if(5==goodsJson.getInt("goodsType")){
                mxModel.getJson().put("batch_no",StaticMethod.getNotEmptyKeyValue(goodsJson, "product_batch_no", ""));
                mxModel.getJson().put("im_product_batch_no",StaticMethod.getNotEmptyKeyValue(goodsJson, "product_batch_no", ""));
            }else if(6==goodsJson.getInt("goodsType")){
                mxModel.getJson().put("im_expire_date",StaticMethod.getNotEmptyKeyValue(goodsJson, "expire_date", ""));
            }
            mxModel.getJson().put("number_status",1);
            jsonObjects.add(mxModel.getJson());
            goodsModels.add(mxModel);
            // Here the search key uses goods_pinming instead of a map-key prefix. With a single
            // bean the contains check always passes.
            if (!sousuodatas.contains(goodsJson.getInt("goodsType")+"--"+goodsJson.getString("goods_pinming"))) {
                sousuodatas.add(goodsJson.getInt("goodsType")+"--"+goodsJson.getString("goods_pinming"));
            }


            //开始打印
            PrintModel printModel = new PrintModel(context,goodsModels,jsonObjects,paperSize);
            printModel.setSousuodatas(sousuodatas);
            printModel.print(new PrintCallBack() {

                @Override
                public void printSuccess() {
                    callBack.onSuccess("");
                }

                @Override
                public void printFail() {
                    callBack.onFail(ResourcesUtils.getString(R.string.shengChengShiBai));
                }
            });

        } catch (JSONException e) {
            // A JSON error, such as a missing goodsCounts or goodsType, is only logged, and
            // neither callback runs.
            e.printStackTrace();
        }

    }


    /**
     * 描述：需要上传的字段 和 vlaue 值.
     * @param key  需要上传的字段
     * @param value 以及字段对应的值.
     * @param goodsType 商品类型,不上传.
     * @param callBack 上传成功后回调.
     */
    @Override
    public void upPrintPaperSizeModel(String key, String value, String goodsType, final CommonCallback<Object> callBack) {
        // Builds the same request as setPrintPaperSizeModel; goodsType is not added to it.
        JSONObject params = new JSONObject();
        try {
            PrintPaperSizeSetting setting =  Application.getPaperSizeSetting();
            params.put("padid", Application.getStore().getPad_id());
            JSONObject obj = new JSONObject();
            obj.put("st_id",setting.getSt_id());
            obj.put(key, value);
            params.put("obj",obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/findsetting.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());

                    // The reply handling matches setPrintPaperSizeModel: 200 passes data[0], 201
                    // and 400 fail, and other codes call nothing.
                    if(object.getString("code").equals("201")){
                        callBack.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                    }else if(object.getString("code").equals("200")){

                        callBack.onSuccess(object.getJSONArray("data").getJSONObject(0));

                    }else if(object.getString("code").equals("400")){
                        callBack.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFail(ResourcesUtils.getString(R.string.shuJvQingQiuChuCuo_qingChongShi_));
                }
            }

            @Override
            public void onError(Object error) {
                callBack.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));
            }
        }, params, 2);

    }

}
