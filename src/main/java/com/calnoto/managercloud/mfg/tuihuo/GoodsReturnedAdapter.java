/*
 * Fills one list row per JSONObject in a caller-supplied list, showing number, source, store,
 * customer, money, payment, staff, box and date fields taken from each record's keys. Tapping a
 * row calls jumpToDetail on the hosting GoodsReturnedActivity. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag. Because a row may still show an earlier record,
 * every field is set on each call, including to empty text. The list is kept by reference, not
 * copied, so the caller's later changes to it are what getCount and getView read.
 */
package com.calnoto.managercloud.mfg.tuihuo;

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

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.DateUtil;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.StaticMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class GoodsReturnedAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this initial empty list; a null argument makes getCount throw.
	 */
	private ArrayList<JSONObject> mproductionList = new ArrayList<>();
	private Context context;

	public GoodsReturnedAdapter(ArrayList<JSONObject> mproductionList, Context context) {
		super();
		this.context = context;
		this.mproductionList = mproductionList;
	}

	@Override
	public int getCount() {
		return mproductionList.size();
	}

	/**
	 * Returns the position itself, not the record; callers needing the data read the list
	 * directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is stored as the tag so recycled rows skip the id lookups done while
			// binding.
			convertView = LinearLayout.inflate(context, R.layout.match_record_title2, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// alternate row backgrounds
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(com.selrilio.android.common.R.color.white));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.list_grayitem));
		}
		// Any exception while filling the row is printed and swallowed, and the partly filled row
		// is still returned.
		try {
			holder.tv_match_danhao.setText(mproductionList.get(position).optString("ity_Number", ""));
			// Source text appears only when ity_type is "8". ity_source is read as text to test
			// for emptiness, then as an int index into match_source. A non-numeric value gives -1,
			// and any out-of-range index gives empty text.
			if ("8".equals(mproductionList.get(position).optString("ity_type", ""))) {
				if (TextUtils.isEmpty(mproductionList.get(position).optString("ity_source", ""))) {
					holder.tv_order_source.setText("");
				} else {
					String[] strings = ResourcesUtils.getStringArray(R.array.match_source);
					int index = mproductionList.get(position).optInt("ity_source", -1);
					if (index >= 0 && strings != null && index < strings.length) {
						holder.tv_order_source.setText(strings[index]);
					} else {
						holder.tv_order_source.setText("");
					}
				}
			} else {
				holder.tv_order_source.setText("");
			}
			holder.tv_match_store_name.setText(StaticMethod.getNotEmptyString(mproductionList.get(position).optString("store_name", ""), ""));
			// An empty customer_name falls back to ity_logNumber when store_id is 0 or absent, and
			// to sts_remarks otherwise.
			String name = mproductionList.get(position).optString("customer_name", "");
			if (TextUtils.isEmpty(name)) {
				int store_id = mproductionList.get(position).optInt("store_id", 0);
				if (store_id == 0) {
					name = mproductionList.get(position).optString("ity_logNumber", "");
				} else {
					name = mproductionList.get(position).optString("sts_remarks", "");
				}
			}
			holder.tv_match_kehuname.setText(StaticMethod.getNotEmptyString(name, ""));
			String processStatus = mproductionList.get(position).optString("processStatus", "");
			if (!TextUtils.isEmpty(processStatus)) {
				// Only "0", "1" and "2" index match_goodsTigong. An array shorter than three
				// entries would throw, and the catch would then skip the remaining fields.
				if (processStatus.equals("0") || processStatus.equals("1") || processStatus.equals("2")) {
					holder.tv_goodsSource.setText(ResourcesUtils.getStringArray(R.array.match_goodsTigong)[Integer.valueOf(processStatus)]);
				} else {
					holder.tv_goodsSource.setText("");
				}
			} else {
				holder.tv_goodsSource.setText("");
			}
			double payprice = mproductionList.get(position).optDouble("ity_paidPrice", 0);
			double unpaidPrice = mproductionList.get(position).optDouble("ity_unpaidPrice", 0);

			// The doubles go through String.valueOf so that BigDecimal takes their short decimal
			// text. For example, 0.1 becomes exactly 0.1 instead of its long binary expansion.
			BigDecimal desc = new BigDecimal(String.valueOf(payprice));
			BigDecimal unpaidPrice1 = new BigDecimal(String.valueOf(unpaidPrice));
			desc = desc.add(unpaidPrice1);

			// The string is parsed as a BigDecimal, so non-numeric text throws
			// NumberFormatException into the catch and the fields after it stay unset.
			String glasses_price = mproductionList.get(position).optString("glasses_price", "0");
			if (TextUtils.isEmpty(glasses_price)) {
				glasses_price = "0";
			}

			BigDecimal desc1 = new BigDecimal(glasses_price);


			// Worked example: paid 30.5 plus unpaid 19.5 gives 50.0. With glasses_price "35",
			// money shows "15.0", order price "35" and total "50.0".
			double shoudi = desc.subtract(desc1).doubleValue();

			holder.tv_matchMoney.setText("" + shoudi);

			holder.tv_orderPrice.setText(glasses_price);

			holder.tv_allPrice.setText("" + desc.doubleValue());

			// ity_operatTime3 is read as an index into the string array of the same name; a
			// non-numeric or out-of-range value gives empty text.
			if (!TextUtils.isEmpty(mproductionList.get(position).optString("ity_operatTime3", ""))) {
				int index = mproductionList.get(position).optInt("ity_operatTime3", -1);
				String[] strings = ResourcesUtils.getStringArray(R.array.ity_operatTime3);
				if (index >= 0 && strings != null && index < strings.length) {
					holder.tv_payWay.setText(strings[index]);
				} else {
					holder.tv_payWay.setText("");
				}
			} else {
				holder.tv_payWay.setText("");
			}


			String ity_sjuid = mproductionList.get(position).optString("ity_sjuid", "");
			// The name shows only when ity_sjuid is non-empty and not "0". The ity_spuid check
			// below tests only for emptiness, so "0" there still shows ity_spuidname.
			if (!TextUtils.isEmpty(ity_sjuid) && !"0".equals(ity_sjuid)) {
				holder.tv_paihuoren.setText(mproductionList.get(position).optString("ity_sjuidname", ""));
			} else {
				holder.tv_paihuoren.setText("");
			}

			String ity_spuid = mproductionList.get(position).optString("ity_spuid", "");
			if (TextUtils.isEmpty(ity_spuid)) {
				holder.tv_quhuoren.setText("");
			} else {
				holder.tv_quhuoren.setText(mproductionList.get(position).optString("ity_spuidname", ""));
			}
			if ("8".equals(mproductionList.get(position).optString("ity_type", ""))) {
				holder.tv_qujinghao.setText(mproductionList.get(position).optString("ity_glassesNum", ""));
			} else {
				holder.tv_qujinghao.setText("");
			}

			// Only the presence of ity_boxNumber matters here; the fixed match_boxnum text is
			// shown, not the number itself.
			if (!TextUtils.isEmpty(mproductionList.get(position).optString("ity_boxNumber", ""))) {
				holder.tv_boxnum.setText(ResourcesUtils.getString(R.string.match_boxnum));
			} else {
				holder.tv_boxnum.setText("");
			}
			String kaidanuid = mproductionList.get(position).optString("ity_date", "");

			if (!TextUtils.isEmpty(kaidanuid)) {
				// All-digit values are taken as epoch milliseconds. A digit string beyond the long
				// range throws into the catch. Other text has 'T' replaced by a space and is cut
				// to its first ten characters.
				if (kaidanuid.matches("\\d+")) {
					holder.tv_match_status.setText(DateUtil.sdf1.format(new Date(Long.valueOf(kaidanuid))));
				} else {
					kaidanuid = kaidanuid.replace('T', ' ');
					if (kaidanuid.length() >= 10) {
						kaidanuid = kaidanuid.substring(0, 10);
					}
					holder.tv_match_status.setText(kaidanuid);
				}
			} else {
				holder.tv_match_status.setText("");
			}

			// The print button is hidden on every row of this list.
			holder.bt_print.setVisibility(View.GONE);

			// A new listener is set on each bind so it carries this row's current position. The
			// cast runs on tap, outside the try, so a host that is not a GoodsReturnedActivity
			// throws ClassCastException then.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((GoodsReturnedActivity) context).jumpToDetail(position);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * One holder per inflated row; its constructor binds the annotated fields through ButterKnife.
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

		@BindView(R.id.tv_status)
		TextView tv_match_status;

		@BindView(R.id.bt_printMatchDan)
		Button bt_print;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
