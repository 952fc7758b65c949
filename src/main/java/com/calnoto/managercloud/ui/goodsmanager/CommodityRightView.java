/*
 * Builds the right-hand filter and search panel of the goods manager: up to five read-only filter
 * boxes whose dropdown options come from a field lookup request, a goods-type picker, and a
 * free-text box that drives the goods search. getView must run before setType, because setType,
 * the listeners and every request read the inflated boxes. setType relabels the boxes for the
 * 1-based goods type, loads options for the first box, and searches. Each search turns the filled
 * boxes into a field object keyed by the current type's loadpop row and hands the server reply to
 * GoodsCallBack.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud.adapter.sale.SpinerAdapter;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.view.SpinerPopWindow;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理fragement页面中右边页面
 **/
public class CommodityRightView {
	private View view;
	private Context context;
	/** 下拉弹框 **/
	private SpinerPopWindow spopwin;
	private SpinerAdapter sadapter;
	/** 仓库id **/
	private int storeid;
	private GoodsCallBack goodsCallback;
	/** 筛选条件输入框 **/
	public EditText[] edt;
	private AutoCompleteTextView et1;
	private ImageButton ib_search;
	private TextView tv_reset;
	public EditText et_type;
	
	/** 是否过滤零库存 **/
	private boolean isCanCelZeroKucun;
	/** 每页查询商品个数 **/
	private int pageSize = 20;
	/**
	 * Zero-based page index; a paged search asks for rows starting at pageNum * pageSize, so page
	 * 2 with size 20 starts at offset 40. onRefresh, setType and a dropdown pick reset it to 0.
	 */
	public int pageNum = 0;
	/**
	 * Goods type from 1 to 7; titlename and loadpop are indexed with type - 1, so it must be set
	 * through setType before any search or lookup.
	 */
	public int type;
	/**
	 * Cached option lists keyed by box tag: 0 to 4 for the filter boxes and -1 for the goods-type
	 * list; key 4 is also filled with contact-lens batch numbers by getBatch_no.
	 */
	Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
	Map<Integer, List<String>> goodsTypemap = new HashMap<Integer, List<String>>();
	/** 判断度数是否满足条件 **/
	private boolean jpcheck = false;
	/**
	 * Hint labels per goods type; the length of a row decides how many filter boxes refreshAll
	 * leaves visible.
	 */
	public static String[][] titlename = { ResourcesUtils.getStringArray(R.array.goods_type1),
			ResourcesUtils.getStringArray(R.array.goods_type2),
			ResourcesUtils.getStringArray(R.array.goods_type3),
			ResourcesUtils.getStringArray(R.array.goods_type4),
			ResourcesUtils.getStringArray(R.array.goods_type5),
			ResourcesUtils.getStringArray(R.array.goods_type6),
			ResourcesUtils.getStringArray(R.array.goods_type7) };
	/**
	 * Server field names per goods type, where column i belongs to filter box i; every row has
	 * four or five entries, so loops over a row stay within the five boxes.
	 */
	public static String[][] loadpop = {
			{ "lens_brand", "lens_model", "lens_refractivity", "lens_function", "o1" },
			{ "gframe_brand", "gframe_model", "gframe_style", "gframe_frameType", "gframe_material" },
			{ "sun_brand", "o1", "sun_style", "sun_function", "sun_material" },
			{ "presbyopic_brand", "o1", "presbyopic_style", "presbyopic_frameType" },
			{ "contact_brand", "o1", "contact_model", "contact_packingType", "contact_usetime" },
			{ "caresolution_brand", "o1", "caresolution_model", "caresolution_rule", "caresolution_function" },
			{ "accessory_brand", "category", "accessory_model", "minicategory" } };

	/**
	 * Layout ids of the five filter boxes; a box's position in this array becomes its tag and its
	 * loadpop column.
	 */
	public int[] edt_id = { R.id.title_one, R.id.title_two, R.id.title_three, R.id.title_four, R.id.title_five };
	private boolean isPinpai = false;
	private String views1[] = { "view_lenskc", "view_framekc", "view_sunkc", "view_presbyopickc", "view_contactkc",
			"view_carekc", "view_accessorykc" };
	private String views2[] = { "view_lenskc_number4", "view_framekc_number4", "view_sunkc_number4", "view_presbyopickc_number4", "view_contactkc_number4",
			"view_carekc_number4","view_accessorykc_number4" };

	/**
	 * When 0, types 1 and 5 hide the filter sections and only search once the required boxes are
	 * filled; any other value makes every search paged and ordered by stock id, newest first.
	 */
	private int isDegree = 0;

	/** 存所有批号集合 **/
	private Map<String, String> batch_noMap = new HashMap<String, String>();
	/**
	 * After the first batch reply this same list object sits in map under key 4, so clearing it in
	 * getBatch_no also empties the cached batch dropdown until the next reply arrives.
	 */
	public List<String> batch_noList = new ArrayList<String>();
	/** 批号请求序号，只处理最新一次的返回 **/
	private int batchReqSeq = 0;

	/** 构造函数 **/

	public CommodityRightView(Context context, GoodsCallBack goodsCallback, int isDegree) {
		this.context = context;
		this.goodsCallback = goodsCallback;
		this.isDegree = isDegree;
		// Only a starting value; search and getList read the store id from Application again
		// before each request.
		this.storeid = Application.getStoreId();
	}

	/** 拿到view **/
	public View getView() {
		// Inflates on the first call only, so later calls return the same view and the same boxes.
		if (view == null) {
			creatview(context);
		}
		return view;
	}
	
	/** 创建view **/
	private void creatview(Context context) {
		this.view = LayoutInflater.from(context).inflate( R.layout.commodity_rightview_gm, null);
		tv_reset = (TextView) view.findViewById(R.id.tv_reset);
		et1 = (AutoCompleteTextView) view.findViewById(R.id.et1);
		spopwin = new SpinerPopWindow(context);
		initedt();
		initListener();
	}
	
	/** 初始化监听事件 **/
	private void initListener() {
		tv_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAll();// 重置搜索条件
			}
		});
		ib_search = (ImageButton) view.findViewById(R.id.ib_search);
		ib_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An empty search box only shows a toast and sends no request.
					if (TextUtils.isEmpty(et1.getText().toString())) {
						toast(ResourcesUtils.getString(R.string.input_can_not_empty));
						return;
					}
					search(et1.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 重置输入框(恢复每个下拉框的hint) **/
	protected void resetAll() {
		for (int i = 0; i < edt.length; i++) {
			edt[i].setText("");
		}
		// Types 1 and 5 only ask the activity to refresh; other types also search again with the
		// cleared boxes and the current search text.
		if (type == 1 || type == 5) {
			if (context instanceof GoodsManagerActivity) {
				((GoodsManagerActivity) context).refreshAll(type, false, true);
			}
		} else {
			try {
				if (context instanceof GoodsManagerActivity) {
					((GoodsManagerActivity) context).refreshAll(type, false, true);
				}
				search(et1.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 刷新 **/
	public void onRefresh() {
		pageNum = 0;
		try {
			search(et1.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 加载 **/
	public void OnLoadMore() {
		// Moves to the next page before searching; for types 1 and 5 with isDegree 0 the request
		// carries no limit, so the page number has no effect there.
		pageNum += 1;
		try {
			search(et1.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**　初始化图类型下拉框*/
	private void initedt() {
		// 下拉框的点击事件：能搜索的先请求数据，否则显示已有数据
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 如果正显示就收起
				if (spopwin.isShowing()) {
					spopwin.dismiss();
					return;
				}
				// Tag 0 is the brand box and shows the list loaded by setType; every other box
				// refetches its options, narrowed by the boxes already filled.
				if (shouldSearch() && (Integer) v.getTag() != 0) {// 可搜索且不是品牌
					getList(type, v, true);
				} else if (map.get(v.getTag()) == null || map.get(v.getTag()).size() == 0) {// 为空
					toast(ResourcesUtils.getString(R.string.empty_data));
				} else {// 默认显示
					showSpinWindow(v, map.get(v.getTag()));
				}
			}
		};
		
		//初始化图类型下拉框的hint名
		edt = new EditText[edt_id.length];
		for (int i = 0; i < edt_id.length; i++) {
			edt[i] = (EditText) view.findViewById(edt_id[i]);
			// The tag is later used as both the map key and the loadpop column for this box.
			edt[i].setTag(i);
			edt[i].setOnClickListener(listener);
			final int position = i;// 因为i是根据方法变化而又要写在匿名内部类中所以加个final类型
			// 长按删除编辑框中的文字
			edt[i].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					edt[position].setText("");
					try {
						search(et1.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			// Not focusable, so tapping opens the dropdown instead of the keyboard.
			edt[i].setFocusable(false);// 不可弹出软键盘
		}
		
		// 商品类型下拉框
		map.put(-1, Arrays.asList(ShopDate.getSHOP_TYPE()));
		// Tag -1 marks the goods-type picker, which showSpinWindow treats as a type switch rather
		// than a filter.
		et_type = (EditText) view.findViewById(R.id.title_type);
		et_type.setTag(-1);
		et_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showSpinWindow(v, map.get(v.getTag()));
			}
		});
	}

	/** 当一个Editext改变时清空它之后的Editext **/
	public void clearOtherEditext(int index) {
		// Each box narrows the next, so a pick in box 1 clears boxes 2 to 4 and keeps box 0.
		for (int i = 0; i < edt_id.length; i++) {
			if (i > index) {
				edt[i].setText("");
			}
		}
	}

	/** 设置类型(修改模块)并设置搜索条件等 **/
	public void setType(int type) {
		this.type = type;
		pageNum = 0;
		refreshAll();// 更新布局
		if (isDegree == 0) {
			if (type == 1 || type == 5) {
				((LinearLayout) view.findViewById(R.id.layout_allchoose)).setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.linear_search)).setVisibility(View.INVISIBLE);// 必须占位必须这样
				((LinearLayout) view.findViewById(R.id.layout_cancelZeroKucun)).setVisibility(View.GONE);
			} else {
				((LinearLayout) view.findViewById(R.id.layout_allchoose)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.linear_search)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.layout_cancelZeroKucun)).setVisibility(View.VISIBLE);
			}
		}
		// Refreshes the brand options for the new type without opening a popup.
		getList(type, edt[0], false);// 更新品牌查找
		if (type == 5) {// 更新批号查找
			// An empty model code loads every batch number of the current store.
			getBatch_no("");
		}
		try {
			search(et1.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}// 重新搜索
	}

	/** 设置仓库id **/
	public void setStoreid(int storeid) {
		this.storeid = storeid;
	}

	/** 请求下拉框数据，isShowPop为true时弹框 **/
	private void getList(int type, final View v, final boolean isShowPop) {
		JSONObject js = new JSONObject();
		// The box's tag picks the loadpop column to request, and it is excluded from fieldobj so
		// this box's own value does not narrow its options.
		final int position = (Integer) v.getTag();
		try {
			js.put("type", type);
			storeid = Application.getStoreId();
			js.put("store_id", storeid);
			js.put("fieldobj", getFiledOnject(type, position));
			js.put("field", loadpop[type - 1][position]);
			js.put("isFindzd", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new DWNet().loadNetPostUS("http://api.example/android/findField.do",
				new IModel.AsyncCallback() {
					@Override
					public void onSuccess(Object result) {
						try {
							JSONObject js = new JSONObject(result.toString());
							if (js.getString("code").equals("200")) {
								JSONArray arr = js.getJSONArray("data");
								List<String> list = new ArrayList<String>();
								for (int i = 0; i < arr.length(); i++) {
									// Rows with an empty "items" value are skipped.
									if (!TextUtils.isEmpty(arr.getJSONObject(i).getString("items"))) {
										list.add(arr.getJSONObject(i).getString("items"));
									}
								}
								// 自动排序
								Collections.sort(list, Collator.getInstance(Locale.CHINA));
								// The sorted list is cached even when no popup is requested, so a
								// later click on the brand box can show it.
								map.put(position, list);
								if (isShowPop) {
									if (map.get(position) == null || map.get(position).size() == 0) {// 为空
										toast(ResourcesUtils.getString(R.string.empty_data));
									} else {
										showSpinWindow(v, map.get(position));
									}
								}
							} else if (js.getString("code").equals("201")) {
								toast(ResourcesUtils.getString(R.string.empty_data));
							} else if (js.getString("code").equals("400")) {
								toast(ResourcesUtils.getString(R.string.service_error_retry));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onError(Object result) {}
				}, js, "2");
	}

	/** 搜索用的筛选条件，可过滤零库存 **/
	private JSONObject getFiledOnjectAndSearch(int type, int position_heng) throws JSONException {
		JSONObject js = new JSONObject();
		// The loop reads this.type rather than the parameter; search passes -1 as position_heng,
		// so every filled box is included.
		for (int i = 0; i < loadpop[this.type - 1].length; i++) {
			if (!TextUtils.isEmpty(edt[i].getText().toString()) && position_heng != i) {
				js.put(loadpop[this.type - 1][i], edt[i].getText().toString());
			}
		}
		// The "numbers" entry is sent only while zero-stock filtering is on.
		if (isCanCelZeroKucun) {
			js.put("numbers", 0);
		}
		return js;
	}

	/** 服务要的模糊搜索集合格式 **/
	private JSONObject getFiledOnject(int type, int position_heng) throws JSONException {
		JSONObject js = new JSONObject();
		// Same filter object as getFiledOnjectAndSearch but without the zero-stock flag, for
		// option lookups.
		for (int i = 0; i < loadpop[this.type - 1].length; i++) {
			if (!TextUtils.isEmpty(edt[i].getText().toString()) && position_heng != i) {
				js.put(loadpop[this.type - 1][i], edt[i].getText().toString());
			}
		}
		return js;
	}

	/** 更新我多余的框框和框框值 **/
	private void refreshAll() {
		for (int i = 0; i < edt.length; i++) {
			// All boxes are shown first, so a box hidden for an earlier type comes back when the
			// new type needs it.
			edt[i].setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < titlename[type - 1].length; i++) {
			edt[i].setHint(titlename[type - 1][i]);
		}
		if (edt.length > titlename[type - 1].length) {
			// If the type's hint row has four labels, jianyi is 1 and the loop below hides only
			// edt[4].
			int jianyi = edt.length - titlename[type - 1].length;
			for (int i = edt.length - 1; i >edt.length-1-jianyi; i--) {
				edt[i].setVisibility(View.GONE);
			}
		}
	}

	/** 展示下拉弹框 **/
	private void showSpinWindow(final View v, final List<String> bean) {
		// A new adapter is built on every show, so the popup always lists the given option list.
		sadapter = new SpinerAdapter(context, bean,true); // 弹出的里面的值
		spopwin.setItemListener(new SpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {// 点击某个值后调用方法
				// 如果标示为-1 则是商品类型
				if ((Integer) v.getTag() == -1) {
					et1.setText("");
					// 切换商品类型
					if (context instanceof GoodsManagerActivity) {
						map.clear();
						map.put(-1, Arrays.asList(ShopDate.getSHOP_TYPE()));
						((GoodsManagerActivity) context).setMainView(pos + 1);
					}
				} else {
					((EditText) v).setText(bean.get(pos).toString());
					// 大于当前框框id清空之后的搜索框
					clearOtherEditext((Integer) v.getTag());
					// A filter pick restarts from the first page before searching.
					try {
						pageNum = 0;
						search(et1.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		spopwin.setAdatper(sadapter);// 设置适配器
		spopwin.ListViewBackground(R.drawable.bg_pop);// 设置弹框背景
		spopwin.notyfidatachanged();
		// The popup is as wide as the box it drops from.
		spopwin.setWidth(v.getWidth());
		spopwin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		spopwin.showAsDropDown(v);
	}

	/** 搜索 **/
	public void search(String s) throws JSONException {
		// Worked out before the request is built; for types 1 and 5 it decides whether a request
		// is sent at all.
		jpcheck = getDegreeSelected(type);
		JSONObject js = new JSONObject();
		// 商品类型
		js.put("type", type);
		//拿到当前登陆的仓库id，用于获取指定仓库的商品集合
		storeid = Application.getStoreId();
		js.put("store_id", storeid);
		//除底部上方的搜索框里的集合
		js.put("fieldobj", getFiledOnjectAndSearch(type, -1));
		js.put("isFindzd", 1);
		
		if (isDegree == 0) {
			// Types 1 and 5 send no limit, and the method returns without a request unless
			// getDegreeSelected is satisfied.
			if (type == 1 || type == 5) {
				js.put("isDegree", isDegree);
				if (!jpcheck) {// 镜片和隐形必须要度数
					return;
				}
			} else {
				//第一次进来默认分页pageSize条，查看更多就加多pageSize
				js.put("limitstr", "limit " + pageNum * pageSize+ "," + pageSize);
				js.put("isDegree", isDegree);
			}
		} else {
			//获取大的集合
			js.put("limitstr", "order by a.stock_id desc  limit " + pageNum	* pageSize + "," + pageSize);
			js.put("isDegree", isDegree);
		}
		//获取底下搜索框的值
		js.put("field", TextUtils.isEmpty(s) ? "" : s);

		//请求下方大的集合
		new DWNet(context).loadNetPostUS("http://api.example/android/findGoods.do",
				new IModel.AsyncCallback() {
					@Override
					public void onSuccess(Object result) {
						try {
							JSONObject js = new JSONObject(result.toString());
							// For type 5 the batch list is refetched for the model code of the
							// first returned row.
							if (js.getInt("code") == 200) {
								goodsCallback.Success(js);
								if (type == 5) {// 更新批号查找
									getBatch_no(js.getJSONArray("data").getJSONObject(0).getString("model_code"));
								}
							} else if (js.getInt("code") == 201) {
								goodsCallback.Success(js);
							} else if (js.getInt("code") == 400) {
								toast(ResourcesUtils.getString(R.string.service_error_retry));
								goodsCallback.Fail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							goodsCallback.Fail();
						}
					}
					@Override
					public void onError(Object result) {
						// Network errors report Fail without a message.
						goodsCallback.Fail();
					}
				}, js, 2);
	}

	/** 模糊查找时度数是否满足 底部模糊框是否符合查询要求 **/
	private boolean getDegreeSelected(int type) {
		/** 分别是每个类型度数的次数 **/
		int counts[] = { 0, 0, 0, 0, 0, 0, 0 };
		/** 每个类型需要选中的个数 **/
		int required[] = { 3, 0, 0, 3, 2, 0, 0 };
		// The required counts per type are 3 for type 1, 2 for type 5, 3 for type 4 and 0 for the
		// others.
		boolean rigth = false;
		// Only boxes 0 to 2 count for type 1 and boxes 0 and 1 for type 5; for example, type 5
		// with brand and box 1 filled gives 2, which matches. Nothing is counted for other types,
		// so those with a requirement of 0 always pass.
		for (int i = 0; i < loadpop[type - 1].length; i++) {
			if (!TextUtils.isEmpty(edt[i].getText().toString())) {
				switch (type) {
				case 1:// 镜片
					if (i == 0 || i == 1 || i == 2) {
						counts[type - 1]++;
					}
					break;
				case 5:// 隐形
					if (i == 0 || i == 1) {
						counts[type - 1]++;
					}
				}
			}
		}
		// The count must match exactly; for type 4 the count stays 0 against a requirement of 3,
		// so it never passes.
		if (counts[type - 1] == required[type - 1]) {
			rigth = true;
		}
		return rigth;
	}

	/** 得到匹配字符类型 **/
	private String getSelectByType(int type) {
		String s = "";
		for (int i = 0; i < loadpop[type - 1].length; i++) {
			if (i == loadpop[type - 1].length - 1) {
				s += loadpop[type - 1][i];
			} else {
				s += loadpop[type - 1][i] + ",";
			}
		}
		return s;
	}

	/** 获取所有批号,隐形眼镜起作用 **/
	private void getBatch_no(String modelCode) {
		// Both collections are emptied before the request, so the batch list stays empty until a
		// reply arrives.
		batch_noMap.clear();
		batch_noList.clear();
		// Each call bumps the sequence; a reply whose seq no longer matches is dropped, so only
		// the latest request fills the lists.
		final int seq = ++batchReqSeq;
		String sql = "";
		String storeid = Application.getStoreId().toString();
		if (TextUtils.isEmpty(modelCode)) {
			sql = " select batch_no ,GROUP_CONCAT(DISTINCT modelCodes) as models from tb_contactunicode where store_id= "
					+ storeid + " GROUP BY   batch_no";
		} else {
			// 转义引号和反斜杠，防止SQL注入
			String escapedModelCode = modelCode.replace("\\", "\\\\").replace("'", "''");
			sql = " select batch_no ,GROUP_CONCAT(DISTINCT modelCodes) as models from tb_contactunicode where store_id= " + storeid + " and modelCodes = " + "'"
					+ escapedModelCode + "'" + " GROUP BY   batch_no";
		}
		JSONObject js;
		try {
			js = new JSONObject();
			js.put("code", "A11");
			js.put("accesstoken", sql);
			new DWNet(context).loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
				@Override
				public void onSuccess(Object result) {
					try {
						if (seq != batchReqSeq) {
							return;
						}
						JSONObject js = new JSONObject(result.toString());
						if (js.getInt("code") == 200) {
							JSONArray ja = js.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jsonObject = ja.getJSONObject(i);
								// Maps each batch number to its grouped model codes and keeps the
								// numbers in reply order for the dropdown.
								batch_noMap.put(jsonObject.getString("batch_no"),jsonObject.getString("models"));
								batch_noList.add(jsonObject.getString("batch_no"));
							}
							// Publishes the batch numbers as the options of the fifth filter box.
							map.put(4, batch_noList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Object result) {}
			}, js, "lodeData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 提示 **/
	private void toast(String ss) {
		((BaseActivity) context).toast(ss);
	}

	// 用于查询时是否过滤零库存
	public void setShowZeroKucun(boolean isCanCelZeroKucun) {
		// Takes effect on the next search; it does not search by itself.
		this.isCanCelZeroKucun = isCanCelZeroKucun;
	}

	/** 供子类要用 **/
	protected boolean shouldSearch() {
		// Returning true makes every box except the brand box refetch its options on click;
		// returning false shows only cached lists.
		return true;
	}

	// 回调
	public interface GoodsCallBack {
		/**
		 * Receives the parsed reply for codes 200 and 201.
		 */
		void Success(Object result);// 成功才扔
		/**
		 * Called for code 400, unparseable replies and network errors.
		 */
		void Fail();
	}
}
