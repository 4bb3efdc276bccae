/*
 * Builds the getEstablishmentEvents.php call for one establishment, parsed as EventsData. Five
 * Bundle values become query parameters in a fixed order: establishment_id, current_lat,
 * current_long, deviceid and index. The coordinates and index are passed as strings, so the caller
 * formats them, and no parsing or range check happens here.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

/**
 * Requests all events of an establishment.
 */
public class EstablishmentAllEventRequest extends
		VisitUsRequest<EventsData, EstablishmentAllEventRequest> {
	private Bundle mbundle;

	public EstablishmentAllEventRequest(int a_RequestId,
			VisitUsRequestTask.IRequestStatus<EventsData> a_ResponseListener, Bundle a_bundle) {
		super(a_RequestId, a_ResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getEstablishmentEvents.php",
				false);
		urlBuilder.addParam(new EnhancedNameValuePair("establishment_id",
				mbundle.getString("establishment_id")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle
				.getString("current_lat")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_long", mbundle
				.getString("current_long")));
		urlBuilder.addParam(new EnhancedNameValuePair("deviceid", mbundle
				.getString("deviceid")));
		// index is read last, and like the others it is a string, so a missing key yields null
		// rather than a default.
		urlBuilder.addParam(new EnhancedNameValuePair("index", mbundle
				.getString("index")));

		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}
}
