/*
 * Opens the SOS tab of the Cape Town home screen and checks it lists two service types. Tapping
 * POLICE STATIONS must start Establishment_Activity for category 1202, whose list shows the single
 * station the backend returns.
 */
package com.sr.flink.sa.visitus;

import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.ERSFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SosTest extends Screens {

    @Test
    public void sosTabListsTheTownsServicesAndOpensOne() {
        MainActivity main = home(3);
        ListView services = tab(main, ERSFragment.class).getView().findViewById(R.id.ers_lv);
        waitFor(() -> services.getAdapter().getCount() == 2);
        assertEquals("HOSPITALS", ((TextView) row(services, 0).findViewById(R.id.titleview)).getText().toString());
        assertEquals("POLICE STATIONS", ((TextView) row(services, 1).findViewById(R.id.titleview)).getText().toString());
        services.performItemClick(row(services, 1), 1, 1);
        // Peeking leaves the intent for follow to consume on the next line.
        assertEquals("1202", shadowOf(main).peekNextStartedActivity().getStringExtra("data"));
        Establishment_Activity list = follow(main);
        ListView rows = list.findViewById(R.id.establishment_lv);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Central Police Station"), names(rows));
    }
}
