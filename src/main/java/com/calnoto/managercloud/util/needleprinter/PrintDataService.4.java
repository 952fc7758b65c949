package com.calnoto.managercloud.util.needleprinter;
import android.graphics.Bitmap;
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
import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printtest.Command;
import com.dorvinix.printtest.PrinterManager;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataService {

    //针式打印销售单
    public static byte[] pingjieSaleOrder(String jstr, String jstr_vip, String optometry, Bitmap bt) throws JSONException {
        JSONObject jsonobj = new JSONObject(jstr);
        JSONObject ivtfather = jsonobj.getJSONObject("ivtfather");
        // '@' is the padding character while a line is built. Every such buffer must go through
        // replaceAll("@", " ") before stringToByte, or '@' prints literally. Any '@' inside
        // inserted data also becomes a space.
        String buf = "@@@@@@";
        buf += getWidthString(0, Application.getStore().getStore_name()+"销售单", 90);
        buf = buf.replaceAll("@", " ");

        VAR.PrinterType type = PrinterManager.getInstance().getPrinterType();
        // buff starts null, and each twoToOne result is reassigned so the array only grows.
        byte[] buff = null;
        buff = ByteArrayUtils.twoToOne(buff, Command.a17);
        buff = ByteArrayUtils.twoToOne(buff, Command.yc1);
        buff = ByteArrayUtils.twoToOne(buff, Command.a14);
        buff = ByteArrayUtils.twoToOne(buff, Command.b5);
        buff = ByteArrayUtils.twoToOne(buff, Command.c1);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, Command.c2);
        buff = ByteArrayUtils.twoToOne(buff, Command.a15);

        //会员信息
        String vip_name = ResourcesUtils.getString(R.string.niMingGuKe);//会员姓名
        String score = "";//积分
        String address = "";//地址
        String tel = "";//电话
        String cardId = "";//卡号
        String birthday = "";//出生日期
        View_vip viptem = null;
        // A labelled block serves as early exit. Every break leaves whatever vip_name holds at
        // that point, starting from the anonymous-customer text when there is no member or the
        // name is empty.
        vip:{
            String seXie="";
            if(TextUtils.isEmpty(jstr_vip))   break vip;
            viptem = JSON.parseObject(jstr_vip, View_vip.class);
            // Setting 1 prints the full name. Otherwise only the first character prints, plus a
            // title chosen by sex: "1" and "2" pick a single title, and anything else, null or
            // empty picks the combined one. Example: "ABC" with sex "1" becomes "A" followed by
            // the xianSheng text.
            if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_vipname()==1){//完整显示
                if (viptem.getCustomer_name().equals("") || viptem.getCustomer_name().length() < 1)   break vip;
               vip_name=viptem.getCustomer_name();
                break vip;
            }else{
                if (viptem.getCustomer_name().equals("") || viptem.getCustomer_name().length() < 1)   break vip;
                vip_name=viptem.getCustomer_name().substring(0,1);
                if(viptem.getCustomer_sex()!=null&&!viptem.getCustomer_sex().equals("")){
                    if(viptem.getCustomer_sex().equals("1"))    seXie=ResourcesUtils.getString(R.string.xianSheng);
                    else if(viptem.getCustomer_sex().equals("2"))    seXie=ResourcesUtils.getString(R.string.nvShi);
                    else  seXie=ResourcesUtils.getString(R.string.xianSheng_nvShi);
                }else  seXie=ResourcesUtils.getString(R.string.xianSheng_nvShi);
                vip_name=vip_name+seXie;
            }

        }
        // Without a member, score, address, card number and birthday all stay "".
        score = viptem!=null?StaticMethod.getNotEmptyString(viptem.getVip_score()+"",""):"";
        address = viptem!=null?StaticMethod.getNotEmptyString(viptem.getCustomer_address(),""):"";
        cardId = viptem!=null?StaticMethod.getNotEmptyString(viptem.getVip_cardId(),""):"";
        birthday = (viptem!=null&&viptem.getCustomer_birthday()!=null)? DateUtil.sdf1.format(viptem.getCustomer_birthday()) :"";
        // With st_tels == 1, customer_tel is masked. Every run of 11 digits keeps its first 3 and
        // last 4 digits, so "13812345678" prints as "138****5678", and shorter numbers print
        // unchanged. Otherwise vip_tel, a different field, is printed as is.
        tel = viptem!=null?(  Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels()==1
                ?StaticMethod.getNotEmptyString(viptem.getCustomer_tel(),"").replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2")
                :viptem.getVip_tel()):"";
        String ity_updateUser = StaticMethod.getNotEmptyKeyValue(ivtfather, "ity_updateUser", "");//取睛号

        String num2 = ResourcesUtils.getString(R.string.xiaoShouDanBianHao_colon)+StaticMethod.getNotEmptyKeyValue(ivtfather, "ity_Number", "");
        String buf2 = "@@@";
        buf2 += getKey1String(ResourcesUtils.getString(R.string.guKeXingMing_colon)+vip_name, 15);
        buf2 += "@@@";
        buf2 += getKey1String(ResourcesUtils.getString(R.string.jiFen_colon)+score, 15);
        buf2 += "@@@";
        buf2 += getKey1String(ResourcesUtils.getString(R.string.diZhi_colon)+address, 15);
        buf2 += "@@@";
        buf2 += getKey1String(ResourcesUtils.getString(R.string.dianHua_colon)+tel, 15);
        buf2 = buf2.replaceAll("@", " ");

        String buf3 = "@@@";
        buf3 += getKey1String(""+ResourcesUtils.getString(R.string.yanGuangDanHao_colon), 15);
        buf3 += "@@@";
        buf3 += getKey1String(ResourcesUtils.getString(R.string.kaHao_colon)+cardId, 15);
        buf3 += "@@@";
        buf3 += getKey1String(ResourcesUtils.getString(R.string.shengRi_colon)+birthday, 15);
        //取睛号
        buf3 += "@@@";
        buf3 += getKey1String(ResourcesUtils.getString(R.string.qvJingHao_colon)+ity_updateUser, 15);

        buf3 = buf3.replaceAll("@", " ");

        String buf_noy = "@@@";
        buf_noy += ResourcesUtils.getString(R.string.zhiXingBiaoZhun_colon);
        buf_noy += Application.getStore().getStore_implementation();
        buf_noy = buf_noy.replaceAll("@", " ");

        byte[] data2 = null;
        // The image needs both a known printer type and a bitmap. If the conversion yields null,
        // the image and the command appended after it are both skipped.
        if (type != null&&bt!=null) {
            data2 = RemotePrinter.ConvertImage(type, bt);
        }
        if (data2 != null) {buff = ByteArrayUtils.twoToOne(buff, data2); buff = ByteArrayUtils.twoToOne(buff, Command.a12);}

        buff = ByteArrayUtils.twoToOne(buff, Command.a14);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf2));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf3));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_noy));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);


        //验光单
        View_optometry_first v = null;
        if(!TextUtils.isEmpty(optometry)){
            v = JSON.parseObject(optometry, View_optometry_first.class);
        }

        //[验光信息]
        String use = "";
        // Only use codes 0, 1 and 2 map to a label; any other code leaves the column blank. With
        // no prescription, every value column shows the "wu" text.
        if(v == null) use = ResourcesUtils.getString(R.string.wu);
        else if(v.getOptometry_use()==0) use = ResourcesUtils.getString(R.string.jinYong);
        else if(v.getOptometry_use()==1) use = ResourcesUtils.getString(R.string.yuanYong);
        else if(v.getOptometry_use()==2) use = ResourcesUtils.getString(R.string.duoJiaoDian);
        String buf_r = "@@@@@@";
        // For multifocal use, the right-eye row holds padding only; the left-eye row is printed
        // either way.
        if(ResourcesUtils.getString(R.string.duoJiaoDian).equals(use)){
            buf_r = "@@@@@";
        }else{
            // Column widths 4,2,4,4,4,4,7,7,7,7,7 must stay equal to those of buf_rl and buf_l, or
            // the values drift out from under their headings.
            buf_r += getWidthString(1, use, 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, "R", 2);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_sph_right(), ""), 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_cyl_right(), ""), 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_OA_right(), ""), 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_R(), ""), 4);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_prism_right(), ""), 7);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_NV_right(), ""), 7);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_CVA_right(), ""), 7);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_jiuR(), ""), 7);
            buf_r += "@@@";
            buf_r += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_other(), ""), 7);
        }
        String buf_l = "@@@@@@";
        buf_l += getWidthString(1, "", 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, "L", 2);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_sph_left(), ""), 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_cyl_left(), ""), 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_OA_left(), ""), 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_ADD(), ""), 4);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_prism_left(), ""), 7);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_NV_left(), ""), 7);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_CVA_left(), ""), 7);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_jiu(), ""), 7);
        buf_l += "@@@";
        buf_l += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): StaticMethod.getNotEmptyString(v.getOptometry_other(), ""), 7);

        //商品信息
        JSONArray jsondetail = jsonobj.getJSONArray("detail");
        //存在类型为5的商品时追加一行
        String buf_remark = "";
        // Each item with goodsType 5 rebuilds the same text. Any number of such items therefore
        // still adds exactly one remark block, and with none it stays "" and is not printed.
        for(int i = 0; i < jsondetail.length(); i++){
            JSONObject json = jsondetail.getJSONObject(i);
            if(5 == json.getInt("goodsType")){
                buf_remark = ResourcesUtils.getString(R.string.tongJv);
                String buf4 = "@@@@@@";
                buf4 += getWidthString(1, buf_remark, 20);
                buf4 += "@@@";
                buf4 += getWidthString(1, ResourcesUtils.getString(R.string.yinXingYanJingDuShu), 20);
                buf_remark = buf4+"\n"+getWidthString(1, "", 10)+getWidthString(1, "", 10);
            }
        }
        String buf_phd = "@@@@@@";
        // The RPD part is not padded, so the columns after it shift with its length.
        buf_phd += (v==null? ResourcesUtils.getString(R.string.wu): "RPD:"+StaticMethod.getNotEmptyString(v.getOptometry_PD_right(),""));
        buf_phd += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu): "LPD:"+StaticMethod.getNotEmptyString(v.getOptometry_PD_left(),""), 10);
        buf_phd += "@@@";
        buf_phd += getWidthString(1,ResourcesUtils.getString(R.string.tongGao), 15);
        buf_phd += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu):"RPH:"+StaticMethod.getNotEmptyString(v.getOptometry_PH_right(),""), 10);
        buf_phd += getWidthString(1, v==null? ResourcesUtils.getString(R.string.wu):"LPH:"+StaticMethod.getNotEmptyString(v.getOptometry_PH_left(),""), 10);

        //备注
        String buf_mark = v==null? ResourcesUtils.getString(R.string.wu): v.getOptometry_resultMarke();
        String banquan = "@@@@@@";
        banquan += ResourcesUtils.getString(R.string.beiZhu)+":"+ buf_mark;
        banquan += "@@@";
        banquan += getWidthString(1, ResourcesUtils.getString(R.string.keHuQianMing)+":",15);

        String buf_rl = "@@@@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.yongTu), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, "", 2);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.qiuJing), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.zhuJing), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.zhouXiang), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.ADD), 4);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.lengJingGaoDu), 7);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.luoYanShiLi), 7);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.jiaoZhengShiLi), 7);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.jiuJingShiLi), 7);
        buf_rl += "@@@";
        buf_rl += getWidthString(1, ResourcesUtils.getString(R.string.jiHu), 7);
        buf_rl += "@@@";

        // buf_line contains no '@', so it is appended without replacement.
        String buf_line = "________________________________________________________________________________________________";

        buff = ByteArrayUtils.twoToOne(buff, Command.a14);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_line));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);

        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_rl.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_r.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_l.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        if(!TextUtils.isEmpty(buf_remark)) {
            buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_remark.replaceAll("@", " ")));
            buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        }
        buff =
        ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_phd.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(banquan.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_line));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(num2)); //订单编号
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);

        /** 商品信息 */
        List<JSONObject> chailist= new ArrayList<JSONObject>();
        JSONArray json=jsonobj.getJSONArray("detail");
        // Detail rows are grouped by ity_rackingNumber. Each group is read through that key, and
        // the group's value is used as the key of its JSONArray of rows.
        chailist.addAll(ChaiFenx.groupByFileds(json, "ity_rackingNumber", ",", ""));
        String buf_addTag = "@@@@@@";
        buf_addTag += getWidthString(1, ResourcesUtils.getString(R.string.daLei), 12);		//商品类型
        buf_addTag += getWidthString(2, ResourcesUtils.getString(R.string.pinMing), 45);		//商品名称
        buf_addTag += getWidthString(3, ""+ResourcesUtils.getString(R.string.shuLiang), 12);  //商品数量
        buf_addTag += getWidthString(4, ResourcesUtils.getString(R.string.danJia), 9);		//商品单价
        buf_addTag += getWidthString(5, ResourcesUtils.getString(R.string.zheKou), 9);			//商品折扣
        buf_addTag += getWidthString(6, ""+ResourcesUtils.getString(R.string.zongJi), 12);//商品总额
        buf_addTag = buf_addTag.replaceAll("@", " ");
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_addTag));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        // Each addition goes through BigDecimal built from the decimal string of the running
        // double. This keeps sums such as 0.1 + 0.2 at 0.3 rather than 0.30000000000000004.
        double  orderCountPrice=0f;//商品总金额
        int count=0;
        for(int i=0;i<chailist.size();i++){
            String goodsNumber = chailist.get(i).getString("ity_rackingNumber");
            JSONArray goodsArray=	chailist.get(i).getJSONArray(goodsNumber);
            for(int j=0;j<goodsArray.length();j++){
                JSONObject json2 = goodsArray.getJSONObject(j);
                // Rows without goodsCounts are neither printed nor counted toward the five-line
                // minimum.
                if(  json2.has("goodsCounts") ){
                    count++;
                    int goodsType=goodsArray.getJSONObject(j).getInt("goodsType");    //商品类型
                    String goodsPinming=goodsArray.getJSONObject(j).getString("goods_pinming");//商品品名
                    int goodsCounts = json2.getInt("goodsCounts");																										//商品数量
                    BigDecimal goods_db_counts=new BigDecimal(goodsCounts);
                    BigDecimal goods_db_danjia=new BigDecimal(json2.getString("goods_danjia"));
                    BigDecimal goodsCountsPrice=goods_db_counts.multiply(goods_db_danjia);//单个商品总金额
                    BigDecimal size = new BigDecimal(String.valueOf(orderCountPrice));
                    orderCountPrice=size.add(goodsCountsPrice).doubleValue();
                    String goodsZhekou ;//商品折扣
                    // Discounts use a ten-point scale. Empty or "10" means none, and the '@'
                    // placeholder prints as a blank. "8.5" prints "85.0%" and "8" prints "80%".
                    if(TextUtils.isEmpty(json2.getString("singlediscount")) ||
                            json2.getString("singlediscount").equals("10")) goodsZhekou = "@";
                    else goodsZhekou = new BigDecimal(json2.getString("singlediscount")).multiply(new BigDecimal(String.valueOf(10)))+"%";
                    String buf_content = "@@@@@@";
                    // goodsType is a 1-based index into stockinactivity. A value of 0, or one past
                    // the array length, throws ArrayIndexOutOfBoundsException.
                    buf_content += getWidthString(1, ResourcesUtils.getStringArray(R.array.stockinactivity)[goodsType-1], 12);		//商品类型
                    buf_content += getWidthString(2, goodsPinming, 45);						//商品名称
                    buf_content += getWidthString(3, ""+goodsCounts, 12);  					//商品数量
                    buf_content += getWidthString(4, json2.getString("goods_danjia"), 9);	//商品单价
                    buf_content += getWidthString(5, goodsZhekou, 9);						//商品折扣
                    // Line total is count times unit price: 2 × "99.50" is 199.00, printed as
                    // "199.0".
                    buf_content += getWidthString(6, ""+goodsCountsPrice.doubleValue(), 12);			//商品总额
                    buf_content = buf_content.replaceAll("@", " ");
                    buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_content));
                    buff = ByteArrayUtils.twoToOne(buff, Command.a12);
                }
            }
        }

        //占位商品行补满5行
        if(count < 5){
            for(int i = 0; i < 5-count; i++) {
                buff = ByteArrayUtils.twoToOne(buff, Command.a12);
            }
        }

        //订单类型
        String ity_source=ivtfather.getString("ity_source");
        //订单金额
        String order_vipPrice=ivtfather.getString("ity_logNumber");
        //订单折扣率
        String order_zhekou= new BigDecimal(ivtfather.getString("wholediscount")).multiply(new BigDecimal(String.valueOf(10)))+"%";
        int order_wholediscount=ivtfather.getInt("wholediscount");
        //税率
        BigDecimal taxRate = new BigDecimal(String.valueOf(0.01 * Application.getStore().getStore_taxpoint()));

        // The tax-inclusive total is amount × (1 + rate), with the amount read from ity_logNumber.
        // For "100" at a rate of 0.06: 100 × 0.06 = 6.00, and 6.00 + 100 = 106.00.
        String order_totalPrice=new BigDecimal(taxRate.multiply(new BigDecimal(String.valueOf(order_vipPrice))).toString()).add(new BigDecimal(order_vipPrice )).toString();	//原价(含税)-订单总价格
        String order_AmountReceivable=ivtfather.getString("ity_unpaidPrice");			//应收金额-订单未收金额
        // A non-empty gframe_price takes precedence over ity_paidPrice.
        String order_realPrice=ivtfather.has("gframe_price")&&!TextUtils.isEmpty(ivtfather.getString("gframe_price"))?ivtfather.getString("gframe_price")
                :ivtfather.getString("ity_paidPrice");//实付金额
        String order_cashier="";	//收银人
        if(ivtfather.has("ity_operatPersonId"))
            order_cashier=ShopDate.getUsernameById(ivtfather.getInt("ity_operatPersonId"));
        String payMethod = "";
        switch_:{
            // ity_operatTime3 indexes the payment-method array. Empty means no payment line, and a
            // non-numeric or out-of-range value throws.
            if(TextUtils.isEmpty(ivtfather.getString("ity_operatTime3"))){
                break switch_;
            }
            payMethod = ResourcesUtils.getString(R.string.zhiFuFangShi_colon)+ ResourcesUtils.getStringArray(R.array.ity_operatTime3)[ivtfather.getInt("ity_operatTime3")];
        }
        String buf_foot = "@@@@@@";
        buf_foot += getWidthString(1, ResourcesUtils.getString(R.string.zongJi_colon)+order_totalPrice, 15);
        buf_foot += "@@@";
        buf_foot += getWidthString(1, ResourcesUtils.getString(R.string.shiShouJia_colon)+order_realPrice, 15);
        buf_foot += "@@@";
        buf_foot += getWidthString(1, ResourcesUtils.getString(R.string.weiShouJinE_colon)+order_AmountReceivable, 15);
        buf_foot += "@@@";
        // Paid status requires the unpaid amount to parse to exactly zero, so "0" and "0.00" both
        // count as paid. Non-numeric text throws NumberFormatException.
        buf_foot += getWidthString(1, ResourcesUtils.getString(R.string.zhuangTai)+": "+(Double.valueOf(order_AmountReceivable)==0?
						ResourcesUtils.getString(R.string.yiFuQing):ResourcesUtils.getString(R.string.weiFuQing)), 15);
        buf_foot += "@@@";
        buf_foot += getWidthString(1, payMethod, 15);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_foot.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_line.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);


        String saleman = ivtfather.has("ity_spuid")?ShopDate.getUsernameById(ivtfather.getInt("ity_spuid")):"";
        String guider = ivtfather.has("ity_sjuid")?ShopDate.getUsernameById(ivtfather.getInt("ity_sjuid")):"";
        String cashier = ivtfather.has("ity_operatPersonId")?ShopDate.getUsernameById(ivtfather.getInt("ity_operatPersonId")):"";


        String buf_remark1 = "@@@@@";
        buf_remark1 += getWidthString(1,  ResourcesUtils.getString(R.string.xiaoShouYuan_colon)+saleman, 15);
        buf_remark1 += "@@@";
        buf_remark1 += getWidthString(1,  ResourcesUtils.getString(R.string.yanGuangShi)+":"+guider, 15);
        buf_remark1 += "@@@";
        buf_remark1 += getWidthString(1,  ResourcesUtils.getString(R.string.shouYinYuan_colon)+cashier, 15);
        buf_remark1 += "@@@";
        // ity_date is read as epoch milliseconds.
        buf_remark1 += getWidthString(1, ResourcesUtils.getString(R.string.xiaoShouRiQi_colon)+ DateUtil.sdf3.format(ivtfather.getLong("ity_date")), 15);
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_remark1.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);

        String buf_shop = "@@@@@@";
        buf_shop += getWidthString(1, ResourcesUtils.getString(R.string.dianMing)+":"+Application.getStore().getStore_name(), 20);//门店名称
        buf_shop += getWidthString(1, ResourcesUtils.getString(R.string.dianHua_colon)+Application.getStore().getStore_phone(), 20);//门店电话
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_shop.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        buf_shop = "@@@@@@";
        buf_shop += ResourcesUtils.getString(R.string.diZhi_colon)+Application.getStore().getStore_address();//门店地址
        buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf_shop.replaceAll("@", " ")));
        buff = ByteArrayUtils.twoToOne(buff, Command.a12);


        //门店小票解释
        String buf4 = "@@@@@@";
        buf4 += (Application.getStore().getStore_print()!=null? Application.getStore().getStore_print():"");
        buf4 = buf4.replaceAll("@", " ");

        if(!TextUtils.isEmpty(buf4)) {
            buff = ByteArrayUtils.twoToOne(buff, ByteArrayUtils.stringToByte(buf4));
            buff = ByteArrayUtils.twoToOne(buff, Command.a12);
        }

        buff = ByteArrayUtils.twoToOne(buff, Command.a15);
        buff = ByteArrayUtils.twoToOne(buff, Command.b13);

        return buff;
    }

}
