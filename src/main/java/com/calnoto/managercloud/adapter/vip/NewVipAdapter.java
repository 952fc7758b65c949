/*
 * Binds a list of View_vip records to RecyclerView rows, inflating item_vip_layout and filling
 * name, phone, balance, score and a rank badge. The adapter keeps the caller's list itself, so
 * that list is the shared state, and the select flag set on its records is read back on every
 * bind. A row tap calls jumpToDetail on NewVipActivity, so the context passed in must be that
 * activity. Changes to the list need the usual RecyclerView notify calls to show up.
 */
package com.calnoto.managercloud.adapter.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.database.sqlbean.View_vip;
import com.calnoto.managercloud.ui.vip.NewVipActivity;
import com.calnoto.managercloud.view.CircleImageView;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

public class NewVipAdapter extends RecyclerView.Adapter<NewVipAdapter.ViewHolder> {
    private Context mContext;
    private List<View_vip> mList;

    public NewVipAdapter(Context mContext, List<View_vip> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView img_user_photo, img_select;
        private AppCompatTextView tv_user_level;
        private AppCompatTextView tv_user_name;
        private AppCompatTextView tv_user_phone;
        private AppCompatTextView tv_user_money;
        private AppCompatTextView tv_user_integral;


        private ViewHolder(View view) {
            super(view);
            img_user_photo = (CircleImageView) view.findViewById(R.id.img_user_photo);
            img_select = (CircleImageView) view.findViewById(R.id.img_select);

            tv_user_level = (AppCompatTextView) view.findViewById(R.id.tv_user_level);
            tv_user_name = (AppCompatTextView) view.findViewById(R.id.tv_user_name);
            tv_user_phone = (AppCompatTextView) view.findViewById(R.id.tv_user_phone);
            tv_user_money = (AppCompatTextView) view.findViewById(R.id.tv_user_money);
            tv_user_integral = (AppCompatTextView) view.findViewById(R.id.tv_user_integral);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Rebinding a recycled holder overwrites every text, icon and listener, so no value from the
     * row's previous record is left behind.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final View_vip vip = mList.get(position);
        holder.tv_user_name.setText(vip.getCustomer_name());
        holder.tv_user_phone.setText(vip.getVip_tel());
        holder.tv_user_money.setText("余额: " + vip.getVip_yue());
        holder.tv_user_integral.setText("积分: " + vip.getVip_score());
        String vip_rank = vip.getVip_rank();
        // The rank text maps to a badge: empty or "1" gives VIP1, "2" gives VIP2, "3" gives VIP3,
        // and any other value, such as "5" or "abc", gives VIP4.
        if (TextUtils.isEmpty(vip_rank)) {
            holder.tv_user_level.setText("VIP1");
        } else if ("1".equals(vip_rank)) {
            holder.tv_user_level.setText("VIP1");
        } else if ("2".equals(vip_rank)) {
            holder.tv_user_level.setText("VIP2");
        } else if ("3".equals(vip_rank)) {
            holder.tv_user_level.setText("VIP3");
        } else {
            holder.tv_user_level.setText("VIP4");
        }

        // The listener is set again on each bind so a recycled row opens the record now shown. The
        // cast throws ClassCastException if mContext is not a NewVipActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewVipActivity) mContext).jumpToDetail(vip);
            }
        });

        // The icon is taken from the model rather than left as is, because a recycled view still
        // shows the previous row's drawable.
        if (vip.isSelect()) {
            holder.img_select.setImageResource(R.drawable.icon_item_vip_select);
        } else {
            holder.img_select.setImageResource(R.drawable.icon_item_vip_unselect);
        }

        // The toggle flips the flag on the record in mList and swaps the icon directly, without
        // notifying the adapter. The choice therefore persists when the row scrolls away and is
        // bound again.
        holder.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vip.isSelect()) {
                    vip.setSelect(false);

                    holder.img_select.setImageResource(R.drawable.icon_item_vip_unselect);
                } else {

                    vip.setSelect(true);
                    holder.img_select.setImageResource(R.drawable.icon_item_vip_select);
                }
            }
        });
    }
}
