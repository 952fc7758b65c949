/*
 * Binds a list of JSON rows into list cells, inflating one of two layouts depending on whether a
 * row's ity_type is "4". Rows with any other ity_type get a swipe layout with two action buttons.
 * The sets collection is passed in by the caller and shared with it, and holds the swipe layouts
 * currently open. Opening a row through its listener closes and drops the others first. Tapping an
 * action button closes the row, empties the shared set and opens a number/money dialog, whose
 * result is parsed and handed to the hosting SaleDetailView.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnoto.managercloud.ui.sale.SaleDetailView;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.DialogUtil;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context must be a SaleDetailView whenever an action dialog succeeds, because the dialog
 * callbacks cast it to that type.
 */
public class DetailAdapter extends BaseAdapter {
    private List<JSONObject> dataList;
    /**
     * Labels indexed by stock type minus one, so a stock type of 3 shows stockTypes[2]; the type
     * must lie between 1 and the array length.
     */
    private String[] stockTypes = ResourcesUtils.getStringArray(R.array.stockinactivity);
    private Context context;
    /**
     * The constructor replaces this with the caller's set, so closing or removing entries here is
     * also seen by the caller.
     */
    private Set<SwipeListLayout> sets = new HashSet<SwipeListLayout>();


    public DetailAdapter(Context context, List<JSONObject> dataList, Set<SwipeListLayout> sets) {
        this.context = context;
        this.dataList = dataList;
        this.sets = sets;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the JSON row; code that needs the row must read
        // dataList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types match the two layouts inflated in getView, so the list hands a recycled
        // view back only to a row with the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 (sell_xsd_item) for ity_type "4", otherwise 0 (slip_list_item). This must agree
        // with the layout check in getView. optString gives "" for a missing key, so such rows get
        // type 0.
        return "4".equals(dataList.get(position).optString("ity_type")) ? 1 : 0;
    }

    /**
     * True as soon as any row's stock_type equals "5", or its goodsType when stock_type is absent.
     * A row missing the key it needs is logged and skipped. It runs once per getView, so binding
     * one row scans the whole list.
     */
    private boolean hasYinXing() {
        for (int i = 0; i < dataList.size(); i++) {
            try {
                if (dataList.get(i).has("stock_type")) {
                    if (dataList.get(i).getString("stock_type").equals("5")) {
                        return true;
                    }
                } else {
                    if (dataList.get(i).getString("goodsType").equals("5")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * A recycled view reuses its tagged ViewHolder. A JSONException on any required key stops
     * binding partway, and whatever view exists at that point is returned.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        try {
            final JSONObject obj = dataList.get(position);
            if (view == null) {
                if (!obj.getString("ity_type").equals("4"))
                    view = LayoutInflater.from(context).inflate(R.layout.slip_list_item, parent, false);
                else
                    view = LayoutInflater.from(context).inflate(R.layout.sell_xsd_item, parent, false);

                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            vh.tv4.setText(obj.getString("goodsCounts"));
            vh.tv1.setText(obj.getString("goods_pinming"));
            vh.tv_source.setText(StaticMethod.getNotEmptyKeyValue(obj, "store_name", ""));
            // When any row qualifies, the batch/quality column is shown on every row. Rows that
            // are not type 5 themselves get empty text there.
            if(hasYinXing()){
                vh.tv1_1.setVisibility(View.VISIBLE);
                if (obj.has("stock_type") ? obj.getInt("stock_type") == 5 : obj.getInt("goodsType") == 5) {
                    // isquality defaults to "1". With "1" the _heGe_ string is appended to
                    // batch_no; any other value appends the _buHeGe_ string.
                    String quaity = StaticMethod.getNotEmptyKeyValue(obj,"isquality","1");
                    vh.tv1_1.setText(StaticMethod.getNotEmptyKeyValue(obj,"batch_no","")+(quaity.equals("1")?ResourcesUtils.getString(R.string._heGe_):ResourcesUtils.getString(R.string._buHeGe_)));
                }else{
                    vh.tv1_1.setText("");
                }
            }else{
                vh.tv1_1.setVisibility(View.GONE);
            }

            // stock_type wins over goodsType when present; a value of 3 shows stockTypes[2].
            vh.tv2.setText(stockTypes[(obj.has("stock_type") ? obj.getInt("stock_type") : obj.getInt("goodsType")) - 1]);

            // goods_danjia must parse as a double; a non-numeric string throws
            // NumberFormatException, which the JSONException handler does not catch.
            vh.tv3.setText(StaticMethod.doubleToString(Double.valueOf(obj.getString("goods_danjia")).doubleValue()));//折前单价
            // Exactly "10" shows the _xiaHuaXian string; a value such as "8.5" shows "8.5"
            // followed by the zhe string.
            vh.tv5.setText(obj.getString("singlediscount").equals("10") ? ResourcesUtils.getString(R.string._xiaHuaXian) : (obj.getString("singlediscount") + ResourcesUtils.getString(R.string.zhe)));
            vh.tv7.setTextColor(context.getResources().getColor(R.color.blueline));
            vh.tv7.setText(Html.fromHtml("<u>"+ResourcesUtils.getString(R.string.xiangQing)+"</u>"));
            // Only slip_list_item rows carry the swipe layout and buttons. Their listeners are
            // reset on every bind, so a recycled view acts on its current row's JSON.
            if (!obj.getString("ity_type").equals("4")) {
                vh.sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(vh.sll_main));
                // Captured as final for both click handlers, which close this row before opening
                // the dialog.
                final SwipeListLayout main = vh.sll_main;
                vh.tv_tui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        main.setStatus(SwipeListLayout.Status.Close, true);
                        deleteSlipLayout();
                        ShowTiShiDialog(0, obj);
                    }
                });

                vh.tv_weixiu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        main.setStatus(SwipeListLayout.Status.Close, true);
                        deleteSlipLayout();
                        ShowTiShiDialog(1, obj);

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Type 0 uses the first label with showTuiNumberMoneyDialog; any other type uses the second
     * label with showWeiNumberMoneyDialog. On success, num and money are forwarded to
     * CreateDanJianTuiWei with true for type 0 and false otherwise. onFail does nothing.
     */
    private void ShowTiShiDialog(final int type, final JSONObject obj) {
        String[] ss = new String[]{ResourcesUtils.getString(R.string._tui_space_huo_), ResourcesUtils.getString(R.string._wei_space_xiu_)};
        if (type == 0) {
            new DialogUtil().showTuiNumberMoneyDialog(context, ss[type], obj, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        // The result's toString must be JSON with num and money. If either is
                        // missing, the error is logged and nothing is forwarded.
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String num = jsonObject.getString("num");
                        String money = jsonObject.getString("money");
                        ((SaleDetailView) context).CreateDanJianTuiWei(true, obj, num, money);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Object object) {
                }
            });
        } else {
            new DialogUtil().showWeiNumberMoneyDialog(context, ss[type], obj, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String num = jsonObject.getString("num");
                        String money = jsonObject.getString("money");
                        ((SaleDetailView) context).CreateDanJianTuiWei(false, obj, num, money);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Object object) {
                }
            });
        }
    }

    /**
     * Closes each layout in the shared set and removes it from the set.
     */
    private void deleteSlipLayout() {
        for (SwipeListLayout s : sets) {
            s.setStatus(SwipeListLayout.Status.Close, true);
            sets.remove(s);
        }
    }

    /**
     * Looks up the cell's views once per inflated view and is stored in the view's tag. Ids that
     * are absent from the inflated layout leave their field null.
     */
    public final class ViewHolder {
        TextView tv_source;
        TextView tv1;
        TextView tv1_1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        ImageButton jian;
        ImageButton jia;
        TextView tv7;
        TextView tv_tui;
        TextView tv_weixiu;
        CheckBox check;
        SwipeListLayout sll_main;

        ViewHolder(View view) {
            tv_source = (TextView) view.findViewById(R.id.tv_source);
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv1_1 = (TextView) view.findViewById(R.id.tv1_1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            tv3 = (TextView) view.findViewById(R.id.tv3);
            tv4 = (TextView) view.findViewById(R.id.tv4);
            tv5 = (TextView) view.findViewById(R.id.tv5);
            jian = (ImageButton) view.findViewById(R.id.jian);
            jia = (ImageButton) view.findViewById(R.id.jia);
            tv7 = (TextView) view.findViewById(R.id.tv7);
            // Field names differ from the ids: tv_tui reads R.id.tv_top and tv_weixiu reads
            // R.id.tv_delete.
            tv_tui = (TextView) view.findViewById(R.id.tv_top);
            tv_weixiu = (TextView) view.findViewById(R.id.tv_delete);
            sll_main = (SwipeListLayout) view.findViewById(R.id.sll_main);
        }
    }

    /**
     * One listener per swipe layout, keeping the shared set in step with that layout's open or
     * closed state.
     */
    public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        private MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {

            // On open, every layout already in the set is closed and dropped before this one is
            // added. Any other status removes this layout if present. The animation callbacks do
            // nothing.
            if (status == SwipeListLayout.Status.Open) {
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }

        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }
}
