/*
 * Renders one card for each store-friend record. submit replaces the adapter's list, and
 * onBindViewHolder turns each Friend's fields into display text and colours. The detail, edit and
 * delete buttons pass the bound Friend to the OnActionListener. Group, number, contact, credit and
 * balance each have their own rule for empty or zero values, noted at their steps below.
 */
package com.calnoto.managercloud.ui.storefriend;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreFriendAdapter extends RecyclerView.Adapter<StoreFriendAdapter.VH> {

    public interface OnActionListener {
        /** 点击「详情」 */
        void onDetail(StoreFriendRepository.Friend f);
        /** 点击「修改」 */
        void onEdit(StoreFriendRepository.Friend f);
        /** 点击「删除」 */
        void onDelete(StoreFriendRepository.Friend f);
    }

    private final List<StoreFriendRepository.Friend> data = new ArrayList<>();
    private final OnActionListener listener;

    public StoreFriendAdapter(OnActionListener listener) { this.listener = listener; }

    public void submit(List<StoreFriendRepository.Friend> list) {
        data.clear();
        // Copies the references into the adapter's own list, so later changes to the caller's list
        // are not seen until the next submit; passing null clears the display.
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @Override public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_friend, parent, false);
        return new VH(v);
    }

    @Override public void onBindViewHolder(VH holder, int position) {
        StoreFriendRepository.Friend f = data.get(position);
        holder.tvName.setText(f.title());

        // An empty group name hides the group line instead of showing a bare label.
        if (TextUtils.isEmpty(f.groupName)) {
            holder.tvGroup.setVisibility(View.GONE);
        } else {
            holder.tvGroup.setVisibility(View.VISIBLE);
            holder.tvGroup.setText("分组：" + f.groupName);
        }

        // Virtual entries show virtualNo, or the text 虚拟店铺 when it is empty; other entries show
        // targetNo, or "#" plus storeidTarget when it is empty, for example #57.
        if (f.isVirtual()) {
            holder.tvNo.setText(TextUtils.isEmpty(f.virtualNo) ? "虚拟店铺" : f.virtualNo);
        } else {
            holder.tvNo.setText(TextUtils.isEmpty(f.targetNo) ? ("#" + f.storeidTarget) : f.targetNo);
        }

        holder.tvState.setText(f.stateText());
        // State 0 is green, 1 is orange and any other value is grey; the text itself comes from
        // stateText.
        if (f.stsState == 0) holder.tvState.setTextColor(0xFF34C724);
        else if (f.stsState == 1) holder.tvState.setTextColor(0xFFFF8800);
        else holder.tvState.setTextColor(0xFF8F959E);

        // Both parts are trimmed first, so whitespace-only counts as empty. Both empty gives "-",
        // only one gives that one, and both give name and tel on two lines.
        String name = f.contactName == null ? "" : f.contactName.trim();
        String tel = f.contactTel == null ? "" : f.contactTel.trim();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(tel)) holder.tvContact.setText("-");
        else if (TextUtils.isEmpty(name)) holder.tvContact.setText(tel);
        else if (TextUtils.isEmpty(tel)) holder.tvContact.setText(name);
        else holder.tvContact.setText(name + "\n" + tel);

        holder.tvSettle.setText(f.settleText());

        // Zero or negative credit shows "-" in grey.
        holder.tvCredit.setText(f.creditLimit > 0 ? money(f.creditLimit) : "-");
        holder.tvCredit.setTextColor(f.creditLimit > 0 ? 0xFF1F2329 : 0xFF8F959E);

        // A positive balance shows in red. A negative one shows as 预付 plus its absolute value in
        // green, so -12.5 becomes 预付 12.50. Zero shows "-".
        if (f.balance > 0) {
            holder.tvBalance.setText(money(f.balance));
            holder.tvBalance.setTextColor(0xFFF54A45);
        } else if (f.balance < 0) {
            holder.tvBalance.setText("预付 " + money(-f.balance));
            holder.tvBalance.setTextColor(0xFF34C724);
        } else {
            holder.tvBalance.setText("-");
            holder.tvBalance.setTextColor(0xFF8F959E);
        }

        // 操作按钮：详情、修改、删除
        holder.tvDetail.setOnClickListener(v -> { if (listener != null) listener.onDetail(f); });
        // Listeners are set again on every bind, so a recycled holder always acts on the Friend it
        // was last bound to.
        holder.tvEdit.setOnClickListener(v -> { if (listener != null) listener.onEdit(f); });
        holder.tvDel.setOnClickListener(v -> { if (listener != null) listener.onDelete(f); });
    }

    /**
     * Always two decimals with a period separator under Locale.CHINA and no grouping, so 3 becomes
     * 3.00 and 1234.567 becomes 1234.57.
     */
    private static String money(double v) { return String.format(Locale.CHINA, "%.2f", v); }

    @Override public int getItemCount() { return data.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final TextView tvName, tvGroup, tvNo, tvState, tvContact, tvSettle, tvCredit, tvBalance;
        final TextView tvDetail, tvEdit, tvDel;
        VH(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_name);
            tvGroup = v.findViewById(R.id.tv_group);
            tvNo = v.findViewById(R.id.tv_no);
            tvState = v.findViewById(R.id.tv_state);
            tvContact = v.findViewById(R.id.tv_contact);
            tvSettle = v.findViewById(R.id.tv_settle);
            tvCredit = v.findViewById(R.id.tv_credit);
            tvBalance = v.findViewById(R.id.tv_balance);
            tvDetail = v.findViewById(R.id.tv_detail);
            tvEdit = v.findViewById(R.id.tv_edit);
            tvDel = v.findViewById(R.id.tv_del);
        }
    }
}
