/*
 * Reaches the settings screen the way a user does and checks how it answers taps. setUp opens
 * MyActivity, selects the settings menu item and launches PreferencesActivity with the intent that
 * item started, and Device.setUp and Device.clean run before and after each test. The tests check
 * three things: each group of boxes keeps one box checked even when that box is tapped again, the
 * choices reach Device.prefs(), and the link rows start intents with the expected scheme or
 * action.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PreferencesActivity activity;

    @Before
    public void setUp() {
        Device.setUp();
        ActivityController<MyActivity> chart = Robolectric.buildActivity(MyActivity.class).setup();
        chart.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent settings = shadowOf(chart.get()).getNextStartedActivity();
        // Pausing the menu's activity before the next one starts follows the order Android uses
        // when one screen covers another.
        chart.pause();
        activity = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
    }

    @After
    public void tearDown() {
        Device.clean();
    }

    /** Taps the setting's row, as a user does. */
    private void tap(String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched to the Preference by identity, so a key with no row in this
            // adapter, or one findPreference doesn't find, ends in the AssertionError below.
            if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
                // A row click runs the screen's own click handling rather than calling setChecked,
                // so the grouping of the boxes is what gets exercised.
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    private boolean checked(String key) {
        return ((CheckBoxPreference) activity.findPreference(key)).isChecked();
    }

    private Intent opened() {
        // Each call takes the next started intent off the queue, so it must follow the tap it
        // checks; with none started it gives null and the caller fails with a
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachGroupChecksOneBoxAtATime() {
        tap("checkboxPrefLocal");
        assertTrue(checked("checkboxPrefLocal"));
        assertFalse(checked("checkboxPref0"));
        tap("checkboxPrefLocal"); // the checked box stays checked
        assertTrue(checked("checkboxPrefLocal"));
        assertTrue(Device.prefs().getBoolean("checkboxPrefLocal", false));

        tap("fastest");
        tap("game");
        tap("game");
        assertTrue(checked("game"));
        assertFalse(checked("fastest") || checked("normal") || checked("ui"));

        tap("linesmall");
        tap("linelarge");
        tap("linelarge");
        assertTrue(checked("linelarge"));
        assertFalse(checked("linesmall") || checked("linemedium"));

        tap("readaout");
        tap("readaout");
        assertTrue(checked("readaout"));
        assertFalse(checked("graph"));
        // Because the default is true, this passes only if false was actually stored for graph.
        assertFalse(Device.prefs().getBoolean("graph", true));
    }

    @Test
    public void linksOpenTheirIntents() {
        tap("rate_app");
        assertEquals("market", opened().getData().getScheme());
        tap("community");
        assertEquals(Intent.ACTION_VIEW, opened().getAction());
        tap("email_developer");
        Intent mail = opened();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap("website");
        assertEquals("http", opened().getData().getScheme());
    }
}
