/*
 * Fills a 100-cell grid of ten rows by ten columns. Row r pairs the r-th sphList value with the
 * column's cylList value, and a cell shows the "numbers" field of the first entry stored in obj
 * under the normalized "sph,cyl" key. updateList records the grid positions that match keys in
 * obj, first at construction and again on each setData call. setData first redraws the recorded
 * cells against the new data, then draws each cell the new keys match, so cells from the old data
 * do not keep stale numbers. Grid child indexes must equal cell positions for these direct
 * updates.
 */
package com.calnoto.managercloud.adapter.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud.common.ChaiFenx;
import com.calnoto.managercloud.view.MyGridView;
import com.calnoto.managercloud.view.VerticalViewPager;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPHGridAdapters  extends BaseAdapter {
    private Context context;
    private List<String> sphList;
    private List<String> cylList;
    private VerticalViewPager sphVP;

    public JSONObject obj;
    private MyGridView gridViewlayout;
    public SPHGridAdapters(Context context, List<String> cylList, List<String> sphList, JSONObject obj,MyGridView gridViewlayout,VerticalViewPager sphVP) {
        super();
        this.context = context;
        this.cylList = cylList;
        this.sphList = sphList;
        this.obj = obj;
        this.gridViewlayout = gridViewlayout;
        this.sphVP = sphVP;
        // Java runs field initializers before the constructor body, so updateList, declared below,
        // already exists here.
        setFirstUpdateList();
    }
    private List<Integer> updateList = new ArrayList<>();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder converHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_grid_item, null,false);
            converHolder = new ViewHolder(convertView);
            convertView.setTag(converHolder);
        } else {
            converHolder = (ViewHolder) convertView.getTag();
        }


        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Each cell is a tenth of the vertical pager's measured height, so ten rows fill it;
        // before the pager is measured this gives 0.
        params.height = sphVP.getMeasuredHeight()/10;
        converHolder.item_root.setLayoutParams(params);
        updateItem(convertView,position);

        return convertView;
    }

    private void updateItem(View view,int position){
        ViewHolder converHolder = (ViewHolder) view.getTag();
        // For example, position 37 is the fourth sph value and the eighth cyl value.
        int sphPosition = position/10;//第几个sph
        int cylPosition = position%10;//第几个cyl
        // Cell indices run 0 to 9; the last cylinder page holds fewer values and its other columns
        // stay empty.
        String n = cylPosition < cylList.size() ? queryGoods(sphList.get(sphPosition),cylList.get(cylPosition)) : "";
        converHolder.tv_num.setText(n);
    }
    private final class ViewHolder {
        LinearLayout item_root;
        TextView tv_num;
        private ViewHolder(View convertView) {
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            item_root = (LinearLayout) convertView.findViewById(R.id.item_root);
        }
    }

    @Override
    public int getCount() {
        // Fixed at 10 × 10 cells whatever the list sizes.
        return 100;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public void setData(List<String> cylList,List<String> sphList,JSONObject obj){
        this.cylList = cylList;
        this.sphList = sphList;
        this.obj = obj;
        updateGridView();
    }
    private void updateGridView(){
        try {

            for (int i = 0;i<updateList.size();i++){
                // Previously matched cells are redrawn with the new obj, which blanks them when
                // the new obj lacks their key.
                View view = gridViewlayout.getChildAt(updateList.get(i));
                updateItem(view,updateList.get(i));
            }
            // Cleared before refilling, so only positions matched by the current obj stay
            // recorded.
            updateList.clear();

            JSONArray jsonArray = obj.names();
            if (jsonArray!=null){
                for (int i =0;i<jsonArray.length();i++){
                    String key = jsonArray.getString(i);
                    String[] vals = key.split(",");
                    // Each key is split at the comma into its sph and cyl parts, and both are
                    // normalized the same way queryGoods builds keys, so they compare equal; keys
                    // whose values are not in the current lists are skipped.
                    int sphIndex = sphList.indexOf(ChaiFenx.normalizeDegreeVal(vals[0]));
                    int cylIndex = cylList.indexOf(ChaiFenx.normalizeDegreeVal(vals[1]));
                    if (sphIndex>=0 &&cylIndex>=0){
                        // Row-major layout: sph index 2 and cyl index 4 give cell 24.
                        int position = sphIndex*10+cylIndex;
                        updateList.add(position);
                        View view = gridViewlayout.getChildAt(position);
                        updateItem(view,position);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the key matching of updateGridView without touching any views, since this runs from
     * the constructor.
     */
    private void setFirstUpdateList(){
        try {
            JSONArray jsonArray = obj.names();
            if (jsonArray!=null){
                for (int i =0;i<jsonArray.length();i++){
                    String key = jsonArray.getString(i);
                    String[] vals = key.split(",");
                    int sphIndex = sphList.indexOf(ChaiFenx.normalizeDegreeVal(vals[0]));
                    int cylIndex = cylList.indexOf(ChaiFenx.normalizeDegreeVal(vals[1]));
                    if (sphIndex>=0 &&cylIndex>=0){
                        int position = sphIndex*10+cylIndex;
                        updateList.add(position);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String queryGoods(String sph,String cyl){
        String key = ChaiFenx.normalizeDegreeVal(sph)+","+ChaiFenx.normalizeDegreeVal(cyl);

        if (obj.has(key)){
            try {
                // Only the first array entry is read; if the value is not an array of objects
                // holding a numbers field, the cell shows 0.
                return obj.getJSONArray(key).getJSONObject(0).getString("numbers");
            } catch (JSONException e) {
                e.printStackTrace();
                return "0";
            }
        }
        // An empty string leaves cells without stock blank.
        return "";
    }
}
