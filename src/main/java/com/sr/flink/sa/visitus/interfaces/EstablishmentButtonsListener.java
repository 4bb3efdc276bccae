package com.sr.flink.sa.visitus.interfaces;

import com.sr.flink.sa.visitus.model.EstablishmentData;

public interface EstablishmentButtonsListener {

    /**
     * Reports a click with the id of the tapped view, the row's establishment and the row position.
     */
    public void onClickButtons(final int viewId, EstablishmentData.Data model, int position);
}
