/*
 * JSON model of a city that holds its name and id as strings.
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class City {

    @SerializedName("CITY_NAME")
    public String CITY_NAME;

    @SerializedName("CITYID")
    public String CITYID;
}
