/*
 * Reply to the device registration request; RegistrationIntentService reads data[0].deviceid when
 * success is "true".
 */
package com.sr.flink.sa.visitus.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class DeviceData {
    @SerializedName("success")
    public String success;

    @SerializedName("data")
    public Data[] data;

    public class Data {

        @SerializedName("deviceid")
        public String deviceid;
    }
}
