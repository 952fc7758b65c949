/*
 * Drives an expandable list of store groups from JSON objects. Each group object holds its display
 * name under "sts_groupname", and under a key equal to that name an array of store entries that
 * become its children. One selected child is tracked through parentIndex/childIndex, selectJson
 * and the last highlighted view. click toggles or moves that selection and notifies the host
 * activity. The search methods set the indices and selectJson without touching views, so the
 * highlight appears when getChildView next binds that row.
 */
package com.calnoto.managercloud.adapter.sale;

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

import com.calnoto.managercloud.ui.matching.DingZhiAddActivity;
import com.calnoto.managercloud.ui.outbound.NewOutBandActivity;
import com.calnoto.managercloud.view.CircleImageView;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoresAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater									inflater;
	private List<JSONObject>								dataList;
	/**
	 * Non-null means the child at parentIndex/childIndex is selected; click also uses it as the
	 * toggle state when the same child is tapped again.
	 */
	public JSONObject										selectJson	= null;
	/**
	 * -1 means nothing selected; click and both search methods set them.
	 */
	private int												parentIndex	= -1, childIndex = -1;
	private Context											context;
	private View selectChildView;
	/**
	 * One list per group position, each holding the distinct child views handed out for that
	 * group; getGroupView and getChildView pad it so an index exists.
	 */
	private List<List<View>>								listView	= new ArrayList<List<View>>();

	/**
	 * Redraws after the reset so no bound row keeps its highlight.
	 */
	public void clear()
	{
		selectJson = null;
		selectChildView = null;
		parentIndex = -1;
		childIndex = -1;
		notifyDataSetChanged();
	}

	public StoresAdapter(Context ct, List<JSONObject> dataList)
	{
		context = ct;
		this.dataList = dataList;
		inflater = LayoutInflater.from(ct);
	}

	public int getGroupCount()
	{
		return dataList.size();
	}

	/**
	 * The child array is keyed by the group's own name, e.g. {"sts_groupname":"A","A":[x,y]} gives
	 * 2; a missing name or array is caught and counts as 0 children.
	 */
	public int getChildrenCount(int groupPosition)
	{
		int size = 0;
		try
		{
			String groupName = dataList.get(groupPosition).getString("sts_groupname");
			size = dataList.get(groupPosition).getJSONArray(groupName).length();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Only the position is returned, not the JSON; callers must read dataList themselves.
	 */
	public Object getGroup(int groupPosition)
	{
		return groupPosition;
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 * The arrow drawable follows the expanded state on every bind, because recycled views keep the
	 * previous row's icon.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		ParentViewHolder parentViewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.wholesaler_friends_group_item, null);
			parentViewHolder = new ParentViewHolder(convertView);
			convertView.setTag(parentViewHolder);
		}
		else
		{
			parentViewHolder = (ParentViewHolder) convertView.getTag();
		}
		if (isExpanded)
		{
			parentViewHolder.iv.setBackgroundResource(R.drawable.ic_chuhuo_arrowdown);
		}
		else
		{
			parentViewHolder.iv.setBackgroundResource(R.drawable.ic_chuhuo_arrowright);
		}
		try
		{
			parentViewHolder.tv.setText(dataList.get(groupPosition).getString("sts_groupname"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		while (listView.size() <= groupPosition)
		{
			listView.add(new ArrayList<View>());
		}
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * A row is highlighted when its position matches the stored indices while selectJson is set.
	 * selectChildView and selectJson are then refreshed with this view and object, so a later
	 * click can clear this row.
	 */
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewHolder childViewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.wholesaler_friends_child_item, null);
			childViewHolder = new ChildViewHolder(convertView);
			convertView.setTag(childViewHolder);
		}
		else
		{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		try
		{
			String groupName = dataList.get(groupPosition).getString("sts_groupname");
			final JSONObject json = dataList.get(groupPosition).getJSONArray(groupName).getJSONObject(childPosition);
			childViewHolder.tv.setText(json.getString("sts_remarks"));
			childViewHolder.iv.setBackgroundResource(R.drawable.ic_chuhuo_people);
			if (groupPosition == parentIndex && childIndex == childPosition && selectJson != null)
			{
				changeTextView(convertView, true);
				selectChildView = convertView;
				selectJson = json;
			}
			else changeTextView(convertView, false);
			// The listener is replaced on each bind so it captures this row's json and positions;
			// rows with an empty "sts_remarks" ignore taps.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					try
					{
						if (!TextUtils.isEmpty(json.getString("sts_remarks"))) click(groupPosition, childPosition, view, json);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
			// Makes sure a list exists at index groupPosition, and keeps each recycled view only
			// once per group.
			while (listView.size() <= groupPosition)
			{
				listView.add(new ArrayList<View>());
			}
			if (!listView.get(groupPosition).contains(convertView)) listView.get(groupPosition).add(convertView);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Selected rows get white text on the green background, others black text on white.
	 */
	private void changeTextView(View convertView, boolean select)
	{
		TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
		if (select)
		{
			tv.setTextColor(Color.WHITE);
			convertView.setBackgroundResource(R.color.wholesaler_green);
		}
		else
		{
			tv.setTextColor(Color.BLACK);
			convertView.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Example: with (0,1) selected, tapping (0,1) again clears selectJson and removes the
	 * highlight; tapping (1,0) instead unhighlights the old view and highlights the new one. The
	 * indices are stored even after a deselect, so the next tap on that row reselects it through
	 * the selectJson == null branch. The host's updateStore(true) runs in every case, including
	 * deselect.
	 */
	public void click(int groupPosition, int childPosition, View view, JSONObject json)
	{
		// The previous selection may have been set by a search without its view ever being shown
		if (childIndex != -1 && selectChildView != null)
		{
			if (parentIndex != groupPosition || childIndex != childPosition)
			{
				changeTextView(selectChildView, false);
			}
		}
		if (childIndex == childPosition && groupPosition == parentIndex)
		{
			if (selectJson != null)
			{
				changeTextView(view, false);
				selectJson = null;
			}
			else
			{
				changeTextView(view, true);
				selectJson = json;
			}
		}
		else
		{
			changeTextView(view, true);
			selectJson = json;
		}
		parentIndex = groupPosition;
		childIndex = childPosition;
		// The host is told only when it is a DingZhiAddActivity or a NewOutBandActivity.
		if (context instanceof DingZhiAddActivity)
		{
			((DingZhiAddActivity) context).updateStore(true);
		}
		else if (context instanceof NewOutBandActivity) ((NewOutBandActivity) context).updateStore(true);
		selectChildView = view;
	}

	/**
	 * Replays click on the current selection with its own indices, which takes the toggle branch
	 * and so clears it; nothing happens unless both selectJson and a highlighted view are known.
	 */
	public void chushihua()
	{
		if (selectJson != null)
		{
			if (selectChildView != null)
			{
				click(parentIndex, childIndex, selectChildView, selectJson);
			}
		}
	}

	private final class ParentViewHolder
	{
		ImageView	iv;
		TextView	tv;

		private ParentViewHolder(View convertView)
		{
			iv = (ImageView) convertView.findViewById(R.id.iv_arrow);
			tv = (TextView) convertView.findViewById(R.id.tv_group_name);
		}
	}

	private final class ChildViewHolder
	{
		CircleImageView	iv;
		TextView		tv;

		private ChildViewHolder(View convertView)
		{
			iv = (CircleImageView) convertView.findViewById(R.id.civ_head);
			tv = (TextView) convertView.findViewById(R.id.tv_name);
		}
	}

	/**
	 * Linear scan over all groups and children by "user_tel", and the first match wins. A
	 * JSONException, such as a child without "user_tel", ends the scan as not found. The popup is
	 * dismissed on both outcomes. On no match, the earlier selection fields stay as they were.
	 */
	public int[] searchFriend(String tel, PopupWindow popWindow)
	{
		try
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				JSONObject json = dataList.get(i);
				JSONArray array = json.getJSONArray(json.getString("sts_groupname"));
				for (int j = 0; j < array.length(); j++)
				{
					if (array.getJSONObject(j).getString("user_tel").equals(tel))
					{
						if (popWindow != null) popWindow.dismiss();
						parentIndex = i;
						childIndex = j;
						selectJson = array.getJSONObject(j);
						return new int[] { i, j };
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		if (popWindow != null) popWindow.dismiss();
		return new int[] { -1, -1 };
	}

	/**
	 * Same scan as searchFriend but matching "store_id", with no popup to close.
	 */
	public int[] searchStoreForId(String id)
	{
		try
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				JSONObject json = dataList.get(i);
				JSONArray array = json.getJSONArray(json.getString("sts_groupname"));
				for (int j = 0; j < array.length(); j++)
				{
					if (array.getJSONObject(j).getString("store_id").equals(id))
					{
						parentIndex = i;
						childIndex = j;
						selectJson = array.getJSONObject(j);
						return new int[] { i, j };
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return new int[] { -1, -1 };
	}
}
