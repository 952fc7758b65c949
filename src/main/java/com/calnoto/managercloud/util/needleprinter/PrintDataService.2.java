package com.calnoto.managercloud.util.needleprinter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataService {
    /*
     * Builds the needle-printer text for a sale: header, goods lines and totals.
     * '@' is used as a padding placeholder and replaced by spaces at the end.
     */
    public static String pingjie(String object, String printType, int invoice_user_room) throws JSONException {
        // The input must contain "ivtfather" and "detail"; a missing key throws JSONException.
        JSONObject jsonObject = new JSONObject(object);
        JSONObject jFather = jsonObject.getJSONObject("ivtfather");

        View_vip vip_customer = null;
        String vip_name ="" ,customer_address= "", customer_tel = "";
        String vip_cardId = "";
        if (!TextUtils.isEmpty(printType)){
            // printType carries the customer as JSON; when empty, all customer fields stay blank.
            vip_customer = JSON.parseObject(printType, View_vip.class);

            // Setting 1 prints the full name; otherwise the first character plus a title chosen
            // from sex "1" or "2".
            if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_vipname() == 1) {
                if (!vip_customer.getCustomer_name().equals("") && vip_customer.getCustomer_name().length() >= 1) {
                    vip_name = vip_customer.getCustomer_name();
                } else {
                    vip_name = ResourcesUtils.getString(R.string.niMingGuKe);
                }
            }else {
                if (!vip_customer.getCustomer_name().equals("") && vip_customer.getCustomer_name().length() >= 1) {
                    vip_name = vip_customer.getCustomer_name().substring(0, 1) + (vip_customer.getCustomer_sex() == null || vip_customer.getCustomer_sex().equals("") ?
                            ResourcesUtils.getString(R.string.xianSheng_nvShi) : vip_customer.getCustomer_sex().equals("1") ? ResourcesUtils.getString(R.string.xianSheng)
                                    : vip_customer.getCustomer_sex().equals("2") ? ResourcesUtils.getString(R.string.nvShi) : ResourcesUtils.getString(R.string.xianSheng_nvShi));
                } else {
                    vip_name = ResourcesUtils.getString(R.string.niMingGuKe);
                }
            }

            if (vip_customer != null){
                customer_address = StaticMethod.getNotEmptyString(vip_customer.getCustomer_address(),"");
                vip_cardId = StaticMethod.getNotEmptyString(vip_customer.getVip_cardId(), "");
                if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels() == 1) {
                    // Masks the middle four digits of an 11-digit run, e.g. "13812345678" prints
                    // as "138****5678"; numbers of other shapes print unchanged.
                    customer_tel = StaticMethod.getNotEmptyString(vip_customer.getCustomer_tel(), "").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

                }
            }
        }

        //开单单号
        String invoiceNumber =  "\n\n\n\n\n\n" + "@@@@@@@@@@@@@"
                + getKey1String("", 73)
                + ((invoice_user_room==1&&jFather.has("INVOICE_NO"))?jFather.getString("INVOICE_NO"):jFather.getString("ity_Number"))//单号
                + "\n"
                + "@@@@@@@@@@@@@"
                + getKey1String(vip_name, 73)
                + DateUtil.sdf8.format(jFather.getLong("ity_date"))
                + "\n"
                + "@@@@@@@@@@@@@"
                + getKey1String(customer_address, 73)
                + vip_cardId
                + "\n"
                + "@@@@@@@@@@@@@"
                + getKey1String(customer_tel, 73)
                + DateUtil.sdf8.format(jFather.getLong("ity_date"))
                + "\n\n";

        List JSONObjectNum = new ArrayList<>();

        // Groups detail lines by ity_rackingNumber; each group keeps the key and an array stored
        // under the key's value, which the loop below reads back.
        JSONObjectNum.addAll(ChaiFenx.groupByFileds(jsonObject.getJSONArray("detail"),"ity_rackingNumber",",",""));
        int index = 0,  goodsType, goodsCount ;
        String discount;
        BigDecimal priceTotalU ,priceTotal = new BigDecimal(0) ;
        Double amount = 0d;
        JSONArray jsonArray ;
        String detailSource = "";
        JSONObject detailItem ;
        for (int k = 0; k < JSONObjectNum.size(); k++) {
            String oid = ((JSONObject) JSONObjectNum.get(k)).getString("ity_rackingNumber");
            jsonArray = ((JSONObject) JSONObjectNum.get(k)).getJSONArray(oid);
            for (int j = 0; j < jsonArray.length(); j++) {
                detailItem = jsonArray.getJSONObject(j);
                // Entries without goodsCounts are skipped and take no row number.
                if(detailItem.has("goodsCounts")){
                    index++;
                    goodsType = jsonArray.getJSONObject(j).getInt("goodsType");
                    goodsCount = detailItem.getInt("goodsCounts");
                    // The unit price is parsed from its string so the product has no binary
                    // rounding; a non-numeric price throws.
                    BigDecimal goods_danjia = new BigDecimal(goodsCount).multiply(new BigDecimal(detailItem.getString("goods_danjia")));
                    priceTotalU = new BigDecimal(String.valueOf(amount));
                    amount= (priceTotalU.add(goods_danjia)).doubleValue();
                    // Holds this line's total, not a running sum. Example: 3 × "12.50" = 37.50,
                    // printed as "37.5".
                    priceTotal = goods_danjia;
                    //如果有折扣，处理折扣
                    discount = "@";
                    if (!TextUtils.isEmpty(detailItem.getString("singlediscount"))) {
                        if (detailItem.getString("singlediscount").equals("10") == false) {
                            BigDecimal discount_bd = new BigDecimal(detailItem.getString("singlediscount"));
                            // The discount is stored on a scale of 10, so "8.5" prints as "85.0%".
                            // Only the exact string "10" counts as no discount; "10.0" would still
                            // print "100.0%".
                            discount = discount_bd.multiply(new BigDecimal(String.valueOf(10))) + "%";
                        }
                    }

                    detailSource  += "@@@@@@"
                            + getWidthString(0, index + "", 8)
                            + getWidthString(1, ResourcesUtils.getStringArray(R.array.stockinactivity)[goodsType - 1],25)
                            + getWidthString(2, goodsCount + "", 5)
                            + getWidthString(3, detailItem.getString("goods_danjia"), 22)
                            + getWidthString(4, discount, 11)
                            + getWidthString(5, priceTotal.doubleValue() + "",19)
                            + "\n";
                }
            }
        }

        // Pads the goods block to at least five rows so the footer lands at the same height on the
        // form.
        if (index < 5) {
            for (int j = 0; j < 5- index; j++) {
                detailSource += "\n";
            }
        }
        detailSource += "\n\n";
        String goods = detailSource;
        // the source field must be present; getString throws otherwise
        jFather.getString("ity_source");
        String logNumber = jFather.getString("ity_logNumber");
        //计算折扣
        BigDecimal Discount;
        String singlediscount_str = jFather.getString("wholediscount");
        Discount = new BigDecimal(singlediscount_str);
        String temp = Discount.multiply(new BigDecimal(String.valueOf(10)))+"%";
        // Compares the integer part only, so "9.5" is shown as a discount while "10.0" is not.
        // Example: "9" prints "(90%)" after the total.
        if (jFather.getInt("wholediscount") != 10) {
            temp = "(" + temp + ")";
        } else {
            temp = "";
        }

        //计算税额
        String taxprice = new BigDecimal(String.valueOf(Application.getStore().getStore_taxpoint()*0.01)).multiply(new BigDecimal(String.valueOf(logNumber))).toString();

        //应收合计
        BigDecimal bd = new BigDecimal(taxprice);
        // Total = logNumber plus tax at the store's tax point. Example: tax point 6 and "100" give
        // 6.00 tax and "106.00".
        String total = bd.add(new BigDecimal(logNumber)).toString();

        String ity_unpaidPrice = jFather.getString("ity_unpaidPrice");//未付金额
        // A non-empty gframe_price replaces ity_paidPrice as the paid amount.
        String ity_paidPrice = jFather.has("gframe_price")&&!TextUtils.isEmpty(jFather.getString("gframe_price")) ? jFather.getString("gframe_price") : jFather.getString("ity_paidPrice");//付款
        String operateName = "";
        if (jFather.has("ity_operatPersonId")) {
            operateName = ShopDate.getUsernameById(jFather.getInt("ity_operatPersonId"));
        }
        String footResult = "";

        // Mode 0 prints the tax-inclusive total, paid, unpaid and tax. Modes 1 and 2 print the
        // pre-tax amount, tax and total. Any other value prints no footer.
        if (invoice_user_room == 0) {
            footResult +=
                    "@@@@@@@@@@@@@"
                            + getKey1String(jFather.getString("ity_remark"), 65)
                            + getKey1String(total + temp, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(ity_paidPrice, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(ity_unpaidPrice, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(taxprice, 18)
                            + "\n\n\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(operateName, 18)
                            + "\n";
        }else if(invoice_user_room == 1){//添加税额参数
            footResult +=
                    "@@@@@@@@@@@@@"
                            + getKey1String(jFather.getString("ity_remark"), 65)
                            + getKey1String(logNumber + temp, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(taxprice, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(total, 18)
                            + "\n\n\n\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(operateName, 18)
                            + "\n";
        }else if(invoice_user_room == 2){//添加税额参数
            footResult +=
                    "@@@@@@@@@@@@@"
                            + getKey1String(jFather.getString("ity_remark"), 65)
                            + getKey1String(logNumber + temp, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(taxprice, 18)
                            + "\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(total, 18)
                            + "\n\n\n\n"
                            + "@@@@@@@@@@@@@"
                            + getKey1String("", 65)
                            + getKey1String(operateName, 18)
                            + "\n";
        }

        String result = invoiceNumber + goods + footResult;
        // Every '@' becomes a space here, including any '@' inside names, addresses or remarks, so
        // such data prints with spaces in its place.
        result = result.replaceAll("@", " ");
        return result;
    }


}
