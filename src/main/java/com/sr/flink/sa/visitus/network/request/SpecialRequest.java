/*
 * Builds the URL for a town's category specials from values stored in a Bundle. The base request
 * class runs the call and delivers a SpecialData result to the listener.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.SpecialData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class SpecialRequest extends VisitUsRequest<SpecialData, SpecialRequest> {
    /**
     * Held until getUrlBuilder runs. Each value is read with getString, which gives null for a
     * missing key, and that null is passed on as the parameter value.
     */
    private Bundle mbundle;

    public SpecialRequest(int taskId, VisitUsRequestTask.IRequestStatus<SpecialData> listener, Bundle bundle) {
        super(taskId, listener);
        mbundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        // Starting from the base class builder keeps the shared base address; the script name is
        // appended before any parameter is added.
        URLBuilder urlbuilder = super.getUrlBuilder();
        urlbuilder.appendPathElement("getTownCatSpecials.php", false);
        urlbuilder.addParam(new EnhancedNameValuePair("town_id", mbundle.getString("town_id")));
        urlbuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle.getString("current_lat")));
        urlbuilder.addParam(new EnhancedNameValuePair("current_long", mbundle.getString("current_long")));
        urlbuilder.addParam(new EnhancedNameValuePair("category_id", mbundle.getString("category_id")));
        urlbuilder.addParam(new EnhancedNameValuePair("deviceid", mbundle.getString("deviceid")));
        urlbuilder.addParam(new EnhancedNameValuePair("index", mbundle.getString("index")));
        return urlbuilder;
    }

    /**
     * Overriding with protected access places execute in this package, which lets
     * RequestFlowController call request.execute().
     */
    @Override
    protected void execute() {
        super.execute();
    }
}
