package com.tormetra.elishammahtp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in once per JVM on the port the tp_sacco setting names, reloads the
 * tests' seed before each test, and waits until App (started by Robolectric from the manifest)
 * has fetched and stored the API base from the config service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String SEED = "src/test/resources/seed.json";
    private static boolean started;

    /** Before Robolectric creates App, whose start asks the config service. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (!started) {
            BackendServer.start(18080, SEED);
            started = true;
        }
    }

    @Before
    public void reloadSeed() throws Exception {
        BackendServer.reload(SEED);
        waitFor(() -> RealmUtils.getBase() != null);
    }

    /** Runs the main looper until the condition holds: Volley answers arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
