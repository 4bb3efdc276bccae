/*
 * Builds the getEmergencyServices.php call for one town, whose reply is parsed as EmergencyData.
 * The only parameter is town_id, taken from the Bundle given at construction when getUrlBuilder
 * runs, and execute just defers to the base class.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.EmergencyData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

/**
 * Requests the emergency services of a town.
 */
public class ErsRequest extends VisitUsRequest<EmergencyData, ErsRequest> {
	private Bundle mbundle;

	public ErsRequest(int aRequestId,
			VisitUsRequestTask.IRequestStatus<EmergencyData> aResponseListener, Bundle a_bundle) {
		super(aRequestId, aResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder
				.appendPathElement("getEmergencyServices.php", false);
		// If the Bundle lacks town_id, getString returns null and that null is handed to the
		// name-value pair.
		urlBuilder.addParam(new EnhancedNameValuePair("town_id", mbundle
				.getString("town_id")));
		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}
}
