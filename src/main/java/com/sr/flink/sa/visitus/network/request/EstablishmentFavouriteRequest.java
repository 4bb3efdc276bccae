/*
 * Builds the getFavoriteEstablishments.php call, parsed as EstablishmentData. Unlike the
 * per-establishment requests it takes no establishment id. Instead it sends index, current_lat,
 * current_long, deviceid and town_id from the caller's Bundle, in that order. Empty or absent
 * values are forwarded as they are, since nothing here filters them.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class EstablishmentFavouriteRequest
		extends
		VisitUsRequest<EstablishmentData, EstablishmentFavouriteRequest> {
	private Bundle mbundle;

	public EstablishmentFavouriteRequest(int aRequestId,
			VisitUsRequestTask.IRequestStatus<EstablishmentData> aResponseListener, Bundle a_bundle) {
		super(aRequestId, aResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getFavoriteEstablishments.php",
				false);
		urlBuilder.addParam(new EnhancedNameValuePair("index", mbundle
				.getString("index")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle
				.getString("current_lat")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_long", mbundle
				.getString("current_long")));
		// deviceid is spelled without an underscore here, matching the other establishment
		// requests.
		urlBuilder.addParam(new EnhancedNameValuePair("deviceid", mbundle
				.getString("deviceid")));
		urlBuilder.addParam(new EnhancedNameValuePair("town_id", mbundle
				.getString("town_id")));
		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}
}
