/*
 * Shows a two-slide intro in one container, driven by a single button. The onLastSlide flag is
 * shared between the setup in onCreate and the click listener, and it decides what a click does.
 * The first click swaps in the second slide and relabels the button. The second click starts
 * MyActivity and finishes this screen, so Back does not return to the intro.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The intro shown on the first run: FirstFragment, then SecondFragment. The button moves on,
 * and on the last slide it reads "Done" and opens the chart screen.
 */
public class AppIntroC extends Activity {

    /**
     * Changes only from false to true, on the first click. It is not saved, so a recreated
     * activity starts again at the first slide.
     */
    boolean onLastSlide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        getFragmentManager().beginTransaction()
                .replace(R.id.intro_container, new FirstFragment())
                .commit();

        final Button button = (Button) findViewById(R.id.intro_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onLastSlide) {
                    onLastSlide = true;
                    getFragmentManager().beginTransaction()
                            .replace(R.id.intro_container, new SecondFragment())
                            .commit();
                    button.setText(R.string.done);
                } else {
                    startActivity(new Intent(AppIntroC.this, MyActivity.class));
                    finish();
                }
            }
        });
    }
}
