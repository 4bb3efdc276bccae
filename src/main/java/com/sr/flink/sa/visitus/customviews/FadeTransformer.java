package com.sr.flink.sa.visitus.customviews;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends MyPageTransformer {

	@Override
	protected void onTransform(View view, float delta) {
		// Pages outside [-1, 1] are dimmed; pages inside fade by their distance from the centre.
		if (delta < -1.0f || delta > 1.0f) {
			ViewHelper.setAlpha(view, 0.6f);
		} else if (delta <= 0.0f || delta <= 1.0f) {
			// Alpha falls linearly with distance from the centre: delta -0.25 or 0.25 both give
			// 0.75.
			float alpha = delta <= 0.0f ? 1 + delta : 1 - delta;
			ViewHelper.setAlpha(view, alpha);
		} else if (delta == 0.0f) {
			ViewHelper.setAlpha(view, 1.0f);
		}
	}
}
