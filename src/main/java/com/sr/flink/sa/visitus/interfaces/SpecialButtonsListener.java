package com.sr.flink.sa.visitus.interfaces;

import com.sr.flink.sa.visitus.model.SpecialData;

public interface SpecialButtonsListener {

	/**
	 * Reports a click with the row position, its special and an id.
	 */
	public void onClickButtons(final int a_Position, SpecialData.Data model, int id);

}
