/*
 * Orders countries by distance parsed as a number, so "2.5" comes before "10", although as text it
 * would come after.
 */
package com.sr.flink.sa.visitus.model;

import java.util.Comparator;

public class DistanceCountrySort implements Comparator<CountryListData.Data> {
    @Override
    public int compare(CountryListData.Data one, CountryListData.Data two) {
        Double double_1 = Double.valueOf(one.distance);
        Double double_2 = Double.valueOf(two.distance);
        return double_1.compareTo(double_2);
    }
}
