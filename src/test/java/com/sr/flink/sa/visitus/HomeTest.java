/*
 * Opens the home screen with a saved Cape Town town and a position, then waits for the weather,
 * town and ad views to fill from the backend. It checks their texts, the four tab titles, the
 * three ads' links and the ad pager's timing. Finally it detaches and reattaches the home fragment
 * and checks that the town loads again. The browsed helper takes the next started activity,
 * requires it to be ACTION_VIEW and returns its URL.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.Home_Fragment;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends BackendTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWeatherTownAdsAndTabs() {
        setPosition(-33.9249, 18.4241);
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        Preference_Manager.saveString(app(), "TOWN_NAME", "Cape Town");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All these conditions are awaited together because each view fills on its own, and
        // waiting only for the fragment could read empty text.
        waitFor(() -> MainActivityStartTest.shown(activity) instanceof Home_Fragment
                && text(activity, R.id.temp_id).length() > 0 && text(activity, R.id.description).length() > 0
                && ((ImageView) activity.findViewById(R.id.weather_image_id)).getDrawable() != null);

        // The town label joins town and country with " ," exactly as shown.
        assertEquals("Cape Town ,South Africa", text(activity, R.id.weather_town_name_id));
        // The temperature shows whole degrees followed by the degree sign and C.
        assertEquals("23\u00B0C", text(activity, R.id.temp_id));
        // The date uses the device's current day, so the expected value is today in the same
        // pattern.
        assertEquals(new SimpleDateFormat("EEE,dd-MMM-yyyy").format(new Date()), text(activity, R.id.date_id));
        assertEquals("Cape Town", text(activity, R.id.title));
        assertEquals("The Mother City under Table Mountain.", text(activity, R.id.description));

        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"DIRECTORY", "SPECIALS", "EVENTS", "SOS"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }

        ViewPager ads = activity.findViewById(R.id.ads_view_pager);
        // Tapping a page opens its link, and after the first tap the pager must move on to item 1
        // by itself.
        assertEquals(3, ads.getAdapter().getCount());
        ads.getChildAt(0).performClick();
        assertEquals("http://www.example.com/cape-town-harbour-tours", browsed(activity));
        waitFor(() -> ads.getCurrentItem() == 1);
        ads.getChildAt(1).performClick();
        assertEquals("https://www.example.com/table-mountain-cableway", browsed(activity));
        // The clock starts once item 1 is reached, and the move to item 2 must come within 7.5 s,
        // which allows slack over the 5 s step.
        long moved = System.currentTimeMillis();
        waitFor(() -> ads.getCurrentItem() == 2);
        assertTrue("one move every 5 s", System.currentTimeMillis() - moved < 7500);

        // a recreated view asks for the town again and keeps three ads
        ((TextView) activity.findViewById(R.id.title)).setText("");
        Home_Fragment home = (Home_Fragment) MainActivityStartTest.shown(activity);
        // commitNow runs each transaction at once, so the view is torn down and rebuilt before the
        // wait begins.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitFor(() -> text(activity, R.id.title).length() > 0);
        // The count is read from the rebuilt pager; three again means the ads were not added a
        // second time.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.ads_view_pager)).getAdapter().getCount());
    }

    private static String browsed(MainActivity activity) {
        // Consumes the next started activity, so the following call sees the one after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
