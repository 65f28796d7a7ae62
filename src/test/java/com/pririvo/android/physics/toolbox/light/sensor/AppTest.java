package com.pririvo.android.physics.toolbox.light.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import org.a.b_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Device.clean();
    }

    @Test
    public void launcherStartsTheChartScreen() {
        Intent launch = Device.context().getPackageManager()
                .getLaunchIntentForPackage(Device.context().getPackageName());
        assertEquals(MyActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class, launch).setup();
        MyActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        LinearLayout chart = activity.findViewById(R.id.chart);
        assertEquals(1, chart.getChildCount());
        assertTrue(chart.getChildAt(0) instanceof b_2);
        controller.pause();
    }
}
