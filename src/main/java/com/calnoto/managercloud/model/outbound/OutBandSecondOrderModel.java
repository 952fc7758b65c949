/*
 * Builds the network requests and the receipt text behind the second outbound-order step. It
 * covers looking up a scanned document or a scanned goods code, saving an outbound or allot-out
 * record with its payment rows, fetching price rates and formatting an outbound slip. Each network
 * method builds a JSONObject body, posts it through a fresh DWNet and maps the response "code"
 * field onto the caller's CommonCallback: "400" becomes a resource error message, "200" usually a
 * success and "201" a case-specific result, while transport errors pass data.toString() to onFail.
 * The class has no fields, so nothing is shared between calls except the global settings and store
 * read from Application.
 */
package com.calnoto.managercloud.model.outbound;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.GlobalConsts;
import com.calnoto.managercloud.contract.outbound.OutBandSecondOrderContract;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.MYutils;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutBandSecondOrderModel extends BaseModel implements OutBandSecondOrderContract.IOutBandSecondOrderModel {
    /**
     * Returns a new instance each time; with no fields to hold, separate instances behave
     * identically.
     */
    public static OutBandSecondOrderModel newInstance() {
        return new OutBandSecondOrderModel();
    }

    @Override
    public void getStoreFriendsModel(String storeId, CommonCallback<Object> callback) {
        // Delegates to a new OutBandFirstModel, so both steps run the same store-friends query and
        // report through the same callback.
        OutBandFirstModel.newInstance().getStoreFriendsModel(storeId,callback);
    }

    @Override
    public void getOrderBySaoModel(final String strBySao, final CommonCallback<Object> callback) {
        try {
            String code=strBySao.substring(0,strBySao.indexOf("?")+1);
            // Everything after the first "?" is taken as the document uuid, e.g. "x/qh?abc" gives
            // "abc"; with no "?" indexOf returns -1 and the whole scan becomes the uuid.
            String jsonUUID=strBySao.substring(strBySao.indexOf("?") + 1);
            // The path marker decides which kind of document the scan is; every branch below
            // compares it with a fixed marker and builds an extra SQL condition on ity_type,
            // mostly tied to the current store through a different store column per kind.
            final String qrPath=GlobalConsts.qrPathOf(strBySao);
            String targeString="";
            if("/qh?".equals(qrPath)){//取货单
                // With store id 5 this yields " store_id =5 and ity_type =12 and ity_operatPerson3
                // =2", which is appended after the uuid match.
                targeString=" store_id ="+ Application.getStoreId()+" and ity_type =12 and ity_operatPerson3 =2";
            }else  if("/android/createOrder.action".equals(qrPath)){//订单
                targeString="( store_id ="+ Application.getStoreId()+") and ity_type =0 and ( ity_operatPerson3 =2 or ity_operatPerson3=1 )";
            }else  if("/outth?".equals(qrPath)){
                targeString=" ity_type =14";
            }else  if("/dz?".equals(qrPath)){
                targeString=" ity_type =17";
            }else  if("/jg?".equals(qrPath)){
                targeString=" ity_targetid ="+ Application.getStoreId()+" and ity_type =8 and ( ity_operatPerson3 <3 or ity_operatPerson3=8 or ity_operatPerson3=16)";
            }else  if("/bh?".equals(qrPath)){
                targeString=" store_id ="+ Application.getStoreId() +" and ( ity_type =18 or ity_type = 0 )";
            }else  if("/sale?".equals(qrPath)){
                targeString=" ity_shoukuanId ="+ Application.getStoreId() +" and ity_type =1 ";
            }else  if("/out?".equals(qrPath)){
                targeString=" ity_targetid ="+ Application.getStoreId() +" and ity_type =10";
            }else if("/db?".equals(qrPath)){
                targeString=" ity_targetid ="+ Application.getStoreId() +" and ity_type =5";
            }else {
                // An unrecognised marker fails at once with a prompt to scan a correct document,
                // and no request is sent.
                callback.onFail("请扫描正确的单据");
                return;
            }
            // The "array" entries name the two tables the query reads: IvtFather keyed by ity_id,
            // and IvtOrderDetail keyed by ivtorderdetailid with fid naming ity_orderid, while
            // "select" below asks for all columns of both.
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObjectCustomer = new JSONObject();
            jsonObjectCustomer.put("tb", "IvtFather");
            jsonObjectCustomer.put("id","ity_id");
            jsonArray.put(jsonObjectCustomer);

            JSONObject jsonObjectCustomer1 = new JSONObject();
            jsonObjectCustomer1.put("tb", "IvtOrderDetail");
            jsonObjectCustomer1.put("id","ivtorderdetailid");
            jsonObjectCustomer1.put("fid","ity_orderid");
            jsonArray.put(jsonObjectCustomer1);
            jsonObject.put("array",jsonArray);

            // 扫码内容拼进查询条件前先转义单引号
            jsonObject.put("where","where   ity_uuid='" +  jsonUUID.replace("'", "''")+"' and "+targeString);
            jsonObject.put("limit","");
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("select"," tb_ivtfather.*,tb_ivtorderdetail.*");
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://glassapi.example/android/getList.action", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(data.toString());
                        // Only the string value of "code" is compared; "200" passes the "data"
                        // array unchanged to onSuccess.
                        if (jsonObject1.getString("code").equals("400")) {
                            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        } else if (jsonObject1.getString("code").equals("200")) {
                            callback.onSuccess(jsonObject1.getJSONArray("data"));
                        } else if (jsonObject1.getString("code").equals("201")) {
                            // A 201 answer is reported per document kind: pickup slips and orders
                            // say allocation is already complete, "/bh?" says the document is
                            // already stocked in, and every other kind says there is no such
                            // document.
                            if("/qh?".equals(qrPath)){//取货单
                                callback.onFail("该取货单已经完成配货");
                            }else  if("/android/createOrder.action".equals(qrPath)){//订单
                                callback.onFail("该订单已完成配货");
                            }else  if("/bh?".equals(qrPath)){
                                callback.onFail("该单已入库");
                            }else {
                                callback.onFail("暂无该单信息");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Object data) {
                    // Transport failures forward the error object's text as the failure message.
                    callback.onFail(data.toString());
                }
            }, jsonObject,"Searchdanju");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void geGoodsBySaoModel(String strBySao, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            String xinCode=strBySao.substring(strBySao.length()-20,strBySao.length()-8);
            // The barcode is the 13 characters that end 20 characters before the end of the scan;
            // for a 40-character scan that is indices 7 to 19. Any scan shorter than 33 characters
            // throws here and is reported by the catch below as a missing product.
            String barcode=strBySao.substring(strBySao.length()-33,strBySao.length()-20);
            jsonObject.put("store_id", Application.getStoreId());
            // Only the barcode is sent, under the key "unicode", together with the current store
            // id.
            jsonObject.put("unicode",barcode);
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://glassapi.example/android/findbysm.do", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(data.toString());
                        if (jsonObject1.getString("code").equals("400")) {
                            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        } else if (jsonObject1.getString("code").equals("200")) {
                            JSONObject jsonObject2=jsonObject1.getJSONArray("data").getJSONObject(0);
                            JSONObject unicodestatesObject=jsonObject2.getJSONObject("unicodestates");
                            // The item is accepted when wyminfo.number_status is "4", when
                            // unicodestates has no store_id, or when it belongs to the current
                            // store with status "1". For store 7 and an entry of store 7 with
                            // status "2", none of these holds and the call fails saying the goods
                            // are already out.
                            if(jsonObject2.getJSONObject("wyminfo").getString("number_status").equals("4")||!unicodestatesObject.has("store_id")||(Application.getStoreId().toString().equals(unicodestatesObject.getString("store_id"))&&"1".equals(unicodestatesObject.getString("status")))) {
                                // The scanned barcode is written back into the result as
                                // unicode_code so later steps keep the exact code that was read.
                                jsonObject2.put("unicode_code",barcode);
                                callback.onSuccess(jsonObject2);
                            }else {
                                callback.onFail("商品已出库");
                            }
                        } else if (jsonObject1.getString("code").equals("201")) {
                            // On 201 the first data entry still counts as a hit when it is present
                            // and its text is non-empty; an empty array or an empty first entry
                            // both report that the product does not exist.
                            if(jsonObject1.getJSONArray("data").length()>0){
                                if(!TextUtils.isEmpty(jsonObject1.getJSONArray("data").getString(0))){
                                    JSONObject jsonObject2=jsonObject1.getJSONArray("data").getJSONObject(0);
                                    jsonObject2.put("unicode_code",barcode);
                                    callback.onSuccess(jsonObject2);
                                }else {
                                    callback.onFail("该商品不存在");
                                }
                            }else {
                                callback.onFail("该商品不存在");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object data) {
                    callback.onFail(data.toString());
                }
            }, jsonObject,"");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing or request building, including the substring bounds
            // above, is reported as a missing product.
            callback.onFail("该商品不存在");
        }
    }

    /**
     * Turns the payload into a save request: reads chukuJson and its ivtfather, derives paid and
     * unpaid amounts from the optional payMathods list, writes a paymathod array of debt and
     * payment rows, mirrors the money fields onto one IvtFather entry of chukuJson.array and posts
     * chukuJson to path. The outer payload must also carry stored_id and targetid.
     */
    private void doOutBand(Object data, final CommonCallback<Object> callback,String path){
        try {
            // One timestamp, taken once through DateUtil.sdf2, is used as payM_time for both
            // payment rows.
            String operatTime = DateUtil.sdf2.format(Calendar.getInstance().getTime());
            JSONObject jsonObject = new JSONObject(data.toString());
            final JSONObject jsonObject1 = jsonObject.getJSONObject("chukuJson");
            //更改主表ivtFather的状态
            JSONObject ivtFatherObject = jsonObject1.getJSONObject("ivtfather");
            // money_qing, the amount due, comes from ity_logNumber; money_yi starts at 0 and stays
            // 0 when payMathods is absent.
            double money_qing = ivtFatherObject.getDouble("ity_logNumber");
            double money_yi = 0;
            String code_type_info = "";
            if(jsonObject.has("payMathods")){
                JSONArray jsonArray = jsonObject.getJSONArray("payMathods");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Summing through BigDecimal built from the string forms keeps decimal amounts
                    // exact, e.g. 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004. The
                    // operation time and method code are overwritten on each pass, so the last
                    // entry's values win.
                    money_yi=new BigDecimal(money_yi+"").add(  new BigDecimal(jsonArray.getJSONObject(i).getDouble("payMoney")+"")).doubleValue();
                    ivtFatherObject.put("ity_operatTime3",jsonArray.getJSONObject(i).getString("ity_operatTime3"));
                    code_type_info=jsonArray.getJSONObject(i).getString("payMathodInt");
                }
            }
            JSONArray jsonArray = new JSONArray();
            double chayi=new BigDecimal(money_qing).subtract( new BigDecimal(money_yi) ).doubleValue();
            double chayi1 = new BigDecimal(money_yi).subtract( new BigDecimal( money_qing)).doubleValue();

            // Underpaid case: with 100 due and 60 paid, the status becomes -1, unpaid 40, paid 60
            // and a type 8 debt row of 40 is added. Otherwise, e.g. 100 due and 120 paid, the
            // status is 0, paid is capped at 100, gframe_price keeps 120 and unpaid is 0.
            if(money_qing >  money_yi ){
                ivtFatherObject.put("ity_status",-1);
                ivtFatherObject.put("ity_unpaidPrice",chayi);
                ivtFatherObject.put("ity_paidPrice", money_yi);
                ivtFatherObject.put("gframe_price",money_yi);//gframe_price的值=ity_paidPrice的值
                JSONObject pay = new JSONObject();
                pay.put("payM_orderType",10);
                pay.put("payM_moneyStatus",-1);
                pay.put("payM_accountType",1);
                pay.put("payM_price",""+chayi);//欠款金额：money_qing -money_yi
                pay.put("payM_time",operatTime);//操作时间
                pay.put("payM_type",8);  //欠款
                // The store id is read from the key "stored_id" of the outer payload, not from
                // chukuJson.
                pay.put("store_id",jsonObject.getString("stored_id") );//店铺
                pay.put("targetid",jsonObject.getString("targetid") );
                jsonArray.put(pay);
                jsonObject1.put("paymathod",jsonArray);
            }else {
                ivtFatherObject.put("ity_status",0);
                ivtFatherObject.put("ity_paidPrice",money_qing);
                ivtFatherObject.put("gframe_price",money_yi);
                ivtFatherObject.put("ity_unpaidPrice",0);
            }

            // A payment row is added only when something was paid; it goes into the same array
            // after any debt row, so an underpaid order sends two rows, e.g. 40 owed and 60 paid,
            // and its amount never exceeds what is due.
            JSONObject pay = new JSONObject();
            if(money_yi>0) {
                pay.put("payM_orderType", 10);
                pay.put("payM_moneyStatus", -1);
                pay.put("payM_accountType", 1);
                if (money_qing > money_yi) {//应收大于已付时用money_yi
                    pay.put("payM_price", "" + money_yi);
                } else {//应收不大于已付时用money_qing
                    pay.put("payM_price", "" + money_qing);
                }
                pay.put("payM_time", operatTime);//操作时间
                // The payment type is the payMathodInt of the last payMathods entry.
                pay.put("payM_type", code_type_info);  //收款方式
                pay.put("store_id", jsonObject.getString("stored_id"));//店铺
                pay.put("targetid", jsonObject.getString("targetid"));
                jsonArray.put(pay);
            }
            // Writing the array again makes paymathod present in the fully paid case too, where it
            // is empty if nothing was paid.
            jsonObject1.put("paymathod",jsonArray);


            JSONArray array = jsonObject1.getJSONArray("array");
            // The mirroring step is skipped when the first entry's obj has goods_detection; an
            // empty array also skips the loop. Otherwise the break in the loop means exactly one
            // entry, the first IvtFather whose ity_operatPerson3 is not "6" and ity_type not "0",
            // is updated.
            if (!(array.length() != 0&&array.getJSONObject(0).getJSONObject("obj").has("goods_detection"))) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject keyObject = array.getJSONObject(i);
                    //取出第一个符合条件的tb=IvtFather的对象，同步收款相关字段
                    if (keyObject.getString("tb").equals("IvtFather")&&(!StaticMethod.getNotEmptyKeyValue(keyObject.getJSONObject("obj"), "ity_operatPerson3", "").equals("6") && !StaticMethod.getNotEmptyKeyValue(keyObject.getJSONObject("obj"), "ity_type", "").equals("0"))) {
                        // ivtfather must already hold ity_operatTime3, which the payMathods loop
                        // sets; an empty value leaves the entry's own time in place.
                        if (!TextUtils.isEmpty(ivtFatherObject.getString("ity_operatTime3"))) {
                            keyObject.getJSONObject("obj").put("ity_operatTime3", ivtFatherObject.getString("ity_operatTime3"));
                        }
                        // The values are copied through getString, so numbers arrive as text, e.g.
                        // 60.0 becomes "60.0".
                        keyObject.getJSONObject("obj").put("gframe_price",ivtFatherObject.getString("gframe_price"));
                        keyObject.getJSONObject("obj").put("ity_paidPrice", ivtFatherObject.getString("ity_paidPrice"));
                        keyObject.getJSONObject("obj").put("ity_unpaidPrice", ivtFatherObject.getString("ity_unpaidPrice"));
                        keyObject.getJSONObject("obj").put("ity_status", ivtFatherObject.getString("ity_status"));
                        break;
                    }
                }
            }
            // When ity_glassesNum1 is "8" the payment rows are dropped entirely, while the money
            // fields computed above stay on ivtfather.
            if ( StaticMethod.getNotEmptyKeyValue(ivtFatherObject, "ity_glassesNum1", "").equals("8")){
                jsonObject1.put("paymathod",new JSONArray());
            }

            DWNet dwNet = new DWNet();
            // Final references let the anonymous callback reach the outer payload and its nested
            // ivtfather.
            final JSONObject finalJsonObject = jsonObject;
            final JSONObject finalJsonObject1 = ivtFatherObject;
            dwNet.loadNetPostUS(path, new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object data) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(data.toString());
                        if (jsonObject1.getString("code").equals("400")) {
                            callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                        } else if (jsonObject1.getString("code").equals("200")) {
                            // On 200 the document number on ivtfather is replaced by the server's
                            // ity_Number from the first data row, keeping the old one when absent
                            // or empty; because ivtfather is nested inside the payload handed to
                            // onSuccess, the caller sees the new number.
                            String org_oddNo = finalJsonObject1.getString("ity_Number");
                            if(jsonObject1.getJSONArray("data").length() > 0){
                                //更新单号数据
                                org_oddNo = StaticMethod.getNotEmptyKeyValue( jsonObject1.getJSONArray("data").getJSONObject(0), "ity_Number",org_oddNo);
                                finalJsonObject1.put("ity_Number",org_oddNo);
                            }
                            callback.onSuccess(finalJsonObject);
                        } else if (jsonObject1.getString("code").equals("201")) {
                            // A 201 answer reports that the outbound save failed.
                            callback.onFail("出库失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object data) {
                    callback.onFail(data.toString());
                }
            }, jsonObject1,"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void outBandModel(Object payMsgJson, final CommonCallback<Object> callback) {
        // Saves an ordinary outbound record; only the target path differs from the allot variant
        // below.
        doOutBand(payMsgJson,callback,"http://glassapi.example/android/saveOut.do");
    }

    @Override
    public void outBandAllotModel(Object payMsgJson, CommonCallback<Object> callback) {
        // Saves an allot-out record with the same payload handling as an ordinary outbound.
        doOutBand(payMsgJson,callback,"http://glassapi.example/jly5.0/Bills/saveAllotOut");
    }

    @Override
    public void printOutBandDanModel(final Object data, final  boolean showName, final CommonCallback<Object> callback) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            // When this print setting is not 1, prices are hidden: line amounts print as 0.00,
            // sum_zong stays 0 and the settlement line is skipped.
            boolean printZhK = (1==Application.getSystemSetting().getSetting().getPrint().getOut().getWethaer());
            int ity_type =  jsonObject.getJSONObject("ivtfather").getInt("ity_type");
            // With the st_zhens setting on, type 10 is handed to a template path chosen by
            // st_moban, and type 19 returns the raw data unchanged, so neither builds text here.
            if (ity_type==10&&(Application.getSystemSetting().getSetting().getOthersSet().getSt_zhens()==1)){
                if(Application.getSystemSetting().getSetting().getPhotoShow().getSt_moban()==0){
                    printOutBanDanZhenShiModel(data,callback);
                }else{
                    printOutBanDanZhenShiModel2(data,callback);
                }
                return;
            }else if (ity_type==19&&(Application.getSystemSetting().getSetting().getOthersSet().getSt_zhens()==1)){
                 callback.onSuccess(data);
                return;
            }
            // Type 2 documents omit the outbound count in the header and the payment summary and
            // method.
            boolean type = (ity_type != 2);
            boolean isPrint_Paymethod = (ity_type != 2);
            List<JSONObject> list = new ArrayList<>();

            //开始拆分明细
            list.addAll(ChaiFenx.groupByFileds(jsonObject.getJSONArray("detail"), "ity_rackingNumber", ",", ""));

            String strPrint = "";
            double sum_zong = 0;
            int zongshu = 0;
            for (int l = 0; l < list.size(); l++) {
                // Each group object holds its key under "ity_rackingNumber" and its rows under an
                // array named by that key's value.
                String ity_rackingNumber = list.get(l).getString("ity_rackingNumber");
                JSONArray childJson = list.get(l).getJSONArray(ity_rackingNumber);
                if (showName) {
                    // The group heading uses the first row's name with ";" turned into spaces,
                    // plus the template label of its goodsType.
                    strPrint += "商品名称:" + (childJson.getJSONObject(0).getString("goods_pinming").replaceAll(";", " ") + "\n" + getmoban((childJson.getJSONObject(0).getInt("goodsType"))) + "\n");
                }

                for (int i = 0; i < childJson.length(); i++) {
                    JSONObject jsonObject2 = childJson.getJSONObject(i);
                    // Rows without goodsCounts add nothing to the text or the totals.
                    if (jsonObject2.has("goodsCounts")) {
                        String pty_number = jsonObject2.getString("jobberName");//订单副标（1或5型是左右片数）
                        int goodType = jsonObject2.getInt("goodsType");
                        String danhao = "";//订单号
                        String dan1 = "";//1型等型的左片
                        String dan2 = "";//1型等型的右片
                        // Types other than 1 and 5 print jobberName as one column or "-". Types 1
                        // and 5 split it on ",": "2,3" gives "2" and "3", "2" gives "2" and "-".
                        if (!(jsonObject2.getInt("goodsType") == 1) && !(jsonObject2.getInt("goodsType") == 5)) {
                            if (!TextUtils.isEmpty(pty_number)) {
                                danhao = ("    " + pty_number);
                            } else {
                                danhao = ("    -");
                            }


                        } else {
                            if (pty_number != null && !pty_number.equals("")) {//1,1
                                danhao = ("");
                                dan1 = ("    " + pty_number.split(",")[0]);
                                dan2 = ("    " + (pty_number.split(",").length > 1 ? pty_number.split(",")[1] : "-"));

                            } else {
                                dan1 = ("    -");
                                dan2 = ("    -");
                            }
                        }
                        int goodsCounts = jsonObject2.getInt("goodsCounts");
                        BigDecimal juzhen = null;
                        if (printZhK) {
                            // The line total is count times unit price in BigDecimal, e.g. 3 ×
                            // "12.5" = 37.5, which is added to sum_zong.
                            juzhen = new BigDecimal(goodsCounts).multiply(new BigDecimal(jsonObject2.getString("goods_danjia")));
                            sum_zong = ((new BigDecimal(sum_zong + "")).add(juzhen)).doubleValue();
                        }
                        if (!(jsonObject2.getInt("goodsType") == 1) && !(jsonObject2.getInt("goodsType") == 5)) {
                            danhao += ("      ");
                        } else {
                            danhao = dan1 + ("   ") + dan2+"  ";
                        }
                        String strPrint_sum = "";
                        if (printZhK) {
                            strPrint_sum =      (danhao + jsonObject2.getString("goods_danjia") + "  " + jsonObject2.getString("goodsCounts") + ("   ") + juzhen.doubleValue() );

                        } else {
                            strPrint_sum =    (danhao + ("0.00  ") + jsonObject2.getString("goodsCounts") + "   " + ("0.00") );
                        }
                        if (showName) {
                            // Detail rows enter the text only when showName is set, yet zongshu
                            // counts every row either way.
                            strPrint += (MYutils.duiqi(getmoban((jsonObject2.getInt("goodsType"))), strPrint_sum) + "\n");
                        }
                        zongshu += goodsCounts;
                    }
                }
            }
            // The total line is always printed, even when the detail body is hidden.
            strPrint += "共计: " + zongshu + "    ￥" + sum_zong + "\n";
            String str_AA = "";
            String str_BB = "";
            double agio1 = 0;
            String zhKou = "";
            // Empty gframe_price or ity_logNumber count as "0"; agio1 is paid minus due, e.g. 60 −
            // 100 = -40.
            if (!TextUtils.isEmpty(jsonObject.getJSONObject("ivtfather").getString("gframe_price"))) {
                str_AA = jsonObject.getJSONObject("ivtfather").getString("gframe_price");
            } else {
                str_AA = "0";
            }


            if (!TextUtils.isEmpty(jsonObject.getJSONObject("ivtfather").getString("ity_logNumber"))) {
                str_BB = jsonObject.getJSONObject("ivtfather").getString("ity_logNumber");
            } else {
                str_BB = "0";
            }
            agio1 = ((new BigDecimal(str_AA + "")).subtract(new BigDecimal(str_BB + ""))).doubleValue();

            if (printZhK && isPrint_Paymethod) {
                // A negative difference is printed negated as the unpaid amount, so -40 shows
                // 40.0; otherwise agio1 is shown as change.
                if (agio1 < 0) {
                    zhKou = strPrint + (ResourcesUtils.getString(R.string.yiShou) + "：  ￥" + str_AA +" "+ResourcesUtils.getString(R.string.weiShou) + "：  ￥" + ( (-1)* agio1) + "\n");
                } else {
                    zhKou = strPrint + (ResourcesUtils.getString(R.string.yiShou) + "：  ￥" + str_AA +" "+ResourcesUtils.getString(R.string.zhaoLing) + "：  ￥" + agio1+"\n");
                }
                strPrint = zhKou;
            }

            String strhead_data = ResourcesUtils.getString(R.string.zongJianShu_colon)+ jsonObject.getJSONObject("ivtfather").getString("processStatus")+ResourcesUtils.getString(R.string._jian_)+", "+(type? "出库件数: " + zongshu + ResourcesUtils.getString(R.string._jian_) : "");
            String strStore = "收货店铺: " + jsonObject.getJSONObject("ivtfather").getString("targetStore") + "\n" + ResourcesUtils.getString(R.string.lianXiFangShi_colon) + jsonObject.getJSONObject("ivtfather").getString("ity_tel");
            String strGuKe = ResourcesUtils.getString(R.string.guKe_colon) + jsonObject.getJSONObject("ivtfather").getString("targetStoreRemark") + "\n";

                // 收货终端就是本店时不打印顾客信息
                boolean isMyBill = (ity_type == 10 && !TextUtils.isEmpty( StaticMethod.getNotEmptyKeyValue(jsonObject.getJSONObject("ivtfather"), "target_zdid", "") ) && (( Application.getStoreId().intValue() ) == Integer.valueOf(StaticMethod.getNotEmptyKeyValue(jsonObject.getJSONObject("ivtfather"), "target_zdid", "0")).intValue()) );
                strhead_data = (isMyBill ? "" : strGuKe) + strStore + "\n" + strhead_data;
                strhead_data += "\n" + "发货地址: " + jsonObject.getJSONObject("ivtfather").getString("ity_address")+"\n";
                // Because each step prefixes or appends, the header reads: document number,
                // customer unless isMyBill, receiving store, contact, counts, then shipping
                // address.
                strhead_data = ResourcesUtils.getString(R.string.danHao) + ":" + jsonObject.getJSONObject("ivtfather").getString("ity_Number") + "\n" + strhead_data;
            // The same ity_glassesNum1 value "8" that drops payment rows on save adds the
            // processing number from ity_saleNum here.
            if (StaticMethod.getNotEmptyKeyValue(jsonObject.getJSONObject("ivtfather"), "ity_glassesNum1", "").equals("8")){
                strhead_data = strhead_data+ResourcesUtils.getString(R.string.jiaGongDanHao)+ ":" + jsonObject.getJSONObject("ivtfather").getString("ity_saleNum") + "\n";
            }
                strhead_data += ("----------------------------------------------\n");
            // ity_date is epoch milliseconds; the print time is the current clock, and the payment
            // method text comes from getPayMethod.
            strhead_data += ResourcesUtils.getString(R.string._shiJian_) + ":" + DateFormat.format("yyyy-MM-dd HH:mm:ss", jsonObject.getJSONObject("ivtfather").getLong("ity_date")) + "" + "\n" +
                    ResourcesUtils.getString(R.string.daYinShiJian) + ":" + DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "\n" +
                    "收款人:" + jsonObject.getJSONObject("ivtfather").getString("shoukuanren") + "  " +
                    "制单人:" + jsonObject.getJSONObject("ivtfather").getString("zhidanren") + "    " +
                    (isPrint_Paymethod? "付款方式:"+getPayMethod( jsonObject.getJSONObject("ivtfather").getString("ity_operatTime3") )+"    \n" : "");
            strhead_data += "\n----------------------------------------------\n";
            String strEND = "";
            // Type 10 slips with prices shown also list this payment's amount and method name when
            // hasPay is present.
            if (ity_type==10&&printZhK&& jsonObject.getJSONObject("ivtfather").has("hasPay")){
                strPrint += "\n本次收款："+jsonObject.getJSONObject("ivtfather").getString("hasPay");
                strPrint += "\n支付方式："+jsonObject.getJSONObject("ivtfather").getString("payMathodName");
            }

            strEND += "\n"+(ResourcesUtils.getString(R.string.beiZhu)+"："+ StaticMethod.getNotEmptyKeyValue(jsonObject.getJSONObject("ivtfather"), "ity_remark", ""))+"\n";
            strEND += "----------------------------------------------\n";

            // The slip is assembled as header, body, remark footer, then the sending store block
            // taken from Application.getStore().
            strPrint = strhead_data + strPrint + strEND;
            String faHuoDian = "";
            faHuoDian += ("发货店铺:" + Application.getStore().getStore_name()+"     "+ResourcesUtils.getString(R.string.dianHua) + Application.getStore().getStore_phone() + "\n");
            faHuoDian += (ResourcesUtils.getString(R.string.diZhi)+":" + Application.getStore().getStore_address() + "\n");
            strPrint += (faHuoDian);
            callback.onSuccess(strPrint);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing or malformed field reports a format error instead of partial text.
            callback.onFail("格式错误");
        }
    }

    private void printOutBanDanZhenShiModel2(Object data, CommonCallback<Object> callback) {
        // Passes the data through unchanged so the caller prints from the template.
        callback.onSuccess(data);
    }

    private void printOutBanDanZhenShiModel(Object data, CommonCallback<Object> callback) {

    }

    /**
     * Only the last code of a comma list is looked up in R.array.ity_operatTime3 by index: "1,3"
     * gives element 3 plus a space, and "1," gives element 1, since split drops trailing empty
     * strings. An empty input yields the unpaid label.
     */
    public static String getPayMethod(String payArray){
        String[] stringArray = ResourcesUtils.getStringArray(R.array.ity_operatTime3);
        String[] pays = payArray.split(",");
        String payArray1 = TextUtils.isEmpty(payArray)||pays.length==0?"未支付":"";
        for (int i = 0; i < pays.length; i++) {
            if(!TextUtils.isEmpty(pays[i])&&i==pays.length-1){
                payArray1+=stringArray[Integer.valueOf(pays[i])]+" ";
            }
        }
        return payArray1;
    }

    /**
     * goodsType is 1-based into R.array.splitPrint_typ, so type 1 maps to element 0.
     */
    private String getmoban(int moban) {
        String[] stringArray = ResourcesUtils.getStringArray(R.array.splitPrint_typ);
        return stringArray[ moban-1 ];
    }

    @Override
    public void getPriceRateModel(Object stsid, Object modelCode, final CommonCallback<Object> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tb_name", "PriceRate");
            // stsid and modelCode are inserted as they are, so modelCode must already be a
            // comma-separated list suitable for the IN clause, e.g. "1,2".
            jsonObject.put("whereString", "where pr_stsid= " + stsid.toString() + " and pr_modelcode in (" + modelCode.toString() + ")"
            );
            jsonObject.put("code", "A6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://glassapi.example/android/api.do?", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject1 = new JSONObject(data.toString());
                    // Both 200 and 201 pass the data array to onSuccess; any code other than 400
                    // fails with an empty message.
                    if (jsonObject1.getString("code").equals("200")) {
                        callback.onSuccess(jsonObject1.getJSONArray("data"));
                    } else if (jsonObject1.getString("code").equals("201")) {
                        callback.onSuccess(jsonObject1.getJSONArray("data"));
                    } else if (jsonObject1.getString("code").equals("400")) {
                        callback.onFail(ResourcesUtils.getString(R.string.wangLuoChuCuo_qingChongShi));
                    } else {
                        callback.onFail("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object data) {
                callback.onFail(data.toString());
            }
        }, jsonObject, 2);
    }
}
