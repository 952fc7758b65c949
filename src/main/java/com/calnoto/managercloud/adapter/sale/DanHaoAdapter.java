/*
 * Lists document numbers in a plain list, reading one JSON key per row chosen by the TYPE given to
 * the constructor. Type 8 reads optometry_NO, type 7 reads taking_NO, type 9 reads sa_NO, and
 * every other value reads ity_Number. A key that is missing or JSON null shows as an empty string.
 * Tapping a row runs an empty listener.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DanHaoAdapter extends BaseAdapter {
    private List<JSONObject> datas;
    private Context context;
    private JSONArray data;
    /**
     * TYPE is compared only against the constants for 7, 8 and 9; the other constants have no
     * branch of their own.
     */
    private int TYPE;
    private int DINGHUO = 0;//订货
    private int SHOUCHU = 1;//售出
    private int DIAOBO = 5;//调拨
    private int PANDIAN = 7;//盘点
    private int YANGUANG = 8;//验光
    private int BAOXIAO = 9;//报销

    public DanHaoAdapter(Context context, List<JSONObject> datas, int TYPE) {
        this.context = context;
        this.datas = datas;
        this.TYPE = TYPE;

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Inflates a row only when there is no recycled view, and otherwise takes the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.danhao_item, null);
            holder.danHao = (TextView) convertView.findViewById(R.id.danhao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text colour is set on every bind so that each row, including a recycled one, uses
        // the same colour.
        holder.danHao.setTextColor(ResourcesUtils.getColor(R.color.blackde));
        try {
            // 验光单 optometry optometry_NO
            // 盘点单 taking taking_NO
            if (TYPE == YANGUANG) {
                holder.danHao.setText(optStr(datas.get(position), "optometry_NO"));
            } else if (TYPE == PANDIAN) {
                holder.danHao.setText(optStr(datas.get(position), "taking_NO"));
            } else if (TYPE == BAOXIAO) {
                holder.danHao.setText(optStr(datas.get(position), "sa_NO"));
            } else {
                // Any TYPE without its own branch, including 0, 1 and 5, reads ity_Number.
                holder.danHao.setText(optStr(datas.get(position), "ity_Number"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The row gets a click listener whose body is empty.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        return convertView;
    }


    private class ViewHolder {
        private TextView danHao;
    }

    /**
     * Checks has and isNull before optString because org.json's optString turns a JSON null into
     * the text "null". For example, {"sa_NO": null} shows as "" rather than "null".
     */
    private static String optStr(JSONObject object, String key) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }
}
