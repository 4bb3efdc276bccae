/*
 * Builds the getNearByEstablishments.php call, parsed as EstablishmentData. It sends the current
 * coordinates, the device id, a main category id and an is_emergency value, all as strings from
 * the caller's Bundle. Unlike the town listing it carries no town_id or index, so the query is
 * keyed only by these five values.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class EstablishmentNearByRequest extends
		VisitUsRequest<EstablishmentData, EstablishmentNearByRequest> {
	private Bundle mbundle;

	public EstablishmentNearByRequest(int aRequestId,
			VisitUsRequestTask.IRequestStatus<EstablishmentData> aResponseListener, Bundle a_bundle) {
		super(aRequestId, aResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getNearByEstablishments.php",
				false);
		urlBuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle
				.getString("current_lat")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_long", mbundle
				.getString("current_long")));
		urlBuilder.addParam(new EnhancedNameValuePair("deviceid", mbundle
				.getString("deviceid")));
		urlBuilder.addParam(new EnhancedNameValuePair("main_category_id",
				mbundle.getString("main_category_id")));
		// is_emergency is read as a string, not a boolean, so the caller chooses its textual form
		// and this class passes it through unchanged.
		urlBuilder.addParam(new EnhancedNameValuePair("is_emergency",
				mbundle.getString("is_emergency")));
		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}
}
