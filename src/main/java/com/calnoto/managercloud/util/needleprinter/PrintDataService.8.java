package com.calnoto.managercloud.util.needleprinter;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printtest.Command;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataService {

	private Context context = null;


	/**
	 * Builds the bytes for one page of the slip: header, store block, up to ten items of list
	 * starting at page * 10, and the signature lines. The totals line and the store image are
	 * added only when page == maxPage - 1. Every text line is sized to 106 columns, with wide
	 * characters counting as two.
	 */
	private static byte[] cutPageOrder2(byte[] encoded, String dataObj,
										Bitmap storeBitmap, List<JSONObject> list, int page, int maxPage,
										VAR.PrinterType currentPrinter) throws JSONException {
		// Item column widths. 6+56+6+14+18 = 100, and the six '|' or '+' borders bring each table
		// line to the 106 columns used for the rest of the page.
		int[] table = {6, 56, 6, 14, 18};
		// A missing "ivtfather" object becomes empty, so every field below falls back to its
		// default. dataObj that is not valid JSON throws JSONException.
		JSONObject json = new JSONObject(dataObj.toString()).optJSONObject("ivtfather");
		if (json == null) {
			json = new JSONObject();
		}
		int ityType = json.optInt("ity_type", 0);
		// ity_type 14 selects the return title. Any other value, including a missing one, selects
		// the transfer title.
		String title = ResourcesUtils.getString(ityType == 14 ? R.string.ndChuKuTui_title : R.string.ndDiaoBo_title);
		String top1 = "No." + optText(json, "ity_Number");
		String top2 = ResourcesUtils.getString(R.string.ndZhiDanRen_colon)
				+ firstNotEmpty(optText(json, "ity_operatPersonIdname"), firstNotEmpty(optText(json, "ity_operatPerson2name"), "--"));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.yc1);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a14);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.b5);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.c1);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(padCenter(title, 106)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.b12);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.c2);
		// 1 + 67 + 1 + 36 + 1 borders and cells = 106 columns.
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(buildTableRow(new String[]{top1, top2}, new int[]{67, 36})));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		String sourceStore = firstNotEmpty(optText(json, "store_name"), firstNotEmpty(safeStoreName(), "--"));
		String sourceNo = firstNotEmpty(optText(json, "store_NO"), firstNotEmpty(optText(json, "store_no"), safeStoreNo()));
		String sourceAddr = firstNotEmpty(optText(json, "store_address"), firstNotEmpty(safeStoreAddr(), ""));
		String targetStore = firstNotEmpty(optText(json, "targetStore"), firstNotEmpty(optText(json, "ity_targetidname"), ""));
		int targetId = json.optInt("ity_targetid", 0);
		if (TextUtils.isEmpty(targetStore)) {
			// If neither name key is set, the target shows as the store label plus "#id", or as
			// "--" when there is no positive id.
			targetStore = targetId > 0 ? (ResourcesUtils.getString(R.string.menDian) + "#" + targetId) : "--";
		}
		String targetNo = firstNotEmpty(optText(json, "target_store_no"), firstNotEmpty(optText(json, "target_store_no2"), ""));
		if (TextUtils.isEmpty(targetNo) && targetId > 0) {
			targetNo = String.valueOf(targetId);
		}
		String targetAddr = firstNotEmpty(optText(json, "target_store_address"), firstNotEmpty(optText(json, "ity_address"), ""));
		// Store names are cut to 24 columns (12 wide characters). Addresses are cut to 41 columns,
		// not counting the label.
		String[][] infoRows = {
				{ResourcesUtils.getString(R.string.ndDiaoChuPu_colon) + shortText(sourceStore, 12), ResourcesUtils.getString(R.string.ndDiaoRuMenDian_colon) + shortText(targetStore, 12)},
				{ResourcesUtils.getString(R.string.ndMenDianBianHao_colon) + withSharp(sourceNo, "--"), ResourcesUtils.getString(R.string.ndMenDianBianHao_colon) + withSharp(targetNo, "--")},
				{ResourcesUtils.getString(R.string.ndDiaoChuDiZhi_colon) + cutWidth(sourceAddr, 41), ResourcesUtils.getString(R.string.ndDiaoRuDiZhi_colon) + cutWidth(targetAddr, 41)}
		};
		for (String[] row : infoRows) {
			encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(padRight(row[0], 53) + padRight(row[1], 53)));
			encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		}

		String adjustDate = formatDateText(json.opt("ity_date"));
		String totalMoneyText = formatMoneyText(optText(json, "ity_logNumber"));
		String totalCount = optText(json, "ity_operatPerson1");
		if (TextUtils.isEmpty(totalCount)) {
			// 未填写件数时按明细累加
			int sum = 0;
			for (int i = 0; i < list.size(); i++) {
				JSONObject item = list.get(i);
				sum += item == null ? 0 : item.optInt("goodsCounts", 0);
			}
			totalCount = String.valueOf(sum);
		}
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(padRight(ResourcesUtils.getString(R.string.ndDiaoBoShiJian_colon) + adjustDate, 106)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(repeatChar('-', 106)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		String line = buildTableLine(table);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a35);
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a14);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(line));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(buildTableRow(new String[]{
				ResourcesUtils.getString(R.string.ndXuHao), ResourcesUtils.getString(R.string.ndPinMingXingHaoSeHao),
				ResourcesUtils.getString(R.string.shuLiang), ResourcesUtils.getString(R.string.danJia),
				ResourcesUtils.getString(R.string.jinE)
		}, table)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(line));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		int from = page * 10;
		int to = (page + 1) * 10;
		// Clamps the last page. If from is past the end, no item rows print and only the blank
		// rows follow.
		if (to >= list.size()) {
			to = list.size();
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		int k = 0;
		for (int i = from; i < to; i++) {
			JSONObject item = list.get(i);
			// Items that are null or have no goodsCounts are skipped and do not use up a number.
			if (item == null || !item.has("goodsCounts")) {
				continue;
			}
			k++;
			String rawName = optText(item, "goods_pinming");
			String[] split = rawName.split(";");
			String desc = (split.length > 0 ? split[0] : "") + ";" + optText(item, "goodsModel") + ";" + optText(item, "goodsColorNumberOrDegree");
			int count = item.optInt("goodsCounts", 0);
			// An unparsable or empty price becomes zero, so the row prints 0.00 instead of
			// failing.
			BigDecimal some = toDecimal(StaticMethod.getNotEmptyKeyValue(item, "alreadyPrice", optText(item, "goods_danjia")));
			BigDecimal some2 = some.multiply(new BigDecimal(count));
			// Numbering counts only printed items and continues from the page offset. For example,
			// the first valid item on page 1 prints as " 11.".
			String[] valueArray = {" " + (k + from) + ".", cutWidth(desc, table[1]), String.valueOf(count), df.format(some.doubleValue()), df.format(some2.doubleValue())};
			encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(buildTableRow(valueArray, table)));
			encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		}
		if (k < 9) {
			for (int i = 0; i < 9 - k; i++) {
				encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(buildTableRow(new String[]{"", "", "", "", ""}, table)));
				encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
			}
		}
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(line));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		if (page == maxPage - 1) {
			// 56 + 20 + 30 = 106 columns.
			String summary = padRight("", 56)
					+ padRight(ResourcesUtils.getString(R.string.ndJianShu_colon) + totalCount, 20)
					+ padRight(ResourcesUtils.getString(R.string.ndHeJi_colon) + ResourcesUtils.getString(R.string.ndRenMinBi) + totalMoneyText, 30);
			encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(summary));
			encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		}
		String sign1 = padRight(ResourcesUtils.getString(R.string.ndMenDianQianZi_colon) + "____________", 53);
		String sign2 = padRight(ResourcesUtils.getString(R.string.ndShouHuoQianZi_colon) + "____________", 53);
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(sign1 + sign2));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		// The fullwidth brackets take two columns each, so 2 + 49 + 2 fills the 53-column half
		// exactly.
		String storeRead = "（" + cutWidth(sourceStore, 49) + "）";
		String targetRead = "（" + cutWidth(targetStore, 49) + "）";
		encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.stringToByte(padRight(storeRead, 53) + padRight(targetRead, 53)));
		encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		if (page == maxPage - 1 && storeBitmap != null) {
			byte[] image = null;
			if (storeBitmap != null && currentPrinter != null) {
				image = RemotePrinter.ConvertImage(currentPrinter, storeBitmap);
			}
			encoded = ByteArrayUtils.twoToOne(encoded, ByteArrayUtils.twoToOne(null, image));
			encoded = ByteArrayUtils.twoToOne(encoded, Command.a12);
		}
		return ByteArrayUtils.twoToOne(encoded, Command.b13);

	}

	private static String getKey1String2(String key, int printStringLength) {
		int printKeyLength = key.length() + isContainChinese(key);//当前key所占的宽度;
		//printStringLength是要打印的宽度;
		if (printKeyLength < printStringLength) {
			String temp = "";
			for (int i = 0; i < printStringLength - printKeyLength; i++) {
				temp += "@";
			}
			key = temp + key;
		}
		return key;
	}
	
	//模块 根据要打印的文本，和指定的长度，长度不够时补“@”占位，居中对齐;
	private static String getWidthString(int type, String s, int length) {
		// With an odd remainder the extra '@' goes on the left. For example, "abc" in 6 gives
		// "@@abc@". Text at or over length is returned as is.
		int sLength = s.length() + isContainChinese(s);//当前s所占的宽度;
		int len1 = 0, len2 = 0;
		if(sLength < length){
			int len = length - sLength;
			len1 = len / 2;
			if (len % 2 != 0) {//有余数;
				len1 = len1 + 1;
			}
			len2 = length - len1 - sLength;
		}
		// isContainChinese(key) 汉字算两个字节
		String temp = "";
		for (int i = 0; i < len1; i++) {
			temp += "@";
		}
		s = temp + s;
		for (int i = 0; i < len2; i++) {
			s += "@";
		}
		return s; 
	}

	private static String repeatChar(char ch, int count) {
		if (count <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * For example, {2, 3} gives "+--+---+", which is the sum of the widths plus columns + 1.
	 */
	private static String buildTableLine(int[] table) {
		StringBuilder sb = new StringBuilder();
		sb.append('+');
		for (int w : table) {
			sb.append(repeatChar('-', w));
			sb.append('+');
		}
		return sb.toString();
	}

	/**
	 * Missing or null values become blank cells of full width.
	 */
	private static String buildTableRow(String[] values, int[] table) {
		StringBuilder sb = new StringBuilder();
		sb.append('|');
		for (int i = 0; i < table.length; i++) {
			String value = values == null || i >= values.length || values[i] == null ? "" : values[i];
			sb.append(padRight(value, table[i]));
			sb.append('|');
		}
		return sb.toString();
	}

	/**
	 * Never truncates. Text already at or over targetWidth comes back unchanged, so callers cut
	 * first.
	 */
	private static String padRight(String text, int targetWidth) {
		int width = displayWidth(text);
		if (width >= targetWidth) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < targetWidth - width; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * With an odd remainder the extra space goes on the right. For example, width 4 in 9 gives 2
	 * spaces left and 3 right.
	 */
	private static String padCenter(String text, int numberAlignWidth) {
		int width = displayWidth(text);
		if (width >= numberAlignWidth) {
			return text;
		}
		int total = numberAlignWidth - width;
		int left = total / 2;
		int right = total - left;
		StringBuilder sb = new StringBuilder(numberAlignWidth);
		for (int i = 0; i < left; i++) {
			sb.append(' ');
		}
		sb.append(text);
		for (int i = 0; i < right; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Text wider than maxWidth keeps at most maxWidth - 3 columns plus "...". For example,
	 * "abcdefghijkl" at 10 becomes "abcdefg...". A wide character that would straddle the limit is
	 * dropped. When maxWidth is below 3 the result is just "...".
	 */
	private static String cutWidth(String text, int maxWidth) {
		if (text == null) {
			return "";
		}
		if (displayWidth(text) <= maxWidth) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		int width = 0;
		int limit = maxWidth - 3;
		for (int i = 0; i < text.length() && width < limit; i++) {
			char ch = text.charAt(i);
			int charWidth = isWideChar(ch) ? 2 : 1;
			if (width + charWidth > limit) {
				break;
			}
			sb.append(ch);
			width += charWidth;
		}
		sb.append("...");
		return sb.toString();
	}

	/**
	 * maxChinese is counted in two-column characters, so 12 allows 24 columns.
	 */
	private static String shortText(String text, int maxChinese) {
		return cutWidth(text, maxChinese * 2);
	}

	private static String withSharp(String value, String fallback) {
		if (TextUtils.isEmpty(value)) {
			return fallback;
		}
		String text = value.trim();
		return text.startsWith("#") ? text : "#" + text;
	}

	/**
	 * A null json or key, JSON null and the literal text "null" in any case all give "".
	 */
	private static String optText(JSONObject json, String key) {
		if (json == null || key == null) {
			return "";
		}
		Object value = json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		String text = String.valueOf(value).trim();
		return "null".equalsIgnoreCase(text) ? "" : text;
	}

	private static BigDecimal toDecimal(String value) {
		if (TextUtils.isEmpty(value)) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String formatMoneyText(String value) {
		return toDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Numbers and strings of ten or more digits are read as epoch milliseconds. A digit string too
	 * long for a long falls through to the 16-character cut, which turns "yyyy-MM-ddTHH:mm:ss"
	 * into "yyyy-MM-dd HH:mm".
	 */
	private static String formatDateText(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return "--";
		}
		if (value instanceof Number) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(((Number) value).longValue()));
		}
		String text = String.valueOf(value).trim().replace('T', ' ');
		if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
			return "--";
		}
		if (text.matches("\\d{10,}")) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(text)));
			} catch (NumberFormatException ignored) {
			}
		}
		return text.length() >= 16 ? text.substring(0, 16) : text;
	}

	/**
	 * Any failure while reading the current store gives "", so the slip still prints with its
	 * fallbacks.
	 */
	private static String safeStoreName() {
		try {
			return Application.getStore() == null ? "" : Application.getStore().getStore_name();
		} catch (Exception e) {
			return "";
		}
	}

	private static String safeStoreNo() {
		try {
			return Application.getStore() == null ? "" : Application.getStore().getStore_NO();
		} catch (Exception e) {
			return "";
		}
	}

	private static String safeStoreAddr() {
		try {
			return Application.getStore() == null ? "" : Application.getStore().getStore_address();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Each value prefers the primary field and falls back to the "2" field. SPH, CYL and AX always
	 * print, using "--" when empty, while PD and ADD are left out when empty.
	 */
	private static String buildOptometryLine(View_optometry_first optometry, boolean right) {
		if (optometry == null) {
			return "";
		}
		String sph = firstNotEmpty(right ? optometry.getOptometry_sph_right() : optometry.getOptometry_sph_left(),
				right ? optometry.getOptometry_sph_right2() : optometry.getOptometry_sph_left2());
		String cyl = firstNotEmpty(right ? optometry.getOptometry_cyl_right() : optometry.getOptometry_cyl_left(),
				right ? optometry.getOptometry_cyl_right2() : optometry.getOptometry_cyl_left2());
		String ax = firstNotEmpty(right ? optometry.getOptometry_OA_right() : optometry.getOptometry_OA_left(),
				right ? optometry.getOptometry_OA_right2() : optometry.getOptometry_OA_left2());
		String pd = firstNotEmpty(right ? optometry.getOptometry_PD_right() : optometry.getOptometry_PD_left(),
				right ? optometry.getOptometry_PD_right2() : optometry.getOptometry_PD_left2());
		String add = firstNotEmpty(optometry.getOptometry_ADD(), optometry.getOptometry_ADD2());

		StringBuilder sb = new StringBuilder();
		sb.append("SPH ").append(TextUtils.isEmpty(sph) ? "--" : sph);
		sb.append(" CYL ").append(TextUtils.isEmpty(cyl) ? "--" : cyl);
		sb.append(" AX ").append(TextUtils.isEmpty(ax) ? "--" : ax);
		if (!TextUtils.isEmpty(pd)) {
			sb.append(" PD ").append(pd);
		}
		if (!TextUtils.isEmpty(add)) {
			sb.append(" ADD ").append(add);
		}
		return sb.toString();
	}

	private static String firstNotEmpty(String first, String second) {
		if (!TextUtils.isEmpty(first)) {
			return first;
		}
		return second == null ? "" : second;
	}

	/**
	 * Joins the non-blank ';' parts of goods_pinming with spaces and appends jobberName, so "A;
	 * ;B" with mark "M" gives "A B M". When both are empty, the goods type name is used.
	 */
	private static String buildGoodsDesc(JSONObject item, int goodsType) {
		StringBuilder sb = new StringBuilder();
		String spec = item.optString("goods_pinming", "");
		if (!TextUtils.isEmpty(spec)) {
			String[] specArr = spec.split(";");
			for (String part : specArr) {
				String v = part == null ? "" : part.trim();
				if (!v.isEmpty()) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(v);
				}
			}
		}
		String mark = item.optString("jobberName", "").trim();
		if (!TextUtils.isEmpty(mark)) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(mark);
		}
		if (sb.length() == 0) {
			sb.append(goodsTypeName(goodsType));
		}
		return sb.toString();
	}

	/**
	 * goodsType is 1-based. Values outside the array give "".
	 */
	private static String goodsTypeName(int goodsType) {
		String[] goodsTypeArray = ResourcesUtils.getStringArray(R.array.stockinactivity);
		int index = goodsType - 1;
		if (goodsTypeArray != null && index >= 0 && index < goodsTypeArray.length) {
			return goodsTypeArray[index];
		}
		return "";
	}

	/**
	 * Keeps the mark at the end and shortens only the body. For example, maxWidth 20 with mark
	 * "ABC" reserves 4 + 2 columns, leaving 14 for the body. When fewer than 6 columns remain, the
	 * whole desc is cut to maxWidth - 2 and ".." is added.
	 */
	private static String fitDesc(String desc, String mark, int maxWidth) {
		if (displayWidth(desc) <= maxWidth) {
			return desc;
		}
		String suffix = TextUtils.isEmpty(mark) ? "" : (" " + mark);
		int suffixWidth = displayWidth(suffix);
		int reserve = suffixWidth + 2; // 预留两个点
		int bodyWidth = maxWidth - reserve;
		if (bodyWidth < 6) {
			return cutToWidth(desc, maxWidth - 2) + "..";
		}
		String body = desc;
		if (!TextUtils.isEmpty(mark) && desc.endsWith(mark)) {
			body = desc.substring(0, desc.length() - mark.length()).trim();
		}
		return cutToWidth(body, bodyWidth) + ".." + suffix;
	}

	/**
	 * Unlike cutWidth, this adds no ellipsis. A maxWidth of zero or less gives "".
	 */
	private static String cutToWidth(String text, int maxWidth) {
		if (text == null || maxWidth <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			int charWidth = isWideChar(ch) ? 2 : 1;
			if (width + charWidth > maxWidth) {
				break;
			}
			sb.append(ch);
			width += charWidth;
		}
		return sb.toString();
	}

	private static int displayWidth(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += isWideChar(text.charAt(i)) ? 2 : 1;
		}
		return width;
	}

	private static String getKey1String(String key, int printStringLength) {

		int printKeyLength = key.length() + isContainChinese(key);//当前key所占的宽度;
		//printStringLength是要打印的宽度;
		if (printKeyLength < printStringLength) {//不相等才设置;
			String temp = "";
			for (int i = 0; i < printStringLength - printKeyLength; i++) {
				temp += "@";
			}
			key = key + temp;
		}
		return key;
	}

	/**
	 * Counts characters in U+4E00–U+9FA5 only. This pattern has no groups, so each match adds
	 * exactly 1. The range is narrower than isWideChar, so the '@' padders and padRight measure
	 * fullwidth punctuation differently.
	 */
	public static int isContainChinese(String str) {

		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");//包含中文字符
		Matcher m = p.matcher(str);
		int retVal = 0;
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				retVal = retVal + 1;
			}
		}
		return retVal;
	}

	/**
	 * Connects only when a saved Bluetooth address exists and st_zhens is 1. The shared
	 * NeedlePrintDataUtils is created on first use, and connect runs only if no connection is
	 * already open.
	 */
	public void Connect(){
		String address = (String) SharePFUtils.get(context, "bluetoothDeviceName", "");
		SystemSetting systemSetting = Application.getSystemSetting();
		if(!TextUtils.isEmpty(address)){
			if(systemSetting.getSetting().getTelAndunion().getSt_zhens() == 1){
				if (Application.needlePrintDataUtils == null) {
					Application.needlePrintDataUtils = new NeedlePrintDataUtils();
				}
				if (!NeedlePrintDataUtils.getisConnection()) {
					Application.needlePrintDataUtils.setDeviceAddress(AppUtils.getContext(), address);
					Application.needlePrintDataUtils.connect();
				}
			}
		}
	}

	/**
	 * Treats Hangul, CJK, compatibility and fullwidth forms as two columns wide. The check works
	 * per char, so each half of a surrogate pair counts as one.
	 */
	private static boolean isWideChar(char ch) {
		return (ch >= 0x1100 && ch <= 0x115F)
				|| (ch >= 0x2E80 && ch <= 0xA4CF)
				|| (ch >= 0xAC00 && ch <= 0xD7A3)
				|| (ch >= 0xF900 && ch <= 0xFAFF)
				|| (ch >= 0xFE30 && ch <= 0xFE6F)
				|| (ch >= 0xFF00 && ch <= 0xFF60)
				|| (ch >= 0xFFE0 && ch <= 0xFFE6);
	}
}
