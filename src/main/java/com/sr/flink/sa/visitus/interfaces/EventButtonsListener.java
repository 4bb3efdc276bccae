package com.sr.flink.sa.visitus.interfaces;

import com.sr.flink.sa.visitus.model.EventsData;

public interface EventButtonsListener {

	/**
	 * Reports a click with the row position, its event and an id.
	 */
	public void onClickButtons(final int a_Position, EventsData.Data model, int id);
}
