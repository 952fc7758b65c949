/*
 * Lists production orders held as JSON objects, one production_list row each, with alternating
 * background colors. Each row shows the order number, store, contact, phone, date and a status
 * label mapped from a numeric status code. A tap passes the row's position to
 * ProductionActivity.jumpToDetail.
 */
package com.calnoto.managercloud.adapter.production;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.managercloud.ui.production.ProductionActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductionAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is read on each call, so the caller must call notifyDataSetChanged after changing
     * it.
     */
    private ArrayList<JSONObject> mProductionList;

    public ProductionAdapter(Context context, ArrayList<JSONObject> mProductionList) {
        this.context = context;
        this.mProductionList = mProductionList;
    }


    @Override
    public int getCount() {
        return mProductionList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JSON object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // LinearLayout.inflate is View.inflate reached through a subclass, called with a null
            // root.
            convertView = LinearLayout.inflate(context, R.layout.production_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The color is set on every call because rows are recycled: positions 0, 2 and 4 get
        // list_grayitem, while 1, 3 and 5 get white.
        if (position % 2 == 0) {//偶数
            convertView.setBackgroundColor(ResourcesUtils.getColor(R.color.list_grayitem));
        } else {
            convertView.setBackgroundColor(ResourcesUtils.getColor(com.selrilio.android.common.R.color.white));
        }

        // Fields are read in order, and the first missing key throws. That field and all later
        // ones are left blank.
        holder.tv_odd_numbers.setText("");
        holder.tv_store.setText("");
        holder.tv_contacts.setText("");
        holder.tv_telephone.setText("");
        holder.tv_time.setText("");
        holder.tv_state.setText("");
        try {
            String ityNumber = mProductionList.get(position).getString("ity_Number");
            holder.tv_odd_numbers.setText(ityNumber);

            String storeName = mProductionList.get(position).getString("store_name");
            holder.tv_store.setText(storeName);

            String userRealname = mProductionList.get(position).getString("user_realname");
            holder.tv_contacts.setText(userRealname);

            String ityTel = mProductionList.get(position).getString("ity_tel");
            holder.tv_telephone.setText(ityTel);

            // The long is taken as milliseconds since the epoch and formatted with DateUtil.sdf2.
            long ityDate = mProductionList.get(position).getLong("ity_date");
            holder.tv_time.setText(DateUtil.sdf2.format(new Date(ityDate)));

            String operatPerson = mProductionList.get(position).getString("ity_operatPerson3");
            // ity_operatPerson3 holds the status code.
            holder.tv_state.setText(getOrderStatus(operatPerson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is attached again on every call, so a recycled row opens the detail for its
        // current position; context must be a ProductionActivity, or the cast throws on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductionActivity) context).jumpToDetail(position);
            }
        });

        return convertView;
    }

    /**
     * Maps "100", "101", "1" and "99" to their localized labels; any other code yields an empty
     * label.
     */
    private static String getOrderStatus(String status) {
        String str = "";
        switch (status) {
            case "100":
                str = ResourcesUtils.getString(R.string._dingZhiZhong_);
                break;
            case "101":
                str = ResourcesUtils.getString(R.string._yiRyKu_);
                break;
            case "1":
                str = ResourcesUtils.getString(R.string._yiQueRen_);
                break;
            case "99":
                str = ResourcesUtils.getString(R.string._yiZuoFei_);
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Filled by ButterKnife.bind through ProductionAdapter$ViewHolder_ViewBinding; tv_commodity is
     * bound, but getView does not set it.
     */
    final class ViewHolder {
        @BindView(R.id.tv_odd_numbers)
        TextView tv_odd_numbers;
        @BindView(R.id.tv_store)
        TextView tv_store;
        @BindView(R.id.tv_contacts)
        TextView tv_contacts;
        @BindView(R.id.tv_telephone)
        TextView tv_telephone;
        @BindView(R.id.tv_commodity)
        TextView tv_commodity;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_state)
        TextView tv_state;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
