/*
 * Fetches categories for a town from getAllCategories.php, parsed as CategoryData. The device id
 * and town id are copied from the caller's Bundle into query parameters each time getUrlBuilder
 * runs, and execute adds nothing beyond the base class.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.CategoryData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class CategoriesRequest extends VisitUsRequest<CategoryData, CategoriesRequest>
{
	/**
	 * Stored by reference, not copied, so the keys must be present by the time the URL is built.
	 */
	private Bundle mbundle;
	public CategoriesRequest(int aRequestId, 
			VisitUsRequestTask.IRequestStatus<CategoryData> aResponseListener,Bundle a_bundle)
	{
		super(aRequestId, aResponseListener);
		mbundle=a_bundle;
	}
	@Override
	protected URLBuilder getUrlBuilder() 
	{
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getAllCategories.php",false);
		urlBuilder.addParam(new EnhancedNameValuePair("device_id", mbundle.getString("device_id")));
		urlBuilder.addParam(new EnhancedNameValuePair("town_id", mbundle.getString("town_id")));
		return urlBuilder;
	}
	@Override
	protected void execute() {
		super.execute();
	}
}
