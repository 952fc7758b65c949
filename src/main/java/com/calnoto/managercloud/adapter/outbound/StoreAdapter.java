/*
 * Drives an expandable list of store groups in which one child row can be selected. Each group is
 * a JSONObject whose sts_groupname value is both its title and the key of a JSONArray of child
 * JSON objects. The selection lives in parentIndex, childIndex, selectJson and selectChildView.
 * click toggles or moves the selection and repaints rows, the search methods set it from a
 * user_tel, store_id or stsid match, and getChildView highlights the matching row the next time it
 * draws it. clear resets the selection. Each click also calls updateStore(true) on the context
 * when that context is a NewOutBandOrderMsgActivity.
 */
package com.calnoto.managercloud.adapter.outbound;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnoto.managercloud.ui.outbound.NewOutBandOrderMsgActivity;
import com.calnoto.managercloud.view.CircleImageView;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<JSONObject> dataList;
    private LayoutInflater inflater;
    /**
     * JSON of the selected child, or null when nothing is selected. It is public, so callers read
     * the choice from here, and together with the indices it decides which row is highlighted.
     */
    public JSONObject selectJson = null;
    /**
     * Group and child index of the last clicked or found row, -1 when unset. They are kept after a
     * toggle-off, so the next click on the same row selects it again.
     */
    private int parentIndex = -1;
    private int childIndex = -1;
    /**
     * Row view that was last highlighted, so click can un-highlight it when another row is chosen.
     */
    private View selectChildView;
    /**
     * One list per group of the child row views that getChildView hands out; getGroupView grows
     * the outer list.
     */
    private List<List<View>> listView = new ArrayList<>();

    public StoreAdapter(Context mContext, List<JSONObject> dataList) {
        this.context = mContext;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Drops the selection and redraws so that no row stays highlighted; dataList and listView are
     * kept.
     */
    public void clear(){
        selectJson = null;
        selectChildView = null;
        parentIndex = -1;
        childIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String s;
        int i = 0;
        try {
            // The child count is the length of the array keyed by the group's sts_groupname. If
            // either key is missing, the exception is printed and 0 is returned, so that group
            // shows no children.
            s = dataList.get(groupPosition).getString("sts_groupname");
            i = dataList.get(groupPosition).getJSONArray(s).length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself, not the group's JSON; getChild does the same for children.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wholesaler_friends_group_item, null);
            holder = new ParentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        // The arrow is set on every call, because a recycled view may carry the other state.
        if (isExpanded) {
            holder.iv.setBackgroundResource(R.drawable.ic_chuhuo_arrowdown);
        } else {
            holder.iv.setBackgroundResource(R.drawable.ic_chuhuo_arrowright);
        }
        try {
            holder.tv.setText(dataList.get(groupPosition).getString("sts_groupname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adds empty lists only until one exists for this group, so redraws add nothing.
        while (listView.size() <= groupPosition) {
            List<View>childView = new ArrayList<>();
            listView.add(childView);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wholesaler_friends_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        try {
            String groupName = dataList.get(groupPosition).getString("sts_groupname");
            // The child JSON is found through the group's own array. A JSONException here is
            // printed, and the row is returned without the text, highlight and listener steps
            // below.
            final JSONObject json = dataList.get(groupPosition).getJSONArray(groupName).getJSONObject(childPosition);
            String storeName = StaticMethod.getNotEmptyKeyValue(json, "store_name", "");
            // Rows without a store_name fall back to sts_remarks, so {"sts_remarks":"X"} shows X.
            if(TextUtils.isEmpty(storeName)){
                storeName = StaticMethod.getNotEmptyKeyValue(json, "sts_remarks", "");
                holder.tv.setText(storeName);
            }else{
                holder.tv.setText(storeName);
            }
            holder.iv.setBackgroundResource(R.drawable.ic_chuhuo_people);
            // Highlights only the selected position, and only while a selection is active. The
            // stored view and JSON are refreshed from this draw because recycling can give the row
            // a different View.
            if (groupPosition == parentIndex && childIndex == childPosition && selectJson != null) {
                changeTextView(convertView, true);
                selectChildView = convertView;
                selectJson = json;
            } else {
                // The highlight is reset explicitly, since a recycled view may still show it.
                changeTextView(convertView, false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rows whose sts_remarks is empty ignore clicks; if the key is missing,
                        // getString throws and the click is only logged.
                        if (!TextUtils.isEmpty(json.getString("sts_remarks")))
                            click(groupPosition, childPosition, v, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Appended on every bind of this child, so the same View can be added more than once.
            listView.get(groupPosition).add(convertView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The selected look is white text on wholesaler_green, and the plain look is black on white;
     * tv_name is looked up in the row on each call.
     */
    private void changeTextView(View convertView, boolean isChange) {
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        if (isChange) {
            tvName.setTextColor(Color.WHITE);
            convertView.setBackgroundResource(R.color.wholesaler_green);
        } else {
            tvName.setTextColor(Color.BLACK);
            convertView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void click(int groupPosition, int childPosition, View convertView, JSONObject json) {
        // The previous row is un-highlighted only when a different position is clicked; a click on
        // the same row is handled by the toggle below.
        if (childIndex != -1 && selectChildView != null && ((parentIndex != groupPosition) || (childIndex != childPosition))) {
            changeTextView(selectChildView, false);
        }
        // Clicking the same position again toggles it: with selectJson set the selection is
        // cleared, otherwise the row is selected again. For example, three clicks on (0,2) give
        // selected, cleared, selected.
        if (childIndex == childPosition && groupPosition == parentIndex) {
            if (selectJson != null) {
                changeTextView(convertView, false);
                selectJson = null;
            } else {
                changeTextView(convertView, true);
                selectJson = json;
            }
        } else {
            // A click on a new position always selects it.
            changeTextView(convertView, true);
            selectJson = json;
        }
        // The indices are stored even on deselect, which lets the next click on that row count as
        // a repeat.
        parentIndex = groupPosition;
        childIndex = childPosition;
        // The activity is told on every click, whether it selects or clears.
        if(context instanceof NewOutBandOrderMsgActivity){
            ((NewOutBandOrderMsgActivity)context).updateStore(true);
        }
        // Stored last, so the next click can clear this row's highlight.
        selectChildView = convertView;
    }

    /**
     * 查找用户
     *
     * @param tel   phone number to look for
     * @param popup popup to dismiss, may be null
     * @return group and child index, or {-1, -1} if not found
     */
    public int[] searchFriend(String tel, PopupWindow popup) {
        // Scans groups and then children in order and stops at the first user_tel match, so with
        // duplicates the earliest one wins. The match becomes the selection, but no view is
        // repainted and selectChildView stays unchanged. A JSONException, such as a child missing
        // user_tel, ends the whole search as not found.
        try {
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject jsonObject = dataList.get(i);
                JSONArray array = jsonObject.getJSONArray(jsonObject.getString("sts_groupname"));
                for (int j = 0; j < array.length(); j++) {
                    if (array.getJSONObject(j).getString("user_tel").equals(tel)) {
                        if (popup != null)
                            popup.dismiss();
                        parentIndex = i;
                        childIndex = j;
                        selectJson = array.getJSONObject(j);
                        return new int[] { i, j };
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The popup is dismissed whether or not a match is found.
        if (popup != null) {
            popup.dismiss();
        }
        return new int[] { -1, -1 };
    }

    public int[] searchStoreForId(String storeId) {
        // Same scan as searchFriend, keyed on store_id and without a popup; a child lacking
        // store_id ends the search with {-1, -1}.
        try {
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject jsonObject = dataList.get(i);
                JSONArray array = jsonObject.getJSONArray(jsonObject.getString("sts_groupname"));
                for (int j = 0; j < array.length(); j++) {
                    if (array.getJSONObject(j).getString("store_id").equals(storeId)) {
                        parentIndex = i;
                        childIndex = j;
                        selectJson = array.getJSONObject(j);
                        return new int[] { i, j };
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new int[] { -1, -1 };
    }

    public int[] searchStoreByStsId(String sts_id) {
        try {
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject jsonObject = dataList.get(i);
                JSONArray array = jsonObject.getJSONArray(jsonObject.getString("sts_groupname"));
                for (int j = 0; j < array.length(); j++) {
                    // The has("stsid") check skips children without that key instead of ending the
                    // search.
                    if (array.getJSONObject(j).has("stsid")&&array.getJSONObject(j).getString("stsid").equals(sts_id)) {
                        parentIndex = i;
                        childIndex = j;
                        selectJson = array.getJSONObject(j);
                        return new int[] { i, j };
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new int[] { -1, -1 };
    }

    /**
     * Keeps the group row's arrow and title views, looked up once per inflated row.
     */
    private final class ParentViewHolder {
        ImageView iv;
        TextView tv;

        private ParentViewHolder(View v) {
            iv = (ImageView) v.findViewById(R.id.iv_arrow);
            tv = (TextView) v.findViewById(R.id.tv_group_name);
        }
    }

    /**
     * Keeps the child row's head image and name views, looked up once per inflated row.
     */
    private final class ChildViewHolder {
        CircleImageView iv;
        TextView tv;

        private ChildViewHolder(View v) {
            iv = (CircleImageView) v.findViewById(R.id.civ_head);
            tv = (TextView) v.findViewById(R.id.tv_name);
        }
    }
}
