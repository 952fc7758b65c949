/*
 * Shows GoodsBean items as out_band_detail_item rows with alternating backgrounds, filling the
 * text fields from the bean's getters. The batch/quality column appears on every row when any item
 * has stock type 5 or 6, but its text is filled only for items of type 5. NewChildView holds the
 * row's views, bound by Butter Knife, and is reused through the view's tag.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;

import org.json.JSONException;

public class DiaoBoRecordDetailAdapter extends BaseAdapter {
    private List<GoodsBean> goodsBeanList;
    private Context context;

    public DiaoBoRecordDetailAdapter(List<GoodsBean> goodsBeanList, Context context) {
        this.goodsBeanList = goodsBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewChildView newChildView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.out_band_detail_item, null);
            newChildView = new NewChildView(convertView);
            convertView.setTag(newChildView);
        } else {
            newChildView = (NewChildView) convertView.getTag();
        }

        // Even positions get white and odd ones list_grayitem, so position 3 is gray. Both
        // branches set a color, so a recycled row never keeps its old shade.
        if (position % 2 == 0) {
            newChildView.layout.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
        } else {
            newChildView.layout.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));
        }

        GoodsBean bean = (GoodsBean) getItem(position);
        newChildView.tv_leixing.setText(bean.getTypeName());
        // Semicolons in the name show as spaces, so "a;b" becomes "a b".
        newChildView.tv_pingming.setText(bean.getPingming().replaceAll(";", " "));
        // hasYinXing accepts type 5 or 6, but text is filled only for 5. A type-6 row shows empty
        // text in a visible column.
        if(hasYinXing()){
            newChildView.tv_picihao.setVisibility(View.VISIBLE);
            try {
                if (bean.getJson().has("stock_type") ? bean.getJson().getInt("stock_type") == 5 : bean.getJson().getInt("goodsType") == 5) {
                    String quaity = StaticMethod.getNotEmptyKeyValue(bean.getJson(),"isquality","1");
                    newChildView.tv_picihao.setText(StaticMethod.getNotEmptyKeyValue(bean.getJson(),"batch_no","")+(quaity.equals("1")?ResourcesUtils.getString(R.string._heGe_):ResourcesUtils.getString(R.string._buHeGe_)));
                }else{
                    newChildView.tv_picihao.setText("");
                }
            }catch (JSONException e){
                newChildView.tv_picihao.setText("");
                e.printStackTrace();
            }
        }else{
            newChildView.tv_picihao.setVisibility(View.GONE);
        }
        newChildView.tv_dushuSehao.setText(bean.getJobberNamer());
        newChildView.tv_pingzhongXielie.setText(bean.getSeries());
        newChildView.tv_shejiXinghao.setText(bean.getModel());
        newChildView.tv_jiamoseCaizhi.setText(bean.getMaterial());
        // Appending "" turns counts and price into strings before they are set.
        newChildView.tv_counts.setText(bean.getCounts() + "");
        newChildView.tv_price.setText(bean.getPrice() + "");


        return convertView;
    }

    /**
     * Scans every item, with stock_type taking precedence over goodsType when present. Returns
     * true at the first value equal to "5" or "6". Items whose JSON lacks the key are logged and
     * skipped.
     */
    private boolean hasYinXing() {
        for (int i = 0; i < goodsBeanList.size(); i++) {
            try {
                if(!goodsBeanList.get(i).getJson().has("stock_type")){
                    if(goodsBeanList.get(i).getJson().getString("goodsType").equals("5")||goodsBeanList.get(i).getJson().getString("goodsType").equals("6"))
                        return true;
                }else{
                    if(goodsBeanList.get(i).getJson().getString("stock_type").equals("5")||goodsBeanList.get(i).getJson().getString("stock_type").equals("6"))
                        return true;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return false;
   }

    /**
     * ButterKnife.bind fills these fields in the constructor. Each id is required, so binding
     * fails if out_band_detail_item lacks one.
     */
    static final class NewChildView {
        @BindView(com.google.android.material.R.id.layout)
        LinearLayout layout;
        @BindView(R.id.tv_leixing)
        TextView tv_leixing;
        @BindView(R.id.tv_pingming)
        TextView tv_pingming;
        @BindView(R.id.tv_picihao)
        TextView tv_picihao;
        @BindView(R.id.tv_dushuSehao)
        TextView tv_dushuSehao;

        @BindView(R.id.tv_xilie)
        TextView tv_pingzhongXielie;

        @BindView(R.id.tv_shejiXinghao)
        TextView tv_shejiXinghao;

        @BindView(R.id.tv_jiamoseCaizhi)
        TextView tv_jiamoseCaizhi;

        @BindView(R.id.tv_price)
        TextView tv_price;

        @BindView(R.id.tv_shuliang)
        TextView tv_counts;

        NewChildView(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
