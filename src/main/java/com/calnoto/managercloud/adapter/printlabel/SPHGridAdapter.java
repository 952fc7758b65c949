/*
 * Shows the goods of one category as a grid of sphere-by-cylinder cells and lets the user type a
 * quantity into a cell. Each cell looks up a "sph,cyl" key in obj and turns the first JSON object
 * under it into a GoodsBean. Typed quantities are kept in goodsMap, and the watcher notifies the
 * PrintLabelActivity. getView sizes each cell and delegates to updateItem, which rebinds the
 * cell's text watcher and chooses an editable, read-only or empty state. click selects one cell
 * and opens its edit box, and setData swaps in new labels and JSON, refreshing only the cells that
 * had or now have data.
 */
package com.calnoto.managercloud.adapter.printlabel;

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
import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.ui.printlabel.PrintLabelActivity;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fixed 10 x 10 grid where row indexes sphList and column indexes cylList; position 37 is row 3,
 * column 7. sphList needs at least 10 entries, or get() throws; the last cylinder page holds fewer
 * and its other columns stay empty. Context must be a PrintLabelActivity.
 */
public class SPHGridAdapter extends BaseAdapter {
    /**
     * Column and row labels. queryGoods normalizes them before building keys, but queryaddGoods
     * and the watcher's new-entry key use them as given.
     */
    public List<String> cylList, sphList;
    /**
     * Stock JSON that maps a "sph,cyl" key to an array whose first object describes the goods;
     * when it is empty, clicks are ignored.
     */
    JSONObject obj;
    private Context context;
    private GridView mgv;
    /**
     * Beans that have a non-zero typed quantity, keyed by SanLei + "@" + getDegree_cyl();
     * queryGoods reuses an entry only while its key fields still match obj.
     */
    public Map<String, GoodsBean> goodsMap = new LinkedHashMap<>();
    /**
     * Entries are only read and removed in this class; queryaddGoods returns one only when it
     * matches the goods currently in obj.
     */
    public Map<String, GoodsBean> AddgoodsMap = new LinkedHashMap<>();
    private InputMethodManager imm;
    /**
     * The cell that click last selected; null and -1 mean none, and setData resets both.
     */
    private View clickView;
    private int clickIndex = -1;
    /**
     * Prefix for keys in both maps, so equal degrees under different prefixes never share an
     * entry.
     */
    public String SanLei = "";

    public SPHGridAdapter(Context context, List<String> cylList, List<String> sphList, JSONObject obj, GridView gridView) {
        this.context = context;
        this.cylList = cylList;
        this.sphList = sphList;
        this.obj = obj;
        this.mgv = gridView;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                click(view, position, true);
            }
        });
    }

    public void click(View view, final int position, final boolean isShow) {
        // The view must already be bound by getView, because the holder comes from its tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        final int row = position / 10;
        final int column = position % 10;
        GoodsBean goodsBean;
        // With an empty obj, or past the last cylinder value, a click changes nothing and does not
        // become the selected cell.
        if (obj.length() != 0 && column < cylList.size()) {
            // For stock goods, the edit box shows the typed quantity (blank for 0), and tv_num1
            // shows the stock count.
            if ((goodsBean = queryGoods(sphList.get(row), cylList.get(column))) != null) {
                holder.linear1.setVisibility(View.VISIBLE);
                holder.et_num.setVisibility(View.VISIBLE);
                if (goodsBean.getNum() == 0)
                    holder.et_num.setText("");
                else
                    holder.et_num.setText(goodsBean.getNum() + "");
                holder.tv_num_show.setVisibility(View.VISIBLE);
                holder.tv_num1.setText(goodsBean.getCounts() + "");
                holder.et_num.requestFocus();
                // The keyboard is forced open only when isShow is true, which is the case for real
                // taps through the item listener.
                if (isShow)
                    imm.showSoftInput(holder.et_num, InputMethodManager.SHOW_FORCED);
            } else {
                // For added goods, the count appears in both the edit box and tv_num1.
                if ((goodsBean = queryaddGoods(sphList.get(row), cylList.get(column))) != null) {
                    holder.linear1.setVisibility(View.VISIBLE);
                    holder.et_num.setVisibility(View.VISIBLE);
                    if (goodsBean.getCounts() == 0)
                        holder.et_num.setText("");
                    else
                        holder.et_num.setText(goodsBean.getCounts() + "");
                    holder.tv_num1.setText(goodsBean.getCounts() + "");
                    holder.et_num.requestFocus();
                    if (isShow)
                        imm.showSoftInput(holder.et_num, InputMethodManager.SHOW_FORCED);
                } else {
                    // A cell without goods still opens a blank edit box, so a quantity can be
                    // entered for a degree not present in obj.
                    holder.linear1.setVisibility(View.VISIBLE);
                    holder.tv_num1.setText("");
                    holder.et_num.setText("");
                    holder.et_num.setVisibility(View.VISIBLE);
                    holder.et_num.requestFocus();
                    if (isShow)
                        imm.showSoftInput(holder.et_num, InputMethodManager.SHOW_FORCED);
                }
            }
            // Rebinding the previous cell puts it back into a non-editable state, because
            // updateItem never leaves et_num visible.
            if (clickView != null)
                updateItem(clickView, clickIndex, false);
            clickView = view;
            clickIndex = position;
        }
    }

    @Override
    public int getCount() {
        return 10 * 10;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wholesaler_outbounds_gridview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        ViewGroup.LayoutParams lp = holder.item_root.getLayoutParams();
        // The height is a tenth of the grid's current height; this is 0 until the GridView has
        // been laid out, so sizing depends on a later rebind.
        lp.height = mgv.getHeight() / 10;
        holder.item_root.setLayoutParams(lp);

        updateItem(view, position, true);

        return view;
    }

    /**
     * Callers pass mgv.getChildAt(position), so the view must be a bound cell carrying a
     * ViewHolder tag.
     */
    private void updateItem(View view, final int position, final boolean isHideKeyboard) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final int row = position / 10;
        final int column = position % 10;
        // Stripes alternate by row: even rows are light and odd rows are dark.
        if (row % 2 == 0)
            holder.item_root.setBackgroundResource(R.color.wholesaler_blue);
        else
            holder.item_root.setBackgroundResource(R.color.wholesaler_dark_blue);
        // Columns past the last cylinder label stay blank; for example, with 6 labels, columns 6
        // to 9 are hidden.
        if (column >= cylList.size()) {
            holder.linear1.setVisibility(View.GONE);
            holder.linear2.setVisibility(View.GONE);
            return;
        }

        // These two lookups only drive the display below; the watcher repeats them when text
        // changes, since the maps and obj may have changed by then.
        final GoodsBean goods, goodsbean;
        goods = queryGoods(sphList.get(row), cylList.get(column));
        goodsbean = queryaddGoods(sphList.get(row), cylList.get(column));
        if (isHideKeyboard)
            imm.hideSoftInputFromWindow(holder.et_num.getWindowToken(), 0); //强制隐藏键盘
        holder.et_num.clearFocus();
        // The previous watcher is removed first, so a recycled cell does not write into the bean
        // of the cell it showed before.
        if (holder.watcher != null)
            holder.et_num.removeTextChangedListener(holder.watcher);
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                GoodsBean goods;
                // Stock goods: a non-zero quantity checks the bean, stores it in goodsMap and,
                // when degree_wholesalePrice is non-zero, uses that as the price. For example,
                // typing "3" where that value is "12.5" gives num 3 and price 12.5. An empty entry
                // or "0" unchecks the bean and removes its key.
                if ((goods = queryGoods(sphList.get(row), cylList.get(column))) != null) {
                    if (!TextUtils.isEmpty(s) && Integer.valueOf(s) != 0) {
                        goods.setChecked(true);
                        goods.setNum(Integer.valueOf(s));
                        Double degree_wholesalePrice = Double.valueOf(StaticMethod.getNotEmptyKeyValue(goods.getJson(),"degree_wholesalePrice", "0"));
                        if (degree_wholesalePrice!=0)
                            goods.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goods.getJson(),"degree_wholesalePrice", "0")));
                        goodsMap.put(SanLei+"@"+goods.getDegree_cyl(), goods);
                    } else {
                        goods.setChecked(false);
                        if (goodsMap.containsKey(SanLei+"@"+goods.getDegree_cyl()))
                            goodsMap.remove(SanLei+"@"+goods.getDegree_cyl());
                    }
                } else {
                    // Added goods: a non-zero quantity is written into the bean's JSON "num" and
                    // its counts, while clearing the entry drops it from AddgoodsMap.
                    goods = queryaddGoods(sphList.get(row), cylList.get(column));
                    if (goods != null) {
                        if (!TextUtils.isEmpty(s) && Integer.valueOf(s) != 0) {
                            try {
                                goods.getJson().put("num", Integer.valueOf(s));
                                goods.setCounts(Integer.valueOf(s));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (AddgoodsMap.containsKey(SanLei+"@"+goods.getDegree_cyl()))
                                AddgoodsMap.remove(SanLei+"@"+goods.getDegree_cyl());
                        }
                    } else {
                        // With no goods at all, a non-zero quantity is handed to the activity
                        // under the raw "sph,cyl" label key; clearing it does nothing here.
                        if (!TextUtils.isEmpty(s) && Integer.valueOf(s) != 0) {
                            String jsonKey = sphList.get(row) + "," + cylList.get(column);
                            try {
                                ((PrintLabelActivity) context).setAddgoodsJson(jsonKey, Integer.valueOf(s));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                ((PrintLabelActivity) context).updateNumber();
            }
        };
        holder.et_num.addTextChangedListener(holder.watcher);

        // With isShowAll or a checked bean, linear1 shows the warning, price or typed quantity;
        // otherwise linear2 shows the warning, price or stock count. For example, an unchecked
        // bean with counts 7 in count mode shows 7.
        if (goods != null) {
            if (isShowAll || goods.isChecked()) {
                holder.linear1.setVisibility(View.VISIBLE);
                holder.linear2.setVisibility(View.GONE);
                holder.tv_num_show.setVisibility(View.VISIBLE);
                holder.et_num.setVisibility(View.GONE);
                if (isYujing) {
                    // A null warning level is shown as 0.
                    int warning = goods.getDegree_warning() == null ? 0 : goods.getDegree_warning();
                    holder.tv_num_show.setText(warning + "");
                } else if (isPrice) {
                    if (goods.getPrice() != 0)
                        holder.tv_num_show.setText(goods.getPrice() + "");
                    else
                        holder.tv_num_show.setText("");
                } else {
                    if (goods.getNum() != 0)
                        holder.tv_num_show.setText(goods.getNum() + "");
                    else
                        holder.tv_num_show.setText("");
                }
                holder.tv_num1.setText(goods.getCounts() + "");
            } else {
                holder.linear1.setVisibility(View.GONE);
                holder.linear2.setVisibility(View.VISIBLE);
                String showContent;
                if (isYujing)
                    showContent = goods.getDegree_warning() == null ? "0" : goods.getDegree_warning() + "";
                else if (isPrice)
                    showContent = goods.getPrice() + "";
                else
                    showContent = goods.getCounts() + "";
                holder.tv_num2.setText("" + showContent);
            }
        } else if (goodsbean != null) {
            holder.linear1.setVisibility(View.VISIBLE);
            holder.linear2.setVisibility(View.GONE);
            holder.tv_num_show.setVisibility(View.VISIBLE);
            holder.et_num.setVisibility(View.GONE);
            holder.tv_num_show.setText(goodsbean.getCounts() + "");
        } else {
            // Cells without goods show nothing.
            holder.linear1.setVisibility(View.GONE);
            holder.linear2.setVisibility(View.GONE);
        }
    }

    /**
     * Positions rebound during the last refresh; updateGridView rebinds them first, so cells whose
     * data vanished on the new page are cleared.
     */
    public List<Integer> updateList = new ArrayList<>();

    /**
     * Before the lists are swapped, the positions of added goods under the old labels are queued
     * for clearing. After the swap, added goods are rebound under the new labels. For example, if
     * the normalized sphere sits at index 2 and the cylinder at index 4, the position is 2 * 10 +
     * 4 = 24.
     */
    public void setData(List<String> cylList, List<String> sphList, JSONObject obj) {
        clickView = null;
        clickIndex = -1;
        Iterator<String> itr = AddgoodsMap.keySet().iterator();
        while (itr.hasNext()) {
            String jsonkey = itr.next();
            String[] split1 = jsonkey.split("@");
            String[] split_json = split1[1].split(",");
            // Labels not found give -1, and such keys are skipped.
            int row = this.sphList.indexOf(ChaiFenx.normalizeDegreeVal(split_json[0]));
            int column = this.cylList.indexOf(ChaiFenx.normalizeDegreeVal(split_json[1]));
            if (row >= 0 && column >= 0)
                updateList.add(new Integer(row * 10 + column));
        }
        this.cylList = cylList;
        this.sphList = sphList;
        this.obj = obj;
        updateGridView();
        itr = AddgoodsMap.keySet().iterator();
        while (itr.hasNext()) {
            String jsonkey = itr.next();
            String[] split1 = jsonkey.split("@");
            String[] split_json = split1[1].split(",");
            int row = this.sphList.indexOf(ChaiFenx.normalizeDegreeVal(split_json[0]));
            int column = this.cylList.indexOf(ChaiFenx.normalizeDegreeVal(split_json[1]));
            if (row >= 0 && column >= 0) {
                int position = row * 10 + column;
                updateList.add(new Integer(position));
                updateItem(mgv.getChildAt(position), position, true);
            }
        }
    }

    private void updateGridView() {
        try {
            for (int i = 0; i < updateList.size(); i++) {
                updateItem(mgv.getChildAt(updateList.get(i)), updateList.get(i), true);
            }
            updateList.clear();
            // names() is null for an empty obj, so no cell is filled.
            JSONArray json = obj.names();
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    String json_key = json.getString(i);
                    // Each key is split into sphere and cylinder, normalized and located; keys
                    // whose degrees are not on the current page are skipped.
                    String[] split = json_key.split(",");
                    int row = sphList.indexOf(ChaiFenx.normalizeDegreeVal(split[0]));
                    int column = cylList.indexOf(ChaiFenx.normalizeDegreeVal(split[1]));
                    if (row >= 0 && column >= 0) {
                        int position = row * 10 + column;
                        updateList.add(new Integer(position));

                        updateItem(mgv.getChildAt(position), position, true);
                    }
                }
            }
            if (clickIndex >= 0) {
                click(mgv.getChildAt(0), 0, false);
                click(mgv.getChildAt(clickIndex), clickIndex, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final class ViewHolder {
        LinearLayout item_root;
        LinearLayout linear1;
        TextView tv_num1;
        EditText et_num;
        TextView tv_num_show;
        LinearLayout linear2;
        TextView tv_num2;
        TextWatcher watcher;

        private ViewHolder(View view) {
            item_root = (LinearLayout) view.findViewById(R.id.item_root);
            linear1 = (LinearLayout) view.findViewById(R.id.linear_1);
            tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
            et_num = (EditText) view.findViewById(R.id.et_num);
            tv_num_show = (TextView) view.findViewById(R.id.tv_num_show);
            linear2 = (LinearLayout) view.findViewById(R.id.linear_2);
            tv_num2 = (TextView) view.findViewById(R.id.tv_num2);
        }
    }

    private GoodsBean queryGoods(String spd, String cyl) {
        // Both degrees are normalized so that the key matches obj's key format.
        String jsonKey = ChaiFenx.normalizeDegreeVal(spd) + "," + ChaiFenx.normalizeDegreeVal(cyl);
        GoodsBean goods;
        if (obj.has(jsonKey)) {
            try {
                if (goodsMap.containsKey(SanLei + "@" + jsonKey)) {
                    goods = goodsMap.get(SanLei + "@" + jsonKey);
                    //只要一项不同就需要重新实例化goodsbean对象
                    if (CheckIsSame(goods.getJson(), obj.getJSONArray(jsonKey).getJSONObject(0))) {
                        return goods;
                    } else {
                        JSONObject json = obj.getJSONArray(jsonKey).getJSONObject(0);
                        json.put("ityd_tuiwei", "");
                        // A bean built here is not stored, so each call returns a new object until
                        // the watcher puts one into goodsMap.
                        goods = CreateGoodsBean.parseData(json, json.getInt("stock_type"), context);
                    }
                } else {
                    JSONObject json = obj.getJSONArray(jsonKey).getJSONObject(0);
                    json.put("ityd_tuiwei", "");
                    goods = CreateGoodsBean.parseData(json, json.getInt("stock_type"), context);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing stock_type makes the cell behave as empty.
                goods = null;
                e.printStackTrace();
            }
        } else {
            goods = null;
        }
        return goods;
    }

    //按当前商品类型比较两个商品的关键字段是否都相同
    public boolean CheckIsSame(JSONObject obj1, JSONObject json_object) {
        try {
            if (((PrintLabelActivity) context).type == 1) {
                if (obj1.getString("lens_brand").equals(json_object.getString("lens_brand")) && obj1.getString("lens_model").equals(json_object.getString("lens_model")) &&
                        obj1.getString("lens_refractivity").equals(json_object.getString("lens_refractivity")) && obj1.getString("lens_function").equals(json_object.getString("lens_function")) &&
                        obj1.getString("o1").equals(json_object.getString("o1")))
                    return true;
            } else if (((PrintLabelActivity) context).type == 4) {
                if (obj1.getString("presbyopic_brand").equals(json_object.getString("presbyopic_brand")) && obj1.getString("o1").equals(json_object.getString("o1")) &&
                        obj1.getString("presbyopic_style").equals(json_object.getString("presbyopic_style")) && obj1.getString("presbyopic_frameType").equals(json_object.getString("presbyopic_frameType")))
                    return true;
            } else {
                if (obj1.getString("contact_brand").equals(json_object.getString("contact_brand")) && obj1.getString("o1").equals(json_object.getString("o1")) &&
                        obj1.getString("contact_model").equals(json_object.getString("contact_model")) && obj1.getString("contact_packingType").equals(json_object.getString("contact_packingType")))
                    return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private GoodsBean queryaddGoods(String spd, String cyl) {
        String jsonKey = spd + "," + cyl;
        // Labels are used as given, and the comparison uses the first object under obj's first key
        // rather than this cell's key, so it checks only that the added bean matches the goods
        // currently loaded.
        if (AddgoodsMap.containsKey(SanLei + "@" + jsonKey) && obj.length() != 0) {
            try {
                if (CheckIsSame(AddgoodsMap.get(SanLei + "@" + jsonKey).getJson(), obj.getJSONArray(obj.names().getString(0)).getJSONObject(0))) {
                    return AddgoodsMap.get(SanLei + "@" + jsonKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * isYujing takes precedence over isPrice, and when neither is set the count is shown;
     * isShowAll shows every bean in the editable-style layout.
     */
    private boolean isYujing, isPrice, isShowAll;

    /**
     * The flags take effect only when cells are next rebound, since no refresh is triggered here.
     */
    public void setSearchBoolean(boolean isYujing, boolean isPrice, boolean isShowAll) {
        this.isYujing = isYujing;
        this.isPrice = isPrice;
        this.isShowAll = isShowAll;
    }
}
