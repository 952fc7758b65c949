/*
 * Holds app-wide lookup data: drawable and string resource arrays for menus, goods and printing
 * paper, two static user lists, and helpers that read a record's type and table prefix from its
 * JSON keys. workingUser and ZHIYUANLIST are shared mutable lists, and the name and id lookups
 * return nothing until they hold entries, giving empty lists, -1 or "" instead. getNO and getID
 * rely on getjsonTable to find the prefix before they build their key.
 */
package com.calnoto.managercloud.common;

import com.calnoto.database.sqlbean.View_us_u;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDate {
    public static int[] printdrawableInt2 = new int[]{R.drawable.jingpian_checkbox_selevtor,R.drawable.jingjia_checkbox_selevtor,R.drawable.taiyang_checkbox_selevtor,
            R.drawable.chengping_checkbox_selevtor,R.drawable.yinxing_checkbox_selevtor,R.drawable.huliye_checkbox_selevtor,
            R.drawable.peijian_checkbox_selevtor};
    public static List<View_us_u> workingUser = new ArrayList<View_us_u>();
    public static List<View_us_u> ZHIYUANLIST = new ArrayList<View_us_u>();
    public static int[] drawableInt = new int[]{R.drawable.menu2, R.drawable.menu3, R.drawable.menu5};
    public static int[] drawableInt2 = new int[]{R.drawable.goods1, R.drawable.goods2, R.drawable.goods3,
            R.drawable.goods4, R.drawable.goods5, R.drawable.goods6, R.drawable.goods7};
    /**
     * Status codes kept as strings in a fixed order that is not numeric order. Arrays.asList gives
     * a fixed-size list, so add or remove throws UnsupportedOperationException.
     */
    public static List<String> match_status_list = Arrays.asList("-4", "-3", "-2", "-1", "0", "1", "2", "6", "7",
            "8", "3", "4", "5", "14", "15", "16", "9", "10", "11", "12", "13", "17");

    /**
     * Read from resources on every call rather than cached, so the result follows the current
     * resource configuration.
     */
    public static String[] getmenuNames() {
        return AppUtils.getContext().getResources().getStringArray(R.array.menuname1);
    }

    public static String[] getSHOP_TYPE() {
        return AppUtils.getContext().getResources().getStringArray(R.array.stockinactivity);
    }

    /**
     * getpaperSelectorlist, getpaperSizelist and getSettingst_o each build a new seven-entry array
     * on every call, so an index valid in one is valid in the others, and callers may change the
     * returned array.
     */
    public static int[] getpaperSelectorlist() {
        return new int[]{R.drawable.print_paper_selevtor70x50, R.drawable.print_paper_selevtor40x25,
                R.drawable.print_paper_selevtor40x25, R.drawable.print_paper_selevtor40x25, R.drawable.print_paper_selevtor40x25,
                R.drawable.print_paper_selevtor40x25, R.drawable.print_paper_selevtor40x25};
    }

    public static String[] getpaperSizelist() {
        return new String[]{"70x50", "70x30", "40x30", "25x15", "45x25", "30x10", "40x25"};
    }

    public static String[] getSettingst_o() {
        return new String[]{"getSt_o1", "getSt_o2", "getSt_o3", "getSt_o4", "getSt_o5", "getSt_o6", "getSt_o7"};
    }

    /**
     * Takes the first key containing goodsType, in the JSONObject's key iteration order, and
     * returns its int value. With no such key it looks up wufayuzhi instead. Any JSONException,
     * whether for a missing or a non-numeric value, gives -1.
     */
    public static int getjsonType(JSONObject json) {
        String key = "wufayuzhi";
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            Object o = it.next();
            if (o.toString().contains("goodsType")) {
                key = o.toString();
                break;
            }
        }
        int tt = -1;
        try {
            tt = json.getInt(key);
        } catch (JSONException e) {
        }
        return tt;
    }

    public static String getjsonTable(JSONObject json) {
        String key = null;
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            Object o = it.next();
            // The key must be longer than 10 characters so that cutting off "_goodsType", which is
            // 10 characters long, leaves a non-empty prefix: "order_goodsType" gives "order".
            // Returns null when no key qualifies.
            if (o.toString().contains("_goodsType") && o.toString().length() > 10) {
                key = o.toString();
                break;
            }
        }
        if (key != null) {
            if (key.length() > 10) {
                key = key.substring(0, key.length() - 10);
            }
        }
        return key;
    }


    /**
     * When getjsonTable finds nothing, the key becomes "null_NO", and getString throws
     * JSONException unless that key exists. getID behaves the same with "_id".
     */
    public static String getNO(JSONObject json) throws JSONException {
        return json.getString(getjsonTable(json) + "_NO");
    }

    public static String getID(JSONObject json) throws JSONException {
        return json.getString(getjsonTable(json) + "_id");
    }

    public static List<String> getZaiZhiName() {
        List<String> list = new ArrayList<String>();
        if (ZHIYUANLIST.size() > 0) {
            for (int i = 0; i < ZHIYUANLIST.size(); i++) {
                list.add(ZHIYUANLIST.get(i).getUser_realname());
            }
        }
        return list;
    }

    public static List<String> getWorkingUserName() {
        List<String> list = new ArrayList<String>();
        if (workingUser.size() > 0) {
            for (int i = 0; i < workingUser.size(); i++) {
                list.add(workingUser.get(i).getUser_realname());
            }
        }
        return list;
    }

    /**
     * Returns id itself when a user in ZHIYUANLIST has it and -1 otherwise, so it works only as a
     * membership check.
     */
    public static int getUserIdById(int id) {
        if (ZHIYUANLIST.size() > 0) {
            for (int i = 0; i < ZHIYUANLIST.size(); i++) {
                if (id == ZHIYUANLIST.get(i).getUser_id()) {
                    return ZHIYUANLIST.get(i).getUser_id();
                }
            }
        }
        return -1;
    }

    public static String getUserRealsnameById(int id) {
        if (ZHIYUANLIST.size() > 0) {
            for (int i = 0; i < ZHIYUANLIST.size(); i++) {
                if (id == ZHIYUANLIST.get(i).getUser_id()) {
                    return ZHIYUANLIST.get(i).getUser_realname();
                }
            }
        }
        return "";
    }

    /**
     * Returns the real name, as getUserRealsnameById does. getUsersnameById returns the log name
     * instead.
     */
    public static String getUsernameById(int id) {
        if (ZHIYUANLIST.size() > 0) {
            for (int i = 0; i < ZHIYUANLIST.size(); i++) {
                if (id == ZHIYUANLIST.get(i).getUser_id()) {
                    return ZHIYUANLIST.get(i).getUser_realname();
                }
            }
        }
        return "";
    }

    public static String getUsersnameById(int id) {
        if (ZHIYUANLIST.size() > 0) {
            for (int i = 0; i < ZHIYUANLIST.size(); i++) {
                if (id == ZHIYUANLIST.get(i).getUser_id()) {
                    return ZHIYUANLIST.get(i).getUser_logName();
                }
            }
        }
        return "";
    }

    public interface IAddShopDateIFace {
        public String[] getValue();

        public String getKey();

        public void putM();
    }
}
