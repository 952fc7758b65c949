/*
 * Renders a list of GoodsBean items as list rows and tracks which rows are selected for
 * restocking. Each row shows fields read from the bean and its JSON, on alternating background
 * colours. Selection lives in buhuoMap, which is held by reference from the caller and keyed by
 * row position as a string. Tapping a row's checkbox adds or removes that entry and calls
 * changeAllnum on the context, which must therefore be a BuhuoActivity. Rows are recycled through
 * a ViewHolder stored in the convertView tag.
 */
package com.calnoto.managercloud.mfg.buhuo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.common.ShopDate;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuhuoShopAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsBean> goodsJsonList;
	/**
	 * Keys are positions, so "3" maps to goodsJsonList.get(3). They name the right goods only
	 * while the list keeps its order.
	 */
	private Map<String,GoodsBean> buhuoMap;

	public BuhuoShopAdapter(Context context, List<GoodsBean> goodsJsonList, Map<String, GoodsBean> buhuoMap) {
		this.context = context;
		this.goodsJsonList = goodsJsonList;
		this.buhuoMap = buhuoMap;
	}

	@Override
	public int getCount() {
		return goodsJsonList.size();
	}

	@Override
	public GoodsBean getItem(int position) {
		return goodsJsonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.purchase_title1, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

			// The checkbox tag carries the current position and is refreshed on every bind. A
			// click on a recycled row therefore acts on the item the row now shows.
			viewHolder.cb_xuanzhong.setTag(position+"");
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.cb_xuanzhong.setTag(position+"");
		}

		// Alternates row colours: position 0 is white, position 1 gray, and so on.
		if(position % 2 == 0){
			viewHolder.linear_backg.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
		}else{
			viewHolder.linear_backg.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));
		}
		// Colours and sizes are set on each bind so a recycled row never keeps an earlier style.
		viewHolder.tv_xuhao.setTextColor(Color.BLACK);
		viewHolder.tv_buhuoriqi.setTextColor(Color.BLACK);
		viewHolder.tv_buhuoriqi.setTextSize(ResourcesUtils.getDimen(R.dimen.x18));

		viewHolder.tv_sourceNmuber.setTextColor(Color.BLACK);
		viewHolder.tv_sourceNmuber.setTextSize(ResourcesUtils.getDimen(R.dimen.x18));

		viewHolder.tv_type.setTextColor(Color.BLACK);
		viewHolder.tv_brand.setTextColor(Color.BLACK);
		viewHolder.tv_pinglei.setTextColor(Color.BLACK);
		viewHolder.tv_zheshelvorModel.setTextColor(Color.BLACK);
		viewHolder.tv_jiamoseOrSehao.setTextColor(Color.BLACK);
		viewHolder.tv_add.setTextColor(Color.BLACK);
		viewHolder.tv_shuliang.setTextColor(Color.BLACK);
		viewHolder.tv_ax.setTextColor(Color.BLACK);

		GoodsBean goodsBean = getItem(position);
		JSONObject shopDate = goodsBean.getJson();
		// 序号
		viewHolder.tv_xuhao.setText((position + 1) + "");
		// 补货日期
		viewHolder.tv_buhuoriqi.setText(formatItyDate(shopDate));
		// 后台单号
		viewHolder.tv_sourceNmuber.setText(StaticMethod.getNotEmptyKeyValue(shopDate, "ity_logNumber", ""));
		// 货物类型
		int t;
		// stock_type wins over goodsType when present, and a missing or non-numeric value yields
		// 0.
		if (shopDate.has("stock_type")) {
			t = shopDate.optInt("stock_type", 0);
		} else {
			t = shopDate.optInt("goodsType", 0);
		}
		String[] shopTypes = ShopDate.getSHOP_TYPE();
		// The type code is 1-based, so 1 shows shopTypes[0]. A code of 0, a negative code or one
		// past the array length shows an empty string.
		viewHolder.tv_type.setText(t >= 1 && (t - 1) < shopTypes.length ? shopTypes[t - 1] : "");
		// 品牌
		viewHolder.tv_brand.setText(nz(goodsBean.getMbrand()));
		// 品类 部位 系列
		viewHolder.tv_pinglei.setText((nz(goodsBean.getPinlei())+ " "+ nz(goodsBean.getMaterial())+ " "+ nz(goodsBean.getSeries())).trim());

		// 折射率 型号
		viewHolder.tv_zheshelvorModel.setText((StaticMethod.getNotEmptyKeyValue(shopDate, "lens_refractivity", "")+ nz(goodsBean.getModel())+ " "+StaticMethod.getNotEmptyKeyValue(shopDate, "caresolution_rule", "")).trim());
		// 镀膜sph cyl
		viewHolder.tv_jiamoseOrSehao.setText(StaticMethod.getNotEmptyKeyValue(shopDate, "lens_colorFilm", "")+ StaticMethod.getNotEmptyKeyValue(shopDate, "colorNumber", "")+ StaticMethod.getNotEmptyKeyValue(shopDate, "degree_cyl", ""));
		// 轴位
		if(!TextUtils.isEmpty(shopDate.optString("ity_zouwei_right", ""))){
			// Axis shows as "right,left" only when the right value is non-empty, so a left value
			// alone is not shown. The else branch clears text left behind by a recycled row.
			viewHolder.tv_ax.setText(StaticMethod.getNotEmptyKeyValue(shopDate, "ity_zouwei_right", "") + "," + StaticMethod.getNotEmptyKeyValue(shopDate, "ity_zouwei_left", ""));
		}else {
			viewHolder.tv_ax.setText("");
		}

		// add
		viewHolder.tv_add.setText(StaticMethod.getNotEmptyKeyValue(shopDate, "o2", ""));
		// 数量
		viewHolder.tv_shuliang.setText(goodsBean.getNum()+"");

		// Checked state is restored from buhuoMap because a recycled checkbox keeps whatever state
		// it had.
		if(buhuoMap.containsKey(viewHolder.cb_xuanzhong.getTag())){
			viewHolder.cb_xuanzhong.setChecked(true);
		}else{
			viewHolder.cb_xuanzhong.setChecked(false);
		}
		// A new listener is set on every bind. It holds the holder rather than a position and
		// reads the tag only when clicked.
		viewHolder.cb_xuanzhong.setOnClickListener(new MyOnClickListener(viewHolder){

			@Override
			public void myOnClick(View v, ViewHolder viewHolder) {
				String tag = (String) viewHolder.cb_xuanzhong.getTag();
				if(!buhuoMap.containsKey((String)viewHolder.cb_xuanzhong.getTag())){
					viewHolder.cb_xuanzhong.setChecked(true);
					// The tag is parsed back into the position so the map stores the item this row
					// currently shows.
					buhuoMap.put(tag, getItem(Integer.valueOf(tag)));
					((BuhuoActivity)context).changeAllnum();
				}else{
					if(buhuoMap.containsKey(tag)) {
						buhuoMap.remove(tag);
						viewHolder.cb_xuanzhong.setChecked(false);
						((BuhuoActivity)context).changeAllnum();
					}
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		@BindView(R.id.linear_backg)
		LinearLayout linear_backg;
		@BindView(R.id.tv_xuhao)
		TextView tv_xuhao;
		@BindView(R.id.tv_buhuoriqi)
		TextView tv_buhuoriqi;
		@BindView(R.id.tv_sourceNmuber)
		TextView tv_sourceNmuber;
		@BindView(R.id.tv_type)
		TextView tv_type;
		@BindView(R.id.tv_brand)
		TextView tv_brand;
		@BindView(R.id.tv_pinglei)
		TextView tv_pinglei;
		@BindView(R.id.tv_zheshelvorModel)
		TextView tv_zheshelvorModel;
		@BindView(R.id.tv_jiamoseOrSehao)
		TextView tv_jiamoseOrSehao;
		@BindView(R.id.tv_add)
		TextView tv_add;
		@BindView(R.id.tv_shuliang)
		TextView tv_shuliang;
		@BindView(R.id.tv_ax)
		TextView tv_ax;
		@BindView(R.id.cb_quanxuan)
		CheckBox cb_xuanzhong;

		public ViewHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}

	/**
	 * Passes the holder captured at bind time to myOnClick, giving the click handler that row's
	 * views.
	 */
	private abstract class MyOnClickListener implements View.OnClickListener{

		private ViewHolder viewHolder;

		public MyOnClickListener(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			myOnClick(v, viewHolder);
		}

		public abstract void myOnClick(View v, ViewHolder viewHolder);
	}

	/**
	 * Turns null into an empty string so concatenated labels never show the text null.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * ity_date may be a number, which is formatted with DateUtil.sdf3, or a string. A string is
	 * trimmed, each 'T' becomes a space, and it is cut to 16 characters; for an ISO-style stamp
	 * this keeps the date, hours and minutes and drops the seconds. Null JSON, a missing key or a
	 * blank string give an empty result.
	 */
	private static String formatItyDate(JSONObject shopDate) {
		if (shopDate == null) {
			return "";
		}
		Object v = shopDate.opt("ity_date");
		if (v instanceof Number) {
			return DateUtil.sdf3.format(((Number) v).longValue());
		}
		String raw = shopDate.optString("ity_date", "").trim();
		if (raw.isEmpty()) {
			return "";
		}
		String normalized = raw.replace('T', ' ');
		if (normalized.length() >= 16) {
			return normalized.substring(0, 16);
		}
		return normalized;
	}
}
