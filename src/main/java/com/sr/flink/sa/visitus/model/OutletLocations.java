/*
 * Serializable model of one city's outlet locations. It is either parsed by Gson or built with the
 * constructor. The constructor stores the given list reference as Locations without copying it, so
 * later changes to that list show through here.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OutletLocations implements Serializable {

    @SerializedName("cityId")
    public String cityId;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("Locations")
    public ArrayList<Location> Locations;

    /**
     * Unlike the outlet locations in MerchantOutletData, each location here also carries an
     * Address.
     */
    public class Location implements Serializable {
        @SerializedName("locationId")
        public String locationId;

        @SerializedName("latitude")
        public String latitude;

        @SerializedName("outletId")
        public String outletId;

        @SerializedName("Address")
        public String Address;

        @SerializedName("locationName")
        public String locationName;

        @SerializedName("longitude")
        public String longitude;
    }

    public OutletLocations(String cityId, String cityName, ArrayList<Location> list)
    {
        this.cityId = cityId;
        this.cityName = cityName;
        this.Locations = list;
    }
}
