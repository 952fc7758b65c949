/*
 * Lists scanned GoodsBean items, one row each with seven auto-fitting text cells. The cells show
 * type name, product name, a spec value chosen by goods type, batch number with a pass/fail label,
 * unit price, quantity and line total. Amounts go through BigDecimal and are shown with two
 * decimals rounded half-up.
 */
package com.calnoto.managercloud.adapter.scanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONObject;

public class ScannerGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsBean> goodslist;

    public ScannerGoodsAdapter(List<GoodsBean> goodslist, Context context) {
        super();
        this.goodslist = goodslist;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return goodslist == null ? 0 : goodslist.size();
    }

    private String[] two = {"degree_cyl", "colorNumber",
            "colorNumber", "degree_cyl", "degree_cyl", "caresolution_rule",
            "accessory_size"};

    /**
     * getItem returns null and getItemId returns 0, so callers must index goodslist directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.scanner_goodsview, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            GoodsBean bean = goodslist.get(position);
            // Only the value "1" produces the passing label; any other string produces the failing
            // one.
            String qualityStatus = StaticMethod.getNotEmptyKeyValue(bean.getJson(), "isquality", "1");
            vh.text_1.setText(bean.getTypeName());
            vh.text_2.setText(bean.getPingming());
            vh.text_3.setText(resolveSpecText(bean));
            vh.text_4.setText(StaticMethod.getNotEmptyKeyValue(bean.getJson(), "batch_no", "")
                    + (qualityStatus.equals("1")?ResourcesUtils.getString(R.string._heGe_):ResourcesUtils.getString(R.string._buHeGe_)));
            vh.text_5.setText(fmtMoney(bean.getPrice()));
            vh.text_6.setText(bean.getNum() + "");
            // Price and quantity are converted through their decimal strings before multiplying,
            // avoiding double error: 0.1 × 3 yields 0.3 and shows "0.30", where plain double math
            // gives 0.30000000000000004.
            vh.text_7.setText(fmtMoney(new BigDecimal(String.valueOf(bean.getPrice())).multiply(new BigDecimal(String.valueOf(bean.getNum()))).doubleValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Going through String.valueOf keeps the double's short decimal form. For example, 2.675
     * rounds to "2.68", whereas new BigDecimal(2.675) would hold 2.67499… and give "2.67".
     */
    private static String fmtMoney(double amount) {
        return new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Returns the first non-empty spec field, checked in an order that depends on the goods type. */
    private String resolveSpecText(GoodsBean bean) {
        JSONObject json = bean.getJson();
        if (json == null) {
            return "";
        }
        String[] keys;
        // Each goods type fixes which spec keys are tried and in what order; unlisted types fall
        // back to the cylinder degree first.
        switch (bean.getType()) {
            case 2:
            case 3:
                keys = new String[]{"jobberName", "colorNumber", "degree_cyl"};
                break;
            case 6:
                keys = new String[]{"caresolution_rule", "jobberName"};
                break;
            case 7:
                keys = new String[]{"accessory_size", "jobberName"};
                break;
            default:
                keys = new String[]{"degree_cyl", "jobberName", "colorNumber"};
                break;
        }
        // optString yields "" for missing keys; blank values and the literal text "null" are
        // skipped. Example: type 2 with {"jobberName":"","colorNumber":"C3"} returns "C3".
        for (String k : keys) {
            String v = json.optString(k, "");
            if (v != null && !v.trim().isEmpty() && !"null".equals(v)) {
                return v;
            }
        }
        return "";
    }

    /**
     * Caches the seven cells so findViewById runs only when a row view is first inflated.
     */
    private final class ViewHolder {
        private AutofitTextView text_1;
        private AutofitTextView text_2;
        private AutofitTextView text_3;
        private AutofitTextView text_4;
        private AutofitTextView text_5;
        private AutofitTextView text_6;
        private AutofitTextView text_7;

        public ViewHolder(View convertView) {
            text_1 = (AutofitTextView) convertView.findViewById(R.id.text_1);
            text_2 = (AutofitTextView) convertView.findViewById(R.id.text_2);
            text_3 = (AutofitTextView) convertView.findViewById(R.id.text_3);
            text_4 = (AutofitTextView) convertView.findViewById(R.id.text_4);
            text_5 = (AutofitTextView) convertView.findViewById(R.id.text_5);
            text_6 = (AutofitTextView) convertView.findViewById(R.id.text_6);
            text_7 = (AutofitTextView) convertView.findViewById(R.id.text_7);
        }
    }

}
