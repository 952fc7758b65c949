/*
 * Shows each goods JSON object in a shared JSONArray as a list row and writes the user's edits
 * straight back into that array. A row holds the name, the goods bean's getJobberNamer text, the
 * count, an editable price and, unless isDanjuRuku is set, an editable order price. getView fills
 * recycled rows through a ViewHolder and fills in default count and price keys on the JSON object.
 * It swaps text watchers so that its own setText calls do not trigger writes. Each watcher reads
 * the row index from the price field's tag when an edit happens.
 */
package com.calnoto.managercloud.ui.sale.utils.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.EditTextUtils;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 新版本的销售的入库和出库中的数据适配器
 */
public class NewSaleInBandAdapter extends BaseAdapter {

    private Context context;
    /**
     * Live model shared with the caller. The watchers put price, alreadyPrice and orderPrice into
     * its objects in place, and getView adds goodsCounts, numbers, price and sometimes orderPrice.
     */
    private JSONArray rukugoodjsonlist;
    /**
     * When true, getView disables the price field so the user cannot edit the price.
     */
    private boolean isCanChangePrice;
    private boolean isDanjuRuku; //是不是单据入库的情况

    public NewSaleInBandAdapter(JSONArray rukugoodjsonlist, Context context, boolean isCanChangePrice, boolean isDanjuRuku) {
        this.rukugoodjsonlist = rukugoodjsonlist;
        this.context = context;
        this.isCanChangePrice = isCanChangePrice;
        this.isDanjuRuku = isDanjuRuku;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list rather than an exception.
        return rukugoodjsonlist == null ? 0 : rukugoodjsonlist.length();
    }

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

        ViewHolder holder;

        if (convertView == null) {
            //重新布局
            convertView = LinearLayout.inflate(context, R.layout.newsale_inband_pop_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The tag is set on new views and refreshed on recycled ones because the watchers look
            // up the row by this tag at edit time. A stale tag would write edits into the row the
            // view showed before.
            holder.et_price.setTag(Integer.valueOf(position));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.et_price.setTag(Integer.valueOf(position));
        }

        try {
            JSONObject jsonObject = rukugoodjsonlist.getJSONObject(position);
            // stock_type must be an int. If it is missing, getInt throws JSONException, which is
            // caught below, and the rest of this row is not filled.
            GoodsBean goodsbean = CreateGoodsBean.parseData(jsonObject, jsonObject.getInt("stock_type"), context);
            // Semicolons are stripped only from the displayed name. The JSON is not changed.
            holder.tv_goodsname.setText(goodsbean.getPingming().replaceAll(";", ""));
            holder.tv_goodsxq.setText(goodsbean.getJobberNamer());

            EditTextUtils.setEditText(holder.et_price);

            //数量
            if (jsonObject.has("goodsCounts")) {
                holder.tv_goodsnum.setText(jsonObject.getString("goodsCounts"));
            } else {
                // A missing count sets both goodsCounts and numbers to 1 on the shared object, so
                // the caller sees the default too.
                jsonObject.put("goodsCounts", 1);
                jsonObject.put("numbers", 1);
                holder.tv_goodsnum.setText(jsonObject.getString("goodsCounts"));
            }

            //设置价格
            holder.et_price.removeTextChangedListener(holder.priceWatcher);
            // The old price watcher was detached just before this call. Without that, the setText
            // calls in setEtPrice would be echoed back into price and alreadyPrice as if the user
            // had typed them.
            setEtPrice(jsonObject, holder, "alreadyPrice");

            if (!isDanjuRuku) {
                // The watcher is detached before setText for the same reason. A missing orderPrice
                // shows as an empty field.
                holder.ev_goodsOrderPrice.removeTextChangedListener(holder.orderPriceWatcher);
                holder.ev_goodsOrderPrice.setText(jsonObject.optString("orderPrice"));
                setOrderPriceAndListener(holder);
            } else {
                // In this mode no order price can be typed. setEtPrice fills orderPrice from
                // goods_danjia instead.
                holder.ev_goodsOrderPrice.setVisibility(View.GONE);
            }

            //判断是否是销售单据
            if (isCanChangePrice) {
                holder.et_price.setEnabled(false);
            }

            // A new watcher is created on every bind and stored in the holder so the next bind can
            // detach it. Without that, listeners would pile up on recycled views.
            holder.et_price.addTextChangedListener(holder.priceWatcher = new MyTextWatch(holder) {
                @Override
                public void myAfterTextChange(Editable s, ViewHolder holder) {
                    int pos = (Integer) holder.et_price.getTag();

                    String priceCount = s.toString();
                    try {
                        // Example: "12.5" stores 12.5 as a double in both keys. "" or "0.00"
                        // stores the string "0". "." throws NumberFormatException, and the catch
                        // also stores "0".
                        if (!TextUtils.isEmpty(priceCount) && Double.valueOf(priceCount).doubleValue() != 0) {
                            rukugoodjsonlist.getJSONObject(pos).put("price", Double.valueOf(priceCount).doubleValue());
                            rukugoodjsonlist.getJSONObject(pos).put("alreadyPrice", Double.valueOf(priceCount).doubleValue());
                        } else {
                            rukugoodjsonlist.getJSONObject(pos).put("price", "0");
                            rukugoodjsonlist.getJSONObject(pos).put("alreadyPrice", "0");
                        }
                    } catch (NumberFormatException e) {
                        try {
                            rukugoodjsonlist.getJSONObject(pos).put("price", "0");
                            rukugoodjsonlist.getJSONObject(pos).put("alreadyPrice", "0");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 显示订货价输入框并监听其输入
     */
    private void setOrderPriceAndListener(ViewHolder holder) {

        holder.ev_goodsOrderPrice.setVisibility(View.VISIBLE);
        holder.ev_goodsOrderPrice.addTextChangedListener(holder.orderPriceWatcher = new MyTextWatch(holder) {

            @Override
            public void myAfterTextChange(Editable s, ViewHolder holder) {

                // The position is read from the price field's tag because the order-price field
                // carries no tag. Both fields belong to the same holder.
                int pos = (Integer) holder.et_price.getTag();

                final String ProductServiceorOderPrice = s.toString();

                try {

                    // The same rules apply as for price: "3" stores 3.0, while empty, zero or
                    // unparsable input stores the string "0".
                    if (!TextUtils.isEmpty(ProductServiceorOderPrice) && Double.valueOf(ProductServiceorOderPrice).doubleValue() != 0) {
                        rukugoodjsonlist.getJSONObject(pos).put("orderPrice", Double.valueOf(ProductServiceorOderPrice).doubleValue());
                    } else {
                        rukugoodjsonlist.getJSONObject(pos).put("orderPrice", "0");
                    }
                } catch (NumberFormatException e) {
                    try {
                        rukugoodjsonlist.getJSONObject(pos).put("orderPrice", "0");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Forwards only afterTextChanged, passing the holder captured at construction. The holder
     * stays with its convertView across rows, so subclasses still resolve the row through the tag.
     */
    public abstract class MyTextWatch implements TextWatcher {
        private ViewHolder holder;

        public MyTextWatch(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            myAfterTextChange(s, holder);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public abstract void myAfterTextChange(Editable s, ViewHolder holder);
    }

    /**
     * Picks the displayed price in this order: the key named by doublePrice, then price, then
     * stock_price, then 0. A key counts only if it is present, non-empty and nonzero. Example:
     * alreadyPrice "0" and price "8" show "8" and store price as the string "8". A non-numeric
     * value makes getDouble throw JSONException up to getView. In isDanjuRuku mode every branch
     * also sets orderPrice from goods_danjia, with "0" passed as the fallback.
     */
    private void setEtPrice(JSONObject json, ViewHolder holder, String doublePrice) throws JSONException {
        if (json.has(doublePrice) && !TextUtils.isEmpty(json.getString(doublePrice)) && json.getDouble(doublePrice) != 0) {
            holder.et_price.setText(json.getString(doublePrice));
            json.put("price", json.getString(doublePrice));
            if (isDanjuRuku) {
                json.put("orderPrice", StaticMethod.getNotEmptyKeyValue(json, "goods_danjia", "0"));
            }
        } else {
            if (json.has("price") && !TextUtils.isEmpty(json.getString("price")) && json.getDouble("price") != 0) {
                holder.et_price.setText(json.getString("price"));
                json.put("price", json.getString("price"));
                if (isDanjuRuku) {
                    json.put("orderPrice", StaticMethod.getNotEmptyKeyValue(json, "goods_danjia", "0"));
                }
            } else {
                if (json.has("stock_price") && !TextUtils.isEmpty(json.getString("stock_price")) && json.getDouble("stock_price") != 0) {
                    holder.et_price.setText(json.getString("stock_price"));
                    json.put("price", json.getString("stock_price"));
                    if (isDanjuRuku) {
                        json.put("orderPrice", StaticMethod.getNotEmptyKeyValue(json, "goods_danjia", "0"));
                    }
                } else {
                    // When no key has a usable price, the field shows "0" and price is stored as
                    // the integer 0.
                    holder.et_price.setText("0");
                    json.put("price", 0);
                    if (isDanjuRuku) {
                        json.put("orderPrice", StaticMethod.getNotEmptyKeyValue(json, "goods_danjia", "0"));
                    }
                }
            }
        }

    }

    /**
     * Caches the views looked up once per inflated row, plus the two watchers currently attached
     * so getView can detach them before rebinding.
     */
    private final class ViewHolder {

        private TextView tv_goodsname;
        private TextView tv_goodsxq;
        private TextView tv_goodsnum;
        private EditText et_price;
        private EditText ev_goodsOrderPrice;
        private TextWatcher priceWatcher;
        private TextWatcher orderPriceWatcher;

        public ViewHolder(View view) {
            tv_goodsname = (TextView) view.findViewById(R.id.tv_goodsname);
            tv_goodsxq = (TextView) view.findViewById(R.id.tv_goodsxq);
            tv_goodsnum = (TextView) view.findViewById(R.id.tv_goodsnum);
            // The price EditText uses the id tv_goodsprice from the row layout.
            et_price = (EditText) view.findViewById(R.id.tv_goodsprice);
            ev_goodsOrderPrice = (EditText) view.findViewById(R.id.ev_goodsOrderPrice);
        }
    }

}
