/*
 * Parses a tag catalog JSON response into a flat list of TagItem records and shows a full-screen
 * multi-select dialog over them, plus a simple message dialog for when there is nothing to pick.
 * parseCatalog reads three tag arrays in a fixed order and drops invalid or repeated tag ids. show
 * groups the items by group id into a navigation column, draws the chips of the current group, and
 * keeps a selected-tag strip and summary line in step with them. Selection lives in one Boolean
 * list with the same indexes as the item list, and each chip and nav row carries its index as its
 * view tag. Confirm passes the checked ids and names to the listener.
 */
package com.calnoto.managercloud.ui.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoto.managercloud.view.TagFlowLayout;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only helper; the private constructor keeps it from being instantiated, and every entry
 * point takes the Activity it draws on.
 */
public final class VipTagFilterDialog {

    private VipTagFilterDialog() {}

    /**
     * Receives the final selection only when the OK button is pressed; cancelling never calls it.
     */
    public interface OnTagFilterListener {
        /**
         * Ids come as an unordered HashSet, while names keep the order of the item list passed to
         * show.
         */
        void onConfirm(Set<Long> selectedTagIds, List<String> selectedTagNames);
    }

    /**
     * Immutable record for one selectable tag; show groups these by groupId and takes each group's
     * name and store flag from its first item.
     */
    public static final class TagItem {

        /**
         * Marker for "no count known"; chipLabel then shows the bare tag name.
         */
        public static final int USER_COUNT_UNKNOWN = -1;

        public final long tagId;
        public final String tagName;
        /**
         * For optometry tags this already includes the 100000 offset added by parseCatalogTags.
         */
        public final long groupId;
        public final String groupName;
        public final boolean storeGroup;
        /**
         * A disabled tag can be unchecked in the dialog but never newly checked.
         */
        public final boolean disabled;
        public final int userCount;

        TagItem(long tagId, String tagName, long groupId, String groupName,
                boolean storeGroup, boolean disabled, int userCount) {
            this.tagId = tagId;
            this.tagName = tagName;
            this.groupId = groupId;
            this.groupName = groupName;
            this.storeGroup = storeGroup;
            this.disabled = disabled;
            this.userCount = userCount;
        }

        /**
         * Zero counts as known, but chipLabel still omits a count of zero.
         */
        public boolean hasUserCount() {
            return userCount >= 0;
        }
    }

    /**
     * Convenience overload for callers that have no user count; the label then never shows one.
     */
    public static TagItem createTagItem(long tagId, String tagName, long groupId,
            String groupName, boolean storeGroup, boolean disabled) {
        return new TagItem(tagId, tagName, groupId, groupName, storeGroup, disabled, TagItem.USER_COUNT_UNKNOWN);
    }

    public static TagItem createTagItem(long tagId, String tagName, long groupId,
            String groupName, boolean storeGroup, boolean disabled, int userCount) {
        return new TagItem(tagId, tagName, groupId, groupName, storeGroup, disabled, userCount);
    }

    /**
     * Returns an empty list for empty input, for any code other than "200", or when the data array
     * is missing. The catalog object is taken from data[0][0], and if parsing throws part way, the
     * items collected so far are still returned.
     */
    public static List<TagItem> parseCatalog(String resultObject) {
        List<TagItem> flat = new ArrayList<>();
        if (TextUtils.isEmpty(resultObject)) {
            return flat;
        }
        try {
            JSONObject root = new JSONObject(resultObject);
            // optString turns a numeric code into text, so both "200" and 200 pass this check.
            if (!"200".equals(root.optString("code", ""))) {
                return flat;
            }
            JSONArray data = root.optJSONArray("data");
            if (data == null) {
                return flat;
            }
            JSONArray list = data.optJSONArray(0);
            JSONObject catalog = list != null ? list.optJSONObject(0) : null;
            if (catalog == null) {
                return flat;
            }

            // Shared across all three arrays, so a tag id found in sales_tags is skipped when it
            // appears again in the later arrays.
            List<Long> seen = new ArrayList<>();
            parseCatalogTags(catalog.optJSONArray("sales_tags"), flat, seen,
                    0L, ResourcesUtils.getString(R.string.weiFenZu));
            parseCatalogTags(catalog.optJSONArray("aftersale_tags"), flat, seen,
                    0L, ResourcesUtils.getString(R.string.weiFenZu));
            // The offset keeps optometry groups apart from sales and after-sale groups with the
            // same raw id; for example, group_id 3 becomes 100003 and gets its own nav row.
            parseCatalogTags(catalog.optJSONArray("optometry_tags"), flat, seen,
                    100000L, ResourcesUtils.getString(R.string.yanGuangDanBiaoQian));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flat;
    }

    /**
     * Appends valid tags from one JSON array to flat. A tag needs a positive tag_id, a non-empty
     * tag_name and an id not already in seen, otherwise it is skipped. An empty group_name is
     * replaced by the fallback.
     */
    private static void parseCatalogTags(JSONArray tags, List<TagItem> flat, List<Long> seen,
            long groupOffset, String fallbackGroupName) {
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.length(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            if (tag == null) {
                continue;
            }
            long tagId = tag.optLong("tag_id", -1L);
            String tagName = tag.optString("tag_name", "");
            if (tagId <= 0 || TextUtils.isEmpty(tagName) || seen.contains(tagId)) {
                continue;
            }
            seen.add(tagId);
            // A missing group_id counts as 0, so such tags land in the offset group itself (0 or
            // 100000).
            long groupId = groupOffset + (tag.has("group_id") ? tag.optLong("group_id", 0L) : 0L);
            String groupName = tag.optString("group_name", "");
            if (TextUtils.isEmpty(groupName)) {
                groupName = fallbackGroupName;
            }
            // Only is_store equal to 1 marks a store group; a missing or other value does not.
            boolean storeGroup = tag.optInt("is_store", 0) == 1;
            boolean disabled = false;
            // With no status field the tag stays enabled; when present, status -1 or 0 disables it
            // and any other value leaves it enabled.
            if (tag.has("status")) {
                int status = tag.optInt("status", 1);
                disabled = status == -1 || status == 0;
            }
            int userCount = TagItem.USER_COUNT_UNKNOWN;
            // A present but negative user_count is clamped to 0, so it becomes "known, zero"
            // rather than unknown.
            if (tag.has("user_count")) {
                userCount = Math.max(0, tag.optInt("user_count", 0));
            }
            flat.add(new TagItem(tagId, tagName, groupId, groupName, storeGroup, disabled, userCount));
        }
    }

    /**
     * Does nothing if the activity is null or finishing, or if there are no items. checkedTagIds
     * only seeds the initial ticks and is never modified; all edits go to a local list until OK is
     * pressed.
     */
    public static void show(Activity activity, List<TagItem> items,
            Set<Long> checkedTagIds, OnTagFilterListener listener) {
        if (activity == null || activity.isFinishing() || items == null || items.isEmpty()) {
            return;
        }

        final List<TagItem> tagItems = items;
        // Parallel to tagItems: dialogChecked.get(i) is the tick state of tagItems.get(i), and
        // chips in both the grid and the strip store i as their view tag.
        final List<Boolean> dialogChecked = new ArrayList<>();
        for (TagItem item : tagItems) {
            dialogChecked.add(checkedTagIds != null && checkedTagIds.contains(item.tagId));
        }

        // LinkedHashMaps keep groups in order of first appearance, so nav rows follow the item
        // order; each list holds item indexes, not ids.
        final Map<Long, List<Integer>> groupsById = new LinkedHashMap<>();
        final Map<Long, String> groupNames = new LinkedHashMap<>();
        final Map<Long, Boolean> groupStoreFlags = new LinkedHashMap<>();
        for (int i = 0; i < tagItems.size(); i++) {
            TagItem item = tagItems.get(i);
            List<Integer> idx = groupsById.get(item.groupId);
            if (idx == null) {
                idx = new ArrayList<>();
                groupsById.put(item.groupId, idx);
                groupNames.put(item.groupId, item.groupName);
                groupStoreFlags.put(item.groupId, item.storeGroup);
            }
            idx.add(i);
        }
        final List<Long> groupIds = new ArrayList<>(groupsById.keySet());
        final int groupCount = groupIds.size();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.dialog_vip_tag_select, null);
        final LinearLayout nav = content.findViewById(R.id.ll_vip_tag_nav);
        final TextView groupTitle = content.findViewById(R.id.tv_vip_tag_group_title);
        final TagFlowLayout listHost = content.findViewById(R.id.fl_vip_tag_list);
        final TextView selectedSummary = content.findViewById(R.id.tv_vip_tag_selected_summary);
        final LinearLayout selectedBar = content.findViewById(R.id.ll_vip_tag_selected);

        final int chipMarginH = activity.getResources().getDimensionPixelSize(R.dimen.x16);
        final int chipMarginV = activity.getResources().getDimensionPixelSize(R.dimen.x20);

        final List<View> navRows = new ArrayList<>();
        for (int g = 0; g < groupCount; g++) {
            final Long gid = groupIds.get(g);
            View row = inflater.inflate(R.layout.item_vip_tag_nav, nav, false);
            TextView navName = row.findViewById(R.id.tv_vip_tag_nav_name);
            TextView navCount = row.findViewById(R.id.tv_vip_tag_nav_count);
            navName.setText(displayGroupName(groupNames.get(gid)));
            navCount.setText(String.valueOf(groupsById.get(gid).size()));
            // The row's position in groupIds is stored as its tag so the click handler knows which
            // group to show.
            row.setTag(g);
            navRows.add(row);
            nav.addView(row);
        }

        // Single-element array so the anonymous listeners can change the current group index.
        final int[] currentGroup = {0};
        // Rebuilds the chip grid for the current group from dialogChecked, so it always reflects
        // ticks made elsewhere, such as removals from the strip.
        final Runnable renderCurrentGroup = new Runnable() {
            @Override
            public void run() {
                Long gid = groupIds.get(currentGroup[0]);
                List<Integer> idx = groupsById.get(gid);
                groupTitle.setText(activity.getString(R.string.biaoQianZuTitleBar,
                        displayGroupName(groupNames.get(gid)), idx.size()));
                listHost.removeAllViews();
                for (int chipIndex : idx) {
                    addTagChip(activity, listHost, chipIndex, tagItems, dialogChecked,
                            chipMarginH, chipMarginV);
                }
            }
        };

        // Unticks the tag whose index is on the strip chip, then redraws both the strip and the
        // grid. Passing this makes the rebuilt strip chips reuse the same listener.
        final android.view.View.OnClickListener removeChipListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                int index = (Integer) v.getTag();
                dialogChecked.set(index, false);
                renderSelectedBar(activity, selectedBar, selectedSummary, tagItems, dialogChecked, this);
                renderCurrentGroup.run();
            }
        };

        // Grid chips run this after a toggle so the bar and summary follow the grid.
        listHost.setTag(R.id.fl_vip_tag_list, new Runnable() {
            @Override
            public void run() {
                renderSelectedBar(activity, selectedBar, selectedSummary, tagItems, dialogChecked, removeChipListener);
            }
        });

        for (int g = 0; g < groupCount; g++) {
            navRows.get(g).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    currentGroup[0] = (Integer) v.getTag();
                    highlightNavRow(navRows, groupIds, groupStoreFlags, currentGroup[0]);
                    renderCurrentGroup.run();
                }
            });
        }

        // Opens on the first store group if any exists, otherwise on group 0.
        int initialGroup = 0;
        for (int g = 0; g < groupCount; g++) {
            if (groupStoreFlags.get(groupIds.get(g))) {
                initialGroup = g;
                break;
            }
        }
        // performClick runs the row listener, which highlights the row and draws the first grid;
        // the strip is drawn separately on the next line.
        navRows.get(initialGroup).performClick();
        renderSelectedBar(activity, selectedBar, selectedSummary, tagItems, dialogChecked, removeChipListener);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .create();
        android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        };
        content.findViewById(R.id.btn_vip_tag_cancel).setOnClickListener(cancelListener);
        content.findViewById(R.id.btn_vip_tag_cancel_bottom).setOnClickListener(cancelListener);
        content.findViewById(R.id.btn_vip_tag_ok).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Walks items in list order, so resultNames follows catalog order rather than
                // click order.
                Set<Long> resultIds = new HashSet<>();
                List<String> resultNames = new ArrayList<>();
                for (int i = 0; i < tagItems.size(); i++) {
                    if (dialogChecked.get(i)) {
                        resultIds.add(tagItems.get(i).tagId);
                        resultNames.add(tagItems.get(i).tagName);
                    }
                }
                // The dialog is dismissed before the listener runs, so the callback can open
                // another dialog without this one still on screen.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(resultIds, resultNames);
                }
            }
        });
        dialog.show();
        // Done after show(), when the dialog's window has been created; it removes the default
        // background and stretches the window to fill the screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Adds one grid chip for item chipIndex and wires its toggle. After each change it runs the
     * Runnable stored on host under R.id.fl_vip_tag_list, which lets show refresh the selected
     * strip without the chip holding a reference to it.
     */
    private static void addTagChip(final Activity activity, ViewGroup host, final int chipIndex,
            final List<TagItem> tagItems, final List<Boolean> dialogChecked,
            int marginH, int marginV) {
        TagItem item = tagItems.get(chipIndex);
        final int unselectedColor = resolveUnselectedTextColor(activity, item);
        String label = chipLabel(item);
        final TextView chip = buildTagChip(activity, label, dialogChecked.get(chipIndex), unselectedColor, item.disabled);
        chip.setTag(chipIndex);

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = marginH;
        lp.rightMargin = marginH;
        // Only half the vertical spacing goes on top and none on the bottom, so stacked rows are
        // spaced by half of marginV.
        lp.topMargin = marginV / 2;
        host.addView(chip, lp);

        chip.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                int index = (Integer) v.getTag();
                boolean wasChecked = dialogChecked.get(index);
                boolean nowChecked = !wasChecked;
                // Blocks only the unchecked-to-checked step for disabled tags; a disabled tag that
                // arrived already checked can still be cleared.
                if (tagItems.get(index).disabled && nowChecked) {
                    return;
                }
                dialogChecked.set(index, nowChecked);
                // Restyles this chip in place instead of redrawing the whole grid.
                applyTagChipState(chip, nowChecked, unselectedColor, item.disabled);
                Object onToggle = host.getTag(R.id.fl_vip_tag_list);
                if (onToggle instanceof Runnable) {
                    ((Runnable) onToggle).run();
                }
            }
        });
    }

    /**
     * Appends the count only when it is known and above zero; for example, a tag named VIP with 12
     * users shows as "VIP(12)", and with 0 or unknown users shows as "VIP".
     */
    private static String chipLabel(TagItem item) {
        if (item.hasUserCount() && item.userCount > 0) {
            return item.tagName + "(" + item.userCount + ")";
        }
        return item.tagName;
    }

    /** 未选中标签的文字颜色 */
    private static int resolveUnselectedTextColor(Activity activity, TagItem item) {
        return Color.parseColor("#31a3e1");
    }

    /**
     * Empty or null group names show the qiTaBiaoQian string instead.
     */
    private static String displayGroupName(String groupName) {
        return TextUtils.isEmpty(groupName) ? ResourcesUtils.getString(R.string.qiTaBiaoQian) : groupName;
    }

    /**
     * Restyles every nav row, not just the old and new ones, so exactly one row shows as selected.
     * Store groups use their own background, indicator and text colors; unselected rows get no
     * background, and their indicator is made invisible, which keeps its space.
     */
    private static void highlightNavRow(List<View> navRows, List<Long> groupIds,
            Map<Long, Boolean> groupStoreFlags, int selectedIndex) {
        for (int i = 0; i < navRows.size(); i++) {
            View row = navRows.get(i);
            boolean selected = i == selectedIndex;
            boolean storeGroup = groupStoreFlags.get(groupIds.get(i));
            row.setBackgroundResource(selected
                    ? (storeGroup ? R.drawable.bg_tag_nav_item_selected_store
                    : R.drawable.bg_tag_nav_item_selected)
                    : 0);
            View indicator = row.findViewById(R.id.v_vip_tag_nav_indicator);
            indicator.setBackgroundResource(storeGroup
                    ? R.drawable.bg_tag_nav_indicator_store
                    : R.drawable.bg_tag_nav_indicator);
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            TextView name = row.findViewById(R.id.tv_vip_tag_nav_name);
            if (storeGroup) {
                name.setTextColor(Color.parseColor(selected ? "#EF6C00" : "#E08600"));
            } else {
                name.setTextColor(Color.parseColor(selected ? "#31a3e1" : "#333333"));
            }
        }
    }

    private static final int CHIP_TEXT_SELECTED = Color.WHITE;
    private static final int CHIP_TEXT_DISABLED = Color.parseColor("#9e9e9e");

    /**
     * With nothing selected it formats the yiXuanBiaoQian string with 0 and an empty name list.
     * Otherwise it lists up to three names joined by "、", and when there are more it adds the
     * dengDengGe text with the full count. For example, 5 selections show the first three names
     * plus the text for 5.
     */
    private static void updateSelectedSummary(Activity activity, TextView summary,
            List<TagItem> items, List<Boolean> checked) {
        if (summary == null) return;
        List<String> selectedNames = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                selectedNames.add(items.get(i).tagName);
            }
        }
        if (selectedNames.isEmpty()) {
            summary.setText(activity.getString(R.string.yiXuanBiaoQian, 0, ""));
            return;
        }
        StringBuilder names = new StringBuilder();
        int max = Math.min(3, selectedNames.size());
        for (int i = 0; i < max; i++) {
            if (i > 0) names.append("、");
            names.append(selectedNames.get(i));
        }
        if (selectedNames.size() > max) {
            names.append("（").append(activity.getString(R.string.dengDengGe, selectedNames.size())).append("）");
        }
        summary.setText(activity.getString(R.string.yiXuanBiaoQian, selectedNames.size(), names.toString()));
    }

    /**
     * Refreshes the summary first, then rebuilds the strip from scratch: one removable chip per
     * checked item in list order, or a single placeholder when nothing is checked. A null bar
     * still gets its summary updated.
     */
    private static void renderSelectedBar(Activity activity, LinearLayout bar, TextView summary,
            List<TagItem> tagItems, List<Boolean> checked, View.OnClickListener removeListener) {
        updateSelectedSummary(activity, summary, tagItems, checked);
        if (bar == null) return;
        bar.removeAllViews();
        int chipPadH = activity.getResources().getDimensionPixelSize(R.dimen.x14);
        int chipPadV = activity.getResources().getDimensionPixelSize(R.dimen.x8);
        int chipMargin = activity.getResources().getDimensionPixelSize(R.dimen.x16);
        boolean hasSelected = false;
        for (int i = 0; i < tagItems.size(); i++) {
            if (!checked.get(i)) {
                continue;
            }
            hasSelected = true;
            TextView chip = new TextView(activity);
            chip.setText(tagItems.get(i).tagName);
            chip.setBackgroundResource(R.drawable.bg_tag_chip_selected);
            chip.setTextColor(CHIP_TEXT_SELECTED);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.x24));
            chip.setSingleLine(true);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(chipPadH, chipPadV, chipPadH, chipPadV);
            chip.setTag(i);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = chipMargin;
            bar.addView(chip, lp);
            // Each strip chip's tag is its index into tagItems, which the remove listener reads
            // back.
            chip.setOnClickListener(removeListener);
        }
        if (!hasSelected) {
            TextView placeholder = new TextView(activity);
            placeholder.setText(R.string.shangWeiXuanZe);
            placeholder.setTextColor(Color.parseColor("#9e9e9e"));
            placeholder.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.x24));
            placeholder.setSingleLine(true);
            placeholder.setGravity(Gravity.CENTER_VERTICAL);
            bar.addView(placeholder, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Creates an unattached grid chip. Selected styling wins over disabled, so a checked disabled
     * tag looks the same as any other checked tag.
     */
    private static TextView buildTagChip(Activity activity, String label,
            boolean selected, int unselectedColor, boolean disabled) {
        TextView chip = new TextView(activity);
        chip.setText(label);
        chip.setBackgroundResource(selected
                ? R.drawable.bg_tag_chip_selected
                : (disabled ? R.drawable.bg_tag_chip_disabled : R.drawable.bg_tag_chip));
        chip.setTextColor(selected ? CHIP_TEXT_SELECTED
                : (disabled ? CHIP_TEXT_DISABLED : unselectedColor));
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.x28));
        chip.setSingleLine(true);
        chip.setGravity(Gravity.CENTER);
        int px = activity.getResources().getDimensionPixelSize(R.dimen.x14);
        int pv = activity.getResources().getDimensionPixelSize(R.dimen.x8);
        chip.setPadding(px, pv, px, pv);
        chip.setClickable(true);
        return chip;
    }

    /**
     * Applies the same background and color rules as buildTagChip, so a toggled chip matches one
     * built fresh in that state.
     */
    private static void applyTagChipState(TextView chip, boolean selected,
            int unselectedColor, boolean disabled) {
        chip.setBackgroundResource(selected
                ? R.drawable.bg_tag_chip_selected
                : (disabled ? R.drawable.bg_tag_chip_disabled : R.drawable.bg_tag_chip));
        chip.setTextColor(selected ? CHIP_TEXT_SELECTED
                : (disabled ? CHIP_TEXT_DISABLED : unselectedColor));
    }

    /**
     * Shows a plain message dialog instead of the picker. An empty or null message falls back to
     * the benDianHuanMeiYouTieGuoBiaoQian string.
     */
    public static void showEmpty(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView hint = new TextView(activity);
        hint.setText(TextUtils.isEmpty(message)
                ? ResourcesUtils.getString(R.string.benDianHuanMeiYouTieGuoBiaoQian) : message);
        hint.setTextColor(ContextCompat.getColor(activity, R.color.as_text_weak));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.as_ts_body));
        hint.setGravity(Gravity.CENTER);
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.x48);
        hint.setPadding(pad, pad, pad, pad);
        // The positive button has no listener; AlertDialog dismisses the dialog itself when it is
        // pressed.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.biaoQianShaiXuan)
                .setView(hint)
                .setPositiveButton(com.dorvinix.printtest.R.string.queDing, null)
                .create()
                .show();
    }
}
