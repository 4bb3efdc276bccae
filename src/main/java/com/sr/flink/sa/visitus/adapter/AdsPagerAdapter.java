package com.sr.flink.sa.visitus.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.model.TownData;

import java.util.ArrayList;

/**
 * One image page per ad; a tap on a page goes to the given listener.
 */
public class AdsPagerAdapter extends PagerAdapter {

	private final Activity mActivity;
	private final View.OnClickListener mListener;
	private final ArrayList<TownData.TownDetails.AdsData> mAds;

	/**
	 * Keeps the caller's list, so ads added to it show after notifyDataSetChanged.
	 */
	public AdsPagerAdapter(Activity activity, View.OnClickListener listener,
			ArrayList<TownData.TownDetails.AdsData> ads) {
		mActivity = activity;
		mListener = listener;
		mAds = ads;
	}

	@Override
	public int getCount() {
		return mAds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = (ImageView) mActivity.getLayoutInflater().inflate(R.layout.ads_slider_item, container, false);
		page.setOnClickListener(mListener);
		new AQuery(page).id(page).image(mAds.get(position).image, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK,
				AQuery.RATIO_PRESERVE);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
