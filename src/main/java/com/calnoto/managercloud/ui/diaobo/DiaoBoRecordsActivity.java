/*
 * Shows a paged, filterable list of stock records for one ity_type in a pull-to-refresh grid, or a
 * pending mode that covers types 5 and 10. Filter state lives in fields: the time range, operator,
 * status code, source gen_way and ity_type, while the keyword is read from its text box. Every
 * filter change resets pageNum to 0 and calls searchRecord, which builds a JSON request with a
 * where-string and hands it to the presenter. The presenter answers through showRecordList, which
 * replaces the list on page 0 or appends to it on later pages. For type 5 it then starts
 * background lookups that fill the adapter's static name caches and refresh the grid.
 */
package com.calnoto.managercloud.ui.diaobo;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.database.sqlbean.View_us_u;
import com.calnoto.managercloud.adapter.sale.NewDiaoBoRecordAdapter;
import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.sale.DiaoboRecordContract;
import com.calnoto.managercloud.presenter.sale.DiaoboRecordPresenter;
import com.calnoto.managercloud.ui.outbound.NewOutBandRecordDetailActivity;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.core.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨记录
 */
public class DiaoBoRecordsActivity extends BaseMVPCompatActivity<DiaoboRecordContract.IDiaoboRecordPresenter, DiaoboRecordContract.IDiaoboRecordModel> implements DiaoboRecordContract.IDiaoboRecordView, RadioGroup.OnCheckedChangeListener {

	/**
	 * The show pattern is used for the on-screen labels; the query pattern, with seconds, is used
	 * for startTime and endTime inside the where-string.
	 */
	private static final String SHOW_TIME_PATTERN = "yyyy-MM-dd HH:mm";
	private static final String QUERY_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Lower bound used until the user picks a date; clearAllSelect restores it.
	 */
	private static final String DEFAULT_START_TIME = "2018-04-01 00:00:00";

	/**
	 * Shared by reference with the adapter created in chushihuaPullToRefreshView, so the grid
	 * changes by mutating this list and calling notifyDataSetChanged.
	 */
	private List<JSONObject> msgList = new ArrayList<>();

	@BindView(R.id.sp_caozuoren)
	Spinner spin_caozuoren;

	@BindView(R.id.pull_refresh_grid)
	PullToRefreshGridView pull_grid;
	private NewDiaoBoRecordAdapter pullGridAdapter;

	@BindView(R.id.sp_danju)
	Spinner sp_danju;
	private List<String> danjuarray;
	/**
	 * Stays false until the document-type spinner reports the position that matches ity_type;
	 * selection callbacks before that are ignored.
	 */
	private boolean danjuSpinnerReady = false;

	/**
	 * Status code sent as ity_operatPerson3; an empty value means no status clause.
	 */
	private String operatPerson3Type;
	/**
	 * User id of the chosen operator, or empty for the placeholder first entry.
	 */
	private String operatPersonId;
	@BindView(R.id.bt_reset)
	Button bt_reset;
	@BindView(R.id.bt_reset_caozuoren)
	Button bt_reset_caozuoren;
	@BindView(R.id.bt_reset_type)
	Button bt_reset_type;

	/**
	 * Zero-based page index; the query offset is pageNum * pageSize, so page 2 gives "limit
	 * 36,18".
	 */
	private int pageNum = 0;
	private int pageSize = 18;

	private String startTime = DEFAULT_START_TIME;
	/**
	 * Set in initView to DateUtil.getInifinitTime(), the same value clearAllSelect restores.
	 */
	private String endTime = "";

	@BindView(R.id.time1)
	TextView tv_startTime;
	@BindView(R.id.time2)
	TextView tv_endTime;
	@BindView(R.id.rg_quick_time)
	FlowRadioGroup rg_quick_time;
	/**
	 * True only while setQuickTimeCheckedSilently changes the group, so onQuickTimeChanged skips
	 * that change.
	 */
	private boolean quickTimeSilent = false;


	@BindView(R.id.rg_peisongzt)
	FlowRadioGroup type_group;

	@BindView(R.id.et_keyword)
	EditText et_keyword;
	@BindView(R.id.bt_search)
	Button bt_search;
	@BindView(R.id.bt_reset_keyword)
	Button bt_reset_keyword;
	@BindView(R.id.title)
	TextView tv_title;
	@BindView(R.id.back)
	ImageView back;

	/**
	 * An ity_type value that switches the screen to pending mode: the type spinner and status
	 * filter are hidden and the query spans types 5 and 10.
	 */
	public static final int ITY_TYPE_PENDING = 1000;

	@BindView(R.id.rg_source)
	FlowRadioGroup rg_source;
	@BindView(R.id.tv_source_hint)
	TextView tv_source_hint;
	@BindView(R.id.ll_danju_filter)
	View ll_danju_filter;
	@BindView(R.id.ll_status_filter)
	View ll_status_filter;
	@BindView(R.id.ll_source_filter)
	View ll_source_filter;

	/**
	 * Current document type; it comes from the "type" extra (default 5) and later from sp_danju.
	 */
	private int ity_type = 5;
	/**
	 * Value sent as gen_way; it is only used while ity_type is 2.
	 */
	private String genWay = "";
	/**
	 * Makes the operator spinner skip searching on its first selection callback; onResume runs a
	 * search anyway.
	 */
	private boolean isFirst = true;

	@Override
	public BasePresenter initPresenter() {
		return DiaoboRecordPresenter.newInstance();
	}

	@Override
	protected void initData() {
		super.initData();
		String type = getIntent().getStringExtra("type");
		// A missing or empty "type" extra means 5; a non-numeric extra makes Integer.valueOf
		// throw.
		ity_type = Integer.valueOf(TextUtils.isEmpty(type) ? "5" : type);
		String genWayExtra = getIntent().getStringExtra("gen_way");
		// The gen_way extra is honoured only for type 2, the only type whose source filter is
		// shown.
		if (!TextUtils.isEmpty(genWayExtra) && ity_type == 2) genWay = genWayExtra.trim();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.newdiaobo_jilu_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		new ViewonTouch().ViewonTouch(findViewById(R.id.out), this);
		endTime = DateUtil.getInifinitTime();
		tv_title.setText(getTitle(ity_type));
		// Creates pullGridAdapter, which showRecordList and applyEnrichResult notify, so it must
		// run before any result arrives.
		chushihuaPullToRefreshView();
		type_group.setOnCheckedChangeListener(this);
		initQuickTimeFilter();
		initKeywordSearch();
		rg_source.setOnCheckedChangeListener(this);
		// Sets row visibility for the entry type and pre-checks the source radio from genWay,
		// without firing a search.
		applyEntryModeVisibility();
		// A copy of ZHIYUANLIST gets a placeholder at index 0, so spinner position i maps to
		// ZHIYUANLIST index i - 1. With no staff loaded, no adapter is set.
		if (ShopDate.ZHIYUANLIST != null && ShopDate.ZHIYUANLIST.size() > 0) {
			List<View_us_u> zhiyuanList = new ArrayList<>();
			zhiyuanList.addAll(ShopDate.ZHIYUANLIST);
			View_us_u vu = new View_us_u();
			vu.setUser_realname(ResourcesUtils.getString(R.string._wu_));
			zhiyuanList.add(0, vu);

			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.pandiandialog_shri_item, zhiyuanList);
			spin_caozuoren.setAdapter(adapter);
		}

		spin_caozuoren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if (i != 0) {
					// Position 3 reads ZHIYUANLIST.get(2), because of the placeholder inserted at
					// index 0.
					operatPersonId = ShopDate.ZHIYUANLIST.get(i - 1).getUser_id() + "";
				} else {
					operatPersonId = "";
				}
				if (!isFirst) {
					pageNum = 0;
					searchRecord();
				} else {
					isFirst = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				operatPersonId = "";
			}
		});

		/**单据类型下拉*/
		danjuarray = Arrays.asList(getResources().getStringArray(R.array.danju_array));
		ArrayAdapter danjuadapter = new ArrayAdapter(this, R.layout.pandiandialog_shri_item, danjuarray);
		sp_danju.setAdapter(danjuadapter);
		// Preselects the entry for the entry type; for example, type 14 selects position 1. Types
		// without an entry of their own (7, 1000) select position 0.
		sp_danju.setSelection(danjuPositionOfItyType(ity_type));
		sp_danju.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// In pending mode the spinner row is hidden and its callbacks never change
				// ity_type.
				if (isPendingMode()) return;
				int type = ityTypeOfDanjuPosition(i);
				// Without this guard, the spinner's initial callback could overwrite an entry type
				// such as 14 before the user touches it.
				if (!danjuSpinnerReady) {
					if (type == ity_type) danjuSpinnerReady = true;
					return;
				}
				// Re-selecting the current type does nothing.
				if (type == ity_type) return;
				pageNum = 0;
				ity_type = type;
				// Visibility is applied before the search because it clears the status and source
				// filters that the new type cannot use.
				applyEntryModeVisibility();
				searchRecord();
				tv_title.setText(getTitle(ity_type));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	public boolean isPendingMode() {
		return ity_type == ITY_TYPE_PENDING;
	}

	/**
	 * Hiding the status row also clears its code and checks. The listener is detached around
	 * clearCheck so the clear does not reach onCheckedChanged and start a search.
	 */
	private void applyEntryModeVisibility() {
		ll_danju_filter.setVisibility(isPendingMode() ? View.GONE : View.VISIBLE);
		if (isStatusFilterUsable()) {
			ll_status_filter.setVisibility(View.VISIBLE);
		} else {
			ll_status_filter.setVisibility(View.GONE);
			operatPerson3Type = "";
			type_group.setOnCheckedChangeListener(null);
			type_group.clearCheck();
			type_group.setOnCheckedChangeListener(this);
		}
		if (isSourceFilterUsable()) {
			ll_source_filter.setVisibility(View.VISIBLE);
			// The source radio is set from genWay only when nothing is checked, so an existing
			// choice is kept. After resetSourceFilter, genWay is empty and scb_all gets checked.
			if (rg_source.getCheckedRadioButtonId() == -1) {
				rg_source.setOnCheckedChangeListener(null);
				rg_source.check(radioIdOfGenWay(genWay));
				rg_source.setOnCheckedChangeListener(this);
			}
			updateSourceHint();
		} else {
			ll_source_filter.setVisibility(View.GONE);
			resetSourceFilter();
		}
	}

	/**
	 * Inverse of onSourceChanged; null or unknown strings give scb_all.
	 */
	private int radioIdOfGenWay(String gen) {
		if (gen == null) return R.id.scb_all;
		switch (gen) {
			case "stock_adjust":
				return R.id.scb_stock_adjust;
			case "pandian":
				return R.id.scb_pandian;
			case "wechat_scan":
				return R.id.scb_wechat_scan;
			case "wechat_addgoods":
				return R.id.scb_wechat_addgoods;
			case "sync":
				return R.id.scb_sync;
			default:
				return R.id.scb_all;
		}
	}

	private void resetSourceFilter() {
		// genWay is cleared before the null check, so the filter value is dropped even when the
		// view is not bound. updateSourceHint then hides the hint.
		genWay = "";
		if (rg_source == null) return;
		rg_source.setOnCheckedChangeListener(null);
		rg_source.clearCheck();
		rg_source.setOnCheckedChangeListener(this);
		updateSourceHint();
	}

	private boolean isSourceFilterUsable() {
		return ity_type == 2;
	}

	private boolean isStatusFilterUsable() {
		if (isPendingMode()) return false;
		// Types 2, 16 and 7 have no status row, and searchRecord then ignores operatPerson3Type.
		if (ity_type == 2 || ity_type == 16 || ity_type == 7) return false;
		return true;
	}

	private void initQuickTimeFilter() {
		rg_quick_time.setOnCheckedChangeListener(this);
	}

	private void initKeywordSearch() {
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doKeywordSearch();
			}
		});
		bt_reset_keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_keyword.setText("");
				doKeywordSearch();
			}
		});
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key delivers a KeyEvent; only ACTION_DOWN counts, so one key
				// press gives one search. Returning true consumes the action.
				boolean isEnterDown = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || isEnterDown) {
					doKeywordSearch();
					return true;
				}
				return false;
			}
		});
	}

	private void doKeywordSearch() {
		// The keyword is not stored; searchRecord reads it from et_keyword through getKeyword on
		// every call.
		hideSoftInput(et_keyword);
		pageNum = 0;
		searchRecord();
	}

	private void hideSoftInput(View v) {
		if (v == null) return;
		// Failures while hiding the keyboard are swallowed so the search still runs.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception ignored) {
		}
	}

	private void onQuickTimeChanged(int checkedId) {
		// Any id not listed here, such as -1 after clearCheck, changes nothing.
		if (quickTimeSilent) return;
		if (checkedId == R.id.qcb_today) {
			applyQuickRange(Calendar.DAY_OF_MONTH, 0);
		} else if (checkedId == R.id.qcb_7d) {
			applyQuickRange(Calendar.DAY_OF_MONTH, 7);
		} else if (checkedId == R.id.qcb_1m) {
			applyQuickRange(Calendar.MONTH, 1);
		} else if (checkedId == R.id.qcb_3m) {
			applyQuickRange(Calendar.MONTH, 3);
		} else if (checkedId == R.id.qcb_6m) {
			applyQuickRange(Calendar.MONTH, 6);
		}
	}

	/**
	 * The end is today at 23:59:59 and the start is today at midnight, moved back by amount and
	 * then forward one day, so the range spans amount whole days including today. On the 20th, "7
	 * days" gives the 14th 00:00:00 to the 20th 23:59:59; amount 0 gives today only.
	 */
	private void applyQuickRange(int calendarField, int amount) {
		Calendar endCal = Calendar.getInstance();
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		endCal.set(Calendar.MILLISECOND, 0);

		Calendar startCal = (Calendar) endCal.clone();
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);
		if (amount > 0) {
			startCal.add(calendarField, -amount);
			startCal.add(Calendar.DAY_OF_MONTH, 1);
		}

		// A fixed locale keeps the digits and separators in the form the where-string expects; new
		// formatters are created per call.
		SimpleDateFormat queryFmt = new SimpleDateFormat(QUERY_TIME_PATTERN, Locale.CHINA);
		SimpleDateFormat showFmt = new SimpleDateFormat(SHOW_TIME_PATTERN, Locale.CHINA);
		startTime = queryFmt.format(startCal.getTime());
		endTime = queryFmt.format(endCal.getTime());
		tv_startTime.setText(showFmt.format(startCal.getTime()));
		tv_endTime.setText(showFmt.format(endCal.getTime()));
		pageNum = 0;
		searchRecord();
	}

	/*
	 * 重置快捷时间选择，不触发筛选事件
	 * */
	private void setQuickTimeCheckedSilently(int checkedId) {
		if (rg_quick_time == null) return;
		quickTimeSilent = true;
		// The finally block clears the flag even if check throws, so later user taps are not
		// ignored.
		try {
			if (checkedId == -1) {
				rg_quick_time.clearCheck();
			} else {
				rg_quick_time.check(checkedId);
			}
		} finally {
			quickTimeSilent = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries with the current filters each time the screen comes to the foreground, which
		// also gives the first load.
		searchRecord();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		// One listener serves three groups, told apart by identity; any other group is the status
		// group type_group.
		if (radioGroup == rg_quick_time) {
			onQuickTimeChanged(i);
			return;
		}
		if (radioGroup == rg_source) {
			onSourceChanged(i);
			return;
		}
		// Each status radio maps to a code sent as ity_operatPerson3. An unlisted id leaves
		// operatPerson3Type unchanged but still searches.
		switch (i) {
			case R.id.cb1_yifahuo:
				operatPerson3Type = "98";
				break;
			case R.id.cb2_peihuozhon:
				operatPerson3Type = "100";
				break;
			case R.id.cb3_yichuku:
				operatPerson3Type = "97";
				break;
			case R.id.cb4_yiruku:
				operatPerson3Type = "101";
				break;
			case R.id.cb5_yizuofei:
				operatPerson3Type = "99";
				break;
			default:
				break;
		}
		pageNum = 0;
		searchRecord();
	}

	private void onSourceChanged(int checkedId) {
		// Mirror of radioIdOfGenWay; scb_all or any other id empties genWay, so gen_way is left
		// out of the request.
		if (checkedId == R.id.scb_stock_adjust) {
			genWay = "stock_adjust";
		} else if (checkedId == R.id.scb_pandian) {
			genWay = "pandian";
		} else if (checkedId == R.id.scb_wechat_scan) {
			genWay = "wechat_scan";
		} else if (checkedId == R.id.scb_wechat_addgoods) {
			genWay = "wechat_addgoods";
		} else if (checkedId == R.id.scb_sync) {
			genWay = "sync";
		} else {
			genWay = "";
		}
		updateSourceHint();
		pageNum = 0;
		searchRecord();
	}

	private void updateSourceHint() {
		if (tv_source_hint == null) return;
		// The hint shows only while a specific source filters a type-2 list.
		boolean show = isSourceFilterUsable() && !TextUtils.isEmpty(genWay);
		tv_source_hint.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void getOrderBySao(String code, String name) {

	}

	@Override
	protected void onChangeUserInfo(String json) {

	}

	@Override
	public boolean iscleartop() {
		return false;
	}

	@OnClick({R.id.back, R.id.bt_reset, R.id.bt_reset_caozuoren, R.id.time1, R.id.time2, R.id.bt_reset_type, R.id.bt_reset_source})
	public void onClick(View v) {
		// Reset buttons clear one filter group through clearAllSelect, or the source filter, and
		// reload from page 0. The time labels open a picker and search only after a date is set.
		int id = v.getId();
		switch (id) {
			case R.id.back:
				finish();
				break;
			case R.id.bt_reset:
				clearAllSelect(0);
				pageNum = 0;
				searchRecord();
				break;
			case R.id.bt_reset_caozuoren:
				clearAllSelect(1);
				pageNum = 0;
				searchRecord();
				break;
			case R.id.bt_reset_type:
				clearAllSelect(2);
				pageNum = 0;
				searchRecord();
				break;
			case R.id.bt_reset_source:
				resetSourceFilter();
				pageNum = 0;
				searchRecord();
				break;
			case R.id.time1:
				showTime(tv_startTime);
				break;
			case R.id.time2:
				showTime(tv_endTime);
				break;
			default:
				break;

		}
	}

	private void showTime(final TextView tv_time) {
		final SimpleDateFormat showSdf = new SimpleDateFormat(SHOW_TIME_PATTERN, Locale.CHINA);
		final SimpleDateFormat querySdf = new SimpleDateFormat(QUERY_TIME_PATTERN, Locale.CHINA);
		// The dialog opens on today; month is zero-based, as in Calendar.
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The bound to set is chosen by the identity of the TextView passed in.
				boolean isEndTime = tv_time == tv_endTime;
				if (isEndTime) {
					// The end date takes 23:59:59 and the start date 00:00:00, so the same day
					// picked for both covers that whole day.
					calendar.set(year, month, day, 23, 59, 59);
				} else {
					calendar.set(year, month, day, 0, 0, 0);
				}
				calendar.set(Calendar.MILLISECOND, 0);
				tv_time.setText(showSdf.format(calendar.getTime()));
				String queryTime = querySdf.format(calendar.getTime());
				if (isEndTime) {
					endTime = queryTime;
				} else {
					startTime = queryTime;
				}
				// A hand-picked date makes the range custom, so the quick-range radio is unchecked
				// without triggering another search.
				setQuickTimeCheckedSilently(-1);
				pageNum = 0;
				searchRecord();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void showRecordList(String data) {
		try {
			// Page 0 replaces the rows and later pages append them. An empty array shows a toast
			// but still notifies the adapter and stops the refresh animation.
			if (pageNum == 0) {
				msgList.clear();
			}
			// On a parse failure the trace is printed and onRefreshComplete is not reached.
			JSONArray jsonArray = new JSONArray(data.toString());
			if (jsonArray.length() == 0) {
				toast(getString(R.string.zanWuShuJv));
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					msgList.add(jsonObject);
				}
			}

			pullGridAdapter.notifyDataSetChanged();
			pull_grid.onRefreshComplete();

			// Only the type-5 list gets store and operator names resolved.
			if (ity_type == 5) {
				enrichStoreAndUserName();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects ity_uuid values in two passes: one per target store id missing from
	 * STORE_NAME_CACHE, then one per record whose operator id has no name in USER_NAME_CACHE or
	 * ShopDate. Each uuid is requested once.
	 */
	private void enrichStoreAndUserName() {
		final Map<Integer, String> pendingStores = new HashMap<>();
		for (int i = 0; i < msgList.size(); i++) {
			JSONObject record = msgList.get(i);
			if (record == null) continue;
			int storeId = record.optInt("ity_targetid", 0);
			String uuid = record.optString("ity_uuid", "");
			if (storeId <= 0 || TextUtils.isEmpty(uuid)) continue;
			String cachedName = NewDiaoBoRecordAdapter.STORE_NAME_CACHE.get(storeId);
			// containsKey keeps the first uuid seen for a store, so one request serves every row
			// for that store.
			if (TextUtils.isEmpty(cachedName) && !pendingStores.containsKey(storeId)) {
				pendingStores.put(storeId, uuid);
			}
		}

		boolean needResolveUser = false;
		final List<String> pendingUuids = new ArrayList<>(pendingStores.values());
		for (int i = 0; i < msgList.size(); i++) {
			JSONObject record = msgList.get(i);
			if (record == null) continue;
			int u = record.optInt("ity_operatPerson2", 0);
			if (u <= 0) continue;
			if (!TextUtils.isEmpty(NewDiaoBoRecordAdapter.USER_NAME_CACHE.get(u))) continue;
			if (!TextUtils.isEmpty(ShopDate.getUsernameById(u))) continue;
			String userUuid = record.optString("ity_uuid", "");
			if (TextUtils.isEmpty(userUuid)) continue;
			needResolveUser = true;
			if (!pendingUuids.contains(userUuid)) pendingUuids.add(userUuid);
		}

		// When every name is already known, no thread is started.
		if (pendingStores.isEmpty() && !needResolveUser) return;

		// Requests run from a worker thread; each reply goes to applyEnrichResult. Errors are
		// ignored, so a name stays unresolved until the next page load tries again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String uuid : pendingUuids) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("ity_uuid", uuid);
						jsonObject.put("store_id", Application.getStoreId());
					} catch (JSONException e) {
						continue;
					}
					new DWNet().loadNetPostUS("http://api.example/jly5.0/Bills/findCommonDetail", new IModel.AsyncCallback() {
						@Override
						public void onSuccess(Object data) {
							applyEnrichResult(data);
						}

						@Override
						public void onError(Object data) {
						}
					}, jsonObject, "");
				}
			}
		}).start();
	}

	private void applyEnrichResult(Object data) {
		try {
			JSONObject resp = new JSONObject(String.valueOf(data));
			// The reply must have code "200" and a data.ivt object, otherwise nothing changes.
			if (!"200".equals(resp.optString("code"))) return;
			JSONObject dataObj = resp.optJSONObject("data");
			if (dataObj == null) return;
			JSONObject ivt = dataObj.optJSONObject("ivt");
			if (ivt == null) return;
			boolean updated = false;
			int targetId = ivt.optInt("ity_targetid", 0);
			String targetName = ivt.optString("ity_targetidname", "");
			if (targetId > 0 && !TextUtils.isEmpty(targetName)) {
				NewDiaoBoRecordAdapter.STORE_NAME_CACHE.put(targetId, targetName);
				updated = true;
			}
			int ownerId = ivt.optInt("store_id", 0);
			String ownerName = ivt.optString("store_name", "");
			// The owner store name is cached but does not set updated, so it alone does not
			// trigger a redraw.
			if (ownerId > 0 && !TextUtils.isEmpty(ownerName)) {
				NewDiaoBoRecordAdapter.STORE_NAME_CACHE.put(ownerId, ownerName);
			}
			int operatorId = ivt.optInt("ity_operatPerson2", 0);
			String operatorName = ivt.optString("ity_operatPerson2name", "");
			if (operatorId > 0 && !TextUtils.isEmpty(operatorName)) {
				NewDiaoBoRecordAdapter.USER_NAME_CACHE.put(operatorId, operatorName);
				updated = true;
			}
			if (updated) {
				// The redraw is posted to the main thread whichever thread delivers the callback,
				// since the adapter may only be touched there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pullGridAdapter != null) {
							pullGridAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void chushihuaPullToRefreshView() {
		// The same labels go on the pull-down (start) and pull-up (end) loading layouts.
		ILoadingLayout imgLoadLayout = pull_grid.getLoadingLayoutProxy(true, false);
		imgLoadLayout.setPullLabel(getString(R.string.niKeJingLa_la_));
		imgLoadLayout.setRefreshingLabel(getString(R.string.haoLei_zhengZaiShuaXin_));
		imgLoadLayout.setReleaseLabel(getString(R.string.niGanFang_woJiuGanShuaXin_));

		imgLoadLayout = pull_grid.getLoadingLayoutProxy(false, true);
		imgLoadLayout.setPullLabel(getString(R.string.niKeJingLa_la_));
		imgLoadLayout.setRefreshingLabel(getString(R.string.haoLei_zhengZaiShuaXin_));
		imgLoadLayout.setReleaseLabel(getString(R.string.niGanFang_woJiuGanShuaXin_));
		pullGridAdapter = new NewDiaoBoRecordAdapter(DiaoBoRecordsActivity.this, msgList);
		pull_grid.setAdapter(pullGridAdapter);
		pull_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 0;
				searchRecord();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageNum++;
				searchRecord();
			}
		});


	}

	protected void clearAllSelect(int type) {

		// 0 resets time, 1 the operator, 2 the status; any other value resets all three. Callers
		// search afterwards.
		switch (type) {
			case 0:
				startTime = DEFAULT_START_TIME;
				endTime = DateUtil.getInifinitTime();
				tv_startTime.setText("");
				tv_endTime.setText("");
				setQuickTimeCheckedSilently(-1);
				break;
			case 1:
				operatPersonId = "";
				spin_caozuoren.setSelection(0);
				break;
			case 2:
				type_group.setOnCheckedChangeListener(null);
				type_group.clearCheck();
				type_group.setOnCheckedChangeListener(this);
				operatPerson3Type = "";
				break;
			default:
				startTime = DEFAULT_START_TIME;
				endTime = DateUtil.getInifinitTime();
				tv_startTime.setText("");
				tv_endTime.setText("");
				setQuickTimeCheckedSilently(-1);
				type_group.setOnCheckedChangeListener(null);
				type_group.clearCheck();
				type_group.setOnCheckedChangeListener(this);
				operatPerson3Type = "";
				operatPersonId = "";
				spin_caozuoren.setSelection(0);

				break;
		}

	}

	/**
	 * 查询操作
	 */
	private void searchRecord() {
		// The request carries store_id, ity_type (except in pending mode), optional store_scope,
		// brand and model, gen_way, and the where-string.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("store_id", Application.getStoreId());

			if (!isPendingMode()) {
				jsonObject.put("ity_type", ity_type);
			}

			String wherestr = "";
			String storeAllWhere = "";
			// Type 5 adds group scope and limits rows to the current store as sender or target;
			// the clause is added only if the store id is all digits.
			if (ity_type == 5) {
				jsonObject.put("store_scope", "group");
				String storeIdStr = String.valueOf(Application.getStoreId());
				if (!TextUtils.isEmpty(storeIdStr) && storeIdStr.matches("\\d+")) {
					storeAllWhere = " and (a.store_id = " + storeIdStr + " or a.ity_targetid = " + storeIdStr + ") ";
				}
			}

			String ity_operatPerson3q = "";
			// The status clause is added only for types whose status row is usable.
			if (isStatusFilterUsable()) {
				if (!TextUtils.isEmpty(operatPerson3Type)) {
					ity_operatPerson3q = " and ity_operatPerson3=" + operatPerson3Type;
				}
			}

			String operatPerson2Json = "";
			if (!TextUtils.isEmpty(operatPersonId)) {
				operatPerson2Json = " and ity_operatPerson2=" + operatPersonId;
			}

			String ity_typeq;
			if (isPendingMode()) {
				// Pending mode asks for types 5 and 10 with the target_me flag and status codes 2
				// or 100.
				jsonObject.put("ity_type_in", "5,10");
				jsonObject.put("target_me", "1");
				jsonObject.put("store_scope", "group");
				ity_typeq = " ity_type in (5,10) and ity_operatPerson3 in (2,100) ";
			} else if (ity_type == 16) {
				// The type-16 list also includes type 7 rows.
				ity_typeq = " ity_type in (7,16) ";
			} else {
				ity_typeq = " ity_type = " + ity_type;
			}

			String keyword = getKeyword();
			if (!TextUtils.isEmpty(keyword)) {
				// The same keyword is sent as both brand and model.
				jsonObject.put("brand", keyword);
				jsonObject.put("model", keyword);
			}

			if (isSourceFilterUsable() && !TextUtils.isEmpty(genWay)) {
				jsonObject.put("gen_way", genWay);
			}

			// For type 5, no status or operator, and page 1, this gives "(ity_date >= '2018-04-01
			// 00:00:00' and ity_date <= '<endTime>') and ity_type = 5 and (a.store_id = N or
			// a.ity_targetid = N) ORDER BY ity_date DESC limit 18,18".
			wherestr = " ("
					+ " ity_date >= '" + startTime + "' and ity_date <= '" + endTime + "' ) "
					+ "and "
					+ ity_typeq
					+ storeAllWhere
					+ ity_operatPerson3q
					+ operatPerson2Json
					+ " ORDER BY ity_date DESC limit " + pageNum * pageSize + "," + pageSize;

			jsonObject.put("wherestr", wherestr);
			// The rows come back through showRecordList.
			mPresenter.getRecordList(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private String getKeyword() {
		// This is null-safe, and the text is trimmed so whitespace alone counts as no keyword.
		if (et_keyword == null) return "";
		CharSequence cs = et_keyword.getText();
		String trimmed = (cs == null) ? "" : cs.toString().trim();
		return trimmed == null ? "" : trimmed;
	}

	public void jumpToDetail(int position) {
		// Out-of-range positions and null rows are ignored. Type-10 rows open
		// NewOutBandRecordDetailActivity and every other row opens DiaoBoRecordDetailActivity.
		// Both get ity_id and the whole row as fatherJson.
		if (msgList == null || position < 0 || position >= msgList.size()) return;
		JSONObject data = msgList.get(position);
		if (data == null) return;
		Bundle bundle = new Bundle();
		bundle.putString("ity_id", data.optString("ity_id", ""));
		bundle.putString("fatherJson", data.toString());
		int ityType = data.optInt("ity_type", 0);
		if (ityType == 10) {
			startActivity(NewOutBandRecordDetailActivity.class, bundle);
		} else {
			startActivity(DiaoBoRecordDetailActivity.class, bundle);
		}
	}

	public String getTitle(int type) {
		// Types 7 and 16 share a title; unknown types get an empty title.
		switch (type) {
			case 2:
				return ResourcesUtils.getString(R.string._ruKuDan_);
			case 5:
				return ResourcesUtils.getString(R.string._liShiDiaoBoDan_);
			case 14:
				return ResourcesUtils.getString(R.string._liShiChuKu_tui_);
			case 7:
				return ResourcesUtils.getString(R.string._baoSunDan_);
			case 16:
				return ResourcesUtils.getString(R.string._baoSunDan_);
			case ITY_TYPE_PENDING:
				return ResourcesUtils.getString(R.string.daiQueRenDanJu);
			default:
				return "";
		}
	}

	/**
	 * Paired with ityTypeOfDanjuPosition: 14↔1, 2↔2, 16↔3, and anything else maps to position 0,
	 * which maps back to type 5.
	 */
	private int danjuPositionOfItyType(int type) {
		if (type == 14) return 1;
		if (type == 2) return 2;
		if (type == 16) return 3;
		return 0;
	}

	private int ityTypeOfDanjuPosition(int position) {
		if (position == 1) return 14;
		if (position == 2) return 2;
		if (position == 3) return 16;
		return 5;
	}


}
