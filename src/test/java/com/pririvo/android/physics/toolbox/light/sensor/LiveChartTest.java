package com.pririvo.android.physics.toolbox.light.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.a.b.d;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveChartTest {

    private ActivityController<MyActivity> controller;

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        controller.pause();
        Device.clean();
    }

    @Test
    public void readingsShowAsLuxAndArePlottedAgainstTime() {
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity activity = controller.get();
        Device.lux(12.5f);
        assertEquals("12.50 lux", ((TextView) activity.findViewById(R.id.x_values)).getText().toString());

        Device.run(600);
        d series = Device.field(activity, "chartSeries");
        double first = series.h();
        assertTrue(first > 0);
        Device.run(600);
        double later = series.h();
        assertTrue(later > first);
        org.a.c.d settings = Device.field(activity, "chartRenderer");
        assertTrue(settings.K() >= first && settings.K() <= later);
    }

    @Test
    public void lineWidthFollowsTheLineSizeSetting() {
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        assertEquals(2f, controller.get().chartLineStyle.getWidth(), 0);
        controller.pause();

        Device.prefs().edit().putBoolean("linesmall", true).commit();
        controller.resume();
        assertEquals(1f, controller.get().chartLineStyle.getWidth(), 0);
        controller.pause();

        Device.prefs().edit().putBoolean("linelarge", true).commit();
        controller.resume();
        assertEquals(4f, controller.get().chartLineStyle.getWidth(), 0);
    }
}
