/*
 * Covers how the app starts. It checks that the launcher intent resolves to MyActivity with a
 * chart, and that the storage question handles both answers. It also follows the first run, which
 * goes from MyActivity to the intro and back, and the info menu, which opens the description. Each
 * test builds its activities from the intent the previous screen started, so the hand-offs are
 * exercised in the order a user meets them.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The start: launcher, storage question, first-run intro, and the info screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        // Removes the folder a granted start creates, so the next test begins without it.
        Device.clean();
    }

    @Test
    public void launcherStartsTheChartScreen() {
        // Resolved from the manifest's launcher entry, so this fails if the launcher points at
        // another activity.
        Intent launch = Device.context().getPackageManager()
                .getLaunchIntentForPackage(Device.context().getPackageName());
        assertEquals(MyActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class, launch).setup();
        MyActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        LinearLayout chart = activity.findViewById(R.id.chart);
        // The chart layout must hold exactly one achartengine GraphicalView once setup finishes.
        assertEquals(1, chart.getChildCount());
        assertTrue(chart.getChildAt(0) instanceof GraphicalView);
        controller.pause();
    }

    @Test
    public void startAsksForStorageAndAnswersGrantOrDenial() {
        ActivityController<MyActivity> denied = Robolectric.buildActivity(MyActivity.class).setup();
        // A start without the permission first shows the dialog explaining the write request.
        assertEquals(Device.context().getString(R.string.permission_write),
                shadowOf(Device.dialog()).getMessage().toString());
        Device.answerStorage(denied.get(), false);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(denied.get()).getLastRequestedPermission().requestedPermissions[0]);
        // After a denial a second dialog titled "Permission needed" stays open, and no folder is
        // created.
        assertEquals("Permission needed", Device.title(Device.dialog()).toString());
        assertTrue(Device.dialog().isShowing());
        assertFalse(Device.FOLDER.exists());
        denied.pause();

        ActivityController<MyActivity> granted = Robolectric.buildActivity(MyActivity.class).setup();
        Device.answerStorage(granted.get(), true);
        // A granted answer creates the recordings folder at once.
        assertTrue(Device.FOLDER.isDirectory());
        granted.pause();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartGoesThroughTheIntroToTheChart() {
        Device.prefs().edit().putBoolean("FIRSTRUN", true).commit();
        ActivityController<MyActivity> first = Robolectric.buildActivity(MyActivity.class).setup();
        // On a first run MyActivity finishes itself and starts the intro.
        assertTrue(first.get().isFinishing());
        Intent intro = shadowOf(first.get()).getNextStartedActivity();
        first.pause();

        AppIntroC activity = Robolectric.buildActivity(AppIntroC.class, intro).setup().get();
        assertEquals(Device.context().getString(R.string.intro_first), text(activity, R.id.intro_text));
        Button button = activity.findViewById(R.id.intro_button);
        button.performClick();
        // The fragment replacement is committed asynchronously, so the looper must run before the
        // second slide's text can be read.
        Device.idle();
        assertEquals(Device.context().getString(R.string.intro_second), text(activity, R.id.intro_text));
        assertEquals("Done", button.getText().toString());
        // The second click on the relabelled button leaves for the chart screen.
        button.performClick();
        assertEquals(MyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoMenuShowsTheDescription() {
        ActivityController<MyActivity> chart = Robolectric.buildActivity(MyActivity.class).setup();
        // The info item starts DescriptionActivity, which is then built from that same intent.
        chart.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_info));
        Intent info = shadowOf(chart.get()).getNextStartedActivity();
        chart.pause();
        DescriptionActivity activity = Robolectric.buildActivity(DescriptionActivity.class, info).setup().get();
        assertEquals(Device.context().getString(R.string.description), text(activity, R.id.description_text));
    }
}
