/*
 * Feeds an ExpandableListView, with countries as groups and their towns as children, and filters
 * both by text. mCountryList is what is shown, and filterData rebuilds it on every call from
 * mOrignalCountryList. Group and child rows reuse holder objects on recycled views, and country
 * images load through AQuery.
 */
package com.sr.flink.sa.visitus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.model.CountryListData;
import com.sr.flink.sa.visitus.model.CountryListData.Data;
import com.sr.flink.sa.visitus.model.CountryListData.TownData;

import java.util.ArrayList;

public class CountryListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	private Activity context;
	ArrayList<Data> mCountryList;
	ArrayList<Data> mOrignalCountryList;


	/**
	 * Both lists are new copies of mList, so clearing mCountryList while filtering leaves the
	 * caller's list untouched.
	 */
	public CountryListAdapter(Activity mActivity, ArrayList<Data> mList) {
		this.context = mActivity;
		mCountryList = new ArrayList<>();
		mCountryList.addAll(mList);
		mOrignalCountryList = new ArrayList<>();
		mOrignalCountryList.addAll(mList);
	}

	/**
	 * Unlike the constructor, this keeps the caller's list itself as mCountryList, so a later
	 * filterData clears and refills that list; it also does not call notifyDataSetChanged.
	 */
	public void setItems(ArrayList<Data> mList) {
		this.mCountryList = mList;
		mOrignalCountryList.clear();
		mOrignalCountryList.addAll(mCountryList);
	}

	/**
	 * Returns the live shown list, which reflects the current filter.
	 */
	public ArrayList<Data> getArrayList() {
		return mCountryList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mCountryList.get(groupPosition).towns.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		View mView = view;
		ViewHolderTown viewHolderTown;
		LayoutInflater inflater = context.getLayoutInflater();
		if (mView == null) {
			mView = inflater.inflate(R.layout.town_list_item, null);
			viewHolderTown = new ViewHolderTown();
			viewHolderTown.townName = (TextView) mView.findViewById(R.id.town_name);
			viewHolderTown.townDistance = (TextView) mView.findViewById(R.id.distance_city_tv);
			mView.setTag(viewHolderTown);
		} else {
			viewHolderTown = (ViewHolderTown) mView.getTag();
		}

		CountryListData.TownData townObj = (CountryListData.TownData) getChild(groupPosition, childPosition);
		// distance is a numeric string cut down to whole kilometres: "12.7" becomes 12 and shows
		// "12 KM". A non-numeric value throws NumberFormatException.
		if (!TextUtils.isEmpty(townObj.distance)) {
			int distance = Double.valueOf(townObj.distance).intValue();
			viewHolderTown.townDistance.setText(String.valueOf(distance) + " KM");
		}

		if (!TextUtils.isEmpty(townObj.town_name)) {
			viewHolderTown.townName.setText(townObj.town_name);
		}
		return mView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mCountryList.get(groupPosition).towns.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCountryList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list counts as zero groups; the other accessors index mCountryList without a null
		// check.
		return mCountryList != null ? mCountryList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		View row = view;
		ViewHolderCountry viewHolder;
		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (row == null) {
			row = infalInflater.inflate(R.layout.country_list_item, null);
			viewHolder = new ViewHolderCountry();
			viewHolder.CountryNameTv = (TextView) row.findViewById(R.id.name_tv);
			viewHolder.distanceTv = (TextView) row.findViewById(R.id.distance_tv);
			viewHolder.mCountryIcon = (ImageView) row.findViewById(R.id.icon);

			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderCountry) row.getTag();
		}
		Data item = (Data) getGroup(groupPosition);
		if (!TextUtils.isEmpty(item.distance)) {
			int distance = Double.valueOf(item.distance).intValue();
			viewHolder.distanceTv.setText(String.valueOf(distance) + " KM");
		}
		if (!TextUtils.isEmpty(item.country_name)) {
			viewHolder.CountryNameTv.setText(item.country_name.toUpperCase());
		}

		AQuery aQuery = new AQuery(row);
		// The row's progress bar is shown while the image loads; both caches are on, and the
		// fade-in applies only to network loads.
		aQuery.id(viewHolder.mCountryIcon).progress(R.id.country_progressBar).image(item.country_image, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);

		return row;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		System.out.println("getChildClick called");
		return false;
	}

	private class ViewHolderCountry {
		TextView CountryNameTv;
		TextView distanceTv;
		ImageView mCountryIcon;
	}

	private class ViewHolderTown {
		TextView townName;
		TextView townDistance;
	}

	/**
	 * Matching is by case-insensitive substring. A country whose name matches is added whole, and
	 * if any of its towns match, a copy holding only those towns is added as well, so a country
	 * that matches both ways appears twice. For example, the query "ber" on Germany with Berlin
	 * and Munich yields one Germany entry holding only Berlin.
	 */
	public void filterData(String s) {
		s = s.toLowerCase();
		Log.v("filterData", String.valueOf(mCountryList.size()));
		mCountryList.clear();
		if (s.isEmpty()) {
			mCountryList.addAll(mOrignalCountryList);
		} else {
			for (Data continent : mOrignalCountryList) {
				if (continent.country_name.toLowerCase().contains(s)) {
					mCountryList.add(continent);
				}

				ArrayList<TownData> townList = continent.towns;
				ArrayList<TownData> newList = new ArrayList<>();
				for (TownData town : townList) {
					if (town.town_name.toLowerCase().contains(s)) {
						newList.add(town);
					}
				}

				if (newList.size() > 0) {
					// The copy is a new inner Data, so the original country's towns list stays
					// complete for later filters.
					CountryListData cData = new CountryListData();
					Data mCountryData = cData.new Data();
					mCountryData.country_id = continent.country_id;
					mCountryData.country_name = continent.country_name;
					mCountryData.country_image = continent.country_image;
					mCountryData.latitude = continent.latitude;
					mCountryData.longitude = continent.longitude;
					mCountryData.distance = continent.distance;
					mCountryData.short_description = continent.short_description;
					mCountryData.towns = newList;
					mCountryList.add(mCountryData);
				}
			}
		}
		Log.v("filterData after", String.valueOf(mCountryList.size()));
		notifyDataSetChanged();
	}
}
