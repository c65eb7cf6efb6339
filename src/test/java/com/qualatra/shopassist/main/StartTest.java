/*
 * Drives the splash screen. start grants the two storage permissions, reports the grant to the
 * splash, lets three seconds pass on the main looper and returns the class name of the screen
 * opened next. The stored AccessToken decides which screen that is, and StartApp reuses start
 * outside these tests.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qualatra.shopassist.main.Dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppHarness {

    static String start(Activity splash) {
        shadowOf(splash).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is also delivered through onRequestPermissionsResult with the splash's own
        // request code, as it would be after a permission prompt.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Three seconds lets the splash delay pass before the next activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginWithoutToken() throws Exception {
        // "0" is the signed-out token, the same value logout writes.
        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "AccessToken", "0");
        assertEquals(LoginActivity.class.getName(), start(launch()));
    }

    @Test
    public void splashOpensDashboardWithToken() throws Exception {
        // A token other than "0", here "t", opens the dashboard.
        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "AccessToken", "t");
        assertEquals(MainActivity.class.getName(), start(launch()));
    }

    @Test
    public void splashClosesWhenStorageIsDenied() throws Exception {
        Activity splash = launch();
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denying both permissions closes the splash instead of opening a screen.
        assertTrue(splash.isFinishing());
    }
}
