package com.sr.flink.sa.visitus;

import android.support.v4.app.Fragment;
import android.view.View;

import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.model.CountryListData;
import com.sr.flink.sa.visitus.model.DistanceCountrySort;
import com.sr.flink.sa.visitus.model.DistanceTownSort;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sr.flink.sa.visitus.ChooseTownTest.openChooser;
import static com.sr.flink.sa.visitus.ChooseTownTest.rows;
import static com.sr.flink.sa.visitus.ChooseTownTest.search;
import static org.junit.Assert.assertEquals;

public class TownChooserRulesTest extends BackendTest {

    @Test
    public void countryMatchShowsWholeCountryTownMatchOnlyTheTowns() {
        setPosition(-33.9321, 18.8602);
        MainActivity activity = openChooser();
        search(activity, "bO");
        assertEquals(Arrays.asList("SOUTH AFRICA", "Stellenbosch", "BOTSWANA", "Maun"), rows(activity));
        search(activity, "");
        assertEquals(Arrays.asList("SOUTH AFRICA", "NAMIBIA", "BOTSWANA"), rows(activity));

        // a recreated view asks for the countries again and lists each once
        Fragment chooser = MainActivityStartTest.shown(activity);
        activity.getSupportFragmentManager().beginTransaction().detach(chooser).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(chooser).commitNow();
        waitFor(() -> chooser.getView().findViewById(R.id.search_city_inputbox_layout).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("SOUTH AFRICA", "NAMIBIA", "BOTSWANA"), rows(activity));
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
