/*
 * Selects label templates for goods and sends the rendered labels to one of two USB label
 * printers. The constructor reads the dayinMode preference once and keeps either the NewPrintUtils
 * or the TSCPrintUtils instance from Application. print checks the inputs, and sousuomuban then
 * queries template rows asynchronously and keeps one row per sousuodatas entry. setData turns each
 * goods unit into a cell list through zidingyimuban2, and send passes the whole batch to the
 * chosen printer with the stored callback. printCommonLabel follows the same query, size and send
 * steps for a single QR-plus-text label, and buildCompositeCode rebuilds the QR code string that
 * setData builds.
 */
package com.calnoto.managercloud.util.printutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.bean.PrintPaperSizeSetting;
import com.calnoto.managercloud.bean.ViewBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintModel {

	/**
	 * Goods to print; setData pairs element i with element i of jsdata, so jsdata must be at least
	 * as long as this list.
	 */
	List<GoodsBean> data;
	List<JSONObject> jsdata;
	private String brand;
	/**
	 * Entries in the form "type--brand": the part before "--" is compared with appprinter_type
	 * plus one, and the part after is used as the brand key. The default is empty, so without
	 * setSousuodatas no template matches and printing fails.
	 */
	private List<String> sousuodatas = new ArrayList<>();
	/**
	 * Only the utility that matches dayinMode is assigned; the other stays null for the life of
	 * this instance.
	 */
	private TSCPrintUtils tscprintutils;
	private NewPrintUtils printutils;
	/**
	 * Set by print and printCommonLabel and read later inside the asynchronous callbacks, so a
	 * second call before the first request returns replaces the callback that the first request
	 * reports to.
	 */
	private PrintCallBack printcallback;
	private int dayinMode;//打印模式 0:NewPrintUtils 1:TSC
	/**
	 * When non-empty, this "WxH" string replaces the size read from PrintPaperSizeSetting during
	 * template matching.
	 */
	private String paperSize;//纸张规格大小

	/**
	 * The mode is read only here. A later change to the preference does not affect this instance,
	 * while checkPrinterConnected reads it again on every call.
	 */
	public PrintModel(Context context, List<GoodsBean> data, List<JSONObject> jsdata) {
		if (getName("dayinMode", "TSC").equals("true")) {
			dayinMode = 1;
		} else {
			dayinMode = 0;
		}
		if (dayinMode == 0) {
			printutils = Application.printUtils;
		} else if (dayinMode == 1) {
			tscprintutils = Application.tscprintutil;
		}
		this.data = data;
		this.jsdata = jsdata;
	}

	/**
	 * Same mode and printer choice as the other constructor; paperSize additionally forces the
	 * label size used to match templates.
	 */
	public PrintModel(Context context, List<GoodsBean> data, List<JSONObject> jsdata,String paperSize) {
		if (getName("dayinMode", "TSC").equals("true")) {
			dayinMode = 1;
		} else {
			dayinMode = 0;
		}
		if (dayinMode == 0) {
			printutils = Application.printUtils;
		} else if (dayinMode == 1) {
			tscprintutils = Application.tscprintutil;
		}
		this.data = data;
		this.jsdata = jsdata;
		this.paperSize = paperSize; //纸张类型
	}
	public void setSousuodatas(List<String> sousuodatas) {
		this.sousuodatas = sousuodatas;
	}
	/**
	 * Joins the brand parts of sousuodatas as SQL string literals. For example, "1--A" and "2--B"
	 * give "'A','B'". An empty list gives "", and an entry without "--" throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String buildQuotedBrandList(){
		StringBuffer stringBuffer=new StringBuffer();
		for (int i = 0; i < sousuodatas.size(); i++) {
			if (i == sousuodatas.size() - 1) {
				stringBuffer.append( "'" + sousuodatas.get(i).split("--")[1] + "'");
			} else {
				stringBuffer.append( "'" + sousuodatas.get(i).split("--")[1] + "',");
			}
		};
		return  stringBuffer.toString();

	}
	//检测打印机是否连接
	public boolean checkPrinterConnected(boolean checked) {
		if(getName("dayinMode", "TSC").equals("true")) {
			if(Application.tscprintutil == null || !Application.tscprintutil.tscusbActivity.ISTSC) {
				if(checked){
					toast("未连接USB打印机");
				}
				return false;
			}
		}else {
			if(Application.printUtils == null || !Application.printUtils.getisConnection()) {
				if(checked){
					toast("未连接USB打印机");
				}
				return false;
			}
		}
		return true;
	}

	public void print(PrintCallBack printcallback) {
		this.printcallback = printcallback;
		// Both lists must be non-null and non-empty; otherwise the callback fails immediately and
		// no request is sent.
		if (data != null && jsdata != null && data.size() > 0 && jsdata.size() > 0) {

			// Snapshot of the goods as JSON; setData parses it again into fresh GoodsBean copies
			// before attaching their JSON.
			String sendstr = JSON.toJSONString(data);
			if (dayinMode == 0) {
				if (printutils == null) {
					toast(ResourcesUtils.getString(R.string.qingSheZhiDaYinJiCanShu));
					printcallback.printFail();
					return;
				} else {
					// Uses the type of the first item for the whole batch, shifted to zero-based;
					// for example, type 1 becomes 0.
					NewPrintUtils.types = data.get(0).getType() - 1;
				}
			} else if (dayinMode == 1) {
				if (tscprintutils == null) {
					toast(ResourcesUtils.getString(R.string.qingSheZhiDaYinJiCanShu));
					printcallback.printFail();
					return;
				}
			}
			// List.toString joins the JSON text of each element as "[{...}, {...}]", which setData
			// can parse back as a JSONArray.
			sousuomuban(sendstr, jsdata.toString());
		} else {
			toast(ResourcesUtils.getString(R.string.feiFaShuJv_));
			printcallback.printFail();
		}

	}

	/**
	 * 模版
	 */
	private void sousuomuban(final String sendstr, final String jsondata) {
		// Builds the template query, posts it, and in onSuccess keeps at most one template row per
		// sousuodatas entry before moving on to setData.
		JSONObject jo = new JSONObject();
		try {
			Locale l = AppUtils.getContext().getResources().getConfiguration().locale;
			// 中国
			int printTypes=0;
			// printTypes is 0 for a locale that starts with zh_CN, 1 for one that starts with en,
			// and 0 for any other locale; for example, "en_US" gives 1 and "fr_FR" gives 0.
			if (!l.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
				if (l.toString().startsWith(Locale.ENGLISH.toString())) {
					printTypes=1;
				}
			}
			// Rows must match the printer mode, status 0, model 1 and the language. They must
			// either belong to this store and user with a listed brand, or be shared rows with
			// store_id 0.
			jo.put("whereString", "where  appprinter_rule='"+dayinMode+"' and   appprinter_status=0  and" +
					" ( ( appprinter_brand in ("+buildQuotedBrandList()+") and  store_id ="+Application.getStoreId()+"" +
					" and user_id="+Application.getStore().getRegister_userid()+" ) or store_id=0   ) and appprinter_model=1 and print_types = "+printTypes);
			jo.put("orderby", "appprinter_id desc");
			jo.put("tb_name", "AppPrinter");
			jo.put("code", "A6");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		final PrintPaperSizeSetting printPaperSizeSetting = Application.getPaperSizeSetting();
		DWNet dwNet = new DWNet();
		dwNet.loadNetPostUS("http://api.example/android/api.do?", new IModel.AsyncCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jso = new JSONObject(t.toString());
					// A msg of 50 characters or more is handled as a network error.
					if (jso.getString("msg").length() < 50) {
						//旋转
						String isRotation =(String) SharePFUtils.get(AppUtils.getContext(),"isRotation","no");
						if (jso.getString("code").equals("200")) {
							JSONArray ja = jso.getJSONArray("data");
							JSONArray mubanarry = new JSONArray();
							String settingstring;
							String showAs2 = "";
							Class<? extends PrintPaperSizeSetting> aClass = printPaperSizeSetting.getClass();
							// The getter name comes from ShopDate.getSettingst_o() at the first
							// item's type minus one. A missing name throws NoSuchMethodException,
							// which the catch below turns into printFail.
							Method settingny = aClass.getDeclaredMethod(ShopDate.getSettingst_o()[data.get(0).getType()-1]);

							if (TextUtils.isEmpty(paperSize)){
								settingstring= (String) settingny.invoke(printPaperSizeSetting);
							} else {
								settingstring=paperSize;

							}
							// For each entry, rows are scanned in server order (appprinter_id
							// desc), and the first row that passes any branch is kept; break stops
							// the scan for that entry.
							for (int i = 0; i < sousuodatas.size(); i++) {
								for (int j = 0; j < ja.length(); j++) {
									// 本店模板按品牌匹配
									if(!TextUtils.isEmpty(ja.getJSONObject(j).getString("store_id"))&&ja.getJSONObject(j).getInt("store_id")== Application.getStore().getStore_id()
											&& ja.getJSONObject(j).getString("appprinter_brand").equals(sousuodatas.get(i).split("--")[1])){
										mubanarry.put(ja.getJSONObject(j));
										break;
									}

									// Template size as "width x height", for example "70x50",
									// compared with settingstring.
									showAs2 = ja.getJSONObject(j).getInt("appprinter_width") + "x" + ja.getJSONObject(j).getInt("appprinter_height");
									// With no configured size, any shared row of the entry's type
									// qualifies, except rows sized 40x25, 45x25 or 30x10.
									if(TextUtils.isEmpty(settingstring)) {
										if (ja.getJSONObject(j).getString("store_id").equals("0") && (ja.getJSONObject(j).getInt("appprinter_type") + 1 + "").equals(sousuodatas.get(i).split("--")[0])) {
											if (!showAs2.equals("40x25") && !showAs2.equals("45x25") && !showAs2.equals("30x10")) {
												//添加品牌字段
												JSONObject jsonObject = new JSONObject(ja.getJSONObject(j).toString());
												jsonObject.put("appprinter_brand",sousuodatas.get(i).split("--")[1]);
												mubanarry.put(jsonObject);
												break;
											}
										}
									}else if("70x50".equals(settingstring)&&("70*50镜片热敏".equals(ja.getJSONObject(j).getString("appprinter_title"))
									||"70*50镜片碳带".equals(ja.getJSONObject(j).getString("appprinter_title")))){
										if("yes".equals(isRotation)){
											//添加品牌字段
											JSONObject jsonObject = new JSONObject(ja.getJSONObject(j).toString());
											jsonObject.put("appprinter_brand",sousuodatas.get(i).split("--")[1]);
											mubanarry.put(jsonObject);
											break;
										}
									}else {
										// Otherwise a shared row must match the type and have
										// exactly the configured size.
										if (ja.getJSONObject(j).getString("store_id").equals("0") && (ja.getJSONObject(j).getInt("appprinter_type") + 1 + "").equals(sousuodatas.get(i).split("--")[0]) && settingstring.equals(showAs2)) {
											//添加品牌字段
											JSONObject jsonObject = new JSONObject(ja.getJSONObject(j).toString());
											jsonObject.put("appprinter_brand",sousuodatas.get(i).split("--")[1]);
											mubanarry.put(jsonObject);
											break;
										}
									}
								}
							}

							// As used below, each group carries appprinter_brand and an array
							// stored under that brand's value; only the first row of each array is
							// used.
							List<JSONObject> groupByModelCode = ChaiFenx.groupByFileds(mubanarry, "appprinter_brand", "~", null);
							if (groupByModelCode.size() == 0) {
								toast(ResourcesUtils.getString(R.string.gaiKuanShangPinZanWuMuBan_));
								printcallback.printFail();
								return;
							}
							// Maps each brand to its parsed template cells; LinkedHashMap keeps
							// the group order.
							Map<String, List<ViewBean>> mubanmap = new LinkedHashMap<String, List<ViewBean>>();
							for (int i = 0; i < groupByModelCode.size(); i++) {
								String brand = groupByModelCode.get(i).getString("appprinter_brand");
								JSONObject jsonobj = groupByModelCode.get(i).getJSONArray(brand).getJSONObject(0);
								List<ViewBean> mubanbyset = new ArrayList<ViewBean>();
								JSONArray jsonarr = new JSONArray(jsonobj.getString("appprinter_data"));
								for (int j = 0; j < jsonarr.length(); j++) {
									mubanbyset.add(JSON.parseObject(jsonarr.getJSONObject(j).toString(), ViewBean.class));
								}
								mubanmap.put(brand, mubanbyset);
							}
							// The printer size is taken from the first selected row, whatever its
							// brand, and applies to every label in the batch.
							if (dayinMode == 1) {
								tscprintutils.height = Integer.valueOf(mubanarry.getJSONObject(0).getString("appprinter_height"));
								tscprintutils.width = Integer.valueOf(mubanarry.getJSONObject(0).getString("appprinter_width"));
							} else {
								printutils.mubangao = Integer.valueOf(mubanarry.getJSONObject(0).getString("appprinter_height"));
								printutils.mubankuan = Integer.valueOf(mubanarry.getJSONObject(0).getString("appprinter_width"));

							}
							// setData may throw JSONException, which reaches the catch below and
							// fails the callback.
							setData(sendstr, jsondata, mubanmap);
						} else {
							toast(ResourcesUtils.getString(R.string.gaiKuanShangPinZanWuMuBan_));
							printcallback.printFail();
						}
					} else {
						toast(ResourcesUtils.getString(R.string.wangLuoChuCuo));
						printcallback.printFail();
					}
				} catch (JSONException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					e.printStackTrace();
					printcallback.printFail();
				}
			}

			@Override
			public void onError(Object t) {
				toast(ResourcesUtils.getString(R.string.wangLuoChuCuo));
				printcallback.printFail();
			}
		}, jo, 2);

	}

	@SuppressWarnings("unchecked")
	protected void setData(String sendstr, String jsondata, Map<String, List<ViewBean>> mubanmap) throws JSONException {
		JSONArray sendarray = new JSONArray(sendstr);
		JSONArray jsonWeb = new JSONArray(jsondata);
		List<GoodsBean> goodsBeens = new ArrayList<>();
		for (int i = 0; i < sendarray.length(); i++) {
			GoodsBean goodsnewBean = JSON.parseObject(sendarray.getJSONObject(i).toString(), GoodsBean.class);
			goodsnewBean.setJson(jsonWeb.getJSONObject(i));
			goodsBeens.add(goodsnewBean);
		}

		List<List<ViewBean>> viewslist = new ArrayList<List<ViewBean>>();
		for (int i = 0; i < goodsBeens.size(); i++) {
			for (int j = 0; j < goodsBeens.get(i).getNum(); j++) {
				// 单个商品的属性列表
				JSONObject js = goodsBeens.get(i).getJson();

				String silei = "";

				// The lookup key is sanLei, or pingming when sanLei is null, with ";" appended if
				// it is missing; for example, "X" becomes "X;". It must exactly equal a brand key
				// in mubanmap, otherwise the item produces no label and raises no error.
				if (goodsBeens.get(i).getSanLei() == null) {
					silei = goodsBeens.get(i).getPingming();
				} else {
					silei = goodsBeens.get(i).getSanLei();
				}
				// For stock type 4, degree_cyl is cut to its first comma part on the shared JSON;
				// for example, "-1.00,-0.50" becomes "-1.00". Repeating this for each copy j
				// leaves it unchanged after the first.
				if (js.getInt("stock_type") == 4) {
					goodsBeens.get(i).getJson().put("degree_cyl",
							goodsBeens.get(i).getJson().getString("degree_cyl").split(",")[0]);
				}


				if (!silei.endsWith(";")) {
					silei = silei + ";";
				}
				if (mubanmap.containsKey(silei)) {
					// The upload value is left-padded to four digits; for example, "5" becomes
					// "0005", and longer values are kept as they are.
					String yuefen = js.getString("first_upload");
					for (int k = yuefen.length(); k < 4; k++) {
						yuefen = "0" + yuefen;
					}
					// 二维码内容
					String cylPlus = "";
					// Any flag that is not exactly one character is replaced by "0".
					String isLR = StaticMethod.getNotEmptyKeyValue(js, "leftAndRight", "0");
					if (isLR.length() != 1) {
						isLR = "0";
					}
					// Copy j uses the j-th ";"-separated unique code, so num must not exceed the
					// number of codes. For example, type 2, code "A1", model "M" and upload "5"
					// give "000002000000A1M00050000".
					if (js.getInt("stock_type") == 1 || js.getInt("stock_type") == 4
							|| js.getInt("stock_type") == 5) {
						cylPlus = "00000" + js.getString("stock_type")
								+ js.getString("degree_cyl").replace(",", "") + isLR
								+ js.getString("unicodes_unicode").split(";")[j] + js.getString("model_code")
								+ yuefen + "0000";
					} else {
						cylPlus = "00000" + js.getString("stock_type") + "000000"
								+ js.getString("unicodes_unicode").split(";")[j] + js.getString("model_code")
								+ yuefen + "0000";
					}
					String qr = "http://api.example/cx?id=" + cylPlus;
					viewslist.add(zidingyimuban2(goodsBeens.get(i).getJson(), qr, mubanmap.get(silei)));
				}
			}
		}
		// The batch is sent even when no item matched a template.
		send(viewslist);
	}

	protected void send(List<List<ViewBean>> viewslist) {
		if (dayinMode == 0) {
			// zidingyitype is reset to 0 before each handoff to the printer utility.
			printutils.zidingyitype = 0;
			printutils.mubansetList(viewslist, printcallback);

		} else if (dayinMode == 1) {
			tscprintutils.zidingyitype = 0;
			tscprintutils.setDayinData(viewslist, printcallback);
		}
	}

	/**
	 * Fills one label from the template cells, in the order the template lists them. A cell whose
	 * value cannot be built is logged by the catch and left out, and the rest of the label is
	 * still rendered.
	 */
	private List<ViewBean> zidingyimuban2(JSONObject js, String sortname, List<ViewBean> mubanbyset) {
		List<ViewBean> zidingyimubanlist = new ArrayList<ViewBean>();
		String ewm = ResourcesUtils.getString(R.string.erWeiMa);
		ViewBean vb = null;
		int type;
		// stock_type, defaulting to 0, is stamped on every cell as goodstype.
		type=js.optInt("stock_type",0);
		for (int i = 0; i < mubanbyset.size(); i++) {
			try {
				vb = new ViewBean();
				// 二维码
				if (mubanbyset.get(i).getText().replace(" ", "").equals(ewm.replace(" ", ""))) {
					vb.setWidth(mubanbyset.get(i).getWidth());
					vb.setHeight(mubanbyset.get(i).getHeight());
					vb.setIstupian(true);
					vb.setText(sortname);
					vb.setTextA(sortname);
					vb.setEwmsize(mubanbyset.get(i).getEwmsize());
				} else {
					// 是否图片
					if (mubanbyset.get(i).isIstuzhang() && mubanbyset.get(i).isIstupian()) {
						vb.setWidth(mubanbyset.get(i).getWidth());
						vb.setHeight(mubanbyset.get(i).getHeight());
						vb.setIstupian(true);
						vb.setIstuzhang(true);
						vb.setResource(mubanbyset.get(i).getResource());
					} else {
						String ziduan = mubanbyset.get(i).getZiduan();
						if (!TextUtils.isEmpty(ziduan)) {
							// Cells of this kind carry fixed text or the print time, and are added
							// here with continue; for that reason they set goodstype themselves.
							if (ziduan.equals(ResourcesUtils.getString(R.string.xinZengZiDuan))) {
								// 动态文字
								if (mubanbyset.get(i).getText().equals(ResourcesUtils.getString(R.string.daYinShiJian))) {
									Calendar cale = Calendar.getInstance();
									Date time = cale.getTime();
									String zis2 = DateUtil.sdf3.format(time);
									vb.setText(ResourcesUtils.getString(R.string.daYinShiJian) + ":" + zis2);
								} else {
									vb.setText(mubanbyset.get(i).getText());
								}

								vb.setWidth(mubanbyset.get(i).getWidth());
								vb.setHeight(mubanbyset.get(i).getHeight());
								vb.setJiaodu(mubanbyset.get(i).getJiaodu());
								vb.setZihao(mubanbyset.get(i).getZihao());
								vb.setGoodstype(type);
								zidingyimubanlist.add(vb);
								continue;
							}
						}

						// The checks use text or field names in a fixed order, so a cell whose
						// text contains "CYL" never reaches the expireDate check. The second comma
						// part is used; for example, "-1.00,-0.50" gives "CYL:-0.50".
						if (mubanbyset.get(i).getText().indexOf("CYL") != -1) {
							vb.setText("CYL:" + js.getString("degree_cyl").split(",")[1]);
						} else if (mubanbyset.get(i).getText().equals("lot")) {
							String lot = js.getString("im_product_batch_no");
							// Only the last five characters are shown; for example, "ABC123456"
							// gives "lot:***23456".
							if (lot.length() > 5) {
								vb.setText("lot:***" + lot.substring(lot.length() - 5));
							} else {
								vb.setText("lot:" + lot);
							}
						} else if ("expireDate".equals(mubanbyset.get(i).getZiduan())) {
							// im_expire_date is read as epoch milliseconds. An empty value makes
							// Long.valueOf throw, and the catch skips the cell.
							String expired = StaticMethod.getNotEmptyKeyValue(js, "im_expire_date", "");
							vb.setText(mubanbyset.get(i).getText() + ":" + DateUtil.sdf8.format(new Date(Long.valueOf(expired))));
						}else if (mubanbyset.get(i).getText().indexOf("SPH")!=-1){
							vb.setText("SPH" + ":" + js.getString("degree_cyl").split(",")[0]);
						}else if(mubanbyset.get(i).getText().replace(" ", "").equals(ResourcesUtils.getString(R.string.zhiXingBiaoZhun))){
							// The label goes in text and the value in textA. The cell is dropped
							// when the value is empty.
							String obje = StaticMethod.getNotEmptyKeyValue(js, mubanbyset.get(i).getZiduan(), "");
							if(!TextUtils.isEmpty(obje)){
								vb.setText(mubanbyset.get(i).getText());
								vb.setTextA(obje);
							}else{
								continue;
							}
						}else if("price".equals(mubanbyset.get(i).getZiduan())){
							//标准价格
							DecimalFormat df = new DecimalFormat("#0.00");
							String stockPrice = StaticMethod.getNotEmptyKeyValue(js, "price", "");
							if(!TextUtils.isEmpty(stockPrice)&&!"0".equals(stockPrice)&&!"0.0".equals(stockPrice)&&!"0.00".equals(stockPrice)){
								vb.setText(mubanbyset.get(i).getText() + ":" + df.format(Double.valueOf(stockPrice)));
							}else{ //如果标准价格为空或为0,打印资产价格。
								vb.setText(mubanbyset.get(i).getText() + ":" + df.format(Double.valueOf(StaticMethod.getNotEmptyKeyValue(js, "stock_price", "0"))));
							}
						} else if("lens_time".equals(mubanbyset.get(i).getZiduan())) { //lens_time 打印为当天日期
							Calendar cale = Calendar.getInstance();
							Date time = cale.getTime();
							SimpleDateFormat simpleDateFormat = DateUtil.sdf1;
							String zis2 = simpleDateFormat.format(time);
							vb.setText(mubanbyset.get(i).getText() + ":" + zis2);
						}else {
							// Any other field, including "a+b" expressions, is resolved from the
							// goods JSON, and the cell is dropped when the result is empty.
							String cellValue = resolveCellValue(js, mubanbyset.get(i).getZiduan());
							if(cellValue != null && !TextUtils.isEmpty(cellValue)){
								vb.setText(mubanbyset.get(i).getText() + ":" + cellValue);
							} else {
								continue;
							}
						}

						// Size, angle and font size are copied from the template for all text
						// cells that reach this point.
						vb.setWidth(mubanbyset.get(i).getWidth());
						vb.setHeight(mubanbyset.get(i).getHeight());
						vb.setJiaodu(mubanbyset.get(i).getJiaodu());
						vb.setZihao(mubanbyset.get(i).getZihao());
					}
				}
				vb.setGoodstype(type);
				zidingyimubanlist.add(vb);
			} catch (Exception e) {
				Log.i("PrintModel", "标签第 " + (i + 1) + " 格渲染失败已跳过（text=" + mubanbyset.get(i).getText()
						+ ", ziduan=" + mubanbyset.get(i).getZiduan() + "）: " + e);
			}

		}
		return zidingyimubanlist;
	}

	/**
	 * 解析字段值：支持单字段 {@code field} 或 {@code field1+field2} 形式（空格连接）。
	 */
	private String resolveCellValue(JSONObject js, String ziduanExpr) {
		if (TextUtils.isEmpty(ziduanExpr)) return "";
		if (ziduanExpr.indexOf('+') < 0) {
			return StaticMethod.getNotEmptyKeyValue(js, ziduanExpr, "");
		}
		StringBuilder sb = new StringBuilder();
		for (String part : ziduanExpr.split("\\+")) {
			String val = StaticMethod.getNotEmptyKeyValue(js, part.trim(), "");
			if (!TextUtils.isEmpty(val)) {
				if (sb.length() > 0) sb.append(' ');
				sb.append(val);
			}
		}
		return sb.toString();
	}

	private void toast(final String t) {
		ToastUtils.showToast(t);
	}

	/**
	 * Returns the string under key from the preference file perfName, or "" when it is absent. The
	 * mode check compares getName("dayinMode", "TSC") with "true".
	 */
	public String getName(String perfName, String key) {
		SharedPreferences sp = AppUtils.getContext().getSharedPreferences(perfName, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 附加的通用标签打印，一个二维码加一行文字
	 */
	public void printCommonLabel(final JSONObject js, PrintCallBack printcallback2) {
		try {
			printcallback = printcallback2;
			if (dayinMode == 0) {
				if (printutils == null) {
					toast(ResourcesUtils.getString(R.string.qingSheZhiDaYinJiCanShu));
					printcallback.printFail();
					return;
				} else {
					// Unlike print, goodstype is used as given, with no minus one, both here and
					// in the getter index below.
					NewPrintUtils.types = js.getInt("goodstype");
				}
			} else if (dayinMode == 1) {
				if (tscprintutils == null) {
					toast(ResourcesUtils.getString(R.string.qingSheZhiDaYinJiCanShu));
					printcallback.printFail();
					return;
				}
			}
			JSONObject jo = new JSONObject();
			// Filters by appprinter_type equal to goodstype, with no brand or language condition.
			jo.put("whereString", "where  appprinter_rule='"+dayinMode+"' and   appprinter_status=0 and appprinter_type = "+js.getString("goodstype")+" and " +
					" ( ( store_id =" + Application.getStoreId()+"" +
					" and user_id="+Application.getStore().getRegister_userid() + " ) or store_id=0   ) and appprinter_model=1");
			jo.put("orderby", "appprinter_id desc");
			jo.put("tb_name", "AppPrinter");
			jo.put("code", "A6");
			final PrintPaperSizeSetting printPaperSizeSetting = Application.getPaperSizeSetting();
			DWNet dwNet = new DWNet();
			dwNet.loadNetPostUS("http://api.example/android/api.do?", new IModel.AsyncCallback() {
				@Override
				public void onSuccess(Object t) {
					try {
						JSONObject jso = new JSONObject(t.toString());
						if (jso.getString("msg").length() < 50) {
							if (jso.getString("code").equals("200")) {
								JSONArray ja = jso.getJSONArray("data");
								JSONArray mubanarry = new JSONArray();

								String settingstring;
								Class<? extends PrintPaperSizeSetting> aClass = printPaperSizeSetting.getClass();
								Method settingny = aClass.getDeclaredMethod(ShopDate.getSettingst_o()[js.getInt("goodstype")]);

								if (TextUtils.isEmpty(paperSize)){
									settingstring= (String) settingny.invoke(printPaperSizeSetting);
								} else {
									settingstring=paperSize;
								}
								for (int j = 0; j < ja.length(); j++) {
									String showAs2 = ja.getJSONObject(j).getInt("appprinter_width") + "x" + ja.getJSONObject(j).getInt("appprinter_height");
									if(TextUtils.isEmpty(settingstring)) {
										// Only shared rows of this type qualify, and the scan
										// keeps the first row that fits. There is no 70x50
										// rotation branch here.
										if (ja.getJSONObject(j).getString("store_id").equals("0") && ("" + ja.getJSONObject(j).getInt("appprinter_type")).equals(js.getString("goodstype"))) {
											if (!showAs2.equals("40x25") && !showAs2.equals("45x25") && !showAs2.equals("30x10")) {
												JSONObject jsonObject = new JSONObject(ja.getJSONObject(j).toString());
												mubanarry.put(jsonObject);
												break;
											}
										}
									} else {
										if (ja.getJSONObject(j).getString("store_id").equals("0") && ("" + ja.getJSONObject(j).getInt("appprinter_type")).equals(js.getString("goodstype")) && settingstring.equals(showAs2)) {
											JSONObject jsonObject = new JSONObject(ja.getJSONObject(j).toString());
											mubanarry.put(jsonObject);
											break;
										}

									}
								}

								if (mubanarry.length() == 0) {
									toast(ResourcesUtils.getString(R.string.gaiKuanShangPinZanWuMuBan_));
									printcallback.printFail();
									return;
								}
								if (dayinMode == 1) {
									tscprintutils.height = Integer.valueOf(mubanarry.getJSONObject(0).getString("appprinter_height"));
									tscprintutils.width = Integer.valueOf(mubanarry.getJSONObject(0).getString("appprinter_width"));
								} else {
									printutils.mubangao = Integer.valueOf(mubanarry.getJSONObject(0).getString("appprinter_height"));
									printutils.mubankuan = Integer.valueOf(mubanarry.getJSONObject(0).getString("appprinter_width"));
								}

								List<List<ViewBean>> viewslist = new ArrayList<List<ViewBean>>();

								String qr = "http://api.example/" + "cx?id=" + js.getString("cu_unicode");
								List<ViewBean> viewlist;
								//获取最后一个
								String appprinterData = mubanarry.getJSONObject(mubanarry.length() - 1).getString("appprinter_data");
								JSONArray jarry = new JSONArray(appprinterData);
								double ewmwidth = 0,
										ewmheight = 0,
										mkuandu = 0,
										mgaodu = 0;
								String eWMsize ="";
								// Cell sizes come from the template's QR cell and from its pinPai
								// or xiLie cell. When several cells match, the last one wins; with
								// none, the size stays 0 and eWMsize stays "".
								for (int k = 0; k < jarry.length(); k++) {
									JSONObject jeobj = jarry.getJSONObject(k);
									if(jeobj.getString("text").equals(ResourcesUtils.getString(R.string.erWeiMa))){
										ewmwidth = jeobj.getDouble("width");
										ewmheight = jeobj.getDouble("height");
										//获得二维码的大小
										eWMsize = StaticMethod.getNotEmptyKeyValue(jeobj,"ewmsize","");
									}
									//品牌和系列
									if(jeobj.getString("text").equals(ResourcesUtils.getString(R.string.pinPai))
											||jeobj.getString("text").equals(ResourcesUtils.getString(R.string.xiLie))){
										mkuandu = jeobj.getDouble("width");
										mgaodu = jeobj.getDouble("height");
									}
								}
								// Each label gets the same QR URL and the text of cu_unicode; the
								// text cell is marked as xinZengZiDuan.
								for (int h = 0; h < js.getInt("printnum"); h++) {
									viewlist = new ArrayList<ViewBean>();
									ViewBean vb = new ViewBean();
									vb.setWidth(ewmwidth);
									vb.setHeight(ewmheight);
									vb.setIstupian(true);
									vb.setText(qr);
									vb.setTextA(qr);
									//设置二维码的大小
									vb.setEwmsize(eWMsize);
									viewlist.add(vb);

									vb = new ViewBean();
									vb.setWidth(mkuandu);
									vb.setHeight(mgaodu);
									vb.setIstupian(false);
									vb.setZiduan(ResourcesUtils.getString(R.string.xinZengZiDuan));
									vb.setText(js.getString("cu_unicode"));
									vb.setTextA("");
									//设置二维码的大小
									vb.setEwmsize(eWMsize);
									viewlist.add(vb);
									viewslist.add(viewlist);
								}

								send(viewslist);
							} else {
								toast(ResourcesUtils.getString(R.string.gaiKuanShangPinZanWuMuBan_));
								printcallback.printFail();
							}
						} else {
							toast(ResourcesUtils.getString(R.string.wangLuoChuCuo));
							printcallback.printFail();
						}
					} catch (JSONException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						e.printStackTrace();
						printcallback.printFail();
					}
				}

				@Override
				public void onError(Object t) {
					// Unlike sousuomuban, this path reports a network error without a toast.
					printcallback.printFail();
				}
			}, jo, 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The label QR code of one unique code of a stock item, built as setData builds it: "00000",
	 * stock type, cylinder (six zeros unless the type is 1, 4 or 5, then the cylinder digits and
	 * the left/right flag), unique code, model code, upload month padded to four digits, "0000".
	 */
	static String buildCompositeCode(JSONObject js, String unicode) throws JSONException {
		String yuefen = js.getString("first_upload");
		for (int k = yuefen.length(); k < 4; k++) {
			yuefen = "0" + yuefen;
		}
		String isLR = StaticMethod.getNotEmptyKeyValue(js, "leftAndRight", "0");
		if (isLR.length() != 1) {
			isLR = "0";
		}
		int stockType = js.getInt("stock_type");
		if (stockType == 1 || stockType == 4 || stockType == 5) {
			String cyl = js.getString("degree_cyl");
			// setData trims degree_cyl on the JSON before building the code, so this method trims
			// it itself to produce the same string.
			if (stockType == 4) {
				cyl = cyl.split(",")[0];
			}
			// For example, type 1, "-1.00,-0.50", flag "1", code "U7", model "M2" and upload
			// "1203" give "000001-1.00-0.501U7M212030000".
			return "00000" + js.getString("stock_type") + cyl.replace(",", "") + isLR + unicode + js.getString("model_code") + yuefen + "0000";
		}
		return "00000" + js.getString("stock_type") + "000000" + unicode + js.getString("model_code") + yuefen + "0000";
	}
}
