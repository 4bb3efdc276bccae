/*
 * Checks MapFragment's static icon lookup: category id 5 gives the eat icon and 7 the explore
 * icon. Every other value tested here, including empty and null, gives the emergency icon, while a
 * non-numeric id throws.
 */
package com.sr.flink.sa.visitus;

import com.sr.flink.sa.visitus.fragment.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void mapIcons() {
        assertEquals(R.drawable.eat_icon, MapFragment.getMapIcon("5"));
        assertEquals(R.drawable.explore_icon, MapFragment.getMapIcon("7"));
        assertEquals(R.drawable.emergency_icon, MapFragment.getMapIcon("12"));
        assertEquals(R.drawable.emergency_icon, MapFragment.getMapIcon("4"));
        // Empty and null fall back to the emergency icon without throwing, unlike the text id in
        // the test below.
        assertEquals(R.drawable.emergency_icon, MapFragment.getMapIcon(""));
        assertEquals(R.drawable.emergency_icon, MapFragment.getMapIcon(null));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericMapIconThrows() {
        MapFragment.getMapIcon("eat");
    }
}
