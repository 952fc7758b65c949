/*
 * Shows MenuBean entries in a ListView-style list as checkable buttons. mPosition marks the
 * checked entry. A tap records its position, refreshes the list and passes the index to the
 * hosting SaleAddGoodsSeriseActivity. The fields are public, so outside code can swap the list or
 * the selection directly.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.ui.sale.SaleAddGoodsSeriseActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {
    public List<MenuBean> list;
    public Context context;
    /**
     * -1 matches no position, so nothing is checked until the first tap.
     */
    public int mPosition = -1;

    public GoodsTypeAdapter(List<MenuBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are not reached for it.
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
            // A view is inflated only when no recycled one is given; its ViewHolder is bound once
            // and kept in the tag.
            convertView = LinearLayout.inflate(context, R.layout.goostypes_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MenuBean menuBean = getItem(position);
        vh.title.setText(menuBean.getMenuName());
        vh.title.setBackgroundResource(menuBean.getMenuDrawableInt());
        vh.title.setTextColor(ResourcesUtils.getColor(com.selrilio.android.common.R.color.white));
        // Both check states are set, so a recycled view shows only the current selection.
        if (mPosition == position) {
            vh.title.setChecked(true);
        } else {
            vh.title.setChecked(false);
        }

        vh.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording the position and refreshing unchecks the old entry. The following cast
                // requires the context to be a SaleAddGoodsSeriseActivity.
                mPosition = position;
                notifyDataSetChanged();
                ((SaleAddGoodsSeriseActivity) context).setGoodsType(mPosition);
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
