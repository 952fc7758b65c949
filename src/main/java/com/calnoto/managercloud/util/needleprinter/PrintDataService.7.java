package com.calnoto.managercloud.util.needleprinter;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printtest.Command;
import com.dorvinix.printtest.PrinterManager;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds byte streams for a needle printer. Each page is a box-drawn table with at most ten item
 * rows, followed by totals, staff names and store details.
 */
public class PrintDataService {
	/**
	 * Appends one page to source and returns the grown array. Rows are taken from jsonObject2
	 * starting at index 10 * cutPageNo. The incoming values of bh, vis, deng and dt are
	 * overwritten before use, so callers cannot set them.
	 */
	private static byte[] cutPageOrder3(byte[] source, String alljson, Bitmap keyTagBitmap,
			List<JSONObject> jsonObject2, int cutPageNo, int pageCnt, VAR.PrinterType printerType, String json_disct, String logguo_Number, String bh,
			String vis, int num, String deng, String vid, String dt)
			throws JSONException {
		final int TABLE_WIDTH = 53 * 2;
		String json = alljson.toString();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject jsomFa = jsonObject.getJSONObject("ivtfather");

		source = ByteArrayUtils.twoToOne(source, Command.a35);
		source = ByteArrayUtils
				.twoToOne(source, Command.a14);
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(
				"\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510", TABLE_WIDTH)
				.replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		String daLei = ResourcesUtils
				.getString(R.string.daLei);
		String pinM = ResourcesUtils
				.getString(R.string.pinMing);
		String shuliang= ResourcesUtils
				.getString(R.string.shuLiang);
		String danjia=ResourcesUtils.getString(R.string.danJia);
		String zhKou=ResourcesUtils.getString(R.string.zheKou);
		String zongji=ResourcesUtils.getString(R.string.zongJi);
		// 库存打印表单头
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(daLei,21).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(pinM,42).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(shuliang,10).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(danjia,10).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(zhKou,10).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(zongji,10).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(" \u2502"));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		source = ByteArrayUtils.twoToOne(
				source,
				ByteArrayUtils.stringToByte(getKey1String("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", TABLE_WIDTH)
						.replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		int j = 0;
		int k = j;
		int m = k;
		int n = m;
		// The upper bound is clamped to the list size, so with 23 rows, page index 2 prints
		// indexes 20 to 22 only.
		if ((cutPageNo + 1) * 10 >= jsonObject2.size()) {
			m = jsonObject2.size();
		} else {
			m = 10 * (cutPageNo + 1);
		}
		double sum =0;
		DecimalFormat df =   new DecimalFormat("#0.00");
		for (k = 10 * cutPageNo; k < m; k++) {
			JSONObject jsonObject_son1 = jsonObject2.get(k);
			// 明细集合
			if (jsonObject_son1.has("goodsCounts")) {
				n++;
				String goodsType = jsonObject_son1.getInt("goodsType")+"";
				jsonObject_son1.getString("goods_pinming").split(";");
				String arrStr = jsonObject_son1.getString("goods_pinming");
				int count = jsonObject_son1.getInt("goodsCounts");
				String discont="";
				BigDecimal totalgg = null;
				// singlediscount is on a scale of ten, where "10" or an empty string means no
				// discount.
				if(!TextUtils.isEmpty(jsonObject_son1.getString("singlediscount"))&&!jsonObject_son1.getString("singlediscount").equals("10")){
					// The printed rate is the amount taken off, not the amount kept: a discount of
					// 8 prints (10 - 8) * 10 = "20%".
					String discaaa=10-jsonObject_son1.getInt("singlediscount")+"";
					BigDecimal bigDecimal1  =new BigDecimal(discaaa);
					BigDecimal bigDecimal2  = new BigDecimal(10+"");
					BigDecimal discount2  =                                                                    bigDecimal1.multiply(bigDecimal2);
					discont=discount2.toString()+"%";
					BigDecimal prideNum  = new BigDecimal(count);
					BigDecimal danjg  = new BigDecimal(jsonObject_son1.getString("goods_danjia"));
					BigDecimal total  = prideNum.multiply(danjg);
					// The line total keeps singlediscount tenths of the full price: 3 x 12.50 with
					// a discount of 8 gives 3 x 12.50 x 0.8 = 30.00.
					BigDecimal danzhk  = new BigDecimal(0.1*jsonObject_son1.getInt("singlediscount")+"");
					BigDecimal dj = total.multiply(danzhk);
					totalgg=dj;
				}else{
					BigDecimal prideNum  = new BigDecimal(count);
					BigDecimal danjg  = new BigDecimal(jsonObject_son1.getString("goods_danjia"));
					BigDecimal total  = prideNum.multiply(danjg);
					totalgg=total;
					// Every "@" is turned into a space below, so undiscounted rows show an empty
					// discount cell.
					discont="@";
				}
				sum=new BigDecimal(String.valueOf(sum)).add(totalgg).doubleValue();
				source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
				// goodsType is 1-based. A value of 0, or one past the array end, throws
				// ArrayIndexOutOfBoundsException, which is not a JSONException.
				source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getStringArray(R.array.stockinactivity)[(Integer.parseInt(goodsType)-1)],21).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(arrStr,42).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												(String.valueOf(count)),10).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
						ByteArrayUtils
								.stringToByte(getKey1String(
										df.format(new BigDecimal(jsonObject_son1.getString("goods_danjia")).doubleValue()),11).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(discont,10).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												"" + df.format(totalgg.doubleValue()),10).replaceAll("@", " ")));
				source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
				source = ByteArrayUtils.twoToOne(source, Command.a12);
			}
		}
		// A page holds at most ten rows, so n never exceeds 10 and ten blank rows follow the item
		// rows on every page.
		if (n <= 10) {
			for (int i = 0; i < 10; i++) {
				source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
				source=ByteArrayUtils.twoToOne(source,
						ByteArrayUtils
								.stringToByte(getKey1String(
										" ",21).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												("")
												,42).replaceAll(
												"@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												(String.valueOf(" ")),10).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(
												 (" "),11)
												.replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(" ",10).replaceAll("@", " ")));
				source = ByteArrayUtils
						.twoToOne(
								source,
								ByteArrayUtils
										.stringToByte(getKey1String(" ",10)
												.replaceAll("@", " ")));
				source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
				source = ByteArrayUtils.twoToOne(source, Command.a12);
			}

		}
		source = ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(
				"\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524", TABLE_WIDTH)
				.replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		jsomFa.getString("ity_source");
		bh=jsomFa.getString("ity_logNumber");
		StringBuilder stringBuilder=new StringBuilder();
		stringBuilder.append(new BigDecimal(jsomFa.getString("wholediscount")).multiply(new BigDecimal(10+"")).toString()).append("%");
		jsomFa.getInt("wholediscount");
		// The total is ity_logNumber plus the store tax point as a percentage: 100 with a tax
		// point of 6 gives 100 + 6.00 = 106.00. String.valueOf passes 0.06 to BigDecimal rather
		// than its binary expansion.
		double pmzd =	Application.getStore().getStore_taxpoint()*0.01;
		BigDecimal b  = new BigDecimal(String.valueOf(pmzd));
		// ity_logNumber must be a decimal number string, or BigDecimal throws
		// NumberFormatException.
		BigDecimal v2ls  = new BigDecimal(bh);
		BigDecimal v2Lszjs  = b.multiply(v2ls);
		String bdh=v2Lszjs.toString();
		BigDecimal v2ll  = new BigDecimal(bdh);
		BigDecimal jjj  = new BigDecimal(bh);
		String shifu=v2ll.add(jjj).toString();
		String weishou=jsomFa.getString("ity_unpaidPrice");
		String shishou;
		// A non-empty gframe_price takes precedence over ity_paidPrice as the amount received.
		if(jsomFa.has("gframe_price")&&!TextUtils.isEmpty(jsomFa.getString("gframe_price"))){
			shishou=jsomFa.getString("gframe_price");
		}else{
			shishou=jsomFa.getString("ity_paidPrice");
		}
		if(jsomFa.has("ity_operatPersonId"))
			ShopDate.getUsernameById(jsomFa.getInt("ity_operatPersonId"));
		String zhi="";
		// ity_operatTime3 is an index into R.array.ity_operatTime3 and is only read when it is not
		// empty.
		if(!TextUtils.isEmpty(jsomFa.getString("ity_operatTime3")))
			zhi=ResourcesUtils.getString(R.string.zhiFuFangShi_colon)+ResourcesUtils
					.getStringArray(R.array.ity_operatTime3)[jsomFa.getInt("ity_operatTime3")];
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.zongJi_colon)+shifu,21)
								.replaceAll("@", " ")));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.shiShouJia_colon)+shishou,21).replaceAll(
								"@", " ")));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.weiShouJinE_colon)+weishou,21).replaceAll(
								"@", " ")));
		// The status shows fully paid only when the unpaid amount parses to exactly zero; weishou
		// must be numeric or Double.valueOf throws.
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.zhuangTai)+": "+(Double.valueOf(weishou)==0?ResourcesUtils.getString(R.string.yiFuQing):ResourcesUtils.getString(R.string.weiFuQing)),21).replaceAll(
								"@", " ")));
		source = ByteArrayUtils
				.twoToOne(
						source,
						ByteArrayUtils.stringToByte(getKey1String(zhi,21).replaceAll(
								"@", " ")));
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2502"));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518"));
		source=ByteArrayUtils.twoToOne(source, Command.a12);
		String shName="";
		if(jsomFa.has("ity_spuid"))
			shName=ShopDate.getUsernameById(jsomFa.getInt("ity_spuid"));
		String shName2="";
		if(jsomFa.has("ity_sjuid"))
			shName2=ShopDate.getUsernameById(jsomFa.getInt("ity_sjuid"));
		String shName3="";
		if(jsomFa.has("ity_operatPersonId"))
			shName3=ShopDate.getUsernameById(jsomFa.getInt("ity_operatPersonId"));
		// ity_date is read as epoch milliseconds for DateUtil.sdf3.
		deng=ResourcesUtils.getString(R.string.xiaoShouRiQi_colon)+ DateUtil.sdf3.format(jsomFa.getLong("ity_date"));
		source = ByteArrayUtils.twoToOne(source,ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.xiaoShouYuan_colon)+shName,21).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source,ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.yanGuangShi)+":"+shName2,21).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source,ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.shouYinYuan_colon)+shName3,21).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source,ByteArrayUtils.stringToByte(getKey1String(deng,42).replaceAll("@", " ")));
		source = ByteArrayUtils.twoToOne(source, Command.a12);
		dt=ResourcesUtils.getString(R.string.dianMing)+":"+Application.getStore().getStore_name();
		vis=ResourcesUtils.getString(R.string.dianHua_colon)+Application.getStore().getStore_phone();
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(dt,53).replaceAll("@", " ")));
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(vis,53).replaceAll("@", " ")));
		source=ByteArrayUtils.twoToOne(source, Command.a12);
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(ResourcesUtils.getString(R.string.diZhi_colon)+Application.getStore().getStore_address(),TABLE_WIDTH).replaceAll("@", " ")));
		source=ByteArrayUtils.twoToOne(source, Command.a12);
		// A null store print text is replaced with an empty line.
		source=ByteArrayUtils.twoToOne(source, ByteArrayUtils.stringToByte(getKey1String(Application.getStore().getStore_print()!=null?Application.getStore().getStore_print():"",TABLE_WIDTH).replaceAll("@", " ")));
		source=ByteArrayUtils.twoToOne(source, Command.a12);

		source = ByteArrayUtils.twoToOne(source, Command.b13);
		return source;
	}
	/**
	 * Builds the whole print job for an order, ten item rows per page. Because the JSONException
	 * is only logged, bad JSON yields null or the stream built so far.
	 */
	public static byte[] getRequisitionOutOrder(String json, Bitmap keyTagBitmap, Context context) {
		byte[] source = null;

		try {

			JSONObject allJsonObject = new JSONObject(json.toString());

			JSONObject jsomFa = allJsonObject.getJSONObject("ivtfather");
			JSONArray jsomSon = allJsonObject.getJSONArray("detail");
			List<JSONObject> groupJsonObject = new ArrayList<>();
			// Detail rows are grouped by ity_rackingNumber. Each group keeps its rows under a key
			// equal to its own ity_rackingNumber, and the groups are flattened in group order.
			groupJsonObject.addAll(ChaiFenx.groupByFileds(jsomSon, "ity_rackingNumber", ",", ""));
			List<JSONObject> jsonObject2 = new ArrayList<JSONObject>();
			int pageCnt = 0;

			for (int shuzi = 0; shuzi < groupJsonObject.size(); shuzi++) {

				String aa = groupJsonObject.get(shuzi).getString("ity_rackingNumber");
				JSONArray jsonArray = groupJsonObject.get(shuzi).getJSONArray(aa);
				pageCnt = pageCnt+jsonArray.length();
				for (int i = 0; i < jsonArray.length(); ++i) {
					jsonObject2.add(jsonArray.getJSONObject(i));

				}
			}
			// at least one page is printed
			int page = 1;
			// page = ceil(pageCnt / 10): 20 rows give 2 pages, 23 give 3, and 0 to 9 give 1.
			if (pageCnt / 10 > 0) {
				if (pageCnt % 10 == 0) {
					page = pageCnt / 10;
				} else {
					page = pageCnt / 10 + 1;
				}
			}
			VAR.PrinterType printerType = PrinterManager.getInstance().getPrinterType();
			System.out.println("-------------类型：" + printerType);


			Locale.getDefault().getDisplayName();
			source = ByteArrayUtils.twoToOne(source, Command.a17);
			source = ByteArrayUtils.twoToOne(source,	Command.yc1);
			int type=jsomFa.optInt("ity_type",0);
			// Only ity_type 5 and 14 emit pages; for any other type, or when ity_type is missing
			// (default 0), only the two leading commands are returned.
			for (int i = 0; i < page; i++) {
				// 根据需求去打印
                if(type==5||type==14)
					source = cutPageOrder2(source, json, keyTagBitmap, jsonObject2, i, page, printerType);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return source;
	}
}
