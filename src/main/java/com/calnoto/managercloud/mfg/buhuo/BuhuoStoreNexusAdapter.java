/*
 * Feeds an expandable list from JSON group objects and keeps track of a single selected child. In
 * each group, the value of "sts_groupname" is both the header text and the key of that group's
 * child JSONArray. parentIndex, childIndex, selectJson and selectChildView together hold the
 * selection. click() changes them and tells a BuhuoActivity host through updateStore().
 * getChildView() highlights the remembered row again whenever it is drawn. searchFriend() and
 * searchStoreForId() set the selection fields directly but redraw nothing, so the caller must
 * refresh the list to show the result.
 */
package com.calnoto.managercloud.mfg.buhuo;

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

import com.calnoto.managercloud.view.CircleImageView;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuhuoStoreNexusAdapter extends BaseExpandableListAdapter {

    private List<JSONObject> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the highlighted child's JSON, or null when nothing is selected. parentIndex and
     * childIndex can still hold the last clicked position while this is null, and click() relies
     * on that to toggle.
     */
    public JSONObject selectJson = null;
    public int parentIndex = -1;
    public int childIndex = -1;
    private List<List<View>> listView = new ArrayList<>();
    /**
     * Holds the row view that was last highlighted or clicked. Rows are recycled, so by now it may
     * be showing a different child.
     */
    public View selectChildView;

    public BuhuoStoreNexusAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        // Keeps the caller's list reference rather than a copy, so changes the caller makes to the
        // list appear after notifyDataSetChanged().
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Resets only the selection and redraws so no row stays highlighted. The data list is left as
     * it is.
     */
    public void clear() {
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
    public int getChildrenCount(int i) {

        // Reads the group's name, then uses that name as the key of the child array. For example,
        // {"sts_groupname":"A","A":[{},{}]} gives 2. A missing key is logged and gives 0.
        int size = 0;
        try {
            String name = dataList.get(i).getString("sts_groupname");
            JSONArray mFriendJsonArray = dataList.get(i).getJSONArray(name);
            size = mFriendJsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public Object getGroup(int i) {
        // Group and child objects are just their positions, not the JSON, and the ids are the same
        // positions.
        return i;
    }

    @Override
    public Object getChild(int i, int i1) {
        return i1;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that change when the data changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder pholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wholesaler_friends_group_item, null);
            pholder = new ParentViewHolder(convertView);
            convertView.setTag(pholder);
        } else {
            pholder = (ParentViewHolder) convertView.getTag();
        }
        // The arrow drawable follows the expanded state each time the header is bound.
        if (isExpanded) {
            pholder.iv.setBackgroundResource(R.drawable.ic_chuhuo_arrowdown);
        } else {
            pholder.iv.setBackgroundResource(R.drawable.ic_chuhuo_arrowright);
        }
        try {
            pholder.tv.setText(dataList.get(groupPosition).getString("sts_groupname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<View> views = new ArrayList<>();
        listView.add(views);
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
            String name = dataList.get(groupPosition).getString("sts_groupname");
            final JSONObject json = dataList.get(groupPosition).getJSONArray(name).getJSONObject(childPosition);
            holder.tv.setText(json.getString("sts_remarks"));
            holder.iv.setBackgroundResource(R.drawable.ic_chuhuo_people);
            // A row is highlighted only if both indices match and a selection exists. The recycled
            // view and the re-read JSON are stored again so that click() unhighlights the view
            // that is currently on screen.
            if (groupPosition == parentIndex && childIndex == childPosition && selectJson != null) {
                changeTextView(convertView, true);
                selectChildView = convertView;
                selectJson = json;
            } else {
                // Every other row is painted unselected on purpose, because a recycled view may
                // still carry the highlight colours.
                changeTextView(convertView, false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A row with empty "sts_remarks" ignores taps. A row without that key
                        // throws, and the exception is logged.
                        if (!TextUtils.isEmpty(json.getString("sts_remarks"))) {
                            click(groupPosition, childPosition, v, json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            listView.get(groupPosition).add(convertView);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * 标示点击item并修改颜色
     *
     * @param v
     * @param flag {@code true}点中
     * {@code false}没选中
     */
    protected void changeTextView(View v, boolean flag) {
        // Expects a tv_name TextView inside v, which the child layout supplies.
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        if (flag) {
            tv_name.setTextColor(Color.WHITE);
            v.setBackgroundResource(R.color.wholesaler_green);
        } else {
            tv_name.setTextColor(Color.BLACK);
            v.setBackgroundColor(Color.WHITE);
        }
    }

    public void click(int groupPosition, int childPosition, View v, JSONObject json) {
        // The old row is unhighlighted only when a different position is tapped. A tap on the same
        // position is handled by the toggle below.
        if (childIndex != -1 && selectChildView != null && (parentIndex != groupPosition || childIndex != childPosition)) {
            changeTextView(selectChildView, false);
        }
        // A new position is always selected. The same position toggles: tapping (1,2) once selects
        // it, a second tap clears selectJson, and a third tap selects it again.
        if (childIndex != childPosition || groupPosition != parentIndex) {
            changeTextView(v, true);
            selectJson = json;
        } else {
            if (selectJson != null) {
                changeTextView(v, false);
                selectJson = null;
            } else {
                changeTextView(v, true);
                selectJson = json;
            }
        }
        // The indices are updated even when the selection was just cleared, so the next tap on the
        // same row reaches the re-select branch.
        parentIndex = groupPosition;
        childIndex = childPosition;
        // Only a BuhuoActivity host is told to reload. Any other context gets no callback.
        if (context instanceof BuhuoActivity) {
            ((BuhuoActivity) context).updateStore();
        }
        selectChildView = v;
    }


    private final class ParentViewHolder {
        TextView tv;
        ImageView iv;

        public ParentViewHolder(View v) {
            iv = (ImageView) v.findViewById(R.id.iv_arrow);
            tv = (TextView) v.findViewById(R.id.tv_group_name);
        }
    }

    private final class ChildViewHolder {
        TextView tv;
        CircleImageView iv;

        public ChildViewHolder(View v) {
            iv = (CircleImageView) v.findViewById(R.id.civ_head);
            tv = (TextView) v.findViewById(R.id.tv_name);
        }
    }

    /**
     * Replays a tap on the remembered row. The indices equal the current ones and selectJson is
     * non-null, so click() takes the toggle branch: it clears the selection, unhighlights the row
     * and notifies the activity.
     */
    public void chushihua() {
        if (selectJson != null && selectChildView != null) {
            click(parentIndex, childIndex, selectChildView, selectJson);
        }
    }

    /**
     * Scans the groups in order, then each group's children, and the first child whose "user_tel"
     * equals num wins. The popup is dismissed whether or not a match is found. Returns {group,
     * child}, or {-1,-1} when there is no match or a JSONException stops the scan early;
     * selectChildView is left untouched.
     */
    public int[] searchFriend(String num, PopupWindow mPopupWindow) {
        try {
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject jsonObject = dataList.get(i);
                JSONArray mFriendJsonArray = jsonObject.getJSONArray(jsonObject.getString("sts_groupname"));
                for (int j = 0; j < mFriendJsonArray.length(); j++) {
                    JSONObject friendObj = mFriendJsonArray.getJSONObject(j);
                    if (!friendObj.getString("user_tel").equals(num)) {
                        continue;
                    }
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    parentIndex = i;
                    childIndex = j;
                    selectJson = mFriendJsonArray.getJSONObject(j);
                    return new int[]{i, j};
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        return new int[]{-1, -1};
    }

    /**
     * Uses the same first-match scan as searchFriend(), keyed on "store_id" and without a popup.
     * The caller must redraw the list for the new selection to show.
     */
    public int[] searchStoreForId(String store_id) {
        try {
            for (int x = 0; x < dataList.size(); x++) {
                JSONObject jsonObject = dataList.get(x);
                JSONArray mFriendJsonArray = jsonObject.getJSONArray(jsonObject.getString("sts_groupname"));
                for (int i = 0; i < mFriendJsonArray.length(); i++) {
                    JSONObject friendObj = mFriendJsonArray.getJSONObject(i);
                    if (friendObj.getString("store_id").equals(store_id)) {
                        parentIndex = x;
                        childIndex = i;
                        selectJson = mFriendJsonArray.getJSONObject(i);
                        return new int[]{x, i};
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new int[]{-1, -1};
    }
}
