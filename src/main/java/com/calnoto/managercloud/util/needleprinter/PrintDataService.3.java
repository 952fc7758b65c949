package com.calnoto.managercloud.util.needleprinter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataService {

    /**
     * Builds the plain-text sales order. pJson must hold an "ivtfather" object and a "detail"
     * array, or a JSONException is thrown. pCust and pOpto may be empty.
     */
    public static String pingjieSaleOrder(String pJson, String pCust, String pOpto) throws JSONException
    {

        String str = "";

        JSONObject jsob = new JSONObject(pJson);

        JSONObject remote = jsob.getJSONObject("ivtfather");

        String lcustomername = "";
        View_vip lCusBean = null;

        // Without customer JSON, the anonymous-customer label is used, and all customer fields
        // below print empty.
        if (!TextUtils.isEmpty(pCust)) {
            lCusBean = JSON.parseObject(pCust, View_vip.class);



            //获得需要打印的客户名称
            if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_vipname()==1) {

                // When st_vipname is 1, the full name is printed. An empty name falls back to the
                // anonymous label.
                if(lCusBean.getCustomer_name().equals("")||lCusBean.getCustomer_name().length()<1)
                    lcustomername = ResourcesUtils.getString(R.string.niMingGuKe);
                else
                    lcustomername=(lCusBean.getCustomer_name());

            } else {

                if(lCusBean.getCustomer_name().equals("")||lCusBean.getCustomer_name().length()<1)
                    lcustomername = ResourcesUtils.getString(R.string.niMingGuKe);
                else {
                    // The length check above guarantees at least one character, so the first
                    // character is always there. It is followed by a title chosen by sex.
                    lcustomername = lCusBean.getCustomer_name().substring(0, 1);
                    if (lCusBean.getCustomer_sex() != null) {
                        if (lCusBean.getCustomer_sex().equals("") && lCusBean.getCustomer_sex() != null) {
                            lcustomername = lcustomername + ResourcesUtils.getString(R.string.xianSheng_nvShi);
                        } else {
                            // Sex "1" and "2" select the two titles. Any other value, empty or
                            // null, gets the combined title.
                            if (lCusBean.getCustomer_sex().equals("1")) {
                                lcustomername = lcustomername + ResourcesUtils.getString(R.string.xianSheng);
                            } else if (lCusBean.getCustomer_sex().equals("2")) {
                                lcustomername = lcustomername + ResourcesUtils.getString(R.string.nvShi);
                            } else {
                                lcustomername = lcustomername + ResourcesUtils.getString(R.string.xianSheng_nvShi);
                            }
                        }
                    } else {
                        lcustomername = lcustomername + ResourcesUtils.getString(R.string.xianSheng_nvShi);
                    }
                }


            }
        } else {
            lcustomername = ResourcesUtils.getString(R.string.niMingGuKe);
        }


        //获得验光

        View_optometry_first lOpt = null;

        // Without optometry JSON, lOpt stays null and every prescription field below prints the
        // "wu" text.
        if (!TextUtils.isEmpty(pOpto)) {
            lOpt = JSON.parseObject(pOpto, View_optometry_first.class);
        }

        String goodstype = "";

        StringBuilder lprint = new StringBuilder();


        String lreportForm = "";


        if (lOpt == null) {
            goodstype = ResourcesUtils.getString(R.string.wu);
        } else {
            // An optometry_use outside 0 to 2 leaves goodstype empty. The rows still print, with
            // an empty use column.
            if (lOpt.getOptometry_use() == 0) {
                goodstype = ResourcesUtils.getString(R.string.jinYong);

            } else if (lOpt.getOptometry_use() == 1) {
                goodstype = ResourcesUtils.getString(R.string.yuanYong);

            } else if (lOpt.getOptometry_use() == 2) {
                goodstype = ResourcesUtils.getString(R.string.duoJiaoDian);
            }
        }


        // For multifocal use only a blank row is emitted, so no prescription rows are printed.
        if (ResourcesUtils.getString(R.string.duoJiaoDian).equals(goodstype)) {
            lreportForm += "@@@@@";
        } else {
            // The right-eye row's column widths (4,2,4,4,4,4,7,7,7,7,7) must stay in step with
            // lvisionHeader. With no optometry record, every cell shows the "wu" text. This row
            // puts optometry_R in the ADD column.
            lreportForm += "@@@@@@" + getWidthString(1, goodstype, 4) + "@@@" + getWidthString(1, "R", 2) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_sph_right(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_cyl_right(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_OA_right(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_R(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_prism_right(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_NV_right(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_CVA_right(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_jiuR(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_other(), ""), 7);
            // The left-eye row leaves the use column blank and puts optometry_ADD in the ADD
            // column. Both rows print optometry_other in the last column.
            lreportForm += "\n@@@@@@" + getWidthString(1, "", 4) + "@@@" + getWidthString(1, "L", 2) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_sph_left(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_cyl_left(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_OA_left(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_ADD(), ""), 4) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_prism_left(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_NV_left(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_CVA_left(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_jiu(), ""), 7) + "@@@" + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(lOpt.getOptometry_other(), ""), 7);
        }


        JSONArray jArray = jsob.getJSONArray("detail");

        // If any detail row has goodsType 5, the pupil-distance and reading-glasses header is set.
        // Later matches overwrite it, so it appears at most once. A row without goodsType throws
        // JSONException.
        for (int i = 0; i < jArray.length(); i++) {
            int k = jArray.getJSONObject(i).getInt("goodsType");

            if (5 == k) {
                str = "@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.tongJv), 20) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.yinXingYanJingDuShu), 20) + "\n" + getWidthString(1, "", 10) + getWidthString(1, "", 10);
            }

        }

        // This line is appended to str whether or not a goodsType 5 row was found.
        str += "\n@@@@@@" + (lOpt == null ? ResourcesUtils.getString(R.string.wu) : "RPD:" + StaticMethod.getNotEmptyString(lOpt.getOptometry_PD_right(), "")) + (getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : "LPD:" + StaticMethod.getNotEmptyString(lOpt.getOptometry_PD_left(), ""), 10)) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.tongGao), 15) + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : "RPH:" + StaticMethod.getNotEmptyString(lOpt.getOptometry_PH_right(), ""), 10) + getWidthString(1, lOpt == null ? ResourcesUtils.getString(R.string.wu) : "LPH:" + StaticMethod.getNotEmptyString(lOpt.getOptometry_PH_left(), ""), 10);


        String reSult = lOpt == null ? ResourcesUtils.getString(R.string.wu) : lOpt.getOptometry_resultMarke();

        String lremark = "@@@@@@" + ResourcesUtils.getString(R.string.beiZhu) + ":" + reSult + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.keHuQianMing) + ":", 15);
        String customeraddress = lCusBean != null ? StaticMethod.getNotEmptyString(lCusBean.getCustomer_address(), "") : "";
        String vipscore = lCusBean != null ? StaticMethod.getNotEmptyString(lCusBean.getVip_score() + "", "") : "";
        String vipcardid = lCusBean != null ? StaticMethod.getNotEmptyString(lCusBean.getVip_cardId(), "") : "";
        String birthday = lCusBean != null ? (lCusBean.getCustomer_birthday() != null ? DateUtil.sdf1.format(lCusBean.getCustomer_birthday()) : "") : "";
        // When st_tels is 1, the customer phone is masked by keeping the first 3 and last 4 of 11
        // digits, so "13812345678" prints as "138****5678". Otherwise vip_tel is used as it is.
        String customertel = lCusBean != null ? (Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels() == 1 ? StaticMethod.getNotEmptyString(lCusBean.getCustomer_tel(), "").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : lCusBean.getVip_tel()) : "";
        String vipaga = StaticMethod.getNotEmptyKeyValue(remote, "ity_updateUser", "");
        String lblancasale = ResourcesUtils.getString(R.string.xiaoShouDanBianHao_colon) + StaticMethod.getNotEmptyKeyValue(remote, "ity_Number", "");

        String lcustomerinfo = "@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.guKeXingMing_colon) + lcustomername, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.jiFen_colon) + vipscore, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.diZhi_colon) + customeraddress, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.dianHua_colon) + customertel, 15) + "\n@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.yanGuangDanHao_colon) + (lOpt != null ? StaticMethod.getNotEmptyString(lOpt.getOptometry_NO(), "") : ""), 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.kaHao_colon) + vipcardid, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.shengRi_colon) + birthday, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.qvJingHao_colon) + vipaga, 15);

        //视力表
        String lvisionHeader = "@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.yongTu), 4) + "@@@" + getWidthString(1, "", 2) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.qiuJing), 4) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.zhuJing), 4) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.zhouXiang), 4) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.ADD), 4) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.lengJingGaoDu), 7) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.luoYanShiLi), 7) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.jiaoZhengShiLi), 7) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.jiuJingShiLi), 7) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.jiHu), 7) + "@@@";


        getKey1String("", 73);

        remote.getString("ity_Number");

        getKey1String(lcustomername, 73);
        DateUtil.sdf8.format(remote.getLong("ity_date"));

        getKey1String(customeraddress, 73);
        getKey1String(customertel, 73);

        DateUtil.sdf8.format(remote.getLong("ity_date"));


        //商品分组
        List getsumlist = new ArrayList();

        // Each group read below carries its ity_rackingNumber, and under that value as the key,
        // the array of its detail rows.
        getsumlist.addAll(ChaiFenx.groupByFileds(jsob.getJSONArray("detail"), "ity_rackingNumber", ",", ""));

        int goodscount = 0;
        double shitotalmoney = 0;
        String lshouming = "";

        String mallbankfor = "";
        for (int i = 0; i < getsumlist.size(); i++) {
            String ity_rackingNumber = ((JSONObject) getsumlist.get(i)).getString("ity_rackingNumber");
            JSONArray arrayasle = ((JSONObject) getsumlist.get(i)).getJSONArray(ity_rackingNumber);
            for (int k = 0; k < arrayasle.length(); k++) {
                // Rows without goodsCounts are neither printed nor counted, and they add nothing
                // to the total.
                if (arrayasle.getJSONObject(k).has("goodsCounts")) {
                    goodscount++;
                    int typeIndex = arrayasle.getJSONObject(k).getInt("goodsType");
                    String goodsname = arrayasle.getJSONObject(k).getString("goods_pinming");
                    int goodscounts = arrayasle.getJSONObject(k).getInt("goodsCounts");

                    BigDecimal bk1 = new BigDecimal(goodscounts);
                    BigDecimal bk2 = new BigDecimal(arrayasle.getJSONObject(k).getString("goods_danjia"));
                    // The running total goes through BigDecimal built from the double's string
                    // form, which avoids binary drift. Two units at "19.90" add 39.80.
                    BigDecimal bkm = new BigDecimal(String.valueOf(shitotalmoney));
                    shitotalmoney = bkm.add(bk1.multiply(bk2)).doubleValue();
                    // An empty or "10" singlediscount prints as a blank '@'. Any other value is
                    // scaled by 10 and given a percent sign, so "8.5" becomes "85.0%".
                    String single = TextUtils.isEmpty(arrayasle.getJSONObject(k).getString("singlediscount")) ? "@" : (arrayasle.getJSONObject(k).getString("singlediscount").equals("10") ? "@" : new BigDecimal(arrayasle.getJSONObject(k).getString("singlediscount")).multiply(new BigDecimal(String.valueOf(10))).toString() + "%");

                    // goodsType is 1-based into the stockinactivity array. A value of 0, or one
                    // past the array's length, throws ArrayIndexOutOfBoundsException.
                    String colour = ResourcesUtils.getStringArray(R.array.stockinactivity)[typeIndex - 1];

                    // The column header is rebuilt for every printed item. It stays empty when no
                    // row has goodsCounts.
                    lshouming = "@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.daLei), 8) + getWidthString(2, ResourcesUtils.getString(R.string.pinMing), 36) + getWidthString(3, ResourcesUtils.getString(R.string.shuLiang) + "", 5) +
                            getWidthString(4, ResourcesUtils.getString(R.string.danJia), 11) + getWidthString(5, ResourcesUtils.getString(R.string.zheKou), 11) + getWidthString(6, ResourcesUtils.getString(R.string.zongJi) + "", 11) + "\n";
                    mallbankfor = mallbankfor +
                            "@@@@@@" + getWidthString(1, colour, 8) + getWidthString(2, goodsname, 36) + getWidthString(3, "" + goodscounts, 5) +
                            getWidthString(4, arrayasle.getJSONObject(k).getString("goods_danjia"), 10) + getWidthString(5, single, 9) + getWidthString(6, bk1.multiply(bk2).doubleValue() + "", 10) + "\n";


                }

            }
        }
        // The goods area always takes at least five lines. With 3 printed items, two blank lines
        // are added; with 5 or more, none.
        if (goodscount < 5) {
            for (int i = 0; i < 5 - goodscount; i++) {
                mallbankfor += "\n";

            }
        }

        mallbankfor += ("\n\n");


        remote.getString("ity_source");

        String lbuttonprice = remote.getString("ity_logNumber");

        new BigDecimal(remote.getString("wholediscount")).multiply(new BigDecimal(String.valueOf(10)));

        remote.getInt("wholediscount");

        // The store tax point is a percentage and is scaled by 0.01 into a rate. With a rate of
        // 0.1 and ity_logNumber "200", taxstr is "20.0" and ltaskmoney is "220.0". A non-numeric
        // ity_logNumber throws NumberFormatException.
        String taxstr = new BigDecimal(String.valueOf(Application.getStore().getStore_taxpoint()*0.01)).multiply(new BigDecimal(String.valueOf(lbuttonprice))).toString();
        String ltaskmoney = new BigDecimal(taxstr).add(new BigDecimal(lbuttonprice)).toString();

        String laccount = remote.getString("ity_unpaidPrice");

        // A non-empty gframe_price takes precedence over ity_paidPrice as the paid amount.
        String lpaymoney = remote.has("gframe_price") && !TextUtils.isEmpty(remote.getString("gframe_price")) ? remote.getString("gframe_price") : remote.getString("ity_paidPrice");

        String lpayment = "";
        if (remote.has("ity_operatPersonId")) {
            ShopDate.getUsernameById(remote.getInt("ity_operatPersonId"));
        }

        // ity_operatTime3 holds an index into the ity_operatTime3 string array. When it is empty,
        // no payment-method text is printed.
        if (!TextUtils.isEmpty(remote.getString("ity_operatTime3"))) {
            lpayment = ResourcesUtils.getString(R.string.zhiFuFangShi_colon) + ResourcesUtils.getStringArray(R.array.ity_operatTime3)[remote.getInt("ity_operatTime3")];
        }

        // Any unpaid amount numerically equal to zero, including "0.00", prints the paid-off
        // status. A non-numeric ity_unpaidPrice throws NumberFormatException.
        String shouzhihuizong = "@@@@@@"+ getWidthString(1, ResourcesUtils.getString(R.string.zongJi_colon) + ltaskmoney, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.shiShouJia_colon) + lpaymoney, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.weiShouJinE_colon) + laccount, 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.zhuangTai) +": "+ (Double.valueOf(laccount)==0?ResourcesUtils.getString(R.string.yiFuQing):ResourcesUtils.getString(R.string.weiFuQing)), 15) + "@@@" + getWidthString(1, lpayment, 15) ;


        // Salesperson, optometrist and cashier names are looked up only when their ids are
        // present. Otherwise they print blank.
        String moneypeople = "@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.xiaoShouYuan_colon) + (remote.has("ity_spuid") ? ShopDate.getUsernameById(remote.getInt("ity_spuid")) : ""), 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.yanGuangShi) + ":" + (remote.has("ity_sjuid") ? ShopDate.getUsernameById(remote.getInt("ity_sjuid")) : ""), 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.shouYinYuan_colon) + (remote.has("ity_operatPersonId") ? ShopDate.getUsernameById(remote.getInt("ity_operatPersonId")) : ""), 15) + "@@@" + getWidthString(1, ResourcesUtils.getString(R.string.xiaoShouRiQi_colon)+ DateUtil.sdf3.format(remote.getLong("ity_date")), 15);
        moneypeople += "\n@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.dianMing)+":"+Application.getStore().getStore_name(), 20) + getWidthString(1, ResourcesUtils.getString(R.string.dianHua_colon)+Application.getStore().getStore_phone(), 20);

        moneypeople += "\n@@@@@@" + getWidthString(1, ResourcesUtils.getString(R.string.diZhi_colon)+Application.getStore().getStore_address(), 20);


        String laccountname = "\n@@@@@@@@@@@@@@@@@@@@@@@@@@".toString() + Application.getStore().getStore_name() + ResourcesUtils.getString(R.string.xiaoShouDan);

        // The sections are appended in print order: title, customer, vision table, remarks, goods,
        // totals, staff and store, then the store footer.
        lprint.append(laccountname);
        lprint.append("\n__________________________________________________________________________________________\n");
        lprint.append(lcustomerinfo);
        lprint.append("\n__________________________________________________________________________________________\n");
        lprint.append(lvisionHeader);
        lprint.append("\n").append(lreportForm);
        lprint.append("\n").append(str);
        lprint.append("\n").append(lremark);
        lprint.append("\n__________________________________________________________________________________________\n");
        lprint.append(lblancasale).append("\n");
        lprint.append(lshouming).append("\n");
        lprint.append(mallbankfor);

        lprint.append(shouzhihuizong);
        lprint.append("\n__________________________________________________________________________________________\n");
        lprint.append(moneypeople);
        lprint.append("\n");

        // The store's print footer is appended as it is, and a null footer adds nothing.
        lprint.append(Application.getStore().getStore_print()!=null?Application.getStore().getStore_print():"");

        // Every '@' in the assembled text becomes a space, so '@' is the blank used throughout.
        // Any '@' that comes from the data, such as a customer address or the store footer, is
        // also printed as a space.
        String finalprint = lprint.toString().replaceAll("@", " ");
        return finalprint;
    }

}
