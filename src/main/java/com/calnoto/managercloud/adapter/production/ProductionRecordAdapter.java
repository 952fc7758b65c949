/*
 * Shows a list of GoodsBean records as rows with alternating background colours, each with a check
 * box that writes its state straight back into the bean. getView reuses the NewChildView holder
 * stored as the row's tag and fills the text views from the bean. It then decides from the bean's
 * JSON whether the check box is shown. The list passed in is shared with the caller, so the
 * checked flags set here live on the caller's objects.
 */
package com.calnoto.managercloud.adapter.production;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

import org.json.JSONException;

/**
 * 入库记录Adapter
 */

public class ProductionRecordAdapter extends BaseAdapter {
    /**
     * Must not be null, because getCount and getItem read it directly.
     */
    private List<GoodsBean> goodsBeanList;

    private Context context;
    public ProductionRecordAdapter(List<GoodsBean> goodsBeanList,Context context) {
        this.goodsBeanList = goodsBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewChildView holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.out_productionrecord_list_title, null);
            holder = new NewChildView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewChildView) convertView.getTag();
        }
        // The colour is set on every call because a recycled row keeps its last one; position 0
        // gets white, 1 gets list_grayitem, 2 gets white again.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));
        }
        final GoodsBean gb = (GoodsBean) getItem(position);
        holder.tv_leixing.setText(gb.getTypeName());
        holder.tv_pingming.setText(gb.getPingming().replaceAll(";", " "));
        holder.tv_dushuSehao.setText(gb.getJobberNamer());
        holder.tv_pingzhongXielie.setText(gb.getSeries());
        holder.tv_shejiXinghao.setText(gb.getModel());
        holder.tv_jiamoseCaizhi.setText(gb.getMaterial());
        // Appending "" turns the number into text; an int passed to setText would be read as a
        // string resource id.
        holder.tv_counts.setText(gb.getCounts() + "");
        holder.tv_price.setText(gb.getPrice() + "");
        // a recycled row still carries the previous item's listener
        holder.cb_check.setOnCheckedChangeListener(null);
        // The check state is restored while no listener is attached, so this call cannot write
        // into any bean.
        holder.cb_check.setChecked(gb.isChecked());
        holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // gb is captured on each bind, so a toggle updates only the bean currently shown
                // in this row.
                gb.setChecked(isChecked);
            }
        });
        try {
            // && binds tighter than ||, so the box is hidden when ity_operatPerson3 equals "101",
            // or when goodsSeriesid equals "0". optString gives an empty string for a missing
            // goodsSeriesid, which does not hide the box.
            if (gb.getJson().has("ity_operatPerson3")&&gb.getJson().getString("ity_operatPerson3").equals("101")||gb.getJson().optString("goodsSeriesid").equals("0")){
                holder.cb_check.setVisibility(View.GONE);
            }else if (gb.getJson().has("order_status")&&gb.getJson().getString("order_status").equals("1")){
                holder.cb_check.setVisibility(View.GONE);
            }else {
                // Every branch sets the visibility, so a row recycled from a hidden one becomes
                // visible again.
                holder.cb_check.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;

    }

    /**
     * Fields are package-private so the binding class can assign and clear them.
     */
    static final class NewChildView {

        @BindView(R.id.tv_leixing)
        TextView tv_leixing;
        @BindView(R.id.tv_pingming)
        TextView tv_pingming;
        @BindView(R.id.tv_dushuSehao)
        TextView tv_dushuSehao;
        @BindView(R.id.tv_xilie)
        TextView tv_pingzhongXielie;
        @BindView(R.id.tv_shejiXinghao)
        TextView tv_shejiXinghao;
        @BindView(R.id.tv_jiamoseCaizhi)
        TextView tv_jiamoseCaizhi;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.tv_shuliang)
        TextView tv_counts;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.cb_check)
        CheckBox cb_check;

        NewChildView(View view) {
            ButterKnife.bind(this,view);
        }

    }
}
