/*
 * Loads a store-friend record and a paged list of type-17 tb_ivtfather rows for the current store,
 * each by posting JSON through DWNet. getFriendmodel returns only the first element of the reply's
 * data array, while getproductionModel hands back the whole reply as a string. Both read the
 * current store from Application. getproductionModel also reports some outcomes straight to the
 * ProductionActivity passed as its context instead of through the callback.
 */
package com.calnoto.managercloud.model.Production;

import android.content.Context;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.Production.ProductionContract;
import com.calnoto.managercloud.ui.production.ProductionActivity;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductionModel extends BaseModel implements ProductionContract.IProductionModel {

    private JSONArray mFriendJsonArray;

    public static ProductionModel newInstance() {
        return new ProductionModel();
    }

    @Override
    public void getFriendmodel(Context context, String store_id, final CommonCallback<Object> callback) {
        String urlString = "http://api.vendor.example/android/findStoreFriend.do";
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("store_id", store_id);
            // When the current store's zd_id is null, store_id is sent in its place.
            jsonObject2.put("zd_id", Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : store_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS(urlString, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    } else if (jsonObject.getString("code").equals("200")) {
                        // Only the first row is used; an empty data array makes getJSONObject(0)
                        // throw, which is caught and reported as a failure.
                        JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
                        callback.onSuccess(jsonObject1);
                    } else {
                        // Codes other than 200 and 400 fail with an empty message.
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                }
            }

            @Override
            public void onError(Object volleyError) {
                callback.onFail(volleyError.toString());
            }
        }, jsonObject2, 2);
    }

    /**
     * sqlOperatPerson3 and sqlStsid are spliced into the query verbatim after the store filter, so
     * each must be empty or a complete fragment that begins with its own connective such as "and".
     * This method wraps the two times in single quotes itself.
     */
    @Override
    public void getproductionModel(final Context context, String sqlOperatPerson3, String sqlStsid, String sqlBegainTime, String sqlEndTime, int page, int pageCount, final CommonCallback<Object> callback) {
        // Rows match when Application.getStoreId() equals either a.store_id or a.ity_targetid, and
        // they are sorted with the newest ity_date first. The limit gives the offset and then the
        // count, with a zero-based page: page 2 and pageCount 20 give "limit 40,20".
        String sourceMsg = "SELECT ity_stsid,a.ity_operatTime3,a.ity_glassesNum, a.ity_operatPerson1 AS counts, a.ity_source, a.ity_paidPrice AS price , "
                + "a.ity_unpaidPrice, a.ity_date, a.ity_Number, a.ity_id, a.ity_operatPerson3 ,a.ity_sjtime,a.ity_tel,a.ity_logNumber,a.ity_address,a.ity_operatPerson1,"
                + "d.user_realname, c.store_name, c.store_id, f.sts_remarks, e.store_name AS store_name1 , g.store_name AS store_name2 FROM tb_ivtfather a LEFT JOIN tb_store c ON "
                + "a.store_id = c.store_id LEFT JOIN tb_user d ON a.ity_operatPersonId = d.user_id LEFT JOIN tb_storetostore f ON a.ity_stsid = f.stsid LEFT JOIN tb_store e "
                + "ON e.store_id = f.storeidcreate LEFT JOIN tb_store g ON g.store_id = f.storeidtarget WHERE ity_type = 17 and (a.store_id =" + Application.getStoreId()
                + " or a.ity_targetid =" + Application.getStoreId() + ") " + sqlOperatPerson3 + " " + sqlStsid + " and a.ity_date between" + "'" + sqlBegainTime
                + "'" + "and" + "'" + sqlEndTime + "'" + "order By ity_date desc limit " + page * pageCount + "," + pageCount;
        String urlString = "http://api.vendor.example/jly5.0/common/api.do?";
        JSONObject jsonObject2 = new JSONObject();
        try {
            // The query text travels in the "accesstoken" field, together with the "A11" code.
            jsonObject2.put("accesstoken", sourceMsg);
            jsonObject2.put("code", "A11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS(urlString, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    } else if (jsonObject.getString("code").equals("200")) {
                        // On success the whole reply is passed back as a JSON string, so the
                        // caller has to parse it again.
                        callback.onSuccess(jsonObject.toString());
                    }else {
                        // Other codes bypass the callback and go straight to the activity. The
                        // context must therefore be a ProductionActivity, or the cast throws
                        // ClassCastException.
                        showNoMoreError();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed also goes to the activity, and the callback is
                    // never told.
                    showNetworkError();
                    e.printStackTrace();
                }
            }

            private void showNetworkError() {
                ((ProductionActivity) context).showNetworkError();
            }
            private void showNoMoreError(){
                ((ProductionActivity) context).showNoMoreError();
            }

            @Override
            public void onError(Object volleyError) {
                // Transport errors, unlike the cases above, go through the callback.
                callback.onFail(volleyError.toString());
            }
        }, jsonObject2, 2);
    }
}
