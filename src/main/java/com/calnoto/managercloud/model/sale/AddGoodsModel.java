/*
 * Sends a new goods series to the server and turns the reply into either a success value or a
 * user-facing failure message on the CommonCallback. The request body is a JSON copy of the
 * caller's object, posted with the tag AddGoodsSerise, and the reply's code field picks the
 * outcome. For code 201 the result is built from the caller's own first Sheet1 row plus stock
 * fields taken from the reply.
 */
package com.calnoto.managercloud.model.sale;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.contract.sale.AddGoodsContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsModel  extends BaseModel implements AddGoodsContract.IAddGoodsModel{
    public static AddGoodsModel newInstance() {

        return new AddGoodsModel();
    }

    @Override
    public void tuiSongBossModel(Object obj, final CommonCallback<Object> calllback) {

    }

    @Override
    public void addGoodsSerisesModel(Object jsonObject, final CommonCallback<Object> calllback) {
        try {
            // The input is copied into a JSON object through its string form; malformed input only
            // prints the stack trace here.
            final JSONObject obj = new JSONObject(jsonObject.toString());
            String path ="http://api.shop.example/jly5.0/web/api_addgoods.do?";
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS(path, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = new JSONObject(o.toString());
                        if (jsonObject1.getString("code").equals("400")){
                            calllback.onFail( ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }else if (!jsonObject1.getString("code").equals("200")) {
                            if (jsonObject1.getString("code").equals("201")) {
                                // For code 201 the row is parsed again from the method argument,
                                // so the object already posted is left unchanged. For example,
                                // reply data [{"stock_id":"S1","type":"2"}] adds stock_id S1 and
                                // stock_type 2 to the first Sheet1 row, and that row becomes the
                                // success value.
                                JSONObject  obj1 = new JSONObject(jsonObject.toString()).getJSONArray("Sheet1").getJSONObject(0);
                                JSONObject obj2 = jsonObject1.getJSONArray("data").getJSONObject(0);
                                obj1.put("stock_id",obj2.getString("stock_id"));
                                obj1.put("stock_type",obj2.getString("type"));

                                calllback.onSuccess(obj1);


                            } else {
                                calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                            }
                        } else {
                            calllback.onSuccess(jsonObject1);
                        }
                    } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks code, data or Sheet1 where
                            // they are read, ends here as the same wangLuoChuCuo_qingChongShi
                            // failure.
                            e.printStackTrace();
                            calllback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        }



                }
                @Override
                public void onError(Object o) {

                    calllback.onFail(o.toString());

                }
            },obj,"AddGoodsSerise" );


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



}
