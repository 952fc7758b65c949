/*
 * Turns order JSON into fixed-width receipt text and hands it to a CommonCallback: stock-movement
 * slips, set-meal and sale receipts, a processing slip and a shift-handover report. Each builder
 * reads localized labels through ResourcesUtils and groups detail rows through
 * ChaiFenx.groupByFileds. It aligns each goods row under a column template from a string array
 * with MYutils.duiqi and appends store details from Application.getStore(). The sale and set-meal
 * builders produce two copies at once: a printer copy ruled with 46 dashes and a USB copy ruled
 * with 35 dashes. The class keeps no state, so its methods can be called in any order.
 */
package com.calnoto.managercloud.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.ComboFather;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.mfg.record.MatchDetailMsgBean;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields. Every result depends only on the arguments, the global store and settings
 * lookups, the resource tables and the current clock.
 */
public class PrintAllOrder {
    /**
     * Builds the slip as one String in this order: number and customer/store header, time and
     * people block, grouped goods with totals, an optional customization block when type is 17,
     * and the local store footer. Only a JSONException reaches onFail; a non-numeric price makes
     * BigDecimal or Double.valueOf throw NumberFormatException out of the method, and in that case
     * neither callback runs.
     */
    public void printOutBandDanModel(Object userInfo, int type, CommonCallback<Object> commonObject) {
        String str2 = "";
        try {
            // Parsing userInfo.toString() lets the caller pass either a JSONObject or its JSON
            // text. Both "ivtfather" and "detail" must be present, or getJSONObject/getJSONArray
            // throws into the onFail path.
            JSONObject userInfoObject = new JSONObject(userInfo.toString());
            // ity_type from the data chooses the unit-price source and the payment line, while the
            // type argument chooses the piece-count label and the customization block. The two are
            // read independently and need not match.
            int ity_type = userInfoObject.getJSONObject("ivtfather").getInt("ity_type");
            List<JSONObject> lis = new ArrayList<>();
            // As the loop below reads them back, each grouped object stores its rack number under
            // "ity_rackingNumber", and that rack number is the key of the array of rows in the
            // group.
            lis.addAll(ChaiFenx.groupByFileds(userInfoObject.getJSONArray("detail"), "ity_rackingNumber", ",", ""));
            String str = "";
            int total_goodscount = 0;
            double bd_samount = 0;
            for (int j = 0; j < lis.size(); j++) {
                String key = lis.get(j).getString("ity_rackingNumber");
                JSONArray mlist = lis.get(j).getJSONArray(key);
                // Each group prints one heading from its first row: goods_pinming with every ";"
                // turned into a space, then the column template for that row's goodsType. An empty
                // group would make getJSONObject(0) throw.
                str += ResourcesUtils.getString(R.string.shangPinMingCheng_colon) + mlist.getJSONObject(0).getString("goods_pinming").replaceAll(";", " ") + "\n"
                        + getmoban(mlist.getJSONObject(0).getInt("goodsType")) + "\n";
                for (int i = 0; i < mlist.length(); i++) {
                    JSONObject msgobject = mlist.getJSONObject(i);
                    // A row without goodsCounts is skipped entirely: it gets no printed line, adds
                    // nothing to the amount and adds nothing to the piece total.
                    if (msgobject.has("goodsCounts")) {
                        String str3 = "";
                        String str4 = "";
                        String str5 = "";
                        // getString throws when jobberName is absent, so every counted row must
                        // carry the key, even if its value is empty.
                        String jobbername = msgobject.getString("jobberName");
                        // goodsType 1 and 5 split jobberName at the first comma into two columns;
                        // all other types print it as one column.
                        if (msgobject.getInt("goodsType") == 1 || msgobject.getInt("goodsType") == 5) {
                            if (jobbername == null || jobbername.equals("")) {
                                str5 = "    -";
                                str4 = "    -";
                            } else {
                                // Split with limit -1 keeps trailing empties: "A,B" gives "    A"
                                // and "    B", "A" gives "    A" and "    -", and "A," gives "
                                // A" and four spaces with nothing after them.
                                str5 = "    " + jobbername.split(",", -1)[0];
                                str4 = "    " + (jobbername.contains(",") ? jobbername.split(",", -1)[1] : "-");
                            }
                        } else {
                            // For other types an empty or null jobberName prints as a dash, so the
                            // column never collapses.
                            if (!TextUtils.isEmpty(jobbername)) {

                                str3 = "    " + jobbername;
                            } else {
                                str3 = "    -";
                            }
                        }
                        int goodscount = msgobject.getInt("goodsCounts");
                        String st_Sprice;
                        // For ity_type 14 or 5 the price is read from alreadyPrice through
                        // getNotEmptyKeyValue, with goods_danjia passed as the fallback. All other
                        // types always use goods_danjia.
                        if (ity_type == 14 || ity_type == 5) {
                            st_Sprice = StaticMethod.getNotEmptyKeyValue(msgobject, "alreadyPrice", msgobject.getString("goods_danjia"));
                        } else {
                            st_Sprice = msgobject.getString("goods_danjia");
                        }
                        // The line amount is exact decimal arithmetic: goodsCounts 3 with a price
                        // of "19.90" gives 59.70. new BigDecimal(int) carries no rounding error.
                        BigDecimal bd_Sdanjia = new BigDecimal(goodscount).multiply(new BigDecimal(st_Sprice));
                        // The running total goes through String.valueOf before each add, so the
                        // sum is done in decimal. Adding 0.1 to 0.2 this way stores 0.3 instead of
                        // 0.30000000000000004.
                        bd_samount = new BigDecimal(String.valueOf(bd_samount)).add(bd_Sdanjia).doubleValue();
                        if (msgobject.getInt("goodsType") == 1 || msgobject.getInt("goodsType") == 5) {
//                            镜片
                            str3 = str5 + "   " + str4 + "  ";
                        } else {
                            // The six spaces stand in for the missing second column, so the price
                            // lines up with lens rows under the same template.
                            str3 = str3 + "      ";
                        }
                        str3 = str3 + StaticMethod.doubleToString(Double.valueOf(st_Sprice)) + "  " + msgobject.getString("goodsCounts") + "   " + StaticMethod.doubleToString(bd_Sdanjia.doubleValue());
                        // The row is aligned with the same template that headed its group, so the
                        // heading and the values share column positions.
                        str += MYutils.duiqi(getmoban(msgobject.getInt("goodsType")), str3) + "\n";
                        // The piece total feeds both the total line here and the count line built
                        // further down.
                        total_goodscount += msgobject.getInt("goodsCounts");
                    }
                }
            }
            // Prints the piece total and the decimal amount summed over every counted row of every
            // group.
            str += ResourcesUtils.getString(R.string.gongJi_colon) + total_goodscount + ResourcesUtils.getString(R.string._spaces_RMB_) + StaticMethod.doubleToString(bd_samount) + "\n" + "\n";
            double ssamount = new BigDecimal("0").subtract(new BigDecimal("0")).doubleValue();
            // A return slip (ity_type 4) and a repair slip (ity_type 3) print ity_logNumber as
            // received, without number formatting.
            if (userInfoObject.getJSONObject("ivtfather").getInt("ity_type") == 4) {
                str += ResourcesUtils.getString(R.string.tuiHuoTuiKuan_colon) + ResourcesUtils.getString(R.string._RMB_) + userInfoObject.getJSONObject("ivtfather").getString("ity_logNumber") + "\n";
            } else if (userInfoObject.getJSONObject("ivtfather").getInt("ity_type") == 3) {
                str += ResourcesUtils.getString(R.string.weiXiuShouKuan_colon) + ResourcesUtils.getString(R.string._RMB_) + userInfoObject.getJSONObject("ivtfather").getString("ity_logNumber") + "\n";
            } else if (ssamount < 0) {
                str += ResourcesUtils.getString(R.string.yiShou_colon) + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf("0")) + " "
                        + ResourcesUtils.getString(R.string.weiShou_colon) + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(-ssamount)) + "\n";
            } else {
                str += ResourcesUtils.getString(R.string.yiShou_colon) + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf("0")) + " "
                        + ResourcesUtils.getString(R.string.zhaoLing_colon) + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(ssamount)) + "\n";
            }
            String jianshu;
            // The label after the total count depends on the type argument: 5, then 14 or 4, then
            // 17, then 7, and any other value falls to the last branch. Each branch appends the
            // summed pieces.
            if (type == 5) {

                jianshu = ResourcesUtils.getString(R.string.zongJianShu_colon)
                        + userInfoObject.getJSONObject("ivtfather").getString("processStatus")
                        + ResourcesUtils.getString(R.string.jian)
                        + "    " + ResourcesUtils.getString(R.string._space_diaoBoJianShu_colon_) + total_goodscount;
            } else if (type == 14 || type == 4) {
                jianshu = ResourcesUtils.getString(R.string.zongJianShu_colon)
                        + userInfoObject.getJSONObject("ivtfather").getString("processStatus")
                        + ResourcesUtils.getString(R.string.jian)
                        + "    " + ResourcesUtils.getString(R.string._space_tuiHuoJianShu_colon_) + total_goodscount;
            } else if (type == 17) {
                // Only type 17 takes the left-hand total from ity_operatPerson1; every other
                // branch reads processStatus, which getString requires to exist.
                jianshu = ResourcesUtils.getString(R.string.zongJianShu_colon)
                        + userInfoObject.getJSONObject("ivtfather").getString("ity_operatPerson1")
                        + ResourcesUtils.getString(R.string.jian)
                        + "    " + ResourcesUtils.getString(R.string._space_dingZhiJianShu_colon_) + total_goodscount;
            } else if (type == 7) {
                jianshu = ResourcesUtils.getString(R.string.zongJianShu_colon)
                        + userInfoObject.getJSONObject("ivtfather").getString("processStatus")
                        + ResourcesUtils.getString(R.string.jian)
                        + "    " + ResourcesUtils.getString(R.string._space_baoSunJianShu_colon_) + total_goodscount;


            } else {
                jianshu = ResourcesUtils.getString(R.string.zongJianShu_colon)
                        + userInfoObject.getJSONObject("ivtfather").getString("processStatus")
                        + ResourcesUtils.getString(R.string.jian)
                        + "    " + ResourcesUtils.getString(R.string._space_weiXiuJianShu_colon_) + total_goodscount;
            }
            // optString with "" defaults lets missing store, phone or address keys print as empty
            // text instead of failing the slip.
            String pdstr = ResourcesUtils.getString(R.string.dianPu_colon) + userInfoObject.getJSONObject("ivtfather").optString("targetStore", "") + "    " + ResourcesUtils.getString(R.string.lianXiFangShi_colon) + userInfoObject.getJSONObject("ivtfather").optString("ity_tel", "") + "\n";
            String mm = ResourcesUtils.getString(R.string.guKe_colon) + userInfoObject.getJSONObject("ivtfather").optString("targetStoreRemark", "") + "\n";
            // The header order is customer remark, target store with phone, count line, then
            // delivery address.
            String gkmm = mm + pdstr + jianshu + "\n" + ResourcesUtils.getString(R.string.shouHuoDiZhi_colon) + userInfoObject.getJSONObject("ivtfather").optString("ity_address", "") + "\n";
            String ywd;
            // Putting the literal first keeps equals from running on a missing value. Only type 5
            // with ity_operatPerson3 equal to "98" appends the cidanweishenhe label after the
            // number.
            if (5 == type && "98".equals(userInfoObject.getJSONObject("ivtfather").optString("ity_operatPerson3", ""))) {
                ywd = ResourcesUtils.getString(R.string.danHao_colon) + userInfoObject.getJSONObject("ivtfather").optString("ity_Number", "") + ResourcesUtils.getString(R.string.cidanweishenhe) + "\n" + gkmm + "\n----------------------------------------------\n";
            } else {
                ywd = ResourcesUtils.getString(R.string.danHao_colon) + userInfoObject.getJSONObject("ivtfather").optString("ity_Number", "") + "\n" + gkmm
                        + "\n----------------------------------------------\n";
            }
            // The time block prints ity_date, the current device time, the people line and a fixed
            // payment label, then a separator before the goods.
            StringBuilder time = new StringBuilder(ywd).append(ResourcesUtils.getString(R.string.shiJian)).append(":")
                .append(formatItyDate(userInfoObject.getJSONObject("ivtfather").opt("ity_date")))
                .append("\n").append(ResourcesUtils.getString(R.string.daYinShiJian)).append(":")
                .append(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()))
                .append("\n").append(ResourcesUtils.getString(R.string.shouKuanRen_colon)).append(userInfoObject.getJSONObject("ivtfather").has("ity_operatPerson2") ? ShopDate.getUsernameById(userInfoObject.getJSONObject("ivtfather").getInt("ity_operatPerson2")) : "").append(ResourcesUtils.getString(R.string._space_zhiDanRen_colon_)).append(userInfoObject.getJSONObject("ivtfather").has("ity_operatPerson2") ? ShopDate.getUsernameById(userInfoObject.getJSONObject("ivtfather").getInt("ity_operatPerson2")) : "").append(ResourcesUtils.getString(R.string._space_fuKuanFangShi_colon_)).append(ResourcesUtils.getString(R.string.wu)).append("    ").append("\n");
            // The header built above takes both the payee and the maker from ity_operatPerson2 and
            // always prints the no-payment-method label. The date goes through formatItyDate.
            time.append("\n----------------------------------------------\n");
            // The goods text goes between two rules, so it is fenced off from both the header and
            // the optional customization block.
            time.append(str).append("\n----------------------------------------------\n");
            // The customization block is selected by the type argument. When type is 17, "dz" must
            // exist or the whole print fails through onFail.
            if (type == 17) {
                // dztitle serves both as the printed heading and as the duiqi template, so the
                // rows line up under it.
                String dztitle = ResourcesUtils.getString(R.string._xiangMu_spaces_xiangMuXiangQing_spaces_shuLiang_);
                JSONArray list_dz = userInfoObject.getJSONArray("dz");
                // An empty "dz" array prints no heading and no rule. Every entry must have
                // cp_process, cp_type and cpa_parameter, or getString fails the whole slip.
                if (list_dz.length() > 0) {
                    for (int i = 0; i < list_dz.length(); i++) {
                        JSONObject jo_dz = list_dz.getJSONObject(i);
                        str2 += MYutils.duiqi(dztitle, "   " + jo_dz.getString("cp_process") + "  " + jo_dz.getString("cp_type") + "  " + jo_dz.getString("cpa_parameter")) + "\n";
                    }
                    time.append(dztitle).append("\n");
                    time.append(str2);
                    time.append("\n----------------------------------------------\n");
                }
            }
            // The footer always names the store held by Application.getStore(), not the target
            // store from the data.
            time.append(ResourcesUtils.getString(R.string.dianPu_colon) + Application.getStore().getStore_name() + "     "
                + ResourcesUtils.getString(R.string.dianHua_colon) + Application.getStore().getStore_phone() + "\n" + ResourcesUtils.getString(R.string.diZhi_colon)
                + Application.getStore().getStore_address() + "\n");
            // This callback receives a plain String. The sale and set-meal builders pass a
            // JSONObject, and the processing slip passes JSON text.
            commonObject.onSuccess(time.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // The failure message is the _geShiCuoWu_ resource; the stack trace goes to standard
            // error first.
            commonObject.onFail(ResourcesUtils.getString(R.string._geShiCuoWu_));
        }
    }

    /**
     * Turns an ity_date value of any JSON type into display text and never returns null. A missing
     * or JSON-null value and the text "null" (in any case) give "", numbers are treated as epoch
     * time, and other text is returned trimmed with each 'T' turned into a space.
     */
    private String formatItyDate(Object rawDate) {
        // opt returns null for an absent key and JSONObject.NULL for an explicit JSON null; both
        // count as no date.
        if (rawDate == null || rawDate == JSONObject.NULL) {
            return "";
        }
        // org.json hands back numbers as Integer, Long or Double, and longValue() drops any
        // fraction.
        if (rawDate instanceof Number) {
            long value = ((Number) rawDate).longValue();
            // values below 10^12 are taken as seconds
            if (value > 0 && value < 1000000000000L) {
                value *= 1000L;
            }
            // Android's DateFormat renders in the device's default time zone, so the same epoch
            // value can print differently on devices set to different zones.
            return DateFormat.format("yyyy-MM-dd HH:mm:ss", value).toString();
        }
        String text = String.valueOf(rawDate).trim();
        if (text.length() == 0 || "null".equalsIgnoreCase(text)) {
            return "";
        }
        // Only the separator changes; the text is not parsed, so any other layout prints exactly
        // as stored.
        return text.replace('T', ' ');
    }

    /**
     * Sets the bean's brand text from type-specific JSON fields: type 1 joins lens_brand,
     * lens_refractivity and degree_cyl, type 4 joins presbyopic_brand and degree_cyl, and type 5
     * joins contact_brand, contact_watercontent and degree_cyl. Other types leave the bean
     * unchanged. A missing field throws before setBrand runs, so the old brand stays and the
     * method returns false.
     */
    private boolean changebrand(GoodsBean bean, int goodstype) {
        boolean ischange = false;
        try {
            // All fields come from the bean's own JSON; the concatenation adds no separators
            // between the parts.
            JSONObject msgobject = bean.getJson();
            switch (goodstype) {
                case 1:
                    bean.setBrand(msgobject.getString("lens_brand") + msgobject.getString("lens_refractivity") + msgobject.getString("degree_cyl"));
                    ischange = true;
                    break;
                case 4:
                    bean.setBrand(msgobject.getString("presbyopic_brand") + msgobject.getString("degree_cyl"));
                    ischange = true;
                    break;
                case 5:
                    bean.setBrand(msgobject.getString("contact_brand") + msgobject.getString("contact_watercontent") + msgobject.getString("degree_cyl"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ischange;
    }

    /**
     *
     * @param userInfo 商品
     * @param vip  VIP
     * @param optomertry 验光信息
     * @param cf 套餐
     * @param customermessageshow  是否显示VIP
     * @param optmessageshow       是否显示验光
     * @param salemessageshow      是否显示商品
     * @param showmessageshow      是否显示门店信息
     * @param priceshow            是否显示 价格小票

     * @param t                    回调
     * @throws JSONException
     */
    public void printTaoCanOrder(JSONObject userInfo, View_vip vip, String optomertry, ComboFather cf, boolean customermessageshow, boolean optmessageshow, boolean salemessageshow, boolean showmessageshow, boolean priceshow, CommonCallback<Object> t) throws JSONException {
        // Every later section reads order-level values from "ivtfather"; if it is absent the
        // method throws JSONException to the caller without calling the callback.
        JSONObject userinfoobject = userInfo.getJSONObject("ivtfather");
//            客户信息
        double total_money = 0;
        String vipstrtitle = "";
        String vipusb = "";
        // With customermessageshow false the customer block is omitted entirely, including its
        // rule, and the output starts with the sale or price block.
        if (customermessageshow) {
            if (vip != null) {
                int age1 = 0;
                // With no birthday, age1 stays 0 and the age prints as empty text, the same as for
                // a customer under one year old.
                if (vip.getCustomer_birthday() != null) {
                    Calendar birth = Calendar.getInstance();
                    birth.setTime(vip.getCustomer_birthday());
                    Calendar now = Calendar.getInstance();

                    age1 = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);

                    // Subtracts one when this year's birthday is still ahead. For example, born in
                    // month 10 on day 20 and printed in month 10 on day 5 gives the year
                    // difference minus 1.
                    if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {

                        age1--;
                    }
                }
                // customer_tel must be non-null, because equals is called on it. A number shorter
                // than three characters is kept whole.
                String temp_tel = vip.getCustomer_tel();
                if (!temp_tel.equals("")) {
                    temp_tel = temp_tel.substring(0, Math.min(3, temp_tel.length()));
                }
                // When st_vipname is 1 the full name prints; otherwise only the first character
                // prints, followed by a title chosen by customer_sex: "1", "2", or any other or
                // empty value. An empty name prints niMingGuKe in both modes.
                vipstrtitle = ResourcesUtils.getString(R.string.xingMing)
                    + (Application.getSystemSetting().getSetting().getTelAndunion().getSt_vipname() == 1
                        ? ((vip.getCustomer_name().equals("") || vip.getCustomer_name().length() < 1) ? ResourcesUtils.getString(R.string.niMingGuKe) : vip.getCustomer_name())
                        : ((vip.getCustomer_name().equals("") || vip.getCustomer_name().length() < 1) ? ResourcesUtils.getString(R.string.niMingGuKe) : (vip.getCustomer_name().substring(0, 1) + ((vip.getCustomer_sex() != null && !vip.getCustomer_sex().equals("")) ? (vip.getCustomer_sex().equals("1") ? ResourcesUtils.getString(R.string.xianSheng) : (vip.getCustomer_sex().equals("2") ? ResourcesUtils.getString(R.string.nvShi) : ResourcesUtils.getString(R.string.xianSheng_nvShi))) : ResourcesUtils.getString(R.string.xianSheng_nvShi)))))
                + ResourcesUtils.getString(R.string._spaces_xingBie_colon_)
                + ((vip.getCustomer_sex() != null && !vip.getCustomer_sex().equals("")) ? (vip.getCustomer_sex().equals("1") ? ResourcesUtils.getString(R.string.nan) : (vip.getCustomer_sex().equals("2") ? ResourcesUtils.getString(R.string.nv) : ResourcesUtils.getString(R.string.qiTa))) : ResourcesUtils.getString(R.string.qiTa)) + ResourcesUtils.getString(R.string._space_nianLing_colon_) + (age1 == 0 ? "" : age1) + "\n"
                + ResourcesUtils.getString(R.string.shouJi_colon)
                    + (Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels() == 1 ? vip.getCustomer_tel() : temp_tel + "****" + vip.getCustomer_tel().substring(Math.min(7, vip.getCustomer_tel().length()))) + "  "
                    + ResourcesUtils.getString(R.string.kaHao_colon)
                    + (vip.getBr_vip().getVip_cardId() == null ? Application.getStoreId() + vip.getCustomer_tel() : vip.getBr_vip().getVip_cardId()) + "  "
                + ResourcesUtils.getString(R.string.jiFen_colon)
                + vip.getBr_vip().getVip_score();
                vipusb = vipstrtitle;
            } else {
                // With no member the block prints the anonymous label and empty sex and phone
                // lines, so the layout keeps its shape.
                vipstrtitle = ResourcesUtils.getString(R.string.xingMing) + ResourcesUtils.getString(R.string.niMingGuKe) + "\n"
                        + ResourcesUtils.getString(R.string.xingBie_colon) + "\n"
                    + ResourcesUtils.getString(R.string.shouJi_colon);
                vipusb = vipstrtitle;
            }
            // Up to here both copies hold the same text; from here on they differ only in rule
            // width.
            vipstrtitle += "\n----------------------------------------------\n";
            vipusb += "\n-----------------------------------\n";
        }


        String salestr = "";
        String salestrusb = "";
        if (salemessageshow) {

            // The header resolves the cashier and salesperson ids through
            // ShopDate.getUsernameById. has() leaves them blank when a key is missing, but a
            // present non-numeric id makes getInt throw.
            salestr = ResourcesUtils.getString(R.string.danHao_colon) + userinfoobject.getString("ity_Number") + "\n"
                + ResourcesUtils.getString(R.string.shiJian) + ":"
                + formatItyDate(userinfoobject.opt("ity_date")) + "\n"
                + ResourcesUtils.getString(R.string.daYinShiJian) + ":"
                + DateUtil.sdf3.format(Calendar.getInstance().getTime()) + "\n"
                + ResourcesUtils.getString(R.string.shouYin) + ":"
                + (userinfoobject.has("ity_operatPersonId") ? ShopDate.getUsernameById(userinfoobject.getInt("ity_operatPersonId")) : "") + "     "
                + ResourcesUtils.getString(R.string.xiaoShouYuan_colon) + (userinfoobject.has("ity_spuid") ? ShopDate.getUsernameById(userinfoobject.getInt("ity_spuid")) : "") + "\n" + ResourcesUtils.getString(R.string.tongGaoVD) + ":"
                + (userinfoobject.has("ity_vd") && !TextUtils.isEmpty("ity_vd") ? userinfoobject.getString("ity_vd") : "") + "\n"
                    + "\n※※※※※※※※※※※※※※※※※※※※※※※\n";
            // The USB copy takes the header before the set-meal lines are added, and then the same
            // lines go into both copies.
            salestrusb = salestr;
            // cf must be non-null whenever salemessageshow is true, because its name and remarks
            // are read here without a check.
            salestr += ResourcesUtils.getString(R.string._taoCanMingCheng_colon) + cf.getCf_name() + "\n";
            salestrusb += ResourcesUtils.getString(R.string._taoCanMingCheng_colon) + cf.getCf_name() + "\n";
            salestr += ResourcesUtils.getString(R.string._taoCanNeiRong_colon) + cf.getCf_remarks() + "\n";
            salestrusb += ResourcesUtils.getString(R.string._taoCanNeiRong_colon) + cf.getCf_remarks() + "\n";
            List<JSONObject> lis = new ArrayList<>();
            lis.addAll(ChaiFenx.groupByFileds(userInfo.getJSONArray("detail"), "ity_rackingNumber", ",", ""));
            String goodsstr = "";
            String goodsstrusb = "";
            for (int j = 0; j < lis.size(); j++) {
                String key = lis.get(j).getString("ity_rackingNumber");
                JSONArray mlist = lis.get(j).getJSONArray(key);
                // The printer copy uses the splitsalePrint_typ templates and the USB copy uses
                // splitUsbsalePrint_typ, so one str3 is aligned to two different column layouts.
                goodsstr += ResourcesUtils.getString(R.string.shangPinMingCheng_colon) + mlist.getJSONObject(0).getString("goods_pinming").replaceAll(";", " ") + "\n"
                        + getsalemoban(mlist.getJSONObject(0).getInt("goodsType")) + "\n";
                goodsstrusb += ResourcesUtils.getString(R.string.shangPinMingCheng_colon) + mlist.getJSONObject(0).getString("goods_pinming").replaceAll(";", " ") + "\n"
                        + getUsbsalemoban(mlist.getJSONObject(0).getInt("goodsType")) + "\n";
                for (int i = 0; i < mlist.length(); i++) {
                    JSONObject msgobject = mlist.getJSONObject(i);
                    if (msgobject.has("goodsCounts")) {
                        String str3 = "";
                        String str4 = "";
                        String str5 = "";
                        String jobbername = msgobject.getString("jobberName");
                        if (msgobject.getInt("goodsType") == 1 || msgobject.getInt("goodsType") == 5) {
                            if (jobbername == null || jobbername.equals("")) {
                                str5 = "    -";
                                str4 = "    -";
                            } else {
                                str5 = "    " + jobbername.split(",", -1)[0];
                                str4 = "    " + (jobbername.contains(",") ? jobbername.split(",", -1)[1] : "-");
                            }
                        } else {
                            if (!TextUtils.isEmpty(jobbername)) {
                                str3 = "    " + jobbername;
                            } else {
                                str3 = "    -";
                            }
                        }
                        int goodscount = msgobject.getInt("goodsCounts");
                        // Line amount in decimal: 2 × "12.50" gives 25.00. A non-numeric
                        // goods_danjia throws NumberFormatException out of the method.
                        BigDecimal bd_Sdanjia = new BigDecimal(goodscount).multiply(new BigDecimal(msgobject.getString("goods_danjia")));
                        total_money = new BigDecimal(String.valueOf(total_money)).add(bd_Sdanjia).doubleValue();
                        if (msgobject.getInt("goodsType") == 1 || msgobject.getInt("goodsType") == 5) {
                            str3 = str5 + "   " + str4 + "  ";
                        } else {
                            str3 = str3 + "      ";
                        }
                        // In this receipt the unit price prints as the raw goods_danjia text and
                        // the amount as a double, so "12.50" stays "12.50" while 25.00 prints as
                        // 25.0.
                        str3 = str3 + msgobject.getString("goods_danjia") + "  " + msgobject.getString("goodsCounts") + "   " + bd_Sdanjia.doubleValue() + "  "
                                + (!TextUtils.isEmpty(msgobject.getString("singlediscount")) && !msgobject.getString("singlediscount").equals("10")
                                ? msgobject.getString("singlediscount") + ResourcesUtils.getString(R.string.zhe)
                                : ResourcesUtils.getString(R.string._xiaHuaXian));
                        // goodsType 5 rows get a batch line above the price row; isquality "1"
                        // selects _heGe_ and any other value selects _buHeGe_, with "1" passed as
                        // the fallback.
                        if (msgobject.getInt("goodsType") == 5) {
                            String isquality = StaticMethod.getNotEmptyKeyValue(msgobject, "isquality", "1");
                            goodsstr += ResourcesUtils.getString(R.string.piCiHao) + ": " + StaticMethod.getNotEmptyKeyValue(msgobject, "batch_no", "")
                                    + (isquality.equals("1") ? ResourcesUtils.getString(R.string._heGe_) : ResourcesUtils.getString(R.string._buHeGe_)) + "\n";
                            goodsstrusb += ResourcesUtils.getString(R.string.piCiHao) + ": " + StaticMethod.getNotEmptyKeyValue(msgobject, "batch_no", "")
                                    + (isquality.equals("1") ? ResourcesUtils.getString(R.string._heGe_) : ResourcesUtils.getString(R.string._buHeGe_)) + "\n";
                        }
                        // The printer and USB rows receive the same values, each aligned under its
                        // own template.
                        goodsstr += MYutils.duiqi(getsalemoban(msgobject.getInt("goodsType")), str3) + "\n";
                        goodsstrusb += MYutils.duiqi(getUsbsalemoban(msgobject.getInt("goodsType")), str3) + "\n";
                    }
                }
            }
            salestr += goodsstr + "\n";
            salestrusb += goodsstrusb + "\n";
        } else {
            // Both copies are blanked so that the price block, if enabled, starts with no goods
            // text.
            salestr = salestrusb = "";
        }

        // With priceshow the sale text is carried inside the price block, so each copy gets the
        // goods text once.
        if (priceshow) {
            String hzddiscount = "";
            // wholediscount 10 adds nothing; any other value such as 9 adds "(9" plus the zhe
            // label and ")" after the total. getInt throws if the key is missing.
            if (userinfoobject.getInt("wholediscount") != 10) {
                hzddiscount = "(" + userinfoobject.getString("wholediscount") + ResourcesUtils.getString(R.string.zhe) + ")";
            }
            String sendservicemoney = userinfoobject.getString("ity_unpaidPrice");
            // The charged amount is gframe_price when it exists and is non-empty; otherwise it is
            // ity_paidPrice.
            String xiadanmoney = userinfoobject.has("gframe_price") && !TextUtils.isEmpty(userinfoobject.getString("gframe_price")) ? userinfoobject.getString("gframe_price") : userinfoobject.getString("ity_paidPrice");
            String ity_logNumber = userinfoobject.getString("ity_logNumber");
            String ity_operatPerson1 = userinfoobject.getString("ity_operatPerson1");
            String ity_source = userinfoobject.getString("ity_source");
            // Charged plus unpaid: 280 charged and 20 unpaid print as 300.0.
            double ffmoney = new BigDecimal(xiadanmoney).add(new BigDecimal(sendservicemoney)).doubleValue();
            // Change is the charged amount minus ity_logNumber: 300 against 280 gives 20.0, while
            // 250 against 280 gives -30, which the next step clamps to 0.
            double total_zhaoling = new BigDecimal(xiadanmoney).subtract(new BigDecimal(ity_logNumber)).doubleValue();


            if (total_zhaoling < 0) {

                total_zhaoling = 0;
            }
            // The total line prints ity_operatPerson1 as the piece count and ity_source as the
            // amount, both as received, followed by the optional discount note.
            String price1str = salestr
                + "\n                " + ResourcesUtils.getString(R.string.gongJi_colon)
                + ity_operatPerson1 + ResourcesUtils.getString(R.string._spaces_RMB_) + ity_source
                + hzddiscount + "\n\n\n";
            String price1strusb = salestrusb
                + "\n                " + ResourcesUtils.getString(R.string.gongJi_colon)
                + ity_operatPerson1 + ResourcesUtils.getString(R.string._spaces_RMB_) + ity_source
                + hzddiscount + "\n\n\n";
            // cf must also be non-null when priceshow is true; its price and upgrade fee print
            // side by side, separated by two full-width spaces.
            price1str += ResourcesUtils.getString(R.string._taoCanJia_colon_) + cf.getCf_price() + "　　" + ResourcesUtils.getString(R.string._taoCanShengJiFei_colon_) + cf.getSjprice() + "\n";
            price1strusb += ResourcesUtils.getString(R.string._taoCanJia_colon_) + cf.getCf_price() + "　　" + ResourcesUtils.getString(R.string._taoCanShengJiFei_colon_) + cf.getSjprice() + "\n";

            // The set-meal receipt prints these amounts unformatted, so ffmoney and the change
            // appear as doubles such as 300.0.
            price1str += ResourcesUtils.getString(R.string._buChaJia_colon_) + cf.getYcpriceone() + "　　" + ResourcesUtils.getString(R.string._zuiZhongYouHuiJia_) + ffmoney + "\n"
                + ResourcesUtils.getString(R.string.shiShouJia_colon) + ResourcesUtils.getString(R.string._RMB_) + xiadanmoney + "   "
                + ResourcesUtils.getString(R.string.weiShou_colon) + ResourcesUtils.getString(R.string._RMB_) + sendservicemoney + "   "
                + ResourcesUtils.getString(R.string.zhaoLing_colon)
                + ResourcesUtils.getString(R.string._RMB_)
                + total_zhaoling + "\n";
            price1strusb += ResourcesUtils.getString(R.string._buChaJia_colon_) + cf.getYcpriceone() + "　　" + ResourcesUtils.getString(R.string._zuiZhongYouHuiJia_) + ffmoney + "\n"
                + ResourcesUtils.getString(R.string.shiShouJia_colon) + ResourcesUtils.getString(R.string._RMB_) + xiadanmoney + "   "
                + ResourcesUtils.getString(R.string.weiShou_colon) + ResourcesUtils.getString(R.string._RMB_) + sendservicemoney + "   "
                + ResourcesUtils.getString(R.string.zhaoLing_colon)
                + ResourcesUtils.getString(R.string._RMB_)
                + total_zhaoling + "\n";
// 以优惠
            if (userinfoobject.has("lens_price") && !TextUtils.isEmpty(userinfoobject.getString("lens_price"))) {

                // These lines print only when lens_price is present and non-empty, and then
                // ity_disPrice must also exist or getString throws.
                price1str += ResourcesUtils.getString(R.string.yiYouHui_colon) + ResourcesUtils.getString(R.string._RMB_) + userinfoobject.getString("ity_disPrice") + "\n";
                price1str += ResourcesUtils.getString(R.string.youHuiQuan_colon) + userinfoobject.getString("lens_price") + "\n";
                price1strusb += ResourcesUtils.getString(R.string.yiYouHui_colon) + ResourcesUtils.getString(R.string._RMB_) + userinfoobject.getString("ity_disPrice") + "\n";
                price1strusb += ResourcesUtils.getString(R.string.youHuiQuan_colon) + userinfoobject.getString("lens_price") + "\n";

            }
            if (userinfoobject.has("ity_operatTime3") && !TextUtils.isEmpty(userinfoobject.getString("ity_operatTime3"))) {

                // ity_operatTime3 is an index into the ity_operatTime3 string array. A non-numeric
                // value throws JSONException, and an out-of-range index throws
                // ArrayIndexOutOfBoundsException.
                price1str += ResourcesUtils.getString(R.string.zhiFuFangShi_colon) + ResourcesUtils.getStringArray(R.array.ity_operatTime3)[userinfoobject.getInt("ity_operatTime3")] + "\n";
                price1strusb += ResourcesUtils.getString(R.string.zhiFuFangShi_colon) + ResourcesUtils.getStringArray(R.array.ity_operatTime3)[userinfoobject.getInt("ity_operatTime3")] + "\n";

            }


            // The remark uses optString, so a missing ity_remark prints an empty value; the
            // printer rule is appended after it.
            String priceRemark = price1str + (ResourcesUtils.getString(R.string.beiZhu_colon) + userinfoobject.optString("ity_remark", "") + "\n" + "----------------------------------------------\n");
            // With priceshow the sale section (salestr) reaches the output through price1str;
            // without it, it is added on its own below.
            vipstrtitle += (priceRemark);
            String priceRemarkUsb = price1strusb + ResourcesUtils.getString(R.string.beiZhu_colon) + userinfoobject.optString("ity_remark", "") + "\n" + "-----------------------------------\n";
            vipusb += priceRemarkUsb;

        } else {
            // Without priceshow only the sale text is added, with no remark line and no closing
            // rule.
            vipstrtitle += salestr;
            vipusb += salestrusb;
        }

        // The optometry block needs both the flag and a non-empty JSON string; fastjson maps the
        // string onto View_optometry_first.
        if (optmessageshow) {
            if (!TextUtils.isEmpty(optomertry)) {
                View_optometry_first opt = JSON.parseObject(optomertry, View_optometry_first.class);
                String opttertystr = "";

                if (opt != null) {
                    String ydstr = ResourcesUtils.getString(R.string.yanJing);
                    // ydstr plus ydstr2 is both the printed column heading and the duiqi template
                    // for the two eye rows; this receipt labels the last column with the ADD
                    // resource.
                    String ydstr2 = "   " + ResourcesUtils.getString(R.string.qiuJing) + "   " + ResourcesUtils.getString(R.string.zhuJing)
                        + "   " + ResourcesUtils.getString(R.string.zhouWei) + "   "
                        + ResourcesUtils.getString(R.string.tongJv) + "   "
                        + ResourcesUtils.getString(R.string.tongGao) + "   " + ResourcesUtils.getString(R.string.ADD);
                    // optometry_use 0 and 1 select jinYong and yuanYong; every other value falls
                    // back to jianBian.
                    opttertystr = ResourcesUtils.getString(R.string.yongTu_colon) + (opt.getOptometry_use() == 0 ? ResourcesUtils.getString(R.string.jinYong) : (opt.getOptometry_use() == 1 ? ResourcesUtils.getString(R.string.yuanYong) : ResourcesUtils.getString(R.string.jianBian))) + "\n" + "----------------------------------------------\n"
                        + ("\n     " + ydstr2 + "\n");
                    // The right-eye row ends with the optometry_R value, and each blank field
                    // prints as "**" through getOptomety.
                    String youstr = "  R:  "
                        + getOptomety(opt.getOptometry_sph_right())
                        + " " + getOptomety(opt.getOptometry_cyl_right()) + " "
                        + getOptomety(opt.getOptometry_OA_right()) + " "
                        + getOptomety(opt.getOptometry_PD_right()) + " "
                        + getOptomety(opt.getOptometry_PH_right()) + " "
                        + getOptomety(opt.getOptometry_R()) + "\n";
                    opttertystr += MYutils.duiqi(ydstr + ydstr2, youstr) + "\n";
                    // The left-eye row ends with the ADD value and, unlike the right-eye row, has
                    // no trailing newline; the line below adds one after alignment.
                    String zuostr = "  L: " + getOptomety(opt.getOptometry_sph_left())
                        + " " + getOptomety(opt.getOptometry_cyl_left()) + " "
                        + getOptomety(opt.getOptometry_OA_left()) + " "
                        + getOptomety(opt.getOptometry_PD_left()) + " "
                        + getOptomety(opt.getOptometry_PH_left()) + " "
                        + getOptomety(opt.getOptometry_ADD());
                    opttertystr += MYutils.duiqi(ydstr + ydstr2, zuostr) + "\n";
                }
                // The other and resultMarke lines are added only when their text is non-empty.
                if (opt != null && opt.getOptometry_other() != null && !opt.getOptometry_other().equals("")) {
                    opttertystr += ResourcesUtils.getString(R.string.qiTa) + ": " + opt.getOptometry_other() + "\n";
                }
                if (opt != null && opt.getOptometry_resultMarke() != null && !opt.getOptometry_resultMarke().equals("")) {
                    opttertystr += ResourcesUtils.getString(R.string.beiZhu_colon) + " " + opt.getOptometry_resultMarke() + "\n";
                }
                // The closing rule is added even when parsing returned null, so the block then
                // holds only a rule.
                opttertystr += "\n----------------------------------------------\n";

                vipstrtitle += opttertystr;
                // replace swaps every 46-dash run in the optometry text for a 35-dash run, so the
                // USB copy gets narrow rules throughout this block.
                vipusb += opttertystr.replace("----------------------------------------------", "-----------------------------------");
            }
        }

        String messagestr = "";
        String messageusb = "";
        if (showmessageshow) {
            // The store block lists name, phone and address, then a rule, the implementation
            // standard and the store's print text.
            messagestr = ResourcesUtils.getString(R.string.dianMing) + ":" + Application.getStore().getStore_name() + " "
                + ResourcesUtils.getString(R.string.dianHua_colon) + Application.getStore().getStore_phone() + "\n"
                + ResourcesUtils.getString(R.string.diZhi_colon) + Application.getStore().getStore_address() + "\n";
            messageusb = messagestr;
            messagestr += "----------------------------------------------\n" + ResourcesUtils.getString(R.string.zhiXingBiaoZhun_colon)
                    + Application.getStore().getStore_implementation() + "\n" +
                    Application.getStore().getStore_print();
            messageusb += "-----------------------------------\n" + ResourcesUtils.getString(R.string.zhiXingBiaoZhun_colon)
                    + Application.getStore().getStore_implementation() + "\n" +
                    Application.getStore().getStore_print();

            vipstrtitle += messagestr;
            vipusb += messageusb;
        }
        // replaceAll treats "null" as a pattern and replaces every occurrence anywhere in the
        // text, including inside words: a remark containing "nullable" prints as "******able". The
        // USB copy uses four asterisks.
        vipstrtitle = vipstrtitle.replaceAll("null", "******");
        vipusb = vipusb.replaceAll("null", "****");
        JSONObject jsonObject = new JSONObject();
        // The callback gets one JSONObject with printMsg for the printer copy and USBPrintMsg for
        // the USB copy.
        jsonObject.put("printMsg", vipstrtitle);
        jsonObject.put("USBPrintMsg", vipusb);
        t.onSuccess(jsonObject);
    }


    /*
            下单打印
        */
    /**
     *
     * @param userInfo 商品
     * @param vip  VIP
     * @param optomertry 验光信息
     * @param customermessageshow  是否显示VIP
     * @param optmessageshow       是否显示验光
     * @param salemessageshow      是否显示商品
     * @param showmessageshow      是否显示门店信息
     * @param priceshow            是否显示 价格小票
     * @param t                    回调
     * @throws JSONException
     */
    public void printSaleOrder(JSONObject userInfo, View_vip vip, String optomertry, boolean customermessageshow, boolean optmessageshow, boolean salemessageshow, boolean showmessageshow, boolean priceshow, CommonCallback<Object> t) throws JSONException {
        // Same flow as the set-meal receipt, without set-meal lines. This receipt adds a
        // progressive-lens template, price blocks chosen by ity_type, a this-payment line, a
        // default payment method and a balance line, and it formats amounts with
        // StaticMethod.doubleToString.
        JSONObject userinfoobject = userInfo.getJSONObject("ivtfather");

//            客户信息
        double total_money = 0;
        String vipstrtitle = "";
        String vipusb = "";
        if (customermessageshow) {
            if (vip != null) {
                int age1 = 0;
                if (vip.getCustomer_birthday() != null) {
                    Calendar birth = Calendar.getInstance();
                    birth.setTime(vip.getCustomer_birthday());
                    Calendar now = Calendar.getInstance();

                    age1 = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);

                    if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {

                        age1--;
                    }
                }
                String temp_tel = vip.getCustomer_tel();
                if (!temp_tel.equals("")) {
                    temp_tel = temp_tel.substring(0, Math.min(3, temp_tel.length()));
                }
                // This customer block ends with its own newline, so after the rule is added below
                // there is a blank line that the set-meal version does not have.
                vipstrtitle =
                        ResourcesUtils.getString(R.string.xingMing) + ":"
                                + (Application.getSystemSetting().getSetting().getTelAndunion().getSt_vipname() == 1 ? ((vip.getCustomer_name().equals("") || vip.getCustomer_name().length() < 1) ? ResourcesUtils.getString(R.string.niMingGuKe) : vip.getCustomer_name()) : ((vip.getCustomer_name().equals("") || vip.getCustomer_name().length() < 1) ? ResourcesUtils.getString(R.string.niMingGuKe) : (vip.getCustomer_name().substring(0, 1) + ((vip.getCustomer_sex() != null && !vip.getCustomer_sex().equals("")) ? (vip.getCustomer_sex().equals("1") ? ResourcesUtils.getString(R.string.xianSheng) : (vip.getCustomer_sex().equals("2") ? ResourcesUtils.getString(R.string.nvShi) : ResourcesUtils.getString(R.string.xianSheng_nvShi))) : ResourcesUtils.getString(R.string.xianSheng_nvShi)))))
                                + ResourcesUtils.getString(R.string._spaces_xingBie_colon_)
                                + ((vip.getCustomer_sex() != null && !vip.getCustomer_sex().equals("")) ? (vip.getCustomer_sex().equals("1") ? ResourcesUtils.getString(R.string.nan) : (vip.getCustomer_sex().equals("2") ? ResourcesUtils.getString(R.string.nv) : ResourcesUtils.getString(R.string.qiTa))) : ResourcesUtils.getString(R.string.qiTa))
                                + ResourcesUtils.getString(R.string._space_nianLing_colon_) + (age1 == 0 ? "" : "" + age1)
                                + "\n" + ResourcesUtils.getString(R.string.shouJi_colon)
                                + (Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels() == 1 ? vip.getCustomer_tel() : (temp_tel + "****" + vip.getCustomer_tel().substring(Math.min(7, vip.getCustomer_tel().length()))))
                                + "  " + ResourcesUtils.getString(R.string.kaHao_colon) + (vip.getBr_vip().getVip_cardId() == null ? (Application.getStoreId() + vip.getCustomer_tel()) : vip.getBr_vip().getVip_cardId())
                                + "  " + ResourcesUtils.getString(R.string.jiFen_colon) + vip.getBr_vip().getVip_score() + "\n";
                vipusb = vipstrtitle;
            } else {
                vipstrtitle = ResourcesUtils.getString(R.string.xingMing) + ResourcesUtils.getString(R.string.niMingGuKe) + "\n"
                        + ResourcesUtils.getString(R.string.xingBie_colon) + "\n"
                        + ResourcesUtils.getString(R.string.shouJi_colon);
                vipusb = vipstrtitle;
            }
            vipstrtitle += "\n----------------------------------------------\n";
            vipusb += "\n-----------------------------------\n";
        }
        String salestr = "";
        String salestrusb = "";
        if (salemessageshow) {
            // The check searches the whole serialized JSON, so it matches "ity_saleNum" as a key
            // or anywhere inside a value. The two headers differ only in the cashier label:
            // shouYin plus ":" here and shouYinYuan_colon in the other branch.
            if (userinfoobject.toString().contains("ity_saleNum")) {
                salestr = ResourcesUtils.getString(R.string.danHao_colon) + userinfoobject.getString("ity_Number") + "\n"
                        + ResourcesUtils.getString(R.string.shiJian) + ":"
                        + formatItyDate(userinfoobject.opt("ity_date")) + "\n"
                        + ResourcesUtils.getString(R.string.daYinShiJian) + ":"
                        + DateUtil.sdf3.format(Calendar.getInstance().getTime()) + "\n"
                        + ResourcesUtils.getString(R.string.shouYin) + ":"
                        + (userinfoobject.has("ity_operatPersonId") ? ShopDate.getUsernameById(userinfoobject.getInt("ity_operatPersonId")) : "") + "     "
                        + ResourcesUtils.getString(R.string.xiaoShouYuan_colon) + (userinfoobject.has("ity_spuid") ? ShopDate.getUsernameById(userinfoobject.getInt("ity_spuid")) : "") + "\n" + ResourcesUtils.getString(R.string.tongGaoVD) + ":"
                        + (userinfoobject.has("ity_vd") && !TextUtils.isEmpty("ity_vd") ? userinfoobject.getString("ity_vd") : "") + "\n"
                        + "\n※※※※※※※※※※※※※※※※※※※※※※※\n\n";

                salestrusb = salestr;
            } else {
                salestr = ResourcesUtils.getString(R.string.danHao_colon) + userinfoobject.getString("ity_Number") + "\n"
                        + ResourcesUtils.getString(R.string.shiJian) + ":"
                        + formatItyDate(userinfoobject.opt("ity_date")) + "\n"
                        + ResourcesUtils.getString(R.string.daYinShiJian) + ":"
                        + DateUtil.sdf3.format(Calendar.getInstance().getTime()) + "\n"
                        + ResourcesUtils.getString(R.string.shouYinYuan_colon)
                        + (userinfoobject.has("ity_operatPersonId") ? ShopDate.getUsernameById(userinfoobject.getInt("ity_operatPersonId")) : "") + "     "
                        + ResourcesUtils.getString(R.string.xiaoShouYuan_colon) + (userinfoobject.has("ity_spuid") ? ShopDate.getUsernameById(userinfoobject.getInt("ity_spuid")) : "") + "\n" + ResourcesUtils.getString(R.string.tongGaoVD) + ":"
                        + (userinfoobject.has("ity_vd") && !TextUtils.isEmpty("ity_vd") ? userinfoobject.getString("ity_vd") : "") + "\n"
                        + "\n※※※※※※※※※※※※※※※※※※※※※※※\n\n";
                salestrusb = salestr;
            }
            List<JSONObject> lis = new ArrayList<>();
            lis.addAll(ChaiFenx.groupByFileds(userInfo.getJSONArray("detail"), "ity_rackingNumber", ",", ""));
            String goodsstr = "";
            String goodsstrusb = "";
            for (int j = 0; j < lis.size(); j++) {
                String key = lis.get(j).getString("ity_rackingNumber");
                JSONArray mlist = lis.get(j).getJSONArray(key);
                // progressive lenses (with lensAdd) use their own template on the printer copy
                goodsstr += ResourcesUtils.getString(R.string.shangPinMingCheng_colon) + mlist.getJSONObject(0).getString("goods_pinming").replaceAll(";", " ") + "\n"
                        + (mlist.getJSONObject(0).has("lensAdd") && !TextUtils.isEmpty(mlist.getJSONObject(0).getString("lensAdd")) ? getJianjinmoban() : getsalemoban(mlist.getJSONObject(0).getInt("goodsType"))) + "\n";
                // The USB group heading always uses the type template, even when the row lines
                // below switch to the progressive template.
                goodsstrusb += ResourcesUtils.getString(R.string.shangPinMingCheng_colon) + mlist.getJSONObject(0).getString("goods_pinming").replaceAll(";", " ") + "\n"
                        + getUsbsalemoban(mlist.getJSONObject(0).getInt("goodsType")) + "\n";
                for (int i = 0; i < mlist.length(); i++) {
                    JSONObject msgobject = mlist.getJSONObject(i);
                    if (msgobject.has("goodsCounts")) {
                        String str3 = "";
                        String str4 = "";
                        String str5 = "";
                        String jobbername = msgobject.getString("jobberName");
                        // Same two-column supplier split as the stock slip: "A,B" becomes "    A"
                        // and "    B", and a value with no comma prints "-" in the second column.
                        if (msgobject.getInt("goodsType") == 1 || msgobject.getInt("goodsType") == 5) {
                            if (jobbername == null || jobbername.equals("")) {
                                str5 = "    -";
                                str4 = "    -";
                            } else {
                                str5 = "    " + jobbername.split(",", -1)[0];
                                str4 = "    " + (jobbername.contains(",") ? jobbername.split(",", -1)[1] : "-");
                            }
                        } else {
                            if (!TextUtils.isEmpty(jobbername)) {
                                str3 = "    " + jobbername;
                            } else {
                                str3 = "    -";
                            }
                        }
                        int goodscount = msgobject.getInt("goodsCounts");
                        // A non-numeric goods_danjia throws NumberFormatException here and ends
                        // the whole receipt.
                        BigDecimal bd_Sdanjia = new BigDecimal(goodscount).multiply(new BigDecimal(msgobject.getString("goods_danjia")));
                        total_money = new BigDecimal(String.valueOf(total_money)).add(bd_Sdanjia).doubleValue();
                        if (msgobject.getInt("goodsType") == 1 || msgobject.getInt("goodsType") == 5) {
                            // Lens rows with a non-empty lensAdd get an extra column for that
                            // value before the price.
                            str3 = str5 + "   " + str4 + "  "
                                    + (msgobject.has("lensAdd") && !TextUtils.isEmpty(msgobject.getString("lensAdd")) ? msgobject.getString("lensAdd") + "  " : "");
                        } else {
                            str3 = str3 + "      ";
                        }
                        // Unlike the set-meal receipt, the price and the amount both go through
                        // doubleToString before printing.
                        str3 = str3 + StaticMethod.doubleToString(Double.valueOf(msgobject.getString("goods_danjia")).doubleValue()) + "  " + msgobject.getString("goodsCounts") + "   "
                                + StaticMethod.doubleToString(bd_Sdanjia.doubleValue()) + "  "
                                + (!TextUtils.isEmpty(msgobject.getString("singlediscount")) && !msgobject.getString("singlediscount").equals("10")
                                ? msgobject.getString("singlediscount") + ResourcesUtils.getString(R.string.zhe)
                                : ResourcesUtils.getString(R.string._xiaHuaXian));
                        if (msgobject.getInt("goodsType") == 5) {
                            String isquality = StaticMethod.getNotEmptyKeyValue(msgobject, "isquality", "1");
                            goodsstr += ResourcesUtils.getString(R.string.piCiHao) + ": " + StaticMethod.getNotEmptyKeyValue(msgobject, "batch_no", "")
                                    + (isquality.equals("1") ? ResourcesUtils.getString(R.string._heGe_) : ResourcesUtils.getString(R.string._buHeGe_)) + "\n";
                            goodsstrusb += ResourcesUtils.getString(R.string.piCiHao) + ": " + StaticMethod.getNotEmptyKeyValue(msgobject, "batch_no", "")
                                    + (isquality.equals("1") ? ResourcesUtils.getString(R.string._heGe_) : ResourcesUtils.getString(R.string._buHeGe_)) + "\n";
                        }
                        // The template is chosen for each row from its own lensAdd, so one group
                        // can mix progressive and regular layouts. The USB copy also switches to
                        // the progressive template here.
                        goodsstr += MYutils.duiqi(msgobject.has("lensAdd") && !TextUtils.isEmpty(msgobject.getString("lensAdd")) ? getJianjinmoban() : getsalemoban(msgobject.getInt("goodsType")), str3) + "\n";
                        goodsstrusb += MYutils.duiqi(msgobject.has("lensAdd") && !TextUtils.isEmpty(msgobject.getString("lensAdd")) ? getJianjinmoban() : getUsbsalemoban(msgobject.getInt("goodsType")), str3) + "\n";
                    }
                }
            }
            salestr += goodsstr + "\n";
            salestrusb += goodsstrusb + "\n";
        } else {
            salestr = salestrusb = "";
        }
        if (priceshow) {
            String hzddiscount = "";
            if (userinfoobject.getInt("wholediscount") != 10) {
                hzddiscount = "(" + userinfoobject.getString("wholediscount") + ResourcesUtils.getString(R.string.zhe) + ")";
            }
            String sendservicemoney = userinfoobject.getString("ity_unpaidPrice");
            // The charged amount prefers a non-empty gframe_price over ity_paidPrice, as in the
            // set-meal receipt.
            String xiadanmoney = userinfoobject.has("gframe_price") && !TextUtils.isEmpty(userinfoobject.getString("gframe_price")) ? userinfoobject.getString("gframe_price") : userinfoobject.getString("ity_paidPrice");
            String ity_logNumber = userinfoobject.getString("ity_logNumber");
            String ity_operatPerson1 = userinfoobject.getString("ity_operatPerson1");
            String ity_source = userinfoobject.getString("ity_source");
            // The change is clamped at zero in the same way: 250 charged against 280 prints 0.
            double total_zhaoling = new BigDecimal(xiadanmoney).subtract(new BigDecimal(ity_logNumber)).doubleValue();
            if (total_zhaoling < 0) {
                total_zhaoling = 0;
            }
            String price1str = "";
            String price1strusb = "";
            // Return (ity_type 4) and repair (ity_type 3) orders print the total and then a single
            // amount taken from ity_logNumber; every other type prints the discounted price, the
            // charged amount, the unpaid amount and the change.
            if (userinfoobject.getInt("ity_type") == 4) {
//                退货退款
                price1str = salestr +
                        "\n                " + ResourcesUtils.getString(R.string.gongJi_colon) + ity_operatPerson1 + ResourcesUtils.getString(R.string._spaces_RMB_) + StaticMethod.doubleToString(Double.valueOf(ity_source)) + hzddiscount + "\n"
                        + "\n"
                        + ResourcesUtils.getString(R.string.tuiHuoTuiKuan_colon) + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(ity_logNumber)) + "\n";
                price1strusb = salestrusb
                        + "\n                " + ResourcesUtils.getString(R.string.gongJi_colon) + ity_operatPerson1 + ResourcesUtils.getString(R.string._spaces_RMB_) + StaticMethod.doubleToString(Double.valueOf(ity_source)) + hzddiscount + "\n"
                        + "\n"
                        + ResourcesUtils.getString(R.string.tuiHuoTuiKuan_colon) + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(ity_logNumber)) + "\n";
            } else if (userinfoobject.getInt("ity_type") == 3) {
                //维修收款
                price1str = salestr +
                        "\n                " + ResourcesUtils.getString(R.string.gongJi_colon) + ity_operatPerson1 + ResourcesUtils.getString(R.string._spaces_RMB_) + StaticMethod.doubleToString(Double.valueOf(ity_source)) + hzddiscount + "\n"
                        + "\n"
                        + ResourcesUtils.getString(R.string.weiXiuShouKuan_colon)
                        + ResourcesUtils.getString(R.string._RMB_)
                        + StaticMethod.doubleToString(Double.valueOf(ity_logNumber)) + "\n";
                price1strusb = salestrusb
                        + "\n                " + ResourcesUtils.getString(R.string.gongJi_colon) + ity_operatPerson1 + ResourcesUtils.getString(R.string._spaces_RMB_) + StaticMethod.doubleToString(Double.valueOf(ity_source)) + hzddiscount + "\n"
                        + "\n"
                        + ResourcesUtils.getString(R.string.weiXiuShouKuan_colon)
                        + ResourcesUtils.getString(R.string._RMB_)
                        + StaticMethod.doubleToString(Double.valueOf(ity_logNumber)) + "\n";
            } else {
                // In the general case ity_logNumber prints as the youHuiJia price, while the
                // change was worked out from it above.
                price1str = salestr

                        + "\n                " + ResourcesUtils.getString(R.string.gongJi_colon)
                        + ity_operatPerson1
                        + ResourcesUtils.getString(R.string._spaces_RMB_)
                        + StaticMethod.doubleToString(Double.valueOf(ity_source))
                        + hzddiscount + "\n\n"
                        + ResourcesUtils.getString(R.string.youHuiJia_colon)
                        + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(ity_logNumber)) + "\n"
                        + ResourcesUtils.getString(R.string.shiShouJia_colon)
                        + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(xiadanmoney)) + "   "
                        + ResourcesUtils.getString(R.string.weiShou_colon)
                        + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(sendservicemoney)) + "   "
                        + ResourcesUtils.getString(R.string.zhaoLing_colon)
                        + ResourcesUtils.getString(R.string._RMB_)
                        + StaticMethod.doubleToString(total_zhaoling) + "\n";
                price1strusb = salestrusb
                        + "\n                " + ResourcesUtils.getString(R.string.gongJi_colon)
                        + ity_operatPerson1
                        + ResourcesUtils.getString(R.string._spaces_RMB_)
                        + StaticMethod.doubleToString(Double.valueOf(ity_source))
                        + hzddiscount + "\n\n"
                        + ResourcesUtils.getString(R.string.youHuiJia_colon)
                        + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(ity_logNumber)) + "\n"
                        + ResourcesUtils.getString(R.string.shiShouJia_colon)
                        + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(xiadanmoney)) + "   "
                        + ResourcesUtils.getString(R.string.weiShou_colon)
                        + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(sendservicemoney)) + "   "
                        + ResourcesUtils.getString(R.string.zhaoLing_colon)
                        + ResourcesUtils.getString(R.string._RMB_)
                        + StaticMethod.doubleToString(total_zhaoling) + "\n";
            }
// 以优惠
            if (userinfoobject.has("lens_price") && !TextUtils.isEmpty(userinfoobject.getString("lens_price"))) {

                price1str += ResourcesUtils.getString(R.string.yiYouHui_colon) + ResourcesUtils.getString(R.string._RMB_) + userinfoobject.getString("ity_disPrice") + "\n";
                price1str += ResourcesUtils.getString(R.string.youHuiQuan_colon) + userinfoobject.getString("lens_price") + "\n";
                price1strusb += ResourcesUtils.getString(R.string.yiYouHui_colon) + ResourcesUtils.getString(R.string._RMB_) + userinfoobject.getString("ity_disPrice") + "\n";
                price1strusb += ResourcesUtils.getString(R.string.youHuiQuan_colon) + userinfoobject.getString("lens_price") + "\n";

            }
            // A non-empty hasPay adds a formatted amount line; a non-numeric value throws
            // NumberFormatException.
            if (userinfoobject.has("hasPay") && !TextUtils.isEmpty(userinfoobject.getString("hasPay"))) {

                price1str += ResourcesUtils.getString(R.string.benCiShouKuan_colon) + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(userinfoobject.getString("hasPay"))) + "\n";
                price1strusb += ResourcesUtils.getString(R.string.benCiShouKuan_colon) + ResourcesUtils.getString(R.string._RMB_) + StaticMethod.doubleToString(Double.valueOf(userinfoobject.getString("hasPay"))) + "\n";

            }
            // A missing or empty payment key becomes index 6 for the balance test below, while the
            // print test uses "" as its fallback, so a defaulted 6 never prints a payment line.
            int ity_operatTime3 = Integer.parseInt(StaticMethod.getNotEmptyKeyValue(userinfoobject, "ity_operatTime3", "6"));
            if (!TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(userinfoobject, "ity_operatTime3", ""))) {
                price1str += ResourcesUtils.getString(R.string.zhiFuFangShi_colon) + ResourcesUtils.getStringArray(R.array.ity_operatTime3)[ity_operatTime3] + "\n";
                price1strusb += ResourcesUtils.getString(R.string.zhiFuFangShi_colon) + ResourcesUtils.getStringArray(R.array.ity_operatTime3)[ity_operatTime3] + "\n";
            }


            // Method 8 adds a balance line: the member's vip_yue minus ity_paidPrice, in BigDecimal
            // so the cents stay exact. Without a member the balance prints 0.0.
            if (8 == ity_operatTime3) {

                double yue = 0;
                if (vip != null) {
                    // Both inputs are parsed as doubles first: a null or non-numeric vip_yue makes
                    // parseDouble throw, and the amount taken off is ity_paidPrice even when
                    // gframe_price was charged.
                    yue = new BigDecimal(String.valueOf(Double.parseDouble(vip.getVip_yue()))).subtract(new BigDecimal(String.valueOf(userinfoobject.getDouble("ity_paidPrice")))).doubleValue();
                }
                price1str += ResourcesUtils.getStringArray(R.array.ity_operatTime3)[ity_operatTime3] + ": " + yue + "\n";

                price1strusb += ResourcesUtils.getStringArray(R.array.ity_operatTime3)[ity_operatTime3] + ": " + yue + "\n";

            }

            // As in the set-meal print, goods lines reach the output through this price block
            // when priceshow is true, and on their own below when it is false.
            String priceRemark = price1str + (ResourcesUtils.getString(R.string.beiZhu_colon) + userinfoobject.optString("ity_remark", ""));
            // The remark line ends only here, where a newline and the printer rule are added.
            vipstrtitle += (priceRemark + "\n" + "----------------------------------------------\n");
            String priceRemarkUsb = price1strusb + ResourcesUtils.getString(R.string.beiZhu_colon) + userinfoobject.optString("ity_remark", "");
            vipusb += (priceRemarkUsb + "\n" + "-----------------------------------\n");


        } else {
            vipstrtitle += salestr;
            vipusb += salestrusb;
        }


        if (optmessageshow) {
            if (!TextUtils.isEmpty(optomertry)) {
                View_optometry_first opt = JSON.parseObject(optomertry, View_optometry_first.class);
                String opttertystr = "";

                if (opt != null) {
                    String ydstr = ResourcesUtils.getString(R.string.yanJing);
                    String ydstr2 = "   " + ResourcesUtils.getString(R.string.qiuJing) + "   " + ResourcesUtils.getString(R.string.zhuJing)
                        + "   " + ResourcesUtils.getString(R.string.zhouWei) + "   "
                        + ResourcesUtils.getString(R.string.tongJv) + "   "
                        + ResourcesUtils.getString(R.string.tongGao) + "   " + ResourcesUtils.getString(R.string.add);
                    // Compared with the set-meal receipt, this block adds the
                    // _dingPeiXinXi_colon_CRLF heading and uses the lowercase add resource for the
                    // last column.
                    opttertystr = ResourcesUtils.getString(R.string.yongTu_colon) + (opt.getOptometry_use() == 0 ? ResourcesUtils.getString(R.string.jinYong) : (opt.getOptometry_use() == 1 ? ResourcesUtils.getString(R.string.yuanYong) : ResourcesUtils.getString(R.string.jianBian))) + "\n" + "----------------------------------------------\n\n" + ResourcesUtils.getString(R.string._dingPeiXinXi_colon_CRLF)
                        + ("     " + ydstr2 + "\n");
                    String youstr = "  R:  "
                        + getOptomety(opt.getOptometry_sph_right())
                        + " " + getOptomety(opt.getOptometry_cyl_right()) + " "
                        + getOptomety(opt.getOptometry_OA_right()) + " "
                        + getOptomety(opt.getOptometry_PD_right()) + " "
                        + getOptomety(opt.getOptometry_PH_right()) + " "
                        + getOptomety(opt.getOptometry_R()) + "\n";
                    opttertystr += MYutils.duiqi(ydstr + ydstr2, youstr) + "\n";
                    String zuostr = "  L: " + getOptomety(opt.getOptometry_sph_left())
                        + " " + getOptomety(opt.getOptometry_cyl_left()) + " "
                        + getOptomety(opt.getOptometry_OA_left()) + " "
                        + getOptomety(opt.getOptometry_PD_left()) + " "
                        + getOptomety(opt.getOptometry_PH_left()) + " "
                        + getOptomety(opt.getOptometry_ADD());
                    opttertystr += MYutils.duiqi(ydstr + ydstr2, zuostr) + "\n";
                }
                if (opt != null && opt.getOptometry_other() != null && !opt.getOptometry_other().equals("")) {
                    opttertystr += ResourcesUtils.getString(R.string.qiTa) + ": " + opt.getOptometry_other() + "\n";
                }
                if (opt != null && opt.getOptometry_resultMarke() != null && !opt.getOptometry_resultMarke().equals("")) {
                    opttertystr += ResourcesUtils.getString(R.string.beiZhu_colon) + " " + opt.getOptometry_resultMarke() + "\n";
                }
                opttertystr += "\n----------------------------------------------\n";

                vipstrtitle += opttertystr;
                vipusb += opttertystr.replace("----------------------------------------------", "-----------------------------------");
            }
        }

        String messagestr = "";
        String messageusb = "";
        if (showmessageshow) {
            messagestr = ResourcesUtils.getString(R.string.dianMing) + ":" + Application.getStore().getStore_name() + " "
                + ResourcesUtils.getString(R.string.dianHua_colon) + Application.getStore().getStore_phone() + "\n"
                + ResourcesUtils.getString(R.string.diZhi_colon) + Application.getStore().getStore_address() + "\n";
            messageusb = messagestr;
            messagestr += "----------------------------------------------\n" + ResourcesUtils.getString(R.string.zhiXingBiaoZhun_colon)
                    + Application.getStore().getStore_implementation() + "\n" +
                    Application.getStore().getStore_print();
            messageusb += "-----------------------------------\n" + ResourcesUtils.getString(R.string.zhiXingBiaoZhun_colon)
                    + Application.getStore().getStore_implementation() + "\n" +
                    Application.getStore().getStore_print();

            vipstrtitle += messagestr;
            vipusb += messageusb;
        }
        // The same literal "null" replacement as the set-meal receipt: six asterisks for the
        // printer copy and four for the USB copy.
        vipstrtitle = vipstrtitle.replaceAll("null", "******");
        vipusb = vipusb.replaceAll("null", "****");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("printMsg", vipstrtitle);
        jsonObject.put("USBPrintMsg", vipusb);
        t.onSuccess(jsonObject);
    }


    /**
     * Turns the text form of ity_date into a Date for the processing slip and never returns null.
     * A string of digits is treated as epoch time; any other text is tried against two formats and
     * falls back to the current time.
     */
    private static Date parseItyDate(String raw) {
        if (TextUtils.isEmpty(raw)) {
            // An empty or null value makes the slip show the moment of printing as the order time.
            return new Date();
        }
        String ss = raw.trim();
        try {
            // A string of digits is taken as epoch time, with the same seconds scaling as in
            // formatItyDate.
            long value = Long.parseLong(ss);
            if (value > 0 && value < 1000000000000L) {
                value *= 1000L;
            }
            // For example "1000000000" is scaled up to milliseconds, while a 13-digit value is
            // used as milliseconds unchanged.
            return new Date(value);
        } catch (NumberFormatException ignored) {
            // Turning 'T' into a space lets ISO-style text match the space-separated patterns of
            // sdf2 and sdf3.
            String normalized = ss.replace('T', ' ');
            try {
                // A ParseException from the first format moves on to the second; when both fail
                // the method falls back to the current time.
                Date parsed = DateUtil.sdf2.parse(normalized);
                if (parsed != null) {
                    return parsed;
                }
            } catch (ParseException ignoredAgain) {
            }
            try {
                Date parsed = DateUtil.sdf3.parse(normalized);
                if (parsed != null) {
                    return parsed;
                }
            } catch (ParseException ignoredAgain) {
            }
            return new Date();
        }
    }

    /*
            匹配完成                  打印
         */
    public void pingjiematching(JSONObject jo, CommonCallback<Object> commonCallback) throws JSONException {
        // Maps the whole JSON onto MatchDetailMsgBean with fastjson, builds one slip with unit
        // prices and fees masked, and reports it as JSON text holding "str", "uuid" and
        // "ity_number". The goods rows are read from jo itself, so the customer-supplied marking
        // below shows up in them.
        MatchDetailMsgBean msgbean = JSON.parseObject(jo.toString(), MatchDetailMsgBean.class);
        String str = "";
        // The customer store is the first store whose id differs from ity_targetid. If there is
        // none, every customer field prints "--".
        MatchDetailMsgBean.Get_store kehu_store = getKehuStore(msgbean);
        // A baseinfo store_id of "0" prints ity_logNumber in the customer slot and leaves phone
        // and address as "--".
        str = kehu_store == null ? ResourcesUtils.getString(R.string._zuiGuKe_colon_) + "--\n" + ResourcesUtils.getString(R.string._dianLianXiFangShi_colon_) + "--\n" + ResourcesUtils.getString(R.string.diZhi_colon) + "--\n" :
                (msgbean.getBaseinfo().getStore_id().equals("0")) ? ResourcesUtils.getString(R.string._guKe_colon_) + msgbean.getBaseinfo().getIty_logNumber() + "\n" + ResourcesUtils.getString(R.string._dianLianXiFangShi_colon_) + "--\n" + ResourcesUtils.getString(R.string.diZhi_colon) + "--\n" :
                        ResourcesUtils.getString(R.string._guKe_colon_) + kehu_store.getStore_name() + "\n" + ResourcesUtils.getString(R.string._dianLianXiFangShi_colon_) + "--\n" + ResourcesUtils.getString(R.string.diZhi_colon) + kehu_store.getStore_address() + "\n";

        String ity_Number = msgbean.getBaseinfo().getIty_Number();
        // The member line prints only when the vip list is non-empty; otherwise the slip gets an
        // empty line there.
        str += ((msgbean.getVip() != null && !msgbean.getVip().isEmpty()) ? ("会员昵称：" + msgbean.getVip().get(0).getCustomer_name()) : "") + "\n" +
            ResourcesUtils.getString(R.string._jiaGongDanHao_colon_) + ity_Number + "\n" +
            ResourcesUtils.getString(R.string._xiaoShouDanHao_colon_) + StaticMethod.getNotEmptyString(msgbean.getBaseinfo().getIty_saleNum(), "--") + "\n" +
            ResourcesUtils.getString(R.string._xiaDanShiJian_colon_) + DateUtil.sdf3.format(parseItyDate(msgbean.getBaseinfo().getIty_date())) + "\n" +
            ResourcesUtils.getString(R.string._qvJingHao_colon_) + msgbean.getBaseinfo().getIty_glassesNum() + "\n※※※※※※※※※※※※※※※※※※※※※※※\n";
        boolean fenk = true;
        if (jo.has("sts_o1")) {
            if (jo.getString("sts_o1").equals("2")) {
                fenk = false;
            } else {
                fenk = true;
            }
        }
        // goods supplied by the customer, or without name and supplier, print as customer-supplied
        JSONArray allgoodsArray = jo.getJSONArray("goodsinfo");
        // The _guKeZiDai_ label is read once and written into both fields of each marked row.
        String customerSupplied = ResourcesUtils.getString(R.string._guKeZiDai_);
        for (int j = 0; j < allgoodsArray.length(); j++) {
            JSONObject temJson = allgoodsArray.getJSONObject(j);
            // optInt with -1 means a missing or non-numeric supply never counts as
            // customer-supplied by itself.
            boolean off = temJson.optInt("supply", -1) == 3;
            if (!off) {
                String goodsName = temJson.optString("goods_pinming", "").trim();
                String branchName = temJson.optString("jobberName", "").trim();
                // A row that is not marked by supply is still marked when both its name and its
                // supplier are blank after trimming.
                if (TextUtils.isEmpty(goodsName) && TextUtils.isEmpty(branchName)) {
                    off = true;
                }
            }
            // put writes into the array held by jo, so the grouping below sees the new labels and
            // the caller's object is changed as well.
            if (off) {
                temJson.put("goods_pinming", customerSupplied);
                temJson.put("jobberName", customerSupplied);
            }
        }
        List<JSONObject> lis = new ArrayList<>();
        // Groups on the combined field name "ity_rackingNumber,goodsType" and reads each group
        // back under that same name, as the loop shows.
        lis.addAll(ChaiFenx.groupByFileds(jo.getJSONArray("goodsinfo"), "ity_rackingNumber,goodsType", ",", ""));
        String goodsNames = "";
        for (int j = 0; j < lis.size(); j++) {
            String key = lis.get(j).getString("ity_rackingNumber,goodsType");
            JSONArray mlist = lis.get(j).getJSONArray(key);
            // Group headings use the splitMatchPrint_typ templates, picked by the first row's
            // goodsType.
            goodsNames +=
                ResourcesUtils.getString(R.string.shangPinMingCheng_colon) + mlist.getJSONObject(0).getString("goods_pinming").replaceAll(";", " ") + "\n" + getMatchmoban(mlist.getJSONObject(0).getInt("goodsType")) + "\n";
            for (int i = 0; i < mlist.length(); i++) {
                JSONObject msgobject = mlist.getJSONObject(i);
                if (msgobject.has("goodsCounts")) {
                    // Non-lens rows default to a dash column, so an empty jobberName still prints
                    // "-".
                    String str3 = "    -";
                    String str4 = "";
                    String str5 = "";
                    String jobbername = msgobject.getString("jobberName");
                    if (msgobject.getInt("goodsType") == 1 || msgobject.getInt("goodsType") == 5) {
                        // For lens rows, a blank value or the customer-supplied label prints
                        // dashes in both columns.
                        if (jobbername == null || jobbername.trim().equals("") || jobbername.equals(ResourcesUtils.getString(R.string._guKeZiDai_))) {
                            str4 = "    -";
                            str5 = "    -";
                        } else {
                            // split without a limit drops trailing empties: "A , B" gives "    A"
                            // and "    B", while "A," gives one part, so the second column prints
                            // "-".
                            String[] parts = jobbername.split(",");
                            str4 = "    " + parts[0].trim();
                            if (parts.length > 1) {
                                str5 = "    " + parts[1].trim();
                            } else {
                                str5 = "    -";
                            }

                        }
                    } else {
                        if (!TextUtils.isEmpty(jobbername)) {

                            str3 = "    " + jobbername;
                        }
                    }
                    int goodscount = msgobject.getInt("goodsCounts");
                    BigDecimal bd_Sdanjia = new BigDecimal(goodscount).multiply(new BigDecimal(msgobject.getString("goods_danjia")));
                    if (msgobject.getInt("goodsType") == 1 || msgobject.getInt("goodsType") == 5) {
                        //                            镜片
                        str3 = str4 + "   " + str5 + "  ";
                    } else {
                        str3 = str3 + "      ";
                    }
                    // The price columns are masked with "***" on both sides of the count, so only
                    // quantities appear on this slip.
                    str3 += ("***  " +
                        msgobject.getString("goodsCounts") + "   " +
                        "***");

                    goodsNames += MYutils.duiqi(getMatchmoban(msgobject.getInt("goodsType")), str3) + "\n";
                }
            }
        }
        str += goodsNames;
        new BigDecimal(String.valueOf(!TextUtils.isEmpty(msgbean.getBaseinfo().getGframe_price()) ? msgbean.getBaseinfo().getGframe_price() : msgbean.getBaseinfo().getIty_paidPrice()))
                .add(new BigDecimal(String.valueOf(msgbean.getBaseinfo().getIty_unpaidPrice())))
                .subtract(new BigDecimal(String.valueOf(msgbean.getBaseinfo().getGlasses_price()))).doubleValue();
        // The count line prints ity_operatPerson1, and the processing fee is always masked as
        // "**".
        str += "\n" + ResourcesUtils.getString(R.string._spaces_shuLiang_colon_) + msgbean.getBaseinfo().getIty_operatPerson1() + ResourcesUtils.getString(R.string._spaces_jiaGongFei_colon_) + "**\n----------------------------------------------\n";
        String yanjing = "";
        //        验光信息
        if (msgbean.getGoodsinfo().size() > 0 && msgbean.getOpt() != null) {
            String ydstr = ResourcesUtils.getString(R.string._yanJing_);
            String ydstr2 = ResourcesUtils.getString(R.string._spaces_qiuJing_)
                + ResourcesUtils.getString(R.string._spaces_zhuJing_)
                + ResourcesUtils.getString(R.string._spaces_zhouWei_)
                + ResourcesUtils.getString(R.string._spaces_tongJv_)
                + ResourcesUtils.getString(R.string._spaces_tongGao_) + "   ADD";
            // Here optometry_use is compared as text: "0" and "1" pick the first two labels, and
            // anything else, including null, picks _jianBian_.
            yanjing = ResourcesUtils.getString(R.string._yongTu_colon_) +
                (("0".equals(msgbean.getOpt().getOptometry_use())) ? ResourcesUtils.getString(R.string._jinYong_) : "1".equals(msgbean.getOpt().getOptometry_use()) ? ResourcesUtils.getString(R.string._yuanYong_) : ResourcesUtils.getString(R.string._jianBian_)) + "\n" + "------------------------------------------------\n" + ResourcesUtils.getString(R.string._dingPeiXinXi_colon_CRLF)
                + ("     " + ydstr2 + "\n");
            // An empty field prints "**".
            String youstr = "  R:  "
                + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_sph_right(), "**") + " "
                + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_cyl_right(), "**") + " "
                + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_OA_right(), "**") + " "
                + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_PD_right(), "**") + " "
                + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_PH_right(), "**") + " "
                + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_R(), "**") + "\n";
            // The eye rows are aligned under the heading made of ydstr and ydstr2, like the
            // receipts, but with "**" substituted through getNotEmptyString.
            yanjing += MYutils.duiqi(ydstr + ydstr2, youstr) + "\n";
            String zuostr =
                "  L: " + (StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_sph_left(), "**") + " "
                    + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_cyl_left(), "**") + " "
                    + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_OA_left(), "**") + " "
                    + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_PD_left(), "**") + " "
                    + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_PH_left(), "**") + " "
                    + StaticMethod.getNotEmptyString(msgbean.getOpt().getOptometry_ADD(), "**"));
            // The left-eye row and a blank line close the prescription, followed by a 48-dash
            // rule, wider than the receipts' rules.
            yanjing += MYutils.duiqi(ydstr + ydstr2, zuostr) + "\n" + "\n------------------------------------------------\n";
            // The lens process section uses the pc_lensName of the first entry, then one aligned
            // row for each entry.
            if (msgbean.getGongyi() != null && !msgbean.getGongyi().isEmpty()) {
                yanjing += ResourcesUtils.getString(R.string._jingPianGongYiLeiXing_colon_)
                    + msgbean.getGongyi().get(0).getPc_lensName() + "\n";
                ydstr = ResourcesUtils.getString(R.string._xiangMu_spaces_xiangMuXiangQing_spaces_shuLiang_);
                yanjing += ydstr + "\n";
                String str5 = "";
                for (int i = 0; i < msgbean.getGongyi().size(); i++) {
                    MatchDetailMsgBean.Gongyi gongyi = msgbean.getGongyi().get(i);
                    String value = gongyi.getPc_params() == null ? "" : gongyi.getPc_params().trim();
                    // A zuanKong entry prints its trimmed parameters twice; any other entry prints
                    // them once, followed by the quantity 1. For example, params " 3 " become "3",
                    // and a null pc_params prints empty.
                    String gongxu = gongyi.getPc_name().equals(ResourcesUtils.getString(R.string.zuanKong)) ? ("   " + gongyi.getPc_name() + "   " + value + " " + value) : ("   " + gongyi.getPc_name() + "  " + value + "  " + 1);
                    str5 = str5 + MYutils.duiqi(ydstr, gongxu) + "\n";

                }

                yanjing += str5 + "\n";
            }
        }
        // The remark line is added whether or not the optometry block was built.
        yanjing += ResourcesUtils.getString(R.string._beiZhu_colon_space) + msgbean.getBaseinfo().getIty_remark() + "\n" + "------------------------------------------------\n";
        str += yanjing;
        // 门店信息
        MatchDetailMsgBean.Get_store store = getJiaGongStore(msgbean);
        // The phone slot on this slip is always "--".
        String dianhua = "--";
        // getJiaGongStore must find a store whose id equals ity_targetid; otherwise store is null
        // and this line throws NullPointerException.
        str = str + ResourcesUtils.getString(R.string._dianMing_colon_) + store.getStore_name() + ResourcesUtils.getString(R.string._spaces_dianHua_colon_) + dianhua + "\n" + ResourcesUtils.getString(R.string.diZhi_colon) + store.getStore_address() + "\n------------------------------------------------\n\n";
        // Here the literal replacement masks every "null" with six asterisks, including any inside
        // names or remarks.
        str = str.replaceAll("null", "******");
        // uuid and ity_number go out next to the text so the receiver can identify the slip it
        // prints.
        JSONObject slipJson = new JSONObject();
        slipJson.put("str", str);
        slipJson.put("uuid", msgbean.getBaseinfo().getIty_uuid());
        slipJson.put("ity_number", ity_Number);
        commonCallback.onSuccess(slipJson.toString());
    }

    /*
    交接班打印
 */
    public void printjiaojieban(JSONObject handoverJson, Context context, CommonCallback<Object> t) throws JSONException {
        // Builds the handover report as one String: a header, optional statistics, a payment
        // table, the cash handed in, then sales, returns and repairs, and the store footer. The
        // light column heading also serves as the duiqi template for every payment row.
        String light = ResourcesUtils.getString(R.string._spaces_shouKuanLeiXing_)
            + ResourcesUtils.getString(R.string._spaces_ciShu_)
            + ResourcesUtils.getString(R.string._spaces_jinE_);
        // Every value read with getString here is required, even when paydetails or preHandover
        // later replace where it would print. A missing key throws JSONException out of the
        // method.
        String xianjin = handoverJson.getString("money1");
        String zfbmoney = handoverJson.getString("money2");
        String wxmoney = handoverJson.getString("money3");
        String yhkmoney = handoverJson.getString("money4");
        String scorexaianjin = handoverJson.getString("money7");
        String hycardmoney = handoverJson.getString("money8");
        String allmoney = handoverJson.getString("moneys");
        String cout_money1 = handoverJson.getString("count1");
        String cout_money2 = handoverJson.getString("count2");
        String cout_money3 = handoverJson.getString("count3");
        String cout_money4 = handoverJson.getString("count4");
        String cout_money7 = handoverJson.getString("count7");
        String cout_money8 = handoverJson.getString("count8");
        String allcount = handoverJson.getString("counts");
        String goodscount = handoverJson.getString("goodscount");
        String jobant = handoverJson.getString("jiaobanren");
        String jobantname = handoverJson.getString("jiebanrenname");
        String shangbanbeiyongjin = handoverJson.getString("shangban");
        String xiabanliubeiyongjin = handoverJson.getString("xiaban");
        String shangjiaoxianjin = handoverJson.getString("shangjiao");
        String beizhu = handoverJson.getString("beizu");
        JSONArray goodslist = handoverJson.getJSONArray("goods");
        String xianjiancount = "";
        // When paydetails is present its rows replace the fixed payment fields
        JSONArray paydetails = null;
        if (handoverJson.has("paydetails")) {
            // A paydetails value that is not an array is treated like no paydetails, so the fixed
            // payment rows are used.
            try { paydetails = handoverJson.getJSONArray("paydetails"); } catch (Exception ignore) { paydetails = null; }
        }
        // Pre-handover prints last petty cash and current cash instead of the handover people
        boolean isPreHandover = handoverJson.optBoolean("preHandover", false);
        // Optional stats block: document counts, category breakdown and processing orders
        JSONObject stats = handoverJson.has("stats") ? handoverJson.optJSONObject("stats") : null;
        StringBuilder sb = new StringBuilder();
        sb.append(ResourcesUtils.getString(R.string._shiJian_colon_)).append(DateUtil.sdf3.format(Calendar.getInstance().getTime())).append("\n");
        // Pre-handover prints lastPetty and cashNow from stats, with "0.00" when stats or a key is
        // missing; otherwise it prints the handing-over person, the receiving person and both
        // petty-cash figures.
        if (isPreHandover) {
            sb.append(ResourcesUtils.getString(R.string.jjbLastPetty))
              .append(stats == null ? "0.00" : stats.optString("lastPetty", "0.00"))
              .append("    ")
              .append(ResourcesUtils.getString(R.string.jjbCashNow))
              .append(stats == null ? "0.00" : stats.optString("cashNow", "0.00"))
              .append("\n");
        } else {
            sb.append(ResourcesUtils.getString(R.string._jiaoBanRen_colon_)).append(jobant).append("\n");
            sb.append(ResourcesUtils.getString(R.string._jieBanRen_colon_)).append(jobantname).append("\n");
            sb.append(ResourcesUtils.getString(R.string._qianBanBeiYongJin_colon_)).append(shangbanbeiyongjin).append("\n");
            sb.append(ResourcesUtils.getString(R.string._xiaBanYvLiuBeiYongJin_colon_)).append(xiabanliubeiyongjin).append("\n");
        }
        xianjiancount = sb.toString();

        // The document counts come in a fixed order, and only the chuku line uses the separate
        // outgoing-quantity label.
        if (stats != null) {
            StringBuilder s = new StringBuilder();
            s.append("※※※※※※※※※※※※※※※※※※※※※※※\n");
            s.append(ResourcesUtils.getString(R.string.jjbDocTitle)).append("\n");
            s.append(s_block_doc(ResourcesUtils.getString(R.string.jjbDiaobo), stats.optJSONObject("diaobo"), false));
            s.append(s_block_doc(ResourcesUtils.getString(R.string.jjbBaosun), stats.optJSONObject("baosun"), false));
            s.append(s_block_doc(ResourcesUtils.getString(R.string.jjbChuku), stats.optJSONObject("chuku"), true));
            xianjiancount += s.toString();
        }
        // The category block shares the stats condition with the block above but gets its own
        // heading and asterisk rule.
        if (stats != null) {
            StringBuilder s = new StringBuilder();
            s.append("※※※※※※※※※※※※※※※※※※※※※※※\n");
            s.append(ResourcesUtils.getString(R.string.jjbCatTitle)).append("\n");
            s.append(s_block_cats(stats));
            xianjiancount += s.toString();
        }

        String xianjiancounts = "※※※※※※※※※※※※※※※※※※※※※※※\n" + light + "\n";
        // Each detail row prints name, count and money, defaulting to "", "0" and "0.00".
        if (paydetails != null && paydetails.length() > 0) {
            String[] items = new String[paydetails.length()];
            for (int i = 0; i < paydetails.length(); i++) {
                JSONObject pd = paydetails.getJSONObject(i);
                items[i] = pd.optString("name", "") + "    " + pd.optString("count", "0") + "    " + pd.optString("money", "0.00");
            }
            for (String s : items) {
                xianjiancounts += MYutils.duiqi(light, s) + "\n";
            }
        } else {
            // The seven fixed rows read money1, money3, money2, money4, money7, money8 and moneys
            // with their matching counts, so row order does not follow key numbering. The last two
            // rows use narrower spacing.
            String[] items = new String[]{
                ResourcesUtils.getString(R.string._spaces_xianJin_) + "    " + cout_money1 + "    " + xianjin,
                ResourcesUtils.getString(R.string._spaces_weXin_) + "    " + cout_money3 + "    " + wxmoney,
                ResourcesUtils.getString(R.string._spaces_zhiFuBao_) + "    " + cout_money2 + "    " + zfbmoney,
                ResourcesUtils.getString(R.string._spaces_yinHangKa_) + "    " + cout_money4 + "    " + yhkmoney,
                ResourcesUtils.getString(R.string._spaces_tuiKuan_) + "    " + cout_money7 + "    " + scorexaianjin,
                ResourcesUtils.getString(R.string._spaces_weiShou_) + "  " + cout_money8 + "   " + hycardmoney,
                ResourcesUtils.getString(R.string._spaces_zongE_) + "  " + allcount + "    " + allmoney,
            };
            for (String s : items) {
                xianjiancounts += MYutils.duiqi(light, s) + "\n";
            }
        }
        // The processing-order count prints whenever stats exists, as 0 when jiagong or its cnt is
        // missing.
        if (stats != null) {
            JSONObject jg = stats.optJSONObject("jiagong");
            int jgCnt = jg == null ? 0 : jg.optInt("cnt", 0);
            xianjiancounts += ResourcesUtils.getString(R.string.jjbJiagong)
                + jgCnt
                + ResourcesUtils.getString(R.string.jjbZhang)
                + "\n";
        }
        String price1str = xianjiancount + xianjiancounts;
        // The cash handed in is printed as received, followed by the rule and the goods column
        // heading used in all three sections.
        price1str += "\n" + ResourcesUtils.getString(R.string._shangJiaoXianJin_colon_RMB_) + shangjiaoxianjin + "\n" + "----------------------------------------------\n" +
            ResourcesUtils.getString(R.string._space_shangPinPinMing_)
                + ResourcesUtils.getString(R.string._spaces_shuLiang_)
                + ResourcesUtils.getString(R.string._spaces_zongJia_) + "\n";


        price1str += ResourcesUtils.getString(R.string._1geLeiShangPinShouMaiXiangQing_colon_CRLF_);
        // The goods list is scanned three times, and each pass keeps the rows whose "g" equals one
        // resource label: xiaoShouDan, then tuiHuoDan, then weiXiuDan. A row matching none of them
        // never prints.
        for (int i = 0; i < goodslist.length(); i++) {
            JSONObject jsonObject = goodslist.getJSONObject(i);
            if (jsonObject.getString("g").equals(ResourcesUtils.getString(R.string.xiaoShouDan))) {
                GoodsBean xiaoshouBean = CreateGoodsBean.parseData(jsonObject.getJSONObject("detil"), jsonObject.getInt("h"), context);
                String ip = xiaoshouBean.getPingming();
                // Total is d times i in decimal: d "15" and i "2" print 30.0.
                double gjiage = new BigDecimal(jsonObject.getString("d")).multiply(new BigDecimal(jsonObject.getString("i"))).doubleValue();
                price1str += ip + "\n";
                // Only the sales section swaps an empty supplier name for the _wu_ label; the
                // other two sections print whatever getJobberNamer returns.
                price1str += MYutils.duiqi(ResourcesUtils.getString(R.string._space_shangPinPinMing_) + ResourcesUtils.getString(R.string._spaces_shuLiang_) + ResourcesUtils.getString(R.string._spaces_zongJia_), (TextUtils.isEmpty(xiaoshouBean.getJobberNamer()) ? ResourcesUtils.getString(R.string._wu_) : xiaoshouBean.getJobberNamer()) + "  " + jsonObject.getString("i") + "  " + gjiage) + "\n";
            }

        }
        price1str += ("----------------------------------------------" + "\n");
        price1str += ("----------------------------------------------" + "\n");
        // 退货退款
        price1str += ResourcesUtils.getString(R.string._2tuiKuanXiangQing_colon_CRLF_);
        for (int i = 0; i < goodslist.length(); i++) {
            JSONObject jsonObject = goodslist.getJSONObject(i);
            if (jsonObject.getString("g").equals(ResourcesUtils.getString(R.string.tuiHuoDan))) {
                GoodsBean xiaoshouBean = CreateGoodsBean.parseData(jsonObject.getJSONObject("detil"), jsonObject.getInt("h"), context);
                String ip = xiaoshouBean.getPingming();
                double gjiage = new BigDecimal(jsonObject.getString("d")).multiply(new BigDecimal(jsonObject.getString("i"))).doubleValue();
                price1str += ip + "\n";
                price1str += MYutils.duiqi(ResourcesUtils.getString(R.string._space_shangPinPinMing_) + ResourcesUtils.getString(R.string._spaces_shuLiang_) + ResourcesUtils.getString(R.string._spaces_zongJia_), xiaoshouBean.getJobberNamer() + "  " + jsonObject.getString("i") + "  " + gjiage) + "\n";
            }
        }

        price1str += ("----------------------------------------------") + "\n";

        price1str += ResourcesUtils.getString(R.string._3weiXiuXiangQing_colon_CRLF_);
        for (int i = 0; i < goodslist.length(); i++) {
            JSONObject jsonObject = goodslist.getJSONObject(i);
            if (jsonObject.getString("g").equals(ResourcesUtils.getString(R.string.weiXiuDan))) {
                GoodsBean xiaoshouBean = CreateGoodsBean.parseData(jsonObject.getJSONObject("detil"), jsonObject.getInt("h"), context);
                String ip = xiaoshouBean.getPingming();
                double gjiage = new BigDecimal(jsonObject.getString("d")).multiply(new BigDecimal(jsonObject.getString("i"))).doubleValue();
                price1str += ip + "\n";
                price1str += MYutils.duiqi(ResourcesUtils.getString(R.string._space_shangPinPinMing_) + ResourcesUtils.getString(R.string._spaces_shuLiang_) + ResourcesUtils.getString(R.string._spaces_zongJia_), xiaoshouBean.getJobberNamer() + "  " + jsonObject.getString("i") + "  " + gjiage) + "\n";
            }


        }
        price1str += ("----------------------------------------------") + "\n";

        // Unlike the processing slip, this footer uses the store's real phone and adds the
        // handover remark from "beizu".
        String dianhua = Application.getStore().getStore_phone();
        // 门店信息
        price1str += ResourcesUtils.getString(R.string._dianMing_colon_) + Application.getStore().getStore_name() + ResourcesUtils.getString(R.string._spaces_dianHua_colon_) + dianhua + "\n"
            + ResourcesUtils.getString(R.string.diZhi_colon) + Application.getStore().getStore_address() + "\n"
            + ResourcesUtils.getString(R.string.beiZhu_colon) + beizhu + "\n------------------------------------------------\n\n";
        // The callback receives the report as a plain String.
        t.onSuccess(price1str);

    }

    /**
     * Renders one handover document line; a null bucket prints as zero.
     */
    private String s_block_doc(String label, JSONObject o, boolean isChuku) {
        // A missing bucket or key counts as 0. For example cnt 3 and qty 0 print the label, "3"
        // and jjbZhang with no quantity part.
        int c = o == null ? 0 : o.optInt("cnt", 0);
        int q = o == null ? 0 : o.optInt("qty", 0);
        StringBuilder line = new StringBuilder();
        line.append(label).append(c).append(ResourcesUtils.getString(R.string.jjbZhang));
        // A quantity appears only when it is positive: qty 5 adds two spaces, the quantity label
        // and 5.
        if (q > 0) {
            line.append("  ").append(ResourcesUtils.getString(isChuku ? R.string.jjbChukuQty : R.string.jjbQty)).append(q);
        }
        line.append("\n");
        return line.toString();
    }

    // Category breakdown, three entries per line
    private String s_block_cats(JSONObject stats) {
        JSONArray cats = null;
        // A null stats or a missing or non-array "cats" leaves cats null, which falls through to
        // the _wu_ line.
        try { cats = stats == null ? null : stats.optJSONArray("cats"); } catch (Exception ignored) { cats = null; }
        if (cats == null || cats.length() == 0) {
            return ResourcesUtils.getString(R.string._wu_) + "\n";
        }
        // Each category prints its name, a space, its qty and the jjbZhi unit label, with two
        // spaces between entries on a line.
        String zhang = ResourcesUtils.getString(R.string.jjbZhi);
        StringBuilder row = new StringBuilder();
        StringBuilder out = new StringBuilder();
        int inRow = 0;
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.optJSONObject(i);
            // A null entry is skipped without using a slot, so the next valid category fills its
            // place on the line.
            if (c == null) continue;
            if (inRow > 0) row.append("  ");
            row.append(c.optString("name", ""));
            row.append(" ").append(c.optInt("qty", 0)).append(zhang);
            inRow++;
            // Lines break after every third entry: seven categories print as 3, 3 and 1, and the
            // last partial line is flushed after the loop.
            if (inRow >= 3) {
                out.append(row).append("\n");
                row = new StringBuilder();
                inRow = 0;
            }
        }
        if (inRow > 0) out.append(row).append("\n");
        return out.toString();
    }

    /**
     * Returns the first store in get_store whose id differs from ity_targetid, or null when the
     * list is empty or every entry matches. The list and each store id must be non-null.
     */
    private MatchDetailMsgBean.Get_store getKehuStore(MatchDetailMsgBean mb) {
        MatchDetailMsgBean.Get_store store = null;
        for (int i = 0; i < mb.getGet_store().size(); i++) {
            MatchDetailMsgBean.Get_store gss = mb.getGet_store().get(i);
            if (!gss.getStore_id().equals(mb.getBaseinfo().getIty_targetid())) {
                store = gss;
                return store;

            }
        }
        return store;

    }

    /**
     * Returns the first store whose id equals ity_targetid, or null when there is none. The
     * processing slip relies on a match being present.
     */
    private MatchDetailMsgBean.Get_store getJiaGongStore(MatchDetailMsgBean msgbean) {
        MatchDetailMsgBean.Get_store store = null;
        for (int i = 0; i < msgbean.getGet_store().size(); i++) {
            MatchDetailMsgBean.Get_store gss = msgbean.getGet_store().get(i);
            if (gss.getStore_id().equals(msgbean.getBaseinfo().getIty_targetid())) {
                store = gss;
                return store;

            }
        }
        return store;
    }

    /**
     * Maps goodsType 1 to 7 to a label resource; any other value returns "".
     */
    private String getTypeName(int type) {
        String string = "";
        switch (type) {
            case 1:
                string = ResourcesUtils.getString(R.string.jingPian);
                break;
            case 2:
                string = ResourcesUtils.getString(R.string.jingJia);
                break;
            case 3:
                string = ResourcesUtils.getString(R.string.taiYangYanJing);
                break;
            case 4:
                string = ResourcesUtils.getString(R.string.chengPinYanJing);
                break;
            case 5:
                string = ResourcesUtils.getString(R.string.yingXingYanJing);
                break;
            case 6:
                string = ResourcesUtils.getString(R.string.huLiYe);
                break;
            case 7:
                string = ResourcesUtils.getString(R.string.peiJian);
                break;

        }

        return string;
    }

    /**
     * Both null and "" print as "**", so every prescription column keeps its width.
     */
    private String getOptomety(String xsph) {
        return TextUtils.isEmpty(xsph) ? "**" : xsph;
    }

    /**
     * goodsType is 1-based: type 1 reads element 0 of splitPrint_typ. Type 0 or a value past the
     * array's length throws ArrayIndexOutOfBoundsException.
     */
    private String getmoban(int index) {
        String[] arrs = ResourcesUtils.getStringArray(R.array.splitPrint_typ);
        return arrs[index - 1];
    }

    /**
     * Same 1-based lookup in splitsalePrint_typ, used for the printer copy of sale and set-meal
     * receipts.
     */
    private String getsalemoban(int index) {
        String[] arrs = ResourcesUtils.getStringArray(R.array.splitsalePrint_typ);
        return arrs[index - 1];
    }

    /**
     * Used instead of the type template when a row has a non-empty lensAdd.
     */
    private String getJianjinmoban() {
        return ResourcesUtils.getString(R.string.splitsalePrint_jianjin);
    }

    /**
     * Same 1-based lookup in splitMatchPrint_typ, used for processing-slip headings and rows.
     */
    private String getMatchmoban(int index) {
        String[] arrs = ResourcesUtils.getStringArray(R.array.splitMatchPrint_typ);
        return arrs[index - 1];
    }

    /**
     * Same 1-based lookup in splitUsbsalePrint_typ, so USB rows carry the same values under
     * narrower columns.
     */
    private String getUsbsalemoban(int index) {
        String[] arrs = ResourcesUtils.getStringArray(R.array.splitUsbsalePrint_typ);
        return arrs[index - 1];
    }
}
