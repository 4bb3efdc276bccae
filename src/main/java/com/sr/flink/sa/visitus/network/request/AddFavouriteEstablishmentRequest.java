/*
 * Sends an establishment id, a device id and an action value to add_rating.php and expects a
 * SimpleStatusData reply. The three values come from the caller's Bundle under the keys
 * establishment_id, deviceid and action, and are read only when getUrlBuilder runs.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.SimpleStatusData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class AddFavouriteEstablishmentRequest extends
		VisitUsRequest<SimpleStatusData, AddFavouriteEstablishmentRequest> {
	private Bundle mbundle;

	public AddFavouriteEstablishmentRequest(int aRequestId,
			VisitUsRequestTask.IRequestStatus<SimpleStatusData> aResponseListener, Bundle a_bundle) {
		super(aRequestId, aResponseListener);
		mbundle = a_bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("add_rating.php",false);
		urlBuilder.addParam(new EnhancedNameValuePair("establishment_id", mbundle.getString("establishment_id")));
		// The key here is deviceid without an underscore, unlike the device_id key some sibling
		// requests read.
		urlBuilder.addParam(new EnhancedNameValuePair("deviceid", mbundle.getString("deviceid")));
		urlBuilder.addParam(new EnhancedNameValuePair("action", mbundle.getString("action")));
		return urlBuilder;
	}
	@Override
	protected void execute() {
		super.execute();
	}

}
