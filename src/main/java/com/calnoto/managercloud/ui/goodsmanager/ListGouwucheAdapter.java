package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 购物车商品
 */

public class ListGouwucheAdapter extends BaseAdapter{

    /**
     * Holds the caller's list by reference, both from the constructor and from setData.
     */
    private List<GoodsBean> list = new ArrayList<>();
    private Context context;
    private OnNumChangeListener numChangeListener;
    /**
     * When this listener is set, it handles all plus and minus clicks. The activity route is then
     * skipped.
     */
    public interface OnNumChangeListener {
        void onNumChange(int position,boolean isAdd);
    }

    public void setOnNumChangeListener(OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    public ListGouwucheAdapter(List<GoodsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }
    public void setData(List<GoodsBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return this.list.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stockprint_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Rows are recycled, so every field and both listeners are set again on each bind. The
            // captured position therefore always matches the row's current item.
            holder.tv_brand.setText(list.get(position).getMbrand());
            holder.tv_category.setText(list.get(position).getPinlei());
            holder.tv_colour.setText(list.get(position).getJobberNamer());
            holder.tv_danjia.setText(""+list.get(position).getPrice());
            holder.tv_num.setText(""+list.get(position).getNum());
            //数量 + 1
            ((ImageButton)holder.jia).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (numChangeListener != null) {
                        numChangeListener.onNumChange(position,true);
                        return;
                    }
                    // With no listener set and a host other than GoodsManagerActivity, the click
                    // does nothing.
                    if(!(context instanceof GoodsManagerActivity)) return;
                    // Types 1, 4 and 5 go to changeGoodsNum and all other types to
                    // changeGoodsNum2. This is the same grouping that sends sph and cyl in
                    // GoodsDealUtils.
                    if(list.get(position).getType() == 1 || list.get(position).getType() == 4 || list.get(position).getType() == 5){
                        ((GoodsManagerActivity)context).changeGoodsNum(position, true);
                    }else{
                        ((GoodsManagerActivity)context).changeGoodsNum2(position, true);
                    }

                }
            });
            //数量 - 1
            ((ImageButton)holder.jian).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (numChangeListener != null) {
                        numChangeListener.onNumChange(position,false);
                        return;
                    }
                    if(!(context instanceof GoodsManagerActivity)) return;
                    if(list.get(position).getType() == 1 || list.get(position).getType() == 4 || list.get(position).getType() == 5){
                        ((GoodsManagerActivity)context).changeGoodsNum(position, false);
                    }else{
                        ((GoodsManagerActivity)context).changeGoodsNum2(position, false);
                    }
                }
            });

            holder.tv_model.setText("");
            holder.tv_series.setText("");
            holder.tv_textureofmaterial.setText("");
            getItemZiduan(holder.tv_model, list.get(position), 2);
            getItemZiduan(holder.tv_series,list.get(position), 3);
            getItemZiduan(holder.tv_textureofmaterial, list.get(position), 4);
        } catch (JSONException e) {
            // On a JSONException the unread goods fields stay empty, and the row is still
            // returned.
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * i indexes the loadpop row for the goods type, so getType() must be between 1 and
     * loadpop.length. Example: a row of 4 entries with i = 4 gives 4 > 3, so the view is hidden
     * and its text cleared.
     */
    private void getItemZiduan(TextView tv, GoodsBean goodsBean, int i) throws JSONException {
        String str = "";
        if (i > CommodityRightView.loadpop[goodsBean.getType() - 1].length - 1) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            str = StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), CommodityRightView.loadpop[goodsBean.getType() - 1][i], "");
        }
        tv.setText(str);
    }

    private class ViewHolder{
        private TextView tv_num;
        private TextView tv_danjia;
        private TextView tv_brand,tv_category,tv_model,tv_series,tv_textureofmaterial,tv_colour;
        private ImageButton jia,jian;

        public ViewHolder(View v) {
            this.tv_brand = (TextView) v.findViewById(R.id.tv_brand);
            this.tv_brand = (TextView) v.findViewById(R.id.tv_brand);
            this.tv_category = (TextView) v.findViewById(R.id.tv_category);
            this.tv_model = (TextView) v.findViewById(R.id.tv_model);
            this.tv_series = (TextView) v.findViewById(R.id.tv_series);
            this.tv_textureofmaterial = (TextView) v.findViewById(R.id.tv_textureofmaterial);
            this.tv_colour = (TextView) v.findViewById(R.id.tv_colour);
            this.tv_danjia = (TextView) v.findViewById(R.id.tv_danjia);
            this.tv_num = (TextView) v.findViewById(R.id.tv_num);
            this.jia = (ImageButton) v.findViewById(R.id.jia);
            this.jian = (ImageButton) v.findViewById(R.id.jian);
        }
    }
}
