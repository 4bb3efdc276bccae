/*
 * Requests getAllCountries.php, parsed as CountryListData, optionally with the current
 * coordinates. Unlike the other requests it checks its Bundle values. Each coordinate is added
 * only when TextUtils.isEmpty finds it neither null nor empty, so latitude and longitude are sent
 * independently of each other.
 */
package com.sr.flink.sa.visitus.network.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sr.flink.sa.visitus.model.CountryListData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class GetLocationRequest extends
		VisitUsRequest<CountryListData, GetLocationRequest> {

	private Bundle mBundle;

	public GetLocationRequest(Context context, Bundle a_params, int a_RequestId,
			VisitUsRequestTask.IRequestStatus<CountryListData> a_ResponseListener) {
		super(a_RequestId, a_ResponseListener);
		mBundle = a_params;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getAllCountries.php", false);
		String latitude = mBundle.getString("current_lat");
		String longitude = mBundle.getString("current_long");

		// Coordinates are only sent when known
		if (!TextUtils.isEmpty(latitude)) {
			urlBuilder.addParam(new EnhancedNameValuePair("current_lat",
					latitude));
		}
		// Checked separately from latitude, so a Bundle with current_lat "12.5" and no
		// current_long yields a URL carrying only current_lat.
		if (!TextUtils.isEmpty(longitude)) {
			urlBuilder.addParam(new EnhancedNameValuePair("current_long",
					longitude));
		}
		return urlBuilder;
	}

	@Override
	protected void execute() {
		super.execute();
	}
}
