package com.calnoto.managercloud.util.needleprinter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printtest.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataService {

    /**
     * Builds the printout bytes for one order: title, customer lines, the optometry table, an
     * optional logo, then the detail pages from cutPageOrder3, all appended after printData.
     * jsonStr must hold an "ivtfather" object and a "detail" array, or org.json throws
     * JSONException.
     */
    private static byte[] cutPageOrder2(byte[] printData, View_vip chain_orderForm, String jsonStr, final Bitmap logoBmp, VAR.PrinterType pType, String isCardCounp, String langgy, int cpyCount, String jsonOpto) throws JSONException {
        JSONObject json = new JSONObject(jsonStr.toString());
        JSONObject ivtfather = json.getJSONObject("ivtfather");
        List<JSONObject> mDetial = new ArrayList<>();
        // After grouping, each entry names its group in "ity_rackingNumber" and holds that group's
        // rows in an array stored under that same name. That is why the loop reads the key first
        // and then the array.
        mDetial.addAll(ChaiFenx.groupByFileds(json.getJSONArray("detail"), "ity_rackingNumber", ",", ""));
        // count totals the rows of all groups and drives the page count below. detailChild_1 keeps
        // the rows of one group next to each other, in group order.
        int count = 0;                            //总订货件数
        List<JSONObject> detailChild_1 = new ArrayList<>();
        for (int i = 0; i < mDetial.size(); i++) {
            String Ity_rackingNumberDetail = mDetial.get(i).getString("ity_rackingNumber");
            JSONArray itemArray = mDetial.get(i).getJSONArray(Ity_rackingNumberDetail);
            count = count + itemArray.length();
            for (int m = 0; m < itemArray.length(); m++) {
                detailChild_1.add(itemArray.getJSONObject(m));
            }
        }

        // 验光数据
        View_optometry_first optometry_first_three = null;
        // With an empty jsonOpto nothing is parsed, and every optometry cell below falls back to
        // the wu text.
        if (!TextUtils.isEmpty(jsonOpto)) {
            optometry_first_three = JSON.parseObject(jsonOpto,View_optometry_first.class);
        }

        String customer_address = "";
        String customer_score = "";
        String customer_Jifenka = "";
        String customer_birthday = "";
        String customer_Tel = "";

        // A null chain_orderForm leaves address, score, card, birthday and phone empty.
        if(chain_orderForm != null){
            customer_address = StaticMethod.getNotEmptyString(chain_orderForm.getCustomer_address(),"");
            customer_score = StaticMethod.getNotEmptyString(chain_orderForm.getVip_score()+"","");
            customer_Jifenka = StaticMethod.getNotEmptyString(chain_orderForm.getVip_cardId(),"");

            if(chain_orderForm.getCustomer_birthday() != null){
                customer_birthday = DateUtil.sdf1.format(chain_orderForm.getCustomer_birthday());
            }else{
                customer_birthday = "";
            }

            // When st_tels is 1, the customer phone is masked so each run of 11 digits keeps its
            // first three and last four: "13812345678" prints as "138****5678". Otherwise
            // getVip_tel is printed unchanged.
            if(Application.getSystemSetting().getSetting().getTelAndunion().getSt_tels() == 1){
                customer_Tel = StaticMethod.getNotEmptyString(chain_orderForm.getCustomer_tel(),"").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }else{
                customer_Tel = chain_orderForm.getVip_tel();
            }
        }

        // ity_updateUser is the value printed after the qvJingHao label.
        String orderId_isD = StaticMethod.getNotEmptyKeyValue(ivtfather,"ity_updateUser", "");
        ResourcesUtils.getString(R.string.xiaoShouDanBianHao_colon);
        StaticMethod.getNotEmptyKeyValue(ivtfather, "ity_Number", "");

        // twoToOne returns the two arrays joined, so curr is rebuilt at every step. The call order
        // is the exact byte order sent to the printer, starting after whatever printData already
        // holds.
        byte[] curr = ByteArrayUtils.twoToOne(printData, Command.yc1);
        curr = ByteArrayUtils.twoToOne(curr, Command.a14);
        curr = ByteArrayUtils.twoToOne(curr, Command.b5);
        curr = ByteArrayUtils.twoToOne(curr, Command.c1);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getWidthString(0, langgy, 110).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.b12);
        curr = ByteArrayUtils.twoToOne(curr, Command.c2);

        //换行
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // isCardCounp is printed as the value after the customer name label.
        String pyString1 = ResourcesUtils.getString(R.string.guKeXingMing_colon) + isCardCounp;
        String pyString2 = ResourcesUtils.getString(R.string.jiFen_colon) + customer_score;
        String pyString3 = ResourcesUtils.getString(R.string.diZhi_colon) + customer_address;
        String pyString4 = ResourcesUtils.getString(R.string.dianHua_colon) + customer_Tel;
        // Unlike the table cells, the optometry number is left blank rather than showing wu when
        // there is no optometry data.
        String pyString5 = ResourcesUtils.getString(R.string.yanGuangDanHao_colon) + (optometry_first_three == null ? "" : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_NO(), ""));
        String pyString6 = ResourcesUtils.getString(R.string.kaHao_colon) + customer_Jifenka;
        String pyString7 = ResourcesUtils.getString(R.string.shengRi_colon) + customer_birthday;
        String pyString8 = ResourcesUtils.getString(R.string.qvJingHao_colon) + orderId_isD;

        // Four fields go on each line, each with width 27, followed by "\r\n". The second line
        // below uses the same widths so its fields line up in the same columns.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte((getKey1String(pyString1, 27) + getKey1String(pyString2, 27) +
                getKey1String(pyString3, 27) + getKey1String(pyString4, 27) + "\r\n")
                .replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte((getKey1String(pyString5, 27) +
                getKey1String(pyString6, 27) + getKey1String(pyString7, 27) + getKey1String(pyString8, 27) + "\r\n")
                .replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, Command.a35);
        curr = ByteArrayUtils.twoToOne(curr, Command.a14);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // 表头
        String yongTu = ResourcesUtils.getString(R.string.yongTu);
        String jinYong = ResourcesUtils.getString(R.string.jinYong);
        String qiuJing = ResourcesUtils.getString(R.string.qiuJing);
        String SPH = ResourcesUtils.getString(R.string.SPH);
        String ZhuJing = ResourcesUtils.getString(R.string.zhuJing);
        String CYL = ResourcesUtils.getString(R.string.CYL);
        String zhouxiang = ResourcesUtils.getString(R.string.zhouXiang);
        String aix = ResourcesUtils.getString(R.string.AX);
        //ADD
        String addw = ResourcesUtils.getString(R.string.ADD);
        String Lengj = ResourcesUtils.getString(R.string.lengJing);
        String Yao = ResourcesUtils.getString(R.string.gaoDu);
        String luoyan = ResourcesUtils.getString(R.string.luoYan);
        String shili = ResourcesUtils.getString(R.string.shiLi);

        String jiaozheng = ResourcesUtils.getString(R.string.jiaoZheng);
        String shili1 = ResourcesUtils.getString(R.string.shiLi);
        String jiujing = ResourcesUtils.getString(R.string.jiuJing);
        String shili2 = ResourcesUtils.getString(R.string.shiLi);
        String jihu = ResourcesUtils.getString(R.string.jiHu);

        // Every table row must total 106 columns to meet the 106-wide border lines. Here one "│",
        // ten cells of width 10 and "    │" give 1 + 100 + 4 + 1 = 106. Any width change here must
        // be matched in the other rows.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        // Each padded cell has "@" turned into spaces before encoding, so an "@" inside the data
        // itself also prints as a space.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(yongTu, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(qiuJing, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ZhuJing, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(zhouxiang, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(addw, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(Lengj, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(luoyan, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jiaozheng, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jiujing, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jihu, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("    │"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));

        // The second header row puts the abbreviations under the first row's labels, with blank
        // cells where a column has none.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 10).replaceAll("@", " ")));
        // qiujing
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(SPH, 10).replaceAll("@", " ")));
        // zhujing
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(CYL, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(aix, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(Yao, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(shili, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(shili1, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(shili2, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("    │"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // 右眼
        String use = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : (optometry_first_three.getOptometry_use() == 0 ? ResourcesUtils.getString(R.string.jinYong) : (optometry_first_three.getOptometry_use() == 1?ResourcesUtils.getString(R.string.yuanYong):(optometry_first_three.getOptometry_use() == 2?ResourcesUtils.getString(R.string.duoJiaoDian):"")));
        String optometry_sph_right = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_sph_right(), "");
        String optometry_cyl_right =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_cyl_right(), "");
        String optometry_OA_right =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_OA_right(), "");
        String optometry_r =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_R(), "");
        String optometry_prism_right =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_prism_right(), "");

        String ad =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_NV_right(),"");
        String ty =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_CVA_right(), "");


        String jiu_r =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_jiuR(),"");
        // Both eye rows print the same getOptometry_other value in the last column.
        String jih =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_other(),"");

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));

        // The ten cells of each eye row sit under the ten header cells in the same order. They are
        // use, sphere, cylinder and axis, then getOptometry_R on this row and ADD on the left-eye
        // row, then prism, NV, CVA, jiu and other. Adding or dropping one cell shifts every later
        // column.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(use, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("R " + optometry_sph_right, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_cyl_right, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_OA_right, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_r, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_prism_right, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ad, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ty, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jiu_r, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jih, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("    │"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // 左眼
        String optometry_sph_left =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_sph_left(),"");
        String optometry_cyl_left =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_cyl_left(),"");
        String optometry_OA_left =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_OA_left(),"");
        String optometry_add =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_ADD(),"");
        String optometry_prism_left =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_prism_left(),"");
        String nv_l =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_NV_left(),"");
        String ty_l =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_CVA_left(),"");

        String jiu_l =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_jiu(),"");
        String jih_l =  optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_other(),"");

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        // The "@" cell becomes ten blanks, leaving the use column empty on the left-eye row.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("@", 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("L " + optometry_sph_left, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_cyl_left, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_OA_left, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_add, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(optometry_prism_left, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(nv_l, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ty_l, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jiu_l, 10).replaceAll("@", " ")));

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(jih_l, 10).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("    │"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // 瞳距、瞳高
        String rPdValue = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : ("RPD=" + StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_PD_right(), ""));
        String lPdValue = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : ("LPD=" + StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_PD_left(), ""));
        String rPhvalue = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : ("RPH=" + StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_PH_right(), ""));
        String lPhValue = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : ("LPH=" + StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_PH_left(), ""));

        // Rows in this block use four cells of width 26, so 1 + 4 × 26 + 1 = 106 columns, the same
        // as the border.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.tong_spaces_Jv), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.NPD_spaces_mm), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.yingXingYanJingDuShu), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.L_spaces), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        // This is fixed text; no optometry value is filled into this row.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("FPD=  mm", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("R=   ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(rPdValue, 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(lPdValue, 26).replaceAll("@", " ")));
        // LPH sits on this row under the tongGao label, while RPH goes on the next row in that
        // same third column.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.tongGao), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(lPhValue, 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(rPhvalue, 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(" ", 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", 106).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        String remark = optometry_first_three == null ? ResourcesUtils.getString(R.string.wu) : StaticMethod.getNotEmptyString(optometry_first_three.getOptometry_resultMarke(), "");

        //备注
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        // 78 is three 26-wide cells, so the remark plus the 26-wide signature cell keeps the row
        // at 1 + 78 + 26 + 1 = 106 columns.
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(String.format(Locale.getDefault(),"%s：%s",ResourcesUtils.getString(R.string.beiZhu),remark), 78).replaceAll("@", " ")));

        // 客户签名
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte(getKey1String(String.format(Locale.getDefault(),"%s：",ResourcesUtils.getString(R.string.keHuQianMing)), 26).replaceAll("@", " ")));
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("│"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.stringToByte("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518"));
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        curr = ByteArrayUtils.twoToOne(curr, Command.a12);

        // logo 图片
        if (logoBmp != null) {
            // The logo is converted with pType. When pType is null no conversion runs and
            // bitmapcon stays null.
            VAR.PrinterType pt = pType;
            byte[] bitmapcon = logoBmp != null && pt != null ? RemotePrinter.ConvertImage(pt, logoBmp) : null;
            curr = ByteArrayUtils.twoToOne(curr, ByteArrayUtils.twoToOne(null, bitmapcon));
            curr = ByteArrayUtils.twoToOne(curr, Command.a12);
        }
        // b13 closes the header block and comes before the first detail page.
        curr = ByteArrayUtils.twoToOne(curr, Command.b13);

        // 每页最多显示的配件数
        int maximumNumPageSarts = 10;
        int pageNumber = count / maximumNumPageSarts;
        if (pageNumber > 0) {
            int rest = count % maximumNumPageSarts;
            if (rest != 0) {
                if (rest > maximumNumPageSarts) {
                    pageNumber = pageNumber + 2;
                } else {
                    pageNumber = pageNumber + 1;
                }
            }
        } else {
            if (count % maximumNumPageSarts > maximumNumPageSarts) {
                pageNumber = 2;
            } else {
                pageNumber = 1;
            }
        }
        // Pages are appended in order 0 to pageNumber - 1 onto the same buffer, after the header
        // block. Every call gets the whole flattened row list along with its page index and the
        // page total.
        for (int j = 0; j < pageNumber; j++) {
            curr = cutPageOrder3(curr, jsonStr, logoBmp, detailChild_1, j, pageNumber, pType, isCardCounp, "", langgy, "", cpyCount, "", "", jsonOpto);
        }

        return curr;
    }
}
