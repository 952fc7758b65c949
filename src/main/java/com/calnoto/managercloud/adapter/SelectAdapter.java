/*
 * Lists the entries of a JSONArray as text rows and highlights one row according to which of three
 * lists the adapter serves. index selects the list, and the matching listIndex field is the
 * highlighted position, shown with a blue background and white text, while other rows get a
 * list-specific background and blue text. Row text comes from the JSON key named by the last
 * comma-separated part of filed, except that type 2 together with list 2 reads degree_colorNumber.
 */
package com.calnoto.managercloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectAdapter extends BaseAdapter {

    private Context context;
    private JSONArray array;
    /**
     * May hold several comma-separated names; only the last one is used as the key, so "id,name"
     * reads "name".
     */
    private String      filed;

    /**
     * Only 0, 1 and 2 are styled; any other value leaves a recycled row with the colors it had
     * before.
     */
    private int index;
    private int listIndex0;
    private int listIndex1;
    private int listIndex2;
    private int type;



    public SelectAdapter(Context context,JSONArray array,String filed,int index
            ,int type,int listIndex0,int listIndex1,int listIndex2){
        this.context = context;
        this.array = array;
        this.filed = filed;
        this.index = index;
        this.type  = type;

        this.listIndex0 = listIndex0;
        this.listIndex1 = listIndex1;
        this.listIndex2 = listIndex2;
    }

    @Override
    public int getCount() {
        return array == null?0:array.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the JSON entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.wholesaler_list_item, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
        }else {
            vh =(ViewHolder) convertView.getTag();
        }
        // A missing key or non-object entry throws JSONException, which is caught here; setText is
        // then skipped and the row keeps its earlier text.
        try {
            if(index == 1){
                //尺码
                if (position == listIndex1 ){
                    convertView.setBackgroundResource(R.color.wholesaler_blue);
                    // Opaque white in ARGB form.
                    vh.tv.setTextColor(0xFFFFFFFF);
                }else {
                    convertView.setBackgroundResource(R.color.wholesaler_gray);
                    vh.tv.setTextColor(context.getResources().getColor(R.color.wholesaler_blue));
                }

            }else if(index == 2){
                //颜色
                if (position == listIndex2 ){
                    convertView.setBackgroundResource(R.color.wholesaler_blue);
                    vh.tv.setTextColor(0xFFFFFFFF);
                }else {
                    convertView.setBackgroundResource(R.color.wholesaler_brand_bg);
                    vh.tv.setTextColor(context.getResources().getColor(R.color.wholesaler_blue));
                }

            }else if(index == 0){
                //新款
                if (position == listIndex0 ){
                    convertView.setBackgroundResource(R.color.wholesaler_blue);
                    vh.tv.setTextColor(0xFFFFFFFF);
                }else {
                    convertView.setBackgroundResource(R.color.bg_gray);
                    vh.tv.setTextColor(context.getResources().getColor(R.color.wholesaler_blue));
                }

            }
            String tv = "";
            // Only this combination reads the fixed key, so type 2 with index 1 still uses the key
            // from filed.
            if (this.type == 2 && index == 2){
                tv= array.getJSONObject(position).getString("degree_colorNumber");
            }else {
                String[] split = filed.split(",");
                // The last element is taken even when filed has no comma, so "name" splits to one
                // element and reads "name".
                tv = array.getJSONObject(position).getString(split[(split.length - 1)]);
            }
            vh.tv.setText(tv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView tv;
        public ViewHolder(View view) {
            tv =  view.findViewById(R.id.tv_tv);
        }
    }
}
