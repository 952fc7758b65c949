/*
 * Shows sales records as a timeline, one item per JSONObject holding a "year" object with year and
 * month text and a "gridview" array of records. The year header and its lines are shown only on
 * the first item of a run with the same year, and their colours depend on whether the date of the
 * first record in "gridview" is today or in this year. Under an English locale the month text is
 * rebuilt as day plus month abbreviation. The rows of "gridview" are handed to a new
 * SaleRecordsGridAdapter inside each item.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_sales_firstes;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleRecordsAdapter extends BaseAdapter

{
    private Context context;

    private List<JSONObject> dataList;

    private List<JSONObject> gList;
    /**
     * 0 for Chinese, 1 for English; reset from the current locale on every getView, and any other
     * locale keeps the previous value, which starts at 0.
     */
    private int zyw = 0;//区分中英文
    public SaleRecordsAdapter(Context context, List<JSONObject> personlist)
    {
        this.context = context;
        this.dataList = personlist;
    }

    public int getCount()
    {
        return dataList.size();
    }

    /**
     * Scratch results of splitting the month text, overwritten on each English bind.
     */
    private String[] month;
    private String[] day ;

    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        Holder holder;

        Locale locale  = context.getResources().getConfiguration().locale;

        // Locale.SIMPLIFIED_CHINESE gives "zh_CN" and Locale.ENGLISH gives "en", so "en_US" counts
        // as English while "zh_TW" matches neither.
        if(locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())){//判断是否是中文
            zyw  = 0;
        }else if(locale.toString().startsWith(Locale.ENGLISH.toString())){ //英文
            zyw  = 1;
        }

        JSONObject item = dataList.get(position);
        if (null == view)
        {
            view = LayoutInflater.from(context).inflate(R.layout.sjz_adapter_item, null);
            holder = new Holder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder)view.getTag();
        }
        // Assigned before the try so the nested grid gets an empty list if the JSON reads fail
        // before the loop below.
        gList = new ArrayList<>();
        try {
            holder.tv_year.setText(item.getJSONObject("year").get("year").toString());
            if(zyw == 1){
                String str = item.getJSONObject("year").getString("month");
                if(!TextUtils.isEmpty(str)){
                    str.replace(ResourcesUtils.getString(R.string.yue), "-").replace(ResourcesUtils.getString(R.string.ri), " ");
                    // 将字符串分割为字符串数组
                    month = str.split(ResourcesUtils.getString(R.string.month));
                    // Text of the form 3, month separator, 15, day separator gives month[0] "3"
                    // and day[0] "15", shown as "15 Mar". A month[0] outside "1" to "12", such as
                    // "03", leaves tv_month unchanged.
                    day = month[1].split(ResourcesUtils.getString(R.string.day));
                    switch (month[0]) {
                        case "1":
                            holder.tv_month.setText(day[0] + " Jan");
                            break;
                        case "2":
                            holder.tv_month.setText(day[0] + " Feb");
                            break;
                        case "3":
                            holder.tv_month.setText(day[0] + " Mar");
                            break;
                        case "4":
                            holder.tv_month.setText(day[0] + " Apr");
                            break;
                        case "5":
                            holder.tv_month.setText(day[0] + " May");
                            break;
                        case "6":
                            holder.tv_month.setText(day[0] + " Jun");
                            break;
                        case "7":
                            holder.tv_month.setText(day[0] + " Jul");
                            break;
                        case "8":
                            holder.tv_month.setText(day[0] + " Aug");
                            break;
                        case "9":
                            holder.tv_month.setText(day[0] + " Sep");
                            break;
                        case "10":
                            holder.tv_month.setText(day[0] + " Oct");
                            break;
                        case "11":
                            holder.tv_month.setText(day[0] + " Nov");
                            break;
                        case "12":
                            holder.tv_month.setText(day[0] + " Dec");
                            break;
                    }
                }

            }else{
                holder.tv_month.setText(item.getJSONObject("year").get("month").toString());
            }

            gList = new ArrayList<>();
            for(int m = 0; m < item.getJSONArray("gridview").length(); m++){
                gList.add(item.getJSONArray("gridview").getJSONObject(m));
            }
            // Position 0 always shows the header; later items hide it when their year equals the
            // previous item's year.
            if(position!=0 && item.getJSONObject("year").getString("year").equals(dataList.get(position-1).getJSONObject("year").getString("year"))){
                holder.tv_year.setVisibility(View.INVISIBLE);
                holder.blueLine.setVisibility(View.INVISIBLE);
                holder.line1.setVisibility(View.INVISIBLE);
                holder.tv_month.setTextColor(context.getResources().getColor(R.color.sjzqianblue));
                holder.ib1.setBackgroundResource(R.drawable.shijianzhou_default);
            }else{
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.blueLine.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);

                // Only the first record's ity_date is compared with the current time, parsed into
                // View_sales_firstes with fastjson. With an empty gridview, the colours and icon
                // are left as they were.
                Calendar c = Calendar.getInstance();
                if(!gList.isEmpty()){
                    View_sales_firstes son = JSON.parseObject(gList.get(0).toString(), View_sales_firstes.class);
                    // Not today: default colours and icon, and the year and lines switch to
                    // blueline if the date is still in the current year. Today: every part uses
                    // blueline and the selected icon.
                    if(!DateUtil.isSameDay(c.getTime(), son.getIty_date())){
                        holder.tv_year.setTextColor(context.getResources().getColor(R.color.sjzqianblue));
                        holder.blueLine.setBackgroundColor(context.getResources().getColor(R.color.huise));
                        holder.line1.setBackgroundColor(context.getResources().getColor(R.color.huise));
                        holder.tv_month.setTextColor(context.getResources().getColor(R.color.sjzqianblue));
                        holder.ib1.setBackgroundResource(R.drawable.shijianzhou_default);
                        if(DateUtil.isSameYear(c.getTime(),son.getIty_date())){
                            holder.tv_year.setTextColor(context.getResources().getColor(R.color.blueline));
                            holder.blueLine.setBackgroundColor(context.getResources().getColor(R.color.blueline));
                            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.blueline));
                        }
                    }else {
                        holder.tv_month.setTextColor(context.getResources().getColor(R.color.blueline));
                        holder.ib1.setBackgroundResource(R.drawable.shijianzhou_selected);
                        holder.tv_year.setTextColor(context.getResources().getColor(R.color.blueline));
                        holder.blueLine.setBackgroundColor(context.getResources().getColor(R.color.blueline));
                        holder.line1.setBackgroundColor(context.getResources().getColor(R.color.blueline));
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new nested adapter is built on every bind, so the grid always shows this item's gList.
        SaleRecordsGridAdapter saleRecordsGridAdapter = new SaleRecordsGridAdapter(context,gList);
        holder.gridview.setAdapter(saleRecordsGridAdapter);
        return view;
    }
    /**
     * Caches the item's views, so recycled rows skip findViewById.
     */
    private final class Holder
    {
        private GridView gridview;
        private TextView tv_year,tv_month;
        private View blueLine,line1;
        private TextView ib1;
        Holder(View view)
        {
            gridview = (GridView) view.findViewById(R.id.gridview);
            tv_year= (TextView)view.findViewById(R.id.tv_year);
            tv_month= (TextView)view.findViewById(R.id.tv_month);
            blueLine = view.findViewById(R.id.blue_line);
            line1 = view.findViewById(R.id.id_line1);
            ib1 = (TextView) view.findViewById(R.id.ib1);
        }
    }
}
