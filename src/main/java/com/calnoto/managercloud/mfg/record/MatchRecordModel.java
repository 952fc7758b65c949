/*
 * Fetches one processing-order record over HTTP POST and turns its detail into print content: a
 * receipt text built by pingjie, or a nested list of label lines built by pingjieLabel. Each print
 * entry point posts the record id taken from a MatchRecordBean and reads the reply's "code": only
 * "200" passes the first element of "data" to a builder, and every other code fails with one
 * resource message. Both builders split the order's get_store list on ity_targetid, through
 * getKehuStore and getJiaGongStore, into a customer side and a processor side. They clean field
 * values with small static helpers (notBlank, custTip, maskPhone, barcodeSafe, formatItyDate).
 * Other methods forward list, matching and friend-store queries to the network layer. No state is
 * shared between calls: each request makes its own DWNet and callback.
 */
package com.calnoto.managercloud.mfg.record;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.BaseModel;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.mfg.record.MatchDetailMsgBean.Get_store;
import com.calnoto.managercloud.mfg.record.MatchDetailMsgBean.Gongyi;
import com.calnoto.managercloud.mfg.record.MatchDetailMsgBean.Opt;
import com.calnoto.managercloud.mfg.record.MatchDetailMsgBean.Vip;
import com.calnoto.managercloud.model.outbound.OutBandRecordModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.MYutils;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.DateUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless model behind the match-record contract: every method builds its own request and
 * reports only through the CommonCallback passed in, so instances can be made freely and calls
 * need no order.
 */
public class MatchRecordModel extends BaseModel implements MatchRecordContract.IMatchRecordModel {
    /**
     * Returns a new object on each call; nothing is cached, which is harmless because the class
     * holds no fields.
     */
    public static MatchRecordModel newInstance(){
        return  new MatchRecordModel();
    }


    @Override
    public void getMatchRecordModel(String query, CommonCallback<Object> calllback) {
        // Reuses the outbound record list request with this module's endpoint, so paging, parsing
        // and callback handling are whatever OutBandRecordModel.getRecordListModel does.
        OutBandRecordModel.newInstance().getRecordListModel(query,"http://api.optics-cloud.example/android/findIvt.do",calllback);
    }

    @Override
    public void printMatchMsgModel(Object obj, CommonCallback<Object> calllback) {
        // The request body carries only the record id, read by casting obj to MatchRecordBean; any
        // other argument type throws ClassCastException here, because only JSONException is
        // caught.
        JSONObject object1 = new JSONObject();
        try {
            object1.put("",((MatchRecordBean)obj).getIty_id());
        } catch (JSONException e) {
            // A failed put is only logged, and the request below is still sent with the body as
            // far as it was built.
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.optics-cloud.example/android/getJGDetail.do",new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject object2 = new JSONObject(o.toString());
                    // "400" and any code other than "200" end the same way; only "200" reaches
                    // pingjie, and only the first element of "data" is used. A missing "code" or
                    // "data", or a JSONException thrown inside pingjie, lands in the catch below
                    // and reports onFail("").
                    if (object2.getString("code").equals("400")){
                        calllback.onFail(ResourcesUtils.getString(R.string.stringno98));
                    }else if (object2.getString("code").equals("200")){
                        pingjie(object2.getJSONArray("data").getJSONObject(0),calllback);
                    }else{
                        calllback.onFail(ResourcesUtils.getString(R.string.stringno98));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    calllback.onFail("");
                }
            }

            @Override
            public void onError(Object o) {
                // Transport errors are passed on as the error object's toString(), not as the
                // resource message used for server codes.
                calllback.onFail(o.toString());
            }
        },object1, 2);
    }

    /**
     * 打印加工单，使用 printData 接口，处理流程与 {@link #printMatchMsgModel} 相同。
     */
    public void printJgNew(Object obj, CommonCallback<Object> calllback) {
        JSONObject object1 = new JSONObject();
        try {
            object1.put("",((MatchRecordBean)obj).getIty_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.optics-cloud.example/wechat/JiagongOrder/printData",new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject object2 = new JSONObject(o.toString());
                    if (object2.getString("code").equals("400")){
                        calllback.onFail(ResourcesUtils.getString(R.string.stringno98));
                    }else if (object2.getString("code").equals("200")){
                        // Same handling as printMatchMsgModel from this point on, so the receipt
                        // text has the same layout whichever endpoint answered.
                        pingjie(object2.getJSONArray("data").getJSONObject(0),calllback);
                    }else{
                        calllback.onFail(ResourcesUtils.getString(R.string.stringno98));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    calllback.onFail("");
                }
            }

            @Override
            public void onError(Object o) {
                calllback.onFail(o.toString());
            }
        },object1, 2);
    }

    /**
     * Builds the receipt in fixed sections: customer, processor, order, grouped goods rows,
     * totals, optometry with processing steps, remark, processor contact and glasses number. Typed
     * fields come from the fastjson bean, while sts_remarks, goodsinfo and the price flag are read
     * straight from jo. Once assembled, every "null" in the text is masked. The callback then gets
     * a JSON string holding msg, ity_uuid and a barcode-safe ity_Number.
     */
    protected void pingjie(JSONObject jo,CommonCallback<Object> calllback) throws JSONException {
        MatchDetailMsgBean matchDetailMsgBean = JSON.parseObject(jo.toString(),MatchDetailMsgBean.class);
        String  msg = "";

        // 客户信息
        Get_store get_store = getKehuStore(matchDetailMsgBean);

        // When jo carries sts_remarks, that value is printed as the customer with the order's own
        // tel and address, and the stores are ignored. Without it, the customer store supplies
        // name, phone and address; if no such store exists, the branch below decides what is
        // shown.
        if (!jo.has("sts_remarks")){
            if (get_store == null ){
                if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(jo,"sts_remarks",""))) msg = msg + ResourcesUtils.getString(R.string.tongfan76)+"--"+ResourcesUtils.getString(R.string.tongfan70)+"--\n"+ResourcesUtils.getString(R.string.tongfan71)+"--\n";
                else {
                    // A store_id of "0" prints ity_logNumber in the customer position instead of
                    // sts_remarks.
                    if (!matchDetailMsgBean.getBaseinfo().getStore_id().equals("0")){
                        msg = msg + ResourcesUtils.getString(R.string.tongfan76)+jo.getString("sts_remarks")+ResourcesUtils.getString(R.string.tongfan70)+StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_tel(),"--")+"\n"+ResourcesUtils.getString(R.string.tongfan71)+StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_address(), "--") +"\n";
                    }else {
                        msg = msg + ResourcesUtils.getString(R.string.tongfan76)+matchDetailMsgBean.getBaseinfo().getIty_logNumber()+ResourcesUtils.getString(R.string.tongfan70)+StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_tel(),"--")+"\n"+ResourcesUtils.getString(R.string.tongfan71)+StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_address(), "--") +"\n";
                    }
                }
            }else {
                msg = msg + ResourcesUtils.getString(R.string.tongfan76)+get_store.getStore_name()+ResourcesUtils.getString(R.string.tongfan70)+StaticMethod.getNotEmptyString(get_store.getStore_phone(),"--")+"\n"+ResourcesUtils.getString(R.string.tongfan71)+StaticMethod.getNotEmptyString(get_store.getStore_address(), "--") +"\n";
            }
        }else {
            msg = msg + ResourcesUtils.getString(R.string.tongfan76)+jo.getString("sts_remarks")+ResourcesUtils.getString(R.string.tongfan70)+StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_tel(),"--")+"\n"+ResourcesUtils.getString(R.string.tongfan71)+StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_address(), "--") +"\n";
        }

        // 加工商
        Get_store jiagongStore = getJiaGongStore(matchDetailMsgBean);
        // The processor is the store whose id equals ity_targetid. Its number goes through
        // notBlank, so an empty or literal "null" store_NO prints "--" like a missing store does.
        msg = msg + ResourcesUtils.getString(R.string.tongfan77) + (jiagongStore == null ? "--" : jiagongStore.getStore_name()) + "\n";
        msg = msg + ResourcesUtils.getString(R.string.tongfan78) + (jiagongStore != null && notBlank(jiagongStore.getStore_NO()) ? jiagongStore.getStore_NO() : "--") + "\n";

        // 订单信息
        msg = msg +  ResourcesUtils.getString(R.string.tongfan72)+matchDetailMsgBean.getBaseinfo().getIty_Number()+"\n" +  ResourcesUtils.getString(R.string.tongfan73)+ StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_saleNum(),"--") + custTip(matchDetailMsgBean)+"\n" + ResourcesUtils.getString(R.string.tongfan74) + formatItyDate(matchDetailMsgBean.getBaseinfo().getIty_date()) + "";

        // 价格
        String empTb = "";
        // The price flag stays "0" when the value read from jo equals "2". In that case unit
        // prices, line totals and the grand total print as "***"; for any other value or a missing
        // key it becomes "1" and real amounts are shown.
        String ischeck = "0";
        if (jo.has("")
                && jo.getString("").equals("2")){
            ischeck = "0";
        }else{
            ischeck = "1";
        }

        // Items whose goodsSeriesid is "0" have both goods_pinming and jobberName overwritten in
        // jo itself with one fixed text before grouping, so they group and print under that text.
        for (int i = 0; i < jo.getJSONArray("goodsinfo").length(); i++) {
            if (jo.getJSONArray("goodsinfo").getJSONObject(i).getString("goodsSeriesid").equals("0")){
                jo.getJSONArray("goodsinfo").getJSONObject(i).put("goods_pinming",ResourcesUtils.getString(R.string.stringno99));
                jo.getJSONArray("goodsinfo").getJSONObject(i).put("jobberName",ResourcesUtils.getString(R.string.stringno99));
            }
        }
        List<JSONObject> goodsData = new ArrayList<>();
        // Groups goodsinfo by ity_rackingNumber plus goodsType. The loop below reads each group's
        // key from the field "ity_rackingNumber,goodsType" and its items from the array stored
        // under that key value.
        goodsData.addAll(ChaiFenx.groupByFileds(jo.getJSONArray("goodsinfo"),"ity_rackingNumber,goodsType",",",""));
        // Running sum kept through BigDecimal built from the String form, so adding 0.1 and 0.2
        // gives 0.3 rather than 0.30000000000000004.
        double price = 0;
        for (int i = 0; i < goodsData.size(); i++){
            String code = goodsData.get(i).getString("ity_rackingNumber,goodsType");
            JSONArray allGoods = goodsData.get(i).getJSONArray(code);

            // Each group opens with the first item's name, with semicolons turned into spaces, and
            // the column template for its goodsType, which getsalemoban looks up.
            msg = msg + ResourcesUtils.getString(R.string.goodsstock_144) + allGoods.getJSONObject(0).getString("goods_pinming").replaceAll(";"," ")+"\n"+ getsalemoban(allGoods.getJSONObject(0).getInt("goodsType"))+"\n";

            String goodsLensOne = "";
            String goodsLensTwo = "";
            String goodsName = "";
            for (int j = 0; j < allGoods.length(); j++) {
                JSONObject jsonObject = allGoods.getJSONObject(j);
                // Items without goodsCounts are skipped completely: no row and no amount.
                if(!jsonObject.has("goodsCounts")) continue;
                goodsName = jsonObject.getString("jobberName");

                // For types 1 and 5, jobberName holds two lens names separated by a comma and
                // fills two columns. For example, "A,B" gives "    A" and "    B", and "A" alone
                // gives "    A" and "    -". Other types print one indented name, or "    -" when
                // it is empty.
                if (jsonObject.getInt("goodsType") != 1 && jsonObject.getInt("goodsType") != 5){
                    if (TextUtils.isEmpty(goodsName)){
                        goodsName = "    -";
                    }else {
                        goodsName = "    " + goodsName;
                    }
                }else {
                    // jobberName 中以逗号分隔两片镜片名称，拆分后分别显示
                    if (goodsName == null || goodsName.equals(empTb)|| goodsName.equals("")){
                        goodsName = "";
                        goodsLensOne = "    -";
                        goodsLensTwo = "    -";
                    }else {
                        goodsLensOne = "    " + goodsName.split(",")[0];
                        goodsLensTwo = "    " + (goodsName.split(",").length > 1 ? goodsName.split(",")[1] : "-");
                        goodsName = "";
                    }
                }

                // Line total = count × unit price, computed exactly. For example, 2 and "128.50"
                // give 257.00, printed through doubleValue() as "257.0". A goods_danjia that is
                // not numeric throws NumberFormatException from the BigDecimal constructor.
                int counts = jsonObject.getInt("goodsCounts");
                BigDecimal danjia = new BigDecimal(jsonObject.getString("goods_danjia"));
                BigDecimal total = new BigDecimal(counts).multiply(danjia);
                price = new BigDecimal(String.valueOf(price)).add(total).doubleValue();

                String conmsg = "";
                if (jsonObject.getInt("goodsType") != 1 && jsonObject.getInt("goodsType") != 5){
                    conmsg = goodsName + "      " ;
                }else{
                    conmsg = goodsLensOne + "   " +  goodsLensTwo + "  ";

                }
                String discounts = "";
                // An empty singlediscount or "10" prints the goodsstock_137 text. Any other value
                // prints as itself followed by the goodsstock_138 suffix, for example "8.5" plus
                // the suffix.
                if (TextUtils.isEmpty(jsonObject.getString("singlediscount")) || jsonObject.getString("singlediscount").equals("10")){
                    discounts = ResourcesUtils.getString(R.string.goodsstock_137);
                }else{
                    discounts =  jsonObject.getString("singlediscount") + ResourcesUtils.getString(R.string.goodsstock_138);
                }
                // MYutils.duiqi lines the row up against the group's template. Price and total
                // columns are masked unless the price flag was switched away from "0" above.
                msg = msg + MYutils.duiqi(getsalemoban(jsonObject.getInt("goodsType")), conmsg + (ischeck != "0" ? jsonObject.getString("goods_danjia"): "***") + "  "  + jsonObject.getString("goodsCounts") + "   " + (ischeck != "0" ? (total.doubleValue()+ ""):"***") + "  " + discounts) + "\n";
            }
        }
        msg = msg + "";

        // 合计
        BigDecimal payedPriceDecimal = new BigDecimal(String.valueOf(matchDetailMsgBean.getBaseinfo().getIty_paidPrice()));
        BigDecimal unpaidPriceDecimal = new BigDecimal(String.valueOf(matchDetailMsgBean.getBaseinfo().getIty_unpaidPrice()));
        BigDecimal totalPriceDecimal = payedPriceDecimal.add(unpaidPriceDecimal);
        // Order total = paid + unpaid − glasses_price; for example 300 + 200 − 50 = 450. Every
        // value goes through String.valueOf before BigDecimal, so the arithmetic is decimal
        // whatever type the getters return.
        totalPriceDecimal = totalPriceDecimal.subtract(new BigDecimal(String.valueOf(matchDetailMsgBean.getBaseinfo().getGlasses_price())));
        double totalPrice = totalPriceDecimal.doubleValue();

        msg = msg + "" + "\n";

        // Operator line: the field after stringno101 is always "**", and the total is masked by
        // the same price flag as the goods rows.
        msg = msg + "" + ResourcesUtils.getString(R.string.stringno100) + matchDetailMsgBean.getBaseinfo().getIty_operatPerson1() + ResourcesUtils.getString(R.string.stringno101) + "**" + ResourcesUtils.getString(R.string.stringno102) + (ischeck != "0" ? totalPrice+ "":"***") + "";

        // 验光
        if (matchDetailMsgBean.getGoodsinfo().size() > 0 && matchDetailMsgBean.getOpt() != null){

            // Optometry and processing steps are written only when there are goods and an opt
            // object. The eye table itself also needs at least one filled field, as checked by
            // hasOptometryData.
            Opt opt = matchDetailMsgBean.getOpt();
            if (hasOptometryData(opt)){
                String title = ResourcesUtils.getString(R.string.stringno103), header = ResourcesUtils.getString(R.string.stringno104) + ResourcesUtils.getString(R.string.stringno105) + ResourcesUtils.getString(R.string.stringno106) + ResourcesUtils.getString(R.string.stringno107) + ResourcesUtils.getString(R.string.stringno108) + ResourcesUtils.getString(R.string.stringno109) , contentOD, contentOS;

                // The use label comes from optometry_use: "0" and "1" pick their own texts, and
                // any other value, null included, picks stringno113.
                contentOD = ResourcesUtils.getString(R.string.stringno110)
                        + ("0".equals(opt.getOptometry_use()) ? ResourcesUtils.getString(R.string.stringno111)
                        : "1".equals(opt.getOptometry_use()) ? ResourcesUtils.getString(R.string.stringno112)
                        : ResourcesUtils.getString(R.string.stringno113)) + ""
                        + header + "\n";
                // Right-eye row: sph, cyl, OA, PD, PH and R, each replaced by stringno114 when
                // empty, aligned against title plus header. The left-eye row below has the same
                // columns but ends with ADD instead of R.
                contentOD = contentOD + MYutils.duiqi(title + header, ""
                        + StaticMethod.getNotEmptyString(opt.getOptometry_sph_right(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_cyl_right(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_OA_right(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_PD_right(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_PH_right(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_R(), ResourcesUtils.getString(R.string.stringno114)) + "\n") + "\n";


                contentOS = MYutils.duiqi(title + header, ""
                        + StaticMethod.getNotEmptyString(opt.getOptometry_sph_left(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_cyl_left(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_OA_left(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_PD_left(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_PH_left(), ResourcesUtils.getString(R.string.stringno114)) + " "
                        + StaticMethod.getNotEmptyString(opt.getOptometry_ADD(), ResourcesUtils.getString(R.string.stringno114))) + "\n";

                String opt_msg = contentOD + contentOS + "";
                msg = msg  + opt_msg;
            }

            // 工艺
            msg = msg + ResourcesUtils.getString(R.string.stringno115) + (matchDetailMsgBean.getGongyi() != null && matchDetailMsgBean.getGongyi().size() > 0 ? matchDetailMsgBean.getGongyi().get(0).getPc_lensName() : "--") + "\n";
            // The lens name printed just above comes from the first processing entry, or "--" when
            // the list is null or empty; every entry is then printed under this title.
            String title = ResourcesUtils.getString(R.string.stringno116);
            msg = msg + title + "\n";
            if (matchDetailMsgBean.getGongyi() != null){
                String tips = "";
                for (int i = 0; i < matchDetailMsgBean.getGongyi().size(); i++) {
                    Gongyi gongyi = matchDetailMsgBean.getGongyi().get(i);

                    // An entry with an empty pc_name prints pc_params twice; one with a name
                    // prints name and params followed by "*".
                    tips = tips + MYutils.duiqi(title,gongyi.getPc_name().equals("")?("   " + gongyi.getPc_name()  + "   " + gongyi.getPc_params() + " " +gongyi.getPc_params()) : ("   " + gongyi.getPc_name()  + "  " + gongyi.getPc_params() + "  *"))+"\n";
                }

                msg = msg +tips+"\n";
            }
        }

        // 备注
        msg = msg + ResourcesUtils.getString(R.string.stringno117) + matchDetailMsgBean.getBaseinfo().getIty_remark()+"\n";
        msg = msg + "";

        // Same lookup as the processor store above. The phone and address lines appear only when
        // such a store exists, and otherwise nothing is added.
        Get_store store = getJiaGongStore(matchDetailMsgBean);
        String storeInfo = "";
        if (store != null) storeInfo = ResourcesUtils.getString(R.string.stringno119) + StaticMethod.getNotEmptyString(store.getStore_phone(),"--")+ "\n" + ResourcesUtils.getString(R.string.stringno120) + StaticMethod.getNotEmptyString(store.getStore_address(),"--") + "";
        msg = msg + storeInfo + "";

        msg = msg + ResourcesUtils.getString(R.string.tongfan79) + matchDetailMsgBean.getBaseinfo().getIty_glassesNum() + "";

        // String concatenation writes null fields as "null", so every such occurrence, including
        // one inside real text, becomes "******". For example, a null remark prints as the remark
        // label followed by "******".
        msg = msg.replaceAll("null", "******");

        // Diagnostic logs only: record id, whether optometry data exists, text length, store
        // number, masked customer tip, glasses number and the barcode value. They do not change
        // the result.
        Log.i("MfgPrint", "" + matchDetailMsgBean.getBaseinfo().getIty_id()
                + " hasOpt=" + hasOptometryData(matchDetailMsgBean.getOpt())
                + " msgLen=" + msg.length());

        Log.i("MfgPrint", "store_NO=" + (store == null ? "null" : store.getStore_NO())
                + custTip(matchDetailMsgBean)
                + " glassesNum=" + matchDetailMsgBean.getBaseinfo().getIty_glassesNum()
                + " barcode=" + barcodeSafe(matchDetailMsgBean.getBaseinfo().getIty_Number()));

        // ity_Number goes through barcodeSafe, so the caller gets an empty string instead of a
        // value that is too long or not printable ASCII.
        JSONObject msgResult = new JSONObject();
        msgResult.put("msg",msg);
        msgResult.put("ity_uuid",matchDetailMsgBean.getBaseinfo().getIty_uuid());
        msgResult.put("ity_Number", barcodeSafe(matchDetailMsgBean.getBaseinfo().getIty_Number()));
        calllback.onSuccess(msgResult.toString());
    }

    /**
     * 录单时间可能是时间戳或 ISO 日期，统一格式化后返回。
     */
    private static String formatItyDate(String raw) {
        // Null, empty, blank and the text "null" in any case all print as an empty date.
        if (raw == null) return "";
        String t = raw.trim();
        if (t.isEmpty() || "null".equalsIgnoreCase(t)) return "";
        // All-digit input is read as an epoch value. Exactly 10 digits count as seconds and are
        // multiplied by 1000, and any other length counts as milliseconds. Too many digits for a
        // long make parseLong throw, and the raw text is returned.
        if (t.matches("\\d+")) {
            try {
                long ts = Long.parseLong(t);
                if (t.length() == 10) {
                    ts = ts * 1000L;
                }
                return DateUtil.sdf3.format(new Date(ts));
            } catch (NumberFormatException e) {
                return t;
            }
        }
        // Other input is treated as ISO text: "T" becomes a space, the fraction after the first
        // dot is dropped, and the result is cut to 16 characters. A value shaped like
        // "yyyy-MM-ddTHH:mm:ss.SSS" comes out as "yyyy-MM-dd HH:mm". A dot at position 0 is left
        // in place.
        String s = t.replace('T', ' ');
        int dot = s.indexOf('.');
        if (dot > 0) s = s.substring(0, dot);
        return s.length() > 16 ? s.substring(0, 16) : s;
    }

    /**
     * True when any of the twelve optometry fields (five for each eye plus R and ADD) is filled by
     * notBlank's rule. False for a null opt, which keeps the receipt's eye table from printing a
     * row of placeholders only.
     */
    private static boolean hasOptometryData(Opt o) {
        if (o == null) return false;
        return notBlank(o.getOptometry_sph_right())
                || notBlank(o.getOptometry_cyl_right())
                || notBlank(o.getOptometry_OA_right())
                || notBlank(o.getOptometry_PD_right())
                || notBlank(o.getOptometry_PH_right())
                || notBlank(o.getOptometry_R())
                || notBlank(o.getOptometry_sph_left())
                || notBlank(o.getOptometry_cyl_left())
                || notBlank(o.getOptometry_OA_left())
                || notBlank(o.getOptometry_PD_left())
                || notBlank(o.getOptometry_PH_left())
                || notBlank(o.getOptometry_ADD());
    }

    /**
     * Null, whitespace-only and the text "null" in any case count as blank. That matches how the
     * receipt later masks "null" text.
     */
    private static boolean notBlank(String s) {
        if (s == null) return false;
        s = s.trim();
        return !s.isEmpty() && !"null".equalsIgnoreCase(s);
    }

    /** 会员姓名首字 + 脱敏手机号 */
    private static String custTip(MatchDetailMsgBean bean) {
        // No vip list, an empty one, or a null first entry gives no tip. Only the first vip entry
        // is used.
        if (bean == null || bean.getVip() == null || bean.getVip().isEmpty()) return "";
        Vip vip = bean.getVip().get(0);
        if (vip == null) return "";
        String name = vip.getCustomer_name() == null ? "" : vip.getCustomer_name().trim();
        // Keeps just the first character of the trimmed name. A name that is empty or exactly
        // "null" (case-sensitive here, unlike notBlank) gives no initial.
        String nickname = name.isEmpty() || "null".equals(name) ? "" : name.substring(0, 1);
        String tel = "";
        // customer_tel wins over customer_phone; each is used only when notBlank accepts it.
        if (notBlank(vip.getCustomer_tel())) {
            tel = vip.getCustomer_tel().trim();
        } else if (notBlank(vip.getCustomer_phone())) {
            tel = vip.getCustomer_phone().trim();
        }
        String locked = maskPhone(tel);
        // With neither initial nor number the tip is empty. Otherwise it starts with a space; for
        // example, initial "L" and number "12345678901" give " L123***8901".
        if (nickname.isEmpty() && locked.isEmpty()) return "";
        return " " + nickname + locked;
    }

    /** 保留前三位与后四位，中间以 *** 代替；不足 7 位原样返回 */
    private static String maskPhone(String tel) {
        if (!notBlank(tel)) return "";
        tel = tel.trim();
        // For example, "123456" comes back unchanged. "1234567" gives "123***4567", where the kept
        // head and tail together cover all seven digits.
        if (tel.length() < 7) return tel;
        return tel.substring(0, 3) + "***" + tel.substring(tel.length() - 4);
    }

    /**
     * 加工单号仅允许可打印 ASCII 且不超过 80 字符，否则返回空串。
     */
    private static String barcodeSafe(String raw) {
        if (!notBlank(raw)) return "";
        String s = raw.trim();
        // Over 80 characters returns an empty string without a log entry. Only the character check
        // below logs a warning.
        if (s.length() > 80) return "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Allows 0x20 to 0x7E only: the first character outside that range logs the value and
            // gives an empty string.
            if (c < 0x20 || c > 0x7E) {
                Log.w("MfgPrint", "加工单号含非 ASCII，底部一维码已跳过: " + s);
                return "";
            }
        }
        return s;
    }

    /**
     * The customer side is the first store whose id differs from ity_targetid. The result is null
     * for an empty list or when every store matches, and the get_store list must be non-null.
     */
    private Get_store getKehuStore(MatchDetailMsgBean bean){
        for (int i = 0; i < bean.getGet_store().size(); i++) {
            Get_store store = bean.getGet_store().get(i);
            if (!store.getStore_id().equals(bean.getBaseinfo().getIty_targetid())){
                return store;
            }
        }
        return null;
    }
    /**
     * The processor side is the first store whose id equals ity_targetid, or null when none does.
     * It is the exact complement of getKehuStore's test.
     */
    private Get_store getJiaGongStore(MatchDetailMsgBean bean){
        for (int i = 0; i < bean.getGet_store().size(); i++) {
            Get_store store = bean.getGet_store().get(i);
            if (store.getStore_id().equals(bean.getBaseinfo().getIty_targetid())){
                return store;
            }
        }
        return null;
    }
    @Override
    public void printLabelModel(Object obj, CommonCallback<Object> calllback) {
        // Sends the same id-only request and reads the same codes as printMatchMsgModel, but hands
        // the data to pingjieLabel, so success delivers a List instead of a JSON string.
        JSONObject object1 = new JSONObject();
        try {
            object1.put("",((MatchRecordBean)obj).getIty_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWNet dwNet = new DWNet();
        dwNet.loadNetPostUS("http://api.optics-cloud.example/android/getJGDetail.do",new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject object2 = new JSONObject(o.toString());
                    if (object2.getString("code").equals("400")){
                        calllback.onFail(ResourcesUtils.getString(R.string.stringno98));
                    }else if (object2.getString("code").equals("200")){
                        pingjieLabel(object2.getJSONArray("data").getJSONObject(0),calllback);
                    }else{
                        calllback.onFail(ResourcesUtils.getString(R.string.stringno98));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    calllback.onFail("");
                }
            }

            @Override
            public void onError(Object o) {
                calllback.onFail(o.toString());
            }
        },object1, 2);

    }
    /**
     * Collects label lines in li and wraps li as the only element of li2, so the callback receives
     * a list that holds one list of lines. The order is: customer lines, a masked processor line,
     * glasses number, a blank line, a separator row, goods rows, a dashed line, optometry rows,
     * order number with print time, store name, a fixed text and the order URL.
     */
    protected void pingjieLabel(JSONObject jo,CommonCallback<Object> calllback) throws JSONException {
        MatchDetailMsgBean matchDetailMsgBean = JSON.parseObject(jo.toString(),MatchDetailMsgBean.class);
        List<Object> li = new ArrayList<>();
        List<Object> li2 = new ArrayList<>();
        String stLabelTitle =
                ResourcesUtils.getString(R.string.stringno121) +
                        ResourcesUtils.getString(R.string.stringno122) +
                        ResourcesUtils.getString(R.string.stringno123) +
                        ResourcesUtils.getString(R.string.stringno124);

        // 客户信息
        Get_store get_store = getKehuStore(matchDetailMsgBean);
        // With no customer store and no sts_remarks, only two masked lines are added. The other
        // two cases add three lines: name, address and tel.
        if (get_store == null ){
            if (TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(jo,"sts_remarks",""))) {
                li.add(ResourcesUtils.getString(R.string.stringno125)+"***");
                li.add(ResourcesUtils.getString(R.string.stringno126)+"***  " + ResourcesUtils.getString(R.string.stringno127)+ "***");
            }
            else {
                li.add(ResourcesUtils.getString(R.string.stringno125)+jo.getString("sts_remarks"));
                li.add(ResourcesUtils.getString(R.string.stringno126)+StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_address(), "--"));
                li.add(ResourcesUtils.getString(R.string.stringno128)+StaticMethod.getNotEmptyString(matchDetailMsgBean.getBaseinfo().getIty_tel(),"--"));
            }
        }else {
            li.add(ResourcesUtils.getString(R.string.stringno125)+get_store.getStore_name());
            li.add(ResourcesUtils.getString(R.string.stringno126)+StaticMethod.getNotEmptyString(get_store.getStore_address(), "--"));
            li.add(ResourcesUtils.getString(R.string.stringno128)+StaticMethod.getNotEmptyString(get_store.getStore_phone(),"--"));
        }

        // 加工商
        li.add(ResourcesUtils.getString(R.string.stringno129) +"***" + ResourcesUtils.getString(R.string.stringno130)+"***");

        li.add(ResourcesUtils.getString(R.string.stringno133) + matchDetailMsgBean.getBaseinfo().getIty_glassesNum());
        li.add("");

        // Separator row of repeated mark characters between the header part and the goods table.
        li.add("\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b\u203b");

        String titleLabelTxt =
                ResourcesUtils.getString(R.string.stringno134) +
                        ResourcesUtils.getString(R.string.stringno135) +
                        ResourcesUtils.getString(R.string.stringno136) +
                        ResourcesUtils.getString(R.string.stringno137);

        li.add(titleLabelTxt);

        List<GoodsBean> goodsBeans =new ArrayList<>();

        // Goods whose goodsSeriesid is "0" become placeholder beans: discount 10, a type name
        // chosen by goodsType "1" or otherwise, a brand made of the fixed text plus that type
        // name, and an empty model. All other goods are built by CreateGoodsBean from their
        // stock_type. Either way, goodsinfo order is kept.
        for (int i = 0; i < jo.getJSONArray("goodsinfo").length(); i++) {
            if (jo.getJSONArray("goodsinfo").getJSONObject(i).getString("goodsSeriesid").equals("0")){
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setType(jo.getJSONArray("goodsinfo").getJSONObject(i).getInt("goodsType"));
                goodsBean.setDiscount(10d);
                if (jo.getJSONArray("goodsinfo").getJSONObject(i).getString("goodsType").equals("1")){
                    goodsBean.setTypeName(ResourcesUtils.getString(R.string.stringno138));
                }else {
                    goodsBean.setTypeName(ResourcesUtils.getString(R.string.stringno139));
                }
                goodsBean.setJson(jo.getJSONArray("goodsinfo").getJSONObject(i));
                goodsBean.setBrand(ResourcesUtils.getString(R.string.stringno99)+goodsBean.getTypeName());
                goodsBean.setModel("");
                goodsBeans.add(goodsBean);
                continue;
            }
            JSONObject goodsjo = jo.getJSONArray("goodsinfo").getJSONObject(i);
            GoodsBean goodsBean = CreateGoodsBean.parseData(goodsjo,goodsjo.getInt("stock_type"),AppUtils.getContext());
            goodsBeans.add(goodsBean);
        }

        // Only types 1 and 2 produce rows, and numbering follows the list position, so skipped
        // types leave gaps. For example, types [1, 3, 2] print rows "1." and "3.".
        for (int i = 0; i < goodsBeans.size(); i++) {

            GoodsBean goods = goodsBeans.get(i);

            if (goods.getType() == 1){
                // Type 1 rows show brand, category, a value read from the item JSON and
                // lens_refractivity. Type 2 rows replace the last column with degree_colorNumber.
                // Any missing part prints "**".
                String conmsg_1 =
                        " " + String.valueOf(i+1) + "." +
                                StaticMethod.getNotEmptyString(goods.getMbrand(),"**") + " " +
                                StaticMethod.getNotEmptyString(goods.getPinlei(),"**") + " " +
                                StaticMethod.getNotEmptyString(goods.getJson().has("")?goods.getJson().getString(""):"**","**") + " " +
                                StaticMethod.getNotEmptyString(goods.getJson().has("lens_refractivity") ? goods.getJson().getString("lens_refractivity"):"**","**");


                li.add(MYutils.duiqi(titleLabelTxt, conmsg_1));
            }
            else {
                if (goods.getType() == 2){
                    String conmsg_2 =
                            " " + String.valueOf(i+1) + "." +
                                    StaticMethod.getNotEmptyString(goods.getMbrand(),"**") + " " +
                                    StaticMethod.getNotEmptyString(goods.getPinlei(),"**") + " " +
                                    StaticMethod.getNotEmptyString(goods.getJson().has("")?goods.getJson().getString(""):"**","**") + " " +
                                    StaticMethod.getNotEmptyString(goods.getDegree_colorNumber(),"**");
                    li.add(MYutils.duiqi(titleLabelTxt, conmsg_2));
                }
            }
        }

        li.add("------------------------------------------------");
        // Unlike the receipt, the eye rows here print whenever there are goods and opt is
        // non-null, even if every field is empty. Empty fields show the stringno146 text.
        if (goodsBeans.size() > 0 && matchDetailMsgBean.getOpt() != null){

            String content = ResourcesUtils.getString(R.string.stringno140) + ResourcesUtils.getString(R.string.stringno141) + ResourcesUtils.getString(R.string.stringno142) + ResourcesUtils.getString(R.string.stringno143) + ResourcesUtils.getString(R.string.stringno144) + ResourcesUtils.getString(R.string.stringno145) ;

            li.add(content);

            Opt opt = matchDetailMsgBean.getOpt();
            li.add(MYutils.duiqi(content, ""
                    + StaticMethod.getNotEmptyString(opt.getOptometry_sph_right(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_cyl_right(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_OA_right(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_PD_right(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_PH_right(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_R(), ResourcesUtils.getString(R.string.stringno146))));

            li.add(MYutils.duiqi(content, ""
                    + StaticMethod.getNotEmptyString(opt.getOptometry_sph_left(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_cyl_left(), ResourcesUtils.getString(R.string.stringno146) )+ " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_OA_left(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_PD_left(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_PH_left(), ResourcesUtils.getString(R.string.stringno146)) + " "
                    + StaticMethod.getNotEmptyString(opt.getOptometry_ADD(), ResourcesUtils.getString(R.string.stringno146))));
        }
        // The time printed is the moment the label is built, formatted with DateUtil.sdf3, not the
        // order date.
        li.add(ResourcesUtils.getString(R.string.stringno147) + matchDetailMsgBean.getBaseinfo().getIty_Number() + "  " + ResourcesUtils.getString(R.string.stringno148) + DateUtil.sdf3.format(Calendar.getInstance().getTime()));
        // Store name of the store held by Application, not one of the order's stores.
        li.add(Application.getStore().getStore_name());
        li.add(ResourcesUtils.getString(R.string.stringno149));
        // The order uuid is appended directly after "?" to form the URL line.
        String url_jg = "http://api.optics-cloud.example/jg?" +  matchDetailMsgBean.getBaseinfo().getIty_uuid();
        li.add(url_jg);

        li2.add(li);
        calllback.onSuccess(li2);
    }

    /**
     * The type maps to a 1-based index into the template array: type 1 reads element 0. Type 0, a
     * negative type or one beyond the array length throws ArrayIndexOutOfBoundsException.
     */
    private String getsalemoban(int type) {
        return ResourcesUtils.getStringArray(R.array.splitsalePrint_typ)[type-1];
    }

    /**
     * Returns v, or "**" when StaticMethod treats v as empty.
     */
    private String getOptomety(String v) {
        return StaticMethod.getNotEmptyString(v,"**");
    }

    @Override
    public void getmatchingModel(CommonCallback<Object> calllback) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", "");
            // The query selects order number and date for type 8 records where the current store
            // is either target or owner, dated after DateUtils.perThirdMouthTime() formatted with
            // sdf2.
            object.put("accesstoken", " SELECT tb_ivtfather.ity_Number ,ity_date FROM tb_ivtfather " +
                    "where ity_type in (8) and (ity_targetid = " + Application.getStoreId() + " " +
                    "or store_id = "+Application.getStoreId() + ") and ( ity_date > '" + DateUtils.sdf2.format(new Date(DateUtils.perThirdMouthTime())) + "' )");
            DWNet dwNet = new DWNet();
            dwNet.loadNetPostUS("http://api.optics-cloud.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s.toString());
                                // The whole reply object goes to the caller without checking
                                // "code"; a reply that is not a JSON object gives onFail("").
                                calllback.onSuccess(jsonObject);
                            } catch (JSONException e) {
                                calllback.onFail("");
                            }
                        }

                        @Override
                        public void onError(Object s) {
                            // Unlike the print methods, the raw error object is passed on, not its
                            // toString().
                            calllback.onFail(s);
                        }
                    }, object, "loadvipAuto");
        } catch (JSONException e) {
            // A failure while building the body is only logged, and no request is sent and no
            // callback runs.
            e.printStackTrace();
        }
    }

    @Override
    public void getMatchFriendModel(String storeId, CommonCallback<Object> calllback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("store_id",storeId);
            // The second value is the current store's zd_id, or storeId itself when that is null.
            jo.put("",Application.getStore().getZd_id() != null ? Application.getStore().getZd_id() : storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DWNet().loadNetPostUS("http://api.optics-cloud.example/android/findStoreFriend.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {

                try {
                    JSONObject object1 = new JSONObject(obj.toString());
                    // "400" fails with the resource message, "200" returns the first element of
                    // "data", and any other code fails with an empty message.
                    if (object1.getString("code").equals("400")){
                        calllback.onFail(ResourcesUtils.getString(R.string.stringno98));
                    }else if (object1.getString("code").equals("200")){
                        calllback.onSuccess(object1.getJSONArray("data").getJSONObject(0));
                    }else{
                        calllback.onFail("");
                    }

                } catch (JSONException e) {
                    // A parse error here is only logged, and neither callback method runs, so the
                    // caller gets no answer for this request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object volley) {
                calllback.onFail(volley.toString());
            }
        },jo, 2);

    }
}
