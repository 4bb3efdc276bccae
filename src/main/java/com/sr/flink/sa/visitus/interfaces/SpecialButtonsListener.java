package com.sr.flink.sa.visitus.interfaces;

import com.sr.flink.sa.visitus.model.SpecialData;

public interface SpecialButtonsListener {

	/**
	 * Reports a click with the id of the tapped view, the row's special and the row position.
	 */
	public void onClickButtons(final int viewId, SpecialData.Data model, int position);

}
