/*
 * Shows live readings from the device light sensor as a lux label and a scrolling line chart, and
 * records them to a CSV file on external storage. onResume reads preferences, starts a
 * SensorReadTask and registers this activity as the sensor listener. onSensorChanged keeps
 * currentLux current and, while recording and not paused, buffers rows in dataLines that go to
 * csvWriter every 100 samples. The background task ticks every 100 ms and asks the UI thread to
 * plot (elapsedSeconds, currentLux). The floating button starts and stops recording through
 * recordingState, the pause button flips pauseToggleCount, and stopping renames the file and
 * offers to share it.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import runtime.permission.helper.base.PermissionActivity;
import runtime.permission.helper.base.PermissionCallback;

/**
 * Extends the permission helper activity, which supplies hasPermission and requestPermission, and
 * is itself the SensorEventListener passed to registerListener and unregisterListener.
 */
public class MyActivity extends PermissionActivity implements SensorEventListener {

    /**
     * Default TYPE_LIGHT sensor, looked up once in onCreate; onResume asks the sensor manager for
     * the default sensor again when it registers.
     */
    Sensor lightSensor;
    /**
     * Live label; onSensorChanged sets it on every event, recording or not, to the two-decimal
     * value plus " lux".
     */
    TextView xValuesView;
    /**
     * Heading label; its view id is also the anchor for every Snackbar this activity shows.
     */
    TextView statusView;
    /**
     * Mirrors the "graph" preference; when it is false, both onCreate and onResume finish this
     * screen and open DigitalReadaout.
     */
    boolean graphEnabled;
    /**
     * Four rate flags, filled by loadPreferences; onResume registers the listener once for each
     * flag that is set, and at the fastest rate when none is set.
     */
    private boolean gameMode;
    private boolean fastestMode;
    private boolean uiMode;
    private boolean normalMode;
    /**
     * X value of each chart point. The background loop adds 0.1 for every 100 ms tick, so it
     * counts ticks, not sensor events, and keeps rising while paused.
     */
    double elapsedSeconds;
    /**
     * Replaced on every onResume; cancelled in onPause when not recording, in onDestroy while
     * recording, and in restartActivity.
     */
    protected SensorReadTask sensorTask;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Seconds since appStartTime, refreshed on each sensor event.
     */
    double sampleTime = 0.0;
    /**
     * Wall-clock milliseconds when the current recording started; the elapsed-time column counts
     * from here.
     */
    double recordStartTime = 0.0;
    /**
     * Rows are buffered only while this value is not negative; it starts at 0.
     */
    double lastLux;
    double appStartTime = 0.0;
    /**
     * Seconds since recordStartTime for the current row; for example, 2500 ms after the start
     * gives 2.5, written as "2.500".
     */
    double recordedSeconds = 0.0;
    /**
     * Renderer for the single chart line: white, with the width chosen in onResume from the
     * line-size preferences.
     */
    XYSeriesRenderer chartLineStyle = new XYSeriesRenderer();
    String numberPattern = "(\\d+),(\\d+)";
    /**
     * Formats lux in the default locale, so 123.456 becomes "123.46" or "123,46" depending on the
     * decimal mark; that is why loadPreferences picks the column separator.
     */
    DecimalFormat luxFormat = new DecimalFormat("0.00");
    /**
     * Decimal mark of the default locale, read once in onCreate and compared by loadPreferences.
     */
    char decimalSeparator;
    /**
     * Column separator for the CSV header and every row, set by loadPreferences before a recording
     * starts.
     */
    String valueSeparator = ",";
    File storageDir = Environment.getExternalStorageDirectory();
    /**
     * Open only during a recording: created on the start press, appended every 100 samples, and
     * closed by the stop press or by onDestroy.
     */
    private BufferedWriter csvWriter;
    /**
     * Samples buffered since the last write; onSensorChanged writes dataLines and resets it to 0
     * when it reaches 100.
     */
    private int sampleCount = 0;
    /**
     * Name entered in the stop dialog with whitespace removed, stored under "fileName"; "light"
     * after a failed rename.
     */
    private String fileName = "";
    /**
     * Counter sent with each progress update; updateChart does not read its value.
     */
    int progressCounter;
    int spareCounter = 0;
    /**
     * Three-decimal format for the elapsed-seconds column.
     */
    DecimalFormat timeFormatter = new DecimalFormat("0.000");
    /**
     * Holds the one chart series; readSensorLoop reads its maximum X through index 0.
     */
    private XYMultipleSeriesDataset chartData = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer chartRenderer  = new XYMultipleSeriesRenderer();
    /**
     * Uptime in milliseconds when the current pause began; reset to 0 on resume.
     */
    long pauseStart = 0;
    long pauseEnd = 0;
    /**
     * Length of the last pause after dividing by 1000; see the worked example in the pause button
     * listener.
     */
    long pausedDuration = 0;
    /**
     * Running total that the pause button listener adds each pause into.
     */
    long totalPausedSeconds = 0;
    private double accumulatedLux = 0.0;
    private double minLux = 0.0;
    private double maxLux = 0.0;
    /**
     * Latest lux value. updateChart also plots it on each tick, so the chart samples at the tick
     * rate rather than the event rate.
     */
    private float currentLux = 0;
    private float filteredLux = 0;
    private float smoothedLux = 0;
    /**
     * Created once in onResume; later resumes only repaint it.
     */
    private GraphicalView chartView;
    private XYSeries chartSeries;
    /**
     * Mirrors "checkboxPrefLocal": true writes the clock time of each row, false writes seconds
     * since the recording began.
     */
    boolean useTimestamp;
    String formattedTime;
    /**
     * Each recorded sample adds two strings, time plus separator and then value plus newline, so
     * joining them with nothing between gives whole CSV lines.
     */
    ArrayList<String> dataLines = new ArrayList<String>();
    private SensorManager sensorManager;
    /**
     * Partial wake lock held while recording; acquireWakeLock makes a new one on each start.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * 0 while running and 1 while paused; the press that would make it 2 sets it back to 0.
     */
    public int pauseToggleCount = 0;
    private int pendingCount = 0;
    /**
     * Value of "rate_refresh", read in onCreate and onResume.
     */
    String refreshRate = "2";
    /**
     * Stored under "orientation" by the lock menu items, so onCreate can apply it again on the
     * next launch.
     */
    int orientationMode = 0;
    /**
     * 0 when idle and 1 while recording; the stop press raises it to 2 only until its branch sets
     * it back to 0.
     */
    int recordingState = 0;
    /**
     * Launch count kept in preferences under "launchCount", which decides when the promotional
     * dialog appears.
     */
    int launchCount = 0;

    /**
     * Handles the result of the file picker opened with request code 0. Each returned file's URI
     * string goes to LoadActivity as the "file" extra, and this activity finishes. The
     * multiple-selection branch runs only when the result intent itself carries
     * EXTRA_ALLOW_MULTIPLE true.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                // ClipData exists from API 16; older versions read the picker's own list of path
                // strings instead.
                if(Build.VERSION.SDK_INT >= 16) {
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            Uri uri = clip.getItemAt(i).getUri();
                            Intent intent = new Intent(this, LoadActivity.class);
                            intent.putExtra("file", uri.toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                else
                {
                    ArrayList<String> list = data
                            .getStringArrayListExtra(FilePickerActivity.EXTRA_PATHS);
                    if (list != null) {
                        for (String path : list) {
                            Uri uri = Uri.parse(path);
                            Intent intent = new Intent(this, LoadActivity.class);
                            intent.putExtra("file", uri.toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                }


            } else {
                // Single selection: the chosen file arrives as the result intent's data URI.
                Uri uri = data.getData();
                Intent intent = new Intent(MyActivity.this, LoadActivity.class);
                intent.putExtra("file", uri.toString());
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Builds the screen: sensor lookup, storage permission prompt, preference-driven redirects,
     * orientation, the three button listeners, chart styling by screen density, and the
     * launch-count dialog. The chart view itself and the sensor registration are left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // Get an instance of the SensorManager
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Get an instance of the light sensor using SensorManager.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        Locale currentLocale = Locale.getDefault();
        // The no-argument DecimalFormatSymbols uses the default locale, the same locale luxFormat
        // uses, so the stored mark matches the one that appears in formatted values.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        decimalSeparator = symbols.getDecimalSeparator();
        // The record button's listener asks again on each press, so a grant made later is seen.
        final boolean hasStoragePermission = hasPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The explanation dialog comes before the system prompt. A grant creates the data folder,
        // and a denial shows a second notice, but the activity keeps running either way, just
        // without recording or loading.
        if (!hasStoragePermission) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
            builder.setTitle(getString(R.string.file_name));
            builder.setMessage(R.string.permission_write);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyActivity.this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                            new PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    File file = new File("/sdcard/PhysicsToolboxLightSensor/");
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                }

                                @Override
                                public void onPermissionDenied() {
                                    android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(MyActivity.this, R.style.FilePickerAlertDialogTheme);
                                    alertBuilder.setTitle(R.string.permission_needed);
                                    alertBuilder.setMessage(R.string.permission_write);
                                    alertBuilder.setPositiveButton("OK", null);
                                    alertBuilder.show();
                                }

                            });

                }
            });
            builder.show();


        }

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        statusView = (TextView) findViewById(R.id.max_range_textView);
        statusView.setText(R.string.luminosity_n);

        // Base time for sampleTime in onSensorChanged.
        appStartTime = System.currentTimeMillis();
        // initialise screen views
        xValuesView = (TextView) findViewById(R.id.x_values);
        xValuesView.setTextColor(Color.WHITE);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Last saved name, later replaced by the stop dialog.
        fileName = prefs.getString("fileName", "default");
        refreshRate = prefs.getString("rate_refresh", "default");
        boolean isFirstRun = prefs.getBoolean("FIRSTRUN", true);

        // The flag is committed before the intro opens, so the intro appears on one launch only.
        // finish does not return from onCreate, so the rest of this method still runs.
        if (isFirstRun) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FIRSTRUN", false);
            editor.commit();
            startActivity(new Intent(this, AppIntroC.class));
            finish();

        }


        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        final ImageButton button1 = (ImageButton) findViewById(R.id.imageButton);
        final ImageButton button2 = (ImageButton) findViewById(R.id.restart_button);
        final boolean checkBoxSmall = prefs.getBoolean("lS", true);
        final boolean checkBoxMedium = prefs.getBoolean("lM", true);
        final boolean checkBoxLarge = prefs.getBoolean("lL", true);
        graphEnabled = prefs.getBoolean("graph", true);

        // The digital readout replaces this screen when the graph is turned off; as with the
        // first-run branch, the remaining setup still runs.
        if (!graphEnabled) {

            finish();
            startActivity(new Intent(getApplicationContext(),
                    DigitalReadaout.class));
        }


        // Kept final so the stop dialog's listener can write "fileName" with it.
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MyActivity.this);

        // The stored value 1 means landscape and any other value means portrait.
        orientationMode = sharedPrefs.getInt("orientation", orientationMode);
        if (orientationMode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // Record button. It checks storage permission again on each press, rather than reusing the
        // onCreate result. When the permission is held, each press moves recordingState from 0 to
        // 1, which starts a recording, or from 1 to 2, which stops it. When it is not held, the
        // press only shows the explanation dialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermission(MyActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                    builder.setTitle(getString(R.string.file_name));
                    builder.setMessage(R.string.permission_write);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyActivity.this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                                    new PermissionCallback() {
                                        @Override
                                        public void onPermissionGranted() {
                                            File file = new File("/sdcard/PhysicsToolboxLightSensor/");
                                            if (!file.exists()) {
                                                file.mkdir();
                                            }
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(MyActivity.this, R.style.FilePickerAlertDialogTheme);
                                            alertBuilder.setTitle(R.string.permission_needed);
                                            alertBuilder.setMessage(R.string.permission_write);
                                            alertBuilder.setPositiveButton("OK", null);
                                            alertBuilder.show();

                                        }
                                    });

                        }
                    });
                    builder.show();

                }

                if (hasPermission(MyActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    recordingState++;
                    // Refreshes the separator and timestamp mode so the header and the rows of
                    // this recording use the current settings.
                    loadPreferences();
                    // Captured by the rename listener; it always points at light.csv, the file
                    // this recording writes.
                    final File file = new File(storageDir + "/PhysicsToolboxLightSensor/light.csv");
                    if (recordingState == 1) {
                        Snackbar.make(findViewById(R.id.max_range_textView), R.string.data_recording_started, Snackbar.LENGTH_SHORT)
                                .show();
                        recordStartTime = System.currentTimeMillis();
                        try {
                            // Each recording truncates and rewrites light.csv. It is renamed only
                            // after the user names it in the stop dialog. The folder is made here
                            // too, for a permission held at launch, which no grant callback sees.
                            file.getParentFile().mkdir();
                            csvWriter = new BufferedWriter(new FileWriter(storageDir + "/PhysicsToolboxLightSensor/light.csv"));
                            // Header row with the current separator, for example "time,x", or
                            // "time;x" in a locale that uses a comma as the decimal mark.
                            csvWriter.write("time" + valueSeparator + "x" + "\n");
                        } catch (IOException e) {
                            Log.e("One", "Could not write file " + e.getMessage());
                            // Without a file there is no recording.
                            recordingState = 0;
                            Snackbar.make(findViewById(R.id.max_range_textView), "Could not write file " + e.getMessage(), Snackbar.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        fab.setImageResource(R.drawable.ic_action_av_stop);
                        // The partial wake lock keeps the CPU running with the screen off; onPause
                        // also leaves the sensor registered while recordingState is 1, so samples
                        // keep arriving.
                        acquireWakeLock();

                    }
                    if (recordingState == 2) {
                        // Releases the lock taken when this recording started.
                        wakeLock.release();
                        Snackbar.make(findViewById(R.id.max_range_textView), R.string.data_recording_stopped, Snackbar.LENGTH_SHORT)
                                .show();
                        // Only rows since the last 100-sample write are still in dataLines; for
                        // example, 250 recorded samples leave 50 here after two earlier writes.
                        String dataLinesToWrite = "";
                        try {
                            for (String dataLine : dataLines) {
                                dataLinesToWrite += dataLine;
                            }
                            csvWriter.append(dataLinesToWrite);
                            csvWriter.flush();
                            csvWriter.close();
                            dataLines.clear();
                            recordingState = 0;
                        } catch (IOException e) {
                            Log.e("One", "Could not write file " + e.getMessage());
                            try {
                                csvWriter.close();
                            } catch (IOException closeError) {
                                Log.e("One", "Could not close file " + closeError.getMessage());
                            }
                        }
                        // The writer is already closed at this point, so renaming in the dialog
                        // works on a finished file.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                        builder.setTitle(getString(R.string.file_name));
                        final EditText text = new EditText(MyActivity.this);
                        text.setInputType(InputType.TYPE_CLASS_TEXT);
                        builder.setView(text);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String fname = text.getText().toString();
                                fileName = fname;
                                // Removes all whitespace before the name is saved and used in the
                                // path.
                                fileName = fileName.replaceAll("\\s+", "");
                                SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
                                prefsEditor.putString("fileName", fileName);
                                prefsEditor.commit();

                                // The file is renamed to the entered name with all whitespace
                                // removed. For example, "my run 1" becomes "myrun1.csv". After a
                                // failed rename the data stays in light.csv, which is shared.
                                final File previousFile = new File(storageDir + "/PhysicsToolboxLightSensor/" + fileName + ".csv");
                                boolean success = file.renameTo(previousFile);
                                if (!success) {
                                    // File was not successfully renamed
                                    System.out.println("File was not successfully renamed");
                                    // Keeps the share subject, attachment URI and Snackbar text
                                    // pointing at light.csv, where the data still is.
                                    fileName = "light";
                                }

                                // Offers the file through the system chooser as plain text, with
                                // the CSV attached as a file URI stream.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");

                                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, fileName + ".csv");

                                intent.putExtra(android.content.Intent.EXTRA_TEXT, dataLines.toString());

                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/PhysicsToolboxLightSensor/" + fileName + ".csv"));

                                startActivity(Intent.createChooser(intent, getString(R.string.share_file_using)));
                                // A Snackbar dismisses itself when its action is pressed, so this
                                // empty listener is enough for the dismiss button.
                                View.OnClickListener myOnClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                };

                                // An indefinite Snackbar stays until dismissed, so the saved path
                                // remains on screen.
                                Snackbar.make(findViewById(R.id.max_range_textView), getString(R.string.file_saved) + " sdcard/PhysicsToolboxLightSensor/" + fileName + ".csv", Snackbar.LENGTH_INDEFINITE)
                                        .setAction(R.string.dismiss, myOnClickListener)
                                        .show();

                            }
                        });
                        builder.show();
                        // These resets run as soon as the dialog is shown, before the user names
                        // the file, so the next press starts a fresh recording.
                        fab.setImageResource(R.drawable.ic_action_add);
                        recordingState = 0;
                        dataLines.clear();
                        // Clears the pause, so a new recording begins unpaused.
                        pauseToggleCount = 0;

                    }

                }

            }
        });

        // Pause and resume button. Pausing works whether or not a recording is running; the
        // messages appear only during one. While paused, onSensorChanged buffers no rows,
        // updateChart adds no points, and readSensorLoop stops sliding the X axis.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseToggleCount++;
                if (pauseToggleCount == 1) {
                    button1.setImageResource(R.drawable.play);
                    // Uptime, unlike wall-clock time, does not jump when the user changes the
                    // clock.
                    pauseStart = SystemClock.uptimeMillis();

                    if (recordingState == 1) {

                        Snackbar.make(findViewById(R.id.max_range_textView), R.string.recording_paused, Snackbar.LENGTH_LONG)
                                .show();
                    }


                }
                if (pauseToggleCount == 2) {
                    pauseToggleCount = 0;
                    button1.setImageResource(R.drawable.pause);
                    pauseEnd = SystemClock.uptimeMillis();
                    // Worked example: pauseStart 10000, pauseEnd 15000 and totalPausedSeconds 0
                    // give 5000, which becomes 5 after dividing by 1000.
                    pausedDuration = pauseEnd - pauseStart + totalPausedSeconds;
                    pausedDuration = pausedDuration / 1000;


                    pauseStart = 0;
                    pauseEnd = 0;

                    // Continuing the example, the total becomes 5. A later 3000 ms pause gives
                    // (3000 + 5) / 1000 = 3 by integer division, and the total becomes 8.
                    totalPausedSeconds = pausedDuration + totalPausedSeconds;

                    if (recordingState == 1) {

                        Snackbar.make(findViewById(R.id.max_range_textView), R.string.recording_resumed, Snackbar.LENGTH_LONG)
                                .show();
                    }
                }

            }


        });

        // Restart button: relaunches this screen, which clears the chart; any recording in
        // progress is written and closed by onDestroy.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartActivity();

            }


        });
        // Sets chart margins and text sizes by the density bucket. achartengine takes margins in
        // the order top, left, bottom, right, and denser screens get wider left and bottom margins
        // to fit larger labels.
        int DisplayDensity = this.getResources().getDisplayMetrics().densityDpi;
        switch (DisplayDensity) {

            case DisplayMetrics.DENSITY_LOW:
                chartRenderer.setMargins(new int[]{20, 30, 15, 0});
                chartRenderer.setAxisTitleTextSize(14.F);
                chartRenderer.setChartTitleTextSize(14.F);
                chartRenderer.setLabelsTextSize(14.F);
                chartRenderer.setLegendTextSize(14.F);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                chartRenderer.setMargins(new int[]{20, 30, 15, 0});
                chartRenderer.setAxisTitleTextSize(14.F);
                chartRenderer.setChartTitleTextSize(14.F);
                chartRenderer.setLabelsTextSize(14.F);
                chartRenderer.setLegendTextSize(14.F);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                chartRenderer.setMargins(new int[]{20, 35, 25, 0});
                chartRenderer.setAxisTitleTextSize(21.F);
                chartRenderer.setChartTitleTextSize(21.F);
                chartRenderer.setLabelsTextSize(21.F);
                chartRenderer.setLegendTextSize(21.F);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                chartRenderer.setMargins(new int[]{20, 35, 25, 0});
                chartRenderer.setAxisTitleTextSize(30.F);
                chartRenderer.setChartTitleTextSize(30.F);
                chartRenderer.setLabelsTextSize(30.F);
                chartRenderer.setLegendTextSize(30.F);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                chartRenderer.setMargins(new int[]{20, 45, 50, 0});
                chartRenderer.setAxisTitleTextSize(36.F);
                chartRenderer.setChartTitleTextSize(36.F);
                chartRenderer.setLabelsTextSize(36.F);
                chartRenderer.setLegendTextSize(36.F);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                chartRenderer.setMargins(new int[]{20, 65, 105, 0});
                chartRenderer.setAxisTitleTextSize(55.F);
                chartRenderer.setChartTitleTextSize(55.F);
                chartRenderer.setLabelsTextSize(55.F);
                chartRenderer.setLegendTextSize(55.F);
                break;

            default:
                chartRenderer.setMargins(new int[]{20, 35, 25, 0});
                chartRenderer.setAxisTitleTextSize(30.F);
                chartRenderer.setChartTitleTextSize(30.F);
                chartRenderer.setLabelsTextSize(30.F);
                chartRenderer.setLegendTextSize(30.F);

                // Densities strictly between XXHIGH (480) and XXXHIGH (640), such as 560 dpi, get
                // the largest settings; other densities, such as 420 dpi, keep the defaults set
                // just above.
                if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_XXHIGH && getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XXXHIGH){
                    chartRenderer.setMargins(new int[]{20, 65, 105, 0});
                    chartRenderer.setAxisTitleTextSize(55.F);
                    chartRenderer.setChartTitleTextSize(55.F);
                    chartRenderer.setLabelsTextSize(55.F);
                    chartRenderer.setLegendTextSize(55.F);
                }
                break;
        }




        // Dark background with white labels and grid; panning and zooming are enabled on both
        // axes, although readSensorLoop later turns X panning off.
        chartRenderer.setChartTitle(getString(R.string.light_sensor));
        chartRenderer.setXTitle(getString(R.string.time));
        chartRenderer.setYTitle(getString(R.string.lux));
        chartRenderer.setBackgroundColor(Color.rgb(33,33,33));
        chartRenderer.setApplyBackgroundColor(true);
        chartRenderer.setMarginsColor(Color.rgb(33,33,33));
        chartRenderer.setZoomButtonsVisible(true);
        chartRenderer.setShowGrid(true);
        chartRenderer.setClickEnabled(true);

        chartRenderer.setShowGrid(true);
        chartRenderer.setLabelsColor(Color.WHITE);
        chartRenderer.setPanEnabled(true, true);
        chartRenderer.setZoomEnabled(true, true);
        chartRenderer.setYLabelsAlign(Paint.Align.LEFT);

        chartLineStyle.setColor(Color.WHITE);
        chartRenderer.addSeriesRenderer(chartLineStyle);


        // The single series has a blank title, so the legend shows no name.
        chartSeries = new XYSeries(" ");
        chartData.addSeries(chartSeries);

        // The static flag limits counting to once per process, even when this activity is
        // recreated. Counting stops once launchCount reaches 50, and the dialog appears only when
        // the committed count is 4, 10, 20, 35 or 48.
        if(!rateDialogShown)
        {
            launchCount = prefs.getInt("launchCount", 0);
            if (launchCount < 50) {

                // The dialog logic runs only when the incremented count was written successfully.
                if(prefs.edit().putInt("launchCount", ++launchCount).commit())
                {
                    rateDialogShown = true;
                    if(launchCount == 4 || launchCount == 10 || launchCount == 20 || launchCount == 35 || launchCount == 48) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setPositiveButton("Learn more", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        final String appPackageName = "net.example.physicstoolboxsuitepro";

                                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                                        startActivity(goToMarket);
                                    }
                                })
                                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });

                        final AlertDialog dialog = builder.create();
                        dialog.setView(getLayoutInflater().inflate(R.layout.fragment_get_pro, null));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                // The image view has its real width only once the dialog is shown,
                                // so sizing happens in the show listener.
                                ImageView imageView = (ImageView) dialog.findViewById(R.id.goProDialogImage);
                                Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.popup600);
                                float width = imageView.getWidth();
                                // scale the height to keep the image's aspect ratio
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width), Math.round(width * originalImage.getHeight() / originalImage.getWidth())));

                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18);
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(18);

                            }
                        });
                        // Uses the app's primary color as the window background, with the white
                        // button text set in the show listener.
                        dialog.getWindow().setBackgroundDrawableResource(R.color.my_primary);
                        dialog.show();


                    }
                }
            }
        }
    }

    /**
     * Inflates the options menu; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;

    }

    /**
     * Handles the options menu; all handled items return true, and unknown items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = prefs.edit();
        switch (item.getItemId()) {
            // Settings and info both unregister the sensor before leaving; onResume registers it
            // again and reloads preferences on return.
            case R.id.action_settings:
                sensorManager.unregisterListener(this);
                startActivity(new Intent(getApplicationContext(),
                        PreferencesActivity.class));
                break;
            case R.id.menu_info:
                sensorManager.unregisterListener(this);
                startActivity(new Intent(getApplicationContext(),
                        DescriptionActivity.class));
                break;


            // Each lock applies at once and is saved under "orientation", so onCreate restores it
            // on the next launch.
            case R.id.menu_portrait_lock:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationMode = 0;
                editor.putInt("orientation", orientationMode);
                editor.commit();
                break;
            case R.id.menu_landscape_lock:
                orientationMode = 1;
                editor.putInt("orientation", orientationMode);
                editor.commit();

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            // Opens the file picker on the data folder when storage permission is held and the
            // folder has entries; otherwise it shows the permission explanation or an empty-folder
            // notice.
            case R.id.menu_load_file:
                if(!hasPermission(this,
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                    builder.setTitle(getString(R.string.file_name));
                    builder.setMessage(R.string.permission_write);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyActivity.this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                                    new PermissionCallback() {
                                        @Override
                                        public void onPermissionGranted() {
                                            File file = new File("/sdcard/PhysicsToolboxLightSensor/");
                                            if (!file.exists()) {
                                                file.mkdir();
                                            }
                                        }

                                        @Override
                                        public void onPermissionDenied() {

                                            android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(MyActivity.this, R.style.FilePickerAlertDialogTheme);
                                            alertBuilder.setTitle(R.string.permission_needed);
                                            alertBuilder.setMessage(R.string.permission_write);
                                            alertBuilder.setPositiveButton("OK", null);
                                            alertBuilder.show();

                                        }
                                    });

                        }
                    });
                    builder.show();
                }
                else
                {
                    File myFolder = new File("/sdcard/PhysicsToolboxLightSensor");
                    String[] folderFiles = myFolder.list();
                    // list returns null when the folder is missing or cannot be read, and that
                    // counts as zero entries.
                    int numFolderFiles = folderFiles != null ? folderFiles.length : 0;
                    if (numFolderFiles > 0) {
                        Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);
                        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
                        i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);
                        i.putExtra(FilePickerActivity.EXTRA_START_PATH, "/sdcard/PhysicsToolboxLightSensor/");
                        // Request code 0 is the one onActivityResult checks for.
                        startActivityForResult(i, 0);
                    }
                    else {

                        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this, R.style.FilePickerAlertDialogTheme);
                        alertBuilder.setTitle(getString(R.string.empty_folder));
                        alertBuilder.setMessage(getString(R.string.no_files));
                        alertBuilder.setPositiveButton("OK", null);
                        alertBuilder.show();
                    }
                }

                break;



            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * When not recording, stops the background task and the sensor while the screen is away;
     * onResume creates new ones. During a recording both stay active, so samples keep arriving in
     * the background.
     */
    @Override
    public void onPause() {
//       This will protect the activity UI by unregistering the sensor
        if (recordingState != 1) {

            sensorTask.cancel(true);
            sensorManager.unregisterListener(this);

        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen goes away (restart, back) ends here: the
        // buffered rows are written to light.csv, and the file, wake lock, task and sensor freed.
        if (recordingState == 1) {
            sensorTask.cancel(true);
            sensorManager.unregisterListener(this);
            wakeLock.release();
            try {
                for (String dataLine : dataLines) {
                    csvWriter.append(dataLine);
                }
                // Closing a BufferedWriter flushes it first, so the rows appended here reach the
                // file.
                csvWriter.close();
            } catch (IOException e) {
                Log.e("One", "Could not write file " + e.getMessage());
            }
            dataLines.clear();
            recordingState = 0;
        }
        super.onDestroy();
    }

    /**
     * Static, so it survives recreation of this activity, such as a restart or rotation, within
     * one process.
     */
    private static boolean rateDialogShown = false;
    /**
     * Reloads preferences, replaces the chart task, sets the line width, creates the chart view on
     * first use, and registers the light sensor listener at the chosen rate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadPreferences();

        // cancel(true) interrupts the old task's sleep; its loop catches the interruption and ends
        // at the next isCancelled check, so only one task keeps driving the chart.
        if (sensorTask != null
                && sensorTask.getStatus() != AsyncTask.Status.FINISHED) {
            sensorTask.cancel(true);
        }

        // The activity is passed as the parameter array, although readSensorLoop does not read it.
        sensorTask = new SensorReadTask();
        sensorTask.execute(new Context[]{this});

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        refreshRate = prefs.getString("rate_refresh", "default");
        final boolean checkBoxSmall = prefs.getBoolean("linesmall", false);
        final boolean checkBoxMedium = prefs.getBoolean("linemedium", false);
        final boolean checkBoxLarge = prefs.getBoolean("linelarge", false);


        // Width 2 is the default, and the checks below run in order, so the last checked size
        // wins. For example, small and large both checked give 4.
        chartLineStyle.setLineWidth(2);

        if (checkBoxSmall)
        {
            chartLineStyle.setLineWidth(1);

        }
        if (checkBoxMedium)
        {
            chartLineStyle.setLineWidth(2);

        }
        if (checkBoxLarge)
        {
            chartLineStyle.setLineWidth(4);

        }

        // Checked again here so that turning the graph off in settings takes effect on return.
        graphEnabled = prefs.getBoolean("graph", true);
        if (!graphEnabled) {

            finish();
            startActivity(new Intent(getApplicationContext(),
                    DigitalReadaout.class));
        }

        // The chart view is built and added to the layout only once; later resumes only repaint
        // it.
        if (chartView == null) {

            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            chartView = ChartFactory.getLineChartView(this, chartData, chartRenderer);

            chartRenderer.setClickEnabled(true);

            chartView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long click is consumed only when a series point lies under the touch.
                    if (chartView.getCurrentSeriesAndPoint() == null) {
                        return false;
                    } else {
                        return true;
                    }
                }

            });
            chartView.addZoomListener(new ZoomListener() {
                @Override
                public void zoomReset() {
                }

                @Override
                public void zoomApplied(ZoomEvent event) {
                    if (event.isZoomIn()) {

                    }
                }
            }, true, true);

            chartView.addPanListener(new PanListener() {
                @Override
                public void panApplied() {

                }
            });


            // Fills the chart container in both directions.
            layout.addView(chartView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            if (chartData.getSeriesCount() > 0) {

            }

        } else {
            chartView.repaint();
        }
        // With no rate chosen, registers at the fastest rate; otherwise registers once for each
        // rate flag that is set.
        if (!fastestMode && !normalMode && !uiMode && !gameMode) {

            sensorManager
                    .registerListener(this, sensorManager
                                    .getDefaultSensor(Sensor.TYPE_LIGHT),
                            SensorManager.SENSOR_DELAY_FASTEST);


        } else {
            if (fastestMode) {
                sensorManager
                        .registerListener(this, sensorManager
                                        .getDefaultSensor(Sensor.TYPE_LIGHT),
                                SensorManager.SENSOR_DELAY_FASTEST);
            }
            if (gameMode) {
                sensorManager
                        .registerListener(this, sensorManager
                                        .getDefaultSensor(Sensor.TYPE_LIGHT),
                                SensorManager.SENSOR_DELAY_GAME);
            }
            if (uiMode) {
                sensorManager
                        .registerListener(this, sensorManager
                                        .getDefaultSensor(Sensor.TYPE_LIGHT),
                                SensorManager.SENSOR_DELAY_UI);
            }
            if (normalMode) {
                sensorManager
                        .registerListener(this, sensorManager
                                        .getDefaultSensor(Sensor.TYPE_LIGHT),
                                SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

    }

    /**
     * Stops the chart task and the sensor, then relaunches this activity from its own intent, with
     * transitions turned off before and after finish so the restart shows no animation.
     */
    private void restartActivity() {
        sensorTask.cancel(true);
        sensorManager.unregisterListener(this);

        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Runs for every light event. It formats the value, buffers a row while recording and not
     * paused, writes the buffer after every 100 recorded samples, and updates the label.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        sampleTime = (System.currentTimeMillis() - appStartTime) / 1000.0;
        // For the light sensor, values[0] holds the illuminance in lux.
        currentLux = event.values[0];
        // Formatted in the locale's decimal style; the same text goes into the CSV row and the
        // label.
        String cutLight =  luxFormat.format(currentLux);




        if ((recordingState == 1) && pauseToggleCount == 0 && lastLux >= 0 && useTimestamp == false) {



            recordedSeconds = (System.currentTimeMillis() - recordStartTime) / 1000.0;

            // Worked example: 1234 ms after recordStartTime gives recordedSeconds 1.234, written
            // as "1.234" followed by the separator.
            formattedTime = timeFormatter.format((recordedSeconds));
            dataLines.add(formattedTime + valueSeparator);
            dataLines.add(cutLight + "\n");

            sampleCount++;
        }
        if ((recordingState == 1) && pauseToggleCount == 0 && lastLux >= 0 && useTimestamp == true) {


            Calendar c = Calendar.getInstance();
            c.getTime();
            // Clock-time rows use single-letter S, so milliseconds are not padded: 7 ms prints as
            // "7" and 250 ms as "250".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:S");
            String formattedTime2 = sdf.format(c.getTime());
            dataLines.add(formattedTime2 + valueSeparator);
            dataLines.add(cutLight + "\n");
            sampleCount++;
        }


        // The count includes only recorded samples, so the buffer holds 100 rows at this point.
        // The writer is buffered, so data reaches the file when it is flushed or closed.
        if (sampleCount == 100) {
            String dataLinesToWrite = "";
            for (String dataLine : dataLines) {
                dataLinesToWrite += dataLine;
            }
            // Rows that could not be written stay in the buffer for the next write.
            try {
                csvWriter.append(dataLinesToWrite);
                dataLines.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sampleCount = 0;

        }
        xValuesView.setText(cutLight + " lux");

    }

    /**
     * Called from onResume and on each record press. It refreshes the column separator, the
     * timestamp mode and the four sensor-rate flags from preferences.
     */
    private void loadPreferences() {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The column separator must differ from the decimal mark: ";" when the locale writes
        // "1,5", and "," when it writes "1.5". For any other mark, valueSeparator keeps its
        // previous value, "," on the first call.
        if (decimalSeparator == ',') {
            valueSeparator = ";";
        }

        if (decimalSeparator == '.') {
            valueSeparator = ",";
        }
        // Key "checkboxPrefLocal" chooses clock-time rows over elapsed seconds.
        final boolean checkBoxLocal = prefs.getBoolean("checkboxPrefLocal", false);
        useTimestamp = checkBoxLocal;
        fastestMode = prefs.getBoolean("fastest", false);
        gameMode = prefs.getBoolean("game", false);
        uiMode = prefs.getBoolean("ui", false);
        normalMode = prefs.getBoolean("normal", false);
    }

    /**
     * Raw-typed AsyncTask that drives the chart. doInBackground runs readSensorLoop, which ticks
     * every 100 ms and publishes progress; onProgressUpdate hands each tick to updateChart on the
     * UI thread.
     */
    protected class SensorReadTask extends AsyncTask
    {
        /**
         * Loops until the task is cancelled. Each pass sleeps, adds 0.1 s to elapsedSeconds,
         * slides the X axis window to the newest point unless paused, and publishes one progress
         * update.
         */
        protected String readSensorLoop(Context... params)
        {
            progressCounter = 0;
            while (true) {
                try {

                    int sensorPauseMs = 100;

                    // An interrupt from cancel(true) lands here as an InterruptedException; the
                    // catch below swallows it, and the loop's next pass then sleeps again and
                    // returns at the isCancelled check.
                    Thread.sleep(sensorPauseMs);
                    final double bottom = chartRenderer.getXAxisMin();
                    final double top = chartRenderer.getXAxisMax();
                    elapsedSeconds = elapsedSeconds + (sensorPauseMs / 1000.0);


                    if (isCancelled()) {
                        return "COMPLETE!";
                    }

                    // Runs only once either axis bound differs from plus or minus
                    // Double.MAX_VALUE, which this check treats as not yet set.
                    if ((bottom != Double.MAX_VALUE && bottom != -Double.MAX_VALUE) || (top != Double.MAX_VALUE && top != -Double.MAX_VALUE)) {

                        double maxX = chartData.getSeriesAt(0).getMaxX();
                        // Keeps the same span ending at maxX. Example: maxX = 30, bottom = 10,
                        // top = 20 gives minX = 30 - 10 = 20.
                        double minX = maxX - Math.abs(bottom - top);
                        // X panning is disabled in both cases, but only when not paused does the
                        // window move to end at the newest point; while paused it stays where it
                        // is.
                        if (pauseToggleCount == 1)
                        {

                            chartRenderer.setPanEnabled(false, true);
                        }
                        else {
                            chartRenderer.setPanEnabled(false, true);
                            chartRenderer.setXAxisMax(maxX);
                            chartRenderer.setXAxisMin(minX);
                        }

                    }
                    // publishProgress makes AsyncTask call onProgressUpdate, and so updateChart,
                    // on the UI thread.
                    publishProgress(new Integer[]{progressCounter});
                    progressCounter++;

                }
                catch (Exception e) {
                }


            }
        }

        /**
         * Passes the result to the superclass and closes the activity.
         */
        protected void finishActivity(String results) {
            super.onPostExecute(results);
            MyActivity.this.finish();
        }

        /**
         * Adds (elapsedSeconds, currentLux) unless paused, then shows the last 20 seconds. For
         * example, a newest X of 45.3 gives a left edge of 25.3. While paused it neither adds a
         * point nor repaints.
         */
        protected void updateChart(Integer... progress) {
            super.onProgressUpdate(progress);
            if (pauseToggleCount != 1 ) {
                chartSeries.add(elapsedSeconds, currentLux);

            }
            double xAxisMin = chartSeries.getMaxX() - 20;
            chartRenderer.setXAxisMin(xAxisMin);
            if (chartView != null && pauseToggleCount != 1) {
                chartView.repaint();
            }

        }

        /**
         * The task is raw-typed, so the parameters arrive as Object arrays and are cast before
         * being handed to the typed helpers.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return readSensorLoop((Context[]) params);
        }

        /**
         * Casts the loop's result to String for finishActivity.
         */
        @Override
        protected void onPostExecute(Object results) {
            finishActivity((String) results);
        }

        /**
         * Forwards each tick to updateChart, which runs on the UI thread.
         */
        @Override
        protected void onProgressUpdate(Object[] progress) {
            updateChart((Integer[]) progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Creates and acquires a new partial wake lock, which keeps the CPU on while the screen is
     * off. The stop press and onDestroy release it.
     */
    public void acquireWakeLock()
    {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LightSensor");
        wakeLock.acquire();
    }
    /**
     * Accuracy changes are ignored; only the values in onSensorChanged are used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
