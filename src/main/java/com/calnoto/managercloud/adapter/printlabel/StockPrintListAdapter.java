/*
 * Shows goods as list rows for label printing, with brand, category, up to three type-specific
 * JSON fields, colour, price, stock and an editable quantity per row. getView binds each GoodsBean
 * to a recycled row through ViewHolder, reads the type-specific fields through the loadpop key
 * table in getItemZiduan, and picks the colour through a fallback chain in resolveColour. Typing a
 * quantity changes the bean's num and price and updates goodsMap and keynames, which the caller
 * passes in and which this adapter changes in place. setYujin switches the stock column between
 * the warning value and the stock count, then redraws.
 */
package com.calnoto.managercloud.adapter.printlabel;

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
import com.calnoto.managercloud.ui.printlabel.PrintLabelActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StockPrintListAdapter extends BaseAdapter {

    // JSON keys per goods type (index = type - 1): brand, category, model, series, material
    private static String[][] loadpop = {{"lens_brand", "lens_model", "lens_refractivity", "lens_function", "o1"}
            , {"gframe_brand", "gframe_model", "gframe_style", "gframe_frameType", "gframe_material"}
            , {"sun_brand", "o1", "sun_style", "sun_function", "sun_material"}
            , {"presbyopic_brand", "o1", "presbyopic_style", "presbyopic_frameType"}
            , {"contact_brand", "o1", "contact_packingType", "contact_usetime","batch_no"}
            , {"caresolution_brand", "o1", "caresolution_model", "caresolution_rule", "caresolution_function"},
            {"accessory_brand", "category", "accessory_model","minicategory"}};

    private List<GoodsBean> goodslist;
    private Context context;
    private PrintLabelActivity cont;
    /**
     * Shared with the caller and keyed "pingming@degree_id"; holds only beans whose quantity field
     * was last left non-empty.
     */
    public Map<String, GoodsBean> goodsMap;
    /**
     * Distinct pingming prefixes of the goodsMap keys, kept in step with goodsMap by the quantity
     * watcher.
     */
    private List<String> keynames;

    public StockPrintListAdapter(Context context, List<GoodsBean> goodslist,
                                 PrintLabelActivity cont, Map<String, GoodsBean> goodsMap, List<String> keynames) {

        this.context = context;
        this.goodslist = goodslist;
        this.cont = cont;
        this.goodsMap = goodsMap;
        this.keynames = keynames;
    }

    @Override
    public int getCount() {

        // A null list shows an empty list instead of failing.
        return goodslist == null ? 0 : goodslist.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the GoodsBean; callers must index goodslist
        // themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {

        ViewHolder holder;
        try {
            // Fetched before any view work, so a bad position is caught at the end and the method
            // returns convertview unchanged.
            GoodsBean b = goodslist.get(position);

            if (convertview == null) {
                convertview = LayoutInflater.from(context).inflate(R.layout.stockprint_list_adapter, null);
                holder = new ViewHolder(convertview);
                convertview.setTag(holder);

                // The position is stored on the EditText because the watcher reads it from this
                // tag when an edit happens.
                holder.tv_outboundquantity.setTag(position);

            } else {
                holder = (ViewHolder) convertview.getTag();
                holder.tv_outboundquantity.setTag(position);

            }
            // Rows alternate colours: even positions are white and odd positions are gray.
            if (position % 2 == 0) {
                convertview.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
            } else {
                convertview.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));

            }
            holder.tv_brand.setText(b.getMbrand());
            // Category falls back from typeName to pinlei, and shows as empty text if both are
            // empty.
            String category = b.getTypeName();
            if(TextUtils.isEmpty(category)){
                category = b.getPinlei();
            }
            holder.tv_category.setText(TextUtils.isEmpty(category)?"":category);
            // Indexes 2, 3 and 4 of the bean's loadpop row; for type 2 these are gframe_style,
            // gframe_frameType and gframe_material.
            getItemZiduan(holder.tv_model,  b, 2);
            getItemZiduan(holder.tv_series,  b, 3);
            getItemZiduan(holder.tv_textureofmaterial,b, 4);
            holder.tv_colour.setText(resolveColour(b));
            // getNotEmptyKeyValue is given "0.00" as the default when the bean has no price.
            holder.tv_price.setText(StaticMethod.getNotEmptyKeyValue(b.getJson(), "price", "0.00"));
            // In warning mode the stock column shows degree_warning in red; otherwise it shows
            // counts in black.
            if (isYujing) {
                if(!TextUtils.isEmpty(""+b.getDegree_warning())){
                    holder.tv_stock.setText("" + b.getDegree_warning());
                }else {
                    holder.tv_stock.setText("0");
                }
                holder.tv_stock.setTextColor(context.getResources().getColor(R.color.redtx));
            } else {
                holder.tv_stock.setText("" + b.getCounts());
                holder.tv_stock.setTextColor(context.getResources().getColor(com.dorvinix.printtest.R.color.black));
            }
            // A zero quantity shows as an empty field, matching the watcher, which turns empty
            // text back into 0.
            if (b.getNum() == 0) {
                holder.tv_outboundquantity.setText("");
            } else {
                holder.tv_outboundquantity.setText("" + b.getNum());
            }

            // A recycled EditText would otherwise gain one more watcher on every bind, and all of
            // them would fire on each edit.
            if (holder.watcher != null) {
                holder.tv_outboundquantity.removeTextChangedListener(holder.watcher);
            }
            holder.watcher = new MyTextWatch(holder) {
                @Override
                public void myAfterTextchange(Editable editable,ViewHolder holder1) {
                    try {

                        // Reads the row from the tag rather than the captured position, so the
                        // edit goes to the bean this row shows now.
                        int position = (int) holder1.tv_outboundquantity.getTag();
                        goodslist.get(position).getJson().put("ityd_tuiwei", "");
                        GoodsBean bean = goodslist.get(position);
                        // Price is chosen in order: for type 4 a nonzero degree_wholesalePrice,
                        // for other types a nonzero stock_wholesalePrice, then stock_price if the
                        // price is still 0. For example, stock_wholesalePrice "0", price 0 and
                        // stock_price "12.5" give 12.5.
                        if (bean.getType() == 4) {
                            if(Double.valueOf(StaticMethod.getNotEmptyKeyValue
                                    (bean.getJson(), "degree_wholesalePrice", "0"))!=0) {
                                bean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue
                                        (bean.getJson(), "degree_wholesalePrice", "0")));
                            }
                        } else {
                            if(Double.valueOf(StaticMethod.getNotEmptyKeyValue
                                    (bean.getJson(), "stock_wholesalePrice", "0"))!=0) {
                                bean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue
                                        (bean.getJson(), "stock_wholesalePrice", "0")));
                            }
                        }
                        if (bean.getPrice() == 0) {
                            //售价
                            bean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue
                                    (bean.getJson(), "stock_price", "0")));
                        }

                        // Non-numeric text throws NumberFormatException, which is caught below
                        // after the price has already been set. Valid text stores the bean under a
                        // key such as "Lens@17", then adds the text before the first "@" of every
                        // key to keynames, skipping names already present.
                        if (!editable.toString().equals("")){
                            bean.setNum(Integer.valueOf(editable.toString()));
                            goodsMap.put(bean.getPingming()+"@"+bean.getDegree_id(),bean);
                            for(String k : goodsMap.keySet()){
                                String[] ss = k.split("@");
                                if(!keynames.contains(ss[0])) {
                                    keynames.add(ss[0]);
                                }
                            }
                        }else {
                            // Empty text resets num to 0 and removes the bean's key, and its
                            // pingming when no other key uses it.
                            bean.setNum(0);
                            String key = bean.getPingming()+"@"+bean.getDegree_id();
                            goodsMap.remove(key);
                            String name = key.split("@")[0];
                            boolean used = false;
                            for (String k : goodsMap.keySet()) {
                                if (k.split("@")[0].equals(name)) {
                                    used = true;
                                    break;
                                }
                            }
                            if (!used) {
                                keynames.remove(name);
                            }
                        }

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            };
            holder.tv_outboundquantity.addTextChangedListener(holder.watcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertview;
    }

    /**
     * Returns the first value that isRealValue accepts, tried in this order: JSON colorNumber,
     * degree_colorNumber, JSON colorCode, then presbyopic_colorNumber for type 4 only. It falls
     * back to "--". A null JSON object counts as an empty value.
     */
    private String resolveColour(GoodsBean bean) {
        JSONObject json = bean.getJson();
        String colour = json == null ? "" : StaticMethod.getNotEmptyKeyValue(json, "colorNumber", "");
        if (isRealValue(colour)) {
            return colour;
        }
        String degreeColour = bean.getDegree_colorNumber();
        if (isRealValue(degreeColour)) {
            return degreeColour;
        }
        String colorCode = json == null ? "" : StaticMethod.getNotEmptyKeyValue(json, "colorCode", "");
        if (isRealValue(colorCode)) {
            return colorCode;
        }
        if (bean.getType() == 4) {
            String presbyopicColour = json == null ? "" : StaticMethod.getNotEmptyKeyValue(json, "presbyopic_colorNumber", "");
            if (isRealValue(presbyopicColour)) {
                return presbyopicColour;
            }
        }
        return "--";
    }

    private boolean isRealValue(String value) {
        // Rejects empty text and the literal text "null" in any case, ignoring surrounding spaces.
        return !TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value.trim());
    }

    /**
     * Hides and clears the view when the type is outside 1 to loadpop.length or zi is beyond that
     * type's key row. For example, type 4 with zi 4 is hidden, because its row has only 4 keys.
     * Otherwise it shows the JSON value, or empty text.
     */
    private void getItemZiduan(TextView textView,  GoodsBean b, int zi) {
        int typeId = b.getType();
        if(typeId<1 || typeId > loadpop.length) {
            textView.setVisibility(View.GONE);
            textView.setText("");
            return;
        }
        String[] loadpops = loadpop[typeId-1];
        if(zi>loadpops.length-1) {
            textView.setVisibility(View.GONE);
            textView.setText("");
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(StaticMethod.getNotEmptyKeyValue(b.getJson(), loadpops[zi], ""));
    }

    /**
     * Defaults to false, so rows show the stock count until setYujin(true) is called.
     */
    private boolean isYujing;

    public void setYujin(boolean isYujing) {
        this.isYujing = isYujing;
        // Rebinds the visible rows so the stock column changes colour and source at once.
        notifyDataSetChanged();
    }


    /**
     * Caches the row's views, and keeps the attached TextWatcher so getView can detach it before
     * attaching a new one.
     */
    private final class ViewHolder {

        TextView tv_brand, tv_category, tv_model, tv_series, tv_textureofmaterial, tv_colour, tv_price, tv_stock;
        EditText tv_outboundquantity;
        TextWatcher watcher;

        private ViewHolder(View view) {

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
     * Forwards only afterTextChanged, together with the holder captured when the watcher was
     * created; the other two callbacks do nothing.
     */
    private abstract class MyTextWatch implements TextWatcher {
        public ViewHolder holder;

        private MyTextWatch(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            myAfterTextchange(editable, holder);
        }

        public abstract void myAfterTextchange(Editable editable,ViewHolder holder);

    }

}
