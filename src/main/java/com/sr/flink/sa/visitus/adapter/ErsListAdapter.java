/*
 * Binds a list of emergency categories to rows that show an uppercased name over a network image.
 * Rows are recycled through a ViewHolder tag, and images load through AQuery with both caches on.
 */
package com.sr.flink.sa.visitus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.model.EmergencyData;

import java.util.List;

public class ErsListAdapter extends BaseAdapter {
	Context context;
	List<EmergencyData.Data> data = null;

	/**
	 * mContext must be an Activity, because getView casts it to get a layout inflater.
	 */
	public ErsListAdapter(Context mContext,

	List<EmergencyData.Data> mData) {
		this.context = mContext;
		this.data = mData;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
	 * notify before the view shows the new rows.
	 */
	public void setData(List<EmergencyData.Data> mData) {
		this.data = mData;
	}

	@Override
	public int getCount() {
		// data must be non-null, because the constructor and setData store it without a check.
		return data.size();

	}

	@Override
	public Object getItem(int position) {
		return data.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.ers_item, parent, false);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.background_image_id);
			holder.title = (TextView) row.findViewById(R.id.titleview);
			holder.mParentLayout = (RelativeLayout) row.findViewById(R.id.parent_id);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		EmergencyData.Data mEmergencyData = data.get(position);
		// category_name must be non-null, because it is uppercased directly.
		holder.title.setText(mEmergencyData.category_name.toUpperCase());
		AQuery aq = new AQuery(row);
		aq.id(holder.imgIcon).image(mEmergencyData.category_image, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK,
				Float.MAX_VALUE);
		return row;
	}

	static class ViewHolder {
		ImageView imgIcon;
		TextView title;
		RelativeLayout mParentLayout;

	}

}
