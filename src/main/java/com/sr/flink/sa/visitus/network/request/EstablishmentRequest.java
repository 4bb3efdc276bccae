/*
 * Builds the getTownCatEstablishments.php call for one category in one town, parsed as
 * EstablishmentData. It reads six Bundle keys in order: category_id, current_lat, current_long,
 * deviceid, town_id and index. Each becomes a query parameter when getUrlBuilder runs. The Bundle
 * is held by reference, so it must be filled before then.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class EstablishmentRequest
		extends
		VisitUsRequest<EstablishmentData, EstablishmentRequest> {
	private Bundle mbundle;

	public EstablishmentRequest(int aRequestId,
			VisitUsRequestTask.IRequestStatus<EstablishmentData> aResponseListener, Bundle a_bundle) {
		super(aRequestId, aResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getTownCatEstablishments.php",
				false);
		urlBuilder.addParam(new EnhancedNameValuePair("category_id", mbundle
				.getString("category_id")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle
				.getString("current_lat")));
		urlBuilder.addParam(new EnhancedNameValuePair("current_long", mbundle
				.getString("current_long")));
		urlBuilder.addParam(new EnhancedNameValuePair("deviceid", mbundle
				.getString("deviceid")));
		urlBuilder.addParam(new EnhancedNameValuePair("town_id", mbundle
				.getString("town_id")));
		// A missing index key yields null, not zero, because nothing here supplies a default.
		urlBuilder.addParam(new EnhancedNameValuePair("index", mbundle
				.getString("index")));
		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}
}
