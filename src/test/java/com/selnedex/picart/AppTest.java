package com.selnedex.picart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appdata.AppConfig;
import helper.AdPreloader;
import helper.InterstitialManager;
import helper.NativeAdHelper;
import standin.StandInServer;

/** Runs the app in Robolectric against the stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One server for all the tests in a class; stopServer stops it after the last test.
     */
    static StandInServer server;
    static String config;

    @BeforeClass
    public static void startServer() throws Exception {
        // The path is relative to the working directory of the test run.
        config = new String(Files.readAllBytes(Paths.get("stubs/config.json")), "UTF-8");
        server = new StandInServer(0, config);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A fresh start, as of a new process: the app's singletons go, and baseUrl points at the server. */
    @Before
    public void pointAtServer() throws Exception {
        // Tests may edit config and maxPixels; each test starts from the file's config with no
        // pixel limit.
        server.config = config;
        server.maxPixels = Integer.MAX_VALUE;
        AppConfig.baseUrl = server.url();
        // Singletons outlive a test in the same JVM. Nulling instance makes the next getInstance
        // build a fresh one, so each class must keep a static field of exactly that name.
        for (Class<?> singleton : new Class<?>[]{AppConfig.class, InterstitialManager.class, AdPreloader.class, NativeAdHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Granted up front, so no permission request stops the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
    }

    /** As on a device, public Pictures lies in external storage; FileProvider's roots are cached per JVM. */
    static void picturesInExternalStorage() throws Exception {
        // The external storage root becomes the parent of public Pictures, so FileProvider's
        // external path covers saved pictures.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // sCache is a private field of FileProvider; if it is renamed, this lookup throws.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper, and lets time pass, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20 s wall-clock limit for the whole wait.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Advances the main looper's clock by 100 ms so posted and delayed work runs. The
            // sleep gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Waits for the screen that the activity starts next, and starts it. */
    static Activity follow(Activity from) throws InterruptedException {
        // peek, not get, so the intent stays queued for launch to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the screen that the intent names, and prints its name. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name a component that is a class on the test classpath; an implicit
            // intent has no component and fails here.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            System.out.println("Screen: " + screen.getSimpleName());
            // setup carries the activity through create, start and resume.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
