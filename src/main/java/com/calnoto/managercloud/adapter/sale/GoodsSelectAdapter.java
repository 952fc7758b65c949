/*
 * Shows MenuBean entries in a RecyclerView as checkable buttons, each with its own name, its own
 * background and white text. mPosition holds the checked index and starts at 0, so the first entry
 * begins checked. A tap stores the tapped position, rebinds every item so only that entry stays
 * checked, and reports the index to the hosting SaleSelectGoodsActivity. The context must
 * therefore be that activity.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.bean.MenuBean;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

public class GoodsSelectAdapter extends RecyclerView.Adapter<GoodsSelectAdapter.ViewHolder>{
    private List<MenuBean> mList;
    private Context mContext;
    private int mPosition=0;

    public GoodsSelectAdapter(List<MenuBean> list, Context context) {
        this.mContext = context;
        this.mList = list;

    }


    @Override
    public GoodsSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.goostypes_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GoodsSelectAdapter.ViewHolder holder, int position) {
        MenuBean menuBean = mList.get(position);
        holder.title.setText(menuBean.getMenuName());
        holder.title.setBackgroundResource(menuBean.getMenuDrawableInt());
        holder.title.setTextColor(ResourcesUtils.getColor(com.selrilio.android.common.R.color.white));
        // Both states are set explicitly, so a recycled holder never keeps an earlier check.
        if (mPosition == position) {
            holder.title.setChecked(true);
        } else {
            holder.title.setChecked(false);
        }

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position from bind time as both the new selection and the index
                // reported to the activity.
                mPosition = position;
                // A full refresh rebinds every item, which unchecks the previously selected one.
                notifyDataSetChanged();
                ((SaleSelectGoodsActivity) mContext).setGoodsType(mPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (CheckBox) itemView.findViewById(R.id.bt_paper_size);
        }
    }
}
