/*
 * Sets up the simulated phone that every screen test relies on. install points external storage at
 * /sdcard, empties the app folder and registers a light sensor. lux then pushes readings from that
 * sensor to whatever listeners the activity registered. The dialog helpers act on the most recent
 * AlertDialog and idle the main looper afterwards, so results posted by a click are visible at
 * once. setUp must run before any lux call, because the static light field is null until install
 * assigns it.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;

import runtime.permission.helper.base.PermissionActivity;

/** The phone the tests run the app on: /sdcard storage, a light sensor, settings. */
final class Device {

    /**
     * Matches the folder the app writes recordings into under external storage.
     */
    static final File FOLDER = new File("/sdcard/PhysicsToolboxLightSensor");
    /**
     * Replaced on every install; lux sends events tagged with this sensor, so it must be the
     * instance that is registered.
     */
    static Sensor light;

    private Device() {
    }

    /** /sdcard as external storage with no recordings, a light sensor, and no first run. */
    static void setUp() {
        install();
        // Marking the first run done stops MyActivity from handing off to the intro; LaunchTest
        // sets the flag back to true to test that path.
        prefs().edit().putBoolean("FIRSTRUN", false).commit();
    }

    /** A fresh install: /sdcard as external storage with no recordings, and a light sensor. */
    static void install() {
        // Recordings are real java.io files, so /sdcard must exist on the machine running the
        // tests.
        new File("/sdcard").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        clean();
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager()).addSensor(light);
    }

    static void clean() {
        // listFiles returns null when the folder is absent. Only direct children are deleted,
        // which also removes an empty directory left at light.csv, and the folder itself is
        // deleted only once it is empty.
        File[] files = FOLDER.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        FOLDER.delete();
        // The screenshot that LoadActivity writes when it shares the chart.
        new File("/sdcard/screenshot.png").delete();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    static SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    static void lux(float value) {
        // One value per event, the lux value the light listener reads.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{value}).build());
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Types the name into the file-name dialog that stopping a recording shows, and presses OK. */
    static void nameRecording(String name) {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses OK on the storage dialog and answers the request the app makes. */
    static void answerStorage(PermissionActivity activity, boolean grant) {
        // The app first shows its own explanation dialog, and the system request follows its
        // positive button.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Consumed so that later getNextStartedActivity calls return the app's own starts rather
        // than the permission screen.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        if (grant) {
            // Granted before the callback runs, so permission checks made inside
            // onRequestPermissionsResult already see the grant.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's update task run for the given time, then delivers what it posted. */
    static void run(long millis) {
        try {
            // Real wall-clock time must pass for the screen's update task, because idling the main
            // looper alone does not advance it.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so a field declared in a
            // superclass is not found and fails with an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
