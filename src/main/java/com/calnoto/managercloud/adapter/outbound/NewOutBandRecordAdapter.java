/*
 * Fills list rows from JSONObject records, reusing recycled row views through a Holder stored in
 * each view's tag. getView first resets every text, colour and visibility to a default, then
 * either hands records without ity_type to bindTemplateRecord, or sets the status button through
 * bindStatus and the type-specific labels by the value of ity_type. Helper methods turn raw JSON
 * fields into display text with fallbacks: readText turns missing and "null" values into empty
 * strings, and the money, count and date formatters fall back to placeholders. Two static maps
 * shared by all instances supply target store and operator names when a record lacks them.
 */
package com.calnoto.managercloud.adapter.outbound;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.database.sqlbean.View_pad_store;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.ui.outbound.NewOutBandRecordActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NewOutBandRecordAdapter extends BaseAdapter {
    /**
     * Target store names keyed by ity_targetid, read by buildTargetStoreText only when the record
     * itself names no target store; nothing in this class writes to it.
     */
    public static final Map<Integer, String> TARGET_STORE_CACHE = new ConcurrentHashMap<>();
    /**
     * Operator names keyed by the ity_operatPerson2 id, consulted by resolveOperatorName after the
     * staff list lookup fails; only read in this class.
     */
    public static final Map<Integer, String> USER_NAME_CACHE = new ConcurrentHashMap<>();
    /**
     * Held by reference, not copied; a null element is shown as an empty, reset row.
     */
    private List<JSONObject> DataList;
    private Context context;

    public NewOutBandRecordAdapter(Context context, List<JSONObject> data) {
        this.context = context;
        this.DataList = data;
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record, so callers cannot get the JSONObject
        // through this method.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // On first use the row is inflated with a null parent and its Holder cached in the view
        // tag, so recycled views skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.out_bound_record_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A new listener is set on every bind so a click always uses this row's position; it acts
        // only when the adapter's context is a NewOutBandRecordActivity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof NewOutBandRecordActivity) {
                    ((NewOutBandRecordActivity) context).jumpToDetail(position);
                }
            }
        });

        // Every view is reset here because a recycled row keeps what its last record set; a row
        // reused from a type 10 record would otherwise keep layout_kehu visible, and one whose
        // status was "99" would keep its red button text.
        holder.layout_kehu.setVisibility(View.GONE);
        holder.printTimes.setVisibility(View.GONE);
        holder.layout_count.setVisibility(View.GONE);
        holder.layout_money.setVisibility(View.VISIBLE);
        holder.layout_type.setVisibility(View.VISIBLE);
        holder.tv_type.setText("");
        holder.bt_goto.setText("");
        holder.bt_goto.setTextColor(ResourcesUtils.getColor(com.selrilio.android.common.R.color.white));
        holder.tv_kehu.setText("");
        holder.tv_kehu_title.setText(ResourcesUtils.getString(R.string.kehuxianshi));
        holder.tv_phone_texttitle.setText(ResourcesUtils.getString(R.string.dianHua));
        holder.tv_money_texttitle.setText(ResourcesUtils.getString(R.string.jinE));
        holder.tv_no.setText("");
        holder.tv_time.setText("");
        holder.tv_caozuoren.setText("");
        holder.tv_money.setText("");
        holder.tv_phone.setText("");
        holder.tv_count.setText("");
        // The button is made non-clickable and non-focusable so taps on it reach the row's click
        // listener.
        holder.bt_goto.setClickable(false);
        holder.bt_goto.setFocusable(false);
        JSONObject obj = DataList.get(position);
        // A null record leaves the row in its reset, empty state.
        if (obj == null) {
            return convertView;
        }

        // A record without ity_type is treated as a template record and shown with a different
        // arrangement of the same views.
        if (!obj.has("ity_type")) {
            bindTemplateRecord(holder, obj);
            return convertView;
        }

        // A missing or non-numeric ity_type gives 0.
        final int type = obj.optInt("ity_type", 0);

        // Status text is set first; type 1 below may then replace it when goods_detection is "1"
        // or "0".
        bindStatus(holder, obj, type);

        if (type == 0) {
            holder.tv_type.setText("订");
        } else if (type == 1) {
            holder.tv_type.setText("出");
            String detection = readText(obj, "goods_detection");
            if ("1".equals(detection)) {
                holder.bt_goto.setText(R.string.DW_string_5399);
            } else if ("0".equals(detection)) {
                holder.bt_goto.setText("未出库");
            }
        } else if (type == 12) {
            holder.tv_type.setText("取");
        } else if (type == 10) {
            holder.tv_type.setText("出");
            holder.tv_kehu_title.setText(ResourcesUtils.getString(R.string.muBiaoMenDian));
            holder.layout_kehu.setVisibility(View.VISIBLE);
            holder.tv_kehu.setText(buildTargetStoreText(obj));
            holder.layout_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(formatCount(obj));
            holder.printTimes.setVisibility(View.GONE);
        } else if (type == 2) {
            holder.tv_type.setText("入");
        } else if (type == 19) {
            holder.tv_type.setText("退");
            holder.tv_kehu_title.setText("上游");
            holder.layout_kehu.setVisibility(View.VISIBLE);
            // When ity_targetid is empty or "0" the upstream text comes from sts_remarks,
            // otherwise from ity_glassesNum, with the wu string passed as the default either way.
            String shangyou = !isZero(obj, "ity_targetid")
                    ? StaticMethod.getNotEmptyKeyValue(obj, "ity_glassesNum", ResourcesUtils.getString(R.string.wu))
                    : StaticMethod.getNotEmptyKeyValue(obj, "sts_remarks", ResourcesUtils.getString(R.string.wu));
            holder.tv_kehu.setText(shangyou);
        }

        // Type 10 relabels the phone row to show the outgoing store; every other type shows
        // ity_tel.
        if (type == 10) {
            holder.tv_phone_texttitle.setText(ResourcesUtils.getString(R.string.chuKuMenDian));
            holder.tv_phone.setText(buildOutStoreText(obj));
        } else {
            holder.tv_phone.setText(StaticMethod.getNotEmptyKeyValue(obj, "ity_tel", ResourcesUtils.getString(R.string.wu)));
            holder.tv_phone_texttitle.setText(ResourcesUtils.getString(R.string.dianHua));
        }

        holder.tv_no.setText("No." + readText(obj, "ity_Number"));
        holder.tv_time.setText(formatItyDate(obj));
        holder.tv_caozuoren.setText(resolveOperatorName(obj));
        // ity_logNumber is shown as the amount, rounded to two places.
        holder.tv_money.setText(formatMoney(obj, "ity_logNumber"));
        holder.layout_money.setVisibility(View.VISIBLE);
        holder.layout_type.setVisibility(View.VISIBLE);
        // printTimes is hidden again for every non-template row, so only template rows show a
        // print count.
        holder.printTimes.setVisibility(View.GONE);
        holder.tv_money_texttitle.setText(ResourcesUtils.getString(R.string.jinE));

        return convertView;
    }

    /**
     * Template rows put allCounts in the phone slot, the print count in printTimes, mt_NO as the
     * number and the time field as the date. The status button's layout is made INVISIBLE rather
     * than GONE, so it keeps its space in the row.
     */
    private void bindTemplateRecord(Holder holder, JSONObject obj) {
        holder.tv_type.setText("模板");
        holder.tv_phone_texttitle.setText("数量");
        holder.tv_phone.setText(StaticMethod.getNotEmptyKeyValue(obj, "allCounts", ""));
        holder.tv_printTimes.setText(StaticMethod.getNotEmptyKeyValue(obj, "printCounts", ""));
        holder.tv_no.setText("No." + readText(obj, "mt_NO"));
        holder.tv_time.setText(formatItyDate(obj, "time"));
        holder.tv_caozuoren.setText(StaticMethod.getNotEmptyKeyValue(obj, "it_username", ""));
        holder.tv_money_texttitle.setText("商品类型");
        String[] stockInActivity = ResourcesUtils.getStringArray(R.array.stockinactivity);
        int goodsType = obj.optInt("goodsType", 0);
        // goodsType is 1-based: goodsType 1 picks stockInActivity[0], while 0, negative values or
        // values past the array length show "--".
        holder.tv_money.setText(stockInActivity != null && goodsType > 0 && goodsType <= stockInActivity.length
                ? stockInActivity[goodsType - 1]
                : "--");
        holder.printTimes.setVisibility(View.VISIBLE);
        holder.layout_type.setVisibility(View.INVISIBLE);
        holder.layout_kehu.setVisibility(View.GONE);
    }

    /**
     * Maps the ity_operatPerson3 status code to button text. Three codes depend on the type: "0"
     * with type 19, "2" with type 2 and "102" with type 0 get their own text. Unknown or missing
     * codes show "--". Switching on readText's result cannot hit a null string, because readText
     * never returns null.
     */
    private void bindStatus(Holder holder, JSONObject obj, int type) {
        switch (readText(obj, "ity_operatPerson3")) {
            case "-1":
                holder.bt_goto.setText("未通过");
                break;
            case "0":
                if (type == 19) {
                    holder.bt_goto.setText("已退货");
                } else {
                    holder.bt_goto.setText("未审核");
                }
                break;
            case "1":
                holder.bt_goto.setText("已通过");
                break;
            case "2":
                if (type == 2) {
                    holder.bt_goto.setText("已入库");
                } else {
                    holder.bt_goto.setText("配送中");
                }
                break;
            case "3":
                holder.bt_goto.setText("已发货");
                break;
            case "4":
                holder.bt_goto.setText("已验收");
                break;
            case "5":
                holder.bt_goto.setText("已退货");
                break;
            case "6":
                holder.bt_goto.setText("退货完成");
                break;
            case "7":
                holder.bt_goto.setText("开始配货");
                break;
            case "99":
                holder.bt_goto.setText("已作废");
                // Only this case changes the colour; getView resets it to white before every bind.
                holder.bt_goto.setTextColor(ResourcesUtils.getColor(R.color.redtx));
                break;
            case "100":
                holder.bt_goto.setText("已出库");
                break;
            case "101":
                holder.bt_goto.setText("已入库");
                break;
            case "103":
                holder.bt_goto.setText("已退货");
                break;
            case "102":
                if (type == 0) {
                    holder.bt_goto.setText("已退货");
                } else {
                    holder.bt_goto.setText("入库失败");
                }
                break;
            default:
                holder.bt_goto.setText("--");
                break;
        }
    }

    /**
     * Falls back from the record's store_name to the current store held by Application, then to
     * "--".
     */
    private String buildOutStoreText(JSONObject obj) {
        String outStore = readText(obj, "store_name");
        if (!TextUtils.isEmpty(outStore)) {
            return outStore;
        }
        View_pad_store currentStore = Application.getStore();
        if (currentStore != null && !TextUtils.isEmpty(currentStore.getStore_name())) {
            return currentStore.getStore_name();
        }
        return "--";
    }

    /**
     * goods_total is rounded half-up to a whole number: "2.5" gives "3" and "12.40" gives "12".
     * Empty or "null" gives "0", and text that is not a decimal number is shown as it is.
     */
    private String formatCount(JSONObject obj) {
        String count = readText(obj, "goods_total");
        if (TextUtils.isEmpty(count) || "null".equalsIgnoreCase(count)) {
            return "0";
        }
        try {
            return new BigDecimal(count).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * With no positive ity_targetid the text comes from ity_glassesNum. Otherwise the name is the
     * first non-empty of three JSON fields, then the cache, and the number is the first of two
     * fields, then the id. For id 7: name "A" with no number gives "A(#7)", no name and no number
     * gives the menDian string plus "#7", and no name with number "S01" gives menDian plus
     * "(#S01)".
     */
    private String buildTargetStoreText(JSONObject obj) {
        int targetId = obj.optInt("ity_targetid", 0);
        if (targetId <= 0) {
            return StaticMethod.getNotEmptyKeyValue(obj, "ity_glassesNum", ResourcesUtils.getString(R.string.wu));
        }

        String name = readText(obj, "ity_targetidname");
        if (TextUtils.isEmpty(name)) {
            name = readText(obj, "target_store");
        }
        if (TextUtils.isEmpty(name)) {
            name = readText(obj, "targetStore");
        }
        if (TextUtils.isEmpty(name)) {
            name = TARGET_STORE_CACHE.get(targetId);
        }

        String no = readText(obj, "target_store_no");
        if (TextUtils.isEmpty(no)) {
            no = readText(obj, "store_NO");
        }
        boolean noMissing = TextUtils.isEmpty(no);
        if (noMissing) {
            no = String.valueOf(targetId);
        }

        if (TextUtils.isEmpty(name)) {
            if (noMissing) {
                return ResourcesUtils.getString(R.string.menDian) + "#" + targetId;
            }
            return ResourcesUtils.getString(R.string.menDian) + "(#" + no + ")";
        }
        return name + "(#" + no + ")";
    }

    /**
     * Tries, in order, the name sent with the record, the staff list by ity_operatPerson2,
     * USER_NAME_CACHE, the staff list by ity_operatPersonId, then the gongHao string plus the id,
     * so id 15 gives gongHao followed by "15". With no positive id, type 10 records show "未记录" and
     * all others "--".
     */
    private String resolveOperatorName(JSONObject obj) {
        String serverName = readText(obj, "ity_operatPerson2name");
        if (!TextUtils.isEmpty(serverName)) {
            return serverName;
        }

        int operatorId = obj.optInt("ity_operatPerson2", 0);
        String username = usernameById(operatorId);
        if (!TextUtils.isEmpty(username)) {
            return username;
        }

        String cached = USER_NAME_CACHE.get(operatorId);
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }

        username = usernameById(obj.optInt("ity_operatPersonId", 0));
        if (!TextUtils.isEmpty(username)) {
            return username;
        }

        if (operatorId > 0) {
            return ResourcesUtils.getString(R.string.gongHao) + operatorId;
        }

        if (obj.optInt("ity_type", 0) == 10) {
            return "未记录";
        }
        return "--";
    }

    /**
     * Returns "" for ids of zero or below, or when ShopDate.ZHIYUANLIST is null or empty, and
     * swallows any exception from the lookup so one bad id cannot break row binding.
     */
    private String usernameById(int id) {
        if (id <= 0 || ShopDate.ZHIYUANLIST == null || ShopDate.ZHIYUANLIST.isEmpty()) {
            return "";
        }
        try {
            return ShopDate.getUsernameById(id);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rounds half-up to two decimals: "12.345" gives "12.35" and "3" gives "3.00". Empty or "null"
     * gives "0.00", and non-numeric text is returned unchanged.
     */
    private String formatMoney(JSONObject obj, String field) {
        String value = readText(obj, field);
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
            return "0.00";
        }
        try {
            return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private String formatItyDate(JSONObject obj) {
        return formatItyDate(obj, "ity_date");
    }

    /**
     * JSON numbers and all-digit strings are passed to DateUtil.sdf2 as a long. A digit string too
     * long for a long is shown raw. JSONObject.NULL turns into the text "null" and gives "--". Any
     * other text is shown with each 'T' replaced by a space, which turns an ISO-style timestamp
     * into date, space, time.
     */
    private String formatItyDate(JSONObject obj, String field) {
        Object value = obj.opt(field);
        if (value == null) {
            return "--";
        }
        if (value instanceof Number) {
            return DateUtil.sdf2.format(((Number) value).longValue());
        }
        String text = String.valueOf(value).trim();
        if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
            return "--";
        }
        if (text.matches("\\d+")) {
            try {
                return DateUtil.sdf2.format(Long.parseLong(text));
            } catch (NumberFormatException ignored) {
                return text;
            }
        }
        return text.replace('T', ' ');
    }

    /**
     * Missing keys, JSONObject.NULL and the literal "null" in any letter case all become "", and
     * other values are trimmed, so callers only need to test for empty.
     */
    private String readText(JSONObject obj, String name) {
        Object value = obj.opt(name);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        String text = String.valueOf(value).trim();
        return "null".equalsIgnoreCase(text) ? "" : text;
    }

    /**
     * Missing, null and "0" count as zero, but "00" or "0.0" do not.
     */
    private boolean isZero(JSONObject obj, String name) {
        String value = readText(obj, name);
        return TextUtils.isEmpty(value) || "0".equals(value);
    }

    /**
     * Row view references bound by ButterKnife in the constructor, with layout_type bound to id
     * layout_goto. One instance lives in each row view's tag.
     */
    final class Holder {
        @BindView(R.id.tv_no) TextView tv_no;
        @BindView(R.id.tv_caozuoren) TextView tv_caozuoren;
        @BindView(R.id.tv_money_texttitle) TextView tv_money_texttitle;
        @BindView(R.id.tv_money) TextView tv_money;
        @BindView(R.id.tv_phone_texttitle) TextView tv_phone_texttitle;
        @BindView(R.id.tv_phone) TextView tv_phone;
        @BindView(R.id.tv_time) TextView tv_time;
        @BindView(R.id.layout_goto) LinearLayout layout_type;
        @BindView(R.id.bt_goto) Button bt_goto;
        @BindView(R.id.tv_type) TextView tv_type;
        @BindView(R.id.tv_printTimes) TextView tv_printTimes;
        @BindView(R.id.printTimes) LinearLayout printTimes;
        @BindView(R.id.layout_money) LinearLayout layout_money;
        @BindView(R.id.layout_kehu) LinearLayout layout_kehu;
        @BindView(R.id.tv_kehu_title) TextView tv_kehu_title;
        @BindView(R.id.tv_kehu) TextView tv_kehu;
        @BindView(R.id.layout_count) LinearLayout layout_count;
        @BindView(R.id.tv_count) TextView tv_count;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
