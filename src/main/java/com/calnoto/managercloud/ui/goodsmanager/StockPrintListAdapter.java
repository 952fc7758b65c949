/*
 * Binds goods beans to editable rows of an inbound stock list. It keeps two collections passed in
 * by the caller in step with the typed quantities: goodsMap, keyed by "pingming@degree_id", and
 * keynames, the distinct pingming parts of those keys. Each getView rebinds a row's TextViews and
 * swaps in a new quantity watcher, which on input sets the bean's num and price and adds or
 * removes its goodsMap entry. collectAndClear marks rows with a positive quantity as consumed so
 * their field shows empty, and resetInputs zeroes the quantities of rows not held in goodsMap. A
 * suppressWatcher flag keeps text changes made by the adapter from being treated as user input.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//入库单适配器

public class StockPrintListAdapter extends BaseAdapter {
    List<GoodsBean> data = new ArrayList<GoodsBean>();
    GoodsManagerActivity cont;
    /*输入切记：
     * 1.textview必须被初始化
     * 2.Map必须被初始化
     * */
    private Context context;
    private List<GoodsBean> goodslist;
    private TextView iv_printOdd;
    private boolean isYujing = false;
    /**
     * Keys (pingming@degree_id) of beans already totalled by collectAndClear. Their quantity field
     * is shown blank until the user types into it again, which removes the key.
     */
    private final Set<String> consumedKeys = new HashSet<>();
    /**
     * While true, afterTextChanged of every MyTextWatch returns at once, so setText calls made by
     * the adapter are not taken as input.
     */
    private boolean suppressWatcher = false;

    /**
     * goodsMap and keynames are kept by reference and changed in place, so the caller sees every
     * change made by the watchers and collectAndClear.
     */
    public StockPrintListAdapter(Context context, List<GoodsBean> goodslist, GoodsManagerActivity cont, TextView iv_printOdd, Map<String, GoodsBean> goodsMap, List<String> keynames) {
        this.context = context;    //上下文
        this.goodslist = goodslist; //数据源
        this.cont = cont;
        this.iv_printOdd = iv_printOdd;
        this.goodsMap = goodsMap;
        this.keynames = keynames;

    }

    public Map<String, GoodsBean> goodsMap;
    private List<String> keynames;


    @Override
    public int getCount() {
        // A null list is treated as empty.
        return goodslist == null ? 0 : goodslist.size();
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
        ViewHolder holder = null;

        try {
            final GoodsBean bean = goodslist.get(position);

            JSONObject jsBean = bean.getJson();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.stockprint_list_adapter, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // The quantity field carries its row position as tag. The watcher reads it back,
                // so it edits the bean currently bound to that recycled view.
                holder.tv_outboundquantity.setTag(position);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.tv_outboundquantity.setTag(position);
            }
            // Alternates row colours: even positions are white, odd positions gray.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));
            }

            holder.tv_brand.setText(bean.getMbrand());//品牌
            // Category falls back from the type name to pinlei; if both are empty the cell is
            // blank.
            String category = bean.getTypeName();
            if (TextUtils.isEmpty(category)) {
                category = bean.getPinlei();
            }
            holder.tv_category.setText(TextUtils.isEmpty(category) ? "" : category); // 品类使用后台返回的品类名称优先
            // Columns 2, 3 and 4 are looked up as field names in CommodityRightView.loadpop for
            // the bean's type; see getItemZiduan.
            getItemZiduan(holder.tv_model, bean, 2);
            getItemZiduan(holder.tv_series, bean, 3);
            getItemZiduan(holder.tv_textureofmaterial, bean, 4);
            holder.tv_colour.setText(getColorNumber(bean));

            holder.tv_price.setText(StaticMethod.getNotEmptyKeyValue(jsBean, "price", "0.00"));
            // When isYujing is on, the stock column shows the degree warning value in red instead
            // of the stock count in black.
            if (isYujing) {
                if (!TextUtils.isEmpty(bean.getDegree_warning() + "")) {
                    holder.tv_stock.setText(bean.getDegree_warning() + "");
                } else {
                    holder.tv_stock.setText("0");
                }
                holder.tv_stock.setTextColor(context.getResources().getColor(R.color.redtx));
            } else {
                holder.tv_stock.setText(bean.getCounts() + "");
                holder.tv_stock.setTextColor(context.getResources().getColor(com.dorvinix.printtest.R.color.black));
            }

            final String goodsKey = buildKey(bean);
            // The earlier flag value is saved and restored rather than set to false, so an outer
            // suppression stays in force. Suppression is needed because setText fires the watcher
            // still attached from the view's earlier binding, which reads the updated tag and
            // would otherwise store this bean in goodsMap.
            boolean previousSuppress = suppressWatcher;
            suppressWatcher = true;
            // 已汇总过的商品或数量为0时，入库数量显示为空
            if (consumedKeys.contains(goodsKey) || bean.getNum() == 0) {
                holder.tv_outboundquantity.setText("");
            } else {
                holder.tv_outboundquantity.setText(bean.getNum() + "");
            }
            suppressWatcher = previousSuppress;

            // Removing the old watcher before adding the new one keeps one listener per EditText;
            // otherwise each rebinding of a recycled view would stack another.
            if (holder.watcher != null) {
                holder.tv_outboundquantity.removeTextChangedListener(holder.watcher);
            }
            holder.watcher = new MyTextWatch(holder) {

                @Override
                public void myAfterTextchange(Editable editable, ViewHolder holder) {

                    try {
                        int position = (int) holder.tv_outboundquantity.getTag();
                        // Puts an empty ityd_tuiwei entry into the bean's JSON on every edit,
                        // clearing included.
                        goodslist.get(position).getJson().put("ityd_tuiwei", "");//设置tag
                        GoodsBean goodsBean = goodslist.get(position);
                        // Type 4 uses degree_wholesalePrice and other types use
                        // stock_wholesalePrice, each applied only when non-zero. If the price is
                        // still 0 it falls back to stock_price. Example: a type 1 bean with price
                        // 0, stock_wholesalePrice "0" and stock_price "25" ends with price 25.
                        if (goodsBean.getType() == 4) {
                            if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "degree_wholesalePrice", "0")) != 0) {
                                goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "degree_wholesalePrice", "0")));
                            }
                        } else {
                            if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "stock_wholesalePrice", "0")) != 0) {
                                goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "stock_wholesalePrice", "0")));
                            }
                        }
                        if (goodsBean.getPrice() == 0) {
                            goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "stock_price", "0")));
                        }
                        // On non-empty input the parsed number becomes num and the bean is stored
                        // under its key. Its consumed mark is dropped so the field shows the
                        // number again, and every key prefix missing from keynames is added.
                        // Non-numeric input throws NumberFormatException, which is caught and
                        // logged.
                        if (!editable.toString().equals("")) {
                            goodsBean.setNum(Integer.valueOf(editable.toString()));

                            goodsMap.put(goodsBean.getPingming() + "@" + goodsBean.getDegree_id(), goodsBean);
                            consumedKeys.remove(buildKey(goodsBean));
                            Set<String> keyname1 = goodsMap.keySet();
                            for (String key : keyname1) {
                                // Example: key "A@12" adds "A" to keynames once, however many keys
                                // start with "A".
                                String[] split = key.split("@");

                                if (!keynames.contains(split[0])) {
                                    keynames.add(split[0]);
                                }
                            }
                        } else {
                            /* 输入为空时，数量置0并移除该商品 */
                            goodsBean.setNum(0);
                            // On empty input num becomes 0 and the entry is removed. The pingming
                            // leaves keynames only if no remaining key shares it. Example: with
                            // keys A@12 and A@13, clearing A@12 keeps "A" because A@13 still uses
                            // it.
                            String s = goodsBean.getPingming() + "@" + goodsBean.getDegree_id();
                            goodsMap.remove(s);
                            String pingming = s.split("@")[0];
                            boolean stillUsed = false;
                            for (String key : goodsMap.keySet()) {
                                if (key.split("@")[0].equals(pingming)) {
                                    stillUsed = true;
                                    break;
                                }
                            }
                            if (!stillUsed) {
                                keynames.remove(pingming);
                            }
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            };
            holder.tv_outboundquantity.addTextChangedListener(holder.watcher);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return convertView;
    }

    private void getItemZiduan(TextView view, GoodsBean bean, int i) throws JSONException {
        String str = "";
        // Hides the cell when index i is past the last field name for the bean's type. loadpop is
        // indexed by type minus 1, so types start at 1. Example: with three names for the type, i
        // = 3 gives 3 > 2 and the view is GONE.
        if (i > CommodityRightView.loadpop[bean.getType() - 1].length - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            str = StaticMethod.getNotEmptyKeyValue(bean.getJson(), CommodityRightView.loadpop[bean.getType() - 1][i], "");
        }
        // Text is set in both cases, to empty when hidden, so a recycled view drops the previous
        // row's value.
        view.setText(str);
    }

    /**
     * Returns the sum of all positive quantities, or 0 for a null or empty list. Example: nums 2,
     * 0 and 3 give 5, and the two non-zero rows get their keys added to consumedKeys and, if
     * absent, to goodsMap. The list is redrawn only when something was collected.
     */
    public int collectAndClear() {
        if (goodslist == null || goodslist.isEmpty()) {
            return 0;
        }
        int total = 0;
        for (GoodsBean bean : goodslist) {
            if (bean.getNum() > 0) {
                String key = buildKey(bean);
                consumedKeys.add(key);
                if (goodsMap != null && !goodsMap.containsKey(key)) {
                    goodsMap.put(key, bean);
                }
                total += bean.getNum();
            }
        }
        if (total > 0) {
            suppressWatcher = true;
            notifyDataSetChanged();
            suppressWatcher = false;
        }
        return total;
    }

    /**
     * Zeroes num and clears the consumed mark for each bean whose key is not in goodsMap; beans
     * already in goodsMap keep their quantity. A null goodsMap means every bean is reset.
     */
    public void resetInputs() {
        suppressWatcher = true;
        if (goodslist != null) {
            for (GoodsBean bean : goodslist) {
                String key = buildKey(bean);
                if (goodsMap != null && goodsMap.containsKey(key)) {
                    continue;
                }
                bean.setNum(0);
                consumedKeys.remove(key);
            }
        }
        suppressWatcher = false;
        notifyDataSetChanged();
    }

    /**
     * Same key format the watcher uses for goodsMap, so entries put by both paths match.
     */
    private String buildKey(GoodsBean bean) {
        return bean.getPingming() + "@" + bean.getDegree_id();
    }

    /**
     * Tries colorNumber from the JSON, then the bean's degree colour number, then colorCode. It
     * returns the first real value, or "--" when none is real.
     */
    private String getColorNumber(GoodsBean bean) {
        JSONObject json = bean.getJson();
        String value = json == null ? "" : StaticMethod.getNotEmptyKeyValue(json, "colorNumber", "");
        if (isRealValue(value)) {
            return value;
        }
        value = bean.getDegree_colorNumber();
        if (isRealValue(value)) {
            return value;
        }
        value = json == null ? "" : StaticMethod.getNotEmptyKeyValue(json, "colorCode", "");
        if (isRealValue(value)) {
            return value;
        }
        return "--";
    }

    /**
     * Empty strings and the literal text null, in any case and ignoring surrounding spaces, count
     * as missing.
     */
    private boolean isRealValue(String value) {
        return !TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value.trim());
    }

    private final class ViewHolder {
        TextView tv_brand;  //品牌
        TextView tv_category;  //品类
        TextView tv_model;  //型号
        TextView tv_series;  //系列
        TextView tv_textureofmaterial;
        TextView tv_colour; //颜色
        TextView tv_price; //零售价
        TextView tv_stock;//库存
        EditText tv_outboundquantity;//入库数
        TextWatcher watcher;

        public ViewHolder(View view) {
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            tv_category = (TextView) view.findViewById(R.id.tv_category);
            tv_model = (TextView) view.findViewById(R.id.tv_model);

            tv_series = (TextView) view.findViewById(R.id.tv_series);

            tv_textureofmaterial = (TextView) view.findViewById(R.id.tv_textureofmaterial);

            tv_colour = (TextView) view.findViewById(R.id.tv_colour);
            tv_price = (TextView) view.findViewById(R.id.tv_price);

            tv_stock = (TextView) view.findViewById(R.id.tv_stock);

            tv_outboundquantity = (EditText) view.findViewById(R.id.tv_outboundquantity);
        }
    }
    /**
     * Switches the stock column between warning value and stock count and redraws all rows.
     */
    public void setYujin(boolean yujin){
        this.isYujing = yujin;
        notifyDataSetChanged();
    }

    /**
     * Holds the ViewHolder it was created for, so the callback can read that holder's tag
     * position.
     */
    private abstract class MyTextWatch implements TextWatcher {
        public ViewHolder holder;

        public MyTextWatch(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Checked on every text change; see suppressWatcher.
            if (suppressWatcher) {
                return;
            }
            myAfterTextchange(editable, holder);
        }

        public abstract void myAfterTextchange(Editable editable, ViewHolder holder);

    }

}
