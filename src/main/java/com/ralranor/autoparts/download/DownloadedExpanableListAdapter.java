/*
 * Backs the expandable list of downloaded sites. Groups are the sites from getDownloaded, and each
 * group's children are the cities getCitiesOfPro returns for its SITE_ID. loadData must run before
 * the list asks for counts or items; it refills both collections and tells the view to redraw.
 * Group rows show a name and an arrow that follows the expansion state, and child rows show only a
 * name.
 */
package com.ralranor.autoparts.download;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBUtils;

import de.greenrobot.daoexample.tb_site;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedExpanableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Must be an Activity, since both row views are inflated through a cast to Activity.
	 */
	private Context context;

	public DownloadedExpanableListAdapter(Context context) {
		this.context = context;
	}

	private List<tb_site> mDownLoadedSite = new ArrayList<tb_site>();
	/**
	 * Keyed by the group's SITE_ID as a string, e.g. site 12 is stored under "12".
	 */
	private Map<String, List<tb_site>> mCitiesOfProvince = new HashMap<String, List<tb_site>>();

	public void loadData() {
		mDownLoadedSite = MyDBUtils.getInstance().getDownloaded(context);
		for (tb_site pro : mDownLoadedSite) {
			List<tb_site> cities = MyDBUtils.getInstance().getCitiesOfPro(
					context, pro.getSITE_ID());
			// Existing keys are overwritten on each reload, so every current group gets a fresh
			// city list.
			mCitiesOfProvince.put(pro.getSITE_ID() + "", cities);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mDownLoadedSite.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group needs a city list from loadData under its id string, or get returns null
		// here.
		return mCitiesOfProvince.get(getGroup(groupPosition).getSITE_ID() + "")
				.size();
	}

	@Override
	public tb_site getGroup(int groupPosition) {
		return mDownLoadedSite.get(groupPosition);
	}

	@Override
	public tb_site getChild(int groupPosition, int childPosition) {
		return mCitiesOfProvince
				.get(getGroup(groupPosition).getSITE_ID() + "").get(
						childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are plain positions.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views cached in a ViewHolder only when no recycled row is
		// offered.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_place_city, null);
			holder = new ViewHolder();
			holder.Name = (TextView) convertView.findViewById(R.id.tv_province);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.iv_more_citys);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		tb_site item = getGroup(groupPosition);
		holder.Name.setText(item.getSITE_NAME());
		// The arrow drawable is swapped each time the row is drawn, so a recycled row matches its
		// group's current state.
		if (isExpanded) {
			holder.arrow.setBackgroundResource(R.drawable.up);
		} else {
			holder.arrow.setBackgroundResource(R.drawable.arrow);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_select_city, null);
			holder = new ViewHolder();
			// Child rows fill only Name; arrow stays null in their holder.
			holder.Name = (TextView) convertView
					.findViewById(R.id.tv_pop_select_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		tb_site item = getChild(groupPosition, childPosition);
		holder.Name.setText(item.getSITE_NAME());

		return convertView;
	}

	class ViewHolder {
		TextView Name;
		ImageView arrow;
	}

}
