/*
 * Displays the static description layout; it keeps no state and handles no input of its own.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import android.app.Activity;
import android.os.Bundle;

/**
 * The info screen: a short description of the app and its screens.
 */
public class DescriptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description);
    }
}
