/*
 * Binds the sale cart's goods list to swipeable rows and handles per-row edits of quantity, price
 * and discount. getView fills each row from the GoodsBean and its JSON. It also wires buttons that
 * call back into SaleSelectGoodsActivity (changeGoodsNum, calculation) when the adapter's context
 * is that activity. A discount typed in showDiscountDialog is checked against a per-user limit
 * from the server; below that limit, createDiscountPermission fetches a uuid and QR code, and
 * timeToRefresh with queryDiscountPermissionSuccess polls every 3 seconds until approval or 15
 * ticks. The shared set of open SwipeListLayouts keeps one row swiped open at a time, and the
 * permission fields hold the state of a single approval flow.
 */
package com.calnoto.managercloud.adapter.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud.util.EditTextUtils;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.google.zxing.WriterException;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list passed in is used by reference, so the delete button's remove also changes the caller's
 * list.
 */
public class SaleCommodityAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsBean> dataList;
    /**
     * The constructor replaces this initial set with its argument, so the record of open swipe
     * rows is shared with the caller.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    /**
     * The fields from here to mHandler belong to the discount approval flow; each new
     * createDiscountPermission call overwrites them, so only the latest dialog, uuid, timer and
     * task are reachable.
     */
    private Dialog mRequestPermissonDialog;
    private String url;
    private String uuid;
    private ImageView img_qrcode;
    private LinearLayoutCompat ll_refresh;
    /**
     * Counts handler ticks of the current poll; it is reset to 0 on approval, cancel and refresh,
     * so the next flow gets the full 15 ticks.
     */
    private int refreshTicks = 0;
    private TimerTask task;
    private Timer timer;
    private Handler mHandler;
    /**
     * Last discount accepted from the dialog, already on the 0 to 10 scale; the network callbacks
     * and the approval poll read this field when their responses arrive, not the value it had when
     * the request was sent.
     */
    private Double discount;

    public SaleCommodityAdapter(Context context, List<GoodsBean> datalist, Set<SwipeListLayout> sets) {
        this.context = context;
        this.dataList = datalist;
        this.sets = sets;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Swaps in the new list reference without copying it, then redraws every row.
     */
    public void setData(List<GoodsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Lookup tables indexed by goods type minus one (types 1 to 7). Each entry is the JSON key
     * whose value fills one text column. For example, type 3 reads sun_brand for the brand,
     * colorNumber for the series, sun_style for tv_meterial and sun_material for tv_new.
     */
    private String[] one = {"lens_brand", "gframe_brand", "sun_brand", "presbyopic_brand", "contact_brand", "caresolution_brand", "accessory_brand"};
    private String[] two = {"degree_cyl", "colorNumber", "colorNumber", "degree_cyl", "degree_cyl", "caresolution_rule", "accessory_size"};
    private String[] four = {"lens_rule", "gframe_style", "sun_style", "presbyopic_style", "contact_model", "caresolution_model", "accessory_model"};
    private String[] five = {"lens_colorFilm", "gframe_material", "sun_material", "presbyopic_lensMaterial", "contact_material", "caresolution_material", "minicategory"};

    /**
     * Maps a 1-based type to its key. A null array, a type below 1 or above the array length, or a
     * null entry all give an empty key; for example, type 8 gives an empty key.
     */
    private static String optAliasKey(final String[] names, final int type
    ) {
        int tp = type - 1;
        if (names == null || tp < 0 || tp >= names.length)
            return "";
        String key = names[tp];
        return key == null ? "" : key;
    }

    /**
     * A null object or key returns an empty string, and optString falls back to an empty string
     * when the key is absent, so an unknown type shows a blank column.
     */
    private static String optStr(JSONObject o, String key) {
        if (o == null || key == null) return "";
        return o.optString(key, "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Reuses the recycled row and its cached ViewHolder; new rows are inflated with no parent,
        // so the root's layout params from the XML are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sale_shopcart_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An out-of-range position returns the row view unbound.
        if (position >= 0 && position < dataList.size()) {
            // main and bean are final so the listeners below capture this row's layout and goods;
            // position is captured too and stays valid until the next notifyDataSetChanged rebinds
            // the rows.
            final SwipeListLayout main = holder.sll_main;
            final GoodsBean bean = dataList.get(position);

            // An exception while reading the JSON skips the remaining text fields of this row, but
            // price, count, discount and the listeners below are still bound.
            try {
                holder.tv_type.setText(bean.getTypeName());
                holder.tv_source.setText(StaticMethod.getNotEmptyKeyValue(bean.getJson(), "store_name", ""));
                holder.tv_brand.setText(optStr(bean.getJson(), optAliasKey(one, bean.getType())));
                holder.tv_series.setText(optStr(bean.getJson(), optAliasKey(two, bean.getType())));
                holder.tv_model.setText(bean.getPinlei());
                holder.tv_meterial.setText(optStr(bean.getJson(), optAliasKey(four, bean.getType())));
                holder.tv_new.setText(optStr(bean.getJson(), optAliasKey(five, bean.getType())));
                // The batch column becomes visible on every row once any item is type 5, so rows
                // without batch data get empty text to clear what a recycled view may still show.
                if (hasYinxing()) {
                    holder.tv_picihao.setVisibility(View.VISIBLE);
                    if (bean.getType() == 5 && bean.getJson() != null && bean.getJson().has("wyminfo")) {
                        JSONObject tmp = bean.getJson().optJSONObject("wyminfo");
                        if (tmp != null) {
                            // With a default of 1, a missing flag gets the _heGe_ label and any
                            // other value gets _buHeGe_; the label is appended directly after
                            // batch_no with no separator.
                            String isquality = StaticMethod.getNotEmptyKeyValue(tmp, "isquality", "1");
                            String batch_no = tmp.optString("batch_no", "");
                            holder.tv_picihao.setText(String.format(Locale.getDefault(), "%s%s",
                                    batch_no, (isquality.equals("1") ? ResourcesUtils.getString(R.string._heGe_) : ResourcesUtils.getString(R.string._buHeGe_))));
                        } else
                            holder.tv_picihao.setText("");
                    } else
                        holder.tv_picihao.setText("");
                } else
                    holder.tv_picihao.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The price text is underlined to show it can be tapped; both a tap and a long press
            // open the same price dialog.
            holder.tv_price.setText(String.format(Locale.getDefault(), "%s", StaticMethod.doubleToString(bean.getPrice())));
            holder.tv_price.setPaintFlags(holder.tv_price.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tv_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showPriceSetting(bean, v);
                }
            });

            // Returning true consumes the long press, so the click listener above does not also
            // fire.
            holder.tv_price.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    showPriceSetting(bean, v);
                    return true;
                }
            });

            // A discount of exactly 10 shows the buDaZhe string; any other value is printed as the
            // number followed by the zhe string, e.g. 8.5 then that suffix.
            holder.tv_num.setText(String.format(Locale.getDefault(), "%d", bean.getNum()));
            holder.tv_discount.setText(bean.getDiscount() == 10 ? ResourcesUtils.getString(R.string.buDaZhe) : bean.getDiscount() + ResourcesUtils.getString(R.string.zhe));

            holder.tv_discount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The discount dialog writes its result to this TextView v as well as to the
                    // bean.
                    showDiscountDialog(bean, v);
                }
            });

            holder.ib_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // When the store's store_contact is 0, type 5 goods cannot be increased here;
                    // the toast asks for a label scan and no count changes.
                    if (Application.getStore().getStore_contact().intValue() == 0) {
                        if (bean.getType() == 5) {
                            BaseActivity.toast(ResourcesUtils.getString(R.string._qingSaoMiaoYinXingYanJingBiaoQianTianJiaShangPin_));
                            return;
                        }
                    }
                    // Quantity changes go through the activity only when the context is
                    // SaleSelectGoodsActivity.
                    if (context instanceof SaleSelectGoodsActivity) {
                        ((SaleSelectGoodsActivity) context).changeGoodsNum(bean, true);
                    }
                    // Remaining stock is recomputed after the activity call from whatever num the
                    // bean then holds, e.g. counts 5 and num 2 give currentCounts 3.
                    bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                }
            });

            // Unlike the add button, reduce has no store_contact or type check.
            holder.ib_reduce.setVisibility(View.VISIBLE);
            holder.ib_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (context instanceof SaleSelectGoodsActivity) {
                        ((SaleSelectGoodsActivity) context).changeGoodsNum(bean, false);
                    }
                    bean.setCurrentCounts(bean.getCounts() - bean.getNum());
                }
            });

            // Each bind gives the row a fresh listener for its own layout; that listener keeps the
            // shared set down to one open row.
            holder.sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder.sll_main));

            holder.tv_tui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Position is checked again because the list may have shrunk since binding;
                    // the swipe and any other open rows are closed first, so no stale layout stays
                    // in the set.
                    if (position >= 0 && position < dataList.size()) {
                        main.setStatus(SwipeListLayout.Status.Close, true);
                        deleteSliplayout();
                        dataList.remove(position);
                        notifyDataSetChanged();
                        // After removal, the activity recalculates totals from the shortened list.
                        if (context instanceof SaleSelectGoodsActivity) {
                            ((SaleSelectGoodsActivity) context).calculation();
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Closes every recorded open row and removes it from the shared set.
     */
    private void deleteSliplayout() {
        for (SwipeListLayout slipListLayout : sets) {
            slipListLayout.setStatus(SwipeListLayout.Status.Close, true);
            sets.remove(slipListLayout);
        }
    }

    /**
     * A linear scan that returns true at the first type 5 item; getView calls it once per bound
     * row, so binding n rows costs n scans.
     */
    private boolean hasYinxing() {
        for (GoodsBean bean : dataList) {
            if (bean.getType() == 5)
                return true;
        }
        return false;
    }

    /**
     * Opens a modal for a new unit price; the input is parsed as a double and stored on the bean,
     * then totals are recalculated and the list redraws.
     */
    private void showPriceSetting(final GoodsBean bean, final View v) {
        final View view = LayoutInflater.from(context).inflate(R.layout.change_price_dialog, null);
        Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        ImageButton ib_cancle = (ImageButton) view.findViewById(R.id.ib_cancle);
        final EditText et_discount = (EditText) view.findViewById(R.id.et_discount_all);
        EditTextUtils.setEditText(et_discount);
        // The close icon and cancel button only dismiss; nothing is written until the confirm
        // button succeeds.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();

        ib_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String dis = et_discount.getText().toString();
                    // Empty input shows a toast and leaves the dialog open; non-numeric input
                    // throws in parseDouble before setPrice, so the price stays unchanged.
                    if (!dis.equals("")) {
                        double price = Double.parseDouble(dis);
                        bean.setPrice(price);
                        // Totals are recalculated before notifyDataSetChanged, so the redrawn rows
                        // and the activity's sums both use the new price.
                        if (context instanceof SaleSelectGoodsActivity) {
                            ((SaleSelectGoodsActivity) context).calculation();
                        }
                        notifyDataSetChanged();
                        dialog.dismiss();
                        if (StaticMethod.isSoftInputShow(context)) {
                            StaticMethod.closeKeybord((EditText) v, context);
                        }
                    } else {
                        Toast.makeText(context, ResourcesUtils.getString(R.string.ninDeShuRuBuNengWeiKong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "请输入正确的价格", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The window size is set after show from the activity's display metrics: half the width
        // and the full height, e.g. a 1920 by 1080 display gives a 960 by 1080 dialog.
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof SaleSelectGoodsActivity) {
            ((SaleSelectGoodsActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        dialog.getWindow().setLayout(dm.widthPixels / 2, dm.heightPixels);
    }

    /**
     * Reads a discount and brings it to a 0 to 10 scale. Under a simplified Chinese locale the
     * input is taken as is; otherwise it is a percentage off, turned into (100 - input) / 10.
     * In-range values are checked against the server's st32 limit before being applied.
     */
    private void showDiscountDialog(final GoodsBean bean, final View v) {
        final View view = LayoutInflater.from(context).inflate(R.layout.discount_all_dialog, null);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(ResourcesUtils.getString(R.string.daZhe));
        Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        ImageButton ib_cancle = (ImageButton) view.findViewById(R.id.ib_cancle);
        final EditText et_discount = (EditText) view.findViewById(R.id.et_discount_all);
        EditTextUtils.setEditText(et_discount);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();

        ib_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        btn_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Compares the locale's string form by prefix with Locale.SIMPLIFIED_CHINESE; for
                // example, zh_CN_#Hans matches, while zh_TW or en_US take the percentage branch.
                boolean locale = context.getResources().getConfiguration().locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString());
                try {
                    boolean isNotChinese = !locale;
                    String dis = et_discount.getText().toString();
                    if (!dis.equals("")) {
                        // valueOf throws on non-numeric text, and the outer catch then resets the
                        // item to 10 and closes the dialog.
                        discount = Double.valueOf(dis);
                        if (isNotChinese) {
                            // BigDecimal keeps the conversion exact: input 15 gives (100 - 15) /
                            // 10 = 8.5, and input 0 gives 10.
                            BigDecimal bigDecimal1 = new BigDecimal("100");
                            BigDecimal bigDecimal2 = new BigDecimal(dis);
                            BigDecimal bigDecimal3 = new BigDecimal("10");
                            discount = bigDecimal1.subtract(bigDecimal2).divide(bigDecimal3).doubleValue();
                            // Results above 10 are rejected; for example, input -20 gives 12.
                            if (discount <= 10) {
                                JSONObject json = new JSONObject();
                                try {
                                    // The request body carries a query text built from the current
                                    // store and user ids plus code A11; the response's
                                    // data[0].st32 serves as the lowest discount applied without
                                    // approval.
                                    json.put("accesstoken", "SELECT st32 from tb_authority where store_id = " + Application.getStoreId() + " and user_id = " + Application.getCurrentUserId());
                                    json.put("code", "A11");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The callback runs after the dialog has closed, so it uses the
                                // discount field and the row's TextView v captured here.
                                new DWNet().loadNetPostUS("http://shop-api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        try {
                                            JSONObject json = new JSONObject(obj.toString());
                                            // With code 200 and a non-empty, non-zero st32, the
                                            // discount is applied only when it is at or above
                                            // st32: st32 8 accepts 8.5 and sends 7 to
                                            // createDiscountPermission. An empty or 0 st32 applies
                                            // the discount directly.
                                            if ("400".equals(json.getString("code"))) {
                                                ToastUtils.showToast("网络异常, 请重试");
                                            } else if ("200".equals(json.getString("code"))) {
                                                String s = json.getJSONArray("data").getJSONObject(0).getString("st32");
                                                if (!"".equals(s) && !"0".equals(s)) {
                                                    if (discount >= Double.parseDouble(s)) {
                                                        bean.setDiscount(discount);
                                                        notifyDataSetChanged();
                                                        ((TextView) v).setText(discount == 10 ? ResourcesUtils.getString(R.string.buDaZhe) : String.valueOf(discount) + ResourcesUtils.getString(R.string.zhe));
                                                        if (context instanceof SaleSelectGoodsActivity) {
                                                            ((SaleSelectGoodsActivity) context).calculation();
                                                        }
                                                    } else {
                                                        createDiscountPermission(discount, bean, v);
                                                    }
                                                } else {
                                                    bean.setDiscount(discount);
                                                    // notifyDataSetChanged redraws from the bean, and v
                                                    // is also set directly, so the tapped view updates
                                                    // before the rebind.
                                                    notifyDataSetChanged();
                                                    ((TextView) v).setText(discount == 10 ? ResourcesUtils.getString(R.string.buDaZhe) : String.valueOf(discount) + ResourcesUtils.getString(R.string.zhe));
                                                    if (context instanceof SaleSelectGoodsActivity) {
                                                        ((SaleSelectGoodsActivity) context).calculation();
                                                    }
                                                }
                                            } else {
                                                ToastUtils.showToast("网络异常, 请重试");
                                            }
                                        } catch (JSONException e) {
                                            CrashReport.postCatchedException(e);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Object obj) {
                                        ToastUtils.showToast("网络异常, 请重试");
                                    }
                                }, json, "");
                            } else {
                                // Out-of-range input keeps the dialog open, because the return
                                // below skips the dismiss at the end.
                                Toast.makeText(context, ResourcesUtils.getString(R.string.qingShuRu0_10zhiJianDeShu), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // In this branch the typed number is already on the 0 to 10 scale; 10
                            // is applied at once with no server check.
                            if (discount <= 10) {
                                if (discount == 10) {
                                    ((TextView) v).setText(ResourcesUtils.getString(R.string.buDaZhe));
                                    // This path sets the TextView directly and recalculates,
                                    // without calling notifyDataSetChanged.
                                    bean.setDiscount(10.0);
                                    if (context instanceof SaleSelectGoodsActivity) {
                                        ((SaleSelectGoodsActivity) context).calculation();
                                    }
                                } else {
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("accesstoken", "SELECT st32 from tb_authority where store_id = " + Application.getStoreId() + " and user_id = " + Application.getCurrentUserId());
                                        json.put("code", "A11");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    new DWNet().loadNetPostUS("http://shop-api.example/jly5.0/common/api.do?", new IModel.AsyncCallback() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            try {
                                                JSONObject json = new JSONObject(obj.toString());
                                                if ("400".equals(json.getString("code"))) {
                                                    ToastUtils.showToast("网络异常, 请重试");
                                                } else if ("201".equals(json.getString("code"))) {
                                                    bean.setDiscount(discount);
                                                    notifyDataSetChanged();
                                                    ((TextView) v).setText(String.valueOf(discount) + ResourcesUtils.getString(R.string.zhe));
                                                    if (context instanceof SaleSelectGoodsActivity) {
                                                        ((SaleSelectGoodsActivity) context).calculation();
                                                    }
                                                } else if ("200".equals(json.getString("code"))) {
                                                    // Same limit rule as the percentage branch; a
                                                    // discount below st32 starts the QR approval flow.
                                                    String s = json.getJSONArray("data").getJSONObject(0).getString("st32");
                                                    if (!"".equals(s) && !"0".equals(s)) {
                                                        if (discount >= Double.parseDouble(s)) {
                                                            bean.setDiscount(discount);
                                                            notifyDataSetChanged();
                                                            ((TextView) v).setText(String.valueOf(discount) + ResourcesUtils.getString(R.string.zhe));
                                                            if (context instanceof SaleSelectGoodsActivity) {
                                                                ((SaleSelectGoodsActivity) context).calculation();
                                                            }
                                                        } else {
                                                            createDiscountPermission(discount, bean, v);
                                                        }
                                                    } else {
                                                        bean.setDiscount(discount);
                                                        notifyDataSetChanged();
                                                        ((TextView) v).setText(String.valueOf(discount) + ResourcesUtils.getString(R.string.zhe));
                                                        if (context instanceof SaleSelectGoodsActivity) {
                                                            ((SaleSelectGoodsActivity) context).calculation();
                                                        }
                                                    }
                                                } else {
                                                    ToastUtils.showToast("网络异常, 请重试");
                                                }
                                            } catch (JSONException e) {
                                                CrashReport.postCatchedException(e);
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Object obj) {
                                            ToastUtils.showToast("网络异常, 请重试");
                                        }
                                    }, json, "");
                                }
                            } else {
                                Toast.makeText(context, ResourcesUtils.getString(R.string.qingShuRu0_10zhiJianDeShu), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } else {
                        // Empty input resets the item to 10 and the buDaZhe text instead of
                        // showing an error.
                        bean.setDiscount(10.0);
                        ((TextView) v).setText(ResourcesUtils.getString(R.string.buDaZhe));
                        if (context instanceof SaleSelectGoodsActivity) {
                            ((SaleSelectGoodsActivity) context).calculation();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a parse failure, falls back to 10 in the same way.
                    bean.setDiscount(10.0);
                    ((TextView) v).setText(ResourcesUtils.getString(R.string.buDaZhe));
                    if (context instanceof SaleSelectGoodsActivity) {
                        ((SaleSelectGoodsActivity) context).calculation();
                    }
                }
                // Reached on every path except the out-of-range returns, often before any network
                // answer arrives.
                dialog.dismiss();
            }
        });
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof SaleSelectGoodsActivity) {
            ((SaleSelectGoodsActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        dialog.getWindow().setLayout(dm.widthPixels / 2, dm.heightPixels);
    }

    /**
     * Holds the row's child views, looked up once per inflated view, so recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        TextView tv_brand;
        TextView tv_source;
        TextView tv_type;
        TextView tv_series;
        TextView tv_model;
        TextView tv_meterial;
        TextView tv_new;
        TextView tv_price;
        TextView tv_num;
        TextView tv_picihao;
        TextView tv_discount;
        ImageButton ib_reduce;
        ImageButton ib_add;
        TextView tv_tui;
        SwipeListLayout sll_main;

        public ViewHolder(View view) {
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);//品牌
            tv_source = (TextView) view.findViewById(R.id.tv_source);//来源
            tv_type = (TextView) view.findViewById(R.id.tv_type);//品类
            tv_series = (TextView) view.findViewById(R.id.tv_series);//色号
            tv_model = (TextView) view.findViewById(R.id.tv_model);//型号
            tv_meterial = (TextView) view.findViewById(R.id.tv_meterial);//材质
            tv_new = (TextView) view.findViewById(R.id.tv_new);//新属性
            tv_price = (TextView) view.findViewById(R.id.tv_price);//售价
            tv_num = (TextView) view.findViewById(R.id.tv_num);//数量
            tv_picihao = (TextView) view.findViewById(R.id.tv_picihao);//批次号
            tv_discount = (TextView) view.findViewById(R.id.tv_discount);//折扣
            ib_reduce = (ImageButton) view.findViewById(R.id.jian);//减
            ib_add = (ImageButton) view.findViewById(R.id.jia);//加
            tv_tui = (TextView) view.findViewById(R.id.tv_top);   //删除商品铵钮
            sll_main = (SwipeListLayout) view.findViewById(R.id.sll_main);
        }
    }

    /**
     * Records which rows are swiped open in the shared set, so that opening one row closes the
     * others.
     */
    public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        private MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {

            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (SaleCommodityAdapter.this.sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        SaleCommodityAdapter.this.sets.remove(s);
                    }
                }

                // The newly opened layout is added after the others are cleared, so the set ends
                // with only this layout.
                sets.add(slipListLayout);
            } else {
                // Any non-Open status drops the layout from the set; a layout not in the set is
                // ignored.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        /**
         * Animation starts need no handling, because only the final status affects the set.
         */
        @Override
        public void onStartCloseAnimation() {
        }

        @Override
        public void onStartOpenAnimation() {
        }
    }

    /**
     * 超时再刷新二维码
     */
    private void timeToRefresh(final GoodsBean bean, final View view) {
        // Creates a fresh Handler, Timer and TimerTask for each approval flow; a cancelled Timer
        // cannot be scheduled again, so refresh starts a new flow instead of reusing them. The
        // caller must schedule task on timer after this returns, and the no-argument Handler binds
        // to the looper of the calling thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 更新界面的操作
                if (msg.what == 1) {
                    // Ticks 1 to 14 each send one status query, and tick 15 stops the timer and
                    // shows the refresh panel; with a 3 s period, polling ends about 45 s after
                    // the QR code appears.
                    refreshTicks += 1;
                    if (refreshTicks == 15) {//轮询15次仍无结果，则停止并显示刷新二维码
                        timer.cancel();
                        ll_refresh.setVisibility(View.VISIBLE);
                    } else
                        queryDiscountPermissionSuccess(uuid, bean, view);
                }
                super.handleMessage(msg);
            }
        };

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                //需要做的事:发送消息
                Message message = new Message();
                // The TimerTask runs on the Timer's background thread; posting what = 1 moves each
                // tick onto the Handler's thread, where the views and counters are touched.
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
    }

    /**
     * 设备创建权限
     */
    private void createDiscountPermission(final double discount, final GoodsBean bean, final View views) {
        // The title embeds the requested discount value, e.g. 7.0 after the prefix text.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", Application.getCurrentUserId());
            json.put("storeId", Application.getStoreId());
            json.put("title", "需要申请的折扣为: " + discount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On code 200, the mapData url becomes the QR content and uuid identifies the request for
        // the status polls. The dialog and panel views are kept in fields so the handler and
        // buttons can reach them.
        new DWNet().loadNetPostUS("http://shop-api.example/android/getDiscountUUID.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    if ("400".equals(json.getString("code"))) {
                        ToastUtils.showToast("网络异常, 请重试");
                    } else if ("200".equals(json.getString("code"))) {
                        url = json.getJSONObject("mapData").getString("url");
                        uuid = json.getJSONObject("mapData").getString("uuid");
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View view = LinearLayout.inflate(context, R.layout.dialog_request_permission_layout, null);
                        mRequestPermissonDialog = builder.create();
                        ((AlertDialog) mRequestPermissonDialog).setView(new EditText(context));
                        mRequestPermissonDialog.show();
                        img_qrcode = (ImageView) view.findViewById(R.id.img_qrcode);
                        ll_refresh = (LinearLayoutCompat) view.findViewById(R.id.ll_refresh);
                        AppCompatButton btn_refresh_qrcode = (AppCompatButton) view.findViewById(R.id.btn_refresh_qrcode);
                        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

                        Bitmap bitmap = null;
                        try {
                            // Encodes url as a 352 by 352 pixel QR bitmap; polling starts only
                            // when encoding succeeds.
                            bitmap = ZXingUtils.Create2DCode(url, 352, 352);
                            img_qrcode.setImageBitmap(bitmap);

                            //在生成二维码的同时开始询问服务器设备是否同意了，每3秒循环询问一次
                            timeToRefresh(bean, views);
                            // The first query runs 3 s after the QR is shown, then every 3 s;
                            // timeToRefresh must run first because it creates timer and task.
                            timer.schedule(task, 3000, 3000);

                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                        btn_refresh_qrcode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refresh cancels the current poll, resets the tick count, and
                                // requests a new uuid and QR by calling this method again with the
                                // same discount, bean and row view.
                                ll_refresh.setVisibility(View.GONE);
                                refreshTicks = 0;
                                timer.cancel();
                                mRequestPermissonDialog.dismiss();
                                createDiscountPermission(discount, bean, views);
                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel stops polling without touching the discount, so the item
                                // keeps its previous value.
                                mRequestPermissonDialog.dismiss();
                                timer.cancel();
                                task.cancel();
                                refreshTicks = 0;
                                ll_refresh.setVisibility(View.GONE);
                            }
                        });


                        Window dialogWindow = mRequestPermissonDialog.getWindow();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        // The dialog size comes from dimension resources; the custom view then
                        // replaces the window content, and outside touches no longer close it.
                        int dp = context.getResources().getDimensionPixelSize(R.dimen.y664);
                        int dp_height = context.getResources().getDimensionPixelSize(R.dimen.x666);

                        lp.width = dp;
                        lp.height = dp_height;
                        mRequestPermissonDialog.getWindow().setAttributes(lp);
                        mRequestPermissonDialog.getWindow().setContentView(view);
                        mRequestPermissonDialog.show();
                        mRequestPermissonDialog.setCanceledOnTouchOutside(false);

                    } else {
                        ToastUtils.showToast("网络异常, 请重试");
                    }
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object obj) {
                ToastUtils.showToast("网络异常, 请重试");
            }
        }, json, "");
    }

    /**
     * 每3秒执行一下 , 如果获取正确状态数据, 则停止timer
     */
    private void queryDiscountPermissionSuccess(String uuid, final GoodsBean bean, final View view) {
        // Sends the uuid from createDiscountPermission and applies the pending discount once the
        // server marks the request as agreed.
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://shop-api.example/android/getStatusByUUID.do", new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // mapData is read before the code check, so a response without it throws and
                    // goes to the catch instead of showing the network toast.
                    JSONObject jsonObject = json.getJSONObject("mapData");
                    if ("400".equals(json.getString("code"))) {
                        ToastUtils.showToast("网络异常, 请重试");
                    } else if ("200".equals(json.getString("code"))) {
                        // Approval needs both a fromUserId entry and isAgree equal to true;
                        // anything else leaves the timer running, so the next tick asks again.
                        if (jsonObject.has("fromUserId") && "true".equals(jsonObject.getString("isAgree"))) {
                            timer.cancel();
                            refreshTicks = 0;
                            task.cancel();
                            mRequestPermissonDialog.dismiss();
                            // The applied value is the discount field at this moment, and the
                            // row's TextView is set directly without notifyDataSetChanged.
                            bean.setDiscount(discount);
                            ((TextView) view).setText(String.valueOf(discount) + ResourcesUtils.getString(R.string.zhe));
                            if (context instanceof SaleSelectGoodsActivity) {
                                ((SaleSelectGoodsActivity) context).calculation();
                            }
                        } else if ("true".equals(jsonObject.getString("isRead"))) {
                        }
                    } else {
                        ToastUtils.showToast("网络异常, 请重试");
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object obj) {
                // Errors only show a toast; the timer keeps polling until approval, cancel or tick
                // 15.
                ToastUtils.showToast("网络异常, 请重试");
            }
        }, json, "");
    }
}
