/*
 * Base for the app's Robolectric tests. Before each test it picks a port, points the app's backend
 * address at it and starts a local Backend there, and it stops that Backend after the test. The
 * static helpers drive screens the way a user would: they type into fields, tap views and let the
 * main looper run, follow the intent an activity started, and poll until background network work
 * has posted its result.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.qualatra.shopassist.backend.Backend;
import com.qualatra.shopassist.main.Dashboard.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh backend stand-in on this machine, at the address Utility reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Replaced before each test, so data a test changes, such as an item's PhotoIMG, does not
     * carry into the next test.
     */
    protected Backend backend;

    static int port() throws IOException {
        // The port is chosen only while the property is unset, so every test in the JVM reuses it;
        // Utility.BASE_URL is fixed at Utility's first load and would not follow a new port.
        if (System.getProperty("shopassist.base") == null) {
            // Port 0 asks the OS for a free port, and the socket is closed before Backend binds
            // it.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("shopassist.base", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        return Integer.parseInt(System.getProperty("shopassist.base").replaceAll(".*:", ""));
    }

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start(port());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main thread's work until done holds, while the network threads answer. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper so that posted work, such as SyncData's runOnUiThread,
        // can run; 500 rounds with a 20 ms sleep each allow at least ten seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 500) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The launcher activity, as the manifest names it. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Without a launcher entry in the manifest, getLaunchIntentForPackage gives null and this
        // line fails.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Signs in through LoginActivity; the sync then opens the dashboard, which is returned. */
    public static MainActivity signIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edName, user);
        type(login, R.id.password, password);
        tap(login.findViewById(R.id.btnsignin));
        // Waits until the login screen finishes, which spans the network round trips.
        waitFor(login::isFinishing);
        // Builds the dashboard from the intent that login started, because Robolectric does not
        // launch it on its own.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // screen that was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(View view) {
        view.performClick();
        // Idling after the click runs the work the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
