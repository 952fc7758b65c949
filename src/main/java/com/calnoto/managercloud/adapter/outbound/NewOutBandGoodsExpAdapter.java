/*
 * Supplies an ExpandableListView with outbound goods. Each group is a JSONObject from goodsList,
 * and its children sit in a JSONArray stored under the key named by that object's own "model_code"
 * value. Group rows show a position, a type name and a name built from the first child. Child rows
 * show item details, an editable price and plus/minus buttons for the quantity. Edits are written
 * straight back into the shared JSON objects, and each change calls updateNumber on the hosting
 * NewOutBandOrderMsgActivity so it can recompute totals. Prices may be scaled by a matching entry
 * in priceRateList.
 */
package com.calnoto.managercloud.adapter.outbound;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.ui.outbound.NewOutBandOrderMsgActivity;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOutBandGoodsExpAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, and cast to NewOutBandOrderMsgActivity by the listeners, so it must be
     * that activity.
     */
    private Context context;
    /**
     * Held by reference, not copied, so quantity and price edits change the caller's objects in
     * place.
     */
    private List<JSONObject> goodsList;
    /**
     * Rate entries keyed by "pr_modelcode". When one matches a child's "model_code", getRatePrice
     * multiplies the base price by its "pr_rate".
     */
    private List<JSONObject> priceRateList;
    /**
     * Indexed by goodsType minus one, so goodsType 1 shows the first entry.
     */
    private String[] typesName = ResourcesUtils.getStringArray(R.array.stockinactivity);

    public NewOutBandGoodsExpAdapter(Context context, List<JSONObject> goodsList, List<JSONObject> priceRateList) {
        this.context = context;
        this.goodsList = goodsList;
        this.priceRateList = priceRateList;
    }

    @Override
    public int getGroupCount() {
        return goodsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the child array under the key given by the group's own "model_code" value; for
        // example, model_code "A1" means the children are at key "A1". A failed lookup is printed
        // and counts as 0 children.
        int childCount = 0;
        try {
            childCount = goodsList.get(groupPosition).getJSONArray(goodsList.get(groupPosition).getString("model_code")).length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return goodsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same two-step lookup as getChildrenCount and returns null when the lookup
        // throws.
        JSONObject obj = null;
        try {
            obj = goodsList.get(groupPosition).getJSONArray(goodsList.get(groupPosition).getString("model_code")).getJSONObject(childPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds reports false, so the list does not use them to
        // track rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NewGroupView newGroupView;
        // Holder reuse: a new row is inflated and bound once, and a recycled row gets its holder
        // back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.out_goods_list_item, null);
            newGroupView = new NewGroupView(convertView);
            convertView.setTag(newGroupView);
        } else {
            newGroupView = (NewGroupView) convertView.getTag();
        }
        try {
            // Shows a 1-based index, so group 0 renders as "<1>.".
            newGroupView.tv_xuhao.setText("<" + (groupPosition + 1) + ">.");
            // The group header takes its type and name from the first child's data.
            JSONObject obj = (JSONObject) getChild(groupPosition, 0);
            int type = obj.getInt("goodsType");
            newGroupView.tv_leixng.setText(typesName[type - 1]);
            String ming = CreateGoodsBean.getGoodsPingming(obj, type);
            // A name with more than two ';'-separated parts shows the first part, a space, then
            // the second and third joined; for example, "a;b;c;d" becomes "a bc". Otherwise every
            // ';' is replaced by a space.
            String[] part = ming.split(";");
            if (part.length > 2) {
                newGroupView.tv_pingming.setText(part[0] + " " + part[1] + part[2]);
            } else {
                newGroupView.tv_pingming.setText(ming.replaceAll(";", " "));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NewChildView childView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.out_band_lv_item, null);
            childView = new NewChildView(convertView);
            convertView.setTag(childView);
            // The price field's tag records which item the row shows now, as "group,child". The
            // watcher and focus listener read it back to find the JSON object to change.
            childView.tv_price.setTag(groupPosition + "," + childPosition);
        } else {
            childView = (NewChildView) convertView.getTag();
            childView.tv_price.setTag(groupPosition + "," + childPosition);
        }
        try {
            final JSONObject obj = (JSONObject) getChild(groupPosition, childPosition);
            int type = obj.getInt("goodsType");
            GoodsBean bean = CreateGoodsBean.parseData(obj, type, context);
            childView.tv_xuhao.setText(childPosition + 1 + ".");
            // For goodsType 4, the "presbyopic_colorNumber" value is appended after the bean's
            // jobber name.
            if (obj.getInt("goodsType") == 4) {
                childView.tv_dushuSehao.setText(bean.getJobberNamer() + obj.getString("presbyopic_colorNumber"));
            } else {
                childView.tv_dushuSehao.setText(bean.getJobberNamer());
            }
            childView.tv_pingzhongXielie.setText(bean.getSeries());
            childView.tv_shejiXinghao.setText(bean.getModel());
            childView.tv_jiamoseCaizhi.setText(bean.getMaterial());
            childView.tv_counts.setText(obj.getString("goodsCounts"));

            // A child with no "number" key has no quantity yet and shows 0.
            if (obj.has("number")) {
                childView.tv_num.setText(obj.getString("number"));
            } else {
                childView.tv_num.setText("0");
            }
            // The quantity turns red once taking it would leave "numbers" below "stock_warning".
            // For example, stock 10, quantity 8 and warning 3 give 2 < 3, so it shows red. A
            // quantity of 0 always stays green.
            int nums = obj.getInt("numbers");
            int num = Integer.valueOf(StaticMethod.getNotEmptyKeyValue(obj, "number", "0"));
            int min = Integer.valueOf(StaticMethod.getNotEmptyKeyValue(obj, "stock_warning", "0"));
            if (num != 0 && nums - num < min) {
                childView.tv_num.setTextColor(ResourcesUtils.getColor(R.color.redtx));
            } else {
                childView.tv_num.setTextColor(ResourcesUtils.getColor(R.color.wholesaler_green));
            }
            // An empty "goods_danjia" shows 0 and skips the rate lookup. Otherwise getRatePrice
            // may also overwrite goods_danjia with a rated price.
            if (TextUtils.isEmpty(obj.getString("goods_danjia"))) {
                childView.tv_price.setText("0");
            } else {
                childView.tv_price.setText(getRatePrice(obj));
            }
            childView.tv_kucun.setText(obj.getString("numbers"));

            // The watcher from the row's previous bind is removed first; otherwise a recycled
            // EditText would keep every earlier watcher. The price setText above still ran under
            // that previous watcher, which reads the already updated tag.
            childView.tv_price.removeTextChangedListener(childView.priceWatch);
            childView.priceWatch = new MyTextWatch(childView) {
                @Override
                public void myAfterTextChange(Editable s, NewChildView childView) {
                    String tag = (String) childView.tv_price.getTag();
                    String[] ss = tag.split(",");
                    try {
                        // Empty text is ignored here; the focus listener fills the field back in
                        // when it is left empty.
                        if (!s.toString().equals("")) {
                            JSONObject json = goodsList.get(Integer.valueOf(ss[0])).getJSONArray(goodsList.get(Integer.valueOf(ss[0])).getString("model_code")).getJSONObject(Integer.valueOf(ss[1]));
                            // Only a real change is stored and triggers updateNumber, so rebinding
                            // the same price does not recompute totals.
                            if (!s.toString().equals(json.getString("goods_danjia"))) {
                                json.put("goods_danjia", s.toString());
                                ((NewOutBandOrderMsgActivity) context).updateNumber();
                            }
                            // When rates exist, any non-empty edit on the last child of the last
                            // group calls updateNumber, even without a price change. For example,
                            // with 3 groups and 2 children in the last one, tag "2,1" matches.
                            if (priceRateList.size() > 0) {
                                if (ss[0].equals(getGroupCount() - 1 + "") && ss[1].equals(getChildrenCount(Integer.valueOf(ss[0])) - 1 + "")) {
                                    ((NewOutBandOrderMsgActivity) context).updateNumber();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            childView.tv_price.addTextChangedListener(childView.priceWatch);
            childView.tv_price.setOnFocusChangeListener(new MyOnfoucsChange(childView) {
                @Override
                public void myonFocusChange(boolean b, NewChildView childView) {
                    // On losing focus with an empty field, the price falls back to
                    // "goods_yuanjia". That setText runs the watcher, which stores the value as
                    // goods_danjia if it differs.
                    if (!b) {
                        if (TextUtils.isEmpty(childView.tv_price.getText().toString())) {
                            String tag = (String) childView.tv_price.getTag();
                            String[] ss = tag.split(",");
                            try {
                                JSONObject json2 = goodsList.get(Integer.valueOf(ss[0])).getJSONArray(goodsList.get(Integer.valueOf(ss[0])).getString("model_code")).getJSONObject(Integer.valueOf(ss[1]));
                                childView.tv_price.setText(json2.getString("goods_yuanjia"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // Each button carries the quantity view in its tag, so the click handler updates the
            // text of its own row.
            childView.btn_reduce.setTag(childView.tv_num);
            childView.btn_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        TextView view = (TextView) v.getTag();
                        int i;
                        if (obj.has("number")) {
                            // A decrement that would go below 0 is refused with a toast.
                            if ((i = obj.getInt("number") - 1) >= 0) {
                                view.setText("" + i);
                                obj.put("number", i);

                                // Trims the "unicode" array down to the new quantity by removing
                                // index i repeatedly. For example, 5 entries with a new quantity
                                // of 3 means two removals, leaving 3.
                                if (obj.has("unicode")) {
                                    JSONArray array = obj.getJSONArray("unicode");
                                    if (array.length() > i) {
                                        for (int j = array.length(); j > i; j--) {
                                            array.remove(i);
                                        }
                                    }
                                }

                                ((NewOutBandOrderMsgActivity) context).updateNumber();
                            } else {
                                BaseActivity.toast("数量不能小于0");
                            }
                        } else {
                            // An item with no quantity yet shows 0 and gets an empty "unicode"
                            // array, but no "number" key is added and the toast still shows.
                            view.setText("0");
                            ((NewOutBandOrderMsgActivity) context).updateNumber();
                            JSONArray array = new JSONArray();
                            obj.put("unicode", array);
                            BaseActivity.toast("数量不能小于0");
                        }

                        // Recolours the quantity by the same stock-warning rule used when binding.
                        int nums = obj.getInt("numbers");
                        int num = Integer.valueOf(StaticMethod.getNotEmptyKeyValue(obj, "number", "0"));
                        int min = Integer.valueOf(StaticMethod.getNotEmptyKeyValue(obj, "stock_warning", "0"));
                        if (nums - num < min && num != 0) {
                            view.setTextColor(ResourcesUtils.getColor(R.color.redtx));
                        } else {
                            view.setTextColor(ResourcesUtils.getColor(R.color.wholesaler_green));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            childView.btn_add.setTag(childView.tv_num);
            childView.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With stock limiting on for this item, an item with "numbers" at or below
                        // 0 cannot be increased at all.
                        if (GoodsBean.stockLimitOn(obj) && obj.getInt("numbers") <= 0) {
                            BaseActivity.toast("库存不足");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        TextView view = (TextView) v.getTag();
                        try {
                            String type = obj.getString("goodsType");
                            // For goodsType 5 the button only shows a toast and leaves the
                            // quantity unchanged.
                            if (type.equals("5")) {
                                BaseActivity.toast("隐形眼镜请扫标签确定");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (obj.has("number")) {
                            // The next quantity must leave non-negative stock when limiting is on,
                            // and may not exceed "goodsCounts". For example, counts 4 and number 4
                            // give 5, which is refused.
                            int i = obj.getInt("number") + 1;
                            int counts = obj.getInt("goodsCounts");
                            int lastNum = obj.getInt("numbers") - i;
                            if (GoodsBean.stockLimitOn(obj) && lastNum < 0) {
                                BaseActivity.toast("库存不足");
                                return;
                            }
                            if (i <= counts) {
                                view.setText("" + i);
                                obj.put("number", i);
                                ((NewOutBandOrderMsgActivity) context).updateNumber();
                            } else {
                                BaseActivity.toast("该商品已充足");
                            }
                        } else {
                            // A first press starts the quantity at 1; only the stock check at the
                            // top applies to it.
                            view.setText("1");
                            obj.put("number", 1);
                            ((NewOutBandOrderMsgActivity) context).updateNumber();
                        }

                        int nums = obj.getInt("numbers");
                        int num = Integer.valueOf(StaticMethod.getNotEmptyKeyValue(obj, "number", "0"));
                        int min = Integer.valueOf(StaticMethod.getNotEmptyKeyValue(obj, "stock_warning", "0"));
                        if (nums - num < min && num != 0) {
                            view.setTextColor(ResourcesUtils.getColor(R.color.redtx));
                        } else {
                            view.setTextColor(ResourcesUtils.getColor(R.color.wholesaler_green));
                        }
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
     * Picks a base price. Items whose "ity_targetid" is "170" use "stock_wholesalePrice" for
     * goodsType "2" and "degree_wholesalePrice" otherwise, with 0 when blank. All other items use
     * "goods_danjia".
     */
    private String getRatePrice(JSONObject child) throws JSONException {
        String price;
        if(child.has("ity_targetid")&&child.getString("ity_targetid").equals("170")){
            if(child.getString("goodsType").equals("2")){
                price=StaticMethod.getNotEmptyKeyValue(child,"stock_wholesalePrice", "0");
            }else{
                price=StaticMethod.getNotEmptyKeyValue(child,"degree_wholesalePrice", "0");
            }
        }else{
            price=child.getString("goods_danjia");
        }
        // The first rate whose "pr_modelcode" matches replaces the base price. For "170" items it
        // uses that wholesale price, otherwise "goods_yuanjia", times "pr_rate", rounded half-up
        // to 2 places and stored in goods_danjia. For example, 12.5 × 0.85 = 10.625, stored as
        // 10.63.
        if (priceRateList.size() != 0) {
            for (int j = 0; j < priceRateList.size(); j++) {
                JSONObject rate = priceRateList.get(j);
                if (rate.getString("pr_modelcode").equals(child.getString("model_code"))) {
                    if(child.has("ity_targetid")&&child.getString("ity_targetid").equals("170")){
                        if(child.getString("goodsType").equals("2")){
                            price= new BigDecimal(child.getString("stock_wholesalePrice"))
                                .multiply(new BigDecimal(rate.getString("pr_rate"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        }else{
                            price= new BigDecimal(child.getString("degree_wholesalePrice"))
                                    .multiply(new BigDecimal(rate.getString("pr_rate"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        }
                    }else{
                        price= new BigDecimal(child.getString("goods_yuanjia"))
                                .multiply(new BigDecimal(rate.getString("pr_rate"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    }
                    child.put("goods_danjia", price);
                    break;
                }
            }
        }
        return price;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as unselectable; input happens through their buttons and
        // price field.
        return false;
    }

    /**
     * Forwards focus changes to myonFocusChange together with the holder captured when it was
     * created.
     */
    private abstract class MyOnfoucsChange implements View.OnFocusChangeListener {

        public NewChildView holder;

        private MyOnfoucsChange(NewChildView holder) {
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            myonFocusChange(hasFocus, holder);
        }

        public abstract void myonFocusChange(boolean b, NewChildView childView);
    }


    /**
     * Ignores the first two callbacks and passes the final text plus the captured holder to
     * myAfterTextChange.
     */
    private abstract class MyTextWatch implements TextWatcher {

        public NewChildView holder;

        private MyTextWatch(NewChildView holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            myAfterTextChange(s, holder);
        }

        public abstract void myAfterTextChange(Editable s, NewChildView childView);
    }

    /**
     * Group row holder whose fields ButterKnife fills through the generated binding class.
     */
    public static class NewGroupView {

        @BindView(R.id.tv_xuhao)
        TextView tv_xuhao;
        @BindView(R.id.tv_leixing)
        TextView tv_leixng;
        @BindView(R.id.tv_pingming)
        TextView tv_pingming;

        private NewGroupView(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Child row holder filled by findViewById. priceWatch keeps the current price watcher so the
     * next bind can detach it.
     */
    private static class NewChildView {

        TextView tv_xuhao;
        TextView tv_dushuSehao;
        TextView tv_pingzhongXielie;
        TextView tv_shejiXinghao;
        TextView tv_jiamoseCaizhi;
        EditText tv_price;
        TextView tv_kucun;
        TextView tv_counts;
        TextView tv_num;
        Button btn_add;
        Button btn_reduce;
        TextWatcher priceWatch;

        private NewChildView(View view) {
            tv_xuhao = (TextView) view.findViewById(R.id.tv_xuhao);
            tv_dushuSehao = (TextView) view.findViewById(R.id.tv_dushuSehao);
            tv_pingzhongXielie = (TextView) view.findViewById(R.id.tv_xilie);
            tv_shejiXinghao = (TextView) view.findViewById(R.id.tv_shejiXinghao);
            tv_jiamoseCaizhi = (TextView) view.findViewById(R.id.tv_jiamoseCaizhi);
            tv_price = (EditText) view.findViewById(R.id.tv_price);
            tv_kucun = (TextView) view.findViewById(R.id.tv_kucun);
            tv_counts = (TextView) view.findViewById(R.id.tv_shuliang);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            btn_add = (Button) view.findViewById(R.id.btn_add);
            btn_reduce = (Button) view.findViewById(R.id.btn_reduce);
        }
    }
}
