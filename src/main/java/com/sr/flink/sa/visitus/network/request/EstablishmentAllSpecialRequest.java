/*
 * Builds the getEstablishmentSpecials.php call for one establishment, parsed as SpecialData. It
 * reads the same five Bundle keys, in the same order, as the establishment events request:
 * establishment_id, current_lat, current_long, deviceid and index. Every value is sent as the
 * caller stored it, with no check for null or empty strings.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.SpecialData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class EstablishmentAllSpecialRequest
		extends
		VisitUsRequest<SpecialData, EstablishmentAllSpecialRequest> {
	/**
	 * Kept by reference, and its values are read when getUrlBuilder runs, not at construction.
	 */
	private Bundle mbundle;

	public EstablishmentAllSpecialRequest(int aRequestId,
			VisitUsRequestTask.IRequestStatus<SpecialData> aResponseListener, Bundle a_bundle) {
		super(aRequestId, aResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getEstablishmentSpecials.php",
				false);
		urlBuilder.addParam(new EnhancedNameValuePair("establishment_id",
				mbundle.getString("establishment_id")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle
				.getString("current_lat")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_long", mbundle
				.getString("current_long")));
		urlBuilder.addParam(new EnhancedNameValuePair("deviceid", mbundle
				.getString("deviceid")));
		urlBuilder.addParam(new EnhancedNameValuePair("index", mbundle
				.getString("index")));
		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}
}
