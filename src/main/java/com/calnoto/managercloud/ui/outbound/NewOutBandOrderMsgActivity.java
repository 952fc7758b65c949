/*
 * Runs a screen for outbound stock: the user scans an order code or single goods codes, the order
 * lines are listed grouped by model code, a receiving store is picked from a side drawer, and an
 * outbound record is sent either directly or after a payment screen, then printed. initData reads
 * the intent extras. initView sets up the adapters and the store list, then dataAndSet starts from
 * a template or an order URL. Scans arrive in onChangeUserInfo and go to the presenter, whose
 * callbacks showOrder and showgoods fill oddArray. updateNumber recomputes the totals that
 * justOuBand later reads back from the views. The mode flag isOrderSao, lastDanJson and storeJson
 * are shared by nearly every step and must be reset together, as clearGoods and clearKehu do.
 */
package com.calnoto.managercloud.ui.outbound;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.SystemSetting;
import com.calnoto.managercloud.adapter.outbound.NewOutBandGoodsExpAdapter;
import com.calnoto.managercloud.adapter.outbound.StoreAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.common.GlobalConsts;
import com.calnoto.managercloud.contract.outbound.OutBandSecondOrderContract;
import com.calnoto.managercloud.model.outbound.GoodsManagerModel;
import com.calnoto.managercloud.presenter.outbound.OutBandSecondOrderPresenter;
import com.calnoto.managercloud.ui.sale.utils.GoodsSaoMaUtils;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud.util.paymodel.PayJieSuan;
import com.calnoto.managercloud.view.MyPopuwindow;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.MathUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.dorvinix.printerlib.VAR;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOutBandOrderMsgActivity extends
		BaseMVPCompatActivity<OutBandSecondOrderContract.IOutBandSecondOrderPresenter, OutBandSecondOrderContract.IOutBandSecondOrderModel>
		implements OutBandSecondOrderContract.IOutBandSecondOrderView {

	@BindView(R.id.back)
	ImageButton ib_back;
	@BindView(R.id.drawer)
	DrawerLayout drawer;
	@BindView(R.id.list_resault)
	ExpandableListView list_resault;
	@BindView(R.id.root)
	LinearLayout root;
	@BindView(R.id.el_store)
	ExpandableListView el_store;
	@BindView(R.id.et_remark)
	EditText et_remark;
	@BindView(R.id.et_source)
	Spinner et_source;
	@BindView(R.id.et_address)
	EditText et_address;

	@BindView(R.id.tv_time)
	TextView tv_time;
	@BindView(R.id.tv_customer)
	TextView tv_customer;
	@BindView(R.id.tv_kehutel)
	EditText tv_kehutel;
	@BindView(R.id.tv_store)
	EditText tv_store;

	@BindView(R.id.tv_number)
	TextView tv_number;
	@BindView(R.id.tv_total)
	TextView tv_total;
	@BindView(R.id.tv_allnumsed)
	TextView tv_allnumsed;

	@BindView(R.id.bt_payAndOutBand)
	Button bt_payAndOutBand;
	@BindView(R.id.bt_justOutBand)
	Button bt_justOutBand;

	@BindView(R.id.title)
	TextView tv_title;
	@BindView(R.id.cb_allchoose)
	CheckBox cb_selectAll;
	@BindView(R.id.btn_add_store)
	Button btn_add_store;

	/**
	 * Created fresh in showOrder for the /outth? and /dz? keys and handed to GoodsSaoMaUtils;
	 * those keys never touch oddArray.
	 */
	private MyPopuwindow mPopWindow;

	private NewOutBandGoodsExpAdapter goodsAdapter;

	/**
	 * Confirmation popup behind the select-all checkbox; it is built once in initView, and its
	 * callbacks are set again on each showIsSelectAllDialog call.
	 */
	private MyPopuwindow IsAllSelectDialog;

	/**
	 * storeJson is the chosen receiving store, and null means none is chosen; it is set from the
	 * intent or by updateStore and nulled by clearKehu. lastDanJson is the last order line kept by
	 * showOrder; its ity_type picks the stock flag and the status updates in justOuBand.
	 */
	private JSONObject storeJson, lastDanJson;
	/**
	 * Store list passed in by the caller; when it is absent, initView asks the presenter for the
	 * stores instead.
	 */
	private JSONArray storeArray;


	/**
	 * One entry per model-code group. Each entry stores the code under "model_code" and its lines
	 * in a JSONArray under a key equal to that code. Each line tracks "number" (picked),
	 * "goodsCounts" (ordered) and a "unicode" array of scanned codes.
	 */
	private List<JSONObject> oddArray = new ArrayList<>();
	/**
	 * The adapter gets this exact list in initView, so it must only be cleared and refilled, never
	 * reassigned.
	 */
	private List<JSONObject> priceRateArray = new ArrayList<>();

	/**
	 * Grouped store entries shown by StoreAdapter. They are appended either in initView or in
	 * showStoreFriends.
	 */
	private List<JSONObject> storeList = new ArrayList<>();
	/**
	 * The position of each label matters, because justOuBand sends the spinner's selected index as
	 * ity_source.
	 */
	private List<String> sourceList = new ArrayList<>();

	private StoreAdapter storeadapter;

	private String lastuuid;

	/**
	 * Becomes true only after the user confirms the select-all popup; unchecking the box clears
	 * the picked numbers only while it is true.
	 */
	private boolean isAllSelect = false;

	/**
	 * Sum of goodsCounts over all lines, written by updateNumber.
	 */
	int goodsCount = 0;
	/**
	 * Total price of the picked quantities, written by updateNumber and shown in tv_total.
	 */
	private double goodsMoney = 0;


	/**
	 * Request code for the payment screen opened by justOuBand.
	 */
	public final static int REQUEST_CODE = 256;
	/**
	 * The result code that onActivityResult requires from the payment screen before it submits the
	 * returned payload.
	 */
	public final static int GET_CODE = 257;
	/**
	 * -1 means no order is loaded, so scanned goods are ignored. 0 means an order is loaded, and
	 * each goods scan ticks off an existing line (addOutBandByMa). 1 means goods-only mode, where
	 * each scan adds or increments lines (newOutBandByMa).
	 */
	private int isOrderSao = -1;
	/**
	 * Set false while a submission is pending with the presenter and true again in outBandView;
	 * onBackPressed ignores back presses while it is false.
	 */
	private boolean isOutBandSuccess = true;
	/**
	 * Template array read once from shared preferences; its first element supplies the header's
	 * sale id, number and type in justOuBand.
	 */
	private String mobanJsonArray = null;
	/**
	 * Order URL passed in the intent; dataAndSet dispatches on its prefix up to the first '?'.
	 */
	private String order_ewm_url =null;


	@Override
	public BasePresenter initPresenter() {
		return OutBandSecondOrderPresenter.newInstance();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.out_band_second_layout;
	}

	/**
	 * All extras are parsed inside one try block, so a JSONException while parsing storeJson also
	 * skips storeArray, the template and the order URL.
	 */
	@Override
	protected void initData() {
		super.initData();
		try {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("storeJson"))){
				storeJson = new JSONObject(getIntent().getStringExtra("storeJson"));
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("storeArray"))){
				storeArray = new JSONArray(getIntent().getStringExtra("storeArray"));
			}
			// Only the presence of the extra is checked. The template itself comes from shared
			// preferences and is removed right away, so a later launch without the extra cannot
			// pick it up again.
			if (getIntent().getSerializableExtra("MOBAN_KEY_TOOUTBAND") != null) {
				mobanJsonArray = (String) SharePFUtils.get(
						NewOutBandOrderMsgActivity.this, "MOBAN_KEY_TOOUTBAND",
						"");
				SharePFUtils.remove(NewOutBandOrderMsgActivity.this, "MOBAN_KEY_TOOUTBAND");
			}

			if (!TextUtils.isEmpty(getIntent().getStringExtra("order_ewm_url"))){
				order_ewm_url = getIntent().getStringExtra("order_ewm_url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * The goods adapter must exist before dataAndSet runs, because showOrder, reached from there,
	 * refreshes it.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		tv_title.setText("扫描订单");
		goodsAdapter = new NewOutBandGoodsExpAdapter(this, oddArray,priceRateArray);
		list_resault.setAdapter(goodsAdapter);
		// Returning true consumes group taps, so groups cannot be collapsed; notifyDataSetChanged
		// keeps every group expanded instead.
		list_resault.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
				return true;
			}
		});
		sourceList.add("零售店收银机订单");
		sourceList.add("批发商间同行订单");
		sourceList.add("自定义订单");
		sourceList.add("其他渠道订单");
		ArrayAdapter adapter = new ArrayAdapter<String>(NewOutBandOrderMsgActivity.this,
				R.layout.address_spinner,sourceList);
		et_source.setAdapter(adapter);
		storeadapter=new StoreAdapter(this,storeList);
		el_store.setAdapter(storeadapter);
		// With no store array in the intent, the list is filled asynchronously through
		// showStoreFriends. Otherwise it is grouped here by sts_groupname and a passed store is
		// preselected.
		if (storeArray == null){
			mPresenter.getStoreFriends(Application.getStoreId().toString());
		}else {
			try {
				storeList.addAll(ChaiFenx.groupByFileds(storeArray, "sts_groupname", ",", ""));
				storeadapter.notifyDataSetChanged();
				if (storeJson != null){
					// searchFriendStore may run updateStore, which reassigns storeJson from the
					// adapter's selection, so the reads below use whatever storeJson holds
					// afterwards.
					searchFriendStore(storeJson.getString("store_id"));
					// Each field tries a primary key and falls back to a second one when the first
					// is empty. For example, with no "boosname" the customer shown is
					// "sts_username1", and with no "store_name" it is "sts_remarks".
					String boosname = StaticMethod.getNotEmptyKeyValue(storeJson, "boosname", "");
					if (TextUtils.isEmpty(boosname)){
						boosname = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_username1", "");
						tv_customer.setText(boosname);
					}else {
						tv_customer.setText(boosname);
					}
					String sts_tel = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_tel", "");
					if (TextUtils.isEmpty(sts_tel)){
						sts_tel = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_usertel1", "");
						tv_kehutel.setText(sts_tel);
					}else {
						tv_kehutel.setText(sts_tel);
					}

					String store_name = StaticMethod.getNotEmptyKeyValue(storeJson, "store_name", "");
					if (TextUtils.isEmpty(store_name)){
						store_name = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_remarks", "");
						tv_store.setText(store_name);
					}else {
						tv_store.setText(store_name);
					}
					String store_address = StaticMethod.getNotEmptyKeyValue(storeJson, "store_address", "");
					if (TextUtils.isEmpty(store_address)){
						store_address = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_useradd1", "");
						et_address.setText(store_address);
					}else {
						et_address.setText(store_address);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		cb_selectAll = findViewById(R.id.cb_allchoose);
		int popwindowWidth = ResourcesUtils.getDimen(R.dimen.y800);
		int popwindowHeight = ResourcesUtils.getDimen(R.dimen.x500);
		IsAllSelectDialog = new MyPopuwindow(NewOutBandOrderMsgActivity.this,
				R.layout.goodsallchoosepop, popwindowWidth, popwindowHeight);
		// The checkbox only does something while an order is loaded (isOrderSao 0) with lines
		// present. Checking it opens the confirmation popup, and unchecking it zeroes the picked
		// numbers only after a confirmed select-all.
		cb_selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (oddArray.size() > 0&&isOrderSao == 0) {
					if (isChecked) {
						showIsSelectAllDialog();
					} else {
						if (isAllSelect) {
							addAllSelected(false);
							isAllSelect = false;
						}
					}
				} else {
					// Unchecking re-enters this listener with isChecked false, lands here again,
					// and stops, because setChecked on an already unchecked box fires no further
					// callback.
					cb_selectAll.setChecked(false);
				}
			}
		});
		bt_payAndOutBand.setVisibility(View.VISIBLE);

		dataAndSet();
	}

	/**
	 * The template is handled first and synchronously through showOrder. Then an order URL, if
	 * any, is dispatched by its prefix up to and including the first '?'. For example, "a?b=1"
	 * gives "a?"; a URL with no '?' gives indexOf -1 and an empty prefix, which matches no case.
	 */
	private void dataAndSet() {
		/**
		 * 判断是否包含自定义模板
		 */
		if (!TextUtils.isEmpty(mobanJsonArray)) {
			isOrderSao = 0;
			showOrder(mobanJsonArray,"http://api.vendor.example/moban?");
		}


		if (!TextUtils.isEmpty(order_ewm_url)){
			String twoCodeUrlKey = order_ewm_url.substring(0,order_ewm_url.indexOf("?")+1);
			switch (twoCodeUrlKey){
				case "http://api.vendor.example/android/createOrder.action?":
					// A switch from goods-only scanning to an order first empties the list.
					// clearGoods sets the mode to -1, and the next line sets it to 0 before the
					// request is made.
					if (isOrderSao == 1) {
						//条码到一半转换成二维码
						clearGoods();
					}
					isOrderSao = 0;
					mPresenter.getOrderBySao(order_ewm_url, twoCodeUrlKey);
					break;
				case "http://api.vendor.example/sale?":

					if (isOrderSao == 1) {
						//条码到一半转换成二维码
						clearGoods();
					}
					isOrderSao = 0;
					mPresenter.getOrderBySao(order_ewm_url, twoCodeUrlKey);
					break;
				case "http://api.vendor.example/qh?":
					if (isOrderSao == 1) {
						//条码到一半转换成二维码
						clearGoods();
					}
					isOrderSao = 0;
					mPresenter.getOrderBySao(order_ewm_url, twoCodeUrlKey);
					break;
			}
		}

	}

	/**
	 * Both outbound buttons go through the same path and differ only in whether payment is
	 * collected. Tapping the customer or store field opens the store drawer.
	 */
	@OnClick({R.id.bt_justOutBand, R.id.bt_payAndOutBand, R.id.back, R.id.tv_customer,
			R.id.tv_store})
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.back:
				finish();
				break;
			case R.id.bt_justOutBand:
				// Without a chosen store the user is warned first. Confirming continues with
				// storeJson null, so justOuBand leaves out the receiving-store ids.
				if (storeJson == null ) {
					new android.app.AlertDialog.Builder(this)
							.setTitle("警告")
							.setPositiveButton(
									getResources().getString(R.string.queRen),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showDialog(false);
										}
									})
							.setNegativeButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setMessage("当前出库店铺为空，是否直接出库?").create()
							.show();
				} else {
					showDialog(false);
				}
				break;
			case R.id.bt_payAndOutBand:
				if (storeJson == null ) {
					new android.app.AlertDialog.Builder(this)
							.setTitle("警告")
							.setPositiveButton(
									getResources().getString(R.string.queRen),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showDialog(true);
										}
									})
							.setNegativeButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setMessage("当前出库店铺为空，是否直接出库?").create()
							.show();
				} else {
					showDialog(true);
				}
				break;

			case R.id.tv_customer:
				drawer.openDrawer(Gravity.RIGHT);
				break;
			case R.id.tv_store:
				drawer.openDrawer(Gravity.RIGHT);
				break;
		}
	}

	/**
	 * Checks run in order: an empty list, then no picked quantity, then (only when the St_chuku
	 * setting is 0) the stock-warning check, and finally a confirmation dialog that calls
	 * justOuBand.
	 */
	private void showDialog(boolean isPay) {
		try {
			if (oddArray.size() <= 0) {
				toast("请扫描出库单!");
				return;
			}
			if (!isHasOutBoundsGoods()) {
				toast("请至少出库一件商品");
				return;
			}
			if (Application.getSystemSetting().getSetting().getOthersSet()
					.getSt_chuku() == 0) {
				//如果为0,进入库存预警的判定  1打开时，不进入库存预警的判定

				for (int i = 0; i < oddArray.size(); i++) {
					// For each line with a non-zero pick, numbers minus number must not fall below
					// stock_warning (default "0"). For example, numbers 5, number 4 and warning 2
					// give 1 < 2, so it aborts with "<i.j>", the 1-based group and line position.
					String model_code = oddArray.get(i).getString("model_code");
					JSONArray goodnameArray = oddArray.get(i).getJSONArray(
							model_code);
					for (int j = 0; j < goodnameArray.length(); j++) {
						if (goodnameArray.getJSONObject(j).has("number")) {
							if (goodnameArray.getJSONObject(j).getInt("number") != 0) {
								if (goodnameArray.getJSONObject(j).getInt("numbers")
										- goodnameArray.getJSONObject(j).getInt(
										"number") < Integer
										.valueOf(StaticMethod.getNotEmptyKeyValue(
												goodnameArray.getJSONObject(j),
												"stock_warning", "0"))) {
									ToastUtils
											.showToast("<" + (i + 1) + "."
													+ (j + 1)
													+ "> 商品低于库存预警，出库失败!");
									return;
								}
							}
						}

					}

				}
			}
			new android.app.AlertDialog.Builder(this)
					.setTitle(isPay?"是否出库并结算:":"是否直接出库:")
					.setPositiveButton(
							getResources().getString(R.string.queRen),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									justOuBand(isPay);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setMessage("\n是否进入出库流程？\n").create().show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one payload holding "status", the header "ivtfather", the picked lines in "detail",
	 * an empty "paymathod", status-update statements in "array" and one record per scanned code in
	 * "savearray". The payload is then routed through the payment screen or sent directly.
	 */
	private void justOuBand(boolean isPay) {
		// getIsJianKucun true gives status 1, which is sent XOR-ed as 0; false is sent as 1. With
		// no loaded order (lastDanJson null) the result is true, so "status" is 0.
		boolean issubtract = getIsJianKucun(lastDanJson);
		int status = 0;
		if (issubtract) {
			status = 1;
		}
		JSONObject json = new JSONObject();// 总
		try {
			json.put("status", status ^ 1);

			JSONObject ivtfather = new JSONObject();// 主表json
			Date date = Calendar.getInstance().getTime();

			// The record number is the formatted current time followed by 4 random characters.
			ivtfather.put("ity_Number",
					DateUtil.sdf5.format(date) + MathUtils.getRandomString(4));
			// Header sale id, number and type come from the loaded order line, or empty strings
			// without one; a template, when present, overwrites all three.
			ivtfather.put("ity_saleid", lastDanJson!=null?lastDanJson.getString("ity_id"):"");
			ivtfather.put("ity_saleNum", lastDanJson!=null?lastDanJson.getString("ity_Number"):"");
			ivtfather.put("ity_glassesNum1", lastDanJson!=null?lastDanJson.getString("ity_type"):"");
			if (!TextUtils.isEmpty(mobanJsonArray)) {
				JSONObject moban = new JSONArray(mobanJsonArray).getJSONObject(0);
				ivtfather.put("ity_saleid", moban.getString("mt_id"));
				ivtfather.put("ity_saleNum", moban.getString("mt_NO"));
				ivtfather.put("ity_glassesNum1", moban.getString("ity_type"));
			}
			// This short id is what geturl later appends to the QR prefix on the printout.
			ivtfather.put("ity_uuid",
					StaticMethod.generateShortUUID(8));
			ivtfather.put("ity_date",date.getTime());
			ivtfather.put("ity_operatTime1", DateUtil.sdf2.format(date.getTime()));
			ivtfather.put("ity_operatTime3", "");
			ivtfather.put("ity_type", 10);// 10代表出库
			ivtfather.put("ity_source",et_source.getSelectedItemPosition());
			ivtfather.put("ity_operatPerson3", 100);
			// These values are read back from the text views, so updateNumber must have run since
			// the last change: processStatus gets the ordered total and ity_operatPerson1 the
			// picked total.
			ivtfather.put("processStatus", tv_allnumsed.getText().toString());
			ivtfather.put("ity_operatPerson1", tv_number.getText().toString());
			ivtfather.put("ity_operatPerson2", Application.getCurrentUserId());// 制单人
			ivtfather.put("ity_operatPersonId", Application.getCurrentUserId());// 制单人ID
			ivtfather.put("ity_address", StaticMethod.getNotEmptyString(et_address.getText().toString(),""));// 收货人地址
			ivtfather.put("ity_tel", StaticMethod.getNotEmptyString(tv_kehutel.getText().toString(),""));// 收货人电话
			// Receiving-store ids are sent only when a store is chosen, and ity_stsid only when
			// the store carries that key.
			if (storeJson !=null) {
				if (storeJson.has("stsid")){
					ivtfather.put("ity_stsid", storeJson.getString("stsid"));// 收货人店铺ID
				}
				ivtfather.put("ity_targetid", StaticMethod.getNotEmptyKeyValue(storeJson,"store_id",""));// 收货人店铺ID
			}
			ivtfather.put("ity_tel", StaticMethod.getNotEmptyString(tv_kehutel.getText().toString(),""));// 收货人电话
			ivtfather.put("store_id", Application.getStoreId());// 出货人店铺id
			ivtfather.put("targetStore", StaticMethod.getNotEmptyString(tv_store.getText().toString(),""));// 收货人店铺
			ivtfather.put("targetStoreRemark", StaticMethod.getNotEmptyKeyValue(storeJson,"boosname",""));// 收货人备注
			ivtfather.put("target_zdid",
					StaticMethod.getNotEmptyKeyValue(storeJson, "zd_id", "0"));// 收货人所属总店
			ivtfather.put("shoukuanren",Application.getCurrentUserName());// 收款人
			ivtfather.put("zhidanren",Application.getCurrentUserName());// 制单人
			ivtfather.put("ity_remark", StaticMethod.getNotEmptyString(et_remark.getText().toString(),""));// 出货人备注
			ivtfather.put("ity_status", -1);
			// The unpaid amount and ity_logNumber both take the displayed total, and the paid
			// amount starts at 0.
			ivtfather.put("ity_unpaidPrice", tv_total.getText().toString());// 未收款
			ivtfather.put("ity_paidPrice", 0);//已收款
			ivtfather.put("gframe_price", 0);
			ivtfather.put("ity_logNumber", tv_total.getText().toString());//应收

			json.put("ivtfather", ivtfather);

			JSONArray Jsonarray = new JSONArray();
			JSONArray savearray = new JSONArray();
			List<JSONObject> weiJiluList = new ArrayList<>();
			// Only lines with a non-zero pick become detail rows. Each gets ityd_tuiwei
			// "number-0-0" (3 picked gives "3-0-0"), written into the oddArray line itself.
			for (int i = 0; i < oddArray.size(); i++) {
				String model_code = oddArray.get(i).getString("model_code");
				JSONArray goodnameArray = oddArray.get(i).getJSONArray(
						model_code);
				for (int j = 0; j < goodnameArray.length(); j++) {
					if (goodnameArray.getJSONObject(j).has("number")) {
						if (goodnameArray.getJSONObject(j).getInt("number") != 0) {
							goodnameArray.getJSONObject(j).put(
									"ityd_tuiwei",
									goodnameArray.getJSONObject(j).getString("number") + "-0-0");
							GoodsBean goodsBean = CreateGoodsBean.parseData(goodnameArray.getJSONObject(j),
									goodnameArray.getJSONObject(j).getInt("stock_type"), NewOutBandOrderMsgActivity.this);
							// The price rule matches updateNumber, so the submitted prices agree
							// with the shown total. Lines with ity_targetid "170" use
							// stock_wholesalePrice for goodsType "2" and degree_wholesalePrice
							// otherwise; all other lines use goods_danjia.
							if (goodnameArray.getJSONObject(j).has("ity_targetid") && goodnameArray.getJSONObject(j).getString("ity_targetid").equals("170")){
								if (goodnameArray.getJSONObject(j).getString("goodsType").equals("2")){
									goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodnameArray.getJSONObject(j),
											"stock_wholesalePrice", "0")));
								}else {
									goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodnameArray.getJSONObject(j),
											"degree_wholesalePrice", "0")));
								}
							}else {
								goodsBean.setPrice(goodnameArray.getJSONObject(j).getDouble("goods_danjia"));
							}
							JSONObject goodsJson = (JSONObject) GoodsManagerModel
									.parseGoodsJSON(goodsBean);

							goodsJson.put("goodsModel",goodsBean.getModel());
							goodsJson.put("goodsColorNumberOrDegree",
									goodsBean.getJobberNamer());

							Jsonarray.put(goodsJson);

							// One UnicodeStates record is written per scanned code on the line, so
							// a line with 2 codes adds 2 records; prices are taken from the goods
							// JSON built above.
							if (goodsBean.getJson().has("unicode") && goodsBean.getJson().getJSONArray("unicode").length()>0){
								for (int k = 0; k < goodsBean.getJson().getJSONArray("unicode").length(); k++) {
									JSONObject unicodeJson = new JSONObject();
									unicodeJson.put("tb", "UnicodeStates");
									unicodeJson.put("goodsType", goodsBean.getType());
									unicodeJson.put("store_id", Application.getStoreId());
									unicodeJson.put("storeidout", "");
									unicodeJson.put("status", 0);
									unicodeJson.put("price", goodsJson.getString("alreadyPrice"));
									unicodeJson.put("orderPrice", goodsJson.getString("noPrice"));
									unicodeJson.put("tradePrice", goodsJson.getString("goods_danjia"));
									unicodeJson.put("user_id", Application.getCurrentUserId());
									unicodeJson.put("time", Calendar.getInstance().getTime().getTime());
									unicodeJson.put("unicode", goodsBean.getJson().getJSONArray("unicode").getString(k));
									savearray.put(unicodeJson);
								}
							}
							// For type-8 orders the picked lines are collected so their
							// order_status can be updated further down.
							if (lastDanJson!=null&&lastDanJson.getInt("ity_type") == 8){
								//未记录商品出库状态
								weiJiluList.add(goodnameArray.getJSONObject(j));
							}
						}
					}
				}
			}
			json.put("detail", Jsonarray);

			JSONArray paymathodarray = new JSONArray();
			json.put("paymathod", paymathodarray);
			JSONArray array = new JSONArray();
			// The status update depends on the loaded order's type. Type 12 sets ity_operatPerson3
			// to "3", type 8 sets it to "6" and also updates each picked detail row, type 1 sets
			// goods_detection and type 0 sets 3. Any other type, or no loaded order, leaves
			// "array" empty.
			if (lastDanJson!=null){
				if (lastDanJson.getInt("ity_type")==12){
					JSONObject updatajson = new JSONObject();
					updatajson.put("tb", "IvtFather");//修改订单状态
					JSONObject obj = new JSONObject();
					obj.put("ity_operatPerson3","3");
					obj.put("ity_type",12);
					updatajson.put("obj",obj );
					updatajson.put("where","where ity_id="+lastDanJson.getLong("ity_id"));
					array.put(updatajson);
				}else if (lastDanJson.getInt("ity_type")==8){
					JSONObject updatajson = new JSONObject();//修改订单状态
					updatajson.put("tb", "IvtFather");
					JSONObject obj = new JSONObject();
					obj.put("ity_operatPerson3","6");
					obj.put("ity_type",8);
					updatajson.put("obj",obj);
					updatajson.put("where","where ity_id="+lastDanJson.getLong("ity_id"));
					array.put(updatajson);
					for (JSONObject orderDatil :weiJiluList){
						JSONObject orderupdatajson = new JSONObject();//修改商品出库状态
						orderupdatajson.put("tb", "IvtOrderDetail");
						JSONObject objs = new JSONObject();
						objs.put("order_status","0");
						orderupdatajson.put("obj",objs);
						orderupdatajson.put("where","where ivtorderdetailid="+orderDatil.getLong("ivtorderdetailid"));
						array.put(orderupdatajson);
					}
				}else if (lastDanJson.getInt("ity_type")==1){
					JSONObject orderupdatajson = new JSONObject();//修改商品detection
					orderupdatajson.put("tb", "IvtFather");
					JSONObject objs = new JSONObject();
					objs.put("goods_detection",1);
					objs.put("ity_type",1);
					orderupdatajson.put("obj",objs);
					orderupdatajson.put("where","where ity_id="+lastDanJson.getLong("ity_id"));
					array.put(orderupdatajson);
				}else if (lastDanJson.getInt("ity_type")==0){
					JSONObject orderupdatajson = new JSONObject();
					orderupdatajson.put("tb", "IvtFather");
					JSONObject objs = new JSONObject();
					objs.put("ity_operatPerson3",3);
					objs.put("ity_type",0);
					orderupdatajson.put("obj",objs);
					orderupdatajson.put("where","where ity_id="+lastDanJson.getLong("ity_id"));
					array.put(orderupdatajson);
				}
			}

			json.put("array", array);//库存处理
			json.put("savearray", savearray);

			// Payment flow: the payload goes to shared preferences under "payMsgJson" and the
			// bundle only carries the flag "1". The payment screen returns the final payload
			// through onActivityResult with GET_CODE.
			if (isPay) {
				Bundle bundle = new Bundle();
				JSONObject loginUrlJson = new JSONObject();
				loginUrlJson.put("chukuJson", json);
				loginUrlJson.put("body", "商品描述");
				loginUrlJson.put("subject", Application.getStore().getStore_name() + "商品出库");
				loginUrlJson.put("paymoney", tv_total.getText().toString());
				loginUrlJson.put("stored_id", Application.getStoreId());//支出店铺
				loginUrlJson.put("targetid", Application.getStoreId());//收入店铺
				SharePFUtils.put(NewOutBandOrderMsgActivity.this, "payMsgJson", loginUrlJson.toString());
				bundle.putString("payMsgJson", "1");
				bundle.putBoolean("supportCombinePay", false);
				startActivityForResult(
						PayJieSuan.class,
						bundle,
						REQUEST_CODE);
			} else {
				JSONObject payMsgJson = new JSONObject();
				payMsgJson.put("chukuJson", json);
				payMsgJson.put("stored_id", Application.getStoreId());//支出店铺
				payMsgJson.put("targetid", Application.getStoreId());//收入店铺
				payMsgJson.put("payMathodInt", 0);
				payMsgJson.put("hasPay", 0);
				payMsgJson.put("ity_operatTime3", "");
				// Direct flow: the payload is marked as unpaid with payment method 0, and back
				// presses are blocked until outBandView reports the result.
				isOutBandSuccess = false;
				mPresenter.outBandAllot(payMsgJson);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled payment, leaves the screen unchanged and submits
		// nothing.
		if (requestCode == REQUEST_CODE && resultCode == GET_CODE) {
			toast("结算成功");
			//确认货款
			if (data != null) {
				String payMsgJson = data.getStringExtra("payMsgJson");
				isOutBandSuccess = false;
				mPresenter.outBandAllot(payMsgJson);
			}
		}
	}

	/**
	 * Merges the head-store, direct-store and friend arrays into one list and groups it by
	 * sts_groupname. The first two get fixed group labels and sts_remarks copied from store_name,
	 * so updateStore's name fallback works for them. Friends with an empty group name go to a
	 * default group. Entries are appended without clearing storeList first.
	 */
	@Override
	public void showStoreFriends(String json) {
		try {
			JSONObject store = new JSONObject(json);
			JSONArray zdArray = store.getJSONArray("zd");
			JSONArray zydArray = store.getJSONArray("zyd");
			JSONArray storeFriendarray = store.getJSONArray("storefriend");
			JSONArray dataArray = new JSONArray();
			for(int i = 0; i < zdArray.length(); i++) {
				JSONObject obj = zdArray.getJSONObject(i);
				obj.put("sts_groupname", "总店");
				obj.put("sts_remarks", obj.getString("store_name"));
				dataArray.put(obj);
			}
			for(int i = 0; i < zydArray.length(); i++) {
				JSONObject obj = zydArray.getJSONObject(i);
				obj.put("sts_groupname", "直营店");
				obj.put("sts_remarks", obj.getString("store_name"));
				dataArray.put(obj);
			}
			for(int i = 0; i < storeFriendarray.length(); i++) {
				JSONObject obj = storeFriendarray.getJSONObject(i);
				if(TextUtils.isEmpty(obj.getString("sts_groupname"))) {
					obj.put("sts_groupname", "默认分组");
				}
				dataArray.put(obj);
			}
			storeList.addAll(ChaiFenx.groupByFileds(dataArray, "sts_groupname", ",", ""));
			storeadapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The branch is chosen by the key GlobalConsts.qrPathOf returns for the URL. /outth? and /dz?
	 * go to a goods popup; /jg? and everything else rebuild oddArray from the lines that belong to
	 * this store.
	 */
	@Override
	public void showOrder(String msgArray,String twoCodeUrl) {
		try {
			JSONArray jsonArray = new JSONArray(msgArray);
			String twoCodeUrlKey  = GlobalConsts.qrPathOf(twoCodeUrl);
			if ("/outth?".equals(twoCodeUrlKey)||"/dz?".equals(twoCodeUrlKey)){
				int popwindowWidth = ResourcesUtils.getDimen(R.dimen.y1300);
				int popwindowHeight = ResourcesUtils.getDimen(R.dimen.x800);
				mPopWindow = new MyPopuwindow(NewOutBandOrderMsgActivity.this,
						R.layout.newsale_inband_pop_layout, popwindowWidth,
						popwindowHeight);
				GoodsSaoMaUtils util = new GoodsSaoMaUtils(NewOutBandOrderMsgActivity.this, mPopWindow, root,
						Application.getStoreId());
				util.searchGoods(jsonArray,false);
			}else if ("/jg?".equals(twoCodeUrlKey)){

				// Lines whose ity_operatPerson3 is "8" or "16" are kept only when their
				// order_status is also "-1", and keeping one relabels the outbound button. Other
				// lines only need a stock_storeId equal to this store.
				oddArray.clear();
				JSONArray array = new JSONArray();

				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getJSONObject(i).has("ity_operatPerson3")
							&& (jsonArray.getJSONObject(i).getString(
							"ity_operatPerson3").equals("8")
							|| jsonArray.getJSONObject(i).getString(
							"ity_operatPerson3").equals("16"))) {
						if (jsonArray.getJSONObject(i).has("stock_storeId")
								&& jsonArray.getJSONObject(i).getInt(
								"stock_storeId") == Application
								.getStoreId()
								&& "-1".equals(jsonArray.getJSONObject(i)
								.getString("order_status"))) {
							// goods_yuanjia saves the original unit price so huifuPrice can
							// restore it after a store's price rates are dropped.
							jsonArray.getJSONObject(i).put(
									"goods_yuanjia",
									jsonArray.getJSONObject(i).getString(
											"goods_danjia"));
							array.put(jsonArray.getJSONObject(i));
							lastDanJson = jsonArray.getJSONObject(i);
							bt_justOutBand.setText("商品出库");
						}

					} else {
						if (jsonArray.getJSONObject(i).has("stock_storeId")
								&& jsonArray.getJSONObject(i).getInt(
								"stock_storeId") == Application
								.getStoreId()) {
							jsonArray.getJSONObject(i).put(
									"goods_yuanjia",
									jsonArray.getJSONObject(i).getString(
											"goods_danjia"));
							array.put(jsonArray.getJSONObject(i));
							lastDanJson = jsonArray.getJSONObject(i);
						}
					}
				}

				// If nothing matched, it returns before grouping, refreshing, updating totals or
				// looking up a store.
				if (array.length() != 0) {
					oddArray.addAll(ChaiFenx.groupByFileds(array,
							"model_code", ",", ""));
				} else {
					return;
				}
				notifyDataSetChanged();
				updateNumber();
				// The pay-and-outbound button stays visible here only when getLanguageVersion
				// returns 1.
				if (getLanguageVersion()!=1){
					bt_payAndOutBand.setVisibility(View.GONE);
				}

				if ("/jg?".equals(twoCodeUrlKey)) {
					searchFriendStore2(lastDanJson.getString("ity_stsid"));
				}

			}else {
				// Lines need a non-empty stock_storeId equal to this store's id.
				oddArray.clear();
				JSONArray array = new JSONArray();
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getJSONObject(i).has("stock_storeId") && !TextUtils.isEmpty(jsonArray.getJSONObject(i).getString(
							"stock_storeId"))) {
						if (jsonArray.getJSONObject(i).getInt(
								"stock_storeId") == Application
								.getStoreId()) {
							// Template lines without goods_danjia, and every line for the
							// createOrder key, are repriced. Lines with degree_cyl use
							// degree_wholesalePrice, others use stock_wholesalePrice, and either
							// is used only when non-zero; otherwise the existing "price" stays.
							// For example, degree_cyl with degree_wholesalePrice "12.5" sets price
							// and goods_danjia to "12.5".
							if (("/moban?".equals(twoCodeUrlKey) && !jsonArray.getJSONObject(i).has("goods_danjia")) || "/android/createOrder.action".equals(twoCodeUrlKey)) {
								if (jsonArray.getJSONObject(i).has("degree_cyl")){
									if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(jsonArray.getJSONObject(i),
											"degree_wholesalePrice", "0")) != 0){
										jsonArray.getJSONObject(i).put("price",StaticMethod.getNotEmptyKeyValue(jsonArray.getJSONObject(i),
												"degree_wholesalePrice", "0"));
									}
								}else {
									if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(jsonArray.getJSONObject(i),
											"stock_wholesalePrice", "0")) != 0){
										jsonArray.getJSONObject(i).put("price",StaticMethod.getNotEmptyKeyValue(jsonArray.getJSONObject(i),
												"stock_wholesalePrice", "0"));
									}
								}
								jsonArray.getJSONObject(i).put("goods_danjia",jsonArray.getJSONObject(i).getString("price"));
							}
							jsonArray.getJSONObject(i).put("goods_yuanjia",jsonArray.getJSONObject(i).getString("goods_danjia"));
							array.put(jsonArray.getJSONObject(i));
							// Template lines never set lastDanJson, so justOuBand takes the header
							// from the template and adds no status updates.
							if (!"/moban?".equals(twoCodeUrlKey))
								lastDanJson = jsonArray.getJSONObject(i);
						}
					}
				}
				if (array.length() != 0) {
					oddArray.addAll(ChaiFenx.groupByFileds(array,
							"model_code", ",", ""));
				} else {
					return;
				}
				notifyDataSetChanged();
				updateNumber();
				bt_payAndOutBand.setVisibility(View.VISIBLE);
			}
			// Reached only after at least one line matched, so lastDanJson is set; the order's own
			// customer fields fill the form, and the drawer selects its store by ity_stsid.
			if ("/android/createOrder.action".equals(twoCodeUrlKey)){
				setKehuMsg();
				searchFriendStore2(lastDanJson.getString("ity_stsid"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The customer and store fields both take ity_glassesNum; address and phone come from their
	 * own keys.
	 */
	private void setKehuMsg() {
		try {
			tv_customer.setText(StaticMethod.getNotEmptyString(lastDanJson.getString("ity_glassesNum"),""));
			tv_store.setText(StaticMethod.getNotEmptyString(lastDanJson.getString("ity_glassesNum"),""));
			et_address.setText(StaticMethod.getNotEmptyString(lastDanJson.getString("ity_address"),""));
			tv_kehutel.setText(StaticMethod.getNotEmptyString(lastDanJson.getString("ity_tel"),""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * With no order loaded (isOrderSao -1), scanned goods are ignored.
	 */
	@Override
	public void showgoods(String msgObj) {
		if (isOrderSao == 0){
			addOutBandByMa(msgObj);
		}else if (isOrderSao == 1){
			newOutBandByMa(msgObj);
		}
	}

	/**
	 * Searches the order for a line with the same model_code and a goodsSeriesid equal to the
	 * scanned item's degree id. A full line (number == goodsCounts) gives a toast and the search
	 * goes on. A new code is appended and number goes up by one. A code already on the line is
	 * refused unless wyminfo number_status is "4". For example, goodsCounts 2 and number 1 become
	 * number 2, and the next scan reports the line as full.
	 */
	private void addOutBandByMa(String msgObj) {
		try {
			JSONObject goodsJson = new JSONObject(msgObj);
			GoodsBean goodsBean = CreateGoodsBean.parseData(goodsJson,goodsJson.getInt("stock_type"),NewOutBandOrderMsgActivity.this);
			int listLength = oddArray.size();
			JSONArray goodsNameArray;
			for (int i = 0; i < listLength; i++) {
				String model_code = oddArray.get(i).getString("model_code");
				goodsNameArray = oddArray.get(i).getJSONArray(model_code);
				int goodlistCount = goodsNameArray.length();
				boolean hasScan = false;
				for (int j = 0; j < goodlistCount; j++) {
					JSONObject o = goodsNameArray.getJSONObject(j);
					if (o.getString("model_code").equals(goodsJson.getString("model_code"))
							&&o.getString("goodsSeriesid").equals(goodsBean.getDegree_id())) {//判断商品型号以及度数

						if (o.has("number") && o.getInt("number") == o.getInt("goodsCounts")) {
							toast("该商品已充足");
							hasScan = true;
							continue;
						}

						if (!o.has("unicode")){
							o.put("unicode",new JSONArray());
						}

						if (!goodsJson.getJSONObject("wyminfo").getString("number_status")
								.equals("4")&&isHaveAdded(goodsNameArray, goodsJson.getString("unicode_code"))){
							toast("请勿重复添加！");
							return;
						}
						if (o.has("number")) {
							o.put("number", o.getInt("number") + 1);
						} else {
							o.put("number", 1);
						}
						o.getJSONArray("unicode").put(goodsJson.getString("unicode_code"));
						putOK();
						return;

					}
				}

				// hasScan is reset for each group, so the "not in this order" toast depends only
				// on whether the last group held a full matching line.
				if (!hasScan && i == listLength - 1) {
					toast("订单中暂无该商品");
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans every line's "unicode" array for the code; lines without that key are skipped.
	 */
	private boolean isHaveAdded(JSONArray goodsArray,String unicode) throws JSONException{
		int goodlistCount = goodsArray.length();
		for (int k = 0; k < goodlistCount; k++) {
			JSONObject o = goodsArray.getJSONObject(k);
			// Matches only a whole code already in the array.
			if (o.has("unicode")) {
				JSONArray codes = o.getJSONArray("unicode");
				for (int m = 0; m < codes.length(); m++) {
					if (unicode.equals(codes.getString(m))) return true;
				}
			}
		}
		return false;
	}

	/**
	 * Goods-only mode: builds a one-line entry from the scan with its code, number 1, goodsCounts
	 * 1, stock count, series id and type. It then merges the entry into oddArray by model code and
	 * series id.
	 */
	private void newOutBandByMa(String msgObj) {
		try {
			JSONObject goodsJson = new JSONObject(msgObj);

			String unicode = goodsJson.getString("unicode_code");
			String model_code = goodsJson.getString("model_code");

			GoodsBean goodsBean = CreateGoodsBean.parseData(goodsJson,goodsJson.getInt("stock_type"),NewOutBandOrderMsgActivity.this);
			/**给商品加入unicode属性*/
			JSONArray mArray = new JSONArray();
			mArray.put(unicode);
			goodsJson.put("unicode",mArray);
			/**给商品加入 “model_code”属性*/
			goodsJson.put("model_code",model_code);
			/**给商品加入 “number”属性*/
			goodsJson.put("number",1);

			goodsJson.put("goodsCounts",String.valueOf(1));

			/***给商品加入 “numbers”属性*/
			goodsJson.put("numbers",goodsBean.getCounts());

			/**给商品加入 “goodsSeriesid”属性*/
			goodsJson.put("goodsSeriesid",goodsBean.getDegree_id());
			// The wholesale price replaces the parsed price only when non-zero. If the price is
			// still 0 afterwards, stock_price is used, so stock_wholesalePrice "0" with
			// stock_price "30" gives 30.
			if (goodsBean.getJson().has("degree_cyl")){
				if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(),
						"degree_wholesalePrice", "0")) != 0){
					goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(),
							"degree_wholesalePrice", "0")));
				}
			}else {
				if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(),
						"stock_wholesalePrice", "0")) != 0){
					goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(),
							"stock_wholesalePrice", "0")));
				}
			}
			if (goodsBean.getPrice() == 0){
				goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(),
						"stock_price", "0")));
			}
			goodsJson.put("goods_danjia",goodsBean.getPrice());
			goodsJson.put("goods_yuanjia",goodsJson.getString("goods_danjia"));

			/**给商品加入 “goodsType”属性*/
			goodsJson.put("goodsType",goodsBean.getType());

			JSONArray addArray = new JSONArray();
			addArray.put(goodsJson);
			// Grouping a one-item array gives the new line the same shape as the entries in
			// oddArray.
			JSONObject jsonObject = ChaiFenx.groupByFileds(addArray,
					"model_code", ",", "").get(0);

			if (oddArray.size() == 0){
				oddArray.add(0,jsonObject);
				putOK();
			}else {
				int listLength = oddArray.size();
				JSONArray goodsNameArray;
				for (int i = 0; i < listLength; i++) {
					String md = oddArray.get(i).getString("model_code");
					goodsNameArray = oddArray.get(i).getJSONArray(md);
					int goodlistCount = goodsNameArray.length();
					for (int j = 0; j < goodlistCount; j++) {
						JSONObject o = goodsNameArray.getJSONObject(j);
						if (o.getString("model_code").equals(goodsJson.getString("model_code"))) {
							// For the same model and series, number and goodsCounts rise together,
							// so in this mode ordered always equals picked. A repeated code is
							// refused unless wyminfo number_status is "4".
							if (o.getString("goodsSeriesid").equals(goodsJson.getString("goodsSeriesid"))){
								if (o.getJSONObject("wyminfo")
										.getString("number_status").equals("4")||!isHaveAdded(new JSONArray().put(o),
										goodsJson.getJSONArray("unicode").getString(0))){
									if (o.has("number")) {
										int number = o.getInt("number") + 1;
										o.getInt("goodsCounts");
										o.put("number",number);
										o.put("goodsCounts",number);
										o.getJSONArray("unicode").put(goodsJson.getJSONArray("unicode").getString(0));
										putOK();
									}else {
										o.put("number", 1);
										putOK();
									}
								}else {
									toast("请勿重复添加！");
								}
								return;
							}else if (j == goodlistCount - 1){
								com.alibaba.fastjson.JSONArray oldOddArray = com.alibaba.fastjson.JSONArray.parseArray(goodsNameArray.toString());
								oldOddArray.add(0, com.alibaba.fastjson.JSONObject.parse(goodsJson.toString()));
								oddArray.get(i).put(md,new JSONArray(oldOddArray.toJSONString()));
								putOK();
								return;
							}
						}else if (i == listLength-1 && j == goodlistCount-1){
							oddArray.add(0,jsonObject);
							putOK();
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getOrderBySao(String code, String name) {

	}

	@Override
	public boolean iscleartop() {
		return false;
	}

	/**
	 * Routes scanned text by its path key. The order keys set isOrderSao to 0 (except /outth? and
	 * /dz?, which leave it) and request the order with the prefix up to the first '?'. Goods keys
	 * request a single item and switch to goods-only mode unless an order is loaded. Text matching
	 * no key does nothing.
	 */
	@Override
	public void onChangeUserInfo(String order_sao_url) {
		String twoCodeUrlKey = GlobalConsts.qrPathOf(order_sao_url);
		String unicode_code;

		if (order_sao_url != null && order_sao_url.indexOf("?") >= 0) {
			// unicode_code is everything after the first '?'. The /cx? branch below keeps the part
			// after the first '=' (the app's label "…/cx?id=AB12" looks up "AB12"), the other goods
			// branch the part before it; with no '=' the whole tail is used.
			unicode_code = order_sao_url.substring(order_sao_url.indexOf("?") + 1);
		}else {
			unicode_code = "";
		}

		// The pay button is shown again on every scan; the /jg? path in showOrder may hide it
		// again.
		bt_payAndOutBand.setVisibility(View.VISIBLE);
		if ("/qh?".equals(twoCodeUrlKey)) {
			isOrderSao = 0;
			mPresenter.getOrderBySao(order_sao_url, order_sao_url.substring(0, order_sao_url.indexOf("?") + 1));
		}else if ("/android/createOrder.action".equals(twoCodeUrlKey)) {
			isOrderSao = 0;
			mPresenter.getOrderBySao(order_sao_url, order_sao_url.substring(0, order_sao_url.indexOf("?") + 1));
		} else if("/cx?".equals(twoCodeUrlKey)) {

			if (isOrderSao != 0)isOrderSao = 1;
			mPresenter.geGoodsBySao(unicode_code.substring(unicode_code.indexOf("=") + 1));
		}else if ("/outth?".equals(twoCodeUrlKey)) {
			mPresenter.getOrderBySao(order_sao_url, order_sao_url.substring(0, order_sao_url.indexOf("?") + 1));
		}else if ("/jg?".equals(twoCodeUrlKey)) {
			isOrderSao = 0;
			mPresenter.getOrderBySao(order_sao_url, order_sao_url.substring(0, order_sao_url.indexOf("?") + 1));
		}else if ("/out?".equals(twoCodeUrlKey)) {
			isOrderSao = 0;
			mPresenter.getOrderBySao(order_sao_url, order_sao_url.substring(0, order_sao_url.indexOf("?") + 1));
		}else if ("/db?".equals(twoCodeUrlKey)) {
			isOrderSao = 0;
			mPresenter.getOrderBySao(order_sao_url, order_sao_url.substring(0, order_sao_url.indexOf("?") + 1));
		}else if ("/dz?".equals(twoCodeUrlKey)) {
			mPresenter.getOrderBySao(order_sao_url, order_sao_url.substring(0, order_sao_url.indexOf("?") + 1));
		}else if (!twoCodeUrlKey.isEmpty() && order_sao_url.contains("qrvendor")){
			// Besides /cx?, any other non-empty key counts as a goods code when the text contains
			// a fixed marker substring.
			if (isOrderSao != 0)isOrderSao = 1;
			mPresenter.geGoodsBySao(unicode_code.split("=")[0]);
		}
	}

	/**
	 * Re-enables back presses. When the payload has more than 15 detail rows, the user is asked
	 * whether to print full goods details, and either answer clears the form and prints with that
	 * choice. Smaller payloads clear and print in detail at once. The form is cleared before the
	 * print request so the screen is ready for the next order.
	 */
	@Override
	public void outBandView(Object msgObject) {
		try {
			isOutBandSuccess = true;
			if (new JSONObject(msgObject.toString()).getJSONObject("chukuJson").getJSONArray("detail").length() > 15) {
				new DialogUtil().showHangDialog(
						"是否打印详细商品信息？",
						NewOutBandOrderMsgActivity.this, new CommonCallback<Object>() {
					@Override
					public void onSuccess(Object obj) {
						try {
							clearGoods();
							clearKehu();
							mPresenter.printOutBand(new JSONObject(msgObject.toString()).getJSONObject("chukuJson").toString(),true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Object msg) {
						try {
							clearGoods();
							clearKehu();
							mPresenter.printOutBand(new JSONObject(msgObject.toString()).getJSONObject("chukuJson").toString(),false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				clearGoods();
				clearKehu();
				mPresenter.printOutBand(new JSONObject(msgObject.toString()).getJSONObject("chukuJson").toString(),true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (isOutBandSuccess)
			super.onBackPressed();
	}

	/**
	 * Clears the inherited dataText before stopping.
	 */
	@Override
	protected void onStop() {
		dataText = "";
		super.onStop();
	}

	/**
	 * Prints only when the OutOrder setting is not "0" (an empty setting counts as "1"). Type-10
	 * records on a setup with St_zhens 1 go to a Bluetooth printer, and everything else goes
	 * through Application.repeatPrint with the copy count. A count of 0 is treated as 1 copy, and
	 * the Bluetooth path sends one job.
	 */
	@Override
	public void printDan(Object printMsgobj,String father) {
		try {
			SystemSetting systemSetting = Application.getSystemSetting();

			int carnum = systemSetting.getSetting().getPrint()
					.getOut().getNum();
			if (carnum == 0) {
				carnum = 1;
			}

			String isprint = StaticMethod.getNotEmptyString(systemSetting.getSetting().getWethaerPrint()
							.getOutOrder(),"1");

			if (isprint.equals("0")) {
				return;
			}

			if (new JSONObject(father).getInt("ity_type") == 10&&Application.getSystemSetting().getSetting().getOthersSet().getSt_zhens() == 1) {
				final String btAddress = Application.resolveSavedPrinterMac(NewOutBandOrderMsgActivity.this);
				Application.printerManager = Application.getApplicationInstance().getPrinterManager();
				// With no saved printer address, the toast is posted to the main looper and
				// nothing is printed.
				if (btAddress == null) {
					String msg = getString(R.string.bt_printer_not_connected_retry);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							BaseActivity.toast(msg);
						}
					});
					return;
				}
				Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, btAddress);
				// Connecting and sending run on a worker thread; the connection is checked, then
				// up to two connect attempts are made. UI feedback is posted back to the main
				// thread, and the QR code (150×150) encodes geturl for the record.
				new Thread() {
					public void run() {
						boolean isConnect = Application.getApplicationInstance().getPrinterManager()
								.isConnected();
						if (!isConnect) {
							isConnect = Application.getApplicationInstance().getPrinterManager().connect();
							if (!isConnect) {
								isConnect = Application.getApplicationInstance().getPrinterManager()
										.connect();
							}
						}
						if (!isConnect) {

							String msg = getString(R.string.bt_printer_not_connected_retry);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									BaseActivity.toast(msg);
								}
							});
						}

						if (isConnect) {
							try {
								Bitmap zxingbitmap = ZXingUtils.createQRImage(
										geturl(father), 150, 150);
								Application.printerManager.sendData(PrintDataService.pingjieSaleOrder(
										printMsgobj.toString(), "", "", zxingbitmap),
										AppUtils.getContext());

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}.start();

			} else {
				Application.repeatPrint(printMsgobj.toString(), "",
						"出库单", geturl(father), carnum);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}  catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the QR prefix by ity_type (10 or 14) and appends ity_uuid; any other type returns the
	 * uuid alone.
	 */
	private String geturl(String father) throws JSONException {
		JSONObject fatherJson = new JSONObject(father);
		String json = "";
		int ity_type = fatherJson.getInt("ity_type");
		switch (ity_type) {
			case 10:
				json = "https://scan.qrvendor.example/out?";//二维码/out?uuid
				break;
			case 14:
				json = "http://api.vendor.example/outth?";//二维码/outth?uuid
				break;
		}
		String ity_uuid = fatherJson.getString("ity_uuid");
		return json+ity_uuid;
	}

	/**
	 * Returns true for no order, for types 0 and 12, and for type 8 with ity_operatPerson3 "8" or
	 * "16". Every other case returns false, including a JSON read error.
	 */
	private boolean getIsJianKucun(JSONObject json) {
		if (json == null) {
			return true;
		}
		try {
			int ity_type = json.getInt("ity_type");
			if (ity_type == 0 || ity_type == 12) {
				return true;
			} else if (ity_type == 8) {
				if (json.getString("ity_operatPerson3").equals("8")) {
					return true;
				} else if (json.getString("ity_operatPerson3").equals("16")) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Copies the drawer adapter's selection into storeJson and fills the form with the same key
	 * fallbacks as initView. With a selection and eligible lines, it requests price rates for all
	 * model codes. With no selection, it clears the customer fields and restores the original
	 * prices; the drawer is closed either way.
	 */
	public void updateStore(boolean isSearchPriceRate) {
		try {
			storeJson = storeadapter.selectJson;
			if (storeJson != null) {
				String boosname = StaticMethod.getNotEmptyKeyValue(storeJson, "boosname", "");
				if (TextUtils.isEmpty(boosname)){
					boosname = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_username1", "");
					tv_customer.setText(boosname);
				}else {
					tv_customer.setText(boosname);
				}
				String sts_tel = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_tel", "");
				if (TextUtils.isEmpty(sts_tel)){
					sts_tel = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_usertel1", "");
					tv_kehutel.setText(sts_tel);
				}else {
					tv_kehutel.setText(sts_tel);
				}

				String store_name = StaticMethod.getNotEmptyKeyValue(storeJson, "store_name", "");
				if (TextUtils.isEmpty(store_name)){
					store_name = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_remarks", "");
					tv_store.setText(store_name);
				}else {
					tv_store.setText(store_name);
				}
				String store_address = StaticMethod.getNotEmptyKeyValue(storeJson, "store_address", "");
				if (TextUtils.isEmpty(store_address)){
					store_address = StaticMethod.getNotEmptyKeyValue(storeJson, "sts_useradd1", "");
					et_address.setText(store_address);
				}else {
					et_address.setText(store_address);
				}

				if (canGetPriceRate()){
					mPresenter.getPriceRate(storeadapter.selectJson.getString("stsid"),getAllGoodsModelCode());
				}
			} else {
				clearKehu();
				huifuPrice();
			}
			drawer.closeDrawer(Gravity.RIGHT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rates replace those in the list shared with the goods adapter. huifuPrice also clears
	 * them.
	 */
	@Override
	public void showPriceRateRefreshGoods(Object msg) {
		// Only the list is redrawn here; updateNumber is not called.
		try {
			JSONArray priceRateAry = new JSONArray(msg.toString());
			priceRateArray.clear();
			if (priceRateAry.length()>0){
				for (int i = 0; i < priceRateAry.length(); i++) {
					priceRateArray.add(priceRateAry.getJSONObject(i));
				}
			}
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs loaded lines and a selected store with a non-empty stsid; a missing stsid key throws,
	 * is caught, and yields false.
	 */
	private boolean canGetPriceRate() {
		boolean canGet = false;
		try {
			if (oddArray.size() > 0 && storeadapter.selectJson != null
					&& !TextUtils.isEmpty(storeadapter.selectJson.getString("stsid"))) {
				canGet = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return canGet;
	}

	/**
	 * Joins the group model codes with commas, e.g. groups "A" and "B" give "A,B"; an empty list
	 * gives "".
	 */
	private String getAllGoodsModelCode() {
		String goodsModelCode ="";
		try {
			for (int i = 0; i < oddArray.size(); i++) {
				String model_code = oddArray.get(i).getString("model_code");
				if (i == oddArray.size()-1){
					goodsModelCode = goodsModelCode+model_code;
				}else {
					goodsModelCode = goodsModelCode+model_code+",";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsModelCode;
	}

	/**
	 * Puts back each line's goods_danjia from the goods_yuanjia saved when the order was loaded,
	 * then redraws and recomputes the totals.
	 */
	private void huifuPrice() {
		priceRateArray.clear();
		try {
			for (int i = 0; i < oddArray.size(); i++) {
				String model_code = oddArray.get(i).getString("model_code");
				JSONArray goodnameArray = oddArray.get(i).getJSONArray(
						model_code);
				for (int j = 0; j < goodnameArray.length(); j++) {
					goodnameArray.getJSONObject(j).put("goods_danjia",
							goodnameArray.getJSONObject(j).getString("goods_yuanjia"));
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		notifyDataSetChanged();
		updateNumber();
	}


	/**
	 * The popup reuses a layout that has a number field, so it hides that field and sets its own
	 * texts. OK sets isAllSelect before filling every line. Dismissing without OK unchecks the
	 * box, and the checkbox listener then skips the reset because isAllSelect is still false.
	 */
	protected void showIsSelectAllDialog() {

		IsAllSelectDialog.setMyCallBack(new MyPopuwindow.MyCallBack() {

			@Override
			public void OnClick(View view) {
				EditText number = (EditText) view
						.findViewById(R.id.et_goodsnum);
				TextView tip = (TextView) view
						.findViewById(R.id.tv_tip);
				tip.setText("是否全选？");
				TextView title = (TextView) view
						.findViewById(R.id.tv_title);
				title.setText("提示!");
				number.setVisibility(View.GONE);

				Button okButton = (Button) view
						.findViewById(R.id.btn_save);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						isAllSelect = true;

						addAllSelected(true);
						IsAllSelectDialog.dismiss();

					}
				});

				ImageView cancleimage = (ImageView) view
						.findViewById(R.id.iv_cancle);
				cancleimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IsAllSelectDialog.dismiss();
					}
				});

			}
		});
		IsAllSelectDialog
				.setMyOnDismissListenerCallBack(new MyPopuwindow.MyOnDismissListenerCallBack() {

					@Override
					public void OnDismiss() {
						if (!isAllSelect) {
							cb_selectAll.setChecked(false);
							isAllSelect = false;
						}

					}
				});
		IsAllSelectDialog.showpupwindow(false,null,true);
	}

	/**
	 * Also drops the adapter's selection and the remark, so the next order starts with no
	 * receiving store.
	 */
	private void clearKehu() {
		storeJson = null;
		storeadapter.clear();
		tv_customer.setText("");
		tv_kehutel.setText("");
		tv_store.setText("");
		et_address.setText("");
		et_remark.setText("");
	}


	/**
	 * Resets everything tied to the loaded order: lines, totals, select-all state, the mode (back
	 * to -1), lastDanJson, the template and the button text. The list is already empty when the
	 * box is unchecked, so the listener only re-unchecks it.
	 */
	private void clearGoods() {
		oddArray.clear();
		goodsAdapter.notifyDataSetChanged();
		tv_number.setText("0");
		tv_allnumsed.setText("0");
		tv_total.setText("0.00");
		cb_selectAll.setChecked(false);
		isAllSelect = false;
		isOrderSao = -1;
		lastDanJson = null;
		mobanJsonArray = null;
		bt_payAndOutBand.setVisibility(View.VISIBLE);
		bt_justOutBand.setText("确认订单");
	}

	/**
	 * Every group is expanded before the refresh because taps on groups are consumed and cannot
	 * expand them.
	 */
	public void notifyDataSetChanged() {
		for (int i = 0; i < oddArray.size(); i++) {
			list_resault.expandGroup(i);
		}
		goodsAdapter.notifyDataSetChanged();

	}

	/**
	 * Sums goodsCounts for all lines and number for picked lines. Money uses BigDecimal built from
	 * strings, with the same price rule as justOuBand. For example, goods_danjia "19.9" × 3 adds
	 * 59.7, and the total is shown as the double's text, so "59.7" rather than "59.70". A missing
	 * key throws, and the catch leaves the views as they were.
	 */
	public void updateNumber() {
		double goodstotalMoney = 0;
		int goodtotalNum = 0;
		int goodstotalSize = 0;
		try {

			for (int i = 0; i < oddArray.size(); i++) {
				String model_code = oddArray.get(i).getString("model_code");
				JSONArray goodnameArray = oddArray.get(i).getJSONArray(
						model_code);
				for (int j = 0; j < goodnameArray.length(); j++) {
					JSONObject good = goodnameArray.getJSONObject(j);
					goodstotalSize = goodstotalSize
							+ good.getInt("goodsCounts");// 商品总数
					if (good.has("number") && good.getInt("number") > 0) {
						goodtotalNum = goodtotalNum + good.getInt("number");// 待出库数

						if (good.has("ity_targetid") && goodnameArray.getJSONObject(j).getString("ity_targetid").equals("170")){
							if (good.getString("goodsType").equals("2")){
								goodstotalMoney = new BigDecimal(
										goodstotalMoney + "").add(
										new BigDecimal(StaticMethod.getNotEmptyKeyValue(good,
												"stock_wholesalePrice", "0"))
												.multiply(new BigDecimal(
														good.getInt("number") + ""))).doubleValue();
							}else {
								goodstotalMoney = new BigDecimal(
										goodstotalMoney + "").add(
										new BigDecimal(StaticMethod.getNotEmptyKeyValue(good,
												"degree_wholesalePrice", "0"))
												.multiply(new BigDecimal(
														good.getInt("number") + ""))).doubleValue();
							}
						}else {
							goodstotalMoney = new BigDecimal(
									goodstotalMoney + "").add(
									new BigDecimal(good.getString("goods_danjia"))
											.multiply(new BigDecimal(
													good.getInt("number") + ""))).doubleValue();
						}
					}
				}
			}

			goodsCount = goodstotalSize;

			goodsMoney = goodstotalMoney;

			tv_number.setText(goodtotalNum + "");
			tv_allnumsed.setText(goodsCount + "");
			tv_total.setText(goodsMoney+"");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the totals and then redraws the list; called after each accepted scan.
	 */
	private void putOK() {
		updateNumber();
		notifyDataSetChanged();
	}

	/**
	 * The first element of the adapter's search result is the group index, with -1 meaning not
	 * found; a found store's group is expanded and applied through updateStore.
	 */
	private void searchFriendStore(String storeid) throws JSONException {
		int groupNum = storeadapter.searchStoreForId(storeid)[0];
		if(groupNum != -1) {
			el_store.expandGroup(groupNum);
			updateStore(true);
		}
	}

	/**
	 * Same as searchFriendStore but matches on the store's stsid, which is the id that orders
	 * carry as ity_stsid.
	 */
	private void searchFriendStore2(String storeid) throws JSONException {
		int groupNum = storeadapter.searchStoreByStsId(storeid)[0];
		if(groupNum != -1) {
			el_store.expandGroup(groupNum);
			updateStore(false);
		}
	}

	/**
	 * True as soon as any line has a picked number above 0; a JSON error counts as no goods.
	 */
	private boolean isHasOutBoundsGoods() {
		try {
			for (int i = 0; i < oddArray.size(); i++) {
				String model_code = oddArray.get(i).getString("model_code");
				JSONArray goodnameArray = oddArray.get(i).getJSONArray(
						model_code);
				for (int j = 0; j < goodnameArray.length(); j++) {
					JSONObject good = goodnameArray.getJSONObject(j);
					if (good.has("number") && good.getInt("number") > 0) {
						return true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Sets each line's number to its goodsCounts or to 0; a broken group is skipped by its own
	 * catch, so the other groups are still updated.
	 */
	private void addAllSelected(boolean isSelectAll) {
		for (int i = 0; i < oddArray.size(); i++) {
			JSONArray goodnameArray;
			try {
				String model_code = oddArray.get(i).getString("model_code");
				goodnameArray = oddArray.get(i).getJSONArray(
						model_code);
				for (int j = 0; j < goodnameArray.length(); j++) {
					JSONObject good = goodnameArray.getJSONObject(j);
					if (isSelectAll) {
						good.put("number", good.getInt("goodsCounts"));
					} else {
						good.put("number", 0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		updateNumber();
		notifyDataSetChanged();
	}

}
