/*
 * Turns one goods record received as a JSONObject into a GoodsBean whose fields depend on an
 * integer goods type from 1 to 7. parseData first stores the caller's Context in a static field,
 * then dispatches to one builder per type. The lens, finished-glasses and contact builders read a
 * display flag from SharedPreferences through getName, which needs that stored Context. Every
 * builder follows the same order: parse the price, build a unique string, fill brand and type
 * fields, apply the optional ityd_tuiwei count triple, then prices, image path, the raw JSON and
 * the derived name, spec and style strings from the shared public helpers. SetUniqueStr writes a
 * comparable unique string back into the JSON itself instead of into a bean.
 */
package com.calnoto.managercloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the Context it keeps is shared by every caller and replaced on each
 * parseData call.
 */
public class CreateGoodsBean {
	/**
	 * Set by parseData and read by getName; it is null until the first parseData call, so getName
	 * must not run before one.
	 */
	private static Context context;
	/**
	 * Creates a fresh GoodsBean and fills it with the builder for type: 1 createLensBean, 2
	 * createFrameBean, 3 createSunBean, 4 createFinishedBean, 5 createContactsBean, 6
	 * createCareBean, 7 createPartsBean; a JSONException from any builder propagates to the
	 * caller.
	 */
	public static GoodsBean parseData(JSONObject json, int type, Context context) throws JSONException {
		GoodsBean mGoodsBean = new GoodsBean();
		// Stored before the switch because createLensBean, createFinishedBean and
		// createContactsBean call getName, which opens SharedPreferences through this field.
		CreateGoodsBean.context = context;
		switch (type) {
		case 1:
			createLensBean(json, mGoodsBean);
			break;
		case 2:
			createFrameBean(json, mGoodsBean);
			break;
		case 3:
			createSunBean(json, mGoodsBean);
			break;
		case 4:
			createFinishedBean(json, mGoodsBean);
			break;
		case 5:
			createContactsBean(json, mGoodsBean);
			break;
		case 6:
			createCareBean(json, mGoodsBean);
			break;
		case 7:
			createPartsBean(json, mGoodsBean);
			break;
		}
		// For a type outside 1..7 no builder runs, and the bean is returned with whatever values a
		// new GoodsBean starts with.
		return mGoodsBean;
	}

	/**
	 * Returns the string stored under key in the private SharedPreferences file named szKey, or an
	 * empty string when the key is absent; every caller here passes the file name sphsetting.
	 */
	public static String getName(String szKey, String key) {
		SharedPreferences preferences = context.getSharedPreferences(szKey, Context.MODE_PRIVATE);
		String named = preferences.getString(key, "");
		return named;
	}

	// Unique key shared by frames, sunglasses and parts
	private static String buildUniqueStr(JSONObject json, double price) {
		// Joins the six values with no separator and appends the price through Java's double
		// formatting, so cu_unicode U1, barcode B2, stock_id 15, empty model_code, colorNumber C3,
		// batch_no 7 and price 99 give U1B215C3799.0.
		return StaticMethod.getNotEmptyKeyValue(json, "cu_unicode", "")
				+ StaticMethod.getNotEmptyKeyValue(json, "barcode", "")
				+ StaticMethod.getNotEmptyKeyValue(json, "stock_id", "")
				+ StaticMethod.getNotEmptyKeyValue(json, "model_code", "")
				+ StaticMethod.getNotEmptyKeyValue(json, "colorNumber", "")
				+ StaticMethod.getNotEmptyKeyValue(json, "batch_no", "") + price;
	}

	/**
	 * Fills a lens bean (type 1); number_id and degree_id come from degree_id, stock_id from
	 * stock_id, and the brand text depends on the lenscheckshow setting.
	 */
	private static void createLensBean(JSONObject json, GoodsBean goodsbean) throws JSONException {

		// Price stays 0.0 when the key is missing or holds an empty string; any other value must
		// be numeric or getDouble throws JSONException, which aborts the whole parse. The same
		// block repeats in every builder and in SetUniqueStr.
		double price = 0.0;
		if (json.has("price")) {
			if (!json.getString("price").equals("")) {
				price = json.getDouble("price");
			} else if (json.getString("price").equals("")) {
			}
		}
		// Example: stock_id 15, degree_id 3, empty degree_cyl, price 128, finalADD absent and
		// eye_status L give 153128.0L; finalADD and eye_status are read with getString directly,
		// so they are appended only when the keys exist.
		String unic = StaticMethod.getNotEmptyKeyValue(json, "stock_id", "") + StaticMethod.getNotEmptyKeyValue(json, "degree_id", "") 
				+ StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", "") + price
				+ (json.has("finalADD") ? json.getString("finalADD") : "") + (json.has("eye_status") ? json.getString("eye_status") : "");
		goodsbean.setUniqueStr(unic);

		// An unset lenscheckshow flag counts as true, so degree_cyl is appended to brand and
		// refractivity unless the setting holds some other value such as false.
		String named = getName("sphsetting", "lenscheckshow");
		if (TextUtils.isEmpty(named) || named.equals("true")){
			goodsbean.setBrand(StaticMethod.getNotEmptyKeyValue(json, "lens_brand", "")
					+ StaticMethod.getNotEmptyKeyValue(json, "lens_refractivity", "")
					+ StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", ""));
		}else{
			goodsbean.setBrand(StaticMethod.getNotEmptyKeyValue(json, "lens_brand", "")
						+ StaticMethod.getNotEmptyKeyValue(json, "lens_refractivity", ""));
		}
		goodsbean.setType(1);
		goodsbean.setMbrand(StaticMethod.getNotEmptyKeyValue(json, "lens_brand", ""));
		goodsbean.setTypeName(ResourcesUtils.getString(R.string._jingPian_));
		// Long.valueOf throws NumberFormatException if degree_id is present but not a whole
		// number, and it is not caught here; the same holds for every Integer.valueOf,
		// Long.valueOf and Double.valueOf in the builders.
		goodsbean.setNumber_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "degree_id", "0")));
		goodsbean.setDegree_id((StaticMethod.getNotEmptyKeyValue(json, "degree_id", "")));
		goodsbean.setStock_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));

		// sanLei is brand;model;refractivity; with a trailing semicolon, the same text
		// getGoodsPingming builds for type 1.
		goodsbean.setSanLei(StaticMethod.getNotEmptyKeyValue(json, "lens_brand", "") 
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "lens_model", "") 
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "lens_refractivity", "") + ";");
		// Counts come from numbers with default 0; the ityd_tuiwei block below may replace a zero
		// count.
		goodsbean.setCounts(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "numbers", "0")));

		// ityd_tuiwei is an optional hyphen-separated triple whose parts feed num, returnedNum and
		// repairedNum in that order; an empty value skips the block.
		if (json.has("ityd_tuiwei") && !json.getString("ityd_tuiwei").equals("")) {
			String recedeStr = json.getString("ityd_tuiwei");
			String[] m = recedeStr.split("-");
			// Example 10-2-1: counts becomes 10 only if numbers gave 0, maxOpNum is 10-2-1 = 7,
			// returnedNum 2, repairedNum 1, num 10. Any other part count, for instance from a
			// negative part that adds an extra hyphen, leaves these fields untouched.
			if (m.length == 3) {
				if (goodsbean.getCounts() == 0) {
					goodsbean.setCounts(Integer.valueOf(m[0]));
				}
				// maxOpNum goes negative if returned plus repaired exceed the first part; nothing
				// clamps it.
				goodsbean.setMaxOpNum((Integer.valueOf(m[0]) - Integer.valueOf(m[1]) - Integer.valueOf(m[2])));
				goodsbean.setReturnedNum(Integer.valueOf(m[1]));
				goodsbean.setRepairedNum(Integer.valueOf(m[2]));
				goodsbean.setNum(Integer.valueOf(m[0]));
			}
		}
		// store_type defaults to 0 when missing; a present but non-integer value makes getInt
		// throw JSONException.
		if(json.has("store_type")){
			goodsbean.setStore_type(json.getInt("store_type"));
		}else{
			goodsbean.setStore_type(0);
		}

		goodsbean.setPinlei(StaticMethod.getNotEmptyKeyValue(json, "lens_model", ""));
		// For lenses series and model both take o1, while pinlei takes lens_model.
		goodsbean.setSeries(StaticMethod.getNotEmptyKeyValue(json, "o1", ""));
		goodsbean.setModel(StaticMethod.getNotEmptyKeyValue(json, "o1", ""));
		goodsbean.setMaterial(StaticMethod.getNotEmptyKeyValue(json, "lens_material", ""));
		goodsbean.setDegree_warning(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_warning", "0")));

		goodsbean.setPrice(price);
		// orderPrice defaults to 0.00 and is parsed apart from price, so a non-numeric value
		// throws NumberFormatException rather than JSONException.
		goodsbean.setOrderPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0.00")));
		// Discount price starts equal to price and reads the bean's price back, so it must follow
		// setPrice.
		goodsbean.setDiscountPrice(goodsbean.getPrice());

		// currentCounts = counts - num: with numbers 12 and triple 10-2-1 it is 2; with numbers 0
		// and the same triple counts becomes 10 and it is 0; without a triple num keeps the new
		// bean's starting value.
		goodsbean.setCurrentCounts(goodsbean.getCounts() - goodsbean.getNum());
		goodsbean.setDiscount(10.0); // 折扣
		// Only the first semicolon-separated path is kept, so a.jpg;b.jpg stores a.jpg.
		if (json.has("stock_imgPath")) {
			if (!json.getString("stock_imgPath").equals("")) {
				String[] arrPath = json.getString("stock_imgPath").split(";");
				// The length check matters for values made only of separators: ;; splits to an
				// empty array and no path is set.
				if (arrPath.length > 0)
					goodsbean.setImagePath(json.getString("stock_imgPath").split(";")[0]);
			}
		} else {
			// An empty string is written only when the key is absent; a present but empty key
			// leaves imagePath at the bean's starting value.
			goodsbean.setImagePath("");
		}
		goodsbean.setDegree_colorNumber(StaticMethod.getNotEmptyKeyValue(json, "colorNumber", ""));
		goodsbean.setDegree_cyl(StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", ""));

		// The derived strings below call the helpers with goodsbean.getType(), so setType must
		// already have run for the right case to be chosen.
		goodsbean.setJson(json);
		goodsbean.setPingming(getGoodsPingming(json, goodsbean.getType()));
		goodsbean.setJobberNamer(getJobberNamer(json, goodsbean.getType()));
		goodsbean.setMstyle(getStyle(json, goodsbean.getType()));
		// Lens trade price comes from degree_wholesalePrice, as for finished glasses and contacts;
		// frames, sunglasses, care and parts read stock_wholesalePrice.
		goodsbean.setTradePrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "degree_wholesalePrice", "0")));
	}

	/**
	 * Builds a semicolon-joined name with a trailing semicolon from type-specific keys; most types
	 * use three parts, finished glasses (4) use five.
	 */
	public static String getGoodsPingming(JSONObject json, int type) throws JSONException {
		String str = "";
		switch (type) {
		case 1:
			str = StaticMethod.getNotEmptyKeyValue(json, "lens_brand", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "lens_model", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "lens_refractivity", "") + ";";
			break;
		case 2:
			str = StaticMethod.getNotEmptyKeyValue(json, "gframe_brand", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "gframe_model", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "gframe_style", "") + ";";
			break;
		case 3:
			str = StaticMethod.getNotEmptyKeyValue(json, "sun_brand", "") 
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "o1", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "sun_style", "") + ";";
			break;
		// Type 4 example: brand P, o1 M, style S, frame type F and colour number C yield
		// P;M;S;F;C;.
		case 4:
			str = StaticMethod.getNotEmptyKeyValue(json, "presbyopic_brand", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "o1", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "presbyopic_style", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "presbyopic_frameType", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "presbyopic_colorNumber", "") + ";";
			break;
		case 5:
			str = StaticMethod.getNotEmptyKeyValue(json, "contact_brand", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "o1", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "contact_packingType", "") + ";";
			break;
		case 6:
			str = StaticMethod.getNotEmptyKeyValue(json, "caresolution_brand", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "o1", "") + 
				";" + StaticMethod.getNotEmptyKeyValue(json, "caresolution_model", "") + ";";
			break;
		case 7:
			str = StaticMethod.getNotEmptyKeyValue(json, "accessory_brand", "") 
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "category", "")
				+ ";" + StaticMethod.getNotEmptyKeyValue(json, "accessory_model", "") + ";";
			break;
		}
		// Types outside 1..7 return an empty string.
		return str;
	}

	/**
	 * Picks one specification string: degree_cyl for types 1 and 5, caresolution_rule for 6,
	 * accessory_size for 7, the first comma part of degree_cyl plus presbyopic_colorNumber for 4,
	 * and colorNumber for 2, 3 and any other type.
	 */
	public static String getJobberNamer(JSONObject json, int type) throws JSONException {
		String str = "";
		if (type == 1 || type == 5) {
			str = StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", "");
		} else if (type == 6) {
			str = StaticMethod.getNotEmptyKeyValue(json, "caresolution_rule", "");
		} else if (type == 7) {
			str = StaticMethod.getNotEmptyKeyValue(json, "accessory_size", "");
		} else if (type == 4) {
			String tmp = StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", "");
			// degree_cyl a,b with colour number C gives aC; an empty degree_cyl splits to one
			// empty element, so the result is just C.
			String[] temp = tmp.split(",");
			str = temp[0] + StaticMethod.getNotEmptyKeyValue(json, "presbyopic_colorNumber", "");
		} else {
			str = StaticMethod.getNotEmptyKeyValue(json, "colorNumber", "");
		}
		return str;
	}

	/**
	 * Fills a frame bean (type 2); stock_id supplies degree_id, number_id and stock_id alike, and
	 * the brand is gframe_brand alone with no settings lookup.
	 */
	private static void createFrameBean(JSONObject json, GoodsBean goodsbean) throws JSONException {

		double price = 0.0;
		if (json.has("price")) {
			if (!json.getString("price").equals("")) {
				price = json.getDouble("price");
			} else if (json.getString("price").equals("")) {
			}
		}
		goodsbean.setDegree_colorNumber(StaticMethod.getNotEmptyKeyValue(json, "colorNumber", ""));

		goodsbean.setUniqueStr(buildUniqueStr(json, price));

		goodsbean.setBrand(StaticMethod.getNotEmptyKeyValue(json, "gframe_brand", ""));
		goodsbean.setType(2);
		goodsbean.setTypeName(ResourcesUtils.getString(R.string._jingJia_));
		goodsbean.setCounts(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "numbers", "0")));

		if (json.has("ityd_tuiwei") && !json.getString("ityd_tuiwei").equals("")) {
			String recedeStr = json.getString("ityd_tuiwei");
			String[] m = recedeStr.split("-");
			if (m.length == 3) {
				if (goodsbean.getCounts() == 0) {
					goodsbean.setCounts(Integer.valueOf(m[0]));
				}
				goodsbean.setMaxOpNum((Integer.valueOf(m[0]) - Integer.valueOf(m[1]) - Integer.valueOf(m[2])));
				goodsbean.setReturnedNum(Integer.valueOf(m[1]));
				goodsbean.setRepairedNum(Integer.valueOf(m[2]));
				goodsbean.setNum(Integer.valueOf(m[0]));
			}
		}
		if(json.has("store_type")){
			goodsbean.setStore_type(json.getInt("store_type"));
		}else{
			goodsbean.setStore_type(0);
		}
		goodsbean.setMbrand(StaticMethod.getNotEmptyKeyValue(json, "gframe_brand", ""));

		goodsbean.setPinlei(StaticMethod.getNotEmptyKeyValue(json, "gframe_model", ""));
		// degree_id keeps the stock_id text with an empty default, while number_id and stock_id
		// parse the same key as Long with default 0.
		goodsbean.setDegree_id((StaticMethod.getNotEmptyKeyValue(json, "stock_id", "")));

		goodsbean.setNumber_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setStock_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0"))); 
		goodsbean.setSeries(StaticMethod.getNotEmptyKeyValue(json, "o1", ""));
		// Model takes gframe_style while pinlei took gframe_model, the same two keys
		// getGoodsPingming places second and third for frames.
		goodsbean.setModel(StaticMethod.getNotEmptyKeyValue(json, "gframe_style", ""));
		goodsbean.setMaterial(StaticMethod.getNotEmptyKeyValue(json, "gframe_material", ""));
		goodsbean.setDegree_warning(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_warning", "0")));

		goodsbean.setPrice(price);
		goodsbean.setOrderPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0.00")));
		goodsbean.setDiscountPrice(goodsbean.getPrice());

		goodsbean.setCurrentCounts(goodsbean.getCounts() - goodsbean.getNum());
		goodsbean.setDiscount(10.0); // 折扣
		if (json.has("stock_imgPath")) {
			if (!json.getString("stock_imgPath").equals("")) {
				String[] arrPath = json.getString("stock_imgPath").split(";");
				if (arrPath.length > 0)
					goodsbean.setImagePath(json.getString("stock_imgPath").split(";")[0]);
			}
		} else {
			goodsbean.setImagePath("");
		}

		goodsbean.setJson(json);
		goodsbean.setPingming(getGoodsPingming(json, goodsbean.getType()));
		goodsbean.setJobberNamer(getJobberNamer(json, goodsbean.getType()));
		goodsbean.setMstyle(getStyle(json, goodsbean.getType()));
		goodsbean.setTradePrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_wholesalePrice", "0")));
	}

	/**
	 * Fills a sunglasses bean (type 3); the brand text is sun_brand followed directly by
	 * colorNumber, so S and C3 give SC3.
	 */
	private static void createSunBean(JSONObject json, GoodsBean goodsbean) throws JSONException {
		double price = 0.0;
		if (json.has("price")) {
			if (!json.getString("price").equals("")) {
				price = json.getDouble("price");
			} else if (json.getString("price").equals("")) {
			}
		}
		goodsbean.setUniqueStr(buildUniqueStr(json, price));
		goodsbean.setBrand(
				StaticMethod.getNotEmptyKeyValue(json, "sun_brand", "") + StaticMethod.getNotEmptyKeyValue(json, "colorNumber", ""));
		goodsbean.setType(3);
		goodsbean.setTypeName(ResourcesUtils.getString(R.string._taiYangYanJing_));
		goodsbean.setCounts(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "numbers", "0")));
		goodsbean.setNumber_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));

		if (json.has("ityd_tuiwei") && !json.getString("ityd_tuiwei").equals("")) {
			String recedeStr = json.getString("ityd_tuiwei");
			String[] m = recedeStr.split("-");
			if (m.length == 3) {
				if (goodsbean.getCounts() == 0) {
					goodsbean.setCounts(Integer.valueOf(m[0]));
				}
				goodsbean.setMaxOpNum((Integer.valueOf(m[0]) - Integer.valueOf(m[1]) - Integer.valueOf(m[2])));
				goodsbean.setReturnedNum(Integer.valueOf(m[1]));
				goodsbean.setRepairedNum(Integer.valueOf(m[2]));
				goodsbean.setNum(Integer.valueOf(m[0]));
			}
		}
		if(json.has("store_type")){
			goodsbean.setStore_type(json.getInt("store_type"));
		}else{
			goodsbean.setStore_type(0);
		}
		goodsbean.setDegree_warning(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_warning", "0")));
		goodsbean.setMbrand(StaticMethod.getNotEmptyKeyValue(json, "sun_brand", ""));
		// degree_id here defaults to 0, where the frame and parts builders use an empty default.
		goodsbean.setDegree_id((StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setNumber_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setStock_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		// Series comes from sun_model and pinlei from o1, the reverse of lenses, where o1 feeds
		// series and lens_model feeds pinlei.
		goodsbean.setSeries(StaticMethod.getNotEmptyKeyValue(json, "sun_model", ""));
		goodsbean.setDegree_colorNumber(StaticMethod.getNotEmptyKeyValue(json, "colorNumber", ""));
		goodsbean.setPinlei(StaticMethod.getNotEmptyKeyValue(json, "o1", ""));
		goodsbean.setModel(StaticMethod.getNotEmptyKeyValue(json, "sun_style", ""));
		goodsbean.setMaterial(StaticMethod.getNotEmptyKeyValue(json, "sun_material", ""));
		goodsbean.setPrice(price);
		goodsbean.setOrderPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0.00")));
		goodsbean.setDiscountPrice(goodsbean.getPrice());

		goodsbean.setCurrentCounts(goodsbean.getCounts() - goodsbean.getNum());
		goodsbean.setDiscount(10.0); // 折扣
		if (json.has("stock_imgPath")) {
			if (!json.getString("stock_imgPath").equals("")) {
				String[] arrPath = json.getString("stock_imgPath").split(";");
				if (arrPath.length > 0)
					goodsbean.setImagePath(json.getString("stock_imgPath").split(";")[0]);
			}
		} else {
			goodsbean.setImagePath("");
		}
		goodsbean.setJson(json);
		goodsbean.setPingming(getGoodsPingming(json, goodsbean.getType()));
		goodsbean.setJobberNamer(getJobberNamer(json, goodsbean.getType()));
		goodsbean.setMstyle(getStyle(json, goodsbean.getType()));
		goodsbean.setTradePrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_wholesalePrice", "0")));

	}

	/**
	 * Fills a finished-glasses bean (type 4); the chengpshow setting decides whether degree_cyl
	 * follows presbyopic_brand in the brand text, an unset value counting as true.
	 */
	private static void createFinishedBean(JSONObject json, GoodsBean goodsbean) throws JSONException {

		double price = 0.0;
		if (json.has("price")) {
			if (!json.getString("price").equals("")) {
				price = json.getDouble("price");
			} else if (json.getString("price").equals("")) {
			}
		}
		// stock_id is read with default 0 and joined with degree_id and price; stock_id 4,
		// degree_id 8 and price 50 give 4850.0.
		String uns = StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0") + StaticMethod.getNotEmptyKeyValue(json, "degree_id", "") + price;
		
		goodsbean.setUniqueStr(uns);
		
		String named = getName("sphsetting", "chengpshow");
		if (TextUtils.isEmpty(named) || named.equals("true")){
			goodsbean.setBrand(StaticMethod.getNotEmptyKeyValue(json, "presbyopic_brand", "")
					+ StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", ""));
		}else{
			goodsbean.setBrand(StaticMethod.getNotEmptyKeyValue(json, "presbyopic_brand", ""));
		}
		
		goodsbean.setType(4);
		goodsbean.setTypeName(ResourcesUtils.getString(R.string._chengPinYanJing_));
		goodsbean.setDegree_warning(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_warning", "0")));
		goodsbean.setCounts(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "numbers", "0")));
		if (json.has("ityd_tuiwei") && !json.getString("ityd_tuiwei").equals("")) {
			String recedeStr = json.getString("ityd_tuiwei");
			String[] m = recedeStr.split("-");
			if (m.length == 3) {
				if (goodsbean.getCounts() == 0) {
					goodsbean.setCounts(Integer.valueOf(m[0]));
				}
				goodsbean.setMaxOpNum((Integer.valueOf(m[0]) - Integer.valueOf(m[1]) - Integer.valueOf(m[2])));
				goodsbean.setReturnedNum(Integer.valueOf(m[1]));
				goodsbean.setRepairedNum(Integer.valueOf(m[2]));
				goodsbean.setNum(Integer.valueOf(m[0]));
			}
		}
		if(json.has("store_type")){
			goodsbean.setStore_type(json.getInt("store_type"));
		}else{
			goodsbean.setStore_type(0);
		}
		goodsbean.setMbrand(StaticMethod.getNotEmptyKeyValue(json, "presbyopic_brand", ""));
		goodsbean.setPinlei(StaticMethod.getNotEmptyKeyValue(json, "o1", ""));
		// degree_id keeps the raw degree_id text and number_id parses the same key, while stock_id
		// parses stock_id.
		goodsbean.setDegree_id((StaticMethod.getNotEmptyKeyValue(json, "degree_id", "")));

		goodsbean.setNumber_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "degree_id", "0")));
		goodsbean.setStock_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setSeries(StaticMethod.getNotEmptyKeyValue(json, "presbyopic_model", ""));
		goodsbean.setModel(StaticMethod.getNotEmptyKeyValue(json, "presbyopic_style", ""));
		// Material is frame material and lens material joined with no separator.
		goodsbean.setMaterial(StaticMethod.getNotEmptyKeyValue(json, "presbyopic_frameMaterial", "")
				+ StaticMethod.getNotEmptyKeyValue(json, "presbyopic_lensMaterial", ""));
		goodsbean.setPrice(price);
		goodsbean.setOrderPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0.00")));
		goodsbean.setDiscountPrice(goodsbean.getPrice());

		goodsbean.setCurrentCounts(goodsbean.getCounts() - goodsbean.getNum());
		goodsbean.setDiscount(10.0); // 折扣
		// Colour number comes from presbyopic_colorNumber, the key getStyle and getJobberNamer
		// also read for this type.
		goodsbean.setDegree_colorNumber(StaticMethod.getNotEmptyKeyValue(json, "presbyopic_colorNumber", ""));
		if (json.has("stock_imgPath")) {
			if (!json.getString("stock_imgPath").equals("")) {
				String[] arrPath = json.getString("stock_imgPath").split(";");
				if (arrPath.length > 0)
					goodsbean.setImagePath(json.getString("stock_imgPath").split(";")[0]);
			}
		} else {
			goodsbean.setImagePath("");
		}
		goodsbean.setDegree_cyl(StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", ""));
		goodsbean.setJson(json);
		goodsbean.setPingming(getGoodsPingming(json, goodsbean.getType()));
		goodsbean.setJobberNamer(getJobberNamer(json, goodsbean.getType()));
		goodsbean.setMstyle(getStyle(json, goodsbean.getType()));
		goodsbean.setTradePrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "degree_wholesalePrice", "0")));

	}

	/**
	 * Fills a contact-lens bean (type 5); the yingxshow setting decides whether degree_cyl follows
	 * brand and water content in the brand text, an unset value counting as true.
	 */
	private static void createContactsBean(JSONObject json, GoodsBean goodsbean) throws JSONException {

		double price = 0.0;
		if (json.has("price")) {
			if (!json.getString("price").equals("")) {
				price = json.getDouble("price");
			} else if (json.getString("price").equals("")) {
			}
		}
		
		// Same composition as for finished glasses, without degree_cyl, finalADD or eye_status:
		// stock_id 15, degree_id 3 and price 20 give 15320.0.
		String uns = StaticMethod.getNotEmptyKeyValue(json, "stock_id", "") + StaticMethod.getNotEmptyKeyValue(json, "degree_id", "") + price;
		goodsbean.setUniqueStr(uns);
		String named = getName("sphsetting", "yingxshow");
		if (TextUtils.isEmpty(named) || named.equals("true")){
			goodsbean.setBrand(StaticMethod.getNotEmptyKeyValue(json, "contact_brand", "") 
					+ StaticMethod.getNotEmptyKeyValue(json, "contact_watercontent", "")
					+ StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", ""));
		}else{
			goodsbean.setBrand(StaticMethod.getNotEmptyKeyValue(json, "contact_brand", "")
					+ StaticMethod.getNotEmptyKeyValue(json, "contact_watercontent", ""));
		}
		goodsbean.setType(5);
		goodsbean.setTypeName(ResourcesUtils.getString(R.string._yinXingYanJing_));
		goodsbean.setCounts(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "numbers", "0")));
		if (json.has("ityd_tuiwei") && !json.getString("ityd_tuiwei").equals("")) {
			String recedeStr = json.getString("ityd_tuiwei");
			String[] m = recedeStr.split("-");
			if (m.length == 3) {
				if (goodsbean.getCounts() == 0) {
					goodsbean.setCounts(Integer.valueOf(m[0]));
				}
				goodsbean.setMaxOpNum((Integer.valueOf(m[0]) - Integer.valueOf(m[1]) - Integer.valueOf(m[2])));
				goodsbean.setReturnedNum(Integer.valueOf(m[1]));
				goodsbean.setRepairedNum(Integer.valueOf(m[2]));
				goodsbean.setNum(Integer.valueOf(m[0]));
			}
		}
		if(json.has("store_type")){
			goodsbean.setStore_type(json.getInt("store_type"));
		}else{
			goodsbean.setStore_type(0);
		}
		goodsbean.setDegree_warning(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_warning", "0")));
		goodsbean.setMbrand(StaticMethod.getNotEmptyKeyValue(json, "contact_brand", ""));
		goodsbean.setPinlei(StaticMethod.getNotEmptyKeyValue(json, "o1", ""));
		goodsbean.setDegree_colorNumber((StaticMethod.getNotEmptyKeyValue(json, "colorNumber", "")));
		// degree_id text defaults to 0, and number_id parses the same key as Long.
		goodsbean.setDegree_id((StaticMethod.getNotEmptyKeyValue(json, "degree_id", "0"))); 
		goodsbean.setNumber_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "degree_id", "0")));
		goodsbean.setStock_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setSeries(StaticMethod.getNotEmptyKeyValue(json, "contact_model", ""));
		// Series and model both take contact_model; pinlei took o1.
		goodsbean.setModel(StaticMethod.getNotEmptyKeyValue(json, "contact_model", ""));
		goodsbean.setMaterial(StaticMethod.getNotEmptyKeyValue(json, "contact_material", ""));
		goodsbean.setPrice(price);
		goodsbean.setOrderPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0.00")));
		goodsbean.setDiscountPrice(goodsbean.getPrice());

		goodsbean.setCurrentCounts(goodsbean.getCounts() - goodsbean.getNum());
		goodsbean.setDiscount(10.0); // 折扣
		if (json.has("stock_imgPath")) {
			if (!json.getString("stock_imgPath").equals("")) {
				String[] arrPath = json.getString("stock_imgPath").split(";");
				if (arrPath.length > 0)
					goodsbean.setImagePath(json.getString("stock_imgPath").split(";")[0]);
			}
		} else {
			goodsbean.setImagePath("");
		}
		goodsbean.setDegree_cyl(StaticMethod.getNotEmptyKeyValue(json, "degree_cyl", ""));
		goodsbean.setJson(json);
		goodsbean.setPingming(getGoodsPingming(json, goodsbean.getType()));
		goodsbean.setJobberNamer(getJobberNamer(json, goodsbean.getType()));
		goodsbean.setMstyle(getStyle(json, goodsbean.getType()));
		goodsbean.setTradePrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "degree_wholesalePrice", "0")));


	}

	/**
	 * Fills a care-solution bean (type 6); it reads no settings and uses stock_id for degree_id,
	 * number_id and stock_id.
	 */
	private static void createCareBean(JSONObject json, GoodsBean goodsbean) throws JSONException {

		double price = 0.0;
		if (json.has("price")) {
			if (!json.getString("price").equals("")) {
				price = json.getDouble("price");
			} else if (json.getString("price").equals("")) {
			}
		}
		// Brand is set first because the unique string below reads it back through getBrand.
		goodsbean.setBrand(StaticMethod.getNotEmptyKeyValue(json, "caresolution_brand", ""));
		
		
		// The order is brand, model_code, price, stock_id: brand B, model_code M1, price 30 and
		// stock_id 9 give BM130.09.
		goodsbean.setUniqueStr(goodsbean.getBrand() + StaticMethod.getNotEmptyKeyValue(json, "model_code", "") + price + StaticMethod.getNotEmptyKeyValue(json, "stock_id", ""));
		goodsbean.setDegree_warning(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_warning", "0")));

		goodsbean.setType(6);
		goodsbean.setTypeName(ResourcesUtils.getString(R.string._huLiYe_));

		goodsbean.setCounts(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "numbers", "0")));

		if (json.has("ityd_tuiwei") && !json.getString("ityd_tuiwei").equals("")) {
			String recedeStr = json.getString("ityd_tuiwei");
			String[] m = recedeStr.split("-");
			if (m.length == 3) {
				if (goodsbean.getCounts() == 0) {
					goodsbean.setCounts(Integer.valueOf(m[0]));
				}
				goodsbean.setMaxOpNum((Integer.valueOf(m[0]) - Integer.valueOf(m[1]) - Integer.valueOf(m[2])));
				goodsbean.setReturnedNum(Integer.valueOf(m[1]));
				goodsbean.setRepairedNum(Integer.valueOf(m[2]));
				goodsbean.setNum(Integer.valueOf(m[0]));
			}
		}
		if(json.has("store_type")){
			goodsbean.setStore_type(json.getInt("store_type"));
		}else{
			goodsbean.setStore_type(0);
		}
		goodsbean.setMbrand(StaticMethod.getNotEmptyKeyValue(json, "caresolution_brand", ""));
		goodsbean.setPinlei(StaticMethod.getNotEmptyKeyValue(json, "o1", ""));
		goodsbean.setDegree_id((StaticMethod.getNotEmptyKeyValue(json, "stock_id", "")));
		goodsbean.setNumber_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setStock_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setDegree_colorNumber(StaticMethod.getNotEmptyKeyValue(json, "colorNumber", ""));
		// Series holds caresolution_function; model holds caresolution_model, which getStyle and
		// getGoodsPingming also read for this type.
		goodsbean.setSeries(StaticMethod.getNotEmptyKeyValue(json, "caresolution_function", ""));
		goodsbean.setModel(StaticMethod.getNotEmptyKeyValue(json, "caresolution_model", ""));
		goodsbean.setMaterial(StaticMethod.getNotEmptyKeyValue(json, "caresolution_material", ""));

		goodsbean.setPrice(price);
		goodsbean.setOrderPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0.00")));
		goodsbean.setDiscountPrice(goodsbean.getPrice());

		goodsbean.setCurrentCounts(goodsbean.getCounts() - goodsbean.getNum());
		goodsbean.setDiscount(10.0); // 折扣
		if (json.has("stock_imgPath")) {
			if (!json.getString("stock_imgPath").equals("")) {
				String[] arrPath = json.getString("stock_imgPath").split(";");
				if (arrPath.length > 0)
					goodsbean.setImagePath(json.getString("stock_imgPath").split(";")[0]);
			}
		} else {
			goodsbean.setImagePath("");
		}

		goodsbean.setJson(json);
		goodsbean.setPingming(getGoodsPingming(json, goodsbean.getType()));
		goodsbean.setJobberNamer(getJobberNamer(json, goodsbean.getType()));
		goodsbean.setMstyle(getStyle(json, goodsbean.getType()));
		goodsbean.setTradePrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_wholesalePrice", "0")));
	}



	/**
	 * Fills a parts bean (type 7); brand text is accessory_brand followed by accessory_function,
	 * and pinlei comes from category, the same key getGoodsPingming places second.
	 */
	private static void createPartsBean(JSONObject json, GoodsBean goodsbean) throws JSONException {

		double price = 0.0;
		if (json.has("price")) {
			if (!json.getString("price").equals("")) {
				price = json.getDouble("price");
			} else if (json.getString("price").equals("")) {
			}
		}
		goodsbean.setUniqueStr(buildUniqueStr(json, price));


		goodsbean.setBrand( StaticMethod.getNotEmptyKeyValue(json, "accessory_brand", "") 
				+ StaticMethod.getNotEmptyKeyValue(json, "accessory_function", ""));

		goodsbean.setType(7);
		goodsbean.setTypeName(ResourcesUtils.getString(R.string._peiJian_));

		goodsbean.setCounts(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "numbers", "0")));

		if (json.has("ityd_tuiwei") && !json.getString("ityd_tuiwei").equals("")) {
			String recedeStr = json.getString("ityd_tuiwei");
			String[] m = recedeStr.split("-");
			if (m.length == 3) {
				if (goodsbean.getCounts() == 0) {
					goodsbean.setCounts(Integer.valueOf(m[0]));
				}
				goodsbean.setMaxOpNum((Integer.valueOf(m[0]) - Integer.valueOf(m[1]) - Integer.valueOf(m[2])));
				goodsbean.setReturnedNum(Integer.valueOf(m[1]));
				goodsbean.setRepairedNum(Integer.valueOf(m[2]));
				goodsbean.setNum(Integer.valueOf(m[0]));
			}
		}
		if(json.has("store_type")){
			goodsbean.setStore_type(json.getInt("store_type"));
		}else{
			goodsbean.setStore_type(0);
		}
		goodsbean.setDegree_warning(Integer.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_warning", "0")));
		goodsbean.setMbrand(StaticMethod.getNotEmptyKeyValue(json, "accessory_brand", ""));

		goodsbean.setPinlei(StaticMethod.getNotEmptyKeyValue(json, "category", ""));
		goodsbean.setDegree_id((StaticMethod.getNotEmptyKeyValue(json, "stock_id", "")));

		goodsbean.setNumber_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setStock_id(Long.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_id", "0")));
		goodsbean.setSeries(StaticMethod.getNotEmptyKeyValue(json, "accessory_function", ""));
		goodsbean.setModel(StaticMethod.getNotEmptyKeyValue(json, "accessory_model", ""));
		goodsbean.setMaterial(StaticMethod.getNotEmptyKeyValue(json, "accessory_material", ""));
		goodsbean.setDegree_colorNumber(StaticMethod.getNotEmptyKeyValue(json, "colorNumber", ""));

		goodsbean.setPrice(price);
		goodsbean.setOrderPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "orderPrice", "0.00")));
		goodsbean.setDiscountPrice(goodsbean.getPrice());

		goodsbean.setCurrentCounts(goodsbean.getCounts() - goodsbean.getNum());
		goodsbean.setDiscount(10.0); // 折扣
		if (json.has("stock_imgPath")) {
			if (!json.getString("stock_imgPath").equals("")) {
				String[] arrPath = json.getString("stock_imgPath").split(";");
				if (arrPath.length > 0)
					goodsbean.setImagePath(json.getString("stock_imgPath").split(";")[0]);
			}
		} else {
			goodsbean.setImagePath("");
		}

		goodsbean.setJson(json);
		goodsbean.setPingming(getGoodsPingming(json, goodsbean.getType()));
		goodsbean.setJobberNamer(getJobberNamer(json, goodsbean.getType()));
		goodsbean.setMstyle(getStyle(json, goodsbean.getType()));
		goodsbean.setTradePrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(json, "stock_wholesalePrice", "0")));

	}

	/**
	 * Returns the brand value for the type, using a fixed non-empty placeholder as default where
	 * the builders use an empty string; types outside 1..7 return an empty string.
	 */
	public static String getMBrand(JSONObject json, int type) throws JSONException {
		String str = "";
		switch (type) {
		case 1:
			str = StaticMethod.getNotEmptyKeyValue(json, "lens_brand", "无");
			break;
		case 2:
			str = StaticMethod.getNotEmptyKeyValue(json, "gframe_brand", "无");
			break;
		case 3:
			str = StaticMethod.getNotEmptyKeyValue(json, "sun_brand", "无");
			break;
		case 4:
			str = StaticMethod.getNotEmptyKeyValue(json, "presbyopic_brand", "无");
			break;
		case 5:
			str = StaticMethod.getNotEmptyKeyValue(json, "contact_brand", "无");
			break;
		case 6:
			str = StaticMethod.getNotEmptyKeyValue(json, "caresolution_brand", "无");
			break;
		case 7:
			str = StaticMethod.getNotEmptyKeyValue(json, "accessory_brand", "无");
			break;
		}
		return str;
	}

	/**
	 * Returns the value the builders store as mstyle; for type 4 it reads presbyopic_colorNumber
	 * and for type 5 contact_packingType, and types outside 1..7 return an empty string.
	 */
	public static String getStyle(JSONObject json, int type) throws JSONException {
		String str = "";
		switch (type) {
		case 1:
			str = StaticMethod.getNotEmptyKeyValue(json, "lens_refractivity", "");
			break;
		case 2:
			str = StaticMethod.getNotEmptyKeyValue(json, "gframe_style", "");
			break;
		case 3:
			str = StaticMethod.getNotEmptyKeyValue(json, "sun_style", "");
			break;
		case 4:
			str = StaticMethod.getNotEmptyKeyValue(json, "presbyopic_colorNumber", "");
			break;
		case 5:
			str = StaticMethod.getNotEmptyKeyValue(json, "contact_packingType", "");
			break;
		case 6:
			str = StaticMethod.getNotEmptyKeyValue(json, "caresolution_model", "");
			break;
		case 7:
			str = StaticMethod.getNotEmptyKeyValue(json, "accessory_model", "");
			break;
		}
		return str;
	}

	// Keys per goods type (index = type - 1)
	public static String[] brand = new String[] { "lens_brand", "gframe_brand", "sun_brand", "presbyopic_brand",
			"contact_brand", "caresolution_brand", "accessory_brand" };
	/**
	 * model and styleRec line up with brand by index, entry type - 1 holding the key for that
	 * type, so index 2 of model is o1 for sunglasses.
	 */
	public static String[] model = new String[] { "lens_model", "gframe_model", "o1", "o1", "o1", "o1", "category" };
	/**
	 * For type 4 this array gives presbyopic_style and for type 5 contact_model, keys other than
	 * the ones getStyle reads for those types.
	 */
	public static String[] styleRec = new String[] { "lens_refractivity", "gframe_style", "sun_style",
			"presbyopic_style", "contact_model", "caresolution_model", "accessory_model" };

	/**
	 * Joins the brand, model and styleRec values chosen by type - 1 with semicolons and no
	 * trailing one; type 3 with sun_brand S, o1 M and sun_style T gives S;M;T. A type outside 1..7
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getStockMsg(JSONObject json, int type) {
		return StaticMethod.getNotEmptyKeyValue(json, brand[type - 1], "")+";"
				+StaticMethod.getNotEmptyKeyValue(json, model[type - 1], "")+";"
				+StaticMethod.getNotEmptyKeyValue(json, styleRec[type - 1], "");
	}

	/**
	 * Stores a unique string under UniqueStr in the given JSON object, changing it in place;
	 * nothing is returned, and a type outside 1..7 leaves the object unchanged after the price
	 * parse.
	 */
	public static void SetUniqueStr(JSONObject json, int type) throws JSONException {

		double price = 0.0;
		if (json.has("price")) {
			if (!json.getString("price").equals("")) {
				price = json.getDouble("price");
			} else if (json.getString("price").equals("")) {
			}
		}
		// Types 1, 4 and 5 use stock_id + degree_id + price, each read with an empty default; for
		// type 1 this leaves out the degree_cyl, finalADD and eye_status parts that createLensBean
		// puts into the bean's own string.
		switch (type) {
		case 1:
			String uns = StaticMethod.getNotEmptyKeyValue(json, "stock_id", "") + StaticMethod.getNotEmptyKeyValue(json, "degree_id", "") + price;
			json.put("UniqueStr", uns);
			break;
		// Types 2, 3 and 7 go through buildUniqueStr with the same price, giving the string
		// createFrameBean, createSunBean and createPartsBean store in their beans.
		case 2:
			json.put("UniqueStr", buildUniqueStr(json, price));
			break;
		case 3:
			json.put("UniqueStr", buildUniqueStr(json, price));
			break;
		case 4:
			String uns3 = StaticMethod.getNotEmptyKeyValue(json, "stock_id", "")
					+ StaticMethod.getNotEmptyKeyValue(json, "degree_id", "") + price;
			json.put("UniqueStr", uns3);
			break;
		case 5:
			String uns4 = StaticMethod.getNotEmptyKeyValue(json, "stock_id", "") + StaticMethod.getNotEmptyKeyValue(json, "degree_id", "") + price;
			json.put("UniqueStr", uns4);
			break;
		// Type 6 joins caresolution_brand, model_code and price with no stock_id part: brand B,
		// model_code M1 and price 30 give BM130.0.
		case 6:
			String uns5 = StaticMethod.getNotEmptyKeyValue(json, "caresolution_brand", "") 
					+ StaticMethod.getNotEmptyKeyValue(json, "model_code", "") + price;
			json.put("UniqueStr", uns5);
			break;
		case 7:
			String us = buildUniqueStr(json, price);
			json.put("UniqueStr", us);
			break;

		}
	}
}
