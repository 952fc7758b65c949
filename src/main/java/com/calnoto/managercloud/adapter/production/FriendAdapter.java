/*
 * Feeds an expandable list from a list of JSON group objects, where each group's "sts_groupname"
 * value is also the key of the JSON array holding that group's child entries. Group rows show the
 * name, the child count and an arrow for the expanded state. Child rows show a remark with a
 * masked phone number and an address. At most one child is selected at a time: parentIndex,
 * childIndex, selectJson and selectChildView are shared between click, getChildView and clear, and
 * each tap hands the new state to the hosting activity.
 */
package com.calnoto.managercloud.adapter.production;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoto.managercloud.ui.production.ProductionActivity;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud5_0_2.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<JSONObject> dataList;
    /**
     * The tapped child's JSON object, or null when nothing is selected; click sets and clears it,
     * getChildView refreshes it while redrawing the stored row, and clear resets it.
     */
    public JSONObject selectJson;
    /**
     * The row view currently showing the selection, kept so that a tap on another child can
     * repaint it as unselected.
     */
    private View selectChildView;
    /**
     * Used only as a scratch value for the masked phone text built in getChildView.
     */
    private String sts_remarks2;

    /**
     * Position of the last tapped child; -1 in both means no tap since construction or the last
     * clear. They stay set after a child is toggled off, and then a null selectJson marks it as
     * unselected.
     */
    private int parentIndex = -1;
    private int childIndex = -1;

    public FriendAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.selectJson = null;
    }

    /**
     * 清空被选
     */
    public void clear() {
        // Resetting childIndex to -1 also keeps click from repainting a stale selectChildView, and
        // the redraw whitens any row that is still highlighted.
        this.selectJson = null;
        this.selectChildView = null;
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
        // Returns 0 when the group lacks "sts_groupname" or the array it names. Example:
        // {"sts_groupname":"A","A":[{},{}]} gives 2.
        int size = 0;
        try {
            String name = dataList.get(groupPosition).getString("sts_groupname");
            size = dataList.get(groupPosition).getJSONArray(name).length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position, not the JSON object.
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

        GroupView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.production_groupview_list, null);
            holder = new GroupView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupView) convertView.getTag();
        }
        // A group redraw (expanding, collapsing or scrolling) keeps selectJson, parentIndex and
        // childIndex as they are.
        if (isExpanded) {
            holder.iv_arrow.setBackgroundResource(R.drawable.down_small);
        } else {
            holder.iv_arrow.setBackgroundResource(R.drawable.right_small);
        }
        // If either key is missing, both labels keep whatever a recycled row showed before.
        try {
            holder.tv_group_name.setText(dataList.get(groupPosition).getString("sts_groupname"));
            String groupname = dataList.get(groupPosition).getString("sts_groupname");
            int number = dataList.get(groupPosition).getJSONArray(groupname).length();
            holder.tv_nnumber.setText(number + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.production_childview_list, null);
            holder = new ChildView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildView) convertView.getTag();
        }
        holder.iv_right_child.setBackgroundResource(R.drawable.ic_chuhuo_people);

        try {
            String groupname = dataList.get(groupPosition).getString("sts_groupname");
            JSONObject jsonObject = dataList.get(groupPosition).getJSONArray(groupname).getJSONObject(childPosition);
            // The test looks at the object's whole JSON text; when the key is absent, the label
            // reads zhuZhi followed by ":无".
            if (jsonObject.toString().contains("store_address")) {
                holder.tv_location_child.setText(context.getResources().getString(R.string.zhuZhi) + ":" + jsonObject.getString("store_address"));
            } else {
                holder.tv_location_child.setText(context.getResources().getString(R.string.zhuZhi) + ":无");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String groupname = dataList.get(groupPosition).getString("sts_groupname");
            final JSONObject json = dataList.get(groupPosition).getJSONArray(groupname).getJSONObject(childPosition);
            // A missing "sts_remarks" throws here and skips the label, the highlight and the click
            // listener for this row.
            String sts_remarks = json.getString("sts_remarks");
            if (!TextUtils.isEmpty(json.optString("sts_tel"))) {
                // Each run of 11 digits keeps its first three and last four digits: "13812345678"
                // becomes "138****5678". Shorter numbers are shown unchanged.
                sts_remarks2 = json.getString("sts_tel").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            } else {
                sts_remarks2 = "无";
            }
            holder.tv_name_phone_child.setText(sts_remarks + "(" + sts_remarks2 + ")");

            // A recycled row is highlighted only if it is the stored position and selectJson is
            // still set.
            if (groupPosition == parentIndex && childIndex == childPosition && this.selectJson != null) {
                // The stored row view is recorded again because the list may draw this child into
                // a different recycled view than the one that was tapped.
                changeTextView(convertView, true);
                this.selectChildView = convertView;
                this.selectJson = json;
            } else {
                // This is needed because a recycled view may still carry the green highlight of
                // another position.
                changeTextView(convertView, false);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Children with an empty "sts_remarks" ignore taps; json is the object
                        // captured for this position when the listener was set.
                        if (!TextUtils.isEmpty(json.getString("sts_remarks"))) {
                            click(groupPosition, childPosition, v, json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * 子项指向改变
     */
    private void changeTextView(View convertView, boolean select) {
        TextView textView = (TextView) convertView.findViewById(R.id.tv_name_phone_child);
        if (select) {
            textView.setTextColor(Color.WHITE);
            convertView.setBackgroundResource(R.color.wholesaler_green);
        } else {
            textView.setTextColor(Color.BLACK);
            convertView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 点击子项目处理
     */
    private void click(int groupPosition, int childPosition, View convertView, JSONObject selectJson) {
        // The -1 guard keeps a null selectChildView, as left by clear, from reaching
        // changeTextView; tapping a different child repaints the old row white.
        if (this.childIndex != -1) {
            if (this.parentIndex != groupPosition || this.childIndex != childPosition) {
                changeTextView(this.selectChildView, false);
            }
        }
        // Tapping the same child toggles it. Example: a tap on (0,2) selects it, a second tap on
        // (0,2) sets selectJson to null, and a later tap on (1,0) whitens (0,2) and selects (1,0).
        if (this.childIndex == childPosition && groupPosition == this.parentIndex) {
            if (this.selectJson != null) {
                changeTextView(convertView, false);
                this.selectJson = null;
            } else {
                changeTextView(convertView, true);
                this.selectJson = selectJson;
            }

        } else {
            changeTextView(convertView, true);
            this.selectJson = selectJson;
        }
        // The indices are stored even on deselect, so the next tap on that child takes the
        // re-select branch.
        this.parentIndex = groupPosition;
        this.childIndex = childPosition;
        // The activity is told after selectJson changes, so it sees the new state, which is null
        // on deselect; any other context gets no callback.
        if (context instanceof ProductionActivity) {
            ((ProductionActivity) context).updateStore();
        } else if (context instanceof SaleSelectGoodsActivity) {
            ((SaleSelectGoodsActivity) context).ceHuaUpdateStore();
        }
        this.selectChildView = convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the list's own child selection out of this; selection is handled
        // only by the row's click listener.
        return false;
    }

    /**
     * These fields are filled by ButterKnife.bind through FriendAdapter$GroupView_ViewBinding.
     */
    final class GroupView {
        @BindView(R.id.iv_arrow_group)
        ImageView iv_arrow;
        @BindView(R.id.tv_group_name_group)
        TextView tv_group_name;
        @BindView(R.id.tv_nnumber_group)
        TextView tv_nnumber;

        private GroupView(View view) {
            ButterKnife.bind(this, view);
        }
    }

    final class ChildView {

        @BindView(R.id.iv_right_child)
        ImageView iv_right_child;
        @BindView(R.id.tv_name_phone_child)
        TextView tv_name_phone_child;
        @BindView(R.id.tv_location_child)
        TextView tv_location_child;

        private ChildView(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
