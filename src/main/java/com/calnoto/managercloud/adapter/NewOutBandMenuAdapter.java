/*
 * Feeds a list of MenuBean entries into an AdapterView, showing each as a TextView whose text is
 * the menu name and whose background is the menu's drawable. The isCommodity flag set at
 * construction picks one of two item layouts, and both must contain a TextView with id
 * tv_menu_item. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.calnoto.managercloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

public class NewOutBandMenuAdapter extends BaseAdapter {
        /**
         * The caller's list is held by reference, so changes to it appear after
         * notifyDataSetChanged.
         */
        private List<MenuBean> menubeans;
        private Context context;
        private boolean isCommodity;

        public NewOutBandMenuAdapter(List<MenuBean> menubeans, Context context,boolean isCommodity) {
                this.menubeans = menubeans;
                this.context = context;
                this.isCommodity = isCommodity;
        }

        @Override
        public int getCount() {
                return menubeans.size();
        }

        @Override
        public Object getItem(int position) {
                return null;
        }

        @Override
        public long getItemId(int position) {
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder vh = null;

                if (convertView == null) {
                        // The layout is chosen only when a row is first inflated; recycled rows
                        // keep theirs, which stays consistent because isCommodity never changes
                        // after construction.
                        if(isCommodity == true){
                                convertView = LinearLayout.inflate(context, R.layout.newoutbandmenu_item2, null);
                        }else{
                                convertView = LinearLayout.inflate(context, R.layout.newoutbandmenu_item, null);
                        }

                        vh = new ViewHolder(convertView);
                        // Storing the holder in the tag lets recycled rows skip findViewById in
                        // the else branch.
                        convertView.setTag(vh);
                } else {
                        vh = (ViewHolder) convertView.getTag();
                }

                MenuBean menubean = menubeans.get(position);

                vh.tv_menu_item.setText(menubean.getMenuName());
                // Text and background are reset on every bind, so a recycled row never shows the
                // previous item's name or drawable.
                Drawable drawable = context.getResources().getDrawable(menubean.getMenuDrawableInt());
                vh.tv_menu_item.setBackground(drawable);

                return convertView;
        }

        private final class ViewHolder {
                private TextView tv_menu_item;

                private ViewHolder(View view) {
                        tv_menu_item = (TextView) view.findViewById(R.id.tv_menu_item);
                }
        }
}
