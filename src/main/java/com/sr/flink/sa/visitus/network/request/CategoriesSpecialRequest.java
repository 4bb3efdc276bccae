/*
 * Fetches special categories for a town from getSpecialCategories.php, parsed as CategoryData. It
 * takes the same device_id and town_id Bundle keys as the plain categories request and differs
 * from it only in the script path.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.CategoryData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class CategoriesSpecialRequest extends VisitUsRequest<CategoryData, CategoriesSpecialRequest>
{
	private Bundle mbundle;
	public CategoriesSpecialRequest(int aRequestId, 
			VisitUsRequestTask.IRequestStatus<CategoryData> aResponseListener,Bundle a_bundle)
	{
		super(aRequestId, aResponseListener);
		mbundle=a_bundle;
	}
	@Override
	protected URLBuilder getUrlBuilder() 
	{
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("getSpecialCategories.php",false);
		// Both keys use underscores, and an absent key makes Bundle.getString return null for that
		// parameter.
		urlBuilder.addParam(new EnhancedNameValuePair("device_id", mbundle.getString("device_id")));
		urlBuilder.addParam(new EnhancedNameValuePair("town_id", mbundle.getString("town_id")));
		return urlBuilder;
	}
	@Override
	protected void execute() {
		super.execute();
	}
}
