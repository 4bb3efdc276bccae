/*
 * Posts a category ordering for a device to add_main_categories_order.php, with the reply typed as
 * EmergencyData. The order_details string is passed through exactly as the caller put it into the
 * Bundle, and nothing here builds or checks its format.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.EmergencyData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class CategoryOrderRequest
		extends
		VisitUsRequest<EmergencyData, CategoryOrderRequest> {
	private Bundle mbundle;

	public CategoryOrderRequest(int aRequestId,
			VisitUsRequestTask.IRequestStatus<EmergencyData> aResponseListener, Bundle a_bundle) {
		super(aRequestId, aResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("add_main_categories_order.php",
				false);
		// Uses the deviceid key without an underscore, so callers must fill the Bundle with that
		// spelling.
		urlBuilder.addParam(new EnhancedNameValuePair("deviceid",
				mbundle.getString("deviceid")));
		urlBuilder.addParam(new EnhancedNameValuePair("order_details",
				mbundle.getString("order_details")));
		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}

}
