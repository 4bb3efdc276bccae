/*
 * Orders specials by their establishment's distance, smallest first; values such as "3" and "3.0"
 * compare as equal.
 */
package com.sr.flink.sa.visitus.model;

import java.util.Comparator;

public class DistanceSpecialSort implements Comparator<SpecialData.Data> {
    @Override
    public int compare(SpecialData.Data lhs, SpecialData.Data rhs) {
        Double double_1 = Double.valueOf(lhs.establishments_details.distance);
        Double double_2 = Double.valueOf(rhs.establishments_details.distance);
        return double_1.compareTo(double_2);
    }
}
