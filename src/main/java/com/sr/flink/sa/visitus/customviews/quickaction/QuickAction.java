package com.sr.flink.sa.visitus.customviews.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

/**
 * A popup, anchored on the tapped view, that holds the views added to it in a scrolling list.
 */
public class QuickAction {

	private final PopupWindow mWindow;
	private final LinearLayout mTrack;

	/**
	 * @param orientation LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1)
	 */
	public QuickAction(Context context, int orientation) {
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		ScrollView scroller = new ScrollView(context);
		scroller.addView(mTrack);
		mWindow = new PopupWindow(scroller, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mWindow.setOutsideTouchable(true);
	}

	public void addView(View view) {
		mTrack.addView(view);
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
