/*
 * Walks the launch chain that starts with the launcher intent. Each round pauses the previous
 * controller, sets up the activity the intent names, grants storage where a PermissionActivity
 * shows Device's dialog, clicks AppIntroC's button twice, then takes the next started intent that
 * names a component. The activity left when none remains gets each lux value, then
 * Device.run(300), and its reading is printed from x_values or, where that view is absent, from
 * textView7. Finally its decor view is saved as target/screen.png.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import runtime.permission.helper.base.PermissionActivity;

/**
 * The app's start under Robolectric, its host here (see the README): launches what the manifest's
 * launch intent names on a fresh install, answers the storage question with a grant, follows the
 * activities the app starts, delivers -Dlux readings and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Device.install();
        Intent intent = Device.context().getPackageManager()
                .getLaunchIntentForPackage(Device.context().getPackageName());
        ActivityController<? extends Activity> controller = null;
        Activity activity = null;
        // If the launch intent is null, activity and controller stay null and the code below
        // throws.
        while (intent != null) {
            if (controller != null) {
                controller.pause();
            }
            controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
            activity = controller.get();
            System.out.println("opened " + activity.getClass().getSimpleName());
            // Storage is granted only if the dialog is already showing when setup ends; a question
            // asked later goes unanswered.
            if (activity instanceof PermissionActivity && Device.dialog() != null && Device.dialog().isShowing()) {
                Device.answerStorage((PermissionActivity) activity, true);
                System.out.println("storage granted");
            }
            if (activity instanceof AppIntroC) {
                activity.findViewById(R.id.intro_button).performClick();
                activity.findViewById(R.id.intro_button).performClick();
            }
            do { // the system's own screens, such as the permission question, are not followed
                // Intents with no component are dropped, and the loop stops at the first one that
                // names a class or at null.
                intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
        // The value is split on commas and each part is parsed as a float, so -Dlux=10,20 gives
        // two readings and a malformed part throws NumberFormatException.
        for (String lux : System.getProperty("lux", "3.5,120,800").split(",")) {
            Device.lux(Float.parseFloat(lux));
            Device.run(300);
            TextView text = activity.findViewById(R.id.x_values);
            System.out.println("screen shows: " + (text != null ? text.getText()
                    : ((TextView) activity.findViewById(R.id.textView7)).getText()));
        }
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the decor view must already
        // have been laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        controller.pause();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Only intents that name a component reach this point, because the loop skips the others;
        // a class that isn't on the test classpath throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
