/*
 * Feeds a ListView with one row per GoodsBean, showing text fields taken from the bean, its count
 * and a price. getView reuses recycled rows through the NewChildView holder kept in each row's
 * tag, and stripes rows white and gray by position. When the bean's JSON lacks goods_danjia,
 * getView fills in the bean's price from wholesale or stock price fields before showing it.
 */
package com.calnoto.managercloud.adapter.outbound;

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
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;

public class NewOutBandRecordDetailAdapter extends BaseAdapter {
	private List<GoodsBean> goodsbeanList;
	private Context context;

	public NewOutBandRecordDetailAdapter(List<GoodsBean> goodsbeanList,Context context) {
		this.goodsbeanList=goodsbeanList;
		this.context=context;
	}
	@Override
	public int getCount() {
		
		// The list is held by reference, so the row count follows whatever the caller's list holds
		// at the time of the call.
		return goodsbeanList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return goodsbeanList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		NewChildView childholder;
		// A null view means there is no row to recycle, so a new one is inflated and its holder is
		// kept in the tag, which lets later calls skip the view lookups.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.out_band_detail_item, null);
			childholder = new NewChildView(view);
			view.setTag(childholder);
		} else {
			childholder = (NewChildView) view.getTag();
		}
		// Even positions are white and odd ones gray; the color is set on every call because a
		// recycled row keeps the color of its previous position.
		if (position % 2 == 0) {
			childholder.layout.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
		} else {
			childholder.layout.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));
		}
		GoodsBean goodsBean = (GoodsBean) getItem(position);
		childholder.tv_leixing.setText(goodsBean.getTypeName());
		// Semicolons in the name become spaces, so "a;b" shows as "a b".
		childholder.tv_pingming.setText(goodsBean.getPingming().replaceAll(";", " "));
		childholder.tv_dushuSehao.setText(goodsBean.getJobberNamer());
		childholder.tv_pingzhongXielie.setText(goodsBean.getSeries());
		childholder.tv_shejiXinghao.setText(goodsBean.getModel());
		childholder.tv_jiamoseCaizhi.setText(goodsBean.getMaterial());
		// Appended to an empty string so the value is shown as text.
		childholder.tv_counts.setText(goodsBean.getCounts()+"");
	// The price is derived only when goods_danjia is absent. A degree_cyl key selects
	// degree_wholesalePrice, otherwise stock_wholesalePrice is used, and a nonzero value replaces
	// the bean price. If the price is still 0, stock_price is taken, with "0" passed as the
	// fallback. For example, stock_wholesalePrice "0" and stock_price "12.5" with a bean price of
	// 0 gives 12.5. The result is written into the bean, so later calls see it.
	if (!goodsBean.getJson().has("goods_danjia")){
		if (goodsBean.getJson().has("degree_cyl")) {
			if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "degree_wholesalePrice", "0")) != 0) {
				goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "degree_wholesalePrice", "0")));
			}
		} else {
			if (Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "stock_wholesalePrice", "0")) != 0) {
				goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(), "stock_wholesalePrice", "0")));
			}
		}
		if (goodsBean.getPrice() ==0){
			goodsBean.setPrice(Double.valueOf(StaticMethod.getNotEmptyKeyValue(goodsBean.getJson(),"stock_price","0")));
		}
	}
		childholder.tv_price.setText(goodsBean.getPrice()+"");
		return view;
	}
	/**
	 * Row holder; ButterKnife.bind fills the annotated fields from the row view inside the
	 * constructor.
	 */
	static final class NewChildView {
		@BindView(R.id.tv_leixing) TextView tv_leixing;
		@BindView(R.id.tv_pingming) TextView tv_pingming;
		@BindView(R.id.tv_dushuSehao) TextView tv_dushuSehao;
		@BindView(R.id.tv_xilie) TextView tv_pingzhongXielie;
		@BindView(R.id.tv_shejiXinghao) TextView tv_shejiXinghao;
		@BindView(R.id.tv_jiamoseCaizhi) TextView tv_jiamoseCaizhi;
		@BindView(R.id.tv_price) TextView tv_price;
		@BindView(R.id.tv_shuliang) TextView tv_counts;
		@BindView(com.google.android.material.R.id.layout) LinearLayout layout;

		NewChildView(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
