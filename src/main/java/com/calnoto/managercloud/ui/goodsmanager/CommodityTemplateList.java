/*
 * Drives a three-level stock picker (brand, then model, then detail rows) and then loads the
 * matching goods into an SPH/CYL grid. Each level posts a JSON request through DWNet and fills a
 * SelectAdapter from the reply's "data" array, kept in arrayBrand, array1 and array2. loadBrand
 * must run first because it stores the context, type, views and brandFiled that loadData1,
 * loadData and loadGoods read. A reply is used only when its "msg" is shorter than 50 characters
 * and its "code" is "200". loadGoods fills jsonObj and sb, then calls loadTemplate to look up a
 * matching print template.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.adapter.SelectAdapter;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityTemplateList{

	/**
	 * Keeps the passed views and type in fields for the later levels, maps type 1..7 to a stock
	 * view and its brand column, and asks for the distinct brands of the current store. Any other
	 * type leaves both names empty.
	 */
	protected void loadBrand(final Context context, final int type, final int listIndex0, final int listIndex1, final int listIndex2, LinearLayout ll2,
							 LinearLayout ll3, LinearLayout ll4, final LinearLayout linear_brand, final ListView lv_brand, ListView lv2, ListView lv3) {
		this.context = context;
		this.type = type;
		this.ll2 = ll2;
		this.ll3 = ll3;
		this.ll4 = ll4;
		this.linear_brand = linear_brand;
		this.lv_brand = lv_brand;
		this.lv3 = lv3;
		this.lv2 = lv2;

		String tableName = "";
		brandFiled = "";
		// 品牌
		if (type == 1) {
			tableName = "view_lenskc_number4";
		}
		if (type == 2) {
			tableName = "view_framekc_number4";
		}
		if (type == 3) {
			tableName = "view_sunkc_number4";
		}
		if (type == 4) {
			tableName = "view_presbyopickc_number4";
		}
		if (type == 5) {
			tableName = "view_contactkc_number4";
		}
		if (type == 6) {
			tableName = "view_carekc_number4";
		}
		if (type == 7) {
			tableName = "view_accessorykc_number4";
		}
		if (type == 1) {
			brandFiled = "lens_brand";
		}
		if (type == 2) {
			brandFiled = "gframe_brand";
		}
		if (type == 3) {
			brandFiled = "sun_brand";
		}
		if (type == 4) {
			brandFiled = "presbyopic_brand";
		}
		if (type == 5) {
			brandFiled = "contact_brand";
		}
		if (type == 6) {
			brandFiled = "caresolution_brand";
		}
		if (type == 7) {
			brandFiled = "accessory_brand";
		}
		JSONObject obj = new JSONObject();
		try {
			// "A11" sends the whole SQL text under the "accesstoken" key.
			obj.put("code", "A11");
			obj.put("accesstoken", "select "
					+ brandFiled
					+ " FROM "
					+ tableName
					+ " where stock_storeId="
					+ Application.getStoreId()
					+ " GROUP BY " + brandFiled);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new DWNet(context).loadNetPostUS(
				"http://api.example/jly5.0/php/api.do?",
				new IModel.AsyncCallback() {

					@Override
					public void onSuccess(Object data) {
						try {
							JSONObject response = new JSONObject(data
									.toString());
							String msg = response.getString("msg");
							if (msg.length() < 50) {
								if (response.getString("code").equals("200")) {
									// arrayBrand is the list that the later levels index by
									// listIndex0 or listIndex2 to read the chosen brand.
									arrayBrand = response
											.getJSONArray("data");

									SelectAdapter adapter = new SelectAdapter(
											context, arrayBrand,
											brandFiled, 0,type,listIndex0,listIndex1,listIndex2);
										linear_brand.setVisibility(View.VISIBLE);
										lv_brand.setAdapter(adapter);
										ll2.setVisibility(View.GONE);
										ll3.setVisibility(View.GONE);
										ll4.setVisibility(View.GONE);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Object error) {
					}
				}, obj, "lodeData");
	}
	/**
	 * Second level: lists the distinct models of the brand at arrayBrand[listIndex0] for the type
	 * set by loadBrand. It relies on arrayBrand and brandFiled already being filled.
	 */
	public void loadData1(final int listIndex0,final int listIndex1,final int listIndex2) {
		filed1 = "";
		String tableName = "";
		// 型号
		if (type == 1) {
			tableName = "view_lenskc_number4";
		}
		if (type == 2) {
			tableName = "view_framekc_number4";
		}
		if (type == 3) {
			tableName = "view_sunkc_number4";
		}
		if (type == 4) {
			tableName = "view_presbyopickc_number4";
		}
		if (type == 5) {
			tableName = "view_contactkc_number4";
		}
		if (type == 6) {
			tableName = "view_carekc_number4";
		}
		if (type == 7) {
			tableName = "view_accessorykc_number4";
		}
		if (type == 1) {
			filed1 = "lens_model";
		}
		if (type == 2) {
			filed1 = "gframe_model";
		}
		if (type == 3) {
			filed1 = "sun_model";
		}
		if (type == 4) {
			filed1 = "presbyopic_model";
		}
		if (type == 5) {
			filed1 = "contact_model";
		}
		if (type == 6) {
			filed1 = "caresolution_model";
		}
		if (type == 7) {
			filed1 = "accessory_model";
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put(
					"code",
					"A11");
			obj.put("accesstoken",
					"select " + filed1 + " FROM " + tableName
							+ " where stock_storeId="
							+ Application.getStoreId() + " and "
							+ brandFiled
							+ "='"
							+ sqlValue(arrayBrand.getJSONObject(listIndex0).getString(
									brandFiled))
							+ "' GROUP BY " + filed1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new DWNet(context).loadNetPostUS(
				"http://api.example/jly5.0/php/api.do?",
				new IModel.AsyncCallback() {

					@Override
					public void onSuccess(Object data) {
						try {
							JSONObject response = new JSONObject(data
									.toString());
							String msg = response.getString("msg");
							if (msg.length() < 50) {
									if (response.getString("code").equals(
											"200")) {
										if (response.getString("code").equals(
												"200")) {
											array1 = response
													.getJSONArray("data");
											SelectAdapter adapter = new SelectAdapter(
													context, array1,
													filed1, 1,type,listIndex0,listIndex1,listIndex2);
											// Lenses (type 1) show their models in ll2/lv2. Every
											// other type uses ll3/lv3, so only one of the two
											// panels is visible.
											if(type==1){
												ll2.setVisibility(View.VISIBLE);
												ll3.setVisibility(View.GONE);
												lv2.setAdapter(adapter);
											}else{
												ll2.setVisibility(View.GONE);
												ll3.setVisibility(View.VISIBLE);
												lv3.setAdapter(adapter);
											}
											ll4.setVisibility(View.GONE);
										}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Object error) {
					}
				}, obj, "lodeData");

	}

	/**
	 * Copies one window of the CYL list and one of the SPH list into the grid. For example, type 2
	 * takes NcylItems[30..45) and SolSe 3 takes sphItems[30..40). The lists must hold at least
	 * that many entries, or subList throws. The parameter type is the CYL page, not the goods type
	 * field.
	 */
	protected void updateGridview(boolean clearOld, SPHGridAdapters adapters, int type, boolean isPsph, List<String> PsphItems, List<String> NsphItems, int SolSe, List<String> NcylItems) {
		if(clearOld)
		adapters.goodsMap.clear();
		List<String> cylItems = NcylItems.subList(type * 15, (type + 1) * 15);
		if(!isPsph){
		    // Without the positive flag the negative SPH list is paged instead.
		    PsphItems=NsphItems;
		}
		List<String> sphItems = PsphItems.subList(SolSe * 10, (SolSe + 1) * 10);
		adapters.setData(cylItems,sphItems,jsonObj);
	}

	/**
	 * Third level. It reads the model at array1[listIndex0] and the brand at
	 * arrayBrand[listIndex2]. Lenses get a grouped list shown in lv4. Frames query all rows and
	 * only close the drawer. Only types 1 and 2 put anything into the request.
	 */
	public void loadData(final int listIndex0, final int listIndex1, final int listIndex2,final ListView lv4,
						 final ListView lv1,final DrawerLayout drawer,final GoodsManagerActivity activity,final TextView textView,
						 final Map<String,GoodsBean> goodsMap,final Map<String,GoodsBean> cylGoodsMap,List<String> cyllist) {

		String tableName = "";
		filed2 = "";
		if(type==1){
				   tableName="view_lenskc_number4";
			} else if(type==2){
				   tableName="view_framekc_number4";
			} else if(type==3){
				   tableName="view_sunkc_number4";
			} else if(type==4){
					tableName="view_presbyopickc_number4";
			} else if(type==5){
					tableName="view_contactkc_number4";
			} else if(type==6){
					tableName="view_carekc_number4";
			} else if(type==7){
					tableName="view_accessorykc_number4";
			}
	        // Joins the columns listed for this type with commas. For type 1 this gives
	        // "lens_brand,lens_model,lens_refractivity". The other types have empty lists, so
	        // filed2 stays "".
	        for(int n=0;n<fileds[type-1].length;n++){
			   filed2+=fileds[type-1][n];
			   if(n!=fileds[type-1].length-1){
					filed2+=",";	
			   }
		}
		JSONObject obj = new JSONObject();
		try {
			if(type==1){
				obj.put(
						"code",
						"A11");
				obj.put("accesstoken",
						"select " + filed2 + " FROM " + tableName
								+ " where stock_storeId="
								+ Application.getStoreId() + " and "
								+ filed1
								+ "='"
								+ sqlValue(array1.getJSONObject(listIndex0).getString(
										filed1))+"'"+" and "
								+ brandFiled
								+ "='"
								+ sqlValue(arrayBrand.getJSONObject(listIndex2).getString(
										brandFiled))
								+ "' GROUP BY " + filed2);
			}else if(type==2){
				obj.put(
						"code",
						"A11");
				obj.put("accesstoken",
						"select * FROM view_framekc_number4 where stock_storeId="
								+ Application.getStoreId()
								+" and gframe_model='"
								+sqlValue(array1.getJSONObject(listIndex0).getString(filed1))
								+"'"+" and gframe_brand='"
								+ sqlValue(arrayBrand.getJSONObject(listIndex2).getString(
								brandFiled))+"'"
								);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new DWNet(context).loadNetPostUS("http://api.example/jly5.0/php/api.do?", new IModel.AsyncCallback() {
			
			@Override
			public void onSuccess(Object data) {
				try {
					JSONObject response = new JSONObject(data.toString());
					if (response.getString("msg").length() < 50) {
						if (response.getString("code").equals("200")) {
							// array2 holds the rows that loadGoods later reads by position.
							array2 = response.getJSONArray("data");
							if(type==1){
								ll4.setVisibility(View.VISIBLE);
								SelectAdapter adapter = new SelectAdapter(context, array2, filed2,2,type,listIndex0,listIndex1,listIndex2);
								lv4.setAdapter(adapter);
							}else if(type==2){
								drawer.closeDrawer(Gravity.START);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object e) {
			}
		}, obj, "loadData2");
	}

	
	/**
	 * Builds an "A7" table query from the row array2[position], sends it, and splits the returned
	 * goods into jsonObj for the grid. If reading the row fails, it returns before any request is
	 * sent.
	 */
	protected void loadGoods(final boolean clearOld, int position,final SPHGridAdapters adapters,final DrawerLayout drawer,
							 final int cylx,final boolean isPsph,final List<String> PsphItems,final List<String> NsphItems,final int SolSe,final List<String> NcylItems) {
		String tb_name = "";
		String whereString="";
		if(type==1){
		   tb_name="View_lenskc_number4";
		} else if(type==2){
		   tb_name="View_framekc_number4";
		} else if(type==3){
		   tb_name="View_sunkc_number4";
		} else if(type==4){
		   tb_name="View_presbyopickc_number4";
		} else if(type==5){
		   tb_name="View_contactkc_number4";
		} else if(type==6){
		   tb_name="View_carekc_number4";
		} else if(type==7){
		   tb_name="View_accessorykc_number4";
		}
		JSONObject obj = new JSONObject();
		 try {
			JSONObject object2 = array2.getJSONObject(position);
			if(type==1){
			   // Only non-empty column values become conditions, joined by " and ". For example,
			   // brand "A", an empty model and refractivity "1.56" give "lens_brand='A' and
			   // lens_refractivity='1.56'". If all are empty, only the store condition is left.
			   String[] filedadd=filed2.split(",");
				String nub="";
				for(int i=0;i<filedadd.length;i++){
					String  add=object2.getString(filedadd[i]);
					if(!add.equals("")){
						String clause=filedadd[i]+"='"+sqlValue(add)+"'";
						if(!whereString.equals("")){//第一个条件前不加and
							clause=" and "+clause;
						}
						whereString+=clause;	
						nub+=add;
					} 
				}

				obj.put("code", "A7");
				obj.put("tb_name", tb_name);
				obj.put("whereString",
						"where  stock_storeId="
								+ Application.getStoreId()
								+ (whereString.equals("") ? "" : "   and " + whereString));
			}else if(type==2){
				obj.put("code", "A7");
				obj.put("tb_name", tb_name);
				// Frames filter on model, brand and degree_colorNumber taken from the same
				// selected row.
				obj.put("whereString",
						"where  stock_storeId="
								+ Application.getStoreId() + "    and " + "gframe_model='"
								+sqlValue(object2.getString(filed1))+"'"
								+" and gframe_brand='"
								+ sqlValue(object2.getString(
								brandFiled))+"'"+" and degree_colorNumber="+"'"
								+ sqlValue(object2.getString("degree_colorNumber"))+"'"
					
						);
			}
		} catch (JSONException e3) {
			e3.printStackTrace();
			return;
		}
		new DWNet(context).loadNetPostUS(
				"http://api.example/android/api.do?",
				new IModel.AsyncCallback() {
					
					@Override
					public void onSuccess(Object data) {
						try {
							JSONObject response = new JSONObject(data
									.toString());
							//清空旧的数据
							JSONArray names = jsonObj.names();
							if (names != null) {
								for (int r = 0; r < names.length(); r++) {
									jsonObj.remove(names.getString(r));
								}
							}
							String msg = response.getString("msg");
							if (msg.length() < 50) {
								if (response.getString("code").equals("200")) {
									JSONArray jsonArray = response
											.getJSONArray("data");
										// sb is rebuilt from the first returned row, each value
										// followed by ";", for example "A;M;1.56;". loadTemplate
										// then matches that text against the template brand. An
										// empty data array makes getJSONObject(0) throw, and
										// control skips to the catch.
										sb = new StringBuffer();
										for (int n = 0; n < fileds[type - 1].length; n++) {
											sb.append(jsonArray.getJSONObject(0).getString(fileds[type - 1][n]) +";");
										}
									loadTemplate();
									// The grid map is replaced by the result of
									// ChaiFenx.goodsCFBySPH split on "degree_cyl". Its first key's
									// first object supplies the brand;model;refractivity label
									// stored in adapters.SanLei.
									jsonObj = ChaiFenx.goodsCFBySPH(jsonArray,"degree_cyl");
									try {
										JSONObject object1 = jsonObj.getJSONArray(jsonObj.names().getString(0)).getJSONObject(0);
										String contenx=object1.getString("lens_brand")+";"
												+object1.getString("lens_model")+";"
												+object1.getString("lens_refractivity")+";";
										adapters.SanLei=contenx;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(context,
											ResourcesUtils.getString(R.string.empty_data),
											Toast.LENGTH_SHORT).show();
								}
							}
							// This runs after the msg check in every case that gets this far, so a
							// non-200 reply still redraws the grid from the cleared jsonObj, and
							// the drawer is closed.
							updateGridview(false,adapters,cylx,isPsph,PsphItems,NsphItems,SolSe,NcylItems);
							drawer.closeDrawer(Gravity.START);
			
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Object error) {
					}
				}, obj, "loadGoods");
	}

	public JSONArray array1;
	public JSONArray array2;
	public JSONArray arrayBrand;
	/**
	 * Context stored by loadBrand and used for every request, adapter and dialog.
	 */
	private Context context;
	public String filed1 = "";
	/**
	 * Columns per goods type, indexed by type - 1. Only lenses list any columns.
	 */
	private final String[][] fileds = {
			{ "lens_brand", "lens_model", "lens_refractivity"},
			{},
			{},
			{},
			{},
			{},
			{} };
	public String filed2 = "";
	/**
	 * Grid data shared with SPHGridAdapters through setData. loadGoods clears it and then replaces
	 * it.
	 */
	public JSONObject jsonObj = new JSONObject();
	public boolean isHasTemp=false;
	public String brandFiled;//品牌的字段
	/**
	 * The joined "value;" string of the last loaded goods. It is null until loadGoods succeeds.
	 */
	private StringBuffer sb;

	/**
	 * Doubles each single quote so that the value stays inside its quoted SQL literal. For
	 * example, it's becomes it''s.
	 */
	private static String sqlValue(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Looks for an active "A6" AppPrinter template of the store's registered user whose brand
	 * equals sb, newest id first. A hit sets isHasTemp. A miss for lenses clears it and shows the
	 * edit prompt. It returns early when sb is empty.
	 */
	protected void loadTemplate() {
		if(sb.toString().equals("")){
			return;
		}
		JSONObject obj1 = new JSONObject();
		try {
			obj1.put(
					"whereString",
					"where appprinter_type=0 and user_id="
							+ Application.getStore().getRegister_userid()
							+ " and appprinter_status=0 and appprinter_brand="
							+"\'"+sqlValue(sb.toString())+"\'"+" and appprinter_model="
							+1);
			obj1.put("orderby", "appprinter_id desc");
			obj1.put("tb_name", "AppPrinter");
			obj1.put("code", "A6");
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		DWNet net = new DWNet(context);
		net.loadNetPostUS("http://api.example/android/api.do?", new IModel.AsyncCallback() {

			@Override
			public void onSuccess(Object data) {
				try {
					JSONObject response = new JSONObject(data.toString());
					if (response.getString("msg").length() < 50) {
						if (response.getString("code").equals("200")) {
							isHasTemp=true;
						}else{
							if (type==1) {
							isHasTemp=false;
							showIsEditTemp();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object error) {
			}
		}, obj1, "loadTemplate");
	}

	/**
	 * TextUtils.isEmpty also returns true for null, so this sends nothing before loadGoods has
	 * filled sb.
	 */
	public void setloadTemplate(){
		if (!TextUtils.isEmpty(sb)) {
			loadTemplate();
		}
	}
	/**
	 * 提示是否编辑模板
	 */
	public void showIsEditTemp() {
		// Both buttons only dismiss the dialog.
		new AlertDialog.Builder(context).setTitle(ResourcesUtils.getString(R.string.editmoban_now))
				.setMessage(ResourcesUtils.getString(R.string.nomoban_toedit))
				.setPositiveButton(ResourcesUtils.getString(R.string.edit_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(ResourcesUtils.getString(R.string.edit_now_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).create().show();
	}

	private int type;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private LinearLayout ll4;
	private LinearLayout linear_brand;
	private ListView lv2;
	private ListView lv3;
	private ListView lv_brand;

}
