/*
 * Reads, updates and looks up details for a single tb_ivtfather record. Each call builds a JSON
 * request, posts it through DWNet and turns the reply's "code" into CommonCallback results.
 * getRecordProductionModel fetches the record together with its IvtOrderDetail rows, and
 * cancelThisDanModel sends an update that sets ity_operatPerson3 to 99. targetstore reads
 * sts_remarks for a stsid. The methods share no fields, so each call stands alone, and the store
 * id comes from Application.
 */
package com.calnoto.managercloud.model.Production;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.Production.ProductionRecordContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductionRecordModel extends BaseModel implements  ProductionRecordContract.RecordProductionModel {

    public static ProductionRecordModel newInstance(){

        return new ProductionRecordModel();
    }

    @Override
    public void getRecordProductionModel(Object ity_id, final CommonCallback<Object> calllback) {
        // If building the request throws JSONException, nothing is posted and the callback is
        // never invoked.
        try {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // The first array entry names the parent table and its key column. The second adds
            // IvtOrderDetail with id ivtorderdetailid and fid ity_orderid, so the reply spans both
            // tables.
            jsonObject.put("tb", "IvtFather");
            jsonObject.put("id", "ity_id");
            array.put(jsonObject);

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("tb", "IvtOrderDetail");
            jsonObject1.put("id", "ivtorderdetailid");
            jsonObject1.put("fid", "ity_orderid");
            array.put(jsonObject1);

            params.put("array",array);
            // ity_id is appended through string concatenation, so 42 gives "where   ity_id=42".
            String strings = "where   ity_id=" + ity_id;
            params.put("where", strings);
            params.put("limit", "");
            params.put("store_id", Application.getStoreId());
            // Selecting both table wildcards returns every parent and detail column in each row.
            params.put("select", " tb_ivtfather.*,tb_ivtorderdetail.* ");
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.vendor.example/android/getList.action", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("code").equals("400")) {

                            calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        } else if (jsonObject.getString("code").equals("200")) {

                            calllback.onSuccess(jsonObject.getJSONArray("data"));
                        } else if(jsonObject.getString("code").equals("201")){
                            // Code 201 fails with R.string.zanWuShuJv. This is kept apart from the
                            // network-error text used for 400, for other codes and for unparsable
                            // replies.
                            calllback.onFail(ResourcesUtils.getString(R.string.zanWuShuJv));
                        }else {
                            calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    }
                }

                @Override
                public void onError(Object volleyError) {
                    calllback.onFail(volleyError.toString());
                }
            }, params,"Searchdanju");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void cancelThisDanModel(Object entity, final CommonCallback<Object> calllback) {
        try {
            // entity is parsed again from its toString(), so it must print as a JSON object
            // holding ity_id and an ity_operatPerson3 that reads as an integer. Otherwise the
            // outer catch takes the error, and no request is sent and no callback runs.
            JSONObject jsonObject1 = new JSONObject(entity.toString());
            JSONArray array = new JSONArray();
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("tb", "IvtFather");
            JSONObject jsonObject4 = new JSONObject();
            // The update always sets ity_operatPerson3 to 99 in the obj payload.
            jsonObject4.put("ity_operatPerson3", 99);
            jsonObject3.put("obj", jsonObject4);
            jsonObject3.put("where", "where ity_id=" + jsonObject1.getString("ity_id"));
            // The status flag depends on the record's current ity_operatPerson3: 100 or above
            // gives 0, and anything lower gives 2. So a value of 120 sends status 0, and 30 sends
            // status 2.
            if (jsonObject1.getInt("ity_operatPerson3") >= 100) {
                jsonObject3.put("status", 0);
            } else {
                jsonObject3.put("status", 2);
            }
            array.put(jsonObject3);
            JSONObject jsonObject6 = new JSONObject();
            // The IvtFather update is wrapped in a one-element "array" that forms the request
            // body.
            jsonObject6.put("array", array);

            DWNet dwNet1 = new DWNet();
            dwNet1.loadNetPostUS("http://api.vendor.example/android/updateIvt.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("code").equals("400")) {
                            calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        } else if (jsonObject.getString("code").equals("200")) {
                            calllback.onFail("");
                        } else if (jsonObject.getString("code").equals("201")) {
                            calllback.onSuccess("");
                        } else {
                            calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));

                    }
                }

                @Override
                public void onError(Object volleyError) {
                    // Transport errors here report the fixed network-error text instead of the
                    // error itself.
                    calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));

                }
            }, jsonObject6, "IvtFather");
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void targetstore(Object stsid, final CommonCallback<Object> calllback) {

        // stsid is inserted through toString without quotes, and a null stsid throws
        // NullPointerException before any request is built.
        String strings = "  SELECT sts_remarks from tb_storetostore where stsid = " + stsid.toString();
        JSONObject params = new JSONObject();
        try {
            // This lookup uses the "A10" code with the query in "accesstoken", the same carrier
            // field that getproductionModel uses with "A11".
            params.put("code", "A10");
            params.put("accesstoken", strings);
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.vendor.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        if (jsonObject.getString("code").equals("400")) {

                            calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        } else if (jsonObject.getString("code").equals("200")) {

                            // Success yields the data array of sts_remarks rows, and 201 is
                            // reported as R.string.zanWuShuJv.
                            calllback.onSuccess(jsonObject.getJSONArray("data"));
                        } else if(jsonObject.getString("code").equals("201")){

                            calllback.onFail( ResourcesUtils.getString(R.string.zanWuShuJv));
                        }else {
                            calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    }
                }

                @Override
                public void onError(Object volleyError) {
                    calllback.onFail( volleyError);
                }
            }, params, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
