package com.sr.flink.sa.visitus.interfaces;

import com.sr.flink.sa.visitus.model.EstablishmentData;

public interface EstablishmentButtonsListener {

    /**
     * Reports a click with the row position, its establishment and an id.
     */
    public void onClickButtons(final int a_Position, EstablishmentData.Data model, int id);
}
