/*
 * Holds three public static arrays of drawable resource IDs, where an ID's position in its array
 * is its only key, so reordering or inserting entries changes which image each index yields.
 */
package com.calnoto.managercloud.bean;

import com.calnoto.managercloud.R;

/**
 * The function of the class:
 *      开关机等各类选择项的图片资源
 */
public class ChooseData {


    public static int[] drawableInt = {R.drawable.ic_kai_guan_man_up, R.drawable.ic_kai_guan_min_up, R.drawable.ic_kai_ji_yu_dian};
    public static int[] drawableInt2 = {R.drawable.quan_bu, R.drawable.xiao_shou_dan, R.drawable.xiao_shou_tui_dan, R.drawable.hua_yan,
            R.drawable.cai_cuo, R.drawable.li_tou, R.drawable.ying_fu};
    public static int[] drawableInt3 = {R.drawable.kucunzhankai, R.drawable.ruku, R.drawable.lingyong, R.drawable.chuku,
            R.drawable.guanyu, R.drawable.yaoQingMa, R.drawable.tksmima};
}
