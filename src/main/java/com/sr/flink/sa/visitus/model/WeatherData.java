/*
 * Gson model of a weather reply: a success flag and one Data object holding the temperature, its
 * high and low, city, country and an image, all as strings.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

public class WeatherData {

    @SerializedName("success")
    public String success;

    @SerializedName("data")
    public Data data;

    public class Data {

        @SerializedName("temprature")
        public String temprature;

        @SerializedName("city")
        public String city;

        @SerializedName("country")
        public String country;

        @SerializedName("tem_high")
        public String tem_high;

        @SerializedName("tem_low")
        public String tem_low;

        @SerializedName("image")
        public String image;
    }

}
