/*
 * Tests opening, charting, sharing and deleting saved recordings. setUp starts the chart screen
 * with storage granted, so the folder exists and recordings can be written straight into it.
 * LoadActivity is always built from an intent whose "file" extra is a file: URI string, the same
 * form the picker result produces. Activities started from any screen are read from the
 * application's shadow, so starts made by LoadActivity or by the picker flow are both seen.
 * tearDown resets the locale because one test parses German-formatted rows.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    /**
     * The chart screen from setUp; it stays alive for the whole test and is paused in tearDown.
     */
    private ActivityController<MyActivity> chart;

    @Before
    public void setUp() {
        Device.setUp();
        chart = Robolectric.buildActivity(MyActivity.class).setup();
        Device.answerStorage(chart.get(), true);
    }

    @After
    public void tearDown() {
        chart.pause();
        Device.clean();
        Locale.setDefault(Locale.US);
    }

    /**
     * Writes the rows verbatim, including any blank or short lines, into the app folder.
     */
    private static File recording(String name, String rows) throws IOException {
        File file = new File(Device.FOLDER, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(rows);
        }
        return file;
    }

    private static LoadActivity load(File file) {
        Intent intent = new Intent(Device.context(), LoadActivity.class)
                .putExtra("file", Uri.fromFile(file).toString());
        return Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
    }

    /**
     * Pops the next start recorded on the application, whichever activity made it; it returns null
     * when nothing was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadFileMenuPicksARecordingAndOpensIt() throws IOException {
        MyActivity activity = chart.get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_load_file));
        // With no recordings the menu shows an "Empty folder" dialog and starts no picker.
        assertEquals("Empty folder", Device.title(Device.dialog()).toString());
        assertNull(next(activity));

        File file = recording("run.csv", "time,x\n0.100,12.50\n");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_load_file));
        Intent pick = next(activity);
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());

        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        // Picks the only recording, which is at position 0.
        shadowOf(picker.getListView()).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the chart screen, which must then open LoadActivity on
        // the chosen file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent opened = next(activity);
        assertEquals(LoadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("file://" + file.getPath(), opened.getStringExtra("file"));
    }

    @Test
    public void loadFileMenuWithoutPermissionAsksForIt() {
        // Taking the permission away after setUp makes the load menu ask again instead of opening
        // the picker.
        shadowOf(chart.get().getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chart.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_load_file));
        assertEquals(Device.context().getString(R.string.permission_write),
                shadowOf(Device.dialog()).getMessage().toString());
    }

    @Test
    public void recordingIsChartedWithItsName() throws IOException {
        // Three rows with plain second times: x runs up to 0.3, and the file name is shown where
        // the live lux value usually appears.
        LoadActivity activity = load(recording("run.csv", "time,x\n0.100,12.50\n0.200,13.75\n0.300,11.00\n"));
        assertEquals("run.csv", ((TextView) activity.findViewById(R.id.x_values)).getText().toString());
        // The dataset is read by reflection from the GraphicalView that LoadActivity places in the
        // chart layout.
        XYMultipleSeriesDataset data = Device.field(((LinearLayout) activity.findViewById(R.id.chart)).getChildAt(0), "dataset");
        assertEquals(3, data.getSeriesAt(0).size());
        assertEquals(0.3, data.getSeriesAt(0).getMaxX(), 1e-9);

        // Rows with clock times are plotted by sample index instead, so two rows give x values up
        // to 1.0 and the axis title "Sample #".
        LoadActivity local = load(recording("local.csv", "time,x\n12:01:02:5,12.50\n12:01:02:9,13.00\n"));
        XYMultipleSeriesDataset byRow = Device.field(((LinearLayout) local.findViewById(R.id.chart)).getChildAt(0), "dataset");
        assertEquals(1.0, byRow.getSeriesAt(0).getMaxX(), 0);
        assertEquals("Sample #", Device.<XYMultipleSeriesRenderer>field(local, "chartRenderer").getXTitle());
    }

    @Test
    public void badRowsAndEncodedNamesShowAnError() throws IOException {
        // A row without a value must bring the "Error opening file" dialog rather than a partial
        // chart.
        load(recording("bad.csv", "time,x\n0.100,12.50\n0.200\n"));
        assertEquals("Error opening file", shadowOf(Device.dialog()).getMessage().toString());

        // Uri.fromFile percent-encodes the space, and such a name is expected to show a dialog
        // titled "Error".
        load(recording("my run.csv", "time,x\n0.100,12.50\n"));
        assertEquals("Error", Device.title(Device.dialog()).toString());

        Locale.setDefault(Locale.GERMANY);
        // Under the German locale a blank line between rows is also expected to give the open
        // error.
        load(recording("blank.csv", "time;x\n0,100;12,50\n\n0,200;13,75\n"));
        assertEquals("Error opening file", shadowOf(Device.dialog()).getMessage().toString());
    }

    @Test
    public void shareButtonsShareTheFileAndAScreenshot() throws IOException {
        File file = recording("run.csv", "time,x\n0.100,12.50\n0.200,13.75\n");
        LoadActivity activity = load(file);
        // The fab shares the recording itself through a chooser.
        activity.findViewById(R.id.fab).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The pause_button on this screen writes a non-empty screenshot to /sdcard/screenshot.png
        // and shares that file.
        activity.findViewById(R.id.pause_button).performClick();
        assertTrue(new File("/sdcard/screenshot.png").length() > 0);
        share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///sdcard/screenshot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void menuDeletesTheRecordingOrGoesBackToTheChart() throws IOException {
        File file = recording("run.csv", "time,x\n0.100,12.50\n");
        LoadActivity activity = load(file);
        // The chart item returns to MyActivity and the settings item opens PreferencesActivity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.chart));
        assertEquals(MyActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(PreferencesActivity.class.getName(), next(activity).getComponent().getClassName());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        // The delete item asks first; confirming removes the file and returns to the chart screen.
        Device.click(Device.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(MyActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
