/*
 * Sends a category id and a device id to add_to_favorite.php and expects a SimpleStatusData reply.
 * Both values are taken from the caller's Bundle when getUrlBuilder runs, on top of the builder
 * the base class returns.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.SimpleStatusData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class AddFavouriteSubCategoryRequest extends VisitUsRequest<SimpleStatusData,AddFavouriteSubCategoryRequest>
{
	private Bundle mbundle;
	public AddFavouriteSubCategoryRequest(int aRequestId, VisitUsRequestTask.IRequestStatus<SimpleStatusData> aResponseListener,Bundle a_bundle)
	{
		super(aRequestId, aResponseListener);
		mbundle=a_bundle;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() 
	{
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("add_to_favorite.php",false);
		urlBuilder.addParam(new EnhancedNameValuePair("category_id", mbundle.getString("category_id")));
		// This request reads device_id with an underscore, so a Bundle filled with deviceid would
		// leave getString returning null here.
		urlBuilder.addParam(new EnhancedNameValuePair("device_id", mbundle.getString("device_id")));
		return urlBuilder;
	}
	
	@Override
	protected void execute() {
		super.execute();
	}
}
