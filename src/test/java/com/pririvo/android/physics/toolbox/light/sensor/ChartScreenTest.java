/*
 * Drives MyActivity under Robolectric through its setup and pause lifecycle. Device supplies light
 * readings, storage answers and dialog clicks. Tests that write files start with startGranted, so
 * the storage dialog is answered before any recording. Recorded rows are read back from the app's
 * folder. Shared state such as the default Locale, the preferences and the static dialog flag is
 * reset in tearDown or by reflection, so the tests can run in any order.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.TextView;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

/** The chart screen: live chart, recording, pause, restart, orientation and the pro dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest {

    /**
     * The working file a recording is written to before it is renamed from the name dialog.
     */
    private static final File LIGHT = new File(Device.FOLDER, "light.csv");
    /**
     * Kept so tests can drive lifecycle steps, and so tearDown can pause the activity and let it
     * release what it holds.
     */
    private ActivityController<MyActivity> controller;
    private MyActivity activity;

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        // The restart test has already destroyed the activity, and pausing a destroyed activity
        // would fail.
        if (!activity.isDestroyed()) {
            controller.pause();
        }
        Device.clean();
        // The default Locale is JVM-wide, so a German or other locale set by one test would change
        // how the next test formats numbers.
        Locale.setDefault(Locale.US);
    }

    /** The chart screen with the storage grant given at its question. */
    private void startGranted() {
        start();
        Device.answerStorage(activity, true);
    }

    private void start() {
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Idling the main looper delivers the toasts, dialogs and drawable changes that the click
     * posted, so the assertions that follow can see them.
     */
    private void press(int id) {
        activity.findViewById(id).performClick();
        Device.idle();
    }

    /**
     * Returns the resource id the drawable was inflated from, which tells the record, stop, play
     * and pause icons apart.
     */
    private static int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Stops the recording and names it. */
    private void stopAs(String name) {
        press(R.id.fab);
        Device.nameRecording(name);
    }

    @Test
    public void readingsShowAsLuxAndArePlottedAgainstTime() {
        start();
        Device.lux(12.5f);
        assertEquals("12.50 lux", ((TextView) activity.findViewById(R.id.x_values)).getText().toString());

        // Device.run lets real time pass so the update task adds points with growing time values;
        // 600 ms is enough to see getMaxX rise.
        Device.run(600);
        XYSeries series = Device.field(activity, "chartSeries");
        double first = series.getMaxX();
        assertTrue(first > 0);
        Device.run(600);
        double later = series.getMaxX();
        assertTrue(later > first);
        XYMultipleSeriesRenderer settings = Device.field(activity, "chartRenderer");
        // The x-axis maximum must fall between the two readings of the series end, so the axis
        // follows the newest time.
        assertTrue(settings.getXAxisMax() >= first && settings.getXAxisMax() <= later);
    }

    @Test
    public void lineWidthFollowsTheLineSizeSetting() {
        start();
        assertEquals(2f, activity.chartLineStyle.getLineWidth(), 0);
        controller.pause();

        // From here on linesmall stays set, and linelarge is added on top of it in the next step.
        Device.prefs().edit().putBoolean("linesmall", true).commit();
        controller.resume();
        assertEquals(1f, activity.chartLineStyle.getLineWidth(), 0);
        controller.pause();

        // With both flags now true the width is expected to be 4, so the large setting wins over
        // the small one.
        Device.prefs().edit().putBoolean("linelarge", true).commit();
        controller.resume();
        assertEquals(4f, activity.chartLineStyle.getLineWidth(), 0);
    }

    @Test
    public void recordButtonWritesRenamesAndSharesTheFile() throws Exception {
        startGranted();
        press(R.id.fab);
        assertEquals("Data recording started", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_av_stop, image(activity.findViewById(R.id.fab)));
        Device.lux(12.5f);
        Device.lux(13.75f);
        // "my run 1" is expected to be saved as myrun1.csv, with its spaces dropped.
        stopAs("my run 1");

        File saved = new File(Device.FOLDER, "myrun1.csv");
        // Naming the file renames the working file away, so light.csv no longer exists afterwards.
        assertFalse(LIGHT.exists());
        List<String> rows = Files.readAllLines(saved.toPath());
        assertEquals("time,x", rows.get(0));
        // Each row is the time in seconds with three decimals, a comma, then the lux value with
        // two decimals, for example 12.5 written as 12.50.
        assertTrue(rows.get(1), rows.get(1).matches("\\d+\\.\\d{3},12\\.50"));
        assertTrue(rows.get(2), rows.get(2).matches("\\d+\\.\\d{3},13\\.75"));
        assertEquals(3, rows.size());
        // The started activity is a chooser; the share intent with the file URI sits in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///sdcard/PhysicsToolboxLightSensor/myrun1.csv"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("File saved sdcard/PhysicsToolboxLightSensor/myrun1.csv", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_add, image(activity.findViewById(R.id.fab)));
    }

    @Test
    public void recordingWithStorageHeldAtLaunchMakesTheFolder() throws Exception {
        // With the permission already held at launch, no storage dialog is shown. The folder is
        // then expected to be created only when recording starts, as the assertion after start
        // shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        assertFalse(Device.FOLDER.exists());
        press(R.id.fab);
        Device.lux(7f);
        stopAs("held");
        // Two lines: the header and the single 7 lux row.
        assertEquals(2, Files.readAllLines(new File(Device.FOLDER, "held.csv").toPath()).size());
    }

    @Test
    public void aFileThatCannotBeOpenedStopsTheRecording() {
        startGranted();
        // A directory at the file's path makes opening it for writing fail, which forces the error
        // branch.
        assertTrue(LIGHT.mkdirs()); // light.csv cannot be opened for writing
        press(R.id.fab);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Could not write file"));
        assertEquals(R.drawable.ic_action_add, image(activity.findViewById(R.id.fab)));
        // A null latest wake lock means none was ever acquired for this failed start.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        // 101 readings pass the 100-reading flush point, yet nothing may be buffered after the
        // failed start.
        for (int i = 0; i < 101; i++) {
            Device.lux(1f);
        }
        assertTrue(activity.dataLines.isEmpty());
        // Pressing again must not act as a stop; the icon stays on add because no recording was
        // ever active.
        press(R.id.fab);
        assertEquals(R.drawable.ic_action_add, image(activity.findViewById(R.id.fab)));
    }

    @Test
    public void rowsFollowTheLocaleAndTimeSettingAndFlushEveryHundred() throws Exception {
        // With the local-time setting and the German default locale, rows are expected to use
        // clock times, a ';' separator and a ',' decimal mark.
        Locale.setDefault(Locale.GERMANY);
        Device.prefs().edit().putBoolean("checkboxPrefLocal", true).commit();
        startGranted();
        press(R.id.fab);
        for (int i = 0; i < 100; i++) {
            Device.lux(1.5f);
        }
        // The buffer is emptied by the hundredth reading. The next assertion shows that one
        // reading adds two entries to dataLines.
        assertTrue(activity.dataLines.isEmpty());
        Device.lux(2.25f);
        assertEquals(2, activity.dataLines.size());
        stopAs("german");

        List<String> rows = Files.readAllLines(new File(Device.FOLDER, "german.csv").toPath());
        assertEquals("time;x", rows.get(0));
        // 102 rows: the header, the 100 flushed rows and the one buffered row written on stop.
        assertEquals(102, rows.size());
        // In local-time mode the time is hh:mm:ss followed by a count, and 1.5 is written as 1,50.
        assertTrue(rows.get(1), rows.get(1).matches("\\d\\d:\\d\\d:\\d\\d:\\d+;1,50"));
        assertTrue(rows.get(101), rows.get(101).endsWith(";2,25"));
        controller.pause();

        // When the decimal mark is neither ',' nor '.', the header is expected to fall back to
        // "time,x".
        Locale.setDefault(new Locale("fa")); // a decimal mark that is neither ',' nor '.'
        start();
        press(R.id.fab);
        Device.lux(1.5f);
        stopAs("persian");
        assertEquals("time,x", Files.readAllLines(new File(Device.FOLDER, "persian.csv").toPath()).get(0));
    }

    @Test
    public void pauseStopsRowsAndPointsUntilResumed() {
        startGranted();
        press(R.id.fab);
        ImageButton pause = activity.findViewById(R.id.imageButton);
        // imageButton is the pause toggle; it shows play while paused.
        press(R.id.imageButton);
        assertEquals(R.drawable.play, image(pause));
        assertEquals("Recording paused", ShadowToast.getTextOfLatestToast());
        XYSeries series = Device.field(activity, "chartSeries");
        int points = series.size();
        Device.lux(5f);
        Device.run(400);
        // While paused, neither the lux reading nor 400 ms of update time may add chart points or
        // buffered rows.
        assertEquals(points, series.size());
        assertTrue(activity.dataLines.isEmpty());

        press(R.id.imageButton);
        assertEquals(R.drawable.pause, image(pause));
        assertEquals("Recording resumed", ShadowToast.getTextOfLatestToast());
        Device.lux(5f);
        Device.run(400);
        assertTrue(series.size() > points);
        // After resuming, a single reading yields two dataLines entries, the same count seen in
        // the flush test.
        assertEquals(2, activity.dataLines.size());
        stopAs("paused");
    }

    @Test
    public void restartRelaunchesTheSameScreenAndEndsTheRecording() throws Exception {
        startGranted();
        press(R.id.fab);
        Device.lux(12.5f);
        Intent started = activity.getIntent();
        press(R.id.restart_button);
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getComponent(), again.getComponent());

        // Destroying the activity mid-recording must write the buffered row to light.csv and
        // release the wake lock.
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        List<String> rows = Files.readAllLines(LIGHT.toPath());
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).endsWith(",12.50"));
    }

    @Test
    public void orientationLockIsAppliedAndKeptForEachScreen() {
        start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_landscape_lock));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The lock is persisted as 1 for landscape and 0 for portrait, and the next start reads it
        // back.
        assertEquals(1, Device.prefs().getInt("orientation", 0));
        controller.pause();
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_portrait_lock));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, Device.prefs().getInt("orientation", 1));

        // The path has no file behind it; only the orientation menu and the shared preference are
        // checked on this screen.
        Intent file = new Intent(Device.context(), LoadActivity.class).putExtra("file", "file:///sdcard/PhysicsToolboxLightSensor/none.csv");
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, file).setup().get();
        load.onOptionsItemSelected(new RoboMenuItem(R.id.menu_landscape_lock));
        assertEquals(1, Device.prefs().getInt("orientation", 0));
        // A fresh LoadActivity applies the lock that was saved from within LoadActivity itself.
        load = Robolectric.buildActivity(LoadActivity.class, file).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, load.getRequestedOrientation());
    }

    @Test
    public void proDialogShowsOnTheCountedLaunches() throws Exception {
        Field shown = MyActivity.class.getDeclaredField("rateDialogShown");
        shown.setAccessible(true);
        shown.set(null, false); // it is static: unset it as a new process has it
        // A stored count of 3 brings the pro dialog on this start, and clicking the positive
        // button opens a market: URI.
        Device.prefs().edit().putInt("launchCount", 3).commit();
        start();
        AlertDialog dialog = Device.dialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.goProDialogImage));
        Device.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        controller.pause();

        // Cleared before each start because the flag survives between activities in the same
        // process.
        shown.set(null, false);
        start();
        // Each start adds one to launchCount: 3 became 4 on the first start and becomes 5 here,
        // and this launch shows no pro dialog.
        assertEquals(5, Device.prefs().getInt("launchCount", 0));
        assertNull(Device.dialog().findViewById(R.id.goProDialogImage));
        controller.pause();

        shown.set(null, false);
        // A stored count of 9 brings the pro dialog again; the negative button only dismisses it
        // and starts nothing.
        Device.prefs().edit().putInt("launchCount", 9).commit();
        start();
        dialog = Device.dialog();
        assertNotNull(dialog.findViewById(R.id.goProDialogImage));
        Device.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
