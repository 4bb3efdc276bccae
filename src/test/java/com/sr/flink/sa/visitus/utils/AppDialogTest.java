package com.sr.flink.sa.visitus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.sr.flink.sa.visitus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDialogTest {

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void messageWithButtons() {
        AppDialog dialog = AppDialog.newInstance((d, which, tag) -> clicks.add(tag + ":" + which));
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Remove this favourite?");
        dialog.setPositiveButton(true);
        dialog.setNegativeButton(true, R.string.menu_close);
        AlertDialog shown = show(dialog, "confirm");
        assertEquals("Visit Us", shadowOf(shown).getTitle().toString());
        assertEquals("Remove this favourite?", shadowOf(shown).getMessage().toString());
        assertEquals("OK", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close menu", shown.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("confirm:" + DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void singleChoiceAndItems() {
        AppDialog sort = AppDialog.newInstance((d, which, tag) -> clicks.add(tag + ":" + which));
        sort.setTitle("Sort by");
        sort.setSingleChoiceItems(new CharSequence[] {"Distance", "Name"}, 1);
        AlertDialog shown = show(sort, "sort");
        assertEquals("Sort by", shadowOf(shown).getTitle().toString());
        ListView list = shown.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Name", list.getAdapter().getItem(list.getCheckedItemPosition()).toString());
        shadowOf(shown).clickOnItem(0);

        AppDialog types = AppDialog.newInstance((d, which, tag) -> clicks.add(tag + ":" + which));
        types.setItems(android.R.array.emailAddressTypes);
        AlertDialog items = show(types, "types");
        assertEquals("Work", items.getListView().getAdapter().getItem(1).toString());
        shadowOf(items).clickOnItem(1);
        assertEquals(Arrays.asList("sort:0", "types:1"), clicks);
    }

    @Test
    public void closedWhenRecreated() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        AppDialog dialog = AppDialog.newInstance((d, which, tag) -> clicks.add(tag + ":" + which));
        dialog.setMessage("Remove this favourite?");
        show(dialog, "confirm");
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getFragmentManager().findFragmentByTag("confirm"));
    }

    private AlertDialog show(AppDialog dialog, String tag) {
        dialog.show(activity.getFragmentManager(), tag);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
