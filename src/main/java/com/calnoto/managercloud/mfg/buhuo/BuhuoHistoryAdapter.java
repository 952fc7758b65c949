/*
 * Turns a list of JSON records into list-view rows, one row per record, reusing inflated rows
 * through a ViewHolder stored as the row's tag. getView fills each row from the record's fields: a
 * formatted date, a label chosen by the source flag, a day count from getDay, and a status label
 * chosen by a numeric code. Tapping a row calls jumpDetail on the context, so the context must be
 * a BuhuoActivity.
 */
package com.calnoto.managercloud.mfg.buhuo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BuhuoHistoryAdapter  extends BaseAdapter {
    private Context context;
    private List<JSONObject> buhuodanJsonList;

    public BuhuoHistoryAdapter(Context context, List<JSONObject> buhuodanJsonL) {
        this.context = context;
        this.buhuodanJsonList = buhuodanJsonL;
    }

    @Override
    public int getCount() {
        return buhuodanJsonList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the JSON record; the click handler reads the record
        // from buhuodanJsonList instead.
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        com.calnoto.managercloud.mfg.buhuo.BuhuoHistoryAdapter.ViewHolder viewHolder;
        // A null view means there is no row to recycle, so one is inflated and its holder attached
        // as the tag; otherwise the recycled row's holder is reused and no lookups are repeated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.purchase_title2_2, null);
            viewHolder = new com.calnoto.managercloud.mfg.buhuo.BuhuoHistoryAdapter.ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (com.calnoto.managercloud.mfg.buhuo.BuhuoHistoryAdapter.ViewHolder) view.getTag();
        }
        // Even positions are white and odd ones gray, so rows 0 and 2 are white and row 1 is gray;
        // the color is set on every bind because a recycled row keeps its previous color.
        if (position% 2 == 0) {
            viewHolder.linear_backg.setBackgroundColor(
                    context.getResources().getColor(com.selrilio.android.common.R.color.white));
        } else {
            viewHolder.linear_backg.setBackgroundColor(
                    context.getResources().getColor(R.color.list_grayitem));
        }

        JSONObject buhuoJson = buhuodanJsonList.get(position);
        // Shows a 1-based index, so position 0 reads "1.".
        viewHolder.tv_xuhao.setText((position+1) + ".");
        viewHolder.tv_buhuoriqi.setText(DateUtil.sdf2.format(new Date(buhuoJson.optLong("ity_date", 0))));
        viewHolder.tv_buhuodanhao.setText(buhuoJson.optString("ity_Number", ""));

        //补货来源
        String lylx = buhuoJson.optString("ity_source","");
        // Only the exact string "1" selects stringno2; any other value, including the empty
        // default for a missing key, selects stringno3.
        String sourceText =  "1".equals(lylx)? ResourcesUtils.getString(R.string.stringno2):
                ResourcesUtils.getString(R.string.stringno3);
        viewHolder.tv_buhuolaiyuan.setText(sourceText);
        // These cells are cleared on every bind so a recycled row never shows another record's
        // text.
        viewHolder.tv_kehuxinxi.setText("");
        viewHolder.tv_gongyingshang.setText("");
        viewHolder.tv_type.setText("");
        viewHolder.tv_brand.setText("");
        viewHolder.tv_pinglei.setText("");
        // BuhuoModel.buhuo stores the item count in ity_operatPerson1 and the summed price in
        // ity_logNumber; optInt truncates, so a stored total of 199.5 shows as 199.
        viewHolder.tv_shuliang.setText("" + buhuoJson.optInt("ity_operatPerson1", 0));
        viewHolder.tv_price.setText("" + buhuoJson.optInt("ity_logNumber", 0));
        viewHolder.tv_caozuoren.setText(buhuoJson.optString("ity_operatPersonIdname", ""));
        // 没有结束时间时按当前时间计算
        Date endTime = TextUtils.isEmpty(StaticMethod.getNotEmptyKeyValue(buhuoJson,"ity_operatTime2","")) ? Calendar.getInstance().getTime() : new Date(buhuoJson.optLong("ity_operatTime2", 0));
        // getDay gets now as begin, ity_date as the start and endTime as the end, and counts to
        // the earlier of now and endTime, so a future end time is clamped to the present.
        viewHolder.tv_buhuoshichang.setText(getDay(Calendar.getInstance().getTime(), new Date(buhuoJson.optLong("ity_date", 0)), endTime));
        // 100 matches the code BuhuoModel writes when it creates an order; any other code,
        // including a missing one read as 0, shows stringno5.
        viewHolder.tv_status.setText(
                (buhuoJson.optInt("ity_operatPerson3", 0) == 100)?
                        ResourcesUtils.getString(R.string.stringno4):
                        ResourcesUtils.getString(R.string.stringno5));

        //    item的click监听
        view.setOnClickListener(new View.OnClickListener() {
            // The listener is set again on each bind so a recycled row reports its current
            // position; a context that is not a BuhuoActivity makes the cast throw
            // ClassCastException.
            @Override
            public void onClick(View v) {
                ((BuhuoActivity)context).jumpDetail(position,
                        buhuodanJsonList.get(position));
            }
        });


        return view;
    }

    /**
     * 计算从 startTime 到 begin 与 endtime 中较早者之间的天数
     */
    private String getDay(Date begin, Date startTime,Date endtime) {

        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long diff;
        long day;
        long hour;
        long min;

        // endDate is replaced by endtime only when endtime is earlier than begin.
        Date endDate = begin;
        if (begin.getTime() > endtime.getTime()) {
            endDate = endtime;
        }
        diff = endDate.getTime() - startTime.getTime();

        // Integer division truncates toward zero: a gap of 129,600,000 ms (1.5 days) gives day 1,
        // hour 12, min 0, and a gap of minus half a day gives 0.
        day = diff / nd;
        hour = diff % nd / nh;
        min = diff % nd % nh / nm;
        System.out.println(day + ResourcesUtils.getString(R.string.stringno6) + hour + ResourcesUtils.getString(R.string.stringno7) + min + ResourcesUtils.getString(R.string.stringno8));

        // Only whole days are returned; hours and minutes appear only in the printed line.
        return day + ResourcesUtils.getString(R.string.stringno6);
    }



    class ViewHolder {
        private LinearLayout linear_backg;
        private TextView tv_xuhao;
        private TextView tv_buhuoriqi;
        private TextView tv_buhuodanhao;

        private TextView tv_buhuolaiyuan;
        private TextView tv_kehuxinxi;
        private TextView tv_gongyingshang;
        private TextView tv_type;
        private TextView tv_brand;
        private TextView tv_pinglei;
        private TextView tv_shuliang;
        private TextView tv_price;
        private TextView tv_caozuoren;
        private TextView tv_buhuoshichang;
        private TextView tv_status;


        public ViewHolder(View view) {
            linear_backg = (LinearLayout) view.findViewById(R.id.linear_backg);
            tv_xuhao = (TextView) view.findViewById(R.id.tv_xuhao);
            tv_buhuoriqi = (TextView) view.findViewById(R.id.tv_buhuoriqi);
            tv_buhuodanhao = (TextView) view.findViewById(R.id.tv_buhuodanhao);
            tv_buhuolaiyuan = (TextView) view.findViewById(R.id.tv_buhuolaiyuan);
            tv_kehuxinxi = (TextView) view.findViewById(R.id.tv_kehuxinxi);
            tv_gongyingshang = (TextView) view.findViewById(R.id.tv_gongyingshang);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            tv_pinglei = (TextView) view.findViewById(R.id.tv_pinglei);
            tv_shuliang = (TextView) view.findViewById(R.id.tv_shuliang);

            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_caozuoren = (TextView) view.findViewById(R.id.tv_caozuoren);
            tv_buhuoshichang = (TextView) view.findViewById(R.id.tv_buhuoshichang);
            tv_status = (TextView) view.findViewById(R.id.tv_status);

        }
    }
}
