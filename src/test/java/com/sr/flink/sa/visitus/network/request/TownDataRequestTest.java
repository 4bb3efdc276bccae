package com.sr.flink.sa.visitus.network.request;

import android.os.Bundle;

import com.sr.flink.sa.visitus.BackendTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TownDataRequestTest extends BackendTest {

    @Test
    public void emptyCoordinateIsLeftOut() {
        Bundle bundle = new Bundle();
        bundle.putString("current_lat", "");
        bundle.putString("current_long", "18.4241");
        bundle.putString("town_id", "27");
        assertEquals(System.getProperty("visitus.host") + "/getNearestTownCountry.php?current_long=18.4241&town_id=27",
                new TownDataRequest(6, null, bundle).getUrlBuilder().toString());
    }
}
