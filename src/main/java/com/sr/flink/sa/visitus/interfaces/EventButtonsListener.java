package com.sr.flink.sa.visitus.interfaces;

import com.sr.flink.sa.visitus.model.EventsData;

public interface EventButtonsListener {

	/**
	 * Reports a click with the id of the tapped view, the row's event and the row position.
	 */
	public void onClickButtons(final int viewId, EventsData.Data model, int position);
}
