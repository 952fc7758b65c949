/*
 * Shows a member tag picker dialog: show() posts the store ID to the catalog endpoint,
 * parseTagPayload() reduces the reply to a catalog JSON string or an error, and showDialog() turns
 * that string into a list of TagItem rows plus a parallel list of checked flags. The group nav
 * rows, the chips of the current group, and the selected bar with its summary are all drawn from
 * those two lists. Each click changes a flag and then redraws the parts that depend on it.
 * Confirming hands the checked IDs and names back through Callback in item order, while cancelling
 * reports nothing.
 */
package com.calnoto.managercloud.util;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.view.TagFlowLayout;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员标签选择弹窗。
 * 数据来源：POST /android/findVipTagCatalog.do，返回 sales_tags 与 aftersale_tags。
 */
public final class VipTagPicker {

    /** 标签未选中时的浅蓝文字 */
    private static final String COLOR_BRAND = "#31a3e1";
    /** 不可选标签与空提示的灰色文字 */
    private static final String COLOR_DISABLED = "#9e9e9e";

    /** 目录中不存在的已选标签所在的虚拟分组 ID */
    private static final long TAG_GROUP_UNAVAILABLE = -1L;

    /**
     * One row of the picker: either a catalog tag, or a previously selected tag that the catalog
     * lacks. groupId decides which nav group it lands in. The storeGroup of a group's first item
     * decides that group's styling and whether the group is opened first.
     */
    private static final class TagItem {
        final long tagId;
        final String tagName;
        final long groupId;
        final String groupName;
        final boolean storeGroup;
        /** 未启用或不在目录中，禁止选择 */
        final boolean disabled;

        TagItem(long tagId, String tagName, long groupId, String groupName, boolean storeGroup, boolean disabled) {
            this.tagId = tagId;
            this.tagName = tagName;
            this.groupId = groupId;
            this.groupName = groupName;
            this.storeGroup = storeGroup;
            this.disabled = disabled;
        }
    }

    /** 拉取接口后的解析结果。 */
    private static final class TagPayload {
        /**
         * Stays false for codes 200 and 201, and is set for any other code or for a reply that is
         * not JSON; only a non-JSON reply leaves msg empty.
         */
        boolean error = false;
        String msg = "";
        /**
         * Catalog object as a JSON string; it is empty for code 201, for a 200 reply without the
         * nested catalog, and on error.
         */
        String body = "";
    }

    /**
     * Receives two lists of equal length, where ids[k] names names[k]; both are empty when the
     * user confirms with nothing checked.
     */
    public interface Callback {
        void onPicked(List<Long> tagIds, List<String> tagNames);
    }

    private VipTagPicker() {
    }

    /**
     * Null selection lists are treated as empty. IDs and names are paired by index, so
     * selectedTagNames[k] is only ever used as the label of selectedTagIds[k]. Returns at once
     * when the activity is null or finishing, so the callback may never fire.
     */
    public static void show(final Activity activity, List<Long> selectedTagIds, List<String> selectedTagNames,
                            final Callback pickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<Long> baseIds = selectedTagIds != null ? selectedTagIds : new ArrayList<Long>();
        final List<String> baseNames = selectedTagNames != null ? selectedTagNames : new ArrayList<String>();
        JSONObject params = new JSONObject();
        try {
            // A failure here is only logged, and the request still goes out without store_id.
            params.put("store_id", Application.getStoreId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DWNet().loadNetPostUS("http://api.example/android/findVipTagCatalog.do",
                new IModel.AsyncCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        // The reply can arrive after the activity has started finishing; building
                        // a dialog on it then has no window to live in, so the result is dropped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        TagPayload payload = parseTagPayload(value);
                        if (payload.error) {
                            // Falls back to the zanWuKeYongBiaoQian string when the server gave no
                            // msg.
                            ToastUtils.showToast(TextUtils.isEmpty(payload.msg)
                                    ? ResourcesUtils.getString(R.string.zanWuKeYongBiaoQian)
                                    : payload.msg);
                            return;
                        }
                        // An empty body is still passed on; showDialog reports it as having no
                        // tags.
                        showDialog(activity, payload.body, baseIds, baseNames, pickListener);
                    }

                    @Override
                    public void onError(Object value) {
                        ToastUtils.showToast(ResourcesUtils.getString(R.string._wangLuoCuoWu_));
                    }
                }, params, "vipTagCatalog");
    }

    /** 解析 findVipTagCatalog 响应：code 200 时 data[0] 为目录对象，201 为空目录。 */
    private static TagPayload parseTagPayload(Object value) {
        TagPayload payload = new TagPayload();
        try {
            // String.valueOf turns a null reply into the text "null", which fails to parse and
            // lands in the catch as an error.
            JSONObject response = new JSONObject(String.valueOf(value));
            // The code is read as a string, so both a numeric 200 and a string "200" match.
            String code = response.optString("code", "");
            if ("200".equals(code)) {
                JSONArray data = response.optJSONArray("data");
                // The catalog sits two levels down: the first element of data must be an array,
                // and that array's first element is the catalog object. A missing link anywhere
                // along the way yields an empty body rather than an error.
                JSONArray row = data != null ? data.optJSONArray(0) : null;
                JSONObject catalog = row != null ? row.optJSONObject(0) : null;
                payload.body = catalog != null ? catalog.toString() : "";
            } else if ("201".equals(code)) {
                payload.body = "";
            } else {
                payload.error = true;
                payload.msg = response.optString("msg", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            payload.error = true;
        }
        return payload;
    }

    /** 从 sales_tags / aftersale_tags 中解析并去重标签项。 */
    private static void parseCatalogTags(JSONArray groups, List<TagItem> tagList, List<Long> seenTagIds) {
        // Merges one catalog array into tagList. seenTagIds is shared across calls, so a tag ID
        // already taken from an earlier array is skipped and keeps its first group.
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject t = groups.optJSONObject(i);
            if (t == null) {
                continue;
            }
            long tagId = t.optLong("tag_id", -1L);
            String tagName = t.optString("tag_name", "");
            // Drops entries without a positive tag_id or a non-empty tag_name, as well as repeats.
            if (tagId <= 0 || TextUtils.isEmpty(tagName) || seenTagIds.contains(tagId)) {
                continue;
            }
            seenTagIds.add(tagId);
            // Tags with no group_id all share group 0, so they end up together in one nav group.
            long groupId = t.has("group_id") ? t.optLong("group_id", 0L) : 0L;
            String groupName = t.optString("group_name", "");
            boolean storeGroup = t.optInt("is_store", 0) == 1;
            boolean disabled = false;
            // Only an explicit status of 0 or -1 disables a tag; a missing status, or any other
            // value such as 1 or 2, leaves it selectable.
            if (t.has("status")) {
                int st = t.optInt("status", 1);
                disabled = st == -1 || st == 0;
            }
            tagList.add(new TagItem(tagId, tagName, groupId, groupName, storeGroup, disabled));
        }
    }

    /**
     * Returns an empty list for an empty body. sales_tags are read before aftersale_tags, which
     * fixes the item order. Through first-wins de-duplication, it also fixes which group a shared
     * tag belongs to.
     */
    private static List<TagItem> parseCatalogBody(String body) {
        List<TagItem> tagList = new ArrayList<>();
        if (TextUtils.isEmpty(body)) {
            return tagList;
        }
        try {
            JSONObject root = new JSONObject(body);
            List<Long> seenTagIds = new ArrayList<>();
            parseCatalogTags(root.optJSONArray("sales_tags"), tagList, seenTagIds);
            parseCatalogTags(root.optJSONArray("aftersale_tags"), tagList, seenTagIds);
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed body discards even the tags parsed before the failure, so the caller
            // sees no tags at all.
            tagList.clear();
        }
        return tagList;
    }

    /**
     * Owns all dialog state. items and checked are parallel lists whose indices are stored as view
     * tags on chips. Items may therefore only be appended, never reordered or removed, while the
     * dialog is open.
     */
    private static void showDialog(final Activity activity, String catalogBody,
                                   List<Long> selectedTagIds, List<String> selectedTagNames,
                                   final Callback pickListener) {
        // Copied into an ArrayList because unavailable selected tags are appended to it below.
        final ArrayList<TagItem> items = new ArrayList<>(parseCatalogBody(catalogBody));
        // Checked before unavailable tags are appended, so an empty catalog ends the flow with a
        // toast even when tags were passed in as selected.
        if (items.isEmpty()) {
            ToastUtils.showToast(ResourcesUtils.getString(R.string.zanWuKeYongBiaoQian));
            return;
        }
        final ArrayList<Boolean> checked = new ArrayList<>();
        for (TagItem tagItem : items) {
            // Matched by ID only; the passed names play no part for tags the catalog knows.
            checked.add(selectedTagIds.contains(tagItem.tagId));
        }
        // 已选但目录中不存在的标签，归入不可选分组并默认选中
        String ungrouped = ResourcesUtils.getString(R.string.buKeXuanBiaoQian);
        // Indexed loop, so si also picks the matching name from selectedTagNames. Example: ids [7,
        // 42], names ["A"], and a catalog lacking 42. Tag 42 gets the label "42" because no name
        // exists at index 1, and it joins group TAG_GROUP_UNAVAILABLE. A repeated missing ID is
        // added only once, since the search also covers items appended in earlier rounds.
        for (int si = 0; si < selectedTagIds.size(); si++) {
            Long sid = selectedTagIds.get(si);
            if (sid == null) {
                continue;
            }
            boolean exists = false;
            for (TagItem item : items) {
                if (item.tagId == sid) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                String label = si < selectedTagNames.size() && !TextUtils.isEmpty(selectedTagNames.get(si))
                        ? selectedTagNames.get(si)
                        : String.valueOf(sid);
                items.add(new TagItem(sid, label, TAG_GROUP_UNAVAILABLE, ungrouped, false, true));
                checked.add(true);
            }
        }

        // LinkedHashMap keeps groups in first-appearance order: sales groups, then after-sale
        // groups, then the unavailable group last. Each group holds indices into items, and its
        // name and store flag come from its first item.
        final LinkedHashMap<Long, ArrayList<Integer>> groups = new LinkedHashMap<>();
        final LinkedHashMap<Long, String> groupNames = new LinkedHashMap<>();
        final LinkedHashMap<Long, Boolean> groupStore = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            TagItem item = items.get(i);
            ArrayList<Integer> indices = groups.get(item.groupId);
            if (indices == null) {
                indices = new ArrayList<>();
                groups.put(item.groupId, indices);
                groupNames.put(item.groupId, item.groupName);
                groupStore.put(item.groupId, item.storeGroup);
            }
            indices.add(i);
        }
        final List<Long> groupIds = new ArrayList<>(groups.keySet());
        final int groupCount = groupIds.size();

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.dialog_vip_tag_select, null);
        final LinearLayout llNav = (LinearLayout) view.findViewById(R.id.ll_vip_tag_nav);
        final TextView tvGroupTitle = (TextView) view.findViewById(R.id.tv_vip_tag_group_title);
        final TagFlowLayout fl = (TagFlowLayout) view.findViewById(R.id.fl_vip_tag_list);
        final TextView tvSelectedSummary = (TextView) view.findViewById(R.id.tv_vip_tag_selected_summary);
        final LinearLayout llSelected = (LinearLayout) view.findViewById(R.id.ll_vip_tag_selected);

        final int marginGap = activity.getResources().getDimensionPixelSize(R.dimen.x16);
        final int topGap = activity.getResources().getDimensionPixelSize(R.dimen.x20);

        final List<View> navRows = new ArrayList<>();
        // A one-element array, so the anonymous listeners below can change the current group even
        // though they capture only final locals.
        final int[] currentGroupIndex = {0};

        for (int gi = 0; gi < groupCount; gi++) {
            final long gid = groupIds.get(gi);
            View nav = inflater.inflate(R.layout.item_vip_tag_nav, llNav, false);
            TextView tvName = (TextView) nav.findViewById(R.id.tv_vip_tag_nav_name);
            TextView tvCount = (TextView) nav.findViewById(R.id.tv_vip_tag_nav_count);
            tvName.setText(displayGroupName(groupNames.get(gid)));
            tvCount.setText(String.valueOf(groups.get(gid).size()));
            // The position in groupIds, read back by the click listener below.
            nav.setTag(gi);
            navRows.add(nav);
            llNav.addView(nav);
        }

        // Redraws only the chips of the current group. Chip views are rebuilt from checked each
        // time, so the flags, not the views, are the source of truth.
        final Runnable renderGroup = new Runnable() {
            @Override
            public void run() {
                long gid = groupIds.get(currentGroupIndex[0]);
                List<Integer> indices = groups.get(gid);
                String name = groupNames.get(gid);
                tvGroupTitle.setText(activity.getString(R.string.biaoQianZuTitleBar, displayGroupName(name), indices.size()));
                fl.removeAllViews();
                for (Integer index : indices) {
                    addTagChip(activity, fl, index, items, checked, marginGap, topGap);
                }
            }
        };

        // Removing a chip from the bottom bar unchecks the item and rebuilds the bar. It passes
        // itself so the new chips keep this listener. It then redraws the current group so the
        // matching chip loses its selected look.
        final View.OnClickListener removeTagListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                checked.set(index, false);
                renderSelectedBar(activity, llSelected, tvSelectedSummary, items, checked, this);
                renderGroup.run();
            }
        };

        // Group chips run this after a toggle so the selected bar and summary follow the change.
        fl.setTag(R.id.fl_vip_tag_list, new Runnable() {
            @Override
            public void run() {
                renderSelectedBar(activity, llSelected, tvSelectedSummary, items, checked, removeTagListener);
            }
        });

        // Listeners are set in a second loop because they need renderGroup, which is built after
        // the nav rows.
        for (int gi = 0; gi < groupCount; gi++) {
            View nav = navRows.get(gi);
            nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentGroupIndex[0] = (Integer) v.getTag();
                    highlightNavRow(navRows, groupIds, groupStore, currentGroupIndex[0]);
                    renderGroup.run();
                }
            });
        }

        // Picks the first group whose first item came from a store group, or the first group if
        // there is none.
        int firstStoreGroupIndex = 0;
        for (int gi = 0; gi < groupCount; gi++) {
            if (groupStore.get(groupIds.get(gi))) {
                firstStoreGroupIndex = gi;
                break;
            }
        }
        // performClick goes through the listener above, so highlighting and the first chip render
        // happen exactly as on a user tap. The bottom bar is drawn separately because that path
        // does not touch it.
        navRows.get(firstStoreGroupIndex).performClick();
        renderSelectedBar(activity, llSelected, tvSelectedSummary, items, checked, removeTagListener);

        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.btn_vip_tag_cancel).setOnClickListener(dismiss);
        view.findViewById(R.id.btn_vip_tag_cancel_bottom).setOnClickListener(dismiss);
        view.findViewById(R.id.btn_vip_tag_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collected in items order, not in the order the user clicked; unavailable tags
                // that were left checked are returned too.
                ArrayList<Long> ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                for (int j = 0; j < items.size(); j++) {
                    if (checked.get(j)) {
                        ids.add(items.get(j).tagId);
                        names.add(items.get(j).tagName);
                    }
                }
                dialog.dismiss();
                if (pickListener != null) {
                    pickListener.onPicked(ids, names);
                }
            }
        });
        dialog.show();
        // The window is only adjusted after show(). A transparent background leaves the layout's
        // own drawing visible, and MATCH_PARENT on both axes makes the dialog fill the screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** 在当前分组中绑定一个可点击的标签 Chip，处理选中后与不可选（未启用）状态。 */
    private static void addTagChip(final Activity activity, final TagFlowLayout fl, final int index,
                                   final List<TagItem> items, final List<Boolean> checked,
                                   final int marginGap, final int topGap) {
        TagItem item = items.get(index);
        boolean isChecked = checked.get(index);
        final TextView tv = buildTagChip(activity, item.tagName, isChecked);
        // Disabled items still get a chip, in the disabled style, so a checked unavailable tag can
        // be seen and unchecked here.
        if (item.disabled) {
            tv.setBackgroundResource(R.drawable.bg_tag_chip_disabled);
            tv.setTextColor(Color.parseColor(COLOR_DISABLED));
        }
        tv.setTag(index);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = marginGap;
        lp.rightMargin = marginGap;
        lp.topMargin = topGap / 2;
        fl.addView(tv, lp);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the view tag set above; it stays valid because items is
                // never reordered.
                int i = (Integer) v.getTag();
                boolean next = !checked.get(i);
                // A disabled tag may be unchecked but never checked again: once checked is false,
                // next is true and the click is ignored.
                if (items.get(i).disabled && next) {
                    return;
                }
                checked.set(i, next);
                // Only this chip is restyled in place, via applyTagChipState; the rest of the
                // group is not rebuilt.
                applyTagChipState(activity, (TextView) v, next);
                // Looks up the refresh Runnable that showDialog stored under this key, so the
                // bottom bar follows the toggle; without it, only the chip would change.
                Object refresh = fl.getTag(R.id.fl_vip_tag_list);
                if (refresh instanceof Runnable) {
                    ((Runnable) refresh).run();
                }
            }
        });
    }

    /** 刷新底部「已选标签」文案与列表。 */
    private static void renderSelectedBar(Activity activity, LinearLayout llSelected, TextView tvSelectedSummary,
                                          List<TagItem> items, List<Boolean> checked, View.OnClickListener removeListener) {
        // Updates the summary first, so a null llSelected still gets the text refreshed. Each bar
        // chip carries its items index as its tag for removeListener to read.
        updateSelectedSummary(activity, tvSelectedSummary, items, checked);
        if (llSelected == null) {
            return;
        }
        llSelected.removeAllViews();
        boolean any = false;
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.x14);
        int padV = activity.getResources().getDimensionPixelSize(R.dimen.x8);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.x16);
        for (int i = 0; i < items.size(); i++) {
            if (!checked.get(i)) {
                continue;
            }
            any = true;
            TextView chip = new TextView(activity);
            chip.setText(items.get(i).tagName);
            chip.setBackgroundResource(R.drawable.bg_tag_chip_selected);
            chip.setTextColor(Color.WHITE);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x24));
            chip.setSingleLine(true);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(pad, padV, pad, padV);
            chip.setTag(i);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            llSelected.addView(chip, lp);
            chip.setOnClickListener(removeListener);
        }
        // With nothing checked, a single grey placeholder showing the shangWeiXuanZe string
        // replaces the chips.
        if (!any) {
            TextView empty = new TextView(activity);
            empty.setText(R.string.shangWeiXuanZe);
            empty.setTextColor(Color.parseColor(COLOR_DISABLED));
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x24));
            empty.setSingleLine(true);
            empty.setGravity(Gravity.CENTER_VERTICAL);
            llSelected.addView(empty, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private static String displayGroupName(String raw) {
        // A null or empty group name falls back to the qiTaBiaoQian string, both in nav rows and
        // in the group title.
        return TextUtils.isEmpty(raw) ? ResourcesUtils.getString(R.string.qiTaBiaoQian) : raw;
    }

    /**
     * Restyles every row, not just the old and new ones, so no per-row state needs tracking. Store
     * groups use their own drawables and text colours. Unselected rows have their background
     * cleared with resource 0, and their indicator is hidden while keeping its space.
     */
    private static void highlightNavRow(List<View> navRows, List<Long> groupIds, Map<Long, Boolean> groupStore, int selectIndex) {
        for (int i = 0; i < navRows.size(); i++) {
            View row = navRows.get(i);
            boolean selected = i == selectIndex;
            boolean storeGroup = groupStore.get(groupIds.get(i));
            row.setBackgroundResource(selected
                    ? (storeGroup ? R.drawable.bg_tag_nav_item_selected_store : R.drawable.bg_tag_nav_item_selected)
                    : 0);
            View indicator = row.findViewById(R.id.v_vip_tag_nav_indicator);
            indicator.setBackgroundResource(storeGroup ? R.drawable.bg_tag_nav_indicator_store : R.drawable.bg_tag_nav_indicator);
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            TextView name = (TextView) row.findViewById(R.id.tv_vip_tag_nav_name);
            if (storeGroup) {
                name.setTextColor(Color.parseColor(selected ? "#EF6C00" : "#E08600"));
            } else {
                name.setTextColor(Color.parseColor(selected ? COLOR_BRAND : "#333333"));
            }
        }
    }

    /** 底部已选标签条上的汇总说明，最多列出前三个名称。 */
    private static void updateSelectedSummary(Activity activity, TextView tvSelectedSummary,
                                              List<TagItem> items, List<Boolean> checked) {
        // Example: five checked names A to E give "A、B、C", followed by dengDengGe formatted with 5
        // in full-width brackets. That text and the count 5 then go into yiXuanBiaoQian. With
        // nothing checked, 0 and an empty string are passed instead.
        if (tvSelectedSummary == null) {
            return;
        }
        List<String> selectedNames = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                selectedNames.add(items.get(i).tagName);
            }
        }
        if (selectedNames.isEmpty()) {
            tvSelectedSummary.setText(activity.getString(R.string.yiXuanBiaoQian, 0, ""));
            return;
        }
        StringBuilder sb = new StringBuilder();
        int maxShow = Math.min(3, selectedNames.size());
        for (int i = 0; i < maxShow; i++) {
            if (i > 0) {
                sb.append("、");
            }
            sb.append(selectedNames.get(i));
        }
        if (selectedNames.size() > maxShow) {
            sb.append("（").append(activity.getString(R.string.dengDengGe, selectedNames.size())).append("）");
        }
        tvSelectedSummary.setText(activity.getString(R.string.yiXuanBiaoQian, selectedNames.size(), sb.toString()));
    }

    /**
     * Must stay in step with the colours and backgrounds that buildTagChip picks, since toggles
     * restyle through here while renders build through there.
     */
    private static void applyTagChipState(Activity activity, TextView tv, boolean selected) {
        tv.setBackgroundResource(selected ? R.drawable.bg_tag_chip_selected : R.drawable.bg_tag_chip);
        tv.setTextColor(selected ? Color.WHITE : Color.parseColor(COLOR_BRAND));
    }

    /**
     * Builds a single chip and leaves margins and click handling to the caller. Text size and
     * padding come from dimension resources, in pixels.
     */
    public static TextView buildTagChip(Activity activity, String name, boolean selected) {
        TextView tv = new TextView(activity);
        tv.setText(name);
        tv.setBackgroundResource(selected ? R.drawable.bg_tag_chip_selected : R.drawable.bg_tag_chip);
        tv.setTextColor(selected ? Color.WHITE : Color.parseColor(COLOR_BRAND));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x28));
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.x14);
        int padV = activity.getResources().getDimensionPixelSize(R.dimen.x8);
        tv.setPadding(pad, padV, pad, padV);
        tv.setClickable(true);
        return tv;
    }
}
