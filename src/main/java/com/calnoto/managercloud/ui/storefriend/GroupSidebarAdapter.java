/*
 * Backs the group sidebar. submit rebuilds the item list from fixed entries plus named groups, and
 * activeKey holds the one highlighted entry. A tap moves the highlight, rebinds every row and
 * reports the tapped item to the listener. Selection survives a resubmit only if an item with the
 * same key still exists.
 */
package com.calnoto.managercloud.ui.storefriend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSidebarAdapter extends RecyclerView.Adapter<GroupSidebarAdapter.VH> {

    public interface OnGroupClickListener { void onGroupClick(Item item); }

    /**
     * Reserved keys for the built-in entries; named groups use their own name as both key and
     * label.
     */
    public static final String KEY_ALL = "__all__";
    public static final String KEY_PENDING = "__pending__";
    public static final String KEY_UNGROUPED = "__ungrouped__";

    public static class Item {
        public final String key;
        public final String label;
        public int count;
        public Item(String key, String label, int count) { this.key = key; this.label = label; this.count = count; }
    }

    private final List<Item> items = new ArrayList<>();
    /**
     * Starts on the All entry and must stay non-null, because the click handler calls equals on
     * it.
     */
    private String activeKey = KEY_ALL;
    private final OnGroupClickListener listener;

    public GroupSidebarAdapter(OnGroupClickListener listener) { this.listener = listener; }

    public void submit(List<StoreFriendRepository.Group> groups, int allCount, int ungroupedCount, int pendingCount) {
        // Entries go in this order: All; then Pending, only when its count is above 0; then
        // Ungrouped; then groups in the given order. For example, pending 0 with groups [A, B]
        // gives All, Ungrouped, A, B.
        items.clear();
        items.add(new Item(KEY_ALL, "全部", allCount));
        if (pendingCount > 0) items.add(new Item(KEY_PENDING, "待审核", pendingCount));
        items.add(new Item(KEY_UNGROUPED, "未分组", ungroupedCount));
        if (groups != null) {
            for (StoreFriendRepository.Group g : groups) {
                // Null groups and null or blank names are dropped, so they never become keys.
                if (g == null || g.name == null || g.name.trim().isEmpty()) continue;
                items.add(new Item(g.name, g.name, g.count));
            }
        }
        // If the previously active entry is gone, for instance Pending after its count drops to 0,
        // the selection falls back to All.
        if (findByKey(activeKey) == null) activeKey = KEY_ALL;
        notifyDataSetChanged();
    }

    /**
     * The key is not checked, so an unknown key leaves no row highlighted.
     */
    public void setActive(String key) { this.activeKey = key; notifyDataSetChanged(); }

    public Item findByKey(String key) {
        // Linear search; with duplicate group names, the first match is returned.
        for (Item it : items) if (it.key.equals(key)) return it;
        return null;
    }

    @Override public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_friend_sidebar, parent, false);
        return new VH(v);
    }

    @Override public void onBindViewHolder(VH holder, int position) {
        Item it = items.get(position);
        boolean selected = it.key.equals(activeKey);
        holder.tvName.setText(it.label);
        // A count of 0 or less shows blank rather than a number.
        holder.tvCount.setText(it.count > 0 ? String.valueOf(it.count) : "");
        holder.vIndicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setBackgroundColor(selected ? 0xFFECF5FF : 0xFFFFFFFF);
        holder.tvName.setTextColor(selected ? 0xFF409EFF : 0xFF1F2329);
        holder.tvName.setTextSize(selected ? 16f : 15f);
        holder.tvCount.setTextColor(selected ? 0xFF409EFF : 0xFF8F959E);
        holder.itemView.setOnClickListener(v -> {
            // Tapping the row that is already active does nothing, and the listener is not called.
            if (activeKey.equals(it.key)) return;
            activeKey = it.key;
            notifyDataSetChanged();
            if (listener != null) listener.onGroupClick(it);
        });
    }

    @Override public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final View vIndicator; final TextView tvName; final TextView tvCount;
        VH(View v) { super(v); vIndicator = v.findViewById(R.id.v_indicator); tvName = v.findViewById(R.id.tv_group_name); tvCount = v.findViewById(R.id.tv_group_count); }
    }
}
