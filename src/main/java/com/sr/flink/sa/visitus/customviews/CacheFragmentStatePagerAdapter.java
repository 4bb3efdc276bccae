package com.sr.flink.sa.visitus.customviews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

/**
 * A FragmentStatePagerAdapter that creates each page's fragment once and then hands out the same
 * one.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private final SparseArray<Fragment> mPages = new SparseArray<Fragment>();

	public CacheFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment page = mPages.get(position);
		if (page == null) {
			page = createItem(position);
			mPages.put(position, page);
		}
		return page;
	}

	protected abstract Fragment createItem(int position);
}
