/*
 * Requests the nearest town and country, sending only those location fields that are present and
 * non-empty in the Bundle.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.sr.flink.sa.visitus.model.TownData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class TownDataRequest extends VisitUsRequest<TownData, TownDataRequest> {
    private Bundle mbundle;

    public TownDataRequest(int taskId, VisitUsRequestTask.IRequestStatus<TownData> listener, Bundle bundle) {
        super(taskId, listener);
        this.mbundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlbuilder = super.getUrlBuilder();
        urlbuilder.appendPathElement("getNearestTownCountry.php", false);
        // TextUtils.isEmpty is true for both null and an empty string, so absent keys are left out
        // rather than sent blank. A bundle holding only town_id "12" yields a URL with a single
        // town_id parameter.
        if (!TextUtils.isEmpty(mbundle.getString("current_lat"))) {
            urlbuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle.getString("current_lat")));
        }
        if (!TextUtils.isEmpty(mbundle.getString("current_long"))) {
            urlbuilder.addParam(new EnhancedNameValuePair("current_long", mbundle.getString("current_long")));
        }

        // Checked after the coordinates, so when all three are present town_id is the last
        // parameter added.
        if (!TextUtils.isEmpty(mbundle.getString("town_id"))) {
            urlbuilder.addParam(new EnhancedNameValuePair("town_id", mbundle.getString("town_id")));
        }
        return urlbuilder;
    }

    @Override
    protected void execute() {
        // Kept protected in this package so RequestFlowController can call it.
        super.execute();
    }
}
