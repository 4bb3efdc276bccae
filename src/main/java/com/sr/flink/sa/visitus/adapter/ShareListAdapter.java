package com.sr.flink.sa.visitus.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.R;

import java.util.List;

/**
 * Rows of the apps that can take the shared text: each app's icon and label.
 */
public class ShareListAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final List mApps;

	/**
	 * Keeps the caller's list of ResolveInfo.
	 */
	public ShareListAdapter(Activity activity, List apps) {
		mActivity = activity;
		mApps = apps;
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = mActivity.getLayoutInflater().inflate(R.layout.share_list_item, parent, false);
		}
		ResolveInfo app = (ResolveInfo) mApps.get(position);
		PackageManager packageManager = mActivity.getPackageManager();
		((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.loadIcon(packageManager));
		((TextView) row.findViewById(R.id.app_name)).setText(app.loadLabel(packageManager));
		return row;
	}
}
