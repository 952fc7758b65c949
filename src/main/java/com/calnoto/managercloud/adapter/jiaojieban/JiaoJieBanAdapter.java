/*
 * Lists records held as JSONObjects whose amount and time keys start with handover_, and opens
 * JiaoJieBanDetailActivity with the record's JSON when a row or its detail button is tapped.
 * Per-channel amounts are read through optDouble, which turns missing or non-finite values into 0.
 * They are summed into a total when the record has none, and listed one by one by
 * buildChannelDetail. The time may be stored as epoch milliseconds or as a date string, and
 * parseHandoverTimeMillis normalizes both.
 */
package com.calnoto.managercloud.adapter.jiaojieban;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calnoto.managercloud.ui.jiaojieban.JiaoJieBanDetailActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class JiaoJieBanAdapter extends BaseAdapter {
    private List<JSONObject> list;
    private Context context;
    /**
     * The patterns are tried longest first because parse accepts a matching prefix; a date-only
     * pattern tried first would match a full timestamp and drop its time of day.
     */
    private static final String[] TIME_PATTERNS = new String[]{
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd"
    };

    public JiaoJieBanAdapter(List<JSONObject> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jiaojieban_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared before the try so that a row whose binding throws does not keep the channel text
        // of a recycled row.
        holder.tvNumber.setText("");
        try {
            JSONObject jsonObject = list.get(position);
            holder.tvJiaoJieRen.setText(ResourcesUtils.getString(R.string._jiaoBanRen_colon_) + jsonObject.optString("handoverperson_id"));
            holder.tvJieBanRen.setText(ResourcesUtils.getString(R.string._jieBanRen_colon_) + jsonObject.optString("successor_names"));
            double cash = optDouble(jsonObject, "handover_rmb");
            double wx = optDouble(jsonObject, "handover_wechat");
            double ali = optDouble(jsonObject, "handover_alipay");
            double pos = optDouble(jsonObject, "handover_pos");
            double other = optDouble(jsonObject, "handover_uncollected");
            double refund = optDouble(jsonObject, "handover_refund");
            double total = optDouble(jsonObject, "handover_total");
            // A zero or missing total is recomputed with refund subtracted. For example, cash 100,
            // wx 50, ali 0, pos 20, refund 10 and other 5 give 165.
            if (total == 0) {
                total = cash + wx + ali + pos - refund + other;
            }

            holder.tvMoney.setText(ResourcesUtils.getString(R.string.jiaoJieBanZongE_colon) + ResourcesUtils.getString(R.string.ndRenMinBi) + formatMoney(total));
            holder.tvNumber.setText(buildChannelDetail(cash, wx, ali, pos, refund, other));
            holder.tvTime.setText(formatHandoverTime(jsonObject));
            // Both listeners are set again on every bind so that they capture this bind's
            // position, and the record is read from list at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JiaoJieBanDetailActivity.class);
                    intent.putExtra("json", list.get(position).toString());
                    context.startActivity(intent);
                }
            });
            holder.btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JiaoJieBanDetailActivity.class);
                    intent.putExtra("json", list.get(position).toString());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvJiaoJieRen;
        private TextView tvJieBanRen;
        private TextView tvTime;
        private TextView tvMoney;
        private TextView tvNumber;
        private Button btn_detail;

        private ViewHolder(View convertView) {
            tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            tvJiaoJieRen = (TextView) convertView.findViewById(R.id.tv_jiaojieren);
            tvJieBanRen = (TextView) convertView.findViewById(R.id.tv_jiebanren);
            tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            btn_detail = (Button) convertView.findViewById(R.id.btn_detail);
        }
    }

    /**
     * A string value such as "NaN" parses to NaN, which would reach formatMoney, where new
     * BigDecimal("NaN") or "Infinity" throws NumberFormatException.
     */
    private static double optDouble(JSONObject jsonObject, String key) {
        double value = jsonObject.optDouble(key, 0d);
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0d;
        }
        return value;
    }

    public static long parseHandoverTimeMillis(JSONObject jsonObject) {
        if (jsonObject == null) {
            return 0L;
        }

        // A positive number is taken as epoch milliseconds; zero, negative or non-numeric values
        // fall through to string parsing.
        long timestamp = jsonObject.optLong("handover_time", 0L);
        if (timestamp > 0L) {
            return timestamp;
        }

        // A JSON null comes back from optString as the text "null", hence the check below.
        String timeText = jsonObject.optString("handover_time", "");
        if (timeText == null) {
            return 0L;
        }

        // Replacing T lets ISO-style values, with a T between date and time, match the
        // space-separated patterns.
        timeText = timeText.replace('T', ' ').trim();
        if (timeText.isEmpty() || "null".equalsIgnoreCase(timeText)) {
            return 0L;
        }

        for (String pattern : TIME_PATTERNS) {
            try {
                // Non-lenient mode rejects out-of-range fields such as month 13 instead of rolling
                // them over, and the text is read in the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                Date date = format.parse(timeText);
                if (date != null) {
                    return date.getTime();
                }
            } catch (Exception ignored) {
            }
        }
        return 0L;
    }

    public static String formatHandoverTime(JSONObject jsonObject) {
        long timestamp = parseHandoverTimeMillis(jsonObject);
        if (timestamp > 0L) {
            // Only parsed times are reformatted with DateUtil.sdf3; unparseable text is shown as
            // received, except that a JSON null shows as blank.
            return DateUtil.sdf3.format(new Date(timestamp));
        }

        String timeText = jsonObject == null ? "" : jsonObject.optString("handover_time", "");
        if ("null".equalsIgnoreCase(timeText)) {
            return "";
        }
        return timeText;
    }

    private static String formatMoney(double value) {
        // Going through String.valueOf keeps the shortest decimal form of the double, so 2.675
        // rounds half-up to 2.68 rather than to 2.67 from its binary expansion.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private String buildChannelDetail(double cash, double wx, double ali, double pos, double refund, double other) {
        StringBuilder builder = new StringBuilder();
        appendChannel(builder, R.string.xianJin, cash);
        appendChannel(builder, R.string.weiXin, wx);
        appendChannel(builder, R.string.zhiFuBao, ali);
        appendChannel(builder, R.string.yinHangKa, pos);
        appendChannel(builder, R.string.tuiKuan, refund);
        appendChannel(builder, R.string.weiShou, other);
        // When every channel is zero the builder stays empty, and a fallback string resource is
        // shown instead.
        return builder.length() == 0 ? ResourcesUtils.getString(R.string.wuShouKuanJiLu) : builder.toString();
    }

    private void appendChannel(StringBuilder builder, int labelRes, double value) {
        // Zero channels are left out, but negative values are still listed, and entries are
        // separated by two spaces.
        if (value == 0) {
            return;
        }
        if (builder.length() > 0) {
            builder.append("  ");
        }
        builder.append(ResourcesUtils.getString(labelRes)).append(' ').append(formatMoney(value));
    }
}
