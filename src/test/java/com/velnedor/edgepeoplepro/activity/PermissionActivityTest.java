/*
 * Checks that PermissionActivity requests exactly the permissions passed in its launching intent
 * and stays open while the request is pending. Once a result arrives, the activity finishes.
 * Robolectric's shadow only records the request, so the test replays the answer itself by calling
 * onRequestPermissionsResult with the recorded request code.
 */
package com.velnedor.edgepeoplepro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velnedor.edgepeoplepro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void requestsThePassedPermissionsAndClosesWhenAnswered() {
        String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
        // The test depends on PermissionActivity reading its permission array from this exact
        // string extra key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra("com.velnedor.edgepeoplefreetrial.KEY_PERMISSION", permissions);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertFalse(activity.isFinishing());

        // The answer is one denial and one grant. The activity finishes on this mixed answer too,
        // not just when every permission is granted.
        activity.onRequestPermissionsResult(request.requestCode, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }
}
