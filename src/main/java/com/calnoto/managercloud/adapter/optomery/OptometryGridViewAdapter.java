/*
 * Turns each JSON optometry record into one grid cell. The record is re-parsed into
 * View_optometry_first and its number, HH:mm time, customer name and phone are shown. The button
 * image is picked by display language. Tapping the cell or its button calls jump, which opens
 * OptometryDetailActivity with the record's raw JSON text. The context must be an
 * OptometryRecordsActivity for the transition call in jump. Only the first cell carries the marker
 * image, coloured by whether that record is from today.
 */
package com.calnoto.managercloud.adapter.optomery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnoto.database.sqlbean.View_optometry_first;
import com.calnoto.managercloud.ui.optomery.OptometryDetailActivity;
import com.calnoto.managercloud.ui.optomery.OptometryRecordsActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 验光记录
 *
 */

public class OptometryGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> gridList;
    /**
     * 0 selects the Chinese artwork and 1 the English one. It is recomputed at the start of every
     * getView, and a locale matching neither prefix keeps the previous value, initially 0.
     */
    private int languageIndex = 0;

    /***
     * 验光主界面
     *
     * @param context
     * @param gridList
     */
    public OptometryGridViewAdapter(Context context, List<JSONObject> gridList) {
        this.context = context;
        this.gridList = gridList;
    }

    @Override
    public int getCount() {
        return gridList.size();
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
        // The match is by string prefix: a locale printing as "zh_CN" matches SIMPLIFIED_CHINESE,
        // and "en_US" starts with ENGLISH's "en".
        if (loc.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            languageIndex = 0;
        } else if (loc.toString().startsWith(Locale.ENGLISH.toString())) {
            languageIndex = 1;
        }
        ViewHolder holder;
        if (convertview == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // 获取布局文件的视图
            convertview = inflater.inflate(R.layout.pandianjl_item, null);
            // 获取控件对象
            holder = new ViewHolder(convertview);
            // 保存
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // The record is parsed from its JSON text on every bind; no parsed object is cached
        // between binds.
        View_optometry_first optometry = JSON.parseObject(gridList.get(position).toString(), View_optometry_first.class);
        holder.tv1.setText(optometry.getOptometry_NO());

        // Only hours and minutes are shown, so records from different days with the same time show
        // identical text here.
        DateUtil.MSimpleDateFormat sdf = new DateUtil.MSimpleDateFormat("HH:mm");
        holder.tv2.setText(sdf.format(optometry.getOptometry_time()));


        holder.tv3.setText(optometry.getCustomer_name());
        holder.tv4.setText(optometry.getCustomer_tel());

        if (languageIndex == 0) {
            holder.ib1.setBackgroundResource(R.drawable.ic_yanguang_disabled);
        } else {
            holder.ib1.setBackgroundResource(R.drawable.ic_yanguang_disabled2);
        }

        // Both listeners capture the final position and are set again on each bind, so a recycled
        // view always opens the record now at that position.
        holder.ib1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(gridList.get(position).toString());
            }
        });
        convertview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(gridList.get(position).toString());
            }
        });



        holder.ib2.setBackgroundResource(R.drawable.ic_phone);
        // Only position 0 gets a marker image, blue when its optometry time falls on the current
        // calendar day and white otherwise; every other cell hides the marker.
        if (position != 0) {
            holder.iv1.setVisibility(View.INVISIBLE);
        } else {
            holder.iv1.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            if (DateUtil.isSameDay(optometry.getOptometry_time(), calendar.getTime())) {
                holder.iv1.setBackgroundResource(R.drawable.pointer_blue);
            } else {
                holder.iv1.setBackgroundResource(R.drawable.pointer_white);
            }
        }

        return convertview;
    }

    public final class ViewHolder {
        public TextView tv1;// 验光编号
        public TextView tv2;// 验光时间
        public TextView tv3;// 会员名
        public TextView tv4;// 手机号码
        public ImageButton ib1; //按钮1
        private ImageButton ib2; //按钮2
        private ImageView iv1; //三角形


        ViewHolder(View view) {
            this.tv1 = (TextView) view.findViewById(R.id.tv1);
            this.tv2 = (TextView) view.findViewById(R.id.tv2);
            this.tv3 = (TextView) view.findViewById(R.id.tv3);
            this.tv4 = (TextView) view.findViewById(R.id.tv4);
            this.ib1 = (ImageButton) view.findViewById(R.id.ib1);
            this.iv1 = (ImageView) view.findViewById(R.id.iv1);
            this.ib2 = (ImageButton) view.findViewById(R.id.ib2);

        }

    }

    /***
     * 跳转到验光详情
     *
     * @param str
     */
    public void jump(String str) {
        // The whole record JSON travels under the "detail" extra, and the zoom transition is
        // applied right after startActivity so it affects this launch.
        Intent intent = new Intent(context, OptometryDetailActivity.class);
        intent.putExtra("detail", str);
        context.startActivity(intent);
        ((OptometryRecordsActivity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }
}
