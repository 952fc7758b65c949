/*
 * Shows each row of a JSON array as a checkbox in a grid, optionally followed by one extra "add"
 * cell, and keeps one row selected. The selection lives in mPosition; tapping a row cell moves it
 * and redraws. When the selected cell is bound, setBeanCYL builds bean from that row, usually
 * merged over goodsJson, and the stock and price are written into the hosting activity's text
 * view. Tapping the add cell asks the hosting activity to open its add popup for the first row's
 * stock_id.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.ui.sale.CombochoiceActivity;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleGridFlyAdapter extends BaseAdapter

{
    /**
     * Public; set only by setBeanCYL, so it reflects the selected row as of the last time that
     * cell was bound.
     */
    public GoodsBean bean ;
    private Context context;

    /**
     * Base object for the merge in setBeanCYL: its fields are copied first and then overwritten by
     * the selected row's keys.
     */
    private JSONObject goodsJson = null ;

    /**
     * 传递过来的json数据
     */
    private JSONArray json = new JSONArray();

    /**
     * Chooses which row field labels the checkbox, and, in the ChooseTYGoods flow, whether
     * goodsJson is merged at all.
     */
    private int type ;

    /**
     * 是否显示新增按钮
     */
    private boolean shouldAdd ;

    public SaleGridFlyAdapter(Context context, JSONArray json, JSONObject Json,int type,boolean shouldAdd)
    {
        this.context = context;
        this.json = json;
        this.goodsJson = Json ;
        this.type = type ;
        this.shouldAdd = shouldAdd ;
    }

    /**
     * With shouldAdd, the count is one more than the rows: for 3 rows it returns 4, and index 3 is
     * the add cell.
     */
    public int getCount()
    {
        if(shouldAdd){
            return json.length()+1;
        }else {
            return json.length();
        }
    }

    /**
     * Returns the position itself, not the JSON row.
     */
    public Object getItem(int position)
    {

        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Index of the checked cell; starting at 0 makes the first row selected on first display.
     */
    private int mPosition=0;

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view;
        ViewHolder holder;

        if (null == convertView)
        {
            view = LayoutInflater.from(context).inflate(R.layout.salegrid_check_item2, null);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else
        {
            view = convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        // Binding the selected cell is what refreshes bean and the stock/price text, so each
        // redraw of that cell rebuilds them. With an empty array and shouldAdd, the lone add cell
        // is position 0 and also matches; the row lookup then fails into the catch below.
        if( mPosition==position ){

            holder.cyl_check.setChecked(true);

            try {
                setBeanCYL(mPosition);
                // A non-numeric price makes Double.valueOf throw NumberFormatException, which the
                // JSONException catch does not handle.
                if(context instanceof CombochoiceActivity){
                    //显示库存和价格

                    ((CombochoiceActivity)context).tv_numer.setText(
                                String.format("%s:%s%s%s%s", ResourcesUtils.getString(R.string.kuCun), json.getJSONObject(position).getString("numbers"),
                                        ResourcesUtils.getString(R.string._spaces_jiaGe_colon_),ResourcesUtils.getString(R.string._RMB_),
                                        StaticMethod.doubleToString(Double.valueOf(json.getJSONObject(position).getString("price")).doubleValue())));

                }else if(context instanceof SaleSelectGoodsActivity ){
                    ((SaleSelectGoodsActivity)context).tvNumber.setText(
                        String.format("%s:%s%s%s%s", ResourcesUtils.getString(R.string.kuCun), json.getJSONObject(position).getString("numbers"),
                                ResourcesUtils.getString(R.string._spaces_jiaGe_colon_),ResourcesUtils.getString(R.string._RMB_),
                                StaticMethod.doubleToString(Double.valueOf(json.getJSONObject(position).getString("price")).doubleValue())));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }else{
            holder.cyl_check.setChecked(false);
        }

        try {
            // Only reached when shouldAdd is true, because getCount otherwise stops before
            // json.length().
            if( position==json.length() ){
                holder.cyl_check.setText("+"+ResourcesUtils.getString(R.string._xinZeng_));
            }else{
                // Types 1, 4 and 5 set no label here.
                switch (type) {
                case 1:
                case 4:
                case 5:
                    break;

                case 2:
                case 3:
                    // A missing key throws JSONException into the catch and leaves the label
                    // unchanged; an empty value shows the zanWu text instead.
                    if(!TextUtils.isEmpty(json.getJSONObject(position).getString("colorNumber"))){
                        holder.cyl_check.setText(json.getJSONObject(position).getString("colorNumber"));
                    }else{
                        holder.cyl_check.setText(ResourcesUtils.getString(R.string.zanWu));
                    }
                    break;
                case 6:
                    if(!TextUtils.isEmpty(json.getJSONObject(position).getString("caresolution_rule"))){
                        holder.cyl_check.setText(json.getJSONObject(position).getString("caresolution_rule"));
                    }else{
                        holder.cyl_check.setText(ResourcesUtils.getString(R.string.zanWu));
                    }
                    break;
                case 7:
                    if(!TextUtils.isEmpty(json.getJSONObject(position).getString("accessory_size"))){
                        holder.cyl_check.setText(json.getJSONObject(position).getString("accessory_size"));
                    }else{
                        holder.cyl_check.setText(ResourcesUtils.getString(R.string.zanWu));
                    }
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is set again on every bind, so it captures this bind's position rather than
        // the one the recycled view had before.
        holder.cyl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The add cell reads stock_id (and stock_type for CombochoiceActivity) from row
                 // 0; on an empty array this throws, so no popup opens and no redraw happens.
                 // mPosition is not changed.
                 if( position==json.length() ){//弹出添加规则的框
                     try {
                    if( context instanceof CombochoiceActivity ){
                        ((CombochoiceActivity)context).showAddPopwin(json.getJSONObject(0).getInt("stock_id"),json.getJSONObject(0).getInt("stock_type") );
                    }else if(context instanceof SaleSelectGoodsActivity){
                        ((SaleSelectGoodsActivity)context).showAddPopWindow(json.getJSONObject(0).getInt("stock_id"));
                    }
                    notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }else{
                    // Redrawing after the move unchecks the previous cell and makes the new one
                    // rebuild bean and the stock/price text.
                    mPosition=position;
                    notifyDataSetChanged();
                }
            }
        });


        return view;
    }

    /**
     * In the ChooseTYGoods flow, types 1, 4 and 5 parse the row alone; every other case parses the
     * row merged over goodsJson.
     */
    private void setBeanCYL(int position) {

        boolean chooseTy  = false ;

        // ChooseTYGoods is read only for a SaleSelectGoodsActivity host; any other host takes the
        // merge path.
        if (context instanceof SaleSelectGoodsActivity){
            chooseTy =  ((SaleSelectGoodsActivity)context).ChooseTYGoods ;}

        try {
            if (chooseTy) //选择套盈商品的这个流程
            {
                switch (type)
                {
                    case 1:
                    case 4:
                    case 5:
                        // In this flow, types 1, 4 and 5 parse the row at position without merging
                        // goodsJson. A missing row leaves bean as it was.
                        bean = CreateGoodsBean.parseData(json.getJSONObject(position), type,context);

                        break; //直接赋值
                    default:

                        // If the lookup or parse below throws, bean is left as this empty
                        // GoodsBean.
                        bean = new GoodsBean();
                        // Rebuilding from the string gives a separate object, so the puts below do
                        // not change goodsJson.
                        JSONObject combindJson = new JSONObject(goodsJson.toString());
                        JSONObject json2 = json.getJSONObject(position);
                        Iterator<String> keys = json2.keys();

                        //json对象合并
                        while(keys.hasNext()){
                            String key = keys.next();
                            // Row values replace equal keys and are stored as strings: goodsJson
                            // {"price":10,"name":"A"} with row {"price":12} gives price "12" and
                            // name "A".
                            combindJson.put(key,json2.getString(key));
                        }
                        bean = CreateGoodsBean.parseData(combindJson, type,context);
                        break;
                }
            }
            else
            {
                bean = new GoodsBean();
                JSONObject combindJson = new JSONObject(goodsJson.toString());
                JSONObject json2 = json.getJSONObject(position);
                Iterator<String> keys = json2.keys();

                //json对象合并
                while(keys.hasNext()){
                    String key = keys.next();
                    combindJson.put(key,json2.getString(key));
                }
                bean = CreateGoodsBean.parseData(combindJson,type,context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    class ViewHolder
    {

        private CheckBox cyl_check;// 型号,

        public ViewHolder(View view)

        {
            cyl_check = (CheckBox)view.findViewById(R.id.cyl_check);

        }

    }
}
