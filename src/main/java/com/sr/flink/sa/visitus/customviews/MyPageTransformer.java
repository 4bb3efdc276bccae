package com.sr.flink.sa.visitus.customviews;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base for page transformers: hands each page and its position to onTransform.
 */
public abstract class MyPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		onTransform(page, position);
	}

	protected abstract void onTransform(View view, float position);
}
