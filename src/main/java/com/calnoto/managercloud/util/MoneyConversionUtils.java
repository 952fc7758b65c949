/*
 * Static helpers that split a money amount into decimal place values and map a single digit to a
 * string resource.
 */
package com.calnoto.managercloud.util;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class MoneyConversionUtils {
	
	/**
	 * Returns whole ten-thousands, not a single digit: 123456.78 gives 12. The casts truncate
	 * toward zero, so negative amounts give negative parts.
	 */
	public static int getWan(double doubleValue) {
		int wan = (int) (doubleValue/10000);
		return wan;
	}
	
	/**
	 * This and the next three getters take one digit each by dividing, taking the remainder by 10
	 * and truncating. For 12345.67 they give 2, 3, 4 and 5.
	 */
	public static int getQian(double doubleValue) {
		int qian = (int) (doubleValue/1000%10);
		return qian;
	}
	
	public static int getBai(double doubleValue) {
		int bai = (int) (doubleValue/100%10);
		return bai;
	}
	
	public static int getShi(double doubleValue) {
		int shi = (int) (doubleValue/10%10);
		return shi;
	}
	
	public static int getYuan(double doubleValue) {
		int yuan = (int) (doubleValue%10);
		return yuan;
	}
	
	/**
	 * jiao truncates after scaling, while getFen rounds the scaled value first; for 12345.67 they
	 * give 6 and 7.
	 */
	public static int getJiao(double doubleValue) {
		int jiao = (int) (doubleValue*10%10);
		return jiao;
	}
	
	public static int getFen(double doubleValue) {
		int fen = (int) (Math.round(doubleValue*100)%10);
		return fen;
	}
	
	/**
	 * Digits 0 to 9 map to string resources, and any other number returns an empty string.
	 */
	public static String getBigWrite(int number) {
		String bigWrite="";
		switch (number) {
		case 0:
			bigWrite = ResourcesUtils.getString(R.string.ling__cn_cap);
			break;
		case 1:
			bigWrite = ResourcesUtils.getString(R.string.yi_cn_cap);
			break;
		case 2:
			bigWrite = ResourcesUtils.getString(R.string.er_cn_cap);
			break;
		case 3:
			bigWrite = ResourcesUtils.getString(R.string.san_cn_cap);
			break;
		case 4:
			bigWrite = ResourcesUtils.getString(R.string.si_cn_cap);
			break;
		case 5:
			bigWrite = ResourcesUtils.getString(R.string.wu_cn_cap);
			break;
		case 6:
			bigWrite = ResourcesUtils.getString(R.string.liu_cn_cap);
			break;
		case 7:
			bigWrite = ResourcesUtils.getString(R.string.qi_cn_cap);
			break;
		case 8:
			bigWrite = ResourcesUtils.getString(R.string.ba_cn_cap);
			break;
		case 9:
			bigWrite = ResourcesUtils.getString(R.string.jiu__cn_cap);
			break;
		default:
			break;
		}
		return bigWrite;
	}
	
}
