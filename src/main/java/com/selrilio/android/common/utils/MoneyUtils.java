/*
 * Spells decimal amount strings in Chinese uppercase currency wording and rounds price strings to
 * a tenth. Spelling walks the amount in whole fen from its lowest digit, pairing each digit word
 * with a place unit from the two arrays.
 */
package com.selrilio.android.common.utils;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额处理类
 */
public class MoneyUtils {


    /** 精度 */
    private static final int MONEY_PRECISION = 2;

    /** 大写数字 */
    private static final String[] CN_UPPER_NUMBER = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
    /** 大写货币单位 */
    private static final String[] CN_UPPER_MONETRAY_UNIT = { "分", "角", "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿",
            "拾", "佰", "仟", "兆", "拾", "佰", "仟" };
    /** 整 */
    private static final String CN_FULL = "整";
    /** 负 */
    private static final String CN_NEGATIVE = "负";
    /** 零元整 */
    private static final String CN_ZEOR_FULL = "零元整";


    public static String dealo2y(Object s) {
        return s.toString();
    }
    public static String dealf2y(String s) {
        return s;
    }

    public static String dealy2f(String s) {
        return s;
    }

    public static double dealo2y(String s){
        return 0.0d;
    }

    /**
     * Because s is typed Object, dealo2y(s) binds to the Object overload returning toString, not
     * the String overload; dealy2f then returns it unchanged.
     */
    public static String dealo2f(Object s){
        return dealy2f(dealo2y(s));
    }

    public static void setMoneyEdit(final EditText editText) {

    }



    public static void setMoneytext(TextView textView, String text) {
    	
    }
    /**
     * 数字金额大写转换
     * @param number 23.45
     */
    public static String number2CNMontrayUnit(String number) {
        BigDecimal numberOfMoney = new BigDecimal(number);
        StringBuffer sb = new StringBuffer();
        int signum = numberOfMoney.signum();
        if (signum == 0) {
            return CN_ZEOR_FULL;
        }

        // Scales to whole fen, rounding half up (mode 4), and drops the sign; 23.456 becomes 2346.
        long number1 = numberOfMoney.movePointRight(MONEY_PRECISION).setScale(0, 4).abs().longValue();
        long scale = number1 % 100;
        int numUnitIndex = 0;
        int zeroSize = 0;
        // Zero fen and jiao skip both digits to start at 元; zeroSize keeps trailing zeros silent,
        // so 100 reads 壹佰元整.
        if (scale <= 0) {
            zeroSize++;
            numUnitIndex = 2;
            number1 /= 100;
        }
        // Zero fen under nonzero jiao skips one digit: 1.50 reads 壹元伍角.
        if (scale > 0 && scale % 10 <= 0) {
            zeroSize++;
            number1 /= 10;
            numUnitIndex = 1;
        }
        int zeroCount = 0;
        // Each pass prepends the lowest digit's word and unit: 23.45 builds 伍分, 肆角伍分, 叁元肆角伍分,
        // 贰拾叁元肆角伍分.
        while (number1 > 0) {
            int index = (int) (number1 % 10);
            if (index > 0) {
                // 万 is left out at index 6 when that digit and the next two are zero, so a nonzero
                // 仟 adds it here: 10000000 reads 壹仟万元整; index 13 does this for 亿.
                if (numUnitIndex == 9 && zeroCount >= 3) {
                    sb.insert(0, CN_UPPER_MONETRAY_UNIT[6]);
                }
                if (numUnitIndex == 13 && zeroCount >= 3) {
                    sb.insert(0, CN_UPPER_MONETRAY_UNIT[10]);
                }
                sb.insert(0, CN_UPPER_MONETRAY_UNIT[numUnitIndex]);
                sb.insert(0, CN_UPPER_NUMBER[index]);
                zeroCount = 0;
                zeroSize = 0;
            } else {
                zeroCount++;
                // Only the first zero in a run emits 零: 10.05 reads 壹拾元零伍分.
                if (!(zeroSize > 0)) {
                    sb.insert(0, CN_UPPER_NUMBER[index]);
                }
                if (numUnitIndex == 2) {
                    if (number1 > 0) {
                        sb.insert(0, CN_UPPER_MONETRAY_UNIT[numUnitIndex]);
                    }
                } else if (((numUnitIndex - 2) % 4 == 0) && (number1 % 1000 > 0)) {
                    sb.insert(0, CN_UPPER_MONETRAY_UNIT[numUnitIndex]);
                }
                zeroSize++;
            }
            number1 /= 10;
            numUnitIndex++;
        }
        if (signum == -1) {
            sb.insert(0, CN_NEGATIVE);
        }
        if (!(scale > 0)) {
            sb.append(CN_FULL);
        }
        return sb.toString();
    }
    /**
     * 取整到角
     * @param price 2.53
     * @return 2.50
     */
    public static String getNiceRound(String price) {
        if(TextUtils.isEmpty(price))
            return "0.00";
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String decimal = decimalFormat.format(Double.valueOf(price));
        // A value off the 0.05 step, such as 2.53, is formatted to 2.5 with DecimalFormat's
        // default half-even rounding, then padded back to 2.50.
        if(Double.valueOf(decimal) % 0.05 == 0){
            return decimal;
        }
        DecimalFormat decimalFormat1 = new DecimalFormat("#0.0");
        decimal = decimalFormat1.format(Double.valueOf(decimal));
        decimal = decimalFormat.format(Double.valueOf(decimal));
        return decimal;
    }


    public static boolean isMoneyy(String s, int money) {
        return false;
        
    }
}
