/*
 * Renders JSONObject goods rows for a GoodsSaleActivity list: a checkbox, name and store, two
 * values split from jobberName, a stock-type label, price, count and discount. Checked rows are
 * kept as position strings in the activity's own number list, shared by reference. Each checkbox
 * click toggles its position and hands the list back through the activity's number(List) method.
 * Open swipe layouts are tracked in a set shared with the caller, which is kept to at most one
 * open row. The context must be a GoodsSaleActivity, since both the constructor and the click
 * handler cast it.
 */
package com.calnoto.managercloud.mfg.goodsreturn;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.ui.sale.view.SwipeListLayout;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class GoodsSaleAdapter extends BaseAdapter {
    /**
     * Scratch fields, overwritten on every getView call before they are read.
     */
    String cyl;
    String sph;
    List<GoodsBean> goodsbeanList = new ArrayList<>();
    /**
     * Labels indexed by stock_type minus one; see the range check in getView.
     */
    private String[] str = ResourcesUtils.getStringArray(R.array.stockinactivity);
    List<String> nums = new ArrayList<>();
    private Context context;
    private List<JSONObject> dataList;
    private Set<SwipeListLayout> sets = new HashSet();

    public GoodsSaleAdapter(Context context, ArrayList<JSONObject> goodsbeanList, Set<SwipeListLayout> sets) {
        this.context = context;
        this.dataList = goodsbeanList;
        this.sets = sets;
        // Aliases the activity's list instead of copying it, so checks made here are seen by the
        // activity. Any other Context type throws ClassCastException.
        nums = ((GoodsSaleActivity)context).number;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's JSONObject.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final JSONObject goodsbean = dataList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.activity_goodssale_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 待处理区分出销售退货状态
        if (goodsbean.has("order_status") && goodsbean.optInt("order_status", 0) == -1) {
            // An order_status of -1 hides the checkbox. A missing key falls back to 0 and shows
            // it.
            holder.cb_check.setVisibility(View.GONE);
        } else {
            holder.cb_check.setVisibility(View.VISIBLE);
        }

        // Resets the checked state on every bind, because a recycled convertView still carries the
        // state of whichever position it showed before.
        holder.cb_check.setChecked(nums.contains(""+position));
        holder.tv1.setText(goodsbean.optString("goods_pinming","") +" "+ StaticMethod.getNotEmptyKeyValue(goodsbean, "store_name", ""));
        String jobberName = goodsbean.optString("jobberName","");
        // "-1.25,-0.50" shows -1.25 and -0.50, and any parts after the second are ignored.
        // "-1.25," shows -1.25 and an empty second value, because the -1 limit keeps trailing
        // empties. An empty value, or one with no comma, shows "--" twice.
        if (TextUtils.isEmpty(jobberName))
        {
            sph = cyl = "--";

        } else if (jobberName.contains(",")) {
            sph = jobberName.split(",", -1)[0];
            cyl = jobberName.split(",", -1)[1];
        } else {
            sph = "--";
            cyl = "--";
        }
        holder.tv_qiujing.setText(sph);
        holder.tv_zhujing.setText(cyl);

        int type;
        String typeStr = "";
        // stock_type counts from 1, so 3 maps to str[2]. A value of 0, a missing key, or a value
        // past the array's end leaves the label empty.
        if (((type = goodsbean.optInt("stock_type", 0) - 1) >= 0 && type < str.length))
            typeStr = str[type];
        holder.tv1_1.setText(typeStr);
        holder.tv2.setText(goodsbean.optString("goods_danjia",""));
        holder.tv3.setText(goodsbean.optString("goodsCounts",""));
        // An empty or absent singlediscount shows "-". Otherwise optDouble renders it as a double,
        // so "9" shows 9.0 and a non-numeric string shows 0.0.
        if (!TextUtils.isEmpty(goodsbean.optString("singlediscount","")))
            holder.tv4.setText(String.valueOf(goodsbean.optDouble("singlediscount", 0)));
        else
            holder.tv4.setText("-");
        // A fresh listener is attached on each bind, replacing the one left from the row this view
        // showed before.
        holder.sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder.sll_main));
        // The handler captures this bind's position. A click adds the position when it is absent
        // and removes it when present, then passes the shared list to the activity.
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!nums.contains(position+"")){
                    nums.add(position+"");
                }
                else {
                    nums.remove(position+"");
                }
                ((GoodsSaleActivity)context).number (nums);
            }
        });
        return convertView;
    }

    /**
     * 关闭全部侧滑菜单
     */
    void deleteSliplayout() {
        // Iterates a copy so that removing from sets inside the loop does not throw
        // ConcurrentModificationException.
        for (SwipeListLayout layout : new HashSet<>(sets)) {
            layout.setStatus(SwipeListLayout.Status.Close, true);
            sets.remove(layout);
        }
    }

    /**
     * 展开全部侧滑菜单
     */
    void addSliplayout() {
        // Layouts opened here are also removed from the set, so a later deleteSliplayout or
        // swipe-open will not close them.
        for (SwipeListLayout layout : new HashSet<>(sets)) {
            layout.setStatus(SwipeListLayout.Status.Open, true);
            sets.remove(layout);
        }
    }

    /**
     * Caches a row's views, found once per inflated view and reused through the view's tag.
     */
    public final class ViewHolder {
        CheckBox cb_check;
        TextView tv1,tv1_1,tv2,tv3,tv4,tv_top,tv_qiujing,tv_zhujing;
        SwipeListLayout sll_main;

        ViewHolder(View view) {
            tv1 = view.findViewById(R.id.tv1);
            tv_qiujing = view.findViewById(R.id.tv_qiujing);
            tv_zhujing = view.findViewById(R.id.tv_zhujing);
            tv1_1 = (TextView) view.findViewById(R.id.tv1_1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            tv3 = (TextView) view.findViewById(R.id.tv3);
            tv4 = (TextView) view.findViewById(R.id.tv4);

            sll_main = (SwipeListLayout) view.findViewById(R.id.drawer);
            cb_check = (CheckBox) view.findViewById(R.id.cb_check);
        }
    }

    public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Opening a row first closes and removes every layout already in the set, then adds
            // this one. Any other status just removes it.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : new HashSet<>(sets)) {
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
