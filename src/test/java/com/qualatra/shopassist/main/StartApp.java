package com.qualatra.shopassist.main;

import com.qualatra.shopassist.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of starting the app (README's start command): the backend stand-in on this
 * machine, then the launcher from the manifest, storage granted, the splash's 3 s let pass.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(AppHarness.port());
        System.out.println(StartTest.start(AppHarness.launch()).replaceAll(".*\\.", "") + " opened");
        backend.stop();
    }
}
