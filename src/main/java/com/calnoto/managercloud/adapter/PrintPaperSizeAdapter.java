/*
 * Shows paper-size choices as CheckBoxes and keeps a single selection in mposition, the chosen row
 * index, or -1 when none is chosen. Each bind sets the row's checked state from mposition; a click
 * stores the new index, redraws all rows so the old choice is unchecked, and passes the index to
 * the hosting activity when the context is PrintSettingTwoActivity or GoodsCommonActivity. The
 * holder's CheckBox is filled by ButterKnife through its view binding class.
 */
package com.calnoto.managercloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.ui.goodsmanager.GoodsCommonActivity;
import com.calnoto.managercloud.ui.printsetting.PrintSettingTwoActivity;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

/**
 * ITEM 列表 适配器
 *
 */
public class PrintPaperSizeAdapter extends BaseAdapter {

        /**
         * Public so callers can preselect a row before the list is drawn; -1 matches no position,
         * so every row starts unchecked.
         */
        public int mposition = -1;
        public Context context;

        public List<MenuBean> list;

        public PrintPaperSizeAdapter(List<MenuBean> list, Context context) {
                this.list = list;
                this.context = context;
        }

        @Override
        public int getCount() {
                return list == null ? 0 : list.size();
        }

        @Override
        public MenuBean getItem(int position) {
                return list.get(position);
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder vh;
                if (convertView == null) {

                        convertView = LinearLayout.inflate(context, R.layout.print_paper_size_item, null);
                        vh = new ViewHolder(convertView);
                        convertView.setTag(vh);
                } else {
                        vh = (ViewHolder) convertView.getTag();
                }
                MenuBean menuBean = getItem(position);

                vh.title.setText(menuBean.getMenuName());
                vh.title.setBackgroundResource(menuBean.getMenuDrawableInt());

                // Both branches are needed because a recycled CheckBox keeps the checked state of
                // the row it showed before.
                if(mposition == position){
                        vh.title.setChecked(true);
                }else{
                        vh.title.setChecked(false);
                }

                // A new listener is set on each bind so it captures this row's position, replacing
                // the one left from the recycled view's previous row.
                vh.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                mposition = position;
                                // For example, with mposition 0 and row 2 tapped, mposition
                                // becomes 2, the redraw unchecks row 0 and checks row 2, and then
                                // setPaperSize(2) is called; any other context gets no callback.
                                notifyDataSetChanged();
                                if(context instanceof PrintSettingTwoActivity){
                                        ((PrintSettingTwoActivity)context).setPaperSize(mposition);
                                }else if(context instanceof GoodsCommonActivity){
                                        ((GoodsCommonActivity)context).setPaperSize(mposition);
                                }
                        }
                });

                return convertView;
        }


        static final class ViewHolder {
                @BindView(R.id.bt_paper_size)
                CheckBox title;

                public ViewHolder(View view) {
                        ButterKnife.bind(this, view);
                }

        }


}
