/*
 * Registers a device with register_device.php and expects DeviceData back. The caller's Bundle
 * must carry devicetoken, platform and deviceuid, and each is read when the URL is built and
 * appended as a parameter in that order.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.DeviceData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class DeviceIdRequest extends VisitUsRequest<DeviceData, DeviceIdRequest>
{
	/**
	 * Kept by reference until getUrlBuilder runs, so values set in the Bundle after construction
	 * are the ones sent.
	 */
	private Bundle mbundle;
	
	public DeviceIdRequest(int aRequestId, VisitUsRequestTask.IRequestStatus<DeviceData> aResponseListener,Bundle abundle)
	{
		super(aRequestId, aResponseListener);
		mbundle=abundle;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() 
	{
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("register_device.php",false);
		urlBuilder.addParam(new EnhancedNameValuePair("devicetoken", mbundle.getString("devicetoken")));
		urlBuilder.addParam(new EnhancedNameValuePair("platform", mbundle.getString("platform")));
		urlBuilder.addParam(new EnhancedNameValuePair("deviceuid", mbundle.getString("deviceuid")));
		return urlBuilder;
	}
	@Override
	protected void execute() {
		super.execute();
	}
}
