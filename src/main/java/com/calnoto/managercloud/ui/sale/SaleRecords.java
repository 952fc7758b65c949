/*
 * Shows a store's sale-type documents in a pull-to-refresh list, in either a sale mode or a
 * processing mode (ity_type 8), with the query variant chosen by the ischeck intent extra.
 * loadData builds a request whose wherestr clause comes from shared fields (listMode, ischeck,
 * isQuery, ity_Number, ity_status, ity_type, startTime/endTime, pageNum, mFilterTagIds), and
 * parseData merges each returned page into allArray before regrouping it into dataList. A search
 * box feeds that same path through a 400 ms debounced TextWatcher. Its dropdown first shows a
 * prefetched 90-day list and later shows search results. Every filter change (radio groups, date
 * pickers, reset, tag dialog, mode switch) sets pageNum back to 0 before reloading, so the
 * response replaces the list instead of being appended to it.
 */
package com.calnoto.managercloud.ui.sale;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.calnoto.managercloud.adapter.sale.DanHaoAdapter;
import com.calnoto.managercloud.adapter.sale.SaleRecordsAdapter;
import com.calnoto.managercloud.adapter.vip.FilterAdapter;
import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.ui.vip.VipTagFilterDialog;
import com.calnoto.managercloud.util.VipSearchUtils;
import com.calnoto.managercloud.view.CustomDatePicker;
import com.calnoto.managercloud.view.CustomProgressDialog;
import com.calnoto.managercloud.view.FlowRadioGroup;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, pull-to-refresh and radio-group listener, so those callbacks
 * below share and mutate the same query fields.
 */
public class SaleRecords extends BaseCompatActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key for the list mode; initView treats any value other than LIST_MODE_JG as
     * LIST_MODE_SALE.
     */
    public static final String EXTRA_LIST_MODE = "list_mode";
    public static final int LIST_MODE_SALE = 0;
    public static final int LIST_MODE_JG = 1;

    private PullToRefreshListView listView;
    /**
     * Zero-based page index; requests use offset pageNum * pageSize, so page 2 sends "limit
     * 40,20".
     */
    private int pageNum = 0;
    private int pageSize = 20;
    /**
     * Query variant from the intent: 0 is the filterable sale list, 1 uses the group-scope
     * endpoint, 2 returns ity_type 4, 3 and 4 return ity_type 1, 5 returns ity_type 3; other
     * values fall to the final branch in loadData.
     */
    private int ischeck;

    @BindView(R.id.rg_peisongzt)
    FlowRadioGroup rg_peisongzt;
    @BindView(R.id.rg_peisongzt2)
    FlowRadioGroup rg_peisongzt2;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    @BindView(R.id.bt_reset)
    Button bt_reset;

    /**
     * dataList holds the regrouped rows shown by SaleRecordsAdapter; dhdatas holds the raw rows in
     * server order for DanHaoAdapter.
     */
    private List<JSONObject> dataList = new ArrayList<>();
    private List<JSONObject> dhdatas = new ArrayList<>();

    private DrawerLayout list_drawer;
    private SaleRecordsAdapter adapter;
    private TextView tv_tagfilter;

    private String vip_tel, number = "";
    private AutoCompleteTextView search;
    private FilterAdapter<String> autoAdapter;

    private CustomDatePicker customDatePicker;

    /**
     * True while a search keyword is active; it routes loadData to the keyword branch and makes
     * parseData feed the dropdown from results.
     */
    private boolean isQuery = false;
    /**
     * Dropdown strings in the form "orderNo   date\nmember line", filled by loadAllRecordAuto.
     */
    private List<String> autolist = new ArrayList<>();
    private String ity_Number = "";
    /**
     * Last trimmed text accepted by the watcher; the dropdown click handler uses it for its length
     * check.
     */
    private String mLastKeyword = "";
    private static final int SEARCH_MIN_LEN = 5;      // 非中文搜索，至少5位才触发
    private static final int SEARCH_MIN_LEN_TEXT = 1; // 含中文字符，1个字就触发

    /** 按搜索内容是否包含中文选择最小触发长度 */
    private static int minLenFor(String kw) {
        // Empty input gets the longer threshold of 5.
        if (TextUtils.isEmpty(kw)) return SEARCH_MIN_LEN;
        for (int i = 0; i < kw.length(); i++) {
            char c = kw.charAt(i);
            // One character in the CJK Unified Ideographs block is enough to drop the threshold to
            // 1, e.g. "张" needs 1 character while "AB12" still needs 5.
            if (c >= 0x4E00 && c <= 0x9FFF) return SEARCH_MIN_LEN_TEXT;
        }
        return SEARCH_MIN_LEN;
    }
    /**
     * Debounce machinery: each keystroke cancels and replaces mSearchRunnable on the main looper,
     * and mSuppressSearchWatcher is set around programmatic setText calls so clearing the box does
     * not trigger a reload.
     */
    private Handler mSearchHandler = new Handler(Looper.getMainLooper());
    private Runnable mSearchRunnable;
    private boolean mSuppressSearchWatcher = false;
    /**
     * Selected tag ids; loadData sends them only in sale mode.
     */
    private Set<Long> mFilterTagIds = new HashSet<>();
    /**
     * Tag catalog cached after its first non-empty fetch, so later dialog opens skip the network.
     */
    private List<VipTagFilterDialog.TagItem> mTagCatalog = new ArrayList<>();
    private TextView tvTitleSwitch;
    private int listMode = LIST_MODE_SALE;

    /**
     * Member filter from the intent, defaulting to 0; loadData sends it as vip_id except in
     * processing mode, which forces 0.
     */
    private int vip_id;
    /**
     * Every row from all pages loaded since the last page-0 response; parseData regroups the whole
     * array on each response.
     */
    private JSONArray allArray = new JSONArray();
    private DanHaoAdapter danhaoadp;
    /**
     * Fixed lower bound for the date range; initView sets endTime from DateUtil.getInifinitTime
     * before the first load, and both are pasted into the SQL as quoted strings.
     */
    private String startTime = "2017-09-01 06:01:00";  // 时间段查询起始
    private String endTime = "";                 // 时间段查询结束
    private ImageButton ib_back;
    private String ity_type;
    private String ity_status;
    /**
     * Extra status clause that loadData rebuilds from ity_status on every call.
     */
    private String sts = "";
    private String type = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Normalises the mode so later code only has to tell the two known values apart.
        listMode = getIntent().getIntExtra(EXTRA_LIST_MODE, LIST_MODE_SALE);
        if (listMode != LIST_MODE_JG) {
            listMode = LIST_MODE_SALE;
        }
        ischeck = getIntent().getIntExtra("ischeck", 0);
        vip_id = getIntent().getIntExtra("vip_id", 0);
        vip_tel = getIntent().getStringExtra("vip_tel");

        // initView must run before loadData because the response callback uses listView and
        // adapter, which initView creates.
        refreshTitle();
        initView();
        loadData();
        // The dropdown prefetch runs independently of the list load; its callback pushes data into
        // autoAdapter, which initView has already created.
        loadAllRecordAuto();   // 预读近90天单据，加入下拉
    }

    /**
     * Processing mode overrides ischeck; only ischeck 2, 4 and 5 get their own titles, and 0, 1, 3
     * and any other value show the sale title.
     */
    private void refreshTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        if (title == null) return;
        if (listMode == LIST_MODE_JG) {
            title.setText(ResourcesUtils.getString(R.string.jiaGongJiLu));
        } else if (ischeck == 2) {
            title.setText(ResourcesUtils.getString(R.string.tuiHuoJiLu));
        } else if (ischeck == 4) {
            title.setText(ResourcesUtils.getString(R.string.dingPeiJiLu));
        } else if (ischeck == 5) {
            title.setText(ResourcesUtils.getString(R.string.weiXiuJiLu));
        } else {
            title.setText(ResourcesUtils.getString(R.string.xiaoShouJiLu));
        }
    }

    /**
     * 预拉取近90天、最多300条单据，作为搜索框的下拉数据。
     */
    private void loadAllRecordAuto() {
        // The dropdown query goes out as text in the "accesstoken" field. It is limited to this
        // store: ity_type 3, ity_type 1 except status 200, ity_type 4 except status 100, from the
        // last 90 days, newest first, at most 300 rows.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "A10");
            jsonObject.put("accesstoken", " SELECT tb_vip.vip_tel, tb_customer.customer_name, tb_ivtfather.ity_Number, tb_vip.vip_type, DATE_FORMAT(tb_ivtfather.ity_date, '%Y-%m-%d') AS sale_date FROM tb_ivtfather"
                    + " LEFT JOIN tb_vip ON tb_ivtfather.ity_saleid = tb_vip.vip_id"
                    + " LEFT JOIN tb_customer ON tb_vip.customer_id = tb_customer.customer_id"
                    + " WHERE tb_ivtfather.store_id = " + Application.getStoreId()
                    + " AND ("
                    + " tb_ivtfather.ity_type = 3"
                    + " OR (tb_ivtfather.ity_type = 1 AND tb_ivtfather.ity_status <> 200)"
                    + " OR (tb_ivtfather.ity_type = 4 AND tb_ivtfather.ity_status <> 100)"
                    + " )"
                    + " AND tb_ivtfather.ity_date >= DATE_SUB(NOW(), INTERVAL 90 DAY)"
                    + " ORDER BY tb_ivtfather.ity_date DESC LIMIT 300");
            new DWNet().loadNetPostUS("http://api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject obj = (JSONObject) o;
                        // Only code "200" replaces the list; other codes, network errors and JSON
                        // failures leave the previous autolist untouched.
                        if (obj.getString("code").equals("200")) {
                            // Cleared in place rather than replaced, so the list object handed to
                            // FilterAdapter in initView stays the same one.
                            autolist.clear();
                            JSONArray data = obj.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = data.getJSONObject(i);
                                String orderNo = jsonText(jsonObject1, "ity_Number");
                                String saleDate = formatSaleDate(jsonText(jsonObject1, "sale_date"));

                                String vipTel = jsonText(jsonObject1, "vip_tel");
                                String customerName = jsonText(jsonObject1, "customer_name");
                                // vip_type becomes -1 when the key is missing or JSON null.
                                int vipType = jsonObject1.has("vip_type") && !jsonObject1.isNull("vip_type")
                                        ? jsonObject1.optInt("vip_type", -1) : -1;
                                String vipLine = VipSearchUtils.buildVipSecondLine(vipTel, customerName, vipType);
                                // Rows with no phone or name fall back to the anonymous-user
                                // string so the second line is never blank.
                                if (TextUtils.isEmpty(vipLine)) {
                                    vipLine = ResourcesUtils.getString(R.string._niMingYongHu_);
                                }

                                // 首行单号，有日期时加3个半角空格接日期；次行客户信息
                                autolist.add(orderNo + (TextUtils.isEmpty(saleDate) ? "" : "   " + saleDate) + "\n" + vipLine);
                            }
                            if (autoAdapter != null) {
                                autoAdapter.updateData(autolist);
                            }
                            Log.i("SaleRecords", "dropdown data loaded: " + autolist.size() + " items");
                        }
                    } catch (org.json.JSONException e) {
                    }
                }

                @Override
                public void onError(Object o) {
                }
            }, jsonObject, "loadAllRecordAuto");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first 10 characters (yyyy-MM-dd), splits on '-', and parses month and day as
     * integers to drop leading zeros, e.g. "xxxx-03-07 10:00" becomes "xxxx年3月7日".
     */
    private String formatSaleDate(String saleDate) {
        // Null, empty or shorter than a full date gives an empty string, and callers then omit the
        // date from the suggestion line.
        if (TextUtils.isEmpty(saleDate) || saleDate.length() < 10) {
            return "";
        }
        try {
            String datePart = saleDate.substring(0, 10);
            String[] arr = datePart.split("-");
            if (arr.length != 3) return "";
            return arr[0] + "年" + Integer.parseInt(arr[1]) + "月" + Integer.parseInt(arr[2]) + "日";
        } catch (Exception e) {
            return "";
        }
    }

    /** SQL LIKE 转义：用户输入参与 %xxx% 时，防止引号、% _ 被当成语句或通配符 */
    private String escapeSqlLike(String kw) {
        // Backslash is doubled first so the backslashes added for % and _ are not doubled again,
        // e.g. 50%_a'b becomes 50\%\_a''b.
        if (TextUtils.isEmpty(kw)) return "";
        return kw.replace("\\", "\\\\")
                .replace("'", "''")
                .replace("%", "\\%")
                .replace("_", "\\_");
    }

    /** 从下拉框选中的原始文本里抽出单号：取首行，去掉“/”之后的部分，再按空格取首段 */
    private String parseOrderNo(String raw) {
        // Example: "S001   xxxx年3月7日\n138…" gives first line "S001   xxxx年3月7日", no slash part to
        // drop, and first token "S001".
        if (TextUtils.isEmpty(raw)) return "";
        String s = raw.contains("\n") ? raw.split("\n")[0] : raw;
        s = s.trim();
        String[] arr = s.split("/");
        s = arr[0].trim();
        // The split pattern treats ASCII whitespace and the full-width space U+3000 alike; a
        // trimmed empty string yields one empty element, so the result is "".
        String[] parts = s.split("[\\s　]+");
        return parts.length > 0 ? parts[0] : s;
    }

    private void initView() {
        // endTime must be set before the first loadData, which pastes it into the date range.
        endTime = DateUtil.getInifinitTime();
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        ib_back = findViewById(R.id.back);
        rg_peisongzt.setOnCheckedChangeListener(this);
        rg_peisongzt2.setOnCheckedChangeListener(this);
        time1.setOnClickListener(this);
        time2.setOnClickListener(this);
        bt_reset.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        ((TextView) findViewById(R.id.img_dhlb)).setOnClickListener(this);
        list_drawer = (DrawerLayout) findViewById(R.id.list_drawer);
        tv_tagfilter = (TextView) findViewById(R.id.tv_sale_tagfilter);
        if (tv_tagfilter != null) {
            // This visibility is provisional; refreshTagFilterEntry right after also hides the
            // entry outside sale mode.
            tv_tagfilter.setVisibility(ischeck == 0 ? View.VISIBLE : View.GONE);
            tv_tagfilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTagFilterDialog();
                }
            });
        }
        refreshTagFilterEntry();
        listView.setEmptyView(findViewById(R.id.tv1));
        bindTitleSwitch();
        search = findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.setHint(ResourcesUtils.getString(R.string._qingShuRuXiaoShouDanHao_));
        // The adapter wraps autolist, so the prefetch callback and parseData update the same
        // backing data.
        autoAdapter = new FilterAdapter<String>(this, autolist);
        search.setAdapter(autoAdapter);
        // The initial threshold is the non-Chinese minimum; the watcher lowers it to 1 once a
        // Chinese character appears.
        search.setThreshold(SEARCH_MIN_LEN);   // 非中文>=5位才触发下拉（中文>=1位在 TextWatcher 里切换）
        search.setDropDownBackgroundResource(R.drawable.bg_sale_dropdown);  // 加背景色+边框，看得到下拉框
        // 下拉框宽度略大于输入框；多出来的部分向左延伸
        search.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int baseW = search.getWidth();
                // Example at density 2 with a 600 px box: want 680, raised to the 1000 px minimum;
                // on a 1200 px screen the cap is 1040, so width 1000 and offset -400 push the
                // popup 400 px to the left.
                int extra = (int) (40 * dm.density);          // 加宽 40dp
                int want = baseW + extra;
                int minW = (int) (500 * dm.density);          // 最小 500dp，保证能显示完整
                if (want < minW) want = minW;
                int maxW = dm.widthPixels - (int) (80 * dm.density);  // 屏宽 - 80dp，防溢出
                if (want > maxW) want = maxW;
                if (want > baseW) {
                    search.setDropDownHorizontalOffset(baseW - want); // 负数向左移出去
                }
                search.setDropDownWidth(want);
            }
        });
        danhaoadp = new DanHaoAdapter(this, dhdatas, 1);
        adapter = new SaleRecordsAdapter(this, dataList);
        listView.setAdapter(adapter);
        // BOTH lets a pull down reload from page 0 through onRefresh and a pull up fetch the next
        // page through onLoadMoring.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 先取 mLastKeyword 或当前文本，供长度校验用
                String kw = mLastKeyword;
                if (TextUtils.isEmpty(kw)) {
                    kw = search.getText().toString().trim();
                }
                // Below the threshold the click only closes the popup, so short keywords never
                // start a search.
                if (kw.length() < minLenFor(kw)) {
                    // 长度不够不走搜索，只关下拉
                    search.dismissDropDown();
                    return;
                }
                pageNum = 0;
                isQuery = true;
                // Reads the row text from the contentTextView view in FilterAdapter's item layout,
                // not from the adapter's data.
                String str = ((TextView) view.findViewById(R.id.contentTextView)).getText().toString().trim();
                ity_Number = parseOrderNo(str);  // 解析单号（去换行/空格），避免带空格查询找不到
                // Cancels any pending debounced search so a keystroke typed just before the click
                // does not load with the partial text.
                mSearchHandler.removeCallbacks(mSearchRunnable);
                // setText re-enters afterTextChanged; the text is now a bare order number, so the
                // watcher records it as the keyword and ity_Number.
                search.setText(ity_Number);
                search.setSelection(ity_Number.length());
                search.dismissDropDown();
                loadData();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 程序内部重置输入框时不处理
                if (mSuppressSearchWatcher) {
                    return;
                }
                // Every change cancels the previous pending search; only a pause of 400 ms lets
                // one run.
                mSearchHandler.removeCallbacks(mSearchRunnable);

                String raw = s.toString().trim();
                // 下拉选中的“单号   日期\n客户”文本被填进搜索框时，直接解析出单号
                if (raw.contains("\n") || raw.contains(" ") || raw.contains("　")) {
                    String onlyNo = parseOrderNo(raw);
                    // The inequality check stops the loop: once the box holds exactly the parsed
                    // number, the re-entered call goes on to the search logic.
                    if (!TextUtils.isEmpty(onlyNo) && !onlyNo.equals(s.toString())) {
                        search.setText(onlyNo);
                        search.setSelection(onlyNo.length());
                        return;   // setText 会再触发一次 afterTextChanged，本次不继续
                    }
                }
                mLastKeyword = raw;

                // Emptying the box drops search mode and reloads the unfiltered list from page 0
                // straight away, with no debounce.
                if (TextUtils.isEmpty(raw)) {
                    // 删空 = 清空搜索，还原全量列表
                    isQuery = false;
                    pageNum = 0;
                    ity_Number = "";
                    loadData();
                } else if (raw.length() < minLenFor(raw)) {
                    // 长度不够：关下拉，并按当前内容更新阈值
                    search.setThreshold(minLenFor(raw));
                    search.dismissDropDown();
                    // 之前处于搜索状态，现在长度降到阈值以下 → 回全量
                    if (isQuery) {
                        isQuery = false;
                        pageNum = 0;
                        ity_Number = "";
                        loadData();
                    }
                } else {
                    // 长度够了（5位/1个汉字），按 400ms 防抖触发搜索
                    search.setThreshold(minLenFor(raw));
                    isQuery = true;
                    ity_Number = raw;
                    pageNum = 0;
                    mSearchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    };
                    mSearchHandler.postDelayed(mSearchRunnable, 400);
                }
            }
        });
    }

    /**
     * The switch appears only for ischeck 0; other variants keep a fixed mode.
     */
    private void bindTitleSwitch() {
        tvTitleSwitch = findViewById(R.id.tv_title_switch);
        if (tvTitleSwitch == null) return;
        if (ischeck != 0) {
            tvTitleSwitch.setVisibility(View.GONE);
            return;
        }
        tvTitleSwitch.setVisibility(View.VISIBLE);
        tvTitleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchListMode(listMode == LIST_MODE_SALE ? LIST_MODE_JG : LIST_MODE_SALE);
            }
        });
        updateTitleSwitch();
    }

    /**
     * Resets the whole query state and issues exactly one loadData at the end. Search text is
     * cleared under the suppress flag, and each radio group is cleared with its listener detached,
     * since otherwise clearCheck and setText would start their own loads.
     */
    private void switchListMode(int newMode) {
        if (listMode == newMode) return;
        listMode = newMode;
        pageNum = 0;
        isQuery = false;
        ity_Number = "";
        if (search != null) {
            mSuppressSearchWatcher = true;
            search.setText("");
            search.dismissDropDown();
            mSuppressSearchWatcher = false;
        }
        ity_status = "";
        ity_type = "";
        sts = "";
        mFilterTagIds.clear();
        rg_peisongzt.setOnCheckedChangeListener(null);
        rg_peisongzt.clearCheck();
        rg_peisongzt.setOnCheckedChangeListener(this);
        rg_peisongzt2.setOnCheckedChangeListener(null);
        rg_peisongzt2.clearCheck();
        rg_peisongzt2.setOnCheckedChangeListener(this);
        clearAllSelect(0);
        dataList.clear();
        dhdatas.clear();
        // A fresh array keeps rows from the other mode out of the next merge, even before the
        // page-0 response replaces it.
        allArray = new JSONArray();
        if (danhaoadp != null) danhaoadp.notifyDataSetChanged();
        if (adapter != null) adapter.notifyDataSetChanged();
        updateTitleSwitch();
        refreshTitle();
        refreshTagFilterEntry();
        if (search != null) {
            search.setHint(ResourcesUtils.getString(listMode == LIST_MODE_JG
                    ? R.string._qingShuRuJiaGongDanHao_ : R.string._qingShuRuXiaoShouDanHao_));
        }
        loadData();
    }

    /**
     * The label names the mode a tap switches to, not the current one.
     */
    private void updateTitleSwitch() {
        if (tvTitleSwitch == null) return;
        tvTitleSwitch.setText(ResourcesUtils.getString(listMode == LIST_MODE_SALE
                ? R.string.jiaGongDan : R.string.xiaoShouDan));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.back_zoom_in, R.anim.back_zoom_out);
                break;
            // Reset clears dates, type, status and tags but keeps the search keyword; pageNum 0
            // makes the response replace the list.
            case R.id.bt_reset:
                pageNum = 0;
                sts = "";
                clearAllSelect(0);
                clearAllSelect(1);
                clearAllSelect(2);
                mFilterTagIds.clear();
                refreshTagFilterEntry();
                // 重置只清筛选条件，不清搜索内容
                loadData();
                break;
            case R.id.img_dhlb:
                list_drawer.openDrawer(Gravity.RIGHT);
                break;
            case R.id.time1:
                showTime(time1);
                break;
            case R.id.time2:
                showTime(time2);
                break;
        }
    }

    /**
     * The picker range runs from a fixed start to now, and only the date part of the picked
     * "yyyy-MM-dd HH:mm" string is used. The end date gets 23:59:59 so the whole chosen day falls
     * inside ity_date < endTime.
     */
    private void showTime(TextView view) {
        final TextView tv_time = view;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String today = format.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(final String time) {
                tv_time.setText(time.split(" ")[0]);
                if (tv_time == time1) {
                    startTime = time.split(" ")[0];
                } else if (tv_time == time2) {
                    endTime = time.split(" ")[0] + " 23:59:59";
                }
                pageNum = 0;
                // Lists are cleared before the request so stale rows do not show while the new
                // range loads.
                dataList.clear();
                dhdatas.clear();
                danhaoadp.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                loadData();
            }
        }, "2010-01-01 00:00", today);
        // The picker opens on the field's current date, or on today when the field is empty.
        if (TextUtils.isEmpty(tv_time.getText().toString())) {
            customDatePicker.show(today);
        } else {
            customDatePicker.show(tv_time.getText().toString());
        }
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
    }

    /**
     * 0 resets the date range, 1 clears the type group and ity_type, 2 clears the status group and
     * ity_status, and any other value does all three. The listener is detached around clearCheck
     * so clearing does not call onCheckedChanged and reload.
     */
    private void clearAllSelect(int type) {
        switch (type) {
            case 0:
                startTime = "2017-09-01 00:00:00";
                endTime = DateUtil.getInifinitTime();
                time1.setText("");
                time2.setText("");
                break;
            case 1:
                rg_peisongzt2.setOnCheckedChangeListener(null);
                rg_peisongzt2.clearCheck();
                rg_peisongzt2.setOnCheckedChangeListener(this);
                ity_type = "";
                break;
            case 2:
                rg_peisongzt.setOnCheckedChangeListener(null);
                rg_peisongzt.clearCheck();
                rg_peisongzt.setOnCheckedChangeListener(this);
                ity_status = "";
                break;
            default:
                startTime = "2017-09-01 00:00:00";
                endTime = DateUtil.getInifinitTime();
                time1.setText("");
                time2.setText("");
                rg_peisongzt.setOnCheckedChangeListener(null);
                rg_peisongzt.clearCheck();
                rg_peisongzt.setOnCheckedChangeListener(this);
                rg_peisongzt2.setOnCheckedChangeListener(null);
                rg_peisongzt2.clearCheck();
                rg_peisongzt2.setOnCheckedChangeListener(this);
                ity_status = "";
                ity_type = "";
                break;
        }
    }

    /**
     * Full reload from page 0: drops the search without firing the watcher and reopens the end of
     * the date range, but keeps the start date, status, type and tags.
     */
    public void onRefresh() {
        pageNum = 0;
        isQuery = false;
        ity_Number = "";
        mSuppressSearchWatcher = true;
        search.setText("");
        mSuppressSearchWatcher = false;
        endTime = DateUtil.getInifinitTime();
        loadData();
    }

    /**
     * Advances the page before loading; onError rolls it back so a retry asks for the same page.
     */
    public void onLoadMoring() {
        pageNum++;
        loadData();
    }

    public void loadData() {
        String url = "http://api.example/android/findIvt.do";
        JSONObject jsonObject = new JSONObject();
        try {
            // Status "12" means "not status 1"; any other status becomes an equality test, e.g.
            // "-1" gives "and ity_status=-1"; no status clears the clause.
            if (!TextUtils.isEmpty(ity_status) && ity_status.equals("12")) {
                sts = "and ity_status != 1";
            } else if (!TextUtils.isEmpty(ity_status)) {
                sts = "and ity_status=" + ity_status;
            } else {
                sts = "";
            }
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("vip_id", vip_id);
            // Default type parameter; processing mode overrides it with 8.
            jsonObject.put("ity_type", 1);

            // 销售记录模式下已选标签时，带上 tag_ids 筛选
            if (!mFilterTagIds.isEmpty() && listMode == LIST_MODE_SALE) {
                JSONArray ja = new JSONArray();
                for (Long tid : mFilterTagIds) ja.put(tid);
                jsonObject.put("tag_ids", ja);
            }

            // Processing branch: ity_type 8 with a state other than -1, inside the date range,
            // plus an optional keyword match on ity_Number or ity_saleNum.
            if (listMode == LIST_MODE_JG) {
                StringBuilder wheresb = new StringBuilder();
                wheresb.append(" ity_type = 8 and COALESCE(a.ity_state,0) <> -1");
                wheresb.append(" and ( ity_date > '").append(startTime).append("' and ity_date < '").append(endTime).append("' )");
                if (isQuery && !TextUtils.isEmpty(ity_Number)) {
                    String kw = escapeSqlLike(ity_Number);
                    wheresb.append(" and ( ity_Number like '%").append(kw).append("%'");
                    wheresb.append(" or ity_saleNum like '%").append(kw).append("%'");
                    wheresb.append(" )");
                }
                // Same paging as the other branches, e.g. pageNum 3 gives "limit 60,20".
                wheresb.append(" order by ity_date desc limit ")
                        .append(pageNum * pageSize).append(",").append(pageSize);
                jsonObject.put("ity_type", 8);
                // vip_id is forced to 0 so the processing list ignores the member passed in the
                // intent.
                jsonObject.put("vip_id", 0);
                jsonObject.put("wherestr", wheresb.toString());

            } else if (isQuery) {
                String kw = escapeSqlLike(ity_Number);   // 单号、手机号、客户名都走模糊匹配
                if (ischeck == 1) {
                    // 集团搜索：按单号模糊匹配，走 findIvtYjc6
                    url = "http://api.example/android/findIvtYjc6.do";
                    jsonObject.put("store_scope", "group");
                    jsonObject.put("wherestr", " ity_type in (1,3,4) and order_no like '%" + kw + "%'"
                            + " order by order_time desc limit " + pageNum * pageSize + "," + pageSize);
                } else {
                    jsonObject.put("wherestr", " ity_type in (1,3,4) and ity_status != 200 and ity_status != 100 " + sts
                            + " and (ity_Number like '%" + kw + "%'"
                            + " or IFNULL(ity_tel,'') like '%" + kw + "%'"
                            + " or IFNULL(c.customer_name,'') like '%" + kw + "%' )"
                            + " order by ity_date desc limit " + pageNum * pageSize + "," + pageSize);
                }
            } else if (ischeck == 0) {
                if (!TextUtils.isEmpty(ity_type)) {
                    type = "ity_type=" + ity_type;
                    jsonObject.put("wherestr", type + " and ity_status != 200  and ity_status !=100 " + sts + " and " +
                            " ( ity_date > '" + startTime + "' and ity_date < '" + endTime + " ' )  " +
                            " order by ity_date desc limit " + pageNum * pageSize + "," + pageSize);
                } else {
                    jsonObject.put("wherestr", " ity_type in (1,3,4) and ity_status != 200  and ity_status !=100 " + sts + " and " +
                            " ( ity_date > '" + startTime + "' and ity_date < '" + endTime + " ' )  " +
                            " order by ity_date desc limit " + pageNum * pageSize + "," + pageSize);
                }
            } else if (ischeck == 1) {
                url = "http://api.example/android/findIvtYjc6.do";
                jsonObject.put("store_scope", "group");
                if (!TextUtils.isEmpty(ity_type)) {
                    type = "ity_type=" + ity_type;
                    jsonObject.put("wherestr", " " + type + " and ( order_time > '" + startTime + "' and order_time < '" + endTime + " ' )   " +
                            " order by order_time desc limit " + pageNum * pageSize + "," + pageSize);
                } else {
                    jsonObject.put("wherestr", " ity_type=1 and ( order_time > '" + startTime + "' and order_time < '" + endTime + " ' )   " +
                            " order by order_time desc limit " + pageNum * pageSize + "," + pageSize);
                }
            } else if (ischeck == 2) {
                // 退货记录：只显示退货单(type=4)，排除 ity_status=100 的单据
                jsonObject.put("wherestr", " ity_type = 4 and ity_status != 100 order by ity_date desc limit " + pageNum * pageSize + "," + pageSize);
            } else if (ischeck == 3) {
                jsonObject.put("wherestr", "  ity_type = 1 and ity_status != 200 order by ity_date desc limit " + pageNum * pageSize + "," + pageSize);
            } else if (ischeck == 4) {
                jsonObject.put("wherestr", " ity_type = 1 and ity_status != 200  order by ity_date desc limit " + pageNum * pageSize + "," + pageSize);

            } else if (ischeck == 5) {
                jsonObject.put("wherestr", "  ity_type = 3 and ity_status != 200 order by ity_date desc limit " + pageNum * pageSize + "," + pageSize);
            } else {
                if (!isQuery) {
                    // 排除 ity_status=100 的单据
                    jsonObject.put("wherestr", " ity_type in (1,3,4) and ity_status != 200 and ity_status !=100 order by ity_date desc limit " + pageNum * pageSize + "," + pageSize);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new DWNet(this).loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // "200" hands the rows to parseData. "201" on page 0 empties the list and
                    // shows the no-data toast, and on later pages only shows the no-more toast.
                    if (jsonObject.getString("code").equals("200")) {
                        parseData(jsonObject.getJSONArray("data"));
                    } else if (jsonObject.getString("code").equals("201")) {
                        if (pageNum == 0) {
                            toast(ResourcesUtils.getString(R.string._zanWuShuJv_));
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            toast(ResourcesUtils.getString(R.string._zanWuGengDuo_));
                        }
                    }
                    listView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
                listView.onRefreshComplete();
                // Undoes the page advance from onLoadMoring so the next pull up requests the same
                // page again.
                if (pageNum > 0) pageNum--;
            }
        }, jsonObject, "2");
    }

    /**
     * Page 0 replaces allArray with the response array itself, while later pages append to it;
     * dataList is then rebuilt from every loaded row by ChaiFenx.chaifen2 on ity_date, and a null
     * result leaves it empty.
     */
    protected void parseData(JSONArray ja) throws JSONException {
        listView.onRefreshComplete();
        if (pageNum == 0) {
            dhdatas.clear();
            allArray = ja;
            for (int i = 0; i < ja.length(); i++) {
                dhdatas.add(ja.getJSONObject(i));
            }
        } else {
            for (int i = 0; i < ja.length(); i++) {
                allArray.put(ja.get(i));
                dhdatas.add(ja.getJSONObject(i));
            }
        }
        dataList.clear();
        List<JSONObject> chaifen = ChaiFenx.chaifen2(allArray, "ity_date");
        if (chaifen != null) dataList.addAll(chaifen);

        danhaoadp.notifyDataSetChanged();
        adapter.notifyDataSetChanged();

        // Suggestions change only on a first page, so loading more search pages does not replace
        // the dropdown.
        if (pageNum == 0 && autoAdapter != null) {
            // 搜索时用本次结果作下拉建议；否则用预读的 autolist
            autoAdapter.updateData(isQuery ? buildSuggestions(allArray) : autolist);
        }
        // 搜索有结果时自动展开下拉
        if (isQuery && search != null && search.hasFocus()
                && !TextUtils.isEmpty(search.getText())
                && search.getAdapter() != null && search.getAdapter().getCount() > 0
                && !search.isPopupShowing()) {
            search.showDropDown();
        }
    }

    /**
     * Builds the same two-line format as the prefetch from list rows. Group endpoint rows use
     * order_no and order_time when ity_Number and ity_date are empty, and rows with no number at
     * all are skipped.
     */
    private List<String> buildSuggestions(JSONArray ja) {
        List<String> suggestions = new ArrayList<>();
        if (ja == null) {
            return suggestions;
        }
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jsonObject = ja.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            String orderNo = jsonText(jsonObject, "ity_Number");
            if (TextUtils.isEmpty(orderNo)) {
                orderNo = jsonText(jsonObject, "order_no");
            }
            if (TextUtils.isEmpty(orderNo)) {
                continue;
            }
            String saleDate = formatSaleDate(jsonText(jsonObject, "ity_date"));
            if (TextUtils.isEmpty(saleDate)) {
                saleDate = formatSaleDate(jsonText(jsonObject, "order_time"));
            }
            String vipTel = jsonText(jsonObject, "vip_tel");
            String customerName = jsonText(jsonObject, "customer_name");
            // vip type -1 because these rows are not read for a vip_type field.
            String vipLine = VipSearchUtils.buildVipSecondLine(vipTel, customerName, -1);
            if (TextUtils.isEmpty(vipLine)) {
                vipLine = ResourcesUtils.getString(R.string._niMingYongHu_);
            }
            suggestions.add(orderNo + (TextUtils.isEmpty(saleDate) ? "" : "   " + saleDate) + "\n" + vipLine);
        }
        return suggestions;
    }

    /**
     * Returns "" for a null object, a missing key or JSON null, so callers can test with
     * TextUtils.isEmpty and never see a "null" string.
     */
    private static String jsonText(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return "";
        }
        String value = jsonObject.optString(key, "");
        return value == null ? "" : value;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sell_jl_layout;
    }

    @Override
    protected void onChangeUserInfo(String action) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to the foreground after the activity was stopped reloads from page 0 and
        // clears the search.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced search so loadData does not run after the activity is
        // destroyed.
        if (mSearchHandler != null && mSearchRunnable != null) {
            mSearchHandler.removeCallbacks(mSearchRunnable);
        }
        super.onDestroy();
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_zoom_in, R.anim.back_zoom_out);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onLoadMoring();
    }

    /**
     * An empty or null selection clears the filter, and anything else replaces it.
     */
    private final VipTagFilterDialog.OnTagFilterListener mTagFilterListener =
            new VipTagFilterDialog.OnTagFilterListener() {
                @Override
                public void onConfirm(Set<Long> tagIds, List<String> tagNames) {
                    if (tagIds == null || tagIds.isEmpty()) {
                        clearTagFilter();
                    } else {
                        applyTagFilter(tagIds);
                    }
                }
            };

    /**
     * Uses the cached catalog when present; otherwise it fetches one behind a progress dialog and
     * caches it only when parsing yields entries.
     */
    private void showTagFilterDialog() {
        if (!mTagCatalog.isEmpty()) {
            VipTagFilterDialog.show(this, mTagCatalog, mFilterTagIds, mTagFilterListener);
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("store_id", Application.getStoreId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final CustomProgressDialog dialog = new CustomProgressDialog(this);
        dialog.show();
        new DWNet().loadNetPostUS("http://api.example/android/findUsedSalesTagCatalog.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        dialog.dismiss();
                        String body = o == null ? "" : o.toString();
                        // Code "201" and a catalog that parses to nothing both show the same
                        // empty-state dialog, and the empty result leaves the next open to fetch
                        // again.
                        if (isNoTagCatalogCode(body)) {
                            VipTagFilterDialog.showEmpty(SaleRecords.this,
                                    ResourcesUtils.getString(R.string.benDianHuanMeiYouTieGuoBiaoQian));
                            return;
                        }
                        mTagCatalog = VipTagFilterDialog.parseCatalog(body);
                        if (mTagCatalog.isEmpty()) {
                            VipTagFilterDialog.showEmpty(SaleRecords.this,
                                    ResourcesUtils.getString(R.string.benDianHuanMeiYouTieGuoBiaoQian));
                            return;
                        }
                        VipTagFilterDialog.show(SaleRecords.this, mTagCatalog, mFilterTagIds, mTagFilterListener);
                    }

                    @Override
                    public void onError(Object o) {
                        dialog.dismiss();
                        toast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, obj, "findUsedSalesTagCatalog");
    }

    /**
     * True only when the body parses as JSON with code "201"; empty or unparseable bodies count as
     * not-empty so parseCatalog gets to try them.
     */
    private boolean isNoTagCatalogCode(String body) {
        if (TextUtils.isEmpty(body)) return false;
        try {
            JSONObject json = new JSONObject(body);
            return "201".equals(json.optString("code", ""));
        } catch (JSONException ignore) {
            return false;
        }
    }

    private void clearTagFilter() {
        // Skipping an already-empty filter avoids a reload when the dialog is confirmed with
        // nothing chosen.
        if (mFilterTagIds.isEmpty()) return;
        mFilterTagIds.clear();
        refreshTagFilterEntry();
        dataList.clear();
        adapter.notifyDataSetChanged();
        pageNum = 0;
        loadData();
    }

    private void applyTagFilter(Set<Long> ids) {
        // Copies the set so later changes to the dialog's set do not alter the active filter.
        mFilterTagIds = new HashSet<>(ids);
        refreshTagFilterEntry();
        dataList.clear();
        adapter.notifyDataSetChanged();
        pageNum = 0;
        loadData();
    }

    private void refreshTagFilterEntry() {
        if (tv_tagfilter == null) return;
        tv_tagfilter.setVisibility(ischeck == 0 && listMode == LIST_MODE_SALE
                ? View.VISIBLE : View.GONE);
        String base = ResourcesUtils.getString(R.string.biaoQianShaiXuan);
        // Shows the count of selected tags, e.g. three tags give the base label followed by "(3)".
        tv_tagfilter.setText(mFilterTagIds.isEmpty() ? base
                : base + "(" + mFilterTagIds.size() + ")");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 加工单模式不支持状态筛选：撤销选中并提示
        if (listMode == LIST_MODE_JG) {
            // Processing mode rejects the choice and clears it with the listener detached, so the
            // clear does not re-enter this method.
            group.setOnCheckedChangeListener(null);
            group.clearCheck();
            group.setOnCheckedChangeListener(this);
            toast(ResourcesUtils.getString(R.string.jiaGongDanMoShiBuZhiChiCiShaiXuan));
            return;
        }
        // Ids cb1–cb4 set ity_status, with "12" turned into "not status 1" by loadData, and
        // cb5–cb7 set ity_type; any other id leaves both unchanged but still reloads.
        switch (checkedId) {
            case R.id.cb1_daiqueren:
                ity_status = "1"; break;
            case R.id.cb2_daipeihuo:
                ity_status = "12"; break;
            case R.id.cb3_daipeisong:
                ity_status = "0"; break;
            case R.id.cb4_daiqianshou:
                ity_status = "-1"; break;
            case R.id.cb5_daiqueren:
                ity_type = "1"; break;
            case R.id.cb6_daipeihuo:
                ity_type = "4"; break;
            case R.id.cb7_daipeisong:
                ity_type = "3"; break;
        }
        // Resets to the first page and clears both lists so the filtered response replaces the
        // rows.
        pageNum = 0;
        dataList.clear();
        dhdatas.clear();
        danhaoadp.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        loadData();
    }
}
