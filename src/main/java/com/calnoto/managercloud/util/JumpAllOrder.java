/*
 * Looks up one sale record on the server and opens SaleDetailView for it, keyed by glasses number,
 * by the uuid after '?' in a scanned string, by sale number, or by numeric id. Each lookup builds
 * a JSON body with the store id, ity_type 1 and a textual where clause, then posts it through
 * DWNet to the same inventory query endpoint with tag "2". On code "200" the first row of "data"
 * is passed as the "saleInfo" extra. JumpSaleMatching takes two steps: it first asks a generic
 * query endpoint for the row's sale number, then hands that to JumpSaleAndCheck. Results arrive
 * only in callbacks, and any other code or a network error leaves the screen unchanged.
 */
package com.calnoto.managercloud.util;

import android.content.Context;
import android.content.Intent;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.SaleDetailView;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpAllOrder {
    /**
     * Used both to build DWNet and to start the detail activity, and held for the object's
     * lifetime so the callbacks can still reach it after the request returns.
     */
    private Context context;

    public JumpAllOrder(Context context){
        this.context = context;
    }

    /**
     * Escapes a value for use inside single quotes in the where clause: each backslash is doubled
     * first, then each single quote, so O'Neil becomes O''Neil. Doubling backslashes first means
     * the quote escapes added afterwards are not touched again. Null yields the text null, which
     * the callers wrap in quotes, giving 'null'.
     */
    private static String quoteValue(String value) {
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Finds the sale whose ity_glassesNum1 equals the given value among ity_type 1, 3 or 4 and
     * opens its detail screen.
     */
    public void JumpSaleDetail(String ity_glassesnum1){
        final JSONObject params = new JSONObject();
        try {
            params.put("store_id", Application.getStoreId());
            params.put("ity_type",1);
            // The clause goes to the server as text; the value sits between single quotes, so it
            // is passed through quoteValue first.
            params.put("wherestr"," ity_type in (1,3,4) and ity_glassesNum1 = '" + quoteValue(ity_glassesnum1) + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet(context).loadNetPostUS("http://api.example/android/findIvt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // A missing code or data key, or an empty data array, throws JSONException,
                    // which is printed, and no screen opens.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first row is shown, even if the clause matches several.
                        String saleInfo = jsonArray.getJSONObject(0).toString();
                        Intent intent = new Intent(context, SaleDetailView.class);
                        intent.putExtra("saleInfo",saleInfo);
                        // Android requires NEW_TASK when an activity is started from a context
                        // that is not an Activity, which the held context may be.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if(jsonObject.getString("code").equals("201")){
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure gives the user no feedback and opens nothing.
            @Override
            public void onError(Object data) {
            }
        },params,"2");
    }


    /**
     * Opens the sale identified by a uuid embedded in a scanned or passed-in string, using the
     * same query and result handling as JumpSaleDetail.
     */
    public void JumpTuiWei(String result){
        // Keeps the text after the first '?': "x?ab12" gives "ab12". With no '?', indexOf gives
        // -1, so substring(0) keeps the whole string.
        String ity_uuid = result.substring(result.indexOf("?")+1);
        final JSONObject params = new JSONObject();
        try {
            params.put("store_id", Application.getStoreId());
            params.put("ity_type",1);
            params.put("wherestr"," ity_type in (1,3,4) and ity_uuid = '" + quoteValue(ity_uuid) + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet(context).loadNetPostUS("http://api.example/android/findIvt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String saleInfo = jsonArray.getJSONObject(0).toString();
                        Intent intent = new Intent(context, SaleDetailView.class);
                        intent.putExtra("saleInfo",saleInfo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if(jsonObject.getString("code").equals("201")){
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {
            }
        },params,"2");
    }

    /**
     * 配镜
     */
    public void JumpSaleMatching(String result) {
        try {
            // The uuid is extracted exactly as in JumpTuiWei. The body here is code "A10" plus a
            // SELECT statement in the accesstoken field, sent to a different endpoint with tag
            // loadAllRecordAuto.
            String ity_uuid = result.substring(result.indexOf("?") + 1);
            final JSONObject accesstoken = new JSONObject();
            accesstoken.put("code","A10");
            accesstoken.put("accesstoken"," SELECT tb_ivtfather.ity_saleNum FROM tb_ivtfather where ity_uuid = '" + quoteValue(ity_uuid) + "'");

            // This DWNet is built without the context, unlike the other lookups.
            new DWNet().loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data.toString());
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Reads ity_saleNum from the first returned row and chains into
                            // JumpSaleAndCheck, so the detail screen opens only after both
                            // requests succeed.
                            String saleNum = jsonArray.getJSONObject(0).getString("ity_saleNum");
                            JumpSaleAndCheck(saleNum);
                        } else if (jsonObject.getString("code").equals("201")) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onError(Object data) {
                }
            }, accesstoken, "loadAllRecordAuto");
        } catch (JSONException e) {
            // A failure while building the body lands here, and then no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 适销匹配
     */
    public void JumpSaleAndCheck(String ity_number){
        // Looks up by ity_Number; it is called directly or as the second step of JumpSaleMatching.
        final JSONObject params = new JSONObject();
        try {
            params.put("store_id", Application.getStoreId());
            params.put("ity_type",1);
            params.put("wherestr"," ity_type in (1,3,4) and ity_Number = '" + quoteValue(ity_number) + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet(context).loadNetPostUS("http://api.example/android/findIvt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String saleInfo = jsonArray.getJSONObject(0).toString();
                        Intent intent = new Intent(context, SaleDetailView.class);
                        intent.putExtra("saleInfo",saleInfo);
                        // Setting isMatching to true is the only difference from the intent that
                        // JumpSale builds.
                        intent.putExtra("isMatching",true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if(jsonObject.getString("code").equals("201")){
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {
            }
        },params,"2");
    }

    /**
     * 远程重打销售单：按 ity_id 取单，打开销售单详情并在明细加载后走「重新打印」。
     */
    public static void JumpReprintSale(long ity_id){
        // The method is static, so it uses the application context for both the request and the
        // activity start, which is why NEW_TASK is set below.
        final Context context = Application.getApplicationInstance();
        final JSONObject params = new JSONObject();
        try {
            params.put("store_id", Application.getStoreId());
            params.put("ity_type",1);
            // ity_id is a long, so it is concatenated unquoted without escaping: 42 gives "ity_id
            // = 42".
            params.put("wherestr"," ity_type in (1,3,4) and ity_id = " + ity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet(context).loadNetPostUS("http://api.example/android/findIvt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String saleInfo = jsonArray.getJSONObject(0).toString();
                        Intent intent = new Intent(context, SaleDetailView.class);
                        intent.putExtra("saleInfo",saleInfo);
                        // isReprint is the only extra besides saleInfo. There is no branch for
                        // code 201, and such a reply ends the same way as the empty branches
                        // elsewhere.
                        intent.putExtra("isReprint",true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {
            }
        },params,"2");
    }

    /**
     * Runs the same ity_Number query as JumpSaleAndCheck but starts the detail screen with only
     * saleInfo.
     */
    public void JumpSale(String ity_number){
        final JSONObject params = new JSONObject();
        try {
            params.put("store_id", Application.getStoreId());
            params.put("ity_type",1);
            params.put("wherestr"," ity_type in (1,3,4) and ity_Number = '" + quoteValue(ity_number) + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet(context).loadNetPostUS("http://api.example/android/findIvt.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String saleInfo = jsonArray.getJSONObject(0).toString();
                        Intent intent = new Intent(context, SaleDetailView.class);
                        intent.putExtra("saleInfo",saleInfo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if(jsonObject.getString("code").equals("201")){
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {
            }
        },params,"2");
    }
}
