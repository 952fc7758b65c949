/*
 * Shows one button for each entry of the stockinactivity string array and highlights one button at
 * a time. The first button bound gets the selected background. A click greys the previous button,
 * marks the clicked one, and turns its text white.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

public class CommoditytypesAdapter extends BaseAdapter {
	private String[]  typename;
	public CommoditytypesAdapter(Context context) {
		super();
		this.context=context;
		typename = ResourcesUtils.getStringArray(R.array.stockinactivity);
	}

	private class Viewholder{
		private Button btn_type;
	}
	/**
	 * The currently highlighted button, shared by every row's click listener.
	 */
	private Button btn_selectBtn = null;
	@Override
	public int getCount() {
		return typename.length;
	}
	@Override
	public Object getItem(int i) {
		// Rows carry no item object or id; only the position is used.
		return null;
	}
	@Override
	public long getItemId(int i) {
		return 0;
	}
	private Context context;
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		Viewholder holder;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.goodstypesitem, null);
			holder=new Viewholder();
			holder.btn_type= (Button)view.findViewById(R.id.btn_type);
			view.setTag(holder);
		}else{
			holder=(Viewholder) view.getTag();
		}
		holder.btn_type.setText(typename[i]);
		// 默认选中第一个显示的类型
		if (btn_selectBtn == null) {
			// It is still null only on the first getView call, so the first row bound starts
			// selected.
			btn_selectBtn = holder.btn_type;
			btn_selectBtn
					.setBackgroundResource(R.drawable.ic_spgl_btn_bule);
		}
		holder.btn_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn_selectBtn != null) {
					btn_selectBtn
							.setBackgroundResource(R.drawable.ic_spgl_btn_hui);
				}
				btn_selectBtn = ((Button) v);
				btn_selectBtn
						.setBackgroundResource(R.drawable.ic_spgl_btn_bule);
				((Button) v).setTextColor(Color.WHITE);
			}
		});
		return view;
	}
}
