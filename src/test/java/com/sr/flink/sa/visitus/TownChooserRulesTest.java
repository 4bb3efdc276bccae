package com.sr.flink.sa.visitus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.model.CountryListData;
import com.sr.flink.sa.visitus.model.DistanceCountrySort;
import com.sr.flink.sa.visitus.model.DistanceTownSort;
import com.sr.flink.sa.visitus.model.TownData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sr.flink.sa.visitus.ChooseTownTest.chooser;
import static com.sr.flink.sa.visitus.ChooseTownTest.openChooser;
import static com.sr.flink.sa.visitus.ChooseTownTest.rows;
import static com.sr.flink.sa.visitus.ChooseTownTest.search;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TownChooserRulesTest extends BackendTest {

    @Test
    public void countryMatchShowsWholeCountryTownMatchOnlyTheTowns() {
        setPosition(-33.9321, 18.8602);
        MainActivity activity = openChooser();
        search(activity, "bO");
        assertEquals(Arrays.asList("SOUTH AFRICA", "Stellenbosch", "BOTSWANA", "Maun"), rows(activity));
        search(activity, "");
        assertEquals(Arrays.asList("SOUTH AFRICA", "NAMIBIA", "BOTSWANA"), rows(activity));
    }

    @Test
    public void sortingWhileSearchingKeepsAllCountries() {
        setPosition(-33.9321, 18.8602);
        MainActivity activity = openChooser();
        search(activity, "stell");
        chooser(activity).findViewById(R.id.sort_toggle_button_id).performClick();
        assertEquals(Arrays.asList("SOUTH AFRICA", "Stellenbosch"), rows(activity));
        search(activity, "");
        assertEquals(Arrays.asList("SOUTH AFRICA", "NAMIBIA", "BOTSWANA"), rows(activity));
        search(activity, "win");
        assertEquals(Arrays.asList("NAMIBIA", "Windhoek"), rows(activity));
    }

    @Test
    public void locationButtonWithLocationOffGoesOnAfterTheSettings() {
        setPosition(-33.9321, 18.8602);
        MainActivity activity = openChooser();
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        chooser(activity).findViewById(R.id.current_loc_txt).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        setPosition(-22.57, 17.08);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        TownData.Data town = (TownData.Data) shadowOf(activity).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("Windhoek", town.town_details.town_name);
    }

    @Test
    public void distanceSortsAreNumeric() {
        CountryListData outer = new CountryListData();
        List<CountryListData.Data> countries = new ArrayList<>();
        List<CountryListData.TownData> towns = new ArrayList<>();
        for (String distance : new String[] {"10", "2.5", "100.25"}) {
            CountryListData.Data country = outer.new Data();
            country.distance = distance;
            countries.add(country);
            CountryListData.TownData town = outer.new TownData();
            town.distance = distance;
            towns.add(town);
        }
        countries.sort(new DistanceCountrySort());
        towns.sort(new DistanceTownSort());
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[] {"2.5", "10", "100.25"}[i], countries.get(i).distance);
            assertEquals(countries.get(i).distance, towns.get(i).distance);
        }
    }
}
