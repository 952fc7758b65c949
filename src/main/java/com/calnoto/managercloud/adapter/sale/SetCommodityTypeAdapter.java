/*
 * Shows the sale screen's category tiles as a grid or list, one tile for each map in the list.
 * Each map's "type" value picks a background drawable and a label, and both are set on one
 * TextView. Tapping a tile calls a method on the hosting SaleActivity. The adapter casts its
 * context to SaleActivity on every click, so the adapter only works inside that activity. An
 * optional fixed cell height, set through setCellHeight, is applied to each row's layout params.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.SaleActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;
import java.util.Map;

public class SetCommodityTypeAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> dataList;
    /**
     * Zero or less means the inflated row's layout params are left as they are; only a positive
     * value is applied, in getView.
     */
    private int cellHeight = 0;

    public SetCommodityTypeAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;

    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the map, so callers that need the row data
        // must read dataList themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListViewHolder listViewHolder;
        // Read before the view is bound, and captured by the click listener below, so a tap acts
        // on the map last bound to this row.
        final Map<String, String> map = dataList.get(position);
        // Rows are inflated once and then recycled through the holder kept in the tag, which
        // avoids a findViewById on every bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setcommoditytype_adapter, null);
            listViewHolder = new ListViewHolder(convertView);
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ListViewHolder) convertView.getTag();
        }

        //商品分类类型
        if (map.get("type").equals("lens_status")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_eyeglass);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.jingPian));
        }
        // Each type is tested by its own case-sensitive equals, so at most one branch matches a
        // value. A type that matches none leaves the recycled view's previous icon and text in
        // place. A map without a "type" key throws NullPointerException at the first comparison.
        if (map.get("type").equals("frame_status")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_mirrorbracket);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.jingJia));
        }
        if (map.get("type").equals("sun_status")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_suneyeglass);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.taiYangYanJing));
        }
        if (map.get("type").equals("presbyopic_status")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_finished);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.chengPinYanJing));
        }
        if (map.get("type").equals("contact_status")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_contactlensess);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.yingXingYanJing));
        }
        if (map.get("type").equals("caresolution_status")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_caresolution);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.huLiYe));
        }
        if (map.get("type").equals("accessory_status")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_eyeglassparts);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.peiJian));
        }

        if (map.get("type").equals("shopcart")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_shoppingcart);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.gouWuChe));
        }
        if (map.get("type").equals("Package")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_combo);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.taoCan));
        }
        if (map.get("type").equals("Customfilm")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_lunettes);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.chanPinDingZhi));
        }
        if (map.get("type").equals("addGoods_status")) {
            listViewHolder.ImageView.setBackgroundResource(R.drawable.ic_business_combo);
            listViewHolder.ImageView.setText(ResourcesUtils.getString(R.string.xinZengKeShou));
        }
        // A fresh listener is set on every bind, replacing the one a recycled view carried for its
        // earlier position.
        listViewHolder.ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four special types open dedicated flows on the activity. Every other type,
                // which means the category tiles, falls through to default.
                switch (map.get("type")) {
                    case "Package":
                        ((SaleActivity) context).setPackage();
                        break;
                    case "Customfilm":
                        ((SaleActivity) context).jumpDingzhi();
                        break;
                    case "shopcart":
                        ((SaleActivity) context).jump(1, true);
                        break;
                    case "addGoods_status":
                        ((SaleActivity) context).jumpToAddGoodsSeriseActivity();
                        break;
                    // Category tiles jump only when the "Setting_commodity" preference is anything
                    // other than the exact string "false". The tile's "typeNumber" is parsed with
                    // Integer.valueOf, so a missing or non-numeric value throws at tap time.
                    default:
                        if (!Application.getApplicationInstance().readSP("Setting_commodity").equals("false")) {
                            ((SaleActivity) context).jump(Integer.valueOf(map.get("typeNumber")), false);
                        }
                        break;
                }
            }
        });
        // For example, with cellHeight 120 the row ends up MATCH_PARENT wide and 120 high. A row
        // inflated with a null parent may have no params yet, so new AbsListView params are
        // created in that case; otherwise the existing ones are edited in place.
        if (cellHeight > 0) {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, cellHeight);
            }else{
                params.width=AbsListView.LayoutParams.MATCH_PARENT;
                params.height=cellHeight;
            }
            convertView.setLayoutParams(params);
        }
        return convertView;
    }

    public final class ListViewHolder {
        /**
         * This one TextView carries both the icon, as its background, and the category label, as
         * its text.
         */
        TextView ImageView;

        private ListViewHolder(View view) {
            this.ImageView = (TextView) view.findViewById(R.id.ImageView);
        }
    }
}
