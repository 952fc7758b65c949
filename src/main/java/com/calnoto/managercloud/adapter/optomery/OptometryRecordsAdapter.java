/*
 * Renders a timeline list in which each row is one JSON group. A group holds a "year" object with
 * year and month strings and a "gridview" array of records. Each row shows the year and month
 * labels and colours the timeline parts. Its records go to a fresh OptometryGridViewAdapter in the
 * row's GridView. A row in the same year as the row above hides its year label and lines. In an
 * English locale the month string is rewritten as "day Mon". Colours depend on the first record's
 * time compared with today.
 */
package com.calnoto.managercloud.adapter.optomery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验光记录主体界面
 *
 */
public class OptometryRecordsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each element must hold a "year" object with "year" and "month" strings and a "gridview"
     * array of record objects.
     */
    private List<JSONObject> dataList;
    /**
     * Rebuilt on every getView and handed to that row's nested adapter, so it holds the records of
     * the most recently bound row.
     */
    private List<JSONObject> gridList;
    private int languageIndex = 0;
    /**
     * Split results from the last English-locale bind, kept as fields but only read within the
     * same getView.
     */
    String[] month, day;

    /***
     * 验光记录主界面
     *
     * @param context
     * @param dataList
     */
    public OptometryRecordsAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
    public View getView(final int position, View convertview, ViewGroup parent) {
        Locale loc = context.getResources().getConfiguration().locale;
        // Same prefix-based detection as the nested adapter: 0 for simplified Chinese, 1 for
        // English, unchanged otherwise.
        if (loc.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            languageIndex = 0;
        } else if (loc.toString().startsWith(Locale.ENGLISH.toString())) {
            languageIndex = 1;
        }
        final ViewHolder holder;
        if (convertview == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // 获取布局文件的视图
            convertview = inflater.inflate(R.layout.sjz_adapter_item, null);
            // 获取控件对象
            holder = new ViewHolder(convertview);
            // 保存
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        JSONObject data = dataList.get(position);
        try {
            holder.tv_year.setText(data.getJSONObject("year").getString("year"));

            if (languageIndex == 1) {
                String monthStr = data.getJSONObject("year").getString("month");
                // An empty month string leaves tv_month showing whatever the recycled view last
                // displayed.
                if (!TextUtils.isEmpty(monthStr)) {
                    // For a month string made of 3, the yue string, 15 and the ri string: month[0]
                    // is "3", day[0] is "15", and the label reads "15 Mar".
                    month = monthStr.split(ResourcesUtils.getString(R.string.yue));
                    day = month[1].split(ResourcesUtils.getString(R.string.ri));


                    // Only unpadded numbers 1 to 12 match a case; any other value sets no text.
                    switch (month[0]){
                        case "1":
                            holder.tv_month.setText(day[0] +" Jan");
                            break;
                        case "2":
                            holder.tv_month.setText(day[0] +" Feb");
                            break;
                        case "3":
                            holder.tv_month.setText(day[0] +" Mar");
                            break;
                        case "4":
                            holder.tv_month.setText(day[0] +" Apr");
                            break;
                        case "5":
                            holder.tv_month.setText(day[0] +" May");
                            break;
                        case "6":
                            holder.tv_month.setText(day[0] +" Jun");
                            break;
                        case "7":
                            holder.tv_month.setText(day[0] +" Jul");
                            break;
                        case "8":
                            holder.tv_month.setText(day[0] +" Aug");
                            break;
                        case "9":
                            holder.tv_month.setText(day[0] +" Sep");
                            break;
                        case "10":
                            holder.tv_month.setText(day[0] +" Oct");
                            break;
                        case "11":
                            holder.tv_month.setText(day[0] +" Nov");
                            break;
                        case "12":
                            holder.tv_month.setText(day[0] +" Dec");
                            break;

                    }



                }
            } else {
                // Outside the English locale the stored month string is shown unchanged.
                holder.tv_month.setText(data.getJSONObject("year").getString("month"));
            }

            // The records are copied out of the JSONArray into a list because the nested adapter
            // takes a List of JSONObject.
            gridList = new ArrayList<>();
            JSONArray jsonArray = data.getJSONArray("gridview");
            for (int i = 0; i < jsonArray.length(); i++) {
                gridList.add(jsonArray.getJSONObject(i));
            }

            // Only the first record drives the row's colours. The gridview array must be
            // non-empty, because get(0) throws an exception that the JSONException handler does
            // not catch.
            View_optometry_first optometry = JSON.parseObject(gridList.get(0).toString(), View_optometry_first.class);
            // The year is compared with the previous row's. For rows with years A, A, B, the
            // second row hides its year label and both lines, while the first and third show them.
            if (position != 0 && data.getJSONObject("year").getString("year").equals(dataList.get(position - 1).getJSONObject("year").getString("year"))) {
                holder.tv_year.setVisibility(View.INVISIBLE);
                holder.blueLine.setVisibility(View.INVISIBLE);//蓝线
                holder.line1.setVisibility(View.INVISIBLE);//蓝线
                holder.tv_month.setTextColor(context.getResources().getColor(R.color.sjzqianblue));//浅蓝
                holder.ib1.setBackgroundResource(R.drawable.shijianzhou_default);//白色按钮
            } else {
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.blueLine.setVisibility(View.VISIBLE);//蓝线
                holder.line1.setVisibility(View.VISIBLE);//蓝线

                Calendar calendar = Calendar.getInstance();
                // When the first record is from today, the month, button, year and lines all turn
                // blue. Otherwise everything starts light or grey, and then the year and lines are
                // turned blue if that record is in the current year.
                if (DateUtil.isSameDay(optometry.getOptometry_time(), calendar.getTime())) {
                    holder.tv_month.setTextColor(context.getResources().getColor(R.color.blueline));
                    holder.ib1.setBackgroundResource(R.drawable.shijianzhou_selected);
                    holder.tv_year.setTextColor(context.getResources().getColor(R.color.blueline));
                    holder.blueLine.setBackgroundColor(context.getResources().getColor(R.color.blueline));
                    holder.line1.setBackgroundColor(context.getResources().getColor(R.color.blueline));
                } else {
                    holder.tv_month.setTextColor(context.getResources().getColor(R.color.sjzqianblue));
                    holder.ib1.setBackgroundResource(R.drawable.shijianzhou_default);
                    holder.tv_year.setTextColor(context.getResources().getColor(R.color.sjzqianblue));
                    holder.blueLine.setBackgroundColor(context.getResources().getColor(R.color.huise));
                    holder.line1.setBackgroundColor(context.getResources().getColor(R.color.huise));
                    if (DateUtil.isSameYear(calendar.getTime(), optometry.getOptometry_time())) {
                        holder.tv_year.setTextColor(context.getResources().getColor(R.color.blueline));
                        holder.blueLine.setBackgroundColor(context.getResources().getColor(R.color.blueline));
                        holder.line1.setBackgroundColor(context.getResources().getColor(R.color.blueline));
                    }
                }
            }
        } catch (JSONException e) {
            // After a JSONException the row keeps whatever was set before the failure. The nested
            // adapter then receives the list built so far, or the previous row's list if the
            // failure came before it was rebuilt.
            e.printStackTrace();
        }
        /***
         *每一行的GridView
         */
        final OptometryGridViewAdapter adapter = new OptometryGridViewAdapter(context, gridList);
        holder.gridView.setAdapter(adapter);
        return convertview;
    }


    public final class ViewHolder {
        private GridView gridView;
        private TextView tv_year;
        private TextView tv_month;

        /**
         * Declared as a TextView; this adapter only sets its background.
         */
        public TextView ib1; //时间轴按钮
        private View blueLine; //蓝线
        private View line1; //蓝线

        public ViewHolder(View view) {
            this.gridView = (GridView) view.findViewById(R.id.gridview);
            this.tv_year = (TextView) view.findViewById(R.id.tv_year);
            this.tv_month = (TextView) view.findViewById(R.id.tv_month);
            this.blueLine = (View) view.findViewById(R.id.blue_line);
            this.line1 = (View) view.findViewById(R.id.id_line1);
            this.ib1 = (TextView) view.findViewById(R.id.ib1);
        }

    }


}
