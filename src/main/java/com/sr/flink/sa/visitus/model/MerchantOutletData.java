/*
 * Gson model of a merchant outlet response: a status string and outlets grouped by city, each city
 * listing its locations with coordinates as strings. The selection fields have no annotation and
 * are matched by their field names.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantOutletData {
    @SerializedName("status")
    public String status;

    @SerializedName("merchantOutlets")
    public mer_outlets merchantOutlets;

    public class mer_outlets {

        @SerializedName("Outlets")
        public ArrayList<para> Outlets;

        public class para implements Serializable {

            @SerializedName("cityId")
            public String cityId;

            @SerializedName("selectAll")
            public int selectAll = 0;

            /**
             * Has no annotation, so Gson maps it by its field name; it holds 0 when the JSON lacks
             * it.
             */
            public int selection_city = 0;

            @SerializedName("cityName")
            public String cityName;

            @SerializedName("Locations")
            public ArrayList<loc> Locations;

            public class loc implements Serializable {
                @SerializedName("locationId")
                public String locationId;

                @SerializedName("latitude")
                public String latitude;

                /**
                 * Like selection_city, this is matched by name and holds 0 unless the JSON sets
                 * it.
                 */
                public int selection_outlets = 0;

                @SerializedName("outletId")
                public String outletId;

                @SerializedName("locationName")
                public String locationName;

                @SerializedName("longitude")
                public String longitude;
            }
        }
    }

}
