/*
 * Serves a record detail screen with server calls that each report through a CommonCallback:
 * loading a record with its detail rows, looking up a store's name, pushing an approval notice and
 * cancelling a record. Each call builds a JSON body, posts it with DWNet, and maps the reply's
 * code field to onSuccess or onFail. Code 400 and unrecognised codes mostly become the
 * wangLuoChuCuo_qingChongShi string. Two methods make no request and hand their argument straight
 * back. The methods share no fields, so they can be called in any order.
 */
package com.calnoto.managercloud.model.sale;

import android.content.Context;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.DiaoboRecordDetailContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaoboRecordDetailModel extends BaseModel implements DiaoboRecordDetailContract.IDiaoboRecordDetailModel{
    public static DiaoboRecordDetailModel newInstance() {

        return new DiaoboRecordDetailModel();
    }
    @Override
    public void printDanModel(Object o, Context context, CommonCallback<Object> calllback) {

    }

    @Override
    public void getRecordDetailModel(Object o, final CommonCallback<Object> calllback) {
        try {
            // The body's array names IvtFather (id column ity_id) first, then IvtOrderDetail (id
            // column ivtorderdetailid, fid ity_orderid), and the select text takes all columns of
            // both tables.
            JSONObject jsonObject = new JSONObject();
            String path ="http://api.shop.example/android/getList.action";
            JSONArray jSONArray = new JSONArray();
            JSONObject jsonObject_ivtorder = new JSONObject();
            jsonObject_ivtorder.put("tb", "IvtFather");
            jsonObject_ivtorder.put("id", "ity_id");
            jSONArray.put(jsonObject_ivtorder);
            JSONObject jsonObject_cop = new JSONObject();
            jsonObject_cop.put("tb", "IvtOrderDetail");
            jsonObject_cop.put("id", "ivtorderdetailid");
            jsonObject_cop.put("fid", "ity_orderid");
            jSONArray.put(jsonObject_cop);
            jsonObject.put("array", jSONArray);
            // The filter is built from o's string form, so o must be the record's ity_id; for
            // example, 15 gives "where   ity_id=15". The limit is left empty and the store id
            // comes from Application.
            jsonObject.put("where","where   ity_id="+ o);
            jsonObject.put("limit", "");
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("select", " tb_ivtfather.*,tb_ivtorderdetail.* ");
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS(path, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(o.toString());
                            if (jsonObject.getString("code").equals("400")){
                                calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                            }else if (jsonObject.getString("code").equals("200")) {
                                calllback.onSuccess(jsonObject.getJSONArray("data"));

                            } else if (jsonObject.getString("code").equals("201")) {
                               calllback.onFail(ResourcesUtils.getString(R.string.zanWuShuJv));
                            } else {
                                calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                }

                @Override
                public void onError(Object o) {

                    calllback.onFail(o.toString());
                }
            }, jsonObject,"Searchdanju");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * No request is made: the argument becomes the success value at once, as it does in
     * rePeihuoModel.
     */
    @Override
    public void goodsDiaoboModel(Object o, CommonCallback<Object> calllback) {

        calllback.onSuccess(o);
    }

    @Override
    public void targetstore(Object jsondao, final CommonCallback<Object> calllback) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The query text for the store's name is sent in the accesstoken field under code A10,
            // with jsondao's string form used as the store id.
            jsonObject.put("code", "A10");

            jsonObject.put("accesstoken", " SELECT store_name from tb_store where store_id = "+ jsondao.toString());
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.shop.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        if (jsonObject.getString("code").equals("400")){
                            calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }else if (jsonObject.getString("code").equals("200")) {
                            calllback.onSuccess(jsonObject.getJSONArray("data"));
                        } else if (jsonObject.getString("code").equals("201")) {
                            calllback.onFail( ResourcesUtils.getString(R.string.zanWuShuJv));
                        } else {
                            calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object o) {
                    // Unlike the other error handlers in this class, this one passes on the raw
                    // error object rather than its string form.
                    calllback.onFail(o);
                }
            }, jsonObject, Integer.valueOf(2));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendTuiWeChatModel(final String o, final CommonCallback<Object> calllback) {

        try {
            String push_path = "http://api.shop.example/android/push/shenheUser";
            JSONObject object1 = new JSONObject();
            // The notice payload takes its store and pad ids from the Application's current store,
            // sets type to 3, puts the record id o in taking_id, and uses fixed content text.
            object1.put("store_id", Application.getStoreId());
            object1.put("pad_id", Application.getStore().getPad_id());
            object1.put("type", 3);
            object1.put("taking_id",o);
            object1.put("content","出库退/调拨审核");
            DWNet dwNet1 = new DWNet();
            // This call is posted with loadNetPostUSNew and tag 2, unlike the other calls in this
            // class.
            dwNet1.loadNetPostUSNew(push_path, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (o != null) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(o.toString());
                            // Both outcomes go to onSuccess: _yiFaSongShenHeTongZhi_ for code 200
                            // and shenQingShiBai otherwise, so callers tell them apart by the
                            // message. A null reply makes no callback.
                            if (DWNet.parseCode(jsonObject1) == 200) {
                                calllback.onSuccess(ResourcesUtils.getString(R.string._yiFaSongShenHeTongZhi_));
                            } else {
                                calllback.onSuccess(ResourcesUtils.getString(R.string.shenQingShiBai));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(Object o) {
                    // Transport errors drop the error object and report the generic
                    // wangLuoChuCuo_qingChongShi string.
                    calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }, object1, 2);
        }catch (JSONException e) {
        e.printStackTrace();
    }
    }


    @Override
    public void cancelThisDanModel(Object stockID, final CommonCallback<Object> calllback) {
        try {
            // stockID must be JSON text holding ity_id and an integer ity_operatPerson3. If either
            // is missing, the getter throws and the outer catch only prints it.
            final JSONObject jsonObject2 = new JSONObject(stockID.toString());
            String pathUrl ="http://api.shop.example/android/updateIvt.do";
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tb", "IvtFather");
            JSONObject obj= new JSONObject();
            // The update sets ity_operatPerson3 to 99 on the IvtFather row selected by ity_id.
            obj.put("ity_operatPerson3", 99);
            jsonObject.put("obj", obj);
            jsonObject.put("where", "where ity_id="+jsonObject2.getString("ity_id"));
            // The status sent depends on the current ity_operatPerson3: for example, 120 gives
            // status 0, while 50 or 99 gives status 2.
            if (jsonObject2.getInt("ity_operatPerson3")>=100) {
                jsonObject.put("status", 0);
            }else {
                jsonObject.put("status", 2);
            }
            jsonArray.put(jsonObject);
            // The variable is reused for the outer body {"array":[update]}, so after this line the
            // update object is reachable only through the array.
            jsonObject = new JSONObject();
            jsonObject.put("array", jsonArray);
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS(pathUrl, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject object = new JSONObject(o.toString());
                        if (object.getString("code").equals("400")){
                            calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }else if (object.getString("code").equals("200")){
                            calllback.onFail("");
                        }else if (object.getString("code").equals("201")) {
                            calllback.onSuccess("");
                        }else {
                            calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    }
                }

                @Override
                public void onError(Object o) {
                    calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));

                }
            }, jsonObject, "IvtFather");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }
    @Override
    public void rePeihuoModel(Object o, CommonCallback<Object> calllback) {
        calllback.onSuccess(o);

    }
}
