package com.selnedex.picart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's start, as Android does it: the manifest's launcher activity, through to StartScreen. */
public class AppLaunchTest extends AppTest {
    @Test
    public void splashLoadsConfigAndReachesStartScreen() throws Exception {
        // The launch intent comes from the manifest, so a change of launcher activity is covered
        // by this test.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selnedex.picart");
        Activity splash = launch(start);
        Activity screen = follow(splash);
        assertTrue(screen instanceof StartScreen);
        // The splash must finish itself, so back cannot return to it.
        assertTrue(splash.isFinishing());
    }
}
