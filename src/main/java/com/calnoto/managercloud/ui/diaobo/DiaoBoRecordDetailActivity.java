/*
 * Shows one bill record as a header JSON object plus a JSON array of goods lines, and lets the
 * user cancel it, print it or push it out through the presenter. The header arrives as the
 * "fatherJson" intent extra and is drawn at once; getMsgdetail then returns the lines to
 * showRecordDetail, which merges non-empty line fields into the header, redraws it and starts a
 * second request whose answer fills store names, shared name caches and retail prices. fatherJson,
 * goodsJsonArray, goodsbeanList and statusText are shared state that the drawing, click and print
 * methods all read. Layout, title, QR prefix and status tag are chosen from the integer ity_type.
 */
package com.calnoto.managercloud.ui.diaobo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.adapter.diaobo.LcAdapter;
import com.calnoto.managercloud.adapter.outbound.NewOutBandRecordAdapter;
import com.calnoto.managercloud.adapter.sale.DiaoBoRecordDetailAdapter;
import com.calnoto.managercloud.adapter.sale.NewDiaoBoRecordAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.contract.sale.DiaoboRecordDetailContract;
import com.calnoto.managercloud.presenter.sale.DiaoboRecordDetailPresenter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.PrintAllOrder;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud.util.needleprinter.PrintDataService;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ZXingUtils;
import com.dorvinix.printerlib.VAR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaoBoRecordDetailActivity extends BaseMVPCompatActivity<DiaoboRecordDetailContract.IDiaoboRecordDetailPresenter, DiaoboRecordDetailContract.IDiaoboRecordDetailModel> implements DiaoboRecordDetailContract.IDiaoboRecordDetailView {

    /**
     * Record id from the intent, replaced by refreshRecord; each getMsgdetail call is keyed by it.
     */
    String ity_id;
    @BindView(R.id.tv_ruku_person)
    TextView tv_ruku_person;
    @BindView(R.id.linear_ruku_info)
    LinearLayout linear_ruku_info;
    @BindView(R.id.linear_shop_info)
    LinearLayout linear_shop_info;
    @BindView(R.id.linear_time)
    LinearLayout linear_time;
    @BindView(R.id.linear_action_bar)
    LinearLayout linear_action_bar;
    @BindView(R.id.tv_source_store)
    TextView tv_source_store;
    @BindView(R.id.tv_bill_date)
    TextView tv_bill_date;
    @BindView(R.id.tv_ruku_time)
    TextView tv_ruku_time;
    @BindView(butterknife.R.id.title)
    TextView tv_title;
    @BindView(R.id.tv_status_tag)
    TextView tv_status_tag;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_allnum)
    TextView tv_allnum;
    @BindView(R.id.tv_yiwanchengpeijian)
    TextView tv_yiwanchengpeijian;
    @BindView(R.id.tv_yiwanchengAllnums)
    TextView tv_yiwanchengAllnums;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_caozuoren)
    TextView tv_caozuoren;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_diaorudianpu)
    TextView tv_diaorudianpu;
    @BindView(R.id.tv_diaochudianpu)
    TextView tv_diaochudianpu;
    DiaoBoRecordDetailAdapter goodsAdapter;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.lv_goods)
    ListView lv_goods;
    @BindView(R.id.bt_printDan)
    Button bt_printDan;
    @BindView(R.id.bt_cancelDan)
    Button bt_cancelDan;
    @BindView(R.id.bt_outband)
    Button bt_outband;
    @BindView(R.id.bt_rePeihuo)
    Button bt_rePeihuo;
    @BindView(R.id.linear_paymethod)
    LinearLayout linear_paymethod;
    @BindView(R.id.linear_diaochu)
    LinearLayout linear_diaochu;
    @BindView(R.id.linear_diaoru)
    LinearLayout linear_diaoru;
    @BindView(R.id.linear_listview)
    LinearLayout linear_listview;
    @BindView(R.id.back)
    ImageButton ib_back;
    @BindView(R.id.tv_paymathod)
    TextView tv_pay_mathod;
    @BindView(R.id.tv_paystatus)
    TextView tv_pay_status;
    /**
     * Raw goods lines from the last showRecordDetail; printing sends this array unchanged as
     * "detail", and applyRetailPrice edits its items in place.
     */
    JSONArray goodsJsonArray = new JSONArray();
    /**
     * Header object of the record; it starts as the intent extra and gains fields from the detail
     * lines, the store lookup and cancellation, so every later print sees the merged values.
     */
    JSONObject fatherJson = new JSONObject();
    /**
     * One GoodsBean per entry of goodsJsonArray, built in the same order; applyRetailPrice relies
     * on that index match.
     */
    List<GoodsBean> goodsbeanList = new ArrayList<GoodsBean>();
    LcAdapter lcadapter;
    /**
     * When true, a non-empty store name passed to setstorename schedules PrintDan three seconds
     * later; refreshRecord sets it to true.
     */
    boolean isGt;
    /**
     * Raw ity_operatPerson3 value kept as text, such as "99"; it drives the status tag, the
     * progress adapter and which buttons act.
     */
    private String statusText = "";

    /**
     * Static handle to the live instance; onDestroy clears it only when it still points at this
     * instance, so a newer instance that has replaced it keeps its own value.
     */
    public static Context context;

    @Override
    protected void onDestroy() {
        // A newer instance may already have stored itself here; clearing unconditionally would
        // drop that reference.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public DiaoboRecordDetailPresenter initPresenter() {
        return DiaoboRecordDetailPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_out_record_detail_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // Set before the view is built so the static handle is ready as soon as the screen exists.
        context = this;
        ity_id = getIntent().getStringExtra("ity_id");
        isGt = getIntent().getBooleanExtra("isGt", false);
        // A parse failure is only logged and leaves fatherJson as the empty object from its
        // initializer, so the header then shows blanks and defaults.
        try {
            fatherJson = new JSONObject(getIntent().getStringExtra("fatherJson"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        View v = findViewById(R.id.out);
        new ViewonTouch().ViewonTouch(v, this);

        try {
            // Draws the header from the intent data alone so the screen is filled before the
            // detail request returns.
            setView(fatherJson);
            // The key present but empty means no target store: the target store fields are blanked
            // and the current store is shown in the other store field.
            if (fatherJson.has("ity_targetid") && TextUtils.isEmpty(fatherJson.optString("ity_targetid", ""))) {
                fatherJson.put("targetStore", "");
                fatherJson.put("targetStoreRemark", "");
                tv_diaorudianpu.setText("");
                tv_diaochudianpu.setText(Application.getStore().getStore_name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the detail request; its answer comes back through showRecordDetail.
        mPresenter.getMsgdetail(ity_id);
    }

    /**
     * Reloads another record in place: replaces header and id, empties the lines, refetches
     * details and, when a target id is present, asks the presenter for its store name.
     */
    public void refreshRecord(String fatherStr, String ityId) {
        try {
            // Forced true so that a store name delivered to setstorename after this refresh
            // triggers an automatic print.
            isGt = true;
            fatherJson = new JSONObject(fatherStr);
            ity_id = ityId;
            // Cleared so the old lines are not printed or summed before the new details arrive.
            goodsJsonArray = new JSONArray();
            mPresenter.getMsgdetail(ity_id);

            // With no ity_targetid key nothing is requested or blanked; an empty value blanks the
            // target fields instead of looking up store id 0.
            if (fatherJson.has("ity_targetid")) {
                if (!TextUtils.isEmpty(fatherJson.optString("ity_targetid", ""))) {
                    mPresenter.gettargetstore(fatherJson.optInt("ity_targetid", 0));
                } else {
                    fatherJson.put("targetStore", "");
                    fatherJson.put("targetStoreRemark", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the lines as a JSON string, merges header fields from one line, redraws the header,
     * rebuilds the goods list and sets the status views. An empty array shows a no-data toast and
     * leaves the previous lines on screen.
     */
    @Override
    public void showRecordDetail(String json) {
        try {
            goodsJsonArray = new JSONArray(json);
            if (goodsJsonArray.length() == 0) {
                toast(ResourcesUtils.getString(R.string.zanWuShuJv));
                return;
            }

            // Header fields come from the first line unless it is an empty object, then from the
            // second; with one empty line target stays empty and nothing is merged.
            JSONObject target = new JSONObject();
            if (goodsJsonArray.getJSONObject(0).length() != 0) {
                target = goodsJsonArray.getJSONObject(0);
            } else if (goodsJsonArray.length() > 1) {
                target = goodsJsonArray.getJSONObject(1);
            }

            // Only non-empty, non-"null" values overwrite the header, so fields present only in
            // the intent data survive a sparse line.
            putIfNotEmpty(fatherJson, target, "ity_operatPerson1");
            putIfNotEmpty(fatherJson, target, "ity_tel");
            putIfNotEmpty(fatherJson, target, "ity_logNumber");
            putIfNotEmpty(fatherJson, target, "ity_address");
            putIfNotEmpty(fatherJson, target, "ity_operatPerson3");
            putIfNotEmpty(fatherJson, target, "ity_paidPrice");
            putIfNotEmpty(fatherJson, target, "gframe_price");
            putIfNotEmpty(fatherJson, target, "ity_type");
            putIfNotEmpty(fatherJson, target, "ity_targetid");
            putIfNotEmpty(fatherJson, target, "ity_uuid");
            putIfNotEmpty(fatherJson, target, "ity_date");
            putIfNotEmpty(fatherJson, target, "ity_operatPerson2");
            putIfNotEmpty(fatherJson, target, "ity_operatPerson2name");

            // Redrawn after the merge so operator, phone, date and type reflect the line data.
            setView(fatherJson);

            // With a uuid the store names are fetched in the background; without one the target
            // store is blanked and the current store is shown as the other store.
            String shopUuid = fatherJson.optString("ity_uuid", "");
            if (!TextUtils.isEmpty(shopUuid)) {
                loadStoreNamesFromCommonDetail(shopUuid);
            } else {
                fatherJson.put("targetStore", "");
                fatherJson.put("targetStoreRemark", "");
                tv_diaorudianpu.setText("");
                tv_diaochudianpu.setText(Application.getStore().getStore_name());
            }

            // Each detail load rebuilds the bean list from scratch so indexes stay aligned with
            // goodsJsonArray.
            goodsbeanList.clear();
            boolean isBatch = false;
            for (int i = 0; i < goodsJsonArray.length(); i++) {
                JSONObject item = goodsJsonArray.getJSONObject(i);
                item.put("numbers", item.optString("goodsCounts", "0"));
                // For ity_type 14 or 5 the line's alreadyPrice is passed with goods_danjia as the
                // fallback; every other type uses goods_danjia, default "0". The result is written
                // to "price" before the bean is parsed.
                String price = fatherJson.optInt("ity_type", 0) == 14
                        || fatherJson.optInt("ity_type", 0) == 5
                        ? StaticMethod.getNotEmptyKeyValue(item, "alreadyPrice", item.optString("goods_danjia", "0"))
                        : item.optString("goods_danjia", "0");
                item.put("price", price);
                // stock_type wins when the key exists; only without it is goodsType checked. A
                // single line with value 5 or 6 is enough to show the batch column for the whole
                // list.
                if (item.has("stock_type") ? item.optInt("stock_type", 0) == 5 || item.optInt("stock_type", 0) == 6 : item.optInt("goodsType", 0) == 5 || item.optInt("goodsType", 0) == 6) {
                    isBatch = true;
                }
                goodsbeanList.add(CreateGoodsBean.parseData(item, item.optInt("goodsType", 0), this));
            }
            if (isBatch) {
                findViewById(R.id.tv_picihao).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_picihao).setVisibility(View.GONE);
            }

            goodsAdapter = new DiaoBoRecordDetailAdapter(goodsbeanList, this);
            lv_goods.setAdapter(goodsAdapter);
            // setView has already filled this from processStatus, or from ity_operatPerson1 for
            // type 17; the summed quantity is used only when that left it empty. Example: lines
            // with numbers "2" and "3.5" give 5.
            if (TextUtils.isEmpty(tv_allnum.getText())) {
                tv_allnum.setText(String.valueOf(sumGoodsNumbers()));
            }

            // Reads the merged header, so a status that arrived only in the line data is also
            // honoured here.
            if ("99".equals(readStatusText())) {
                bt_cancelDan.setText(R.string.yiZuoFei);
            }
            // Overwritten unconditionally, unlike in setView, so the status taken from the merged
            // lines replaces any earlier value.
            statusText = readStatusText();
            lcadapter = new LcAdapter(this, getstatus(statusText));
            listview.setAdapter(lcadapter);

            // Hidden after the header drawing so the push-out button stays hidden whatever type
            // layout was applied.
            bt_outband.setVisibility(View.GONE);

            bindStatusTag(fatherJson.optInt("ity_type", 0));
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Adds up the "numbers" field written in showRecordDetail's loop, so it must run after that
     * loop. Each value is truncated toward zero ("2.7" counts as 2); null entries and unparsable
     * text are skipped.
     */
    private int sumGoodsNumbers() {
        int total = 0;
        for (int i = 0; i < goodsJsonArray.length(); i++) {
            JSONObject item = goodsJsonArray.optJSONObject(i);
            if (item == null) continue;
            try {
                total += (int) Double.parseDouble(item.optString("numbers", "0").trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return total;
    }

    /**
     * Copies one key only when the source text is non-empty and not the literal "null", in any
     * letter case. The original object from opt is stored, so a number stays a number rather than
     * becoming text.
     */
    private void putIfNotEmpty(JSONObject target, JSONObject source, String key) throws JSONException {
        if (target == null || source == null || TextUtils.isEmpty(key)) return;
        String value = source.optString(key, "");
        if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
            target.put(key, source.opt(key));
        }
    }

    /**
     * Maps the status text to the step index handed to LcAdapter: "2" and "98" give 1, "97" gives
     * 2, "100" gives 3, "101" gives 4, and anything else, including "", gives 0.
     */
    private int getstatus(String status) {
        switch (status) {
            case "2":
                return 1;
            case "98":
                return 1;
            case "100":
                return 3;
            case "101":
                return 4;
            case "97":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Turns a header date into display text. Null, JSON null, blank and "null" give "". Numbers go
     * through DateUtil.sdf2 as epoch milliseconds; any other value is used as text with each 'T'
     * replaced by a space.
     */
    private String formatItyDate(Object raw) {
        if (raw == null || raw == JSONObject.NULL) {
            return "";
        }
        if (raw instanceof Number) {
            long value = ((Number) raw).longValue();
            // Positive values under 10^12 are taken as seconds and scaled, e.g. 1600000000 becomes
            // 1600000000000; zero and negatives are passed on unchanged.
            if (value > 0 && value < 1_000_000_000_000L) {
                value *= 1000L;
            }
            return DateUtil.sdf2.format(value);
        }
        // Non-numeric values, such as a numeric string, are not parsed; they are trimmed and shown
        // as written.
        String text = String.valueOf(raw).trim();
        if (text.length() == 0 || "null".equalsIgnoreCase(text)) {
            return "";
        }
        return text.replace('T', ' ');
    }

    /**
     * Redraws every header field from fatherJson, so it may be called again after any merge.
     * getTitle runs first because it also hides or shows sections for the type, and the visibility
     * calls that follow then override it for the views they touch.
     */
    private void setView(JSONObject object) throws JSONException {
        int type = fatherJson.optInt("ity_type", 0);
        tv_title.setText(getTitle(type));
        tv_no.setText("No." + fatherJson.optString("ity_Number", ""));
        // Type 17 shows ity_operatPerson1 in the total field; every other type shows
        // processStatus, which showRecordDetail may later replace with the summed quantity when
        // empty.
        if (type != 17) {
            tv_allnum.setText(fatherJson.optString("processStatus", ""));
        } else {
            tv_allnum.setText(fatherJson.optString("ity_operatPerson1", ""));
        }

        // Baseline visibility reset on each redraw; the type-specific branches below then hide
        // what does not apply.
        linear_paymethod.setVisibility(View.INVISIBLE);
        bt_rePeihuo.setVisibility(View.VISIBLE);
        tv_yiwanchengpeijian.setVisibility(View.INVISIBLE);
        tv_yiwanchengAllnums.setVisibility(View.INVISIBLE);
        // Uses opt so a numeric timestamp keeps its type and reaches the epoch branch of
        // formatItyDate.
        tv_time.setText(formatItyDate(fatherJson.opt("ity_date")));

        if (type != 17) {
            tv_caozuoren.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_operatPerson2name", ""));
        } else {
            tv_caozuoren.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "user_realname", ""));
        }
        tv_phone.setText(StaticMethod.getNotEmptyString(fatherJson.optString("ity_tel", ""), ResourcesUtils.getString(R.string._wu_)));
        tv_money.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_logNumber", "0.00"));
        tv_address.setText(StaticMethod.getNotEmptyKeyValue(fatherJson, "ity_address", ResourcesUtils.getString(R.string._wu_)));
        // Type 17 fills both store fields from store_name1 and store_name2 in the header instead
        // of waiting for the store lookup.
        if (type == 17) {
            bt_rePeihuo.setVisibility(View.GONE);
            tv_diaorudianpu.setText(fatherJson.optString("store_name1", ""));
            tv_diaochudianpu.setText(fatherJson.optString("store_name2", ""));
        }

        applyTypeLayout(type);
        // Filled only when still empty, so a status already set by showRecordDetail or
        // cancelThisDanView is not overwritten by a redraw.
        if (TextUtils.isEmpty(statusText)) {
            statusText = readStatusText();
        }
        bindStatusTag(type);
    }

    /**
     * Returns ity_operatPerson3 as trimmed text whatever its JSON type, e.g. the number 99 becomes
     * "99"; missing, JSON null and the literal "null" give "".
     */
    private String readStatusText() {
        Object raw = fatherJson.opt("ity_operatPerson3");
        if (raw == null || raw == JSONObject.NULL) {
            return "";
        }
        String text = String.valueOf(raw).trim();
        return "null".equalsIgnoreCase(text) ? "" : text;
    }

    /**
     * Type 2 swaps the shop, time and action-bar sections for the ruku panel and fills it; every
     * other type does the reverse. The null checks let the method run when one of these bindings
     * is null.
     */
    private void applyTypeLayout(int type) {
        boolean isRuKu = type == 2;
        if (linear_ruku_info != null) {
            linear_ruku_info.setVisibility(isRuKu ? View.VISIBLE : View.GONE);
        }
        if (linear_shop_info != null) {
            linear_shop_info.setVisibility(isRuKu ? View.GONE : View.VISIBLE);
        }
        if (linear_time != null) {
            linear_time.setVisibility(isRuKu ? View.GONE : View.VISIBLE);
        }
        if (linear_action_bar != null) {
            linear_action_bar.setVisibility(isRuKu ? View.GONE : View.VISIBLE);
        }
        // Filled here and again after the store lookup, because that lookup can add
        // source_store_name and source_bill_date later.
        if (isRuKu) {
            bindRukuInfo();
        }
    }

    /**
     * Fills the ruku panel from fatherJson, showing the dash string for any empty value. The early
     * return guards a null binding for the whole panel.
     */
    private void bindRukuInfo() {
        if (tv_source_store == null) return;
        // Source store priority: source_store_name, then targetStore, then ity_targetidname; empty
        // and "null" values are skipped.
        String source = firstNotEmpty(
                fatherJson.optString("source_store_name", ""),
                fatherJson.optString("targetStore", ""),
                fatherJson.optString("ity_targetidname", "")
        );
        tv_source_store.setText(emptyToDash(source));
        tv_bill_date.setText(emptyToDash(formatDateTimeMinute(fatherJson.opt("source_bill_date"))));
        tv_ruku_time.setText(emptyToDash(formatDateTimeMinute(fatherJson.opt("ity_date"))));
        tv_ruku_person.setText(emptyToDash(getRuKuPersonName()));
    }

    /**
     * Builds the operator name with fallbacks: ity_operatPerson2name, then ity_operatPersonIdname,
     * then a ShopDate lookup by ity_operatPerson2, then the gongHao string plus the id. Example:
     * no names and id 42 with a failed lookup gives gongHao text followed by 42. An id of 0 or
     * below stops at "".
     */
    private String getRuKuPersonName() {
        String name = fatherJson.optString("ity_operatPerson2name", "");
        if (TextUtils.isEmpty(name)) {
            name = fatherJson.optString("ity_operatPersonIdname", "");
        }
        // The literal "null" counts as empty here; exceptions from the lookup are swallowed and
        // leave the name empty for the next fallback.
        if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
            int id = fatherJson.optInt("ity_operatPerson2", 0);
            if (id > 0) {
                name = "";
                try {
                    name = ShopDate.getUsernameById(id);
                } catch (Exception e) {
                }
            }
        }
        // Runs after the lookup, so an empty or "null" lookup result still falls through to the
        // id-based label.
        if ((TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name))) {
            int id = fatherJson.optInt("ity_operatPerson2", 0);
            if (id > 0) {
                name = getResources().getString(R.string.gongHao) + id;
            }
        }
        return TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name) ? "" : name;
    }

    /**
     * Returns the first argument that is neither empty nor "null" in any case; no arguments or all
     * empty give "".
     */
    private String firstNotEmpty(String... values) {
        if (values == null) return "";
        for (String value : values) {
            if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Null or empty values become the dash string resource so the ruku panel never shows a blank
     * cell.
     */
    private String emptyToDash(String value) {
        return TextUtils.isEmpty(value) ? getResources().getString(R.string._duanHengGang_) : value;
    }

    /**
     * Formats with formatItyDate and keeps at most the first 16 characters, e.g. a 19-character
     * "yyyy-MM-dd HH:mm:ss" string loses its seconds; shorter text is returned whole.
     */
    private String formatDateTimeMinute(Object raw) {
        String time = formatItyDate(raw);
        if (time.length() > 16) {
            return time.substring(0, 16);
        }
        return time;
    }

    /**
     * Chooses tag text and background from statusText combined with ity_type, hiding the tag when
     * the pair has no label. Example: "2" with type 2 shows yiRuKu on green, "2" with type 14
     * shows "--" on the default gray, and "0" with type 10 hides the tag.
     */
    private void bindStatusTag(int type) {
        if (tv_status_tag == null) return;
        if (TextUtils.isEmpty(statusText)) {
            tv_status_tag.setVisibility(View.GONE);
            return;
        }

        String text;
        int bg = R.drawable.bg_tag_gray;
        // Status "2" depends on the type: types 16 and 7 and type 2 get green tags, type 14 gets
        // the gray default, others the picking background.
        if ("2".equals(statusText)) {
            if (type == 16 || type == 7) {
                text = getResources().getString(R.string._yiWanCheng_);
                bg = R.drawable.bg_tag_green;
            } else if (type == 2) {
                text = getResources().getString(R.string.yiRuKu);
                bg = R.drawable.bg_tag_green;
            } else if (type == 14) {
                text = "--";
            } else {
                text = getResources().getString(R.string.DW_string_5398);
                bg = R.drawable.bg_tag_picking;
            }
        } else if ("99".equals(statusText)) {
            text = getResources().getString(R.string.yiZuoFei);
        } else if ("98".equals(statusText)) {
            text = getResources().getString(R.string._weiShenHe_);
            bg = R.drawable.bg_tag_orange;
        } else if ("97".equals(statusText)) {
            text = getResources().getString(R.string._shenHeBuTongGuo_);
            bg = R.drawable.bg_tag_red;
        } else if ("100".equals(statusText)) {
            text = getResources().getString(R.string._shenHeTongGuo_);
            bg = R.drawable.bg_tag_blue;
        } else if ("101".equals(statusText)) {
            text = getResources().getString(type == 2 ? R.string.yiRuKu : R.string._yiWanCheng_);
            bg = R.drawable.bg_tag_green;
        } else if ("0".equals(statusText)) {
            // Statuses "0" and "1" only produce a tag for types 16 and 7; for all other types the
            // tag is hidden.
            if (type == 16 || type == 7) {
                text = getResources().getString(R.string._yiWanCheng_);
                bg = R.drawable.bg_tag_green;
            } else {
                tv_status_tag.setVisibility(View.GONE);
                return;
            }
        } else if ("1".equals(statusText)) {
            if (type == 16 || type == 7) {
                text = getResources().getString(R.string.yiXiaJia);
            } else {
                tv_status_tag.setVisibility(View.GONE);
                return;
            }
        } else {
            tv_status_tag.setVisibility(View.GONE);
            return;
        }

        tv_status_tag.setText(text);
        tv_status_tag.setBackgroundResource(bg);
        tv_status_tag.setVisibility(View.VISIBLE);
    }

    /**
     * One handler for the five bound buttons, dispatched on view id.
     */
    @OnClick({R.id.bt_cancelDan, R.id.bt_printDan, R.id.bt_outband, R.id.bt_rePeihuo, R.id.back})
    public void onclick(View v) {


        switch (v.getId()) {
            case R.id.bt_cancelDan:
                // A record already at "99" is not sent again; "101" only shows a toast, and any
                // other status sends the whole header JSON to the presenter's cancel call.
                if ("99".equals(statusText)) {
                    toast(getResources().getString(R.string.yiZuoFei));
                    return;
                }
                if ("101".equals(statusText)) {
                    toast(ResourcesUtils.getString(R.string._yiWanCheng_));
                } else {
                    mPresenter.cancelThisDan(fatherJson.toString());
                }
                break;
            case R.id.bt_outband:
                try {
                    if ("99".equals(statusText)) {
                        toast(getResources().getString(R.string.yiZuoFei));
                    } else {
                        // Builds the push-out URL from the type-specific prefix plus ity_uuid; an
                        // empty uuid still produces a request with the bare prefix.
                        String ity_goods_type = fatherJson.optInt("ity_type", 0) + "";
                        String url = getGlobalConsts(Integer.parseInt(ity_goods_type)) + fatherJson.optString("ity_uuid", "");
                        mPresenter.goodsDiaobo(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_printDan:
                PrintDan();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.bt_rePeihuo:
                // The push request is sent only when the store's getPad_currentAvailable is above
                // zero; otherwise a toast explains the service cannot be used.
                if (Application.getStore().getPad_currentAvailable() > 0) {
                    mPresenter.sendTuiWeChat(fatherJson.optString("ity_Number", ""));
                } else {
                    toast(getResources().getString(R.string.tuisongfuwu_wufashiyong));
                }
                break;
        }
    }

    /**
     * Prints the current header and lines, wrapped as "ivtfather" and "detail". When the St_zhens
     * setting is 1 it prints over Bluetooth on a worker thread; otherwise it formats through
     * PrintAllOrder and hands the text to dispatchHotReceipt for one copy.
     */
    private void PrintDan() {
        JSONObject js = new JSONObject();
        try {
            js.put("ivtfather", fatherJson);
            js.put("detail", goodsJsonArray);
            // The Bluetooth branch first needs a saved printer address; without one it only posts
            // a toast to the main thread and returns.
            if (Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens() == 1) {
                final String address = Application.resolveSavedPrinterMac(this);
                Application.printerManager = Application.getApplicationInstance().getPrinterManager();

                // The toast is posted through a main-looper Handler so it is shown on the UI
                // thread.
                if (address == null) {
                    final String tip = getString(R.string.bt_printer_not_connected_retry);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            BaseActivity.toast(tip);
                        }
                    });
                    return;
                }
                Application.printerManager.initRemotePrinterLogin(VAR.TransType.TRANS_BT, address);
                // Connecting and sending run off the UI thread; the toast from inside it is posted
                // back to the main looper.
                new Thread() {
                    @Override
                    public void run() {
                        // Reuses an open connection; otherwise connect is tried at most twice
                        // before giving up with a toast.
                        boolean isPrinting = Application.getApplicationInstance().getPrinterManager().isConnected();
                        if (!isPrinting) {
                            isPrinting = Application.getApplicationInstance().getPrinterManager().connect();
                            if (!isPrinting) {
                                isPrinting = Application.getApplicationInstance().getPrinterManager().connect();
                            }
                        }
                        if (!isPrinting) {
                            final String tip = getString(R.string.bt_printer_not_connected_retry);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    BaseActivity.toast(tip);
                                }
                            });
                        }
                        if (isPrinting) {
                            try {
                                String ity_uuid = fatherJson.optString("ity_uuid", "");
                                Bitmap qBm = null;
                                // The QR code is added only for a non-empty uuid that is not
                                // "null"; without it the print gets a null bitmap.
                                if (!TextUtils.isEmpty(ity_uuid) && !"null".equalsIgnoreCase(ity_uuid)) {
                                    String url = getGlobalConsts(fatherJson.optInt("ity_type", 0)) + ity_uuid;
                                    qBm = ZXingUtils.createQRImage(url, 200, 200);
                                }
                                Application.printerManager.sendData(PrintDataService.getRequisitionOutOrder(js.toString(), qBm, AppUtils.getContext()), AppUtils.getContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            } else {
                // The non-Bluetooth path formats the order and, in onSuccess, sends it with the
                // type title and buildQrUrl for exactly one copy; onFail does nothing.
                new PrintAllOrder().printOutBandDanModel(js, fatherJson.optInt("ity_type", 0), new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            String text = o.toString();
                            Application.dispatchHotReceipt(text, getTitle(fatherJson.optInt("ity_type", 0)), buildQrUrl(), 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a cancel request: updates the button, stores 99 in the header and statusText
     * without refetching, so the tag, later cancel clicks and prints all see the record as "99".
     */
    @Override
    public void cancelThisDanView(String content) {
        bt_cancelDan.setText(getResources().getString(R.string.yiZuoFei));
        try {
            fatherJson.put("ity_operatPerson3", 99);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set directly because setView only fills statusText when it is empty and would keep the
        // old value.
        statusText = "99";
        bindStatusTag(fatherJson.optInt("ity_type", 0));
        toast(getResources().getString(R.string.yiZuoFei));
    }

    /**
     * Sends presenter-supplied content to dispatchHotReceipt with the type title and a QR URL
     * built from the given uuid, an empty URL when the uuid is empty or "null".
     */
    @Override
    public void printDanView(String content, String ity_uuid) {
        int printNum = Application.getSystemSetting().getSetting().getPrint().getOut().getNum();
        // A configured count of 0 is raised to one copy so the print still goes out.
        if (printNum == 0) printNum = 1;

        // 直接走热敏本地打印服务
        try {
            String url = "";
            if (!TextUtils.isEmpty(ity_uuid) && !"null".equalsIgnoreCase(ity_uuid)) {
                url = getGlobalConsts(fatherJson.optInt("ity_type", 0)) + ity_uuid;
            }
            Application.dispatchHotReceipt(content, getTitle(fatherJson.optInt("ity_type", 0)), url, printNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same QR rule as the Bluetooth print: type prefix plus ity_uuid, or "" when the uuid is empty
     * or "null".
     */
    private String buildQrUrl() {
        String ity_uuid = fatherJson.optString("ity_uuid", "");
        if (TextUtils.isEmpty(ity_uuid) || "null".equalsIgnoreCase(ity_uuid)) {
            return "";
        }
        return getGlobalConsts(fatherJson.optInt("ity_type", 0)) + ity_uuid;
    }


    @Override
    protected void onChangeUserInfo(String id) {

    }

    /**
     * Picks the URL prefix for QR codes and push-out calls: type 14 and type 17 each have their
     * own, and every other type, 5 included, uses the default.
     */
    private String getGlobalConsts(int type) {
        String url;
        url = "https://qr.example/db?";
        if (type == 14) {
            url = "http://api.vendor.example/outth?";
        } else if (type == 5) {
            url = "https://qr.example/db?";
        } else if (type == 17) {
            url = "http://api.vendor.example/dz?";
        }
        return url;
    }

    /**
     * Returns the title text for the type and, as a side effect, hides or shows sections and
     * buttons for it. Types without a branch keep the default title and change no visibility.
     */
    private String getTitle(int type) {
        String title = getResources().getString(R.string.diaoBoDan);
        if (type == 2) {
            title = getResources().getString(R.string.ruKuDan);
            bt_printDan.setVisibility(View.GONE);
            linear_diaoru.setVisibility(View.GONE);
            linear_diaochu.setVisibility(View.GONE);
            linear_listview.setVisibility(View.GONE);
            bt_cancelDan.setVisibility(View.GONE);
            bt_rePeihuo.setVisibility(View.GONE);
        } else if (type == 5) {
            title = getResources().getString(R.string.diaoBoDan);
            linear_diaoru.setVisibility(View.VISIBLE);
            linear_diaochu.setVisibility(View.VISIBLE);
        } else if (type == 10) {
            title = getResources().getString(R.string.chuKuDan);
        } else if (type == 17) {
            title = getResources().getString(R.string.dingZhiDanXiangQing);
            linear_paymethod.setVisibility(View.GONE);
            bt_outband.setVisibility(View.GONE);
            bt_rePeihuo.setVisibility(View.GONE);
            linear_listview.setVisibility(View.GONE);
        } else if (type == 7 || type == 16) {
            title = getResources().getString(R.string._baoSunDan_);
            linear_diaoru.setVisibility(View.GONE);
            linear_diaochu.setVisibility(View.GONE);
            linear_listview.setVisibility(View.GONE);
            bt_cancelDan.setVisibility(View.GONE);
            bt_rePeihuo.setVisibility(View.GONE);
        } else if (type == 14) {
            title = getResources().getString(R.string.chuKu_tui_);
            linear_diaoru.setVisibility(View.GONE);
            linear_diaochu.setVisibility(View.GONE);
        }
        return title;
    }

    /**
     * Copies alreadyPrice from the store lookup onto matching lines by ivtorderdetailid, writing
     * both "price" and "alreadyPrice". Null, empty or unmatched input leaves everything as is.
     */
    private void applyRetailPrice(JSONArray detailArr) {
        if (detailArr == null || detailArr.length() == 0 || goodsJsonArray == null) {
            return;
        }
        try {
            Map<String, String> retailById = new HashMap<>();
            // Entries with an empty id or empty price are skipped; if two entries share an id, the
            // later one wins.
            for (int i = 0; i < detailArr.length(); i++) {
                JSONObject d = detailArr.optJSONObject(i);
                if (d == null) continue;
                String id = d.optString("ivtorderdetailid", "");
                String retail = d.optString("alreadyPrice", "");
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(retail)) {
                    retailById.put(id, retail);
                }
            }
            if (retailById.isEmpty()) return;
            boolean changed = false;
            // Lines whose id is absent from the map keep their price; an empty id matches nothing
            // because empty ids were never stored.
            for (int i = 0; i < goodsJsonArray.length(); i++) {
                JSONObject item = goodsJsonArray.optJSONObject(i);
                if (item == null) continue;
                String id = item.optString("ivtorderdetailid", "");
                String retail = retailById.get(id);
                if (retail == null || TextUtils.isEmpty(retail)) continue;
                item.put("price", retail);
                item.put("alreadyPrice", retail);
                // The bean at the same index is updated because goodsbeanList mirrors
                // goodsJsonArray's order; a price that fails to parse still updates the JSON but
                // leaves the bean unchanged.
                if (i < goodsbeanList.size()) {
                    try {
                        goodsbeanList.get(i).setPrice(Double.parseDouble(retail));
                    } catch (NumberFormatException ignore) {
                    }
                }
                changed = true;
            }
            // The list is redrawn only when at least one line changed.
            if (changed && goodsAdapter != null) {
                goodsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goodsDiaoboView(String content) {

    }

    @Override
    public void rePeihuoView(String content) {

    }

    /**
     * Stores a non-empty target store name in the header and both store fields; an empty name is
     * ignored. With isGt set, a print is scheduled 3000 ms later on a Handler of the calling
     * thread's looper, so the name is included.
     */
    @Override
    public void setstorename(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                fatherJson.put("targetStore", name);
                tv_diaorudianpu.setText(name);
                tv_diaochudianpu.setText(Application.getStore().getStore_name());
                fatherJson.put("targetStoreRemark", "");
                // The delayed print reads fatherJson and goodsJsonArray when it runs, not when it
                // is scheduled.
                if (isGt) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PrintDan();
                        }
                    }, 3000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches full bill data by uuid and current store id, then updates store and operator names,
     * fills the adapters' static caches, merges extra header fields and applies retail prices. An
     * empty uuid only shows the current store name as the outgoing store.
     */
    private void loadStoreNamesFromCommonDetail(String ity_uuid) {
        if (TextUtils.isEmpty(ity_uuid)) {
            tv_diaochudianpu.setText(Application.getStore().getStore_name());
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("ity_uuid", ity_uuid);
            params.put("store_id", com.calnoto.managercloud.common.Application.getStoreId());
            // Errors are ignored and responses whose code is not "200" or that lack data or ivt
            // are dropped, leaving the earlier views in place.
            new DWNet().loadNetPostUS("http://api.example/jly5.0/Bills/findCommonDetail", new IModel.AsyncCallback() {
                @Override
                public void onSuccess(Object t) {
                    try {
                        JSONObject res = new JSONObject(t.toString());
                        if (!"200".equals(res.optString("code"))) {
                            return;
                        }
                        JSONObject data = res.optJSONObject("data");
                        if (data == null) return;
                        JSONObject ivt = data.optJSONObject("ivt");
                        if (ivt == null) return;

                        // The incoming store name falls back to store_name when ity_targetidname
                        // is empty, so both store fields can show the same name.
                        String targetStoreName = ivt.optString("ity_targetidname", "");
                        if (TextUtils.isEmpty(targetStoreName)) {
                            targetStoreName = ivt.optString("store_name", "");
                        }
                        String outStoreName = ivt.optString("store_name", "");
                        String operatorName = ivt.optString("ity_operatPerson2name", "");

                        if (!TextUtils.isEmpty(targetStoreName)) {
                            tv_diaorudianpu.setText(targetStoreName);
                            fatherJson.put("targetStore", targetStoreName);
                        }
                        // Cache entries are written only for ids above zero with a non-empty name,
                        // so id 0 never maps to a name.
                        int targetId = ivt.optInt("ity_targetid", 0);
                        if (targetId > 0 && !TextUtils.isEmpty(targetStoreName)) {
                            NewDiaoBoRecordAdapter.STORE_NAME_CACHE.put(targetId, targetStoreName);
                        }
                        int outId = ivt.optInt("store_id", 0);
                        if (outId > 0 && !TextUtils.isEmpty(outStoreName)) {
                            NewDiaoBoRecordAdapter.STORE_NAME_CACHE.put(outId, outStoreName);
                        }
                        if (!TextUtils.isEmpty(outStoreName)) {
                            tv_diaochudianpu.setText(outStoreName);
                        }
                        if (!TextUtils.isEmpty(operatorName)) {
                            tv_caozuoren.setText(operatorName);
                            fatherJson.put("ity_operatPerson2name", operatorName);
                        }
                        int operatorId = ivt.optInt("ity_operatPerson2", 0);
                        if (operatorId > 0 && !TextUtils.isEmpty(operatorName)) {
                            NewDiaoBoRecordAdapter.USER_NAME_CACHE.put(operatorId, operatorName);
                        }
                        // Added only when missing, so a remark already set elsewhere is not
                        // cleared.
                        if (!fatherJson.has("targetStoreRemark")) {
                            fatherJson.put("targetStoreRemark", "");
                        }
                        // 合并补充字段到 fatherJson，供入库信息栏使用
                        String targetStoreNo = ivt.optString("target_store_no", "");
                        if (!TextUtils.isEmpty(targetStoreNo)) {
                            fatherJson.put("target_store_no", targetStoreNo);
                        }
                        String targetStoreAddress = ivt.optString("target_store_address", "");
                        if (!TextUtils.isEmpty(targetStoreAddress)) {
                            fatherJson.put("target_store_address", targetStoreAddress);
                        }
                        String itTargetName = ivt.optString("ity_targetidname", "");
                        if (!TextUtils.isEmpty(itTargetName)) {
                            fatherJson.put("ity_targetidname", itTargetName);
                        }
                        String sourceStoreName = ivt.optString("source_store_name", "");
                        if (!TextUtils.isEmpty(sourceStoreName)) {
                            fatherJson.put("source_store_name", sourceStoreName);
                        }
                        String sourceBillDate = ivt.optString("source_bill_date", "");
                        if (!TextUtils.isEmpty(sourceBillDate)) {
                            fatherJson.put("source_bill_date", sourceBillDate);
                        }
                        // 填充 NewOutBandRecordAdapter 的全局缓存
                        {
                            int uid = ivt.optInt("ity_operatPerson2", 0);
                            if (uid > 0 && !TextUtils.isEmpty(operatorName)) {
                                NewOutBandRecordAdapter.USER_NAME_CACHE.put(uid, operatorName);
                            }
                            int tid = ivt.optInt("ity_targetid", 0);
                            if (tid > 0 && !TextUtils.isEmpty(itTargetName)) {
                                NewOutBandRecordAdapter.TARGET_STORE_CACHE.put(tid, itTargetName);
                            }
                        }
                        // The ruku panel is redrawn here because the merged source store and bill
                        // date were not present when setView first ran.
                        if (fatherJson.optInt("ity_type", 0) == 2) {
                            bindRukuInfo();
                        }
                        // Run last, after the name updates, using the goodsArr array of this
                        // response.
                        applyRetailPrice(data.optJSONArray("goodsArr"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object msg) {

                }
            }, params, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for iscleartop.
     */
    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    /**
     * Shows the presenter's returned content as a toast when the push succeeds.
     */
    @Override
    public void showTuiWeChatSuccess(String content) {
        showToast(content);
    }
}
