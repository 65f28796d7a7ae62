/*
 * Shows live readings from the default light sensor in lux and records them to a CSV file on
 * external storage. onResume registers the activity as a listener at the fastest rate, and
 * onSensorChanged formats each reading, shows it unless paused, and while recording adds time and
 * value strings to dataBuffer, which is written to csvWriter every 300 samples. The floating
 * button cycles recordingState: the first click opens light.csv and takes a wake lock, and the
 * second writes the remaining rows, closes the file and asks for a name to rename and share it.
 * The pause button toggles pauseCount, which freezes both the display and recording. While the
 * "graph" preference is on, the activity finishes and starts MyActivity instead.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.Iterator;
import java.util.Locale;

import runtime.permission.helper.base.PermissionActivity;
import runtime.permission.helper.base.PermissionCallback;

public class DigitalReadaout extends PermissionActivity implements SensorEventListener {

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Two decimals for both the display and the CSV value column, e.g. 12.3456 lux becomes
     * "12.35".
     */
    DecimalFormat valueFormat = new DecimalFormat("0.00");

    /**
     * Opened by a start click whose file could be created, and closed by the stop click or
     * onDestroy; null before the first start.
     */
    private BufferedWriter csvWriter;

    private float lightValue = 0;

    /**
     * valueText is the formatted reading shared by the text view and the CSV row, and unit is
     * always set to "lux" before use.
     */
    String valueText, timeText, unit;

    Sensor lightSensor;

    private float peakValue = 0;

    private SensorManager sensorManager;

    TextView luxTextView;

    /**
     * Read from the "gauss" and "graph" preferences, both defaulting to true; showGraph true sends
     * the user to MyActivity.
     */
    boolean showGauss, showGraph;

    /**
     * Wall-clock time at the start click, kept as a double so the elapsed-time division in
     * onSensorChanged yields fractional seconds.
     */
    double recordStartMillis = 0;

    /**
     * A sample is buffered only while this is at least zero; it keeps its default of 0 unless
     * assigned.
     */
    double minimumLux;

    private float lastLuxValue = 0;
    long createTimeMillis;
    double lastValue = 0;
    /**
     * 0 while running, 1 while paused; the second pause click sets it back to 0.
     */
    public int pauseCount = 0;
    /**
     * Null until the first start click; each start replaces it with a new lock.
     */
    private PowerManager.WakeLock wl = null;

    /**
     * Chooses the time column: false gives seconds since the start click, true gives the local
     * clock time of each sample.
     */
    boolean useLocalTime;

    double elapsedSeconds = 0;

    /**
     * CSV column separator, set by loadPreferences before each recording opens its file.
     */
    String separator = ",";

    /**
     * Filled in onCreate from the default locale's decimal symbol.
     */
    char decimalSeparator;

    /**
     * Three decimals for elapsed seconds, e.g. 1.23456 becomes "1.235".
     */
    DecimalFormat secondsFormat = new DecimalFormat("0.000");

    /**
     * Each buffered sample adds two strings, time plus separator and value plus newline, so 300
     * samples hold 600 entries.
     */
    ArrayList<String> dataBuffer = new ArrayList<>();

    private String fileName = "";

    /**
     * pauseStartMillis and resumeMillis hold SystemClock uptime at the pause and resume clicks and
     * are zeroed once the resume is handled.
     */
    long pauseStartMillis = 0;

    long resumeMillis = 0;

    long pauseOffsetSeconds = 0;

    long accumulatedPauseSeconds = 0;

    /**
     * Samples buffered since the last write to the file; reset when it reaches 300.
     */
    private int sampleCount = 0;

    /**
     * 0 when idle and 1 while recording; 2 exists only briefly inside the button handler while a
     * stop is processed.
     */
    int recordingState = 0;

    /**
     * Regex for a number written with a decimal comma, such as 3,14, capturing the digits on each
     * side.
     */
    String decimalCommaPattern = "(\\d+),(\\d+)";

    /**
     * Base directory for the light.csv paths, resolved once when the activity object is built.
     */
    File externalDir = Environment.getExternalStorageDirectory();

    int spareCounter = 0;

    /**
     * 0 for portrait and 1 for landscape, stored under the "orientation" preference.
     */
    int orientationLock = 0;

    /**
     * Picks the column separator from decimalSeparator and rereads the local-time preference. It
     * runs on every button click, before the file is opened, so the header and rows use one
     * separator. A decimal symbol other than ',' or '.' leaves the previous separator in place.
     */
    private void loadPreferences() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Use ';' as the CSV column separator where the decimal separator is a comma
        if (decimalSeparator == ',') {
            separator = ";";
        }

        if (decimalSeparator == '.') {
            separator = ",";
        }

        useLocalTime = prefs.getBoolean("checkboxPrefLocal", false);


    }

    /**
     * Makes a new partial wake lock, keeps it in wl and acquires it with no timeout, so it stays
     * held until release is called.
     */
    public void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LightSensor");
        this.wl.acquire();
    }


    /**
     * Accuracy changes are ignored; only values matter.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Handles the file picker started with request code 0: each chosen file's URI goes to
     * LoadActivity as the "file" extra and this activity finishes. With several files it reads
     * ClipData on Jelly Bean and later and EXTRA_PATHS otherwise; with one file it uses getData.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false)) {
                // For JellyBean and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
                    // For older versions
                } else {
                    ArrayList<String> paths = data.getStringArrayListExtra(FilePickerActivity.EXTRA_PATHS);

                    if (paths != null) {
                        for (String path : paths) {
                            Uri uri = Uri.parse(path);
                            Intent intent = new Intent(this, LoadActivity.class);
                            intent.putExtra("file", uri.toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            } else {
                Uri uri = data.getData();
                Intent intent = new Intent(this, LoadActivity.class);
                intent.putExtra("file", uri.toString());
                startActivity(intent);
                finish();
            }
        }
    }


    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.digital);

        // Uptime at creation, in the same clock as the pause timestamps.
        createTimeMillis = SystemClock.uptimeMillis();
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        // mkdir creates only the last folder and returns false without write permission; the
        // permission callback below retries it.
        File file = new File("/sdcard/PhysicsToolboxLightSensor/");
        if (!file.exists()) {
            file.mkdir();
        }

        Locale locale = Locale.getDefault();
        // The no-argument constructor uses the default locale, so under a locale with a decimal
        // comma this is ',' and loadPreferences then chooses ';'.
        DecimalFormatSymbols decimal = new DecimalFormatSymbols();
        decimalSeparator = decimal.getDecimalSeparator();



        // The dialog does not block onCreate; the permission request runs only when OK is pressed,
        // and granting it creates the folder, while denying shows a second explanatory dialog.
        if (!hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //set title
            builder.setTitle(getString(R.string.file_name));
            //set message
            builder.setMessage(R.string.permission_write);
            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            File file = new File("/sdcard/PhysicsToolboxLightSensor/");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        }
                        @Override
                        public void onPermissionDenied() {
                            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(DigitalReadaout.this,R.style.FilePickerAlertDialogTheme);
                            dialogBuilder.setTitle(R.string.permission_needed);
                            dialogBuilder.setMessage(R.string.permission_write);
                            dialogBuilder.setPositiveButton("OK",null);
                            dialogBuilder.show();
                        }
                    });
                }
            });
            builder.show();
        }

        luxTextView = (TextView) findViewById(R.id.textView7);
        luxTextView.setTextColor(Color.WHITE);

        final ImageButton pause = (ImageButton) findViewById(R.id.pause_button);



        // prefs and prefs2 both refer to the app's default preferences file.
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext()
                        .getApplicationContext());

        final SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()
                .getApplicationContext());


        showGauss = prefs2.getBoolean("gauss", true);

        showGraph = prefs2.getBoolean("graph", true);

        useLocalTime = prefs2.getBoolean("checkboxPrefLocal", false);

        orientationLock = prefs.getInt("orientation",orientationLock);

        // finish does not end onCreate, so the remaining setup still runs before this activity
        // closes.
        if (showGraph) {
            finish();
            startActivity(new Intent(getApplicationContext(),MyActivity.class));
        }

        // Applies the stored lock; any value other than 1 means portrait.
        if (orientationLock == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Get an instance of the SensorManager
        sensorManager = (SensorManager)getApplicationContext().getSystemService(SENSOR_SERVICE);

        // Get a reference to an instance of the light sensor
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);


        // The button drives recording: each click raises recordingState and then acts on the new
        // value.
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From 0 this gives 1 (start), and from 1 it gives 2 (stop).
                recordingState++;
                loadPreferences();
                // light.csv is the working file; the stop path renames it through this reference.
                final File file1 = new File(externalDir + "/PhysicsToolboxLightSensor/light.csv");

                // Start recording
                if (recordingState == 1) {
                    fab.setImageResource(R.drawable.ic_action_av_stop);

                    Snackbar.make(findViewById(R.id.textView7), getString( R.string.data_recording_started),
                            Snackbar.LENGTH_SHORT)
                            .show();

                    // A partial wake lock keeps the CPU on with the screen off. It is released
                    // by the stop click, a file that cannot be opened or leaving the screen, and
                    // each start creates a new lock.
                    acquireWakeLock();

                    // Start time for the elapsed-seconds column.
                    recordStartMillis = System.currentTimeMillis();

                    try {
                        // FileWriter without the append flag empties any earlier light.csv; the
                        // header is "time,x" or "time;x" depending on the separator.
                        csvWriter = new BufferedWriter(
                                new FileWriter(externalDir + "/PhysicsToolboxLightSensor/light.csv"));
                        csvWriter.write("time" + separator + "x" + "\n");
                    } catch (IOException e) {
                        Log.e("One", "Could not write file " + e.getMessage());
                        // Without a file there is no recording.
                        recordingState = 0;
                        wl.release();
                        fab.setImageResource(R.drawable.ic_action_add);
                        Snackbar.make(findViewById(R.id.textView7), "Could not write file " + e.getMessage(),
                                Snackbar.LENGTH_SHORT).show();
                    }
                }

                // Stop recording
                if (recordingState == 2) {
                    // Releases the lock taken by the start click.
                    wl.release();

                    Snackbar.make(findViewById(R.id.textView7), R.string.data_recording_stopped,
                            Snackbar.LENGTH_SHORT ).show();

                    try {
                        // Joins the buffered strings into one block, e.g. two samples give
                        // "0.123,5.00\n0.456,5.10\n".
                        String dataBufferString = "";
                        Iterator iterator = dataBuffer.iterator();

                        //iterate over elements of ArrayString
                        while(iterator.hasNext()) {
                            dataBufferString += iterator.next();
                        }

                        // The rest of the rows are written, then flushed and closed; the buffer is
                        // cleared only after those calls succeed.
                        csvWriter.append(dataBufferString);
                        csvWriter.flush();
                        csvWriter.close();
                        dataBuffer.clear();

                        recordingState = 0;

                    } catch (IOException e) {
                        Log.e("One", "Could not write file " + e.getMessage());
                        try {
                            csvWriter.close();
                        } catch (IOException closeError) {
                            Log.e("One", "Could not close file " + closeError.getMessage());
                        }
                    }

                    // Asks for a name for the recording; show returns at once, so the reset below
                    // runs before OK is pressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(DigitalReadaout.this);
                    //set title
                    builder.setTitle(getString(R.string.file_name));
                    final EditText text = new EditText(DigitalReadaout.this);
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(text);
                    //set ok button
                    builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //set what should happen when affirmative button is clicked
                            fileName = text.getText().toString();
                            // All whitespace is removed, e.g. "my run 1" becomes "myrun1"; an
                            // empty entry yields a file named ".csv".
                            fileName = fileName.replaceAll("\\s+","");
                            final SharedPreferences.Editor prefs2 = prefs.edit();
                            // The cleaned name is stored under "fileName" with a synchronous
                            // commit.
                            prefs2.putString("fileName",fileName);
                            prefs2.commit();
                            final File file2 = new File(externalDir + "/PhysicsToolboxLightSensor/" + fileName + ".csv");
                            // If the rename fails it is printed, and the data stays in light.csv,
                            // which is shared.
                            boolean success = file1.renameTo(file2);
                            if (!success) {
                                System.out.println("File was not successfully renamed");
                                // Falling back to "light" makes the share intent and message point
                                // at light.csv, where the data still is.
                                fileName = "light";
                            }

                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, fileName + ".csv");
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, dataBuffer.toString());
                            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + "/sdcard/PhysicsToolboxLightSensor/" + fileName + ".csv"));
                            startActivity(Intent.createChooser(emailIntent, "Share via"));


                            // An empty listener, so the snackbar's dismiss action only closes it.
                            View.OnClickListener myOnclickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            };

                            // Stays on screen until dismissed, showing where the file was saved.
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, "File saved " +
                                    "sdcard/PhysicsToolboxLightSensor/" + fileName + ".csv", Snackbar.LENGTH_INDEFINITE)
                            .setAction("dismiss", myOnclickListener);

                            snackbar.show();



                        }

                    });

                    builder.show();

                    // Back to idle whatever the outcome of the write, so the next click starts a
                    // new recording.
                    fab.setImageResource(R.drawable.ic_action_add);
                    recordingState = 0;
                    dataBuffer.clear();

                }
            }
        });

                // add button listener
                pause.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The first click pauses and the second resumes.
                        pauseCount++;

                        if (pauseCount == 1) {


                            ((ImageButton) v).setImageResource(R.drawable.ic_av_play_arrow);


                            // Uptime at the pause, used for the pause length on resume.
                            pauseStartMillis = SystemClock.uptimeMillis();

                            if (recordingState == 1) {
                                Snackbar.make(findViewById(R.id.textView7), R.string.recording_paused,
                                        Snackbar.LENGTH_SHORT)
                                        .show();
                            }

                        }


                        if(pauseCount == 2) {

                            pauseCount = 0;

                            ((ImageButton) v).setImageResource(R.drawable.ic_av_pause);
                            resumeMillis = SystemClock.uptimeMillis();
                            // The millisecond span plus the earlier total is divided by 1000 with
                            // integer division. Example: pausing at 10000 and resuming at 12500
                            // with a total of 0 gives 2500, then 2, and the total becomes 2; a
                            // later pause from 20000 to 23000 gives 3002, then 3, and the total
                            // becomes 5.
                            pauseOffsetSeconds = (resumeMillis - pauseStartMillis + accumulatedPauseSeconds);
                            pauseOffsetSeconds = pauseOffsetSeconds / 1000;
                            pauseStartMillis = 0;
                            resumeMillis = 0;
                            accumulatedPauseSeconds = pauseOffsetSeconds + accumulatedPauseSeconds;

                            // The snackbars appear only while recording, but pausing freezes the
                            // display either way.
                            if (recordingState == 1) {
                                Snackbar.make(findViewById(R.id.textView7), R.string.recording_resumed,
                                        Snackbar.LENGTH_SHORT)
                                        .show();
                            }

                        }

                    }

                });
            }




    /**
     * Adds the activity's menu of orientation locks, file loading, info and settings.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }



    /**
     * Orientation choices are saved under "orientation" so onCreate restores them; other items
     * open screens or the picker.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        switch (item.getItemId()) {

            case R.id.menu_portrait_lock:

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                orientationLock = 0;
                editor.putInt("orientation", orientationLock);
                editor.commit();

                break;

            case R.id.menu_landscape_lock:

                orientationLock = 1;

                editor.putInt("orientation", orientationLock);
                editor.commit();

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


                break;

            case R.id.menu_load_file:

                // Same permission dialog and callbacks as in onCreate; the picker is offered only
                // once permission is held.
                if (!hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    //set title
                    builder.setTitle(getString(R.string.file_name));
                    //set message
                    builder.setMessage(R.string.permission_write);
                    builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    File file = new File("/sdcard/PhysicsToolboxLightSensor/");
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                }
                                @Override
                                public void onPermissionDenied() {
                                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(DigitalReadaout.this,R.style.FilePickerAlertDialogTheme);
                                    dialogBuilder.setTitle(R.string.permission_needed);
                                    dialogBuilder.setMessage(R.string.permission_write);
                                    dialogBuilder.setPositiveButton("OK",null);
                                    dialogBuilder.show();
                                }
                            });
                        }
                    });
                    builder.show();
                }


                else {


                    // list returns null when the folder is missing, and the null check covers
                    // that.
                    File f = new File("/sdcard/PhysicsToolboxLightSensor");

                    // The picker opens only when the folder has at least one entry. Otherwise, or
                    // when the folder is missing, a dialog reports that the folder is empty.
                    String[] folderFiles = f.list();
                    if(folderFiles != null && folderFiles.length > 0) {



                        Intent intent = new Intent(getApplicationContext(), FilePickerActivity.class);

                        // One file only, no new folders, files rather than folders, starting in
                        // the data folder; request code 0 matches onActivityResult.
                        intent.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
                        intent.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
                        intent.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);

                        intent.putExtra(FilePickerActivity.EXTRA_START_PATH, "/sdcard/PhysicsToolboxLightSensor/");
                        startActivityForResult(intent, 0);
                    }

                    else {
                        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this,R.style.FilePickerAlertDialogTheme);
                        dialogBuilder.setTitle(getString(R.string.empty_folder));
                        dialogBuilder.setMessage(getString(R.string.no_files));
                        dialogBuilder.setPositiveButton("OK",null);
                        dialogBuilder.show();
                    }


                }

                break;

            case R.id.menu_info:

                // The listener is removed before the info screen opens, and onResume registers it
                // again on return.
                sensorManager.unregisterListener(this);
                startActivity(new Intent(getApplicationContext(),DescriptionActivity.class));

                break;

            case R.id.action_settings:

                // Changes made there take effect in onResume, which rereads the preferences.
                Intent intent2 = new Intent(getApplicationContext(),PreferencesActivity.class);
                startActivity(intent2);

                break;

            default:
                // Unhandled items go to the superclass.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }




    /**
     * While recording the listener stays registered, so samples keep arriving in the background
     * with the wake lock holding the CPU.
     */
    @Override
    public void onPause() {
        // Unregister the sensor when the activity pauses, unless recording.
        if(recordingState != 1) {
            sensorManager.unregisterListener(this);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen goes away ends here: the buffered rows are
        // written to light.csv, and the file, wake lock and sensor released.
        if (recordingState == 1) {
            sensorManager.unregisterListener(this);
            wl.release();
            try {
                // Rows are appended one by one, without joining them first.
                for (String row : dataBuffer) {
                    csvWriter.append(row);
                }
                csvWriter.close();
            } catch (IOException e) {
                Log.e("One", "Could not write file " + e.getMessage());
            }
            dataBuffer.clear();
            recordingState = 0;
        }
        super.onDestroy();
    }

    /**
     * Registers the listener on every resume, rereads the preferences and redirects to MyActivity
     * when the graph view is on.
     */
    @Override
    public void onResume() {
        super.onResume();

        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
                SensorManager.SENSOR_DELAY_FASTEST);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        showGauss = prefs.getBoolean("gauss", true);

        showGraph = prefs.getBoolean("graph", true);




        if (showGraph) {
            finish();
            startActivity(new Intent(getApplicationContext(), MyActivity.class));
        }

        useLocalTime = prefs.getBoolean("checkboxPrefLocal", false);

    }

    /**
     * Every reading updates the display unless paused, and while recording and not paused it
     * buffers one row in the chosen time format and flushes the buffer to the file every 300 rows.
     */
    public void onSensorChanged(SensorEvent event) {


        // The light sensor returns a single value.
        // Many sensors return 3 values, one for each axis.
        lightValue = event.values[0];
        valueText = valueFormat.format(lightValue);

        unit = "lux";

        // The display freezes only while paused.
        if (pauseCount != 1) {
            luxTextView.setText(valueText + " " + unit);
        }

        // The two recording branches exclude each other through useLocalTime. Example: with a
        // start at 1000000 ms and a reading at 1002345 ms, the time column is "2.345".
        if (recordingState == 1 && pauseCount == 0 && minimumLux >= 0 &&
                useLocalTime == false) {
            elapsedSeconds = (double) (System.currentTimeMillis() - recordStartMillis) / 1000;
            timeText = secondsFormat.format(elapsedSeconds);
            dataBuffer.add(timeText + separator);
            dataBuffer.add(valueText + "\n");


            sampleCount++;

        }

        // The pattern "HH:mm:ss:S" prints milliseconds without padding, so 14:05:09 plus 123 ms
        // gives "14:05:09:123" and plus 7 ms gives "14:05:09:7".
        if (recordingState == 1 && pauseCount == 0 && minimumLux >= 0 && useLocalTime) {

            Calendar c = Calendar.getInstance();
            c.getTime();
            SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss:S");
            String formattedDate = df2.format(c.getTime());
            dataBuffer.add(formattedDate + separator);
            dataBuffer.add(valueText + "\n");
            sampleCount++;

        }

        // Write the buffered samples to the file every 300 samples
        if (sampleCount == 300) {
            String dataBufferString = "";
            Iterator iterator = dataBuffer.iterator();

            //iterate over elements of ArrayString
            while(iterator.hasNext()) {
                dataBufferString += iterator.next();
            }

            //write lines to a file; rows that could not be written stay for the next write
            try {
                csvWriter.append(dataBufferString);
                // The buffer is cleared only after a successful append; the failure path keeps the
                // rows for the next attempt.
                dataBuffer.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reset either way, so after a failed write the next try comes 300 samples later.
            sampleCount = 0;
        }

    }


}
