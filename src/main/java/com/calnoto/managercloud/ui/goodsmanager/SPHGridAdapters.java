/*
 * Shows a fixed ten-by-ten grid of quantity cells. Each row is an entry of sphList and each column
 * an entry of cylList, so a cell's position is sph index * 10 + cyl index. Each cell looks up
 * stock in obj under the key "sph,cyl", and looks up beans in the shared CartStore maps under
 * SanLei + "@" + that key. Tapping a cell (click) reveals an EditText, whose TextWatcher from
 * updateItem writes the typed quantity back into a bean or map and then calls the activity's
 * updateNumber. setData swaps the lists and data and redraws through updateGridView, which also
 * re-opens the last tapped cell. The context must be a GoodsManagerActivity, because the watcher
 * and CheckIsSame cast it.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出库版spath设置数量表格
 * 点击条目后，调用click
 */
public class SPHGridAdapters extends BaseAdapter {
    /**
     * Column values; only indexes 0 to 9 are reachable, and cells past the list's size are drawn
     * empty.
     */
    public List<String> cylList;
    public List<String> sphList;
    private Context context;

    public GridView mgv;

    /**
     * The same map object as CartStore.GOODS, so a quantity saved here is what
     * SelectedGoodsActivity lists and counts.
     */
    public Map<String, GoodsBean> goodsMap = CartStore.GOODS; // 需要显示的商品
    /**
     * The same map object as CartStore.ADD_GOODS; it holds items that have no stock entry in obj,
     * and their quantity lives in counts.
     */
    public Map<String, GoodsBean> AddgoodsMap = CartStore.ADD_GOODS; // 不存在的商品

    /**
     * The cell whose input box is open; clickIndex is its position, or -1 when no cell is open.
     */
    private View clickView;
    private int clickIndex = -1;

    /**
     * Every map lookup, put and remove is prefixed with this value plus "@", so entries stored
     * under one SanLei are invisible under another.
     */
    public String SanLei = ""; // 初始化值不能为空 移除时需要根据此值进行判断
    private InputMethodManager imm;

    JSONObject obj;

    /**
     * Grid positions to redraw on the next updateGridView; that pass redraws them and then clears
     * the list before refilling it.
     */
    public List<Integer> updateList = new ArrayList<Integer>();
    /**
     * Display flags set by setSearchBoolean: warning values take precedence over price, and price
     * over quantity.
     */
    private boolean isYujing = false;
    private boolean isPrice = false;
    private boolean isShowAll = false;

    public SPHGridAdapters(Context context, List<String> cylList, List<String> sphList, JSONObject data, GridView mgv) {
        this.context = context;
        this.cylList = cylList;
        this.sphList = sphList;
        this.obj = data;
        this.mgv = mgv;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The adapter owns cell taps, so a tap always opens the input box and shows the keyboard.
        mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                click(arg1, arg2, true);
            }
        });
    }

    /**
     * 点击表格条目，显示输入框
     *
     * @param needShowKeyboard 是否弹出键盘
     */
    public void click(View v, int row, boolean needShowKeyboard) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Example: position 37 gives sph index 3 and cyl index 7.
        int sph = row / 10;
        int cyl = row % 10;
        // With no stock data, or past the last cylinder value, nothing opens and clickView stays
        // unchanged.
        if (obj.length() == 0 || cyl >= cylList.size()) {
            return;
        }
        GoodsBean bean = queryGoods(sphList.get(sph), cylList.get(cyl));
        // 商品已经存在于库存中
        if (bean != null) {
            holder.linear1.setVisibility(View.VISIBLE);
            holder.et_num.setVisibility(View.VISIBLE);
            // A zero quantity shows as an empty box rather than "0".
            if (bean.getNum() == 0) {
                // Setting text here also fires the watcher that updateItem attached for this cell,
                // so the shown value is saved again through afterTextChanged.
                holder.et_num.setText("");
            } else {
                holder.et_num.setText(bean.getNum() + "");
            }
            // Only a stock item shows tv_num_show next to the box; tv_num1 shows its stock counts.
            holder.tv_num_show.setVisibility(View.VISIBLE);
            holder.tv_num1.setText(bean.getCounts() + "");
            holder.et_num.requestFocus();
            if (needShowKeyboard) {
                imm.showSoftInput(holder.et_num, InputMethodManager.SHOW_FORCED);
            }
        } else {
            // An added item keeps its quantity in counts, so the same number fills both the box
            // and tv_num1.
            GoodsBean bean2 = queryaddGoods(sphList.get(sph), cylList.get(cyl));
            if (bean2 != null) {
                holder.linear1.setVisibility(View.VISIBLE);
                holder.et_num.setVisibility(View.VISIBLE);
                if (bean2.getCounts() == 0) {
                    holder.et_num.setText("");
                } else {
                    holder.et_num.setText(bean2.getCounts() + "");
                }
                holder.tv_num1.setText(bean2.getCounts() + "");
                holder.et_num.requestFocus();
                if (needShowKeyboard) {
                    imm.showSoftInput(holder.et_num, InputMethodManager.SHOW_FORCED);
                }
            } else {
                // A cell with no goods gets a blank box; typing a non-zero number there creates an
                // added item through the watcher.
                holder.linear1.setVisibility(View.VISIBLE);
                holder.tv_num1.setText("");
                holder.et_num.setText("");
                holder.et_num.setVisibility(View.VISIBLE);
                holder.et_num.requestFocus();
                if (needShowKeyboard) {
                    imm.showSoftInput(holder.et_num, InputMethodManager.SHOW_FORCED);
                }
            }
        }
        // The cell opened before is redrawn closed, without hiding the keyboard that was just
        // shown. This runs after the new box opens, so if the same view is tapped twice, it closes
        // itself again.
        if (clickView != null) {
            updateItem(clickView, clickIndex, false);
        }
        clickView = v;
        clickIndex = row;
    }

    @Override
    public int getCount() {
        // The count is always 100 (10 rows by 10 columns), whatever the sizes of the lists.
        return 100;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.wholesaler_outbounds_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams params = holder.item_root.getLayoutParams();
        int dHeight= mgv.getHeight();
        // Each cell is a tenth of the grid's height, so all ten rows fit on screen at once.
        params.height = dHeight / 10;
        holder.item_root.setLayoutParams(params);
        // Every rebind closes any input box and hides the keyboard.
        updateItem(convertView, position, true);
        return convertView;
    }

    /**
     * 更新每个Item的具体操作
     *
     * @param needHideKeyboard true 关闭键盘
     */
    protected void updateItem(final View v, final int row, boolean needHideKeyboard) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final int sph = row / 10;
        final int cyl = row % 10;
        // 实现表格效果， 一行是蓝色，一行是深蓝色
        if (sph % 2 == 0) {
            // Colours alternate by row, which is the sph index.
            holder.item_root.setBackgroundResource(R.color.wholesaler_blue);
        } else {
            holder.item_root.setBackgroundResource(R.color.wholesaler_dark_blue);
        }
        // The last cylinder page holds fewer than ten values; the columns after them stay empty.
        if (cyl >= cylList.size()) {
            holder.linear1.setVisibility(View.GONE);
            holder.linear2.setVisibility(View.GONE);
            return;
        }

        GoodsBean bean = queryGoods(sphList.get(sph), cylList.get(cyl));
        GoodsBean bean2 = queryaddGoods(sphList.get(sph), cylList.get(cyl));

        if (needHideKeyboard) {
            imm.hideSoftInputFromWindow(holder.et_num.getWindowToken(), 0);
        }
        holder.et_num.clearFocus();
        // A recycled view would otherwise keep the watcher of the cell it showed before and write
        // edits to that cell too.
        if (holder.watcher != null) {
            holder.et_num.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             * 执行时，把改变后的结果保存在Bean中
             */
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                GoodsBean bean = queryGoods(sphList.get(sph), cylList.get(cyl));
                if (bean != null) {
                    // A non-zero number marks the stock bean as chosen and stores it in goodsMap
                    // under SanLei@degree_cyl. An empty box or "0" unmarks it and removes that
                    // entry. Example: typing 3 gives num 3 and puts the bean in the map.
                    if (!TextUtils.isEmpty(str) && Integer.valueOf(str) != 0) {
                        bean.setChecked(true);
                        bean.setNum(Integer.valueOf(str));
                        // The bean's price is replaced only when degree_wholesalePrice is
                        // non-zero; otherwise the earlier price stays.
                        if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(bean.getJson(), "degree_wholesalePrice",
                                "0")) != 0) {
                            bean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(bean.getJson(),
                                    "degree_wholesalePrice", "0")));
                        }
                        goodsMap.put(SanLei + "@" + bean.getDegree_cyl(), bean);
                    } else {
                        bean.setChecked(false);
                        if (goodsMap.containsKey(SanLei + "@" + bean.getDegree_cyl())) {
                            goodsMap.remove(SanLei + "@" + bean.getDegree_cyl());
                        }
                    }
                } else {
                    GoodsBean bean2 = queryaddGoods(sphList.get(sph), cylList.get(cyl));
                    if (bean2 != null) {
                        if (!TextUtils.isEmpty(str) && Integer.valueOf(str) != 0) {
                            try {
                                // An added item stores the quantity both in its JSON "num" and in
                                // counts. An empty or zero entry removes it from AddgoodsMap.
                                bean2.getJson().put("num", Integer.valueOf(str));
                                bean2.setCounts(Integer.valueOf(str));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (AddgoodsMap.containsKey(SanLei + "@" + bean2.getDegree_cyl())) {
                                AddgoodsMap.remove(SanLei + "@" + bean2.getDegree_cyl());
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(str) && Integer.valueOf(str) != 0) {
                            // A cell with no goods passes "sph,cyl" and the quantity to the
                            // activity, which records a new added item.
                            String key = sphList.get(sph) + "," + cylList.get(cyl);

                            // 添加到商品列表中
                            try {
                                ((GoodsManagerActivity) context).setAddgoodsJson(key, Integer.valueOf(str));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                ((GoodsManagerActivity) context).updateNumber();
            }
        };
        holder.et_num.addTextChangedListener(holder.watcher);
        // A stock bean that is chosen, or any stock bean while isShowAll is set, shows in linear1
        // with its count in tv_num1. Otherwise it shows in linear2 as a single number.
        if (bean != null) {
            if (isShowAll || bean.isChecked()) {
                holder.linear1.setVisibility(View.VISIBLE);
                holder.linear2.setVisibility(View.GONE);
                holder.tv_num_show.setVisibility(View.VISIBLE);
                holder.et_num.setVisibility(View.GONE);
                if (isYujing) {
                    int num = bean.getDegree_warning() == null ? 0 : bean.getDegree_warning();
                    holder.tv_num_show.setText(num + "");
                } else if (isPrice) {
                    if (bean.getPrice() != 0) {
                        holder.tv_num_show.setText(bean.getPrice() + "");
                    } else {
                        holder.tv_num_show.setText("");
                    }

                } else {
                    // A chosen quantity of 0 shows blank instead of "0".
                    if (bean.getNum() != 0) {
                        holder.tv_num_show.setText(bean.getNum() + "");
                    } else {
                        holder.tv_num_show.setText("");
                    }
                }
                holder.tv_num1.setText(bean.getCounts() + "");
            } else {
                holder.linear1.setVisibility(View.GONE);
                holder.linear2.setVisibility(View.VISIBLE);
                String num = "0";
                if (isYujing) {
                    if (bean.getDegree_warning() == null) {
                        num = "0";
                    } else {
                        num = bean.getDegree_warning() + "";
                    }
                } else if (isPrice) {
                    num = bean.getPrice() + "";
                } else {
                    // With no flag set, linear2 shows the stock counts rather than the chosen
                    // quantity.
                    num = bean.getCounts() + "";
                }
                holder.tv_num2.setText(num + "");
            }

        } else if (bean2 != null) {
            holder.linear1.setVisibility(View.VISIBLE);
            holder.linear2.setVisibility(View.GONE);
            holder.tv_num_show.setVisibility(View.VISIBLE);
            holder.et_num.setVisibility(View.GONE);
            // An added item always shows its counts, whatever the display flags.
            holder.tv_num_show.setText(bean2.getCounts() + "");
        } else {
            // A cell with no goods shows nothing until it is tapped.
            holder.linear1.setVisibility(View.GONE);
            holder.linear2.setVisibility(View.GONE);
        }
    }

    /**
     * 更换表格数据并刷新
     */
    public void setData(List<String> cylList, List<String> sphList, JSONObject data) {
        // The open cell is forgotten, so updateGridView does not re-open a position from the old
        // layout.
        clickView = null;
        clickIndex = -1;

        // Before the lists change, the positions of added items in the old layout are queued, so
        // those cells are redrawn for the new data. Example: a key ending in "@a,b", where "a" is
        // sphList index 2 and "b" is cylList index 1, queues position 21. The SanLei prefix is
        // ignored here.
        for (String key : AddgoodsMap.keySet()) {
            String[] values = key.split("@");
            String[] names = values[1].split(",");
            int sph = this.sphList.indexOf(names[0]);
            int cyl = this.cylList.indexOf(names[1]);
            if (sph >= 0 && cyl >= 0) {
                updateList.add(sph * 10 + cyl);
            }
        }

        this.cylList = cylList;
        this.sphList = sphList;
        this.obj = data;
        // This redraws the queued old positions and all cells that have stock in the new data.
        updateGridView();

        // Added items are then drawn at their positions in the new lists and queued for the next
        // refresh.
        for (String key : AddgoodsMap.keySet()) {
            String[] values = key.split("@");
            String[] names = values[1].split(",");
            int sph = this.sphList.indexOf(names[0]);
            int cyl = this.cylList.indexOf(names[1]);
            if (sph >= 0 && cyl >= 0) {
                int row = sph * 10 + cyl;
                updateList.add(row);
                updateItem(mgv.getChildAt(row), row, true);
            }
        }
    }


    /**
     * 更新表格中记录的条目和当前数据中的条目
     */
    public void updateGridView() {
        try {
            for (int i = 0; i < updateList.size(); i++) {
                // getChildAt(position) is taken to be that position's cell, which matches while
                // all 100 cells are laid out on screen.
                updateItem(mgv.getChildAt(updateList.get(i)), updateList.get(i), true);
            }
            updateList.clear();
            // names() gives null for an empty obj, so no stock cell is redrawn then.
            JSONArray key = obj.names();
            if (key != null) {
                for (int i = 0; i < key.length(); i++) {
                    String[] names = key.getString(i).split(",");
                    int sph = sphList.indexOf(names[0]);
                    int cyl = cylList.indexOf(names[1]);
                    // Stock keys whose sph or cyl values are not in the current lists are skipped.
                    if (sph >= 0 && cyl >= 0) {
                        int row = sph * 10 + cyl;
                        updateList.add(row);
                        updateItem(mgv.getChildAt(row), row, true);
                    }
                }
            }
            if (clickIndex >= 0) {
                // click overwrites clickIndex, so it is saved first. Opening cell 0 first makes it
                // the open cell. Re-opening the saved cell then closes cell 0, instead of the
                // saved cell closing itself. No keyboard is shown.
                int index = clickIndex;
                click(mgv.getChildAt(0), 0, false);
                click(mgv.getChildAt(index), index, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private GoodsBean queryGoods(String sph, String cyl) {
        String key = sph + "," + cyl;
        if (obj.has(key)) { // 说明在库存中存在
            try {
                // The bean in the cart is reused only while its JSON still matches this stock
                // entry by CheckIsSame. Otherwise a new bean is built from the first element of
                // the stock array, so an unsaved bean does not keep edits between calls.
                if (goodsMap.containsKey(SanLei + "@" + key)
                        // 判断是否需要更新
                        && CheckIsSame(goodsMap.get(SanLei + "@" + key).getJson(), obj.getJSONArray(key).getJSONObject(0))) {
                    return goodsMap.get(SanLei + "@" + key);
                } else {
                    JSONObject json = obj.getJSONArray(key).getJSONObject(0);
                    // This writes an empty "ityd_tuiwei" into the stock entry itself, inside obj.
                    json.put("ityd_tuiwei", "");
                    return CreateGoodsBean.parseData(json, json.getInt("stock_type"), context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The result is null when obj has no entry for the cell or reading the JSON fails.
        return null;
    }

    /**
     * 某一些属性进行比较，类型不同不能比较
     * 隐形：品牌 o1 型号 包装类型
     * 干隐：品牌 型号 折射率 功能 o1
     * 老花：品牌 o1 款式 框型
     *
     * @return 是否相同
     */
    public boolean CheckIsSame(JSONObject json, JSONObject requireJson) {
        try {
            // The fields compared depend on the activity's type: 1 and 4 each have their own set,
            // and every other type uses the contact fields. A missing field throws, is caught and
            // counts as different.
            if (((GoodsManagerActivity) context).type == 1) { // 干隐
                if (json.getString("lens_brand").equals(requireJson.getString("lens_brand"))
                        && json.getString("lens_model").equals(requireJson.getString("lens_model"))
                        && json.getString("lens_refractivity").equals(requireJson.getString("lens_refractivity"))
                        && json.getString("lens_function").equals(requireJson.getString("lens_function"))
                        && json.getString("o1").equals(requireJson.getString("o1"))
                        ) {
                    return true;
                }
            } else if (((GoodsManagerActivity) context).type == 4) { // 老花
                if (json.getString("presbyopic_brand").equals(requireJson.getString("presbyopic_brand"))
                        && json.getString("o1").equals(requireJson.getString("o1"))
                        && json.getString("presbyopic_style").equals(requireJson.getString("presbyopic_style"))
                        && json.getString("presbyopic_frameType").equals(requireJson.getString("presbyopic_frameType"))
                        ) {
                    return true;
                }
            } else {
                if (
                        json.getString("contact_brand").equals(requireJson.getString("contact_brand"))
                                && json.getString("o1").equals(requireJson.getString("o1"))
                                && json.getString("contact_model").equals(requireJson.getString("contact_model"))
                                && json.getString("contact_packingType").equals(requireJson.getString("contact_packingType"))
                        ) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 已经存在于添加商品Map中
     */
    private GoodsBean queryaddGoods(String sph, String cyl) {
        String key = sph + "," + cyl;
        if (AddgoodsMap.containsKey(SanLei + "@" + key)) { // 说明在添加商品中存在
            try {
                JSONObject json = AddgoodsMap.get(SanLei + "@" + key).getJson();
                // An added item has no stock entry of its own, so it is compared with the first
                // entry of obj. If they don't match, the cell counts as having no goods.
                if (CheckIsSame(json, obj.getJSONArray(obj.names().getString(0)).getJSONObject(0))) {
                    return AddgoodsMap.get(SanLei + "@" + key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 提高View的使用效率
     */
    private final class ViewHolder {
        LinearLayout item_root;
        LinearLayout linear1;
        TextView tv_num1;
        EditText et_num;
        TextView tv_num_show;
        LinearLayout linear2;
        TextView tv_num2;
        /**
         * The watcher currently attached to et_num, kept so that updateItem can detach it before
         * attaching a new one.
         */
        TextWatcher watcher;

        public ViewHolder(View convertView) {
            item_root = (LinearLayout) convertView
                    .findViewById(R.id.item_root);
            linear1 = (LinearLayout) convertView.findViewById(R.id.linear_1);
            tv_num1 = (TextView) convertView.findViewById(R.id.tv_num1);
            et_num = (EditText) convertView.findViewById(R.id.et_num);
            tv_num_show = (TextView) convertView
                    .findViewById(R.id.tv_num_show);
            linear2 = (LinearLayout) convertView.findViewById(R.id.linear_2);
            tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);

        }
    }


    /**
     * 设置显示选项
     */
    public void setSearchBoolean(boolean isYujing, boolean isPrice, boolean isShowAll) {
        // Nothing is redrawn here; the flags take effect the next time cells are drawn.
        this.isYujing = isYujing;
        this.isPrice = isPrice;
        this.isShowAll = isShowAll;
    }

}
