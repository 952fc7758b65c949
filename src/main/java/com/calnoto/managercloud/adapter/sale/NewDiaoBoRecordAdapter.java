/*
 * Renders one list row per JSON record, showing a status badge with a colour, a type label, an
 * optional direction tag, the number, time, operator, amount and a source or target line. getView
 * reuses a ButterKnife-bound Holder, then picks the status text and colour from three inputs:
 * pending mode (asked of the hosting DiaoBoRecordsActivity), ity_type, and the ity_operatPerson3
 * code. It hands field formatting to private helpers. Two static maps shared by all instances
 * supply store and user names when a record lacks them; this class only reads them. A tap on a row
 * calls back into the hosting activity with the row position.
 */
package com.calnoto.managercloud.adapter.sale;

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

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud.ui.diaobo.DiaoBoRecordsActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NewDiaoBoRecordAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held by reference, not copied, so the caller's list and this adapter always see the same
     * records.
     */
    private List<JSONObject> DataList;
    
    public NewDiaoBoRecordAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        this.DataList = dataList;
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the JSONObject at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int positiont, View view, ViewGroup viewGroup) {
        View convertView = view;
        Holder holder;
        if (convertView == null) {
            // A recycled row arrives with its Holder already stored as the tag, so the view
            // lookups run only when a new row is inflated.
            convertView = LayoutInflater.from(context).inflate(R.layout.new_out_band_record_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Any exception while binding is printed and swallowed, and the row is returned with
        // whatever fields were already set.
        try {
            JSONObject jsonObject = DataList.get(positiont);
            int itytype = jsonObject.optInt("ity_type", 0);
            // The same key is read twice: as a string for the status switches and as an int for
            // the pending-mode check. For example, "2" yields status "2" and processStatus 2.
            String status = jsonObject.optString("ity_operatPerson3", "");
            int processStatus = jsonObject.optInt("ity_operatPerson3", -1);
            int colorId;

            // Pending mode is checked before ity_type, so it overrides the badge, the type label,
            // the direction tag and the detail lines.
            boolean pendingMode = isPendingMode();
            String str = "--";
            // Every branch below assigns both string and colorId, which is what lets colorId be
            // used after the chain.
            String string = ResourcesUtils.getString(R.string._yiWanCheng_);
            if (pendingMode) {
                if (processStatus == 2) {
                    string = ResourcesUtils.getString(R.string.DW_string_5398);
                    colorId = STATUS_COLOR_PICKING;
                } else {
                    string = ResourcesUtils.getString(R.string.daiRuKu);
                    colorId = STATUS_COLOR_WAIT;
                }
            } else if (itytype == 2) {
                string = ResourcesUtils.getString(R.string.yiRuKu);
                colorId = STATUS_COLOR_DONE;
            } else if (itytype == 16 || itytype == 7) {
                switch (status) {
                    case "99":
                        string = ResourcesUtils.getString(R.string._yiZuoFei_);
                        colorId = STATUS_COLOR_VOID;
                        break;
                    case "97":
                        string = ResourcesUtils.getString(R.string._buTongGuo_);
                        colorId = STATUS_COLOR_REJECT;
                        break;
                    case "98":
                        string = ResourcesUtils.getString(R.string._shenHeZhong_);
                        colorId = STATUS_COLOR_WAIT;
                        break;
                    case "100":
                    case "101":
                    case "104":
                    case "0":
                    case "2":
                        string = ResourcesUtils.getString(R.string._yiWanCheng_);
                        colorId = STATUS_COLOR_DONE;
                        break;
                    case "1":
                        string = ResourcesUtils.getString(R.string.yiXiaJia);
                        colorId = STATUS_COLOR_DONE;
                        break;
                    default:
                        string = "--";
                        colorId = STATUS_COLOR_VOID;
                        break;
                }
            } else {
                // Other types map the code to a state index and then map the index to a label and
                // colour. For example, "98" becomes 2, which gives the WAIT colour. Unlisted codes
                // keep -1 and show "--".
                int state = -1;
                switch (status) {
                    case "100":
                        state = 0;
                        break;
                    case "99":
                        state = 1;
                        break;
                    case "98":
                        state = 2;
                        break;
                    case "97":
                        state = 3;
                        break;
                    case "2":
                        state = 4;
                        break;
                    case "101":
                        state = 5;
                        break;
                }
                if (state == 0) {
                    colorId = STATUS_COLOR_ACTIVE;
                    string = ResourcesUtils.getString(R.string._diaoBoZhong_);
                } else if (state == 1) {
                    colorId = STATUS_COLOR_VOID;
                    string = ResourcesUtils.getString(R.string._yiZuoFei_);
                } else if (state == 2) {
                    colorId = STATUS_COLOR_WAIT;
                    string = ResourcesUtils.getString(R.string._shenHeZhong_);
                } else if (state == 3) {
                    colorId = STATUS_COLOR_REJECT;
                    string = ResourcesUtils.getString(R.string._buTongGuo_);
                } else if (state == 4) {
                    colorId = STATUS_COLOR_PICKING;
                    string = ResourcesUtils.getString(R.string.DW_string_5398);
                } else if (state == 5) {
                    colorId = STATUS_COLOR_DONE;
                    string = ResourcesUtils.getString(R.string._yiWanCheng_);
                } else {
                    colorId = STATUS_COLOR_VOID;
                    string = "--";
                }

            }

            holder.bt_goto.setText(string);
            // The badge colour is applied to the container bound as layout_type, not to the button
            // itself.
            holder.layout_type.setBackgroundColor(colorId);
            if (pendingMode) {
                holder.tv_type.setText(ResourcesUtils.getString(R.string.daiRu));
            } else if (itytype == 5) {//调拨单
                holder.tv_type.setText(ResourcesUtils.getString(R.string._diaoBoDan_));
            } else if (itytype == 14) {
                holder.tv_type.setText(ResourcesUtils.getString(R.string._chuKu_tui_));
            } else if (itytype == 2) {
                holder.tv_type.setText(ResourcesUtils.getString(R.string._ruKuDan_));
            } else if (itytype == 7 || itytype == 16) {
                holder.tv_type.setText(ResourcesUtils.getString(R.string._baoSunDan_));
            } else {
                holder.tv_type.setText("");
            }


            // Only non-pending rows of ity_type 5 get a direction tag; all others are hidden
            // explicitly so a recycled row does not keep an earlier tag.
            if (pendingMode || itytype != 5) {
                holder.tv_direction.setVisibility(View.GONE);
            } else {
                bindDiaoBoDirection(holder.tv_direction, jsonObject);
            }



            // A fresh listener replaces the old one on every bind, capturing this row's position.
            // A tap requires the context to be a DiaoBoRecordsActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DiaoBoRecordsActivity) context).jumpToDetail(positiont);
                }
            });


            String number = jsonObject.optString("ity_Number", "");
            // An empty number shows "--"; otherwise the text is "No." followed by the number.
            holder.tv_no.setText(TextUtils.isEmpty(number) ? str : "No." + number);
            holder.tv_time.setText(formatItyDate(jsonObject));
            holder.tv_caozuoren.setText(resolveOperatorName(jsonObject));
            // "0.00" is passed as the fallback value for ity_logNumber.
            holder.tv_money.setText(StaticMethod.getNotEmptyKeyValue(jsonObject, "ity_logNumber", "0.00"));
            // Rows are recycled, so these labels, the count label, the divider and the remark are
            // reset on every bind; the branches below then set only what their type uses.
            holder.tv_label_oper.setText("");
            holder.tv_label_money.setText("");
            holder.tv_label_count.setText("");
            holder.tv_label_count.setVisibility(View.GONE);
            holder.dv_count.setVisibility(View.GONE);
            holder.tv_remark.setVisibility(View.GONE);
            holder.tv_remark.setText("");

            // Pending rows show the count, the faQi_colon label and the record's store_name, or
            // "-" when that is empty.
            if (pendingMode) {
                bindCount(holder.tv_count, jsonObject);
                holder.tv_label_target.setText(ResourcesUtils.getString(R.string.faQi_colon));
                String fromName = jsonObject.optString("store_name", "");
                holder.tv_target_store.setText(TextUtils.isEmpty(fromName) ? "-" : fromName);
            } else {
                if (itytype == 5) {//调拨单显示调入门店和件数
                    bindCount(holder.tv_count, jsonObject);
                    holder.tv_label_target.setText(ResourcesUtils.getString(R.string.diaoRu_colon));
                    bindTargetStoreName(holder.tv_target_store, jsonObject);
                } else if (itytype == 2) {
                    bindCount(holder.tv_count, jsonObject);
                    holder.tv_label_oper.setText("操作人:");
                    holder.tv_label_money.setText("金额:");
                    holder.tv_label_count.setText("数量:");
                    // The count label and the divider copy the visibility that bindCount gave
                    // tv_count, so all three hide together when the quantity is not positive.
                    int detailVisibility = holder.tv_count.getVisibility();
                    holder.tv_label_count.setVisibility(detailVisibility);
                    holder.dv_count.setVisibility(detailVisibility);
                    holder.tv_label_target.setText("来源:");
                    String sourceType = jsonObject.optString("source_type", "");
                    holder.tv_target_store.setText(resolveSourceTypeText(sourceType));
                    String remark = jsonObject.optString("ity_remark", "");
                    // The remark stays hidden from the reset above unless ity_remark is non-empty.
                    if (!TextUtils.isEmpty(remark)) {
                        holder.tv_remark.setText("备注：" + remark);
                        holder.tv_remark.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other type hides the count and clears the label, then shows ity_tel with
                    // the _wu_ string as the fallback.
                    holder.tv_count.setVisibility(View.GONE);
                    holder.tv_count.setText("");
                    holder.tv_label_target.setText("");
                    holder.tv_target_store.setText(StaticMethod.getNotEmptyKeyValue(jsonObject, "ity_tel", ResourcesUtils.getString(R.string._wu_)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Fields are package-private so the generated binding class can assign them; the constructor
     * fills all of them through ButterKnife.bind.
     */
    final class Holder {
        @BindView(R.id.tv_no)
        TextView tv_no;
        @BindView(R.id.tv_caozuoren)
        TextView tv_caozuoren;
        @BindView(R.id.tv_money)
        TextView tv_money;
        @BindView(R.id.tv_target_store)
        TextView tv_target_store;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.tv_label_target)
        TextView tv_label_target;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.layout_goto)
        LinearLayout layout_type;
        @BindView(R.id.bt_goto)
        Button bt_goto;
        @BindView(R.id.tv_type)
        TextView tv_type;
        @BindView(R.id.tv_direction)
        TextView tv_direction;
        @BindView(R.id.tv_label_oper)
        TextView tv_label_oper;
        @BindView(R.id.tv_label_money)
        TextView tv_label_money;
        @BindView(R.id.tv_label_count)
        TextView tv_label_count;
        @BindView(R.id.dv_count)
        View dv_count;
        @BindView(R.id.tv_remark)
        TextView tv_remark;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Packed colour ints passed to setBackgroundColor. DONE and ACTIVE are also reused by
     * bindDiaoBoDirection for outbound and inbound tags.
     */
    private static final int STATUS_COLOR_DONE    = -12010858;
    private static final int STATUS_COLOR_PICKING = -2842601;
    private static final int STATUS_COLOR_WAIT    = -1662404;
    private static final int STATUS_COLOR_REJECT  = -693140;
    private static final int STATUS_COLOR_ACTIVE  = -12542209;
    private static final int STATUS_COLOR_VOID    = -7302247;

    /**
     * Static and concurrent, so every adapter instance shares them; this class only calls get on
     * them.
     */
    public static final Map<Integer, String> STORE_NAME_CACHE = new ConcurrentHashMap<>();
    public static final Map<Integer, String> USER_NAME_CACHE  = new ConcurrentHashMap<>();


    /**
     * Returns false when the context is not a DiaoBoRecordsActivity, so the adapter still renders
     * outside that activity.
     */
    private boolean isPendingMode() {
        return context instanceof DiaoBoRecordsActivity
                && ((DiaoBoRecordsActivity) context).isPendingMode();
    }


    /**
     * Uses ity_operatPerson1 and falls back to processStatus only when the first is not positive.
     * For example, 0 and 3 gives "3" plus the jian string; 0 and 0 hides the view.
     */
    private void bindCount(TextView tvCount, JSONObject jsonObject) {
        int qty = jsonObject.optInt("ity_operatPerson1", 0);
        if (qty <= 0) {
            qty = jsonObject.optInt("processStatus", 0);
        }
        if (qty > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(qty + ResourcesUtils.getString(R.string.jian));
        } else {
            tvCount.setVisibility(View.GONE);
            tvCount.setText("");
        }
    }

    /**
     * Appends the store number in parentheses when present, so name "A" and number "12" give
     * "A(12)". An empty name shows "-" even if a number exists.
     */
    private void bindSourceStoreName(TextView tvStore, JSONObject jsonObject) {
        String storeName = safeText(jsonObject.optString("source_store_name", ""));
        String storeNo   = safeText(jsonObject.optString("source_store_no", ""));
        if (TextUtils.isEmpty(storeName)) {
            tvStore.setText("-");
            return;
        }
        if (!TextUtils.isEmpty(storeNo)) {
            storeName = storeName + "(" + storeNo + ")";
        }
        tvStore.setText(storeName);
    }

    /**
     * Maps null and the literal words "null" or "undefined" (any case, after trimming) to an empty
     * string, so they count as empty.
     */
    private String safeText(String value) {
        if (value == null) return "";
        String s = value.trim();
        if ("null".equalsIgnoreCase(s) || "undefined".equalsIgnoreCase(s)) return "";
        return s;
    }

    /**
     * Tries target_store_name, then ity_targetidname, then the cached name for a positive
     * ity_targetid. With id 7 and no cache entry, it shows the menDian string plus "#7". With no
     * usable id it shows "-".
     */
    private void bindTargetStoreName(TextView tvStore, JSONObject jsonObject) {
        String tn = jsonObject.optString("target_store_name", "");
        if (TextUtils.isEmpty(tn)) {
            tn = jsonObject.optString("ity_targetidname", "");
        }
        if (TextUtils.isEmpty(tn)) {
            int targetId = jsonObject.optInt("ity_targetid", 0);
            if (targetId > 0) {
                tn = STORE_NAME_CACHE.get(targetId);
                if (TextUtils.isEmpty(tn)) {
                    tn = ResourcesUtils.getString(R.string.menDian) + "#" + targetId;
                }
            }
        }
        tvStore.setText(TextUtils.isEmpty(tn) ? "-" : tn);
    }

    /**
     * Tries the name field first, then ShopDate, then USER_NAME_CACHE. An id of 0 or less gives
     * "--", and an id of 42 with no name found gives "#42".
     */
    private String resolveOperatorName(JSONObject jsonObject) {
        String userName = jsonObject.optString("ity_operatPerson2name", "");
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        int operatPerson2 = jsonObject.optInt("ity_operatPerson2", 0);
        if (operatPerson2 <= 0) {
            return "--";
        }
        String fromShopDate = ShopDate.getUsernameById(operatPerson2);
        if (!TextUtils.isEmpty(fromShopDate)) {
            return fromShopDate;
        }
        String fromCache = USER_NAME_CACHE.get(operatPerson2);
        if (!TextUtils.isEmpty(fromCache)) {
            return fromCache;
        }
        return "#" + operatPerson2;
    }

    /**
     * Number values and digit-only strings are formatted as epoch milliseconds with DateUtil.sdf2.
     * Digit strings too long for a long fall back to the raw text. Any other string has each 'T'
     * replaced with a space.
     */
    private String formatItyDate(JSONObject jsonObject) {
        Object dateObj = jsonObject.opt("ity_date");
        if (dateObj == null) {
            return "--";
        }
        if (dateObj instanceof Number) {
            return DateUtil.sdf2.format(((Number) dateObj).longValue());
        }
        String rawDate = String.valueOf(dateObj).trim();
        if (rawDate.isEmpty() || "null".equalsIgnoreCase(rawDate)) {
            return "--";
        }
        if (rawDate.matches("\\d+")) {
            try {
                return DateUtil.sdf2.format(Long.parseLong(rawDate));
            } catch (NumberFormatException e) {
                return rawDate;
            }
        }
        return rawDate.replace('T', ' ');
    }


    /**
     * Starts hidden, and stays hidden when there is no current store id or neither store id on the
     * record equals it.
     */
    private void bindDiaoBoDirection(TextView tvDirection, JSONObject jsonObject) {
        tvDirection.setVisibility(View.GONE);

        Integer storeId = Application.getStoreId();
        if (storeId == null) return;

        int currentStoreId = storeId;
        int sourceStoreId  = jsonObject.optInt("store_id", -1);            // 出库门店
        int targetStoreId  = jsonObject.optInt("ity_targetid", -1);        // 入库门店

        boolean isOutbound = sourceStoreId == currentStoreId;
        // Outbound wins when both ids equal the current store, because inbound requires not
        // outbound.
        boolean isInbound  = !isOutbound && targetStoreId == currentStoreId;

        if (!isOutbound && !isInbound) return;

        tvDirection.setVisibility(View.VISIBLE);
        tvDirection.setText(ResourcesUtils.getString(isOutbound ? R.string._diaoBoFaChu_ : R.string._diaoBoShouDao_));
        tvDirection.setBackgroundColor(isOutbound ? STATUS_COLOR_DONE : STATUS_COLOR_ACTIVE);
        tvDirection.setTextColor(0xFFFFFFFF);
    }

    /**
     * Null or blank input yields the literal label used for old records. The listed keys map to
     * fixed labels, and any other key is returned trimmed as it is.
     */
    private String resolveSourceTypeText(String sourceType) {
        if (sourceType == null) return "历史单";
        String key = sourceType.trim();
        if (key.isEmpty()) return "历史单";
        switch (key) {
            case "wechat_scan": return "扫码入库";
            case "stock_adjust": return "库存调整";
            case "pandian": return "盘点";
            case "wechat_addgoods": return "加货入库";
            case "glasses5_sync": return "历史导入";
            default: return key;
        }
    }
}
