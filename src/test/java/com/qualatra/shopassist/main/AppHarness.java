package com.qualatra.shopassist.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.qualatra.shopassist.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh backend stand-in on this machine, at the address Utility reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Backend backend;

    static int port() throws IOException {
        if (System.getProperty("shopassist.base") == null) {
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
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
