/*
 * Requests getAllCountries.php with no parameters of its own and expects the reply as an array of
 * City. Unlike the Bundle-driven requests it needs only a request id and a listener, and its URL
 * is the base builder plus this one path element.
 */
package com.sr.flink.sa.visitus.network.request;

import com.sr.flink.sa.visitus.model.City;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class CityRequest extends VisitUsRequest<City[], CityRequest> {

    public CityRequest(int aRequestId, VisitUsRequestTask.IRequestStatus<City[]> aResponseListener) {
        super(aRequestId, aResponseListener);
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getUrlBuilder();
        urlBuilder.appendPathElement("getAllCountries.php",false);
        return urlBuilder;
    }

    @Override
    protected void execute() {
        super.execute();
    }
}
