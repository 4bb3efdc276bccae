/*
 * Builds the getEvents.php call for a town, parsed as EventsData. It sends town_id, deviceid,
 * current_lat and current_long from the caller's Bundle. Unlike the establishment events request
 * it has no establishment_id or index parameter, and execute adds nothing beyond the base class.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class EventRequest extends VisitUsRequest<EventsData, EventRequest> {
	/**
	 * Held by reference and read lazily, so the keys only need to be present when the URL is
	 * built.
	 */
	private Bundle mbundle;

	public EventRequest(int aRequestId,
			VisitUsRequestTask.IRequestStatus<EventsData> aResponseListener, Bundle a_bundle) {
		super(aRequestId, aResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getEvents.php", false);
		urlBuilder.addParam(new EnhancedNameValuePair("town_id", mbundle
				.getString("town_id")));
		urlBuilder.addParam(new EnhancedNameValuePair("deviceid", mbundle
				.getString("deviceid")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle
				.getString("current_lat")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_long", mbundle
				.getString("current_long")));

		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}
}
