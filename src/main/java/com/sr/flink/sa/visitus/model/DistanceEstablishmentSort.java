/*
 * Orders establishments by their distance string parsed as a double; a null or non-numeric
 * distance makes compare throw.
 */
package com.sr.flink.sa.visitus.model;

import java.util.Comparator;

public class DistanceEstablishmentSort implements Comparator<EstablishmentData.Data> {
    @Override
    public int compare(EstablishmentData.Data one, EstablishmentData.Data two) {
        Double double_1 = Double.valueOf(one.distance);
        Double double_2 = Double.valueOf(two.distance);
        return double_1.compareTo(double_2);
    }
}
