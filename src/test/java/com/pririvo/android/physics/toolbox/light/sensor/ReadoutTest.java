/*
 * Tests DigitalReadaout, the text readout that replaces the chart when the graph setting is off.
 * setUp reaches it the way the app does: it starts MyActivity, follows the intent it starts, and
 * then grants storage on the readout screen. Tests press the screen's own record and pause buttons
 * and read the rows back from the app folder. The controller is replaced when a test rebuilds the
 * activity, so tearDown always pauses the latest instance.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The digital readout screen, chosen in settings instead of the graph. */
@RunWith(RobolectricTestRunner.class)
public class ReadoutTest {

    /**
     * Replaced in the orientation test when the screen is rebuilt, so tearDown acts on the current
     * instance.
     */
    private ActivityController<DigitalReadaout> controller;
    private DigitalReadaout activity;

    @Before
    public void setUp() {
        Device.setUp();
        // With graph off and the readout on, MyActivity is expected to hand off to DigitalReadaout
        // instead of showing its chart.
        Device.prefs().edit().putBoolean("graph", false).putBoolean("readaout", true).commit();
        ActivityController<MyActivity> chart = Robolectric.buildActivity(MyActivity.class).setup();
        Intent readout = shadowOf(chart.get()).getNextStartedActivity();
        assertEquals(DigitalReadaout.class.getName(), readout.getComponent().getClassName());
        chart.pause();
        controller = Robolectric.buildActivity(DigitalReadaout.class, readout).setup();
        activity = controller.get();
        Device.answerStorage(activity, true);
    }

    @After
    public void tearDown() {
        // The leaving test destroys the activity itself, and pausing it again would fail.
        if (!activity.isDestroyed()) {
            controller.pause();
        }
        Device.clean();
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        Device.idle();
    }

    private String shown() {
        // textView7 holds the formatted lux value, for example 12.5 shown as "12.50 lux".
        return ((TextView) activity.findViewById(R.id.textView7)).getText().toString();
    }

    @Test
    public void readoutShowsRecordsAndPauses() throws Exception {
        // A reading taken before recording starts updates the display but is not written.
        Device.lux(12.5f);
        assertEquals("12.50 lux", shown());
        press(R.id.fab);
        Device.lux(13.75f);
        press(R.id.pause_button);
        Device.lux(20f);
        // While paused the display keeps 13.75 and ignores the 20 lux reading.
        assertEquals("13.75 lux", shown());
        press(R.id.pause_button);
        Device.lux(21f);
        assertEquals("21.00 lux", shown());
        press(R.id.fab);
        Device.nameRecording("read out");

        List<String> rows = Files.readAllLines(new File(Device.FOLDER, "readout.csv").toPath());
        // Three rows: the header, then the 13.75 and 21.00 readings; 12.5 came before recording
        // started and 20 came while paused.
        assertEquals(3, rows.size());
        assertEquals("time,x", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).matches("\\d+\\.\\d{3},13\\.75"));
        assertTrue(rows.get(2), rows.get(2).endsWith(",21.00"));
    }

    @Test
    public void rowsAreWrittenEveryThreeHundred() {
        press(R.id.fab);
        // Rows are buffered in dataBuffer and written at the 300th reading, leaving the buffer
        // empty.
        for (int i = 0; i < 300; i++) {
            Device.lux(1f);
        }
        assertTrue(activity.dataBuffer.isEmpty());
        Device.lux(1f);
        // One more reading leaves two entries in the buffer.
        assertEquals(2, activity.dataBuffer.size());
        press(R.id.fab);
    }

    @Test
    public void aFileThatCannotBeOpenedStopsTheRecording() {
        assertTrue(new File(Device.FOLDER, "light.csv").mkdirs()); // cannot be opened for writing
        press(R.id.fab);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not write file"));
        // Unlike the chart screen, a wake lock exists here, but it is not held after the failed
        // start.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        for (int i = 0; i < 300; i++) {
            Device.lux(1f);
        }
        assertTrue(activity.dataBuffer.isEmpty());
        press(R.id.fab);
        // The second press leaves recordingState at 0 instead of starting a stop.
        assertEquals(0, activity.recordingState);
    }

    @Test
    public void leavingWhileRecordingWritesTheRowsAndReleasesAll() throws Exception {
        press(R.id.fab);
        Device.lux(13.75f);
        // Destroying the activity mid-recording must write the buffered row, release the wake lock
        // and unregister the sensor listener.
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shadowOf(Device.sensorManager()).hasListener(activity));
        List<String> rows = Files.readAllLines(new File(Device.FOLDER, "light.csv").toPath());
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).endsWith(",13.75"));
    }

    @Test
    public void menuLocksOrientationAndGraphSettingHandsBack() {
        Device.clean(); // the folder is missing, as where the grant came from the system's settings
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_load_file));
        // The load menu reports an "Empty folder" when the folder does not exist.
        assertEquals("Empty folder", Device.title(Device.dialog()).toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_landscape_lock));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        controller.pause();
        // Rebuilt without an intent, the screen still applies the saved landscape lock.
        controller = Robolectric.buildActivity(DigitalReadaout.class).setup();
        activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
        // Turning the graph back on and resuming makes the readout finish and start MyActivity.
        Device.prefs().edit().putBoolean("graph", true).commit();
        controller.resume();
        assertTrue(activity.isFinishing());
        assertEquals(MyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
