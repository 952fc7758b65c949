/*
 * Looks up a scanned single-item code on the server and, when the item may be taken into this
 * store, submits a stock-in for it. getOrderBySaoModelEWM cuts a fixed-position segment out of the
 * scanned text and posts it with the current store id. It then maps the reply's code field either
 * to a failure message or to success with the whole reply. startRuku takes a goods JSON that must
 * hold wyminfo, stock_type, price and orderPrice, and builds one request from it: the goods
 * itself, an "array" of record updates and a "savearray" of state records. Both methods report
 * only through the supplied callback; startRuku also shows a toast.
 */
package com.calnoto.managercloud.model.scanner;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.scanner.ScannerGoodsContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerGoodsModel extends BaseModel implements ScannerGoodsContract.IScannerGoodsModel {

    /**
     * The class declares no fields, so separate instances share no state of their own.
     */
    public static ScannerGoodsModel newInstance() {
        return new ScannerGoodsModel();
    }

    @Override
    public void getOrderBySaoModelEWM(String code, final CommonCallback<Object> callback) {
        try {
            int websterNumberlength = code.length();
            // Shorter codes cannot contain the segment cut below, so they fail before any request
            // is made.
            if (websterNumberlength < 33) {
                callback.onFail("二维码无效");
                return;
            }
            // Takes the 13 characters that end 20 characters before the end; for example, a
            // 40-character code gives substring(7, 20).
            String websterNumber = code.substring(websterNumberlength - 33, websterNumberlength - 20);
            JSONObject params = new JSONObject();
            params.put("store_id", Application.getStoreId());
            params.put("unicode", websterNumber);
            //请求接口
            new DWNet().loadNetPostUS("http://api.store.example/android/findbysm.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // A reply without a code field throws here and ends in the wangLuoChuCuo
                        // failure from the catch block.
                        String code = object.getString("code");
                        switch (code) {
                            case "200"://已入库
                                callback.onFail("该商品已入库");
                                break;
                            case "201":
                                //扫描单品二维码盘点时
                                JSONObject object1 = object.getJSONArray("data").getJSONObject(0);
                                // unicodestates and wyminfo are required in data[0]; if either is
                                // absent, the catch block reports wangLuoChuCuo.
                                JSONObject unicodestates = object1.getJSONObject("unicodestates");
                                // Fails with gaiShangPinYiChuKu only when all three hold:
                                // wyminfo.number_status is not "4", unicodestates.store_id equals
                                // this store's id compared as text, and unicodestates.status is
                                // "0". So store 12 matches "12" but not "012"; a record from
                                // another store falls through to the checks below.
                                if (!(object1.getJSONObject("wyminfo").getString("number_status")).equals("4") && unicodestates.has("store_id") && Application.getStoreId().toString().equals(unicodestates.getString("store_id"))&& "0".equals(unicodestates.getString("status"))) {
                                    //处判断是自己的门店   然后 0 已出库
                                    callback.onFail(ResourcesUtils.getString(R.string.gaiShangPinYiChuKu));
                                } else if (object1.getJSONObject("wyminfo").getString("number_status").equals("2")) {
                                    //已售卖
                                    callback.onFail("已售卖");
                                } else {
                                    // The whole reply goes to the caller, not just data[0], so the
                                    // caller reads the goods from data itself.
                                    callback.onSuccess(object);
                                }
                                break;
                            case "202"://下架
                                callback.onFail("该商品已下架");
                                break;

                            case "400":
                                //返回错误
                                callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The parse error is also sent to Bugly crash reporting before the caller
                        // is told.
                        CrashReport.postCatchedException(e);
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo));
                    }
                }

                @Override
                public void onError(Object error) {
                    // The network error object is forwarded unchanged.
                    callback.onFail(error);
                }
            }, params, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startRuku(JSONObject goodsJson, final CommonCallback<Object> callback) {
        try {
            JSONObject jsonObject1 = new JSONObject();
            // goodsinfo is a one-element array holding the caller's goods object.
            JSONArray jsonArray1 = new JSONArray().put(goodsJson);
            jsonObject1.put("goodsinfo", jsonArray1);
            jsonObject1.put("store_id", Application.getStoreId());
            JSONArray array = new JSONArray();
            JSONArray savearray = new JSONArray();
            JSONObject arrayo = new JSONObject();
            JSONObject obj = new JSONObject();
            // If wyminfo is missing, this throws, the outer catch only prints the trace, and no
            // request is sent.
            JSONObject wyminfo = goodsJson.getJSONObject("wyminfo");
            obj.put("targetid", Application.getStoreId());
            // Status "4" is kept as it is; any other status, such as "2", is sent as "3".
            if (wyminfo.getString("number_status").equals("4")) {
                obj.put("number_status", wyminfo.getString("number_status"));
            } else {
                obj.put("number_status", "3");
            }
            // stock_type "5" selects the ContactUnicode table and adds isquality 1; every other
            // type targets Unicode with no isquality key.
            if (goodsJson.getString("stock_type").equals("5")) {
                arrayo.put("tb", "ContactUnicode");//隐形编码的
                obj.put("isquality", 1);
            } else {
                arrayo.put("tb", "Unicode");//将编码的
            }
            arrayo.put("obj", obj);
            arrayo.put("where", " where unicode_code='" + wyminfo.getString("unicode_code") + "'");
            array.put(arrayo);
            // This writes into the caller's goodsJson: goods with degree_cyl get
            // degree_wholesalePrice "0", and all others get stock_wholesalePrice "0".
            if (goodsJson.has("degree_cyl")) {//不是隐形清除不是隐形的批发价与批发价判断
                goodsJson.put("degree_wholesalePrice", "0");
            } else {
                goodsJson.put("stock_wholesalePrice", "0");
            }
            JSONObject savearrayo = new JSONObject();
            savearrayo.put("tb", "UnicodeStates");
            savearrayo.put("goodsType", goodsJson.getString("stock_type"));
            savearrayo.put("store_id", Application.getStoreId());
            // The source store comes from unicodestates.store_id, with "" as the fallback given to
            // getNotEmptyKeyValue; goods without unicodestates send an empty source store.
            if (goodsJson.has("unicodestates")) { //不在 当前门店  然后转移入库
                savearrayo.put("storeidout", StaticMethod.getNotEmptyKeyValue(goodsJson.getJSONObject("unicodestates"), "store_id", "")); //源门店
            } else {
                savearrayo.put("storeidout", "");
            }
            // Status 1 marks this state record as stocked in.
            savearrayo.put("status", 1);   //入库
            savearrayo.put("price", goodsJson.getString("price"));
            savearrayo.put("orderPrice", goodsJson.getString("orderPrice"));
            savearrayo.put("tradePrice", "");
            savearrayo.put("user_id", Application.getCurrentUser().getUser_id());
            savearrayo.put("unicode", wyminfo.getString("unicode_code"));
            // The timestamp is epoch milliseconds taken at build time.
            savearrayo.put("time", Calendar.getInstance().getTime().getTime());
            savearray.put(savearrayo);
            // Both array and savearray carry exactly one entry for this single goods item.
            jsonObject1.put("array", array);
            jsonObject1.put("savearray", savearray);
            new DWNet().loadNetPostUS("http://api.store.example/android/saveByGoodsinfo3.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // Code 200 is success, 201 fails as not audited, and any other code fails;
                        // each case shows its own toast after the callback.
                        if (object.getString("code").equals("200")) {
                            callback.onSuccess(toString());//返回重新获取商品信息
                            ToastUtils.showToast(ResourcesUtils.getString(R.string._ruKuChengGong_));
                        } else if (object.getString("code").equals("201")) {
                            callback.onFail("未审核");
                            ToastUtils.showToast(ResourcesUtils.getString(R.string.document_status_not_audited));
                        } else {
                            callback.onFail("入库失败");
                            ToastUtils.showToast(ResourcesUtils.getString(R.string._ruKuShiBai_));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object error) {
                    // The network error object is forwarded unchanged, with no toast.
                    callback.onFail(error);
                }
            }, jsonObject1, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
