/*
 * Builds the weather URL for one town, identified by town_name, with the result parsed as
 * WeatherData.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.WeatherData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class WeatherRequest extends VisitUsRequest<WeatherData, WeatherRequest> {
    private Bundle mbundle;

    public WeatherRequest(int taskId, VisitUsRequestTask.IRequestStatus<WeatherData> listener, Bundle bundle) {
        super(taskId, listener);
        mbundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlbuilder = super.getUrlBuilder();
        urlbuilder.appendPathElement("getTownWheather.php", false);
        // No emptiness check here, unlike TownDataRequest, so a missing town_name sends null.
        urlbuilder.addParam(new EnhancedNameValuePair("town_name", mbundle.getString("town_name")));
        return urlbuilder;
    }

    /**
     * Redeclared as protected in this package so RequestFlowController can call it.
     */
    @Override
    protected void execute() {
        super.execute();
    }

}
