/*
 * Feeds MatchRecordBean rows to a list, one inflated row per record, and reuses views through a
 * tagged ViewHolder. Each bind turns codes into texts from string arrays, works out the money
 * columns with BigDecimal and alternates row colours. Row and print-button clicks call back into
 * the context, which must be a MatchingRecordActivity.
 */
package com.calnoto.managercloud.mfg.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchRecordAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor, which keeps the caller's list object, so
     * changes to it show after notifyDataSetChanged.
     */
    private List<MatchRecordBean> goodslist = new ArrayList<>();
    private Context context;

    public MatchRecordAdapter(List<MatchRecordBean> goodslist, Context context) {
        this.goodslist = goodslist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodslist.size();
    }

    @Override
    public MatchRecordBean getItem(int position) {
        return goodslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and binds only for a new row; a reused row takes its holder from the tag.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.match_record_title2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions get white, odd positions gray.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));
        }
        final MatchRecordBean mb = getItem(position);
        holder.tv_match_danhao.setText(mb.getIty_Number());//配货单号
        if(TextUtils.isEmpty(mb.getIty_source())){//订单来源
            holder.tv_order_source.setText("");
        }else{
            String[] source = ResourcesUtils.getStringArray(R.array.match_source);
            int sour = -1;
            try{
                // The source code is trimmed and parsed, e.g. " 2 " gives source[2]; a non-number
                // or an index outside the array leaves the text empty.
                sour = Integer.parseInt(mb.getIty_source().trim());
            }catch (NumberFormatException e){}
            holder.tv_order_source.setText((sour>=0&&sour<source.length)?source[sour]:"");
        }
        holder.tv_match_store_name.setText(StaticMethod.getNotEmptyString(mb.getStorename(), ""));//配货门店
        // A store_id of 0 shows the log number as the customer; otherwise it shows sts_remarks.
        if (mb.getStore_id() == 0) {
            holder.tv_match_kehuname.setText(StaticMethod.getNotEmptyString(mb.getIty_logNumber(), ""));//客户名称
        } else {
            holder.tv_match_kehuname.setText(StaticMethod.getNotEmptyString(mb.getSts_remarks(), ""));
        }
        if(TextUtils.isEmpty(mb.getProcessStatus())){
            holder.tv_goodsSource.setText("");
        }else{
            // processStatus is used directly as the index into match_goodsTigong.
            holder.tv_goodsSource.setText(ResourcesUtils.getStringArray(R.array.match_goodsTigong)[Integer.valueOf(mb.getProcessStatus())]);//货源提供
        }
        // Amounts are turned into strings and then BigDecimal, so the sum is kept in decimal; e.g.
        // paid 100 and unpaid 50.5 give a total of 150.5, and a glasses price of "80" leaves a fee
        // of 70.5.
        String s = mb.getIty_paidPrice() + "";
        BigDecimal b1 = new BigDecimal(s);
        String s1 = mb.getIty_unpaidPrice() + "";
        BigDecimal b2 = new BigDecimal(s1);
        BigDecimal b3 = b1.add(b2);
        // A missing glasses price counts as "0", so the fee equals the total.
        String s2 = StaticMethod.getNotEmptyString(mb.getGlasses_price(), "0");
        BigDecimal b4 = new BigDecimal(s2);
        double money = b3.subtract(b4).doubleValue();
        holder.tv_matchMoney.setText("" + money);//加工费
        holder.tv_orderPrice.setText(s2);//镜架金额
        holder.tv_allPrice.setText(b3.doubleValue() + "");//订单总额
        // An empty value or "-1" shows no payment text; other values index ity_operatTime3
        // directly.
        if(TextUtils.isEmpty(mb.getIty_operatTime3())||mb.getIty_operatTime3().equals("-1")) {
            holder.tv_payWay.setText("");
        }else{
            holder.tv_payWay.setText(ResourcesUtils.getStringArray(R.array.ity_operatTime3)[Integer.valueOf(mb.getIty_operatTime3())]);
        }
        holder.tv_quhuoren.setText(StaticMethod.getNotEmptyString(mb.getIty_sjuidname(), ""));//取货人
        holder.tv_paihuoren.setText(StaticMethod.getNotEmptyString(mb.getIty_spuidname(), ""));//配货人
        holder.tv_qujinghao.setText(mb.getIty_glassesNum1());//取镜号
        holder.tv_boxnum.setText(mb.getIty_boxNumber());//盒号
        holder.tv_data.setVisibility(View.VISIBLE);//日期
        // ity_date is read as a millisecond timestamp.
        holder.tv_data.setText(DateUtil.sdf1.format(new Date(mb.getIty_date())));
        // The status index is the position of ity_operatPerson3, as a string, in
        // ShopDate.match_status_list, so the value must appear in that list.
        holder.tv_match_status.setText(ResourcesUtils.getStringArray(R.array.match_status)[ShopDate.match_status_list.indexOf(mb.getIty_operatPerson3()+"")]);
        // Listeners are set again on each bind so a reused row acts on its current record, not on
        // the record it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MatchingRecordActivity) context).jumpToDetail(mb);
            }
        });
        holder.bt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MatchingRecordActivity) context).printMatchLabel(mb);
            }
        });

        return convertView;
    }

    /**
     * Fields are filled by ButterKnife.bind through the generated ViewHolder binding.
     */
    final class ViewHolder {
        @BindView(R.id.tv_match_danhao)
        TextView tv_match_danhao;
        @BindView(R.id.tv_order_source)
        TextView tv_order_source;
        @BindView(R.id.tv_match_store_name)
        TextView tv_match_store_name;
        @BindView(R.id.tv_match_kehuname)
        TextView tv_match_kehuname;
        @BindView(R.id.tv_goodsSource)
        TextView tv_goodsSource;
        @BindView(R.id.tv_matchMoney)
        TextView tv_matchMoney;
        @BindView(R.id.tv_orderPrice)
        TextView tv_orderPrice;
        @BindView(R.id.tv_allPrice)
        TextView tv_allPrice;
        @BindView(R.id.tv_payWay)
        TextView tv_payWay;
        @BindView(R.id.tv_quhuoren)
        TextView tv_quhuoren;
        @BindView(R.id.tv_paihuoren)
        TextView tv_paihuoren;
        @BindView(R.id.tv_qujinghao)
        TextView tv_qujinghao;
        @BindView(R.id.tv_boxnum)
        TextView tv_boxnum;
        @BindView(R.id.tv_data)
        TextView tv_data;
        @BindView(R.id.tv_status)
        TextView tv_match_status;
        @BindView(R.id.bt_printMatchDan)
        Button bt_print;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
