/*
 * Shows a store's optometry records in a pull-to-refresh list, paged 20 rows at a time, with a
 * right-hand drawer that holds a second list of the same rows, a time-range filter and per-tag
 * statistics. Every request carries the store id and the shared bounds rangeStart/rangeEnd, where
 * -1 means unbounded. Loaded rows pile up in allArray and dhdatas, and dataList is rebuilt from
 * allArray after each load. Applying a range resets paging and reloads records and tag stats
 * together. Tapping a tag stat fetches that tag's customers and swaps the main list for a user
 * list until the back-to-list button restores it.
 */
package com.calnoto.managercloud.ui.optomery;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calnoto.managercloud.adapter.optomery.OptometryRecordsAdapter;
import com.calnoto.managercloud.adapter.sale.DanHaoAdapter;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptometryRecordsActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Adding DAY_MS - 1 to a local midnight gives that day's last millisecond, so every computed
	 * range is inclusive at both ends.
	 */
	private static final long DAY_MS = 24 * 60 * 60 * 1000L;

	TextView title;
	ImageButton back;
	PullToRefreshListView listView;
	TextView tv1;
	/**
	 * Zero-based page index; the row offset sent is pagesize * pageNo, so page 2 starts at row 40.
	 */
	private int pageNo = 0;
	private int pagesize = 20;
	OptometryRecordsAdapter adapter;
	/**
	 * Every row loaded since the last page-0 load, in server order; initData builds the main
	 * list's contents from this array alone.
	 */
	private JSONArray allArray = new JSONArray();
	private List<JSONObject> dataList = new ArrayList<>();
	/**
	 * Holds the same rows as allArray, as objects, and backs the drawer's list adapter; it is
	 * cleared and filled in step with allArray.
	 */
	private List<JSONObject> dhdatas = new ArrayList<>();
	private DanHaoAdapter danhaoadp;
	private ListView danhaolist;
	private String number = "";
	private boolean isQuery = false;

	private DrawerLayout list_drawer;

	private Spinner spinTimeRange;
	private EditText etStartDate;
	private EditText etEndDate;
	private LinearLayout llCustomDate;
	private Button btnApplyTime;
	/**
	 * Spinner position: 1 is the current day, 2 the Monday-to-Sunday week, 3 the calendar month, 4
	 * the two date fields, and 0 no bounds; computeRange depends on this order matching timeItems.
	 */
	private int timeRangeMode = 0;
	/**
	 * Epoch-millisecond bounds of the active filter; requests send them only when both are
	 * positive.
	 */
	private long rangeStart = -1;
	private long rangeEnd = -1;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	private ListView tagStatsList;
	private Button btnBackToDanhao;
	private final List<TagStat> tagStats = new ArrayList<>();
	private final List<TagUser> usersData = new ArrayList<>();
	private ArrayAdapter<TagStat> tagStatsAdapter;
	private ArrayAdapter<TagUser> usersAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optometry_records_layout);
		initView();
		initListener();
		// Views and adapters have to exist before this first load, because its callbacks notify
		// adapter and listView.
		loadData(pageNo);
	}

	private void initView() {
		title = findViewById(R.id.title);
		title.setText(R.string.yanGuangJiLu);
		back = findViewById(R.id.back);
		listView = findViewById(R.id.listview);
		tv1 = findViewById(R.id.tv1);
		listView.setEmptyView(tv1);
		danhaolist = findViewById(R.id.danhaolist);
		danhaoadp = new DanHaoAdapter(this, dhdatas, 8);
		danhaolist.setAdapter(danhaoadp);
		findViewById(R.id.img_dhlb).setOnClickListener(this);
		list_drawer = findViewById(R.id.list_drawer);

		((Button) findViewById(R.id.btn_new)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump(OptometryActivity.class, false);
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
			}
		});

		spinTimeRange = findViewById(R.id.spin_time_range);
		etStartDate = findViewById(R.id.et_start_date);
		etEndDate = findViewById(R.id.et_end_date);
		llCustomDate = findViewById(R.id.ll_custom_date);
		btnApplyTime = findViewById(R.id.btn_apply_time);

		// The order of these entries is the contract with timeRangeMode, so inserting or
		// reordering one shifts every mode.
		String[] timeItems = new String[]{
				getString(R.string.quanBu),
				getString(R.string.jinTian),
				getString(R.string.benZhou),
				getString(R.string.benYue),
				getString(R.string.ziDingYi)
		};

		ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, timeItems);
		timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinTimeRange.setAdapter(timeAdapter);
		spinTimeRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				timeRangeMode = position;
				// Selecting an entry only records the mode; nothing reloads until the apply button
				// runs applyTimeFilter.
				llCustomDate.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		etStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(etStartDate);
			}
		});
		etEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(etEndDate);
			}
		});
		btnApplyTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyTimeFilter();
			}
		});

		tagStatsList = findViewById(R.id.tag_stats_list);
		tagStatsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tagStats);
		tagStatsList.setAdapter(tagStatsAdapter);
		tagStatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions outside tagStats, which can happen if a reload has just shrunk
				// the list.
				if (position < 0 || position >= tagStats.size()) {
					return;
				}
				TagStat stat = tagStats.get(position);
				showUsersForTag(stat.tagId);
			}
		});

		usersList = findViewById(R.id.users_list);
		usersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, usersData);
		usersList.setAdapter(usersAdapter);
		usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < 0 || position >= usersData.size()) {
					return;
				}
				TagUser user = usersData.get(position);
				// Shows the customer's name and phone as a toast; it does not open another screen.
				toast(user.name + "  " + user.tel);
			}
		});

		btnBackToDanhao = findViewById(R.id.btn_back_to_danhao);
		btnBackToDanhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideUsersView();
			}
		});
	}

	private ListView usersList;

	private void initListener() {
		back.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		// The records adapter is built here, so initListener must run before any loadData callback
		// can call adapter.notifyDataSetChanged.
		adapter = new OptometryRecordsAdapter(this, dataList);
		listView.setAdapter(adapter);
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which fetches the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Clears both bounds to -1 before doing anything else, so mode 0, or mode 4 with either date
	 * field empty, leaves the filter unbounded; all other modes use local time.
	 */
	private void computeRange() {
		rangeStart = -1;
		rangeEnd = -1;
		if (timeRangeMode <= 0) {
			return;
		}

		// Truncates now to local midnight today, which is the base for every mode below.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		if (timeRangeMode == 1) {
			rangeStart = calendar.getTimeInMillis();
			rangeEnd = rangeStart + DAY_MS - 1;
		} else if (timeRangeMode == 2) {
			// the week runs from Monday to Sunday
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. On a Wednesday (4) the offset is
			// 2-4=-2, which lands on Monday; on a Sunday the -6 reaches back to the Monday before
			// it.
			int offset = dayOfWeek == Calendar.SUNDAY ? -6 : 2 - dayOfWeek;
			calendar.add(Calendar.DAY_OF_MONTH, offset);
			rangeStart = calendar.getTimeInMillis();
			calendar.add(Calendar.DAY_OF_MONTH, 6);
			// Six days after Monday is Sunday, so the end is Sunday 23:59:59.999.
			rangeEnd = calendar.getTimeInMillis() + DAY_MS - 1;
		} else if (timeRangeMode == 3) {
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			rangeStart = calendar.getTimeInMillis();
			// getActualMaximum follows the month's real length; in a 30-day month the end becomes
			// the 30th at 23:59:59.999.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			rangeEnd = calendar.getTimeInMillis() + DAY_MS - 1;
		} else if (timeRangeMode == 4) {
			if (!TextUtils.isEmpty(etStartDate.getText().toString())
					&& !TextUtils.isEmpty(etEndDate.getText().toString())) {
				// The start is local midnight of the start date and the end is the last
				// millisecond of the end date.
				rangeStart = parseDate(etStartDate.getText().toString());
				rangeEnd = parseDate(etEndDate.getText().toString()) + DAY_MS - 1;
			}
		}
	}

	/**
	 * Parses yyyy-MM-dd in the default time zone to local midnight and returns -1 on any
	 * exception.
	 */
	private long parseDate(String dateText) {
		try {
			return dateFormat.parse(dateText).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	private void applyTimeFilter() {
		computeRange();
		// In custom mode computeRange leaves -1 when a date is missing, so non-positive bounds
		// here mean the user has not chosen both dates.
		if (timeRangeMode == 4 && (rangeStart <= 0 || rangeEnd <= 0)) {
			toast(ResourcesUtils.getString(R.string.qingXuanZeQiZhiShiJian));
			return;
		}
		// Going back to page 0 makes initData replace the loaded rows instead of appending to
		// them.
		pageNo = 0;
		isQuery = false;
		loadData(pageNo);
		loadTagStats();
		if (list_drawer != null && list_drawer.isDrawerOpen(Gravity.RIGHT)) {
			list_drawer.closeDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Fetches per-tag counts for the store within the current range. If the result is null or not
	 * JSON, the exception fires before tagStats is cleared, so the old list stays. A parsed reply
	 * with any code other than "200" leaves the list empty, and onError keeps the old list.
	 */
	private void loadTagStats() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("store_id", Application.getStoreId());
			if (rangeStart > 0 && rangeEnd > 0) {
				obj.put("start", rangeStart);
				obj.put("end", rangeEnd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DWNet net = new DWNet(this);
		net.loadNetPostUS("http://api.example/android/getOptometryTagStats.do", new IModel.AsyncCallback() {
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject json = new JSONObject(result == null ? "" : result.toString());
					tagStats.clear();
					if ("200".equals(json.optString("code", ""))) {
						JSONArray data = json.optJSONArray("data");
						if (data != null) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.optJSONObject(i);
								if (item == null) {
									continue;
								}
								TagStat stat = new TagStat();
								stat.tagId = item.optLong("tag_id", -1);
								stat.tagName = item.optString("tag_name", "");
								stat.userCount = item.optInt("user_count", 0);
								// Rows with a missing or non-positive tag_id (the default is -1)
								// are dropped, because a tap on them would query a tag id the
								// server cannot match.
								if (stat.tagId > 0) {
									tagStats.add(stat);
								}
							}
						}
					}
					if (tagStatsAdapter != null) {
						tagStatsAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object result) {
			}
		}, obj, "getOptometryTagStats");
	}

	/**
	 * Queries the customers who carry one tag, within the same range as the stats. The progress
	 * dialog is dismissed first in both callbacks. After any reply that parses, the user list is
	 * shown, and a non-"200" code leaves that list empty.
	 */
	private void showUsersForTag(long tagId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("store_id", Application.getStoreId());
			obj.put("tag_id", tagId);
			if (rangeStart > 0 && rangeEnd > 0) {
				obj.put("start", rangeStart);
				obj.put("end", rangeEnd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.show();
		DWNet net = new DWNet(this);
		net.loadNetPostUS("http://api.example/android/getUsersByOptometryTag.do", new IModel.AsyncCallback() {
			@Override
			public void onSuccess(Object result) {
				progressDialog.dismiss();
				try {
					JSONObject json = new JSONObject(result == null ? "" : result.toString());
					usersData.clear();
					if ("200".equals(json.optString("code", ""))) {
						JSONArray data = json.optJSONArray("data");
						if (data != null) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.optJSONObject(i);
								if (item == null) {
									continue;
								}
								TagUser user = new TagUser();
								user.vipId = item.optLong("vip_id", 0);
								user.customerId = item.optLong("customer_id", 0);
								user.name = item.optString("customer_name", "");
								user.tel = item.optString("customer_tel", "");
								user.count = item.optInt("optometry_count", 0);
								usersData.add(user);
							}
						}
					}
					if (usersAdapter != null) {
						usersAdapter.notifyDataSetChanged();
					}
					showUsersView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object result) {
				progressDialog.dismiss();
			}
		}, obj, "getUsersByOptometryTag");
	}

	/**
	 * Swaps the records list for the user list and changes the title; hideUsersView undoes exactly
	 * these four steps.
	 */
	private void showUsersView() {
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		if (usersList != null) {
			usersList.setVisibility(View.VISIBLE);
		}
		if (btnBackToDanhao != null) {
			btnBackToDanhao.setVisibility(View.VISIBLE);
		}
		if (title != null) {
			title.setText(R.string.yongHuMingDan);
		}
	}

	private void hideUsersView() {
		if (usersList != null) {
			usersList.setVisibility(View.GONE);
		}
		if (btnBackToDanhao != null) {
			btnBackToDanhao.setVisibility(View.GONE);
		}
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
		if (title != null) {
			title.setText(R.string.yanGuangJiLu);
		}
	}

	/**
	 * One row of tag stats; ArrayAdapter displays toString, so a tag with 5 users shows its name
	 * and then "(5)".
	 */
	private static final class TagStat {
		long tagId;
		String tagName;
		int userCount;

		@Override
		public String toString() {
			return tagName + "  (" + userCount + ")";
		}
	}

	/**
	 * One customer under a tag; toString gives the row text of name, phone and optometry count.
	 */
	private static final class TagUser {
		long vipId;
		long customerId;
		String name;
		String tel;
		int count;

		@Override
		public String toString() {
			return name + "    " + tel + "    验光" + count + "次";
		}
	}

	/**
	 * The dialog opens on today. The month value passes to Calendar unchanged because both use
	 * zero-based months, and the formatted text keeps only the date.
	 */
	private void showDatePicker(final EditText target) {
		Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar selected = Calendar.getInstance();
				selected.set(year, month, dayOfMonth);
				target.setText(dateFormat.format(selected.getTime()));
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * The parameter shadows the field, so the callbacks use the page number requested. The clause
	 * goes to the server as text in wherestr; for example, page 1 with no range gives " order by
	 * optometry_time desc limit 20,20".
	 */
	private void loadData(int pageNo) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("store_id", Application.getStoreId());
			StringBuilder extraSql = new StringBuilder();
			if (rangeStart > 0 && rangeEnd > 0) {
				extraSql.append(" where optometry_time between ")
						.append(rangeStart)
						.append(" and ")
						.append(rangeEnd);
			}
			extraSql.append(" order by optometry_time desc limit ")
					.append(pagesize * pageNo)
					.append(",")
					.append(pagesize);
			obj.put("wherestr", extraSql.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DWNet net = new DWNet(this);
		net.loadNetPostUS("http://api.example/android/findOpt.do", new IModel.AsyncCallback() {
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject json = new JSONObject(result.toString());
					// On "200" only the first inner array of data is used, so the server returns
					// an array of arrays. initData reads the field pageNo, which callers set
					// before calling loadData.
					if (json.getString("code").equals("200")) {
						JSONArray jsonArray = json.getJSONArray("data");
						initData(jsonArray.getJSONArray(0));
					} else if (json.getString("code").equals("201")) {
						// On a later page, "201" only shows a toast and keeps the loaded rows. On
						// page 0 it empties all three collections, so a range with no matches
						// clears the screen.
						if (pageNo != 0) {
							toast(ResourcesUtils.getString(R.string.zanWuGengGuo_));
						} else {
							toast(ResourcesUtils.getString(R.string.zanWuShuJv));
							dataList.clear();
							dhdatas.clear();
							allArray = new JSONArray();
							if (danhaoadp != null) {
								danhaoadp.notifyDataSetChanged();
							}
							adapter.notifyDataSetChanged();
						}
						listView.onRefreshComplete();
					} else {
						toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
						listView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onError(Object result) {
				// Steps the field back one page so the next pull-up asks again for the page that
				// failed.
				if (pageNo > 0) {
					OptometryRecordsActivity.this.pageNo = pageNo - 1;
				}
				listView.onRefreshComplete();
			}
		}, obj, 2);
	}

	/**
	 * Page 0 replaces allArray with the response array and refills dhdatas; later pages append
	 * each row to both. dataList is then rebuilt from the whole of allArray through
	 * ChaiFenx.chaifen2, keyed on optometry_time, so the main list is rebuilt on each load rather
	 * than extended. A null result leaves it empty.
	 */
	protected void initData(JSONArray jsonArray) throws JSONException {
		// Ends the refresh spinner first, so it stops even if reading a row below throws.
		listView.onRefreshComplete();
		if (pageNo == 0) {
			dhdatas.clear();
			// allArray now points to the response array itself, and later pages put their rows
			// into it.
			allArray = jsonArray;
			for (int i = 0; i < jsonArray.length(); i++) {
				dhdatas.add(jsonArray.getJSONObject(i));
			}
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				allArray.put(jsonArray.get(i));
				dhdatas.add(jsonArray.getJSONObject(i));
			}
		}

		dataList.clear();
		List<JSONObject> chaifen =  ChaiFenx.chaifen2(allArray,"optometry_time");
		if(chaifen!=null) {
			dataList.addAll(chaifen);
		}
		if (danhaoadp != null) {
			danhaoadp.notifyDataSetChanged();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
			overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
					com.selrilio.android.common.R.anim.back_zoom_out);
		} else if (id == R.id.img_dhlb) {
			// Opening the drawer also refreshes the tag stats for the current range.
			list_drawer.openDrawer(Gravity.RIGHT);
			loadTagStats();
		}
	}

	@Override
	public boolean iscleartop() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Plays the same transition as the title-bar back button.
		super.onBackPressed();
		overridePendingTransition(com.selrilio.android.common.R.anim.back_zoom_in,
				com.selrilio.android.common.R.anim.back_zoom_out);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down keeps the current range but restarts from page 0.
		pageNo = 0;
		isQuery = false;
		loadData(pageNo);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Increments before loading; if the request fails, onError rolls the page back.
		pageNo++;
		loadData(pageNo);
	}
}
