/*
 * Gson model of a country list response: a success flag and a list of countries, each with its
 * towns. Coordinates and distances arrive as strings. Sorting by distance is done by
 * DistanceCountrySort and DistanceTownSort, which parse those strings, while Data's natural order
 * is by country_name.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryListData {

    @SerializedName("success")
    public String success;

    @SerializedName("data")
    public ArrayList<Data> data;

    /**
     * Natural order compares country_name lexicographically and case-sensitively, so "Zambia"
     * sorts before "angola"; a null name on either side throws NullPointerException.
     */
    public class Data extends CountryListData implements Comparable<CountryListData.Data> {

        @SerializedName("country_id")
        public String country_id;

        @SerializedName("country_name")
        public String country_name;

        @SerializedName("short_description")
        public String short_description;

        @SerializedName("towns")
        public ArrayList<TownData> towns;

        @SerializedName("latitude")
        public String latitude;

        @SerializedName("longitude")
        public String longitude;

        /**
         * Kept as text; DistanceCountrySort parses it with Double.valueOf, so it must hold a
         * number whenever that comparator is used.
         */
        @SerializedName("distance")
        public String distance;

        @SerializedName("country_image")
        public String country_image;



        @Override
        public int compareTo(Data another) {
            return country_name.compareTo(another.country_name);
        }
    }
    public class TownData implements Comparable<TownData>{

        @SerializedName("town_id")
        public String town_id;

        @SerializedName("town_name")
        public String town_name;

        @SerializedName("short_description")
        public String short_description;

        @SerializedName("town_lat")
        public String town_lat;

        @SerializedName("town_long")
        public String town_long;

        @SerializedName("distance")
        public String distance;

        @SerializedName("town_image")
        public String town_image;

        @SerializedName("town_image_70")
        public String town_image_70;

        @SerializedName("town_image_250")
        public String town_image_250;

        @Override
        public int compareTo(TownData another) {
            return 0;
        }
    }
}
