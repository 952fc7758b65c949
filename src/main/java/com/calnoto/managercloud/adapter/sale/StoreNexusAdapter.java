/*
 * Lists stores in expandable groups. Each group is a JSONObject whose "groupname" value is also
 * the key of a JSON array of store objects inside that same object. One selection is tracked
 * through the two indices, the selected JSON and the selected row view. click toggles that
 * selection, repaints rows and notifies a SaleSelectGoodsActivity host. getChildView re-applies
 * the highlight whenever the selected child is rebound. clear resets the selection. searchFriend
 * selects a store by phone number. chushihua replays a click on the current selection.
 */
package com.calnoto.managercloud.adapter.sale;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.sale.SaleSelectGoodsActivity;
import com.calnoto.managercloud.view.CircleImageView;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreNexusAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<JSONObject> dataList;

    private LayoutInflater inflater;

    /**
     * Group and child position of the last clicked or found store; -1 means none since
     * construction or clear. After a toggle-off they keep the old values while selectJson becomes
     * null.
     */
    private int parentIndex = -1;
    private int childIndex = -1;
    private View selectChildView;

    /**
     * The currently selected store object, or null when nothing is selected. It is public, so
     * callers can read it.
     */
    public JSONObject selectJson = null;

    public StoreNexusAdapter(Context context, List<JSONObject> dataList) {
        this.context = context;
        this.dataList = dataList;

        this.inflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged makes every child rebind, and with selectJson null each one is painted
     * unselected.
     */
    public void clear() {
        selectJson = null;
        selectChildView = null;
        parentIndex = -1;
        childIndex = -1;
        notifyDataSetChanged();
    }

    // 将分组标识统一成本页使用的标准码（兼容中文值）
    public static String normalizeGroup(String raw) {
        // For example, "XD" and its Chinese equivalent both return "XD", null returns "", and an
        // unknown value such as "ABC" is returned unchanged.
        if (raw == null) return "";
        switch (raw) {
            case "HY":
            case "好友店铺":
                return "HY";
            case "JG":
            case "加工店铺":
                return "JG";
            case "XD":
            case "兄弟店铺":
                return "XD";
            case "ZD":
            case "总店":
            case "总店店铺":
                return "ZD";
            default:
                return raw;
        }
    }


    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            // If the group lacks "groupname" or the array it names, the JSONException is printed
            // and the group reports zero children.
            String groupname = dataList.get(groupPosition).getString("groupname");
            count = dataList.get(groupPosition).getJSONArray(groupname).length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getGroup(int i) {
        // Group and child objects are just their positions; the store data is read from dataList
        // directly.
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
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, final ViewGroup viewGroup) {
        ParentViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.wholesaler_friends_group_item, null);
            holder = new ParentViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ParentViewHolder) view.getTag();
        }

        if (isExpanded) {
            holder.iv.setBackgroundResource(R.drawable.ic_chuhuo_arrowdown);
        } else {
            holder.iv.setBackgroundResource(R.drawable.ic_chuhuo_arrowright);
        }

        try {
            String groupname = dataList.get(groupPosition).getString("groupname");
            // Known groups are shown with a localized label; any other groupname is displayed as
            // its raw value.
            switch (normalizeGroup(groupname)) {
                case "HY":
                    groupname = ResourcesUtils.getString(R.string.haoYouDianPu);
                    break;
                case "JG":
                    groupname = ResourcesUtils.getString(R.string.jiaGongDianPu);
                    break;
                case "XD":
                    groupname = ResourcesUtils.getString(R.string.xiongDiDianPu);
                    break;
                case "ZD":
                    groupname = ResourcesUtils.getString(R.string.zongDianDianPu);
                    break;
            }
            holder.tv.setText(groupname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final ChildViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.wholesaler_friends_child_item, null);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        try {
            final String groupname = dataList.get(groupPosition).getString("groupname");
            if (dataList.get(groupPosition).getJSONArray(groupname).length() != 0) {
                final JSONObject json = dataList.get(groupPosition).getJSONArray(groupname).getJSONObject(childPosition);
                // Writes the group name into the child object held in dataList, so the selected
                // JSON that the host reads carries its group.
                json.put("groupName", groupname);
                holder.tv.setText(json.getString("store_name"));
                holder.iv.setBackgroundResource(R.drawable.ic_chuhuo_people);

                // A row is highlighted only when both indices match and a selection is active.
                // Rebinding then moves selectChildView and selectJson to this view and object, so
                // a later click repaints the row actually on screen.
                if (groupPosition == parentIndex && childIndex == childPosition && selectJson != null) {
                    changeTextView(view, true);
                    selectChildView = view;
                    selectJson = json;
                } else {
                    changeTextView(view, false);
                }

                // The listener captures this bind's positions and JSON, replacing any listener
                // that a recycled view had.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(groupPosition, childPosition, v, json);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private final class ParentViewHolder {
        ImageView iv;
        TextView tv;

        private ParentViewHolder(View view) {
            this.iv = (ImageView) view.findViewById(R.id.iv_arrow);
            this.tv = (TextView) view.findViewById(R.id.tv_group_name);
        }
    }

    private final class ChildViewHolder {
        CircleImageView iv;
        TextView tv;

        private ChildViewHolder(View view) {
            this.iv = (CircleImageView) view.findViewById(R.id.civ_head);
            this.tv = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Selected rows get white text on the wholesaler green background; unselected rows get black
     * text on white.
     */
    private void changeTextView(View view, boolean select) {
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        if (select) {
            tv.setTextColor(Color.WHITE);
            view.setBackgroundResource(R.color.wholesaler_green);
        } else {
            tv.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.WHITE);
        }
    }


    public void click(int groupPosition, int childPosition, View view, JSONObject json) {
        if (context instanceof SaleSelectGoodsActivity) {
            // Under a SaleSelectGoodsActivity host, when the store's store_othersgoods flag is 0
            // and goodsType is neither 1 nor 7, a toast is shown. The method then returns with the
            // selection untouched.
            if (Application.getStore().getStore_othersgoods() == 0
                    && ((SaleSelectGoodsActivity) context).goodsType != 1
                    && ((SaleSelectGoodsActivity) context).goodsType != 7) {
                ((SaleSelectGoodsActivity) context).showToast("禁止售卖其他店铺商品，请与店长联系");
                return;
            }
        }

        // When a different row was previously selected, its saved view is repainted unselected
        // first.
        if (childIndex != -1) {
            if (parentIndex != groupPosition || childIndex != childPosition) {
                changeTextView(selectChildView, false);
            }
        }

        // A click on the same row toggles it. For example, clicking (0,2) selects it, and a second
        // click clears selectJson and calls chooseMyStore. A third click selects (0,2) again.
        if (childIndex == childPosition && groupPosition == parentIndex) {
            if (selectJson != null) {
                changeTextView(view, false);
                selectJson = null;
                if (context instanceof SaleSelectGoodsActivity) {
                    ((SaleSelectGoodsActivity) context).chooseMyStore();
                }
            } else {
                changeTextView(view, true);
                selectJson = json;
            }
        } else {
            changeTextView(view, true);
            selectJson = json;
        }

        // The indices are updated in every branch, even after a deselect. updateStore runs after
        // each selection change, and the clicked view becomes the saved row view.
        parentIndex = groupPosition;
        childIndex = childPosition;
        if (context instanceof SaleSelectGoodsActivity) {
            ((SaleSelectGoodsActivity) context).updateStore();
        }
        selectChildView = view;
    }

    /**
     * Because click is called with the current indices while selectJson is non-null, it takes the
     * deselect branch. The replay clears the selection and calls chooseMyStore and updateStore on
     * the host.
     */
    public void chushihua() {
        if (selectJson != null) {
            if (selectChildView != null) {
                click(parentIndex, childIndex, selectChildView, selectJson);
            }

        }
    }

    /**
     * Scans every group's array, named by that group's "sts_groupname" value, for a child whose
     * "user_tel" equals tel. On the first match it dismisses the popup, records the indices and
     * selected JSON, and returns {group, child}. If there is no match or a JSONException, it
     * dismisses the popup and returns {-1, -1}.
     */
    public int[] searchFriend(String tel, PopupWindow popupWindow) {
        try {
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject json = dataList.get(i);
                JSONArray array = json.getJSONArray(json.getString("sts_groupname"));
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jsonObject = array.getJSONObject(j);
                    if (jsonObject.getString("user_tel").equals(tel)) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        parentIndex = i;
                        childIndex = j;
                        selectJson = array.getJSONObject(j);
                        return new int[]{i, j};
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        return new int[]{-1, -1};
    }
}
