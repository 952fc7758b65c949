/*
 * Shows one goods-return document's header and item lines, lets the user select lines and submit
 * them as a return, or, for ity_type 4, print an over-type receipt instead. initData reads ity_id,
 * store_id and a header JSON from the intent; initView fills the header through setView and asks
 * the presenter for lines, which arrive in showGoodssale and go into mgoodsSaleList, the list
 * shared with GoodsSaleAdapter. Selected rows are kept as index strings in number, changed by the
 * check-all button and by number(List). A return goes through ShowTishiDialog to the presenter,
 * and its reply in showallGoodsdataone is printed and the lines reloaded. A scanned code can swap
 * in a whole other document via getsaomareturn and showsaomareturn.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.mfg.record.MatchRecordBean;
import com.calnoto.managercloud.mfg.tuihuo.GoodsReturnedContract;
import com.calnoto.managercloud.mfg.tuihuo.GoodsReturnedPresenter;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.view.MySwipListview;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSaleActivity extends BaseMVPCompatActivity<GoodsReturnedContract.IGoodsReturnedPresenter, GoodsReturnedContract.IGoodsReturnedModel>
		implements GoodsReturnedContract.IGoodsReturnedView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@BindView(R.id.back)
	ImageButton ib_back;
	@BindView(butterknife.R.id.title)
	TextView tv_title;
	@BindView(R.id.iv_check_all)
	ImageView iv_check_all;
	@BindView(R.id.bt_goods_return)
	Button goods_return;
	@BindView(R.id.bt_Overtype_receipts)
	Button Overtype_receipts;
	@BindView(R.id.tv1)//客户名
	TextView tv_storeName;
	@BindView(R.id.tv3)//制单人
	TextView tv3;
	@BindView(R.id.tv4)//时间
	TextView tv4;
	@BindView(R.id.tv_no)//单号
	TextView tv_no;
	@BindView(R.id.tv_men)//门店
	TextView tv_men;
	@BindView(R.id.tv6)
	TextView tv6;
	@BindView(R.id.tv7)
	TextView tv7;
	@BindView(R.id.tv8)
	TextView tv8;
	@BindView(R.id.tv9)
	TextView tv9;
	@BindView(R.id.taocan)
	TextView taocan;//备注和标题
	@BindView(R.id.xxtv_de32)//备注
			TextView xxtv_de32;

	@BindView(R.id.list1)
	MySwipListview listview;

	/**
	 * Identify the document whose lines getGoodssale fetches; both are replaced when a scanned
	 * record is accepted in showsaomareturn.
	 */
	public String ity_id, store_id;
	public String targetStore;
	public String ity_Number;
	public String subtime;
	/**
	 * Set true when check-all selects rows and false when it clears them.
	 */
	public boolean isDetail;
	public String ity_operatPerson2name;


	/**
	 * Static handle to the live activity, set in initData and used as the return dialog's context.
	 */
	public static Context context;

	/**
	 * Header of the current document; stays an empty object when the intent carries none, so
	 * setView and the receipt builder fall back to the opt defaults.
	 */
	JSONObject fatherJson = new JSONObject();
	/**
	 * The same list instance is handed to the adapter, so it is only cleared and appended to, then
	 * followed by notifyDataSetChanged, never reassigned.
	 */
	private ArrayList<JSONObject> mgoodsSaleList = new ArrayList<>();
	/**
	 * Rows picked for the return, rebuilt on each press of the return button; the dialog clears it
	 * on cancel or confirm.
	 */
	private ArrayList<JSONObject> objtuilist = new ArrayList<>();
	/**
	 * Swipe rows currently open, shared with the adapter and emptied when the user starts a touch
	 * scroll.
	 */
	private Set<SwipeListLayout> sets = new HashSet<>();

	/**
	 * 0 means check-all is off and 1 means on; flipped by the button and resynced by number(List).
	 */
	private int state = 0;   //设置全选
	private GoodsSaleAdapter adapter;

	/**
	 * Holds decimal strings of indexes into mgoodsSaleList, for example "0" and "2"; check-all
	 * only adds rows whose order_status is empty or zero.
	 */
	public List<String> number = new ArrayList<>();//已经选择的数集合
	/**
	 * Scratch reference reused by both total loops in ShowTishiDialog.
	 */
	private JSONObject obj;
	/**
	 * Keeps the last full line response parsed in showGoodssale.
	 */
	private JSONObject jbobect;
	private int ivtorderdetailid;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goodssale;
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance, so destroying an
		// older instance cannot wipe the context of a newer one.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}


	@Override
	public BasePresenter initPresenter() {
		return GoodsReturnedPresenter.newInstance();
	}

	@Override
	protected void initData() {
		super.initData();
		context = this;
		ity_id = getIntent().getStringExtra("ity_id");
		store_id = getIntent().getStringExtra("store_id");
		try {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("fatherJson"))) {
				// A malformed header string is only logged, leaving the empty header in place.
				fatherJson = new JSONObject(getIntent().getStringExtra("fatherJson"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView(Bundle saveInstanceState) {
		initView();
		tv_title.setText(ResourcesUtils.getString(R.string.return_form_details));
		ib_back.setOnClickListener(this);
		iv_check_all.setOnClickListener(this);
		goods_return.setOnClickListener(this);
		Overtype_receipts.setOnClickListener(this);

		// The header is drawn from the intent data right away, while the line request sent by
		// initView() completes later through showGoodssale.
		setView(fatherJson);
		// Close any opened swipe items once the user starts scrolling
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					// Iterates over a copy because removing from sets while looping over it
					// directly would throw ConcurrentModificationException.
					for (SwipeListLayout sl : new HashSet<>(sets)) {
						sl.setStatus(SwipeListLayout.Status.Close, true);
						sets.remove(sl);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
		adapter = new GoodsSaleAdapter(GoodsSaleActivity.this, mgoodsSaleList, sets);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	//显示详情数据
	private void setView(JSONObject object) {
		if(object == null) {
			return;
		}

		// Type "8" only swaps the title and remark label; type "4" shows the receipt button and
		// hides the return button, check-all and remark. Other types keep the layout defaults.
		if("8".equals(object.optString("ity_type", ""))) {
			tv_title.setText(R.string.stringno61);
			xxtv_de32.setText(R.string.stringno60);
		} else if("4".equals(object.optString("ity_type", ""))) {
			Overtype_receipts.setVisibility(View.VISIBLE);
			goods_return.setVisibility(View.GONE);
			iv_check_all.setVisibility(View.GONE);
			taocan.setVisibility(View.GONE);
			tv_men.setText(R.string.stringno62);
		}
		tv_storeName.setText(object.optString("targetStore", ""));
		tv_no.setText(ResourcesUtils.getString(R.string.no) + object.optString("ity_Number", ""));
		// An absent or zero ity_operatPerson2 means no maker is recorded, so the name is blanked
		// even when a name field is present.
		if(object.optInt("ity_operatPerson2", 0) == 0) {
			tv3.setText("");
		} else {
			tv3.setText(object.optString("ity_operatPerson2name", ""));
		}
		tv4.setText(formatItyDate(object.opt("ity_date")));
		// The phone and address labels are always shown, with the value appended only when it is
		// non-empty.
		if(!TextUtils.isEmpty(object.optString("ity_tel", ""))) {
			tv8.setText(ResourcesUtils.getString(R.string.sell_phone2) + object.optString("ity_tel", ""));
		} else {
			tv8.setText(ResourcesUtils.getString(R.string.sell_phone2));
		}

		if(!TextUtils.isEmpty(object.optString("ity_address", ""))) {
			tv9.setText(ResourcesUtils.getString(R.string.location) + object.optString("ity_address", ""));
		} else {
			tv9.setText(ResourcesUtils.getString(R.string.location));
		}

	}

	// Accepts a timestamp (number or digit string) or a date string and returns "yyyy-MM-dd HH:mm:ss"-like text
	private static String formatItyDate(Object rawDate) {
		if (rawDate == null) {
			return "";
		}
		// A Number is taken as epoch milliseconds; SimpleDateFormat-style format accepts a Number
		// directly.
		if (rawDate instanceof Number) {
			return DateUtil.sdf2.format(((Number) rawDate).longValue());
		}
		String str = rawDate.toString().trim().replace('T', ' ');
		if (str.isEmpty()) {
			return "";
		}
		// Digit-only text is also epoch milliseconds; digits too long for a long fail to parse and
		// give an empty string.
		if (TextUtils.isDigitsOnly(str)) {
			try {
				return DateUtil.sdf2.format(Long.parseLong(str));
			} catch (NumberFormatException e) {
				return "";
			}
		}
		// A value whose 'T' separator was turned into a space is cut to its first 19 characters,
		// dropping fractional seconds or a zone suffix; shorter text is returned unchanged.
		if (str.length() >= 19) {
			return str.substring(0, 19);
		}
		return str;
	}


	private void initView() {
		mPresenter.getGoodssale(ity_id, store_id);
	}

	@Override
	protected void onChangeUserInfo(String userInfo) {
		// Only text containing '?' is handled; everything after the first '?' becomes the uuid,
		// and it is used only when the text also carries the expected scan prefix.
		if(!TextUtils.isEmpty(userInfo) && userInfo.indexOf("?") >= 0) {
			String str = userInfo.substring((userInfo.indexOf("?") + 1));
			if(userInfo.contains("api.example/jg?")) {
				getMatchingRecordDetil(str);//退货返回过来的扫码数据
			} else {
				toast(ResourcesUtils.getString(R.string.goodsstock_023));
			}
		}
	}

	/**
	 * Asks for the type 8 record with the scanned uuid in the current store; the answer comes back
	 * in showsaomareturn.
	 */
	private void getMatchingRecordDetil(String uuid) {
		JSONObject object = new JSONObject();
		try {
			object.put("store_id", Application.getStoreId().toString());
			object.put("ity_type", 8);
			// Escape quotes so scanned text cannot alter the where clause
			object.put("wherestr", " ity_type= " + 8 + " and ity_uuid " + "=" + "'" + uuid.replace("'", "''") + "'");
			mPresenter.getsaomareturn(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showGoodssale(String str) {

		try {
			// Lines are appended without clearing the list, so each caller that reloads clears
			// mgoodsSaleList first.
			jbobect = new JSONObject(str);//点击全部退货的存一个值
			JSONArray jsonArray = jbobect.getJSONArray("data");
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject obj = jsonArray.getJSONObject(j);
				// A type 8 line is kept only when supply is 1; lines of any other type are all
				// kept.
				if(!TextUtils.isEmpty(obj.optString("ity_type", "")) && obj.optInt("ity_type", 0) == 8) {
					if(!TextUtils.isEmpty(obj.optString("supply", "")) && obj.optInt("supply", 0) == 1) {
						mgoodsSaleList.add(obj);
					}
				} else {
					mgoodsSaleList.add(obj);
				}
			}

		} catch (JSONException e) {
			// On a parse error the lines added so far stay and the list is still refreshed.
			e.printStackTrace();
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void showGoodsreturned(String state) {

	}

	@Override
	public void showNoMoreError() {

	}

	@Override
	public void showNetworkError() {

	}

	@Override
	public void getOrderBySao(String code, String name) {
	}

	@Override
	public void showFriend(String str) {

	}


	@Override
	public boolean iscleartop() {
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back: {
				finish();
				break;
			}
			case R.id.iv_check_all:
				// Selects every row with empty or zero order_status; for statuses 0, 1 and empty
				// the selection becomes "0" and "2".
				if(state == 0) {
					iv_check_all.setBackgroundResource(R.drawable.check);
					state = 1;
					number.clear();
					isDetail = true;
					for (int i = 0; i < mgoodsSaleList.size(); i++) {
						if(TextUtils.isEmpty(mgoodsSaleList.get(i).optString("order_status", "")) || mgoodsSaleList.get(i).optInt("order_status", 0) == 0) {
							number.add("" + i);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					isDetail = false;
					iv_check_all.setBackgroundResource(R.drawable.notcheck);
					state = 0;
					number.clear();
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.bt_Overtype_receipts: {
				printOvertypeReceipts();
			}
			break;
			case R.id.bt_goods_return:

				//退货处理
				objtuilist.clear();
				// When every selectable row is chosen, ity_id is passed so the whole document is
				// returned; with fewer chosen, for example 2 of 3, an empty id marks a partial
				// return.
				if(number.size() == 0) {
					toast(ResourcesUtils.getString(R.string.stringno57));
				} else if(getNums(mgoodsSaleList) == number.size()) {
					for (int i = 0; i < number.size(); i++) {
						int index = Integer.valueOf(number.get(i));
						JSONObject object = mgoodsSaleList.get(index);
						objtuilist.add(object);
					}

					ShowTishiDialog(context, objtuilist, ity_id);

				} else if(getNums(mgoodsSaleList) > number.size()) {

					for (int i = 0; i < number.size(); i++) {
						int index = Integer.valueOf(number.get(i));
						JSONObject object = mgoodsSaleList.get(index);
						objtuilist.add(object);
					}
					ShowTishiDialog(context, objtuilist, "");
				}
				break;

		}

	}

	/**
	 * Builds a root with an ivtfather header copied from fatherJson plus the current user and
	 * store, and a detail array with one entry for every loaded line, whatever the selection, then
	 * prints it and closes the activity on success.
	 */
	private void printOvertypeReceipts() {
		JSONArray detailJSONArray = new JSONArray();
		JSONObject mRootObject = new JSONObject();
		JSONObject ivtfather = new JSONObject();
		try {
			// The fresh eight-character uuid is stored in the header and reused in the reprint
			// address.
			String ity_uuid = StaticMethod.generateShortUUID(8);
			mRootObject.put("ivtfather", ivtfather);
			ivtfather.put("ity_Number", fatherJson.optString("ity_Number", ""));//单号
			ivtfather.put("processStatus", fatherJson.optString("processStatus", ""));
			ivtfather.put("ity_uuid", ity_uuid);
			Calendar now = Calendar.getInstance();
			ivtfather.put("ity_operatTime1", (DateUtil.sdf2.format(now.getTime().getTime())));//制单时间
			ivtfather.put("ity_date", fatherJson.optString("ity_date", ""));//建单时间
			ivtfather.put("ity_type", 4);//原单类型 4,超型
			ivtfather.put("ity_source", fatherJson.optString("ity_source", ""));
			ivtfather.put("ity_operatPerson3", 98);
			ivtfather.put("ity_operatPerson2", Application.getCurrentUserId());
			ivtfather.put("ity_operatPersonId", Application.getCurrentUserId());
			ivtfather.put("ity_address", fatherJson.optString("ity_address", "") + "");//地址
			ivtfather.put("ity_tel", fatherJson.optString("ity_tel", ""));
			ivtfather.put("ity_targetid", Application.getStoreId());
			ivtfather.put("store_id", Application.getStoreId());
			ivtfather.put("ity_glassesNum1", 8);//入库类型 8 商户超型订单
			ivtfather.put("ity_saleid", fatherJson.optInt("ity_id", 0));//商户零售订单ID号
			ivtfather.put("ity_remark", "");
			ivtfather.put("ity_status", 100);
			ivtfather.put("ity_paidPrice", 0);//已结
			ivtfather.put("ity_logNumber", "");//快递单号
			ivtfather.put("ity_boxNumber", fatherJson.optString("ity_boxNumber",""));//箱号
			ivtfather.put("ity_saleNum",fatherJson.optString("ity_Number",""));//商户超型订单 入库单号
			ivtfather.put("targetStore", fatherJson.optString("targetStore", ""));
			ivtfather.put("targetStoreRemark", fatherJson.optString("sts_remarks", ""));
			ivtfather.put("numbersize", mgoodsSaleList.size());
			if(!TextUtils.isEmpty(fatherJson.optString("ity_operatTime3", ""))) {
				// ity_operatTime3 is an index into a string array resource and is sent only when
				// the header has a value for it.
				ivtfather.put("ity_operatTime3", ResourcesUtils.getStringArray(R.array.ity_operatTime3)[fatherJson.optInt("ity_operatTime3", 0)]);
			}
			mRootObject.put("detail", detailJSONArray);
			for (int i = 0; i < mgoodsSaleList.size(); i++) {//目的地的skuid  目的地的订单id   目的地的detailid
				JSONObject jsonObject = mgoodsSaleList.get(i);
				JSONObject jsobject = new JSONObject();
				jsobject.put("ivtorderdetailid", jsonObject.optInt("ivtorderdetailid", 0));//目的id
				jsobject.put("ity_orderid", jsonObject.optInt("ity_orderid", 0));//目的地id
				jsobject.put("goodsSeriesid", jsonObject.optInt("goodsSeriesid", 0));//目的地skuid
				jsobject.put("goods_storeid", jsonObject.optInt("goods_storeid", 0));
				jsobject.put("goodsSeriesidout", 0);
				jsobject.put("goodsType", jsonObject.optInt("goodsType", 0));//套餐 或者 普通的类型
				jsobject.put("goodsCounts", jsonObject.optInt("goodsCounts", 0));//数量
				jsobject.put("finallCounts", 0);//最后的数量 为0
				jsobject.put("goods_pinming", jsonObject.optString("goods_pinming", ""));//名称
				jsobject.put("goods_danjia", jsonObject.optString("goods_danjia", ""));//储存单价
				jsobject.put("jobberName", jsonObject.optString("jobberName", ""));//储存厂家
				jsobject.put("order_status", -1);
				jsobject.put("saveqg", 1);
				jsobject.put("ity_rackingNumber", jsonObject.optString("ity_rackingNumber", ""));//货位号
				jsobject.put("send_goods_user_id", 1);
				jsobject.put("send_goods_user_Name", jsonObject.optString("send_goods_user_Name", ""));//送货人
				jsobject.put("thegoods_user_Name", "");
				// Each line gets the build moment in epoch milliseconds.
				jsobject.put("time", Calendar.getInstance().getTime().getTime());//入库时间
				detailJSONArray.put(jsobject);
			}
			final JSONObject finalIvtfather = ivtfather;
			// A failed print leaves the activity open with nothing sent.
			new PrintAllOrder().printOutBandDanModel(mRootObject, 4, new CommonCallback<Object>() {
				@Override
				public void onSuccess(Object o) {
					Application.getInstance();
					Application.getSystemSetting().getSetting().getPrint().getOut().getNum();
					Application.repeatPrint(o.toString(), "", ResourcesUtils.getString(R.string.stringno67), "http://print.example/outth?"+ finalIvtfather.optString("ity_uuid", "") ,1);
					finish();
				}

				@Override
				public void onFail(Object o) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the totals for the chosen rows and, on confirm, sends header, rows, totals, the return
	 * id and the full line count to the presenter, then closes the activity.
	 */
	private void ShowTishiDialog(final Context context, final ArrayList<JSONObject> mgoodsSaleList1, final String ity_idd) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View views = LinearLayout.inflate(context, R.layout.saledetail_numbermoney_dialog, null);
		final AlertDialog dialog = builder.create();
		dialog.setView(new EditText(context));
		dialog.show();
		TextView tv_quxiao = (TextView) views.findViewById(R.id.tv_quxiao);
		TextView tv_sure = (TextView) views.findViewById(R.id.tv_sure);
		final EditText tv_num = (EditText) views.findViewById(R.id.edt_num);
		final EditText edt_money = (EditText) views.findViewById(R.id.edt_money);
		int gooodnumber = 0;
		for (int i = 0; i < mgoodsSaleList1.size(); i++) {
			obj = mgoodsSaleList1.get(i);
			// Quantity is the sum of goodsCounts; rows without a count add zero. Lines of 2 and 1
			// give 3.
			gooodnumber = gooodnumber + (!TextUtils.isEmpty(obj.optString("goodsCounts", "")) ? obj.optInt("goodsCounts", 0) : 0);
		}
		tv_num.setText(gooodnumber + "");
		tv_num.setEnabled(false);
		BigDecimal gooodmoneynumber = BigDecimal.ZERO;
		for (int i = 0; i < mgoodsSaleList1.size(); i++) {
			obj = mgoodsSaleList1.get(i);
			// Money is the BigDecimal sum of goods_danjia times goodsCounts; 2 at 12.5 plus 1 at 3
			// gives 28, shown as "28" after stripping trailing zeros. Rows without a price add
			// zero.
			gooodmoneynumber = gooodmoneynumber.add(!TextUtils.isEmpty(obj.optString("goods_danjia", "")) ? BigDecimal.valueOf(obj.optDouble("goods_danjia", 0)).multiply(BigDecimal.valueOf(obj.optInt("goodsCounts", 0))) : BigDecimal.ZERO);
			edt_money.setText(gooodmoneynumber.stripTrailingZeros().toPlainString());
		}

		tv_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancelling empties the passed list, which is objtuilist, while the selection in
				// number stays as it was.
				mgoodsSaleList1.clear();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				String num = tv_num.getText().toString();
				String money = edt_money.getText().toString();
				mPresenter.getallGoodsdataone(fatherJson, mgoodsSaleList1, num, money, ity_idd, mgoodsSaleList.size());
				mgoodsSaleList1.clear();
				finish();

			}
		});
		// Size comes from dimension resources and is applied after the first show, and the content
		// is then replaced with the inflated layout.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
		int width = ResourcesUtils.getDimen(R.dimen.y1000);
		int height = ResourcesUtils.getDimen(R.dimen.x800);
		p.width = width;
		p.height = height;
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setContentView(views);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void showGoodsdataone(String tuichulishen) {

	}

	@Override
	public void showallGoodsdataone(String alltuichuback) {
		// Prints the returned document, then unchecks check-all, clears the lines and selection
		// and requests the lines again.
		try {
			JSONObject jsonObject = new JSONObject(alltuichuback);
			final JSONObject ivtfather = jsonObject.getJSONObject("ivtfather");
			new PrintAllOrder().printOutBandDanModel(jsonObject, 4, new CommonCallback<Object>() {
				@Override
				public void onSuccess(Object o) {
					Application.getSystemSetting().getSetting().getPrint().getOut().getNum();
					Application.repeatPrint(o.toString(), "", ResourcesUtils.getString(R.string.stringno67), "http://print.example/outth?"+ ivtfather.optString("ity_uuid", "") ,1);
				}

				@Override
				public void onFail(Object o) {

				}
			});
			iv_check_all.setBackgroundResource(R.drawable.notcheck);
			// The list must be emptied before the reload because showGoodssale appends to it.
			mgoodsSaleList.clear();
			mPresenter.getGoodssale(ity_id, store_id);
			number.clear();
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void number(List<String> number) {
		// Takes the given list by reference as the new selection, then syncs the check-all icon
		// and state: a count equal to the selectable rows shows checked, fewer shows unchecked.
		this.number = number;
		if(number.size() == getNums(mgoodsSaleList)) {
			iv_check_all.setBackgroundResource(R.drawable.check);
			state = 1;
		} else if(this.number.size() < getNums(mgoodsSaleList)) {
			iv_check_all.setBackgroundResource(R.drawable.notcheck);
			state = 0;
		} else if(this.number.size() == 0) {
			iv_check_all.setBackgroundResource(R.drawable.notcheck);
			state = 0;
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Counts the selectable rows, using the same empty-or-zero order_status test as check-all, so
	 * the two stay comparable with number.size().
	 */
	private int getNums(ArrayList<JSONObject> mgoodsSaleList) {
		int num = 0;
		for (int i = 0; i < mgoodsSaleList.size(); i++) {
			if(TextUtils.isEmpty(mgoodsSaleList.get(i).optString("order_status", "")) || mgoodsSaleList.get(i).optInt("order_status", 0) == 0) {
				num++;
			}
		}
		return num;
	}

	@Override
	public void showgtionsback(String str) {
	}

	@Override
	public void showsaomareturn(String allbacks) {
		// Only the first record of the reply array is used; an empty array just shows a toast.
		if(TextUtils.isEmpty(allbacks)) return;
		try {
			JSONArray jsonArray = new JSONArray(allbacks);
			if(jsonArray.length() == 0) {
				toast(getString(R.string.empty_data));
			} else {
				JSONObject json = jsonArray.getJSONObject(0);
				MatchRecordBean recordBean = JSON.parseObject(json.toString(), MatchRecordBean.class);
				// A record with processStatus 0 or 1, or none at all since optInt then gives 0,
				// replaces the current document; any other status only shows a toast.
				if(!TextUtils.isEmpty(json.optString("processStatus", "")) && json.optInt("processStatus", 0) == 1 || json.optInt("processStatus", 0) == 0) {
					ity_id = recordBean.getIty_id() + "";
					store_id = recordBean.getStore_id() + "";
					fatherJson = json;
					setView(json);//数据显示
					// Lines of the old document are dropped before initView() requests those of
					// the scanned one.
					mgoodsSaleList.clear();
					initView();//主要是获取单品,方便退货
				} else {
					toast(ResourcesUtils.getString(R.string.stringno68));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
