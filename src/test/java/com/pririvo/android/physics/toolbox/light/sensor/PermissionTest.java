package com.pririvo.android.physics.toolbox.light.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Device.clean();
    }

    @Test
    public void startAsksForStorageAndAnswersGrantOrDenial() {
        ActivityController<MyActivity> denied = Robolectric.buildActivity(MyActivity.class).setup();
        assertEquals(Device.context().getString(R.string.permission_write),
                shadowOf(Device.dialog()).getMessage().toString());
        Device.answerStorage(denied.get(), false);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(denied.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Permission needed", Device.title(Device.dialog()).toString());
        assertTrue(Device.dialog().isShowing());
        assertFalse(Device.FOLDER.exists());
        denied.pause();

        ActivityController<MyActivity> granted = Robolectric.buildActivity(MyActivity.class).setup();
        Device.answerStorage(granted.get(), true);
        assertTrue(Device.FOLDER.isDirectory());
        granted.pause();
    }
}
