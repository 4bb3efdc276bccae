/*
 * Builds the URL for the all-subcategories lookup from the caller's coordinates and an is_special
 * flag, with the result parsed as SearchSubcategoryData.
 */
package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.model.SearchSubcategoryData;
import com.sr.flink.sa.visitus.network.EnhancedNameValuePair;
import com.sr.flink.sa.visitus.network.URLBuilder;
import com.sr.flink.sa.visitus.network.VisitUsRequest;
import com.sr.flink.sa.visitus.network.VisitUsRequestTask;

public class SubCategoriesRequest extends VisitUsRequest<SearchSubcategoryData, SubCategoriesRequest> {
    /**
     * Read only in getUrlBuilder, so the three keys must be in the bundle before the request runs.
     */
    private Bundle mbundle;

    public SubCategoriesRequest(int taskId, VisitUsRequestTask.IRequestStatus<SearchSubcategoryData> listener, Bundle bundle) {
        super(taskId, listener);
        mbundle = bundle;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlbuilder = super.getUrlBuilder();
        urlbuilder.appendPathElement("getAllSubcategories.php", false);
        urlbuilder.addParam(new EnhancedNameValuePair("current_lat", mbundle.getString("current_lat")));
        urlbuilder.addParam(new EnhancedNameValuePair("current_long", mbundle.getString("current_long")));
        // Passed as a string like the coordinates; a missing key sends null.
        urlbuilder.addParam(new EnhancedNameValuePair("is_special", mbundle.getString("is_special")));
        return urlbuilder;
    }

    /**
     * Redeclared as protected in this package so RequestFlowController can start the request.
     */
    @Override
    protected void execute() {
        super.execute();
    }
}
