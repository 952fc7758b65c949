/*
 * Prints goods labels after first registering a freshly generated code for every unit with the
 * server. printLabelModel stamps each GoodsBean's JSON in the two maps with its codes, batch
 * number, expiry and number_status. It then builds three lists: the beans, their JSON objects and
 * distinct "type--keyprefix" search keys. All three are reversed and handed to addUnicode, which
 * posts one batch of records and starts PrintModel only when the server answers code 201; the
 * outcome goes to the CommonCallback. The beans' JSON objects are changed in place, so the
 * caller's maps see the added keys. setTrueDegreeId separately fills degree ids into beans from a
 * server "data" array.
 */
package com.calnoto.managercloud.model.printlabel;

import android.content.Context;
import android.text.TextUtils;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.printlabel.PrintLabelContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.printutil.PrintCallBack;
import com.calnoto.managercloud.util.printutil.PrintModel;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：打印model层
 */

public class PrintLabelModel implements PrintLabelContract.IPrintLabelModel {

    /**
     * Returns a new instance on every call; the class has no fields, so instances share no state.
     */
    public static PrintLabelModel newInstance(){
        return new PrintLabelModel();
    }


    /**
     * 打印层Model,产生unicode串 打印.
     * @param context 当前上下文.
     * @param goodsMap 镜片商品 map集合,主要是多颜色数量商品参数.
     * @param addGoodsMap 镜架和隐形商品 map集合,主要是多颜色数量商品参数.
     * @param batchNo  批号.
     * @param productDate 入库日期.
     * @param expireDate 到期日期.
     * @param isquality 和产地.
     * @param againPrint 是否重复打印.
     * @param goodsInno goodsInno.
     * @param mtNo mtno.
     * @param callBack 打印成功后,上传当打印操作,回调.
     */
    @Override
    public void printLabelModel(Context context,
                                Map<String,GoodsBean> goodsMap,
                                Map<String,GoodsBean> addGoodsMap,
                                String batchNo,
                                String productDate,
                                String expireDate,
                                String isquality,
                                boolean againPrint,
                                String goodsInno,
                                String mtNo,

                                CommonCallback<Object> callBack){

        //unicode 字符串.
        String unicode;

        //商品的编号、边号之类主要参数,打印用到的是 goodsMap 中保存.
        List<String> sousuodatas = new ArrayList<>();
        // jsonObjects and goodsModels are filled in step, so index i of each refers to the same
        // bean; PrintModel receives both lists together.
        List<JSONObject> jsonObjects = new ArrayList<>();
        List<GoodsBean> goodsModels = new ArrayList<>();

        // For goodsMap entries the bean's own getNum is the label count; addGoodsMap entries first
        // have it overwritten from getCounts.
        for(GoodsBean goodsMxModel : goodsMap.values()){
            unicode = "";
            //产生 unicode 字符串用
            for(int i=0;i<goodsMxModel.getNum();i++){
                // One code per unit: the type number, then 12 random digits, then ';'. For
                // example, type 5 with num 2 gives "5dddddddddddd;5dddddddddddd;". A num of 0
                // leaves the string empty, and addUnicode then sends nothing for that bean.
                unicode += goodsMxModel.getType()+ StaticMethod.generateRandomNumber(12)+";";
            }

            //设置一些属性值
            try {
                // The JSON put here is the same object later added to jsonObjects, so the printer
                // and addUnicode both read these keys.
                goodsMxModel.getJson().put("unicodes_unicode",unicode);
                // Type 5 gets both batch keys. addUnicode reads im_product_batch_no and passes
                // batchNo when that key is not set.
                if(goodsMxModel.getType()==5){
                    goodsMxModel.getJson().put("batch_no",batchNo);
                    goodsMxModel.getJson().put("im_product_batch_no",batchNo);
                }else if(goodsMxModel.getType()==6){
                    try {
                        // The expiry string is parsed with DateUtil.sdf3 into epoch milliseconds.
                        // A ParseException is only logged, leaving im_expire_date unset so
                        // addUnicode uses the form dates instead.
                        goodsMxModel.getJson().put("im_expire_date",DateUtil.sdf3.parse(expireDate).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // number_status is 4 for a reprint and 1 otherwise; addUnicode copies it into
                    // each code record.
                    goodsMxModel.getJson().put("number_status",againPrint? 4:1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
               e.printStackTrace();
            }

            jsonObjects.add(goodsMxModel.getJson());
            goodsModels.add(goodsMxModel);
        }

        //多颜色数量保存在 addGoodsMap 集合中.
        for(GoodsBean goodsMxModel : addGoodsMap.values()){

            // The label count for these goods comes from getCounts, so both the code loop below
            // and addUnicode use that number.
            goodsMxModel.setNum(goodsMxModel.getCounts());
            unicode = "";
            //产生 unicode 字符串
            for(int i=0;i<goodsMxModel.getNum();i++){
                unicode += goodsMxModel.getType()+ StaticMethod.generateRandomNumber(12)+";";
            }
            //设置一些属性值.
            try {
                goodsMxModel.getJson().put("unicodes_unicode",unicode);
                if(goodsMxModel.getType()== 5){
                    goodsMxModel.getJson().put("batch_no",batchNo);
                    goodsMxModel.getJson().put("im_product_batch_no",batchNo);
                }else if(goodsMxModel.getType()==6){
                    try {
                        goodsMxModel.getJson().put("im_expire_date",DateUtil.sdf3.parse(expireDate).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    goodsMxModel.getJson().put("number_status",againPrint? 4:1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjects.add(goodsMxModel.getJson());
            goodsModels.add(goodsMxModel);
        }

        /**
         *  主要是 镜片,镜架,隐形三种商品填充 自身不同的属性,添加到打印的集合中,
         *  主要是打印的时候,公用的显示,但是还需要 自身属性的显示,
         * */
        for(String value : goodsMap.keySet()){
            // Only the part of the map key before the first '@' is used; a key without '@' is used
            // whole. With the bean's type it forms a search key that is added once. For example,
            // key "A12@red" on a type-5 bean gives "5--A12".
            String[] key = value.split("@");
            if(!sousuodatas.contains(goodsMap.get(value).getType()+"--"+key[0])){
                sousuodatas.add(goodsMap.get(value).getType()+"--"+key[0]);
            }
        }
        for(String value : addGoodsMap.keySet()){
            String[] key = value.split("@");
            if(!sousuodatas.contains(addGoodsMap.get(value).getType()+"--"+key[0])){
                sousuodatas.add(addGoodsMap.get(value).getType()+"--"+key[0]);
            }
        }

        //反序
        Collections.reverse(goodsModels);
        // goodsModels and jsonObjects are reversed together, so they stay index-aligned for
        // PrintModel.
        Collections.reverse(jsonObjects);
        Collections.reverse(sousuodatas);

        try {
            // The againPrint argument here is the literal false, so this path never adds the
            // ImportTable printCounts record in addUnicode. Each item's number_status above still
            // reflects againPrint.
            addUnicode(context,goodsMap,addGoodsMap,sousuodatas,goodsModels,jsonObjects,callBack,batchNo,productDate,expireDate,isquality,false,goodsInno,mtNo);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON or date-parse error while building the request reports the shengChengShiBai
            // string, and nothing is posted.
            callBack.onFail(ResourcesUtils.getString(R.string.shengChengShiBai));
        }catch (ParseException e) {
            e.printStackTrace();
            callBack.onFail(ResourcesUtils.getString(R.string.shengChengShiBai));
        }
    }


    /**
     * 根据服务器返回的 data,为每个商品设置对应的 degree_id.
     */
    public void setTrueDegreeId(JSONObject jsonObject, Map<String,GoodsBean> goodsMxModelMap) throws JSONException {
        // Each element of data is expected to be an object keyed by stock_id. Each key maps to an
        // array of one-key objects whose name is a degree_cyl value and whose value is the degree
        // id.
        JSONArray degreeId = jsonObject.getJSONArray("data");
        // Distinct key prefixes (text before '@') are collected in first-seen order, so beans are
        // processed grouped by prefix.
        List<String> keys = new ArrayList<>();
        for(String value : goodsMxModelMap.keySet()){
            String[] key = value.split("@");
            if(!keys.contains(key[0])){
                keys.add(key[0]);
            }
        }
        for(int i=0;i<keys.size();i++){
            String key = keys.get(i);
            for(String values : goodsMxModelMap.keySet()){
                String[] keyValue = values.split("@");
                if(keyValue[0].equals(key)){
                    GoodsBean model = goodsMxModelMap.get(values);
                    for(int j=0;j<degreeId.length();j++){
                        JSONObject object = degreeId.getJSONObject(j);
                        // getString throws JSONException when a bean lacks stock_id or degree_cyl,
                        // and the exception propagates to the caller.
                        if(object.has(model.getJson().getString("stock_id"))){
                            JSONArray array = object.getJSONArray(model.getJson().getString("stock_id"));
                            for(int p=0;p<array.length();p++){
                                // The bean's degree_cyl is compared with the first name of each
                                // entry. The break ends the scan of this stock array only, so a
                                // later data element with the same stock_id can overwrite the id.
                                if(model.getJson().getString("degree_cyl").equals(array.getJSONObject(p).names().getString(0))){
                                    String cylDegreeId = array.getJSONObject(p).getString(array.getJSONObject(p).names().getString(0));
                                    model.getJson().put("degree_id",cylDegreeId);
                                    model.setDegree_id(cylDegreeId);
                                    // Long.valueOf throws NumberFormatException when the id string
                                    // is not numeric.
                                    model.setNumber_id(Long.valueOf(cylDegreeId));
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
     * model 层,产生unicode串,发送到服务器,
     */
    private void addUnicode(final Context context,
                            final Map<String,GoodsBean> goodsMap,
                            final Map<String,GoodsBean> addGoodsMap,
                            final List<String> sousuodatas,
                            final List<GoodsBean> goodsModels,
                            final List<JSONObject> jsonObjects,
                            final CommonCallback<Object> callBack,
                            final String batchNo,final String productDate,final String expireDate,final String isquality,
                            final boolean againPrint,
                            final String goodsInno,
                            final String mtNo
                            )throws JSONException,ParseException{
        // Collects every record for one request. Each unit adds a code record plus a UnicodeStates
        // record, so a bean with num 3 contributes 6 entries.
        JSONArray array = new JSONArray();
        for(GoodsBean goodsMxModel : goodsModels){
            for (int i=0;i<goodsMxModel.getNum();i++){

                JSONObject object = new JSONObject();
                object.put("opt","add");
                object.put("ref","#");
                // Picks the i-th ';'-separated code. getNum must not exceed the number of codes
                // stored in unicodes_unicode, or the index runs past the split array.
                object.put("unicode_code", goodsMxModel.getJson().getString("unicodes_unicode").split(";")[i]);
                object.put("number_status", StaticMethod.getNotEmptyKeyValue(goodsMxModel.getJson(), "number_status", "1"));
                object.put("number_id", goodsMxModel.getDegree_id());
                object.put("store_id", Application.getStoreId());
                object.put("goodsType", goodsMxModel.getType());
                object.put("modelCodes", goodsMxModel.getJson().getString("model_code"));
                object.put("goods_inno",StaticMethod.getNotEmptyKeyValue(goodsMxModel.getJson(), "im_goods_inno", goodsInno));
                object.put("goods_order_price",StaticMethod.getNotEmptyKeyValue(goodsMxModel.getJson(), "im_goods_order_price", ""));
                object.put("batch_no",StaticMethod.getNotEmptyKeyValue(goodsMxModel.getJson(), "im_product_batch_no", batchNo));
                // Type 5 records go to the ContactUnicode table with extra quality, user and AO
                // fields; every other type goes to Unicode.
                if(goodsMxModel.getType()==5){
                    object.put("tb","ContactUnicode");
                    object.put("isquality",isquality);
                    object.put("user_id_u", Application.getCurrentUserId());
                    object.put("goods_AO",StaticMethod.getNotEmptyKeyValue(goodsMxModel.getJson(), "im_goods_AO", ""));
                }else {
                    object.put("tb","Unicode");
                }

                // Only types 5 and 6 carry dates. An empty productDate becomes today's date, and
                // an empty expireDate becomes the same day one calendar year ahead, via
                // setYear(getYear()+1).
                if(goodsMxModel.getType()==5||goodsMxModel.getType()==6){

                    String produceDateStr = productDate;
                    if(TextUtils.isEmpty(produceDateStr)){
                        produceDateStr = DateUtil.sdf3.format(Calendar.getInstance().getTime());
                    }
                    //到期日期为空时,默认为一年后
                    String expireDateStr = expireDate;
                    if(TextUtils.isEmpty(expireDateStr)){
                        Date date = Calendar.getInstance().getTime();
                        date.setYear(date.getYear()+1);
                        expireDateStr = DateUtil.sdf3.format(date);
                    }
                    // The form dates are turned into epoch-millisecond strings through sdf3.
                    // Per-item im_product_date and im_expire_date values, set in printLabelModel
                    // for type 6, are passed first.
                    object.put("produceDate",StaticMethod.getNotEmptyKeyValue(goodsMxModel.getJson(), "im_product_date", DateUtil.sdf3.parse(produceDateStr).getTime()+""));
                    object.put("expirationDate",StaticMethod.getNotEmptyKeyValue(goodsMxModel.getJson(), "im_expire_date", DateUtil.sdf3.parse(expireDateStr).getTime()+""));
                }

                object.put("time", Calendar.getInstance().getTime().getTime());
                array.put(object);
                // A companion UnicodeStates record for the same code, with status 1 and the bean's
                // prices.
                JSONObject object2 = new JSONObject();
                object2.put("opt","add");
                object2.put("ref","#");
                object2.put("tb","UnicodeStates");

                object2.put("goodsType", goodsMxModel.getType());
                object2.put("store_id", Application.getStoreId());
                //另一家门店的 store_id
                object2.put("storeidout","");
                object2.put("status", 1);
                object2.put("price", goodsMxModel.getPrice());
                object2.put("orderPrice", goodsMxModel.getOrderPrice());
                //存在 degree_cyl 时取 degree_wholesalePrice,否则取 stock_wholesalePrice
                if(TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(goodsMxModel.getJson(), "degree_cyl", ""))){
                    object2.put("tradePrice", goodsMxModel.getJson().getString("stock_wholesalePrice"));
                }else {
                    object2.put("tradePrice", goodsMxModel.getJson().getString("degree_wholesalePrice"));
                }
                object2.put("user_id", Application.getCurrentUserId());

                // Reads back the code just stored, so both records of a pair share one code.
                object2.put("unicode", object.getString("unicode_code"));

                object2.put("time", Calendar.getInstance().getTime().getTime());

                array.put(object2);

            }

        }

        //更新 printCounts,自增 1
        if(againPrint){
            // The update's printCounts value is the text "printCounts+1". The where clause is
            // built by joining mtNo and the store id into the string.
            JSONObject object4 = new JSONObject();
            object4.put("tb", "ImportTable");

            object4.put("opt","upt");
            object4.put("ref","#");
            JSONObject object5 = new JSONObject();
            JSONArray objectDatas = new JSONArray();
            object5.put("printCounts", "printCounts+1");
            object5.put("where","mt_No='"+mtNo+"' and "+"store_id="+Application.getStoreId());
            objectDatas.put(object5);
            object4.put("array",objectDatas);
            array.put(object4);
        }
        JSONObject object3 = new JSONObject();
        // The request body has the shape {"arrays":[...]}.
        object3.put("arrays",array);

        //上传服务器
        new DWNet().loadNetPostUS("http://api.example/android/apiBuild.do?", new IModel.AsyncCallback() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // Only code 201 counts as success; labels are printed only after the server
                    // has accepted the records.
                    if(object.getInt("code")== 201){

                        //开始打印.
                        PrintModel printModel = new PrintModel(context,goodsModels,jsonObjects);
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

                    }else {
                        callBack.onFail(ResourcesUtils.getString(R.string.shengChengShiBai));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the reply or starting the print is reported with
                    // the wangLuoChuCuo_qingChongShi string.
                    callBack.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }

            @Override
            public void onError(Object error) {
                // A transport failure reports the same string as a parse failure above.
                callBack.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
            }
        },object3,"unicode");

    }

}
